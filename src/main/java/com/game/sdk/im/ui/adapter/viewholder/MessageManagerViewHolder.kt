/*
 * Renders one message action as a clickable text row that reports that action through the callback
 * supplied at construction.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.im.enums.MessageAction
import com.game.sdk.util.MResource

class MessageManagerViewHolder(val view: View, private val clickCallback: (MessageAction) -> Unit) : RecyclerView.ViewHolder(view) {
    private val tvAction: TextView = view.findViewById(MResource.getIdentifier(view.context, "id", "tv_action"))

    fun bindData(messageAction: MessageAction) {
        tvAction.text = messageAction.actionName
        // The listener captures this bind's action, so rebinding a recycled holder replaces it
        // with the new one.
        tvAction.setOnClickListener { clickCallback.invoke(messageAction) }
    }
}
