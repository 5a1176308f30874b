/*
 * A LinearLayout that animates its vertical scroll offset: scrollToTarget starts a Scroller run,
 * and each computeScroll during drawing applies the next position.
 */
package com.game.sdk.im.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.Scroller

/**
 * 可通过Scroller平滑滚动内容的LinearLayout。
 */
class NimScrollRoot @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyle: Int = 0
) : LinearLayout(context, attributeSet, defaultStyle) {

    private val mScroller: Scroller = Scroller(context)

    /**
     * 以duration从startY滚动到endY
     */
    fun scrollToTarget(startY: Int, endY: Int, duration: Int) {
        mScroller.startScroll(0, startY, 0, endY - startY, duration)
    }

    override fun computeScroll() {
        super.computeScroll()
        // Each step redraws, which calls computeScroll again until the Scroller finishes;
        // scrollToTarget does not request a redraw itself.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.currX, mScroller.currY)
            invalidate()
        }
    }
}
