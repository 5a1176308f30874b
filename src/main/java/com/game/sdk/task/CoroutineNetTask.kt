/*
 * Wraps the callback-style BaseNetTask so a request can be awaited from a coroutine. The
 * constructor arguments supply the inner task's URL, query map, JSON body and method. execute
 * suspends until onPostExecute resumes it with the parsed bean or with null. newInstance builds an
 * anonymous subclass from the reified type, so callers need not pass a Class.
 */
package com.game.sdk.task

import com.game.sdk.bean.BaseBean
import com.game.sdk.im.utils.GsonUtils
import com.game.sdk.util.ToastUtils

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

abstract class CoroutineNetTask<T : BaseBean>(
    isGet: Boolean,
    url: String,
    clazz: Class<T>,
    isAddCommonParams: Boolean = true,
    getParams: Map<String, String> = emptyMap(),
    postParams: Map<String, Any> = emptyMap(),
    showToastOnException: Boolean = true
) {

    /**
     * Holds the coroutine waiting on this request; onPostExecute resumes whichever continuation
     * execute stored last.
     */
    private var cont: Continuation<T?>? = null

    private val task = object : BaseNetTask<Any, Any, T>(
        null,
        isAddCommonParams
    ) {
        init {
            setAddCommon(isAddCommonParams)
        }

        override fun getGetParams(): Map<String, String> {
            return getParams
        }

        override fun getParams(): String {
            // postParams are turned into JSON even when the request is a GET.
            return GsonUtils.toJson(postParams)
        }

        override fun getUrl(): String {
            return url
        }

        override fun parse(data: String?): T? {
            // A null or empty body returns null, and onPostExecute then treats the request as
            // failed.
            if (data.isNullOrEmpty()) {
                return null
            }
            return GsonUtils.fromJson(data, clazz)
        }

        override fun onPostExecute(result: T?) {
            // Any null result shows the toast, including an empty response body and not only a
            // network error.
            if (showToastOnException && result == null) {
                ToastUtils.showToast("网络异常")
            }
            cont?.resume(result)
        }

        override fun isGet(): Boolean {
            return isGet
        }
    }

    suspend fun execute(): T? = suspendCancellableCoroutine {
        // cont must be stored before postExecute starts the task, or the result would have nothing
        // to resume; cancelling the coroutine also cancels the task.
        cont = it
        task.postExecute()
        it.invokeOnCancellation {
            task.cancel(true)
        }
    }

    companion object {
        inline fun <reified T : BaseBean> newInstance(
            isGet: Boolean,
            url: String,
            isAddCommonParams: Boolean = true,
            getParams: Map<String, String> = emptyMap(),
            postParams: Map<String, Any> = emptyMap(),
            showToastOnException: Boolean = true
        ): CoroutineNetTask<T> {
            return object : CoroutineNetTask<T>(
                isGet,
                url,
                T::class.java,
                isAddCommonParams,
                getParams,
                postParams,
                showToastOnException
            ) {}
        }
    }


}
