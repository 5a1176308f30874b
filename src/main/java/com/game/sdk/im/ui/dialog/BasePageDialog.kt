/*
 * Provides a base dialog that inflates a layout chosen by a subclass, places its window as a
 * bottom panel in portrait or a side panel in landscape, and closes itself when a touch lands
 * outside it. onCreate runs the steps in a fixed order (getLayoutId, inflation into rootView,
 * setContentView, initDialogSize, then init), so subclasses can read rootView inside init. The
 * window flags set in initDialogSize make the dialog non-modal and deliver ACTION_OUTSIDE events,
 * which onTouchEvent turns into a dismiss.
 */
package com.game.sdk.im.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.game.sdk.SDKAppService
import com.game.sdk.im.utils.extension.toResStyleId
import com.game.sdk.util.DimensionUtil

abstract class BasePageDialog(
    context: Context,
    themeResId: Int = "FloatWebDialogTheme".toResStyleId()
) :
    Dialog(context, themeResId) {
    /**
     * Assigned only in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = getLayoutId()
        rootView = LayoutInflater.from(context).inflate(layoutId, null)
        setContentView(rootView)
        initDialogSize(true)
        init()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true consumes the outside touch once the dialog has been dismissed.
        if (MotionEvent.ACTION_OUTSIDE == event.action) {
            dismiss()
            return true
        }
        return super.onTouchEvent(event)
    }

    open fun initDialogSize(pageMode: Boolean = true) {
        val window = window ?: return
        val params = window.attributes
        // Portrait check: on a 1080x2340 screen the width is smaller, so the dialog spans the full
        // width at the bottom with SDKAppService.chatHeight as its height.
        if (DimensionUtil.getWidth(context) < DimensionUtil.getHeight(context)) {
            params.gravity = Gravity.END or Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = SDKAppService.chatHeight
        } else {
            params.gravity = Gravity.START
            // Landscape branch: with START gravity, x shifts the panel 185 dp plus 3 dp in from
            // the start edge, and it takes chatWidth at full height.
            params.x = DimensionUtil.dip2px(context, 185) + DimensionUtil.dip2px(context, 3)
            params.width = SDKAppService.chatWidth
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        window.attributes = params
        // Let touches outside the dialog reach the windows behind it
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        // Receive ACTION_OUTSIDE so that onTouchEvent can dismiss the dialog
        window.setFlags(
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        )
    }


    abstract fun getLayoutId(): Int

    abstract fun init()
}
