/*
 * Abstract RecyclerView holder whose subclasses bind one item of type B through setData.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseChatMessageViewHolder<B>(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun setData(data: B)
}
