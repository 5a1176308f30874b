/*
 * Holds a chat user's display extras, such as avatar, medal and bubble and text colours.
 */
package com.game.sdk.bean.im

data class UserExtension(
    val headImg: String? = "",
    val medalImg: String?="",
    val userRoomType: Int = 0,
    val hyType: Int = 0,
    val hyTypeName: String = "",
    val boxImg: String = "",
    val boxColour: String = "",
    val boxReplyColour: String = "",
    val wordStartColour: String = "",
    val wordEndColour: String = ""
){
    fun isRobot(): Boolean {
        // Only room type 1 counts as a robot, so the default 0 does not.
        return this.userRoomType == 1
    }
}
