/*
 * Shows a time divider row by passing the bean's time through IMHelper.getTimeShowString and
 * putting the result into its single TextView.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.view.View
import android.widget.TextView

import com.game.sdk.bean.im.ChatMessageTimeBean
import com.game.sdk.im.utils.IMHelper
import com.game.sdk.util.MResource

class ChatMessageTimeViewHolder(view: View) : BaseChatMessageViewHolder<ChatMessageTimeBean>(view) {

    private val tvContent = view.findViewById<TextView>(MResource.getIdentifier(view.context, "id", "tv_content"))

    override fun setData(data: ChatMessageTimeBean) {
        tvContent.text = IMHelper.getTimeShowString(data.time)
    }
}
