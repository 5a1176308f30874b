/*
 * Orders member group names: "*" (managers) sorts first, "#" (other members) sorts last, and every
 * other name, "@" included, uses plain string order.
 */
package com.game.sdk.im.utils

import java.util.Comparator

/**
 *  增加特殊群成员组：
 * 1.@      组名
 * 2.群主、管理员组名： "*"
 * 3.其他群成员组名："#"
 *
 * 排列方式：
 * 1.群主、管理员组名： "*" 排在最前
 * 2.其他组名按字符串顺序排列，"#" 排在最后
 */
class TeamGroupComparator : Comparator<String> {

    companion object {
        const val TARGET_ALL = "@"
        const val TARGET_MANAGER = "*"
        const val TARGET_OTHER = "#"
    }


    override fun compare(o1: String, o2: String): Int {
        return if (o1 == o2) {
            0
        } else {
            // The manager and other checks come first, so comparing "*" with "#" gives -1, and "#"
            // with "*" gives 1.
            if ((o1 == TARGET_MANAGER)||(o2 == TARGET_OTHER))
            -1
        else if ((o1 == TARGET_OTHER) || (o2 == TARGET_MANAGER)) {
            1
        } else o1.compareTo(o2)

    }
}
}
