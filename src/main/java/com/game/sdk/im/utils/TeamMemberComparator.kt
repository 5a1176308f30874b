/*
 * Sorts team members by role, with owner first, then manager, then normal. Members with the same
 * role are ordered by name using case-sensitive String.compareTo. compareIdentity is consulted
 * only when the two types differ.
 */
package com.game.sdk.im.utils

import com.game.sdk.bean.im.TeamMemberBean
import com.netease.nimlib.sdk.team.constant.TeamMemberType

import java.util.Comparator

//自定义群成员排序规则 群主、管理员、普通人

class TeamMemberComparator : Comparator<TeamMemberBean> {
    override fun compare(bean1: TeamMemberBean, bean2: TeamMemberBean): Int {
        return if (bean1.member.type == bean2.member.type)
            bean1.name.compareTo(bean2.name) else compareIdentity(
            bean1.member.type,
            bean2.member.type
        )
    }

    /**
     * Each role is tested on both sides before moving to the next. If neither type is Owner,
     * Manager or Normal, the first member is placed after the second.
     */
    private fun compareIdentity(identity1: TeamMemberType, identity2: TeamMemberType): Int {
        return if (identity1 === TeamMemberType.Owner)
            -1
        else if (identity2 === TeamMemberType.Owner)
            1
        else if (identity1 === TeamMemberType.Manager)
            -1
        else if (identity2 === TeamMemberType.Manager)
            1
        else if (identity1 === TeamMemberType.Normal)
            -1
        else if (identity2 === TeamMemberType.Normal)
            1
        else
            1
    }


}
