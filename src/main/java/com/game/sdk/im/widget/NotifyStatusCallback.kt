/*
 * Confirms a notification toggle with a toast and redraws the more-input panel so its entries
 * match the new status.
 */
package com.game.sdk.im.widget

import com.game.sdk.im.manager.IMManager
import com.game.sdk.util.ToastCenter

internal class NotifyStatusCallback(private val handler: MoreInputTypeCallback) : Function1<Boolean,Unit>{
    override fun invoke(it: Boolean){
        // The message comes from the status read back from IMManager, not from the callback
        // argument.
        if (IMManager.getInstance().getNotifyStatus()) {
            ToastCenter.showToast("群聊消息提醒已开启")
        } else {
            ToastCenter.showToast("群聊消息提醒已关闭")
        }
        handler.layout.rvInputMore.adapter?.notifyDataSetChanged()
    }
}
