/*
 * Loads a team's members off the main thread and turns them into a flat list of group headers and
 * member items for a picker. Members that have left the team and robots are dropped, and the
 * current account is removed. The rest are grouped: managers go under "*", and everyone else goes
 * under the uppercase first pinyin letter of their name, or "#". If the current account is a
 * manager, an "@" header and an all-members item come first. The result is cached in mMemberList
 * on the main thread, and searchMember only filters that cache, so it finds nothing until
 * getMembers has finished.
 */
package com.game.sdk.im.ui.viewmodel

import com.game.sdk.bean.im.TeamMemberAllItemBean
import com.game.sdk.bean.im.TeamMemberBean
import com.game.sdk.bean.im.TeamMemberHeaderBean
import com.game.sdk.im.manager.IMManager
import com.game.sdk.im.utils.ChatTeamHelper
import com.game.sdk.im.utils.TeamGroupComparator
import com.game.sdk.im.utils.TeamMemberComparator
import com.game.sdk.im.widget.RecyclerViewIndicator
import com.game.sdk.util.pinyin.Pinyin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Locale
import java.util.TreeMap

internal class TeamMemberViewModel {

    /**
     * Mixes header beans and member beans, and getMembers replaces all of it.
     */
    private val mMemberList = mutableListOf<Any>()

    fun searchMember(keyword: String?, callback: (List<Any>) -> Unit) {
        // A null or empty keyword returns the cached list itself, headers included.
        if (keyword.isNullOrEmpty()) {
            callback(mMemberList)
        } else {
            val searchResult = mMemberList.filter {
                val name = when (it) {
                    is TeamMemberBean -> it.name
                    is TeamMemberAllItemBean -> it.name
                    else -> ""
                }
                // A name matches on a plain substring, or when its pinyin starts with the keyword,
                // ignoring case. Headers have no name, so they are always dropped from results.
                name.isNotEmpty() && (name.contains(keyword) || Pinyin.toPinyin(name, "").startsWith(keyword, true))
            }.toMutableList()
            callback(searchResult)
        }
    }

    fun getMembers(teamId: String, callback: (List<Any>) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // A new list is built here, then copied into the shared list on the main thread and
            // handed to the callback.
            val memberList = mutableListOf<Any>()
            val queryTeamMember =
                ChatTeamHelper.queryTeamMember(teamId).map { TeamMemberBean(it) }
                    .filter { it.member.isInTeam && !it.isRobot }.toMutableList()
            val localMember =
                queryTeamMember.firstOrNull { IMManager.getInstance().isMyAccount(it.member.account) }
            localMember?.let {
                queryTeamMember.remove(it)
                // Only a manager gets the all-members entry, and it goes at index 0, ahead of
                // every group.
                if (it.isManager) memberList.addAll(0, buildAllMemberItem())
            }
            memberList.addAll(groupMembers(queryTeamMember))
            // The shared list is only cleared and refilled on the main thread.
            withContext(Dispatchers.Main) {
                mMemberList.clear()
                mMemberList.addAll(memberList)
                callback(mMemberList)
            }
        }
    }

    /**
     * 构建全体成员的条目
     */
    private fun buildAllMemberItem(): List<Any> {
        return mutableListOf(
            TeamMemberHeaderBean("@"),
            TeamMemberAllItemBean()
        )
    }

    /**
     * 列表项按指定规则分组，群主和管理员放在 * 组中，其他的分组按名字首字母分组，最后排序
     */
    private fun groupMembers(queryTeamMember: MutableList<TeamMemberBean>): List<Any> {
        val bucketMap: TreeMap<String, MutableList<TeamMemberBean>> =
            TreeMap(TeamGroupComparator())
        val indices: List<String> = RecyclerViewIndicator.Companion.DEFAULT_INDICES
        for (teamMemberBean in queryTeamMember) {
            val key: String
            if (teamMemberBean.isManager) { // 群主、和管理员放到 * 组
                key = "*"
            } else if (teamMemberBean.name.isNotEmpty()) {
                // Only the first character of the name is used. A letter outside DEFAULT_INDICES
                // falls back to "#".
                var temp = Pinyin.toPinyin(teamMemberBean.name.toCharArray()[0]).substring(0, 1)
                temp = temp.uppercase(Locale.ROOT)
                key = if (indices.contains(temp)) {
                    temp
                } else {
                    "#"
                }
            } else {
                key = "#"
            }
            var group = bucketMap[key]
            // A bucket is created the first time its key appears.
            if (group == null) {
                group = ArrayList()
            }
            group.add(teamMemberBean)
            bucketMap[key] = group
        }
        val resultList: MutableList<Any> = mutableListOf()
        for ((key, value) in bucketMap) {
            // Each header records its group's size, and the members under it are sorted by
            // TeamMemberComparator.
            resultList.add(TeamMemberHeaderBean(key, value.size))
            value.sortWith(TeamMemberComparator())
            resultList.addAll(value)
        }
        return resultList
    }

}
