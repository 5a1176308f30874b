/*
 * Loads emoticon definitions from an XML asset into a map from file name to tag, and offers a
 * reverse lookup from tag to file name. parse must run before getFileNameByTag is useful. INSTANCE
 * is the single shared loader that EmojiHelper reads from.
 */
package com.game.sdk.im.utils

import android.content.Context
import android.util.Xml
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

class EmojiXmlLoader {
    private val emojiTag: HashMap<String, String> by lazy {
        HashMap()
    }

    /**
     * Exposes null instead of an empty map when nothing has been parsed.
     */
    val tagArray: HashMap<String, String>?
        get() = if (emojiTag.size > 0) emojiTag else null

    /**
     * Repeated calls add to the same map, and a repeated File value overwrites its earlier tag.
     */
    fun parse(context: Context, assetPath: String) {
        val mAssets = context.assets
        mAssets.open(assetPath).use { mInputStream ->
            //SAX解析xml
            Xml.parse(mInputStream, Xml.Encoding.UTF_8, XmlLoader())
        }
    }

    private inner class XmlLoader : DefaultHandler() {
        override fun startElement(
            uri: String?,
            localName: String,
            qName: String?,
            attributes: Attributes
        ) {
            if ("Emoticon" == localName) {
                emojiTag[attributes.getValue(uri, "File")] = attributes.getValue(uri, "Tag")
            }
        }
    }

    /**
     * Scans every entry, so the cost grows with the number of emoticons. If two files share a tag,
     * HashMap iteration order picks one. Not found returns an empty string, never null.
     */
    fun getFileNameByTag(tag: String): String? {
        for ((key, value) in emojiTag) {
            if (value == tag) {
                return key
            }
        }
        return ""
    }

    companion object {
        val INSTANCE: EmojiXmlLoader by lazy { EmojiXmlLoader() }
    }
}
