/*
 * A red packet attachment whose data JSON is decoded once at construction, falling back to an
 * empty bean on null.
 */
package com.game.sdk.bean.im

import com.game.sdk.im.enums.AttachmentType
import com.game.sdk.im.utils.GsonUtils

/**
 * 红包
 */
open class RedPacketAttachment(
    val data: String, var msg: String = ""
) : CustomAttachment(msg, data, AttachmentType.RED_PACKET) {
    val redPacket =
        GsonUtils.fromJson(data, RedPacketMessageBean::class.java) ?: RedPacketMessageBean()
}
