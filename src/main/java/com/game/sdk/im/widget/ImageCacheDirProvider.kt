/*
 * Returns the absolute path of an image folder under the app cache directory, creating it first
 * when it is missing.
 */
package com.game.sdk.im.widget

import android.content.Context
import java.io.File

internal class ImageCacheDirProvider(private val context: Context) : Function0<String>{
    override fun invoke(): String {
        return File(context.cacheDir, "image").let { if (!it.exists()) it.mkdirs();it }.absolutePath
    }
}
