/*
 * Answers bridge queries and performs side actions by switching on the event key. It reads and
 * writes preferences, shows toasts, exposes game, user, guest ids and the current context, and
 * writes log lines. Lookups return their value. Action events always return null, and unknown keys
 * also return null. Most branches need GameSDKApi.getAcontext() to be non-null and quietly do
 * nothing when it is null.
 */
package com.game.sdk.toolkit.observer

import com.dalsalor.repository.bridge.SdkBridge
import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.toolkit.hepler.ToolkitPreference
import com.game.sdk.util.BffKit
import com.game.sdk.util.LogUtil
import com.game.sdk.util.ToastUtils

class ToolkitEventObserver : SdkBridge.Observer {

    companion object {

        private const val TOOLKIT_TAG = "Toolkit"
    }

    override fun onEvent(event: SdkBridge.Event, callback: SdkBridge.Callback?): Any? {
        return when (event.eventKey) {
            "com.dalsalor.repository.bridge.preference.get" -> {
                // Returns null when there is no context or when data is not a String key, so
                // callers cannot tell a missing value from a bad request.
                GameSDKApi.getAcontext()?.let { context ->
                    (event.data as? String)?.let {
                        ToolkitPreference.get(context, it)
                    }
                }
            }
            "com.dalsalor.repository.bridge.preference.set" -> {
                // Data goes to ToolkitPreference unchecked, in whatever type the emitter sent.
                GameSDKApi.getAcontext()
                    ?.let { context -> ToolkitPreference.set(context, event.data) }
                null
            }
            "com.dalsalor.repository.bridge.toast.show" -> {
                // The toast is skipped when data is not a String.
                GameSDKApi.getAcontext()
                    ?.let { context -> (event.data as? String)?.let { ToastUtils.showToast(context, it) } }
                null
            }
            "com.dalsalor.repository.bridge.get_game_id" -> SDKAppService.gameid
            "com.dalsalor.repository.bridge.get_user_id" -> SDKAppService.yxfUserInfo?.userid
            "com.dalsalor.repository.bridge.getActivity" -> GameSDKApi.getAcontext()
            "com.dalsalor.repository.bridge.get_guest_id" -> BffKit.getGuestId()
            "com.dalsalor.repository.bridge.log.d" -> {
                (event.data as? String)?.let { LogUtil.getInstance(TOOLKIT_TAG).d(it) }
                // Logging events return null whether or not anything was logged.
                null
            }
            "com.dalsalor.repository.bridge.log.e" -> {
                (event.data as? String)?.let { LogUtil.getInstance(TOOLKIT_TAG).e(it) }
                null
            }
            else -> null
        }
    }
}
