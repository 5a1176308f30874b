/*
 * Bootstraps the toolkit. create keeps the application context in a static field, registers one
 * GmtBoxObserver with the bridge and returns this toolkit's name and version.
 */
package com.dalsalor.toolkit.gmt_box.initializer

import android.annotation.SuppressLint
import android.content.Context
import com.dalsalor.repository.bridge.SdkBridge
import com.dalsalor.repository.bridge.initializer.Initializer
import com.dalsalor.toolkit.gmt_box.GmtBoxObserver

class GmtBoxInitializer : Initializer {

    override fun create(context: Context): SdkBridge.SdkVersion {
        _context = context.applicationContext
        SdkBridge.getInstance().registerObserver(GmtBoxObserver())
        return SdkBridge.SdkVersion(
            name = "com.dalsalor.toolkit.gmt_box",
            version = "1.0.0",
        )
    }

    companion object {

        /**
         * Throws NullPointerException if read before create has run; INIT events read it.
         */
        val context: Context
            get() = _context!!

        @SuppressLint("StaticFieldLeak")
        private var _context: Context? = null
    }
}
