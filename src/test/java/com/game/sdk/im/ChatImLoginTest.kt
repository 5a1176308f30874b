package com.game.sdk.im

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.valroto.GameHost
import com.game.sdk.bean.im.BaseDataModel
import com.game.sdk.im.utils.ChatTeamHelper
import com.game.sdk.im.utils.IMLoginHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.team.model.Team
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The IM account that the backend hands out (member info) logs in to the IM service, and entering the game's room
 * makes the user a member of the room's team.
 */
@RunWith(RobolectricTestRunner::class)
class ChatImLoginTest {

    private val backend = GameHost.backend()

    @Before
    fun start() {
        // a new process: nothing of an earlier test's game or IM session
        GameHost.endGame()
        GameHost.resetSdk()
        // What IMManager.initConfig and initSDK do at start-up
        NIMClient.config(RuntimeEnvironment.getApplication(), null, SDKOptions().apply { asyncInitSDK = true })
        NIMClient.initSDK()
        NIMClient.getService(AuthService::class.java).logout()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stop() {
        NIMClient.getService(AuthService::class.java).logout()
    }

    @Test
    fun memberInfoCredentialsLogInAndTheRoomsTeamHasTheUser() {
        assertEquals(0, GameHost.post("/sdkapi/user/register", """{"username":"chat01","password":"secret01"}""", null).get("code").asInt)
        val token = GameHost.post("/sdkapi/login/username", """{"username":"chat01","password":"secret01"}""", null)
            .getAsJsonObject("data").get("token").asString
        val account = backend.account("chat01")

        // Not handed out yet: the IM service does not know the account
        assertFalse(imLogin(account.accid, account.imToken))

        val info = GameHost.post("/sdkapi/member/info", "{}", token)
        assertEquals(account.accid, info.get("accid").asString)
        assertFalse(imLogin(info.get("accid").asString, "not-the-token"))
        assertTrue(imLogin(info.get("accid").asString, info.get("imToken").asString))

        val room = GameHost.post("/sdkapi/chat/room/enter", """{"gameId":"1001"}""", token).getAsJsonArray("dataList")[0].asJsonObject
        assertEquals(account.accid, room.get("accid").asString)
        val tid = room.get("tid").asString
        val team = await<BaseDataModel<Team>> { done -> ChatTeamHelper.queryTeam(tid) { done(it) } }
        assertTrue(team.isSuccess)
        assertEquals(tid, team.data!!.id)
        assertTrue(team.data!!.isMyTeam)
    }

    private fun imLogin(accid: String, imToken: String): Boolean {
        NIMClient.getService(AuthService::class.java).logout()
        return await { done -> IMLoginHelper.login(LoginInfo(accid, imToken), true) { done(it) } }
    }

    /** Runs the main looper until the callback has answered. */
    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        val answers = ArrayList<T>()
        call { answers.add(it) }
        val deadline = System.currentTimeMillis() + 30_000
        while (answers.isEmpty()) {
            check(System.currentTimeMillis() < deadline) { "no answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return answers[0]
    }
}
