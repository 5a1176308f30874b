/*
 * Gathers network and device signals that are added to request parameters: VPN use, HTTP proxy
 * settings, a coarse connection-type code, which listed apps are installed, and a flag that
 * enableLogin reports. setRiskSoftPackages checks the two package lists in a RiskSoftWareResult
 * against the installed apps once and caches the matching ids in static strings.
 * getRiskSoftPackages and getNoInstallSoftPack only return those cached strings, which stay empty
 * until that method has run with data. The enableLoginSimulatorEnv flag is likewise set from
 * outside and read by enableLogin and hasEnableLoginSimulatorEnv. appendNetParams writes six keys
 * into a JSONObject, taking their values from NetParams.
 */
package com.game.sdk.util.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.game.sdk.GameSDKApi;
import com.game.sdk.bean.RiskSoftWareBean;
import com.game.sdk.bean.RiskSoftWareData;
import com.game.sdk.bean.RiskSoftWareResult;
import com.game.sdk.util.PackageManagerUtils;
import com.game.sdk.util.StringUtil;
import com.game.sdk.util.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VPN检测，网络类型判断，代理检测
 */
public class NetStatusUtils {

    /**
     * Keys used by appendNetParams; changing any of them changes the JSON key it writes.
     */
    private static String PARAMS_NETWORK_TYPE = "networkType";
    private static String PARAMS_USING_PROXY = "usingProxy";
    private static String PARAMS_USING_VPN = "usingVpn";
    private static String PARAMS_INSTALLING_RISK_SOFTWARE_IDS = "installingRiskSoftwareIds";
    private static String PARAMS_NO_INSTALLING_RISK_SOFTWARE_IDS = "noInstallingRiskSoftwareIds";
    private static String PARAMS_SIMULATOR_ENV = "simulatorEnv";
    /**
     * Comma-separated id lists filled by setRiskSoftPackages; they stay empty strings until it
     * runs with non-null data.
     */
    private static String noInstallSoftPack = "";
    private static String riskSoftPack = "";
    /**
     * Changed only through setEnableLoginSimulatorEnv and false until then.
     */
    private static boolean enableLoginSimulatorEnv = false;

    /**
     * 判断是否开启了VPN
     */
    public static boolean isVpnActive(Context context) {
        // From API 23 only the active network is checked for the VPN transport. Older versions
        // scan every network and return true at the first one that has it. No active network, null
        // capabilities or a caught exception all give false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            }

        } else {
            try {
                Network[] networks = connectivityManager.getAllNetworks();

                for (Network tempNetwork : networks) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(tempNetwork);
                    if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return false;

    }

    //1是vpn,0是无
    public static int getVpnStatus() {
        // Takes its context from GameSDKApi instead of an argument.
        return isVpnActive(GameSDKApi.getAcontext()) ? 1 : 0;
    }

    // 使用Java的Property属性获取App的代理
    // http.proxyHost@代理主机
    // http.proxyPort@代理端口
    //判断当前APP是否使用代理上网
    public static int hasProxy() {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");

        //1代表有，0代表无
        int hasProxy = 0;
        // The result is 1 only when the port is present and not -1 and the host is non-empty. For
        // example, host "proxy" with port "8080" gives 1, while a missing port gives 0 without
        // looking at the host.
        if (TextUtils.isEmpty(proxyPort)) {
            return hasProxy;
        }
        int port = Integer.parseInt(proxyPort);
        boolean existProxy = !TextUtils.isEmpty(proxyHost) && (port != -1);
        hasProxy = existProxy ? 1 : 0;
        return hasProxy;
    }

    /**
     * 方法描述：判断网络情况
     */
    //0-wifi,1-2g,2-3g,3-4g,4-5g,6-unknown,
    //wifi--0,2g--1,3g--2,4g--3
    public static int getNetWorkStates(Context context) {
        // Both no connection and a connected type other than Wi-Fi or mobile, such as Ethernet,
        // give 6. No branch returns 5.
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return 0;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                int sunType = networkInfo.getSubtype();
                // Subtypes are tested from the oldest generation upward; an LTE subtype skips the
                // first two lists and returns 3.
                if (sunType == TelephonyManager.NETWORK_TYPE_GPRS
                        || sunType == TelephonyManager.NETWORK_TYPE_EDGE
                        || sunType == TelephonyManager.NETWORK_TYPE_CDMA
                        || sunType == TelephonyManager.NETWORK_TYPE_1xRTT) { //2g
                    return 1;
                } else if (sunType == TelephonyManager.NETWORK_TYPE_UMTS
                        || sunType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || sunType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || sunType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || sunType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || sunType == TelephonyManager.NETWORK_TYPE_HSPA
                        || sunType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || sunType == TelephonyManager.NETWORK_TYPE_EHRPD
                        || sunType == TelephonyManager.NETWORK_TYPE_HSPAP) {  //3g
                    return 2;
                } else if (sunType == TelephonyManager.NETWORK_TYPE_LTE) {  //4g
                    return 3;
                } else if (sunType == 20) {  //5g

                    return 4;
                }
                // 其他移动网络按3g处理
                return 2;
            }
        }
        return 6;
    }

    /**
     * 获取风险app包名
     */
    public static String getRiskSoftPackages() {
        return riskSoftPack;
    }

    public static String getNoInstallSoftPack() {
        return noInstallSoftPack;
    }

    public static void setEnableLoginSimulatorEnv(boolean enableLoginSimulatorEnv) {
        NetStatusUtils.enableLoginSimulatorEnv = enableLoginSimulatorEnv;
    }

    /**
     * When the result has no data, the previously cached lists are kept. Otherwise both are
     * recomputed against the apps installed at this moment, so later installs or removals are not
     * seen until this is called again.
     */
    public static void setRiskSoftPackages(RiskSoftWareResult data) {
        RiskSoftWareData dataInfo = data.getData();
        if (dataInfo != null) {
            riskSoftPack = getSoftPackagesIds(dataInfo.getList());
            // Both lists go through the same installed-app filter, so each string holds only ids
            // whose packages are installed, whichever list they came from.
            noInstallSoftPack = getSoftPackagesIds(dataInfo.getNoList());
        }

    }

    /**
     * 判断应用是否已安装,并返回安装app id拼接字符串
     */
    private static String getSoftPackagesIds(List<RiskSoftWareBean> list) {
        // A null or empty list gives an empty string. Entries with an empty package name or an
        // uninstalled package are skipped, and the remaining ids are joined with commas in list
        // order. For example, entries with ids 3 and 7 whose packages are both installed give
        // "3,7".
        if (list != null && list.isEmpty() == false) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                String packageName = list.get(i).getPackName();
                if (!StringUtil.isEmpty(packageName)) {
                    if (PackageManagerUtils.isAppInstalled(GameSDKApi.getAcontext(), packageName)) {
                        String softId = list.get(i).getId();
                        // A comma is added only once the builder already holds text, so the result
                        // never starts with a separator.
                        if (StringUtil.isEmpty(stringBuilder.toString())) {
                            stringBuilder.append(softId);
                        } else {
                            stringBuilder.append(",").append(softId);
                        }
                    }
                }
            }
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * 上传网络、代理等参数
     *
     * @param params 原始参数
     */
    public static void appendNetParams(JSONObject params) {
        // A null params object is left as it is. Each call builds a new NetParams for the values,
        // and a JSONException is rethrown unchecked as a RuntimeException.
        if (params != null) {
            try {
                NetParams netParams = new NetParams();
                params.put(PARAMS_NETWORK_TYPE, netParams.getNetworkType());
                params.put(PARAMS_USING_PROXY, netParams.getUsingProxy());
                params.put(PARAMS_USING_VPN, netParams.getUsingVpn());
                params.put(PARAMS_INSTALLING_RISK_SOFTWARE_IDS, netParams.getInstallingRiskSoftwareIds());
                params.put(PARAMS_NO_INSTALLING_RISK_SOFTWARE_IDS, netParams.getNoInstallingRiskSoftwareIds());
                params.put(PARAMS_SIMULATOR_ENV, netParams.getSimulatorEnv());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * When the flag is true, it shows a toast through the given context and returns true; when
     * false, it returns false with no toast. It reads the same flag as hasEnableLoginSimulatorEnv,
     * which never shows a toast.
     */
    public static boolean enableLogin(Context context) {
        if (enableLoginSimulatorEnv) {
            ToastUtils.showToast(context, "当前环境异常,请稍后再试");
        }
        return enableLoginSimulatorEnv;
    }

    public static boolean hasEnableLoginSimulatorEnv() {
        return enableLoginSimulatorEnv;
    }
}
