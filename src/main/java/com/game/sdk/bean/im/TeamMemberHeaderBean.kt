package com.game.sdk.bean.im

/**
 * 成员头部分组
 *
 */
data class TeamMemberHeaderBean(
		val groupInitial: String = "",
		val groupSize: Int = 0
)
