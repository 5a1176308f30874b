/*
 * Sends one event JSON string per call on a new AsyncTask. The background step passes the string
 * to GetDataImpl.gioCollectNoTokenExecute, and the returned BaseBean's code and message are logged
 * on the main thread.
 */
package com.game.sdk.util.gio

import android.os.AsyncTask
import android.text.TextUtils
import com.game.sdk.bean.BaseBean
import com.game.sdk.util.GetDataImpl
import com.game.sdk.util.LogUtil

/**
 * GIO上报工具类
 */
object GIOTrackerUpload {
    
    fun uploadGIO(json: String?) {
        if (TextUtils.isEmpty(json)) {
            return
        }
        // The !! cannot fail, because isEmpty has already rejected null.
        UploadGTIOTask().execute(json!!)
    }

    private class UploadGTIOTask : AsyncTask<String, Void, BaseBean>() {

        override fun doInBackground(vararg strings: String): BaseBean? {
            return GetDataImpl.gioCollectNoTokenExecute(strings[0])
        }

        override fun onPostExecute(baseBean: BaseBean?) {
            super.onPostExecute(baseBean)
            if (baseBean == null) {
                return
            }
            LogUtil.getInstance("GIOTrackerUpload").e("GIO执行结果 =${baseBean.code} ${baseBean.message}")
        }
    }
}
