package com.game.sdk.ui.weight.webview.javascript

/**
 * An object the page can call through the bridge (see [ProxyJSInterface]). BaseWebView keeps only
 * objects of this type under their namespace. The members below are the "ix" calls that IX answers;
 * other implementors (JsApi, the bridge's own [JSInterfaceImpl]) don't answer them, so each has a
 * body here. They carry no @JavascriptInterface, so a default body is never reachable from a page.
 */
interface JSInterface {

    fun onChangeUserAvatar() {}

    fun userEven(type: String?) {}

    fun leaveWebview(url: String?) {}

    fun hasPermission(): String? = null

    fun isYiYuanAvailable(): String? = null

    fun isAppAvailable(packageName: String?): String? = null

    fun isContainsPackageName(packageName: String?): String? = null

    fun gotoDownload(downloadUrl: String?, imagePath: String?, token: String?): Long = -1L

    fun isGuardianAvailable(): String? = null

    fun onTabClick(text: String?) {}

    fun openApp(packName: String?) {}

    fun openAppActivity(packName: String?, activityName: String?) {}

    fun shareToQQFriend(url: String?) {}

    fun shareToWxFriend(url: String?) {}

    fun shareToTimeLine(path: String?) {}

    fun getsignMD5String_pack(pack: String?): String? = null

    fun getsignSHA1String_pack(pack: String?): String? = null

    fun getsignMD5String(): String? = null

    fun getsignSHA1String(): String? = null

    fun jumpNewFullWebView(url: String?, screen: String?) {}

    fun webviewGoBack() {}

    fun exitGame_now(type: String?) {}

    fun clear_token() {}

    fun setFloatBallShowStatus() {}

    fun hideRedPoint() {}

    fun getBuildLastTime(): String? = null

    fun invoke_android_log(log: String?) {}

    fun getPackageInfo(): String? = null

    fun showToast(msg: String?) {}

    fun showSafetyDialog(type: String?) {}

    fun getDownloadProcess4Url(url: String?): String? = null

    fun chec_provider(): String? = null

    fun chec_provider_self_toast() {}

    fun collectUserEventWithJson(eventJson: String?) {}

    fun killGameProcess() {}

    fun changeAntiAddiction(json: String?) {}

    fun loginOut(path: Int) {}

    fun enableSaveImage() {}

    fun getUnreadCount(): Int = 0

    fun getDisturbStatus(): Boolean = false

    fun setDisturbStatus(disturb: Boolean) {}

    fun getEnterRoomStatus(): Boolean = false
}
