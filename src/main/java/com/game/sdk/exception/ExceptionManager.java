/*
 * Keeps SDK crash records in a file in the app's cache directory and sends them to a server the
 * next time the app starts. init runs once: it stores the Application, starts a background thread
 * that uploads any leftover sdk_log file through LogUploadTask, registers Activity lifecycle
 * callbacks that feed an in-memory trail, and adds device details to that trail. writeLog appends
 * a stack trace to sdk_log together with the thread, the guest id and the whole trail. The upload
 * copies sdk_log to backup_sdk_log, sends the copy and deletes sdk_log only after a success reply.
 * writeLog and the delete step lock the same instance, so they never overlap.
 */
package com.game.sdk.exception;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.game.sdk.util.BffKit;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 *@Description:用来监测异常
 */

public class ExceptionManager {
    private final static String TAG = "-----ExceptionManager-----";
    /**
     * Created lazily on first getInstance call, with a second null check under the class lock so
     * that two racing first calls still build only one instance.
     */
    private static ExceptionManager INSTANCE = null;
    private Application application;
    /**
     * Makes init run once; a second call returns at once, so callbacks are not registered twice
     * and the device block is not added again.
     */
    private boolean initStatus = false;//是否已经初始化
    private final String SDK_LOG = "sdk_log"; //输出的日志文件名
    private final String BACKUP_SDK_LOG = "backup_sdk_log";
    /**
     * Trail written after every stack trace. Lifecycle entries go in at index 0, so the newest
     * comes first and the device block added at init ends up last. The copy-on-write list lets
     * writeLog iterate while callbacks add entries from the main thread.
     */
    private List<String> mLifeLog = new CopyOnWriteArrayList<>();

    private ExceptionManager() {}


    public static ExceptionManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ExceptionManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ExceptionManager();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Application application) {
        if (initStatus) return;
        // Must be set before checkNotUploadLogFile, because the worker thread reads it to find the
        // cache directory; writeLog also does nothing until it is set.
        this.application = application;
        initStatus = true;
        //检查无法发送的日志文件，存在就发送
        checkNotUploadLogFile();
        observeActivityLifecycle(application);
        initDeviceInfo();
    }

    private void initDeviceInfo() {
        String brand = "BRAND:" + Build.BRAND + "\n";
        String manufacturer = "MANUFACTURER:" + android.os.Build.MANUFACTURER + "\n";
        String model = "MODEL:" + Build.MODEL + "\n";
        mLifeLog.add("---- 手机信息 ---\n" + brand + manufacturer + model +"---- 手机信息 ---\n");
    }

    //监测所有Activity的生命周期变化，用来协助定位问题
    private void observeActivityLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                putLifeLog("onActivityCreated:" + activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                putLifeLog("onActivityResumed:" + activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                putLifeLog("onActivityPaused:" + activity.getLocalClassName());
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                putLifeLog("onActivityDestroyed:" + activity.getLocalClassName());
            }
        });
    }

    private void putLifeLog(String lifeLog) {
        // The prefix is the epoch time in milliseconds, so the order of events can be rebuilt from
        // the written record.
        mLifeLog.add(0, "time:" + System.currentTimeMillis() + " " + lifeLog);

    }




    //检查本地有没有未上传成功的异常日志文件，有的话，上传
    private void checkNotUploadLogFile() {
        // Runs on its own thread because it does file and network I/O, so init returns without
        // waiting for the upload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File logFile = new File(application.getCacheDir(), SDK_LOG);
                // A missing or zero-length file means nothing is left to send.
                if (logFile.exists() && logFile.length() > 0) {
                    uploadLogFile(logFile);
                }
            }
        }).start();
    }

    //上传日志文件
    private void uploadLogFile(File logFile) {
        LogUtil.getInstance(TAG).e("uploadLogFile begin " + logFile.getAbsolutePath());
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            File backupLogFile = new File(logFile.getParentFile(), BACKUP_SDK_LOG);
            if (! backupLogFile.exists()) {
                backupLogFile.delete();
            }
            backupLogFile.createNewFile();
            // Opened without append, so the stream truncates the backup and the copy replaces
            // anything left from an earlier attempt.
            fos = new FileOutputStream(backupLogFile);
            fis = new FileInputStream(logFile);
            //复制到备份文件，上传备份文件
            byte[] bytes = new byte[1024];
            int length;
            while ((length = fis.read(bytes)) != -1) {
                fos.write(bytes, 0, length);
            }
            fos.flush();
            fis.close();
            fos.close();
            // The copy is sent rather than sdk_log itself, so records that writeLog appends during
            // the request are not part of this upload.
            String result = new LogUploadTask(backupLogFile).startUpload();
            if (StringUtil.isNotEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // A reply without a code field counts as 1, so only an explicit code 0 leads to
                // deletion; a null result, a parse error or any other code leaves sdk_log for the
                // next start.
                if (jsonObject.optInt("code", 1) == 0) {
                    // A record written while the copy was being sent keeps the file for the next
                    // upload.
                    synchronized (this) {
                        // This uses the same monitor as the synchronized writeLog, so no record
                        // can be appended between this comparison and the delete; equal lengths
                        // mean nothing was added since the copy.
                        if (logFile.length() == backupLogFile.length()) {
                            boolean deleteResult = logFile.delete();
                            LogUtil.getInstance(TAG).e("uploadLogFile delete file " + deleteResult);
                        }
                    }
                }
            }
            LogUtil.getInstance(TAG).e("uploadLogFile end" + result);
        } catch (Exception e) {
            // Any failure is only logged, and sdk_log stays in place to be sent on a later start.
            LogUtil.getInstance(TAG).e("uploadLogFile exception");
        } finally {
            try {
                if (fos != null) fos.close();
                if (fis != null) fis.close();
            } catch (Exception e) {
            }

        }
    }


    //将异常堆栈写入文件
    public synchronized void writeLog(String stacktrace) {
        // Stack traces passed in before init are dropped.
        if (application == null) return;
        LogUtil.getInstance(TAG).e("writeLog begin");
        FileOutputStream fos = null;
        try {
            File parentFile = application.getCacheDir();
            if (! parentFile.exists()) parentFile.mkdirs();
            File logFile = new File(parentFile, SDK_LOG);
            if (! logFile.exists()) logFile.createNewFile();
            // Append mode, so each crash adds a record after any earlier unsent ones.
            fos = new FileOutputStream(logFile, true);

            Thread thread = Thread.currentThread();
            //写入当前线程信息
            fos.write((thread.getName() + "(" + thread.getId() + ")\n").getBytes(StandardCharsets.UTF_8));
            //写入GuestId
            Object guestId = BffKit.getGuestId();
            // The guest id goes through string concatenation, so a null id is written as the text
            // "null".
            fos.write(("GuestId:" + guestId + "\n").getBytes(StandardCharsets.UTF_8));
            //写入堆栈
            fos.write(stacktrace.getBytes(StandardCharsets.UTF_8));
            //写入生命周期日志
            for (String lifeLog : mLifeLog) {
                // Each trail entry goes on its own line: lifecycle events newest first, device
                // details last.
                fos.write(lifeLog.getBytes(StandardCharsets.UTF_8));
                fos.write("\n".getBytes(StandardCharsets.UTF_8));
            }
            fos.flush();
            fos.close();
            LogUtil.getInstance(TAG).e("writeLog end " + logFile.getAbsolutePath());
        } catch (Exception e) {
            LogUtil.getInstance(TAG).e("writeLog exception " + e);
        } finally {
            if (fos != null) try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }
}
