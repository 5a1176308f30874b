/*
 * Shows emoji in pages: each entry of emojiList is one group, bound whole to one
 * EmojiGroupViewHolder. The same clickCallback goes to every holder, so a tap on any emoji reports
 * its EmojiBean.
 */
package com.game.sdk.im.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.bean.im.EmojiBean
import com.game.sdk.im.ui.adapter.viewholder.EmojiGroupViewHolder
import com.game.sdk.util.MResource

// 表情组适配器
internal class EmojiGroupAdapter(
    var emojiList: List<List<EmojiBean>>,
    val clickCallback: (EmojiBean) -> Unit
) : RecyclerView.Adapter<EmojiGroupViewHolder>() {
    /**
     * The row layout is found by name through MResource, and the holder gets clickCallback once,
     * when it is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        EmojiGroupViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    MResource.getLayoutID(parent.context, "a_sdk_item_emoji_group"), parent, false
                ), clickCallback
        )

    override fun onBindViewHolder(holder: EmojiGroupViewHolder, position: Int) =
        holder.setData(emojiList[position])

    override fun getItemCount() = emojiList.size


}
