/*
 * Exposes @JavascriptInterface methods that a WebView page calls to read session, device and
 * package data and to trigger native actions: clipboard copies, customer-service contacts,
 * downloads, sharing, logout, anti-addiction results and IM team settings. Each instance holds the
 * host Activity and an optional Dialog, and onFinish closes the page by dismissing that dialog if
 * present, otherwise by finishing the Activity. Much of the shared state is in static fields of
 * SDKAppService and GameSDKApi, which these methods read and change directly. setWebView and
 * setTabClick must be called first for webviewGoBack, enableSaveImage and onTabClick to act, and
 * view work is posted to the UI thread because bridge calls arrive on a WebView background thread.
 */
package com.game.sdk.ui.weight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.ChangeAntiAddictionBean;
import com.game.sdk.bean.TabClickBean;
import com.game.sdk.download.DownloadM;
import com.game.sdk.im.enums.IMStatus;
import com.game.sdk.im.manager.IMManager;
import com.game.sdk.im.utils.ChatTeamHelper;
import com.game.sdk.im.utils.GsonUtils;
import com.game.sdk.util.StringUtil;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.task.CollectData;
import com.game.sdk.toolkit.ChannelToolsBridge;
import com.game.sdk.ui.dialog.SafeDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.PermissonActivity;
import com.game.sdk.ui.weight.webview.javascript.JSInterface;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.PackageManagerUtils;
import com.game.sdk.util.PermissionHelper;
import com.game.sdk.util.SignUtils;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastCenter;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.WebViewHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IX implements JSInterface {
    private static final String TAG = "ix_log";
    /**
     * Host Activity used as context for preferences, system services, intents and UI-thread
     * posting; onFinish finishes it when no dialog was supplied.
     */
    private Activity instance;
    /**
     * When non-null, closing the page dismisses this dialog instead of finishing the Activity;
     * enableSaveImage also falls back to its context when instance is null.
     */
    private Dialog dialog;
    /**
     * Null until setWebView is called, and while null webviewGoBack and enableSaveImage do
     * nothing.
     */
    private WebView mWebView;
    /**
     * Receiver for tab selections from the page; onTabClick ignores calls while this is null.
     */
    private TabClick tabClick;

    public IX(Activity instance, Dialog dialog) {
        this.instance = instance;
        this.dialog = dialog;
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    public void setTabClick(TabClick tabClick) {
        this.tabClick = tabClick;
    }

    @JavascriptInterface
    public String getBaseData() {
        // The auto-login flag is "yes" only when the stored string equals "yes"; a missing key
        // reads as "" and so reports "no".
        SharedPreferences config = instance.getSharedPreferences("zero_config", Context.MODE_PRIVATE);
        boolean isChecked = config.getString("is_auto_login_5.3", "").equals("yes");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", SDKAppService.yxfUserInfo.getToken());
            jsonObject.put("username", SDKAppService.yxfUserInfo.username);
            jsonObject.put("gameUserid", SDKAppService.logincallBack.userId);
            jsonObject.put("netEnv", SDKAppService.dm.netType);
            jsonObject.put("phoneSupplier", Build.BRAND);
            jsonObject.put("phoneModel", Build.MODEL);
            jsonObject.put("phoneOS", "android");
            jsonObject.put("phoneOSVer", Build.VERSION.RELEASE);
            jsonObject.put("imeil", SDKAppService.dm.getImeil());
            jsonObject.put("isAutoLogin", isChecked ? "yes" : "no");
            jsonObject.put("closeStatus", SDKAppService.closeStatus);
            jsonObject.put("sdkDevice", "0");
            // Appends further shared parameters to the same object, so they appear alongside the
            // keys above in the returned string.
            GetDataImpl.addCommonParam(jsonObject);
        } catch (JSONException e) {
            // On a JSONException the keys put so far are still serialised and returned.
            e.printStackTrace();
        }
        LogUtil.getInstance(TAG).d("getBaseData json == " + jsonObject.toString());
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void onClipboard(String content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(content);
        } else {
            android.content.ClipboardManager clip = (android.content.ClipboardManager) instance
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText(null, content));
        }
        // The success toast is shown after whichever branch ran, with no check that the copy took
        // effect.
        ToastUtils.showToast(instance, Tip.COPY_SUCC);
    }

    @JavascriptInterface
    public void onCustomerService(String jsonString) {
        LogUtil.getInstance(TAG).d("onCustomerService jsonString==" + jsonString);
        try {
            // Expects JSON such as {"type":"qq","value":"12345"}; absent or null fields become "",
            // and any type other than wechat, phone or qq is silently ignored.
            JSONObject jsonObject = new JSONObject(jsonString);
            String type = jsonObject.isNull("type") ? "" : jsonObject.getString("type");
            String value = jsonObject.isNull("value") ? "" : jsonObject.getString("value");
            if ("wechat".equals(type)) {
                KeFuUtil.initWeChat(instance, value);
            } else if ("phone".equals(type)) {
                KeFuUtil.initPhone(instance, value);
            } else if ("qq".equals(type)) {
                KeFuUtil.initQQ(instance, value);
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, so the page gets no sign of failure.
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onHandleTip(String params) {
        // Only logs the parameters and takes no other action.
        LogUtil.getInstance(TAG).d("onHandleTip jsonString==" + params);
    }

    @JavascriptInterface
    public void onCloseView() {
        onFinish();
    }

    @Override
    @JavascriptInterface
    public void onChangeUserAvatar() {

    }

    @Override
    @JavascriptInterface
    public void userEven(String type) {
        LogUtil.getInstance(TAG).d("userEven text==" + type);
        // Each recognised type increments one static click counter; calling with "pay" twice
        // raises click_pay by 2, and unknown types or null change nothing because the constant is
        // on the left of equals.
        if ("packages".equals(type)) {
            SDKAppService.click_packages += 1;
        } else if ("pay".equals(type)) {
            SDKAppService.click_pay += 1;
        } else if ("floatball".equals(type)) {
            SDKAppService.click_floatball += 1;
        } else if ("account".equals(type)) {
            SDKAppService.click_account += 1;
        } else if ("message".equals(type)) {
            SDKAppService.click_message += 1;
        } else if ("strategy".equals(type)) {
            SDKAppService.click_strategy += 1;
        } else if ("service".equals(type)) {
            SDKAppService.click_service += 1;
        }
    }

    @Override
    @JavascriptInterface
    public void leaveWebview(String url) {
        try {
            // The launch is reported before parsing, so it is counted even when parsing or
            // starting the activity fails.
            ChannelToolsBridge.reportLaunchApp();
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Only browsable targets, without an explicit component or selector
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            instance.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public String hasPermission() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The page gets {"status":true} when checkPermission passes; otherwise a request is
            // started and {"status":false} is returned at once, so the reply reflects the state
            // before the user answers.
            PermissionHelper permissionHelper = new PermissionHelper();
            boolean b = permissionHelper.checkPermission(instance, GameSDKApi.permissions);
            if (!b) {
                permissionHelper.requestPermission(instance, null, GameSDKApi.permissions);
            }
            jsonObject.put("status", b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Starts PermissonActivity with the permissions to request passed under the "needRequest"
     * extra.
     */
    private void onRequestPermission(ArrayList<String> list) {
        LogUtil.getInstance(TAG).d("进入权限申请..." + list.toString());
        Intent intent = new Intent(instance, PermissonActivity.class);
        intent.putStringArrayListExtra("needRequest", list);
        instance.startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public String isYiYuanAvailable() {
        // Results are returned as the strings "true" or "false" rather than a boolean, as in the
        // other installed-app checks below.
        boolean s = PackageManagerUtils.isAppInstalled(instance, Constants.YI_YUAN_PACKAGE_NAME);
        return s ? "true" : "false";
    }

    @Override
    @JavascriptInterface
    public String isAppAvailable(String packageName) {
        boolean s = PackageManagerUtils.isAppInstalled(instance, packageName);
        return s ? "true" : "false";
    }

    @Override
    @JavascriptInterface
    public String isContainsPackageName(String packageName) {
        // Gives the same result as isAppAvailable for the same package name.
        boolean s = PackageManagerUtils.isAppInstalled(instance, packageName);
        return s ? "true" : "false";
    }

    @Override
    @JavascriptInterface
    public long gotoDownload(String downloadUrl, String imagePath, String token) {
        // Returns whatever long value DownloadM.goDown reports for this url and image path.
        return DownloadM.getInstance(instance).goDown(downloadUrl, imagePath);
    }

    @Override
    @JavascriptInterface
    public String isGuardianAvailable() {
        // Checks a fixed package name rather than one supplied by the page.
        boolean s = PackageManagerUtils.isAppInstalled(instance, "com.dalsalor.guardian");
        return s ? "true" : "false";
    }

    @Override
    @JavascriptInterface
    public void onTabClick(String text) {
        // Parses the page's JSON into TabClickBean; the index is delivered on the UI thread, and
        // nothing happens when parsing yields null or no TabClick is registered.
        TabClickBean clickBean = GsonUtils.Companion.fromJson(text, TabClickBean.class);
        if (clickBean != null && tabClick != null) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tabClick.onTabClick(clickBean.getTabIndex());
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void openApp(String packName) {
        KeFuUtil.openApp(instance, packName);
    }

    @Override
    @JavascriptInterface
    public void openAppActivity(String packName, String activityName) {
        KeFuUtil.openAppActivity(instance, packName, activityName);
    }

    @Override
    @JavascriptInterface
    public void shareToQQFriend(String url) {
        KeFuUtil.shareToQQFriend(instance, url);
    }

    @Override
    @JavascriptInterface
    public void shareToWxFriend(String url) {
        KeFuUtil.shareToWxFriend(instance, url);
    }

    @Override
    @JavascriptInterface
    public void shareToTimeLine(String path) {
        // Unlike the two friend-share methods, which pass a URL string, this one takes a local
        // file path and wraps it in a File.
        KeFuUtil.shareToTimeLine(instance, new File(path));
    }

    @Override
    @JavascriptInterface
    public String getsignMD5String_pack(String pack) {
        // The _pack variants compute the signature digest of a named package, while the two
        // methods without a parameter use the host app; each result is also written to the error
        // log.
        String sign = SignUtils.getSign(instance, pack);
        Log.e("sign_value", "getsignMD5String_pack   " + sign);
        return sign;
    }

    @Override
    @JavascriptInterface
    public String getsignSHA1String_pack(String pack) {
        String sign = SignUtils.getSHA1(instance, pack);
        Log.e("sign_value sha1", "getsignMD5String_pack   " + sign);
        return sign;
    }

    @Override
    @JavascriptInterface
    public String getsignMD5String() {
        String sign = SignUtils.getSign(instance);
        Log.e("sign_value", "" + sign);
        return sign;
    }

    @Override
    @JavascriptInterface
    public String getsignSHA1String() {
        String sign = SignUtils.getSHA1(instance);
        Log.e("sign_value sha1", "" + sign);
        return sign;
    }

    @Override
    @JavascriptInterface
    public void jumpNewFullWebView(final String url, String screen) {
        FloatWebActivity.Settings settings = FloatWebActivity.Settings.create().orientation(screen).isCenter("false");
        // "h" or "s" open FloatWebActivity with that orientation and no centring; any other value
        // shows the url in a FloatManager web dialog built on the UI thread.
        if (screen.equals("h") || screen.equals("s")) {
            FloatWebActivity.jump(instance, "" + url, settings, false);
        } else {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Prefers the SDK's current game Activity and uses the host Activity only when
                    // that is null.
                    Activity context = GameSDKApi.getAcontext();
                    if (context == null) {
                        context = instance;
                    }
                    FloatManager.getInstance(context).showWebDialog(url + "");
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void webviewGoBack() {
        // The field is copied to a final local so the posted runnable works on the WebView present
        // at call time, and canGoBack is checked on the view's own thread.
        final WebView webView = mWebView;
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void exitGame_now(String type) {
        // Closes this page first, then shows the logout dialog on the SDK's current Activity.
        onFinish();
        JSUtils.LoginOutDialog(GameSDKApi.getAcontext());
    }

    @Override
    @JavascriptInterface
    public void clear_token() {
        // Blanks the token and username in the shared user info; does nothing when no user info
        // exists.
        if (SDKAppService.yxfUserInfo != null) {
            SDKAppService.yxfUserInfo.setToken("");
            SDKAppService.yxfUserInfo.username = "";
        }
    }

    @Override
    @JavascriptInterface
    public void setFloatBallShowStatus() {
        JSUtils.showSetFloatBallShowStatusDialog(instance);
    }

    @Override
    @JavascriptInterface
    public void hideRedPoint() {
        FloatManager.hideRedPoint();
    }

    @Override
    @JavascriptInterface
    public String getBuildLastTime() {
        // Returns a constant string fixed in the class, not a value read at runtime.
        return "202505211029";
    }

    @Override
    @JavascriptInterface
    public void invoke_android_log(String log) {
        Log.e(TAG, "" + log);
    }

    @Override
    @JavascriptInterface
    public String getPackageInfo() {
        JSONObject object = new JSONObject();
        // Returns "" without a host Activity; when the package lookup throws, only packageName is
        // present in the result.
        if (instance == null) return "";
        try {
            String pack_name = instance.getPackageName();
            object.put("packageName", "" + pack_name);

            PackageManager manager = instance.getPackageManager();
            PackageInfo info = manager.getPackageInfo(pack_name, 0);
            object.put("versionCode", "" + info.versionCode);
            object.put("versionName", "" + info.versionName);
        } catch (Exception e) {

        }
        return object.toString();
    }

    @Override
    @JavascriptInterface
    public void showToast(final String msg) {
        if (instance == null) return;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A Handler with no Looper argument binds to the current thread's Looper, so it is
                // created inside runOnUiThread; the toast then appears 100 ms later on the main
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastCenter.showToast(msg);
                    }
                }, 100);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showSafetyDialog(String type) {
        SafeDialog.show(instance, type);
    }

    @Override
    @JavascriptInterface
    public String getDownloadProcess4Url(String url) {
        return "";
    }

    @Override
    @JavascriptInterface
    public String chec_provider() {
        // The mapping is inverted relative to a boolean: a passing provider check returns "0", a
        // failing one "1".
        return GameFileProvider.checkFileProvider(instance) ? "0" : "1";
    }

    @Override
    @JavascriptInterface
    public void chec_provider_self_toast() {
        GameFileProvider.check(instance);
    }

    @Override
    @JavascriptInterface
    public void collectUserEventWithJson(String eventJson) {
        // The raw event JSON is forwarded unparsed, so CollectData decides how to read it.
        CollectData.getInstance().collect(instance, eventJson);
    }

    @Override
    @JavascriptInterface
    public void killGameProcess() {
        // Ends the whole app process immediately, taking this page and its Activity with it
        // without any lifecycle callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    @JavascriptInterface
    public void changeAntiAddiction(String json) {
        LogUtil.getInstance(TAG).e("changeAntiAddiction = " + json);
        try {
            ChangeAntiAddictionBean antiAddictionBean = ChangeAntiAddictionBean.parse(json);
            // A code of 0 passes the CP token to onSuccess, any other code passes the server
            // message to onFail, and a parse failure or other exception reports a fixed error text
            // through onFail.
            if (antiAddictionBean.code != 0) {
                GameSDKApi.antiAddictionCallBack.onFail(antiAddictionBean.message);
            } else {
                GameSDKApi.antiAddictionCallBack.onSuccess(antiAddictionBean.getCpToken());
            }
        } catch (Exception e) {
            GameSDKApi.antiAddictionCallBack.onFail("未知错误");
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void selectFileSuccess() {
        // Finishes the FloatWebActivity instance held in its static field, if one is currently
        // set.
        if (FloatWebActivity.activity != null) {
            FloatWebActivity.activity.finish();
        }
    }

    @JavascriptInterface
    public void addChoiceVideo(boolean isChoiceVideo) {
        // Stores the flag in a static field where other SDK code reads it.
        SDKAppService.isChoiceVideo = isChoiceVideo;
    }

    @Override
    @JavascriptInterface
    public void loginOut(int path) {
        // Without a registered logout listener, the default sub-account for the current username
        // is cleared and the process is killed after 3000 ms, leaving time for the toast to show.
        if (GameSDKApi.sOnLogOutListener == null) {
            DialogUtil.toast(instance, "切换成功，请重新启动游戏");
            TokenKit.cleanSubAccountDefault(instance, SDKAppService.yxfUserInfo.username);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 3000);
        } else {
            // With a listener, the current username and the given path are saved as the
            // sub-account default and automatic login is flagged before the page closes and
            // logOut(false) runs on the UI thread.
            SDKAppService.isAutomatic = true;
            TokenKit.setSubAccountDefault(instance, SDKAppService.yxfUserInfo.username, path);
            onFinish();
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameSDKApi.getInstance(instance).logOut(false);
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void enableSaveImage() {
        if (mWebView != null) {
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Falls back to the dialog's context when no host Activity is set, because
                    // AlertDialog.Builder needs an Activity context.
                    Activity activity = instance;
                    if (activity == null && dialog != null && dialog.getContext() instanceof Activity) {
                        activity = (Activity) dialog.getContext();
                    }
                    if (activity == null) return false;
                    // The hit test is read at long-press time, so it describes the element under
                    // the finger.
                    final WebView.HitTestResult result = mWebView.getHitTestResult();
                    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                        WebViewHelper helper = new WebViewHelper();
                        final Activity tempActivity = activity;
                        new AlertDialog.Builder(activity).setTitle("是否保存到")
                                .setItems(new String[]{"保存图片到本地"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 0) {
                                            // The hit result's extra holds the image source, which
                                            // is passed to saveImage along with the Activity.
                                            helper.saveImage(result.getExtra(), tempActivity);
                                        }
                                    }
                                }).show();
                        // Only image long-presses are consumed; returning false for others lets
                        // the WebView's default long-press handling proceed.
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private Team queryTeam() {
        // Returns a team only when the IM login has completed and a team id is set; callers treat
        // null as not being in the room.
        if (IMManager.getInstance().getImStatus() == IMStatus.LOGIN_COMPLETE
                && StringUtil.isNotEmpty(IMManager.getInstance().getTeamId())) {
            Team team = ChatTeamHelper.INSTANCE.queryTeamBlock(IMManager.getInstance().getTeamId());
            return team;
        } else {
            return null;
        }
    }

    @Override
    @JavascriptInterface
    public int getUnreadCount() {
        Team team = queryTeam();
        int total = 0;
        // Unread messages are counted only for a team the user belongs to that has a
        // recent-contact record; every other case yields 0.
        if (team != null && team.isMyTeam()) {
            RecentContact contact = NIMClient.getService(MsgService.class)
                    .queryRecentContact(team.getId(), SessionTypeEnum.Team);
            if (null != contact) {
                total = contact.getUnreadCount();
            }
        }
        return total;
    }

    @Override
    @JavascriptInterface
    public boolean getDisturbStatus() {
        Team team = queryTeam();
        boolean mute = false;
        if (team != null) {
            TeamMessageNotifyTypeEnum value = team.getMessageNotifyType();
            // Reports true only for the Mute notify type; All and every other type read as not
            // muted.
            mute = value == TeamMessageNotifyTypeEnum.Mute;
        }
        return mute;
    }

    @Override
    @JavascriptInterface
    public void setDisturbStatus(boolean disturb) {
        Team team = queryTeam();
        if (team != null) {
            // true maps to Mute and false to All; the callback is empty, so the page is never told
            // whether the change succeeded.
            TeamMessageNotifyTypeEnum real = TeamMessageNotifyTypeEnum.All;
            if (disturb) {
                real = TeamMessageNotifyTypeEnum.Mute;
            }
            NIMClient.getService(TeamService.class).muteTeam(team.getId(), real)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {

                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });
        }
    }

    @Override
    @JavascriptInterface
    public boolean getEnterRoomStatus() {
        Team team = queryTeam();
        // True exactly when queryTeam finds a team, so a failed IM login or an empty team id both
        // read as not entered.
        return team != null;
    }

    private void onFinish() {
        // Prefers dismissing the dialog so that a page shown in a dialog leaves its host Activity
        // running.
        if (dialog != null) {
            dialog.dismiss();
        } else {
            instance.finish();
        }
    }

    /**
     * Callback through which onTabClick passes the selected tab index to native code.
     */
    public interface TabClick {
        void onTabClick(int index);
    }
}
