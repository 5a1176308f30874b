/*
 * Holds one notice and builds it from a JSON string; parse returns null instead of throwing when
 * the text is not a valid JSON object, and missing fields fall back to 0 or an empty string.
 */
package com.game.sdk.bean.im

import com.game.sdk.im.utils.TimeUtils
import org.json.JSONObject

/**
 * 通知
 */
data class NoticeBean(
    val id: Int, val title: String, val content: String, val createTime: Long
) {
    /**
     * 格式化时间
     */
    fun getTime(): String {
        // createTime is stored in seconds, so it is multiplied by 1000 to milliseconds before
        // formatting.
        return TimeUtils.millis2String(createTime * 1000, TimeUtils.DEFAULT_FORMAT10)
    }

    companion object {
        @JvmStatic
        fun parse(jsonString: String?): NoticeBean? {
            try {
                val jsonObject = JSONObject(jsonString)
                val id = jsonObject.optInt("id")
                val title = jsonObject.optString("title")
                val content = jsonObject.optString("content")
                val createTime = jsonObject.optLong("createTime")
                return NoticeBean(id, title, content, createTime)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
