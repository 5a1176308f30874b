/*
 * Runs a team chat panel inside a Dialog: it inflates the chat layout, waits for the IM login
 * state, queries the team, then wires the message list, input bar, emoji and more panels, and the
 * reply and @ state. History and live messages arrive through ChatMessageHelper's listener and are
 * merged into the shared messages list, which mixes IMMessage items, ChatMessageTimeBean headers
 * and folded NotificationListBean runs and backs chatAdapter; each insert or removal is paired
 * with an adapter notify call at the same indices. init must be called first because it sets the
 * lateinit activity and chatListener. initViewProperty and initData do nothing until initStatus is
 * true. Top and bottom banners report unread and @ messages, and in portrait a layout listener
 * resizes the dialog while the keyboard is up.
 */
package com.game.sdk.im.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.game.sdk.SDKAppService
import com.game.sdk.bean.EnterRoomBean
import com.game.sdk.bean.im.ATAttachment
import com.game.sdk.bean.im.AtBean
import com.game.sdk.bean.im.BaseDataModel
import com.game.sdk.bean.im.ChatMessageTimeBean
import com.game.sdk.bean.im.NoticeBean
import com.game.sdk.bean.im.NotificationListBean
import com.game.sdk.bean.im.ReplayBean
import com.game.sdk.bean.im.TeamExtension
import com.game.sdk.im.enums.ChatInputType
import com.game.sdk.im.enums.IMStatus
import com.game.sdk.im.enums.MessageAction
import com.game.sdk.im.manager.AtManager
import com.game.sdk.im.manager.GameManager
import com.game.sdk.im.manager.IMManager
import com.game.sdk.im.ui.adapter.ChatInputMoreAdapter
import com.game.sdk.im.ui.adapter.ChatMessageAdapter
import com.game.sdk.im.ui.adapter.EmojiGroupAdapter
import com.game.sdk.im.ui.dialog.TeamGiftDialog
import com.game.sdk.im.ui.dialog.TeamNoticeDialog
import com.game.sdk.im.ui.dialog.TeamReportDialog
import com.game.sdk.im.ui.viewmodel.ChatViewModel
import com.game.sdk.im.utils.ChatMessageHelper
import com.game.sdk.im.utils.ChatTeamHelper
import com.game.sdk.im.utils.CollectionUtils
import com.game.sdk.util.DimensionUtil
import com.game.sdk.im.utils.EmojiHelper
import com.game.sdk.im.utils.EmojiXmlLoader
import com.game.sdk.im.utils.IMHelper
import com.game.sdk.im.utils.KeyboardUtils
import com.game.sdk.util.ToastUtils
import com.game.sdk.im.utils.extension.dp2Px
import com.game.sdk.im.utils.extension.getMessageContent
import com.game.sdk.im.utils.extension.getUserName
import com.game.sdk.im.utils.extension.isNotification
import com.game.sdk.im.utils.extension.toResDrawableId
import com.game.sdk.im.utils.extension.toResId
import com.game.sdk.im.utils.extension.toResLayoutId
import com.game.sdk.im.utils.extension.toResString
import com.game.sdk.ui.dialog.CommonDialog
import com.game.sdk.ui.dialog.MessageDialog
import com.game.sdk.ui.weight.LoadingView
import com.game.sdk.util.ClipKit
import com.game.sdk.util.FileUtils
import com.game.sdk.util.MResource
import com.game.sdk.util.StringUtil
import com.game.sdk.util.Tip
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.NotificationType
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

import java.io.File
import java.util.Objects

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The dialog is only used to read its window, both to measure the keyboard and to change the
 * dialog height. The layout is inflated as soon as the view is constructed, but nothing is wired
 * until init and initViewProperty run.
 */
class ChatGroupLayout @JvmOverloads constructor(
    private val attachDialog: Dialog,
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyle: Int = 0
) : FrameLayout(context, attributeSet, defaultStyle) {

    /**
     * The layout is resolved by name through MResource at runtime rather than through R fields,
     * and inflated with this FrameLayout as its attached parent.
     */
    private val root = LayoutInflater.from(context)
        .inflate(MResource.getLayoutID(context, "a_sdk_fragment_chat"), this, true)
    /**
     * Each view below is looked up lazily by resource name on first access, so no lookup happens
     * until a method touches the property.
     */
    private val swipeContent: SwipeRefreshLayout by lazy { root.findViewById(MResource.getIdentifier(context, "id", "swipe_content")) }
    private val rvMessage: RecyclerView by lazy { root.findViewById(MResource.getIdentifier(context, "id", "rv_message")) }
    private val rlReply: RelativeLayout by lazy { root.findViewById(MResource.getIdentifier(context, "id", "rl_reply")) }
    private val tvReplyContent: TextView by lazy { root.findViewById(MResource.getIdentifier(context, "id", "tv_reply_content")) }
    private val ivCancelReply: ImageView by lazy { root.findViewById(MResource.getIdentifier(context, "id", "iv_cancel_reply")) }
    private val ivImage: ImageView by lazy { root.findViewById(MResource.getIdentifier(context, "id", "iv_replay_image")) }
    internal val rvTools: RecyclerView by lazy { root.findViewById(MResource.getIdentifier(context, "id", "rv_tools")) }
    internal val etContent: EditText by lazy { root.findViewById(MResource.getIdentifier(context, "id", "et_content")) }
    private val ivEmoji: ImageView by lazy { root.findViewById(MResource.getIdentifier(context, "id", "iv_emoji")) }
    private val ivInputMore: ImageView by lazy { root.findViewById(MResource.getIdentifier(context, "id", "iv_input_more")) }
    private val tvSend: TextView by lazy { root.findViewById(MResource.getIdentifier(context, "id", "tv_send")) }
    internal val rvInputMore: RecyclerView by lazy { root.findViewById(MResource.getIdentifier(context, "id", "rv_input_more")) }
    private val llyEmoji: LinearLayout by lazy { root.findViewById(MResource.getIdentifier(context, "id", "lly_emoji")) }
    private val rvEmoji: RecyclerView by lazy { root.findViewById(MResource.getIdentifier(context, "id", "rv_emoji")) }
    /**
     * The top and bottom banners include the same layout twice, so each one finds its own
     * tv_content inside its include instead of searching from root, where the id appears twice.
     */
    private val includeBottomRemind by lazy { root.findViewById<View>(MResource.getIdentifier(context, "id", "include_bottom_remind")) }
    private val bottomRemindContent by lazy { includeBottomRemind.findViewById<TextView>(MResource.getIdentifier(context, "id", "tv_content")) }
    private val includeTopRemind by lazy { root.findViewById<View>(MResource.getIdentifier(context, "id", "include_top_remind")) }
    private val topRemindContent by lazy { includeTopRemind.findViewById<TextView>(MResource.getIdentifier(context, "id", "tv_content")) }


    /**
     * Scrolling llScroll to y 0 leaves only the input bar visible, and scrolling it to 180dp
     * reveals the emoji or more panel underneath. The click handlers and hideBottom switch between
     * these two offsets.
     */
    private val llScroll: NimScrollRoot by lazy { root.findViewById(MResource.getIdentifier(context, "id", "ll_scroll")) }

    /**
     * Inflated with attachToRoot false. showTeamNoticeView adds it to this FrameLayout, and it is
     * removed again when it is closed or tapped.
     */
    private val noticeView by lazy { LayoutInflater.from(context).inflate("a_sdk_layout_team_notice".toResLayoutId(), this, false) }
    private val noticeTitleTv by lazy { noticeView.findViewById<TextView>("tv_notice_title".toResId()) }
    private val noticeContentTv by lazy { noticeView.findViewById<TextView>("tv_notice_content".toResId()) }
    private val noticeCloseIv by lazy { noticeView.findViewById<ImageView>("iv_close".toResId()) }

    /**
     * Its retry callback is installed in init, which shows the loading state and runs initIM
     * again.
     */
    internal val loadingView by lazy { root.findViewById<LoadingView>("loading_view".toResId()) }

    /**
     * Read once from GameManager on first access, falling back to an empty string when tid is
     * null. Every team query, message load and send in this class uses this value.
     */
    internal val teamId: String by lazy { GameManager.getInstance().detailBean.tid ?: "" }

    /**
     * This is the only list behind chatAdapter, so an index here is an adapter position. It holds
     * IMMessage, ChatMessageTimeBean and NotificationListBean items.
     */
    private val messages = ArrayList<Any>()
    /**
     * The adapter keeps a reference to messages, so every change to the list must be followed by
     * the matching notify call or the RecyclerView goes out of sync.
     */
    private val chatAdapter = ChatMessageAdapter(messages, getMessageListener())

    /**
     * Created and bound to teamId on first use, which happens after init has run.
     */
    private val chatViewModel: ChatViewModel by lazy {
        ChatViewModel().apply { init(teamId) }
    }
    /**
     * The helper reports back through getChatMessageListener, whose callbacks feed
     * updateHistoryMessages, updateNewMessages, removeMessage and updateMember.
     */
    internal val chatMessageHelper: ChatMessageHelper by lazy {
        ChatMessageHelper(getChatMessageListener(), teamId, SessionTypeEnum.Team)
    }
    var enterTeamBean: EnterRoomBean? = null
    internal var teamExtension: TeamExtension? = null
    lateinit var chatListener: ChatListener

    /**
     * initMore inserts QUESTION at index 2, between CAMERA and VOICE, and only when it is not
     * already in the list.
     */
    private val inputMoreList = mutableListOf(ChatInputType.PHOTO, ChatInputType.CAMERA, ChatInputType.VOICE)

    /**
     * Set by showReply and cleared by hideReply. Each text or image send passes it through
     * createReplayBean, so a reply stays attached until a send succeeds or the user cancels it.
     */
    private var replyMessage: IMMessage? = null

    var showBar = false // 是否已经弹起键盘，默认为否
    var isShowBottomBar = false // 底部弹出有几个按钮组成的bar，如表情和更多按钮

    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * start and count are written in onTextChanged so that afterTextChanged can convert emoji only
     * in the changed range. onAtMember also uses start as the position of a new AtBean.
     */
    private var start = 0  //输入变化的起始位置
    private var count = 0 //增加的字数

    /**
     * Blocks a second text send while the first result is pending. The send observer clears it on
     * success and on failure.
     */
    private var sending = false

    /**
     * Gates initViewProperty and initData. reInit uses it to choose between running the full init
     * again and only checking team membership.
     */
    var initStatus = false

    /**
     * The flag remembers the last height mode, so the dialog window is only touched when the mode
     * changes. The Rect is reused on every layout pass.
     */
    private var isDialogWrapContent = false
    private val dialogVisibleRect = Rect()

    /**
     * Set in init and used as the owner of the loading dialog in analysisImage.
     */
    lateinit var activity: Activity

    /**
     * unreadCount is taken from the recent contact in initData, used once by
     * checkHistoryMessageStatus and then reset to zero. newMessageCount adds up live messages that
     * arrive while the list is not at the bottom.
     */
    private var unreadCount = 0 //新消息未读数量
    private var newMessageCount = 0

    /**
     * Non-null while the kicked dialog is showing, so repeated kick notifications do not stack
     * more dialogs.
     */
    private var kickMemberDialog: CommonDialog? = null

    /**
     * Absolute path of the app cache directory, resolved on first access.
     */
    internal val imageCache: String by lazy { context.cacheDir.absolutePath }

    /**
     * activity and chatListener must be set before initIM runs, because its callbacks and the
     * retry path can reach both. The retry callback shows the loading state again before it
     * retries.
     */
    fun init(activity: Activity, enterTeamBean: EnterRoomBean?, listener: ChatListener) {
        this.activity = activity
        this.chatListener = listener
        this.enterTeamBean = enterTeamBean
        loadingView.setCallback(object : LoadingView.LoadingCallback {
            override fun onInvoke() {
                loadingView.showLoading()
                initIM()
            }
        })
        initIM()
    }

    /**
     * If the first init never completed, the whole init runs again. Otherwise the team is queried,
     * and onExit is called only when the query succeeds and returns a team whose isMyTeam is
     * false. A failed query leaves the panel as it is.
     */
    fun reInit() {
        if (!initStatus){
            initIM()
        }else{
            ChatTeamHelper.queryTeam(teamId){
                if (!it.isFail() && it.data != null && !it.data!!.isMyTeam()){
                    chatListener.onExit()
                }
            }
        }
    }

    /**
     * There are three paths. LOGIN_START waits on the status LiveData, LOGIN_COMPLETE queries at
     * once, and any other status triggers reLogin, which either queries or shows the error view.
     */
    private fun initIM() {
        when (IMManager.getInstance().imStatus) {
            IMStatus.LOGIN_START -> {
                observeImStatus()
            }

            IMStatus.LOGIN_COMPLETE -> {
                queryImData()
            }

            else -> {
                IMManager.getInstance().reLogin { isSuccess ->
                    if (isSuccess) {
                        queryImData()
                    } else {
                        loadingView.showError()
                    }
                }
            }
        }
    }

    /**
     * The query result goes to ChatGroupLayoutQueryCallback, which receives this layout.
     */
    private fun queryImData() {
        ChatTeamHelper.queryTeam(teamId, ChatGroupLayoutQueryCallback(this))
    }

    /**
     * Builds the list, toolbar, more grid and emoji pager, then installs the input listeners. It
     * returns early when initStatus is false.
     */
    @SuppressLint("ClickableViewAccessibility")
    internal fun initViewProperty() {
        if (!initStatus) return
        // SwipeRefreshLayout
        initSwipeLayout()

        // message
        initMessageRecyclerView()

        // 底部工具栏
        initTools()

        //初始化输入框更多
        initMore()

        initEmoji()
        //监听编辑输入框内容
        observeInput()
        // Touching the field closes the more panel, resets the scroll and opens the keyboard.
        // Returning false lets the EditText still handle the touch for focus and cursor placement.
        etContent.setOnTouchListener { _, _ ->
            rvInputMore.visibility = View.GONE
            llScroll.scrollTo(0, 0)
            KeyboardUtils.showSoftInput(etContent)
            showBar = true
            isShowBottomBar = false
            false
        }

        tvSend.setOnClickListener { onSendTextMessage() }

        // The more button toggles the panel. Opening it hides the emoji panel, scrolls by 180dp
        // and closes the keyboard. Closing it scrolls back to 0 without reopening the keyboard.
        ivInputMore.setOnClickListener {
            if (rvInputMore.visibility == View.VISIBLE) {
                rvInputMore.visibility = View.GONE
                hideEmoji()
                llScroll.scrollTo(0, 0)
                isShowBottomBar = false
            } else {
                rvInputMore.visibility = View.VISIBLE
                hideEmoji()
                llScroll.scrollTo(0, DimensionUtil.dp2px(180, context))
                isShowBottomBar = true
                KeyboardUtils.hideSoftInput(this)
            }
        }
        // The emoji button toggles the panel and swaps its icon to a keyboard image while the
        // panel is open. Tapping it again closes the panel and goes back to keyboard input.
        ivEmoji.setOnClickListener {
            if (llyEmoji.visibility == View.VISIBLE) {
                rvInputMore.visibility = View.GONE
                hideEmoji()
                llScroll.scrollTo(0, 0)
                KeyboardUtils.showSoftInput(etContent)
                showBar = true
                isShowBottomBar = false
            } else {
                llyEmoji.visibility = View.VISIBLE
                ivEmoji.setImageResource("a_sdk_ic_input_keyboard".toResDrawableId())
                rvInputMore.visibility = View.GONE
                llScroll.scrollTo(0, DimensionUtil.dp2px(180, context))
                isShowBottomBar = true
                KeyboardUtils.hideSoftInput(this)
            }
        }
    }

    /**
     * The notice observer is assigned before considerShowNotice so a notice found by that call is
     * shown. The unread count is capped at 1000 before it limits the first load.
     */
    internal fun initData() {
        if (!initStatus) return

        chatViewModel.noticeObserver = {
            showTeamNoticeView(it)
        }
        val recentContact = NIMClient.getService(MsgService::class.java).queryRecentContact(teamId, SessionTypeEnum.Team)
        unreadCount = recentContact?.unreadCount ?: 0
        unreadCount = unreadCount.coerceAtMost(1000)
        chatViewModel.considerShowNotice()
        chatMessageHelper.loadMessage(getLastMessage(), unreadCount)
    }

    /**
     * Builds an empty anchor message 1000 ms after the last local message, or after the current
     * time when there is none. For example, a last message at T gives an anchor at T + 1000, so
     * the real last message is older than the anchor that loadMessage starts from.
     */
    private fun getLastMessage(): IMMessage {
        val lastMessage = IMHelper.getLastMessage(teamId, SessionTypeEnum.Team)
        val time = (lastMessage?.time ?: System.currentTimeMillis()) + 1000
        return MessageBuilder.createEmptyMessage(teamId, SessionTypeEnum.Team, time)
    }

    /**
     * On pull to refresh, older history is loaded from the first IMMessage in the list, skipping
     * time headers and folded beans. If the list has no IMMessage, the anchor is an empty message
     * at the current time.
     */
    private fun initSwipeLayout() {
        swipeContent.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"))
        //设置圆圈的颜色
        swipeContent.setColorSchemeColors(Color.parseColor("#FFD43B"))
        swipeContent.setOnRefreshListener {
            val message = messages.firstOrNull { it is IMMessage } as? IMMessage
                ?: MessageBuilder.createEmptyMessage(
                    teamId,
                    SessionTypeEnum.Team,
                    System.currentTimeMillis()
                )
            chatMessageHelper.loadMessage(message)
        }
    }

    /**
     * Dragging closes the keyboard and any open panel. When scrolling stops at the bottom the
     * new-message banner is cleared, and when it stops at the top the history banner is cleared.
     */
    private fun initMessageRecyclerView() {
        rvMessage.layoutManager = LinearLayoutManager(context)
        rvMessage.adapter = chatAdapter
        rvMessage.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        if (isShowBottomBar || showBar) {
                            hideBottom()
                        }
                    }

                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // canScrollVertically(1) is false once the list cannot move further down,
                        // meaning the last item is fully shown.
                        if (!rvMessage.canScrollVertically(1)) {
                            setupNewMessageRemind(0)
                        } else if (!rvMessage.canScrollVertically(-1)) {
                            setupHistoryMessageRemind(0, null)
                        }
                    }
                }
            }
        })
    }

    /**
     * The toolbar items are fetched asynchronously, and ToolListCallback fills rvTools when they
     * arrive.
     */
    private fun initTools() {
        chatViewModel.getShortcutBarList(ToolListCallback(this))
    }

    private fun initMore() {
        // The contains check keeps QUESTION from being inserted twice if this runs again.
        if (canShowSubject() && !inputMoreList.contains(ChatInputType.QUESTION)) {
            inputMoreList.add(2, ChatInputType.QUESTION)
        }

        // Four columns, so the base PHOTO, CAMERA and VOICE entries fill one row, or four entries
        // when QUESTION is added.
        val layoutManager = GridLayoutManager(context, 4)
        rvInputMore.layoutManager = layoutManager
        rvInputMore.addItemDecoration(ChatInputMoreDecoration(context))
        rvInputMore.adapter = ChatInputMoreAdapter(inputMoreList, MoreInputTypeCallback(this))
    }

    private fun initKeyboardObserver() {
        // Installed at most once and only in portrait. onDetachedFromWindow clears
        // keyboardListener so that a later attach can install it again.
        if (keyboardListener != null) return
        val viewTreeObserver = viewTreeObserver
        if (!viewTreeObserver.isAlive || SDKAppService.orientation != Configuration.ORIENTATION_PORTRAIT) return
        keyboardListener = ViewTreeObserver.OnGlobalLayoutListener {
            val decorView = attachDialog.window?.decorView ?: return@OnGlobalLayoutListener
            decorView.getWindowVisibleDisplayFrame(dialogVisibleRect)
            // The keyboard height is the screen height minus the visible frame of the dialog's
            // decor view. For example, a 2000 px screen with 1200 px visible gives 800, which is
            // above 0, so the dialog switches to wrap content.
            val keyboardHeight = DimensionUtil.getHeight(context) - dialogVisibleRect.height()
            updateAttachedDialogHeight(keyboardHeight > 0)
        }

        this.viewTreeObserver?.addOnGlobalLayoutListener(keyboardListener)
    }

    /**
     * subjectStatus 1 allows every member and 0 allows only managers and the owner. Any other
     * value returns false, as does a 0 when the current account is not found in the team.
     */
    private fun canShowSubject(): Boolean {
        val subjectStatus = GameManager.getInstance().detailBean.subjectStatus
        val member = ChatTeamHelper.queryMember(teamId, IMManager.getInstance().currentAccount)
        return subjectStatus == 1 || (subjectStatus == 0 && member != null && (member.type == TeamMemberType.Manager || member.type == TeamMemberType.Owner))
    }

    /**
     * A response code of 0 counts as success. Any other code shows the server's message.
     */
    internal fun onQuestion() {
        chatViewModel.postLaunchSubject {
            if (it.code != 0) {
                ToastUtils.showToast(context, it.message)
            } else {
                ToastUtils.showToast(context, "操作成功")
            }
        }
    }

    /**
     * Each clicked emoji's title is looked up in the EmojiXmlLoader tag map. The "\\delete" entry
     * acts as backspace by sending a KEYCODE_DEL down event. Any other value replaces the current
     * selection, which inserts at the cursor when nothing is selected. Titles with no mapping are
     * ignored.
     */
    private fun initEmoji() {
        val emojiList = EmojiHelper.getEmojiList(context)

        val adapter = EmojiGroupAdapter(emojiList){
            val keyEmoji = EmojiXmlLoader.INSTANCE.tagArray!!
            val value = keyEmoji[it.title]
            if (value != null) {
                if ("\\delete" == value) {
                    val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                    etContent.dispatchKeyEvent(event)
                } else { //非删除按钮
                    var startIndex = etContent.selectionStart //获取编辑框中光标所在位置
                    val endIndex = etContent.selectionEnd
                    if (startIndex < 0) {
                        startIndex = 0
                    }

                    etContent.text?.replace(startIndex,endIndex,value)
                }
            }
        }
        // A horizontal pager where each adapter item is one page of emoji. The item view cache is
        // sized to hold every page so swiping does not rebind them.
        rvEmoji.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        rvEmoji.adapter = adapter
        rvEmoji.setItemViewCacheSize(adapter.itemCount) //一次性缓存所有的itemView
        rvEmoji.addItemDecoration(EmojiIndicatorDecoration(context))
        PagerSnapHelper().attachToRecyclerView(rvEmoji)//左右滑动的paging效果
    }


    /**
     * The gift dialog is shown only when the enter bean carries a non-empty gift code.
     */
    internal fun initEnterTeamGift(enterTeamBean: EnterRoomBean?) {
        val giftCode = enterTeamBean?.giftCode
        if (giftCode.isNullOrEmpty()) return
        TeamGiftDialog(context, giftCode).show()
    }

    /**
     * Rebinds the visible range once, and only if at least one visible IMMessage was sent by one
     * of the given accounts. It returns when no rows are attached, when there are no accounts,
     * when a position is invalid, or when the first and last visible positions are the same.
     */
    private fun updateMember(accounts: List<String>) {
        val childCount = rvMessage.childCount
        if (childCount <= 0 || accounts.isEmpty()) return
        val firstMessageView = rvMessage.getChildAt(0) ?: return
        val lastMessageView = rvMessage.getChildAt(childCount - 1) ?: return
        val firstVisiblePos = rvMessage.getChildAdapterPosition(firstMessageView)
        val lastVisiblePos = rvMessage.getChildAdapterPosition(lastMessageView)
        if (firstVisiblePos < 0 || lastVisiblePos < 0 || firstVisiblePos >= lastVisiblePos || lastVisiblePos >= messages.size || firstVisiblePos > lastVisiblePos)
            return
        for (i in firstVisiblePos..lastVisiblePos) {
            val message = messages[i]
            if (message is IMMessage && accounts.contains(message.fromAccount)) {
                chatAdapter.notifyItemRangeChanged(firstVisiblePos, lastVisiblePos - firstVisiblePos + 1)
                return
            }
        }
    }

    /**
     * observeForever is not tied to a lifecycle, so the observer removes itself on LOGIN_COMPLETE
     * or LOGIN_FAILED. Any other state keeps it waiting.
     */
    private fun observeImStatus() {
        IMManager.getInstance().imStatusLiveData.observeForever(object : Observer<IMStatus> {
            override fun onChanged(t: IMStatus) {
                when (t) {
                    IMStatus.LOGIN_COMPLETE -> {
                        IMManager.getInstance().imStatusLiveData.removeObserver(this)
                        queryImData()
                    }

                    IMStatus.LOGIN_FAILED -> {
                        IMManager.getInstance().imStatusLiveData.removeObserver(this)
                        loadingView.showError()
                    }

                    else -> {

                    }
                }
            }
        })
    }

    /**
     * The send button shows only while the trimmed text is non-empty, and the more button takes
     * its place otherwise. afterTextChanged then converts emoji text inside the range recorded by
     * onTextChanged.
     */
    private fun observeInput() {
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                this@ChatGroupLayout.start = start
                this@ChatGroupLayout.count = count

                val content = etContent.text
                if (StringUtil.isNotEmpty(content.trim().toString())) {
                    tvSend.visibility = View.VISIBLE
                    ivInputMore.visibility = View.GONE
                } else {
                    tvSend.visibility = View.GONE
                    ivInputMore.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && StringUtil.isNotEmpty(s.toString())) {
                    EmojiHelper.replaceEmoticons(context, s, start, count)
                }
            }
        })
        // Assigning the array replaces any filters already set on the field.
        etContent.filters = arrayOf<InputFilter>(ChatGroupLayoutInputFilter(this))
    }

    /**
     * Prepends a batch of older messages. A time header is added whenever a message is more than 5
     * minutes (300,000 ms) after the last header. Because nowTime starts at 0, the first kept
     * message always gets one. For example, times 10:00, 10:03 and 10:09 get headers before 10:00
     * and 10:09. Duplicates are skipped and do not break a notification run.
     */
    private fun updateHistoryMessages(data: List<IMMessage>) {
        val firstLoad = messages.isEmpty()

        val newDataMessages = arrayListOf<Any>()
        var nowTime = 0L
        val notificationList = ArrayList<IMMessage>()
        for ((index, message) in data.withIndex()) {
            if (checkIsRepetition(message)) continue

            if ((message.time - nowTime) > 5 * 60 * 1000) {
                nowTime = message.time
                newDataMessages.add(ChatMessageTimeBean(nowTime))
            }

            if (message.msgType == MsgTypeEnum.notification) {
                notificationList.add(message)
            }

            newDataMessages.add(message)

            // 连续5条及以上的通知消息折叠为一条
            if (message.msgType != MsgTypeEnum.notification || index == data.size - 1) {
                // A run ends at the first non-notification or at the last item of the batch. A run
                // of five or more is folded, and the run list is cleared whatever its size. For
                // example, N1 to N6 followed by M becomes N1, a bean holding N1 to N6, then M.
                if (notificationList.size >= 5) {
                    // The fold keeps the first notification of the run in place, inserts a
                    // NotificationListBean holding a copy of the whole run right after its last
                    // member, and then removes every later member of the run. A time header
                    // directly before a removed member goes with it, so no header is left heading
                    // nothing.
                    newDataMessages.add(newDataMessages.indexOf(notificationList.last()) + 1, NotificationListBean(ArrayList(notificationList)))
                    // The first member, at index 0 of the run, stays in the list.
                    for (notificationIndex in 1 until notificationList.size) {
                        val removeNotification = notificationList[notificationIndex]
                        val removeNotificationIndex = newDataMessages.indexOf(removeNotification)
                        if (removeNotificationIndex > 0 && newDataMessages[removeNotificationIndex - 1] is ChatMessageTimeBean) {
                            newDataMessages.removeAt(removeNotificationIndex - 1)
                        }
                        newDataMessages.remove(removeNotification)
                    }
                }
                notificationList.clear()
            }
        }

        // The whole batch goes in front of the existing items, matching the range notified from
        // position 0.
        messages.addAll(0, newDataMessages)

        chatAdapter.notifyItemRangeInserted(0, newDataMessages.size)
        // On the first load the list scrolls to the bottom after layout. The unread check waits
        // 200 ms so that visible rows exist. On later loads the list jumps to this batch's last
        // message, which sits just above the previous first item, so the view does not jump to the
        // top.
        if (firstLoad && messages.isNotEmpty()) {
            root.post { scrollToBottom() }
            rvMessage.postDelayed({ checkHistoryMessageStatus(data) }, 200)
        } else {
            if (data.isNotEmpty()) {
                scrollToPosition(messages.indexOf(data.last()))
            }
        }
    }

    /**
     * Finds the first visible row that belongs to the batch, and firstMessageCursor holds its
     * index in data. The unread messages are treated as the last unreadCount items of data,
     * starting at min. The check gives up if a visible child has no adapter position.
     */
    private fun checkHistoryMessageStatus(data: List<IMMessage>) {
        if (rvMessage.childCount <= 0 || data.isEmpty() || unreadCount <= 0) return
        var firstMessageCursor = -1
        for (index in 0 until rvMessage.childCount) {
            val itemView = rvMessage.getChildAt(index)
            val adapterPosition = rvMessage.getChildAdapterPosition(itemView)
            if (adapterPosition < 0) return
            val messageBean = messages[adapterPosition]
            if (messageBean is IMMessage && data.contains(messageBean)) {
                firstMessageCursor = data.indexOf(messageBean)
                break
            }
        }

        if (firstMessageCursor < 0) return

        val min = (data.size - unreadCount).coerceAtLeast(0)

        // When the unread range starts at or below the first visible message, nothing unread is
        // hidden above the view, so no banner is needed.
        if (min >= firstMessageCursor) {
            unreadCount = 0
            return
        }

        // Only unread messages above the view are scanned. @all is checked before @me, and a match
        // replaces the count banner with a jump to that message.
        val atMessage = checkAtMessage(data.subList(min, firstMessageCursor), "all")
        var message: IMMessage? = atMessage.first
        var atText = atMessage.second

        if (message == null) {
            val mATMessage = checkAtMessage(data.subList(min, firstMessageCursor), IMManager.getInstance().currentAccount ?: "")
            message = mATMessage.first
            atText = mATMessage.second
        }

        if (message != null) {
            setupHistoryMessageATRemind(message, atText)
            unreadCount = 0
            return
        }

        // For example, with 50 loaded, 20 unread and the first visible message at 40, min is 30
        // and the banner shows 20 − (50 − 40 − 1) = 11, jumping to data[30].
        unreadCount -= (data.size - firstMessageCursor - 1)

        setupHistoryMessageRemind(unreadCount, data[min])
        unreadCount = 0
    }

    private fun checkAtMessage(
        data: List<IMMessage>,
        acc: String
    ): Pair<IMMessage?, String> { //@所有人和@我提醒
        for (message in data) {
            if (message.attachment !is ATAttachment) continue
            val atList = AtManager.getAtList(message.attachment as ATAttachment)
            for (at in atList) {
                if (Objects.equals(acc, at.account)) {
                    return if (Objects.equals(acc, "all")) {
                        Pair(message, "@所有人")
                    } else {
                        Pair(message, "@我")
                    }
                }
            }
        }
        return Pair(null, "")
    }

    private fun updateNewMessages(data: List<IMMessage>) {
        // A kick of the current account consumes the whole batch, so nothing from it is added to
        // the list.
        if (onInterceptMessage(data)) return

        // This is true when the list can still scroll down, meaning the user is not at the bottom.
        // It is read before insertion so the decision reflects where the user was reading.
        val oldCanAutoScroll = rvMessage.canScrollVertically(1)

        val oldStartIndex = messages.size

        var nowTime = 0L
        // Finds the newest existing header by scanning from the end, so new messages continue the
        // 5-minute header rule from it.
        run {
            for (bean in messages.reversed()) {
                if (bean is ChatMessageTimeBean) {
                    nowTime = bean.time
                    break
                }
            }
        }

        val realNewData = ArrayList<Any>()
        for (message in data) {
            if (checkIsRepetition(message)) continue

            if ((message.time - nowTime) > 5 * 60 * 1000) {
                nowTime = message.time
                realNewData.add(ChatMessageTimeBean(nowTime))
            }

            realNewData.add(message)
        }

        messages.addAll(realNewData)

        chatAdapter.notifyItemRangeInserted(oldStartIndex, messages.size - oldStartIndex)

        // A user who was at the bottom follows the new messages. Otherwise the messages are added
        // without scrolling and a banner reports them.
        if (!oldCanAutoScroll) {
            newMessageCount = 0
            scrollToBottom()
        } else {
            checkNewMessageStatus(data)
        }
    }

    /**
     * A linear scan using isTheSame, so checking a batch of m messages against n items costs about
     * n·m comparisons.
     */
    private fun checkIsRepetition(message: IMMessage): Boolean {
        for (messageTmp in messages) {
            if (messageTmp is IMMessage && messageTmp.isTheSame(message)) return true
        }
        return false
    }

    /**
     * Makes two passes. The first looks for a KickMember notification naming the current account
     * and returns true so the caller drops the batch. If SDKAppService.isOpenDialog is false it
     * exits at once, otherwise it shows one non-cancelable dialog that exits on confirm. The
     * second pass collects each account promoted or demoted as manager, once, and refreshes their
     * visible rows. It then returns false so the batch is still shown.
     */
    private fun onInterceptMessage(data: List<IMMessage>): Boolean {
        for (msg in data) {
            if (!msg.isNotification()) continue
            val attachment = msg.attachment as NotificationAttachment
            if (attachment.type != NotificationType.KickMember) continue
            val kickMemberData = msg.attachment as MemberChangeAttachment
            for (account in kickMemberData.targets) {
                if (!IMManager.getInstance().isMyAccount(account)) continue
                if (!SDKAppService.isOpenDialog) {
                    chatListener.onExit()
                    kickMemberDialog = null
                    return true
                }
                if (kickMemberDialog != null) return true
                kickMemberDialog = CommonDialog.Builder(context)
                    .setTitle("a_sdk_you_are_no_longer_in_the_group".toResString())
                    .setCancelable(false)
                    .setTouchCancelable(false)
                    .removeNegative()
                    .setPositive {
                        chatListener.onExit()
                        kickMemberDialog = null
                    }.show()
                return true
            }

        }
        val memberUpdate = ArrayList<String>()
        for (msg in data) {
            if (!msg.isNotification()) continue
            val attachment = msg.attachment as NotificationAttachment
            if (attachment.type != NotificationType.AddTeamManager && attachment.type != NotificationType.RemoveTeamManager) continue
            val manyBody = msg.attachment as MemberChangeAttachment
            for (account in manyBody.targets) {
                if (memberUpdate.contains(account)) continue
                memberUpdate.add(account)
            }
        }

        if (memberUpdate.isNotEmpty()) {
            updateMember(memberUpdate)
        }
        return false
    }

    /**
     * Appends the user's own sent message using the same 5-minute header rule, and always scrolls
     * to the bottom regardless of where the user was.
     */
    private fun updateSendOutMessage(message: IMMessage) {
        val oldStartIndex = messages.size
        var nowTime = 0L
        run {
            messages.reversed().forEach {
                if (it is ChatMessageTimeBean) {
                    nowTime = it.time
                    // return@run leaves the forEach at the newest header instead of only skipping
                    // to the next element.
                    return@run
                }
            }
        }
        if ((message.time - nowTime) > 5 * 60 * 1000) {
            nowTime = message.time
            messages.add(ChatMessageTimeBean(nowTime))
        }
        messages.add(message)
        chatAdapter.notifyItemRangeInserted(oldStartIndex, messages.size - oldStartIndex)
        scrollToBottom()
    }

    private fun checkNewMessageStatus(data: List<IMMessage>) {
        if (data.isEmpty()) return
        val atMessage = checkAtMessage(data, "all")
        var message: IMMessage? = atMessage.first
        var atText = atMessage.second

        if (message == null) {
            val mATMessage =
                checkAtMessage(data, IMManager.getInstance().currentAccount ?: "")
            message = mATMessage.first
            atText = mATMessage.second
        }
        if (message != null) {
            setupNewMessageATRemind(message, atText)
            return
        }
        newMessageCount += data.size
        setupNewMessageRemind(newMessageCount)
    }

    /**
     * Does nothing on an empty list. Otherwise it goes to the last index, which is the newest
     * item.
     */
    internal fun scrollToBottom() {
        if (messages.isNotEmpty()) {
            val position = messages.size - 1
            scrollToPosition(position)
        }
    }

    /**
     * Out-of-range positions are ignored. An offset of 0 puts the target item at the top edge of
     * the viewport.
     */
    private fun scrollToPosition(position: Int) {
        if (CollectionUtils.isNotInListForPosition(messages, position)) {
            return
        }
        val layoutManager = rvMessage.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(position, 0)
    }

    /**
     * Nothing happens when the sender has no user name. The "name：" prefix is tinted grey over its
     * own length only. An image reply shows a thumbnail sized from the attachment's width and
     * height beside the bare name. Other replies show the name followed by the content with emoji
     * converted. The keyboard is opened at the end.
     */
    private fun showReply(message: IMMessage) {
        val userName = message.getUserName()
        if (StringUtil.isEmpty(userName)) return
        replyMessage = message
        rlReply.visibility = View.VISIBLE
        val content = "$userName："
        var textContent = SpannableStringBuilder(content)
        if (message.msgType == MsgTypeEnum.image) {
            ivImage.visibility = View.VISIBLE
            val attachment = message.attachment as ImageAttachment
            val wh = IMHelper.computeReplyImageSize(
                context,
                attachment.width,
                attachment.height
            )
            Glide.with(ivImage)
                .load(attachment.thumbUrl)
                .placeholder("a_sdk_ic_loading_placeholder".toResDrawableId())
                .error("a_sdk_ic_loading_placeholder".toResDrawableId())
                .override(wh.first,wh.second)
                .into(ivImage)
        } else {
            ivImage.visibility = View.GONE
            textContent = SpannableStringBuilder(
                EmojiHelper.replaceEmoticons(context, SpannableString("$content${message.getMessageContent()}"))
            )
        }
        textContent.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    MResource.getColorID(context, "a_sdk_color_666666")
                )
            ), 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvReplyContent.text = textContent
        // The cancel listener is set again on each call, and it only clears the reply state.
        ivCancelReply.setOnClickListener { hideReply() }
        KeyboardUtils.showKeyboardWithEditText(etContent)
    }

    private fun hideReply() {
        replyMessage = null
        rlReply.visibility = View.GONE
    }

    internal fun analysisImage(list: List<LocalMedia>) {
        // Only the first picked item is used.
        val firstImagePath = list[0].realPath
        if (firstImagePath == null || TextUtils.isEmpty(firstImagePath) || !File(firstImagePath).exists()) {
            ToastUtils.showToast(context, "图片获取异常")
            return
        }
        // Files over 500 KB (512,000 bytes) go through analysisImageCompress off the main thread
        // behind a loading dialog. Smaller files are sent as they are, with isCompress false so
        // the picked file is never deleted.
        if (File(firstImagePath).length() > 500 * 1024) {
            MessageDialog.showLoading(activity, "正在处理中...")
            GlobalScope.launch(Dispatchers.IO) {
                analysisImageCompress(this@ChatGroupLayout, firstImagePath)
            }
        } else {
            onSendImageMessage(firstImagePath, false)
        }
    }

    /**
     * On success the message is appended, the @ map and the text are cleared and the reply bar is
     * closed. On failure a toast shows the error, and the text and reply are kept so the user can
     * retry.
     */
    private fun onSendTextMessage() {
        if (sending) return
        sending = true
        val content = etContent.text.toString()
        chatMessageHelper.sendTextMessage(content, createReplayBean(replyMessage))
            .observeForever(object : Observer<BaseDataModel<IMMessage>> {
                override fun onChanged(t: BaseDataModel<IMMessage>) {
                    sending = false
                    if (t.isFail()) {
                        ToastUtils.showToast(context, t.message)
                        return
                    }
                    updateSendOutMessage(t.data!!)
                    AtManager.aitMap.clear()
                    etContent.setText("")
                    hideReply()
                }
            })
    }

    /**
     * The observer removes itself after the first result. The loading dialog is dismissed on every
     * result, which also closes the one opened by analysisImage. When isCompress is true, filePath
     * is a compressed copy and is deleted after either success or failure.
     */
    internal fun onSendImageMessage(filePath: String, isCompress: Boolean) {
        val data = chatMessageHelper.sendImageMessage(filePath, createReplayBean(replyMessage))
        data.observeForever(object : Observer<BaseDataModel<IMMessage>> {
            override fun onChanged(t: BaseDataModel<IMMessage>) {
                data.removeObserver(this)
                MessageDialog.dismiss()
                if (t.isFail()) {
                    ToastUtils.showToast(context, t.message)
                    if (!isCompress) return
                    FileUtils.deleteFile(File(filePath))
                    return
                }
                updateSendOutMessage(t.data!!)
                if (!isCompress) return
                FileUtils.deleteFile(File(filePath))
            }
        })
    }

    /**
     * Also restores the emoji icon that the emoji button swaps to a keyboard image while the panel
     * is open.
     */
    private fun hideEmoji() {
        llyEmoji.visibility = View.GONE
        ivEmoji.setImageResource("a_sdk_ic_input_emoji".toResDrawableId())
    }

    /**
     * Adapter callbacks such as long press are routed to GroupMessageListener, which holds this
     * layout.
     */
    private fun getMessageListener(): ChatMessageAdapter.ChatMessageList {
        return GroupMessageListener(this)
    }

    /**
     * REPLY loads the sender's info, inserts an @ for them and then shows the reply bar. DELETE
     * removes the message from local history and from the list. WITHDRAW removes it only after the
     * revoke succeeds. Any other action is ignored.
     */
    fun onLongClick(action: MessageAction, message: IMMessage) {
        when (action) {
            MessageAction.REPLY -> {//回复
                chatMessageHelper.loadUserInfo(message.fromAccount) {
                    onAtMember(it, true)
                    showReply(message)
                }
            }

            MessageAction.REPORT -> {
                TeamReportDialog(context, teamId, message).show()
                hideBottom()
            }

            MessageAction.DELETE -> {
                NIMClient.getService(MsgService::class.java).deleteChattingHistory(message, false)
                removeMessage(message)
            }

            MessageAction.COPY -> {
                ClipKit.copyToClipboard(context, message.getMessageContent())
                ToastUtils.showToast(context, Tip.COPY_SUCC)
            }

            MessageAction.WITHDRAW -> {
                chatMessageHelper.revokeMessage(message) {
                    if (it.isSuccess()) {
                        removeMessage(message)
                        ToastUtils.showToast(context, "操作成功")
                    } else {
                        ToastUtils.showToast(context, "操作失败")
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Removes the higher index first so preIndex stays valid. For example, in [T1, A, T2, B],
     * removing A drops T1 and A because T2 follows. In [T1, A, B], removing A drops only A.
     */
    private fun removeMessage(message: IMMessage) {
        val messageIndex = messages.indexOf(message)
        if (messageIndex < 0) return
        // 前一条是时间，且当前消息是最后一条或后一条也是时间时，时间和当前消息一起删除
        if (messageIndex > 0) {
            val preIndex = messageIndex - 1
            if (messages[preIndex] is ChatMessageTimeBean) {
                if (messages.size - 1 == messageIndex || (messages.size - 1 > messageIndex && messages[messageIndex + 1] is ChatMessageTimeBean)) {
                    messages.removeAt(messageIndex)
                    messages.removeAt(preIndex)
                    chatAdapter.notifyItemRangeRemoved(preIndex, 2)
                    return
                }
            }
        }
        messages.removeAt(messageIndex)
        chatAdapter.notifyItemRemoved(messageIndex)
    }

    /**
     * Replaces the folded bean with the run's members after the first. For example, a run of 6
     * turns one bean row into 5 message rows, notified as one removal followed by an insertion of
     * size − 1. Time headers dropped during folding are not put back.
     */
    fun onExpand(data: NotificationListBean) {
        val messageListIndex = messages.indexOf(data)
        if (CollectionUtils.isInListForPosition(messages, messageListIndex)) {
            messages.removeAt(messageListIndex)
            messages.addAll(messageListIndex, data.messageList.drop(1)) // the run's first stays shown above
            chatAdapter.notifyItemRemoved(messageListIndex)
            chatAdapter.notifyItemRangeInserted(messageListIndex, data.messageList.size - 1)
            scrollToPosition(messageListIndex)
        }
    }

    fun onAtMember(nimUserInfo: NimUserInfo?, isLongClick: Boolean = false) {
        if (StringUtil.isEmpty(etContent.text.toString()) && AtManager.aitMap.isNotEmpty()) {
            AtManager.aitMap.clear()
        }
        if (isLongClick) {
            //长按消息所属用户时，检测当前用户是否已经@过该用户
            for ((_, value) in AtManager.aitMap) {
                if (value == null && nimUserInfo == null) {
                    return
                }
                if (value != null && nimUserInfo != null) {
                    if (Objects.equals(
                            (value as NimUserInfo).account ?: "",
                            nimUserInfo.account
                        )
                    ) {
                        return
                    }
                }
            }
        }
        var content = "所有人 "
        val position = this.start
        val atBean = AtBean(
            position, content.length + 1 + position,
            position + content.length + 1, "@$content"
        )
        if (nimUserInfo == null) {
            AtManager.aitMap[atBean] = null

        } else {
            content = nimUserInfo.name + " "
            val atBean2 = AtBean(
                position, content.length + 1 + position,
                position + content.length + 1, "@$content"
            )
            // On long click the @ is placed at the end of the current text, and the recorded
            // positions move there to match.
            if (isLongClick) {
                atBean2.startPos = etContent.text.length
                atBean2.endPos = etContent.text.length + content.length + 1
                atBean2.curPos = etContent.text.length + content.length + 1
            }
            AtManager.aitMap[atBean2] = nimUserInfo
        }

        // The long-click path inserts the "@" itself. The other path inserts only the name and a
        // trailing space.
        if (isLongClick) {
            content = "@$content"
        }

        etContent.editableText.insert(etContent.selectionStart, content)
    }

    /**
     * The top banner shows the @ label. Tapping it smooth-scrolls to the message if it is still in
     * the list and then hides the banner.
     */
    fun setupHistoryMessageATRemind(message: IMMessage, text: String) {
        topRemindContent.text = text
        topRemindContent.setCompoundDrawables(getArrowDrawable("a_sdk_ic_message_up_arrow".toResDrawableId()), null, null, null)
        includeTopRemind.setOnClickListener {
            val messageIndex = messages.indexOf(message)
            if (messageIndex != -1) {
                rvMessage.smoothScrollToPosition(messageIndex)
            }
            includeTopRemind.visibility = View.GONE
        }
        includeTopRemind.visibility = View.VISIBLE
    }

    /**
     * A count above 99 shows "99+", so 120 displays as 99+. A count of zero or a null message
     * hides the banner instead.
     */
    fun setupHistoryMessageRemind(number: Int, message: IMMessage?) {
        if (number > 0 && message != null) {
            topRemindContent.setCompoundDrawables(getArrowDrawable("a_sdk_ic_message_up_arrow".toResDrawableId()), null, null, null)
            topRemindContent.text = if (number > 99) {
                "99+条新消息"
            } else {
                "${number}条新消息"
            }
            includeTopRemind.visibility = View.VISIBLE
            includeTopRemind.setOnClickListener {
                includeTopRemind.visibility = View.GONE
                val messageIndex = messages.indexOf(message)
                if (messageIndex != -1) {
                    rvMessage.smoothScrollToPosition(messageIndex)
                }
            }
        } else {
            includeTopRemind.visibility = View.GONE
        }
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the drawable's intrinsic size is
     * applied here.
     */
    private fun getArrowDrawable(iconRes: Int): Drawable? {
        val arrowDrawable: Drawable? = ContextCompat.getDrawable(context, iconRes)
        arrowDrawable?.setBounds(
            0,
            0,
            arrowDrawable.intrinsicWidth,
            arrowDrawable.intrinsicHeight
        )
        return arrowDrawable
    }

    /**
     * The bottom-banner counterpart of the top @ banner. A tap jumps to the message if it is still
     * listed and hides the banner.
     */
    fun setupNewMessageATRemind(message: IMMessage, atText: String) {
        bottomRemindContent.text = atText
        bottomRemindContent.setCompoundDrawables(getArrowDrawable("a_sdk_ic_message_bottom_arrow".toResDrawableId()), null, null, null)
        includeBottomRemind.setOnClickListener {
            val messageIndex = messages.indexOf(message)
            if (messageIndex != -1) {
                rvMessage.smoothScrollToPosition(messageIndex)
            }
            includeBottomRemind.visibility = View.GONE
        }
        includeBottomRemind.visibility = View.VISIBLE
    }

    /**
     * The tap listener sits on the text view rather than the include. A count of zero also resets
     * newMessageCount, which is how reaching the bottom clears the tally.
     */
    private fun setupNewMessageRemind(number: Int) {
        if (number > 0) {
            bottomRemindContent.setCompoundDrawables(getArrowDrawable("a_sdk_ic_message_bottom_arrow".toResDrawableId()), null, null, null)
            bottomRemindContent.text = if (number > 99) {
                "99+条新消息"
            } else {
                "${number}条新消息"
            }
            includeBottomRemind.visibility = View.VISIBLE
            bottomRemindContent.setOnClickListener {
                scrollToBottom()
                newMessageCount = 0
                includeBottomRemind.visibility = View.GONE
            }
        } else {
            newMessageCount = 0
            includeBottomRemind.visibility = View.GONE
        }
    }

    /**
     * Returns null when there is no reply target. For an image, imgDetailUrl falls back to the
     * thumbnail URL when the full URL is empty.
     */
    private fun createReplayBean(replayBean: IMMessage?): ReplayBean? {
        if (replayBean == null) {
            return null
        }

        val replay = ReplayBean()
        replay.nickName = replayBean.getUserName()
        replay.id = replayBean.fromAccount
        replay.txtContent = replayBean.getMessageContent()
        if (replayBean.msgType == MsgTypeEnum.image) {
            val imgAttr = replayBean.attachment as ImageAttachment
            replay.imgContent = imgAttr.thumbUrl
            val url = imgAttr.url
            replay.imgDetailUrl = if (TextUtils.isEmpty(url)) replay.imgContent else url
        }
        return replay
    }

    /**
     * Closes both panels, resets the scroll offset and both flags, and hides the keyboard, which
     * puts the input bar back in its resting state.
     */
    internal fun hideBottom() {
        rvInputMore.visibility = View.GONE
        hideEmoji()
        llScroll.scrollTo(0, 0)
        showBar = false
        isShowBottomBar = false
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * 更新弹窗的高度
     */
    private fun updateAttachedDialogHeight(isWarpContent: Boolean) {
        // The flag is updated before the orientation check, so a repeated request for the same
        // mode returns early. With the keyboard up the dialog wraps its content. Otherwise it
        // takes three quarters of the screen height, so a 2400 px screen gives 1800.
        if (isDialogWrapContent == isWarpContent) return
        isDialogWrapContent = isWarpContent
        if (SDKAppService.orientation != Configuration.ORIENTATION_PORTRAIT) return
        attachDialog.window?.let { window ->
            window.attributes?.let {
                if (isWarpContent) {
                    it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    it.height = DimensionUtil.getHeight(context) * 3 / 4
                }
                attachDialog.window!!.setAttributes(it)
            }
        }
    }

    /**
     * Closing marks the notice read and removes it. Tapping it also marks it read, opens the
     * notice dialog and collapses the input. Adding is posted so this view's width is known. With
     * a 1080 px width and 8dp measuring 24 px, the card is 1032 px wide with WRAP_CONTENT height.
     */
    private fun showTeamNoticeView(noticeData: NoticeBean) {
        noticeTitleTv.text = noticeData.title
        noticeContentTv.text = noticeData.content
        noticeCloseIv.setOnClickListener {
            chatViewModel.setNoticeRead(noticeData.id)
            removeView(noticeView)
        }
        noticeView.setOnClickListener {
            chatViewModel.setNoticeRead(noticeData.id)
            TeamNoticeDialog(context, teamId).show()
            hideBottom()
            removeView(noticeView)
        }
        post {
            val margin = context.dp2Px(8)
            val width = width - (margin * 2)
            val layoutParams = FrameLayout.LayoutParams(width, -2)
            layoutParams.leftMargin = margin
            layoutParams.topMargin = margin
            addView(noticeView, layoutParams)
        }
    }
    /**
     * The history callback always stops the refresh spinner, even on failure. A successful but
     * empty result adds nothing.
     */
    private fun getChatMessageListener(): ChatMessageHelper.ChatMessageListener {
        return object : ChatMessageHelper.ChatMessageListener {
            override fun onHistoryMessages(data: BaseDataModel<List<IMMessage>>) {
                swipeContent.isRefreshing = false
                if (data.isFail()) {
                    ToastUtils.showToast(context, data.message)
                    return
                }
                if (CollectionUtils.isNotEmpty(data.data)) {
                    updateHistoryMessages(data.data!!)
                }
            }

            override fun onNewMessages(data: List<IMMessage>) {
                if (CollectionUtils.isNotEmpty(data)) {
                    updateNewMessages(data)
                }
            }

            /**
             * For each revoked message only the first match is removed. The break is needed
             * because removeMessage changes the list being iterated.
             */
            override fun onRevokeMessage(data: List<IMMessage>) {
                if (CollectionUtils.isNotEmpty(data)) {
                    data.forEach { tmp ->
                        for (message in messages) {
                            if (message is IMMessage && message.isTheSame(tmp)){
                                removeMessage(message)
                                break
                            }
                        }
                    }
                }
            }

            /**
             * Rows for updated users are rebound so names and avatars refresh, limited to the
             * visible range.
             */
            override fun onUserUpdate(data: List<NimUserInfo>) {
                updateMember(data.map { it.account })
            }

        }
    }

    /**
     * Supplied through init. This file calls onExit when the user is no longer in the team or
     * confirms the kick dialog.
     */
    interface ChatListener {
        fun onIMInit()
        fun onExit()
    }

    /**
     * Registers this team as the current chatting session with the NIM message service. The
     * keyboard listener is installed here because the view tree is live once attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        NIMClient.getService(MsgService::class.java).setChattingAccount(teamId, SessionTypeEnum.Team)
        initKeyboardObserver()
    }

    /**
     * Delegates to the message helper.
     */
    fun clear(){
        chatMessageHelper.clear()
    }

    /**
     * The overlay's touch listener returns true, so it consumes every touch and the chat
     * underneath cannot be used while it is visible.
     */
    fun showRemind(message: String) {
        val flyLayout = root.findViewById<View>(MResource.getIdentifier(context, "id", "fly_remind"))
        flyLayout.setOnTouchListener { _, _ -> true }
        val flyContent = root.findViewById<TextView>(MResource.getIdentifier(context, "id", "tv_title"))
        flyLayout.visibility = View.VISIBLE
        flyContent.text = message
    }

    /**
     * Resets the chatting session to none and removes the layout listener. Nulling
     * keyboardListener lets initKeyboardObserver install a fresh one on the next attach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NIMClient.getService(MsgService::class.java).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None)
        keyboardListener?.let { viewTreeObserver.removeOnGlobalLayoutListener(it) }
        keyboardListener = null
    }

}
