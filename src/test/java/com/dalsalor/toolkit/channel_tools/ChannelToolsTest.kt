package com.dalsalor.toolkit.channel_tools

import android.app.Activity
import android.os.Looper
import com.dalsalor.repository.bridge.SdkBridge
import com.dalsalor.repository.bridge.delegate.NetworkDelegate
import com.dalsalor.repository.bridge.initializer.SdkInitializationProvider
import com.game.sdk.toolkit.ChannelToolsBridge
import com.game.sdk.toolkit.observer.ChannelToolsEventObserver
import com.game.sdk.util.Constants
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.Duration

/**
 * Channel tools, registered by the manifest's provider, answering the SDK's bridge events and reporting to the
 * server's /sdkapi/spread endpoints (a local server here). The SDK's side of the bridge that doesn't compile yet
 * (SdkActionBridge, ToolkitEventObserver, ToolkitNetworkDelegateImpl) is played by the test: it sends the same
 * events, answers the current activity and ids, and sends the requests as plain HTTP.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelToolsTest {

    private data class Request(val method: String, val path: String, val params: Map<String, String>)

    private val requests = mutableListOf<Request>()
    private lateinit var server: HttpServer
    private lateinit var activity: Activity
    private val bridge = SdkBridge.getInstance()

    private val sdkSide = object : SdkBridge.Observer {
        override fun onEvent(event: SdkBridge.Event, callback: SdkBridge.Callback?): Any? = when (event.eventKey) {
            "com.dalsalor.repository.bridge.getActivity" -> activity
            "com.dalsalor.repository.bridge.get_user_id" -> "u1"
            "com.dalsalor.repository.bridge.get_game_id" -> "1001"
            "com.dalsalor.repository.bridge.get_guest_id" -> "guest-1"
            else -> null
        }
    }
    private val domainObserver = ChannelToolsEventObserver()

    private val http = object : NetworkDelegate {
        override fun doGet(url: String, params: Map<String, String>, callback: NetworkDelegate.Callback,
                           commonParams: Boolean, userParams: Boolean) {
            val query = params.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
            callback.onResult(send(URL("$url?$query"), null))
        }

        override fun doPost(url: String, params: Map<String, String>, callback: NetworkDelegate.Callback,
                            commonParams: Boolean, userParams: Boolean) {
            callback.onResult(send(URL(url), JSONObject(params).toString()))
        }

        private fun send(url: URL, body: String?): JSONObject? {
            val connection = url.openConnection() as HttpURLConnection
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            return JSONObject(connection.inputStream.bufferedReader().readText())
        }
    }

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val params = if (exchange.requestMethod == "POST") {
                JSONObject(exchange.requestBody.bufferedReader().readText()).let { json ->
                    json.keys().asSequence().associateWith { json.getString(it) }
                }
            } else {
                exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
                    it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
                }
            }
            synchronized(requests) { requests.add(Request(exchange.requestMethod, path, params)) }
            val answer = when (path) {
                "/sdkapi/spread/getSpreadChannelInfo" -> """{"code":0,"data":"biz-${params["spreadChannel"]}"}"""
                "/sdkapi/spread/game/user/awaitupload" -> JSONObject().put("code", 0)
                    .put("data", org.json.JSONArray().put(JSONObject(params))).toString()
                "/sdkapi/spread/order/query" -> JSONObject().put("code", 0).put(
                    "data", JSONObject().put("list", org.json.JSONArray().put(
                        JSONObject().put("orderId", "order-${params["userId"]}").put("goodsType", "coin")
                            .put("goodsName", "60 coins").put("goodsId", "g60").put("goodsNums", "1")
                            .put("payChannel", "wx").put("currencyType", "CNY").put("currencyAmount", "6")
                    ))
                ).toString()
                else -> """{"code":0}"""
            }.toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        Constants.setServer("http://127.0.0.1:" + server.address.port)

        Robolectric.setupContentProvider(SdkInitializationProvider::class.java) // process start
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        bridge.registerObserver(domainObserver, sdkSide)
        bridge.registerNetworkDelegate(http)
        // what the SDK sends when the process starts and when the game creates the SDK
        bridge.emitEvent("com.dalsalor.repository.bridge.application_init", RuntimeEnvironment.getApplication())
        bridge.emitEvent("com.dalsalor.repository.bridge.sdk_initialized", activity)
    }

    @After
    fun tearDown() {
        bridge.unregisterObserver(domainObserver)
        bridge.unregisterObserver(sdkSide)
        server.stop(0)
    }

    private fun implementCheck() =
        bridge.emitEvent("com.dalsalor.repository.bridge.implement_check", filter = { it == false }) != false

    @Test
    fun implementationCheckNeedsTheNetworkAndTheServerAddress() {
        assertTrue(implementCheck())
        val server = Constants.requestNetPutMain
        Constants.setServer("")
        assertFalse(implementCheck())
        Constants.setServer(server)
    }

    @Test
    fun exchangesTheSpreadChannelOfThePackageAtLogin() {
        var channel: String? = "unset"
        ChannelToolsBridge.exchangeChannel(true) { channel = it }
        assertEquals("biz-official", channel)
        assertEquals(listOf(Request("GET", "/sdkapi/spread/getSpreadChannelInfo", mapOf("spreadChannel" to "official"))), requests)

        // the package's own channel is the default one: without the default, nothing is exchanged
        ChannelToolsBridge.exchangeChannel(false) { channel = it }
        assertEquals(null, channel)
        assertEquals(1, requests.size)
    }

    @Test
    fun reportsLoginThenTheUsersPendingPayments() {
        bridge.emitEvent("com.dalsalor.repository.bridge.login_success")
        assertEquals(
            listOf(
                Request("GET", "/sdkapi/spread/order/query", mapOf("userId" to "u1", "gameId" to "1001")),
                Request("GET", "/sdkapi/spread/order/delete", mapOf("orderId" to "order-u1")),
            ),
            requests
        )
        requests.clear()
        // the login report waits 20 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        val user = mapOf("userId" to "u1", "gameId" to "1001", "spreadChannel" to "official")
        assertEquals(
            listOf(
                Request("POST", "/sdkapi/spread/game/user/awaitupload", user),
                Request("POST", "/sdkapi/spread/game/user/upload", user),
            ),
            requests
        )
    }

    @Test
    fun reportsRegistrationAndPayment() {
        bridge.emitEvent("com.dalsalor.repository.bridge.register_success", "u2")
        bridge.emitEvent("com.dalsalor.repository.bridge.pay_status_change", 2) // cancelled: no report
        bridge.emitEvent("com.dalsalor.repository.bridge.pay_status_change", 1)
        assertEquals(
            listOf(
                Request("POST", "/sdkapi/spread/game/user/upload",
                    mapOf("userId" to "u2", "gameId" to "1001", "spreadChannel" to "official")),
                Request("GET", "/sdkapi/spread/order/query", mapOf("userId" to "u1", "gameId" to "1001")),
                Request("GET", "/sdkapi/spread/order/delete", mapOf("orderId" to "order-u1")),
            ),
            requests
        )
    }

    @Test
    fun reportsAppLaunchAndDownload() {
        ChannelToolsBridge.reportLaunchApp()
        ChannelToolsBridge.reportDownloadedApp()
        assertEquals(
            listOf(
                Request("POST", "/sdkapi/spread/game/event",
                    mapOf("eventType" to "2", "guestid" to "guest-1", "spreadChannel" to "official")),
                Request("POST", "/sdkapi/spread/game/event",
                    mapOf("eventType" to "1", "guestid" to "guest-1", "spreadChannel" to "official")),
            ),
            requests
        )
    }
}
