package com.game.sdk.bean

/**
 * 风险应用查询 data
 *
 * @property list 包含列表
 * @constructor Create empty Risk soft ware data
 */
data class RiskSoftWareData(
    val list: List<RiskSoftWareBean>? = null,
    var noList: List<RiskSoftWareBean>? = null
)
