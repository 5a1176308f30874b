/*
 * Shows team notices through LoadAdapter, which adds the paging footer. Here only the notice rows
 * are defined, one per noticeList entry.
 */
package com.game.sdk.im.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.game.sdk.bean.im.NoticeBean
import com.game.sdk.im.ui.adapter.viewholder.TeamNoticeViewHolder
import com.game.sdk.util.MResource

internal class TeamNoticeAdapter(private val noticeList: List<NoticeBean>) : LoadAdapter<TeamNoticeViewHolder>() {
    /**
     * Only notice rows are counted, and the base class adds the footer row on top of this.
     */
    override fun getSize() = noticeList.size

    override fun createHolder(parent: ViewGroup, viewType: Int) =
        TeamNoticeViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(MResource.getLayoutID(parent.context, "a_sdk_item_team_notice"), parent, false)
        )

    override fun bindHolder(holder: TeamNoticeViewHolder, position: Int) {
        holder.bindData(noticeList[position])
    }


}
