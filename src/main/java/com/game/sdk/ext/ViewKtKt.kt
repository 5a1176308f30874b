package com.game.sdk.ext

import android.view.View
import androidx.core.view.ViewCompat

fun View.doOnNextLayout(action: (view: View) -> Unit) {
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // Removed before the action, so it fires once even if the action triggers another
            // layout.
            view.removeOnLayoutChangeListener(this)
            action(view)
        }
    })
}

/**
 * Runs the action right away if this view is laid out and no layout is pending,
 * otherwise runs it once on the next layout.
 */
inline fun View.doOnLayout(crossinline action: (view: View) -> Unit) {
    // Being laid out is not enough: a pending layout request could still change the current sizes.
    if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
        action(this)
    } else {
        doOnNextLayout { action(it) }
    }
}
