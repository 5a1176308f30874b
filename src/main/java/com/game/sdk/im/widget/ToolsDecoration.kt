package com.game.sdk.im.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.im.utils.extension.dp2Px

/**
 * Spacing of the horizontal shortcut bar: 10dp before the first tool and after every tool.
 */
class ToolsDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val space: Int = context.dp2Px(10)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) space else 0
        outRect.right = space
    }
}
