/*
 * Describes a parameterless GET request: BaseNetTask receives the address from Constants, an empty
 * query map and no body, and parse turns the raw response into a LeftMenuListBean.
 */
package com.game.sdk.task

import com.game.sdk.bean.LeftMenuListBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants

class LeftMenuTask(callback: IBaseCallBack<LeftMenuListBean>) : BaseNetTask<Void, Void, LeftMenuListBean>(callback) {
  override fun getParams(): String? {
    return null
  }

  override fun isGet(): Boolean {
    return true
  }

  override fun getUrl(): String {
    return Constants.GET_LEFT_MENU()
  }

  override fun getGetParams(): Map<String, String> {
    return HashMap()
  }

  override fun parse(data: String?): LeftMenuListBean {
    return LeftMenuListBean.parse(data)
  }
}
