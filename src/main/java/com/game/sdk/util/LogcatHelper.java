package com.game.sdk.util;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Dumps the logcat of this process to {@code <external files dir>/log/logcat.log} (the internal files dir when
 * there is no external storage), for reading on the device when something goes wrong. It is a local dump: crash
 * reports go to the server through ExceptionManager's own file.
 */
public class LogcatHelper {

    private static final String TAG = "-----LogcatHelper-----";
    private static final String LOG_DIR = "log";
    private static final String LOG_FILE = "logcat.log";

    private static LogcatHelper instance;

    private final File logFile;
    private java.lang.Process logcat;

    private LogcatHelper(Context context) {
        File dir = context.getExternalFilesDir(LOG_DIR);
        if (dir == null) {
            dir = new File(context.getFilesDir(), LOG_DIR);
        }
        logFile = new File(dir, LOG_FILE);
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** Starts logcat writing to the file; a second start while it runs does nothing. */
    public synchronized void start() {
        if (logcat != null) {
            return;
        }
        logFile.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>();
        cmd.add("logcat");
        // An app reads only its own uid's log; --pid (Android 7+) keeps it to this process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cmd.add("--pid=" + Process.myPid());
        }
        cmd.add("-v");
        cmd.add("time");
        cmd.add("-f");
        cmd.add(logFile.getAbsolutePath());
        // logcat appends; past 1 MB it moves the file to logcat.log.1 and starts again.
        cmd.add("-r");
        cmd.add("1024");
        cmd.add("-n");
        cmd.add("1");
        try {
            logcat = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        } catch (IOException e) {
            LogUtil.getInstance(TAG).e("logcat not started: " + e);
        }
    }

    public synchronized void stop() {
        if (logcat != null) {
            logcat.destroy();
            logcat = null;
        }
    }
}
