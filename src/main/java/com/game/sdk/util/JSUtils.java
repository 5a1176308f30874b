/*
 * Shows a non-cancelable "login expired" dialog whose button sends the user to the launcher and
 * ends the process, builds MD5 signatures over sorted key=value strings, opens the floating-ball
 * visibility dialog, and stores that visibility in a private preferences file.
 * LoginOutDialog(Activity) guards with the static isExit flag and hands off on the UI thread to
 * the listener overload, whose button dismisses the dialog and then calls goHome. sign passes five
 * fixed fields to signParamsByMD5, which hashes the joined string plus key through md5.
 * setFloatStatus and getFloatStatus share the "canshowfloat" and "float_time" entries, so a hide
 * lapses after three days.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.ui.dialog.ShowPickFloatViewDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class JSUtils {

    private static final String TAG = "JSUtils";

    /**
     * Set by the first LoginOutDialog(Activity) call and never reset in this class, so later calls
     * return at once and no second dialog appears while it stays true.
     */
    public static boolean isExit;

    public static void LoginOutDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        if (isExit) {
            return;
        }
        isExit = true;
        // Dialog creation must happen on the main thread, and this lets callers invoke the method
        // from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginOutDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skips goHome if the activity is already finishing, so a second tap after
                        // teardown starts nothing.
                        if (!activity.isFinishing()) {
                            JSUtils.goHome(activity);
                            activity.finish();
                        }
                    }
                });

            }
        });
    }

    /**
     * back and outside taps are disabled below, so the button is the only way out; it dismisses
     * first and then calls the listener, which may be null.
     */
    public static void LoginOutDialog(Activity activity,View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(activity, MResource.getIdentifier(activity, "style", "YXFcustomDialog"));
        View v = LayoutInflater.from(activity).inflate(MResource.getLayoutID(activity, "a_sdk_float_tip_hide_dialog"), null);
        Button
                btn_yes = v.findViewById(MResource.getIdentifier(activity, "id", "btn_cancel"));
        View linearLayout = v.findViewById(MResource.getIdentifier(activity, "id", "tv_tip_none"));
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
        TextView title = v.findViewById(MResource.getIdentifier(activity, "id", "tv_tip_title"));
        title.setText("登录失效");
        TextView content = v.findViewById(MResource.getIdentifier(activity, "id", "tv_tip_content"));
        content.setText("请退出游戏重新登录");
        // Resolves the same id as btn_yes, so it is the same view: its text is set through confirm
        // and its click handler through btn_yes.
        Button confirm = v.findViewById(MResource.getIdentifier(activity, "id", "btn_cancel"));
        confirm.setText("我知道了");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(v);
        dialog.show();
    }

    public static void goHome(Activity activity) {
        if (activity == null) {
            return;
        }
        // The launcher is started first, then System.exit(0) ends the whole process rather than
        // only this activity, so nothing after a goHome call runs.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
        System.exit(0);
    }

    /**
     * Example: uId=1, roleId=2, money=6, serverId=3, attach=x sort into
     * "attach=x&money=6&roleId=2&serverId=3&uId=1&", then appKey is appended directly and the
     * whole string is hashed.
     */
    public static String sign(String uId, String roleId, String money, String attach, String serverId, String appKey) {
        Map map = new HashMap();
        map.put("uId", uId);
        map.put("roleId", roleId);
        map.put("money", money);
        map.put("serverId", serverId);
        map.put("attach", attach);
        return signParamsByMD5(map, appKey);
    }

    /**
     * 签名
     *
     * @return 签名
     */
    public static String signParamsByMD5(Map<String, Object> params, String priKey) {
        if (params == null || params.isEmpty()) {
            throw new RuntimeException("params can't be empty");
        }


        // Keys are ordered by String.compareTo, which compares UTF-16 code units, so uppercase
        // keys come before lowercase ones; a null key makes compare throw during putAll.
        Map<String, Object> sortedParams = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);    // 根据key排序 升序
            }
        });
        sortedParams.putAll(params);

        StringBuilder stringBuilder = new StringBuilder();

        for (Map.Entry<String, Object> entry : sortedParams.entrySet()) {
            // Every pair, including the last, ends with '&', and a null value is written as the
            // text "null".
            stringBuilder.append(entry.getKey() + "=" + entry.getValue() + "&");
        }

        String sign = md5(stringBuilder.toString().concat(priKey));

        return sign;
    }

    private static String md5(String q) {
        MessageDigest mdg = null;
        try {
            mdg = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
        StringBuilder sb = new StringBuilder();
        mdg.reset();
        // getBytes() uses the platform default charset, which is UTF-8 on Android, so non-ASCII
        // values are hashed as their UTF-8 bytes.
        mdg.update(q.getBytes());
        byte[] md = mdg.digest();
        sb.setLength(0);
        for (byte b : md) {
            // Masking with 0xFF turns the signed byte into 0..255. Values below 16 get a leading
            // '0', so 0x0a becomes "0a" and the 16-byte digest always yields 32 hex characters.
            int v = b & 0xFF;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        Log.e(TAG, "md5()q = [" + sb.toString() + "]");

        return sb.toString();
    }

    public static void showSetFloatBallShowStatusDialog(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "showSetFloatBallShowStatusDialog() called with: activity = [" + activity + "]");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int style = MResource.getIdentifier(activity, "style", "YXFcustomDialog");
                ShowPickFloatViewDialog pickCameraDialog = new ShowPickFloatViewDialog(style, activity);
                pickCameraDialog.getWindow().setGravity(Gravity.CENTER);
                pickCameraDialog.show();
            }
        });

    }

    public static void setFloatStatus(Context context, boolean visible) {
        // Showing stores float_time 0, meaning no hide is pending; hiding stores the current time
        // in milliseconds so getFloatStatus can let the hide lapse.
        SharedPreferences.Editor sp = context.getSharedPreferences("zero_config", Activity.MODE_PRIVATE).edit();
        sp.putBoolean("canshowfloat", visible);
        if (visible) {
            sp.putLong("float_time", 0);
        } else {
            sp.putLong("float_time", System.currentTimeMillis());
        }
        sp.apply();
    }

    public static boolean getFloatStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("zero_config", Activity.MODE_PRIVATE);
        // When nothing has been stored, the ball defaults to visible.
        boolean canshowfloat = sp.getBoolean("canshowfloat", true);
        long float_time = sp.getLong("float_time", 0);
        // Example: hidden at T and read at T+259,200,000 ms gives miao = 259200, which equals
        // 3*24*60*60, so visibility is reset to true and saved. Any earlier read returns the
        // stored false.
        if (float_time != 0) {
            long miao = (System.currentTimeMillis() - float_time) / 1000;
            if (miao >= 3 * 24 * 60 * 60) {
                setFloatStatus(context, true);
                return true;
            }
        }
        return canshowfloat;
    }


}
