/*
 * Parses a JSON response into a list of MenuRedPointBean status and type pairs, plus code and
 * message. parse checks the envelope and calls traverseList only when code is 0 and dataList
 * exists; otherwise dataList stays empty. Elements that fail to parse are logged and dropped.
 */
package com.game.sdk.bean

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MenuRedPointListBean(
    val dataList: List<MenuRedPointBean> = emptyList(),
    code: Int = 0,
    message: String = "",

    ) : BaseBean(code, message) {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(response: String?): MenuRedPointListBean {
            val jsonObject = JSONObject(response)
            // A missing code becomes 1, which sends the response to the empty-list return.
            val code = jsonObject.optInt("code", 1)
            val message = jsonObject.optString("message", "")
            val jsonArray = jsonObject.optJSONArray("dataList")
            if (code == 0 && jsonArray != null) {
                val dataList = traverseList(jsonArray)
                return MenuRedPointListBean(dataList, code,message)
            }
            return MenuRedPointListBean(code = code, message = message)
        }

        private fun traverseList(list: JSONArray): List<MenuRedPointBean> {
            val dataList = mutableListOf<MenuRedPointBean>()
            val length = list.length()
            for (i in 0 until length) {
                try {
                    // A non-object element throws JSONException when parsed again here and is
                    // skipped by the catch below.
                    val jsContent = list[i].toString()
                    val jsonObject = JSONObject(jsContent)
                    // A missing or non-numeric status or type reads as 0.
                    val status = jsonObject.optInt("status")
                    val type = jsonObject.optInt("type")
                    dataList.add(
                        MenuRedPointBean(
                            status,
                            type
                        )
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return dataList
        }
    }
}
