package com.game.sdk.constants

/**
 * @description 应用链接
 */
object WebConstants {
    // 隐私协议
    const val PRIVACY = "https://legal.example/protocol?recordUuid=78e818ac-5de5-4d42-9b97-121036393caf"

    // 服务条款
    const val SERVICES = "https://legal.example/protocol?recordUuid=066e224f-da96-4c0f-8ade-f5a1cd366f81"
}
