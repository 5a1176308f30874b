/*
 * Supplies BaseNetTask with a GET request that carries no query parameters and no body; the
 * response string goes through MenuRedPointListBean.parse to produce the result type paired with
 * the callback.
 */
package com.game.sdk.task

import com.game.sdk.bean.MenuRedPointListBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants

class MenuRedPointTask(callback: IBaseCallBack<MenuRedPointListBean>) : BaseNetTask<Void, Void, MenuRedPointListBean>(callback) {
  override fun getParams(): String? {
    return null
  }

  override fun isGet(): Boolean {
    return true
  }

  override fun getUrl(): String {
    return Constants.GET_MENU_RED_POINT()
  }

  override fun getGetParams(): Map<String, String> {
    return HashMap()
  }

  override fun parse(data: String?): MenuRedPointListBean {
    return MenuRedPointListBean.parse(data)
  }
}
