/*
 * Handles SDK bridge events for the GMTBOX toolkit. One when expression routes each event key to a
 * GMTBOX call, and that branch's value goes back to the bridge as the event's result. The instance
 * keeps state between events: the init outcome, written later by the async init listener, and two
 * timestamps that turn a start/stop pair of accelerator events into a session length. INIT reads
 * the context stored by GmtBoxInitializer, so that initializer's create must have run first.
 */
package com.dalsalor.toolkit.gmt_box

import android.app.Activity
import android.util.Log
import com.dalsalor.repository.bridge.SdkBridge
import com.dalsalor.toolkit.gmt_box.initializer.GmtBoxInitializer
import com.ssy185.app.sdk.GMTBOX
import com.ssy185.sdk.common.base.inerface.GmtFeature
import com.ssy185.sdk.common.base.inerface.GmtInitListener

class GmtBoxObserver : SdkBridge.Observer {

    // 0: not initialized, 1: init succeeded, 2: init failed
    private var initStatus: Int = 0
    /**
     * Holds the time of the last start recorded here. The value set at construction is used if a
     * stop arrives before any start through this observer.
     */
    private var startAccelerateTime = System.currentTimeMillis()
    /**
     * Length in ms of the last finished session. It is written only on stop and stays 0 until the
     * first stop; for example, a start at 10000 and a stop at 25000 give 15000.
     */
    private var lastAccelerateTotalTime: Long = 0

    override fun onEvent(
        event: SdkBridge.Event,
        callback: SdkBridge.Callback?,
    ): Any? {
        // Each branch's value is the event's return. Branches whose data has the wrong type return
        // null without calling GMTBOX. Keys not listed fall to the last branch, which yields Unit.
        return when (event.eventKey) {
            START_ACCELERATOR -> {
                val start = event.data as? Boolean
                if (start != null) {
                    // A request that matches the current state (start while accelerating, stop
                    // while idle) is ignored and returns null, so the timestamps change only on a
                    // real transition.
                    if ((start && GMTBOX.isAccelerating()) || (!start && !GMTBOX.isAccelerating())) {
                        null
                    } else {
                        val x = if (start) {
                            GMTBOX.startGmAccelerator()
                            startAccelerateTime = System.currentTimeMillis()
                        } else {
                            GMTBOX.stopGmAccelerator()
                            // Measured from the last start recorded by this observer.
                            lastAccelerateTotalTime = System.currentTimeMillis() - startAccelerateTime
                        }
                        LogManager.log("onEvent: START_ACCELERATOR start->$x")
                    }
                } else {
                    null
                }
            }

            IS_ACCELERATOR_ACCELERATING -> {
                GMTBOX.isAccelerating()
            }

            GET_ACCELERATOR_SPEED -> {
                GMTBOX.getAccelerationSpeed()
            }

            // Data that is not an Int returns null and makes no GMTBOX call.
            SET_ACCELERATOR_MAX_SPEED -> {
                (event.data as? Int)?.let {
                    GMTBOX.setMaxAccelerationSpeed(it)
                }
            }

            GET_ACCELERATE_DURATION -> {
                lastAccelerateTotalTime
            }

            OPEN_SIMULATE_CLICK_PANEL -> {
                GMTBOX.openSimulateClickPanel()
            }

            // Only a live Activity reaches GMTBOX; missing, wrong-typed or destroyed data returns
            // null.
            OPEN_CLOUD_SIMULATE_CLICK_PLANS_PANEL -> {
                (event.data as? Activity)?.let {
                    if (it.isDestroyed) null else it
                }?.let {
                    GMTBOX.openCloudSimulateClickPlansPanel(it)
                }
            }

            OPEN_ACCELERATOR_PANEL -> {
                GMTBOX.openSpeedPanel()
            }

            OPEN_SCREEN_RECORD_PANEL -> {
                GMTBOX.openScreenRecordPanel()
            }

            OPEN_PIP_PANEL -> {
                GMTBOX.openPipPanel()
            }

            GET_INIT_STATUS -> {
                initStatus
            }

            // Opens the box with all four features at once, then logs and returns the result.
            OPEN_ALL -> {
                GMTBOX.openBox(
                    arrayOf(
                        GmtFeature.SPEED,
                        GmtFeature.SIMULATE_CLICK,
                        GmtFeature.PIP,
                        GmtFeature.SCREEN_RECORD,
                    )
                ).also {
                    Log.d("dbg_", "OPEN_ALL: $it ")
                }
            }

            // Data must be a Pair of two Strings (code, secret); otherwise null is returned and
            // the callback is never called. Init reports through the listener, so initStatus and
            // the callback may be updated after this event has returned.
            INIT -> {
                (event.data as? Pair<*, *>)?.let { (gmtCode, gmtSecret) ->
                    if (gmtCode is String && gmtSecret is String) {
                        gmtCode to gmtSecret
                    } else {
                        null
                    }
                }?.let { (gmtCode, gmtSecret) ->
                    GMTBOX.init(
                        GmtBoxInitializer.context,
                        gmtCode,
                        gmtSecret,
                        object : GmtInitListener {
                            override fun onSuccess() {
                                LogManager.log("GMTBOX init onSuccess")
                                initStatus = 1
                                callback?.onResult(true)
                            }

                            override fun onFail(status: Int) {
                                LogManager.log("GMTBOX init onFail->$status")
                                initStatus = 2
                                callback?.onResult(false)
                            }
                        }
                    )
                }
            }

            else -> {}
        }
    }

    /**
     * Every event key is LIBRARY_ID plus a suffix, and callers must send that exact string; for
     * OPEN_PIP_PANEL the suffix is openPipClickPanel. LIBRARY_ID matches the SdkVersion name that
     * GmtBoxInitializer registers.
     */
    private companion object {
        const val LIBRARY_ID = "com.dalsalor.toolkit.gmt_box"
        const val START_ACCELERATOR = "$LIBRARY_ID.startAccelerator"
        const val IS_ACCELERATOR_ACCELERATING = "$LIBRARY_ID.isAcceleratorAccelerating"
        const val GET_ACCELERATOR_SPEED = "$LIBRARY_ID.getAcceleratorSpeed"
        const val SET_ACCELERATOR_MAX_SPEED = "$LIBRARY_ID.setAcceleratorMaxSpeed"
        const val GET_ACCELERATE_DURATION = "$LIBRARY_ID.getAccelerateDuration"
        const val OPEN_SIMULATE_CLICK_PANEL = "$LIBRARY_ID.openSimulateClickPanel"
        const val OPEN_CLOUD_SIMULATE_CLICK_PLANS_PANEL = "$LIBRARY_ID.openCloudSimulateClickPlansPanel"
        const val OPEN_ACCELERATOR_PANEL = "$LIBRARY_ID.openAcceleratorPanel"
        const val OPEN_SCREEN_RECORD_PANEL = "$LIBRARY_ID.openScreenRecordPanel"
        const val OPEN_PIP_PANEL = "$LIBRARY_ID.openPipClickPanel"
        const val GET_INIT_STATUS = "$LIBRARY_ID.getInitStatus"
        const val OPEN_ALL = "$LIBRARY_ID.openAll"
        const val INIT = "$LIBRARY_ID.init"
    }
}
