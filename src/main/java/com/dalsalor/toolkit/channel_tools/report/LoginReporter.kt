/*
 * Reports user logins only when the AppLog SDK was set up. report waits 20 seconds on the main
 * looper, then asks the server for users still pending a login report. For each user returned, it
 * fires a register event through GameReportHelper and then tells the server that user is reported.
 * A reply counts as success only when its code is 0; any other reply or a parse error just ends
 * with a log line.
 */
package com.dalsalor.toolkit.channel_tools.report

import android.os.Handler
import android.os.Looper
import com.dalsalor.toolkit.channel_tools.rangers.RangersInitializer
import com.dalsalor.toolkit.channel_tools.utils.ChannelLog
import com.dalsalor.toolkit.channel_tools.utils.network.NetworkRepository
import com.bytedance.applog.game.GameReportHelper
import org.json.JSONObject

/**
 * <b>描述：用户登录上报</b><br/><br/>
 */
internal object LoginReporter {

    /**
     * Bound to the main looper, so the delayed fetch starts on the main thread whichever thread
     * calls report.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun report(userId: String?, gameId: String?, spreadChannel: String) {
        // 掘金未初始化时不上报
        if (!RangersInitializer.enable) {
            ChannelLog.log("无需上报用户登录")
            return
        }
        ChannelLog.log("开始执行用户登录上报")
        // Each call posts its own delayed task and none are cancelled, so two calls within 20
        // seconds lead to two fetches.
        handler.postDelayed(
            {
                getReportData(userId, gameId, spreadChannel)
            }, 20 * 1000L // 延迟20秒后执行上报
        )
    }

    /**
     * 从服务器获取需要上报的用户信息
     */
    private fun getReportData(userId: String?, gameId: String?, spreadChannel: String?) {
        val params = mutableMapOf<String,String?>(
            "userId" to userId,
            "gameId" to gameId,
            "spreadChannel" to spreadChannel,
        )
        NetworkRepository.getPendingReportUser(params as Map<String, String>) { json ->
            val reportUserList = parserPendingReportUserList(json)

            if (reportUserList == null) {
                ChannelLog.log("获取用户登录上报信息失败")
                return@getPendingReportUser
            }
            ChannelLog.log("获取用户登录上报信息成功")

            // An empty list passes the null check and reports nothing; each user gets the SDK
            // event before the server mark.
            reportUserList.forEach { user ->
                reportToRangers()
                reportToServer(user.userId, user.gameId, user.spreadChannel)
            }
        }
    }

    private fun parserPendingReportUserList(json: JSONObject?): List<UserInfoBean>? {
        try {
            // A null json gives a null code, which also fails the != 0 check, so only a reply with
            // code 0 goes on.
            val code = json?.optInt("code")
            if (code != 0) return null

            val dataArray = json?.optJSONArray("data") ?: return null
            return buildList {
                for (i in 0 until dataArray.length()) {
                    val userObject = dataArray.optJSONObject(i)
                    // optString returns a default value instead of throwing when a key is missing.
                    val userId = userObject.optString("userId")
                    val gameId = userObject.optString("gameId")
                    val spreadChannel = userObject.optString("spreadChannel")
                    add(UserInfoBean(userId, gameId, spreadChannel))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 上报给掘金
     */
    private fun reportToRangers() {
        GameReportHelper.onEventRegister("loginReport", true)
    }

    /**
     * 上报给自己的服务器
     *
     * 标记为已上报
     */
    private fun reportToServer(userId: String, gameId: String, spreadChannel: String) {
        val params = mapOf<String, String>(
            "userId" to userId,
            "gameId" to gameId,
            "spreadChannel" to spreadChannel,
        )
        NetworkRepository.markUserReported(params) { json ->
            if (json == null || json.optInt("code") != 0) {
                ChannelLog.log("用户登录上报失败")
            } else {
                ChannelLog.log("用户登录上报成功")
            }
        }
    }

    private data class UserInfoBean(
        val userId: String,
        val gameId: String,
        val spreadChannel: String,
    )
}
