/*
 * Supplies the current team id, read from IMManager on every call.
 */
package com.game.sdk.im.widget

import com.game.sdk.im.manager.IMManager

internal object GroupIdProvider : Function0<String>{
    override fun invoke(): String {
        return IMManager.getInstance().getTeamId()
    }
}
