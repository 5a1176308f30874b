package com.game.sdk.bean.im

import com.game.sdk.im.utils.extension.toResString

/**
 * "全体成员"
 *
 * @param account 虚构账号
 * @param name 全体成员
 */
data class TeamMemberAllItemBean(
		val account: String = "all",
		val name: String = toResString("a_sdk_all_members")
)
