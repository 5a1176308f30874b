package com.game.sdk.im.utils.extension

import android.content.Context
import android.util.TypedValue

import com.game.sdk.util.DimensionUtil

/**
 * dp and sp to pixels with the context's display metrics; whole pixels are rounded as DimensionUtil does.
 */
fun Context.dp2Px(dp: Int): Int {
    return DimensionUtil.dip2px(this, dp)
}

fun Context.dp2Px(dp: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
}

// Same JVM signature as the Context extension above, hence another JVM name.
@JvmName("dp2PxOf")
fun dp2Px(context: Context, dp: Int): Int {
    return context.dp2Px(dp)
}

fun sp2Px(context: Context, sp: Int): Int {
    return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics) + 0.5f).toInt()
}
