/*
 * Caches GIO event JSON as a JSONArray string in preferences through SpUtil. storeGIOTracker
 * appends one parsed event and writes the whole array back. uploadGIOTracker passes each element
 * to GIOTrackerUpload.uploadGIO and then clears the stored string. A single shared instance is
 * used.
 */
package com.game.sdk.util.gio

import android.text.TextUtils
import com.game.sdk.util.ContextManager
import com.game.sdk.util.SpUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 缓存GIO事件数据
 * JSONArray读取，循环上报
 */
class GIOTrackerStore private constructor() {

    private var mGIOTrackerData: JSONArray? = null

    /**
     * 缓存一条数据
     *
     * @param json 需缓存的数据
     */
    fun storeGIOTracker(json: String?) {
        // Empty input and text that is not a JSON object are ignored, and storage is left
        // unchanged.
        if (TextUtils.isEmpty(json)) {
            return
        }
        var gioReportDataJson: JSONObject? = null
        try {
            gioReportDataJson = JSONObject(json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (gioReportDataJson == null) {
            return
        }

        // With no in-memory array, the list is re-read from preferences, so each store rewrites
        // the full serialized array.
        val trackerData = mGIOTrackerData ?: getTrackerJsonArray()
        trackerData.put(gioReportDataJson)

        saveTrackerJsonArray(trackerData)
    }

    /**
     * 上报所有缓存的数据
     */
    fun uploadGIOTracker() {
        val jsonArray = getTrackerJsonArray()
        val len = jsonArray.length()
        for (index in 0 until len) {
            val trackerJson = jsonArray.get(index).toString()
            GIOTrackerUpload.uploadGIO(trackerJson)
        }
        // Storage is cleared as soon as every upload task has started, without waiting for the
        // upload results.
        saveTrackerJsonArray(null)
        mGIOTrackerData = null
    }

    private fun getTrackerJsonArray(): JSONArray {
        val trackerJsonArrayStr = SpUtil.getString(ContextManager.getGlobalContext(), KEY_GIO_SP, "gio_report_backup")
        // Missing or unparseable stored text gives a new empty array, so that text is overwritten
        // on the next save.
        return if (TextUtils.isEmpty(trackerJsonArrayStr)) {
            JSONArray()
        } else {
            try {
                JSONArray(trackerJsonArrayStr)
            } catch (e: JSONException) {
                e.printStackTrace()
                JSONArray()
            }

        }
    }

    private fun saveTrackerJsonArray(trackerJsonArray: JSONArray?) {
        // null is saved as "", which getTrackerJsonArray reads back as an empty array.
        val trackerJsonArrayStr = trackerJsonArray?.toString() ?: ""
        SpUtil.save(ContextManager.getGlobalContext(), KEY_GIO_SP, "gio_report_backup", trackerJsonArrayStr)
    }

    companion object {

        private const val KEY_GIO_SP = "gio_point_sp"

        @JvmStatic
        val instance: GIOTrackerStore
            get() = Holder.instance
    }

    /**
     * Holder is initialized on first access to instance, which creates the one GIOTrackerStore
     * lazily.
     */
    private object Holder {
        val instance = GIOTrackerStore()
    }
}
