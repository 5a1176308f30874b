/*
 * Wraps WebView as a JavaScript bridge: each constructor turns on scripting, installs a proxy
 * chrome client and registers the "_dsbridge" and "_dsb" objects. JSInterface objects passed to
 * addJavascriptInterface are stored in a namespace map and read back with getJsInterface, rather
 * than being handed to the page. Native calls to page script go through callHandler. While a page
 * load is pending they are queued, and dispatchJSCallQueue flushes the queue and turns it off.
 * Loads and script evaluation are posted to the view's message queue, so they run in posting
 * order.
 */
package com.game.sdk.ui.weight.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.game.sdk.ui.weight.webview.client.ProxyChromeClient
import com.game.sdk.ui.weight.webview.javascript.JSCallAction
import com.game.sdk.ui.weight.webview.javascript.JSInterface
import com.game.sdk.ui.weight.webview.javascript.JSInterfaceImpl
import com.game.sdk.ui.weight.webview.javascript.ProxyJSInterface
import com.game.sdk.util.FileUtils
import java.io.File

@SuppressLint("JavascriptInterface")
class BaseWebView : WebView {
    private val webCachePath by lazy { context.filesDir.absolutePath + "/webcache" }// 缓存路径
    private var mWebViewChromeClient: WebChromeClient? = null
    private val jsInterfaceMap: HashMap<String, JSInterface> = HashMap()

    /**
     * Null means calls are evaluated at once; a list means a page is loading and calls wait in it.
     */
    private var jsCallQueue: MutableList<JSCallAction>? = null

    /**
     * super sends the chrome client and "_dsbridge" to the real WebView, while "_dsb" goes through
     * the override below, which keeps it only if it is a JSInterface.
     */
    constructor(context: Context) : super(getFixedContext(context)) {
        this.initWebSettings()
        super.setWebChromeClient(ProxyChromeClient(this))
        super.addJavascriptInterface(ProxyJSInterface(this), "_dsbridge")
        this.addJavascriptInterface(JSInterfaceImpl(this), "_dsb")
    }

    constructor(context: Context, attrs: AttributeSet?) : super(getFixedContext(context), attrs) {
        this.initWebSettings()
        super.setWebChromeClient(ProxyChromeClient(this))
        super.addJavascriptInterface(ProxyJSInterface(this), "_dsbridge")
        this.addJavascriptInterface(JSInterfaceImpl(this), "_dsb")
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        getFixedContext(context), attrs, defStyleAttr
    ) {
        this.initWebSettings()
        super.setWebChromeClient(ProxyChromeClient(this))
        super.addJavascriptInterface(ProxyJSInterface(this), "_dsbridge")
        this.addJavascriptInterface(JSInterfaceImpl(this), "_dsb")
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings() {
        this.settings.run {
            domStorageEnabled = true              // 开启 user-agent 中标记可以使用localStorage等api
            allowFileAccess = true                // 可以访问文件
            javaScriptEnabled = true              // 可以使用js
            loadWithOverviewMode = true           // 开启浏览器模式加载网页
            useWideViewPort = true                // 调整浏览器适应屏幕
            cacheMode = WebSettings.LOAD_NO_CACHE // 关闭缓存加载

            // Third-party cookies and mixed content mode are only set from API 21; compatibility
            // mode lets an HTTPS page load some HTTP content.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(this@BaseWebView, true)
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }

    override fun loadUrl(url: String) {
        // A javascript: URL runs in the current page, so it keeps the existing queue; any other
        // URL starts a fresh one.
        this.post {
            if (!url.startsWith("javascript:")) {
                this.jsCallQueue = ArrayList()
            }
            super.loadUrl(url)
        }
    }

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        this.post {
            if (!url.startsWith("javascript:")) {
                this.jsCallQueue = ArrayList()
            }
            super.loadUrl(url, additionalHttpHeaders)
        }
    }

    override fun reload() {
        this.post {
            this.jsCallQueue = ArrayList()
            super.reload()
        }
    }

    fun superAddJavascriptInterface(jsInterface: Any, nameSpace: String) {
        super.addJavascriptInterface(jsInterface, nameSpace)
    }

    // Only JSInterface objects are kept, registered by namespace
    override fun addJavascriptInterface(jsInterface: Any, nameSpace: String) {
        if (jsInterface !is JSInterface) return
        jsInterfaceMap[nameSpace] = jsInterface
    }

    /**
     * Not passed to super, so the proxy set in the constructor stays the WebView's actual client.
     */
    override fun setWebChromeClient(client: WebChromeClient?) {
        this.mWebViewChromeClient = client
    }

    override fun clearCache(includeDiskFiles: Boolean) {
        super.clearCache(includeDiskFiles)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) CookieManager.getInstance()
            .removeAllCookies(null)

        try {
            context.deleteDatabase("webview.db")
            context.deleteDatabase("webviewCache.db")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val appCacheDir = File(webCachePath)
        val webViewCacheDir = File(context.cacheDir.absolutePath + "/webviewCache")

        if (webViewCacheDir.exists()) {
            FileUtils.deleteDir(webViewCacheDir)
        }

        if (appCacheDir.exists()) {
            FileUtils.deleteFile(appCacheDir)
        }
    }

    override fun getWebChromeClient(): WebChromeClient? {
        return this.mWebViewChromeClient
    }

    /**
     * Volatile so a write from one thread is seen by reads on another.
     */
    @Volatile
    var alertBoxBlock = true

    fun getJsInterface(nameSpace: String): JSInterface? {
        return this.jsInterfaceMap[nameSpace]
    }

    /**
     * Evaluates queued calls in their original order, then nulls the queue so that later calls run
     * at once.
     */
    fun dispatchJSCallQueue() {
        if (this.jsCallQueue != null) {
            for (js in jsCallQueue!!) {
                evaluateJavascript(js.toString())
            }
        }
        jsCallQueue = null
    }

    /**
     * Each call takes the next id (first 0, then 1), and the counter is never reset between page
     * loads.
     */
    private var callbackId = 0
    fun callHandler(method: String, args: Array<Any?>?) {
        val curr = JSCallAction(method, callbackId++, args)
        if (jsCallQueue != null) {
            jsCallQueue!!.add(curr)
        } else {
            evaluateJavascript(curr.toString())
        }
    }

    /**
     * Passes the script as the argument to window._handleMessageFromNative and discards the
     * result; posting it keeps it after any earlier posted load.
     */
    fun evaluateJavascript(script: String) {
        val runnable = Runnable {
            super@BaseWebView.evaluateJavascript(
                "window._handleMessageFromNative($script)",
                null
            )
        }
        this@BaseWebView.post(runnable)
    }

    companion object {
        /**
         * On API 21 and 22 the WebView gets a context built from an empty Configuration; other
         * versions use the given context unchanged.
         */
        private fun getFixedContext(context: Context): Context {
            var fixedContext = context
            if (Build.VERSION.SDK_INT in 21..22) fixedContext =
                context.createConfigurationContext(Configuration())
            return fixedContext
        }
    }
}
