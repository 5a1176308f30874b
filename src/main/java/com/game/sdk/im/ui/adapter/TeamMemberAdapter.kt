/*
 * Renders a mixed member list in which each row's kind comes from the runtime class of its
 * memberList element. getItemViewType maps the class to a type, onCreateViewHolder maps the type
 * to a holder, and onBindViewHolder casts the element back to the bean that holder expects, so all
 * three must agree. The click callback is handed to all-member and member rows when they are
 * bound.
 */
package com.game.sdk.im.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.bean.im.TeamMemberAllItemBean
import com.game.sdk.bean.im.TeamMemberBean
import com.game.sdk.bean.im.TeamMemberHeaderBean
import com.game.sdk.im.ui.adapter.viewholder.TeamAllMemberViewHolder
import com.game.sdk.im.ui.adapter.viewholder.TeamMemberHeaderViewHolder
import com.game.sdk.im.ui.adapter.viewholder.TeamMemberViewHolder
import com.game.sdk.util.MResource

internal class TeamMemberAdapter(private val memberList: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private companion object {
        // 类型 头
        private const val ITEM_HEADER = 1

        // 类型 群全员
        private const val ITEM_ALL_MEMBER = 1 shl 1

        // 类型 成员
        private const val ITEM_MEMBER = 3
    }

    /**
     * This stays null until setItemClickCallback is called, and header rows never receive it.
     */
    private var onItemClick: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // ITEM_HEADER and any other unmatched type fall through to the header holder.
        return when (viewType) {
            ITEM_ALL_MEMBER -> TeamAllMemberViewHolder(
                inflater.inflate(
                    MResource.getLayoutID(parent.context, "a_sdk_item_team_all_member"), parent, false
                )
            )

            ITEM_MEMBER -> TeamMemberViewHolder(
                inflater.inflate(
                    MResource.getLayoutID(
                        parent.context, "a_sdk_item_team_member"
                    ), parent, false
                )
            )


            else -> TeamMemberHeaderViewHolder(
                inflater.inflate(
                    MResource.getLayoutID(parent.context, "a_sdk_item_team_member_header"), parent, false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TeamMemberHeaderViewHolder) {
            holder.bindData(memberList[position] as TeamMemberHeaderBean)
        } else if (holder is TeamAllMemberViewHolder) {
            holder.bindData(memberList[position] as TeamMemberAllItemBean, onItemClick)
        } else if (holder is TeamMemberViewHolder) {
            holder.bindData(memberList[position] as TeamMemberBean, onItemClick)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // An element of any other class gets RecyclerView's default type 0, which
        // onCreateViewHolder also gives a header holder.
        return when (memberList[position]) {
            is TeamMemberHeaderBean -> ITEM_HEADER
            is TeamMemberAllItemBean -> ITEM_ALL_MEMBER
            is TeamMemberBean -> ITEM_MEMBER
            else -> super.getItemViewType(position)
        }
    }

    override fun getItemCount() = memberList.size

    fun setItemClickCallback(block: (Int) -> Unit) {
        onItemClick = block
    }

}
