/*
 * Forwards each chrome callback to the client that the web view's webChromeClient returns, falling
 * back to the WebChromeClient default when none is set. The client is read on every call, so a
 * client set later takes effect at once. For alert, confirm and prompt, it first answers the
 * dialog itself when alertBoxBlock is false; JSInterfaceImpl sets that flag when a page asks for
 * it.
 */
package com.game.sdk.ui.weight.webview.client

import android.net.Uri
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.game.sdk.ui.weight.webview.BaseWebView

/**
 * The chrome client BaseWebView installs on itself: it passes the calls on to the client the
 * SDK's screens set with setWebChromeClient (BaseWebView.getWebChromeClient()). A page that has
 * turned off dialog blocking gets its alert/confirm/prompt answered at once.
 */
class ProxyChromeClient(private val webView: BaseWebView) : WebChromeClient() {

    private val client: WebChromeClient?
        get() = webView.webChromeClient

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        client?.onProgressChanged(view, newProgress) ?: super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        client?.onReceivedTitle(view, title) ?: super.onReceivedTitle(view, title)
    }

    override fun onShowFileChooser(
        view: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        return client?.onShowFileChooser(view, filePathCallback, fileChooserParams)
            ?: super.onShowFileChooser(view, filePathCallback, fileChooserParams)
    }

    override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
        // Confirming before delegating lets the page's script continue right away. The delegate is
        // still called afterwards with the same result object.
        if (!webView.alertBoxBlock) result.confirm()
        return client?.onJsAlert(view, url, message, result) ?: super.onJsAlert(view, url, message, result)
    }

    override fun onJsConfirm(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
        if (!webView.alertBoxBlock) result.confirm()
        return client?.onJsConfirm(view, url, message, result) ?: super.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(
        view: WebView,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult
    ): Boolean {
        // The prompt is answered with its own default value, so the page script receives
        // defaultValue as if the user had accepted it unchanged.
        if (!webView.alertBoxBlock) result.confirm(defaultValue)
        return client?.onJsPrompt(view, url, message, defaultValue, result)
            ?: super.onJsPrompt(view, url, message, defaultValue, result)
    }
}
