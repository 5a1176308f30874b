package com.game.sdk.bean.im

/**
 * Every field has a default, so it can be built with no arguments.
 */
data class ToolBean(
		//应用ID
		var id: Int = 0,

		// 应用icon
		var images: String = "",

		//对应参数链接，如URL
		var jumpurl: String = "",

		//链接类型
		var linkType:Int = 0,

		//应用类型
		var subjectType: Int = 0,
		// 应用名称
		var title: String = "",
		//SDK跳转状态
		var sdkJumpStatus: Int = 0
)
