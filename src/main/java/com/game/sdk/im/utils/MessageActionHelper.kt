/*
 * Builds the list of actions offered for one team chat message. It uses the team roles of the
 * current user and of the sender, the sender's user info and the message's age. getActions looks
 * up both members through ChatTeamHelper and the sender's info through IMManager. If any lookup
 * gives null, it returns an empty list. The member-type checks in isOwner and isManager decide who
 * may withdraw.
 */
package com.game.sdk.im.utils

import com.game.sdk.bean.im.ATAttachment
import com.game.sdk.im.enums.MessageAction
import com.game.sdk.im.manager.IMManager
import com.game.sdk.im.utils.extension.toUserExtension
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.TeamMember

object MessageActionHelper {

    //2分钟
    private const val WITHDRAW_INTERVAL = 1000L * 60 * 2

    fun getActions(message: IMMessage,teamId : String): List<MessageAction> {

        val meAccount = IMManager.getInstance().currentAccount

        // A failed lookup yields no actions at all, not even DELETE.
        val meMember = ChatTeamHelper.queryMember(teamId,meAccount) ?: return mutableListOf()

        val targetMember = ChatTeamHelper.queryMember(teamId,message.fromAccount) ?: return mutableListOf()

        val userInfo = IMManager.getInstance().queryUserInfo(message.fromAccount) ?: return mutableListOf()
        val user = userInfo.toUserExtension()

        val actions = mutableListOf<MessageAction>()

        // COPY is offered for plain text and for ATAttachment custom messages.
        if (message.msgType == MsgTypeEnum.text || message.attachment is ATAttachment){
            actions.add(MessageAction.COPY)
        }

        // REPLY requires a sender who is someone else, still in the team and not a robot.
        if (targetMember.isInTeam && (meMember.account != targetMember.account) && !user.isRobot()){
            actions.add(MessageAction.REPLY)
        }

        // The owner may withdraw any message. A manager may withdraw messages from members who are
        // neither owner nor manager. Anyone else may withdraw only their own recent messages.
        // Example: a manager's own message 180,000 ms old is not from an ordinary member, and
        // 180,000 ≥ 120,000, so no WITHDRAW.
        if (isOwner(meMember)){
            actions.add(MessageAction.WITHDRAW)
        }else if (!isOwner(targetMember) && !isManager(targetMember) && isManager(meMember)){
            actions.add(MessageAction.WITHDRAW)
        }else if(meMember.account == targetMember.account){
            // message.time is compared in milliseconds against the device clock.
            if (System.currentTimeMillis() - message.time < WITHDRAW_INTERVAL){
                actions.add(MessageAction.WITHDRAW)
            }
        }

        // REPORT uses the same condition as REPLY.
        if (targetMember.isInTeam && meMember.account != targetMember.account && !user.isRobot()){
            actions.add(MessageAction.REPORT)
        }

        // Once all lookups succeed, the list always ends with DELETE. The order is COPY, REPLY,
        // WITHDRAW, REPORT, DELETE.
        actions.add(MessageAction.DELETE)

        return actions
    }

    private fun getSelfAction(sendTime: Long): List<MessageAction> {
        if (System.currentTimeMillis() - sendTime < WITHDRAW_INTERVAL){
            return mutableListOf(MessageAction.COPY,MessageAction.WITHDRAW,MessageAction.DELETE)
        }else{
            return mutableListOf(MessageAction.COPY,MessageAction.DELETE)
        }
    }

    private fun getOwnerAction(isMute : Boolean): List<MessageAction> {
        val muteAction = if (isMute) MessageAction.MUTE_OFF else MessageAction.MUTE_ON
        return mutableListOf(MessageAction.COPY,MessageAction.WITHDRAW,MessageAction.REPORT,MessageAction.DELETE,muteAction,MessageAction.REMOVE_USER)
    }

    private fun getManagerForManager(): List<MessageAction> {
        return mutableListOf(MessageAction.COPY,MessageAction.WITHDRAW,MessageAction.REPORT,MessageAction.DELETE)
    }

    private fun getManagerForNormal(isMute : Boolean): List<MessageAction> {
        val muteAction = if (isMute) MessageAction.MUTE_OFF else MessageAction.MUTE_ON
        return mutableListOf(MessageAction.COPY,MessageAction.WITHDRAW,MessageAction.REPORT,MessageAction.DELETE,muteAction,MessageAction.REMOVE_USER)
    }

    private fun getNormalForOther(): List<MessageAction> {
        return mutableListOf(MessageAction.COPY,MessageAction.REPORT,MessageAction.DELETE)
    }

    /**
     * 是否是管理员
     */
    private fun isManager(member : TeamMember) : Boolean{

        // Owner is a separate type, so this is false for the owner.
        return member.type == TeamMemberType.Manager

    }

    /**
     * 是否是群主
     */
    private fun isOwner(member : TeamMember) : Boolean{

        return member.type == TeamMemberType.Owner

    }




}
