/*
 * Submits a report about a team message as a JSON body and reduces the reply to a BaseBean holding
 * only its code and message.
 */
package com.game.sdk.task

import com.game.sdk.bean.BaseBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants

import org.json.JSONException
import org.json.JSONObject

class TeamReportTask(private val teamId: String, private val accid: String?, private val messageId: String?, private val messageContent: String?, private val reportReason: String?, private val reportType:Int, callback: IBaseCallBack<BaseBean>) : BaseNetTask<Any, Any, BaseBean>(callback) {

  override fun getParams(): String {
    var json = ""
    try {
      // Each nullable field is sent as an empty string, so null inputs still produce their keys.
      json = JSONObject().apply {
        put("tid",teamId)
        put("accid",accid?:"")
        put("msgid",messageId?:"")
        put("content",messageContent?:"")
        put("type",reportType)
        put("reason",reportReason?:"")
      }.toString()
    } catch (e: JSONException) {
      // On JSONException the empty string set above is returned instead of JSON.
      e.printStackTrace()
    }
    return json
  }

  override fun getUrl(): String {
    return Constants.SUBMIT_TEAM_REPORT()
  }

  override fun parse(data: String?): BaseBean {
    return JSONObject(data).let {
      // The code falls back to 1 when it is absent or not numeric, and a missing message becomes
      // an empty string.
      val code = it.optInt("code",1)
      val msg = it.optString("message")
      BaseBean(code,msg)
    }
  }
}
