package com.game.sdk.ui.weight.webview.action

import org.json.JSONObject

/**
 * What `App.onNative({type: ...})` does for one type. [onAction] gets the page's whole argument
 * and returns the answer for the page; `callFunction(name)` calls the page's handler of that name
 * later (JsApi passes it to BaseWebView.callHandler).
 */
interface JsAction {
    fun onAction(params: JSONObject, callFunction: (String) -> Unit): Any?
}
