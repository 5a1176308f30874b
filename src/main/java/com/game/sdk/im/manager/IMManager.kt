package com.game.sdk.im.manager

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.bean.im.BaseDataModel
import com.game.sdk.bean.im.CustomAttachment
import com.game.sdk.im.enums.IMStatus
import com.game.sdk.im.utils.ChatTeamHelper
import com.game.sdk.im.utils.CustomAttachParser
import com.game.sdk.im.utils.EmojiXmlLoader
import com.game.sdk.im.utils.IMLoginHelper
import com.game.sdk.util.StringUtil
import com.game.sdk.im.utils.extension.isNotification
import com.game.sdk.manager.UserManager
import com.game.sdk.ui.floatView.FloatManager
import com.game.sdk.util.LogUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.netease.nimlib.sdk.msg.constant.NotificationType
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum
import com.netease.nimlib.sdk.team.model.IMMessageFilter
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

class IMManager private constructor() {

    private var accountId: String? = null
    private var token: String? = null
    private var teamId: String? = null
    private var initStatus = false
    private var sdkInitComplete = false
    private var checkUnreadStatus = false
    lateinit var context: Application//上下文
    var currentAccount: String? = null
        private set
    var imStatus//当前im的登录状态
            : IMStatus = IMStatus.LOGIN_IDLE
        private set

    val imStatusLiveData = MutableLiveData<IMStatus>()//im状态监听
    fun initConfig(context: Application) {
        val options = SDKOptions()
        this.context = context
        options.appKey = "YOUR_NIM_APP_KEY"
        // With async init, initSDK returns before the SDK is ready, so login waits for the
        // init-complete event that sets sdkInitComplete.
        options.asyncInitSDK = true//打开异步初始化
        options.preloadAttach = true //启动附件自动下载
        options.sessionReadAck = true //使用已读回执功能
        options.sdkStorageRootPath = context.cacheDir.absolutePath
        options.disableAwake = true//关闭唤醒
        NIMClient.config(context, null, options)
    }

    fun initSDK() {
        // Set before init so repeated calls do nothing, even if init throws.
        if (initStatus) {
            return
        }
        initStatus = true
        NIMClient.initSDK()
        initObserver()
        updateIMStatus(IMStatus.LOGIN_IDLE)
        NIMClient.getService(MsgService::class.java)
            .registerCustomAttachmentParser(CustomAttachParser)
        NIMClient.getService(MsgService::class.java)
            .registerIMMessageFilter(object : IMMessageFilter {
                override fun shouldIgnore(message: IMMessage): Boolean {
                    val attachment = message.attachment
                    // Hides custom messages that opt out of the chat view. Every other message is
                    // kept.
                    return if (attachment is CustomAttachment) {
                        !attachment.showInChatView()
                    } else false
                }
            })
    }

    private fun initObserver() {
        NIMClient.getService(SdkLifecycleObserver::class.java)
            .observeMainProcessInitCompleteResult(object :
                Observer<Boolean> {
                override fun onEvent(aBoolean: Boolean?) {
                    if (aBoolean == true) {
                        sdkInitComplete = true

                        // Replays a login that was asked for before init finished, using the
                        // credentials login() stored.
                        if (StringUtil.isNotEmpty(accountId) && StringUtil.isNotEmpty(token)) {
                            login(accountId!!, token!!)
                        }
                    }
                }
            }, true)
    }

    /**
     * 登陆请求.如果sdk没有初始化，会在初始化完成后进行登录
     */
    fun login(id: String, token: String, imCallback: ((Boolean) -> Unit)? = null) {
        // When already logged in, the new id and token are not stored.
        if (imStatus == IMStatus.LOGIN_COMPLETE) {
            imCallback?.invoke(true)
            return
        }
        accountId = id
        this.token = token
        // Credentials are stored before this check so the init observer can log in later, even
        // though this caller is already told false.
        if (!sdkInitComplete) {
            imCallback?.invoke(false)
            return
        }
        updateIMStatus(IMStatus.LOGIN_START)

        IMLoginHelper.login(LoginInfo(id, token), true) {
            if (it) {
                currentAccount = id
                imCallback?.invoke(true)
                updateIMStatus(IMStatus.LOGIN_COMPLETE)
                //解析xml
                EmojiXmlLoader.INSTANCE.parse(context, "a_sdk_emoji/emoji.xml")
                registerIMObserver()
                checkUnreadStatus()
            } else {
                imCallback?.invoke(false)
                updateIMStatus(IMStatus.LOGIN_FAILED)
            }
        }
    }

    private fun registerIMObserver() {
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeReceiveMessage(incomingMessageObserver, true)
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(onlineObserver, true)
    }

    private fun unregisterIMObserver() {
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeReceiveMessage(incomingMessageObserver, false)
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(onlineObserver, false)
    }


    private val incomingMessageObserver = object : Observer<List<IMMessage>> {
        override fun onEvent(messages: List<IMMessage>) {
            analysisMessage(messages)
        }
    }

    /**
     * 消息解析
     */
    private fun analysisMessage(allMessages: List<IMMessage?>) {
        // Each message's session is checked, so only the team's messages in a batch are handled.
        // With no team id set, nothing matches.
        val messages = allMessages.filter { it?.sessionId == teamId }
        if (messages.isEmpty()) {
            return
        }
        // The red point is only shown while the chat dialog is closed.
        if (!SDKAppService.isOpenDialog) {
            SDKAppService.hasNewMessage = true
            FloatManager.getInstance(GameSDKApi.getAcontext()).showRedPointView(false)
        }

        for (message in messages) {
            if (message!!.isNotification()) {
                val attachment = message.attachment as NotificationAttachment
                when (attachment.type) {
                    NotificationType.KickMember -> {
                        // A KickMember notification's attachment is a MemberChangeAttachment,
                        // which carries the removed accounts.
                        val attachment = message.attachment as MemberChangeAttachment
                        for (account in attachment.targets) {
                            if (getInstance().isMyAccount(account)) {
                                // When the current account is removed, local team history is
                                // cleared and the game detail reloaded.
                                NIMClient.getService(MsgService::class.java)
                                    .clearChattingHistory(message.sessionId, SessionTypeEnum.Team, false)
                                GameManager.getInstance().loadGameDetail()
                                if (!SDKAppService.isOpenDialog) {
                                    SDKAppService.dialogDismissTime = 0
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    private val onlineObserver = object : Observer<StatusCode> {
        override fun onEvent(code: StatusCode) {
            val des = code.desc
            LogUtil.getInstance("IMManager").e("status " + code.wontAutoLogin() + " " + des + " ")
            // When the SDK will not reconnect by itself, the session is dropped and user info is
            // requested again.
            if (code.wontAutoLogin()) {
                logout()
                UserManager.getInstance().requestUserInfo()
            }
        }
    }

    private fun updateIMStatus(status: IMStatus) {
        //更新im状态，同时通知状态改变给到前台
        imStatus = status
        // postValue works from any thread. LiveData may merge quick successive posts, so observers
        // might see only the latest status, while imStatus is already updated.
        imStatusLiveData.postValue(status)
    }

    /**
     * 重新登录.重新登录有两种情况：
     * in 1.本地缓存中存在accountid和token，此时因为在加载用户信息时已经登录了，此时sdk可能还没有初始化好，所以此时只需等待sdk初始，登录即可
     * in 2.本地缓存没有accountid和token，此时需要重新登录
     * out <1>如果本身已经登录成功，则直接返回登录成功的状态
     * out <2>如果本身没有登录，则需要重新获取token，然后登录
     */
    fun reLogin(imCallback: ((Boolean) -> Unit)? = null) {
        //IM已经登录成功的情况
        if (imStatus != IMStatus.LOGIN_IDLE && imStatus != IMStatus.LOGIN_FAILED) {
            imCallback?.invoke(true)
            return
        }
        //本地已经存在accountid和token
        if (StringUtil.isNotEmpty(accountId) && StringUtil.isNotEmpty(token)) {
            login(accountId!!, token!!, imCallback)
            return
        }
        //IM还没有登录成功，accountid和token为空，此时需要重新获取token,再重新登录
        val userData = UserManager.getInstance().user
        if (userData == null) {
            //当需要重新登录时，表明本地用户数据肯定已经登录或者缓存了，此处可以思虑不走这个分支
            UserManager.getInstance().requestUserInfo(imCallback)
            return
        }
//这里其实是处理本地用户数据已经缓存成功
        if (StringUtil.isNotEmpty(userData.accid) && StringUtil.isNotEmpty(userData.imToken)) {
            login(userData.accid, userData.imToken, imCallback)
            return
        }
        // No usable credentials anywhere, so report failure and stay idle.
        imCallback?.invoke(false)
        updateIMStatus(IMStatus.LOGIN_IDLE)
    }

    fun queryUserInfo(account: String): NimUserInfo? {
        return NIMClient.getService(UserService::class.java).getUserInfo(account)
    }

    fun isMyAccount(account: String?): Boolean {
        return currentAccount == account
    }

    fun setTeamId(id: String?) {
        teamId = id
        checkUnreadStatus()
    }

    fun getTeamId(): String {
        // Empty string stands for no team.
        return teamId ?: ""
    }


    fun logout() {
        teamId = null
        // Emptied rather than nulled. isNotEmpty rejects both, so a pending deferred login is
        // cancelled.
        accountId = ""
        token = ""
        // SDK logout and observer removal only happen after a completed login. During LOGIN_START
        // the status is left unchanged.
        if (imStatus == IMStatus.LOGIN_COMPLETE) {
            updateIMStatus(IMStatus.LOGIN_IDLE)
            NIMClient.getService(AuthService::class.java).logout()
            unregisterIMObserver()
        }
    }

    private fun checkUnreadStatus() {
        // Runs at most once per instance, because nothing here resets the flag. It needs both a
        // completed login and a team id, so whichever of login and setTeamId comes second triggers
        // it.
        if (checkUnreadStatus || imStatus != IMStatus.LOGIN_COMPLETE || StringUtil.isEmpty(teamId)) {
            return
        }
        checkUnreadStatus = true
        ChatTeamHelper.queryTeam(getTeamId()) { teamData: BaseDataModel<Team> ->
            val team = teamData.data
            // Elvis binds tighter than '>', so a missing recent contact counts as zero unread.
            if (teamData.isSuccess && team?.isMyTeam == true && NIMClient.getService(
                    MsgService::class.java
                ).queryRecentContact(team.id, SessionTypeEnum.Team)?.unreadCount ?: 0 > 0
            ) {
                if (!SDKAppService.isOpenDialog) {
                    SDKAppService.hasNewMessage = true
                }
            }
        }
    }

    fun getUnreadStatus(callback: ((Boolean) -> Unit)) {
        if (StringUtil.isEmpty(teamId)) {
            callback.invoke(false)
            return
        }
        ChatTeamHelper.queryTeam(getTeamId()) { teamData: BaseDataModel<Team> ->
            val team = teamData.data
            callback.invoke(
                teamData.isSuccess && team?.isMyTeam == true && NIMClient.getService(
                    MsgService::class.java
                ).queryRecentContact(team.id, SessionTypeEnum.Team)?.unreadCount ?: 0 > 0
            )
        }
    }

    fun getNotifyStatus(): Boolean {
        if (getInstance().imStatus != IMStatus.LOGIN_COMPLETE || StringUtil.isEmpty(getInstance().getTeamId())) {
            // Defaults to notifications on when not logged in or when there is no team.
            return true
        }
        val team = ChatTeamHelper.queryTeamBlock(getInstance().getTeamId())
        // Only Mute counts as off. A team that is not found also reads as on.
        return !(team != null && team.messageNotifyType == TeamMessageNotifyTypeEnum.Mute)
    }

    fun setNotifyStatus(status: Boolean, callback: ((Boolean) -> Unit)) {
        if (getInstance().imStatus != IMStatus.LOGIN_COMPLETE || StringUtil.isEmpty(getInstance().getTeamId())) {
            // The callback runs only when muteTeam succeeds. It is never invoked here or on
            // failure.
            return
        }
        NIMClient.getService(TeamService::class.java)
            .muteTeam(
                getTeamId(),
                if (status) TeamMessageNotifyTypeEnum.All else TeamMessageNotifyTypeEnum.Mute
            ).setCallback(object :
                RequestCallback<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    callback.invoke(status)
                }

                override fun onFailed(code: Int) {}
                override fun onException(exception: Throwable) {}
            })
    }

    companion object {

       /**
        * by lazy is synchronized by default, so only one instance is created across threads.
        */
       private val INSTANCE: IMManager by lazy {
              IMManager()
       }

       @JvmStatic
       fun getInstance(): IMManager = INSTANCE
    }
}
