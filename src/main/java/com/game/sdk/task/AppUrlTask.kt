/*
 * Sends a GET with no query parameters and no body to the app-download-URL endpoint, and turns the
 * response text into an AppUrlBean through AppUrlBean.parse.
 */
package com.game.sdk.task

import com.game.sdk.bean.AppUrlBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants

import org.json.JSONException

/**
 * 获取app下载链接
 */
class AppUrlTask(val callback: IBaseCallBack<AppUrlBean>): BaseNetTask<Void,Void,AppUrlBean>(callback) {
    override fun getGetParams(): Map<String, String> {
        return mutableMapOf()
    }

    override fun getUrl(): String {
        return Constants.GET_APP_DOWNLOAD_URL()
    }

    @Throws(JSONException::class)
    override fun parse(data: String?): AppUrlBean {
        return AppUrlBean.parse(data)
    }

    override fun getParams(): String? {
        return null
    }

    override fun isGet(): Boolean {
        return true
    }
}
