/*
 * Defines a GET request with no query parameters whose address comes from Constants and whose
 * response text is turned into a LastTimeBean, handed to BaseNetTask along with the callback.
 */
package com.game.sdk.task

import com.game.sdk.bean.LastTimeBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants

class LastTimeTask(val key: String, val callback: IBaseCallBack<LastTimeBean>) : BaseNetTask<Void, Void, LastTimeBean>(callback) {

    override fun getParams(): String? {
        return null
    }

    override fun getUrl(): String {
        return Constants.GET_LAST_RELEASE_TIME()
    }


    override fun isGet(): Boolean {
        return true
    }

    override fun getGetParams(): Map<String, String> {
      return HashMap()
    }

    override fun parse(data: String?): LastTimeBean {
        return LastTimeBean.parse(data)
    }
}
