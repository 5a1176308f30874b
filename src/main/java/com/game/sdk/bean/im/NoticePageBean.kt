/*
 * Turns a paged notice response into a NoticePageBean; page fields and items are parsed only when
 * code is 0 and a data object exists, otherwise pageData is null. Text that is not a JSON object
 * throws JSONException.
 */
package com.game.sdk.bean.im

import com.game.sdk.bean.BaseBean
import org.json.JSONException
import org.json.JSONObject

data class NoticePageBean(
    val code: Int, val message: String, val pageData: PageData<NoticeBean>?
) : BaseBean(code, message) {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(response: String?): NoticePageBean {
            val jsonObject = JSONObject(response)
            // A missing code defaults to 1, so a response without it counts as a failure and gets
            // no page data.
            val code = jsonObject.optInt("code", 1)
            val message = jsonObject.optString("message")
            val data = jsonObject.optJSONObject("data")
            if (code == 0 && data != null) {
                val firstResult = data.optString("firstResult")
                val pageNo = data.optInt("pageNo", 0)
                val pageSize = data.optInt("pageSize", 0)
                val totalCount = data.optInt("totalCount", 0)
                val totalPages = data.optInt("totalPages", 0)
                val jsonArray = data.optJSONArray("result")
                val arrayList = ArrayList<NoticeBean>()
                if (jsonArray != null) {
                    val length = jsonArray.length()
                    for (i in 0 until length) {
                        // Each element is read as a string and parsed on its own; items that fail
                        // to parse are skipped, so the list can be shorter than the array.
                        val parse = NoticeBean.parse(jsonArray.optString(i))
                        if (parse != null) {
                            arrayList.add(parse)
                        }
                    }
                }
                val pageData = PageData(
                    firstResult, pageNo, pageSize, arrayList, totalCount, totalPages
                )
                return NoticePageBean(code, message, pageData)
            }
            return NoticePageBean(code, message, null)
        }
    }
}
