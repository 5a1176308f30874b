package com.game.sdk.im.utils

import android.content.Context

import com.game.sdk.im.utils.extension.dp2Px
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

import java.util.Calendar

object IMHelper {
    /** Longest and shortest side of an image row, and of the image in the reply bar, in dp. */
    private const val IMAGE_MAX_DP = 120
    private const val IMAGE_MIN_DP = 40
    private const val REPLY_IMAGE_MAX_DP = 40
    private const val REPLY_IMAGE_MIN_DP = 20

    /**
     * The newest message stored locally for the session, or null when it has none.
     */
    fun getLastMessage(sessionId: String, sessionType: SessionTypeEnum): IMMessage? {
        return NIMClient.getService(MsgService::class.java).queryLastMessage(sessionId, sessionType)
    }

    /**
     * Size in px of an image row: the longer side is 120dp and the shorter keeps the ratio, at least 40dp. An
     * image of unknown size is shown square.
     */
    fun computeImageSize(context: Context, width: Int, height: Int): Pair<Int, Int> {
        return fitSize(width, height, context.dp2Px(IMAGE_MAX_DP), context.dp2Px(IMAGE_MIN_DP))
    }

    /**
     * Size in px of the image quoted in the reply bar: as computeImageSize, within 40dp (at least 20dp).
     */
    fun computeReplyImageSize(context: Context, width: Int, height: Int): Pair<Int, Int> {
        return fitSize(width, height, context.dp2Px(REPLY_IMAGE_MAX_DP), context.dp2Px(REPLY_IMAGE_MIN_DP))
    }

    private fun fitSize(width: Int, height: Int, max: Int, min: Int): Pair<Int, Int> {
        if (width <= 0 || height <= 0) return Pair(max, max)
        return if (width >= height) {
            Pair(max, (max.toLong() * height / width).toInt().coerceAtLeast(min))
        } else {
            Pair((max.toLong() * width / height).toInt().coerceAtLeast(min), max)
        }
    }

    /**
     * Label of a time row: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" earlier this year, else
     * "yyyy-MM-dd HH:mm".
     */
    fun getTimeShowString(time: Long): String {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = time }
        val yesterday = (now.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
        return when {
            isSameDay(then, now) -> TimeUtils.millis2String(time, "HH:mm")
            isSameDay(then, yesterday) -> "昨天 " + TimeUtils.millis2String(time, "HH:mm")
            then.get(Calendar.YEAR) == now.get(Calendar.YEAR) -> TimeUtils.millis2String(time, "MM-dd HH:mm")
            else -> TimeUtils.millis2String(time, "yyyy-MM-dd HH:mm")
        }
    }

    private fun isSameDay(a: Calendar, b: Calendar): Boolean {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }
}
