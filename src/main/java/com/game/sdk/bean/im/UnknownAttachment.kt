/*
 * Marks an attachment of unknown type, with empty fields, hidden from chat view.
 */
package com.game.sdk.bean.im

import com.game.sdk.im.enums.AttachmentType

/**
 * 未知消息
 *
 */
class UnknownAttachment : CustomAttachment("", "", AttachmentType.UNKNOWN) {

	override fun showInChatView(): Boolean {
		return false
	}
}
