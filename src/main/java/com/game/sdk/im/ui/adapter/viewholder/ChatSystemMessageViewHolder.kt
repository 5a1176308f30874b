/*
 * Shows a system notice row. EnterTeamMessageHelper.createMessage receives the message and the
 * view's current text color and may return a styled spannable. When it returns null, the row shows
 * the plain text from toNotificationContent instead.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.text.Spannable
import android.view.View
import android.widget.TextView

import com.game.sdk.im.utils.EnterTeamMessageHelper
import com.game.sdk.im.utils.extension.toNotificationContent
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 系统消息
 */
class ChatSystemMessageViewHolder(view: View) : BaseChatMessageViewHolder<IMMessage>(view) {

    private val tvContent = view.findViewById<TextView>(MResource.getIdentifier(view.context, "id", "tv_content"))

    override fun setData(data: IMMessage) {
        val spannable: Spannable? = EnterTeamMessageHelper.createMessage(data, tvContent.currentTextColor)
        spannable?.let {
            // BufferType.SPANNABLE keeps the returned spans attached to the displayed text.
            tvContent.setText(it, TextView.BufferType.SPANNABLE)
        } ?: run {
            tvContent.text = data.toNotificationContent()
        }
    }
}
