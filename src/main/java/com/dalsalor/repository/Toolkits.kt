/*
 * Static helpers that send a fixed event key, with optional data, through the shared SdkBridge and
 * return the observers' combined answer cast to the expected type. The two network helpers skip
 * events and call the bridge's NetworkDelegate directly. With no observers registered, every
 * getter returns null.
 */
package com.dalsalor.repository

import android.app.Activity

import com.dalsalor.repository.bridge.SdkBridge
import com.dalsalor.repository.bridge.delegate.NetworkDelegate

object Toolkits {

    /**
     * 获取当前Activity对象
     */
    @JvmStatic
    fun getActivity(): Activity? {
        // The safe cast turns an answer of any other type into null rather than throwing.
        return SdkBridge.getInstance().emitEvent("com.dalsalor.repository.bridge.getActivity") as? Activity
    }

    /**
     * 获取CP gameId
     */
    @JvmStatic
    fun getGameId(): String? {
        // Unlike getActivity, this is a plain cast to String?, so a non-String answer throws
        // ClassCastException; getUserId and getGuestId behave the same.
        return SdkBridge.getInstance().emitEvent("com.dalsalor.repository.bridge.get_game_id") as String?
    }

    /**
     * 获取cp userId
     */
    @JvmStatic
    fun getUserId(): String? {
        return SdkBridge.getInstance().emitEvent("com.dalsalor.repository.bridge.get_user_id") as String?
    }


    /**
     * 获取游客id
     */
    @JvmStatic
    fun getGuestId(): String? {
        return SdkBridge.getInstance().emitEvent("com.dalsalor.repository.bridge.get_guest_id") as String?
    }

    /**
     * 通用Toast
     */
    @JvmStatic
    fun showToast(message: String) {
        SdkBridge.getInstance().emitEvent("com.dalsalor.repository.bridge.toast.show", message)
    }

    /**
     * 通用Debug
     */
    @JvmStatic
    fun logD(message: String) {
        // The bridge does not log events with this key, which keeps LogManager, a caller of this
        // method, from recursing.
        SdkBridge.getInstance().emitEvent("com.dalsalor.repository.bridge.log.d", message)
    }

    /**
     * 通用error
     */
    @JvmStatic
    fun logE(message: String) {
        SdkBridge.getInstance().emitEvent("com.dalsalor.repository.bridge.log.e", message)
    }

    /**
     * preference 设置
     */
    @JvmStatic
    fun setPreference(key: String, value: Any) {
        // Observers receive the pair as a one-entry Map, whereas getPreference sends the bare key
        // string.
        SdkBridge.getInstance().emitEvent("com.dalsalor.repository.bridge.preference.set", mapOf(key to value))
    }

    /**
     * preference 获取
     */
    @JvmStatic
    fun getPreference(key: String): Any? {
        return SdkBridge.getInstance().emitEvent("com.dalsalor.repository.bridge.preference.get", key)
    }

    /**
     * 网路请求get
     */
    @JvmStatic
    fun networkRequestByGet(
        url: String,
        params: Map<String, String>,
        callback: NetworkDelegate.Callback,
        commonParams: Boolean = false,
        userParams: Boolean = false,
    ): Boolean {
        val networkDelegate = SdkBridge.getInstance().networkDelegate
        if (networkDelegate != null) {
            networkDelegate.doGet(url, params, callback, commonParams, userParams)
        }
        // False means no delegate was registered and no request was made, so this method never
        // triggers the callback in that case.
        return networkDelegate != null
    }

    /**
     * 网路请求post
     */
    @JvmStatic
    fun networkRequestByPost(
        url: String,
        params: Map<String, String>,
        callback: NetworkDelegate.Callback,
        commonParams: Boolean = false,
        userParams: Boolean = false,
    ): Boolean {
        val networkDelegate = SdkBridge.getInstance().networkDelegate
        if (networkDelegate != null) {
            networkDelegate.doPost(url, params, callback, commonParams, userParams)
        }
        return networkDelegate != null
    }
}
