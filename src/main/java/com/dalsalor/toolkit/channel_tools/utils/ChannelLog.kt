/*
 * Forwards channel-related log messages to ChannelTools.dispatchLog.
 */
package com.dalsalor.toolkit.channel_tools.utils

import com.dalsalor.toolkit.channel_tools.ChannelTools

/**
 * 渠道号相关日志工具
 */
internal object ChannelLog {

    fun log(message: String) {
        ChannelTools.dispatchLog(message)
    }

}
