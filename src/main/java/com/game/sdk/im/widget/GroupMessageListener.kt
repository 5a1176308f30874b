/*
 * Routes gestures from the chat message list to the group chat layout. A long press on a message
 * shows a popup of the actions allowed for this team and wires ContentLongClickActionCallback to
 * it. A long press on an avatar loads that user and turns the result into a mention. Expand and
 * item clicks go straight to the layout.
 */
package com.game.sdk.im.widget

import android.view.View
import com.game.sdk.bean.im.NotificationListBean
import com.game.sdk.im.manager.IMManager
import com.game.sdk.im.ui.adapter.ChatMessageAdapter
import com.game.sdk.im.utils.CollectionUtils
import com.game.sdk.im.utils.MessageActionHelper
import com.netease.nimlib.sdk.msg.model.IMMessage

class GroupMessageListener(val layout: ChatGroupLayout) :
    ChatMessageAdapter.ChatMessageList {
    override fun onContentLongClick(view: View, message: IMMessage) {
        val actions = MessageActionHelper.getActions(message, layout.teamId)
        // No popup appears when the message offers no actions.
        if (CollectionUtils.isEmpty(actions)) return
        val popView = MessageManagerPopupView(
            layout.activity,
            message.fromAccount == IMManager.getInstance().currentAccount,
            actions
        )
        popView.setActionCallback(ContentLongClickActionCallback(this, message, popView))
        popView.show(view, layout)
    }

    override fun onAvatarLongClick(view: View, message: IMMessage) {
        layout.chatMessageHelper.loadUserInfo(message.fromAccount, AvatarLongClickUserInfoCallback(this))
    }

    override fun onExpand(view: View, data: NotificationListBean) {
        layout.onExpand(data)
    }

    override fun onItemClick(view: View) {
        // A tap on the list closes the bottom area only when either bottom flag is set.
        if (layout.isShowBottomBar || layout.showBar) layout.hideBottom()
    }
}
