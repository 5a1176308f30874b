/*
 * Renders a sent text message in three steps: it picks the text, applies mention spans when the
 * attachment is an ATAttachment, and then replaces emoticon codes. updateWhenBubbleLoad changes
 * padding and text color depending on whether a bubble loaded. initContent must fill the lateinit
 * views before setData or updateWhenBubbleLoad runs.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.content.Context
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.game.sdk.bean.im.ATAttachment
import com.game.sdk.im.manager.AtManager
import com.game.sdk.im.utils.EmojiHelper
import com.game.sdk.util.StringUtil
import com.game.sdk.im.utils.extension.dp2Px
import com.game.sdk.im.utils.extension.getMessageContent
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.model.IMMessage

class ChatRightTextViewHolder(view: View) : BaseRightChatMessageViewHolder(view) {

    private lateinit var itemRoot: View

    private lateinit var tvContent: TextView

    override fun allowBubbleLoad(): Boolean {
        return true
    }

    override fun initContent(context: Context, layout: LinearLayout) {
        itemRoot = LayoutInflater.from(view.context).inflate(MResource.getLayoutID(view.context, "a_sdk_item_chat_text"), layout, false)
        tvContent = itemRoot.findViewById(MResource.getIdentifier(view.context, "id", "tv_content"))
        layout.addView(itemRoot)
    }

    override fun setData(message: IMMessage) {
        super.setData(message)
        val attachment = message.attachment
        val isAIT = attachment is ATAttachment
        // When an ATAttachment has an empty msg, the text falls back to the message content.
        val showText = when {
            isAIT && StringUtil.isNotEmpty((attachment as ATAttachment).msg) -> (attachment as ATAttachment).msg
            else -> message.getMessageContent()
        }

        // The non-mention branch reads the message content again instead of reusing showText. In
        // that branch both hold the same text.
        val spannableString = when {
            isAIT -> AtManager.replaceAitText(showText, attachment as ATAttachment)
            else -> SpannableString(message.getMessageContent())
        }

        tvContent.text = EmojiHelper.replaceEmoticons(itemView.context, spannableString)
    }

    override fun updateWhenBubbleLoad(isLoadedBubble: Boolean, textColor: Int, replayColor: Int) {
        super.updateWhenBubbleLoad(isLoadedBubble, textColor, replayColor)
        // Padding is 0 when a bubble loaded, otherwise 10dp converted to pixels on every side. The
        // text then takes the supplied color.
        val padding = if (isLoadedBubble) 0 else dp2Px(itemRoot.context, 10)
        itemRoot.setPadding(padding, padding, padding, padding)
        tvContent.setTextColor(textColor)
    }
}
