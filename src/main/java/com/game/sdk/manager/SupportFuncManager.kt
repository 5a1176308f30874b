/*
 * Checks and opens server-mapped support features by key. checkSupportFunc asks the server through
 * JumpMappingTask and caches the mapping only when status is 1. invokeSupportFunc reads only that
 * cache, so it needs an earlier successful check for the same key. invokeRedPoint fetches a key's
 * last release time. Each result reaches the listener as a code, a message and a flag or time.
 */
package com.game.sdk.manager

import android.app.Activity
import com.game.sdk.SDKAppService
import com.game.sdk.bean.JumpMappingBean
import com.game.sdk.bean.LastTimeBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.listener.RedPointListener
import com.game.sdk.listener.SupportFuncListener
import com.game.sdk.task.JumpMappingTask
import com.game.sdk.task.LastTimeTask
import com.game.sdk.ui.mainUI.FloatWebActivity
import com.game.sdk.util.DialogUtil
import com.game.sdk.util.StringUtil

class SupportFuncManager private constructor() {

    /**
     * Entries are only ever added, so a later check that returns a status other than 1 leaves an
     * earlier mapping in place.
     */
    private val funcMap: HashMap<String, JumpMappingBean> = hashMapOf()

    fun checkSupportFunc(activity: Activity, key: String?, listener: SupportFuncListener?) {
        // A null key reports code 1 at once and makes no request.
        if (key == null) {
            listener?.onResult(1, "key is empty", false)
            return
        }
        JumpMappingTask(key, object : IBaseCallBack<JumpMappingBean> {
            override fun onSuccess(params: JumpMappingBean) {
                if (params.status == 1) {
                    funcMap[key] = params
                }
                // The server's code and message are passed on whatever the status; the flag is
                // true only for status 1.
                listener?.onResult(params.code, params.message, params.status == 1)
            }

            override fun onFail(msg: String) {
            }

            override fun onFail(code: Int, msg: String) {
                super.onFail(code, msg)
                listener?.onResult(code, msg, false)
            }
        }).postExecute()
    }

    fun invokeSupportFunc(activity: Activity, key: String?, listener: SupportFuncListener?) {
        if (key == null) {
            listener?.onResult(1, "key is empty", false)
            return
        }
        val bean = funcMap[key]
        // Keys never confirmed, keys with status 0, and keys with an empty jump value all get code
        // 1.
        if (bean == null || bean.status == 0 || StringUtil.isEmpty(bean.jumpValue)) {
            listener?.onResult(1, "not supprot func", false)
            return
        }
        // When the user is logged out, only a toast is shown and the listener is not called.
        if (!SDKAppService.isLogin) {
            DialogUtil.toast(activity, "请先登录！")
            return
        }
        val settings = FloatWebActivity.Settings.create()
            .isCenter("protocol")
            .orientation("s")
            .canFinishTouchOutside(false)
        FloatWebActivity.jump(activity, bean.jumpValue, settings, false)
        // Success is reported as soon as the page is launched, not when it finishes loading.
        listener?.onResult(0, "", true)
    }

    fun invokeRedPoint(activity: Activity, key: String?, listener: RedPointListener?) {
        if (key == null) {
            listener?.onResult(1, "key is empty", 0)
            return
        }
        LastTimeTask(key, object : IBaseCallBack<LastTimeBean> {
            override fun onSuccess(params: LastTimeBean) {
                listener?.onResult(params.code, params.message, params.lastReleaseTime)
            }

            override fun onFail(msg: String) {
            }

            override fun onFail(code: Int, msg: String) {
                super.onFail(code, msg)
                // A failure reports a time of 0, the same value a null key gives.
                listener?.onResult(code, msg, 0)
            }
        }).postExecute()
    }

    companion object {
        private val manager: SupportFuncManager by lazy {
            SupportFuncManager()
        }

        @JvmStatic
        fun getInstance() = manager
    }
}
