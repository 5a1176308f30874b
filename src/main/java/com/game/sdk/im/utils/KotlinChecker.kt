/*
 * Logs one fixed info message, using the class's simple name as tag.
 */
package com.game.sdk.im.utils

import android.util.Log

/**
 * 框架检查工具类
 */
object KotlinChecker {

    private val TAG = KotlinChecker::class.java.simpleName

    /**
     * 检查
     */
    fun checking(){
        Log.i(TAG,"kotlin passed")
    }
}
