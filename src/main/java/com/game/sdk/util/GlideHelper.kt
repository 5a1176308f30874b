/*
 * Loads images from URLs into ImageViews through Glide, using one drawable as both the loading
 * placeholder and the error image. When the caller gives no drawable, a packaged default is looked
 * up by resource name. The short loadImage overload passes to the full one with no
 * transformations. loadAvatar takes its own path, with no transformations and a different default
 * drawable.
 */
package com.game.sdk.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object GlideHelper {

    fun loadImage(view: ImageView, url: String?, placeholder: Drawable? = null) {
        loadImage(view, url, placeholder, centerCrop = null, radiusPx = null)
    }

    fun loadAvatar(view: ImageView, url: String?, placeholder: Drawable? = null) {
        val holder = placeholder
            ?: ContextCompat.getDrawable(
                view.context,
                MResource.getDrawableID(view.context, "a_sdk_ic_user_skin")
            )

        // The same holder is used for placeholder and error, so a failed or null URL leaves the
        // default avatar drawable visible.
        Glide.with(view)
            .load(url)
            .error(holder)
            .placeholder(holder)
            .into(view)
    }

    fun loadImage(
        view: ImageView,
        url: String?,
        placeholder: Drawable? = null,
        centerCrop: Boolean? = null,
        radiusPx: Int? = null
    ) {
        // Transformations are added in order, so when both are requested the image is cropped
        // before the corners are rounded.
        val transformations = ArrayList<BitmapTransformation>()
        // Only an explicit true enables cropping; both null and false skip it.
        if (centerCrop == true) {
            transformations.add(CenterCrop())
        }
        if (radiusPx != null) {
            transformations.add(RoundedCorners(radiusPx))
        }

        // The caller's drawable takes priority; the loading placeholder resource is looked up only
        // when none is passed.
        val holder = placeholder
            ?: ContextCompat.getDrawable(
                view.context,
                MResource.getDrawableID(view.context, "a_sdk_ic_loading_placeholder")
            )

        Glide.with(view)
            .load(url)
            .error(holder)
            .placeholder(holder)
            .transform(*transformations.toTypedArray())
            .into(view)
    }
}
