/*
 * Fills a member-list section header with a string resource chosen by the group's initial.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.im.TeamMemberHeaderBean
import com.game.sdk.im.utils.extension.toResId
import com.game.sdk.im.utils.extension.toResString

class TeamMemberHeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    private val tvHeaderType = view.findViewById<TextView>(toResId("tv_header_type"))

    fun bindData(data: TeamMemberHeaderBean) {
        // Marker initials pick the text. "#" uses the member format with "#" itself, "@" uses the
        // all-members label with no size, and "*" uses the manager format with only the size. Any
        // other initial, such as "A" with size 12, goes to the member format as ("A", 12).
        tvHeaderType.text = when (data.groupInitial) {
            "#" -> {
                toResString("a_sdk_member_type_and_size", "#", data.groupSize)
            }
            "@" -> {
                toResString("a_sdk_all_members")
            }
            "*" -> {
                toResString("a_sdk_manager_type_and_size", data.groupSize)
            }
            else -> {
                toResString("a_sdk_member_type_and_size", data.groupInitial, data.groupSize)
            }
        }

    }
}
