/*
 * Ties one chat session, given by an id and a session type, to the NIMClient message and user
 * services, and forwards its events to a ChatMessageListener. Construction reads the current
 * account's team membership, then registers observers for incoming messages, revoked messages and
 * user info updates, which stay registered until clear is called. Incoming and historical messages
 * pass through ChatMessageFilterHelper using the stored member type before reaching the listener,
 * and their senders' missing profiles are fetched in the background. Outgoing text and image
 * messages share one send path that refuses to send while the account is muted and reports each
 * result through a new LiveData.
 */
package com.game.sdk.im.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.game.sdk.bean.im.ATAttachment
import com.game.sdk.bean.im.BaseDataModel
import com.game.sdk.bean.im.ReplayBean
import com.game.sdk.im.manager.AtManager
import com.game.sdk.im.manager.IMManager
import com.game.sdk.im.utils.extension.isNotification
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.NotificationType
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.UserServiceObserve
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChatMessageHelper(val listener: ChatMessageListener, val id: String, val type: SessionTypeEnum) {

    /**
     * Set the first time a local history query comes back empty at an invite message, so
     * loadMessage falls back to a server pull at most once per helper.
     */
    private var remoteStatus = false
    private var service: MsgService = NIMClient.getService(MsgService::class.java)
    /**
     * Stays Normal when queryMember finds no member record; every filterTeamMessages call here
     * uses this value.
     */
    private var memberType: TeamMemberType = TeamMemberType.Normal
    /**
     * Read from the member record at construction, then changed by mute notifications in
     * checkMessage; sendMessage checks it before each send.
     */
    var muteStatus = false

    init {
        // Kotlin runs property initialisers and init blocks in declaration order, so this block
        // runs before the observers below exist, and the later init block registers them.
        ChatTeamHelper.queryMember(id, IMManager.getInstance().currentAccount)?.also {
            memberType = it.type
            muteStatus = it.isMute
        }
    }

    /**收到即时通讯消息*/
    private val incomingMessageObserver: Observer<List<IMMessage>> = Observer<List<IMMessage>> { messages ->
        if (!CollectionUtils.isEmpty(messages)) {
            // Each message's session is checked, so only this chat's messages in the batch are kept.
            val sessionMessages = messages!!.filter { it.sessionId == id }
            if (sessionMessages.isNotEmpty()) {
                // Messages from other sessions were dropped above; if the filter leaves none,
                // nothing reaches the listener.
                var newMessages = ChatMessageFilterHelper.filterTeamMessages(sessionMessages, memberType)
                if (CollectionUtils.isEmpty(newMessages)) {
                    return@Observer
                }
                // Runs before the listener sees the batch, so a mute notification in it has
                // already updated muteStatus when the listener reacts.
                checkMessage(newMessages!!)
                listener.onNewMessages(newMessages)
                checkUserInfo(newMessages)
            }
        }
    }

    /**
     * Only MuteTeamMember notifications that list the current account as a target change
     * muteStatus; if several in one batch match, the last one in list order sets it.
     */
    private fun checkMessage(data: List<IMMessage>) {
        for (message in data) {
            if (message.isNotification()) {
                val notificationAttachment = message.attachment as NotificationAttachment
                if (notificationAttachment.type == NotificationType.MuteTeamMember) {
                    val muteMemberAttachment = message.attachment as MuteMemberAttachment
                    muteMemberAttachment.targets.forEach {
                        if (IMManager.getInstance().isMyAccount(it)) {
                            muteStatus = muteMemberAttachment.isMute
                        }
                    }
                }
            }
        }
    }

    /**用户信息修改*/
    private val userUpdateObserver:Observer<List<NimUserInfo>> = Observer { userInfoList ->
        listener.onUserUpdate(userInfoList)
    }

    /**
     * Unlike the incoming filter, this match checks both the session id and the session type, and
     * passes the revoked message on as a one-item list.
     */
    private val revokeMessageObserver = Observer<RevokeMsgNotification> {
        var revokeMessage = it.message
        if (revokeMessage.sessionId == id && revokeMessage.sessionType == type) {
            listener.onRevokeMessage(arrayListOf(revokeMessage))
        }
    }

    /**
     * Must stay below the three observer properties: an earlier position would register them
     * before they are initialised.
     */
    init {
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeReceiveMessage(incomingMessageObserver, true)
        NIMClient.getService(MsgServiceObserve::class.java).observeRevokeMessage(revokeMessageObserver, true)
        NIMClient.getService(UserServiceObserve::class.java)
            .observeUserInfoUpdate(userUpdateObserver, true)
    }

    fun sendTextMessage(text: String, replayBean: ReplayBean?): LiveData<BaseDataModel<IMMessage>> {
        val message: IMMessage
        // When AtManager.aitMap has entries, the text goes out as a custom message whose
        // ATAttachment carries AtManager.createAtJson(text) and the text; otherwise it is a plain
        // text message.
        if (AtManager.aitMap.isEmpty()) {
            message = MessageBuilder.createTextMessage(id, type, text)
        } else {
            message =
                MessageBuilder.createCustomMessage(id, type, text, ATAttachment(AtManager.createAtJson(text), text))
        }
        return sendMessage(message, replayBean)
    }

    fun sendImageMessage(path: String, replayBean: ReplayBean?): LiveData<BaseDataModel<IMMessage>> {
        var message = MessageBuilder.createImageMessage(id, type, File(path), File(path).name)
        return sendMessage(message, replayBean)
    }

    /**
     * Creates the remote extension map when the message has none; otherwise it writes into the
     * existing map, replacing any value already stored under the same key.
     */
    private fun addRemoteExtension(message: IMMessage, key: String, extension: String) {
        if (message.remoteExtension == null) {
            var remote = HashMap<String, Any>()
            remote.put(key, extension)
            message.remoteExtension = remote
        } else {
            message.remoteExtension[key] = extension
        }
    }

    /**
     * Returns its LiveData at once; the outcome arrives later through postValue, which may be
     * called off the main thread.
     */
    private fun sendMessage(message: IMMessage, replayBean: ReplayBean?): LiveData<BaseDataModel<IMMessage>> {
        var data = MutableLiveData<BaseDataModel<IMMessage>>()
        // When muted, the failure is posted without contacting the service, and no extensions are
        // added to the message.
        if (muteStatus) {
            data.postValue(BaseDataModel.onFail("发送失败，您已被禁言"))
            return data
        }
        replayBean?.let {
            addRemoteExtension(message, "replay_message", GsonUtils.toJson(it))
        }
        addRemoteExtension(message, "os", "2")
        // The reply bean, when present, is stored as JSON under "replay_message", and "os" is
        // always set to "2", so every message sent here carries at least one remote extension.
        NIMClient.getService(MsgService::class.java).sendMessage(message, false).setCallback(object : RequestCallback<Void>{
            override fun onSuccess(param: Void?) {
                data.postValue(BaseDataModel.onSuccess(message))
            }

            override fun onFailed(code: Int) {
                // Failure code 13004 gets the same text as the local mute check; any other code is
                // posted with the code appended, e.g. 408 gives "发送失败,请稍后再试-408".
                if(code == 13004){
                    data.postValue(BaseDataModel.onFail("发送失败，您已被禁言"))
                }else{
                    data.postValue(BaseDataModel.onFail("发送失败,请稍后再试-$code",code))
                }
            }

            override fun onException(exception: Throwable?) {
                data.postValue(BaseDataModel.onFail("发送失败-系统错误"))
            }
        })
        return data
    }

    fun loadMessage(message: IMMessage, limit: Int = 30) {
        // Queries local history older than the anchor message; the count is never below 30, so
        // limit 10 asks for 30 and limit 50 asks for 50.
        service.queryMessageListEx(message, QueryDirectionEnum.QUERY_OLD, Math.max(30, limit), true)
            .setCallback(object : RequestCallback<List<IMMessage>?> {
                override fun onSuccess(param: List<IMMessage>?) {
                    if (!CollectionUtils.isEmpty(param)) {
                        // Messages whose send failed are removed after the team filter, so the
                        // listener only gets messages that were not marked failed.
                        var list = ChatMessageFilterHelper.filterTeamMessages(param!!, memberType)
                            .filter { it.status != MsgStatusEnum.fail }
                        if (CollectionUtils.isEmpty(list)) {
                            // If the whole batch was filtered out, the query restarts from the
                            // first message of that batch with the default limit, repeating until
                            // a batch keeps a message or comes back empty.
                            loadMessage(param[0])
                            return
                        }
                        listener.onHistoryMessages(BaseDataModel.onSuccess(list))
                        checkUserInfo(list)
                    } else {
                        // An empty local result at an invite or accept-invite message for this
                        // account switches to one server pull; every other empty result is passed
                        // to the listener as a success with the empty or null list.
                        if (!remoteStatus && isInviteMessage(message)) {
                            remoteStatus = true
                            loadRemoteMessage(message, 30)
                            return
                        }
                        listener.onHistoryMessages(BaseDataModel.onSuccess(param))
                    }
                }

                override fun onFailed(code: Int) {
                    listener.onHistoryMessages(BaseDataModel.onFail("", code))
                }

                override fun onException(exception: Throwable?) {
                    listener.onHistoryMessages(BaseDataModel.onFail("${exception?.message ?: ""}"))
                }
            })
    }

    /**
     * Returns true only for AcceptInvite or InviteMember notifications whose targets include the
     * current account.
     */
    private fun isInviteMessage(message: IMMessage): Boolean {
        if (message.isNotification()) {
            var notification = message.attachment as NotificationAttachment
            if (notification.type == NotificationType.AcceptInvite || notification.type == NotificationType.InviteMember) {
                (message.attachment as MemberChangeAttachment).targets.forEach {
                    if (IMManager.getInstance().isMyAccount(it)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Pulls older messages from the server, starting at the anchor, with the limit passed as
     * given, unlike loadMessage's minimum of 30.
     */
    fun loadRemoteMessage(message: IMMessage, limit: Int = 30) {
        service.pullMessageHistoryEx(message, 0, limit, QueryDirectionEnum.QUERY_OLD, true)
            .setCallback(object : RequestCallback<List<IMMessage>?> {
                override fun onSuccess(param: List<IMMessage>?) {
                    if (!CollectionUtils.isEmpty(param)) {
                        // The comparator sorts ascending by time: messages at 200 and 100 come out
                        // as 100, 200.
                        var list = ChatMessageFilterHelper.filterTeamMessages(param!!, memberType).sortedWith(
                            { t, t2 -> (t.time - t2.time).compareTo(0) })
                        checkUserInfo(list)
                        listener.onHistoryMessages(BaseDataModel.onSuccess(list))
                    } else {
                        listener.onHistoryMessages(BaseDataModel.onSuccess(param))
                    }
                }

                override fun onFailed(code: Int) {
                    listener.onHistoryMessages(BaseDataModel.onFail("", code))
                }

                override fun onException(exception: Throwable?) {
                    listener.onHistoryMessages(BaseDataModel.onFail("${exception?.message ?: ""}"))
                }
            })
    }

    /**
     * A profile already held locally is returned synchronously; otherwise the callback runs only
     * after a successful fetch with a non-null first item, and never on failure.
     */
    fun loadUserInfo(account: String, callback: ((NimUserInfo) -> Unit)) {
        var content = NIMClient.getService(UserService::class.java).getUserInfo(account)
        if (content != null) {
            callback(content)
            return
        }
        NIMClient.getService(UserService::class.java).fetchUserInfo(arrayListOf(account))
            .setCallback(object : RequestCallback<List<NimUserInfo>?> {
                override fun onSuccess(param: List<NimUserInfo>?) {
                    if (CollectionUtils.isNotEmpty(param)) {
                        if (param?.get(0) != null) {
                            callback(param[0])
                        }
                    }
                }

                override fun onFailed(code: Int) {
                    //NOOP
                }

                override fun onException(exception: Throwable?) {
                    //NOOP
                }
            })
    }

    /**
     * Gathers each distinct sender with no local profile, e.g. senders A, B, A with only B known
     * give one request for A, and fetches them in a single call.
     */
    fun checkUserInfo(messages: List<IMMessage>) {
        GlobalScope.launch {
            var requestAccounts = ArrayList<String>()
            messages.forEach {
                // This runs inside a coroutine launched on GlobalScope, so checkUserInfo returns
                // before any lookup or fetch is made.
                if (NIMClient.getService(UserService::class.java).getUserInfo(it.fromAccount) == null) {
                    if (!requestAccounts.contains(it.fromAccount)) {
                        requestAccounts.add(it.fromAccount)
                    }
                }
            }
            if (requestAccounts.isNotEmpty()) {
                NIMClient.getService(UserService::class.java).fetchUserInfo(requestAccounts)
                    .setCallback(object : RequestCallback<List<NimUserInfo>?> {
                        override fun onSuccess(param: List<NimUserInfo>?) {
                            //NOOP
                        }

                        override fun onFailed(code: Int) {
                            //NOOP
                        }

                        override fun onException(exception: Throwable?) {
                            //NOOP
                        }
                    })
            }
        }
    }

    /**
     * Passes the service result straight to the callback: success carries null data, failure
     * carries the code, and an exception carries its message.
     */
    fun revokeMessage(message: IMMessage, callback: (BaseDataModel<Void>) -> Unit) {
        NIMClient.getService(MsgService::class.java)
            .revokeMessage(message, null, null, true, null, null)
            .setCallback(object : RequestCallback<Void> {
                override fun onSuccess(param: Void?) {
                    callback(BaseDataModel.onSuccess(null))
                }

                override fun onFailed(code: Int) {
                    callback(BaseDataModel.onFail("", code))
                }

                override fun onException(exception: Throwable) {
                    callback(BaseDataModel.onFail(exception.message))
                }
            })
    }

    /**
     * Unregisters the three observers registered at construction; until this is called the service
     * keeps calling this helper's observers.
     */
    fun clear() {
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(incomingMessageObserver, false)
        NIMClient.getService(MsgServiceObserve::class.java).observeRevokeMessage(revokeMessageObserver, false)
        NIMClient.getService(UserServiceObserve::class.java).observeUserInfoUpdate(userUpdateObserver, false)
    }

    /**
     * Both loadMessage and loadRemoteMessage report their success, failure and exception results
     * through onHistoryMessages.
     */
    interface ChatMessageListener {
        /**历史消息回调*/
        fun onHistoryMessages(data: BaseDataModel<List<IMMessage>>)

        /**新消息回调*/
        fun onNewMessages(data: List<IMMessage>)

        /**撤销消息*/
        fun onRevokeMessage(data: List<IMMessage>)

        /**用户更新*/
        fun onUserUpdate(data: List<NimUserInfo>)
    }

}
