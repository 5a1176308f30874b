/*
 * Requests a key by GET for a given package: the only query parameter is gamePackageName, the body
 * string is empty, and PhoneAuthKeyBean.parse converts the response into the result paired with
 * the callback.
 */
package com.game.sdk.task

import com.game.sdk.bean.PhoneAuthKeyBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants

class PhoneAuthKeyTask(private val packageName: String, callBack: IBaseCallBack<PhoneAuthKeyBean>) : BaseNetTask<Void, Void, PhoneAuthKeyBean>(callBack) {

  override fun getUrl(): String {
    return Constants.GET_PHONE_AUTH_KEY()
  }

  override fun parse(data: String): PhoneAuthKeyBean {
    return PhoneAuthKeyBean.parse(data)
  }

  override fun getGetParams(): Map<String, String> {
    return HashMap<String, String>().apply { put("gamePackageName", packageName) }
  }

  override fun getParams(): String {
    return ""
  }

  override fun isGet(): Boolean {
    return true
  }
}
