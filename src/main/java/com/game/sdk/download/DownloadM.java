/*
 * Process-wide wrapper around the Android DownloadManager for enqueuing APK downloads, tracking
 * each one as a DownloadBean, and pushing the tracked list to static OnDownloadChange listeners.
 * Construction registers a completion receiver and starts a Handler loop that, every pollInterval
 * milliseconds, re-queries each tracked download's byte counts and publishes the list. The
 * receiver marks the matching bean done and publishes as well. goDown adds entries and cancelDown
 * removes them by URL. installAPK resolves a finished file and opens the system installer. release
 * unregisters the receiver and stops polling, and a later goDown registers the receiver and
 * restarts polling.
 */
package com.game.sdk.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.util.ContextManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadM {
    /**
     * The singleton keeps only the application context, which the constructor takes, so no
     * Activity is held statically.
     */
    @SuppressLint("StaticFieldLeak")
    private static DownloadM sDownloadM;
    private Context mContext;
    private DownloadManager manager;
    /**
     * Created eagerly; release sets it to null, and goDown uses that null to know it must register
     * again.
     */
    private DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
    private boolean downing = false;
    /**
     * Static, so listeners are shared and survive release; each caller must remove its own
     * listener.
     */
    private static List<OnDownloadChange> mOnDownloadChanges = new ArrayList<>();
    /**
     * Delay in milliseconds between progress polls.
     */
    private long pollInterval = 500;
    private List<DownloadBean> mDownloadLists = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The next tick is scheduled before any work, so the loop keeps running until release
            // clears the queued messages.
            sendEmptyMessageDelayed(0, pollInterval);
            if (mDownloadLists != null && mDownloadLists.size() > 0) {
                List<DownloadBean> downloadBeans = new ArrayList<>();
                for (DownloadBean mDownloadList : mDownloadLists) {
                    if (mDownloadList != null) {
                        long downloadId = mDownloadList.getDownloadId();
                        // Resetting first means a download the query no longer finds reports empty
                        // progress and zero sizes instead of stale numbers.
                        mDownloadList.setProgress("");
                        mDownloadList.setDownloadingTotal(0);
                        mDownloadList.setTotalLength(0);
                        updateDownloadProgress(downloadId, mDownloadList);
                        downloadBeans.add(mDownloadList);
                    }
                }
                // Rebuilding the list drops null entries and keeps the order.
                mDownloadLists.clear();
                mDownloadLists.addAll(downloadBeans);
                // Listeners receive the live list rather than a copy, so later ticks change what
                // they hold.
                update(mDownloadLists);
            }
        }
    };

    public List<DownloadBean> getDownloadLists() {
        return mDownloadLists;
    }

    /**
     * Only the first caller's context is used; later arguments are ignored once the instance
     * exists.
     */
    public static DownloadM getInstance(Context mContext) {

        if (sDownloadM == null) {
            sDownloadM = new DownloadM(mContext);
        }

        return sDownloadM;
    }


    private DownloadM(Context context) {
        mContext = context.getApplicationContext();
        manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        startListening();
    }

    private void startListening() {
        // From Android 14, receivers registered at runtime must declare their export state, so
        // that path passes RECEIVER_EXPORTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            mContext.registerReceiver(receiver,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(receiver,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        // Starts the poll loop immediately; each later tick schedules the next one.
        mHandler.sendEmptyMessage(0);
    }

    private static synchronized void update(List<DownloadBean> beans) {
        if (mOnDownloadChanges != null && mOnDownloadChanges.size() > 0) {
            // Iterating a copy lets a listener add or remove listeners during its callback without
            // a ConcurrentModificationException.
            for (OnDownloadChange mOnDownloadChange : new ArrayList<>(mOnDownloadChanges)) {
                if (mOnDownloadChange != null) {
                    mOnDownloadChange.update(beans);
                }
            }
        }
    }

    public static void setDownloadCallBack(OnDownloadChange onDownloadChange) {
        // Duplicates are not checked, so adding the same listener twice gives it two calls per
        // update; remove drops only the first occurrence.
        mOnDownloadChanges.add(onDownloadChange);
    }

    public static void removeDownloadCallBack(OnDownloadChange onDownloadChange) {
        mOnDownloadChanges.remove(onDownloadChange);
    }

    //开始下载
    public long goDown(String url, String fileName) {
        // The file is stored as fileName plus ".apk" in the app's external Downloads directory,
        // for example "game" becomes game.apk; the returned id identifies the download to
        // installAPK and in the tracked list.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //设置允许下载的网络类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //设置下载是否在系统下载界面显示
        request.setVisibleInDownloadsUi(true);
        //设置下载文件保存到存储卡的目录为"Downloads"和文件的名称
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, fileName + ".apk");
        // The directory is fetched through ContextManager's global context and created when
        // absent.
        File files = ContextManager.getGlobalContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (!files.exists()) {
            files.mkdirs();
        }
        // These two constraints only exist from API 24, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            request.setRequiresDeviceIdle(false);
            request.setRequiresCharging(false);
        }
        // A hidden notification requires the DOWNLOAD_WITHOUT_NOTIFICATION permission in the
        // manifest.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // 设置不允许漫游
        request.setAllowedOverRoaming(false);
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();

        downing = true;
        // After release the receiver is null, so this registers it again and restarts the poll
        // loop.
        if (receiver == null) {
            receiver = new DownloadCompleteReceiver();
            startListening();
        }

        // The bean is added only after enqueue returns, so a failing enqueue leaves the list
        // unchanged.
        long downLoadId = manager.enqueue(request);
        DownloadBean downloadBean = new DownloadBean(downLoadId, url);
        mDownloadLists.add(downloadBean);
        return downLoadId;
    }


    public void release() {
        // The null check keeps a second release from unregistering twice, which would throw; the
        // tracked list and listeners are kept.
        if (receiver != null) {
            downing = false;
            Context cx = mContext.getApplicationContext();
            cx.unregisterReceiver(receiver);
            receiver = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 安装apk
     */
    public void installAPK(long downLoadId) {
        // This URI is non-null only once the download has completed successfully, which guards the
        // file lookup.
        if (manager.getUriForDownloadedFile(downLoadId) != null) {
            File apkFile = queryDownloadedApk(downLoadId, manager);
            installAPK(mContext, apkFile);
        }
    }

    public static void installAPK(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (file.exists() && intent.resolveActivity(context.getPackageManager()) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                // From API 24, passing a file URI to another app throws, so a content URI from
                // GameFileProvider with a temporary read grant is used instead.
                Uri apkUri = GameFileProvider.getUriForFile(context, file);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//如果用Context启动就需要加
                context.startActivity(intent);
            }
        }
    }

    /**
     * 通过downLoadId查询下载apk便于安装
     */
    public File queryDownloadedApk(long downLoadId, DownloadManager dm) {
        File targetApkFile = null;
        // -1 is also the value the receiver uses when the broadcast carries no id.
        if (downLoadId != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downLoadId);
            // With the status filter, a download that is still running or has failed yields no
            // row, and the method returns null.
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = dm.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    // COLUMN_LOCAL_URI holds a file URI string; getPath strips the scheme to give
                    // the file system path.
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        targetApkFile = new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }
        }
        return targetApkFile;
    }

    //广播接受者，接收下载状态
    class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // An id of -1 from a missing extra leaves every bean unmarked, but the list is
                // still published.
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                List<DownloadBean> downloadBeans = new ArrayList<>();
                for (DownloadBean mDownloadList : mDownloadLists) {
                    if (mDownloadList != null) {
                        // Every bean with this id is marked done and the others pass through
                        // unchanged, with null entries dropped.
                        if (mDownloadList.getDownloadId() == downId) {
                            mDownloadList.setDone();
                        }
                        downloadBeans.add(mDownloadList);
                    }
                }
                mDownloadLists.clear();
                mDownloadLists.addAll(downloadBeans);
                update(mDownloadLists);
            }
        }
    }

    private void updateDownloadProgress(long id, DownloadBean downloadBean) {
        // The slots hold bytes received, total bytes and status; -1 marks a size that is not yet
        // known.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor c = null;
        try {
            c = manager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // The download manager reports a total of -1 until the size is known, and
                // requiring a positive total also avoids dividing by zero; for example, 2,500,000
                // of 10,000,000 bytes gives the ratio 0.25, stored as "0.25", a fraction rather
                // than a percentage.
                if (bytesAndStatus[0] >= 0 && bytesAndStatus[1] > 0) {
                    float ratio = (float) bytesAndStatus[0] / (float) bytesAndStatus[1];
                    // DecimalFormat follows the default locale, so the separator may be a comma,
                    // as in "0,25".
                    DecimalFormat df = new DecimalFormat("0.00");
                    String downloadPercent = df.format(ratio);
                    downloadBean.setProgress(downloadPercent);
                    downloadBean.setDownloadingTotal(bytesAndStatus[0]);
                    downloadBean.setTotalLength(bytesAndStatus[1]);
                } else {
                    downloadBean.setProgress("");
                    downloadBean.setDownloadingTotal(0);
                    downloadBean.setTotalLength(0);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Same computation as updateDownloadProgress, but returns only the formatted ratio, or "" when
     * the size is unknown or no row matches.
     */
    private String query(long id) {
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        String downloadPercent = "";
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor c = null;
        try {
            c = manager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (bytesAndStatus[0] >= 0 && bytesAndStatus[1] > 0) {
                    float ratio = (float) bytesAndStatus[0] / (float) bytesAndStatus[1];
                    DecimalFormat df = new DecimalFormat("0.00");
                    downloadPercent = df.format(ratio);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return downloadPercent;
    }

    public void cancelDown(String downloadUrl) {
        List<DownloadBean> downloadBeans = new ArrayList<>();
        // Iterating over a copy allows removal from the live list inside the loop; every download
        // with this URL is cancelled, and the download manager also deletes any partial or
        // finished file.
        downloadBeans.addAll(mDownloadLists);
        for (DownloadBean mDownloadList : downloadBeans) {
            if (mDownloadList.getDownloadUrl().equals(downloadUrl)) {
                long downloadId = mDownloadList.getDownloadId();
                manager.remove(downloadId);
                mDownloadLists.remove(mDownloadList);
            }
        }
    }
}
