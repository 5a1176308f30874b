package com.game.sdk.ext

import android.app.Fragment
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * 无界面的 Fragment，把宿主 Activity 的生命周期转发给 [lifecycleOwner] 的 LifecycleRegistry
 */
class ReportFragment(val lifecycleOwner: LifecycleOwner) : Fragment() {

    // The system re-creates a restored fragment through a constructor without arguments.
    constructor() : this(object : LifecycleOwner {
        override val lifecycle: Lifecycle = LifecycleRegistry(this)
    })

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dispatch(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        dispatch(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        dispatch(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        super.onPause()
        dispatch(Lifecycle.Event.ON_PAUSE)
    }

    override fun onStop() {
        super.onStop()
        dispatch(Lifecycle.Event.ON_STOP)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatch(Lifecycle.Event.ON_DESTROY)
    }

    private fun dispatch(event: Lifecycle.Event) {
        (lifecycleOwner.lifecycle as? LifecycleRegistry)?.handleLifecycleEvent(event)
    }
}
