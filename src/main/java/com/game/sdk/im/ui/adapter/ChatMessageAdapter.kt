/*
 * Renders a group chat's mixed list, where each element is a ChatMessageTimeBean, a
 * NotificationListBean or an IMMessage. getItemViewType maps each element to one of the companion
 * constants, and onCreateViewHolder turns that constant into a layout and holder. onBindViewHolder
 * then chooses its binding by the holder's class and sends touches to the ChatMessageList
 * listener. Incoming messages get the left layouts and every other direction the right ones.
 * Anything unmatched falls back to the system-message row.
 */
package com.game.sdk.im.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.im.ATAttachment
import com.game.sdk.bean.im.ChatMessageTimeBean
import com.game.sdk.bean.im.EnterTeamDayAttachment
import com.game.sdk.bean.im.NotificationListBean
import com.game.sdk.bean.im.RedPacketAttachment
import com.game.sdk.im.manager.IMManager
import com.game.sdk.im.ui.adapter.viewholder.BaseLeftChatMessageViewHolder
import com.game.sdk.im.ui.adapter.viewholder.BaseRightChatMessageViewHolder
import com.game.sdk.im.ui.adapter.viewholder.ChatImageViewHolder
import com.game.sdk.im.ui.adapter.viewholder.ChatLeftRedPacketViewHolder
import com.game.sdk.im.ui.adapter.viewholder.ChatLeftTextViewHolder
import com.game.sdk.im.ui.adapter.viewholder.ChatMessageTimeViewHolder
import com.game.sdk.im.ui.adapter.viewholder.ChatRightRedPacketViewHolder
import com.game.sdk.im.ui.adapter.viewholder.ChatRightTextViewHolder
import com.game.sdk.im.ui.adapter.viewholder.ChatSystemMessageViewHolder
import com.game.sdk.im.ui.adapter.viewholder.NotificationExpandViewHolder
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 群聊的主界面消息
 */
class ChatMessageAdapter(val messages: List<Any>, private val listener: ChatMessageList) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and read by onCreateViewHolder. Each must be
     * distinct; SYSTEM has no branch of its own and reaches the else branch.
     */
    companion object {
        const val LEFT_TEXT = 1
        const val RIGHT_TEXT = 2
        const val LEFT_IMAGE = 3
        const val RIGHT_IMAGE = 4
        const val SYSTEM = 5
        const val TIME = 6
        const val NOTIFICATION_GROUP = 7
        const val LEFT_RED_PACKET = 8
        const val RIGHT_RED_PACKET = 9
    }

    /**
     * Text, image and red-packet rows on the same side inflate the same base left or right layout
     * and differ only in the holder class built on it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            LEFT_TEXT -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(MResource.getLayoutID(parent.context, "a_sdk_item_base_left_chat_message"), parent, false)
                ChatLeftTextViewHolder(view)
            }

            RIGHT_TEXT -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(MResource.getLayoutID(parent.context, "a_sdk_item_base_right_chat_message"), parent, false)
                ChatRightTextViewHolder(view)
            }

            LEFT_IMAGE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(MResource.getLayoutID(parent.context, "a_sdk_item_base_left_chat_message"), parent, false)
                ChatImageViewHolder(view)
            }

            RIGHT_IMAGE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(MResource.getLayoutID(parent.context, "a_sdk_item_base_right_chat_message"), parent, false)
                ChatImageViewHolder(view)
            }

            TIME -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(MResource.getLayoutID(parent.context, "a_sdk_item_chat_message_time"), parent, false)
                ChatMessageTimeViewHolder(view)
            }

            NOTIFICATION_GROUP -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(MResource.getLayoutID(parent.context, "a_sdk_item_notification_expand"), parent, false)
                NotificationExpandViewHolder(view)
            }

            LEFT_RED_PACKET -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(MResource.getLayoutID(parent.context, "a_sdk_item_base_left_chat_message"), parent, false)
                ChatLeftRedPacketViewHolder(view)
            }

            RIGHT_RED_PACKET -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(MResource.getLayoutID(parent.context, "a_sdk_item_base_right_chat_message"), parent, false)
                ChatRightRedPacketViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(MResource.getLayoutID(parent.context, "a_sdk_item_chat_system_message"), parent, false)
                ChatSystemMessageViewHolder(view)
            }
        }

    }

    /**
     * Binds by holder class rather than by view type, so the casts below rely on getItemViewType
     * having sent each kind of element to a matching holder. A left or right holder given a
     * non-IMMessage would throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //点击空白事件
        holder.itemView.setOnClickListener {
            listener.onItemClick(it)
        }
        if (holder is BaseRightChatMessageViewHolder) {
            val message = messages[position] as IMMessage
            holder.setData(message)
            // Returning true marks the long press as handled, so no click follows it on this view.
            holder.llyContent.setOnLongClickListener {
                if (it != null) {
                    listener.onContentLongClick(it, message)
                }
                return@setOnLongClickListener true
            }
        } else if (holder is BaseLeftChatMessageViewHolder) {
            val message = messages[position] as IMMessage
            holder.setData(message)
            holder.llyContent.setOnLongClickListener {
                if (it != null) {
                    listener.onContentLongClick(it, message)
                }
                return@setOnLongClickListener true
            }
            // When IMManager.isMyAccount accepts the sender, the press is consumed without calling
            // the listener, so only other senders reach onAvatarLongClick.
            holder.ivFrame.setOnLongClickListener {
                if (IMManager.getInstance().isMyAccount(message.fromAccount)) {
                    return@setOnLongClickListener true
                }
                listener.onAvatarLongClick(it, message)
                return@setOnLongClickListener true
            }
        } else if (holder is ChatSystemMessageViewHolder && messages[position] is IMMessage) {
            holder.setData((messages[position] as IMMessage))
        } else if (holder is ChatMessageTimeViewHolder && messages[position] is ChatMessageTimeBean) {
            (holder as ChatMessageTimeViewHolder).setData((messages[position] as ChatMessageTimeBean))
        } else if (holder is NotificationExpandViewHolder) {
            // Only the expand control gets a listener here; the holder is given no data, and
            // onExpand receives this position's NotificationListBean.
            val data = messages[position] as NotificationListBean
            holder.tvExpand.setOnClickListener {
                listener.onExpand(it, data)
            }
        }
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    /**
     * Checks run in order: time beans, then notification groups, then IMMessage. For a message,
     * the notification type or an EnterTeamDayAttachment wins over direction. For example, an
     * incoming custom message carrying a RedPacketAttachment gives LEFT_RED_PACKET (8), and the
     * same message with any other direction gives RIGHT_RED_PACKET (9).
     */
    override fun getItemViewType(position: Int): Int {
        if (messages[position] is ChatMessageTimeBean) return TIME
        if (messages[position] is NotificationListBean) return NOTIFICATION_GROUP
        if (messages[position] is IMMessage) {
            val messages = messages[position] as IMMessage
            /**
             * 设置某个item的显示类型
             */
            if (messages.msgType == MsgTypeEnum.notification || messages.attachment is EnterTeamDayAttachment) {
                return SYSTEM
            }
            // Only In counts as another member's message; every other direction value takes the
            // right-hand branch.
            if (messages.direct == MsgDirectionEnum.In) {//对方的消息
                when (messages.msgType) {
                    MsgTypeEnum.text -> {
                        return LEFT_TEXT
                    }

                    MsgTypeEnum.image -> {
                        return LEFT_IMAGE
                    }

                    MsgTypeEnum.custom -> {
                        // A custom message with an ATAttachment is shown as plain text. A custom
                        // attachment of any other class leaves the when and ends as SYSTEM.
                        if (messages.attachment is ATAttachment) {//如果是艾特消息转化为普通消息
                            return LEFT_TEXT
                        } else if (messages.attachment is RedPacketAttachment) {
                            return LEFT_RED_PACKET
                        }
                    }

                    else -> {}
                }
            } else {
                when (messages.msgType) {
                    MsgTypeEnum.text -> {
                        return RIGHT_TEXT
                    }

                    MsgTypeEnum.image -> {
                        return RIGHT_IMAGE
                    }

                    MsgTypeEnum.custom -> {
                        if (messages.attachment is ATAttachment) {
                            return RIGHT_TEXT
                        } else if (messages.attachment is RedPacketAttachment) {
                            return RIGHT_RED_PACKET
                        }
                    }

                    else -> {}
                }
            }
        }
        // Fallback for message types other than text, image and custom, for unmatched custom
        // attachments, and for elements of any other class.
        return SYSTEM
    }

    /**
     * Callbacks the hosting screen implements: long presses on the avatar and content area, taps
     * on a notification group's expand control, and taps on any row.
     */
    interface ChatMessageList {
        fun onAvatarLongClick(view: View, message: IMMessage)
        fun onContentLongClick(view: View, message: IMMessage)
        fun onExpand(view: View, data: NotificationListBean)
        fun onItemClick(view: View)
    }

}
