/*
 * Filters team chat messages down to those shown in the chat view, keeping input order. Text and
 * image messages always pass, and custom messages pass when their attachment reports
 * showInChatView. Notifications pass by type, and members who are neither Manager nor Owner see
 * fewer of them.
 */
package com.game.sdk.im.utils

import com.game.sdk.bean.im.CustomAttachment
import com.game.sdk.im.manager.IMManager
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.NotificationType
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment

/**
 * 聊天消息过滤类
 */
object ChatMessageFilterHelper {

    /**
     * Order matters: shouldKeep reads index 10 as the UpdateTeam entry, so inserting or reordering
     * items changes that check.
     */
    val notificationTypeArray = arrayOf(
            NotificationType.AcceptInvite,
            NotificationType.InviteMember,
            NotificationType.AddTeamManager,
            NotificationType.KickMember,
            NotificationType.TransferOwner,
            NotificationType.PassTeamApply,
            NotificationType.RemoveTeamManager,
            NotificationType.DismissTeam,
            NotificationType.LeaveTeam,
            NotificationType.MuteTeamMember,
            NotificationType.UpdateTeam
    )

    fun filterTeamMessages(messages : List<IMMessage>, type: TeamMemberType): List<IMMessage>{
        val list = arrayListOf<IMMessage>()
        messages.forEach{
            if (shouldKeep(it, type)) {
                list.add(it)
            }
        }
        return list
    }

    private fun shouldKeep(it: IMMessage, type: TeamMemberType) : Boolean{
        if (it.msgType == MsgTypeEnum.text ) {
            return true
        }
        if (it.msgType == MsgTypeEnum.image){
            return true
        }
        if (it.msgType == MsgTypeEnum.custom) {

            val customAttachment = it.attachment as? CustomAttachment

            return customAttachment?.showInChatView() ?: false
        } else if (it.msgType == MsgTypeEnum.notification) {
            val notificationAttachment = it.attachment as NotificationAttachment
            // Example: for an ordinary member, a KickMember notice whose targets do not include
            // the current account is dropped, while one naming that account is kept.
            if (notificationAttachment.type == NotificationType.KickMember && type != TeamMemberType.Manager && type != TeamMemberType.Owner) {
                // 如果不是管理员或群主，被踢只接收自己的消息
                val kickAttachment = it.attachment as MemberChangeAttachment
                for (account in kickAttachment.targets) {
                    if (IMManager.getInstance().isMyAccount(account)) {
                        return true
                    }
                }
                return false
            } else if (notificationAttachment.type == NotificationType.LeaveTeam && type != TeamMemberType.Manager && type != TeamMemberType.Owner) {
                // 如果不是管理员或群主，退群通知不接收
                return false
            }
            // UpdateTeam is in the list, but this branch handles it before the contains check, so
            // it is kept only on the condition below.
            if (notificationTypeArray[10] == notificationAttachment.type) {
                // 全员禁言变更的通知，只看第一个变更字段
                val updatedFields = (it.attachment as UpdateTeamAttachment).updatedFields
                // Only the first entry of the updated-field map is read: an update that changes
                // AllMute alongside other fields passes only if AllMute comes first.
                if (updatedFields.entries.firstOrNull()?.key == TeamFieldEnum.AllMute) {
                    return true
                }
            } else {
                return notificationTypeArray.contains(notificationAttachment.type)
            }
        }

        // Reached by UpdateTeam notices that fail the AllMute check and by message types other
        // than text, image, custom and notification.
        return false
    }

}
