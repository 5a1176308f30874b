/*
 * Holds a bubble's background drawable, text color and replayColor values.
 */
package com.game.sdk.bean.im

import android.graphics.drawable.Drawable

data class BubbleStyleBean(val backgroundDrawable: Drawable, val textColor:Int, val replayColor:Int)
