package com.game.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.game.sdk.util.helper.NetStatusUtils;

/**
 * Network state of the device for requests and device info.
 */
public class NetworkImpl {

    public static boolean isNetWorkConneted(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * The "networkType" code the server takes, as NetStatusUtils sends it with login:
     * 0 wifi, 1 2g, 2 3g (and other mobile), 3 4g, 4 5g, 6 no network.
     */
    public static String getNetType(Context context) {
        return String.valueOf(NetStatusUtils.getNetWorkStates(context));
    }

    /** The MAC address Wi-Fi reports; since Android 6 the system answers 02:00:00:00:00:00. */
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
