// Stand-in for the accelerator toolkit that the host app registers (no registry serves it): answers
// the events AcceleratorBridge sends with a speed kept in memory instead of changing the game clock.
package com.dalsalor.toolkit.accelerator

import android.util.Log
import com.dalsalor.repository.bridge.SdkBridge

class AcceleratorObserver : SdkBridge.Observer {

    private var speed = 1f
    private var running = false

    override fun onEvent(event: SdkBridge.Event, callback: SdkBridge.Callback?): Any? {
        when (event.eventKey) {
            INIT_CONFIG -> Log.d(TAG, "init config")
            SET_SPEED -> (event.data as? Float)?.let { speed = it }
            GET_SPEED -> return speed.toInt()
            PAUSE_SPEED -> running = false
            RESUME_SPEED, SET_PAUSE_STATUS -> running = true
            else -> return null
        }
        Log.d(TAG, "${event.eventKey}: speed=$speed running=$running")
        return null
    }

    private companion object {
        const val TAG = "Accelerator"
        const val LIBRARY_ID = "com.dalsalor.toolkit.accelerator"
        const val INIT_CONFIG = "$LIBRARY_ID.init.config"
        const val SET_SPEED = "$LIBRARY_ID.set.speed"
        const val GET_SPEED = "$LIBRARY_ID.get.speed"
        const val PAUSE_SPEED = "$LIBRARY_ID.pause.speed"
        const val RESUME_SPEED = "$LIBRARY_ID.resume.speed"
        const val SET_PAUSE_STATUS = "$LIBRARY_ID.set.pause.status"
    }
}
