package com.game.sdk.util;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device facts sent when the device registers for a guest id (GuestIdTask).
 */
public class SystemUtils {

    /** Total RAM in bytes, from the "MemTotal" line of /proc/meminfo; 0 if it cannot be read. */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // e.g. "MemTotal:        3857224 kB"
                    String[] parts = line.split("\\s+");
                    return Long.parseLong(parts[1]) * 1024;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** Size in bytes of the internal storage that holds app data. */
    public static long getTotalDisk() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getTotalBytes();
    }

    /** Physical screen size in pixels as "width*height", e.g. "1080*2340". */
    public static String getw_h(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
