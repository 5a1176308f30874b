/*
 * Static helpers for SharedPreferences. Strings go to the CHANNEL_INFO file and are written
 * synchronously with commit; ints go to the USE_LOGIN_COUNT file and are written asynchronously
 * with apply. Because they use separate files, a string and an int with the same key do not
 * collide.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    private static String CHANNEL_NAME="CHANNEL_INFO";

    private static String USE_LOGIN_COUNT="USE_LOGIN_COUNT";

    //存取键值对
    public static void putString(Context context, String keys, String values) {
        SharedPreferences sp = context.getSharedPreferences(CHANNEL_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(keys, values);
        editor.commit();
    }

    //获取键值对
    public static String getString(Context context, String keys) {

        SharedPreferences sp = context.getSharedPreferences(CHANNEL_NAME, context.MODE_PRIVATE);
        // A missing key reads as an empty string, not null.
        return sp.getString(keys, "");

    }

    public static void putInt(Context context,String keys,int count){
        SharedPreferences sp = context.getSharedPreferences(USE_LOGIN_COUNT,context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(keys, count);
        editor.apply();
    }

    public static int getInt(Context context, String keys){
        SharedPreferences sp = context.getSharedPreferences(USE_LOGIN_COUNT,context.MODE_PRIVATE);
        // A missing key reads as 0.
        return sp.getInt(keys,0);
    }
}
