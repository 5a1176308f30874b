/*
 * Wraps risk-app query data with the response code and message.
 */
package com.game.sdk.bean

class RiskSoftWareResult(
    val data: RiskSoftWareData? = null,
    code: Int = 0,
    message: String = "",
) : BaseBean(code, message)
