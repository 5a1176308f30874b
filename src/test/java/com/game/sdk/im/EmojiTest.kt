/*
 * Loads the SDK's emoji assets, then checks the single emoji panel page and the tag-to-image
 * replacement, both built from the same loaded tag table.
 */
package com.game.sdk.im

import android.content.Context
import android.text.SpannableString
import android.text.style.ImageSpan
import org.robolectric.RuntimeEnvironment
import com.game.sdk.im.utils.EmojiHelper
import com.game.sdk.im.utils.EmojiXmlLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The emoji panel's page and the tags typed for emoji, from the SDK's emoji assets. */
@RunWith(RobolectricTestRunner::class)
class EmojiTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun panelPageEndsWithDeleteAndTagsBecomeImages() {
        EmojiXmlLoader.INSTANCE.parse(context, "a_sdk_emoji/emoji.xml") // as IMManager does after the IM login

        // getEmojiList and the tagArray lookups below read the table that the parse just filled,
        // so the parse has to come first.
        val pages = EmojiHelper.getEmojiList(context)
        assertEquals(1, pages.size)
        val page = pages[0]
        assertEquals(28, page.size)
        assertEquals((1..8).map { "emoji_$it.png" }, page.take(8).map { it.title })
        // Indices 8 to 26 are nineteen keys with empty titles, so the page is 8 emoji, 19 blanks
        // and the delete key: 28 keys in all.
        assertTrue(page.subList(8, 27).all { it.title.isEmpty() })
        // The panel's last key deletes
        assertEquals("\\delete", EmojiXmlLoader.INSTANCE.tagArray!![page[27].title])

        val tag = EmojiXmlLoader.INSTANCE.tagArray!![page[0].title]!!
        val shown = EmojiHelper.replaceEmoticons(context, SpannableString("你好$tag[不是表情]"))!!
        val spans = shown.getSpans(0, shown.length, ImageSpan::class.java)
        assertEquals(1, spans.size)
        // The single span starts at index 2, right after the two-character greeting, and covers
        // exactly the tag; the bracketed text after it gets no image.
        assertEquals(2, shown.getSpanStart(spans[0]))
        assertEquals(2 + tag.length, shown.getSpanEnd(spans[0]))
    }
}
