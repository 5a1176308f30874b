/*
 * Message menu actions, each holding its Chinese label in actionName.
 */
package com.game.sdk.im.enums

/**
 * 消息item弹窗动作
 */
enum class MessageAction(val actionName: String) {
    COPY("复制"),
    WITHDRAW("撤回"),
    REPORT("举报"),
    DELETE("删除"),
    MUTE_ON("禁言"),
    MUTE_OFF("解禁"),
    REMOVE_USER("移除用户"),
    REPLY("回复")
}
