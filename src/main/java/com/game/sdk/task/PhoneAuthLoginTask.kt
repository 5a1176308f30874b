/*
 * Builds a JSON body holding the access token plus the network fields added by NetStatusUtils and
 * pairs it with the phone-auth login address; the reply is parsed by
 * LoginUserBean.parseFromPhoneAuth.
 */
package com.game.sdk.task

import com.game.sdk.bean.LoginUserBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants
import com.game.sdk.util.helper.NetStatusUtils

import org.json.JSONException
import org.json.JSONObject

class PhoneAuthLoginTask(private val token: String, callBack: IBaseCallBack<LoginUserBean>) : BaseNetTask<Void, Void, LoginUserBean>(callBack) {

  override fun getParams(): String {
    val obj = JSONObject()
    try {
      obj.put("accessToken", token)
      // On JSONException the partly filled object is still serialized and returned.
      NetStatusUtils.appendNetParams(obj)
    } catch (e: JSONException) {
      e.printStackTrace()
    }

    return obj.toString()
  }

  override fun getUrl(): String {
    return Constants.PHONE_AUTH_LOGIN()
  }

  override fun parse(data: String): LoginUserBean {
    return LoginUserBean.parseFromPhoneAuth(data)
  }

}
