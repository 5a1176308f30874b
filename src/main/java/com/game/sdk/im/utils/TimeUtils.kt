package com.game.sdk.im.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {

    /** Date only, e.g. 2024-05-21 (10 characters). */
    const val DEFAULT_FORMAT10 = "yyyy-MM-dd"

    /** Local time of [millis] in [pattern]. */
    fun millis2String(millis: Long, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }
}
