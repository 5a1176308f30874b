/*
 * Runs when the user picks an action from a message's long-press popup; the layout applies that
 * action to the message, then the popup closes.
 */
package com.game.sdk.im.widget

import com.game.sdk.im.enums.MessageAction
import com.netease.nimlib.sdk.msg.model.IMMessage

internal class ContentLongClickActionCallback(
    private val listener: GroupMessageListener,
    private val message: IMMessage,
    private val popView: MessageManagerPopupView
) : Function1<MessageAction,Unit>{
    override fun invoke(action: MessageAction) {
        listener.layout.onLongClick(action,message)
        popView.dismiss()
    }
}
