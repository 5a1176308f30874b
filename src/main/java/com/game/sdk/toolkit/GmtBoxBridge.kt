/*
 * Drives the game tools box through SdkBridge events: initialisation, opening of feature panels,
 * accelerator control and status queries. Unlike the other bridges, these calls use the emitEvent
 * form that takes the key string and payload directly. Panel openers treat any reply other than
 * true as failure and report a panel-specific code through
 * GameToolsConfigManager.feedBackInitResult. Query methods cast the reply and substitute a default
 * or null when its type does not match. Nothing here stores init state, so callers that need it
 * ask getInitResult.
 */
package com.game.sdk.toolkit

import android.app.Activity
import com.dalsalor.repository.bridge.SdkBridge
import com.game.sdk.manager.GameToolsConfigManager
import kotlin.jvm.JvmStatic

object GmtBoxBridge {
    private object GmtToolsEvent : SdkBridge.EventKey {
        const val INIT = "com.dalsalor.toolkit.gmt_box.init"
        const val OPEN_ACCELERATOR_PANEL = "com.dalsalor.toolkit.gmt_box.openAcceleratorPanel"
        const val OPEN_PIP_PANEL = "com.dalsalor.toolkit.gmt_box.openPipClickPanel"
        const val OPEN_SIMULATE_CLICK_PANEL = "com.dalsalor.toolkit.gmt_box.openSimulateClickPanel"
        const val OPEN_CLOUD_SIMULATE_CLICK_PLANS_PANEL =
            "com.dalsalor.toolkit.gmt_box.openCloudSimulateClickPlansPanel"
        const val OPEN_SCREEN_RECORD_PANEL = "com.dalsalor.toolkit.gmt_box.openScreenRecordPanel"
        const val OPEN_ALL = "com.dalsalor.toolkit.gmt_box.openAll"
        const val GET_ACCELERATOR_SPEED = "com.dalsalor.toolkit.gmt_box.getAcceleratorSpeed"
        const val IS_ACCELERATOR_ACCELERATING =
            "com.dalsalor.toolkit.gmt_box.isAcceleratorAccelerating"
        const val GET_INIT_STATUS = "com.dalsalor.toolkit.gmt_box.getInitStatus"
        const val GET_ACCELERATE_DURATION = "com.dalsalor.toolkit.gmt_box.getAccelerateDuration"
        const val START_ACCELERATOR = "com.dalsalor.toolkit.gmt_box.startAccelerator"
        const val SET_ACCELERATOR_MAX_SPEED = "com.dalsalor.toolkit.gmt_box.setAcceleratorMaxSpeed"
    }

    private const val LIBRARY_ID = "com.dalsalor.toolkit.gmt_box"

    /**
     * Created lazily on first use and shared by all calls in this object.
     */
    private val sdkBridge: SdkBridge by lazy {
        SdkBridge.getInstance()
    }

    @JvmStatic
    fun init(initData: Pair<String, String>, onInitResult: (Boolean) -> Unit) {
        sdkBridge.emitEvent(
            GmtToolsEvent.INIT,
            initData,
            object : SdkBridge.Callback {
                override fun onResult(value: Any?) {
                    // A reply that is not a Boolean, including null, is dropped, and onInitResult
                    // is then never invoked for this init call.
                    if (value !is Boolean) {
                        return
                    }
                    onInitResult(value)
                }
            },
        )
    }

    @JvmStatic
    fun startAccelerator(start: Boolean) {
        // The Boolean is the only payload, so starting and stopping share one event key.
        sdkBridge.emitEvent(
            GmtToolsEvent.START_ACCELERATOR,
            start,
        )
    }

    @JvmStatic
    fun setAcceleratorMaxSpeed(speed: Int) {
        sdkBridge.emitEvent(
            GmtToolsEvent.SET_ACCELERATOR_MAX_SPEED,
            speed,
        )
    }

    @JvmStatic
    fun openAcceleratorPanel() {
        // The condition result != true holds for false, null and any non-Boolean reply, and each
        // of these reports code 4. openPipPanel, openSimulateClickPanel and openScreenRecordPanel
        // follow the same pattern with codes 7, 5 and 8.
        sdkBridge.emitEvent(
            event = GmtToolsEvent.OPEN_ACCELERATOR_PANEL,
        ).let { result: Any? ->
            if (result != true) {
                GameToolsConfigManager.feedBackInitResult(4)
            }
        }
    }

    @JvmStatic
    fun openPipPanel() {
        sdkBridge.emitEvent(
            event = GmtToolsEvent.OPEN_PIP_PANEL,
        ).let { result: Any? ->
            if (result != true) {
                GameToolsConfigManager.feedBackInitResult(7)
            }
        }
    }

    /**
     * Returns null when the reply is absent or is not a Float, for example a Double or an Int.
     */
    @JvmStatic
    fun getAcceleratorSpeed(): Float? = sdkBridge.emitEvent(
        event = GmtToolsEvent.GET_ACCELERATOR_SPEED,
    ) as? Float

    /**
     * The nullable Boolean lets callers tell a missing or non-Boolean reply (null) from a real
     * false.
     */
    @JvmStatic
    fun isAcceleratorAccelerating(): Boolean? = sdkBridge.emitEvent(
        event = GmtToolsEvent.IS_ACCELERATOR_ACCELERATING,
    ) as? Boolean

    @JvmStatic
    fun openSimulateClickPanel() {
        sdkBridge.emitEvent(
            event = GmtToolsEvent.OPEN_SIMULATE_CLICK_PANEL,
        ).let { result: Any? ->
            if (result != true) {
                GameToolsConfigManager.feedBackInitResult(5)
            }
        }
    }

    @JvmStatic
    fun openCloudSimulateClickPlansPanel(activity: Activity) {
        // This opener sends the Activity as payload and, unlike the others, discards the reply and
        // reports nothing when the panel does not open.
        sdkBridge.emitEvent(
            GmtToolsEvent.OPEN_CLOUD_SIMULATE_CLICK_PLANS_PANEL,
            activity
        )
    }

    @JvmStatic
    fun openScreenRecordPanel() {
        sdkBridge.emitEvent(
            GmtToolsEvent.OPEN_SCREEN_RECORD_PANEL,
        ).let { result: Any? ->
            if (result != true) {
                GameToolsConfigManager.feedBackInitResult(8)
            }
        }
    }

    @JvmStatic
    fun getInitResult(): Int {
        // The ?.let and safe cast turn both null and non-Int replies into 0; for example, a Long
        // reply of 3L yields 0, not 3.
        return sdkBridge.emitEvent(
            event = GmtToolsEvent.GET_INIT_STATUS,
        )?.let {
            (it as? Int)
        } ?: 0
    }

    @JvmStatic
    fun getAccelerateDuration(): Long {
        // Only a boxed Long passes the cast: an Int reply such as 500 fails it and yields 0L.
        return sdkBridge.emitEvent(
            event = GmtToolsEvent.GET_ACCELERATE_DURATION,
        )?.let {
            (it as? Long)
        } ?: 0L
    }

    /**
     * Any reply that is not a Boolean yields false, so a false result does not separate a refusal
     * from a missing reply.
     */
    @JvmStatic
    fun openAll(): Boolean = sdkBridge.emitEvent(
        event = GmtToolsEvent.OPEN_ALL,
    ) as? Boolean ?: false
}
