/*
 * Shows a gift code in a square dialog that cannot be cancelled, offering close and copy buttons.
 * The layout is inflated when the dialog is constructed, and the lazy view fields are resolved on
 * first use in initView, after setContentView. The square's side is the shorter screen dimension.
 * It is placed at the bottom in portrait and at the start edge in landscape. Copying puts the code
 * on the clipboard, shows a toast, then dismisses.
 */
package com.game.sdk.im.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.game.sdk.util.ToastUtils
import com.game.sdk.im.utils.extension.toResId
import com.game.sdk.im.utils.extension.toResLayoutId
import com.game.sdk.im.utils.extension.toResString
import com.game.sdk.im.utils.extension.toResStyleId
import com.game.sdk.util.ClipKit
import com.game.sdk.util.DimensionUtil

class TeamGiftDialog(
    mContext: Context,
    private val giftCode: String
) :
    Dialog(mContext, "FloatWebDialogTheme".toResStyleId()) {
    /**
     * Inflated in the constructor, so the lazy findViewById lookups have a view tree whenever they
     * run.
     */
    private val rootView: View =
        LayoutInflater.from(context).inflate("a_sdk_dialog_team_gift".toResLayoutId(), null)

    private val tvGiftCode: TextView by lazy {
        rootView.findViewById("tv_gift_code".toResId())
    }
    private val tvClose: TextView by lazy {
        rootView.findViewById("tv_close".toResId())
    }
    private val tvCopy: TextView by lazy {
        rootView.findViewById("tv_copy_gift_code".toResId())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(rootView)
        // Back presses and outside touches are ignored, so only the close and copy buttons can
        // dismiss the dialog.
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
        initDialogSize()
        initView()
    }

    private fun initDialogSize() {
        val window = window ?: return
        val params = window.attributes
        val screenWidth = DimensionUtil.getWidth(context)
        val screenHeight = DimensionUtil.getHeight(context)
        // For example, 1080x2340 gives a 1080x1080 square at the bottom, and 2340x1080 gives the
        // same square at the start edge.
        if (screenWidth < screenHeight) {
            params.gravity = Gravity.BOTTOM
            params.width = screenWidth
            params.height = screenWidth
        } else {
            params.gravity = Gravity.START
            params.width = screenHeight
            params.height = screenHeight
        }
        window.attributes = params
    }

    private fun initView() {
        tvGiftCode.text = giftCode
        tvClose.setOnClickListener {
            dismiss()
        }
        tvCopy.setOnClickListener {
            // Copy, then toast, then dismiss.
            ClipKit.copyToClipboard(context, giftCode)
            ToastUtils.showToast(context, "a_sdk_copy_successfully".toResString())
            dismiss()
        }
    }
}
