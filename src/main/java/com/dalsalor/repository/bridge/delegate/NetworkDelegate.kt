package com.dalsalor.repository.bridge.delegate

import org.json.JSONObject

/**
 * [NetworkDelegate] 定义了网络请求的标准接口。
 * 实现类将负责具体的网络请求执行。
 */
interface NetworkDelegate {

    /**
     * 所有网络请求回调需实现的接口。
     */
    fun interface Callback {
        /**
         * 当请求完成时调用。
         * @param result 服务器返回的JSON对象。
         */
        fun onResult(result: JSONObject?)
    }

    /**
     * 发起一个GET请求。
     * @param url 请求的URL。
     * @param params 请求的参数。
     * @param callback 请求完成后的回调。
     * @param commonParams 是否使用公共参数
     * @param userParams 是否使用用户状态参数
     */
    fun doGet(
        url: String,
        params: Map<String, String>,
        callback: Callback,
        commonParams: Boolean = false,
        userParams: Boolean = false
    )

    /**
     * 发起一个POST请求。
     * @param url 请求的URL。
     * @param params 请求的参数。
     * @param callback 请求完成后的回调。
     * @param commonParams 是否使用公共参数
     * @param userParams 是否使用用户状态参数
     */
    fun doPost(
        url: String,
        params: Map<String, String>,
        callback: Callback,
        commonParams: Boolean = false,
        userParams: Boolean = false
    )
}
