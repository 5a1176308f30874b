/*
 * Reports guest-ID startup events: each public method puts a result flag, the guest ID, the game
 * ID and the spread channel into a JSONObject. packageTrackerJson wraps that object in an envelope
 * string, and GIOTrackerUpload.uploadGIO sends it asynchronously. Events are not cached, and a
 * JSON build error is only printed.
 */
package com.game.sdk.util.gio

import com.game.sdk.SDKAppService
import com.game.sdk.util.BffKit
import com.game.sdk.util.ContextManager
import com.game.sdk.util.SpUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * GIO上报统计工具类
 */
object GIOTracker {
    
    /**
     * GUESTID获取
     */
    @JvmStatic
    fun onGuestIdObtain() {
        val guestId = BffKit.getGuestId()

        // 1 marks failure (an empty guest ID) and 0 marks success, so an ID of "" reports 1.
        val result = if (guestId.isEmpty()) 1 else 0
        // Falls back to "" when yiYuanInfo or its spreadChannel is null.
        val spreadChannel = SDKAppService.yiYuanInfo?.spreadChannel ?: ""
        val guestType = SpUtil.getGuestIdType(ContextManager.getGlobalContext())
        try {
            val guestIdGet = JSONObject()
            guestIdGet.put("sdk_getGuestid_result", result)
            guestIdGet.put("guestid", guestId)
            guestIdGet.put("game_ID", SDKAppService.gameid)
            guestIdGet.put("spreadChannel", spreadChannel)
            guestIdGet.put("sdk_getGuestid_type", guestType)

            // If packageTrackerJson returns null, uploadGIO drops the event because it ignores
            // empty input.
            val strguestIdGet = packageTrackerJson("sdk_startUp_getGuestid_result", guestIdGet)
            GIOTrackerUpload.uploadGIO(strguestIdGet)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * GUESTID从服务端获取
     */
    @JvmStatic
    fun onGuestIdObtainByServer(success: Boolean, guestId: String?) {
        val spreadChannel = SDKAppService.yiYuanInfo?.spreadChannel ?: ""

        // Uses the same encoding as onGuestIdObtain: success=false gives 1 and true gives 0.
        val result = if (!success) 1 else 0

        try {
            val getGuestidRes = JSONObject()
            getGuestidRes.put("sdk_getGuestid_result", result)
            // A null guest ID is sent as "".
            getGuestidRes.put("guestid", guestId ?: "")
            getGuestidRes.put("game_ID", SDKAppService.gameid)
            getGuestidRes.put("spreadChannel", spreadChannel)

            val strgetGuestidRes = packageTrackerJson("sdk_startUp_Server_getGuestid_result", getGuestidRes)
            GIOTrackerUpload.uploadGIO(strgetGuestidRes)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 包装上报内容
     */
    private fun packageTrackerJson(eventKey: String, jsonObject: JSONObject): String? {
        // The envelope is {eventKey, eventVariableMap: event fields, gameid}, so the game ID
        // appears both here and as "game_ID" inside the map.
        return try {
            JSONObject().apply {
                put("eventKey", eventKey)
                put("eventVariableMap", jsonObject)
                put("gameid", SDKAppService.gameid)
            }.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
