/*
 * Turns a loaded user profile into an @-mention, so the layout inserts that member once the lookup
 * completes.
 */
package com.game.sdk.im.widget

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

internal class AvatarLongClickUserInfoCallback(private val listener : GroupMessageListener) : Function1<NimUserInfo,Unit>{
    override fun invoke(userInfo: NimUserInfo) {
        listener.layout.onAtMember(userInfo,true)
    }
}
