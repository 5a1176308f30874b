/*
 * Loads network images on a worker thread. getBitmap4UrlCon looks the URL up in the shared
 * BitmapCache, downloads on a miss and stores the result, then hands the bitmap to the callback on
 * that same worker thread. onNetAcition wraps this for an ImageView, posting the bitmap back to
 * the view.
 */
package com.game.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.game.sdk.ui.dialog.ShowLoginAnimDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network images: fetched with an HttpURLConnection on a worker thread and kept in BitmapCache.
 */
public class ImgUtil {
    private static final String TAG = "-----ImgUtil-----";
    /**
     * One static cache shared by every call in the process.
     */
    private static final BitmapCache bitmapCache = new BitmapCache();

    /**
     * 获取网络图片，先读本地缓存，没有则下载后缓存(scale 为缓存的缩小倍数)。
     * 回调在子线程执行，失败时 bitmap 为 null
     */
    public static void getBitmap4UrlCon(final String url, final ShowLoginAnimDialog.OnGetBitmapCallBack callBack,
                                        final Context context, final int scale) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = bitmapCache.getBitmapFromLocal(url, context);
                if (bitmap == null) {
                    bitmap = download(url);
                    // The downloaded bitmap, null on failure, goes to the cache with the caller's
                    // scale before the callback sees it.
                    bitmapCache.setBitmap2Local(url, bitmap, context, scale);
                }
                callBack.getBitmap(bitmap);
            }
        }).start();
    }

    /**
     * 加载网络图片到 ImageView
     */
    public static void onNetAcition(final ImageView imageView, String url, int scale) {
        getBitmap4UrlCon(url, new ShowLoginAnimDialog.OnGetBitmapCallBack() {
            @Override
            public void getBitmap(final Bitmap bitmap) {
                // A failed load leaves the view as it was.
                if (bitmap == null) {
                    return;
                }
                // The callback runs off the main thread, so setImageBitmap is posted to the view.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }, imageView.getContext(), scale);
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each give up after 30 000 ms, raising an exception that the catch
            // turns into null.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            // Only a 200 answer is decoded; any other code is logged and yields null.
            if (connection.getResponseCode() != 200) {
                LogUtil.getInstance(TAG).e("图片下载失败, code = " + connection.getResponseCode() + ", url = " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            LogUtil.getInstance(TAG).e("图片下载失败: " + e + ", url = " + url);
            return null;
        } finally {
            // The connection is released on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
