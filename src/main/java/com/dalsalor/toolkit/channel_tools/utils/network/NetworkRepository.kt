/*
 * Exposes the spread-service endpoints from ApiConstants as request functions on the Toolkits
 * network bridge. Each function passes the URL and params through and wraps the caller's lambda in
 * a NetworkDelegate.Callback, which forwards a JSONObject that may be null. Event reporting and
 * the user endpoints use POST, while the order and channel-exchange calls use GET.
 */
package com.dalsalor.toolkit.channel_tools.utils.network

import com.dalsalor.repository.Toolkits
import com.dalsalor.repository.bridge.delegate.NetworkDelegate
import org.json.JSONObject

/**
 * 推广联盟（渠道）相关网络请求
 */
internal object NetworkRepository {

    /**
     * 推送游戏行为事件
     */
    fun reportEvent(params: Map<String, String>, callback: (JSONObject?) -> Unit) {
        // The response is handed to the callback as is; this layer does no parsing or error
        // handling.
        Toolkits.networkRequestByPost(
            ApiConstants.reportGameEvent,
            params,
            NetworkDelegate.Callback { callback.invoke(it) }
        )
    }

    /**
     * 获取待上报的游戏用户
     */
    fun getPendingReportUser(params: Map<String, String>, callback: (JSONObject?) -> Unit) {
        Toolkits.networkRequestByPost(
            ApiConstants.getPendingReportUser,
            params,
            NetworkDelegate.Callback { callback.invoke(it) }
        )
    }

    /**
     * 标记用户上报成功
     */
    fun markUserReported(params: Map<String, String>, callback: (JSONObject?) -> Unit) {
        // Only the URL differs between this call and the other POST calls.
        Toolkits.networkRequestByPost(
            ApiConstants.markUserReported,
            params,
            NetworkDelegate.Callback { callback.invoke(it) }
        )
    }

    /**
     * 获取待上报订单
     */
    fun getPendingReportOrder(params: Map<String, String>, callback: (JSONObject?) -> Unit) {
        Toolkits.networkRequestByGet(
            ApiConstants.getPendingReportOrder,
            params,
            NetworkDelegate.Callback { callback.invoke(it) }
        )
    }

    /**
     * 标记订单完成上报
     */
    fun markOrderReport(params: Map<String, String>, callback: (JSONObject?) -> Unit) {
        // Marking an order as reported is a GET request to the order delete path.
        Toolkits.networkRequestByGet(
            ApiConstants.markOrderReport,
            params,
            NetworkDelegate.Callback { callback.invoke(it) }
        )
    }

    /**
     * 交换渠道（原始渠道 -> 业务渠道）
     */
    fun exchangeChannel(spreadChannel: String, callback: (JSONObject?) -> Unit) {
        // This is the only request that names its arguments.
        Toolkits.networkRequestByGet(
            url = ApiConstants.exchangeChannel,
            params = mapOf("spreadChannel" to spreadChannel),
            callback = NetworkDelegate.Callback { callback.invoke(it) },
        )
    }

}
