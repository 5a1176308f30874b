package com.game.sdk

import com.dalsalor.repository.bridge.initializer.SdkInitializationProvider
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.URLDecoder

/** The supportGameTool request parameter lists the tools of the registered toolkits and the built-in clicker. */
@RunWith(RobolectricTestRunner::class)
class SupportGameToolTest {

    @Test
    fun listsTheToolsOfTheRegisteredToolkits() {
        Robolectric.setupContentProvider(SdkInitializationProvider::class.java) // process start
        val json = JSONArray(URLDecoder.decode(supportGameToolParams, "UTF-8"))
        val tools = (0 until json.length()).map { json.getJSONObject(it) }
            .associate { it.getInt("toolType") to it.getString("version") }
        // GMT box: stimulation 5, accelerator 4, pip 7, afk 6, screen record 8; accelerator toolkit: 3; clicker: 2
        assertEquals(
            mapOf(5 to "1.0.0", 4 to "1.0.0", 7 to "1.0.0", 6 to "1.0.0", 8 to "1.0.0", 3 to "1.0.0", 2 to "1.0.0"),
            tools
        )
        assertEquals("com.dalsalor.toolkit.accelerator", supportNormalSpeed?.name)
    }
}
