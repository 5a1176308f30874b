/*
 * Shows an outgoing red-packet message in a right-side bubble using fixed text instead of the
 * message body. initContent inflates the shared text layout and must run before setData, which
 * writes to the lateinit TextView.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.model.IMMessage

class ChatRightRedPacketViewHolder(view: View) : BaseRightChatMessageViewHolder(view) {

    private lateinit var itemRoot: View

    private lateinit var tvContent: TextView

    override fun initContent(context: Context, layout: LinearLayout) {
        itemRoot = LayoutInflater.from(view.context).inflate(MResource.getLayoutID(view.context, "a_sdk_item_chat_text"), layout, false)
        tvContent = itemRoot.findViewById(MResource.getIdentifier(view.context, "id", "tv_content"))
        layout.addView(itemRoot)
    }

    override fun setData(message: IMMessage) {
        super.setData(message)
        // The fixed notice says a red packet was sent and should be viewed in the app.
        tvContent.text = "[发出红包，请在APP上查看]"
    }
}
