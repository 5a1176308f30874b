package com.game.sdk.bean

/**
 *
 * 悬浮窗应该显示的字段
 *
 * */
data class FloatingWindowData(
    val status: Int = 0,  // 是否显示活动按钮 0： 不显示 1：显示
    val webViewType: Int = 0, // 是否打开游戏url --> 0：浏览器  1：游戏webview
    val jumpType: Int = 0, // 跳转类型 --> 参考 JumpType
    val jumpUrl: String = "",// 跳转的URL
    val screenType: Int = 0,// 屏幕类型  1：横屏 2：竖屏
)
