/*
 * Reserves 1px below every member row except the last and paints a #EEEEEE line in that space.
 * getItemOffsets and onDraw use the same position test, so a line is drawn only where space was
 * reserved.
 */
package com.game.sdk.im.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A 1px grey line under every row of the member list but the last.
 */
class TeamMemberDecoration : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = Color.parseColor("#EEEEEE") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A position below 0 (a view being removed) and the last item get no gap; with 5 items,
        // positions 0 to 3 get 1px.
        outRect.bottom = if (position >= 0 && position < state.itemCount - 1) DIVIDER_PX else 0
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position < 0 || position >= state.itemCount - 1) continue
            // The line starts at the child's bottom edge, inside the offset reserved above, and
            // spans the list's width between its paddings.
            val top = child.bottom.toFloat()
            canvas.drawRect(
                parent.paddingLeft.toFloat(), top,
                (parent.width - parent.paddingRight).toFloat(), top + DIVIDER_PX, paint
            )
        }
    }

    private companion object {
        const val DIVIDER_PX = 1
    }
}
