/*
 * Shows a team member's name in a row and reports taps by the holder's adapter position.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.im.TeamMemberAllItemBean
import com.game.sdk.im.utils.extension.toResId

class TeamAllMemberViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    private val tvMemberName = view.findViewById<TextView>(toResId("tv_member_name"))
    private val llRoot = view.findViewById<LinearLayout>(toResId("ll_root"))

    fun bindData(data: TeamMemberAllItemBean, onItemClick: ((position: Int) -> Unit)?) {
        tvMemberName.text = data.name
        llRoot.setOnClickListener {
            // adapterPosition is read at tap time, not bind time, so the index stays current after
            // items move. It is -1 if the holder was removed, and a null callback makes the tap do
            // nothing.
            onItemClick?.invoke(adapterPosition)
        }

    }
}
