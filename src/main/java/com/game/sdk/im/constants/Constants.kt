/*
 * String constants whose values are the Android resource type names drawable, layout and id.
 */
package com.game.sdk.im.constants

object Constants {
    const val DRAWABLE = "drawable"
    const val LAYOUT = "layout"
    const val ID = "id"
}
