/*
 * TextView that, after each text change and the next layout, cuts text exceeding maxLines to end
 * with "...", replacing the last three characters of the last allowed line.
 */
package com.game.sdk.im.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.TextView

class EllipsizeTextView : TextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so it runs once; the truncating setText registers a new pass,
                // which stops once the text fits.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (maxLines < 1 || lineCount <= maxLines) return
                val lineEnd = layout.getLineEnd(maxLines - 1)
                val newText = this@EllipsizeTextView.text.subSequence(0, maxOf(0, lineEnd - 3)).toString() + "..."
                setText(newText)
            }
        })
    }
}
