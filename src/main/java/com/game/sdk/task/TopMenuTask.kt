/*
 * Declares a GET call to the address from Constants with an empty query map and no body, leaving
 * parse to turn the response into a TopMenuListBean.
 */
package com.game.sdk.task

import com.game.sdk.bean.TopMenuListBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants

class TopMenuTask(callback: IBaseCallBack<TopMenuListBean>) : BaseNetTask<Void, Void, TopMenuListBean>(callback) {
  override fun getParams(): String? {
    return null
  }

  override fun isGet(): Boolean {
    return true
  }

  override fun getUrl(): String {
    return Constants.GET_TOP_MENU()
  }

  override fun getGetParams(): Map<String, String> {
    return HashMap()
  }

  override fun parse(data: String?): TopMenuListBean {
    return TopMenuListBean.parse(data)
  }
}
