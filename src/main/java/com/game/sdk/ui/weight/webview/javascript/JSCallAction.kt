package com.game.sdk.ui.weight.webview.javascript

import org.json.JSONArray
import org.json.JSONObject

/**
 * One call of a page handler from native code. [toString] is the message that BaseWebView hands to
 * the page's `window._handleMessageFromNative(...)`: the handler name, the id of this call and the
 * arguments as a JSON array in a string, which the page parses and spreads over the handler.
 */
class JSCallAction(
    private val method: String,
    private val callbackId: Int,
    args: Array<Any?>?
) {
    private val data: String = JSONArray((args ?: arrayOf()).asList()).toString()

    override fun toString(): String {
        val json = JSONObject()
        json.put("method", method)
        json.put("callbackId", callbackId)
        json.put("data", data)
        return json.toString()
    }
}
