/*
 * Collects static helpers that an SDK uses at startup, login and payment. getConfig reads a
 * channel from the APK and game and agent ids from manifest meta-data into SDKAppService fields.
 * The channel comes from the v2 signing block when the APK is v2-signed, otherwise from a
 * META-INF/gamechannel entry name. getOaid fetches an OAID once and caches it,
 * checkAndUpdateYiYuanInfo loads a local info file into SDKAppService.yiYuanInfo, and two methods
 * flip an auto-login flag in the "zero_config" preferences. The rest are stateless checks and
 * formatters for strings, phone numbers, emails, view trees, payment parameters, emulator traits
 * and storage paths.
 */
package com.game.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.YiYuanInfo;
import com.game.sdk.manager.GlobalDataManager;
import com.game.sdk.util.v2.SignV2Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    /**
     * Tag passed to LogUtil.getInstance for this class's log lines.
     */
    private static final String TAG = "-----Util-----";
    /**
     * Cached user agent read by getUserUa; it stays "android" until the task posted by initUserUa
     * has run.
     */
    private static String ua = "android";
    /**
     * The WebView is created inside a task posted through TaskUtils, so this method can return
     * before ua changes; a getUserUa call made right after may still see "android".
     */
    public static void initUserUa(final Context context){
        try{
            TaskUtils.INSTANCE.post(() -> {
                WebView webView = new WebView(context);
                webView.layout(0, 0, 0, 0);
                ua = webView.getSettings().getUserAgentString();
            });
        }catch (Exception e){
            ua = "android";
        }
    }

    /**
     * The context argument is not used; the cached field is returned as is.
     */
    public static String getUserUa(Context context) {
        return ua;
    }

    /**
     * Resolves the channel, then stores gameid and agentid in SDKAppService. With a v2 signature,
     * the channel is the "author" string inside the "fileInfo" object of the JSON kept in the
     * signing block. Otherwise it is the first META-INF/gamechannel entry name, cut down by
     * splitChannelInfo.
     */
    public static void getConfig(Context context) {
        String channel;
        if (localAppIsV2()) {
            String info = SignV2Utils.getInstance().getInfoInSignArea(SignV2Utils.getInstance().getSelfApkPath());
            LogUtil.getInstance(TAG).business("读取 本地包体v2签名区的内容: " + info);
            if (!TextUtils.isEmpty(info)) {
                String author = "";
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    JSONObject signAreaJson = jsonObject.getJSONObject("fileInfo");
                    author = signAreaJson.optString("author");
                } catch (JSONException e) {
                    LogUtil.getInstance(TAG).e("获取author字段错误");
                    e.printStackTrace();
                }
                // If the JSON fails to parse or lacks "fileInfo", author stays "", so the manifest
                // agent is kept below.
                channel = author;
            } else {
                channel = "";
            }
        } else {
            // For example, an entry named "META-INF/gamechannel_1234" becomes "1234" after
            // splitChannelInfo splits on "_".
            channel = Util.getChannel(context);
            channel = Util.splitChannelInfo(channel);
        }

        try {
            PackageManager pm = context.getPackageManager();

            LogUtil.getInstance(TAG).d("渠道-----channel = " + channel);

            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle metaData = appInfo.metaData;
            String gameid = "";
            String agent = "";

            if (metaData != null) {
                // Bundle.getInt returns 0 for a missing key, so an absent YXF_GAMEID yields "0",
                // which selects the SDK_GAMEID fallback just below.
                gameid = "" + metaData.getInt("YXF_GAMEID");
                agent = metaData.getString("YXF_AGENT");

                if ("0".equals(gameid)) {
                    gameid = metaData.getInt("SDK_GAMEID") + "";
                }

                // getString returns null for a missing key; SDK_AGENT is tried next and may be
                // null too.
                if (agent == null) {
                    agent = metaData.getString("SDK_AGENT");
                }

                // A missing ASYNC_TASK_CONFIG key gives the default 0.
                SDKAppService.ASYNC_TASK_CONFIG = metaData.getInt("ASYNC_TASK_CONFIG", 0);

                SDKAppService.gameid = gameid;
                SDKAppService.agentid = agent;
                // A non-empty channel overrides the manifest agent. All SDKAppService writes sit
                // inside the metaData null check, so without meta-data not even the channel is
                // stored.
                if (channel != null && !"".equals(channel))
                    SDKAppService.agentid = channel;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package; on failure the SDKAppService fields keep their
            // previous values.
            e.printStackTrace();
        }
    }

    @Nullable
    private static String splitChannelInfo(String channel) {
        // Returns the second "_"-separated piece: "a_b_c" gives "b", and a string with no "_" or a
        // blank string gives "".
        if (Util.isEmpty(channel))
            return "";
        String[] array = channel.split("_");
        if (array != null && array.length >= 2)
            return array[1];
        return "";
    }

    /**
     * Opens the installed APK as a zip and returns the full name of the first entry, in the zip's
     * own order, that starts with META-INF/gamechannel. It returns "" when there is no such entry
     * or reading fails.
     */
    public static String getChannel(Context context) {
        String channel = "";
        ZipFile zipfile = null;

        try {
            // 当前应用的APK文件路径
            String sourceDir = context.getApplicationInfo().sourceDir;
            zipfile = new ZipFile(sourceDir);
            Enumeration entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                // 返回此 ZIP 文件的条目名称
                String entryName = ((ZipEntry) entries.nextElement())
                        .getName();
                if (entryName.startsWith("META-INF/gamechannel")) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != zipfile) {
                try {
                    // Closing in finally releases the APK file handle both after a match and after
                    // an IOException.
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channel;
    }

    /***
     * 判断字符串中是否存在特殊字符
     */
    public static boolean haveCharacter(String checkStr) {
        // A single matching character anywhere makes the result true. The class includes "_", "@",
        // "." and the letters "O" and "o", so plain text such as "foo" also returns true.
        String regex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）_——+|{}【】‘；：”“’。，、？←→Oo●━]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(checkStr);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /***
     * 判断字符串中是否存在特殊字符（不含“@”和“.”）
     */
    public static boolean haveCharacter2(String checkStr) {
        // Because "@" and "." are absent here, "a@b" alone returns false, while "_" or the letters
        // "O"/"o" still return true.
        String regex = "[`~!#$%^&*()+=|{}':;',\\[\\]<>/?~！#￥%……&*（）_——+|{}【】‘；：”“’。，、？←→Oo●━]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(checkStr);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /***
     * 判断字符串中是否存在中文
     */
    public static boolean haveChinese(String checkStr) {
        // The range U+4E00–U+9FA5 covers the common CJK unified ideographs, and find() lets any
        // one of them decide.
        String regex = "[\u4e00-\u9fa5]";  //匹配中文的正则表达式
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(checkStr);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /***
     * 判断字符串是否为数字
     */
    public static boolean isNumeric(String checkStr) {
        // With "*" and matches(), the empty string counts as numeric; only ASCII digits 0-9 are
        // accepted, and signs or decimal points fail.
        return Pattern.compile("[0-9]*").matcher(checkStr).matches();
    }

    /***
     * 判断字符串是否为单个英文字母
     */
    public static boolean isEnglish(String checkStr) {
        String reg = "[a-zA-Z]";
        // matches() needs the whole string to be one letter, so "a" is true and "ab" is false.
        return Pattern.compile(reg).matcher(checkStr).matches();
    }

    /***
     * 判断字符串中是否符合手机号规则（只考虑采用“1”开头的号码）
     * （中国手机号正则）
     */
    public static boolean isPhoneRule(String checkStr){
        // Accepts exactly eleven digits whose first digit is 1; any other character or length
        // fails.
        String reg = "^1\\d{10}$";
        return Pattern.compile(reg).matcher(checkStr).matches();
    }

    /***
     * @return 验证手机号码（1开头，第二位为3、4、5、6、7、8的11位号码）
     */
    public static boolean isPhone(String mobiles) {
        // The second digit must be one of 3, 4, 5, 6, 7 or 8, followed by nine more digits, giving
        // eleven in all. matches() rejects leading "+" or spaces.
        Pattern p = Pattern
                .compile("[1][346758]\\d{9}");

        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 判断是否是邮箱
     */
    public static boolean isEmail(String strEmail) {
        // The local part allows letters, digits, "_", "-" and ".". The domain is either "[" plus
        // three numeric octets or one or more dotted labels. It must end in 2-4 letters or 1-3
        // digits, with an optional "]".
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        return Pattern.compile(strPattern).matcher(strEmail).matches();
    }

    /**
     * 隐藏邮箱“@”前的部分字符
     */
    public static String SpiltEmail(String username) {
        Pattern p2 = Pattern.compile("@");

        // The input needs at least one "@"; without one, rs has a single element and reading rs[1]
        // throws ArrayIndexOutOfBoundsException. With several "@", only the first two pieces are
        // kept.
        String[] rs = p2.split(username);

        LogUtil.getInstance(TAG).d("rs[0] = " + rs[0]);
        LogUtil.getInstance(TAG).d("rs[1] = " + rs[1]);

        // A local part of 3-4 chars keeps 2 ("abcd" becomes "ab*****"), a longer one keeps 4
        // ("abcdefg" becomes "abcd*****"), and 1-2 chars are left unmasked. Five stars are used
        // whatever the hidden length.
        if (rs[0].length() <= 4) {
            if (rs[0].length() > 2) {
                rs[0] = rs[0].substring(0, 2) + "*****";
            }
        } else {
            if (rs[0].length() > 4) {
                rs[0] = rs[0].substring(0, 4) + "*****";
            }
        }

        LogUtil.getInstance(TAG).d("rs[0]-----1  = " + rs[0]);

        String finalS = rs[0] + "@" + rs[1];
        LogUtil.getInstance(TAG).d("finalS = " + finalS);

        return finalS;
    }

    /**
     * 隐藏手机号中间四位
     */
    public static String SpiltPhone(String phone) {
        // Keeps the first three chars and everything from index 7. An 11-digit number shows its
        // first three and last four digits, while input shorter than 7 chars throws
        // StringIndexOutOfBoundsException.
        String finalS = phone.substring(0, 3) + "****" + phone.substring(7);
        return finalS;
    }

    /**
     * 检测是否有emoji表情
     */
    public static boolean containsEmoji(String source)
    {
        // Scans UTF-16 units one by one and returns true at the first unit that isEmojiCharacter
        // rejects. An empty string returns false.
        int len = source.length();
        for (int i = 0; i < len; i++)
        {
            char codePoint = source.charAt(i);
            // Surrogate halves (0xD800–0xDFFF) fall outside the accepted ranges, so any character
            // beyond the BMP, where most emoji live, makes this true. Control characters other
            // than NUL, tab, LF and CR do too, as do 0xFFFE and 0xFFFF.
            if (!isEmojiCharacter(codePoint))
            { // 如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    private static boolean isEmojiCharacter(char codePoint)
    {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * Returns ten chars: one random lowercase letter followed by nine random digits, such as
     * "k048213957". The first letter drawn is only printed; the returned letter is drawn again.
     */
    public static String initNum() {
        // Math.random() is in [0, 1), so the scaled value cast to int is an index from 0 to 25.
        char c = "abcdefghijklmnopqrstuvwxyz".charAt((int) (Math.random() * 26));
        System.out.println("test = " + c);

        Random random = new Random();
        String str = "";
        for (int i = 0; i < 9; i++) {

            int j = random.nextInt(10);//生成随机数字0-9
            str += String.valueOf(j);//将随机数字转换为字符串，并累加在一起
        }

        LogUtil.getInstance(TAG).d("test = " + str);
        String temp = "abcdefghijklmnopqrstuvwxyz".charAt((int) (Math.random() * 26)) + str;
        return temp;
    }


    /**fileprovider的authorities*/
    public static String getFileProvideName(Context context) {
        // Content URIs built for this provider must use an authority equal to the one declared for
        // it, so both must agree on the ".provide" suffix.
        return context.getPackageName() + ".provide";
    }

    /**
     * 拷贝assets下的文件到sd卡
     */
    public static void copyFilesFromAssets(Context context, String assetsFilePath, String savePath) {
        // The copy is handed to FileUtils, and the callback only logs, so this method reports
        // nothing back to its caller.
        FileUtils.getInstance(context)
                .copyAssetsToSD(assetsFilePath, savePath)// 第一个参数是文件夹/文件在assets里的路径；第二个参数是目标地址
                .setFileOperateCallback(new FileUtils.FileOperateCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.getInstance("copyAssetsToDst").d("copyFilesFromAssets onSuccess");
                    }
                    @Override
                    public void onFailed(String error) {
                        LogUtil.getInstance("copyAssetsToDst").d("copyFilesFromAssets onFailed");
                    }
                });
    }

    /**获取当前应用版本*/
    public static String getVersionCode(Context context){
        // "0" is returned when the package lookup fails; otherwise the int versionCode is turned
        // into a string.
        String versionCode = "0";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取此view下所有的子views
     */
    public static List<View> getAllChildViews(View view) {
        // Depth-first, pre-order: each child is added before its own descendants. The root itself
        // is never included, and a non-ViewGroup gives an empty list.
        List<View> allchildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                //再次 调用本身（递归）
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    /**
     * 以下所有信息为游戏上传回调的数据，且为非空数据
     */
    public static boolean checkPayParam(Context context, String roleid, String money, String serverid, String productname, String productdesc,
                                 String attach, String payCpSign, String uid) {

        // Fields are checked in a fixed order, and the first blank one stops the check with a log
        // line and a toast that names it. Blank means null or whitespace-only, as decided by
        // isEmpty; context is used only for the toast.
        if (Util.isEmpty(roleid)) {
            Log.e("checkPayParam", "roleid: 为空");
            ToastUtils.showToast(context, "roleid不能为空");
            return false;
        }

        if (Util.isEmpty(money)) {
            Log.e("checkPayParam", "money: 为空");
            ToastUtils.showToast(context, "money不能为空");
            return false;
        }

        if (Util.isEmpty(serverid)) {
            Log.e("checkPayParam", "serverid: 为空");
            ToastUtils.showToast(context, "serverid不能为空");
            return false;
        }

        if (Util.isEmpty(productname)) {
            Log.e("checkPayParam", "productname: 为空");
            ToastUtils.showToast(context, "productname不能为空");
            return false;
        }

        if (Util.isEmpty(productdesc)) {
            Log.e("checkPayParam", "productdesc: 为空");
            ToastUtils.showToast(context, "productdesc不能为空");
            return false;
        }

        if (Util.isEmpty(attach)) {
            Log.e("checkPayParam", "attach: 为空");
            ToastUtils.showToast(context, "attach不能为空");
            return false;
        }

        if (Util.isEmpty(payCpSign)) {
            Log.e("checkPayParam", "payCpSign: 为空");
            ToastUtils.showToast(context, "payCpSign不能为空");
            return false;
        }

        if (Util.isEmpty(uid)) {
            Log.e("checkPayParam", "uid: 为空");
            ToastUtils.showToast(context, "uid不能为空");
            return false;
        }

        return true;

    }

    /**
     * 判断字符串是否为空（去除首尾空白后）
     *
     * @param str 原字符串
     * @return 是否为空
     */
    public static boolean isEmpty(String str) {
        if (str == null) {
            return true;
        }
        // Trimming first means input such as "   " counts as empty, unlike TextUtils.isEmpty.
        str = str.trim();
        if (TextUtils.equals("", str.trim())) {
            //进来这里是空的;
            return true;
        }
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        return false;
    }

    /**
     * 读取APK中META-INF/gamechannel文件的内容
     */
    public static String getMetaConfig(final Context context) {
        // Unlike getChannel, which returns the entry's name, this returns the UTF-8 text inside
        // the first META-INF/gamechannel entry. It returns "" for a null context, a missing entry
        // or a read error.
        String config = "";
        if (context == null) {
            return config;
        }
        String path = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(path);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // One buffer is created before the loop, but it receives bytes only for the first
            // matching entry because the loop breaks right after it.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.startsWith("META-INF/gamechannel")) {
                    InputStream is = null;
                    try {
                        is = zipFile.getInputStream(entry);
                        byte[] bytes = new byte[1024];
                        int len;
                        // Reads in 1 KB chunks until read returns -1, appending each chunk to the
                        // buffer.
                        while (-1 != (len = is.read(bytes))) {
                            os.write(bytes, 0, len);
                            os.flush();
                        }
                        config = os.toString("utf-8");
                        os.close();
                        is.close();
                        break;
                    } catch (Exception e) {
                        // A read error also ends the search, so config can remain "" even though
                        // an entry matched.
                        break;
                    } finally {
                        // The streams are closed again here. Errors, including a null stream when
                        // getInputStream failed, are swallowed by the empty catch.
                        try {
                            os.close();
                            is.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException ignored) {
            }
        }
        return config;
    }

    /**
     * 当前程序是否在顶层显示
     */
    public static Boolean isTopActivity(Context context) throws Exception{
        // Problems are reported by throwing rather than returning false, so callers must catch
        // Exception.
        if (context == null){
            throw new Exception("context is null.");
        }
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for the single most recent task. Since API 21, getRunningTasks is deprecated and
        // reports only the caller's own tasks and possibly the home screen.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo == null || tasksInfo.isEmpty()){
            throw new Exception("tasks is null.");
        }
        // True when the top activity of that task belongs to this app's package.
        return packageName.equals(tasksInfo.get(0).topActivity.getPackageName());
    }

    /**
     * 获取oaid
     */
    public static void getOaid(Context context) {
        LogUtil.getInstance(TAG).business("获取oaid...");

        // A non-empty OAID saved by SpUtil short-circuits the MdidSdkHelper call, so the
        // identifier is fetched only until one has been stored.
        String oaid_cache = SpUtil.getOaid(context);
        if (!TextUtils.isEmpty(oaid_cache)){
            SDKAppService.oaid = oaid_cache;
            return;
        }

        // InitSdk returns a status code at once, while the id arrives later in OnSupport. A
        // non-empty id is stored in SDKAppService, SpUtil and GlobalDataManager, so the next call
        // is served from the cache.
        int oaid_code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                // Without a supplier nothing is stored, so a later call will query again.
                if (_supplier == null) {
                    return;
                }

                String oaid = _supplier.getOAID();
                if (!TextUtils.isEmpty(oaid)) {
                    SDKAppService.oaid = oaid;
                    SpUtil.saveOaid(context,oaid);
                    GlobalDataManager.getInstance().setOaid(oaid);
                }
            }
        });

        // The code only selects a log message; this method neither waits for the id nor returns
        // it.
        switch (oaid_code) {
            case 1008611:
                LogUtil.getInstance(TAG).d("不支持的设备厂商");
                break;
            case 1008612:
                LogUtil.getInstance(TAG).d("不支持的设备");
                break;
            case 1008613:
                LogUtil.getInstance(TAG).d("加载配置文件出错");
                break;
            case 1008614:
                LogUtil.getInstance(TAG).d("获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
                break;
            case 1008615:
                LogUtil.getInstance(TAG).d("反射调用出错");
                break;
            default:
                LogUtil.getInstance(TAG).d("nres = " + oaid_code);
                break;
        }

    }

    public static boolean checkAppExist(Context context, String packageName) {
        // Blank names return false before any package lookup.
        if( TextUtils.isEmpty(packageName) ) {
            return false;
        }
        try {
            // A found package returns true, and NameNotFoundException means false. The
            // GET_ACTIVITIES flag only affects what the discarded PackageInfo contains.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否可以进行闪验登录
     */
    public static boolean canQuickLogin(Context context) {
        // Constants.YI_YUAN_PACKAGE_NAME can be replaced by checkAndUpdateYiYuanInfo, so the
        // answer depends on whether that ran first.
        return Util.checkAppExist(context, Constants.YI_YUAN_PACKAGE_NAME);
    }

    public static boolean hasYiYuanInfo() {
        return SDKAppService.yiYuanInfo != null;
    }

    /**获取渠道信息
     * */
    public static boolean checkAndUpdateYiYuanInfo(Context context) {
        // The file text comes from FileUtils and goes to YiYuanInfo.parse; a JSONException or a
        // null result returns false without touching SDKAppService.
        FileUtils fileUtils = FileUtils.getInstance(context);
        String yiYuanInfo = fileUtils.readYiYuanInfo(context);
        YiYuanInfo info;
        try {
            info = YiYuanInfo.parse(yiYuanInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.getInstance(TAG).e("渠道信息解析失败");
            return false;
        }

        if (info == null) {
            return false;
        }

        try {
            // The field is assigned before the later steps, so it stays set even when one of them
            // throws and false is returned.
            SDKAppService.yiYuanInfo = info;
            if (!TextUtils.isEmpty(SDKAppService.yiYuanInfo.packageName)) {
                // The package name from the file replaces the constant only while
                // SDKAppService.requestedPackageStatus is false.
                if (!SDKAppService.requestedPackageStatus) {
                    Constants.YI_YUAN_PACKAGE_NAME = SDKAppService.yiYuanInfo.packageName;
                }
            }
            // The guest id is copied to BffKit only when the file has one and BffKit has none, so
            // this method does not overwrite an existing guest id.
            if (!TextUtils.isEmpty(SDKAppService.yiYuanInfo.getGuestId()) && !BffKit.hasGuestId()) {
                String guestId = SDKAppService.yiYuanInfo.getGuestId();
                BffKit.setGuestId(guestId);
                BffKit.recordGuestIdCreate(guestId, 0);
            }
            LogUtil.getInstance(TAG).business("更新本地一元文件信息：" + SDKAppService.yiYuanInfo);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.getInstance(TAG).business("本地一元信息解析异常");
            return false;
        }
        return true;
    }

    /**
     * 设置自动登录
     */
    public static void checkSelfLogin(Context context) {
        // Sets the in-memory flag and persists "yes" under "is_auto_login_5.3"; apply writes to
        // disk asynchronously.
        SharedPreferences sp = context.getSharedPreferences(
                "zero_config", Context.MODE_PRIVATE);
        SDKAppService.isAutomatic = true;
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("is_auto_login_5.3", "yes");
        editor.apply();
    }

    /**
     * 去除自动登录
     */
    public static void closeSelfLogin(Context context){
        SharedPreferences sp = context.getSharedPreferences(
                "zero_config", Context.MODE_PRIVATE);
        SDKAppService.isAutomatic = false;
        SharedPreferences.Editor editor = sp.edit();
        // Disabling stores "" under the same key rather than removing it.
        editor.putString("is_auto_login_5.3", "");
        editor.apply();
    }

    /**
     * 本地包体是否为V2签名
     */
    public static boolean localAppIsV2() {
        // getConfig relies on this result to choose between the signing block and the META-INF
        // entry as the channel source.
        File selfApk = SignV2Utils.getInstance().getSelfApkPath();
       return SignV2Utils.getInstance().apkV2Sign(selfApk);
    }

    /**
     * 判断是否模拟器（通过获取CPU架构）
     */
    private static boolean isEmulator() {
        String abi;
        try {
            // Reads the "ro.product.cpu.abi" property through the non-public Build.getString
            // method. Any reflection failure, or a null value that makes contains throw, ends in
            // the catch and returns false.
            Method method = Build.class.getDeclaredMethod("getString", String.class);
            method.setAccessible(true);
            abi = (String) method.invoke(new Build(), "ro.product.cpu.abi");
            //模拟器x86格式才有这样的cpu型号
            return abi.contains("x86");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否模拟器（通过获取系统特征）
     */
    public static boolean isEmulator(Context context) {
        // An x86 ABI alone is enough; otherwise the Build fields and the dial check below decide.
        if (isEmulator()){
            return true;
        }

        // A device on which no activity can handle ACTION_DIAL for a tel: URI is treated as an
        // emulator by the final clause.
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:123456"));
        intent.setAction(Intent.ACTION_DIAL);

        boolean isHaveContacts = intent.resolveActivity(
                context.getPackageManager()) != null;


        // Any single trait makes the result true: the fingerprint, model, serial, manufacturer,
        // brand and device, or product values, an operator name of "android", or no dial handler.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("MuMu")
                || Build.MODEL.contains("virtual")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().equalsIgnoreCase("android")
                || !isHaveContacts;
    }

    /**
     * 获取存储路径
     */
    public static String getStorePath() {
        File appCacheDir = null;

        // Uses the external cache directory when external storage is mounted, and the internal
        // cache otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appCacheDir = ContextManager.getGlobalContext().getExternalCacheDir();
        } else {
            appCacheDir = ContextManager.getGlobalContext().getCacheDir();
        }

        // When the chosen directory is null, missing or not readable and writable, the external
        // storage root is returned instead.
        if (appCacheDir != null && appCacheDir.exists() && appCacheDir.canRead() && appCacheDir.canWrite()) {
            return appCacheDir.getAbsolutePath();
        } else {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    public static boolean hasRequestStorePermission(String path) {
        // A blank path counts as true without comparing anything.
        if (Util.isEmpty(path)) {
            return true;
        }
        String sdpath =Environment.getExternalStorageDirectory().getAbsolutePath();
        // getStorePath falls back to this same root when no cache directory is usable, so a true
        // result lets callers spot that case; the path is trimmed before comparing.
        return sdpath.equals(path.trim());
    }
}
