/*
 * Reads and replaces the comment at the end of a zip file as UTF-8 text. Both directions find the
 * end-of-central-directory record with V2Scheme.findEocd and then seek to its last two bytes.
 * Those bytes hold the little-endian comment length, and the comment itself follows them. Failures
 * are logged and end quietly: reading returns "" and writing just returns.
 */
package com.game.sdk.util.zip;

import android.content.Context;

import com.dalsalor.v2_scheme.V2Scheme;
import com.game.sdk.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Channel info of a V1-signed APK, kept in the comment of the zip's end-of-central-directory record
 * (a V1 signature does not cover that comment).
 */
public class ZipChannelKit {
    private static final String TAG = "-----ZipChannelKit-----";

    /** End of central directory: 22 bytes before the comment. */
    private static final int EOCD_SIZE = 22;
    private static final int MAX_COMMENT_LENGTH = 0xFFFF;

    /**
     * 读取zip注释，没有注释或读取失败时返回""
     */
    public static String getZipComment(String apkPath) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apkPath, "r");
            long eocd = V2Scheme.findEocd(raf);
            if (eocd < 0) {
                return "";
            }
            // The record is 22 bytes long and its last 2 bytes are the comment length, so eocd +
            // 20 is where that field starts.
            raf.seek(eocd + EOCD_SIZE - 2);
            int length = readShortLE(raf);
            // The stored length decides how many bytes are read. If the file ends sooner,
            // readFully throws and "" is returned.
            byte[] comment = new byte[length];
            raf.readFully(comment);
            return new String(comment, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.getInstance(TAG).e("读取zip注释失败: " + e);
            return "";
        } finally {
            close(raf);
        }
    }

    /**
     * 写入zip注释，替换原有注释
     */
    public static void setZipComment(String apkPath, String comment) {
        byte[] data = comment.getBytes(StandardCharsets.UTF_8);
        // The length field holds 16 bits, so at most 65535 bytes fit in the comment.
        if (data.length > MAX_COMMENT_LENGTH) {
            LogUtil.getInstance(TAG).e("zip注释过长: " + data.length);
            return;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apkPath, "rw");
            long eocd = V2Scheme.findEocd(raf);
            if (eocd < 0) {
                LogUtil.getInstance(TAG).e("不是zip文件: " + apkPath);
                return;
            }
            raf.seek(eocd + EOCD_SIZE - 2);
            // The low byte is written first, since zip numbers are little-endian: a length of 300
            // is written as 0x2C and then 0x01.
            raf.write(data.length & 0xFF);
            raf.write((data.length >> 8) & 0xFF);
            raf.write(data);
            // Cutting the file at the end of the new comment drops any leftover bytes of a longer
            // old comment, so the file ends where the new length field says it does.
            raf.setLength(raf.getFilePointer());
        } catch (IOException e) {
            LogUtil.getInstance(TAG).e("写入zip注释失败: " + e);
        } finally {
            close(raf);
        }
    }

    /**
     * 当前应用安装包的路径
     */
    public static String getPackagePath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    private static int readShortLE(RandomAccessFile raf) throws IOException {
        int low = raf.read();
        int high = raf.read();
        // Joins the two bytes with the low byte first: 0x2C and 0x01 give 300.
        return (low & 0xFF) | ((high & 0xFF) << 8);
    }

    private static void close(RandomAccessFile raf) {
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
