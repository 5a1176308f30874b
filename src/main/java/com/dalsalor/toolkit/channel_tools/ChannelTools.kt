/*
 * Provides the static entry points that the observer and Java callers use to set up channel
 * tracking and send channel reports. Setup runs in two stages: initInApplication prepares
 * MetaConfig, and initSDK later stores the domain URL and starts RangersInitializer. Each report
 * method gathers user, game or guest ids from Toolkits, plus the spread channel from the current
 * activity where needed, and hands them to a reporter. Most report methods return early when no
 * activity is available, but reportWhenPaySuccess does not need one.
 */
package com.dalsalor.toolkit.channel_tools

import android.content.Context

import com.dalsalor.repository.Toolkits
import com.dalsalor.repository.bridge.SdkBridge
import com.dalsalor.toolkit.channel_tools.rangers.RangersInitializer
import com.dalsalor.toolkit.channel_tools.report.GameEventReporter
import com.dalsalor.toolkit.channel_tools.report.LoginReporter
import com.dalsalor.toolkit.channel_tools.report.PaymentReporter
import com.dalsalor.toolkit.channel_tools.report.RegisterReporter
import com.dalsalor.toolkit.channel_tools.utils.SpreadChannel
import com.dalsalor.toolkit.channel_tools.utils.meta.MetaConfig
import com.dalsalor.toolkit.channel_tools.utils.network.NetworkRepository

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object ChannelTools {
    /**
     * Set by initSDK, which stores an empty string rather than null when the bridge returns no
     * URL.
     */
    var domainUrl: String? = null

    @JvmField
    var debug = false

    @JvmStatic
    fun initInApplication(context: Context) {
        MetaConfig.instance.init(context)
    }

    @JvmStatic
    fun checkSDK(): Boolean {
        // Ready only when a network delegate exists and the bridge yields a non-empty URL; a null
        // URL gives null == true, which is false.
        return SdkBridge.getInstance().networkDelegate != null && ChannelEmitter.getDomainUrl()?.isNotEmpty() == true
    }

    @JvmStatic
    fun initSDK(context: Context) {
        domainUrl = ChannelEmitter.getDomainUrl() ?: ""
        RangersInitializer.init(context)
    }

    @JvmStatic
    fun setDebug(debug: Boolean) {
        ChannelTools.debug = debug
    }

    @JvmStatic
    fun dispatchLog(message: String) {
        Toolkits.logD("[ChannelTools] $message")
    }

    @JvmStatic
    fun getSpreadChannel(context: Context): String {
        return SpreadChannel.get(context)
    }

    @JvmStatic
    fun getDefaultSpreadChannel(): String {
        return SpreadChannel.getDefault()
    }

    @JvmStatic
    fun exchangeChannel(useDefaultChannel: Boolean?, callback: SdkBridge.Callback?): Boolean {
        // Without an activity, the callback is never invoked and false is returned.
        val context = Toolkits.getActivity() ?: return false

        val spreadChannel = getSpreadChannel(context)
        if (spreadChannel.isEmpty()) {
            callback?.also { it.onResult(null) }
            return false
        }

        // A null flag counts as allowed, so only an explicit false rejects the default channel and
        // answers the callback with null.
        if (spreadChannel == getDefaultSpreadChannel() && useDefaultChannel == false) {
            callback?.also { it.onResult(null) }
            return false
        }

        // True means the request was started; the callback later gets the response's data field,
        // or null when the response is null.
        NetworkRepository.exchangeChannel(spreadChannel) {
            callback?.also { callback -> callback.onResult(it?.optString("data")) }
        }
        return true
    }

    @JvmStatic
    fun reportWhenLoginSuccess() {
        val context = Toolkits.getActivity() ?: return

        val userId = Toolkits.getUserId()
        val gameId = Toolkits.getGameId()
        val spreadChannel = getSpreadChannel(context)
        LoginReporter.report(userId, gameId, spreadChannel)
        // A login also sends a payment report tagged with the LOGIN trigger.
        PaymentReporter.report(PaymentReporter.Trigger.LOGIN, userId, gameId)
    }

    @JvmStatic
    fun reportWhenRegisterSuccess(userId: String?) {
        val context = Toolkits.getActivity() ?: return

        val gameId = Toolkits.getGameId()
        val spreadChannel = getSpreadChannel(context)
        RegisterReporter.report(userId, gameId, spreadChannel)
    }

    @JvmStatic
    fun reportWhenPaySuccess() {
        val userId = Toolkits.getUserId()
        val gameId = Toolkits.getGameId()
        PaymentReporter.report(PaymentReporter.Trigger.PAYMENT, userId, gameId)
    }

    @JvmStatic
    fun reportWhenLaunchApp() {
        val context = Toolkits.getActivity() ?: return

        val guestId = Toolkits.getGuestId()
        val spreadChannel = getSpreadChannel(context)
        GameEventReporter.report(GameEventReporter.Trigger.LAUNCH_APP, guestId, spreadChannel)
    }

    @JvmStatic
    fun reportWhenDownloadedApp() {
        val context = Toolkits.getActivity() ?: return

        val guestId = Toolkits.getGuestId()
        val spreadChannel = getSpreadChannel(context)
        GameEventReporter.report(GameEventReporter.Trigger.DOWNLOADED_APP, guestId, spreadChannel)
    }
}
