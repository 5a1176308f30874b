/*
 * Wraps a nullable Data payload of two speed limits and an access key pair, extending BaseBean.
 */
package com.game.sdk.bean

data class GmtInitValue(
    val data: Data?
) : BaseBean() {

    data class Data(
        val speedLimit: Int?,
        val gaimiSpeedLimit: Int?,
        val gaimiAccessKey: String?,
        val gaimiAccessSecret: String?,
    )

}
