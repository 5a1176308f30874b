/*
 * Tells RecyclerView's DiffUtil how an old and a new team member list relate. Each list mixes
 * member beans, group header beans and the all-members item. Two rows match only when both hold
 * the same kind of bean: members are keyed by account, headers by group initial, and the
 * all-members item always matches itself. For matched rows, areContentsTheSame decides whether the
 * row must be rebound.
 */
package com.game.sdk.im.utils

import androidx.recyclerview.widget.DiffUtil

import com.game.sdk.bean.im.TeamMemberAllItemBean
import com.game.sdk.bean.im.TeamMemberBean
import com.game.sdk.bean.im.TeamMemberHeaderBean

/**
 *  应用刷新
 * 更新受影响的 数据 item
 */
class TeamMemberDiffCallback(private val oldData: List<Any>, private val newData: List<Any>) :  DiffUtil.Callback(){
    override fun getOldListSize()= oldData.size

    override fun getNewListSize()= newData.size

    /**
     * Rows holding different bean kinds, or kinds not listed here, never count as the same item,
     * so DiffUtil removes one and inserts the other instead of moving it.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int)= when {
//        成员
        (oldData[oldItemPosition] is TeamMemberBean&&newData[newItemPosition] is TeamMemberBean)->(oldData[oldItemPosition] as TeamMemberBean).member.account==(newData[newItemPosition]as TeamMemberBean).member.account
//            组名栏
        (oldData[oldItemPosition] is TeamMemberHeaderBean&&newData[newItemPosition] is TeamMemberHeaderBean)->(oldData[oldItemPosition] as TeamMemberHeaderBean).groupInitial==(newData[newItemPosition]as TeamMemberHeaderBean).groupInitial
//            头部
        (oldData[oldItemPosition] is TeamMemberAllItemBean&&newData[newItemPosition] is TeamMemberAllItemBean)->true
        else -> false
    }

    /**
     * Members compare by equality of the whole bean; headers and the all-members item compare
     * the same keys as identity.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int)= when {
        (oldData[oldItemPosition] is TeamMemberBean&&newData[newItemPosition] is TeamMemberBean)->(oldData[oldItemPosition] as TeamMemberBean)==(newData[newItemPosition]as TeamMemberBean)
        (oldData[oldItemPosition] is TeamMemberHeaderBean&&newData[newItemPosition] is TeamMemberHeaderBean)->(oldData[oldItemPosition] as TeamMemberHeaderBean).groupInitial==(newData[newItemPosition]as TeamMemberHeaderBean).groupInitial
        (oldData[oldItemPosition] is TeamMemberAllItemBean&&newData[newItemPosition] is TeamMemberAllItemBean)->true
        else -> false
    }
}
