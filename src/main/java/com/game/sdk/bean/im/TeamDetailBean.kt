/*
 * Builds a team detail bean from a JSON response string. parse reads the top-level code and
 * message; only when code is 0 and a data object exists does it fill the team fields, otherwise it
 * returns a bean with just code and message and every other field at its default.
 */
package com.game.sdk.bean.im

import com.game.sdk.bean.BaseBean
import org.json.JSONException
import org.json.JSONObject

data class TeamDetailBean(
  val roomNoticeVo: NoticeBean? = null,
  val createTime: Long = 0,
  val currentMember: Int = 0,
  val icon: String = "",
  val id: Int = 0,
  val isEnter: Int = 0,
  val name: String = "",
  val owner: String = "",
  val roomDescription: String = "",
  val roomRule: String = "",
  val subjectStatus: Int = 0,
  val teamMemberLimit: Int = 0,
  val tid: String = "",
  val mCode: Int = 0,
  val mMessage: String = "",
) : BaseBean(mCode, mMessage) {

  companion object {

    @JvmStatic
    @Throws(JSONException::class)
    fun parse(response: String?): TeamDetailBean {
      // JSONObject throws JSONException on null or malformed input, and parse passes that on to
      // its caller.
      val resObj = JSONObject(response)
      // A missing code defaults to 1, so a response without one takes the failure branch.
      val mCode = resObj.optInt("code", 1)
      val mMessage = resObj.optString("message")
      val dObj = resObj.optJSONObject("data")

      return if (mCode == 0 && dObj != null) {
        val roomNoticeVo = NoticeBean.parse(dObj.optString("roomNoticeVo"))
        val createTime = dObj.optLong("createTime")
        val currentMember = dObj.optInt("currentMember")
        val dicon = dObj.optString("icon")
        val did = dObj.optInt("id")
        val isEnter = dObj.optInt("isEnter")
        val dname = dObj.optString("name")

        val owner = dObj.optString("owner")
        val roomDescription = dObj.optString("roomDescription")
        val roomRule = dObj.optString("roomRule")
        val subjectStatus = dObj.optInt("subjectStatus")
        val teamMemberLimit = dObj.optInt("teamMemberLimit")
        val tid = dObj.optString("tid")
        // Arguments are positional and must follow the constructor's parameter order.
        TeamDetailBean(
          roomNoticeVo, createTime,
          currentMember, dicon, did,
          isEnter, dname, owner,
          roomDescription, roomRule, subjectStatus, teamMemberLimit,
          tid, mCode, mMessage
        )
      } else {
        TeamDetailBean(mCode = mCode, mMessage = mMessage)
      }
    }
  }
}
