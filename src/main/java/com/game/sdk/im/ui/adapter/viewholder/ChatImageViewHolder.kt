/*
 * Shows an image message as a rounded thumbnail inside the content area of
 * BaseLeftChatMessageViewHolder. initContent inflates the image layout into the given container
 * and finds the image view. setData binds the shared parts via super, sizes the thumbnail from the
 * attachment's dimensions and opens the full image on tap.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.game.sdk.im.ui.dialog.TeamImageDialog
import com.game.sdk.im.utils.IMHelper
import com.game.sdk.util.GlideHelper
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

class ChatImageViewHolder(view: View) : BaseLeftChatMessageViewHolder(view) {
    private lateinit var itemRoot: View

    private lateinit var ivImage: ImageView

    override fun initContent(context: Context, layout: LinearLayout) {
        // Inflated with attachToRoot false and then added, because findViewById on this.view can
        // only find iv_image once addView has run.
        itemRoot = LayoutInflater.from(this.view.context).inflate(
            MResource.getLayoutID(this.view.context, "a_sdk_item_chat_image"), layout, false
        )
        layout.addView(itemRoot)
        ivImage = this.view.findViewById(
            MResource.getIdentifier(
                this.view.context, "id", "iv_image"
            )
        )
    }

    override fun setData(message: IMMessage) {
        super.setData(message)
        // The message must carry an ImageAttachment. Any other attachment throws
        // ClassCastException.
        val attr = message.attachment as ImageAttachment
        // first is used as the width and second as the height, both in the Glide override and in
        // the layout params below.
        val size = IMHelper.computeImageSize(itemView.context, attr.width, attr.height)
        GlideHelper.loadImage(ivImage, attr.thumbUrl.orEmpty())

        // This request targets the same ImageView, so Glide replaces the earlier one with it. It
        // adds the placeholder, 10-pixel rounded corners and a fixed decode size.
        Glide.with(itemView.context)
            .load(attr.thumbUrl)
            .placeholder(
                ContextCompat.getDrawable(this.view.context, MResource.getDrawableID(this.view.context, "a_sdk_ic_loading_placeholder"))
            )
            .error(
                ContextCompat.getDrawable(this.view.context, MResource.getDrawableID(this.view.context, "a_sdk_ic_loading_placeholder"))
            )
            .apply(
                RequestOptions.bitmapTransform(
                    RoundedCorners(10)
                )
            )
            .override(
                size.first.toInt(), size.second.toInt()
            )
            .into(ivImage)

        // The view is sized to the same pair so it matches the decoded image.
        ivImage.layoutParams = ivImage.layoutParams.apply {
            width = size.first.toInt()
            height = size.second.toInt()
        }

        // Tapping opens the full url, not the thumbnail.
        llyContent.setOnClickListener {
            TeamImageDialog(
                itemView.context, attr.url.orEmpty()
            ).show()
        }
    }


}
