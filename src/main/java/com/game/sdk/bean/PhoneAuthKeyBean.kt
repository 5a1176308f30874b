/*
 * Extracts a key string from the data object of a response, along with its code and message.
 */
package com.game.sdk.bean

import org.json.JSONException
import org.json.JSONObject

class PhoneAuthKeyBean(var key: String="",code: Int=0,msg:String="") :BaseBean(code,msg){
    companion object{
        @Throws(JSONException::class)
        fun parse(response: String): PhoneAuthKeyBean {
            val jsonObject = JSONObject(response)
            val code = jsonObject.optInt("code", 1)
            val msg = jsonObject.optString("message")
            val dataJson = jsonObject.optJSONObject("data")
            // The key is read only for code 0 with a data object present; any other response
            // leaves key empty.
            if (code == 0 && dataJson != null) {
                val key = dataJson.optString("key","")
                return PhoneAuthKeyBean(key,code, msg)
            }
            return PhoneAuthKeyBean(code = code, msg = msg)
        }

    }

}
