/*
 * Sends a game event to the server through NetworkRepository, carrying the trigger's numeric type,
 * guest id and spread channel. The reply counts as success only when its code is 0, and the
 * outcome is only logged.
 */
package com.dalsalor.toolkit.channel_tools.report

import com.dalsalor.toolkit.channel_tools.utils.ChannelLog
import com.dalsalor.toolkit.channel_tools.utils.network.NetworkRepository

object GameEventReporter {

    fun report(trigger: Trigger, guestId: String?, spreadChannel: String?) {
        ChannelLog.log("开始执行游戏事件上报：${trigger.name}")
        val param = mapOf<String, String?>(
            "eventType" to trigger.type.toString(),
            "guestid" to guestId,
            "spreadChannel" to spreadChannel,
        )
        NetworkRepository.reportEvent(param as Map<String, String>) { json ->
            if (json != null && json.optInt("code") == 0) {
                ChannelLog.log("游戏事件上报成功")
            } else {
                ChannelLog.log("游戏事件上报失败")
            }
        }
    }

    /**
     * The type is the value sent as eventType, so LAUNCH_APP sends "2".
     */
    enum class Trigger(
        val type: Int,
    ) {
        /**
         * 渠道包下载安装
         */
        DOWNLOADED_APP(1),

        /**
         * 打开游戏
         */
        LAUNCH_APP(2),
    }
}
