/*
 * Lists report types one per row and hands an optional Int callback to each TeamReportViewHolder
 * when it is bound.
 */
package com.game.sdk.im.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.bean.im.ReportTypeBean
import com.game.sdk.im.ui.adapter.viewholder.TeamReportViewHolder
import com.game.sdk.util.MResource

internal class TeamReportAdapter(private val reportTypeList: List<ReportTypeBean>) : RecyclerView.Adapter<TeamReportViewHolder>() {
    private var onItemClick: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TeamReportViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(MResource.getLayoutID(parent.context, "a_sdk_item_team_report"), parent, false)
        )

    override fun onBindViewHolder(holder: TeamReportViewHolder, position: Int) {
        // onItemClick is read at bind time, so a callback set later reaches only rows bound after
        // that. Before any call to setItemClickCallback, null is passed.
        holder.bindData(reportTypeList[position], onItemClick)
    }

    override fun getItemCount() = reportTypeList.size

    fun setItemClickCallback(block: (Int) -> Unit) {
        onItemClick = block
    }
}
