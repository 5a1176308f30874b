/*
 * Starts the AppLog analytics SDK with an app id taken from MetaConfig, with device identifier
 * collection off and network encryption on. The enable flag records that setup ran, and login
 * reporting checks it, so init must run before login reports are wanted.
 */
package com.dalsalor.toolkit.channel_tools.rangers

import android.content.Context
import com.dalsalor.toolkit.channel_tools.utils.ChannelLog
import com.dalsalor.toolkit.channel_tools.utils.meta.MetaConfig
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig

/**
 * <b>描述：掘金项目初始化</b><br/><br/>
 */
internal object RangersInitializer {

    /**
     * False until init passes the empty-app-id check and calls AppLog.init; only this object can
     * set it.
     */
    var enable = false
        private set

    fun init(context: Context) {
        val appId = MetaConfig.instance.rangersAppId
        ChannelLog.log("【RangersInitializer init】start, appId: $appId")
        if (appId.isEmpty()) return
        // 开启网络加密
        val encryptNetwork = true
        // 初始化掘金，简单配置即可
        val config = InitConfig(appId, "dalsalor_toolkit_channel_tools")
        // 关闭SDK日志
        config.logEnable = false
        //是否开启IMEI
        config.setImeiEnable(false)
        //关闭mac地址获取
        config.setMacEnable(false)
        //关闭iccid获取
        config.iccIdEnabled = false
        config.setAutoTrackEnabled(true)
        config.setEnablePlay(true)
        config.setUriConfig(0)
        AppLog.setUserUniqueID(null)
        AppLog.setEncryptAndCompress(encryptNetwork)
        // 初始化掘金
        AppLog.init(context, config)

        enable = true
        ChannelLog.log("【RangersInitializer init】init complete")
    }
}
