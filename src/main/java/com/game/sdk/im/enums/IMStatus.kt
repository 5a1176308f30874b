package com.game.sdk.im.enums

/**
 * 云信登陆结果
 */
enum class IMStatus {
    //云信默认状态
    LOGIN_IDLE,

    //云信开始尝试登陆
    LOGIN_START,

    //云信登陆成功
    LOGIN_COMPLETE,

    //云信登陆失败
    LOGIN_FAILED
}
