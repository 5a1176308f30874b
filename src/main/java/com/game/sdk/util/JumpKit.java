/*
 * Routes link targets to a separate app through scheme URIs, to the in-SDK web activity, or to the
 * floating main dialog. Both jump overloads pick the target from a numeric type and pass scheme
 * links to jumpBuffWithScheme. That method first checks GameSDKApi.permissions, then launches
 * through jumpAppWithScheme if the Constants.YI_YUAN_PACKAGE_NAME package is installed, or else
 * offers a download dialog. Types that match no branch do nothing.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.game.sdk.GameSDKApi;
import com.game.sdk.manager.DownloadManager;
import com.game.sdk.toolkit.ChannelToolsBridge;
import com.game.sdk.ui.dialog.AppDownloadDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.qiyu.QiYuKit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class JumpKit {

    /**
     * For top_type 1 and 2, unionId must be a decimal integer or Integer.parseInt throws; for 3 it
     * is a URL. Any value other than 1, 2, 3, 8 and 14 does nothing.
     */
    public static void jump(Activity activity, int top_type, String unionId,int type, boolean fromSplash){
        //1 话题    2 游戏详情    3 H5    8 天天领现金
        if (top_type==1){
            jumpBuffWithScheme(activity,String.format("anjiufox://yuewan/gametopic?id=%s",Integer.parseInt(unionId)),1);
        }else if (top_type==2){
            jumpBuffWithScheme(activity,String.format("anjiufox://yuewan/gameinfo?gameId=%s",Integer.parseInt(unionId)),1);
        }else if (top_type==3){
            if (fromSplash) {
                jumpBuffWithScheme(activity,String.format("anjiufox://yuewan/web?path=%s",Uri.encode(unionId)),1);
            }else {
                FloatWebActivity.jump(activity, unionId, FloatWebActivity.Settings.create()
                        .orientation("s").isCenter("false"), false);
            }
        }else if (top_type==8){
            jumpBuffWithScheme(activity,"anjiufox://yuewan/money_card",1);
        }else if (top_type==14){
            // Acts only as a null check, because any non-null Activity passes the test.
            if(activity instanceof Activity)
            QiYuKit.JumoGD( activity);
        }
    }



    /**
     * Types 2, 3 and 4 append unionId to Constants.WEBVIEWURL and open it in the floating main
     * dialog, using GameSDKApi's activity when it is set. Type 6 treats unionId as a URL and type
     * 5 as a full scheme URI. Other types are ignored.
     */
    public static void jump(Activity activity, int type, String unionId) {
        switch (type) {
            case 2://APP游戏详情
            case 3://h5游戏
            case 4://通用h5链接
                Activity gameSDKContext = GameSDKApi.getAcontext();
                FloatManager floatManager = FloatManager.getInstance(gameSDKContext != null ? gameSDKContext : activity);
                floatManager.onLaunchMainDialog(Constants.WEBVIEWURL + unionId);
                break;
            case 6://站外小游戏
                FloatWebActivity.jump(activity
                        , unionId
                        , FloatWebActivity.Settings.create()
                                .orientation("s"), false);
                break;
            case 5://站内小游戏
                jumpBuffWithScheme(activity,unionId,10);
                break;
        }
    }

    public static void jumpBuffWithScheme(Activity activity, String schemePath,int site) {
            PermissionHelper permissionHelper = new PermissionHelper(false);
            boolean checkPermission = permissionHelper.checkPermission(activity, GameSDKApi.permissions);
            // Without the permissions it only requests them and returns; the jump is not retried
            // afterwards, so the user has to trigger it again.
            if (!checkPermission) {
                permissionHelper.requestPermission(activity, null, GameSDKApi.permissions);
                return;
            }
            boolean appInstalled = PackageManagerUtils.isAppInstalled(activity, Constants.YI_YUAN_PACKAGE_NAME);
            if (appInstalled) {
                jumpAppWithScheme(activity, schemePath);

            } else {
                AppDownloadDialog appDownloadDialog = new AppDownloadDialog(activity, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // site is passed through unchanged: 1 from the top_type overload and 10
                        // for type 5. Returning null satisfies Function0<Unit>.
                        DownloadManager.getInstance().startDownloadApp(site,"");
                        return null;
                    }
                });
                appDownloadDialog.show();
            }
    }

    public static void jumpAppWithScheme(Activity activity, String schemePath) {
        if (activity == null) {
            return;
        }
        try {
            ChannelToolsBridge.reportLaunchApp();
            // URI_INTENT_SCHEME parses both "intent:" URIs and plain scheme URIs. Adding BROWSABLE
            // and clearing the component limits the launch to activities that accept browsable
            // links. Parse errors and a missing handler are caught and only printed.
            Intent intent1 = Intent.parseUri(schemePath, Intent.URI_INTENT_SCHEME);
            intent1.addCategory("android.intent.category.BROWSABLE");
            // 清除Component
            intent1.setComponent(null);
            activity.startActivity(intent1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //跳转客服页面
    public static void jumpQQkeFu(Activity activity) {
        FloatWebActivity.Settings settings = FloatWebActivity.Settings.create()
                .orientation("s");
        FloatWebActivity.jump(activity, Constants.GONG_DANG_URL, settings, false);
    }

    public static void jumpProtocolDialog(Activity activity,String url) {
        FloatWebActivity.Settings settings = FloatWebActivity.Settings.create();


        FloatWebActivity.jump(activity, url, settings.isCenter("protocol"), true);

    }
}
