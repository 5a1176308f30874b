/*
 * Base for custom IM attachments: a subclass passes text, data and an AttachmentType, and toJson
 * writes them under the type, msg and data keys of one JSON object.
 */
package com.game.sdk.bean.im

import com.game.sdk.im.enums.AttachmentType
import com.game.sdk.util.StringUtil
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import org.json.JSONObject

/**
 * 自定义消息接口
 */
abstract class CustomAttachment(val message: String, val messageData: String, val type: AttachmentType) : MsgAttachment {
    companion object {
        const val KEY_TYPE = "type"
        const val KEY_MSG = "msg"
        const val KEY_DATA = "data"
    }

    /**
     * Here data goes in as a plain string, so it is quoted rather than nested.
     */
    override fun toJson(send: Boolean): String = toJson(message, messageData)

    fun toJson(msg: String, data: Any): String {
        val json = JSONObject()
        json.put(KEY_TYPE, type.value)
        json.put(KEY_MSG, msg)
        json.put(KEY_DATA, data)
        val jsonStr = json.toString()
        if (StringUtil.isEmpty(jsonStr)) {
            return ""
        }
        return jsonStr
    }

    /**
     * 是否在消息列表展示
     */
    open fun showInChatView(): Boolean = true
}
