/*
 * Binds one tool entry. The title is always written to the name view, while the image view is
 * shown and loaded through GlideHelper only when images is not empty.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.bean.im.ToolBean
import com.game.sdk.util.StringUtil
import com.game.sdk.util.GlideHelper
import com.game.sdk.util.MResource

class ChatToolViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    val ivImage: ImageView = view.findViewById(MResource.getIdentifier(view.context, "id", "iv_image"))
    val tvName: TextView = view.findViewById(MResource.getIdentifier(view.context, "id", "tv_name"))

    fun setData(data: ToolBean) {
        if (StringUtil.isNotEmpty(data.images)) {
            ivImage.visibility = View.VISIBLE
            GlideHelper.loadImage(ivImage, data.images)
        } else {
            // GONE makes the image take no space. It also stops a recycled row from still showing
            // an earlier tool's picture.
            ivImage.visibility = View.GONE
        }
        tvName.text = data.title

    }
}
