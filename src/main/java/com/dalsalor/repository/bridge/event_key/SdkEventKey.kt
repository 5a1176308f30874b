/*
 * Collects the string keys for SDK-level events, each built at compile time by appending a suffix
 * to one private prefix. The object implements SdkBridge.EventKey. Because ToolkitEventKey uses
 * the same prefix, a new suffix must not repeat any suffix from either object, or the two full
 * keys would be equal.
 */
package com.dalsalor.repository.bridge.event_key

import com.dalsalor.repository.bridge.SdkBridge
import com.dalsalor.repository.bridge.annotation.Since

/**
 * SDK 级别的通用事件键
 */
@Suppress("UNUSED")
object SdkEventKey : SdkBridge.EventKey {
    /**
     * Every key gets this prefix, so LOGOUT becomes "com.dalsalor.repository.bridge.logout".
     * ToolkitEventKey uses the same prefix.
     */
    private const val LIBRARY_ID = "com.dalsalor.repository.bridge"
    const val IMPLEMENT_CHECK = "$LIBRARY_ID.implement_check"

    @Since("1.0.0")
    const val LOGIN_SUCCESS = "$LIBRARY_ID.login_success"

    @Since("1.0.0")
    const val LOGIN_START = "$LIBRARY_ID.login_start"

    @Since("1.0.0")
    const val SDK_INITIALIZED = "$LIBRARY_ID.sdk_initialized"

    @Since("1.0.0")
    const val PAY_STATUS_CHANGE = "$LIBRARY_ID.pay_status_change"

    @Since("1.0.0")
    const val LOGOUT = "$LIBRARY_ID.logout"

    @Since("1.0.0")
    const val REGISTER_SUCCESS = "$LIBRARY_ID.register_success"

    @Since("1.0.0")
    const val GAME_FLOATING_SHOW = "$LIBRARY_ID.game_floating_show"

    @Since("1.0.0")
    const val GAME_FLOATING_HIDE = "$LIBRARY_ID.game_floating_hide"

    @Since("1.0.0")
    const val GAME_DIALOG_SHOW = "$LIBRARY_ID.game_dialog_show"

    @Since("1.0.0")
    const val GAME_DIALOG_HIDE = "$LIBRARY_ID.game_dialog_hide"

    /**
     * The braces in the template make no difference: the value is
     * "com.dalsalor.repository.bridge.application_init", in the same form as the other keys.
     */
    @Since("1.0.0")
    const val APPLICATION_INIT = "${LIBRARY_ID}.application_init"
}
