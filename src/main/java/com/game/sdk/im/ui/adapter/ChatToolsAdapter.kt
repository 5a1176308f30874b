/*
 * Lists ToolBean items as rows inflated from one tool layout and binds each one through
 * ChatToolViewHolder.setData. The tapped item goes to the callback given at construction, and row
 * count and order follow the tools list.
 */
package com.game.sdk.im.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.im.ToolBean
import com.game.sdk.im.ui.adapter.viewholder.ChatToolViewHolder
import com.game.sdk.util.MResource

class ChatToolsAdapter(val tools: List<ToolBean>, val callback: (item: ToolBean) -> Unit) :
    RecyclerView.Adapter<ChatToolViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatToolViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            MResource.getLayoutID(parent.context, "a_sdk_item_chat_tool"), parent, false
        )
        return (ChatToolViewHolder(view))
    }

    override fun onBindViewHolder(holder: ChatToolViewHolder, position: Int) {
        holder.setData(tools[position])
        holder.itemView.setOnClickListener {
            // Reads tools at the position captured at bind time, so the callback gets the element
            // stored at that index when the tap happens.
            callback.invoke(tools[position])
        }
    }

    override fun getItemCount(): Int {
        return tools.size
    }
}
