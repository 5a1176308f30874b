/*
 * Turns a JSON response text into a LastTimeBean holding the code and message passed to BaseBean,
 * and a release time read as a long from the nested data object when the code is 0.
 */
package com.game.sdk.bean

import org.json.JSONException
import org.json.JSONObject

class LastTimeBean(
    val lastReleaseTime: Long = 0,
    code: Int = 0,
    message: String = ""
) : BaseBean(code, message) {

    companion object {

        /**
         * Parses the server response; a non-zero code or a missing "data" object yields a release time of 0.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(response: String?): LastTimeBean {
            // Malformed text makes the JSONObject constructor throw JSONException, which parse
            // passes on to its caller as declared.
            val jsonObject = JSONObject(response)
            val code: Int = jsonObject.optInt("code", 1)
            val message: String = jsonObject.optString("message", "")
            val data: JSONObject? = jsonObject.optJSONObject("data")
            if (code != 0) {
                return LastTimeBean(
                    code = code,
                    message = message
                )
            }

            if (data == null) {
                return LastTimeBean(
                    code = code,
                    message = message
                )
            }

            // A missing lastReleaseTime gives 0, the same value the failure paths return.
            val lastReleaseTime = data.optLong("lastReleaseTime", 0)

            return LastTimeBean(lastReleaseTime, code, message)
        }

    }
}
