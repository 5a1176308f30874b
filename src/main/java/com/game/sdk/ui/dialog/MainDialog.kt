/*
 * Shows a floating panel over a game activity that combines a top icon menu, a left function list,
 * a WebView for menu pages and a group chat panel. onCreate picks a layout from the orientation
 * fixed in init and then starts a loading chain. The top menu loads first; its success loads the
 * left menu, which then loads menu red points and finally the IM unread flag. Menu taps go either
 * to loadUrl in the shared WebView or to showChatLayout. showChatLayout tracks the chat panel
 * through status and the GameManager detail bean. Dismissing and reattaching the window sync flags
 * in SDKAppService and refresh menus, user data and chat state.
 */
package com.game.sdk.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.bean.EnterRoomBean
import com.game.sdk.bean.GameChatDetailBean
import com.game.sdk.bean.LeftMenuBean
import com.game.sdk.bean.LeftMenuListBean
import com.game.sdk.bean.MenuRedPointListBean
import com.game.sdk.bean.TopMenuBean
import com.game.sdk.bean.TopMenuListBean
import com.game.sdk.bean.UserBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.im.enums.IMStatus
import com.game.sdk.im.manager.GameManager
import com.game.sdk.im.manager.IMManager
import com.game.sdk.util.ToastUtils
import com.game.sdk.im.utils.extension.findViewById
import com.game.sdk.im.utils.extension.toResString
import com.game.sdk.im.widget.ChatGroupLayout
import com.game.sdk.im.widget.CircleImageView
import com.game.sdk.manager.UserManager
import com.game.sdk.task.EnterRoomTask
import com.game.sdk.task.LeftMenuTask
import com.game.sdk.task.MenuRedPointTask
import com.game.sdk.task.TopMenuTask
import com.game.sdk.ui.adapter.MainFunctionAdapter
import com.game.sdk.ui.asyTask.GetRedPointTask
import com.game.sdk.ui.weight.CommonDecoration
import com.game.sdk.ui.weight.LoadingView
import com.game.sdk.ui.weight.webview.BaseWebView
import com.game.sdk.ui.weight.webview.JsApi
import com.game.sdk.util.ClipKit
import com.game.sdk.util.CollectHelper
import com.game.sdk.util.Constants
import com.game.sdk.util.DialogUtil
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.GlideHelper
import com.game.sdk.util.JumpKit
import com.game.sdk.util.LogUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.MyChromeClient
import com.game.sdk.util.PackageManagerUtils
import com.game.sdk.util.StringUtil
import com.game.sdk.util.ToastCenter
import com.game.sdk.util.TokenKit
import com.game.sdk.util.Util

/**
 * Takes the host activity, whose screen size decides orientation, and a Setting carrying an
 * optional first URL; the dialog theme is looked up by resource name through MResource.
 */
class MainDialog(activity: Activity, val setting: Setting) : Dialog(activity, MResource.getIdentifier(activity, "style", "FloatWebDialogTheme")) {

    var activity: Activity = activity

    /**
     * Records orientation globally before onCreate, so getLayoutId, isPortrait and changeWindow
     * all agree; a square screen counts as landscape, e.g. 1080x1080 takes the else branch.
     */
    init {
        if (DimensionUtil.getWidth(activity) < DimensionUtil.getHeight(activity)) {
            SDKAppService.isPortrait = true
            SDKAppService.orientation = Configuration.ORIENTATION_PORTRAIT
        } else {
            SDKAppService.isPortrait = false
            SDKAppService.orientation = Configuration.ORIENTATION_LANDSCAPE
        }
    }

    /**
     * Options for opening the dialog; with an empty url, loadLeftMenu opens the first left menu
     * entry instead.
     */
    class Setting(
        val url: String = ""
    )


    /**
     * Chat panel state read by showChatLayout, enterRoom, loadRedPoint and onAttachedToWindow: 0
     * nothing built, 1 join card shown, 2 chat room layout shown.
     */
    private var status = 0
    /**
     * Room data from the last successful enterRoom; it is handed to the next ChatGroupLayout and
     * cleared right after generateChatView uses it.
     */
    private var enterRoomBean: EnterRoomBean? = null
    /**
     * Set when enterRoom succeeded before the chat view finished IM init, so onIMInit does not
     * enter the room a second time; onIMInit always resets it.
     */
    private var enterRoomStatus = false
    private var chatGroupLayout: ChatGroupLayout? = null
    /**
     * Views resolve lazily by resource name on first use, so none may be read before
     * setContentView in onCreate; entries without !! are handled as nullable.
     */
    private val mRvContent by lazy { findViewById<RecyclerView>("rv_content") }
    private val mLlyIcon by lazy { findViewById<ViewGroup>("lly_icon") }
    private val mWebView by lazy { findViewById<BaseWebView>("web_view")!! }
    private val flyChat by lazy { findViewById<ViewGroup>("fly_chat")!! }
    /**
     * Root loading view; its retry callback shows loading and restarts the whole menu chain from
     * loadTopMenu.
     */
    private val mRootLoadingView by lazy {
        findViewById<LoadingView>("loading_view_root")!!.apply {
            setCallback {
                showLoading()
                loadTopMenu()
            }
        }
    }
    private val mLlyContent by lazy { findViewById<ViewGroup>("lly_content")!! }
    private val mIvClose by lazy { findViewById<View>("iv_close")!! }
    private val mSwitchAccount by lazy { findViewById<View>("a_sdk_switch_account")!! }
    private val mMenuArray = SparseArray<View>()
    /**
     * Backing list shared by reference with mFunctionAdapter, so it is always cleared and refilled
     * in place rather than reassigned.
     */
    private var mLeftMenu = ArrayList<LeftMenuBean>()
    private val mFunctionAdapter = MainFunctionAdapter(mLeftMenu, { item ->
        onLeftAction(item)
    })
    /**
     * Copy of the last top menu list, kept so loadRedPoint can update red dots and redraw the
     * icons.
     */
    private val mTopMenuList = ArrayList<TopMenuBean>()
    /**
     * Ids of the selected top and left entries, where 0 means none; the reset methods keep at most
     * one of the two nonzero.
     */
    private var mTopMenuId = 0
    private var mLeftMenuId = 0
    /**
     * URL last passed to loadUrl; updateLink uses it to skip reloading the same page, and
     * loadLeftMenu only opens the first entry while it is empty.
     */
    private var mUrl = ""
    private var mJsApi: JsApi? = null
    /**
     * One-shot start URL; loadLeftMenu loads it once and then blanks it, so later menu reloads
     * keep the current page.
     */
    private var initUrl = setting.url
    private var isFinish = false
    /**
     * Set by registerPayCallback; resume consumes it once and calls back into the page.
     */
    private var isNeedPayCallback = false
    /**
     * Set by registerResumeCallHandler and cleared whenever a menu action loads another page, so
     * the resume callback only reaches the page that asked for it.
     */
    private var resumeCallHandler = false
    /**
     * Last user shown, compared in initUserData to skip redrawing unchanged data.
     */
    private var mUser: UserBean? = null
    private val ivAvatar by lazy { findViewById<CircleImageView>("iv_avatar")!! }
    private val ivFrame by lazy { findViewById<ImageView>("iv_frame")!! }
    private val ivVipLevel by lazy { findViewById<ImageView>("a_sdk_vip_level")!! }
    private val tvAccount by lazy { findViewById<TextView>("tv_account")!! }
    private val tvCoin by lazy { findViewById<TextView>("tv_coin")!! }
    private val ivCopy by lazy { findViewById<View>("iv_copy")!! }

    /**
     * Order matters: the layout must be set before any lazy view is read, and the recycler and
     * WebView must be set up before loadTopMenu fills them. changeWindow is posted to the view's
     * queue, so the window is sized after the content is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(getLayoutId())
        initRecycler()
        initWebView()
        loadTopMenu()
        initUserData()
        initListener()
        mRvContent?.post {
            changeWindow()
        }
    }

    /**
     * Portrait uses the vertical layout; any other orientation value uses the horizontal one.
     */
    private fun getLayoutId(): Int = when (SDKAppService.orientation) {
        Configuration.ORIENTATION_PORTRAIT -> MResource.getLayoutID(context, "a_sdk_dialog_vertical_main")
        else -> MResource.getLayoutID(context, "a_sdk_dialog_horizontal_main")
    }

    /**
     * Portrait takes full width and three quarters of the screen height, pinned to the bottom,
     * e.g. a 2400 px tall screen gives 1800 px. Landscape takes three quarters of the width at the
     * left edge. Its height is the screen height minus the top of the visible frame, e.g. 1080
     * with rect.top 60 gives 1020.
     */
    private fun changeWindow() {
        window?.attributes?.let {
            if (isPortrait()) {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.height = DimensionUtil.getHeight(context) * 3 / 4
                it.gravity = Gravity.BOTTOM
            } else {
                val rect = Rect()
                window?.decorView?.getWindowVisibleDisplayFrame(rect)
                it.width = DimensionUtil.getWidth(context) * 3 / 4
                it.height = DimensionUtil.getHeight(context)
                // A negative frame top falls back to the full screen height.
                if (rect.top >= 0) {
                    it.height = DimensionUtil.getHeight(context) - rect.top
                } else {
                    it.height = DimensionUtil.getHeight(context)
                }
                it.gravity = Gravity.LEFT
            }

            // Assigning the attributes back to the window is what applies the changed size and
            // gravity.
            window?.attributes = it
        }
    }

    /**
     * Returns without change when no user is logged in or the same user is already shown; the
     * comparison uses UserBean's equals.
     */
    private fun initUserData() {
        val currentUser = UserManager.getInstance().user ?: return
        // 避免无效刷新
        if (mUser == currentUser) {
            return
        }
        GlideHelper.loadAvatar(ivAvatar, currentUser.headImg)

        GlideHelper.loadImage(ivFrame, currentUser.vipHeadIcon, context.resources.getDrawable(MResource.getColorID(context, "a_sdk_transparent")))
        GlideHelper.loadImage(ivVipLevel, currentUser.vipIcon, context.resources.getDrawable(MResource.getColorID(context, "a_sdk_transparent")))
        tvAccount.text = currentUser.username
        tvCoin.text = "平台币：${currentUser.ttbAmount}"
        // The coin line is hidden only when the balance is exactly 0.0.
        tvCoin.isVisible = currentUser.ttbAmount != 0.0
        mUser = currentUser

        ivAvatar.borderWidth = 2
        ivAvatar.setBorderColorResource(MResource.getColorID(context, "zero_sdk_theme"))
    }

    /**
     * Rebuilds the whole top icon row from the list. Selection comes from mTopMenuId and the red
     * dot shows for redPointStatus 1, which is also how loadRedPoint redraws changed dots.
     */
    private fun initIcon(list: List<TopMenuBean>) {
        mMenuArray.clear()
        mLlyIcon?.removeAllViews()
        list.forEach { bean ->
            val rootView = layoutInflater.inflate(MResource.getLayoutID(context, "a_sdk_main_icon"), mLlyIcon, false)
            // In landscape each item's content stretches to the full row width; the cast requires
            // rly_content to sit inside a FrameLayout.
            if (!isPortrait()) {
                rootView.findViewById<ViewGroup>("rly_content")?.apply {
                    (layoutParams as FrameLayout.LayoutParams).width = FrameLayout.LayoutParams.MATCH_PARENT
                }
            }
            val iconView = rootView.findViewById<ImageView>("iv_icon")
            val titleView = rootView.findViewById<TextView>("tv_title")
            val statusView = rootView.findViewById<View>("view_status")
            rootView.isSelected = mTopMenuId == bean.id
            statusView?.isVisible = bean.redPointStatus == 1
            iconView?.let {
                GlideHelper.loadImage(it, bean.icon)
            }
            titleView?.text = bean.name
            // The row view is passed along so onTopAction can mark it selected and hide its dot
            // without a rebuild.
            rootView.setOnClickListener {
                onTopAction(bean, rootView)
            }
            mLlyIcon?.addView(rootView)
        }
    }

    /**
     * Both orientations use a 7 dp spacing decoration. Portrait lays the items out horizontally
     * and passes an extra decoration argument of 2; landscape uses a vertical list.
     */
    private fun initRecycler() {
        mRvContent?.apply {
            adapter = mFunctionAdapter
            if (isPortrait()) {
                addItemDecoration(CommonDecoration(DimensionUtil.dip2px(context, 7), 2))
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            } else {
                addItemDecoration(CommonDecoration(DimensionUtil.dip2px(context, 7)))
                layoutManager = LinearLayoutManager(context)
            }
        }

    }

    private fun isPortrait() = SDKAppService.orientation == Configuration.ORIENTATION_PORTRAIT

    /**
     * Sets up the shared WebView once. JavaScript and DOM storage are on, and caching is off so
     * each load fetches from the network. Text zoom is fixed at 100 so the system font scale does
     * not resize page text. The JS bridge objects are bound to this dialog.
     */
    @SuppressLint("SetJavaScriptEnabled", "NewApi")
    private fun initWebView() {
        // Remote debugging of WebView content is enabled only when Constants.isTest is set.
        if (Constants.isTest) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // resumeTimers acts on every WebView in the process, not only this one.
        mWebView.resumeTimers()
        //1.设置支持javascript脚本
        val webSettings: WebSettings = mWebView.settings
        webSettings.javaScriptEnabled = true
        //2.让WebView支持可以加载图片资源
        webSettings.loadsImagesAutomatically = true
        //3.设置很多支持，具体看文档
        webSettings.domStorageEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.textZoom = 100
        // The returned bridge is kept so resume and onAttachedToWindow can call back into the
        // page.
        mJsApi = JsApi.addJavascriptObject(mWebView, activity, this@MainDialog)
        JsApi.compatIXJavascriptInterface(mWebView, activity, this@MainDialog, null)
        mWebView.webChromeClient = object : MyChromeClient(activity, true) {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
            }
        }

        mWebView.webViewClient = object : WebViewClient() {

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)

            }

            // Returning true keeps the WebView from loading the URL itself, and false lets it load
            // normally. Two kinds of app links are handed to other apps, and everything else loads
            // in place.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                LogUtil.getInstance("-----FloatWebDialog-----")
                    .d("shouldOverrideUrlLoading url : $url")

                if (url.startsWith("weixin://") || url.startsWith("mqqwpa://")) {
                    if (PackageManagerUtils.isWxInstalled(activity)) {
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        intent.data = Uri.parse(url)
                        activity.startActivity(intent)
                        isFinish = true
                    } else {
                        DialogUtil.toast(activity, "请先安装手机微信")
                    }
                    return true
                }

                // URLs matched by parseScheme are parsed as intent URIs. BROWSABLE is added and
                // component and selector are cleared, so only the link's action and data pick the
                // target app. A parse or start failure returns false and the WebView loads the URL
                // itself.
                if (parseScheme(url)) {
                    try {
                        if (PackageManagerUtils.isAliPayComponentResolved(activity)) {
                            val intent = Intent.parseUri(
                                url,
                                Intent.URI_INTENT_SCHEME
                            )
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null
                            activity.startActivity(intent)
                            isFinish = true
                        } else {
                            DialogUtil.toast(activity, "请先安装手机支付宝")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return false
                    }
                    return true
                }
                return false
            }
        }
    }

    private fun initListener() {
        // Copies the current user's username, and does nothing when no user is logged in.
        ivCopy.setOnClickListener {
            UserManager.getInstance().user?.apply {
                context?.let { it1 -> ClipKit.copyToClipboard(it1, username) }
                ToastUtils.showToast(context, "a_sdk_copy_successfully".toResString())
            }
        }
        mIvClose.setOnClickListener {
            dismiss()
        }

        // On every dismiss the open flag is cleared and the dismiss time stored. For a logged-in
        // user a red point check runs and the floating view is shown again. checkChatStatus then
        // frees the chat view unless the chat entry is the selected left item.
        setOnDismissListener {
            SDKAppService.isOpenDialog = false
            if (SDKAppService.yxfUserInfo != null && SDKAppService.isLogin) {
                GetRedPointTask(true).postExecute()
                GameSDKApi.getInstance(activity).showFloatView()
            }
            SDKAppService.dialogDismissTime = System.currentTimeMillis()
            checkChatStatus()
        }
        // Asks for confirmation first. Without a logout listener in GameSDKApi, the stored
        // sub-account default is cleared, the dialog closes and the process is killed 3000 ms
        // later. With a listener, logout goes to GameSDKApi.logOut(false).
        mSwitchAccount.setOnClickListener {
            CommonDialog.Builder(context).setTitle("a_sdk_ensure_switch_account".toResString())
                .setCancelable(false)
                .setTouchCancelable(false)
                .adjustWidth()
                .setPositive {
                    if (GameSDKApi.sOnLogOutListener == null) {
                        ToastCenter.showToast("切换成功，请重新启动游戏")
                        TokenKit.cleanSubAccountDefault(context, SDKAppService.yxfUserInfo.username)
                        Util.closeSelfLogin(activity)
                        dismiss()
                        Handler().postDelayed(
                            { android.os.Process.killProcess(android.os.Process.myPid()) },
                            3000
                        )
                    } else {
                        Util.closeSelfLogin(activity)
                        this@MainDialog.dismiss()
                        GameSDKApi.getInstance(activity).logOut(false)
                    }
                }
                .show()
        }
        // The VIP level icon opens a fixed app scheme through JumpKit.
        ivVipLevel.setOnClickListener {
            JumpKit.jumpBuffWithScheme(activity, "sdkapp://yuewan", 1)
        }
    }

    /**
     * With no left selection the chat view is always freed. Otherwise it is freed only when the
     * selected entry is found and its linkType is not -3, so a reopened dialog keeps the chat only
     * while chat was the active page.
     */
    private fun checkChatStatus() {
        if (mLeftMenuId == 0) {
            clearChatRelease()
            return
        }
        mLeftMenu.find { mLeftMenuId == it.id }?.let { left ->
            if (left.linkType != -3) {
                clearChatRelease()
            }
        }
    }

    /**
     * First step of the loading chain. On success the icons are drawn, the left menu is requested
     * and the list is cached. On failure the root error view is shown, and its retry calls back
     * here.
     */
    internal fun loadTopMenu() {
        TopMenuTask(object : IBaseCallBack<TopMenuListBean> {
            override fun onSuccess(params: TopMenuListBean) {
                initIcon(params.dataList)
                loadLeftMenu()
                mTopMenuList.clear()
                mTopMenuList.addAll(params.dataList)
            }

            override fun onFail(msg: String?) {
                com.game.sdk.util.ToastUtils.showToast(context, msg)
                mRootLoadingView.showError()
            }

        }).postExecute()
    }

    /**
     * Refreshes the left menu in place and reveals the content area. The start URL wins once.
     * Otherwise the first entry opens only while no page has been loaded, so a refresh on reattach
     * keeps the current page.
     */
    private fun loadLeftMenu() {
        LeftMenuTask(object : IBaseCallBack<LeftMenuListBean> {
            override fun onSuccess(params: LeftMenuListBean) {
                mRootLoadingView.isVisible = false
                mLlyContent.isVisible = true
                mLeftMenu.clear()
                mLeftMenu.addAll(params.dataList)
                mFunctionAdapter.notifyDataSetChanged()
                if (StringUtil.isNotEmpty(initUrl)) {
                    loadUrl(initUrl)
                    initUrl = ""
                } else {
                    if (mLeftMenu.isNotEmpty() && StringUtil.isEmpty(mUrl)) {
                        onLeftAction(mLeftMenu[0])
                    }
                }
                // Red points are requested only after the left list is in place, since
                // loadRedPoint updates its items.
                loadRedPoint()
            }

            override fun onFail(msg: String?) {
                // A failed refresh keeps showing an earlier list; the error view appears only when
                // there is none.
                if (mLeftMenu.isEmpty()) {
                    com.game.sdk.util.ToastUtils.showToast(context, msg)
                    mRootLoadingView.showError()
                }
            }

        }).postExecute()
    }

    /**
     * 判断是否为支付宝scheme
     */
    fun parseScheme(url: String): Boolean {
        return (url.contains("platformapi/startApp")
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains(
            "startApp"
        )
                || url.contains("platformapi/startapp")
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains(
            "startapp"
        ))
    }

    /**
     * Without a cached detail bean, it fetches one and returns; reloadGameDetail calls back here
     * when data arrives. isEnter 0 shows the join card once (status 1) and releases any chat view.
     * isEnter 1 builds a ChatGroupLayout once (status 2), or reinitialises the existing one, and
     * clears the new-message flag.
     */
    internal fun showChatLayout() {
        val bean = GameManager.getInstance().detailBean
        if (bean == null) {
            reloadGameDetail()
            return
        }
        val detailBean = GameManager.getInstance().detailBean
        if (detailBean!!.getIsEnter() == 0) {
            if (status != 1) {
                clearChatRelease()
                flyChat.removeAllViews()
                flyChat.addView(generateChatInfoView(GameManager.getInstance().detailBean!!))
                status = 1
            }
        } else {
            if (GameManager.getInstance().detailBean!!
                    .getIsEnter() == 1
            ) {
                if (status != 2) {
                    flyChat.removeAllViews()
                    chatGroupLayout?.clear()
                    chatGroupLayout = generateChatView()
                    flyChat.addView(chatGroupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    status = 2
                } else {
                    chatGroupLayout?.reInit()
                }
                SDKAppService.hasNewMessage = false
            }
        }
        // The panel is made visible for every isEnter value, including values other than 0 and 1,
        // which build nothing.
        flyChat.isVisible = true
        // The size is read after layout, when the panel has real dimensions, and is stored
        // globally.
        flyChat.post {
            SDKAppService.chatHeight = flyChat.height
            SDKAppService.chatWidth = flyChat.width
        }
    }

    /**
     * observeForever has no lifecycle owner, so the observer removes itself on its first delivery
     * to run only once. If the dialog has closed by then, nothing is shown. A nonzero code shows
     * the inner loading_view error, with a retry that calls showChatLayout again.
     */
    private fun reloadGameDetail() {
        GameManager.getInstance().loadGameDetail().apply {
            observeForever(object : Observer<GameChatDetailBean> {
                override fun onChanged(bean: GameChatDetailBean) {
                    removeObserver(this)
                    if (!isShowing) return // 加载完成, 若弹窗已关闭则不显示
                    if (bean.code == 0) {
                        showChatLayout()
                    } else {
                        val loadingView = findViewById<LoadingView>("loading_view")!!
                        loadingView.showError()
                        loadingView.setCallback { showChatLayout() }
                    }
                }
            })
        }
    }

    private fun hideChatLayout() {
        flyChat.isVisible = false
    }

    /**
     * The pending enterRoomBean goes to the new layout and is then cleared, so each room result
     * feeds one view. onExit drops to status 0, marks the user as not entered, and reshows the
     * join card if the dialog is open. onIMInit enters the room unless enterRoom already did.
     */
    private fun generateChatView(): ChatGroupLayout {
        val chatGroupLayout = ChatGroupLayout(this@MainDialog, context)
        chatGroupLayout.init(GameSDKApi.getAcontext(), enterRoomBean, object : ChatGroupLayout.ChatListener {
            override fun onExit() {
                status = 0
                GameManager.getInstance().detailBean!!.setIsEnter(0)
                if (SDKAppService.isOpenDialog) {
                    showChatLayout()
                }
            }

            override fun onIMInit() {
                if (!enterRoomStatus) {
                    enterRoom()
                }
                enterRoomStatus = false
            }
        })
        enterRoomBean = null
        return chatGroupLayout
    }

    /**
     * Builds the join card with the room name, description and icon; the join text calls
     * enterRoom.
     */
    private fun generateChatInfoView(bean: GameChatDetailBean): View {
        val chatInfoView = LayoutInflater.from(context).inflate(MResource.getLayoutID(activity, "a_sdk_chat_info"), flyChat, false)
        val tvName = chatInfoView.findViewById<TextView>(MResource.getIdentifier(activity, "id", "tv_name"))
        tvName.text = bean.name
        val tvIntroduce = chatInfoView.findViewById<TextView>(MResource.getIdentifier(activity, "id", "tv_introduce"))
        tvIntroduce.text = bean.roomDescription
        val tvJoin = chatInfoView.findViewById<TextView>(MResource.getIdentifier(activity, "id", "tv_join"))
        val ivAvatar = chatInfoView.findViewById<ImageView>(MResource.getIdentifier(activity, "id", "iv_avatar"))
        Glide.with(ivAvatar).load(bean.icon).into(ivAvatar)
        tvJoin.setOnClickListener { enterRoom() }

        return chatInfoView
    }

    /**
     * While the chat view is up (status 2), the result only shows a reminder or an error toast.
     * Otherwise a success stores the team id on the detail bean and IMManager and marks the user
     * as entered. IM login runs only when IM is idle or failed. enterRoomStatus is set, and
     * showChatLayout then takes the isEnter 1 branch.
     */
    private fun enterRoom() {
        //enter group chat
        EnterRoomTask(object : IBaseCallBack<EnterRoomBean> {
            override fun onSuccess(params: EnterRoomBean) {
                if (status == 2) {
                    if (params.code == 0 && com.game.sdk.util.StringUtil.isNotEmpty(params.message) && chatGroupLayout != null) {
                        chatGroupLayout?.showRemind(params.message)
                    } else if (params.code != 0) {
                        com.game.sdk.util.ToastUtils.showToast(context, params.message)
                    }
                    return
                }

                if (params.code == 0) {
                    // Stored before showChatLayout runs, so generateChatView can pass it to the
                    // new layout.
                    enterRoomBean = params
                    GameManager.getInstance().detailBean!!.setTid(params.tid)
                    IMManager.getInstance().setTeamId(params.tid)
                    GameManager.getInstance().detailBean!!.setIsEnter(1)
                    if ((IMManager.getInstance().imStatus === IMStatus.LOGIN_IDLE) || IMManager.getInstance().imStatus === IMStatus.LOGIN_FAILED) {
                        IMManager.getInstance().login(params.accid, params.token, null)
                    }
                    enterRoomStatus = true
                    showChatLayout()
                } else {
                    com.game.sdk.util.ToastUtils.showToast(context, params.message)
                }
            }

            override fun onFail(msg: String) {
                com.game.sdk.util.ToastUtils.showToast(context, msg)
            }

        }).postExecute()
    }

    /**
     * Repeated taps on the selected entry are ignored. A new selection clears the top selection
     * and the entry's red dot. It then either shows the chat panel (linkType -3) or hides it and
     * loads jumpurl. Finally the adapter gets the new active id and the tap is reported.
     */
    private fun onLeftAction(data: LeftMenuBean) {
        if (mLeftMenuId == data.id) return
        //重置一级菜单选中
        resetTopMenuSelect()
        mLeftMenuId = data.id
        data.redPointStatus = 0
        if (data.linkType == -3) {
            showChatLayout()
            data.redPointStatus = 0
            SDKAppService.isOpenChat = true
        } else {
            hideChatLayout()
            loadUrl(data.jumpurl)
            SDKAppService.isOpenChat = false
            // Leaving for another page drops any pending resume callback.
            resumeCallHandler = false
        }
        mFunctionAdapter.activeId = mLeftMenuId
        mFunctionAdapter.notifyDataSetChanged()
        CollectHelper.collectLeftMenu(data.linkType, data.jumpurl)
    }

    /**
     * Clears both selections, then marks the tapped view selected and hides its dot directly
     * instead of rebuilding the row, and loads the item's url. Clearing the left selection also
     * hides the chat panel.
     */
    private fun onTopAction(data: TopMenuBean, view: View) {
        if (mTopMenuId == data.id) return
        //重置一级菜单选中
        resetTopMenuSelect()
        //重置二级菜单选中
        resetLeftMenuSelect()
        mTopMenuId = data.id
        data.redPointStatus = 0
        view.isSelected = true
        view.findViewById<View>("view_status")?.isVisible = false

        loadUrl(data.url)
        resumeCallHandler = false
        CollectHelper.collectTopMenu(data.type, data.url)
    }

    /**
     * Does nothing when no top item is selected; otherwise deselects every icon view in the row.
     */
    private fun resetTopMenuSelect() {
        if (mTopMenuId == 0) return
        mLlyIcon?.let {
            val count = it.childCount
            for (index in 0 until count) {
                val child = it.getChildAt(index)
                child.isSelected = false
            }
        }
        mTopMenuId = 0
    }

    /**
     * Clearing the left selection also clears isOpenChat and hides the chat panel, because the
     * chat is opened only through a left entry.
     */
    private fun resetLeftMenuSelect() {
        if (mLeftMenuId == 0) return
        SDKAppService.isOpenChat = false
        mFunctionAdapter.activeId = 0
        mFunctionAdapter.notifyDataSetChanged()
        mLeftMenuId = 0
        hideChatLayout()
    }

    /**
     * For each server entry, the first top item with the same type and a different status takes
     * that status. Only if no top item changed are left items checked. Changes lead to one adapter
     * refresh and one icon rebuild. The IM unread check runs after both success and failure.
     */
    fun loadRedPoint() {
        MenuRedPointTask(object : IBaseCallBack<MenuRedPointListBean> {
            override fun onSuccess(params: MenuRedPointListBean) {
                var leftChanged = false
                var topChanged = false
                params.dataList.forEach { bean ->
                    val isTopChange = mTopMenuList.find { top ->
                        if (top.type == bean.type && top.redPointStatus != bean.status) {
                            top.redPointStatus = bean.status
                            topChanged = true
                            return@find true
                        }
                        false
                    }

                    // For example, an entry of type 5 with status 1 and a top item of type 5 with
                    // status 0 flips that top dot, and the left items are not checked.
                    if (isTopChange == null) { // 未对顶部进行更新
                        mLeftMenu.find { left ->
                            if (left.linkType == -3 && status == 2) { // 已进入聊天, 重置红点
                                if (left.redPointStatus == 1) {
                                    left.redPointStatus = 0
                                    leftChanged = true
                                }
                                return@find false
                            } else if (left.linkType == bean.type && left.redPointStatus != bean.status) {
                                left.redPointStatus = bean.status
                                leftChanged = true
                                return@find true
                            }
                            false
                        }
                    }
                }
                if (leftChanged) {
                    mFunctionAdapter.notifyDataSetChanged()
                }
                if (topChanged && mTopMenuList.isNotEmpty()) {
                    initIcon(mTopMenuList)
                }
                // 消息
                loadMessageRedPoint()
            }

            override fun onFail(msg: String?) {
                loadMessageRedPoint()
            }
        }).postExecute()
    }

    /**
     * The IM unread flag becomes 1 or 0 on the first linkType -3 entry; the adapter refreshes only
     * when the value actually changes.
     */
    private fun loadMessageRedPoint() {
        IMManager.getInstance().getUnreadStatus { status ->
            mLeftMenu.find { left ->
                if (left.linkType == -3) {
                    LogUtil.getInstance("YXF")
                        .e("status:${if (status) 1 else 0} left.redPointStatus:${left.redPointStatus} compare:${left.redPointStatus != if (status) 1 else 0}")
                    if (left.redPointStatus != if (status) 1 else 0) {
                        left.redPointStatus = if (status) 1 else 0
                        mFunctionAdapter.notifyDataSetChanged()
                    }
                    return@find true
                }
                false
            }
        }
    }


    /**
     * Calls onCallBack on the page at most once for each registerPayCallback, then clears the
     * flag.
     */
    fun resume() {
        Log.e("YXF", "mainDialog resume:$isNeedPayCallback")
        if (isNeedPayCallback) {
            mJsApi?.onCallBack()
            isNeedPayCallback = false
        }
    }

    /**
     * mLeftMenu stays empty until loadLeftMenu succeeds, so this refresh runs only on attaches
     * after the menus have loaded. It sends the page a resume callback if one was registered and
     * reloads menus, red points and user data. The dialog is marked open on every attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (mLeftMenu.isNotEmpty()) {
            if (resumeCallHandler) {
                mJsApi?.onCallResume()
            }

            loadLeftMenu()
            loadRedPoint()
            updateUser()
            // The condition reads as status 2, or chat open with status 1; the observer then
            // redraws the chat on the next chat data change and removes itself after one call.
            if (SDKAppService.isOpenChat && status == 1 || status == 2) {
                GameManager.getInstance().chatDataObserver.observeForever(object : Observer<GameChatDetailBean?> {
                    override fun onChanged(bean: GameChatDetailBean?) {
                        GameManager.getInstance().removeChatDataObserver(this)
                        showChatLayout()
                    }
                })
            }
        }
        SDKAppService.isOpenDialog = true
    }

    /**
     * Fetches fresh user data and redraws; initUserData skips the redraw when the user is
     * unchanged.
     */
    private fun updateUser() {
        UserManager.getInstance().requestUserInfo {
            initUserData()
        }
    }

    /**
     * Opens a URL in the WebView and clears both menu selections. A null or empty URL, or the one
     * already shown, is ignored, so the same url passed twice loads once.
     */
    fun updateLink(url: String?) {
        if (url == null || mUrl == url || StringUtil.isEmpty(url)) return
        resetLeftMenuSelect()
        resetTopMenuSelect()
        loadUrl(url)
    }

    /**
     * A null url is ignored and leaves mUrl unchanged, so loadLeftMenu still sees that no page is
     * loaded.
     */
    private fun loadUrl(url: String?) {
        url?.let {
            mUrl = url
            mWebView.loadUrl(url)
        }
    }

    /**
     * Frees the chat room view and resets status to 0 only when a view exists. With no chat view,
     * status stays as it is, so a shown join card keeps status 1.
     */
    fun clearChatRelease() {
        chatGroupLayout?.apply {
            clear()
            status = 0
            parent?.let {
                (it as ViewGroup).removeView(this)
            }
        }
        chatGroupLayout = null
    }

    /**
     * Makes a later reattach call onCallResume on the page, until a menu action loads another
     * page.
     */
    fun registerResumeCallHandler() {
        resumeCallHandler = true
    }

    /**
     * Makes the next resume call onCallBack on the page once.
     */
    fun registerPayCallback() {
        isNeedPayCallback = true
    }
}
