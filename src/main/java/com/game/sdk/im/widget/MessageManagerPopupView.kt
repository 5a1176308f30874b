/*
 * Shows a popup with a grid of message actions, at most four columns wide, anchored to a message
 * view. The constructor inflates the layout and sets up the window and the grid. show then
 * estimates the popup size from the action count and places the popup above the anchor, or below
 * it when the space between the chat view's top and the anchor is too small. Adapter clicks go to
 * the callback passed to setActionCallback.
 */
package com.game.sdk.im.widget

import android.app.Activity
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.im.enums.MessageAction
import com.game.sdk.im.ui.adapter.MessageManagerAdapter
import com.game.sdk.im.utils.extension.dp2Px
import com.game.sdk.im.utils.extension.sp2Px
import com.game.sdk.im.utils.extension.toResDrawable
import com.game.sdk.util.MResource

class MessageManagerPopupView(private val activity: Activity, private val isSelfMessage: Boolean, private val actionData: List<MessageAction>) : PopupWindow() {
    companion object {
        private const val SPAN_COUNT = 4
        private const val ITEM_PADDING_DP = 22
        private const val ITEM_TEXT_SIZE_SP = 12
        private const val ITEM_HEIGHT_DP = 32
        private const val BOTTOM_MARGIN_DP = 10
        private const val RECYCLER_PADDING_VER_DP = 14
        private const val RECYCLER_PADDING_HOR_DP = 10
    }

    private var actionCallback: ((MessageAction) -> Unit)? = null
    private val root: View
    private val rvAction: RecyclerView
    /**
     * The lambda reads actionCallback on each click, so a callback set after construction still
     * applies; with none set, clicks are ignored.
     */
    private val actionAdapter: MessageManagerAdapter = MessageManagerAdapter(actionData) {
        actionCallback?.invoke(it)
    }
    /**
     * initRecyclerView sets this to the smaller of the action count and 4; the span lookup and
     * getPopWidth both read it.
     */
    private var mSpanCount: Int = SPAN_COUNT

    init {
        this.root = LayoutInflater.from(activity).inflate(MResource.getLayoutID(activity, "a_sdk_pop_message_manager"), null, false)
        this.rvAction = root.findViewById(
            MResource.getIdentifier(activity, "id", "rv_action")
        )
        contentView = root
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 0F
        }
        setBackgroundDrawable("a_sdk_shape_b8000000_radius_5".toResDrawable())
        isFocusable = false
        isOutsideTouchable = true
        isTouchable = true
        initRecyclerView()
    }

    fun setActionCallback(callback: (MessageAction) -> Unit) {
        this@MessageManagerPopupView.actionCallback = callback
    }


    fun show(view: View, chatView: View) {
        val popWidth: Int = getPopWidth()
        val popHeight: Int = getPopHeight()
        val margin: Int = dp2Px(activity, 10)
        val topSpace = getTopSpace(view, chatView)
        // 上方空间不足时显示在消息下方，否则显示在消息上方
        val offX: Int = if (isSelfMessage && popWidth > view.width) view.width - popWidth else 0
        // showAsDropDown measures from the anchor's bottom, so -view.height - popHeight puts the
        // popup's bottom at the anchor's top; the decor view's offset in its window is added in
        // both cases.
        val offY: Int = (if (topSpace < popHeight) margin else -view.height - popHeight) + getRootOffset()
        PopupWindowCompat.showAsDropDown(this, view, offX, offY, Gravity.NO_GRAVITY)
    }

    private fun initRecyclerView() {
        mSpanCount = if (actionData.size < SPAN_COUNT) actionData.size else SPAN_COUNT
        val layoutManager = GridLayoutManager(activity, mSpanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val isTwoSpan = actionData[position].actionName.length > 2
                    // Names longer than two characters take two spans, capped by the span count,
                    // so with a single action the span stays 1.
                    return if (isTwoSpan) minOf(2, mSpanCount) else 1
                }
            }
        }
        rvAction.layoutManager = layoutManager
        rvAction.adapter = actionAdapter
    }

    private fun getPopWidth(): Int {
        // Each column fits two characters of 12sp text plus 22dp padding; with density and font
        // scale 2 that is 44 + 48 = 92 px, and four columns plus 20 px padding give 388 px.
        val itemWidth = dp2Px(activity, ITEM_PADDING_DP) + sp2Px(activity, ITEM_TEXT_SIZE_SP) * 2
        return mSpanCount * itemWidth + dp2Px(activity, RECYCLER_PADDING_HOR_DP)
    }

    private fun getPopHeight(): Int {
        // The row count is the action count divided by four, rounded up, so five actions give 2
        // rows and a height of 14 + 10 + 64 = 88 dp.
        val lineCount = (actionData.size / SPAN_COUNT) + if (actionData.size % SPAN_COUNT > 0) 1 else 0
        val rvPadding = RECYCLER_PADDING_VER_DP + BOTTOM_MARGIN_DP
        return dp2Px(activity, rvPadding + ITEM_HEIGHT_DP * lineCount)
    }

    private fun getTopSpace(view: View, chatView: View): Int {
        val rootLocations = IntArray(2)
        chatView.getLocationOnScreen(rootLocations)
        val itemLocation = IntArray(2)
        view.getLocationOnScreen(itemLocation)
        // This is the vertical screen distance from the chat view's top to the anchor's top, which
        // show compares with the popup height.
        return itemLocation[1] - rootLocations[1]
    }

    private fun getRootOffset(): Int {
        val rootLocation = IntArray(2)
        // If the activity has no window, the array stays zero and no offset is added.
        activity.window?.decorView?.getLocationInWindow(rootLocation)
        return rootLocation[1]
    }
}
