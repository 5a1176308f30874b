package com.game.sdk.bean.im

/**
 * at用户
 */
data class AtMessageBean(var account:String = "",var nickname:String = "", var fromName:String = "")
