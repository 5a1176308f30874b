/*
 * Builds the spread-service endpoint URLs by appending fixed paths to ChannelTools.domainUrl. Each
 * property is a getter, so the URL is rebuilt on every read and follows any change to domainUrl.
 */
package com.dalsalor.toolkit.channel_tools.utils.network

import com.dalsalor.toolkit.channel_tools.ChannelTools

/**
 * 接口声明
 */
internal object ApiConstants {

    val reportGameEvent: String
        get() = ChannelTools.domainUrl + "/sdkapi/spread/game/event"
    val getPendingReportUser: String
        get() = ChannelTools.domainUrl + "/sdkapi/spread/game/user/awaitupload"
    val markUserReported: String
        get() = ChannelTools.domainUrl + "/sdkapi/spread/game/user/upload"
    val getPendingReportOrder: String
        get() = ChannelTools.domainUrl + "/sdkapi/spread/order/query"
    val markOrderReport: String
        get() = ChannelTools.domainUrl + "/sdkapi/spread/order/delete"
    val exchangeChannel: String
        get() = ChannelTools.domainUrl + "/sdkapi/spread/getSpreadChannelInfo"

}
