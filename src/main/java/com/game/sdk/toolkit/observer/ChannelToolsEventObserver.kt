/*
 * Answers a single bridge query, the domain URL lookup, with a constant from Constants, and
 * returns null for every other event.
 */
package com.game.sdk.toolkit.observer

import com.dalsalor.repository.bridge.SdkBridge
import com.game.sdk.util.Constants

class ChannelToolsEventObserver : SdkBridge.Observer {

    companion object {

        private const val LIBRARY_ID = "com.dalsalor.toolkit.channel_tools"

        private const val GET_DOMAIN_URL = "$LIBRARY_ID.get_domain_url"
    }

    override fun onEvent(event: SdkBridge.Event, callback: SdkBridge.Callback?): Any? {
        return when (event.eventKey) {
            // The key matched here is "com.dalsalor.toolkit.channel_tools.get_domain_url", built
            // from LIBRARY_ID.
            GET_DOMAIN_URL -> Constants.requestNetPutMain
            else -> null
        }
    }
}
