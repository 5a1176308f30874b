/*
 * Turns a JSON response text into a JumpMappingBean whose code and message go to BaseBean, and
 * whose status and jump value come from the nested data object only when the code is 0.
 */
package com.game.sdk.bean

import org.json.JSONException
import org.json.JSONObject

class JumpMappingBean(
    val status: Int = 0,
    val jumpValue: String = "",
    code: Int = 0,
    message: String = ""
) : BaseBean(code, message) {

    companion object {

        /**
         * Parses the server response; a non-zero code or a missing "data" object yields default status and jump value.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(response: String?): JumpMappingBean {
            val jsonObject = JSONObject(response)
            // A missing code falls back to 1, so the response is treated as failed and status
            // stays 0.
            val code: Int = jsonObject.optInt("code", 1)
            val message: String = jsonObject.optString("message", "")
            val data: JSONObject? = jsonObject.optJSONObject("data")
            if (code != 0) {
                return JumpMappingBean(
                    code = code,
                    message = message
                )
            }

            if (data == null) {
                return JumpMappingBean(
                    code = code,
                    message = message
                )
            }

            // Missing fields inside data fall back to status 0 and an empty jump value, the same
            // as the failure defaults.
            val status = data.optInt("status", 0)
            val jumpValue = data.optString("jumpValue", "")

            return JumpMappingBean(status, jumpValue, code, message)
        }

    }
}
