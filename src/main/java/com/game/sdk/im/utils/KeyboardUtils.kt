package com.game.sdk.im.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardUtils {

    /** Hides the soft keyboard from the window that [view] is attached to. */
    fun hideSoftInput(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Focuses [view] and shows the soft keyboard for it. */
    fun showSoftInput(view: View) {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Puts the cursor at the end of [editText] and shows the keyboard once the view has been laid
     * out (it may have just been made visible, as the reply bar is).
     */
    fun showKeyboardWithEditText(editText: EditText) {
        editText.setSelection(editText.text.length)
        editText.post { showSoftInput(editText) }
    }
}
