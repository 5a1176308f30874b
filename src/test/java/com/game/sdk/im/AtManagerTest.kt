package com.game.sdk.im

import com.game.sdk.bean.im.AtBean
import com.game.sdk.im.manager.AtManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** Mentions typed into the input go out as the AT message's JSON; "@所有人" (stored without user info) is account "all". */
class AtManagerTest {

    @After
    fun clear() {
        AtManager.aitMap.clear()
    }

    @Test
    fun everyoneMentionIsSentOnlyWhileItsChipIsInTheText() {
        AtManager.aitMap[AtBean(0, 5, 5, "@所有人 ")] = null

        assertEquals("""[{"account":"all","nickname":"所有人","fromName":"所有人"}]""", AtManager.createAtJson("@所有人 开黑了"))
        // The chip was deleted from the text
        assertEquals("[]", AtManager.createAtJson("开黑了"))
    }
}
