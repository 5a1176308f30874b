/*
 * Copies asset trees to storage and reads the channel info written into the installed APK. A
 * single FileUtils keeps the application context and a main-thread Handler. copyAssetsToSD copies
 * recursively on a new thread and posts the outcome through that handler to whichever callback is
 * set when the post runs. The channel lookup tries the "zero_config" preferences first and falls
 * back to the APK. The delete helpers are static and remove a tree children first.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.game.sdk.bean.YiYuanInfo;
import com.game.sdk.util.v2.SignV2Utils;
import com.game.sdk.util.zip.ZipChannelKit;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String TAG = "-----FileUtils-----";
    /**
     * volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile FileUtils instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FileOperateCallback callback;

    public interface FileOperateCallback {
        void onSuccess();

        void onFailed(String error);
    }

    private FileUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is the one kept; later contexts are ignored.
     */
    public static FileUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (FileUtils.class) {
                if (instance == null) {
                    instance = new FileUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * 拷贝assets下的文件夹/文件到目标路径。拷贝在子线程进行，结果在主线程交给之后设置的回调
     */
    public FileUtils copyAssetsToSD(final String srcPath, final String sdPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // error stays null on success, otherwise holds the IOException's toString, and
                // that null or non-null value picks onSuccess or onFailed.
                String error = null;
                try {
                    copyAssetsToDst(srcPath, sdPath);
                } catch (IOException e) {
                    error = e.toString();
                }
                final String result = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read when the post runs on the main thread, so one set
                        // right after the chained copyAssetsToSD call is seen; with none set, the
                        // result is dropped.
                        if (callback == null) {
                            return;
                        }
                        if (result == null) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed(result);
                        }
                    }
                });
            }
        }).start();
        return this;
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
    }

    private void copyAssetsToDst(String srcPath, String dstPath) throws IOException {
        // AssetManager.list gives an empty array for a plain file, so a non-empty list marks a
        // directory and an empty one falls to the file branch.
        String[] fileNames = context.getAssets().list(srcPath);
        if (fileNames != null && fileNames.length > 0) {
            File dir = new File(dstPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            for (String fileName : fileNames) {
                // Each entry keeps its relative name: with srcPath "cfg" and dstPath "/x/cfg",
                // entry "a.json" copies "cfg/a.json" to "/x/cfg/a.json".
                copyAssetsToDst(srcPath + "/" + fileName, dstPath + "/" + fileName);
            }
        } else {
            File outFile = new File(dstPath);
            if (outFile.getParentFile() != null && !outFile.getParentFile().exists()) {
                outFile.getParentFile().mkdirs();
            }
            InputStream is = context.getAssets().open(srcPath);
            OutputStream os;
            try {
                os = new FileOutputStream(outFile);
            } catch (IOException e) {
                is.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8 * 1024];
                int length;
                // Copies in 8 KB chunks until read returns -1, writing only the length bytes each
                // read filled.
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                os.flush();
            } finally {
                is.close();
                os.close();
            }
        }
    }

    /**
     * 读取亿元渠道信息(JSON: channel, guestId, packageName, spreadChannel, fileInfo)。
     * 先取 SharedPreferences 缓存(渠道交换的结果)，没有则取本包体中写入的信息；都没有返回""
     */
    public String readYiYuanInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("zero_config", Context.MODE_PRIVATE);
        // A non-empty value stored here wins over what the APK carries.
        String info = sp.getString("channel", "");
        if (TextUtils.isEmpty(info)) {
            info = getChannelFromApkPack(context);
        }
        LogUtil.getInstance(TAG).business("readYiYuanInfo: " + info);
        return info == null ? "" : info;
    }

    /**
     * 本包体中的渠道信息：V2签名包在签名区，V1签名包在zip注释
     */
    public static String getChannelFromApkPack(Context context) {
        return getApkChannelInfo(new File(ZipChannelKit.getPackagePath(context)));
    }

    /**
     * 安装包渠道信息中的 fileInfo，没有则返回""
     */
    public static String getFileInfo(File apkFile) {
        if (apkFile == null) {
            return "";
        }
        String info = getApkChannelInfo(apkFile);
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        try {
            // optString gives "" when the JSON lacks the key; malformed JSON lands in the catch.
            return new JSONObject(info).optString(YiYuanInfo.KEY_FILE_INFO);
        } catch (Exception e) {
            LogUtil.getInstance(TAG).e("fileInfo解析失败: " + e);
            return "";
        }
    }

    private static String getApkChannelInfo(File apkFile) {
        // A V2-signed APK keeps the info in its signing block; otherwise it is read from the zip
        // comment.
        if (SignV2Utils.getInstance().apkV2Sign(apkFile)) {
            return SignV2Utils.getInstance().getInfoInSignArea(apkFile);
        }
        return ZipChannelKit.getZipComment(apkFile.getAbsolutePath());
    }

    /**
     * 删除文件夹及其中所有内容
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because File.delete fails on a non-empty directory; their
                    // results are not checked, so the returned value is that of dir alone.
                    deleteDir(child);
                }
            }
        }
        return dir.delete();
    }

    /**
     * 删除文件；是文件夹时连同其内容一起删除
     */
    public static void deleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            deleteDir(file);
        } else {
            file.delete();
        }
    }
}
