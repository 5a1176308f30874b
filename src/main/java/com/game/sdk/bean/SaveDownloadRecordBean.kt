/*
 * Turns a JSON response into a bean that holds only its code and message.
 */
package com.game.sdk.bean

import org.json.JSONObject

/**
 * 保存下载记录bean
 *
 * @constructor Create empty Save download record bean
 */
class SaveDownloadRecordBean(
    code: Int = 0,
    message: String = "",
) :
    BaseBean(code, message) {
    companion object {
        @JvmStatic
        fun parse(response: String?): SaveDownloadRecordBean {
            // Text that is not a JSON object makes this constructor throw JSONException.
            val jsonObject = JSONObject(response)
            // An absent code becomes 1, not 0.
            val code: Int = jsonObject.optInt("code", 1)
            val message: String = jsonObject.optString("message", "")
            return SaveDownloadRecordBean(code, message)
        }
    }
}
