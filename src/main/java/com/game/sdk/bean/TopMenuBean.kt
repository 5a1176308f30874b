package com.game.sdk.bean

/**
 * 子菜单数据 bean
 *
 * @property icon 图标
 * @property id id
 * @property name 名称
 * @property type 类型
 * @property url 跳转路径
 * @constructor Create empty Top menu bean
 */
data class TopMenuBean(
    val icon: String = "",
    val id: Int = 0,
    val name: String = "",
    val type: Int = 0,
    val url: String = "",
    var redPointStatus: Int = 0
)
