/*
 * Downloads one URL into a file on AsyncTask's thread pool. doInBackground streams the body to
 * disk and returns the file's absolute path, or null with errorMsg set. onProgressUpdate and
 * onPostExecute then pass the progress and the outcome to the CallBack on the main thread. Each
 * task handles exactly one download and is built only through download.
 */
package com.game.sdk.ui.asyTask;

import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新包：把 url 的内容写到指定路径，回调进度（0-100）与结果，回调都在主线程。
 */
public class HttpDownloadAsyncTask extends AsyncTask<String, Integer, String> {

    private static final String TAG = "-----HttpDownloadAsyncTask-----";

    /** 是否正在下载，由 GetDataImpl 在开始下载时置 true，下载结束时置 false */
    public static boolean downloading = false;

    /**
     * Called only from onProgressUpdate and onPostExecute, so every callback runs on the main
     * thread.
     */
    private final CallBack callBack;
    private final String savePath;
    /**
     * Set on the background thread before doInBackground returns null and read in onPostExecute,
     * which AsyncTask runs after doInBackground.
     */
    private String errorMsg;

    public interface CallBack {
        void updateProgress(int progress);

        /** @param path 已下载文件的路径 */
        void onSuccess(String path);

        void onError(String msg);
    }

    private HttpDownloadAsyncTask(CallBack callBack, String savePath) {
        this.callBack = callBack;
        this.savePath = savePath;
    }

    /**
     * 下载文件
     *
     * @param suffix 文件保存路径
     */
    public static void download(CallBack cb, String url, Context context, String suffix) {
        // A download can take minutes: it runs in the pool, not behind the SDK's serial tasks.
        new HttpDownloadAsyncTask(cb, suffix).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            // A connect taking over 10s, or a read stalled for over 20s, throws an IOException and
            // ends in the network error below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtil.getInstance(TAG).e("下载失败 code = " + code + ", url = " + params[0]);
                errorMsg = "下载失败，请稍后重试";
                return null;
            }
            // This is -1 when the server sends no length; then progress is never published and the
            // size check below is skipped.
            long total = connection.getContentLength();
            File file = new File(savePath);
            File parent = file.getParentFile();
            // The file's folder is created first, since FileOutputStream fails when its directory
            // does not exist.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Integer percent, so 8192 of 1,000,000 bytes gives 0. Progress is
                        // published only when the percent changes, which means at most 101
                        // updates.
                        int progress = (int) (done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            publishProgress(progress);
                        }
                    }
                }
            }
            // A stream that ended early is treated as a failure even though the file was written.
            if (total > 0 && done < total) {
                LogUtil.getInstance(TAG).e("下载不完整 " + done + "/" + total);
                errorMsg = "下载失败，请稍后重试";
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.getInstance(TAG).e("下载出错: " + e);
            errorMsg = "下载失败，请检查网络";
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callBack.updateProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String path) {
        if (path != null) {
            callBack.onSuccess(path);
        } else {
            callBack.onError(errorMsg);
        }
    }
}
