/*
 * Builds a menu list result from a JSON response. parse reads the code and message, then hands the
 * dataList array to traverseList, which turns each element into a TopMenuBean. A nonzero code or a
 * missing array gives an empty list that still keeps the code and message. Elements that fail to
 * parse are skipped, so the list can be shorter than the array.
 */
package com.game.sdk.bean

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 大厅菜单懒加，子菜单列表
 *
 * @property dataList 数据列表
 * @constructor Create empty Top menu list bean
 */
class TopMenuListBean(
    val dataList: List<TopMenuBean> = emptyList(),
    code: Int = 0,
    message: String = ""
) : BaseBean(code, message) {
    companion object {
        @JvmStatic
        fun parse(response: String?): TopMenuListBean {
            val jsonObject = JSONObject(response)
            // An absent code becomes 1, which the check below treats as failure.
            val code: Int = jsonObject.optInt("code", 1)
            val message: String = jsonObject.optString("message", "")
            val jsonArray = jsonObject.optJSONArray("dataList")
            if (code != 0 || jsonArray == null) {
                return TopMenuListBean(code = code, message = message)
            }
            return TopMenuListBean(
                traverseList(jsonArray), code, message
            )
        }

        private fun traverseList(list: JSONArray): List<TopMenuBean> {
            val dataList: MutableList<TopMenuBean> = ArrayList()
            for (i in 0 until list.length()) {
                try {
                    // Each element is turned back into text and parsed again, so an element that
                    // is not an object throws here and is skipped; redPointStatus keeps its
                    // default of 0.
                    val jsonObject = JSONObject(list.get(i).toString())
                    val icon: String = jsonObject.optString("icon", "")
                    val id: Int = jsonObject.optInt("id")
                    val name: String = jsonObject.optString("name", "")
                    val type: Int = jsonObject.optInt("type")
                    val url: String = jsonObject.optString("url", "")
                    dataList.add(
                        TopMenuBean(icon, id, name, type, url)
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return dataList
        }
    }

}
