/*
 * Wraps the NetEase IM team and message services so callers get results either through a lambda
 * receiving a BaseDataModel or as suspend return values. Each suspend method bridges one
 * RequestCallback into a coroutine with suspendCoroutine. Failures become plain values (an empty
 * list, false, a code or a failed model) instead of exceptions. The object holds no state, and
 * every call fetches its service from NIMClient.
 */
package com.game.sdk.im.utils

import com.game.sdk.bean.im.BaseDataModel
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.DeleteTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object ChatTeamHelper {
    /**
     * Tries the blocking queryTeamBlock first and answers inline on a hit; only a null result
     * falls through to the asynchronous request, so the callback may run either immediately or
     * later from the SDK.
     */
    fun queryTeam(id: String, callback: (BaseDataModel<Team>) -> Unit) {
        val block = queryTeamBlock(id)
        if (block != null) {
            callback.invoke(BaseDataModel.onSuccess(block))
            return
        }
        NIMClient.getService(TeamService::class.java).queryTeam(id)
            .setCallback(object : RequestCallback<Team?> {
                override fun onSuccess(param: Team?) {
                    callback.invoke(BaseDataModel.onSuccess(param))
                }

                override fun onFailed(code: Int) {
                    // The SDK failure code is passed on with an empty message, whereas the
                    // exception path passes only the message.
                    callback.invoke(BaseDataModel.onFail("", code))
                }

                override fun onException(exception: Throwable) {
                    callback.invoke(BaseDataModel.onFail(exception.message))
                }

            })
    }

    fun queryTeamBlock(teamId: String) =
        NIMClient.getService(TeamService::class.java).queryTeamBlock(teamId)

    /**
     * Never fails: both failure paths resume with an empty list, so callers cannot tell an error
     * from a team with no members.
     */
    suspend fun queryTeamMember(teamId: String): List<TeamMember> {
        // suspendCoroutine allows exactly one resume; each callback resumes once, and a second
        // resume would throw IllegalStateException.
        return suspendCoroutine { continuation ->
            NIMClient.getService(TeamService::class.java).queryMemberList(teamId)
                .setCallback(object : RequestCallback<List<TeamMember>> {
                    override fun onSuccess(param: List<TeamMember>) {
                        continuation.resume(param)
                    }

                    override fun onFailed(code: Int) {
                        continuation.resume(emptyList())
                    }

                    override fun onException(exception: Throwable?) {
                        continuation.resume(emptyList())
                    }
                })
        }
    }

    /**
     * Blocking lookup of one member; account is handed to the SDK even when null.
     */
    fun queryMember(id: String, account: String?) =
        NIMClient.getService(TeamService::class.java).queryTeamMemberBlock(id, account)

    suspend fun updateTeamMute(
        teamId: String,
        notifyType: TeamMessageNotifyTypeEnum
    ): BaseDataModel<Boolean> {
        return suspendCoroutine { continuation ->
            NIMClient.getService(TeamService::class.java)
                .muteTeam(teamId, notifyType)
                .setCallback(object : RequestCallback<Void> {
                    override fun onSuccess(param: Void?) {
                        continuation.resume(BaseDataModel.onSuccess(true))
                    }

                    // The SDK code is dropped, and both failure paths report -1, so callers can
                    // rely only on success versus failure.
                    override fun onFailed(code: Int) {
                        continuation.resume(BaseDataModel.onFail("failed", -1))
                    }

                    override fun onException(exception: Throwable) {
                        continuation.resume(BaseDataModel.onFail(exception.message, -1))
                    }

                })
        }
    }


    /**
     * The recent-contact entry is deleted first, and the team's message history is cleared only
     * after that deletion succeeds.
     */
    suspend fun clearChatRecord(teamId: String): Boolean {
        return suspendCoroutine { continuation ->
            NIMClient.getService(MsgService::class.java)
                .deleteRecentContact(teamId, SessionTypeEnum.Team, DeleteTypeEnum.LOCAL, false)
                .setCallback(object : RequestCallback<Void> {
                    override fun onSuccess(param: Void?) {
                        NIMClient.getService(MsgService::class.java)
                            .clearChattingHistory(
                                teamId,
                                SessionTypeEnum.Team,
                                false
                            )
                        // Resumes true as soon as the clear call is issued; if the first step
                        // fails, false is returned and the history is left as is.
                        continuation.resume(true)
                    }

                    override fun onFailed(code: Int) {
                        continuation.resume(false)
                    }

                    override fun onException(exception: Throwable?) {
                        continuation.resume(false)
                    }

                })
        }
    }

    /**
     * Returns 0 on success, the SDK's own code from onFailed and -1 on an exception; for example,
     * a failure with code 7 yields 7.
     */
    suspend fun exitChatGroup(teamId:String):Int{
        return suspendCoroutine { continuation ->
            NIMClient.getService(TeamService::class.java).quitTeam(teamId)
                .setCallback(object : RequestCallback<Void> {
                    override fun onSuccess(param: Void?) {
                        continuation.resume(0)
                    }

                    override fun onFailed(code: Int) {
                        continuation.resume(code)
                    }

                    override fun onException(exception: Throwable) {
                        continuation.resume(-1)
                    }

                })
        }
    }
}
