package com.game.sdk.ui.weight.webview.action

import android.app.Activity

/**
 * The action for an `App.onNative` type. No type is defined by this SDK, so every type gets
 * none and `onNative` answers null.
 */
object ActionFactory {
    fun getJsAction(activity: Activity, type: String): JsAction? = null
}
