/*
 * Covers the one-tap phone login start with a full-screen, non-cancelable dialog whose loading
 * image spins until it closes. A task posted through TaskUtils launches the login page; if that
 * returns a code, a timer is armed that, when it fires while the dialog still shows, quits the
 * login page, opens LoginActivity and dismisses. A successful login cancels the timer through
 * release and dismisses, and the dismiss listener stops the spin.
 */
package com.game.sdk.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

import com.game.sdk.im.utils.extension.findViewById
import com.game.sdk.im.utils.extension.toResStyleId
import com.game.sdk.util.MResource
import com.game.sdk.util.TaskUtils
import com.game.sdk.util.login.OneLoginWithDialogTheme
import com.game.sdk.ui.mainUI.LoginActivity

class PhoneAuthDialog(mContext: Context) :
    Dialog(mContext, "FloatWebDialogTheme".toResStyleId()) {
    /**
     * The lazy lookup only works after setContentView, which is why showLoading comes after it in
     * onCreate.
     */
    private val loadingView by lazy { findViewById<ImageView>("loading")!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MResource.getLayoutID(context, "a_sdk_dialog_phone_auth"))
        initDialogSize()
        showLoading()
        setOnDismissListener { loadingView.clearAnimation() }
        initPhoneAuth()
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    private fun initDialogSize() {
        val attr: WindowManager.LayoutParams
        val window: Window = window ?: return
        attr = window.attributes
        attr.width = WindowManager.LayoutParams.MATCH_PARENT
        attr.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = attr
    }


    private fun showLoading() {
        loadingView.startAnimation(rotaAnimation())
    }

    /**
     * Rotates 355 degrees about the view's centre every 888 milliseconds, repeating without end
     * (-1) and restarting from zero each cycle.
     */
    private fun rotaAnimation(): Animation {
        val rotaAnimation = RotateAnimation(
            0f,
            355f,
            Animation.RELATIVE_TO_SELF, .5f,
            Animation.RELATIVE_TO_SELF, .5f
        )
        rotaAnimation.interpolator =
            LinearInterpolator()
        rotaAnimation.duration = 888
        rotaAnimation.repeatCount = -1
        rotaAnimation.startOffset = 0
        rotaAnimation.repeatMode = Animation.RESTART
        return rotaAnimation
    }

    private var overtimeRunnable: Runnable? = null
    private fun initPhoneAuth() {
        TaskUtils.post {
            val code = OneLoginWithDialogTheme.login(context,
                object : OneLoginWithDialogTheme.PhoneAuthListener {
                    override fun onSuccess() {
                        release()
                        dismiss()
                    }
                })
            // A null code means the login page did not open, so no timer is set.
            if (code != null) {
                //一键登录调起成功，开始计时
                overtimeRunnable = Runnable {
                    // Skips the fallback if the dialog was already closed, such as after a
                    // success.
                    if (!isShowing) {
                        return@Runnable
                    }
                    OneLoginWithDialogTheme.onQuitLoginPage()
                    LoginActivity.jump(context)
                    dismiss()
                }
                TaskUtils.postDelay(overtimeRunnable!!, 8000)
            }
        }
    }

    /**
     * Internal so other code in the module can cancel the pending timer; clearing the field makes
     * a second call do nothing.
     */
    internal fun release() {
        overtimeRunnable?.let {
            TaskUtils.removeRunnable(it)
            overtimeRunnable = null
        }
    }
}
