/*
 * Carries a JSON array string and its text as an AT-type attachment, which is serialized with the
 * array nested under data.
 */
package com.game.sdk.bean.im

import com.game.sdk.im.enums.AttachmentType
import org.json.JSONArray

class ATAttachment : CustomAttachment {
    /**
     * 约定的消息体
     */
    var atJson : String = ""

    var msg : String = ""

    constructor(atJson: String, msg: String = "") : super(msg, atJson, AttachmentType.AT) {
        this.atJson = atJson
        this.msg = msg
    }

    override fun toJson(send: Boolean): String {
        var array: JSONArray? = null
        try {
            array = JSONArray(atJson)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Unparseable atJson is logged and sent as an empty array rather than failing
        // serialization.
        return toJson(msg, array ?: JSONArray())
    }
}
