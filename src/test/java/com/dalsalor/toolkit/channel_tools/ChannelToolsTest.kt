/*
 * Robolectric tests that run the example game through GameHost and check channel tools at each
 * stage. With no server address, login stops with a toast. At login, the manifest's spread channel
 * is exchanged for a business channel, which is saved and adopted. Registration, login and payment
 * are each reported both to the "AppLog" log tag and to the backend. Opening the companion app and
 * finishing its download each send a spread event. Each test's game is ended in logOut().
 */
package com.dalsalor.toolkit.channel_tools

import android.os.Looper
import com.game.sdk.SDKAppService
import com.game.sdk.toolkit.ChannelToolsBridge
import com.game.sdk.util.BffKit
import com.game.sdk.util.Constants
import com.game.sdk.ui.mainUI.LoginActivity
import com.game.sdk.util.JumpKit
import com.valroto.GameActivity
import com.valroto.GameHost
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * Channel tools (registered by the manifest's provider) at work in the example game, through the SDK's side of
 * the bridge: the check before login, the channel exchange at login, and the reports to the ad platform (the
 * AppLog stand-in's log) and to the server's /sdkapi/spread endpoints (the backend stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class ChannelToolsTest {

    private val backend = GameHost.backend()
    private var game: GameActivity? = null

    @After
    fun logOut() {
        // Runs after every test, whether it passed or failed.
        GameHost.endGame()
    }

    @Test
    fun loginStopsWhenTheChannelToolsLackTheServerAddress() {
        GameHost.startProcess()
        // An empty server address makes the tool check fail. The finally block restores the
        // backend's address even if building the activity throws, so later tests still reach the
        // server.
        Constants.setServer("")
        try {
            game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        } finally {
            Constants.setServer(backend.url())
        }
        assertEquals("-[  工具检查失败，请联系客服或技术人员  ]-", GameHost.lastToast())
        // No activity was started, so the login screen never opened.
        assertNull(shadowOf(game).nextStartedActivity)
    }

    @Test
    fun exchangesThePackagesSpreadChannelAtLogin() {
        val business = """{"channel":"biz-7","spreadChannel":"official"}"""
        // The backend answers the spread channel "official" with this whole JSON.
        backend.spreadChannels["official"] = business // the manifest's channel
        try {
            game = GameHost.startGame().get()
            GameHost.next<LoginActivity>(game)
        } finally {
            // The entry is removed even if login fails, so other tests get the default answer.
            backend.spreadChannels.remove("official")
        }
        // The raw reply is kept under "channel" in the "zero_config" preferences, and its channel
        // field becomes the SDK's channel.
        assertEquals(business, game!!.getSharedPreferences("zero_config", 0).getString("channel", null))
        assertEquals("biz-7", SDKAppService.yiYuanInfo.channel)
    }

    @Test
    fun reportsARegistrationOnce() {
        game = GameHost.registerAndLogIn()
        // The backend lists reported users as the user id followed by "@1001".
        val user = SDKAppService.yxfUserInfo.userid + "@1001"
        GameHost.waitUntil("the registration report") { user in backend.reportedUsers() }
        assertTrue(appLog().contains("register method=registerAccount success=true"))

        // the login report, 20 s later, finds the user reported already
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        // Lets the work started by the 20 s login timer finish before the log is read.
        GameHost.idleFor(500)
        // The user was already reported at registration, so no login-report line appears.
        assertFalse(appLog().contains("register method=loginReport success=true"))
    }

    @Test
    fun reportsTheLoginAndThePayment() {
        val account = backend.addAccount(GameHost.uniqueName(), GameHost.PASSWORD, "")
        game = GameHost.logIn(account.username, GameHost.PASSWORD)
        // Moves the main looper past the 20 s delay of the login report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        GameHost.waitUntil("the login report") { account.userid + "@1001" in backend.reportedUsers() }
        assertTrue(appLog().contains("register method=loginReport success=true"))

        // the player pays 6 on the pay page
        val page = GameHost.openPayPage(game)
        // The pay page's parameters, fetched as the page itself would fetch them, are used to
        // place an order on the backend, which then marks it paid with "wx".
        val params = GameHost.callPage(page, "App.getRechargeParams", "{}").getJSONObject("data").getString("data")
        val orderId = backend.placeOrder(SDKAppService.yxfUserInfo.token, params)
        backend.setPaid(orderId, "wx")
        // The page's status callback for this order, with status "0", leads to the payment report
        // checked below.
        GameHost.callPage(page, "App.onPayStatusChange", JSONObject().put("orderId", orderId).put("status", "0").toString())
        GameHost.waitUntil("the payment report") { backend.isReported(orderId) }
        // The amount 6 and the 60钻石 name match what GameActivity.pay() sends.
        assertTrue(appLog(), appLog().contains("purchase type=充值 name=60钻石 id=60钻石 num=1 channel=wx currency=CNY success=true amount=6"))
    }

    @Test
    fun reportsAppLaunchAndDownload() {
        game = GameHost.startGame().get()
        GameHost.next<LoginActivity>(game)
        // Only events after this count, since earlier steps may have sent some already.
        val before = backend.spreadEvents().size
        JumpKit.jumpAppWithScheme(game, "yiyuan://open") // the companion app is opened
        ChannelToolsBridge.reportDownloadedApp() // as DownloadManager does when the companion app's download is done
        GameHost.waitUntil("two events") { backend.spreadEvents().size == before + 2 }
        val events = backend.spreadEvents().drop(before).map {
            listOf(it["eventType"].asString, it["guestid"].asString, it["spreadChannel"].asString)
        }
        val guestId = BffKit.getGuestId()
        assertTrue(guestId.isNotEmpty())
        // The events arrive in the order they were sent: type 2 for the app opening, then type 1
        // for the download. Both carry the guest id and the "official" channel.
        assertEquals(listOf(listOf("2", guestId, "official"), listOf("1", guestId, "official")), events)
    }

    /**
     * Every message logged under "AppLog", one per line, so contains() can match a whole report
     * line.
     */
    private fun appLog() = ShadowLog.getLogsForTag("AppLog").joinToString("\n") { it.msg }
}
