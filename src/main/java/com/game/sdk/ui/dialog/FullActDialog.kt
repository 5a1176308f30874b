/*
 * Shows a web page in a full-screen-styled dialog, with JavaScript bridges attached so the page
 * can call into the app. onCreate sets the layout, sizes the root frame by orientation, then sets
 * up and loads the web view. The view lookups are lazy, so they run only after setContentView has
 * created the views.
 */
package com.game.sdk.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.game.sdk.SDKAppService
import com.game.sdk.ui.weight.webview.BaseWebView
import com.game.sdk.ui.weight.webview.JsApi
import com.game.sdk.util.Constants
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.MyChromeClient

class FullActDialog(val activity: Activity, val url: String) :
    Dialog(activity, MResource.getIdentifier(activity, "style", "YXFFullTransDialog")) {

    private var mJsApi: JsApi? = null

    private val wv by lazy {
        this.findViewById<BaseWebView>(MResource.getID(context, "wv"))

    }
    private val root by lazy {
        this.findViewById<FrameLayout>(MResource.getID(context, "fl_root"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(MResource.getLayoutID(context, "a_sdk_dialog_full_act"))
        initWebSize()
        initView()
    }

    private fun initWebSize() {
        val layoutParams = root.layoutParams
        if (isPortrait()) {
            layoutParams.width = DimensionUtil.getWidth(context)
            layoutParams.height = DimensionUtil.getHeight(context)
        } else {
            // Landscape swaps the two values: with getWidth 1080 and getHeight 2340, the root is
            // 2340 wide and 1080 tall.
            layoutParams.width = DimensionUtil.getHeight(context)
            layoutParams.height = DimensionUtil.getWidth(context)
        }
        root.layoutParams = layoutParams
    }

    private fun isPortrait(): Boolean = SDKAppService.orientation == Configuration.ORIENTATION_PORTRAIT

    private fun initView() {
        if (Constants.isTest) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // WebView timers are paused and resumed for the whole process, so this restarts them if
        // another screen paused them.
        wv.resumeTimers()
        //启用或禁用WebView实例的网页内JavaScript
        wv.settings.javaScriptEnabled = true
        wv.settings.loadsImagesAutomatically = true
        wv.settings.domStorageEnabled = true
        // Every load skips the cache, and a text zoom of 100 keeps page text at its own size
        // whatever the system font scale.
        wv.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        wv.settings.textZoom = 100
        // The bridges are registered before loadUrl so that scripts run at page load can already
        // reach them.
        mJsApi = JsApi.addJavascriptObject(wv, activity, this)
        JsApi.compatIXJavascriptInterface(wv, activity, this, null)
        wv.webChromeClient = MyChromeClient(activity, true)
        wv.webViewClient = WebViewClient()
        wv.setBackgroundColor(Color.TRANSPARENT)
        wv.loadUrl(url)
    }
}
