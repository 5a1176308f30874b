/*
 * Holds settings read from the application's manifest meta-data: the spread channel, a Rangers app
 * id and the sub-package switch. init looks up this package's meta-data bundle and, when the
 * bundle is present, fills each field through its own helper. Any exception is caught and printed,
 * leaving earlier values in place. The one instance comes from a lazily created holder, and fields
 * keep their defaults until init runs.
 */
package com.dalsalor.toolkit.channel_tools.utils.meta

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.dalsalor.toolkit.channel_tools.utils.ChannelLog

/**
 * 项目配置参数
 */
internal class MetaConfig private constructor() {

    /**
     * 推广渠道号
     */
    var spreadChannel: String = ""

    /**
     * Rangers 的 APPID
     */
    var rangersAppId: String = ""

    /**
     * 是否启用多包参数
     */
    var enableSubpackage: Boolean = true

    fun init(context: Context) {
        ChannelLog.log("【MetaConfig init】")
        try {
            context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
                .applicationInfo
                .metaData
                ?.let {
                    initSpreadChannel(metaData = it)
                    initRangersAppId(metaData = it)
                    initEnableSubpackage(metaData = it)
                }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // =======================================================================
    // 以下为初始化功能
    // =======================================================================

    private fun initSpreadChannel(metaData: Bundle) {
        spreadChannel = metaData.getString(KEY_SPREAD_CHANNEL, "")
        ChannelLog.log("【MetaConfig initSpreadChannel】spreadChannel: $spreadChannel")
    }

    private fun initRangersAppId(metaData: Bundle) {
        // getInt returns 0 for a missing or non-integer key, so 0 counts as absent and
        // rangersAppId keeps its previous value; a stored 12345 becomes "12345".
        metaData.getInt(KEY_RANGERS_APP_ID).let {
            if (it != 0) rangersAppId = it.toString()
        }
        ChannelLog.log("【MetaConfig initRangersAppId】rangersAppId: $rangersAppId")
    }

    private fun initEnableSubpackage(metaData: Bundle) {
        // An absent key yields true, matching the field's default.
        enableSubpackage = metaData.getBoolean(KEY_ENABLE_SUBPACKAGE, true)
        ChannelLog.log("【MetaConfig initEnableSubpackage】enableSubpackage: $enableSubpackage")
    }

    companion object {

        private const val KEY_SPREAD_CHANNEL = "dalsalor_toolkit_spread_channel"
        private const val KEY_RANGERS_APP_ID = "dalsalor_toolkit_rangers_app_id"
        private const val KEY_ENABLE_SUBPACKAGE = "dalsalor_toolkit_enable_subpackage"

        val instance: MetaConfig by lazy { Holder.instance }
    }

    private object Holder {
        val instance = MetaConfig()
    }

}
