package com.game.sdk.bean.im

/**
 * 回复消息的Bean
 */
data class ReplayBean(
  var nickName: String? = "",
  var txtContent: String? = "",
  var imgContent: String? = "",
  var imgDetailUrl: String? = "",
  var id: String? = "",
)
