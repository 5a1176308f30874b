/*
 * Carries an optional PhoneTradeBean with the response code and message.
 */
package com.game.sdk.bean

class PhoneTradeResult(
    val data: PhoneTradeBean? = null,
    code: Int = 0,
    message: String = ""
) :
    BaseBean(code, message)
