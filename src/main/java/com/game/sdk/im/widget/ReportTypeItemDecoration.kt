package com.game.sdk.im.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.im.utils.extension.dp2Px

/**
 * Gaps of the report-type grid: 10dp between columns, split so every cell keeps the same width, and 10dp
 * between rows. No outer margin.
 */
class ReportTypeItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val spanCount = layoutManager.spanCount
        val gap = parent.context.dp2Px(GAP_DP)
        val column = position % spanCount
        // Column c of n gets c/n of the gap on its left and (n-1-c)/n on its right.
        outRect.left = gap * column / spanCount
        outRect.right = gap * (spanCount - 1 - column) / spanCount
        outRect.top = if (position >= spanCount) gap else 0
    }

    private companion object {
        const val GAP_DP = 10
    }
}
