/*
 * Runs one GET or POST on an AsyncTask and hands the reply, parsed as a JSONObject or null, to a
 * NetworkDelegate.Callback. doInBackground drops null-valued parameters; doGet passes them as a
 * map, and doPost packs them into a JSON body.
 */
package com.game.sdk.task

import android.os.AsyncTask

import com.dalsalor.repository.bridge.delegate.NetworkDelegate
import com.game.sdk.SDKAppService
import com.game.sdk.util.GetDataImpl

import org.json.JSONObject

class ToolkitNetworkTask(private val url: String, private val isGet:Boolean, private val isAddCommonParams:Boolean, private val isAddUserParams:Boolean, private val requestParams:Map<String,String?>, private val callback:NetworkDelegate.Callback): AsyncTask<Void?, Void?, String?>() {
    override fun doInBackground(vararg p0: Void?): String? = run{
        val params = mutableMapOf<String,String>()
        // For example, {a=1, b=null} becomes {a=1}.
        requestParams.forEach {
            if (it.value!=null){
                params[it.key] = it.value!!
            }
        }
        // Any exception from the request yields a null result instead of escaping the worker.
        kotlin.runCatching {
            if (isGet) doGet(params) else doPost(params)
        }.getOrNull()
    }

    private fun doGet(params: Map<String, String?>): String {
        return GetDataImpl.doGetRequest(url, params, getHeader())
    }
    private fun doPost(params: Map<String, String?>):String{
        var paramsJson = JSONObject()
        try {
            params.forEach { (key, value) ->
                paramsJson.put(key,value)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return GetDataImpl.doRequestWithHeader(url, paramsJson.toString(),getHeader(), isAddCommonParams)
    }

    override fun onPostExecute(result: String?) {
        // A null or non-JSON reply reaches the callback as null.
        callback.onResult(result?.let { kotlin.runCatching { JSONObject(it) }.getOrNull() })
        super.onPostExecute(result)
    }

    fun postExecute(){
        // Only a config value of 1 selects BaseNetTask's shared executor; any other value uses
        // plain execute().
        if (SDKAppService.ASYNC_TASK_CONFIG == 1) {
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR)
        } else {
            execute()
        }
    }

    fun getHeader(): Map<String, String>? {
        return null
    }
}
