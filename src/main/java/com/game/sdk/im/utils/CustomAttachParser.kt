/*
 * Turns the raw attachment string of a custom IM message into a typed MsgAttachment. The string is
 * parsed as JSON, and its integer type field selects the attachment class. The msg and data
 * strings are then passed to that class. Null, empty or malformed input, and any type not matched
 * here, all produce an UnknownAttachment, so parse never returns null.
 */
package com.game.sdk.im.utils

import com.game.sdk.bean.im.ATAttachment
import com.game.sdk.bean.im.EnterTeamDayAttachment
import com.game.sdk.bean.im.RedPacketAttachment
import com.game.sdk.bean.im.UnknownAttachment
import com.game.sdk.im.enums.AttachmentType
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser
import org.json.JSONObject

object CustomAttachParser : MsgAttachmentParser {
    override fun parse(attach: String?): MsgAttachment {
        val jsonObject = getJsonObject(attach)
        if (jsonObject != null) {
            val type = getType(jsonObject)
            val message = getMessage(jsonObject)
            val data = getData(jsonObject)
            return when (type) {
                AttachmentType.AT -> ATAttachment(data,message)
                AttachmentType.RED_PACKET -> RedPacketAttachment(data,message)
                AttachmentType.ENTER_TEAM_DAY -> EnterTeamDayAttachment(data,message)
                else -> UnknownAttachment()
            }
        }
        return UnknownAttachment()
    }

    private fun getJsonObject(json:String?):JSONObject?{
        // Null or empty input skips parsing, and a JSON syntax error is logged and also yields
        // null.
        if (json.isNullOrEmpty()) return null
        var jsonObject: JSONObject? = null
        try {
            jsonObject = JSONObject(json)
        }catch (e:Exception){
            e.printStackTrace()
        }
        return jsonObject
    }

    private fun getType(json:JSONObject):AttachmentType{
        // A missing or non-numeric type field falls back to UNKNOWN's value before the lookup
        // through formValue.
        val optInt = json.optInt("type", AttachmentType.UNKNOWN.value)
        return AttachmentType.formValue(optInt)
    }

    private fun getMessage(json:JSONObject):String{
        // Missing msg or data fields become empty strings rather than null, so the attachment
        // constructors always receive non-null text.
        return json.optString("msg","")
    }

    private fun getData(json:JSONObject):String{
        return json.optString("data","")
    }
}
