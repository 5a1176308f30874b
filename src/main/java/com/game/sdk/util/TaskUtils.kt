/*
 * Runs Runnables in three places: a cached thread pool for parallel background work, a
 * single-thread executor that runs tasks one at a time in the order submitted, and a main-looper
 * Handler for UI work. Each is created lazily on first use and kept for the object's lifetime.
 */
package com.game.sdk.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

object TaskUtils {

    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private val poolExecutor: ExecutorService by lazy { Executors.newCachedThreadPool() }
    private val singleExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    /**
     * 并行执行耗时任务
     */
    fun postMultiExecutor(runnable: Runnable): Future<*> = poolExecutor.submit(runnable)

    /**
     * 串行执行
     */
    fun postSingleExecutor(runnable: Runnable): Future<*> = singleExecutor.submit(runnable)

    /**
     * UI线程
     */
    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    fun postDelay(runnable: Runnable, delay: Long) {
        // delay is in milliseconds.
        handler.postDelayed(runnable, delay)
    }

    fun removeRunnable(runnable: Runnable) {
        // Removes only pending main-thread posts of this same Runnable instance; executor tasks
        // are cancelled through their returned Future.
        handler.removeCallbacks(runnable)
    }

    fun handler(): Handler = handler

}
