/*
 * Fetches a user's pending orders, sends each as a purchase event through GameReportHelper, then
 * asks the server to mark that order as reported. report is the only entry point, and its
 * asynchronous fetch callback runs parsing, event sending and marking in that order. If the fetch
 * or the parse fails, the same report is scheduled again on the main thread after the trigger's
 * delay.
 */
package com.dalsalor.toolkit.channel_tools.report

import android.os.Handler
import android.os.Looper
import com.dalsalor.toolkit.channel_tools.rangers.RangersInitializer
import com.dalsalor.toolkit.channel_tools.utils.ChannelLog
import com.dalsalor.toolkit.channel_tools.utils.network.NetworkRepository
import com.bytedance.applog.game.GameReportHelper
import org.json.JSONObject

object PaymentReporter {

    /**
     * Delays are in milliseconds, as postDelayed expects: LOGIN waits 300000 (5 minutes) and
     * PAYMENT waits 60000 (1 minute) before a retry.
     */
    enum class Trigger(val retryDelay: Long) {
        LOGIN(5 * 60 * 1000),
        PAYMENT(60 * 1000),
    }

    fun report(trigger: Trigger, userId: String?, gameId: String?) {
        // 判断是否需要上报
        if (!RangersInitializer.enable) {
            ChannelLog.log("无需上报用户支付")
            return
        }

        ChannelLog.log("开始执行用户支付上报")

        // 获取待上报订单
        NetworkRepository.getPendingReportOrder(
            mutableMapOf("userId" to userId, "gameId" to gameId) as Map<String, String>
        ) { result ->
            val list = parserPendingReportOrderList(result)
            // Null means the request or the parse failed. An empty list counts as success, so
            // nothing is sent and no retry happens.
            if (list == null) {
                ChannelLog.log("获取用户支付上报信息失败")
                // 如果失败，则 trigger.retryDelay 时长后重试
                retryWhenFailed(trigger, userId, gameId)
                return@getPendingReportOrder
            }
            ChannelLog.log("获取用户支付上报信息成功")

            // The event is sent and the mark is requested for each order without waiting for the
            // mark results; a failed mark is only logged.
            list.forEach {
                // 上报火山
                reportToRangers(it)
                // 标记上报状态
                reportToServer(it)
            }
        }
    }

    private fun parserPendingReportOrderList(result: JSONObject?): List<OrderInfoBean>? {
        try {
            // A missing code defaults to 1 and a null result gives null, so both count as failure.
            val code = result?.optInt("code", 1)
            if (code != 0) return null

            val data = result?.optJSONObject("data") ?: return null
            val list = data.optJSONArray("list") ?: return null

            val orderInfoList = mutableListOf<OrderInfoBean>()
            for (i in 0 until list.length()) {
                // Missing keys read as empty strings. A non-object element throws here and is
                // caught below, which fails the whole response.
                val orderInfoJsonObject = list.optJSONObject(i)
                val goodsType = orderInfoJsonObject.optString("goodsType")
                val goodsName = orderInfoJsonObject.optString("goodsName")
                val goodsId = orderInfoJsonObject.optString("goodsId")
                val goodsNums = orderInfoJsonObject.optString("goodsNums")
                val payChannel = orderInfoJsonObject.optString("payChannel")
                val currencyType = orderInfoJsonObject.optString("currencyType")
                val currencyAmount = orderInfoJsonObject.optString("currencyAmount")
                val orderId = orderInfoJsonObject.optString("orderId")
                orderInfoList.add(
                    OrderInfoBean(
                        goodsType = goodsType,
                        goodsName = goodsName,
                        goodsId = goodsId,
                        goodsNums = goodsNums,
                        payChannel = payChannel,
                        currencyType = currencyType,
                        currencyAmount = currencyAmount,
                        orderId = orderId,
                    )
                )
            }
            return orderInfoList
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun reportToRangers(orderInfo: OrderInfoBean) {
        val goodsType = orderInfo.goodsType
        val goodsName = orderInfo.goodsName
        val goodsId = orderInfo.goodsId
        // Quantity and amount must be integer text: "3" becomes 3, while "", "abc" or "9.99"
        // become 0.
        val goodsNums = orderInfo.goodsNums.toIntOrNull() ?: 0
        val payChannel = orderInfo.payChannel
        val currencyType = orderInfo.currencyType
        val currencyAmount = orderInfo.currencyAmount.toIntOrNull() ?: 0

        GameReportHelper.onEventPurchase(
            goodsType, goodsName, goodsId,
            goodsNums, payChannel, currencyType,
            true, currencyAmount
        )
    }

    private fun reportToServer(orderInfo: OrderInfoBean) {
        // optInt defaults to 0, so a response without a code field is logged as success.
        NetworkRepository.markOrderReport(mapOf("orderId" to orderInfo.orderId)) { result ->
            if (result != null && result.optInt("code") == 0) {
                ChannelLog.log("用户支付上报成功")
            } else {
                ChannelLog.log("用户支付上报失败")
            }
        }
    }

    private fun retryWhenFailed(trigger: Trigger, userId: String?, gameId: String?) {
        // The retry runs on the main looper, so the retried report always starts on the main
        // thread, with the original trigger and ids.
        Handler(Looper.getMainLooper()).postDelayed({
            report(trigger, userId, gameId)
        }, trigger.retryDelay)
    }

    /**
     * Fields keep the server's text as is; numbers are converted only when the event is sent.
     */
    private data class OrderInfoBean(
        val goodsType: String,
        val goodsName: String,
        val goodsId: String,
        val goodsNums: String,
        val payChannel: String,
        val currencyType: String,
        val currencyAmount: String,
        val orderId: String
    )
}
