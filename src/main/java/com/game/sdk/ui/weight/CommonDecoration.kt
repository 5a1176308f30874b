/*
 * Adds a fixed gap after each RecyclerView item, below it for a vertical list and to its right for
 * a horizontal one.
 */
package com.game.sdk.ui.weight

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CommonDecoration(
    val dimension: Int,
    val gravity: Int = VERTICAL
) : RecyclerView.ItemDecoration() {
    companion object {
        const val VERTICAL = 1
        const val HORIZONTAL = 2
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Any other gravity value leaves the zero offsets set by the superclass.
        when (gravity) {
            VERTICAL ->
                outRect.set(0, 0, 0, dimension)
            HORIZONTAL ->
                outRect.set(0, 0, dimension, 0)
        }
    }
}
