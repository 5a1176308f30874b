/*
 * Data holder for start, end and current positions plus content text.
 */
package com.game.sdk.bean.im

data class AtBean (var startPos:Int,var endPos:Int, var curPos:Int, var content:String)
