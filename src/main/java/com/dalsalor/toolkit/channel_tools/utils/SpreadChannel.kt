/*
 * Resolves the spread channel by trying sources in a fixed order: the in-memory value, HumeSDK,
 * ChannelReaderUtil, TurboHelper, then the manifest value that MetaConfig holds. The first
 * non-empty result is stored and returned, so later calls skip the SDK reads.
 * MetaConfig.enableSubpackage gates both get and getDefault, and MetaConfig needs its init to have
 * run first for the flag and default to come from the manifest.
 */
package com.dalsalor.toolkit.channel_tools.utils

import android.content.Context
import com.dalsalor.toolkit.channel_tools.utils.meta.MetaConfig
import com.bytedance.hume.readapk.HumeSDK
import com.kwai.monitor.payload.TurboHelper
import com.tencent.vasdolly.helper.ChannelReaderUtil

/**
 * 获取渠道号工具类
 */
object SpreadChannel {

    /**
     * Empty means not resolved yet, so an empty outcome is never cached and every source is read
     * again on the next call.
     */
    private var spreadChannel = ""

    // 所有渠道都获取不到，则返回默认值
    @JvmStatic
    fun get(context: Context): String {
        ChannelLog.log("spread channel read start")

        // This check runs before the cache check, so turning the flag off also hides a channel
        // that was cached earlier.
        if (!MetaConfig.instance.enableSubpackage) {
            ChannelLog.log("spread channel is disable")
            return ""
        }

        // 1. 变量中获取
        if (spreadChannel.isNotEmpty()) {
            ChannelLog.log("spread channel form Memory: $spreadChannel")
            return spreadChannel
        }

        // 2. 读取字节跳动的渠道号
        HumeSDK.getChannel(context)?.takeIf { it.isNotEmpty() }?.let { channel ->
            ChannelLog.log("spread channel form ByteDance: $channel")
            spreadChannel = channel
            return channel
        }

        // 3. 读取广点通渠道号
        ChannelReaderUtil.getChannel(context)?.takeIf { it.isNotEmpty() }?.let { channel ->
            ChannelLog.log("spread channel form GDT: $channel")
            spreadChannel = channel
            return channel
        }

        // 4. 读取快手渠道号
        TurboHelper.getChannel(context)?.takeIf { it.isNotEmpty() }?.let { channel ->
            ChannelLog.log("spread channel form KWai: $channel")
            spreadChannel = channel
            return channel
        }

        // 5. 读取配置的默认值
        val result = getDefault()
        // An empty manifest value falls through to the final empty return instead of being cached.
        if (result.isNotEmpty()) {
            ChannelLog.log("spread channel form Manifest: $result")
            spreadChannel = result
            return result
        }

        // 6. 所有渠道都获取不到，则跳过
        ChannelLog.log("spread channel is empty!")
        return ""
    }

    /**
     * 获取 Manifest 中配置的 CHANNEL
     */
    @JvmStatic
    fun getDefault(): String {
        if (!MetaConfig.instance.enableSubpackage) {
            ChannelLog.log("spread channel is disable")
            return ""
        }
        return MetaConfig.instance.spreadChannel
    }

}
