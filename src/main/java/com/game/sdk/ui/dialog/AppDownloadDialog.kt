/*
 * Full-screen confirmation dialog that runs callback only when the user confirms. The layout is
 * inflated by resource name at construction. onCreate then sets it as content, stretches the
 * window and wires the two buttons. Cancel only dismisses the dialog.
 */
package com.game.sdk.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import com.game.sdk.im.utils.extension.findViewById
import com.game.sdk.im.utils.extension.toResStyleId
import com.game.sdk.util.MResource

/**
 * 下载App对话框
 */
class AppDownloadDialog(context: Context, val callback: () -> Unit) : Dialog(context, "FloatWebDialogTheme".toResStyleId()) {

    /**
     * Inflated in the constructor with no parent, so the view exists before onCreate passes it to
     * setContentView.
     */
    private val root = LayoutInflater.from(context)
        .inflate(MResource.getLayoutID(context, "a_sdk_dialog_download_app"), null, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(root)
        initDialogSize()
        initListener()
    }
    /**
     * 设置Dialog窗口的大小
     */
    private fun initDialogSize() {
        // The window may be null, so the size is only set when it exists. Assigning attributes
        // back is what applies the change.
        val window = window
        if (window != null) {
            window.attributes = window.attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
        }
    }

    private fun initListener() {
        // The safe call means a missing button id leaves that action unwired instead of throwing.
        root.findViewById<View>("tv_cancel")?.setOnClickListener {
            dismiss()
        }
        root.findViewById<View>("tv_confirm")?.setOnClickListener {
            // The callback runs before dismiss, while the dialog is still showing.
            callback.invoke()
            dismiss()
        }
    }

}
