/*
 * Wraps a status; isLimitLogin is true for every status except 1002.
 */
package com.game.sdk.bean

data class PhoneTradeBean(
    val status: Int = 0
) {
    fun isLimitLogin() = status != 1002
}
