/*
 * Builds the emoji picker pages from image files under the a_sdk_emoji/default assets folder, and
 * turns bracketed tags in text into inline emoji images. Tags are resolved to file names through
 * the shared EmojiXmlLoader.INSTANCE, so that map must be parsed before either replaceEmoticons
 * call can find anything. Both replaceEmoticons overloads find tags with the same pattern, load
 * bitmaps through getDrawable (which reads from drawableCache first and decodes from assets on a
 * miss), scale them by SMALL_SCALE and attach ImageSpans. getEmojiList works only from asset file
 * names.
 */
package com.game.sdk.im.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.Log
import androidx.collection.LruCache
import com.game.sdk.bean.im.EmojiBean
import java.io.InputStream
import java.util.regex.Matcher
import java.util.regex.Pattern
import com.game.sdk.util.StringUtil

object EmojiHelper {
    /**
     * Every emoji is drawn at 45% of its decoded size, e.g. a 100x100 bitmap gets bounds of 45x45.
     */
    private const val SMALL_SCALE = 0.45f
    /**
     * With androidx LruCache's default sizeOf of 1 per entry, 1024 counts bitmaps, not bytes; keys
     * are full asset paths.
     */
    private val drawableCache = object : LruCache<String, Bitmap>(1024) {
        override fun entryRemoved(
            evicted: Boolean,
            key: String,
            oldValue: Bitmap,
            newValue: Bitmap?
        ) {
            // A bitmap is recycled only when it is evicted or replaced by a different bitmap, not
            // when the same bitmap is put again under its key.
            if (oldValue != newValue) {
                oldValue.recycle()
            }
        }
    }

    fun getEmojiList(context: Context): List<List<EmojiBean>> {
        val list = ArrayList<List<EmojiBean>>()
        // A null or empty listing yields an empty result.
        val ss = context.assets.list("a_sdk_emoji/default")
        ss?.let { it ->

            val filter = it.filter {
                return@filter !it.contains("delete")
            }
            // Each name must have digits between its first "_" and its first "." or toInt throws,
            // e.g. "emoji_12.png" gets index 12.
            val mapTo = filter.mapTo(ArrayList(filter.size)) {
                val index =
                    it.subSequence(it.indexOf("_", startIndex = 0) + 1, it.indexOf(".", 0))
                        .toString()
                        .toInt()
                EmojiBean(
                    it,
                    index
                )
            }
            val sortedBy = mapTo.sortedBy {
                return@sortedBy it.index
            }
            var emojiList: ArrayList<EmojiBean> = ArrayList<EmojiBean>()
            // Emojis are cut into pages of 27 plus a trailing delete entry, 28 per page. With 30
            // emojis, page one holds 27 and the delete entry; page two holds 3, then 24
            // placeholders with index -2, then the delete entry.
            for (i in sortedBy.indices) {
                emojiList.add(sortedBy[i])
                Log.e("EmojiHelper", "EmojiHelper")
                // Only the final page is padded, so that every page has the same size.
                if (i == sortedBy.size - 1) {
                    while (emojiList.size < 27) {
                        emojiList.add(EmojiBean("", -2))
                    }
                }
                if (emojiList.size >= 27) {
                    emojiList.add(EmojiBean("emoji_delete.png", -1))
                    list.add(emojiList)
                    emojiList = ArrayList<EmojiBean>()
                }
            }
        }

        return list
    }

    fun replaceEmoticons(
        context: Context, editable: Editable, start: Int, count: Int
    ) {
        // Only the range inserted by the edit is scanned, and it is skipped if it runs past the
        // end of the editable.
        if (count > 0 && editable.length >= start + count) {
            val sequence = editable.subSequence(start, start + count)
            //匹配表情式样
            val pattern: Pattern = Pattern.compile(patternOfDefault())
            val m: Matcher = pattern.matcher(sequence)
            while (m.find()) {
                //匹配起始位置
                val k: Int = start + m.start()
                //匹配结束位置(不含)
                val j: Int = start + m.end()
                val text = editable.subSequence(k, j).toString()

                val fileNameByTag = EmojiXmlLoader.INSTANCE.getFileNameByTag(text)
                // An unknown tag maps to an empty name and is left as plain text.
                if (StringUtil.isNotEmpty(fileNameByTag)) {
                    //匹配表情
                    val drawable: Drawable = getDrawable(
                        context,
                        "a_sdk_emoji/default/$fileNameByTag"
                    )
                    drawable.setBounds(
                        0, 0, (drawable.intrinsicWidth * SMALL_SCALE).toInt(),
                        (drawable.intrinsicHeight * SMALL_SCALE).toInt()
                    )
                    editable.setSpan(
                        ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                        k, j,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

    /**
     * 获取drawable
     */
    private fun getDrawable(context: Context, path: String): Drawable {
        // On a cache hit a new drawable wraps the cached bitmap, so each span gets its own bounds
        // while the pixels are shared.
        val bitmap: Bitmap? = drawableCache.get(path)
        if (bitmap != null) {
            return BitmapDrawable(context.resources, bitmap)
        }
        return BitmapDrawable(context.resources, loadAssetBitmap(context, path))
    }

    /**
     * Assets加载图片
     */
    private fun loadAssetBitmap(context: Context, assetPath: String): Bitmap? {
        var inputStream: InputStream? = null
        var bitmap: Bitmap? = null
        try {
            val res: Resources = context.resources
            val opts: BitmapFactory.Options = BitmapFactory.Options()
            // Assets are treated as 240 dpi and scaled to the device density, e.g. a 60px image on
            // a 480 dpi screen decodes at 120px.
            opts.inDensity = 240
            opts.inScreenDensity = res.displayMetrics.densityDpi
            opts.inTargetDensity = res.displayMetrics.densityDpi
            inputStream = context.assets.open(assetPath)
            bitmap = BitmapFactory.decodeStream(inputStream, Rect(), opts)
            if (bitmap != null) {
                // Only a successful decode is cached, so a failed path is retried on every call.
                drawableCache.put(assetPath, bitmap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The stream is still closed by finally before the null is returned.
            return null
        } finally {
            inputStream?.close()
        }
        return bitmap
    }

    /**
     * 匹配表情
     */
    fun replaceEmoticons(
        context: Context, targetValue: SpannableString
    ): SpannableString? {
        // Empty input is replaced by a fresh empty string.
        val targetValue = if (TextUtils.isEmpty(targetValue)) SpannableString("") else targetValue
        // Spans go on this copy, so the caller's string is not changed; offsets found in
        // targetValue apply to it unchanged.
        val sp = SpannableString(targetValue)
        //匹配表情式样
        val pattern: Pattern = Pattern.compile(patternOfDefault())
        val m: Matcher = pattern.matcher(targetValue)
        while (m.find()) {
            //匹配起始位置
            val k: Int = m.start()
            //匹配结束位置(不含)
            val j: Int = m.end()
            val text = targetValue.subSequence(k, j).toString()
            val fileNameByTag = EmojiXmlLoader.INSTANCE.getFileNameByTag(text)
            if (StringUtil.isNotEmpty(fileNameByTag)) {
                //匹配表情
                val drawable: Drawable = getDrawable(
                    context,
                    "a_sdk_emoji/default/$fileNameByTag"
                )
                drawable.setBounds(
                    0, 0, (drawable.intrinsicWidth * SMALL_SCALE).toInt(),
                    (drawable.intrinsicHeight * SMALL_SCALE).toInt()
                )
                sp.setSpan(
                    ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    k, j,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return sp
    }

    private fun patternOfDefault(): String {
        // Matches "[", then 1 to 10 characters that are not "[", then "]", e.g. "[smile]"; the
        // innermost bracket pair wins in text like "[[smile]".
        return "\\[[^\\[]{1,10}\\]"
    }
}
