/*
 * Routes bridge events to ChannelTools by event key. Each event's data is cast to the type the
 * target method expects, and the call is skipped when that cast fails. Only the implementation
 * check and the channel exchange produce a return value; every other key, including unknown ones,
 * yields null.
 */
package com.dalsalor.toolkit.channel_tools

import android.content.Context

import com.dalsalor.repository.bridge.SdkBridge.Callback
import com.dalsalor.repository.bridge.SdkBridge.Event
import com.dalsalor.repository.bridge.SdkBridge.Observer

class ChannelToolsObserver : Observer {

    private companion object {
        @Deprecated("")
        const val LIBRARY_ID = "com.dalsalor.toolkit.channel_tools"

        @Deprecated("")
        const val SET_DEBUG = LIBRARY_ID + ".set_debug"
        @Deprecated("")
        const val EXCHANGE_CHANNEL = LIBRARY_ID + ".exchange_channel"

        @Deprecated("")
        const val REPORT_LAUNCH_APP = LIBRARY_ID + ".report_launch_app"
        @Deprecated("")
        const val REPORT_DOWNLOADED_APP = LIBRARY_ID + ".report_downloaded_app"
    }

    override fun onEvent(event: Event, callback: Callback?): Any? {
        when (event.eventKey) {
            "com.dalsalor.repository.bridge.sdk_initialized" -> (event.data as? Context)?.also { context ->
                ChannelTools.initSDK(context)
            }

            "com.dalsalor.repository.bridge.login_success" -> ChannelTools.reportWhenLoginSuccess()

            "com.dalsalor.repository.bridge.register_success" -> ChannelTools.reportWhenRegisterSuccess(event.data as? String)

            "com.dalsalor.repository.bridge.pay_status_change" -> if (event.data == 1) {
                // Only a pay status of exactly 1 counts as success; other statuses are ignored.
                ChannelTools.reportWhenPaySuccess()
            }

            REPORT_LAUNCH_APP -> ChannelTools.reportWhenLaunchApp()
            REPORT_DOWNLOADED_APP -> ChannelTools.reportWhenDownloadedApp()

            "com.dalsalor.repository.bridge.application_init" -> (event.data as? Context)?.also { context ->
                ChannelTools.initInApplication(context)
            }

            "com.dalsalor.repository.bridge.implement_check" -> return ChannelTools.checkSDK()

            // Data that is not a Boolean leaves the debug flag unchanged.
            SET_DEBUG -> (event.data as? Boolean)?.also { debug ->
                ChannelTools.setDebug(debug)
            }
            // Non-Boolean data becomes null, which exchangeChannel treats as permitting the
            // default channel.
            EXCHANGE_CHANNEL -> return ChannelTools.exchangeChannel(event.data as? Boolean, callback)
        }
        return null
    }
}
