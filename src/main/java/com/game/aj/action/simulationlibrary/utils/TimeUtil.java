package com.game.aj.action.simulationlibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
    /**
     * Formats a millisecond duration in GMT so that no local offset is added. For example, 3725000
     * with "HH:mm:ss" gives 01:02:05. Durations of 24 hours or more wrap around. An invalid
     * pattern yields 00:00:00.
     */
    public static String getShowTime(long currentPosition, String format) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            return simpleDateFormat.format(currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "00:00:00";
    }

    public static String getCurrentTime() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * Seconds from now until the next occurrence of the given local time. If the target is
     * 08:00:00 and it is now 07:59:00, the result is 60. Equal times give 86400, a full day.
     */
    public static long getCountDownTime(int hour, int minute, int second) {
        int startSecond = toSecond(hour, minute, second);
        String[] currentTime = getCurrentTime().split(":");
        int endSecond = toSecond(Integer.parseInt(currentTime[0]), Integer.parseInt(currentTime[1]), Integer.parseInt(currentTime[2]));
        if (startSecond > endSecond) {
            return startSecond - endSecond;
        } else {
            return 86400 - (endSecond - startSecond);
        }
    }

    public static int toSecond(int hour, int minute, int second) {
        return hour * 3600 + minute * 60 + second;
    }

}
