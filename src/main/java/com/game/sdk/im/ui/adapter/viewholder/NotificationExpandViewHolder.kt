/*
 * Exposes the expand text view publicly and has no bind method, so its text and clicks are set
 * from outside.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.util.MResource

class NotificationExpandViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    val tvExpand: TextView =
        view.findViewById(MResource.getIdentifier(view.context, "id", "tv_expand"))
}
