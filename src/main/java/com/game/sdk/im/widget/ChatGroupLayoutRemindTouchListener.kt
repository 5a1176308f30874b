/*
 * Returning true from onTouch marks every event as consumed, whatever the view or action.
 */
package com.game.sdk.im.widget

import android.view.MotionEvent
import android.view.View

/**
 * 拦截下层事件：不穿透点击事件
 */
internal object ChatGroupLayoutRemindTouchListener : View.OnTouchListener {

  override fun onTouch(view: View, event: MotionEvent): Boolean {
    return true
  }
}
