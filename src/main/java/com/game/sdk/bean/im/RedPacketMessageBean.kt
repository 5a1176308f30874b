package com.game.sdk.bean.im

/**
 * 红包消息
 */
data class RedPacketMessageBean(
    val account: String = "",
    val hbId: Int = 0,
    val memberid: Int = 0,
    val msg: String = "",
    val nickname: String = "",
    val tid: String = ""
)
