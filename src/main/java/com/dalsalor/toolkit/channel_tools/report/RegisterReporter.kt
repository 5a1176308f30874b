/*
 * Reports a user registration when RangersInitializer.enable is set: it sends a register event
 * through GameReportHelper, then sends the user, game and spread channel ids to the server to mark
 * the user as reported. Neither step waits on or retries the other, and a failed mark is only
 * logged.
 */
package com.dalsalor.toolkit.channel_tools.report

import com.dalsalor.toolkit.channel_tools.rangers.RangersInitializer
import com.dalsalor.toolkit.channel_tools.utils.ChannelLog
import com.dalsalor.toolkit.channel_tools.utils.network.NetworkRepository
import com.bytedance.applog.game.GameReportHelper

object RegisterReporter {

    fun report(userId: String?, gameId: String?, spreadChannel: String?) {
        // 判断是否需要上报
        if (!RangersInitializer.enable) {
            ChannelLog.log("无需上报用户注册")
            return
        }

        ChannelLog.log("开始执行用户注册上报")

        // 上报火山
        reportToRangers()

        // 标记上报状态
        reportToServer(userId, gameId, spreadChannel)
    }

    private fun reportToRangers() {
        GameReportHelper.onEventRegister("registerAccount", true)
    }

    private fun reportToServer(userId: String?, gameId: String?, spreadChannel: String?) {
        NetworkRepository.markUserReported(
            mapOf("userId" to userId, "gameId" to gameId, "spreadChannel" to spreadChannel) as Map<String, String>
        ) { result ->
            if (result != null && result.optInt("code") == 0) {
                ChannelLog.log("用户注册上报成功")
            } else {
                ChannelLog.log("用户注册上报失败")
            }
        }
    }
}
