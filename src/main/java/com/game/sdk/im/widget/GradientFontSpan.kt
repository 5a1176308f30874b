/*
 * Replacement span that draws its text with a linear gradient, vertical by default, horizontal
 * when verticalGradient is false.
 */
package com.game.sdk.im.widget

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.style.ReplacementSpan

class GradientFontSpan(
    private val startColor: Int,
    private val endColor: Int,
    private val verticalGradient: Boolean = true
) : ReplacementSpan() {

    private var mSize: Int = 0

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Caches the measured width as the horizontal gradient's length; font metrics are left
        // unchanged, so line height stays as the paint gives it.
        mSize = paint.measureText(text, start, end).toInt()
        return mSize
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        // The shader is set on the paint passed in; the vertical gradient spans one text height,
        // descent minus ascent, and REPEAT tiles it beyond.
        paint.shader = if (verticalGradient) {
            LinearGradient(
                0f,
                0f,
                0f,
                paint.descent() - paint.ascent(),
                startColor,
                endColor,
                Shader.TileMode.REPEAT
            )
        } else {
            LinearGradient(0f, 0f, mSize.toFloat(), 0f, startColor, endColor, Shader.TileMode.REPEAT)
        }
        if (text != null) {
            canvas.drawText(text, start, end, x, y.toFloat(), paint)
        }
    }
}
