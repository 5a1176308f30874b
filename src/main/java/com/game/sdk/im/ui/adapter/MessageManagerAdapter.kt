/*
 * Lists MessageAction entries one per row, in actionData order. The same clickCallback goes to
 * every MessageManagerViewHolder, so a tapped row reports its action.
 */
package com.game.sdk.im.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.im.enums.MessageAction
import com.game.sdk.im.ui.adapter.viewholder.MessageManagerViewHolder
import com.game.sdk.util.MResource

// 会话管理适配器
internal class MessageManagerAdapter(
    private val actionData: List<MessageAction>,
    private val clickCallback: (MessageAction) -> Unit
) : RecyclerView.Adapter<MessageManagerViewHolder>() {
    /**
     * The row layout is found by name through MResource and inflated without attaching it to
     * parent, as RecyclerView needs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MessageManagerViewHolder(
            LayoutInflater.from(parent.context).inflate(
                MResource.getLayoutID(parent.context, "a_sdk_item_message_manager"),
                parent,
                false
            ), clickCallback
        )

    override fun onBindViewHolder(holder: MessageManagerViewHolder, position: Int) =
        holder.bindData(actionData[position])

    override fun getItemCount() = actionData.size
}
