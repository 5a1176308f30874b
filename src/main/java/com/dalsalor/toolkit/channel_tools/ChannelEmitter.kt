/*
 * Fetches the domain URL by emitting a named bridge event and casting the reply to a nullable
 * String.
 */
package com.dalsalor.toolkit.channel_tools

import com.dalsalor.repository.bridge.SdkBridge

object ChannelEmitter {
    private const val LIBRARY_ID = "com.dalsalor.toolkit.channel_tools"
    private const val GET_DOMAIN_URL = LIBRARY_ID + ".get_domain_url"
    fun getDomainUrl(): String? {
        return SdkBridge.getInstance().emitEvent(GET_DOMAIN_URL) as String?
    }
}
