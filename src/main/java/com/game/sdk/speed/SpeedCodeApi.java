/*
 * Singleton that keeps the acceleration state for the SDK and forwards speed control to
 * AcceleratorBridge. It tracks whether acceleration is on, whether the fixed default multiplier of
 * 10 applies, and a stopwatch for the current acceleration session. setSpeedStatus(true) starts
 * the stopwatch and sets alreadyStartSpeed. setSpeedStatus(false) turns the elapsed time into an
 * "M.SSmin" string that getSpeedTotalTime returns. setDefaultSpeed(true) clears alreadyStartSpeed,
 * and while the default is on, getSpeed and onResume use 10 and do not ask the bridge.
 */
package com.game.sdk.speed;

import android.content.Context;
import android.os.SystemClock;

import com.game.sdk.toolkit.AcceleratorBridge;
import com.game.sdk.util.LogUtil;

public class SpeedCodeApi {

    /**
     * Double-checked locking in getInstance; volatile makes sure other threads see a fully built
     * instance.
     */
    private static volatile SpeedCodeApi speedCodeApi;

    private boolean speedStatus = false;

    //默认加速状态
    private boolean defaultSpeed = true;

    //默认加速倍数
    private int defaultSpeedNum = 10;

    /**
     * Zero means no session is running. keepSpeedTime sets it only when it is zero, so repeated
     * "on" calls keep the first start time.
     */
    private long speedStartTime = 0;//加速计时器起点
    /**
     * Holds only the last finished session, because each "off" call overwrites it; durations are
     * never added up.
     */
    private volatile String speedTotalTime = "0min";//加速总时长

    private boolean alreadyStartSpeed = false;

    private SpeedCodeApi() {
    }

    public static SpeedCodeApi getInstance() {

        if (speedCodeApi == null) {
            synchronized (SpeedCodeApi.class) {
                if (speedCodeApi == null) {
                    speedCodeApi = new SpeedCodeApi();
                }
            }
        }
        return speedCodeApi;
    }

    public void initSpeed(Context context) {
        AcceleratorBridge.initConfig(context);
    }




    public void setSpeed(float speedNum) {
        AcceleratorBridge.setSpeed(speedNum);
    }

    public int getSpeed() {
        // While the default mode is on, the bridge is never asked, so the running tip text shows
        // 10.
        if (defaultSpeed) {
            LogUtil.getInstance("SpeedCodeApi").e("defaultSpeed, getSpeed=" + defaultSpeed);
            return defaultSpeedNum;
        }
        LogUtil.getInstance("SpeedCodeApi").e("getSpeed");
        return AcceleratorBridge.getSpeed();
    }

    public void setDefaultSpeed(boolean defaultSpeed) {
        this.defaultSpeed = defaultSpeed;
        if (defaultSpeed) {
            alreadyStartSpeed = false;
        }
    }

    public void onPause() {
        AcceleratorBridge.pauseSpeed();
    }

    public void onResume() {
        // Sets the default multiplier again before resuming, so resuming in default mode always
        // runs at 10.
        if (defaultSpeed) {
            //获取默认倍数加速
            setSpeed(defaultSpeedNum);
        }
        AcceleratorBridge.resumeSpeed();
    }

    public void setSpeedStatus(boolean speedStatus) {
        // The stopwatch is updated before the flag is stored; repeated calls with the same value
        // are harmless.
        keepSpeedTime(speedStatus);
        this.speedStatus = speedStatus;
    }

    public String getSpeedTotalTime() {
        return speedTotalTime;
    }

    public boolean speedStatus() {
        return speedStatus;
    }

    public void setPauseStatus() {
        AcceleratorBridge.setPauseStatus();
    }

    public boolean getAlreadySpeed() {
        return alreadyStartSpeed;
    }

    private void keepSpeedTime(boolean isSpeed) {

        if (isSpeed) {
            alreadyStartSpeed = true;

            if (speedStartTime == 0) {
                speedStartTime = SystemClock.elapsedRealtime();
            }

        } else {
            long speedEndTime = SystemClock.elapsedRealtime();
            if (speedStartTime != 0) {
                // An "off" call with no start recorded leaves the previous total untouched.
                speedTotalTime = getSpeedMin(speedEndTime - speedStartTime);
            }
            speedStartTime = 0;
        }

    }


    /**
     * The argument is a duration in milliseconds. Seconds are printed after the dot as two digits,
     * not as a decimal fraction: 125000 ms gives minute 2 and second 5, so "2.05min". Durations
     * under 100 ms, or under a full minute, return "0min".
     */
    private String getSpeedMin(long speedEndTime) {
        if (speedEndTime < 100) {
            return "0min";
        }
        long lMinute = speedEndTime / 60000L;    //毫秒化分钟
        long lSecond = speedEndTime % 60000L / 1000;  //取余后的毫秒化秒
        StringBuilder buf = new StringBuilder();
        buf.append(lMinute).append(".");
        if (lSecond < 10) {
            buf.append("0");
        }
        buf.append(lSecond);
        LogUtil.getInstance("统计的时间").e(buf.toString());
        if (lMinute < 1) {
            return "0min";
        }
        return buf + "min";
    }
}
