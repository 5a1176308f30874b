/*
 * Checks whether an APK file carries a v2 signature, and stores or reads a channel string in the
 * APK signing block through ChannelWriter and ChannelReader. The value sits under the fixed key
 * channel_key. It is Base64-encoded without line breaks on write and decoded as UTF-8 on read, so
 * putInfoInSignArea and getInfoInSignArea must be used as a pair. getSelfApkPath supplies the
 * running app's own APK file as input for the other methods.
 */
package com.game.sdk.util.v2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Base64;

import com.dalsalor.v2_scheme.V2Scheme;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Util;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;
import com.meituan.android.walle.ChannelWriter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SignV2Utils {
    private final static String TAG = "----SignV2Utils-----";
    private static volatile SignV2Utils signUtils;
    private static final String channel_key = "ajkj_fox_group_channelInfo";

    /**
     * Creates the instance on first call and returns it afterwards; the class holds no
     * per-instance state.
     */
    public static SignV2Utils getInstance() {
        if (signUtils == null) {
            signUtils = new SignV2Utils();
        }
        return signUtils;
    }

    /**
     * 判断APK是否为V2签名，校验出错时视为非V2签名
     */
    public boolean apkV2Sign(File apkPath) {
        if (apkPath == null) {
            LogUtil.getInstance(TAG).e("不是V2签名");
            return false;
        }
        if (apkPath.exists()) {
            try {
                if (V2Scheme.hasSignature(apkPath)) {
                    LogUtil.getInstance(TAG).e("是V2签名");
                    return true;
                } else {
                    LogUtil.getInstance(TAG).e("不是V2签名");
                    return false;
                }

            } catch (Exception e) {
                LogUtil.getInstance(TAG).e("Exception错误信息 = " + e.toString());
                e.printStackTrace();
            }
        }
        LogUtil.getInstance(TAG).e("不是V2签名");
        return false;
    }


    /**
     * value.getBytes() uses the platform default charset, UTF-8 on Android, so "abc" is stored as
     * YWJj. Write errors propagate to the caller.
     */
    public void putInfoInSignArea(File file, String value) throws Exception {
        Map<String, String> newContent = new HashMap<String, String>();
        newContent.put(channel_key, Base64.encodeToString(value.getBytes(), Base64.NO_WRAP));
        ChannelWriter.put(file, null, newContent);
    }

    /**
     * Returns the decoded string, for example abc from a stored YWJj. Returns null when there is
     * no channel info or extra info, or when reading or decoding throws.
     */
    public String getInfoInSignArea(File file) {
        try {
            ChannelInfo extra = ChannelReader.get(file);
            if (extra != null && extra.getExtraInfo() != null) {
                String dataBase64 = extra.getExtraInfo().get(channel_key);
                return new String(Base64.decode(dataBase64, Base64.NO_WRAP), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            LogUtil.getInstance(TAG).e("获取v2签名区的渠道信息出错：" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * sourceDir is the path of the installed base APK. Returns null when the context has no
     * ApplicationInfo, when the path is empty, or when reading it throws.
     */
    public File getSelfApkPath() {
        String path;
        try {
            Context mContext = ContextManager.getGlobalContext();
            ApplicationInfo applicationInfo = mContext.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            path = applicationInfo.sourceDir;
        } catch (Throwable e) {
            LogUtil.getInstance(TAG).e("获取自身包体位置失败,e = " + e.toString());
            path = null;
        }

        return Util.isEmpty(path) ? null : new File(path);
    }


}
