/*
 * Shows EmojiBean items as rows from one item layout, one row per list element, and reports the
 * tapped emoji through the constructor's callback.
 */
package com.game.sdk.im.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.im.EmojiBean
import com.game.sdk.im.ui.adapter.viewholder.EmojiViewHolder
import com.game.sdk.util.MResource

class EmojiAdapter(val data: List<EmojiBean>, val clickCallback: (item: EmojiBean) -> Unit) :
    RecyclerView.Adapter<EmojiViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            MResource.getLayoutID(parent.context, "a_sdk_item_emoji"), parent, false
        )
        return (EmojiViewHolder(view))
    }

    override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
        // The bean is read once at bind time and captured by the click lambda, so a tap reports
        // the bean this row was bound with, even if the list later changes at that index.
        val bean = data[position]
        holder.setData(bean)
        holder.itemView.setOnClickListener {
            clickCallback.invoke(bean)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
