/*
 * Stores and loads bitmaps as PNG files under the app's external Pictures directory, keyed by the
 * given URL used as a relative file name. Both load and save resolve canonical paths and refuse
 * any name that lands outside that directory. Saving writes the full bitmap, then overwrites it
 * with a copy shrunk by an integer factor. Static helpers report whether external read or write is
 * allowed, based on the API level, the app's targetSdkVersion and the runtime grant.
 */
package com.game.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCache {
    private final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxfimgcache/pics";

    /**
     * Returns null for an empty url, a missing file, a name escaping the directory, a missing read
     * permission, or any exception during the load.
     */
    public Bitmap getBitmapFromLocal(String url, Context context){
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String name = replaceURL(url);
        try {
            // getExternalFilesDir can return null when storage is unavailable; the resulting
            // exception is caught and null is returned.
            String path = ContextManager.getGlobalContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            File file = new File(path, name);
            if (!isInsideDir(new File(path), file)) {
                return null;
            }
            if (file.exists()) {
                //无读取sd卡权限时return null（4.4及以上读取本应用目录无需权限）
                boolean eableReadSd = canREAD_EXTERNAL(context) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
                if (eableReadSd) {
                    // The stream is closed in finally, even when decodeStream throws.
                    FileInputStream fis = new FileInputStream(file);
                    try {
                        return BitmapFactory.decodeStream(fis);
                    } finally {
                        fis.close();
                    }
                }else {
                    Log.e("", "setBitmap2Local: 未获得读sd卡权限,请动态申请" );
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * scale divides both dimensions in sizeCompress; any failure, including a zero scale, is
     * caught and printed.
     */
    public void setBitmap2Local(String url,Bitmap bitmap,Context context, int scale){//缩小倍数
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        String name = replaceURL(url);
        try {
            String path = ContextManager.getGlobalContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            File file = new File(path, name);
            if (!isInsideDir(new File(path), file)) {
                return;
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // The full-size PNG written here is replaced by the shrunk copy; if sizeCompress fails
            // before opening the file, the full-size image stays on disk.
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            sizeCompress(bitmap, file, scale);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer division sets the size: a 1080x720 bitmap with scale 2 becomes 540x360. A scale
     * larger than either side gives a zero dimension, which createBitmap rejects.
     */
    private static void sizeCompress(Bitmap oilBitmap, File file, int scale) { //缩小图片，转成低清晰
        Bitmap bitmap = Bitmap.createBitmap(oilBitmap.getWidth() / scale, oilBitmap.getHeight() / scale, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(oilBitmap, null, new Rect(0, 0, oilBitmap.getWidth() / scale, oilBitmap.getHeight() / scale), null);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(os.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String replaceURL(String url){

        return url;
    }

    /**
     * Canonical paths resolve ".." and links before comparing. Adding the separator keeps
     * "/x/Pictures2/a" from passing as inside "/x/Pictures".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }


    /**
     * 判断当前应用是否能读sd卡
     */
    public static boolean canREAD_EXTERNAL(Context context) {
        // A null context always yields false, while API levels below 23 always yield true.
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // When the target SDK lookup fails it returns 0, so veris6 is false and access is reported
        // as allowed.
        if (!veris6(context)) {
            return true;
        }
        return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断当前应用是否能写sd卡
     */
    public static boolean canWRITE_EXTERNAL(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (!veris6(context)) {
            return true;
        }
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return true : targetSdkVersion >= 6
     */
    private static boolean veris6(Context context) {
        // Compares the raw targetSdkVersion against 6.
        return targetSdkVersion_get(context) >= 6;
    }

    // 获取应用的targetSdkVersion
    private static int targetSdkVersion_get(Context context) {
        // Each missing piece (context, package manager, package name or package info) and any
        // exception give 0.
        if (context == null) {
            return 0;
        }
        try {
            if ((context != null) && (context.getPackageManager() != null)) {
                if (!TextUtils.isEmpty(context.getPackageName())) {
                    if (context.getPackageManager().getPackageInfo(context.getPackageName(), 0) == null) {
                        return 0;
                    }
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null && info.applicationInfo != null) {
                return info.applicationInfo.targetSdkVersion;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
