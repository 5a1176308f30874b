/*
 * Gives a framework Activity a Lifecycle and a coroutine scope by reusing or attaching a
 * ReportFragment tagged with its class name. getCoroutineScope builds on getLifecycle, and both
 * return null for a destroyed activity.
 */
package com.game.sdk.ext

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.CoroutineScope

/**
 * 获取当前Activity 对应的 Lifecycle 对象
 */
fun Activity.getLifecycle(): Lifecycle? {
    if (isDestroyed) {
        return null
    }

    // A fixed tag lets later calls find this fragment instead of adding another.
    val fragmentTag = ReportFragment::class.java.name
    val fragment = fragmentManager.findFragmentByTag(fragmentTag) as? ReportFragment
        ?: ReportFragment(object : LifecycleOwner {
            val lifecycleRegistry = LifecycleRegistry(this)

            override val lifecycle: Lifecycle
                get() = lifecycleRegistry
        }).let { reportFragment ->
            fragmentManager.beginTransaction()
                .add(reportFragment, fragmentTag)
                .commit()
            // Runs the commit now so the fragment can be found by its tag straight away.
            fragmentManager.executePendingTransactions() // 确保 Fragment 被添加
            reportFragment
        }

    return fragment.lifecycleOwner.lifecycle
}

/**
 * 获取当前 activity 对应的 Lifecycle 的协程作用域
 */
fun Activity.getCoroutineScope(): CoroutineScope? {
    if(isFinishing || isDestroyed){
        return null
    }
    return this.getLifecycle()?.coroutineScope
}
