package com.game.sdk

import com.game.sdk.manager.GameToolsConfigManager
import com.valroto.GameHost
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The SDK's requests tell the server which tools this build supports (supportGameTool: the tools of the registered
 * toolkits and the built-in clicker); the tool list the server sends after login holds only those.
 */
@RunWith(RobolectricTestRunner::class)
class SupportGameToolTest {

    private val backend = GameHost.backend()

    @After
    fun logOut() {
        GameHost.endGame()
    }

    @Test
    fun theServerOpensOnlyTheToolsTheSdkSupports() {
        // clicker 2, accelerator toolkit 3, GMT box 4 to 8; 9 is no tool of this build
        (2..9).forEach { backend.gameTools[it] = "tool $it" }
        val game = GameHost.registerAndLogIn()
        GameHost.waitUntil("the tools 2 to 8") {
            GameToolsConfigManager.gameTools.map { it.toolType }.toSet() == (2..8).toSet()
        }
        // the player turns the phone: the game's screen is made anew with the tools' lifecycle fragment
        game.recreate()
    }
}
