/*
 * Parses a trimmed color string and returns defaultColor whenever Color.parseColor throws on an
 * unrecognized format.
 */
package com.game.sdk.im.utils

import android.graphics.Color

object ColorUtils {
    fun parserColorSafe(colorString: String, defaultColor: Int): Int {
        var result = defaultColor
        try {
            result = Color.parseColor(colorString.trim())
        } catch (_: Exception) {
        }
        return result
    }
}
