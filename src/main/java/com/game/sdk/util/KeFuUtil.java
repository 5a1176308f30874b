package com.game.sdk.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.game.sdk.provider.GameFileProvider;

import java.io.File;

/**
 * Customer service contacts (WeChat, phone, QQ), opening other apps and sharing to QQ/WeChat, as web pages ask
 * for them through the JS bridge.
 */
public class KeFuUtil {

    private static final String TAG = "-----KeFuUtil-----";
    private static final String WX_PACKAGE_NAME = "com.tencent.mm";
    private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

    /** MD5 as 32 lower-case hex digits. */
    public static String stringToMD5(String text) {
        return Rsa.getMD5(text);
    }

    /** WeChat has no link to a contact: the WeChat id is copied and WeChat opened, for the user to add it. */
    public static void initWeChat(Activity activity, String wxId) {
        if (!PackageManagerUtils.isWxInstalled(activity)) {
            DialogUtil.toast(activity, "请先安装手机微信");
            return;
        }
        ClipKit.copyToClipboard(activity, wxId);
        DialogUtil.toast(activity, Tip.COPY_SUCC);
        openApp(activity, WX_PACKAGE_NAME);
    }

    /** Opens the dialler with the number filled in. */
    public static void initPhone(Activity activity, String phone) {
        start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** Opens a QQ chat with the given QQ number. */
    public static void initQQ(Activity activity, String qq) {
        if (!PackageManagerUtils.isQQInstalled(activity)) {
            DialogUtil.toast(activity, "请先安装QQ");
            return;
        }
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1")));
    }

    /** Starts the app's launcher activity; nothing happens when it is not installed. */
    public static void openApp(Activity activity, String packName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packName);
        if (intent == null) {
            LogUtil.getInstance(TAG).e("openApp: not installed " + packName);
            return;
        }
        start(activity, intent);
    }

    public static void openAppActivity(Activity activity, String packName, String activityName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packName, activityName));
        start(activity, intent);
    }

    public static void shareToQQFriend(Activity activity, String url) {
        if (!PackageManagerUtils.isQQInstalled(activity)) {
            DialogUtil.toast(activity, "请先安装QQ");
            return;
        }
        Intent intent = shareText(url);
        intent.setComponent(new ComponentName(QQ_PACKAGE_NAME, "com.tencent.mobileqq.activity.JumpActivity"));
        start(activity, intent);
    }

    public static void shareToWxFriend(Activity activity, String url) {
        if (!PackageManagerUtils.isWxInstalled(activity)) {
            DialogUtil.toast(activity, "请先安装手机微信");
            return;
        }
        Intent intent = shareText(url);
        intent.setComponent(new ComponentName(WX_PACKAGE_NAME, "com.tencent.mm.ui.tools.ShareImgUI"));
        start(activity, intent);
    }

    /** Shares a picture to WeChat Moments. */
    public static void shareToTimeLine(Activity activity, File file) {
        if (!PackageManagerUtils.isWxInstalled(activity)) {
            DialogUtil.toast(activity, "请先安装手机微信");
            return;
        }
        try {
            Uri uri = FileProvider.getUriForFile(activity, GameFileProvider.getAuthorityFullName(activity), file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setComponent(new ComponentName(WX_PACKAGE_NAME, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
            start(activity, intent);
        } catch (IllegalArgumentException e) {
            // The file lies outside the paths the provider shares.
            LogUtil.getInstance(TAG).e("shareToTimeLine: " + e);
        }
    }

    private static Intent shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /** Pages name apps and activities that may be missing; that must not end the game. */
    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.getInstance(TAG).e("start " + intent + " failed: " + e);
        }
    }
}
