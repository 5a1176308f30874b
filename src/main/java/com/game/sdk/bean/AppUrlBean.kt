/*
 * Turns a JSON response text into an AppUrlBean whose code and message go to BaseBean, with a
 * download URL read from the nested data object only when the code is 0.
 */
package com.game.sdk.bean

import org.json.JSONException
import org.json.JSONObject

class AppUrlBean(
    val downloadUrl: String = "",
    code: Int = 0,
    message: String = ""
) : BaseBean(code, message) {

    companion object {

        /**
         * Parses the server response; a non-zero code or a missing "data" object yields an empty download URL.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(response: String?): AppUrlBean {
            val jsonObject = JSONObject(response)
            // A missing code falls back to 1, so a response without one is handled as a failure.
            val code: Int = jsonObject.optInt("code", 1)
            val message: String = jsonObject.optString("message", "")
            val data: JSONObject? = jsonObject.optJSONObject("data")
            // The code is checked before data, so {"code":2,"data":{"downloadUrl":"u"}} still
            // yields an empty URL.
            if (code != 0) {
                return AppUrlBean(
                    code = code,
                    message = message
                )
            }

            if (data == null) {
                return AppUrlBean(
                    code = code,
                    message = message
                )
            }

            val downloadUrl = data.optString("downloadUrl", "")

            return AppUrlBean(downloadUrl, code, message)
        }

    }
}
