/*
 * Mutable data holder pairing a title string with an index.
 */
package com.game.sdk.bean.im

data class EmojiBean (var title:String, var index:Int)
