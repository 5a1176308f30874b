/*
 * Holds a long and a short text, both mutable and empty by default.
 */
package com.game.sdk.bean

class BubbleDataBean (
    var longContent: String = "",
    var shortContent: String = "",
)
