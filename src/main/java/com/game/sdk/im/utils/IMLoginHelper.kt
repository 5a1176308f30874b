/*
 * Logs into the NIM IM service with a ten-second timeout per attempt and at most one automatic
 * retry, and reports the outcome through a Boolean callback on the main thread. login launches a
 * coroutine on the main dispatcher and runs sdkLogin on the default dispatcher under the timeout.
 * sdkLogin turns the SDK's RequestCallback into a suspend result. Two fields are shared between
 * calls: loginJob, so a new call cancels an attempt that is still running, and abortable, the
 * pending SDK request, which login aborts after a timeout or failure.
 */
package com.game.sdk.im.utils

import android.util.Log
import com.netease.nimlib.sdk.AbortableFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object IMLoginHelper {

    /**
     * 1000 × 10 = 10,000 ms per attempt. The retry gets its own window, so callback(false) can
     * take about 20 seconds.
     */
    private const val LOGIN_TIME_OUT_MS = 1000L * 10

    private val TAG = IMLoginHelper::class.java.simpleName

    private var loginJob : Job? = null

    /**
     * Stays unchanged when the client was already logged in, because sdkLogin then makes no
     * request.
     */
    private var abortable : AbortableFuture<LoginInfo>? = null

    fun login(loginInfo : LoginInfo,retry : Boolean = true,callback : (Boolean) -> Unit){
        // The replaced attempt never calls its callback, because its CancellationException is
        // caught silently below.
        if (loginJob != null && loginJob!!.isActive) {
            loginJob!!.cancel()
            loginJob = null
        }

        loginJob = GlobalScope.launch(Dispatchers.Main) {
            try {
                val result :Boolean?= withContext(Dispatchers.Default){
                    // withTimeoutOrNull returns null on timeout instead of throwing. So result is
                    // null for a timeout, false for an SDK failure or exception, and true for
                    // success.
                    withTimeoutOrNull(LOGIN_TIME_OUT_MS) {
                        sdkLogin(loginInfo)
                    }
                }

                if (result == true){
                    callback.invoke(true)
                }else{
                    // Drops the request that timed out or failed before a new attempt starts.
                    abortable?.abort()
                    if (retry){
                        // Passing false caps the work at two attempts.
                        login(loginInfo,false,callback)
                    }else{
                        callback.invoke(false)
                    }
                }

            }catch (e: CancellationException){
                // cancelled by a newer login attempt, nothing to report
            }catch (t : Throwable){
                // Any other error is reported as a failed login.
                t.printStackTrace()
                callback.invoke(false)
            }
        }
    }

    private suspend fun sdkLogin(loginInfo: LoginInfo) : Boolean = suspendCancellableCoroutine {
        val status = NIMClient.getStatus()
        // When the client is already logged in, this returns true without sending a new request.
        if (status == StatusCode.LOGINED){
            Log.e(TAG,"sdk logined")
            it.resume(true)
        }else{
            abortable = NIMClient.getService(AuthService::class.java).login(loginInfo)
            abortable!!.setCallback(object : RequestCallback<LoginInfo> {
                override fun onSuccess(param: LoginInfo?) {
                    Log.e(TAG,"sdk login success")
                    it.resume(true)
                }

                override fun onFailed(code: Int) {
                    Log.e(TAG,"sdk login failed: $code")
                    it.resume(false)
                }

                override fun onException(exception: Throwable?) {
                    Log.e(TAG,"sdk login exception: ${exception?.message}")
                    it.resume(false)
                }
            })
        }

    }

}
