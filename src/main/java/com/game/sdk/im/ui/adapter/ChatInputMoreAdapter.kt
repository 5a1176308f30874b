/*
 * Shows ChatInputType entries as clickable rows, all built from one item layout looked up by name
 * through MResource. Each tap reports its entry through the callback given in the constructor. The
 * data list is used as given, so its order and size decide the rows.
 */
package com.game.sdk.im.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.im.enums.ChatInputType
import com.game.sdk.im.ui.adapter.viewholder.ChatMoreViewHolder
import com.game.sdk.util.MResource

class ChatInputMoreAdapter(val data: List<ChatInputType>, val clickCallback: (inputType: ChatInputType) -> Unit) :
    RecyclerView.Adapter<ChatMoreViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMoreViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            MResource.getLayoutID(parent.context, "a_sdk_item_input_more"), parent, false
        )
        return ChatMoreViewHolder((view))
    }

    override fun onBindViewHolder(holder: ChatMoreViewHolder, position: Int) {
        holder.setData(data[position])
        //处理成员点击回调
        holder.itemView.setOnClickListener {
            // Reads data at the position captured when the row was bound, so the callback gets
            // whatever the list holds at that index when the tap happens.
            clickCallback.invoke(data[position])
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
