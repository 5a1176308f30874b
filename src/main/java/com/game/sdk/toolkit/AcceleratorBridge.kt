/*
 * Exposes accelerator controls as static calls for Java callers. Each call wraps one fixed event
 * key in an SdkBridge.Event and emits it on a shared bridge instance. Only getSpeed reads the
 * value that emitEvent returns; the other calls discard it.
 */
package com.game.sdk.toolkit

import android.content.Context
import com.dalsalor.repository.bridge.SdkBridge
import kotlin.jvm.JvmStatic

object AcceleratorBridge {
    /**
     * The keys are private, so callers reach them only through the methods of this object.
     */
    private object AcceleratorToolsEvent : SdkBridge.EventKey {
        const val INIT_CONFIG = "com.dalsalor.toolkit.accelerator.init.config"
        const val SET_SPEED = "com.dalsalor.toolkit.accelerator.set.speed"
        const val GET_SPEED = "com.dalsalor.toolkit.accelerator.get.speed"
        const val PAUSE_SPEED = "com.dalsalor.toolkit.accelerator.pause.speed"
        const val SET_RESUME = "com.dalsalor.toolkit.accelerator.resume.speed"
        const val SET_PAUSE_STATUS = "com.dalsalor.toolkit.accelerator.set.pause.status"
    }

    private const val LIBRARY_ID = "com.dalsalor.toolkit.accelerator"

    /**
     * Resolved on first use, so SdkBridge.getInstance runs only when a method is first called, and
     * every later call reuses that instance.
     */
    private val sdkBridge: SdkBridge by lazy {
        SdkBridge.getInstance()
    }

    @JvmStatic
    fun initConfig(context: Context) {
        // The Context itself is the event payload, and nothing here keeps a reference to it.
        sdkBridge.emitEvent(
            SdkBridge.Event(
                eventKey = AcceleratorToolsEvent.INIT_CONFIG,
                data = context
            ),
        )
    }

    @JvmStatic
    fun setSpeed(speed: Float) {
        sdkBridge.emitEvent(
            SdkBridge.Event(
                eventKey = AcceleratorToolsEvent.SET_SPEED,
                data = speed
            ),
        )
    }

    @JvmStatic
    fun getSpeed(): Int {
        // A null reply, or one of another type such as a Float or Long, falls back to 1, so
        // callers always get an Int.
        sdkBridge.emitEvent(
            SdkBridge.Event(
                eventKey = AcceleratorToolsEvent.GET_SPEED
            ),
        ).let { result: Any? ->
            return (result as? Int) ?: 1
        }
    }

    @JvmStatic
    fun pauseSpeed() {
        sdkBridge.emitEvent(
            SdkBridge.Event(
                eventKey = AcceleratorToolsEvent.PAUSE_SPEED
            ),
        )
    }

    @JvmStatic
    fun resumeSpeed() {
        sdkBridge.emitEvent(
            SdkBridge.Event(
                eventKey = AcceleratorToolsEvent.SET_RESUME
            ),
        )
    }

    @JvmStatic
    fun setPauseStatus() {
        sdkBridge.emitEvent(
            SdkBridge.Event(
                eventKey = AcceleratorToolsEvent.SET_PAUSE_STATUS
            ),
        )
    }
}
