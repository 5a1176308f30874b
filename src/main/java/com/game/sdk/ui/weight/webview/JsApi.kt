/*
 * Bridges JavaScript in a BaseWebView to native SDK features: login and device config, payment
 * results, permissions, downloads, game speed control, the auto-clicker floating tool and the game
 * tool panels. Each @JavascriptInterface method takes a payload that parseJson turns into a
 * JSONObject, and most return a JSONObject that the page reads as the result. Callback names the
 * page registers are kept in fields (callHandler, resumeCallHandler, speedCallHandler) and later
 * invoked through mWebView.callHandler, either by the host via onCallBack/onCallResume or by the
 * speed float listener. Work that touches views is posted with mActivity.runOnUiThread, and
 * openGameTool runs synchronously through runBlockInMainThread. The companion object builds the
 * instance and attaches it under the "App" namespace, or attaches a legacy IX bridge under "ix".
 */
package com.game.sdk.ui.weight.webview

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.collection.ArraySet
import com.game.aj.action.simulationlibrary.bean.PlanDetailBean
import com.game.aj.action.simulationlibrary.callback.EventCallback
import com.game.aj.action.simulationlibrary.callback.SettingClickCallback
import com.game.aj.action.simulationlibrary.manager.ControlFloatManager
import com.game.aj.action.simulationlibrary.utils.GlobalParams
import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.bean.SaveClickerPlanBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.domain.PayResult
import com.game.sdk.supportNormalSpeed
import com.game.sdk.im.utils.GsonUtils
import com.game.sdk.manager.DownloadManager
import com.game.sdk.manager.GameToolsConfigManager
import com.game.sdk.speed.SpeedCodeApi
import com.game.sdk.speed.SpeedFloatView
import com.game.sdk.task.CollectData
import com.game.sdk.task.SaveClickerPlanTask
import com.game.sdk.toolkit.GmtBoxBridge
import com.game.sdk.ui.dialog.GameSpeedTipsDialog
import com.game.sdk.ui.dialog.MainDialog
import com.game.sdk.ui.floatView.FloatManager
import com.game.sdk.ui.mainUI.FloatWebActivity
import com.game.sdk.ui.weight.IX
import com.game.sdk.ui.weight.runBlockInMainThread
import com.game.sdk.ui.weight.webview.action.ActionFactory
import com.game.sdk.ui.weight.webview.action.JsAction
import com.game.sdk.ui.weight.webview.javascript.JSInterface
import com.game.sdk.util.Constants
import com.game.sdk.util.GetDataImpl
import com.game.sdk.util.JSUtils
import com.game.sdk.util.LogUtil
import com.game.sdk.util.Numbers
import com.game.sdk.util.PermissionHelper
import com.game.sdk.util.StringUtil
import com.game.sdk.util.ToastCenter
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.TokenKit
import com.game.sdk.util.Util
import org.json.JSONException
import org.json.JSONObject

/**
 * mActivity hosts every dialog, permission request and intent started here, and it is finished
 * when the page closes without a dialog. mDialog is optional; when it is present, closing
 * dismisses it instead, and registerSuspend and registerFloatBallPayCall succeed only when it is a
 * MainDialog.
 */
class JsApi(
    private val mActivity: Activity,
    private val mWebView: BaseWebView,
    private val mDialog: Dialog? = null
) :
    JSInterface {
    /**
     * Written by both registerPage and registerFloatBallPayCall, so whichever registration runs
     * last wins. It is invoked with no arguments by the public onCallBack().
     */
    private var callHandler: String? = null // 主悬浮框加载网页的参数
    /**
     * Written only by registerSuspend and invoked by onCallResume.
     */
    private var resumeCallHandler: String? = null // suspend控件加载网页的参数

    /**
     * 游戏加速状态回调
     */
    private var speedCallHandler: String = ""

    /**
     * Created on the first showSpeedGameQuickDialog(show = true) and reused on later calls, so its
     * listener is bound once.
     */
    private var gameSpeedTipsDialog: GameSpeedTipsDialog? = null

    /**
     * Passed to SpeedFloatView.createSpeedFloat from the tips dialog. It forwards each on/off
     * change to the page as a single boolean argument, posting to the UI thread because WebView
     * calls must run there.
     */
    private val speedFloatListener: SpeedFloatView.SpeedFloatListener =
        object : SpeedFloatView.SpeedFloatListener {
            override fun onStatusChange(speedStatus: Boolean) {
                Log.e("speed", "speedStatus:$speedStatus")
                mActivity.runOnUiThread(Runnable {
                    // An empty speedCallHandler means setGameSpeedStatus has not registered a
                    // handler yet, so status changes before that are dropped.
                    if (mWebView != null && speedCallHandler != "") {
                        mWebView.callHandler(speedCallHandler, arrayOf<Any?>(speedStatus))
                    }
                })
            }
        }

    /**
     * Fires the handler stored by registerPage or registerFloatBallPayCall. It does nothing while
     * the activity is finishing or before any registration.
     */
    fun onCallBack() {
        if (mActivity.isFinishing) {
            return
        }
        if (callHandler == null) {
            return
        }
        if (callHandler != null) {
            mWebView.callHandler(callHandler!!, null)
        }
    }

    /**
     * Fires the handler stored by registerSuspend, with the same finishing and unregistered guards
     * as onCallBack.
     */
    fun onCallResume() {
        if (mActivity.isFinishing) {
            return
        }
        if (resumeCallHandler == null) {
            return
        }
        if (resumeCallHandler != null) {
            mWebView.callHandler(resumeCallHandler!!, null)
        }
    }

    /**
     * Used by onNative's action callback; the function name comes from the JsAction rather than
     * from a stored field.
     */
    private fun onCallBack(callFunction: String) {
        if (mActivity.isFinishing) {
            return
        }
        mWebView.callHandler(callFunction, null) // js反回的值

    }

    /**
     * Normalises any bridge argument to a JSONObject by parsing its toString(). Null or malformed
     * input yields an empty object, so the callers' opt* defaults apply. For example, "abc" throws
     * JSONException, becomes {}, and optString("url", "") then returns "".
     */
    private fun parseJson(extra: Any?): JSONObject {
        if (extra == null) {
            return JSONObject()
        }
        return try {
            JSONObject(extra.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
            JSONObject()
        }
    }

    /**
     * Generic dispatcher: the payload's "type" picks a JsAction from ActionFactory, and that
     * action's return value goes straight back to the page. An unknown type, an empty type or any
     * exception returns null.
     */
    @JavascriptInterface
    fun onNative(extra: Any?): Any? {
        return try {
            val json = parseJson(extra)
            val type = json.optString("type", "")
            val jsAction: JsAction? = ActionFactory.getJsAction(mActivity, type)
            if (jsAction != null) {
                // The lambda lets an action invoke a page function by name after it runs; empty
                // names are ignored, so an action can choose not to call back.
                return jsAction.onAction(json) { callFunction: String ->
                    if (!TextUtils.isEmpty(callFunction)) {
                        onCallBack(callFunction)
                    }
                }
            }
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 注册页面加载完成回调
     *
     * @param extra 回调js中指定的对象名称
     */
    @JavascriptInterface
    fun registerPage(extra: Any?): Any {
        // The handler is stored only when the host is a FloatWebActivity; otherwise the page gets
        // status false and nothing is recorded.
        val rep = JSONObject()
        try {
            val params = parseJson(extra)
            val callHandler = params.optString("callHandler", "")
            if (mActivity is FloatWebActivity) {
                // "this." is required because the local callHandler shadows the field.
                this.callHandler = callHandler
                (mActivity as FloatWebActivity).registerCallHandler()
                rep.put("status", true)
            } else {
                rep.put("status", false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rep
    }

    /**
     * 注册切换前后台回调
     *
     * @param extra
     * @return
     */
    @JavascriptInterface
    fun registerSuspend(extra: Any?): Any {
        // Mirrors registerPage, but keys on the dialog: status is true only when mDialog is a
        // MainDialog.
        val rep = JSONObject()
        try {
            val params = parseJson(extra)
            val callHandler = params.optString("callHandler", "")
            // mDialog is a val, so the is-check smart-casts it and registerResumeCallHandler can
            // be called without a cast.
            if (mDialog is MainDialog) {
                resumeCallHandler = callHandler
                mDialog.registerResumeCallHandler()
                rep.put("status", true)
            } else {
                rep.put("status", false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rep
    }

    /**
     * 注册从浮标支付完成回调
     *
     * @param extra
     * @return
     */
    @JavascriptInterface
    fun registerFloatBallPayCall(extra: Any?): Any {
        // Shares the callHandler field with registerPage, so a pay registration replaces a page
        // registration made earlier on the same instance.
        LogUtil.getInstance("").e("registerFloatBallPayCall")
        val json = JSONObject()
        try {
            val params = parseJson(extra)
            val callHandler = params.optString("callHandler", "")
            if (mDialog is MainDialog) {
                this.callHandler = callHandler
                mDialog.registerPayCallback()
                json.put("status", true)
            } else {
                json.put("status", false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 收集自定义事件,除系统封装的事件外
     *
     * @param extra
     * @return
     */
    @JavascriptInterface
    fun collectUserEventWithJson(extra: Any?): Any {
        val json = JSONObject()
        try {
            val params = parseJson(extra)
            val data = params.optString("data", "")
            // Only the "data" string field is forwarded; a missing or empty value is skipped, and
            // the page always gets an empty object back.
            if (StringUtil.isNotEmpty(data)) {
                CollectData.getInstance().collect(mActivity, data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 安装应用接口
     *
     * @param extra
     * @return
     */
    @JavascriptInterface
    fun installApp(extra: Any?): Any {
        val json = JSONObject()
        try {
            val jsonObject: JSONObject = parseJson(extra)
            // Both fields default to empty strings; downloadSite arrives as a string and
            // Numbers.toInt converts it before handing it to DownloadManager.
            val downloadSite = jsonObject.optString("downloadSite", "")
            val h5url = jsonObject.optString("h5url", "")
            DownloadManager.getInstance()
                .startDownloadApp(Numbers.toInt(downloadSite), h5url)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 打开外部浏览器
     *
     * @param extra
     * @return
     */
    @JavascriptInterface
    fun openBrower(extra: Any?): Any {
        val json = JSONObject()
        try {
            val url = parseJson(extra).optString("url", "")
            // The URL is parsed as an intent URI. Adding CATEGORY_BROWSABLE and clearing the
            // component and selector makes resolution go only by action, data and categories. A
            // bad URI or a missing handler throws, the catch swallows it, and the page still
            // receives {}.
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            mActivity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 判断是否安装快速登录APP
     *
     * @param params
     * @return
     */
    @JavascriptInterface
    fun isAppInstalled(params: Any?): Any {
        val json = JSONObject()
        try {
            // The arguments are ignored; the status comes only from Util.canQuickLogin for this
            // activity.
            json.put("status", Util.canQuickLogin(mActivity))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 退出游戏
     *
     * @param params
     * @return
     */
    @JavascriptInterface
    fun exitGame(params: Any?): Any {
        val json = JSONObject()
        try {
            // If a message is given, a non-cancelable confirmation is shown. On confirm, the
            // dialog is dismissed, the web container is closed via onFinish, and the logout dialog
            // is shown on GameSDKApi.getAcontext(), because mActivity may just have been finished.
            val message = parseJson(params).optString("message", "")
            if (!TextUtils.isEmpty(message)) {
                AlertDialog.Builder(mActivity)
                    .setMessage(message)
                    .setPositiveButton(
                        "确定"
                    ) { dialog, which ->
                        dialog.dismiss()
                        onFinish()
                        JSUtils.LoginOutDialog(GameSDKApi.getAcontext())
                    }
                    .setCancelable(false)
                    .show()
            } else {
                // With no message, the logout dialog opens at once on mActivity and the web
                // container stays open.
                JSUtils.LoginOutDialog(mActivity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 检查权限
     *
     * @param params
     * @return
     */
    @JavascriptInterface
    fun hasPermission(params: Any?): Any {
        val json = JSONObject()
        try {
            val permissionHelper = PermissionHelper()
            // The status reflects the check made before requesting. The request is asynchronous,
            // so a first call returns false even if the user grants the permissions right after.
            val hasPermission =
                permissionHelper.checkPermission(mActivity, GameSDKApi.permissions)
            if (!hasPermission) {
                permissionHelper.requestPermission(
                    mActivity,
                    null,
                    GameSDKApi.permissions
                )
            }
            json.put("status", hasPermission)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 请求权限
     *
     * @param params
     * @return
     */
    @JavascriptInterface
    fun requestPermission(params: Any?): Any {
        val json = JSONObject()
        try {
            val permissionHelper = PermissionHelper()
            val hasPermission =
                permissionHelper.checkPermission(mActivity, GameSDKApi.permissions)
            // Same check-then-request as hasPermission, but the page always gets an empty object
            // and no status.
            if (!hasPermission) {
                permissionHelper.requestPermission(
                    mActivity,
                    null,
                    GameSDKApi.permissions
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 获取游戏相关配置信息
     *
     * @param extra
     * @return
     */
    @JavascriptInterface
    fun getConfig(extra: Any?): Any {
        // Reads the flag that setAutoLogin writes to the same preferences file and key. Only the
        // exact value "yes" counts, so a missing key reports "no".
        val sp = mActivity.getSharedPreferences("zero_config", Context.MODE_PRIVATE)
        val isAutoLogin = sp.getString("is_auto_login_5.3", "") == "yes"
        val json = JSONObject()
        try {
            json.put("token", SDKAppService.yxfUserInfo.getToken())
            json.put("username", SDKAppService.yxfUserInfo.username)
            json.put("gameUserid", SDKAppService.logincallBack.userId)
            json.put("netEnv", SDKAppService.dm.netType)
            json.put("phoneSupplier", Build.BRAND)
            json.put("phoneModel", Build.MODEL)
            json.put("phoneOS", "android")
            json.put("phoneOSVer", Build.VERSION.RELEASE)
            json.put("imeil", SDKAppService.dm.imeil)
            json.put("isAutoLogin", if (isAutoLogin) "yes" else "no")
            json.put("closeStatus", SDKAppService.closeStatus)
            json.put("sdkDevice", "0")
            GetDataImpl.addCommonParam(json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 关闭当前窗口，回到游戏
     *
     * @param params
     * @return
     */
    @JavascriptInterface
    fun closeWebview(params: Any?): Any? {
        val json = JSONObject()
        // Ignores its argument; onFinish dismisses the dialog if there is one, otherwise it
        // finishes the activity.
        onFinish()
        return json
    }

    /**
     * 打开窗口
     *
     * @param params url: 新窗口地址
     */
    @JavascriptInterface
    fun openWebview(params: Any?): Any? {
        val json = JSONObject()
        try {
            val url = parseJson(params).optString("url", "")
            if (com.game.sdk.util.StringUtil.isNotEmpty(url)) {
                val setting: FloatWebActivity.Settings =
                    FloatWebActivity.Settings.create().orientation("s").isCenter("false")
                FloatWebActivity.jump(mActivity, "" + url, setting, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 支付结果回调接口
     *
     * @return
     */
    @JavascriptInterface
    fun onPayStatusChange(js: Any?): Any {
        val json = JSONObject()
        try {
            val data = parseJson(js)
            val orderId = data.optString("orderId", "")
            val status = data.optString("status", "")
            // Page status codes map to PayResult codes as 0→1, 1→2, 2→3 and 3→5; any other value
            // is ignored. For example, {"orderId":"A1","status":"3"} delivers PayResult(5, "A1").
            // Nothing is reported when no listener is set.
            if (GameSDKApi.sOnPayStatusChanged != null && status != null) {
                when (status) {
                    "0" -> GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(
                        PayResult(
                            1,
                            orderId
                        )
                    )

                    "1" -> GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(
                        PayResult(
                            2,
                            orderId
                        )
                    )

                    "2" -> GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(
                        PayResult(
                            3,
                            orderId
                        )
                    )

                    "3" -> GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(
                        PayResult(
                            5,
                            orderId
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 获取充值参数
     */
    @JavascriptInterface
    fun getRechargeParams(extra: Any?): Any {
        val json = JSONObject()
        try {
            // Returns SDKAppService.payParams as-is under "data"; the arguments are ignored.
            json.put("data", SDKAppService.payParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 接收防沉迷信息
     */
    @JavascriptInterface
    fun antiAddiction(js: Any?): Any {
        // The static flag is set on the bridge thread before LoginSuccess is posted, so it is
        // already true when the posted block runs. The payload is ignored.
        FloatWebActivity.closeFromWebAtAddiction = true
        mActivity.runOnUiThread {
            GameSDKApi.getInstance(mActivity).LoginSuccess(mActivity, 1)
        }
        return JSONObject()
    }

    /**
     * 设置是否自动登录
     *
     * @param js
     * @return
     */
    @JavascriptInterface
    fun setAutoLogin(js: Any?): Any {
        // A missing status is stored as "no". Any other string is saved verbatim, but
        // SDKAppService.isAutomatic turns true only for "yes". The in-memory flag is set before
        // apply(), whose disk write is asynchronous, so readers of the field see the change at
        // once.
        val sp = mActivity.getSharedPreferences("zero_config", Context.MODE_PRIVATE)
        try {
            val data = parseJson(js)
            val isAutomatic = data.optString("status", "no")
            val editor = sp.edit()
            editor.putString("is_auto_login_5.3", isAutomatic)
            SDKAppService.isAutomatic = "yes" == isAutomatic
            editor.apply()
            // After the preference changes, the default sub-account for the current username is
            // cleared through TokenKit.
            TokenKit.cleanSubAccountDefault(
                mActivity,
                SDKAppService.yxfUserInfo.username
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return JSONObject()
    }

    /**
     * 查询app版本号
     *
     * @return
     */
    @JavascriptInterface
    @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
    fun getAppVersion(): Any {
        // Takes no arguments and always queries the fixed package in
        // Constants.YI_YUAN_PACKAGE_NAME. If that package is not installed, getPackageInfo throws
        // NameNotFoundException, which is declared and propagates to the bridge.
        var appPkgName = Constants.YI_YUAN_PACKAGE_NAME
        val info = mActivity.packageManager.getPackageInfo(appPkgName, 0)
        if (info != null) {
            val json = JSONObject()
            json.put("versionName", info.versionName)
            // From API 28 the long version code is used; earlier versions only expose the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                json.put("versionCode", info.longVersionCode)
            } else {
                json.put("versionCode", info.versionCode)
            }
            return json
        }
        return JSONObject()
    }

    /**
     * 查询渠道agentid
     *
     * @param js
     * @return
     */
    @JavascriptInterface
    fun getAgent(js: Any?): Any {
        val json = JSONObject()
        try {
            // Returns SDKAppService.agentid under "agentid"; the arguments are ignored.
            json.put("agentid", SDKAppService.agentid)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 注册一个回调事件，加速开启/关闭事件的回调
     *
     * @param js
     * @return
     */
    @JavascriptInterface
    fun setGameSpeedStatus(js: Any?): Any {
        LogUtil.getInstance("speed").e("setGameSpeedStatus")
        val json = JSONObject()
        try {
            val data = parseJson(js)
            val callHandler = data.optString("callHandler", "")
            // The name is stored even when empty. Calling without callHandler therefore sets it to
            // "", which speedFloatListener treats as unregistered and so stops status callbacks.
            speedCallHandler = callHandler
            json.put("status", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 显示游戏加速的快捷开关（小火箭）
     *
     * @param js
     */
    @JavascriptInterface
    fun showSpeedGameQuickDialog(js: Any?) {
        // show=false removes the speed float and stops. show=true opens the tips dialog, whose
        // showQuick creates the float on the application context with speedFloatListener attached.
        // Nothing is returned to the page.
        val json = JSONObject()
        try {
            val data = parseJson(js)
            val show = data.optBoolean("show", false)
            LogUtil.getInstance("speed").e("showSpeedGameQuickDialog:$show")
            mActivity.runOnUiThread(Runnable {
                if (!show) {
                    SpeedFloatView.getInstance().removeFloatView()
                    return@Runnable
                }
                // The null check keeps a single dialog and listener per JsApi instance, even
                // across repeated show requests.
                if (gameSpeedTipsDialog == null) {
                    gameSpeedTipsDialog =
                        GameSpeedTipsDialog(
                            mActivity,
                            object : GameSpeedTipsDialog.SpeedGameQuickListener {
                                override fun showQuick() {
                                    SpeedFloatView.getInstance().createSpeedFloat(
                                        GameSDKApi.getAcontext(),
                                        true, speedFloatListener
                                    )
                                }
                            })
                }
                gameSpeedTipsDialog!!.show()
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置游戏加速的状体，是否开启，和倍数
     *
     * @param js
     * @return
     */
    @JavascriptInterface
    fun setGameSpeed(js: Any?): Any {
        val json = JSONObject()
        try {
            val data: JSONObject = parseJson(js)
            // Defaults are startSpeed=false and speed=1. optInt truncates fractions, so a page
            // value of 1.5 becomes 1.
            val startSpeed = data.optBoolean("startSpeed", false)
            val speed = data.optInt("speed", 1)
            LogUtil.getInstance("speed").e("setGameSpeed: $startSpeed, speed:$speed");

            mActivity.runOnUiThread(Runnable {
                    // The default-speed mode is turned off in both branches. Starting calls
                    // setPauseStatus, sets the rate, then enables; for example
                    // {"startSpeed":true,"speed":2} ends with setSpeed(2.0f) and
                    // setSpeedStatus(true). Stopping disables, stores the rate and calls onPause.
                    // The float view is refreshed afterwards so it shows the new state.
                    SpeedCodeApi.getInstance().setDefaultSpeed(false)
                    if (startSpeed) {
                        SpeedCodeApi.getInstance().setPauseStatus()
                        SpeedCodeApi.getInstance().setSpeed(speed.toFloat())
                        SpeedCodeApi.getInstance().setSpeedStatus(true)
                    } else {
                        SpeedCodeApi.getInstance().setSpeedStatus(false)
                        SpeedCodeApi.getInstance().setSpeed(speed.toFloat())
                        SpeedCodeApi.getInstance().onPause()
                    }
                    SpeedFloatView.getInstance().setFloatStatusView()
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 读取当前游戏加速的倍数
     *
     * @param js
     * @return
     */
    @JavascriptInterface
    fun getGameSpeed(js: Any?): Any {
        LogUtil.getInstance("speed").e("getGameSpeed")
        // Returns SpeedCodeApi's current speed directly rather than wrapped in JSON, unlike most
        // other methods here.
        return SpeedCodeApi.getInstance().speed
    }

    /**
     * 读取当前游戏加速的状态
     *
     * @param js
     * @return
     */
    @JavascriptInterface
    fun getGameSpeedStatus(js: Any?): Any {
        LogUtil.getInstance("speed")
            .e("getGameSpeedStatus:" + SpeedCodeApi.getInstance().speedStatus())
        // Returns the boolean status directly; the arguments are ignored.
        return SpeedCodeApi.getInstance().speedStatus()
    }

    /**
     * 读取当前游戏加速的状态 是否显示小火箭
     *
     * @param js
     * @return
     */
    @JavascriptInterface
    fun getGameSpeedFloatStatus(js: Any?): Any {
        LogUtil.getInstance("speed")
            .e("getGameSpeedFloatStatus: " + SpeedFloatView.getInstance().floatViewShow())
        // Returns whether the speed float view is showing, without a JSON wrapper.
        return SpeedFloatView.getInstance().floatViewShow()
    }

    @JavascriptInterface
    fun isSpeedUpSDK(js: Any?): Any {
        val json = JSONObject()
        try {
            json.put("isSpeedUpSDK", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The result depends only on whether supportNormalSpeed is null: false when it is null,
        // true otherwise.
        return if (supportNormalSpeed == null) {
            false
        } else true
    }

    /**
     * Only dismisses the dialog; unlike onFinish, it never finishes the activity.
     */
    private fun closeFloatDialog() {
        if (mDialog != null) {
            mDialog.dismiss()
        }
    }

    //===================连点器自动接口====================

    /**
     * 连点器：创建新的方案并启动悬浮窗
     *
     * @param js
     */
    @JavascriptInterface
    fun createPlan(js: Any?) {
        try {
            val json = parseJson(js)
            // Missing fields default to 0. drawMode and spotSize are written to GlobalParams on
            // the bridge thread before the UI block is posted, so they are already set when
            // createPlanAndShowFloat runs.
            val planType: Int = json.optInt("planType", 0)
            val drawMode: Int = json.optInt("drawMode", 0)
            val spotSize: Int = json.optInt("spotSize", 0)
            LogUtil.getInstance(TAG)
                .e("createPlan:" + planType + ", drawMode:" + drawMode + ", spotSize:" + spotSize)
            GlobalParams.spotSizeType = spotSize
            GlobalParams.drawMode = drawMode
            mActivity.runOnUiThread(Runnable {
                ControlFloatManager.getInstance(mActivity).createPlanAndShowFloat(
                    planType,
                    settingClickCallback,
                    clickerEventCallback
                )
                // The dialog is closed after the float is created, inside the same posted block,
                // so it happens only once the float has been requested.
                closeFloatDialog()
            })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 连点器：传入数据启动悬浮窗
     *
     * @param js
     */
    @JavascriptInterface
    fun showClickToolFloat(js: Any?) {
        try {
            val json = parseJson(js)
            // Same as showClickFloat except that it also closes the hosting dialog once the float
            // is shown.
            val planJson = json.optString("planJson", "")
            val drawMode: Int = json.optInt("drawMode", 0)
            val spotSize: Int = json.optInt("spotSize", 0)
            LogUtil.getInstance(TAG).e("showClickToolFloat json:" + planJson + ", params:" + js)
            mActivity.runOnUiThread(Runnable {
                initClickFloatView(planJson, drawMode, spotSize)
                closeFloatDialog()
            })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 连点器：传入数据启动悬浮窗
     *
     * @param js
     */
    @JavascriptInterface
    fun showClickFloat(js: Any?) {
        try {
            val json = parseJson(js)
            val planJson = json.optString("planJson", "")
            val drawMode = json.optInt("drawMode", 0)
            val spotSize = json.optInt("spotSize", 0)
            LogUtil.getInstance(TAG).e("showClickFloat json:$planJson")
            // The hosting dialog is left open here.
            mActivity.runOnUiThread { initClickFloatView(planJson, drawMode, spotSize) }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化连点器悬浮窗
     *
     * @param json
     */
    private fun initClickFloatView(json: String, drawMode: Int, spotSize: Int) {
        // An empty plan string only logs and returns. A plan that GsonUtils cannot convert to a
        // PlanDetailBean logs and leaves GlobalParams untouched.
        if (TextUtils.isEmpty(json)) {
            LogUtil.getInstance(TAG).e("方案数据为空")
            return
        }
        LogUtil.getInstance(TAG).e("drawMode:$drawMode, spotSize:$spotSize")
        val bean: PlanDetailBean? =
            GsonUtils.fromJson(
                json,
                PlanDetailBean::class.java
            )
        if (bean != null) {
            // Marks the plan as existing; getPlanJson then serialises it with toJson instead of
            // skipIdJson.
            GlobalParams.isNewPlan = false
            GlobalParams.spotSizeType = spotSize
            GlobalParams.drawMode = drawMode
            ControlFloatManager.getInstance(mActivity).showFloatView(
                bean,
                settingClickCallback,
                clickerEventCallback
            )
        } else {
            LogUtil.getInstance(TAG).e("json转换错误")
        }
    }

    /**
     * 获取方案点的全局数据json格式
     *
     * @param params
     * @return 方案点json
     */
    @JavascriptInterface
    fun getPlanJson(params: Any?): String {
        // Returns "" when GlobalParams.planDetailBean is null. Otherwise isNewPlan picks the
        // serialiser: createPlan flows use skipIdJson, plans loaded via initClickFloatView use
        // toJson.
        LogUtil.getInstance(TAG).e("getPlanJson - isNewPlan:" + GlobalParams.isNewPlan)
        if (GlobalParams.planDetailBean != null) {
            val json: String = if (GlobalParams.isNewPlan) {
                GsonUtils.skipIdJson(GlobalParams.planDetailBean)
            } else {
                GsonUtils.toJson(GlobalParams.planDetailBean)
            }
            LogUtil.getInstance(TAG).e("json 数据: $json")
            return json
        } else {
            LogUtil.getInstance(TAG).e("error GlobalParams.planDetailBean is null: ")
        }
        return ""
    }

    @JavascriptInterface
    fun onDestroyClickTool(params: Any?) {
        LogUtil.getInstance(TAG).e("onDestroyClickTool")
        // Delegates to the static ControlFloatManager.closeClickFloat; the arguments are ignored.
        ControlFloatManager.closeClickFloat()
    }

    /**
     * 打开/跳转 工具
     */
    @JavascriptInterface
    @Throws(Throwable::class)
    fun openGameTool(obj: Any?): Boolean {
        LogUtil.getInstance("openGameTool_").e(" toolType:$obj")
        // The block runs through runBlockInMainThread and its Boolean is returned, so the bridge
        // thread waits for the UI work. A missing or non-numeric toolType becomes -1 and returns
        // false. Any other value outside the verified set passes the check, matches no branch, and
        // returns true without opening anything.
        val task = task@{ // 方式获取obj 这里采用阻塞式调用主线程任务
            try {
                val data: JSONObject = parseJson(obj)
                val toolType: Int = data.optInt("toolType", -1)
                if (toolType == -1) {
                    return@task false
                } else {
                    //6: 云控
                    //7: 循环画中画
                    //8: 录屏
                    val needVerifyToolType: ArraySet<Int> = ArraySet()
                    needVerifyToolType.add(5)
                    needVerifyToolType.add(4)
                    needVerifyToolType.add(7)
                    needVerifyToolType.add(6)
                    needVerifyToolType.add(8)

                    // 需要验证工具初始化状态的类型
                    if (needVerifyToolType.contains(toolType)) {
                        // An init result other than 1 shows a toast, reports the tool type through
                        // GameToolsConfigManager.feedBackInitResult, and returns false without
                        // opening the panel.
                        if (GmtBoxBridge.getInitResult() != 1) {
                            ToastUtils.showToast("无法打开，工具参数异常")
                            GameToolsConfigManager.feedBackInitResult(toolType)
                            return@task false
                        }
                    }
                    when (toolType) {
                        5 -> {
                            GmtBoxBridge.openSimulateClickPanel()
                        }
                        4 -> {
                            GmtBoxBridge.openAcceleratorPanel()
                        }
                        6 -> {
                            GmtBoxBridge.openCloudSimulateClickPlansPanel(mActivity)
                        }
                        7 -> {
                            GmtBoxBridge.openPipPanel()
                        }
                        8 -> {
                            GmtBoxBridge.openScreenRecordPanel()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            true
        }
        return runBlockInMainThread(task)
    }

    /**
     * Shared by createPlan and initClickFloatView. The float's settings button opens a web dialog
     * at Constants.WEBVIEWURL + "/autoClicker/set".
     */
    private val settingClickCallback: SettingClickCallback = object : SettingClickCallback {
        override fun onSettingClick() {
            FloatManager.getInstance(mActivity)
                .showNewWebDialog(Constants.WEBVIEWURL + "/autoClicker/set")
        }
    }

    /**
     * Only event type 13 is handled: it starts SaveClickerPlanTask, and the task's result is
     * passed back to the float via savePlanResult. Every other type is only logged, and
     * onEventWithParams ignores all events.
     */
    private val clickerEventCallback: EventCallback = object : EventCallback {
        override fun onEvent(type: Int) {
            when (type) {
                13 -> {
                    // 保存方案
                    SaveClickerPlanTask(object : IBaseCallBack<SaveClickerPlanBean?> {
                        override fun onSuccess(t: SaveClickerPlanBean?) {
                            // A null response is stored as plan id 0.
                            GlobalParams.savePlanId = if (t != null) t.planId else 0
                            LogUtil.getInstance(TAG)
                                .e("保存方案成功 id：" + GlobalParams.savePlanId)
                            ControlFloatManager.getInstance(mActivity).savePlanResult(true)
                            ToastCenter.showToast("保存成功")
                        }

                        override fun onFail(msg: String) {
                            LogUtil.getInstance(TAG).e("保存方案失败：$msg")
                            ToastCenter.showToast("保存方案失败:$msg")
                            ControlFloatManager.getInstance(mActivity).savePlanResult(false)
                        }
                    }).postExecute()
                }
                else -> {
                    LogUtil.getInstance(TAG).e("事件回调错误！")
                }
            }
        }

        override fun onEventWithParams(
            type: Int,
            eventParamJson: JSONObject
        ) {
        }
    }

    /**
     * The dialog takes precedence: when one was supplied, only it is dismissed and the activity
     * keeps running.
     */
    private fun onFinish() {
        if (mDialog != null) {
            mDialog.dismiss()
        } else {
            mActivity.finish()
        }
    }

    companion object {
        /**
         * JsApi is exposed to pages as window.App; the legacy IX bridge is exposed under "ix".
         */
        private const val OLD_NAME_SPACE = "ix"
        private const val NEW_NAME_SPACE = "App"

        /**
         * Builds the bridge and attaches it under "App". Returning the instance gives the caller
         * the object whose onCallBack and onCallResume fire the registered handlers.
         */
        @JvmStatic
        fun addJavascriptObject(
            webView: BaseWebView,
            activity: Activity,
            dialog: Dialog? = null
        ): JsApi {
            val jsApi = JsApi(activity, webView, dialog)
            webView.addJavascriptInterface(jsApi, NEW_NAME_SPACE)
            return jsApi
        }

        /**
         * 老的新接入方式 兼容
         *
         * @param webView
         * @param activity
         * @param dialog
         * @param mTabClick
         */
        @JvmStatic
        fun compatIXJavascriptInterface(
            webView: BaseWebView,
            activity: Activity, dialog: Dialog?,
            mTabClick: IX.TabClick?
        ) {
            // IX is registered under "ix" through both BaseWebView registration methods, after its
            // web view and tab callback are set.
            val mWebViewJsBridge = IX(activity, dialog)
            mWebViewJsBridge.setWebView(webView)
            mWebViewJsBridge.setTabClick(mTabClick)
            webView.addJavascriptInterface(mWebViewJsBridge, OLD_NAME_SPACE)
            webView.superAddJavascriptInterface(mWebViewJsBridge, OLD_NAME_SPACE)
        }

        /**
         * Log tag used by the auto-clicker methods and callbacks.
         */
        private const val TAG = "---JsApi---"
    }
}
