/*
 * Looks up a jump link by GET, sending the given key as the single query parameter jumpKey with no
 * body, and turns the response into a JumpMappingBean.
 */
package com.game.sdk.task

import com.game.sdk.bean.JumpMappingBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants

import org.json.JSONException

/**
 * 获取跳转链接请求
 */
class JumpMappingTask(val key: String, val callback: IBaseCallBack<JumpMappingBean>) :
    BaseNetTask<Void, Void, JumpMappingBean>(callback) {
    override fun getGetParams(): Map<String, String> {
        return mutableMapOf<String,String>().apply {
            put("jumpKey",key)
        }
    }

    override fun getUrl(): String {
        return Constants.GET_JUMP_MAPPING()
    }

    @Throws(JSONException::class)
    override fun parse(data: String?): JumpMappingBean {
        return JumpMappingBean.parse(data)
    }

    override fun getParams(): String? {
        return null
    }

    override fun isGet(): Boolean {
        return true
    }
}
