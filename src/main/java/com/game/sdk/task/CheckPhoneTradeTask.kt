/*
 * Posts the phone number to the trade-record check endpoint as the JSON body {"phone": ...} and
 * reads the reply into PhoneTradeResult with Gson; the request method is whatever BaseNetTask uses
 * by default.
 */
package com.game.sdk.task

import com.game.sdk.bean.PhoneTradeResult
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.im.utils.GsonUtils
import com.game.sdk.util.Constants

import org.json.JSONException
import org.json.JSONObject

class CheckPhoneTradeTask(private val phone: String, callBack: IBaseCallBack<PhoneTradeResult>): BaseNetTask<Void, Void, PhoneTradeResult>(callBack) {


    override fun getParams(): String? {
        val jsonObject = JSONObject()
        // If building the JSON fails, the stack trace is printed and null is returned instead of a
        // body.
        return try {
            jsonObject.put("phone", phone)
            jsonObject.toString()
        }catch (e: JSONException){
            e.printStackTrace()
            null
        }
    }

    override fun getUrl(): String {
        return Constants.CHECK_TRADE_RECORD()
    }

    override fun parse(data: String?): PhoneTradeResult? {
        // A null response stays null instead of being passed to Gson.
        return data?.let { GsonUtils.fromJson<PhoneTradeResult>(it, PhoneTradeResult::class.java) }
    }
}
