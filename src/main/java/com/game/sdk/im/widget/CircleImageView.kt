/*
 * Shows the image clipped to the largest circle centred in the view, then optionally strokes a
 * ring over the circle's edge. The clip is applied only around the superclass draw, so the ring is
 * drawn unclipped afterwards. Setting borderWidth or borderColor redraws the view. The ring stays
 * invisible until both a positive width and a visible color are set, because borderColor starts
 * transparent.
 */
package com.game.sdk.im.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

/**
 * An ImageView drawn as a circle (the largest one that fits the view), with an optional ring of borderWidth
 * px round it.
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyle: Int = 0
) : AppCompatImageView(context, attributeSet, defaultStyle) {

    /**
     * Reused by every onDraw and rebuilt each time, so changes to the view's size are picked up
     * without extra tracking.
     */
    private val clipPath = Path()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    /**
     * Width of the ring in px; 0 or less draws no ring.
     */
    var borderWidth: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    var borderColor: Int = Color.TRANSPARENT
        set(value) {
            field = value
            invalidate()
        }

    fun setBorderColorResource(@ColorRes colorRes: Int) {
        borderColor = ContextCompat.getColor(context, colorRes)
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val radius = minOf(width, height) / 2f
        clipPath.reset()
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW)
        // Saving and restoring to this count keeps the circular clip from staying on the canvas
        // after this view has drawn.
        val count = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(count)
        if (borderWidth > 0) {
            borderPaint.strokeWidth = borderWidth.toFloat()
            borderPaint.color = borderColor
            // The stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the ring inside the circle: a 100x80 view with borderWidth 4 gets radius 40 and
            // a ring path at 38, covering 36 to 40.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint)
        }
    }
}
