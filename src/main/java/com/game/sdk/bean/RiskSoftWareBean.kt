package com.game.sdk.bean

/**
 * 风险应用查询 item
 *
 * @property id 应用id
 * @property name 应用名称
 * @property packName 包名
 * @constructor Create empty Risk soft ware bean
 */
data class RiskSoftWareBean(
    val id: String = "",
    val name: String = "",
    val packName: String = "",
)
