/*
 * Extension and helper functions that turn NIM messages, recent contacts, user info and team info
 * into display text or parsed extension beans. A notification message is rendered by finding its
 * attachment type in ChatMessageFilterHelper.notificationTypeArray. The text is then built from
 * the sender and target names, both resolved through NIM's UserService, with the current account
 * shown as "你". User and team extension JSON is parsed with GsonUtils, falling back to a default
 * bean when the field is empty or parsing yields null. JvmName fixes the class name Java callers
 * use.
 */
@file:JvmName("IMExtendsionKt")

package com.game.sdk.im.utils.extension

import com.game.sdk.bean.im.ATAttachment
import com.game.sdk.bean.im.TeamExtension
import com.game.sdk.bean.im.UserExtension
import com.game.sdk.im.manager.IMManager
import com.game.sdk.im.utils.ChatMessageFilterHelper
import com.game.sdk.im.utils.GsonUtils
import com.game.sdk.util.StringUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.netease.nimlib.sdk.uinfo.model.UserInfo

/**
 * 消息扩展
 * 将附件中的消息内容转换为可展示的内容
 */
fun IMMessage.getMessageContent():String{
    // Uses the ATAttachment's msg only when content is empty and the attachment has that type.
    // Otherwise it returns content, turning null into "".
    return if (StringUtil.isEmpty(content)&&attachment is ATAttachment){
        (attachment as ATAttachment).msg
    }else content?:""
}

/**
 * Prefers the nick carried on the message. Otherwise it asks IMManager for the sender's info,
 * giving "" when none is found.
 */
fun IMMessage.getUserName(): String = if (StringUtil.isNotEmpty(fromNick))
    fromNick else IMManager.getInstance().queryUserInfo(fromAccount)?.name ?: ""

fun RecentContact.getMessageContent()= content?:""

//客户端通知消息转换展示
fun IMMessage.toNotificationContent():String{
    val notificationContent: String
    if (msgType == MsgTypeEnum.notification) {
        // indexOf returns -1 for a type not in the array, and that leads to an empty string below.
        val type = ChatMessageFilterHelper.notificationTypeArray.indexOf((attachment as NotificationAttachment).type)
        if (type>=0){
            val notificationType = ChatMessageFilterHelper.notificationTypeArray[type]

            // Each branch casts the attachment to the class its type carries. Entries 0, 1 and 5
            // produce the same welcome text.
            notificationContent = when(notificationType) {
                ChatMessageFilterHelper.notificationTypeArray[0] -> {
                    "欢迎" + getToNamesByUserInfo((attachment as MemberChangeAttachment).targets) + "进群"
                }
                ChatMessageFilterHelper.notificationTypeArray[1] -> {
                     "欢迎" + getToNamesByUserInfo((attachment as MemberChangeAttachment).targets) + "进群"
                }
                    // 添加管理员
                ChatMessageFilterHelper.notificationTypeArray[2] -> {
                        (getFormNameByUserInfo(getUserInfo(fromAccount), this) +
                                "添加" + getToNamesByUserInfo((attachment as MemberChangeAttachment).targets) + "为群管理员")
                    }
                    // 踢出群成员
                ChatMessageFilterHelper.notificationTypeArray[3] -> {
                        (getFormNameByUserInfo(getUserInfo(fromAccount), this) +
                                "把" + getToNamesByUserInfo((attachment as MemberChangeAttachment).targets) + "踢出群")
                    }
                ChatMessageFilterHelper.notificationTypeArray[4] -> {
                        (getFormNameByUserInfo(getUserInfo(fromAccount), this) +
                                "把" + getToNamesByUserInfo((attachment as MemberChangeAttachment).targets) + "设置为群主")
                    }
                ChatMessageFilterHelper.notificationTypeArray[5] -> {
                        "欢迎" + getToNamesByUserInfo((attachment as MemberChangeAttachment).targets) + "进群"
                    }
                    // 移除管理员
                ChatMessageFilterHelper.notificationTypeArray[6] ->{
                        (getFormNameByUserInfo(getUserInfo(fromAccount), this) +
                                "移除" + getToNamesByUserInfo((attachment as MemberChangeAttachment).targets) + "的管理员身份")
                    }
                ChatMessageFilterHelper.notificationTypeArray[7] -> {
                        getFormNameByUserInfo(getUserInfo(fromAccount), this) + "解散了群聊"
                    }
                ChatMessageFilterHelper.notificationTypeArray[8] -> {
                        getFormNameByUserInfo(getUserInfo(fromAccount), this) + "退出群"
                    }
                ChatMessageFilterHelper.notificationTypeArray[9] -> {
                    // The targets are the members whose mute state changed, and isMute picks which
                    // wording is used.
                    val attachment1 = attachment as MuteMemberAttachment
                        val toNames = getToNamesByUserInfo(attachment1.targets)
                    if (attachment1.isMute) {
                            (toNames + "被管理员禁言")
                        } else {
                            (toNames + "被管理员解除禁言")
                        }
                }
                ChatMessageFilterHelper.notificationTypeArray[10] -> {
                        // The sender account is passed along, but only the updated fields shape
                        // this text.
                        buildUpdateTeamNotification(fromAccount,attachment as UpdateTeamAttachment)
                    }
                else -> ""
            }
        }else{
            notificationContent = ""
        }
    } else {
        notificationContent = ""
    }
    return notificationContent
}
fun IMMessage.isNotification() = msgType ==MsgTypeEnum.notification

/**
 * 用户信息扩展
 */
fun NimUserInfo.toUserExtension(): UserExtension {
    // An empty extension string skips parsing and gives a default UserExtension.
    return if (StringUtil.isEmpty(this.extension)) {
        UserExtension()
    } else
        GsonUtils.fromJson(this.extension, UserExtension::class.java) ?: UserExtension()
}

/**
 * 群信息扩展
 */
fun Team.toTeamExtension() =if ((StringUtil.isEmpty(this.extServer))){
    TeamExtension()
}else{
        // Parses extServer, not the team's other extension field. A null parse result falls back
        // to a default TeamExtension.
        GsonUtils.fromJson(this.extServer,TeamExtension::class.java)?: TeamExtension()
}

/**
 * Joins the display names with commas and no trailing comma, so an empty list gives "". For
 * example, accounts [a, b], where a is the current user with info and b is named Tom, give
 * "你,Tom".
 */
fun getToNamesByUserInfo(account: List<String>): String {
    val buffer = StringBuffer()
    var teammate: String
    for (i in account.indices) {
        val userInfo = getUserInfo(account[i])
        when {
            userInfo == null -> {
                teammate = account[i]
            }
            // This check comes after the null check, so the current user appears as the raw
            // account whenever getUserInfo returns null for them.
            IMManager.getInstance().isMyAccount(account[i]) -> {
                teammate = "你"
            }
            else -> {
                teammate = userInfo.name
            }
        }
        // Only the last name is appended without a comma.
        if (i < account.size - 1) {
            buffer.append("$teammate,")
        } else {
            buffer.append(teammate)
        }
    }
    return buffer.toString()
}
/**
 * Returns null when UserService has no info for the account. Callers then fall back to the raw
 * account string.
 */
fun getUserInfo(account: String): NimUserInfo? {
    return NIMClient.getService(UserService::class.java).getUserInfo(account)
}

/**
 * Sender label: the raw fromAccount when there is no user info, "你" for the current account,
 * otherwise the user's name.
 */
private fun getFormNameByUserInfo(fromUser: UserInfo?, message: IMMessage): String {
    return if (fromUser == null) message.fromAccount else {
        //我自己
        if (IMManager.getInstance().isMyAccount(fromUser.account)) {
            "你"
        } else {
            fromUser.name
        }
    }
}
/**
 * Only the AllMute field adds text. Cancel gives the unmute wording and any other mode gives the
 * full-mute wording. An update touching only other fields, such as the team name, returns an empty
 * string.
 */
private fun buildUpdateTeamNotification(account: String, a: UpdateTeamAttachment): String {
    val updatedFields = a.updatedFields


    val sb = StringBuilder()
    for ((key, value1) in updatedFields) {
        if (key === TeamFieldEnum.AllMute) {
            val value = value1 as TeamAllMuteModeEnum
            if (value == TeamAllMuteModeEnum.Cancel) {
                sb.append("取消群全员禁言")
            } else {
                sb.append("群全员禁言")
            }
        }
    }

    return sb.toString()
}
