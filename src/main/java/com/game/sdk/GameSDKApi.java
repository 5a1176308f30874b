/*
 * Singleton entry point through which a game drives the SDK: setup, login, role reporting,
 * payment, the floating button, exit ads and several dialog and window helpers. Building the
 * instance stores the game activity in a static field, reads saved config, starts a shake
 * listener, registers lifecycle callbacks and installs the crash handler. A login goes through
 * passCheck, channelExchange and sdkLogin into preLoginThenLogin, which task callbacks re-enter
 * until the package list and guest id are settled, and then starts InitTask. On its main path
 * LoginSuccess marks the session in SDKAppService, shows the float view and starts heartbeat and
 * red-point loops, which logOut cancels. Most state is static and shared through SDKAppService and
 * the zero_config preferences file.
 */
package com.game.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.game.aj.action.simulationlibrary.callback.TintDrawableColor;
import com.game.aj.action.simulationlibrary.manager.ControlFloatManager;
import com.game.aj.action.simulationlibrary.manager.TintColorManager;
import com.game.sdk.bean.CheckSimulatorResult;
import com.game.sdk.bean.FloatingWindowData;
import com.game.sdk.bean.GuestIdBean;
import com.game.sdk.bean.OnlineBean;
import com.game.sdk.bean.PackageBean;
import com.game.sdk.bean.PhoneAuthKeyBean;
import com.game.sdk.bean.PushBean;
import com.game.sdk.bean.RiskSoftWareResult;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnExitCallBack;
import com.game.sdk.domain.OnLogOutListener;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnOfflineCallBack;
import com.game.sdk.domain.OnPayStatusChanged;
import com.game.sdk.domain.PayResult;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.domain.SwitchAccountListener;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.exception.ExceptionManager;
import com.game.sdk.exception.SDKExceptionHandler;
import com.game.sdk.im.manager.GameManager;
import com.game.sdk.im.manager.IMManager;
import com.game.sdk.im.utils.KotlinChecker;
import com.game.sdk.listener.RedPointListener;
import com.game.sdk.listener.SupportFuncListener;
import com.game.sdk.manager.DownloadManager;
import com.game.sdk.manager.GameToolsInitManager;
import com.game.sdk.manager.SupportFuncManager;
import com.game.sdk.manager.UserManager;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.speed.SpeedCodeApi;
import com.game.sdk.speed.SpeedFloatView;
import com.game.sdk.task.BaseAsyncTask;
import com.game.sdk.task.CheckSimulatorEnvTask;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.GetRiskSoftwareListTask;
import com.game.sdk.task.GuestIdTask;
import com.game.sdk.task.InitTask;
import com.game.sdk.task.LoginPopupTask;
import com.game.sdk.task.OnlineTask;
import com.game.sdk.task.PackagesTask;
import com.game.sdk.task.PhoneAuthKeyTask;
import com.game.sdk.toolkit.ChannelToolsBridge;
import com.game.sdk.toolkit.SdkActionBridge;
import com.game.sdk.ui.asyTask.ExitGameTask;
import com.game.sdk.ui.asyTask.GetLatestVersionTask;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.dialog.ChooseExitDialog;
import com.game.sdk.ui.dialog.FullActDialog;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.ui.dialog.ShowDownApkDialog;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.dialog.ShowVertifyVoiceDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.LoginQuickActivity;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.IMEIGet;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LogcatHelper;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ShakeListener;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.StringUtil;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastCenter;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;
import com.game.sdk.util.gio.GIOTracker;
import com.game.sdk.util.gio.GIOTrackerStore;
import com.game.sdk.util.helper.NetStatusUtils;
import com.game.sdk.util.login.OneLoginWithDialogTheme;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKApi {
    private static final String TAG = "-----GameSDKApi-----";
    /**
     * Last orientation worked out by isLandscape; it is kept as is when measuring throws.
     */
    private static boolean isLandscape = false;
    /**
     * The activity passed when the instance was built; most static helpers fall back to it. Only
     * the constructor assigns it, so it changes only when a new instance is built.
     */
    private static Activity sActivity;
    /**
     * Kept static so that a rebuilt instance can unregister the previous callbacks before adding
     * its own, which leaves one set registered at a time.
     */
    private static Application.ActivityLifecycleCallbacks sLifecycleCallbacks;
    /**
     * sActivity must be set first, because init and everything after it read it.
     */
    private GameSDKApi(Activity mActivity) {
        sActivity = mActivity;
        LogUtil.getInstance(TAG).d("last build time: 202505211029");
        Util.initUserUa(mActivity);
        init();
        // IM setup runs only in the process whose name equals the package name, so secondary
        // processes of the app skip it.
        if (isMainProcess(sActivity)) {
            IMManager.getInstance().initSDK();
        }
        Application appCtx = sActivity.getApplication();
        // Without this, every rebuild after logOut would add one more set of callbacks, and each
        // pause would upload the collected data once per set.
        if (sLifecycleCallbacks != null) {
            appCtx.unregisterActivityLifecycleCallbacks(sLifecycleCallbacks);
        }
        sLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // The resumed activity is recorded even before login; redPointRunnable reads it to
                // skip polling while a FloatWebActivity is in front.
                currAct = activity;
                // The float window only follows resumed activities once a session exists.
                if (!SDKAppService.isLogin) {
                    return;
                }
                FloatManager.getInstance(getAcontext()).onMainDialogResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Each pause of any activity in the app flushes the collected events and the
                // tracker data.
                CollectData.getInstance().upload(getAcontext());
                GIOTrackerStore.getInstance().uploadGIOTracker();
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        };
        appCtx.registerActivityLifecycleCallbacks(sLifecycleCallbacks);

        initExceptionConfig(appCtx);
    }

    /**
     * Read through isShowFileProviderErrorToast; stays true until the game calls the setter below.
     */
    public static boolean sShowFileProviderErrorToast = true;

    public static boolean isShowFileProviderErrorToast() {
        return sShowFileProviderErrorToast;
    }

    /**
     * 设置获取文件时候异常提示，如果不调用，默认true
     * @param showFileProviderErrorToast 是否显示错误提示
     */
    public static void setShowFileProviderErrorToast(boolean showFileProviderErrorToast) {
        sShowFileProviderErrorToast = showFileProviderErrorToast;
    }


    /**
     * Runs at the end of every construction, after the lifecycle callbacks are registered.
     */
    private void initExceptionConfig(Application appCtx){
        ExceptionManager.getInstance().init(appCtx);
        //处理未捕获的异常
        // A rebuilt instance keeps the handler that an earlier one set, so a crash is written once.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof SDKExceptionHandler)) {
            // The new handler receives the handler it replaces as its constructor argument.
            Thread.UncaughtExceptionHandler exceptionHandler=new SDKExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        }
    }

    /**
     * 判断当前进程是否是主进程
     * @param context context
     * @return Boolean
     */
    public static boolean isMainProcess(Context context) {
        // Returns true only when a running process has this pid and a name equal to the package
        // name, which is the name Android gives the default process. A null process list counts as
        // not main.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();

        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Called from the constructor, once sActivity is set. Reads saved flags, loads config, sets up
     * the shake listener and caches screen metrics.
     */
    private void init() {
        LogcatHelper.getInstance(sActivity).start();
        // zero_config is the file that saveDmInfo, tipSave, checkPhoneAuthKey and channelExchange
        // also write.
        SharedPreferences preferences = sActivity.getSharedPreferences("zero_config", Context.MODE_PRIVATE);
        is_show_float_tip = preferences.getBoolean("is_show_float_tip", true);
        // Auto login is on only when the stored string is exactly "yes"; a missing key reads as an
        // empty string and turns it off.
        SDKAppService.isAutomatic = preferences.getString("is_auto_login_5.3", "").equals("yes");
        SpUtil.readYiYuanInfoFromSp(preferences);

        // The two log lines after this print agentid and gameid from SDKAppService once the config
        // has been read.
        Util.getConfig(sActivity);
        LogUtil.getInstance(TAG).d("初始化-----agentid = " + SDKAppService.agentid);
        LogUtil.getInstance(TAG).d("初始化-----gameid = " + SDKAppService.gameid);

        // A shake closes the float tip dialog if it is open. When a session exists it also clears
        // FloatManager.isHide, recording a collect event only if the button had been hidden, then
        // saves the float status and shows the button.
        mShakeListener = new ShakeListener(sActivity);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                LogUtil.getInstance(TAG).d("摇一摇功能监听");
                if (tip_dialog != null) {
                    if (tip_dialog.isShowing()) {
                        tip_dialog.dismiss();
                    }
                }
                LogUtil.getInstance(TAG).d("摇一摇功能监听-----isLogin = " + SDKAppService.isLogin);
                if (SDKAppService.isLogin) {
                    LogUtil.getInstance(TAG).d("-----摇一摇功能-----");
                    if (FloatManager.isHide) {
                        FloatManager.isHide = false;
                        CollectData.getInstance().collect(1000, 3, null);
                    }
                    JSUtils.setFloatStatus(sActivity, true);
                    showFloatView();
                }
            }
        });
        // Screen size is cached once, from the metrics at construction; later rotation does not
        // update these fields here.
        DisplayMetrics dm = sActivity.getResources().getDisplayMetrics();
        SDKAppService.screenWidth = dm.widthPixels;
        SDKAppService.screenHeight = dm.heightPixels;
        // scaledDensity is normally density times the font scale. Setting it equal to density
        // makes sp convert like dp for these shared metrics, so the system font size no longer
        // enlarges text measured through them.
        dm.scaledDensity = dm.density;

        KotlinChecker.INSTANCE.checking();
        SdkActionBridge.sdkInitialized(sActivity);
    }

    /**
     * Marks in zero_config that permissions have been requested; apply writes it in the
     * background.
     */
    private void saveRequestPermissionStatus() {
        Context context = sActivity;
        SharedPreferences preferences = context.getSharedPreferences("zero_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("request_permission", true);
        edit.apply();
    }

    /**
     * Step machine that task callbacks re-enter. requestPackages and requestGuestIdStatus each go
     * 0 (not asked), 1 (request in flight), 2 (finished, on success or failure). A call while
     * either is at 1 returns without doing anything, so no duplicate request is sent. Example: no
     * guest id and the default package absent; the first call fetches packages and returns, the
     * callback sets 2 and re-enters to fetch the guest id, and its callback re-enters to reach
     * initSDK. Nothing in this class puts either status back to 0.
     */
    public static void preLoginThenLogin() {
        // Device info is rebuilt on every entry, including each re-entry from a callback.
        initDM();

        Util.checkAndUpdateYiYuanInfo(sActivity);

        // The package fetch is skipped when the app named by Constants.YI_YUAN_PACKAGE_NAME is
        // already installed.
        if (requestPackages != 2 && !Util.checkAppExist(sActivity, Constants.YI_YUAN_PACKAGE_NAME)) {
            if (requestPackages == 0) {
                requestPackages = 1;
                requestPackages();
            }
            return;
        }
        // The guest id fetch is skipped once BffKit holds one.
        if (!BffKit.hasGuestId() && requestGuestIdStatus != 2) {
            if (requestGuestIdStatus == 0) {
                requestGuestIdStatus = 1;
                requestGuestId();
            }
            return;
        }

        // Reached only when both steps are finished or not needed.
        initSDK();
        new GetLatestVersionTask(sActivity, sActivity).postExecute();
        initMonitorTask();
    }

    /**
     * The risk software list is requested on every call; the simulator environment check runs only
     * when Util.isEmulator returns true.
     */
    private static void initMonitorTask() {
        new GetRiskSoftwareListTask(riskSoftWareResultIBaseCallBack).postExecute();
        if (!Util.isEmulator(sActivity)) {
            return;
        }

        new CheckSimulatorEnvTask(new IBaseCallBack<CheckSimulatorResult>() {
            @Override
            public void onSuccess(CheckSimulatorResult checkSimulatorResult) {
                // Status 1 allows login inside a simulator environment; any other value turns it
                // off.
                boolean enable = checkSimulatorResult.getStatus() == 1;
                NetStatusUtils.setEnableLoginSimulatorEnv(enable);
            }

            @Override
            public void onFail(String msg) {

            }
        }).postExecute();

    }

    /**
     * 0 = not requested, 1 = request in flight, 2 = finished either way; preLoginThenLogin reads
     * it.
     */
    private static int requestPackages = 0;

    private static void requestPackages() {
        PackagesTask task = new PackagesTask(new IBaseCallBack<PackageBean>() {
            @Override
            public void onSuccess(PackageBean packageBean) {
                // Set to 2 before re-entering; left at 1, preLoginThenLogin would return at its
                // first check every time.
                requestPackages = 2;
                // The first name, in server order, whose app is installed replaces the package
                // constant. If none is installed, the constant keeps its value and
                // requestedPackageStatus is not set here.
                for (String name : packageBean.getPackages()) {
                    if (Util.checkAppExist(sActivity, name)) {
                        Constants.YI_YUAN_PACKAGE_NAME = name;
                        SDKAppService.requestedPackageStatus = true;
                        break;
                    }
                }
                preLoginThenLogin();
            }

            @Override
            public void onFail(String msg) {
                // Failure also counts as finished, so login goes on without the list.
                requestPackages = 2;
                preLoginThenLogin();
            }
        });
        task.postExecute();
    }

    /**
     * Same three states as requestPackages, for the guest id request.
     */
    private static int requestGuestIdStatus = 0;

    private static void requestGuestId() {
        GuestIdTask task = new GuestIdTask(new IBaseCallBack<GuestIdBean>() {
            @Override
            public void onSuccess(GuestIdBean guestIdBean) {
                requestGuestIdStatus = 2;

                String guestId = guestIdBean.getGuestid();
                // Only a non-null, non-empty id is stored and recorded; the tracker still gets the
                // raw value together with the success flag.
                if (guestId != null && !guestId.isEmpty()) {
                    BffKit.setGuestId(guestId);
                    BffKit.recordGuestIdCreate(guestId, 1);
                }
                GIOTracker.onGuestIdObtainByServer(true, guestId);

                preLoginThenLogin();
            }

            @Override
            public void onFail(String msg) {
                requestGuestIdStatus = 2;
                // On failure no id is stored, so BffKit.hasGuestId stays false, but the status of
                // 2 lets preLoginThenLogin pass on.
                GIOTracker.onGuestIdObtainByServer(false, null);

                preLoginThenLogin();
            }
        });
        task.postExecute();
    }

    /**
     * Fills SDKAppService.dm. IMEI and network type are read fresh on each call. User agent, MAC,
     * android id and deviceinfo are read from the device only until saveDmInfo has stored them;
     * after that the stored copies are used.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static void initDM() {
        LogUtil.getInstance(TAG).business("初始化设备信息...");

        SharedPreferences config = sActivity.getSharedPreferences("zero_config", Context.MODE_PRIVATE);
        DeviceMsg dm = new DeviceMsg();

        // An OAID failure is logged and does not stop the rest of the collection.
        try {
            Util.getOaid(sActivity);
        } catch (Exception e) {
            Log.e("getOaid error:", e.getMessage());
        }

        dm.setImeil(IMEIGet.getIMEI(sActivity));

        dm.netType = NetworkImpl.getNetType(sActivity);

        // saveDmInfo writes this flag as true, so false means no device info has been stored yet.
        boolean isFirstSaveDM = config.getBoolean("isFirstSaveDM", false);
        if (!isFirstSaveDM) {
            dm.userua = Util.getUserUa(sActivity);
            dm.mac = NetworkImpl.getLocalMacAddressFromWifiInfo(sActivity);
            dm.android_id = Settings.Secure.getString(sActivity.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // If reading the line number throws, deviceinfo keeps only "||android" followed by the
            // release string.
            try {
                TelephonyManager tm = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
                dm.deviceinfo = tm.getLine1Number() + "||android" + android.os.Build.VERSION.RELEASE;
            } catch (Exception e) {
                dm.deviceinfo = "||android" + android.os.Build.VERSION.RELEASE;
                LogUtil.getInstance(TAG).business("相关权限尚未开启" + dm.toString());
            }
            SDKAppService.dm = dm;
            LogUtil.getInstance(TAG).business("首次获取设备信息 = " + dm.toString());
            saveDmInfo(dm);
        } else {
            dm.deviceinfo = config.getString("deviceinfo", "");
            dm.userua = config.getString("userua", "");
            dm.mac = config.getString("mac", "");
            dm.android_id = config.getString("android_id", "");

            SDKAppService.dm = dm;
            LogUtil.getInstance(TAG).business("从SharePreferences中设备信息 = " + dm.toString());
        }
    }

    /**
     * commit writes synchronously, so the values and the flag are on disk before the next initDM
     * reads them.
     */
    private static void saveDmInfo(DeviceMsg dm) {
        LogUtil.getInstance(TAG).business("保存设备信息");
        SharedPreferences pref = sActivity.getSharedPreferences("zero_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("userua", dm.userua);
        editor.putString("deviceinfo", dm.deviceinfo);
        editor.putString("mac", dm.mac);
        editor.putString("android_id", dm.android_id);
        editor.putBoolean("isFirstSaveDM", true);
        editor.commit();
    }

    /**
     * Cleared by logOut and cleanInstance, so the next getInstance builds a new one.
     */
    private static GameSDKApi instance = null;

    /**
     * logOut and cleanInstance clear instance, so the next call rebuilds it. Each rebuild
     * replaces the lifecycle callback; the default exception handler is wrapped only once.
     */
    public static GameSDKApi getInstance(Activity mContext) {
        // Only the first call's activity is used; later calls return the existing instance and
        // leave sActivity as it is.
        if (instance == null) {
            synchronized (GameSDKApi.class) {
                if (instance == null) {
                    instance = new GameSDKApi(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * loginType picks the path: 3 shows the login animation dialog and stops; 2 with popupStatus 1
     * opens the authentication page and stops; every other case runs the full success sequence
     * below.
     */
    public void LoginSuccess(final Activity mContext, final int loginType) {
        // When no auto-login choice is stored, Util.checkSelfLogin runs first, even on the
        // early-return paths.
        if (mContext != null && StringUtil.isEmpty(SpUtil.getString(mContext, "zero_config", "is_auto_login_5.3"))) {
            Util.checkSelfLogin(mContext);
        }
        if (loginType == 3) {
            showLoginAnimDialog();
            return;
        } else if (loginType == 2) {//登录成功时判断如果是实名登陆，并且弹窗响应时
            if (SDKAppService.popupStatus == 1) {
                // Closing by a touch outside the page is allowed only when closeStatus is 1.
                FloatWebActivity.Settings webSetting = FloatWebActivity.Settings.create().isCenter("true").isClip(true)
                        .canFinishTouchOutside(SDKAppService.closeStatus == 1).canCancel(false);
                FloatWebActivity.jump(sActivity, Constants.getAuthentication(), webSetting, true);
                return;
            }
        }
        // Whatever is left from an earlier session goes first: pending delayed loop posts, the
        // float dialog and the user, game and IM managers.
        if (xhandler != null && heartbeatRunnable != null) {
            xhandler.removeCallbacks(heartbeatRunnable);
        }
        if (xhandler != null && redPointRunnable != null) {
            xhandler.removeCallbacks(redPointRunnable);
        }
        FloatManager.releaseFloatDialog();
        UserManager.getInstance().logout();
        GameManager.getInstance().logout();
        IMManager.getInstance().logout();
        SDKAppService.dialogDismissTime = 0;
        // Everything in this block needs sActivity; the loop tasks after the block are queued
        // either way.
        if (sActivity != null) {
            LogUtil.getInstance(TAG).business("登录成功");
            // lastLoginTime feeds the five-second guard in passCheck.
            SDKAppService.lastLoginTime = SystemClock.uptimeMillis();
            // isLogin must be true before showFloatView, which returns early otherwise.
            SDKAppService.isLogin = true;
            showFloatView();
            new LoginPopupTask(popupCallBack).postExecute();
            new GetRedPointTask().postExecute();
            CollectData.getInstance().upload(getAcontext());
            // sLoginListener is set by login, so this line needs login to have run in this
            // process.
            sLoginListener.loginSuccess(SDKAppService.logincallBack);
            cacheImg(getAcontext());

            GameManager.getInstance().init(sActivity.getApplication());

            // When quick login is not possible the app download URL is loaded; otherwise the
            // install record is checked.
            if (!Util.canQuickLogin(sActivity)) {
                DownloadManager.getInstance().loadAppUrl(false);
            } else DownloadManager.getInstance().checkInstallRecord();

            // Both colors are resolved once here and captured by the tint callback below.
            ColorStateList colorStateList = AppCompatResources.getColorStateList(mContext, MResource.getColorID(sActivity, "a_sdk_color_1FDD9D"));
            int textColor = ContextCompat.getColor(sActivity, MResource.getColorID(sActivity, "a_sdk_color_1ED195"));

            TintColorManager.getInstance().setTintDrawableColor(new TintDrawableColor() {
                @Override
                public Drawable tintDrawableImgColor(Drawable drawable) {
                    // mutate gives the wrapped drawable its own state, so tinting it does not
                    // change other users of the same resource.
                    Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
                    DrawableCompat.setTintList(wrappedDrawable, colorStateList);
                    return wrappedDrawable;
                }

                @Override
                public int getTextColor() {
                    return textColor;
                }

                @Override
                public Drawable getDrawable(String key) {
                    // Falls back to the click touch spot drawable when the key finds no drawable.
                    Drawable drawable = ContextCompat.getDrawable(sActivity, MResource.getDrawableID(mContext, key));
                    if (drawable == null) return ContextCompat.getDrawable(sActivity, MResource.getDrawableID(mContext,
                            TintColorManager.DrawableResName.A_SDK_CLICK_TOUCH_SPOT.getName()));
                    else return drawable;
                }
            });

            checkSpeedInit();
            SdkActionBridge.loginSuccess();
        }
        // The first run of each loop goes through the thread pool. Only the later, handler-posted
        // runs can be cancelled with removeCallbacks. Queued once isLogin is set, so that their
        // first requests carry the token.
        ThreadPoolManager.getInstance().addTask(heartbeatRunnable);
        ThreadPoolManager.getInstance().addTask(redPointRunnable);
        GameToolsInitManager.INSTANCE.init();
    }

    /**
     * Speed support starts only when SDKAppServiceExtKt returns a non-null normal speed setting.
     */
    private void checkSpeedInit() {
        if(SDKAppServiceExtKt.getSupportNormalSpeed() != null) {
            SpeedCodeApi.getInstance().initSpeed(sActivity);
        }
    }

    /**
     * Checks the auth key first, then starts InitTask and tells the tracker the guest id has been
     * obtained.
     */
    private static void initSDK() {
        LogUtil.getInstance(TAG).business("初始化接口");
        checkPhoneAuthKey();
        new InitTask().postExecute();

        GIOTracker.onGuestIdObtain();
    }


    /**
     * Process-wide guard, so the key request runs once per process, across rebuilt instances and
     * repeated logins.
     */
    private static boolean checkPhoneAuthKey = false;

    private static void checkPhoneAuthKey() {
        if (checkPhoneAuthKey) {
            return;
        }
        checkPhoneAuthKey = true;
        SharedPreferences config = sActivity.getSharedPreferences("zero_config", Context.MODE_PRIVATE);
        // A cached key from an earlier run is applied first, so SDKAppService.ALI_KEY has a value
        // before the request returns.
        String lastKey = config.getString("phone_auth_key", "");
        if (StringUtil.isNotEmpty(lastKey)) {
            SDKAppService.ALI_KEY = lastKey;
        }
        String pkg = sActivity.getPackageName();
        new PhoneAuthKeyTask(pkg, new IBaseCallBack<PhoneAuthKeyBean>() {
            @Override
            public void onSuccess(PhoneAuthKeyBean phoneAuthKeyBean) {
                // An unchanged key needs no update and no write.
                if (Objects.equals(SDKAppService.ALI_KEY, phoneAuthKeyBean.getKey())) {
                    return;
                }
                SDKAppService.ALI_KEY = phoneAuthKeyBean.getKey();
                // The new key is kept in memory in every case; it is persisted only while
                // sActivity is not finishing.
                if (!sActivity.isFinishing()) {
                    SharedPreferences config = sActivity.getSharedPreferences("zero_config", Context.MODE_PRIVATE);
                    config.edit().putString("phone_auth_key", phoneAuthKeyBean.getKey()).apply();
                }
            }

            @Override
            public void onFail(String s) {

            }
        }).postExecute();
    }

    /**
     * Runs the gate checks in order and stops at the first one that fails. The main-thread check
     * and the test notice only log or toast; every other failing check toasts or logs and returns
     * false.
     */
    private boolean passCheck(Context context) {
        LogUtil.getInstance(TAG).business("接入检查...");
        // GameFileProvider.check runs only for Activity contexts, before any other check.
        if (context instanceof Activity) {
            GameFileProvider.check((Activity) context);
        }

        if (!NetworkImpl.isNetWorkConneted(context)) {
            DialogUtil.toast(sActivity, Tip.NET_WORSE);
            return false;
        }

        // Blocks a repeat login within 5000 ms of the last success. Example: success at uptime
        // 10000 and a call at 13000 gives 3000 < 5000, so it is refused; at 16000 it passes.
        if (SDKAppService.isLogin && SystemClock.uptimeMillis() - SDKAppService.lastLoginTime < 5 * 1000L) {
            LogUtil.getInstance(TAG).business("5秒内无法重新调用登录框");
            return false;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.getInstance(TAG).d("实例化失败,未在主线程调用");
        }

        if (Constants.isTest) {
            ToastCenter.showToast("当前处于测试环境,请注意");
        }

        // In this class only onProviderCreate sets applicationCheck to true.
        if (!SDKAppService.applicationCheck) {
            DialogUtil.toast(sActivity, "Application未接入");
            return false;
        }

        if (!checkVersionFile(context)) {
            DialogUtil.toast(sActivity, "配置文件未找到，联系客服或技术人员");
            return false;
        }

        if (!SdkActionBridge.implementCheck()) {
            DialogUtil.toast(sActivity, "工具检查失败，请联系客服或技术人员");
            return false;
        }

        return true;
    }

    /**
     * Reads the whole asset, joining lines with no separator, parses it as JSON and requires its
     * version field to equal the SDK version string. A missing field reads as empty and fails; an
     * unreadable file or bad JSON is printed and also gives false.
     */
    private boolean checkVersionFile(Context context) {
        AssetManager assetManager = context.getAssets();
        try (InputStream is = assetManager.open("com.game.sdk/com.game.sdk.versiondRyHi");
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder stringBuilder=new StringBuilder();
            String line = null;
            while((line = br.readLine())!=null){
                stringBuilder.append(line);
            }
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
            String targetVersion = jsonObject.optString("version");

            LogUtil.getInstance(TAG).business(String.format("版本文件检查：assets version = %s, sdk version = %s", targetVersion, "2.4.2"));
            return targetVersion.equals("2.4.2");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Entry point for the game's login call. The listener and activity are stored before
     * channelExchange, because the chained callbacks and LoginSuccess read them from static fields
     * later.
     */
    @MainThread
    public void login(Context context, OnLoginListener listener) {
        LogUtil.getInstance(TAG).business("===========================");
        LogUtil.getInstance(TAG).business("唤起登录");

        if (!passCheck(context)) {
            return;
        }
        // The float button and click float stay closed while the login flow runs.
        removeFloatView();
        ControlFloatManager.closeClickFloat();

        // 记录当前上下文
        sLoginListener = listener;
        if (context instanceof Activity) {
            // Only a weak reference is held, so getAcontext falls back to sActivity once this
            // activity is collected or finishing.
            sLoginReference = new WeakReference<>((Activity) context);
        }

        channelExchange(context);
    }

    private static WeakReference<Activity> sLoginReference;

    /**
     * Asks the channel bridge for a channel, passing true when Util.checkAndUpdateYiYuanInfo
     * returns false. A non-empty channel is saved to zero_config and the info is read again before
     * sdkLogin.
     */
    private void channelExchange(final Context context) {
        Function1<String, Unit> onCallback = new Function1<String, Unit>() {
            @Override
            public Unit invoke(String channel) {
                if (StringUtil.isNotEmpty(channel)) {
                    context.getSharedPreferences("zero_config", Context.MODE_PRIVATE).edit()
                            .putString("channel", channel).apply();
                    SpUtil.readYiYuanInfoFromSp(context.getSharedPreferences("zero_config", Context.MODE_PRIVATE));
                }
                sdkLogin();
                return null;
            }
        };
        Object channelResult = ChannelToolsBridge.exchangeChannel(!Util.checkAndUpdateYiYuanInfo(context), onCallback);
        // When the bridge returns null, the callback runs here with null: nothing is saved and
        // sdkLogin runs straight away.
        if (channelResult == null) {
            onCallback.invoke(null);
        }
    }

    /**
     * Tells the bridge that login has started, then enters preLoginThenLogin.
     */
    private void sdkLogin() {
        SdkActionBridge.loginStart();
        preLoginThenLogin();
    }

    /**
     * Picks a screen from the last login type. Type 3 or none (-1) goes to quick login if
     * possible; type 4 or none goes to phone auth if its environment is available; everything else
     * opens LoginActivity. Example: last type 4 with quick login possible still skips quick login
     * and tries phone auth.
     */
    public void showUiLogin() {
        int lastType = TokenKit.getLastType(sActivity);
        if (Util.canQuickLogin(sActivity) && (lastType == 3 || lastType == -1)) {
            LoginQuickActivity.jump(sActivity);
        } else if (OneLoginWithDialogTheme.checkAuthEnvAvailable(sActivity) && (lastType == 4 || lastType == -1)) {
            OneLoginWithDialogTheme.onPhoneAuth(sActivity);
        } else {
            LoginActivity.jump(sActivity);
        }
    }

    /**
     * Needs an active session. The callback replaces the static default that only logs, and it
     * stays in place for later use as well.
     */
    public void changeAntiAddiction(Activity activity, IBaseCallBack<String> antiAddictionCallBack) {
        if (!SDKAppService.isLogin) {
            DialogUtil.toast(activity, "请先登陆");
            return;
        }
        GameSDKApi.antiAddictionCallBack = antiAddictionCallBack;
        FloatWebActivity.Settings webSetting = FloatWebActivity.Settings.create().isCenter("true").isClip(true).canCancel(false).canFinishTouchOutside(false);
        FloatWebActivity.jump(activity, Constants.WEBVIEWURL + "/anti/addiction/change", webSetting, false);
    }

    // 退出登录回调
    public static OnLogOutListener sOnLogOutListener;

    // 退出登录监听
    public void setLogOutListener(OnLogOutListener logOutListener) {
        sOnLogOutListener = logOutListener;
    }

    // 退出登录
    public void logOut(boolean closeGame) {
        SdkActionBridge.logout();
        removeFloatView();
        ControlFloatManager.closeClickFloat();
        SpeedFloatView.getInstance().resumeFloat();

        // The shake listener is stopped and dropped; a new instance builds a fresh one in init.
        if (mShakeListener != null) {
            mShakeListener.stop();
            mShakeListener = null;
        }
        LogcatHelper.getInstance(sActivity).stop();
        LogUtil.getInstance(TAG).d("移除Service");
        SDKAppService.clean();
        if (xhandler != null && heartbeatRunnable != null) {
            xhandler.removeCallbacks(heartbeatRunnable);
        }
        if (xhandler != null && redPointRunnable != null) {
            xhandler.removeCallbacks(redPointRunnable);
        }
        FloatManager.releaseFloatDialog();
        UserManager.getInstance().logout();
        GameManager.getInstance().logout();
        IMManager.getInstance().logout();

        // The next getInstance builds a new instance, which runs init again and re-registers the
        // lifecycle callbacks.
        GameSDKApi.instance = null;
        if (closeGame) {
            sActivity.finish();
            System.exit(0);
        } else {
            sOnLogOutListener.onSuccess();
        }
    }

    /**
     * Drops the singleton only; unlike logOut it leaves loops, listeners and SDKAppService as they
     * are.
     */
    public void cleanInstance() {
        GameSDKApi.instance = null;
    }

    // 切换账号响应
    public static SwitchAccountListener mSwitchListener;

    public void setSwitchCallback(SwitchAccountListener mExitListener) {
        GameSDKApi.mSwitchListener = mExitListener;
    }

    /**
     * Set by login and called by LoginSuccess.
     */
    public static OnLoginListener sLoginListener;

    // 上报角色信息
    @SuppressLint("StaticFieldLeak")
    public void getRoleInfo(final Context context, final RoleInfo info, final int tracking_id, final onRoleListener listener) {
        // Reports role info only while a user is logged in; once yxfUserInfo is null the call only
        // logs. The task builds the JSON in doInBackground, shows it in GetInfoActivity through
        // mHandler, sends it, and passes the result code to listener in onPostExecute.
        final YxfUserInfo userInfo = SDKAppService.yxfUserInfo;
        if (userInfo == null) {
            LogUtil.getInstance(TAG).business("角色信息上传失败，Sdk已注销");
            return;
        }

        LogUtil.getInstance(TAG).d("获取用户角色信息");
        LogUtil.getInstance(TAG).d("info = " + info.toString());
        LogUtil.getInstance(TAG).d("tracking_id = " + tracking_id);
        BaseAsyncTask<Object, Object, ResultCode> task = new BaseAsyncTask<Object, Object, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Object... params) {
                final JSONObject object = new JSONObject();
                ResultCode rc = null;
                try {
                    object.put("gameid", SDKAppService.gameid);
                    object.put("trackingId", tracking_id);
                    object.put("roleid", info.getRoleID());
                    object.put("rolename", info.getRoleName());
                    object.put("serverid", info.getServerID());
                    object.put("servername", info.getServerName());
                    object.put("level", info.getRoleLevel());
                    object.put("vipLevel", info.getRoleVIP());

                    // Device fields come from SDKAppService.dm, which initDM fills during login.
                    object.put("imeil", SDKAppService.dm.getImeil());
                    object.put("mac", SDKAppService.dm.mac);
                    object.put("androidId", SDKAppService.dm.android_id);
                    object.put("params", "2.4.2");
                    object.put("username", userInfo.username);

                    LogUtil.getInstance(TAG).d("获取用户角色信息-----jsonObject = " + object.toString());
                    // GetInfoActivity.setInfo is posted to mHandler, not called from the
                    // background work.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            GetInfoActivity.setInfo("提交用户角色信息-----jsonObject = \n" + object.toString());
                        }
                    });
                    rc = GetDataImpl.getInstance(context).getUserGameInfo(object.toString());
                    if (rc != null) {
                        LogUtil.getInstance(TAG).d("获取用户角色信息-----code = " + rc.code);
                        LogUtil.getInstance(TAG).d("获取用户角色信息-----msg = " + rc.message);
                    }
                } catch (JSONException e) {
                    // A JSON error leaves rc null, which onPostExecute reports as a network error.
                    e.printStackTrace();
                }

                return rc;
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                // Null means no response, or a JSON failure before sending.
                if (result == null) {
                    DialogUtil.toast(sActivity, Tip.NET_WORSE);
                } else {
                    // With DialogUtil.flag false every result is delivered; with it true only code
                    // 1 is, and other codes are only logged. Code 0 goes to onSuccess and any
                    // other delivered code to onError.
                    if (!DialogUtil.flag || result.code == 1) {
                        super.onPostExecute(result);
                        RoleResult rr = new RoleResult();
                        rr.setCode(result.code);
                        rr.setMsg(result.message);
                        GetInfoActivity.setInfo(rr);

                        RolecallBack back = new RolecallBack();
                        back.code = result.code;
                        back.msg = result.message;
                        if (result.code == 0) {
                            listener.onSuccess(back);
                        } else {
                            listener.onError(back);
                        }
                    } else {
                        LogUtil.getInstance(TAG).d(Tip.NET_WORSE + ",提交角色信息失败");
                    }

                }
            }

        };
        task.postExecute();

    }

    /**
     * Each map value is cast to String, so these keys must hold Strings or nulls; any other type
     * makes the cast throw ClassCastException. The order JSON is stored in SDKAppService.payParams
     * once Util.checkPayParam passes and before the private pay runs its own checks.
     */
    public void pay(Context context, HashMap<String, Object> params) {
        if (context == null) {
            Log.e("djh_p", "context==null");
            return;
        }
        if (params == null) {
            Log.e("djh_p", "params==null");
            return;
        }
        String roleId = (String) params.get("roleId");
        String money = (String) params.get("money");
        String serverId = (String) params.get("serverId");
        String productName = (String) params.get("productName");
        String productDesc = (String) params.get("productDesc");
        String attach = (String) params.get("attach");
        String payCpSign = (String) params.get("sign");
        String cpUid = (String) params.get("uId");
        if (!Util.checkPayParam(context, roleId, money, serverId, productName, productDesc, attach, payCpSign, cpUid)) {
            return;
        }
        LogUtil.getInstance(TAG).d("pay params = " + params);
        SDKAppService.payParams = toPayParams(serverId, roleId, money, attach, productName, productDesc, payCpSign, cpUid);
        pay(context, roleId, money, serverId, productName, productDesc, attach, payCpSign, cpUid);
    }

    /**
     * 充值
     * @param context     当前上下文
     * @param roleId      角色id
     * @param money       充值金额
     * @param serverId    区服id
     * @param productName 商品名
     * @param productDesc 商品说明
     * @param attach      cp扩展字段
     */
    private void pay(Context context, String roleId, String money, String serverId, String productName, String productDesc,
                     String attach, String payCpSign, String cpUid) {
        // Checks network, then login, then the amount; the order page opens only when all three
        // pass.
        if (!NetworkImpl.isNetWorkConneted(context)) {
            DialogUtil.toast(sActivity, Tip.NET_WORSE);
            return;
        }
        if (!SDKAppService.isLogin) {
            DialogUtil.toast(sActivity, "请先登录！");
            return;
        }

        // The amount must be digits only: "6" and "600" pass, while "6.00", "-1" and an empty
        // string fail.
        if (money == null || "".equals(money) || !money.matches("[0-9]+")) {
            DialogUtil.toast(sActivity, "请输入金额,金额为数字");
            return;
        }
        String url = Constants.getOrderPay();
        FloatWebActivity.Settings webSetting = FloatWebActivity.Settings.create().isCenter("true").isClip(true).isPay(true);
        FloatWebActivity.jump(sActivity, url, webSetting, true);
        // The float button is hidden after the pay page has been started.
        removeFloatView();
    }

    /**
     * 显示红点
     * 传入参数说明: false 需要动画效果
     * true  不需要动画效果
     */
    public void showRedPointView(final boolean param) {
        LogUtil.getInstance(TAG).d("------红点启动------");
        LogUtil.getInstance(TAG).d("红点启动-----isLogin = " + SDKAppService.isLogin);
        LogUtil.getInstance(TAG).d("acontext.isFinishing = " + sActivity.isFinishing());
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.getInstance(TAG).d("显示红点失败,未在主线程调用");
        }

        // Nothing runs before login. The redraw is delayed 1000 ms on xhandler and uses whichever
        // activity getAcontext returns when it runs.
        if (!SDKAppService.isLogin) return;
        if (!getAcontext().isFinishing()) {
            xhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatManager.getInstance(getAcontext()).showRedPointView(param);
                }
            }, 1000);

        }
    }

    /**
     * 显示浮标
     */
    public void showFloatView() {
        // Off the main thread this only logs and goes on.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.getInstance(TAG).d("显示浮标失败,未在主线程调用");
        }
        // send is left unchanged only when no one is logged in; it becomes true even if the
        // activity is finishing and nothing was shown.
        if (!SDKAppService.isLogin) return;
        if (!getAcontext().isFinishing()) {
            SdkActionBridge.onGameFloatingShow();
            FloatManager.getInstance(getAcontext()).showFloatView();
        }
        send = true;
    }

    /**
     * 隐藏浮标
     */
    public void removeFloatView() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.getInstance(TAG).d("隐藏浮标失败,未在主线程调用");
        }
        // Before login nothing is hidden and send stays as it is.
        if (!SDKAppService.isLogin) return;
        SdkActionBridge.onGameFloatingHide();
        FloatManager.removeFloatView();
        send = false;
    }

    /**
     * Compares width and height from DimensionUtil; a square screen counts as portrait. The result
     * goes into the static field, so a throw returns the previous value, which is false at start.
     */
    public boolean isLandscape() {

        try {
            int width = DimensionUtil.getWidth(sActivity);
            int heigth = DimensionUtil.getHeight(sActivity);
            if (width > heigth) {
                isLandscape = true;
            } else {
                isLandscape = false;
            }
        } catch (Exception e) {
            LogUtil.getInstance(TAG).d("isLandscap Exception ==" + e.getMessage());
        }
        LogUtil.getInstance(TAG).d("isLandscape==" + isLandscape);
        return isLandscape;
    }

    /**
     * Sizes the activity window to a centered 307 dp square. Each side that doesn't fit on the
     * screen becomes the screen size minus n dp. Example at density 2: 307 dp is 614 px; a 600 px
     * wide screen with n = 20 gives width 560 px, while a 1000 px height keeps 614 px.
     */
    public void getWindow(Activity activity, int n) {
        Window dialogWindow = activity.getWindow();
        //获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DimensionUtil.dip2px(activity, 307);
        lp.height = DimensionUtil.dip2px(activity, 307);
        if (DimensionUtil.getWidth(activity) < DimensionUtil.dip2px(activity, 307))
            lp.width = DimensionUtil.getWidth(activity) - DimensionUtil.dip2px(activity, n);
        if (DimensionUtil.getHeight(activity) < DimensionUtil.dip2px(activity, 307))
            lp.height = DimensionUtil.getHeight(activity) - DimensionUtil.dip2px(activity, n);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 全屏适配
     */
    public void getHoldWindow(Activity activity) {
        Window dialogWindow = activity.getWindow();
        //获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width and height come from DimensionUtil for this activity; gravity is left unchanged.
        lp.width = DimensionUtil.getWidth(activity);
        lp.height = DimensionUtil.getHeight(activity);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Same full-size sizing, measured against the dialog's own context.
     */
    public void getHoldWindow(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DimensionUtil.getWidth(dialog.getContext());
        lp.height = DimensionUtil.getHeight(dialog.getContext());
        dialogWindow.setAttributes(lp);
    }


    /**
     * Makes a square window. In portrait its side is the screen width and it sits at the bottom;
     * otherwise its side is the screen height and it sits at the left. Example: 1080 x 2340
     * portrait gives 1080 x 1080 at the bottom.
     */
    public void getWebWindow(Activity activity) {
        Window dialogWindow = activity.getWindow();
        //获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (DimensionUtil.getWidth(activity) < DimensionUtil.getHeight(activity)) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = DimensionUtil.getWidth(activity);
            lp.height = DimensionUtil.getWidth(activity);
        } else {
            lp.gravity = Gravity.LEFT;
            lp.width = DimensionUtil.getHeight(activity);
            lp.height = DimensionUtil.getHeight(activity);
        }
        dialogWindow.setAttributes(lp);
    }

    /**
     * Same 307 dp rule as getWindow, applied to a dialog but always measured against sActivity,
     * not the dialog's context.
     */
    public void getDialogWindow(Dialog dialog, int n) {
        Window dialogWindow = dialog.getWindow();
        //获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DimensionUtil.dip2px(sActivity, 307);
        lp.height = DimensionUtil.dip2px(sActivity, 307);
        if (DimensionUtil.getWidth(sActivity) < DimensionUtil.dip2px(sActivity, 307))
            lp.width = DimensionUtil.getWidth(sActivity) - DimensionUtil.dip2px(sActivity, n);
        if (DimensionUtil.getHeight(sActivity) < DimensionUtil.dip2px(sActivity, 307))
            lp.height = DimensionUtil.getHeight(sActivity) - DimensionUtil.dip2px(sActivity, n);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 悬浮窗来源
     */
    public static boolean send = true;

    /**
     * 当前会员中心显示的Activity
     */
    public static Activity currAct = null;

    /**
     * Replaced on each showTip call; the shake listener dismisses it.
     */
    private static Dialog tip_dialog;
    /**
     * Loaded from zero_config in init; cleared and saved when the tv_tip_none view is tapped.
     */
    public static boolean is_show_float_tip = true;

    /**
     * Returns at once when the tip has been turned off. Otherwise builds a dialog on getAcontext
     * that back and outside touches can't close; its button only dismisses it.
     */
    public void showTip() {
        LogUtil.getInstance(TAG).d("showTip-----is_show_float_tip = " + is_show_float_tip);
        if (!is_show_float_tip) {
            return;
        }

        Activity context = getAcontext();

        int styleIdentifier = MResource.getIdentifier(context, "style", "YXFcustomDialog");
        tip_dialog = new Dialog(context, styleIdentifier);

        View view = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_float_tip_hide_dialog"), null);
        Button button = view.findViewById(MResource.getIdentifier(context, "id", "btn_cancel"));
        TextView none = view.findViewById(MResource.getIdentifier(context, "id", "tv_tip_none"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tip_dialog.dismiss();
            }
        });
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_show_float_tip = false;
                tipSave(sActivity, is_show_float_tip);
                tip_dialog.dismiss();
            }
        });
        tip_dialog.setCanceledOnTouchOutside(false);
        tip_dialog.setCancelable(false);
        tip_dialog.setContentView(view);
        //避免弹出Dialog时Activity已被销毁,抛出异常BadTokenException
        if (!context.isFinishing() && !context.isDestroyed()) {
            tip_dialog.show();
        }
    }


    /**
     * commit writes synchronously, so the choice is on disk before the dialog closes.
     */
    private void tipSave(Context context, boolean is_tip) {
        SharedPreferences pref = context.getSharedPreferences("zero_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("is_show_float_tip", is_tip);
        editor.commit();
    }

    /**
     * Stores is_show_float_order in zero_config synchronously with commit.
     */
    public void orderSave(Context context, boolean isOrder) {
        SharedPreferences pref = context.getSharedPreferences("zero_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("is_show_float_order", isOrder);
        editor.commit();
    }

    /**
     * Both focus modes are turned on before requestFocus, which returns false on a view that can't
     * take focus.
     */
    @TargetApi(3)
    public void focusEt(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
    }

    /**
     * 弹窗
     */
    public void showLoginAnimDialog() {
        // The pool thread only hops back to sActivity's UI thread, where the dialog is built on
        // getAcontext and placed at the top.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity context = getAcontext();
                        int styleIdentifier = MResource.getIdentifier(context, "style", "YXFcustomDialog");
                        ShowLoginAnimDialog dialog = new ShowLoginAnimDialog(context, styleIdentifier, context);
                        dialog.getWindow().setGravity(Gravity.TOP);
                        dialog.show();
                        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // A first back press is consumed; repeated events from holding
                                // back return false and reach the default handling.
                                if (keyCode == KeyEvent.KEYCODE_BACK
                                        && event.getRepeatCount() == 0) {
                                    return true;
                                } else {
                                    return false; // 默认返回 false
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Same thread hop as showLoginAnimDialog, but on act, with the dialog centered.
     */
    public void showVertifyVoiceDialog(final SendVerifyListener sendVerifyListener, final Activity act) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int styleIdentifier = MResource.getIdentifier(act, "style", "YXFcustomDialog");
                        ShowVertifyVoiceDialog dialog = new ShowVertifyVoiceDialog(act, styleIdentifier, 0, act, sendVerifyListener);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // 屏蔽返回键
                                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Same pattern, passing url and method on to ShowDownApkDialog.
     */
    public void showDownApkDialog(final Activity act, final String url, final String method) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int styleIdentifier = MResource.getIdentifier(act, "style", "YXFcustomDialog");
                        ShowDownApkDialog dialog = new ShowDownApkDialog(act, styleIdentifier, 0, act, url, method);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // 屏蔽返回键
                                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Shows at most one login popup per reply; popStatus 1 means show nothing. Items are checked
     * in order against per-user flags in zero_popup_ plus the user id. Frequency 1 shows once
     * ever, 2 once a day, 3 and 4 every time; any other value shows nothing and moves to the next
     * item.
     */
    private IBaseCallBack<PushBean> popupCallBack = new IBaseCallBack<PushBean>() {

        @Override
        public void onSuccess(PushBean result) {
            if (result.getPopStatus() == 1) return;
            SharedPreferences sp = sActivity.getSharedPreferences("zero_popup_" + SDKAppService.logincallBack.userId, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            boolean showPopup = false;
            // A break inside the switch only leaves the switch; this check ends the loop on the
            // next pass.
            for (PushBean.DataBean dataBean : result.data) {
                if (showPopup) break;
                // popup_id is overwritten for each item checked, so after the loop it holds the id
                // of the item shown, or of the last item skipped.
                SDKAppService.popup_id = dataBean.getId();
                String type;
                if (dataBean.getPopType() == 1) {
                    type = "message";
                } else {
                    type = "normal";
                }
                // An item with a link is skipped only when its _no_url flag is set; no frequency
                // rule applies to it.
                if (!dataBean.getLinkUrl().isEmpty()) {
                    if (sp.getBoolean(type + "_" + SDKAppService.popup_id + "_no_url", false)) {
                        continue;
                    } else {
                        LoginPopupTask.showDialog(dataBean.getPopType(), dataBean);
                        showPopup = true;
                        break;
                    }
                } else {
                    switch (dataBean.getPushFrequency()) {
                        case 1: {
                            // 只弹一次
                            if (sp.getBoolean(type + "_" + SDKAppService.popup_id + "_once", false)) {
                                continue;
                            } else {
                                LoginPopupTask.showDialog(dataBean.getPopType(), dataBean);
                                editor.putBoolean(type + "_" + SDKAppService.popup_id + "_once", true);
                                editor.apply();
                                showPopup = true;
                                break;
                            }
                        }
                        case 2: {
                            // 每天弹一次
                            String key = type + "_" + SDKAppService.popup_id + "_day";
                            // yyMMdd strings all have six digits, so comparing them as strings
                            // orders them by day; a current string greater than the stored one
                            // means the day has changed. An empty stored value always shows.
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDate = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
                            String Date = simpleDate.format(new Date());
                            String today = sp.getString(key, "");
                            if (TextUtils.isEmpty(today) || today != null && Date.compareTo(today) > 0) {
                                LoginPopupTask.showDialog(dataBean.getPopType(), dataBean);
                                editor.putString(key, Date);
                                editor.apply();
                                showPopup = true;
                                break;
                            } else {
                                continue;
                            }
                        }
                        // Frequencies 3 and 4 show every time and store no flag.
                        case 3:
                        case 4: {
                            LoginPopupTask.showDialog(dataBean.getPopType(), dataBean);

                            showPopup = true;
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onFail(String msg) {
            DialogUtil.toast(sActivity, msg);
        }
    };


    /**
     * Handles each heartbeat reply: status 1 only logs, 2 opens the timeout page with cancel and
     * outside closing turned off, 3 shows the warning text as a push message. Whatever the status,
     * a float window with jump type 0 opens a FullActDialog on its URL.
     */
    private IBaseCallBack<OnlineBean> onlineCallBack = new IBaseCallBack<OnlineBean>() {
        @Override
        public void onSuccess(OnlineBean onlineBean) {
            switch (onlineBean.getStatus()) {
                case 1: {
                    LogUtil.getInstance(TAG).e("normal game time.");
                    break;
                }
                case 2: {
                    FloatWebActivity.Settings webSetting = FloatWebActivity.Settings.create().isCenter("true").isClip(true)
                            .canCancel(false).canFinishTouchOutside(false);
                    FloatWebActivity.jump(sActivity, Constants.getTimeout(), webSetting, false);
                    break;
                }
                case 3: {
                    PushMessage.show(sActivity, PushMessage.asTipPushBean(onlineBean.getWarnText()), true);
                    break;
                }
                default: {
                    LogUtil.getInstance(TAG).e("unknown status!");
                    break;
                }
            }
            if (onlineBean.hasShowFloatWindow()) {
                FloatingWindowData data = onlineBean.getFloatingWindowData();
                if (data.getJumpType() == 0) {
                    new FullActDialog(sActivity, data.getJumpUrl()).show();
                }
            }
        }

        @Override
        public void onFail(String msg) {
            LogUtil.getInstance(TAG).e(msg);
        }
    };

    /**
     * Built with the no-argument constructor, so its posts run on the looper of the thread that
     * builds the instance; every delayed loop post and every cancel goes through it.
     */
    Handler xhandler = new Handler();
    /**
     * Heartbeat loop started from LoginSuccess. Each run sends OnlineTask and refreshes user info
     * only while the app is on top, then reposts itself.
     */
    Runnable heartbeatRunnable = new Runnable() {
        // True until an OnlineTask is actually sent; runs skipped in the background don't clear
        // it. A rebuilt instance starts again with true.
        boolean firstHeartPost = true;

        @Override
        public void run() {
            LogUtil.getInstance(TAG).d("heartbeatRunnable SDKAppService.isLogin : " + SDKAppService.isLogin);
            try {
                if (Util.isTopActivity(sActivity)) {
                    new OnlineTask(onlineCallBack, firstHeartPost).postExecute();
                    firstHeartPost = false;
                    UserManager.getInstance().requestUserInfo();
                } else {
                    LogUtil.getInstance(TAG).d("App not active.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The interval is onlineTime seconds, raised to 300 when below 180. Example: 60
            // becomes 300, so the next run is in 300000 ms; 200 stays and gives 200000 ms.
            if (SDKAppService.onlineTime < 180) SDKAppService.onlineTime = 300;
            xhandler.postDelayed(this, SDKAppService.onlineTime * 1000);
        }
    };

    /**
     * Red-point loop that repeats every 600000 ms, skipping the request while currAct is a
     * FloatWebActivity or the app is not on top.
     */
    private Runnable redPointRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (currAct instanceof FloatWebActivity) {
                    LogUtil.getInstance(TAG).d("Current is FloatWebActivity");
                } else if (Util.isTopActivity(sActivity)) {
                    new GetRedPointTask(true).postExecute();
                } else {
                    LogUtil.getInstance(TAG).d("App not active.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 10分钟
            xhandler.postDelayed(this, 10 * 60 * 1000L);
        }
    };

    /**
     * Stores the game's listener, which sOnPayStatusChanged calls after the bridge.
     */
    public static void setOnPayStatusChanged(OnPayStatusChanged mOnPayStatusChanged) {
        mInternalPayStatusChanged = mOnPayStatusChanged;
    }

    private static OnPayStatusChanged mInternalPayStatusChanged;

    /**
     * SdkActionBridge gets the result code first; the game's listener is called only if one has
     * been set.
     */
    public static OnPayStatusChanged sOnPayStatusChanged = new OnPayStatusChanged() {
        @Override
        public void onPayStatusChanged(PayResult result) {
            SdkActionBridge.payStatusChange(result.getResultCode());
            if (mInternalPayStatusChanged != null) {
                mInternalPayStatusChanged.onPayStatusChanged(result);
            }
        }
    };

    /**
     * Sets applicationCheck, which passCheck requires, then prepares ContextManager, Constants,
     * the action bridge and IM config.
     */
    public static void onProviderCreate(Context context) {
        SDKAppService.applicationCheck = true;
        ContextManager.init(context);
        Constants.init(context);
        SdkActionBridge.applicationInit((Application) context.getApplicationContext());
        IMManager.getInstance().initConfig((Application) context.getApplicationContext());
    }

    /**
     * True once cacheImg has found an exit ad; false before that and whenever the server has none.
     */
    public static boolean getShowExitAd() {
        return showExitAd;
    }

    private static boolean showExitAd = false;

    // 获取Context
    public static Activity getAcontext() {
        // Prefers the activity passed to login while it is alive and not finishing; otherwise
        // returns sActivity.
        if (GameSDKApi.sLoginReference != null && GameSDKApi.sLoginReference.get() != null) {
            Activity a = GameSDKApi.sLoginReference.get();
            if (a == null || a.isFinishing()) {
                return sActivity;
            }
            return a;
        }
        return sActivity;
    }

    /**
     * Stores popup and close status and a new LogincallBack, then runs LoginSuccess with type 3,
     * which only shows the login animation dialog.
     */
    public static void startLoginSuccessProcess(Activity activity, int popupStatus, int closeStatus, String cpToken,
                                                String extraInfo, String userId) {
        SDKAppService.closeStatus = closeStatus;
        SDKAppService.popupStatus = popupStatus;
        LogincallBack back = new LogincallBack();
        back.cpToken = cpToken;
        back.userId = userId;
        SDKAppService.logincallBack = back;
        getInstance(activity).LoginSuccess(activity, 3);
    }

    /**
     * Both overloads show ChooseExitDialog on the activity's UI thread; this one passes no
     * callback.
     */
    public static void showExitView(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChooseExitDialog.show(activity, null);
            }
        });
    }

    public static void showExitView(final Activity activity, final OnExitCallBack callBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChooseExitDialog.show(activity, callBack);
            }
        });
    }

    /**
     * 预加载退出广告信息
     */
    public static void cacheImg(final Activity context) {
        //加载要显示的广告页
        ExitGameTask.getExitUrl(context, new ExitGameTask.GetUrl() {

            // Only popStatus 0 with at least one item turns showExitAd on, and only the first
            // item's image is loaded; any other reply turns it off. The flag is set before the
            // image arrives, so it can be true while sBitmap is unset or holds an earlier image.
            @Override
            public void getUrl(PushBean pushBean) {
                //只开启第一个数据
                if (pushBean.getPopStatus() == 0 && pushBean.data != null && pushBean.data.size() > 0) {
                    showExitAd = true;

                    //开始加载广告图片
                    ImgUtil.getBitmap4UrlCon(pushBean.data.get(0).getPopImg(), new ShowLoginAnimDialog.OnGetBitmapCallBack() {

                        @Override
                        public void getBitmap(Bitmap bitmap) {
                            // A null bitmap leaves any earlier cached one in place.
                            if (bitmap != null) {
                                //请求完成缓存当前广告图片
                                sBitmap = bitmap;
                            }
                        }
                    }, context, 0);
                } else {
                    showExitAd = false;
                }
            }
        });
    }

    //获取缓存广告图片
    public static Bitmap sBitmap;

    /**
     * 设置横竖屏
     */
    public static void setOrientation(final Activity mContext) {
        // Requests sensor landscape or sensor portrait from the current shape; if no instance
        // exists, getInstance builds one with mContext here.
        if (GameSDKApi.getInstance(mContext).isLandscape()) {
            setActRequestedOrientation(mContext, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setActRequestedOrientation(mContext, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * The second parameter is the orientation to request, whichever it is.
     */
    public static void setActRequestedOrientation(Activity act, int screenOrientationSensorLandscape) {
        // Android 8.0/8.1 上不设置方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            act.setRequestedOrientation(screenOrientationSensorLandscape);
        }

    }

    // 支付参数缓存
    private String toPayParams(String serverId, String roleId, String money, String attach, String productName,
                               String productDesc, String payCpSign, String cpUid) {
        // Builds the order JSON kept in SDKAppService.payParams; returns an empty string if a put
        // throws.
        JSONObject json = new JSONObject();
        try {
            json.put("serverid", serverId);
            json.put("roleid", roleId);
            json.put("money", money);
            json.put("attach", attach);
            json.put("productname", productName);
            json.put("productdesc", productDesc);
            json.put("payCpSign", payCpSign);
            json.put("cpUid", cpUid);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }

    /**
     * 检查支持的功能函数
     *
     * @param checkListener 调用监听，true支持，false不支持
     */
    public void checkSupportFunc(Activity activity, String funcName, SupportFuncListener checkListener) {
        // This method and the two after it only forward to SupportFuncManager; this class adds no
        // checks of its own.
        SupportFuncManager.getInstance().checkSupportFunc(activity, funcName, checkListener);
    }

    /**
     * 触发功能函数
     *
     * @param resultListener 调用结果回调
     */
    public void invokeSupportFunc(Activity activity, String funcName, SupportFuncListener resultListener) {
        SupportFuncManager.getInstance().invokeSupportFunc(activity, funcName, resultListener);
    }

    /**
     * 触发红点
     *
     * @param resultListener 调用结果回调
     */
    public void invokeRedPoint(Activity activity, String funcName, RedPointListener resultListener) {
        SupportFuncManager.getInstance().invokeRedPoint(activity, funcName, resultListener);
    }


    /**
     * Default callback that only logs; changeAntiAddiction replaces it with the caller's.
     */
    public static IBaseCallBack<String> antiAddictionCallBack = new IBaseCallBack<String>() {

        @Override
        public void onSuccess(String object) {
            LogUtil.getInstance(TAG).e("空实现 onSuccess");
        }

        @Override
        public void onFail(String msg) {
            LogUtil.getInstance(TAG).e("空实现 onFail");
        }
    };

    /**
     * Hands the fetched risk software list to NetStatusUtils; a failure changes nothing.
     */
    private static IBaseCallBack<RiskSoftWareResult> riskSoftWareResultIBaseCallBack = new IBaseCallBack<RiskSoftWareResult>() {
        @Override
        public void onSuccess(RiskSoftWareResult riskSoftWareResult) {
            NetStatusUtils.setRiskSoftPackages(riskSoftWareResult);
        }

        @Override
        public void onFail(String s) {

        }
    };

    /**
     * Created in init; logOut stops it and clears the field.
     */
    public ShakeListener mShakeListener = null;

    /**
     * The second set is for file picking: it swaps ACCESS_NETWORK_STATE for CAMERA.
     */
    public static final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE};

    public static final String[] choseFilePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    };

    /**
     * Finish shows the logout dialog from JSUtils on sActivity.
     */
    public static OnOfflineCallBack sOnOfflineCallBack = new OnOfflineCallBack() {
        @Override
        public void Finish() {
            Log.d(TAG, "Finish() called");
            JSUtils.LoginOutDialog(sActivity);
        }
    };

    /**
     * Created when the class loads, with the no-argument constructor, so it belongs to that
     * thread's looper; getRoleInfo uses it to reach that thread from its background work.
     */
    private static Handler mHandler = new Handler();
}
