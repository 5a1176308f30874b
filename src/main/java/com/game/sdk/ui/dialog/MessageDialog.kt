/*
 * Shows one message or loading dialog at a time: the companion keeps the current instance in a
 * static cache and dismisses it before showing the next. onCreate inflates the layout, sizes the
 * window to a square from the screen, then toggles the spacer, progress view and message text from
 * the constructor flags.
 */
package com.game.sdk.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Space
import android.widget.TextView

import com.game.sdk.im.utils.extension.toResId
import com.game.sdk.im.utils.extension.toResLayoutId
import com.game.sdk.im.utils.extension.toResStyleId
import com.game.sdk.util.DimensionUtil

/**
 * Private, so instances come only from the companion's show methods.
 */
class MessageDialog private constructor(
    context: Context,
    private val message: String?,
    private val showLoading: Boolean,
) : Dialog(context, "YXFcustomDialog".toResStyleId()) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = "a_sdk_dialog_loading_message".toResLayoutId()
        val contentView = LayoutInflater.from(context).inflate(layoutId, null)
        setContentView(contentView)
        initDialogLocation()
        initView(contentView)
    }

    /**
     * Example: a 1080 by 2340 portrait screen gives a 1080 by 1080 window at the bottom; in
     * landscape the shorter height sets both sides and the window sits at the start edge.
     */
    private fun initDialogLocation() {
        val window: Window = window ?: return
        val attr: WindowManager.LayoutParams = window.attributes
        val width = DimensionUtil.getWidth(context)
        val height = DimensionUtil.getHeight(context)
        //竖屏
        if (width < height) {
            attr.gravity = Gravity.BOTTOM
            attr.width = width
            attr.height = width
        } else {
            //横屏
            attr.gravity = Gravity.START
            attr.width = height
            attr.height = height
        }
        window.attributes = attr
    }

    private fun initView(rootView: View) {
        val space = rootView.findViewById<Space>("space".toResId())
        if (showLoading.not()) {
            space.visibility = View.GONE
        } else {
            space.visibility = View.VISIBLE
            rootView.findViewById<View>("pb_loading".toResId()).visibility = View.VISIBLE
        }

        // Runs after the loading check and sets the spacer again, so its final visibility follows
        // the message alone.
        if (message.isNullOrEmpty()) {
            space.visibility = View.GONE
        } else {
            space.visibility = View.VISIBLE
            rootView.findViewById<TextView>("tv_message".toResId()).text = message
        }
    }

    companion object {

        /**
         * Holds the last shown dialog; dismiss leaves the reference in place until the next show
         * replaces it.
         */
        private var dialogCache: MessageDialog? = null

        fun showMessage(context: Context, message: String) =
            showAndCacheDialog(context, message, false)

        fun showLoading(context: Context, message: String? = null) =
            showAndCacheDialog(context, message, true)

        fun dismiss() {
            dialogCache?.dismiss()
        }

        /**
         * Dismissing the cached one first keeps at most one of these dialogs open through this
         * path.
         */
        private fun showAndCacheDialog(context: Context, message: String?, showLoading: Boolean) {
            dialogCache?.dismiss()
            dialogCache = MessageDialog(context, message, showLoading)
            dialogCache?.show()
        }
    }
}
