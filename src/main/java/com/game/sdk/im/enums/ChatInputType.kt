/*
 * Lists chat input options, each pairing an icon value with a title; the icons resolve once, when
 * the enum initializes.
 */
package com.game.sdk.im.enums

import com.game.sdk.im.utils.extension.toResDrawableId

/**
 * 聊天 输入类型选择
 */
enum class ChatInputType(
    var icon: Int,
    var title: String
) {
    CAMERA("a_sdk_ic_chat_camera".toResDrawableId(), "拍照"),
    PHOTO("a_sdk_ic_chat_photo".toResDrawableId(), "照片"),
    QUESTION("a_sdk_ic_chat_question".toResDrawableId(), "趣味答题"),
    VOICE("a_sdk_chat_voice".toResDrawableId(), "消息提示")
}
