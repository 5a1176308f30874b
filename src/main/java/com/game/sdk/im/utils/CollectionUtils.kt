/*
 * Null-safe checks on nullable lists: a position counts as inside only for a non-empty list with 0
 * <= position < size, so for size 3 positions 0 to 2 pass while -1 and 3 fail.
 */
package com.game.sdk.im.utils

import kotlin.jvm.JvmStatic

object CollectionUtils {
    fun isEmpty(data: List<Any?>?): Boolean {
        return data == null || data.isEmpty()
    }

    fun isNotEmpty(data: List<Any?>?): Boolean {
        return !isEmpty(data)
    }

    @JvmStatic
    fun isInListForPosition(data: List<Any?>?, position: Int): Boolean {
        return (isNotEmpty(data) && position >= 0 && position < data!!.size)
    }

    @JvmStatic
    fun isNotInListForPosition(data: List<Any?>?, position: Int): Boolean {
        return !isInListForPosition(data, position)
    }
}
