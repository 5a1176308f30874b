/*
 * Binds one entry of the chat's "more" panel, taking the title and icon from a ChatInputType
 * value.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.im.enums.ChatInputType
import com.game.sdk.im.manager.IMManager
import com.game.sdk.util.MResource

class ChatMoreViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    private val ivIcon = view.findViewById<ImageView>(MResource.getIdentifier(view.context, "id", "iv_icon"))
    private val tvName = view.findViewById<TextView>(MResource.getIdentifier(view.context, "id", "tv_name"))

    fun setData(data: ChatInputType) {
        tvName.text = data.title
        ivIcon.setImageResource(data.icon)

        // Only the VOICE entry can appear selected, and its state follows the current notification
        // status. Every other entry is reset to unselected so that a recycled view does not keep
        // an older state.
        if (data == ChatInputType.VOICE) {
            // 通知的开启状态
            view.isSelected = IMManager.getInstance().getNotifyStatus()
        } else {
            view.isSelected = false
        }
    }
}
