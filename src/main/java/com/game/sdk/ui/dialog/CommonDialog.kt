/*
 * Shows a confirm-style dialog with a title, an optional message and up to two buttons, all set up
 * through the nested Builder. Callers fill a Builder, then build() or show() passes it to the
 * constructor, which inflates the layout and looks up its views right away. onCreate reads the
 * Builder only on first show, so Builder changes made before then still apply. The window is
 * either a square or a three-quarter panel, chosen by the Builder's flag and the orientation in
 * SDKAppService.
 */
package com.game.sdk.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.game.sdk.SDKAppService
import com.game.sdk.im.utils.extension.toResStyleId
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource

class CommonDialog(context: Context, private val builder: Builder) : Dialog(context, "FloatWebDialogTheme".toResStyleId()) {

    /**
     * Inflated with no parent; the lookups below run at construction, before onCreate sets it as
     * content.
     */
    private val root = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_dialog_common"), null, false)

    private val tvTitle = root.findViewById<TextView>(MResource.getIdentifier(context, "id", "tv_title"))
    private val tvContent = root.findViewById<TextView>(MResource.getIdentifier(context, "id", "tv_content"))
    private val tvNegative = root.findViewById<TextView>(MResource.getIdentifier(context, "id", "tv_negative"))
    private val tvPositive = root.findViewById<TextView>(MResource.getIdentifier(context, "id", "tv_positive"))
    private val verticalDivider = root.findViewById<View>(MResource.getIdentifier(context, "id", "vertical_divider"))
    private val horizontalDivider = root.findViewById<View>(MResource.getIdentifier(context, "id", "horizontal_divider"))
    private val llAction = root.findViewById<LinearLayout>(MResource.getIdentifier(context, "id", "ll_action"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(root)
        // Only one sizing path runs. Both read the window attributes after setContentView, and
        // both return unchanged if there is no window.
        if (builder.asyncWidthToMainDialog) changeWindow() else initDialogSize()

        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.touchCancelable)

        tvTitle.text = builder.title
        tvContent.text = builder.content
        tvNegative.text = builder.negativeText
        tvPositive.text = builder.positiveText

        tvContent.visibility = if (builder.content.isNullOrEmpty()) View.GONE else View.VISIBLE

        // A button counts as removed only when both its text and its listener are null, as
        // removeNegative and removePositive set them. onlySingle lets the positive check know
        // whether any button is left. For example, removeNegative alone hides the left button and
        // the vertical divider, while removing both also hides the action row and the horizontal
        // divider.
        var onlySingle = false
        if (builder.negativeText == null && builder.negativeClickListener == null) {
            tvNegative.visibility = View.GONE
            verticalDivider.visibility = View.GONE
            onlySingle = true
        }
        if (builder.positiveText == null && builder.positiveClickListener == null) {
            tvPositive.visibility = View.GONE
            verticalDivider.visibility = View.GONE
            horizontalDivider.visibility = if (onlySingle) View.GONE else View.VISIBLE
            llAction.visibility = if (onlySingle) View.GONE else View.VISIBLE
        }

        // The listener runs before any auto dismiss. With autoDismiss false, the dialog stays open
        // unless the listener dismisses it.
        tvNegative.setOnClickListener {
            builder.negativeClickListener?.invoke(this)
            if (builder.autoDismiss) this.dismiss()
        }
        tvPositive.setOnClickListener {
            builder.positiveClickListener?.invoke(this)
            if (builder.autoDismiss) this.dismiss()
        }
    }

    /**
     * 设置dialog 的大小为正方形
     */
    private fun initDialogSize() {
        val dialogWindow: Window = window ?: return
        val params = dialogWindow.attributes
        val width = DimensionUtil.getWidth(context)
        val height = DimensionUtil.getHeight(context)
        // The side of the square is the shorter screen side. For a 1080 by 2340 screen, the dialog
        // is 1080 by 1080 and pinned to the bottom; in landscape it is pinned to the start edge.
        if (width < height) {
            params.gravity = Gravity.BOTTOM
            params.width = width
            params.height = width
        } else {
            params.gravity = Gravity.START
            params.width = height
            params.height = height
        }
        dialogWindow.attributes = params
    }

    private fun changeWindow() {
        val window: Window = window ?: return
        //获取dialog的布局属性
        val params: WindowManager.LayoutParams? = window.attributes
        params ?: return
        //留出 padding 宽度
        val width = DimensionUtil.dip2px(root.context, 23)
        if (isPortrait()) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = DimensionUtil.getHeight(context) * 3 / 4 - width
            params.gravity = Gravity.BOTTOM
        } else {
            val rect = Rect()
            window.decorView?.getWindowVisibleDisplayFrame(rect)
            params.width = DimensionUtil.getWidth(context) * 3 / 4 - width
            params.height = DimensionUtil.getHeight(context)
            if (rect.top >= 0) {
                params.height = DimensionUtil.getHeight(context) - rect.top
            } else {
                params.height = DimensionUtil.getHeight(context)
            }
            params.gravity = Gravity.START
        }
        window.attributes = params
    }

    private fun isPortrait(): Boolean {
        return SDKAppService.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    class Builder(private val context: Context) {

        /**
         * By default, both buttons show and each one only dismisses the dialog. content can be
         * changed only through setContent.
         */
        var title: String = "提示"
        var content: String? = null
            private set
        var cancelable: Boolean = true
        var touchCancelable: Boolean = true
        var asyncWidthToMainDialog: Boolean = false
        var autoDismiss: Boolean = true

        var negativeText: String? = "取消"
        var positiveText: String? = "确定"
        var negativeClickListener: ((CommonDialog) -> Unit)? = { it.dismiss() }
        var positiveClickListener: ((CommonDialog) -> Unit)? = { it.dismiss() }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setContent(content: String): Builder {
            this.content = content
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setTouchCancelable(touchCancelable: Boolean): Builder {
            this.touchCancelable = touchCancelable
            return this
        }

        fun setAutoDismiss(autoDismiss: Boolean): Builder {
            this.autoDismiss = autoDismiss
            return this
        }

        /**
         * 移除取消按钮
         */
        fun removeNegative(): Builder {
            this.negativeText = null
            this.negativeClickListener = null
            return this
        }

        /**
         * 移除确定按钮
         */
        fun removePositive(): Builder {
            this.positiveText = null
            this.positiveClickListener = null
            return this
        }

        /**
         * The receiver lambda is stored in a (CommonDialog) -> Unit property, which is the same
         * function type, so the dialog arrives as this.
         */
        fun setNegative(text: String = "取消", listener: CommonDialog.() -> Unit = { dismiss() }): Builder {
            this.negativeText = text
            this.negativeClickListener = listener
            return this
        }

        fun setPositive(text: String = "确定", listener: CommonDialog.() -> Unit = { dismiss() }): Builder {
            this.positiveText = text
            this.positiveClickListener = listener
            return this
        }

        /**
         * 竖屏时内容dialog 高度为屏幕的 3/4，横屏时宽度为屏幕的 3/4
         */
        fun adjustWidth(): Builder {
            // Only sets the flag; the resizing itself happens in changeWindow during onCreate.
            this.asyncWidthToMainDialog = true
            return this
        }

        fun build(): CommonDialog {
            return CommonDialog(context, this)
        }

        /**
         * Each call creates and shows a new dialog from the same Builder.
         */
        fun show(): CommonDialog {
            val dialog = CommonDialog(context, this)
            dialog.show()
            return dialog
        }
    }
}
