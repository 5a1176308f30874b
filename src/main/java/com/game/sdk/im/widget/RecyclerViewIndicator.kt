/*
 * Draws a vertical column of index labels, A to Z and # by default, and reports which label a
 * finger is over. Measuring sets the gap between labels. Drawing records, for each label, the Y
 * where its touch area ends. Touch handling picks the first recorded boundary below the finger and
 * passes that label to the listener, and calls onCancel on release. updateIndex replaces the
 * labels and clears the boundaries until the next draw.
 */
package com.game.sdk.im.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.game.sdk.im.utils.extension.dp2Px
import com.game.sdk.im.utils.extension.sp2Px
import com.game.sdk.im.utils.extension.toResColor

class RecyclerViewIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    companion object {
        val DEFAULT_INDICES: List<String> = mutableListOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#")
    }

    private lateinit var mTextPaint: TextPaint
    private val indices: MutableList<String> = mutableListOf()
    /**
     * Entries are keyed by label text, so duplicate labels share one entry and the last one drawn
     * wins.
     */
    private val indicesLocation: HashMap<String, Float> = HashMap()
    private var lineSpace = 0F
    private var isExactlyMode = false
    private var listener: OnIndexTouchListener? = null
    private var defaultColor: Int
    private var defaultTextSize: Int

    init {
        lineSpace = dp2Px(context, 8).toFloat()
        defaultColor = "a_sdk_color_8a8a8f".toResColor()
        defaultTextSize = sp2Px(context, 9)
        init()
    }

    private fun init() {
        indices.addAll(DEFAULT_INDICES.toMutableList())

        mTextPaint = TextPaint().apply {
            textSize = defaultTextSize.toFloat()
            color = defaultColor
            isAntiAlias = true
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With an exact height the gap stretches so the labels fill it: 600 px and 27 labels 16 px
        // tall give (600 - 432) / 26 ≈ 6.5 px. Padding is then added on top of that height.
        isExactlyMode = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
        if (isExactlyMode) {
            val w: Int = MeasureSpec.getSize(widthMeasureSpec)
            val h: Int = MeasureSpec.getSize(heightMeasureSpec)
            var totalIndicesHeight = 0F
            indices.forEach {
                totalIndicesHeight += getTextSize(it).y
            }
            lineSpace = (h - totalIndicesHeight) / (indices.size - 1)
            setMeasuredDimension(w, h + paddingTop + paddingBottom)
        } else {
            // Otherwise the height is the padding plus every label height plus one gap between
            // each pair. The gap is lineSpace as the last measure left it, which is 8dp unless an
            // exact measure changed it.
            val w: Int = MeasureSpec.getSize(widthMeasureSpec)
            var h: Float = (paddingTop + paddingBottom).toFloat()
            indices.forEach {
                h += (getTextSize(it).y + lineSpace)
            }
            h -= lineSpace
            setMeasuredDimension(w, h.toInt())
        }
    }

    override fun onDraw(canvas: Canvas) {
        drawIndex(canvas)
        super.onDraw(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    val text = getTouchedText(event.y)
                    // The event is consumed only when a label is found and a listener is set;
                    // otherwise it falls through to View's handling.
                    if (text != null && listener != null) {
                        listener!!.onTouched(text)
                        return true
                    }
                }
                MotionEvent.ACTION_UP -> listener?.onCancel()
            }
        }
        return super.onTouchEvent(event)
    }

    private fun drawIndex(canvas: Canvas) {
        var textY = paddingTop.toFloat()
        for ((index, text) in indices.withIndex()) {
            val textSize = getTextSize(text)
            val textX = (measuredWidth - textSize.x) / 2F
            // drawText takes the baseline, so Y advances by the label height before drawing, which
            // keeps the label's top at the previous position.
            textY += textSize.y
            canvas.drawText(text, textX, textY, mTextPaint)
            // A label's boundary is the middle of the gap after it; the last label's boundary
            // extends to the bottom padding.
            if (index == indices.size - 1) {
                indicesLocation[text] = textY + paddingBottom
            } else {
                indicesLocation[text] = textY + lineSpace / 2
            }
            textY += lineSpace
        }
    }

    private fun getTextSize(text: String): Point {
        val rect = Rect()
        // getTextBounds gives tight glyph bounds, so label heights differ by character rather than
        // following the font's line height.
        mTextPaint.getTextBounds(text, 0, text.length, rect)
        return Point(rect.width(), rect.height())
    }

    private fun getTouchedText(touchY: Float): String? {
        var touchedText: Map.Entry<String, Float>? = null
        var min = Int.MAX_VALUE.toFloat()
        // Picks the smallest positive distance to a boundary, which is the first boundary below
        // the touch: with A at 30 and B at 60, a touch at 45 gives B. Touches below the last
        // boundary, or before the first draw, give null.
        for (entry in indicesLocation.entries) {
            val diff: Float = entry.value - touchY
            if (diff > 0 && diff < min) {
                min = diff
                touchedText = entry
            }
        }
        return touchedText?.key
    }

    fun updateIndex(indices: List<String>) {
        this.indices.clear()
        this.indices.addAll(indices)
        indicesLocation.clear()
        // Height and gaps depend on the number of indices, so they are measured again.
        requestLayout()
        invalidate()
    }

    /**
     * This overloads View.setOnTouchListener by parameter type and leaves View's own touch
     * listener untouched.
     */
    fun setOnTouchListener(listener: OnIndexTouchListener) {
        this@RecyclerViewIndicator.listener = listener
    }

    interface OnIndexTouchListener {
        fun onTouched(index: String)

        fun onCancel()
    }
}
