// Stand-in for the accelerator toolkit that the host app registers (no registry serves it): an
// Initializer named in the manifest beside the channel-tools and GMT-box ones.
package com.dalsalor.toolkit.accelerator.initializer

import android.content.Context
import com.dalsalor.repository.bridge.SdkBridge
import com.dalsalor.repository.bridge.initializer.Initializer
import com.dalsalor.toolkit.accelerator.AcceleratorObserver

class AcceleratorInitializer : Initializer {
    override fun create(context: Context): SdkBridge.SdkVersion {
        SdkBridge.getInstance().registerObserver(AcceleratorObserver())
        // SDKAppServiceExt looks the accelerator up by this name.
        return SdkBridge.SdkVersion("com.dalsalor.toolkit.accelerator", "1.0.0")
    }
}
