/*
 * Downloads an APK from a server-supplied URL into the app's external Downloads directory, shows a
 * custom progress notification, installs the finished file and reports each stage to the server.
 * One shared instance holds the URL, the file name, the status flag and the site/h5url values sent
 * with every record. The public startDownloadApp(site, h5url) checks permissions, fetches the URL
 * through loadAppUrl if it is still empty, and then calls onDownload. onDownload either reuses a
 * valid APK already on disk or starts DownloadM with a callback that passes progress to
 * updateProgress. Install state is saved in SharedPreferences, so checkInstallRecord can report it
 * on a later run; updateInstallStatus reports status 3 and clears it.
 */
package com.game.sdk.manager

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.game.sdk.GameSDKApi
import com.game.sdk.bean.AppUrlBean
import com.game.sdk.bean.SaveDownloadRecordBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.download.DownloadBean
import com.game.sdk.download.DownloadM
import com.game.sdk.download.OnDownloadChange
import com.game.sdk.receiver.AppInstallReceiver
import com.game.sdk.receiver.DownloadReceiver
import com.game.sdk.task.AppUrlTask
import com.game.sdk.task.SaveDownloadRecordTask
import com.game.sdk.toolkit.ChannelToolsBridge
import com.game.sdk.ui.dialog.RequestPermissionDialog
import com.game.sdk.util.Constants
import com.game.sdk.util.ContextManager
import com.game.sdk.util.KeFuUtil
import com.game.sdk.util.LogUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.Numbers
import com.game.sdk.util.PermissionHelper
import com.game.sdk.util.StringUtil
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.Util

import java.io.File

import org.json.JSONObject

/**
 * All fields are mutable state shared by the download, install and record steps. The private
 * constructor means the only way to reach it is getInstance.
 */
class DownloadManager private constructor() {

    /**
     * Sent with every download record and saved in the install-status JSON, so checkInstallRecord
     * can restore it.
     */
    private var downloadSite: Int = 0; //下载位置
    /**
     * While this is DOWNLOADING, startDownloadApp returns at once. Only finishDownload sets it
     * back to DOWNLOAD_DEFAULT.
     */
    private var downloadStatus:Int = DOWNLOAD_DEFAULT;
    private var notification: Notification? =null
    private var remoteView: RemoteViews? = null
    /**
     * Resolved once, when the instance is created. The !! throws if getExternalFilesDir returns
     * null, which it does when external storage is unavailable.
     */
    private var downloadPath:String = ContextManager.getGlobalContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath
    /**
     * Base name of the APK without ".apk". It stays empty until the first onDownload, which sets
     * it to the URL's MD5 or to a timestamp.
     */
    private var appName = ""
    private var mDownloadReceiver = DownloadReceiver()
    /**
     * Empty means the URL has not been fetched yet, so startDownloadApp calls loadAppUrl(true)
     * first.
     */
    private var appUrl = ""
    private var h5url = "";
    /**
     * Set by installApp when the file cannot be parsed. It makes the next onDownload use a
     * timestamp file name instead of the URL hash.
     */
    private var installError = false;

    /**
     * With isDownloadFlag true, a successful fetch that returns a non-empty URL re-enters
     * startDownloadApp, which now passes the URL check. A failure shows a toast only when the flag
     * is set.
     */
    fun loadAppUrl(isDownloadFlag: Boolean = false) {
        AppUrlTask(object : IBaseCallBack<AppUrlBean> {
            override fun onSuccess(params: AppUrlBean) {
                appUrl = params.downloadUrl
                if (isDownloadFlag && StringUtil.isNotEmpty(appUrl)) {
                    startDownloadApp()
                }
            }

            override fun onFail(msg: String) {
                if (isDownloadFlag) {
                    ToastUtils.showToast(GameSDKApi.getAcontext(), msg)
                }
            }
        })
            .postExecute()
    }

    /**
     * Kept in a field so finishDownload can remove the same callback from DownloadM.
     */
    private var mChange: OnDownloadChange? = null


    /**
     * 取消下载
     */
    fun cancelDownload() {
        // Without a URL, no DownloadM task was started under that key, so there is nothing to
        // cancel.
        if (StringUtil.isEmpty(appUrl)) {
            return
        }
        DownloadM.getInstance(GameSDKApi.getAcontext()).cancelDown(appUrl)
        finishDownload()
    }

    /**
     * 隐藏通知栏
     */
    private fun hideDownloadNotice() {
        val manager: NotificationManagerCompat = NotificationManagerCompat.from(GameSDKApi.getAcontext())
        // Uses the same id 10000 that showDownloadNotice and updateProgress post under.
        manager.cancel(10000)
    }

    /**
     * 更新进度
     *
     * @param data downloadBean
     */
    fun updateProgress(data: DownloadBean) {
        LogUtil.getInstance("DownloadManager").e(data.toString());
        if (null != remoteView) {
            val context: Context = GameSDKApi.getAcontext()
            // The size text changes only while the total is known and not yet reached. When the
            // total is 0 (unknown), the previous text stays.
            if (data.getTotalLength() > 0 && data.getTotalLength() > data.getDownloadingTotal()) {
                val sizeStr: String = Numbers.toDiskLength(data.getDownloadingTotal()) + "/" + Numbers.toDiskLength(data.getTotalLength()) + "M"
                remoteView!!.setTextViewText(
                    MResource.getID(
                        context,
                        "tv_size"
                    ), sizeStr
                )
            }
            // Scales the progress value by 100 onto a bar whose maximum is 100, so a value of 0.42
            // shows as 42.
            remoteView!!.setProgressBar(MResource.getID(context, "progressBar"), 100, (Numbers.toDouble(data.getProgress()) * 100).toInt(), false);
            if (null != notification) {
                val manager: NotificationManagerCompat = NotificationManagerCompat.from(context)
                // Posting the same notification again under id 10000 redraws it with the updated
                // RemoteViews.
                manager.notify(10000, notification as Notification)
            }
        }
        // Runs even when no notification exists, so a finished download is still installed and
        // recorded with status 2.
        if (data.isDone()) {
            installApp();
            updateDownloadRecord(2)
        }
    }

    /**
     * 显示通知
     *
     */
    private fun showDownloadNotice() {
        val context: Context = GameSDKApi.getAcontext()
        val mNotificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)
        //关键的一步，设置android8新特性channel
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "10000" must match the id passed to the builder below, or the
            // notification has no channel on Android 8 and later.
            val channel =
                NotificationChannel("10000", "download", NotificationManager.IMPORTANCE_DEFAULT)
            mNotificationManager.createNotificationChannel(channel)
        }

        //Notification 的 RemoteViews
        val packageName: String = context.getPackageName()
        // A new RemoteViews is made on each call. updateProgress writes its size and progress into
        // this instance.
        remoteView = RemoteViews(
            packageName,
            MResource.getLayoutID(
                context,
                "a_sdk_download_notice"
            )
        )
        // Ongoing and not auto-cancelled, so the user cannot dismiss it. Only hideDownloadNotice
        // removes it.
        val mBuilder: NotificationCompat.Builder = NotificationCompat.Builder(context, "10000")
            .setAutoCancel(false)
            .setSmallIcon(MResource.getDrawableID(context, "a_sdk_login_logo"))
            .setOngoing(true)
            .setCustomContentView(remoteView)
            .setShowWhen(
                true
            )
        notification = mBuilder.build()
        if (null != remoteView) {
            remoteView!!.setOnClickPendingIntent(
                MResource.getID(
                    context,
                    "tv_cancel"
                ),
                createCancelIntent()
            )
        }
        mNotificationManager.notify(10000, notification as Notification)
    }

    /**
     * @return 取消下载intent
     */
    private fun createCancelIntent(): PendingIntent? {
        val intent = Intent("DOWNLOAD_RECEIVER")
        // Request code 100 with FLAG_CANCEL_CURRENT replaces any earlier cancel intent.
        // FLAG_IMMUTABLE is required when targeting Android 12 and later.
        val pendingIntent: PendingIntent = PendingIntent.getBroadcast(GameSDKApi.getAcontext(), 100, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        return pendingIntent;
    }

    /**
     * 开始下载
     * @param site 下载位置
     * @param h5url
     */
    fun startDownloadApp(site: Int, h5url: String = "") {
        // Stores site and h5url first, because every updateDownloadRecord call sends them.
        this.downloadSite = site
        this.h5url = h5url
        startDownloadApp();
    }

    /**
     * 开始下载
     */
    private fun startDownloadApp() {
        if (downloadStatus == DOWNLOADING) {
            return
        }
        val helper = PermissionHelper(false)
        // If permissions are missing, a request dialog is shown. onOpen retries the whole start
        // sequence; onCancel abandons it.
        if (!helper.checkPermission(GameSDKApi.getAcontext(), GameSDKApi.permissions)) {
            helper.requestPermission(GameSDKApi.getAcontext(), object : RequestPermissionDialog.RequestPermissionCallback {
                override fun onCancel() {
                }

                override fun onOpen() {
                    startDownloadApp()
                }
            }, GameSDKApi.permissions)
            return;
        }
        if (StringUtil.isEmpty(appUrl)) {
            loadAppUrl(true)
            return
        }
        onDownload(appUrl);
    }

    private fun onDownload(url: String) {
        // First checks the file under the previous appName, which may be a timestamp name, because
        // appName is reassigned below.
        if (!StringUtil.isEmpty(appName)) {
            val file = File(downloadPath, "$appName.apk")
            if (file.exists() == true) { //APK存在 直接安装
                val flag = checkApkComplete(GameSDKApi.getAcontext(), file)
                if (flag == true) {
                    installApp()
                    return
                } else {
                    file.delete();
                }
            }
        }
        //安装出错后换用新文件名
        if (installError) {
            appName = System.currentTimeMillis().toString()
        } else {
            appName = KeFuUtil.stringToMD5(url)
        }
        val file = File(downloadPath, "$appName.apk")
        // An APK counts as complete when the package manager can parse it. A partial or corrupt
        // file is deleted and downloaded again.
        if (file.exists() == true) { //APK存在 直接安装
            val flag = checkApkComplete(GameSDKApi.getAcontext(), file);
            if (flag == true) {
                installApp()
                return
            } else {
                file.delete();
            }
        }
        // Set before goDown, so a repeated start during the same download is ignored.
        downloadStatus = DOWNLOADING;
        // The returned id is used to pick this task's entry out of each batch of callbacks.
        val downloadId: Long = DownloadM.getInstance(GameSDKApi.getAcontext()).goDown(url, appName)
        showDownloadNotice();
        mChange = object : OnDownloadChange {
            override fun update(downloadBeans: List<DownloadBean>) {
                val data: DownloadBean? = downloadBeans.firstOrNull { it.downloadId == downloadId }
                // If this task's entry is missing from the list, the download is treated as ended:
                // the notification is hidden and the callback removed.
                if (null == data) {
                    finishDownload()
                    return
                }
                updateProgress(data)
                // updateProgress has already started the install. This step only reports the
                // finished download and detaches the callback.
                if (data.isDone) {
                    ChannelToolsBridge.reportDownloadedApp()
                    DownloadM.removeDownloadCallBack(this)
                    finishDownload()
                }
            }
        }
        DownloadM.setDownloadCallBack(mChange)
        mDownloadReceiver.register(GameSDKApi.getAcontext())
        updateDownloadRecord(1)
    }

    private fun finishDownload() {
        hideDownloadNotice()
        downloadStatus = DOWNLOAD_DEFAULT;
        DownloadM.removeDownloadCallBack(mChange)
    }

    /**
     * 安装APP
     */
    private fun installApp() {
        // Returns when onDownload has never run, since no file name exists yet.
        if (StringUtil.isEmpty(appName)) {
            return
        }
        val file = File(downloadPath, "$appName.apk")
        val packageArchiveInfo = getPackageArchiveInfo(GameSDKApi.getAcontext(), file)
        if (packageArchiveInfo != null) {
            // The package name is stored in Constants and saved with status 3 only when quick
            // login is not supported.
            if (!Util.canQuickLogin(GameSDKApi.getAcontext())) {//不支持快速登录
                Constants.YI_YUAN_PACKAGE_NAME = packageArchiveInfo.packageName
                recordInstallStatus(3, packageArchiveInfo.packageName)
            }

            DownloadM.installAPK(GameSDKApi.getAcontext(), file);
            // The receiver is registered after the install is launched. updateInstallStatus
            // unregisters it again.
            registerReceiver()
        } else {
            ToastUtils.showToast(GameSDKApi.getAcontext(),"文件有误，请重新安装")
            if (file.exists()) {
                file.delete();
            }
            // Makes the next onDownload choose a new timestamp file name instead of the URL hash.
            installError = true
        }
    }
    private var mAppInstallReceiver: AppInstallReceiver? = null;

    private fun registerReceiver() {
        // Unregisters any earlier receiver, so at most one AppInstallReceiver is registered at a
        // time.
        if (mAppInstallReceiver != null) {
            mAppInstallReceiver!!.unregisterReceiver()
        }
        mAppInstallReceiver = AppInstallReceiver()
        if (mAppInstallReceiver != null) {
            mAppInstallReceiver!!.registerReceiver(GameSDKApi.getAcontext())
        }
    }

    private fun checkApkComplete(context: Context, file: File): Boolean {
        return getPackageArchiveInfo(context, file) != null
    }

    private fun getPackageArchiveInfo(context: Context, file: File): PackageInfo? {
        val packageArchiveInfo =
            context.packageManager.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_ACTIVITIES)
        return packageArchiveInfo
    }

    /**
     * Reports status 3, drops the install receiver and deletes the saved install status.
     */
    fun updateInstallStatus() {
        updateDownloadRecord(3)
        if (null != mAppInstallReceiver) {
            mAppInstallReceiver?.unregisterReceiver();
        }
        mAppInstallReceiver = null
        clearInstallStatus()
    }

    private fun updateDownloadRecord(status: Int) {
        // Sends the current downloadSite, h5url and appUrl. Both the result and any failure are
        // ignored.
        SaveDownloadRecordTask(downloadSite, h5url, appUrl, status, object : IBaseCallBack<SaveDownloadRecordBean> {
            override fun onSuccess(params: SaveDownloadRecordBean?) {
            }

            override fun onFail(msg: String?) {
            }
        }).postExecute()
    }

    private fun clearInstallStatus() {
        val prefs: SharedPreferences = GameSDKApi.getAcontext().getSharedPreferences("zero_config", Context.MODE_PRIVATE)
        // commit writes synchronously, so the removal is on disk before the method returns.
        prefs.edit().remove("install_status").commit()
    }

    /**
     * The JSON keys written here are the ones checkInstallRecord reads back.
     */
    private fun recordInstallStatus(status: Int, packageName: String) {
        try {
            val obj = JSONObject()
            obj.put("downloadSite", downloadSite)
            obj.put("h5url", h5url)
            obj.put("appUrl", appUrl)
            obj.put("status", status)
            obj.put("packageName", packageName)
            val prefs: SharedPreferences = GameSDKApi.getAcontext().getSharedPreferences("zero_config", Context.MODE_PRIVATE)
            prefs.edit().putString("install_status", obj.toString()).commit()
        }catch (e: Exception) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the saved fields and reports the saved status only if that package is now
     * installed. The entry is removed in both cases, but malformed JSON throws before the removal,
     * so that entry stays stored.
     */
    fun checkInstallRecord() {
        val prefs: SharedPreferences = GameSDKApi.getAcontext().getSharedPreferences("zero_config", Context.MODE_PRIVATE)
        val value = prefs.getString("install_status", "")
        if (StringUtil.isNotEmpty(value)) {
            try {
                val obj = JSONObject(value)
                downloadSite = obj.optInt("downloadSite", 0)
                h5url = obj.optString("h5url", "")
                appUrl = obj.optString("appUrl", "")
                // If no status was saved, it defaults to 3.
                val status = obj.optInt("status", 3)
                val packageName = obj.optString("packageName", "")
                if (StringUtil.isNotEmpty(packageName) && Util.checkAppExist(GameSDKApi.getAcontext(),packageName)) {
                    updateDownloadRecord(status);
                }
                prefs.edit().remove("install_status").commit()
            }catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }

    companion object {
        /**
         * by lazy is synchronized by default, so only one instance is created, on the first
         * getInstance call.
         */
        private val INSTANCE by lazy {
            DownloadManager()
        }

        @JvmStatic
        fun getInstance() = INSTANCE
        /**
         * The two values downloadStatus takes.
         */
        const val DOWNLOAD_DEFAULT = 0;
        const val DOWNLOADING = 1;
    }
}
