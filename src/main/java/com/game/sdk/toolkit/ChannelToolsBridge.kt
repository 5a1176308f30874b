/*
 * Wraps channel queries, debug switching and launch or download reports in SdkBridge events for
 * static callers. The getters take the channel name from the value that emitEvent returns.
 * exchangeChannel instead passes a callback and hands its String reply to the caller's lambda.
 * setDebug and both reports ignore any returned value.
 */
package com.game.sdk.toolkit

import com.dalsalor.repository.bridge.SdkBridge
import kotlin.jvm.JvmStatic

object ChannelToolsBridge {
    private object ChannelToolsEvent : SdkBridge.EventKey {
        const val SET_DEBUG = "com.dalsalor.toolkit.channel_tools.set_debug"
        const val GET_SPREAD_CHANNEL = "com.dalsalor.toolkit.channel_tools.get_spread_channel"
        const val GET_DEFAULT_SPREAD_CHANNEL =
            "com.dalsalor.toolkit.channel_tools.get_default_channel"
        const val EXCHANGE_CHANNEL = "com.dalsalor.toolkit.channel_tools.exchange_channel"
        const val REPORT_LAUNCH_APP = "com.dalsalor.toolkit.channel_tools.report_launch_app"
        const val REPORT_DOWNLOADED_APP = "com.dalsalor.toolkit.channel_tools.report_downloaded_app"
    }

    private const val LIBRARY_ID = "com.dalsalor.toolkit.channel_tools"

    /**
     * Created lazily on the first bridge call and shared by every method here.
     */
    private val sdkBridge: SdkBridge by lazy {
        SdkBridge.getInstance()
    }

    @JvmStatic
    fun setDebug(debug: Boolean) {
        sdkBridge.emitEvent(
            SdkBridge.Event(
                eventKey = ChannelToolsEvent.SET_DEBUG,
                data = debug
            ),
        )
    }

    /**
     * As an expression body, the function also returns whatever emitEvent returns for this call,
     * apart from delivering the reply through the callback.
     */
    @JvmStatic
    fun exchangeChannel(useDefaultChannel: Boolean, result: (String?) -> Unit) =
        sdkBridge.emitEvent(
            SdkBridge.Event(
                eventKey = ChannelToolsEvent.EXCHANGE_CHANNEL,
                data = useDefaultChannel
            ),
            object : SdkBridge.Callback {
                override fun onResult(value: Any?) {
                    // The safe cast sends a null or non-String reply to the lambda as null.
                    result(value as? String)
                }
            },
        )

    /**
     * Unlike the safe cast in exchangeChannel, this cast passes null through but throws
     * ClassCastException for a non-null reply that is not a String. getDefaultSpreadChannel
     * behaves the same way.
     */
    @JvmStatic
    fun getSpreadChannel(): String? = sdkBridge.emitEvent(
        SdkBridge.Event(
            eventKey = ChannelToolsEvent.GET_SPREAD_CHANNEL
        ),
    ) as String?

    @JvmStatic
    fun getDefaultSpreadChannel(): String? = sdkBridge.emitEvent(
        SdkBridge.Event(
            eventKey = ChannelToolsEvent.GET_DEFAULT_SPREAD_CHANNEL
        ),
    ) as String?

    @JvmStatic
    fun reportLaunchApp() {
        // No payload is sent; the event key alone identifies the report.
        sdkBridge.emitEvent(
            SdkBridge.Event(
                eventKey = ChannelToolsEvent.REPORT_LAUNCH_APP
            ),
        )
    }

    @JvmStatic
    fun reportDownloadedApp() {
        sdkBridge.emitEvent(
            SdkBridge.Event(
                eventKey = ChannelToolsEvent.REPORT_DOWNLOADED_APP
            ),
        )
    }
}
