/*
 * Puts the fixed tag "[SdkInitializer]" and a space before every message, then passes debug lines
 * to Toolkits.logD and error lines to Toolkits.logE.
 */
package com.dalsalor.repository.bridge.initializer

import com.dalsalor.repository.Toolkits

/**
 * 初始化器的内部日志工具类。
 */
internal object InitializerLogger {
    private const val TAG = "[SdkInitializer]"

    fun d(message: String) {
        Toolkits.logD("$TAG $message")
    }

    fun e(message: String) {
        Toolkits.logE("$TAG $message")
    }
}
