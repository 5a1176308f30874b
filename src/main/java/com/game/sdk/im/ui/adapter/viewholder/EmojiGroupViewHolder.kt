/*
 * Binds one page of emojis into a nested seven-column grid, passing the click callback given at
 * construction to a fresh EmojiAdapter on every bind.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.im.EmojiBean
import com.game.sdk.im.ui.adapter.EmojiAdapter
import com.game.sdk.im.widget.EmojiDecoration
import com.game.sdk.util.MResource

class EmojiGroupViewHolder(val view: View, val clickCallback: (EmojiBean) -> Unit) : RecyclerView.ViewHolder(view) {
    val rvContent: RecyclerView =
        view.findViewById(MResource.getIdentifier(view.context, "id", "rv_content"))

    fun setData(emojis: List<EmojiBean>) {
        val adapter = EmojiAdapter(emojis, clickCallback)
        // A recycled holder keeps its decoration, so adding one only when none exists stops the
        // spacing from stacking up on each rebind.
        if (rvContent.itemDecorationCount == 0) rvContent.addItemDecoration(EmojiDecoration(itemView.context))
        rvContent.layoutManager = GridLayoutManager(itemView.context, 7)
        rvContent.adapter = adapter
    }
}
