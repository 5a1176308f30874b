package com.game.sdk.ui.weight.webview.javascript

import android.webkit.JavascriptInterface
import com.game.sdk.ui.weight.webview.BaseWebView
import com.game.sdk.util.LogUtil
import org.json.JSONObject

/**
 * The bridge's own calls, namespace "_dsb": the page's bridge script makes them itself.
 */
class JSInterfaceImpl(private val webView: BaseWebView) : JSInterface {

    /**
     * The page's bridge is ready (it has registered its first handler): handler calls queued while
     * the page loaded are sent now, later ones go straight to the page.
     */
    @JavascriptInterface
    fun dsinit(args: Any?) {
        LogUtil.getInstance(TAG).d("dsinit")
        webView.post { webView.dispatchJSCallQueue() }
    }

    /**
     * `{disable: true}`: the page asks that its alert/confirm/prompt don't hold its script
     * (ProxyChromeClient answers them at once).
     */
    @JavascriptInterface
    fun disableJavascriptDialogBlock(args: Any?) {
        val disable = (args as? JSONObject)?.optBoolean("disable", false) ?: false
        webView.alertBoxBlock = !disable
    }

    companion object {
        private const val TAG = "---JSInterfaceImpl---"
    }
}
