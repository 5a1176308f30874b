/*
 * Converts strings to numbers, returning zero for null or unparsable input, and formats byte
 * counts as megabyte strings with one decimal place.
 */
package com.game.sdk.util

import java.math.BigDecimal
import java.math.RoundingMode

object Numbers {

    @JvmStatic
    fun toInt(value: String?): Int {
        if (value == null) return 0
        // " 7", "12.5" and "3000000000" all give 0, since toIntOrNull rejects whitespace, decimals
        // and values outside Int range.
        return value.toIntOrNull() ?: 0
    }

    fun toDouble(value: String?): Double {
        if (value == null) return 0.00
        return value.toDoubleOrNull() ?: 0.00
    }

    /**
     * 转换为以 MB 为单位的字符串，保留一位小数
     *
     * @param length 单位：Byte
     */
    fun toDiskLength(length: Int): String {
        val number = BigDecimal(1048576.0)
        // Example: 1572864 gives "1.5", and 1000000 (0.9537) rounds half-up to "1.0".
        val size = BigDecimal(length.toDouble()).divide(number, 1, RoundingMode.HALF_UP)
        val result = size.setScale(1, RoundingMode.HALF_UP).toString()

        return result
    }
}
