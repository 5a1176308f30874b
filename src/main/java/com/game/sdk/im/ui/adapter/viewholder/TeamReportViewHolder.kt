/*
 * Shows one report reason as a selectable text item whose selected state mirrors the bean, and
 * reports taps by adapter position.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.im.ReportTypeBean
import com.game.sdk.im.utils.extension.toResId

class TeamReportViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    private val tvReportType = view.findViewById<TextView>(toResId("tv_report_type"))

    fun bindData(reportTypeBean: ReportTypeBean, onItemClick: ((position: Int) -> Unit)?) {
        tvReportType.text = reportTypeBean.name
        // The holder never toggles isSelected itself. A tap only reports the position, so the
        // shown selection changes after the bean is updated and the item is rebound.
        tvReportType.isSelected = reportTypeBean.isSelected
        tvReportType.setOnClickListener {
            onItemClick?.invoke(adapterPosition)
        }
    }
}
