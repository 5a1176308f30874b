/*
 * Shows a web page inside a themed dialog and also hosts a chat panel. The settings choose the
 * orientation, the window size, the close-button behaviour and whether the dialog can be
 * cancelled. The WebViewClient hands some URL schemes to external apps and sets isFinish; a later
 * onResume then queues a handler message that runs the page's order check and closes the dialog.
 * Tab clicks from the JS bridge show or hide the chat panel, and joining a room updates the shared
 * GameManager and IMManager state. The dialog reads and writes the static SDKAppService flags
 * isOpenDialog, isDoingJob and dialogDismissTime, and dismissing it runs onDestroy before the
 * caller's callback.
 */
package com.game.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.EnterRoomBean;
import com.game.sdk.bean.GameChatDetailBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.im.enums.IMStatus;
import com.game.sdk.im.manager.GameManager;
import com.game.sdk.im.manager.IMManager;
import com.game.sdk.util.StringUtil;
import com.game.sdk.im.widget.ChatGroupLayout;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.EnterRoomTask;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.ui.weight.LoadingView;
import com.game.sdk.ui.weight.webview.BaseWebView;
import com.game.sdk.ui.weight.webview.JsApi;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.MyChromeClient;
import com.game.sdk.util.PackageManagerUtils;
import com.game.sdk.util.ToastUtils;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

/**
 * 加载webview的弹窗，同时承载支付跳转和聊天面板
 */
public class FloatWebDialog extends Dialog implements IX.TabClick {

    public static final String TAG = "-----FloatWebDialog-----";
    /**
     * When the loaded url contains this path and closeFromWebAtAddiction is false, onDestroy
     * records a collect event on dismissal.
     */
    private static final String ROUTER_ADDICTION = "/anti/addiction";
    private Activity instance;
    private BaseWebView wv;
    private String url;
    /**
     * Kept in step by onWindowFocusChanged; mHandler runs the order check only while this is true.
     */
    private boolean ishasFocus = false;
    /**
     * Set true once an external app has been launched from shouldOverrideUrlLoading, and cleared
     * when the handler runs the check.
     */
    private boolean isFinish = false;
    private RelativeLayout rl_wx;//顶部tab
    private ImageView mBack_close;//关闭/返回按钮
    private TextView mTitle;//标题
    /**
     * Read throughout: orientation ("h", "s" or anything else), isCenter ("true", "false",
     * "protocol"), clipping, cancel and outside-touch flags.
     */
    private FloatWebActivity.Settings mSettings;
    private Function0 dismissCallback;
    /**
     * Static flag set outside this class; onDestroy consumes it, resetting it to false on every
     * dismissal that does not take the collect branch.
     */
    public static boolean closeFromWebAtAddiction = false;

    /**
     * The theme is looked up by resource name; dialogDismissTime reads 0 while a dialog is open
     * and gets the dismiss time in the dismiss listener.
     */
    public FloatWebDialog(Activity context, String url, FloatWebActivity.Settings settings, Function0 dismissCallback) {
        super(context, MResource.getIdentifier(context, "style", "FloatWebDialogTheme"));
        instance = context;
        this.url = url;
        this.mSettings = settings;
        this.dismissCallback = dismissCallback;
        SDKAppService.dialogDismissTime = 0L;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the switch, because switching on a null String throws a
        // NullPointerException; initdata replaces null with "".
        initdata();
        switch (mSettings.getOrientation()) {
            case "h":
                GameSDKApi.setActRequestedOrientation(instance, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case "s":
                GameSDKApi.setActRequestedOrientation(instance, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case "":
            default:
                GameSDKApi.setOrientation(instance);
                break;
        }
        setContentView(MResource.getLayoutID(instance, "a_sdk_dialog_float_webview"));
        initView();
        // Only the default orientation resizes the window; posting to ll_wx queues changeWindow
        // until after the content view is set and this onCreate has returned.
        if (!TextUtils.equals("h", mSettings.getOrientation()) && !TextUtils.equals("s", mSettings.getOrientation())) {
            findViewById(MResource.getIdentifier(getContext(), "id", "ll_wx")).post(() -> {
                changeWindow();
            });
        }
        // With false, both the back key and outside touches leave the dialog open; onKeyUp below
        // adds its own back-key rule.
        setCancelable(mSettings.isCanFinishTouchOutside());
        initWebViewSetting();
        // The listener clears isOpenDialog, refreshes the red point and float view only for a
        // logged-in user, runs onDestroy, stamps the dismiss time and finally invokes the caller's
        // callback.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SDKAppService.isOpenDialog = false;
                if (SDKAppService.yxfUserInfo != null && SDKAppService.isLogin) {
                    new GetRedPointTask(true).postExecute();
                    GameSDKApi.getInstance(instance).showFloatView();
                }
                onDestroy();
                LogUtil.getInstance(TAG).e("OnDismissListener");

                SDKAppService.dialogDismissTime = System.currentTimeMillis();
                if (dismissCallback != null) dismissCallback.invoke();
            }
        });
    }

    /**
     * 通过更新url切换webView的链接
     */
    public void updateLink(String url) {
        // Objects.equals also treats two nulls as equal, so nothing reloads; wv is set only in
        // onCreate, so this must be called after the dialog has been created.
        if (Objects.equals(url, this.url)) return;
        this.url = url;
        this.wv.loadUrl(url);
    }

    /**
     * The three checks are independent; any other isCenter value leaves the window as the theme
     * sized it. "false" clears isDoingJob here, and onDestroy sets it back to true.
     */
    private void changeWindow() {
        if ("true".equals(mSettings.getIsCenter())) {
            GameSDKApi.getInstance(instance).getDialogWindow(this, 20);
        }
        if ("false".equals(mSettings.getIsCenter())) {
            SDKAppService.isDoingJob = false;
            getWebWindow(this);
        }
        if ("protocol".equals(mSettings.getIsCenter())) {
            GameSDKApi.getInstance(instance).getHoldWindow(this);
            rl_wx.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In portrait (width < height) the window is a square of screen width at the bottom, e.g.
     * 1080x2340 gives 1080x1080. In landscape it is pinned left, as wide as the screen height, and
     * shortened by the visible frame's top, e.g. 2340x1080 with rect.top 60 gives 1080x1020.
     */
    public void getWebWindow(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (DimensionUtil.getWidth(dialog.getContext()) < DimensionUtil.getHeight(dialog.getContext())) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = DimensionUtil.getWidth(dialog.getContext());
            lp.height = DimensionUtil.getWidth(dialog.getContext());
        } else {
            Rect rect = new Rect();
            dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            lp.gravity = Gravity.LEFT;
            lp.width = DimensionUtil.getHeight(dialog.getContext());
            if (rect.top >= 0) {
                lp.height = DimensionUtil.getHeight(dialog.getContext()) - rect.top;
            } else {
                lp.height = DimensionUtil.getHeight(dialog.getContext());
            }
        }
        dialogWindow.setAttributes(lp);
    }

    /**
     * Only "protocol" mode and "s" orientation get a close-button listener here; in other modes
     * the button has no click handler from this method.
     */
    private void initView() {
        mTitle = findViewById(MResource.getIdentifier(instance, "id", "tv_wx"));
        mBack_close = findViewById(MResource.getIdentifier(instance, "id", "iv_wx"));
        wv = findViewById(MResource.getIdentifier(instance, "id", "wx"));
        rl_wx = findViewById(MResource.getIdentifier(instance, "id", "rl_wx"));
        flyChat = findViewById(MResource.getIdentifier(instance, "id", "fly_chat"));

        if ("protocol".equals(mSettings.getIsCenter())) {
            mBack_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In protocol mode the button first walks back through web history, and
                    // dismisses only when there is no page to go back to.
                    if (wv != null) {
                        if (wv.canGoBack()) {
                            wv.goBack();// 返回前一个页面
                        } else {
                            dismiss();
                        }
                    }
                }
            });
        } else if (TextUtils.equals(mSettings.getOrientation(), "s")) {
            mBack_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // Portrait "s" mode shows a light grey top bar with an empty title; onReceivedTitle later
        // fills the title in from the page.
        if (TextUtils.equals(mSettings.getOrientation(), "s")) {
            rl_wx.setVisibility(View.VISIBLE);
            int bgColor = Color.parseColor("#EFEFEF");
            rl_wx.setBackgroundColor(bgColor);
            mTitle.setText("");
            mTitle.setTextColor(MResource.getColorInt(instance, "yxf_sdk_black"));
            mBack_close.setImageResource(MResource.getIdentifier(instance, "drawable", "a_sdk_left_close"));
        }
    }

    /**
     * Normalises a null orientation to "" so later TextUtils.equals checks and the switch in
     * onCreate see a String.
     */
    private void initdata() {
        if (mSettings.getOrientation() == null)
            mSettings.orientation("");
        LogUtil.getInstance(TAG).d(String.format("initdata: url = %s 设置参数 = %s", url, mSettings.toString()));
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebViewSetting() {
        // Remote WebView debugging is switched on only in test builds.
        if (Constants.isTest) {
            BaseWebView.setWebContentsDebuggingEnabled(true);
        }

        // SDK_INT > LOLLIPOP means API 22 and up; the outline clips the WebView to a rectangle
        // with 5dp rounded corners.
        if (mSettings.isClip() && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            wv.setClipToOutline(true);
            wv.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()),
                            DimensionUtil.dip2px(instance, 5));
                }
            });
        }

        // WebView timers are global to the process, so this restarts them in case another WebView
        // paused them.
        wv.resumeTimers();
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setDomStorageEnabled(true);
        // With LOAD_NO_CACHE every page load goes to the network.
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
        // A fixed 100% zoom keeps the page's text size independent of the system font-size
        // setting.
        wv.getSettings().setTextZoom(100);//设置字体大小
        // 自定义js桥
        JsApi.addJavascriptObject(wv, instance, this);
        // The dialog is passed in as the IX.TabClick listener, so tab clicks from the page reach
        // onTabClick.
        JsApi.compatIXJavascriptInterface(wv, instance, this, this);
        wv.setWebChromeClient(new MyChromeClient(instance, true) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitle.setText(title);
            }
        });
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Returning true stops the WebView from loading the URL itself; returning false lets
            // it load normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.getInstance(TAG).d("shouldOverrideUrlLoading url : " + url);
                // Both schemes are gated on the isWxInstalled check; either way the URL is
                // consumed, and isFinish is set only when an activity is actually started.
                if (url.startsWith("weixin://") || url.startsWith("mqqwpa://")) {
                    if (PackageManagerUtils.isWxInstalled(instance)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        instance.startActivity(intent);
                        isFinish = true;
                    } else {
                        DialogUtil.toast(instance, "请先安装手机微信");
                    }
                    return true;
                } else if (parseScheme(url)) {
                    try {
                        if (PackageManagerUtils.isAliPayComponentResolved(instance)) {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            // Clearing component and selector means the parsed intent cannot name
                            // a specific target, so it is resolved only by its action, data and
                            // BROWSABLE category.
                            intent.setComponent(null);
                            intent.setSelector(null);
                            instance.startActivity(intent);
                            isFinish = true;
                            return true;
                        } else {
                            // When the target app is not available, the WebView steps back off the
                            // hand-off page before the toast.
                            if (wv != null)
                                wv.goBack();
                            DialogUtil.toast(instance, "请先安装手机支付宝");
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Shows the top bar, which holds the close button, when this host is loaded.
                if (url.contains("mclient.alipay.com")) {
                    rl_wx.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        wv.loadUrl(url);
    }

    /**
     * 弹窗上的聊天面板
     */
    private ChatGroupLayout chatGroupLayout;
    private EnterRoomBean enterRoomBean;
    private ViewGroup flyChat;

    /**
     * Index 1 shows the chat panel; every other index hides it.
     */
    @Override
    public void onTabClick(int index) {
        if (index == 1) {
            showChatLayout();
        } else {
            hideChatLayout();
        }
        Log.e("IX", " ix tab index " + index);

    }

    private void hideChatLayout() {
        flyChat.setVisibility(View.GONE);
    }

    /**
     * Which chat view flyChat holds: 0 none built, 1 preview, 2 chat layout; it prevents
     * rebuilding the same view on every show.
     */
    private int status = 0;

    /**
     * Without cached detail data it loads the data and re-enters itself when the data arrives;
     * with data, isEnter 0 shows the preview and 1 shows the chat layout. Any other isEnter value
     * just makes flyChat visible with whatever it already holds.
     */
    private void showChatLayout() {
        //判断detail数据
        GameChatDetailBean detailBean = GameManager.getInstance().getDetailBean();
        if (detailBean == null) {
            //加载数据
            LiveData<GameChatDetailBean> data = GameManager.getInstance().loadGameDetail();
            data.observeForever(new Observer<GameChatDetailBean>() {
                @Override
                public void onChanged(GameChatDetailBean bean) {
                    // observeForever is not tied to a lifecycle, so the observer removes itself on
                    // the first value and ignores it if the dialog has since been closed.
                    data.removeObserver(this);
                    if (!isShowing()) return;
                    if (bean.code == 0) {
                        showChatLayout();
                    } else {
                        //加载数据出错
                        LoadingView loadingView = findViewById(MResource.getIdentifier(instance, "id", "loading_view"));
                        if (loadingView != null) {
                            loadingView.showError();
                            // The retry button re-runs the whole method, which loads the detail
                            // again while it is still missing.
                            loadingView.setCallback(() -> showChatLayout());
                        }
                    }
                }
            });
        } else {
            //是否加入家族
            if (GameManager.getInstance().getDetailBean().getIsEnter() == 0) {
                //未加入家族
                if (status != 1) {
                    //未加入家族展示预览信息
                    flyChat.removeAllViews();
                    flyChat.addView(generateChatInfoView(GameManager.getInstance().getDetailBean()));
                    status = 1;
                }
            } else if (GameManager.getInstance().getDetailBean().getIsEnter() == 1) {
                //已加入游戏家族，
                if (status != 2) {
                    //可以直接进入家族
                    flyChat.removeAllViews();
                    flyChat.addView(generateChatView(), -1, -1);
                    status = 2;
                }
            }
            flyChat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 聊天信息预览
     */
    public View generateChatInfoView(GameChatDetailBean bean) {
        View root = LayoutInflater.from(getContext()).inflate(MResource.getLayoutID(instance, "a_sdk_chat_info"), flyChat, false);
        ((TextView) root.findViewById(MResource.getIdentifier(instance, "id", "tv_name"))).setText(bean.getName());
        ((TextView) root.findViewById(MResource.getIdentifier(instance, "id", "tv_introduce"))).setText(bean.getRoomDescription());
        TextView tv_join = root.findViewById(MResource.getIdentifier(instance, "id", "tv_join"));
        ImageView iv_avatar = root.findViewById(MResource.getIdentifier(instance, "id", "iv_avatar"));
        Glide.with(iv_avatar).load(bean.getIcon()).into(iv_avatar);
        tv_join.setOnClickListener(v -> {
            //点击加入房间 调用房间任务
            enterRoom();
        });
        return root;
    }

    /**
     * Set true after a join from the preview succeeds, so that the next onIMInit skips its own
     * enterRoom call once and then resets the flag.
     */
    private boolean enterRoomStatus = false;

    /**
     * The callback branches on status. In the chat view (2) a success with a message shows a
     * reminder, and a failure code shows a toast. Otherwise a failure shows a toast, and a success
     * stores the room bean, records the tid, marks the user as entered, logs in to IM if it is
     * idle or failed, and rebuilds the panel as the chat view.
     */
    private void enterRoom() {
        EnterRoomTask task = new EnterRoomTask(new IBaseCallBack<EnterRoomBean>() {
            @Override
            public void onSuccess(EnterRoomBean bean) {
                //判断加入房间状态
                if (status == 2) {
                    if (bean.code == 0 && StringUtil.isNotEmpty(bean.message) && chatGroupLayout != null) {
                        chatGroupLayout.showRemind(bean.message);
                    } else if (bean.code != 0) {
                        ToastUtils.showToast(getContext(), bean.message);
                    }
                } else {
                    if (bean.code != 0) {
                        ToastUtils.showToast(getContext(), bean.message);
                    } else {
                        enterRoomBean = bean;
                        //设置用户信息中tid
                        GameManager.getInstance().getDetailBean().setTid(bean.getTid());
                        IMManager.getInstance().setTeamId(bean.getTid());
                        //设置用户的房间状态，
                        GameManager.getInstance().getDetailBean().setIsEnter(1);
                        //IM未登录或登录失败时
                        if (IMManager.getInstance().getImStatus() == IMStatus.LOGIN_IDLE || IMManager.getInstance().getImStatus() == IMStatus.LOGIN_FAILED) {
                            //立即登录
                            IMManager.getInstance().login(bean.getAccid(), bean.getToken(), null);
                        }
                        enterRoomStatus = true;
                        showChatLayout();
                    }
                }
            }

            @Override
            public void onFail(String s) {
                ToastUtils.showToast(getContext(), s);
            }
        });
        task.postExecute();
    }

    /**
     * Any previous layout is cleared before a new one is built. enterRoomBean is handed to init
     * and then nulled, so one join result feeds at most one chat view.
     */
    public ChatGroupLayout generateChatView() {
        if (chatGroupLayout != null) {
            chatGroupLayout.clear();
        }
        chatGroupLayout = new ChatGroupLayout(this, getContext());
        chatGroupLayout.init(GameSDKApi.getAcontext(), enterRoomBean, new ChatGroupLayout.ChatListener() {
            @Override
            public void onExit() {
                // Leaving the room resets status so the next show rebuilds the view; it is shown
                // again only while a dialog is marked open.
                status = 0;
                if (SDKAppService.isOpenDialog) {
                    showChatLayout();
                }
            }

            @Override
            public void onIMInit() {
                if (!enterRoomStatus) {
                    enterRoom();
                }
                enterRoomStatus = false;
            }
        });
        enterRoomBean = null;
        return chatGroupLayout;
    }

    /**
     * Case-sensitive checks: "platformapi/startApp" or "platformapi/startapp" match on any API
     * level. On API 24 and up (SDK_INT > M) the two words may also appear anywhere, e.g.
     * "?a=platformapi&b=startapp".
     */
    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startApp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && url.contains("platformapi")
                && url.contains("startApp")) {
            return true;
        }
        // 充值回调拦截
        else if (url.contains("platformapi/startapp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && url.contains("platformapi")
                && url.contains("startapp")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.getInstance(TAG).d("hasFocus : " + hasFocus);
        this.ishasFocus = hasFocus;
    }

    /**
     * Called from outside. After a payment hand-off it schedules an order check after 2000 ms,
     * and the dialog closes once that check runs.
     */
    public void onResume() {
        LogUtil.getInstance(TAG).d("onResume");
        // isFinish stays true until the handler's check actually runs, so each resume in the
        // meantime queues one more delayed message.
        if (isFinish) {
            mHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    /**
     * Created without a Looper argument, so messages run on the looper of the thread that builds
     * the dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The page's onCheckOrder() runs only if the window has focus. isFinish clears
                // and the dialog closes only when it runs.
                if (ishasFocus) {
                    wv.loadUrl("javascript:onCheckOrder()");
                    isFinish = false;
                    dismiss();
                }
            }
        }

    };

    /**
     * Back steps through web history first; with no history and cancelling disallowed, the key is
     * consumed; otherwise default handling applies.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回上一页面
            if (wv.canGoBack()) {
                wv.goBack();
                return true;
            } else if (!mSettings.isCanCancel()) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);

    }

    /**
     * Runs from the dismiss listener. It restores isDoingJob for "false" mode and, on the
     * anti-addiction page without the static flag set, records the collect event and reports login
     * success.
     */
    private void onDestroy() {
        LogUtil.getInstance(TAG).d("onDestroy");
        if ("false".equals(mSettings.getIsCenter())) {
            SDKAppService.isDoingJob = true;
        }
        if (!closeFromWebAtAddiction && url.contains(ROUTER_ADDICTION)) {
            //这里是收集在防沉迷页面，没有手动点X关闭的数据
            CollectData.getInstance().collect(1007, 7, null);
            GameSDKApi.getInstance(instance).LoginSuccess(GameSDKApi.getAcontext(), 1);
        } else {
            closeFromWebAtAddiction = false;
        }
    }

    /**
     * The flag is raised only after super.show() returns, and the dismiss listener lowers it;
     * onExit in the chat listener reads it.
     */
    @Override
    public void show() {
        super.show();
        SDKAppService.isOpenDialog = true;
    }

    /**
     * Releases the chat layout and resets status so the next showChatLayout builds its view again;
     * with no layout nothing changes.
     */
    public void clear() {
        if (null != chatGroupLayout) {
            chatGroupLayout.clear();
            chatGroupLayout = null;
            status = 0;
        }
    }
}
