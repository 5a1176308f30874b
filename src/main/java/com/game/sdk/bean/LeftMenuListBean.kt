/*
 * Turns a JSON response string into a list of LeftMenuBean entries plus the response code and
 * message. parse reads the envelope and passes the dataList array to traverseList only when code
 * is 0; otherwise it returns an empty list. traverseList builds one bean per array element and
 * skips elements it cannot parse, so the result can be shorter than the array.
 */
package com.game.sdk.bean

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LeftMenuListBean(
    val dataList: ArrayList<LeftMenuBean> = ArrayList(),
    code: Int = 0,
    message: String = "",

    ) : BaseBean(code, message) {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(response: String?): LeftMenuListBean {
            val jsonObject = JSONObject(response)
            // A missing code defaults to 1, so a response without one takes the empty-list return
            // below.
            val code = jsonObject.optInt("code", 1)
            val message = jsonObject.optString("message", "")
            val jsonArray = jsonObject.optJSONArray("dataList")
            // Both a success code and a present array are needed; code 0 with no dataList still
            // yields an empty list.
            if (code == 0 && jsonArray != null) {
                val dataList = traverseList(jsonArray)
                return LeftMenuListBean(dataList, code,message)
            }
            return LeftMenuListBean(code = code, message = message)
        }

        private fun traverseList(list: JSONArray): ArrayList<LeftMenuBean> {
            val dataList = ArrayList<LeftMenuBean>()
            val length = list.length()
            for (i in 0 until length) {
                try {
                    // Each element is turned into text and parsed again; an element that is not a
                    // JSON object throws here and is caught below.
                    val jsContent = list[i].toString()
                    val jsonObject = JSONObject(jsContent)
                    val imgUrl = jsonObject.optString("backgroundImg", "")
                    // optInt without a fallback gives 0 when the key is missing or not numeric, as
                    // do the other optInt reads here.
                    val backgroundType = jsonObject.optInt("backgroundType")
                    val headTag = jsonObject.optInt("headTag")
                    val jumpurl = jsonObject.optString("jumpurl", "")
                    val id = jsonObject.optInt("id")
                    val linkType = jsonObject.optInt("linkType")
                    val subtitle = jsonObject.optString("subtitle", "")
                    val tag = jsonObject.optString("tag", "")
                    val title = jsonObject.optString("title", "")
                    val icon = jsonObject.optString("icon", "")
                    // Arguments are positional and must follow LeftMenuBean's constructor order;
                    // redPointStatus is not passed and stays 0.
                    dataList.add(
                        LeftMenuBean(
                            imgUrl,
                            backgroundType,
                            headTag,
                            id,
                            jumpurl,
                            linkType,
                            subtitle,
                            tag,
                            title,
                            icon
                        )
                    )
                } catch (e: JSONException) {
                    // A bad element is only logged, so the loop goes on with the next index.
                    e.printStackTrace()
                }
            }
            return dataList
        }
    }
}
