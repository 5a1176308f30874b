package com.dalsalor.repository.bridge.initializer

import android.content.Context
import com.dalsalor.repository.bridge.SdkBridge

/**
 * 此接口允许用户在一个单一的公共入口点集中初始化组件或依赖项。
 */
interface Initializer {

    /**
     * 创建并初始化一个组件。
     *
     * @param context 应用程序上下文。
     * @return 所初始化 SDK 的版本信息。
     */
    fun create(context: Context): SdkBridge.SdkVersion
}
