package com.game.sdk.bean.im

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 通知列表
 */
data class NotificationListBean(
    val messageList: List<IMMessage>
)
