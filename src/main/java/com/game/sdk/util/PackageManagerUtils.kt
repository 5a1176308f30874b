/*
 * Checks whether certain apps are present on the device, or whether a URI scheme has a handler.
 * The three named checks pass a fixed package name to isAppInstalled. That method counts an app as
 * installed only when the package manager returns a launch intent for it.
 * isAliPayComponentResolved instead asks whether any activity can resolve a VIEW intent for
 * ALIPAY_URL.
 */
package com.game.sdk.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

object PackageManagerUtils {

    private const val WX_PACKAGE_NAME = "com.tencent.mm"
    private const val QQ_PACKAGE_NAME = "com.tencent.mobileqq"
    private const val ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone"

    private const val ALIPAY_URL = "alipays://platformapi/startApp"

    @JvmStatic
    fun isWxInstalled(context: Context): Boolean {

        return isAppInstalled(context, WX_PACKAGE_NAME)
    }

    @JvmStatic
    fun isQQInstalled(context: Context): Boolean {

        return isAppInstalled(context, QQ_PACKAGE_NAME)
    }

    @JvmStatic
    fun isAliPayInstalled(context: Context): Boolean {

        return isAppInstalled(context, ALIPAY_PACKAGE_NAME)
    }

    @JvmStatic
    fun isAliPayComponentResolved(context: Context): Boolean {
        val pm: PackageManager = context.packageManager
        val uri: Uri = Uri.parse(ALIPAY_URL)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Any activity that resolves the scheme counts; the check does not confirm which app would
        // handle it.
        if (intent.resolveActivity(pm) != null)
            return true
        else
            return false
    }

    /**
     * 判断是否安装包
     */
    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            // An installed package with no launcher activity also reports false, and any exception
            // is printed and treated as not installed.
            context.packageManager.getLaunchIntentForPackage(packageName) != null
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
