/*
 * Reads class names from the meta-data of this package's SdkInitializationProvider entry. It loads
 * each class, builds an instance with the no-argument constructor, and calls create with the
 * application context. Each returned SdkVersion is registered with SdkBridge.getInstance(). One
 * instance per process, created lazily under a lock, keeps a set of initialized classes so a
 * repeated discovery skips them. Any failure is wrapped in SdkInitializerException.
 */
package com.dalsalor.repository.bridge.initializer

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.dalsalor.repository.bridge.SdkBridge

/**
 * 这个单例发现并初始化定义在 AndroidManifest.xml 中的组件。
 */
internal class SdkInitializer private constructor(context: Context) {

    /**
     * Only the application context is kept, never the caller's context. This is why the static
     * sInstance holds no shorter-lived context.
     */
    private val mContext = context.applicationContext

    // 记录初始化过的类，避免多次初始化
    private val mInitialized: MutableSet<Class<*>> = HashSet()

    // 发现并初始化来自 PackageManager 的所有类
    fun discoverAndInitialize() = try {
        val componentName = ComponentName(
            mContext.packageName,
            SdkInitializationProvider::class.java.name
        )

        val providerInfo = mContext.packageManager
            .getProviderInfo(
                componentName,
                PackageManager.GET_META_DATA
            )

        // metaData is null when the entry declares none. The private overload then returns without
        // doing anything.
        discoverAndInitialize(providerInfo.metaData)
    } catch (e: PackageManager.NameNotFoundException) {
        throw SdkInitializerException(e)
    }

    // 发现并初始化来自给定属性的所有类
    private fun discoverAndInitialize(metadata: Bundle?) {
        if (metadata == null) return

        try {
            // 先加载全部类，再逐个初始化
            val clazzSet = metadata.keySet().map { Class.forName(it) }

            clazzSet
                .filterIsInstance<Class<*>>()
                .forEach { clazz ->
                    InitializerLogger.d(String.format("Discovered %s", clazz))
                    // The cast is unchecked. A listed class that does not implement Initializer
                    // fails inside doInitialize with a ClassCastException, which is wrapped there.
                    @Suppress("UNCHECKED_CAST")
                    doInitialize(clazz as Class<out Initializer>)
                }
        } catch (e: ClassNotFoundException) {
            throw SdkInitializerException(e)
        }
    }

    // 初始化给定的类型类。
    private fun doInitialize(component: Class<out Initializer>) {
        if (mInitialized.contains(component)) return

        try {
            val initializer = component.getDeclaredConstructor().newInstance()
            InitializerLogger.d("Initializing ${component.name}")
            val sdk = initializer.create(mContext)
            InitializerLogger.d("Initialized ${component.name}, Sdk: $sdk")
            // A class is recorded only after create succeeds, but before registerSdk. If
            // registration throws, the class still counts as initialized.
            mInitialized.add(component)
            SdkBridge.getInstance().registerSdk(sdk)
        } catch (throwable: Throwable) {
            throw SdkInitializerException(throwable)
        }
    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var sInstance: SdkInitializer? = null

        /**
         * The volatile read skips the lock once an instance exists, and the second check inside
         * synchronized stops two threads from each creating one. After the first call, the context
         * argument is ignored.
         */
        fun getInstance(context: Context): SdkInitializer = sInstance ?: synchronized(this) {
            sInstance ?: SdkInitializer(context).also { sInstance = it }
        }
    }
}
