/*
 * Defines the toolkit's event keys as compile-time strings under the same prefix as SdkEventKey.
 * Suffixes come in several styles: snake_case, camelCase and dotted groups such as "log.d" or
 * "preference.set".
 */
package com.dalsalor.repository.bridge.event_key

import com.dalsalor.repository.bridge.SdkBridge
import com.dalsalor.repository.bridge.annotation.Since

/**
 * Toolkit 模块的事件键
 */
@Suppress("UNUSED")
object ToolkitEventKey: SdkBridge.EventKey {
    private const val LIBRARY_ID = "com.dalsalor.repository.bridge"

    @Suppress("UNUSED")
    const val GET_GUEST_ID = "$LIBRARY_ID.get_guest_id"

    @Suppress("UNUSED")
    @Since("1.0.0")
    const val GET_USER_ID = "$LIBRARY_ID.get_user_id"

    @Suppress("UNUSED")
    @Since("1.0.0")
    const val GET_GAME_ID = "$LIBRARY_ID.get_game_id"

    /**
     * The suffix is camelCase, so the full key is "com.dalsalor.repository.bridge.getActivity",
     * unlike the snake_case keys beside it.
     */
    @Suppress("UNUSED")
    @Since("1.0.0")
    const val GET_ACTIVITY = "$LIBRARY_ID.getActivity"

    @Suppress("UNUSED")
    @Since("1.0.0")
    const val SHOW_TOAST = "$LIBRARY_ID.toast.show"

    @Suppress("UNUSED")
    @Since("1.0.0")
    const val LOG_D = "$LIBRARY_ID.log.d"

    @Suppress("UNUSED")
    @Since("1.0.0")
    const val LOG_E = "$LIBRARY_ID.log.e"

    @Suppress("UNUSED")
    @Since("1.0.0")
    const val PREFERENCE_GET = "$LIBRARY_ID.preference.get"

    @Suppress("UNUSED")
    @Since("1.0.0")
    const val PREFERENCE_SET = "$LIBRARY_ID.preference.set"

}
