/*
 * Fetches one page of notices for a team by GET, sending tid and pageNo as query parameters with
 * no body, and parses the reply with NoticePageBean.parse.
 */
package com.game.sdk.task

import com.game.sdk.bean.im.NoticePageBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants

class TeamNoticeTask(private val teamId: String, private val pageNo: Int, callback: IBaseCallBack<NoticePageBean>) : BaseNetTask<Any, Any, NoticePageBean>(callback) {

  override fun getGetParams(): MutableMap<String, String> {
    return HashMap<String,String>().apply {
      put("tid",teamId)
      // The page number is sent as text; for example, pageNo 3 becomes "3".
      put("pageNo",pageNo.toString())
    }
  }
  override fun getParams(): String? {
   return  null
  }

  override fun isGet(): Boolean {
return  true
  }

  override fun getUrl(): String {
    return Constants.GET_TEAM_NOTICE()
  }

  override fun parse(data: String?): NoticePageBean {
    return NoticePageBean.parse(data)
  }

}
