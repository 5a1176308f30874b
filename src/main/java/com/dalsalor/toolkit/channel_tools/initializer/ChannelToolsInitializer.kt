/*
 * Hooks the channel tools into the bridge at startup by registering a new observer and returning
 * the library id and version.
 */
package com.dalsalor.toolkit.channel_tools.initializer

import android.content.Context

import com.dalsalor.repository.bridge.SdkBridge
import com.dalsalor.repository.bridge.SdkBridge.SdkVersion
import com.dalsalor.repository.bridge.initializer.Initializer
import com.dalsalor.toolkit.channel_tools.ChannelToolsObserver

class ChannelToolsInitializer : Initializer {
    override fun create(context: Context): SdkVersion {
        SdkBridge.getInstance().registerObserver(ChannelToolsObserver())
        return SdkVersion("com.dalsalor.toolkit.channel_tools", "1.0.0")
    }
}
