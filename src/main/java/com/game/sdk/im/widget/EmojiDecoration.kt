/*
 * Spaces a seven-column emoji grid: gaps are computed once from the screen's portrait width and a
 * 120 dp height, then handed out per item by span index.
 */
package com.game.sdk.im.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.im.utils.extension.dp2Px

class EmojiDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val emojiItemWidthDp = 22
    private val horizontalDivider: Int
    private val verticalDivider: Int

    init {
        val resources = context.resources
        val screenWidthPx: Int = if (resources.configuration.orientation ==
            Configuration.ORIENTATION_PORTRAIT
        ) {
            resources.displayMetrics.widthPixels
        } else {
            resources.displayMetrics.heightPixels
        }
        val DividerDp = 50
        // Eight horizontal gaps surround seven 22 dp items, and three vertical gaps separate four
        // rows.
        val DividerPx = screenWidthPx - DividerDp
        horizontalDivider = (DividerPx - context.dp2Px(emojiItemWidthDp) * 7) / 8
        verticalDivider = (context.dp2Px(120) - context.dp2Px(emojiItemWidthDp) * 4) / 3
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutManager: RecyclerView.LayoutManager = parent.layoutManager ?: return
        // Throws if the grid is not managed by a GridLayoutManager.
        layoutManager as GridLayoutManager
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        // Adapter positions 21 to 27, the fourth row, get no bottom gap.
        if (parent.getChildAdapterPosition(view) / 7 == 3) {
            outRect.bottom = 0
        } else {
            outRect.bottom = verticalDivider
        }
        if (layoutParams.spanSize == layoutManager.spanCount) {
            outRect.left = horizontalDivider
            outRect.right = horizontalDivider
        } else {
            // Each item gives up h*(td+1)/td in total, so widths match: with td 7 and h 14, span 0
            // gets 14/2 and span 6 gets 2/14, and neighbouring insets add to 14.
            val td = layoutManager.spanCount
            val c = 1 + td
            outRect.left =
                (horizontalDivider * ((td.toFloat() - layoutParams.spanIndex) / td)).toInt()
            outRect.right =
                ((horizontalDivider * (c.toFloat()) / td
                        - outRect.left).toInt())
        }
    }
}
