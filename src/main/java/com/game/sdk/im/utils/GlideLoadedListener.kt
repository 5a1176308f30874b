/*
 * Adapts Glide's RequestListener to two simpler callbacks, onPrepared and onFailed, while leaving
 * Glide's normal handling of the target unchanged.
 */
package com.game.sdk.im.utils

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

abstract class GlideLoadedListener<T> : RequestListener<T> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
        onFailed()
        // Returning false lets Glide apply its usual error handling to the target.
        return false
    }

    override fun onResourceReady(resource: T?, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // A null resource triggers neither callback.
        resource?.also(::onPrepared)
        return false
    }

    abstract fun onPrepared(resource: T)
    open fun onFailed() {
    }
}
