/*
 * Records a download by sending downloadSite, packageUrl, status and h5url as a JSON body to the
 * address from Constants and parsing the reply into SaveDownloadRecordBean.
 */
package com.game.sdk.task

import com.game.sdk.bean.SaveDownloadRecordBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants

import org.json.JSONException
import org.json.JSONObject

/**
 * Only status and callback lack defaults, so a caller may omit the site (0) and both URLs (empty
 * strings).
 */
class SaveDownloadRecordTask(val downloadSite: Int = 0, val h5url: String = "", val packageUrl: String = "", val status: Int, val callback: IBaseCallBack<SaveDownloadRecordBean>) : BaseNetTask<Void, Void, SaveDownloadRecordBean>(callback) {

  override fun getParams(): String? {
    val json = JSONObject()
    try {
      json.put("downloadSite", downloadSite)
      json.put("packageUrl", packageUrl)
      json.put("status", status)
      json.put("h5url",h5url)
    } catch (e: JSONException) {
      e.printStackTrace()
      // A JSONException yields a null body rather than a partial one.
      return null
    }
    return json.toString()
  }

  override fun getUrl(): String {
    return Constants.SAVE_DOWNLOAD_RECORD()
  }

  override fun parse(data: String?): SaveDownloadRecordBean {
    return SaveDownloadRecordBean.parse(data)
  }
}
