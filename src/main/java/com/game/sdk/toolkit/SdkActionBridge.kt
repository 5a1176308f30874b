/*
 * Turns SDK lifecycle, login, payment and UI visibility moments into named events sent through a
 * shared SdkBridge instance. When the object is first used, it registers two observers and a
 * network delegate before any of its methods can emit, so listeners attached there see every
 * event. Each public method sends one event key, with an optional data value, and ignores the
 * result, except implementCheck, which reads a Boolean from the emit result.
 */
package com.game.sdk.toolkit

import android.app.Application
import android.content.Context
import com.dalsalor.repository.bridge.SdkBridge
import com.game.sdk.toolkit.hepler.ToolkitNetworkDelegateImpl
import com.game.sdk.toolkit.observer.ChannelToolsEventObserver
import com.game.sdk.toolkit.observer.ToolkitEventObserver

object SdkActionBridge {

    /**
     * Lazy holds a single bridge instance, but the init block below forces it as soon as the
     * object loads.
     */
    private val sdkBridge: SdkBridge by lazy {
        SdkBridge.getInstance()
    }

    /**
     * Registration happens once per process, because a Kotlin object initialises once, before any
     * caller reaches the emit methods.
     */
    init {
        sdkBridge.registerObserver(ToolkitEventObserver())
        sdkBridge.registerObserver(ChannelToolsEventObserver())
        sdkBridge.registerNetworkDelegate(ToolkitNetworkDelegateImpl())
    }

    @JvmStatic
    fun applicationInit(application: Application) {
        sdkBridge.emitEvent("com.dalsalor.repository.bridge.application_init", data = application)
    }

    @JvmStatic
    fun sdkInitialized(context: Context) {
        sdkBridge.emitEvent("com.dalsalor.repository.bridge.sdk_initialized", data = context)
    }

    @JvmStatic
    fun implementCheck(): Boolean {
        // The result is false only when emitEvent returns exactly false. Null, true or any other
        // value counts as passing, so no response still yields true.
        return sdkBridge.emitEvent(
            event = "com.dalsalor.repository.bridge.implement_check",
            filter = { it == false }
        ) != false
    }

    @JvmStatic
    fun registerSuccess(userId: String?) {
        sdkBridge.emitEvent("com.dalsalor.repository.bridge.register_success", data = userId)
    }

    @JvmStatic
    fun loginStart() {
        sdkBridge.emitEvent("com.dalsalor.repository.bridge.login_start")
    }

    @JvmStatic
    fun loginSuccess() {
        sdkBridge.emitEvent("com.dalsalor.repository.bridge.login_success")
    }

    @JvmStatic
    fun logout() {
        sdkBridge.emitEvent("com.dalsalor.repository.bridge.logout")
    }

    @JvmStatic
    fun payStatusChange(status: Int) {
        sdkBridge.emitEvent("com.dalsalor.repository.bridge.pay_status_change", data = status)
    }

    @JvmStatic
    fun onGameFloatingShow() {
        sdkBridge.emitEvent("com.dalsalor.repository.bridge.game_floating_show")
    }

    @JvmStatic
    fun onGameFloatingHide() {
        sdkBridge.emitEvent("com.dalsalor.repository.bridge.game_floating_hide")
    }

    @JvmStatic
    fun onGameDialogShow() {
        sdkBridge.emitEvent("com.dalsalor.repository.bridge.game_dialog_show")
    }

    @JvmStatic
    fun onGameDialogHide() {
        sdkBridge.emitEvent("com.dalsalor.repository.bridge.game_dialog_hide")
    }
}
