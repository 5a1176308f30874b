/*
 * Parses a response into bubble text, a top-level status, and the code and message. Status is kept
 * on every path, while bubble data is only set on success.
 */
package com.game.sdk.bean

import org.json.JSONException
import org.json.JSONObject

class RedPointBean(
    var data: BubbleDataBean? = null,
    var status: Int = 0,  //0:没有气泡和红点 1:有气泡无红点 2:有气泡和红点，可点击
    code: Int = 0,
    message: String = ""
) : BaseBean(code, message) {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(response: String?): RedPointBean {
            val jsonObject = JSONObject(response)
            val code = jsonObject.optInt("code", 1)
            val message = jsonObject.optString("message", "")
            // status comes from the top level, not from data, so it is kept even when code is
            // nonzero.
            val status = jsonObject.optInt("status", 0)
            val jsonData = jsonObject.optJSONObject("data")
            if (code == 0 && jsonData != null) {
                val longContent = jsonData.optString("longContent", "")
                val shortContent = jsonData.optString("shortContent", "")
                val bubbleData = BubbleDataBean(longContent,shortContent)
                return RedPointBean(bubbleData, status, code, message)
            }
            // For example, code 0 with no data object returns data as null but still keeps status.
            return RedPointBean(status = status, code = code, message = message)
        }
    }
}
