package com.dalsalor.repository.bridge.initializer

import com.dalsalor.repository.bridge.SdkBridge
import com.dalsalor.repository.bridge.SdkBridge.SdkVersion
import com.dalsalor.toolkit.channel_tools.ChannelToolsObserver
import com.dalsalor.toolkit.gmt_box.GmtBoxObserver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The provider declared in the manifest registers every toolkit its meta-data names, once, when the process starts.
 * (Robolectric creates no manifest provider by itself: the test creates it, as Android does at process start.)
 */
@RunWith(RobolectricTestRunner::class)
class SdkInitializationProviderTest {

    @Test
    fun registersTheToolkitsNamedInTheManifestAtProcessStart() {
        Robolectric.setupContentProvider(SdkInitializationProvider::class.java)
        Robolectric.setupContentProvider(SdkInitializationProvider::class.java)
        val bridge = SdkBridge.getInstance()
        assertEquals(
            setOf(
                SdkVersion("com.dalsalor.toolkit.channel_tools", "1.0.0"),
                SdkVersion("com.dalsalor.toolkit.gmt_box", "1.0.0"),
                SdkVersion("com.dalsalor.toolkit.accelerator", "1.0.0"),
            ),
            bridge.sdkVersions
        )
        assertEquals(1, bridge.observers.count { it is ChannelToolsObserver })
        assertEquals(1, bridge.observers.count { it is GmtBoxObserver })
    }
}
