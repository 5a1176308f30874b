/*
 * Decides whether a user gets a chat bubble and builds its style: the public loadBubble checks the
 * user extension and colours, then loads the image. The image is fetched from a one-shot file
 * cache or through Glide as a file, decoded into a Drawable, and retried once on failure. Every
 * outcome, success or null, goes through dispatchResult, which calls the callback directly on the
 * main looper and otherwise hands it to TaskUtils.post.
 */
package com.game.sdk.im.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.os.Looper

import com.bumptech.glide.Glide
import com.game.sdk.bean.im.BubbleStyleBean
import com.game.sdk.bean.im.UserExtension
import com.game.sdk.util.TaskUtils

import java.io.File
import java.io.FileInputStream
import java.util.HashMap

object BubbleHelper {

    /**
     * Keyed by image URL; the first load that finds an existing file here uses it and removes the
     * entry, so later loads go through Glide.
     */
    private val mBubbleFileCache = HashMap<String, File>()

    /**
     * Each rejection calls back with null rather than skipping the callback: a bubble needs hyType
     * above 1, all three extension strings non-empty and both colours parsing to non-zero.
     */
    fun loadBubble(context: Context, extension: UserExtension?, allowBubbleLoad: Boolean, callback: (BubbleStyleBean?) -> Unit) {
        if (extension == null || !allowBubbleLoad) {
            callback.invoke(null)
            return
        }
        if (extension.hyType <= 1) {
            callback.invoke(null)
            return
        }
        if (extension.boxImg.isEmpty() || extension.boxColour.isEmpty() || extension.boxReplyColour.isEmpty()) {
            callback.invoke(null)
            return
        }
        val colorBox = ColorUtils.parserColorSafe(extension.boxColour, 0)
        val colorReply = ColorUtils.parserColorSafe(extension.boxReplyColour, 0)
        // Zero is also the fallback passed to the parser, so a colour value that is itself 0 is
        // rejected like an unparsable one.
        if (colorBox == 0 || colorReply == 0) {
            callback.invoke(null)
            return
        }

        // Starts with retry true, which allows exactly one more attempt after a failed download or
        // decode.
        loadBubble(extension.boxImg, context = context, true) {
            if (it == null) {
                callback.invoke(null)
            } else {
                callback.invoke(BubbleStyleBean(it, colorBox, colorReply))
            }
        }
    }

    private fun loadBubble(url: String, context: Context, retry: Boolean, loadResult: (Drawable?) -> Unit) {
        if (url.isEmpty()) {
            dispatchResult(null, loadResult)
            return
        }

        // 如果有文件缓存，优先用文件缓存
        val cacheFile = mBubbleFileCache[url]
        if (cacheFile != null && cacheFile.exists()) {
            // 文件缓存都用一次就移除
            mBubbleFileCache.remove(url)
            loadBubble(url, context, cacheFile, retry, loadResult)
            return
        }

        Glide.with(context)
                .asFile()
                .load(url)
                .skipMemoryCache(true)
                .addListener(object : GlideLoadedListener<File>() {
                    override fun onPrepared(resource: File) {
                        loadBubble(url, context, resource, retry, loadResult)
                    }

                    override fun onFailed() {
                        considerRetry(url, context, retry, loadResult)
                    }
                })
                .submit()
    }

    private fun loadBubble(url: String, context: Context, resource: File, retry: Boolean, loadResult: (Drawable?) -> Unit) {
        var drawable: Drawable? = null
        try {
            // This is the static Drawable.createFromStream reached through the subclass, so the
            // result is only a nine-patch when the image carries a nine-patch chunk; use closes
            // the stream even if decoding throws.
            drawable = FileInputStream(resource).use { NinePatchDrawable.createFromStream(it, null) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (drawable == null) {
            considerRetry(url, context, retry, loadResult)
        } else {
            dispatchResult(drawable, loadResult)
        }
    }

    /**
     * With retry true the whole load restarts with retry false, so a second failure ends in null
     * and a call never makes more than two attempts.
     */
    private fun considerRetry(url: String, context: Context, retry: Boolean, loadResult: (Drawable?) -> Unit) {
        if (retry) {
            loadBubble(url, context, false, loadResult)
        } else {
            dispatchResult(null, loadResult)
        }
    }

    private fun dispatchResult(drawable: Drawable?, loadResult: (Drawable?) -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadResult.invoke(drawable)
        } else {
            TaskUtils.post { loadResult.invoke(drawable) }
        }
    }


}
