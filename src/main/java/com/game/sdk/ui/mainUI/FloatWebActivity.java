/*
 * Shows a web page in a WebView inside a popup, full-screen or protocol window, or, when started
 * in file-choice mode, only hosts an image/camera chooser whose result goes to a pending WebView
 * upload callback. The launchers put extras that onCreate reads. In web mode a Serializable
 * Settings object decides orientation, theme, window shape, clipping, back-key and touch-outside
 * behaviour. WeChat, QQ and Alipay links are handed to external apps and set isFinish, so that
 * onResume later posts a delayed message that calls JsApi.onCallBack. onActivityResult delivers
 * picked URIs to the static MyChromeClient callbacks, and onDestroy and finish update shared
 * SDKAppService state and report pay and anti-addiction results.
 */
package com.game.sdk.ui.mainUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.PayResult;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.weight.webview.BaseWebView;
import com.game.sdk.ui.weight.webview.JsApi;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.ImageFilePath;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.MyChromeClient;
import com.game.sdk.util.PackageManagerUtils;

import java.io.File;
import java.io.Serializable;

/**
 * @ClassName: FloatWebActivity
 * @Description: 用于打开一个"外链".
 */
public class FloatWebActivity extends Activity {

    /**
     * Title text of the rl_wx bar; onReceivedTitle fills it with the page title.
     */
    private TextView mTitle;
    private RelativeLayout rl_wx;
    private ImageView mBack_close;
    /**
     * Set in initView and used by every later WebView step, so initView must run before
     * initWebViewSetting.
     */
    private BaseWebView wv;

    private static final String TAG = "-----FloatWebActivity-----";
    /**
     * Set only in web mode; choice mode uses the static activity field instead.
     */
    private Activity instance;

    private String url;
    /**
     * Selects the mode; onKeyUp, onDestroy, finish and onActivityResult all branch on it, because
     * mSettings and url stay null in choice mode.
     */
    private boolean jumpByChoiceFile;
    /**
     * Null in choice mode, which is why onDestroy and finish return early when jumpByChoiceFile is
     * set.
     */
    private Settings mSettings;
    private JsApi mJsApi; //原生和h5交互: 缓存JsApi, 为了保持JsApi实例对象相同;

    /**本地退出Activity, 改回正常逻辑. */
    public static boolean closeFromWebAtAddiction = false;
    /** 路由: 防沉迷页面. */
    private static final String ROUTER_ADDICTION = "/anti/addiction";

    /**
     * When singleTop is true the intent gets FLAG_ACTIVITY_NEW_TASK. The settings argument must
     * not be null, because initdata reads its orientation without a null check.
     */
    public static void jump(final Activity activity, final String url, Settings settings, boolean singleTop) {
        Intent intent = new Intent(activity, FloatWebActivity.class);
        if (singleTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        intent.putExtra("settings", settings);
        activity.startActivity(intent);
    }

    /**
     * Passes only the flag, with no url or settings, so onCreate skips initdata and opens the
     * chooser at once.
     */
    public static void jumpByChoiceFile(final Activity activity) {
        Intent intent = new Intent(activity, FloatWebActivity.class);
        intent.putExtra("jumpByChoiceFile", true);
        activity.startActivity(intent);
    }

    //////////////////////////////////////// Settings////////////////////////////////////////

    public static class Settings implements Serializable {
        /**是否渲染到其他的 WindowManager */
        private String isCenter = "false";
        /**点击空白区域关闭WebActivity*/
        private boolean canFinishTouchOutside = true;
        /** 屏幕方向. */
        private String orientation = "";
        /** 是否是支付页面. */
        private boolean isPay = false;
        /** 按下返回键是否可以退出. */
        private boolean canCancel = true;
        /** 设置裁切. */
        private boolean isClip = false;

        /**
         * Private so instances come only from create() and the chained setters below.
         */
        private Settings() {
        }

        public static Settings create() {
            return new Settings();
        }

        /**
         * changeWindow recognises "true", "false" and "protocol". Any other value leaves the
         * window as the layout made it.
         */
        public Settings isCenter(String isCenter) {
            this.isCenter = isCenter;
            return this;
        }

        public Settings canFinishTouchOutside(boolean flag) {
            this.canFinishTouchOutside = flag;
            return this;
        }

        /**
         * "h" forces sensor landscape and "s" forces sensor portrait, both full-screen. Anything
         * else lets GameSDKApi.setOrientation decide and also applies changeWindow.
         */
        public Settings orientation(final String flag) {
            this.orientation = flag;
            return this;
        }

        /**
         * When true, onDestroy reports PayResult(0) to GameSDKApi.sOnPayStatusChanged.
         */
        public Settings isPay(boolean flag) {
            this.isPay = flag;
            return this;
        }

        /**
         * Read only when the WebView has no history left; false makes the back key do nothing on
         * the first page.
         */
        public Settings canCancel(boolean flag) {
            this.canCancel = flag;
            return this;
        }

        /**
         * Rounded outline is applied only when SDK_INT is above LOLLIPOP, so API 22 and later.
         */
        public Settings isClip(boolean flag) {
            this.isClip = flag;
            return this;
        }

        //------------------------------------------------------------------------------------

        public String getIsCenter() {
            return isCenter;
        }

        public boolean isCanFinishTouchOutside() {
            return canFinishTouchOutside;
        }

        public String getOrientation() {
            return orientation;
        }

        public boolean isPay() {
            return isPay;
        }

        public boolean isCanCancel() {
            return canCancel;
        }

        public boolean isClip() {
            return isClip;
        }

        @Override
        public String toString() {
            // Printed by initdata's debug log.
            return "Settings{" +
                    "isCenter='" + isCenter + '\'' +
                    ", canFinishTouchOutside=" + canFinishTouchOutside +
                    ", orientation='" + orientation + '\'' +
                    ", isPay=" + isPay +
                    ", canCancel=" + canCancel +
                    ", isClip=" + isClip +
                    '}';
        }
    }
    //////////////////////////////////////// Settings////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();

        // The mode is decided before any layout is set, since choice mode never inflates the web
        // layout.
        jumpByChoiceFile = intent.getBooleanExtra("jumpByChoiceFile", false);
        if (jumpByChoiceFile) {
            setTheme(MResource.getIdentifier(this, "style", "choiceImg"));
            // Must be set before createDefaultOpenableIntent, because createCameraIntent uses it
            // as the context for the FileProvider URI.
            activity = this;
            // Request code 5173 is the one onActivityResult matches to deliver the chosen file.
            startActivityForResult(createDefaultOpenableIntent(), 5173);
        } else {
            LogUtil.getInstance(TAG).d("onCreate");
            instance = this;

            // Must run before the switch, which reads mSettings.orientation.
            initdata();

            // setTheme is called here, before setContentView, so the full-screen theme takes
            // effect for the layout.
            switch (mSettings.orientation) {
                case "h":
                    GameSDKApi.setActRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    break;

                case "s":
                    GameSDKApi.setActRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    break;

                default:
                    GameSDKApi.setOrientation(this);
                    break;
            }

            setContentView(MResource.getLayoutID(instance, "a_sdk_activity_float_webview"));
            // Needs the content view already set, since it reads the first child of
            // android.R.id.content.
            AndroidBug5497Workaround.assistActivity(this);
            // Runs before changeWindow because the "protocol" case there shows rl_wx.
            initView();
            // Forced-orientation pages keep the full-screen theme and skip the window resizing.
            if (!("h".equals(mSettings.orientation) || "s".equals(mSettings.orientation))) {
                changeWindow();
            }
            setFinishOnTouchOutside(mSettings.canFinishTouchOutside);
            initWebViewSetting();
        }
    }

    /**
     * "true" asks GameSDKApi for a centred window with argument 20. "false" clears
     * SDKAppService.isDoingJob, which onDestroy sets back to true. "protocol" applies the hold
     * window and shows the title bar.
     */
    private void changeWindow() {
        if ("true".equals(mSettings.isCenter)) {
            GameSDKApi.getInstance(instance).getWindow(instance, 20);
        }
        if ("false".equals(mSettings.isCenter)) {
            SDKAppService.isDoingJob = false;
            GameSDKApi.getInstance(instance).getWebWindow(instance);
        }
        if ("protocol".equals(mSettings.isCenter)) {
            GameSDKApi.getInstance(instance).getHoldWindow(instance);
            rl_wx.setVisibility(View.VISIBLE);
        }
    }

    /**
     * View ids are looked up by name through MResource rather than through R constants.
     */
    private void initView() {
        mTitle = findViewById(MResource.getIdentifier(instance, "id", "tv_wx"));
        mBack_close = findViewById(MResource.getIdentifier(instance, "id", "iv_wx"));
        wv = findViewById(MResource.getIdentifier(instance, "id", "wx"));
        rl_wx = findViewById(MResource.getIdentifier(instance, "id", "rl_wx"));

        // In protocol mode the close icon steps back through the page history and finishes only
        // when there is none left.
        if ("protocol".equals(mSettings.isCenter)) {
            mBack_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (wv != null) {
                        if (wv.canGoBack()) {
                            wv.goBack();
                        } else {
                            finish();
                        }
                    }
                }
            });
        } else {
            // Portrait pages close directly. Other modes get no click listener on the icon.
            if (TextUtils.equals(mSettings.orientation, "s")) {
                mBack_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }

        // Portrait pages show a light grey bar with a black title that starts empty until
        // onReceivedTitle sets it.
        if (TextUtils.equals(mSettings.orientation, "s")) {
            rl_wx.setVisibility(View.VISIBLE);
            int cwhite = Color.parseColor("#EFEFEF");
            rl_wx.setBackgroundColor(cwhite);
            mTitle.setText("");
            mTitle.setTextColor(MResource.getColorInt(instance, "yxf_sdk_black"));
            mBack_close.setImageResource(MResource.getIdentifier(instance, "drawable", "a_sdk_left_close"));
        }
    }

    private void initdata() {
        final Intent intent = getIntent();
        url = intent.getStringExtra("url");
        mSettings = (Settings) intent.getSerializableExtra("settings");
        // Normalises null to "" because a switch on a null String throws NullPointerException.
        if (mSettings.orientation == null) {
            mSettings.orientation = "";
        }
        LogUtil.getInstance(TAG).d(String.format("initdata: url = %s 设置参数 = %s", url, mSettings.toString()));
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebViewSetting() {
        // Remote WebView debugging is turned on only in test builds.
        if (Constants.isTest) {
            BaseWebView.setWebContentsDebuggingEnabled(true);
        }
        if (mSettings.isClip) {
            //裁切开启
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                //切圆角
                wv.setClipToOutline(true);
                // The outline follows the view's current size with a 5 dp corner radius, converted
                // to pixels by DimensionUtil.
                wv.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
                        int dp10 = DimensionUtil.dip2px(instance, 5);
                        outline.setRoundRect(rect, dp10);
                    }
                });
            }
        }
        // Restarts the WebView's JavaScript timers in case they were paused.
        wv.resumeTimers();
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setDomStorageEnabled(true);
        // Every load goes to the network, never the cache. Text zoom 100 keeps the page text
        // independent of the system font scale.
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setTextZoom(100);

        // The instance is kept so mHandler can call onCallBack on the same object the page
        // registered with.
        mJsApi = JsApi.addJavascriptObject(wv, this, null);  //Js和Android交互
        JsApi.compatIXJavascriptInterface(wv, this, null, null);
        // Subclasses MyChromeClient, which supplies the file-chooser callbacks handled in
        // onActivityResult, and copies each page title into mTitle.
        wv.setWebChromeClient(new MyChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitle.setText(title);
            }
        });

        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            // Returning true stops the WebView from loading the URI. Returning false lets it load
            // normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String uri) {
                LogUtil.getInstance(TAG).d("shouldOverrideUrlLoading url : " + uri);
                //判断webView要加载的url是否是微信支付的url，如果是，则让isFinish为true
                if (uri.startsWith("weixin://")) {
                    if (PackageManagerUtils.isWxInstalled(instance)) {// 是否安装微信
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(uri));
                        startActivity(intent);
                        isFinish = true;
                    } else {
                        DialogUtil.toast(instance, "请先安装手机微信");
                    }
                    return true;
                }
                if (uri.startsWith("mqqwpa://")) {// 是否安装qq
                    if (PackageManagerUtils.isQQInstalled(instance)) {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(uri));
                        startActivity(intent);
                        isFinish = true;
                    } else {
                        DialogUtil.toast(instance, "请先安装QQ");
                    }
                    return true;
                }
                if (parseScheme(uri)) { // 跳支付宝APP支付，如果失败可继续加载uri
                    // If parseUri or startActivity throws, the exception is logged and the code
                    // falls through to return false, so the WebView tries to load the link itself.
                    try {
                        if (PackageManagerUtils.isAliPayComponentResolved(instance)) {
                            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing the component and selector leaves only the action, data and
                            // category from the URI to decide which app handles it.
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                            isFinish = true;
                            return true;
                        } else {
                            if (wv != null) {
                                // Leaves the page that tried to open Alipay before showing the
                                // toast.
                                wv.goBack(); //未安装支付宝时返回上一页
                            }
                            DialogUtil.toast(instance, "请先安装手机支付宝");
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Alipay's mobile web cashier loads inside the WebView, with the title bar made
                // visible.
                if (uri.contains("mclient.alipay.com")) {
                    rl_wx.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        mloadUrl();
    }

    private void mloadUrl() {
        wv.loadUrl(url);
    }


    /**
     * 解析scheme
     *
     * @param url 目标
     * @return 是否为支付宝 startApp 链接
     */
    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startApp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startApp")) {
            return true;
        } else if (url.contains("platformapi/startapp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.getInstance(TAG).d("hasFocus : " + hasFocus);
        // mHandler reads this flag and runs the JS callback only while the window has focus.
        ishasFocus = hasFocus;
    }

    /**
     * Only message 1, posted from onResume, is acted on.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // If the window lacks focus when the message arrives, isFinish stays true and
                    // the next onResume posts it again.
                    if (ishasFocus) {
                        if (hasCallHandler && mJsApi != null) {
                            mJsApi.onCallBack();
                        }
                        //防止再次回调
                        isFinish = false;
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Stays false until the page calls registerCallHandler, so no callback runs for pages that
     * never registered.
     */
    private boolean hasCallHandler = false;

    /** The page registered its callback (App.registerPage): it is called when the page is back in front after a pay hand-off. */
    public void registerCallHandler() {
        hasCallHandler = true;
    }

    private boolean ishasFocus = false;
    /**
     * Set when a pay link is handed to WeChat, QQ or Alipay, and cleared once the callback step
     * runs with focus.
     */
    private boolean isFinish = false;

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.getInstance(TAG).d("onResume");
        if (isFinish) {
            // The 200 ms delay means the handler checks focus after the resume has settled, not
            // during it.
            mHandler.sendEmptyMessageDelayed(1, 200);
        }
    }

    /**
     * In choice mode there is no WebView, so keys go straight to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (jumpByChoiceFile) {
            return super.onKeyUp(keyCode, event);
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back first walks the page history. On the first page, canCancel false
                    // swallows the key; otherwise the default handling closes the activity.
                    if (wv.canGoBack()) {
                        wv.goBack();
                        return true;
                    } else {
                        if (!mSettings.canCancel) { //按下返回是否可以退出
                            return true;
                        }
                    }
                    break;

                default:
                    break;
            }

            return super.onKeyUp(keyCode, event);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference in both modes so no destroyed activity is kept.
        activity = null;
        if (jumpByChoiceFile) {
            // Choice mode has no settings or url, so the cleanup below does not apply.
            return;
        }
        LogUtil.getInstance(TAG).d("onDestroy");
        if ("false".equals(mSettings.isCenter)) {
            // Restores the flag that changeWindow cleared for "false" windows.
            SDKAppService.isDoingJob = true;
        }

        // GameSDKApi.sOnPayStatusChanged 可能为空
        if (mSettings.isPay && GameSDKApi.sOnPayStatusChanged != null) {
            // Pay pages report status 0 to the game whenever they close.
            GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(0));
        }


        //当防沉迷页面被关闭时调用, 用于收集数据. 非h5回调方式.
        if (closeFromWebAtAddiction || !url.contains(ROUTER_ADDICTION)) {
            // The flag is cleared when the page itself closed the anti-addiction view or the URL
            // is another route. Otherwise closing that page counts as a native close and the two
            // calls below run.
            closeFromWebAtAddiction = false;
        } else {

            // Records the close through CollectData and then reports login success through
            // GameSDKApi.
            CollectData.getInstance().collect(1007, 7, null);

            GameSDKApi.getInstance(instance).LoginSuccess(GameSDKApi.getAcontext(), 1);
        }

    }

    /**
     * UploadMsg takes a single Uri and UploadMsg2 takes a Uri array. Only one is expected to be
     * pending for request 5173.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.getInstance(TAG).d("onActivityResult resultCode ：" + resultCode);
        LogUtil.getInstance(TAG).d("onActivityResult requestCode ：" + requestCode);
        if (requestCode == 5173 && MyChromeClient.UploadMsg != null) {
            LogUtil.getInstance(TAG).d("onActivityResult 111");
            LogUtil.getInstance(TAG).d("onActivityResult 111 MyChromeClient.UploadMsg = " + MyChromeClient.UploadMsg);
            LogUtil.getInstance(TAG).d("onActivityResult 111 MyChromeClient.UploadMsg2 = " + MyChromeClient.UploadMsg2);
            LogUtil.getInstance(TAG).d("onActivityResult 111 aaa");
            // A cancelled pick or missing data gives null, which is still delivered so the page's
            // chooser is released.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            if (result != null) {
                LogUtil.getInstance(TAG).d("onActivityResult 111 bbb");
                String path = ImageFilePath.getPath(this, result);
                if (!TextUtils.isEmpty(path)) {
                    // When ImageFilePath resolves a filesystem path, the content URI is replaced
                    // by a file URI for that path.
                    result = Uri.parse("file:///" + path);
                }
            }
            MyChromeClient.UploadMsg.onReceiveValue(result);
            // Cleared after delivery so a later chooser result cannot reach a stale callback.
            MyChromeClient.UploadMsg = null;

            // In choice mode the activity exists only for the picker, so it closes once the result
            // is delivered.
            if (jumpByChoiceFile) {
                finish();
            }
        } else if (requestCode == 5173 && MyChromeClient.UploadMsg2 != null) {
            LogUtil.getInstance(TAG).d("onActivityResult 222");
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                String dataString;
                // A camera capture usually returns no data, so the file path that
                // createCameraIntent stored is used instead.
                if(data == null || data.getDataString() == null) {
                    LogUtil.getInstance(TAG).d("onActivityResult 222 aaa MyChromeClient.mCameraFilePath : " + MyChromeClient.mCameraFilePath);
                    // If there is not data, then we may have taken a photo
                    if(MyChromeClient.mCameraFilePath != null) {
                        File file = new File(MyChromeClient.mCameraFilePath);
                        Uri mCapturedImageURI;
                        // From Android N a content URI from GameFileProvider is used, and earlier
                        // versions use a plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mCapturedImageURI = GameFileProvider.getUriForFile(this, file);
                        } else {
                            mCapturedImageURI = Uri.fromFile(file);
                        }

                        results = new Uri[]{mCapturedImageURI};
                    }
                } else {
                    LogUtil.getInstance(TAG).d("onActivityResult 222 bbb");
                    dataString = data.getDataString();
                    if (dataString != null) {
                        Uri uri = Uri.parse(dataString);
                        try {
                            // A provider that does not offer persistable permission throws here.
                            // The exception is logged and the URI is still delivered.
                            getApplication().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.getInstance(TAG).d("onActivityResult 222 error:" + e.getMessage());
                        }
                        results = new Uri[]{uri};
                    }
                }
            }

            // results stays null when the pick was cancelled or nothing usable came back.
            MyChromeClient.UploadMsg2.onReceiveValue(results);
            MyChromeClient.UploadMsg2 = null;

            if (jumpByChoiceFile) {
                finish();
            }
        } else {
            // Other request codes, or 5173 with no pending callback, go only to the default
            // handling.
            LogUtil.getInstance(TAG).d("onActivityResult 333");
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (jumpByChoiceFile) {
            return;
        }
        // In web mode, closing the page refreshes the red-point state when a user is logged in and
        // no SDK dialog is open.
        if (SDKAppService.yxfUserInfo != null && SDKAppService.isLogin) {
            if (!SDKAppService.isOpenDialog) {
                new GetRedPointTask(true).postExecute();
            }
        }
    }

    /**
     * Set only by choice-mode onCreate and cleared in onDestroy. createCameraIntent needs it to be
     * non-null.
     */
    public static Activity activity;

    /**
     * The GET_CONTENT intent is limited through EXTRA_MIME_TYPES to images, or images and videos
     * when SDKAppService.isChoiceVideo is set. It is then wrapped in a chooser whose initial
     * option is the camera.
     */
    public static Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // actions including the camera.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "*/*");
        if (SDKAppService.isChoiceVideo) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
        }

        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, intent);
        return chooser;
    }

    /**
     * The given intents appear as extra options next to the chooser's EXTRA_INTENT, under the
     * title "选择图片".
     */
    public static Intent createChooserIntent(final Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择图片");
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return chooser;
    }

    /**
     * Each call makes a new path of the form <app pictures dir>/515aaa/<millis>.jpg and stores it
     * in MyChromeClient.mCameraFilePath. onActivityResult uses that path when the camera returns
     * no data.
     */
    private static Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final String path = ContextManager.getGlobalContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File storageDirectory = new File(path + File.separator + "515aaa");
        // Creates the folder when it is missing; the result is not checked.
        storageDirectory.mkdirs();
        String fileName = storageDirectory.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        MyChromeClient.mCameraFilePath = fileName;
        cameraIntent.putExtra("orientation", 0);
        final File file = new File(fileName);
        // The camera app writes to this provider URI, with read permission granted through the
        // flag below.
        final Uri outputFileUri = GameFileProvider.getUriForFile(activity, file);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        return cameraIntent;
    }

    /**
     * Resizes the first child of the content frame to the visible window height, so inputs stay
     * above the soft keyboard in full-screen windows.
     */
    static class AndroidBug5497Workaround {

        public static void assistActivity(Activity activity) {
            new AndroidBug5497Workaround(activity);
        }

        private View mChildOfContent;
        private int usableHeightPrevious;
        private FrameLayout.LayoutParams frameLayoutParams;

        /**
         * The layout listener keeps this helper alive with the view tree, so nothing else has to
         * hold a reference to it.
         */
        private AndroidBug5497Workaround(Activity activity) {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            mChildOfContent = content.getChildAt(0);
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }

        private void possiblyResizeChildOfContent() {
            int usableHeightNow = computeUsableHeight();
            // Acts only when the visible height changed. For example, with a root height of 2000
            // and a visible height of 1200, the difference 800 exceeds 2000/4 = 500, so the child
            // becomes 1200 tall. A visible height of 1900 gives a difference of 100, so the child
            // returns to 2000.
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                } else {
                    // keyboard probably just became hidden
                    frameLayoutParams.height = usableHeightSansKeyboard;
                }
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }

        /**
         * The visible frame excludes the area covered by the keyboard, so its height shrinks while
         * the keyboard is shown.
         */
        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            return (r.bottom - r.top);
        }
    }

}
