/*
 * Shows one emoji by decoding a bitmap from the app assets under a_sdk_emoji/default/, with the
 * bean's title as the file name.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.im.EmojiBean
import com.game.sdk.util.MResource
import java.io.IOException

class EmojiViewHolder(val view : View) : RecyclerView.ViewHolder(view) {
    private val ivEmoji: ImageView =
        view.findViewById(MResource.getIdentifier(view.context, "id", "iv_emoji"))

    fun setData(data: EmojiBean) {
        try {
            // use closes the asset stream after decoding, whether or not the decoding succeeds.
            ivEmoji.setImageBitmap(
                ivEmoji.context.assets.open("a_sdk_emoji/default/" + data.title).use { BitmapFactory.decodeStream(it) }
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
