/*
 * Resolves a guest ID for the device and keeps it in three places: a static field, shared
 * preferences, and an init_uuid file on external storage. getGuestId checks memory first, then the
 * "preference_guest_id" preference. Without write permission it falls back to a separate cache
 * preference. With write permission it tries the external file, then that cache preference, then a
 * freshly built ID, and checkBackUp copies the result into whichever of the preference and file is
 * still empty. New IDs come from createUUID, and recordGuestIdCreate stores a step code telling
 * which branch produced the ID. The remaining private helpers read and write whole files as
 * strings.
 */
package com.game.sdk.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.game.sdk.GameSDKApi;
import com.game.sdk.manager.GlobalDataManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

public class BffKit {
    /**
     * Used to join lines read from a file; readFile2String strips one trailing copy.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    /**
     * In-memory copy filled by getGuestId; null or empty means it has not been resolved yet in
     * this process.
     */
    private static String guestId;
    private static final String TAG =  "-----BffKit-----";


    /**
     * Writes only the preference, so a value already held in the static field still wins in
     * getGuestId for the rest of the process; null or empty input is ignored.
     */
    public static void setGuestId(String guestId) {
        if (TextUtils.isEmpty(guestId)) {
            return;
        }

        com.game.sdk.util.PreferencesUtils.putString(GameSDKApi.getAcontext(), "preference_guest_id", guestId);
    }

    /**
     * Counts memory and "preference_guest_id" only, so an ID handed out from the cache preference
     * on the no-permission path still yields false here.
     */
    public static boolean hasGuestId() {
        return (guestId != null && !guestId.isEmpty()) ||
                !TextUtils.isEmpty(com.game.sdk.util.PreferencesUtils.getString(GameSDKApi.getAcontext(), "preference_guest_id"));
    }

    public static String getGuestId() {
        if (guestId != null && !guestId.isEmpty()) {
            //1.先判断内存中是否有游客 ID
            return guestId;
        }

        // Overwrites the static field with the stored preference, which may be null or empty.
        guestId = com.game.sdk.util.PreferencesUtils.getString(GameSDKApi.getAcontext(), "preference_guest_id");
        // Without write permission the ID comes only from the cache preference; it is returned
        // without being stored in the static field or in "preference_guest_id", so each call
        // repeats this lookup.
        if (TextUtils.isEmpty(guestId) && !hasPermission()) {
            //2.判断是否有文件读写权限
            String cacheUUID = com.game.sdk.util.PreferencesUtils.getString(GameSDKApi.getAcontext(), "preference_cache_guest_id");
            if (TextUtils.isEmpty(cacheUUID)) {
                // A new ID is built only when none was cached, and it is recorded with step 4.
                cacheUUID = createUUID();
                com.game.sdk.util.PreferencesUtils.putString(GameSDKApi.getAcontext(), "preference_cache_guest_id", cacheUUID);
                recordGuestIdCreate(cacheUUID, 4);
            }
            //直接返回缓存ID
            return cacheUUID;
        }
        //有文件读写权限
        if (TextUtils.isEmpty(guestId)) {
            // An empty file reads as "", which the checks below treat as missing;
            // recordGuestIdCreate skips null or blank values, so step 2 is recorded only when the
            // file had content.
            guestId = getSdcardUUID();//最高优先级客户卸载 SDK 游客 ID 不变
            recordGuestIdCreate(guestId, 2);
        }

        if (TextUtils.isEmpty(guestId)) {
            // Reuses an ID created earlier on the no-permission path, so it stays the same after
            // permission is granted.
            guestId = com.game.sdk.util.PreferencesUtils.getString(GameSDKApi.getAcontext(), "preference_cache_guest_id");
        }

        if (TextUtils.isEmpty(guestId)) {
            // Last resort, recorded with step 3.
            guestId = createUUID();
            recordGuestIdCreate(guestId, 3);
        }
        // Fills the preference and the external file only where they are empty, so existing stored
        // IDs are never overwritten.
        checkBackUp(guestId);

        return guestId;
    }

    private static boolean hasPermission() {
            // Both the no-permission branch in getGuestId and the external-file writes depend on
            // this write-storage grant.
            int result = ContextCompat.checkSelfPermission(GameSDKApi.getAcontext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Prefers the Rsa.getMD5 digest of the OAID, then of the Android ID, and returns a random UUID
     * when neither is usable.
     */
    private static String createUUID() {
        String oaid = GlobalDataManager.getInstance().getOaid();
        String deviceUniq = null;
        // An OAID containing six consecutive zeros is treated as unusable, the same as an empty
        // one.
        if (StringUtil.isNotEmpty(oaid) && !oaid.contains("000000")) {
            deviceUniq = Rsa.getMD5(oaid);
        }
        if (StringUtil.isEmpty(deviceUniq)) {
            //OAID不可用时，高版本走AndroidID
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && StringUtil.isNotEmpty(GlobalDataManager.getInstance().getAndroidID())){
                // SDK_INT greater than O means this branch runs only from API 27 upward.
                deviceUniq = Rsa.getMD5(GlobalDataManager.getInstance().getAndroidID());
            }
        }

        // UUID.randomUUID differs on every call, so this fallback is stable only once checkBackUp
        // or the cache preference has stored it.
        return  StringUtil.isEmpty(deviceUniq) ? UUID.randomUUID().toString():deviceUniq;
    }

    /**
     * Called with the chosen ID after getGuestId settles on one; an existing preference value or
     * file content is left untouched.
     */
    private static void checkBackUp(String guestId) {
        if (StringUtil.isEmpty(com.game.sdk.util.PreferencesUtils.getString(GameSDKApi.getAcontext(), "preference_guest_id"))) {
            com.game.sdk.util.PreferencesUtils.putString(GameSDKApi.getAcontext(), "preference_guest_id", guestId);
        }

        if (hasPermission()) {
            // Reads the file first so a non-empty existing file is not replaced.
            if (StringUtil.isEmpty(getSdcardUUID())) {
                setSdcardUUID(guestId);
            }
        }

    }

    /**
     * Returns null when the file is absent, and "" when it exists but is empty.
     */
    private static String readFile(File file) {
        if (file == null || !file.exists()) return null;
        return readFile2String(file);
    }

    private static String getSdcardUUID() {
        // The same path is used by setSdcardUUID, so reads and writes meet at one file.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.yuewan.fox/", "init_uuid");
        return readFile(file);
    }

    private static void setSdcardUUID(String guestId) {
        if (hasPermission()) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.yuewan.fox/", "init_uuid");
            // append is false, so the file holds only this ID after a successful write.
            writeFileFromString(file, guestId, false);
        }
    }

    private static void setCacheUUID(String id) {
        File file = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (sdCardExist) {
            file = new File(GameSDKApi.getAcontext().getExternalCacheDir(), "init_uuid");
        } else {
            file = new File(GameSDKApi.getAcontext().getCacheDir(), "init_uuid");

        }
        writeFileFromString(file, id, false);
    }


    /**
     * Reads init_uuid from the external cache dir when media is mounted, else from the internal
     * cache dir; a missing or empty file gives null.
     */
    public static String getCacheUUID() {
        File file = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

        if (sdCardExist) {
            file = new File(GameSDKApi.getAcontext().getExternalCacheDir(), "init_uuid");
        } else {
            file = new File(GameSDKApi.getAcontext().getCacheDir(), "init_uuid");
;
        }
        if (isFileExists(file)) {
            String cacheUUID = readFile2String(file);
            return TextUtils.isEmpty(cacheUUID) ? null : cacheUUID;
        } else {
            return null;
        }
    }

    private static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    private static String readFile2String(File file) {
        return readFile2String(file, null);
    }

    /**
     * Each line is appended with LINE_SEP, so line endings become the platform separator. For
     * example, a file "ab\r\ncd" becomes "ab\ncd" on Android; read or open failures print the
     * trace and return null.
     */
    private static String readFile2String(File file, String charsetName) {
        if (!isFileExists(file)) return null;
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            // A null or blank charset name falls back to the platform default charset.
            if (isSpace(charsetName)) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            } else {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
            }
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(LINE_SEP);
            }
            // Remove the last newline in buffer.
            if (sb.length() > 0) {
                // Removes only the separator added after the last line, so "id\n" and "id" both
                // read as "id".
                sb.delete(sb.length() - LINE_SEP.length(), sb.length());
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure, so the reader is closed in both cases.
            closeIO(reader);
        }
    }


    /**
     * True for null, for "", and for strings made only of whitespace.
     */
    private static boolean isSpace(final String s) {
        if (s == null) return true;
        int len = s.length();
        for (int i = 0; i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Skips null entries and logs close failures, so one failed close does not stop the others.
     */
    private static void closeIO(final Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false on null input, when the path cannot be made a file, or on a write error; it
     * returns true only after write succeeds.
     */
    private static boolean writeFileFromString(final File file, final String content, final boolean append) {
        if (file == null || content == null) return false;
        if (!createOrExistsFile(file)) return false;
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(file, append));
            bw.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeIO(bw);
        }
    }

    /**
     * Returns true when the path already exists as a file; it returns false if it is a directory
     * or if the parents or the file cannot be created.
     */
    private static boolean createOrExistsFile(final File file) {
        if (file == null) return false;
        // 如果存在，是文件则返回 true，是目录则返回 false
        if (file.exists()) return file.isFile();
        // 父目录不存在则先创建
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean createOrExistsDir(final File file) {
        // 如果存在，是目录则返回 true，是文件则返回 false，不存在则返回是否创建成功
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Blank or null IDs are dropped, so callers may pass an unchecked lookup result; only the step
     * code is stored, through SpUtil with the global context.
     */
    public static void recordGuestIdCreate(String guestId, int step) {
        if (guestId == null || guestId.trim().isEmpty()) {
            return;
        }

        SpUtil.putGuestIdType(ContextManager.getGlobalContext(), step);
    }

    ;
}
