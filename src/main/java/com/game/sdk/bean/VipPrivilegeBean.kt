package com.game.sdk.bean

/**
 * vip特权列表数据
 *
 * @property prizeName 特权名称
 * @property prizeIcon 特权icon图标
 */
data class VipPrivilegeBean(
    val prizeName: String = "",
    val prizeIcon: String = ""
)
