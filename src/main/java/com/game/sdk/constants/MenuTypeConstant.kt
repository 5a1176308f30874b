package com.game.sdk.constants

/**
 * 消息列表中的分类
 */
object MenuTypeConstant {

    /**
     * 聊天
     */
    const val CHAT_TYPE = -3

}
