/*
 * Gives the device model and brand through one shared, lazily created instance. Each value is read
 * from Build on first access and cached in a private field.
 */
package com.game.sdk.util

import android.os.Build

class PhoneInfoUtils {

    companion object {
        /**
         * SYNCHRONIZED ensures only one instance is created, even when several threads access it
         * first at the same time.
         */
        val INSTANCE: PhoneInfoUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PhoneInfoUtils() }
    }

    private var buildModel: String = ""
    private var buildBrand: String = ""

    /**
     * 手机型号
     */
    val MODE: String
        get() {
            // Build is read again on each access for as long as Util.isEmpty reports the cached
            // value as empty.
            if (Util.isEmpty(buildModel)) {
                buildModel = Build.MODEL
            }
            return buildModel
        }

    /**
     * 手机品牌
     */
    val brand: String
        get() {
            if (Util.isEmpty(buildBrand)) {
                buildBrand = Build.BRAND
            }
            return buildBrand
        }
}
