/*
 * Sends the SDK's requests to its server and installs downloaded update packages. Most endpoint
 * methods pass a JSON string to doRequest. doRequest adds shared device and SDK fields through
 * addCommonParam, adds a token header when logged in, POSTs the body and returns the response text
 * or null. Callers then parse that text into a ResultCode or bean, and several set DialogUtil.flag
 * to true when no body came back. doGetRequest does the same over GET, building the query with
 * addCommonGetParam. downloadAPK runs a download task whose callbacks show a progress dialog,
 * retry an alternate URL or open the browser. On success they write channel info into the
 * downloaded APK through addComment and launch the system installer.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.game.sdk.SDKAppService;
import com.game.sdk.SDKAppServiceExtKt;
import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.bean.YiYuanInfo;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.ui.asyTask.HttpDownloadAsyncTask;
import com.game.sdk.ui.dialog.ShowDowningDialog;
import com.game.sdk.util.v2.SignV2Utils;
import com.game.sdk.util.zip.ZipChannelKit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one shared instance whose only instance state is the download progress dialog; the HTTP
 * helpers are static and can be called without an instance.
 */
public class GetDataImpl {

    /**
     * Tag passed to LogUtil and android.util.Log for every message from this class.
     */
    private static final String TAG = "-----GetDataImpl-----";
    /**
     * Separator line logged before each request URL so that separate requests stand apart in the
     * log.
     */
    private static final String IFS = "============================";
    /**
     * Set by the first constructor call, or by getInstance while still null; later calls with a
     * different context do not replace it.
     */
    private static Context ctx;
    /**
     * Created lazily by downloadProgress and kept for reuse across downloads; hidedownloadProgress
     * only dismisses it.
     */
    ShowDowningDialog downloadProgress;
    private static GetDataImpl getdataImpl;

    private GetDataImpl(Context context) {
        ctx = context;
    }

    /**
     * Creates the instance on the first call and then returns that same object; the context
     * argument is stored only when no context is held yet.
     */
    public static GetDataImpl getInstance(Context c) {
        if (getdataImpl == null) {
            getdataImpl = new GetDataImpl(c);
        }
        if (ctx == null) {
            ctx = c;
        }
        return getdataImpl;
    }

    /**
     * Returns null when doRequest gave no body (flag set to true) and also when the body is not
     * valid JSON (flag left false); otherwise it returns the bean built by the static
     * ResultCode.ForGetJson.
     */
    public ForgetPasswdBean ForGetPas(String param) {
        String content = doRequest(Constants.PWD_CHECK_ACC(), param);// 向服务器发起通信
        ForgetPasswdBean bean = null;
        if (content == null) {
            // A missing body marks DialogUtil.flag true; any received body, parseable or not,
            // resets it to false on the next branch.
            DialogUtil.flag = true;
            return null;
        } else {
            DialogUtil.flag = false;
            new ResultCode();
            try {
                JSONObject json = new JSONObject(content);
                bean = ResultCode.ForGetJson(json);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return bean;

    }

    /**
     * Unlike ForGetPas, a body that fails to parse still returns a ResultCode that getPwdByPhone
     * never filled, so null here means only that no response arrived.
     */
    public ResultCode ForGetPasByPhone(String param) {
        String content = doRequest(Constants.PWD_BY_PHONE(), param);// / 向服务器发起通信
        ResultCode code = null;
        if (content == null) {
            DialogUtil.flag = true;
            return null;
        } else {
            DialogUtil.flag = false;
            code = new ResultCode();
            try {
                JSONObject json = new JSONObject(content);
                code.getPwdByPhone(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }


    /**
     * Same pattern as ForGetPasByPhone for the game info endpoint: null on no body, otherwise a
     * ResultCode filled by getUserGameInfo, or left empty if the JSON is invalid.
     */
    public ResultCode getUserGameInfo(String param) {
        String content = doRequest(Constants.GAME_INFO(), param);// / 向服务器发起通信
        ResultCode code = null;
        if (content == null) {
            DialogUtil.flag = true;
            return null;
        } else {
            DialogUtil.flag = false;
            code = new ResultCode();
            try {
                JSONObject json = new JSONObject(content);
                code.getUserGameInfo(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }


    /**
     * Same no-body and bad-JSON handling as getUserGameInfo, with the ResultCode filled by
     * getRedPoint.
     */
    public ResultCode getRedPoint(String param) {
        String content = doRequest(Constants.REDPOINT(), param);// / 向服务器发起通信
        ResultCode code = null;
        if (content == null) {
            DialogUtil.flag = true;
            return null;
        } else {
            DialogUtil.flag = false;
            code = new ResultCode();
            try {
                JSONObject json = new JSONObject(content);
                code.getRedPoint(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }


    /**
     * Same no-body and bad-JSON handling as getUserGameInfo, with the ResultCode filled by
     * getLatestVersion.
     */
    public ResultCode getLatestVersion(String param) {
        String content = doRequest(Constants.LATEST_VERSION(), param);// 向服务器发起通信
        ResultCode code = null;
        if (content == null) {
            DialogUtil.flag = true;
            return null;
        } else {
            DialogUtil.flag = false;
            code = new ResultCode();
            try {
                JSONObject json = new JSONObject(content);
                code.getLatestVersion(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;

    }

    /**
     * Same no-body and bad-JSON handling as getUserGameInfo, with the ResultCode filled by
     * sendVoiceVerifyCode.
     */
    public ResultCode sendVoiceVerifyCode(String param) {
        String content = doRequest(Constants.SEND_VOICE_VERIFY(), param);// / 向服务器发起通信
        ResultCode code = null;
        if (content == null) {
            DialogUtil.flag = true;
            return null;
        } else {
            DialogUtil.flag = false;
            code = new ResultCode();
            try {
                JSONObject json = new JSONObject(content);
                code.sendVoiceVerifyCode(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * Same no-body and bad-JSON handling as getUserGameInfo, with the ResultCode filled by
     * addReadRecord.
     */
    public ResultCode addReadRecord(String param) {
        String content = doRequest(Constants.ADD_READ_RECORD(), param);// 向服务器发起通信
        ResultCode code = null;
        if (content == null) {
            DialogUtil.flag = true;
            return null;
        } else {
            DialogUtil.flag = false;
            code = new ResultCode();
            try {
                JSONObject json = new JSONObject(content);
                code.addReadRecord(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;

    }

    /**
     * Changes the given object in place and returns it. These keys overwrite any of the same name
     * from the caller, so a caller's {"version":1} is sent as version 242. When dm is null, imei,
     * deviceinfo and androidId go out as empty strings.
     */
    public static JSONObject addCommonParam(JSONObject param) {
        String imei = "";
        String deviceinfo = "";
        if (SDKAppService.dm != null) {
            imei = SDKAppService.dm.getImeil();
            deviceinfo = SDKAppService.dm.deviceinfo;
        }
        try {
            // version is the integer form of sdkVersion below (242 for "2.4.2"), and
            // addCommonGetParam repeats both values, so all four places must change together.
            param.put("version", 242);
            param.put("sdkVersion", "2.4.2");
            param.put("device", "2");
            param.put("agent", SDKAppService.agentid);
            param.put("expandJson", YiYuanInfo.getExpandJson());
            param.put("gameid", SDKAppService.gameid);
            param.put("imei", imei);
            param.put("deviceinfo", deviceinfo);
            param.put("oaid", SDKAppService.oaid);
            param.put("androidId", SDKAppService.dm != null ? SDKAppService.dm.android_id : "");
            param.put("guestid", BffKit.getGuestId());
            param.put("clientType", 1);
            param.put("sdkDevice", 0);
            param.put("os", 1);
            param.put("phoneSupplier", PhoneInfoUtils.Companion.getINSTANCE().getBrand());
            param.put("phoneModel", PhoneInfoUtils.Companion.getINSTANCE().getMODE());
            param.put("supportGameTool", SDKAppServiceExtKt.getSupportGameToolParams());
        } catch (Exception e){
            e.printStackTrace();
            LogUtil.getInstance(TAG).d("addCommonParam exception");
        }

        return param;
    }

    /**
     * Returns the body on HTTP 200, or null on any other status or exception. A null param map
     * also ends in the catch and yields null. Caller values are encoded with the one-argument
     * URLEncoder.encode, which uses the platform default charset.
     */
    public static String doGetRequest(String url, Map<String, String> param, Map<String, String> header) {

        String result = null;
        HttpURLConnection httpConnect = null;
        BufferedReader buffer = null;
        try {
            StringBuilder newUrl = new StringBuilder(url);
            // Always starts a query string, so url must not already contain one.
            newUrl.append('?');
            for (String key : param.keySet()) {
                newUrl.append(key);
                newUrl.append('=');
                newUrl.append(URLEncoder.encode(param.get(key)));
                newUrl.append('&');
            }
            // Every pair, from the caller and from the common fields, ends with '&', so the last
            // character is always '&' and the next step removes it; for example {a:"1"} gives
            // "url?a=1&version=242&...&supportGameTool=X".
            addCommonGetParam(newUrl);

            newUrl.deleteCharAt(newUrl.length() - 1);

            String requestUrl = newUrl.toString();

            LogUtil.getInstance(TAG).d(IFS);
            LogUtil.getInstance(TAG).d("doRequest Url : " + requestUrl);
            URL url_Url = new URL(requestUrl);
            URLConnection connection = url_Url.openConnection();
            httpConnect = (HttpURLConnection) connection;
            httpConnect.setRequestMethod("GET");
            httpConnect.setDoInput(true);
            // The session token is set before the caller's headers, so a caller header named
            // "token" replaces it; doRequestWithHeader uses the opposite order.
            if (SDKAppService.isLogin) {
                httpConnect.setRequestProperty("token", SDKAppService.yxfUserInfo.getToken());
            }
            if (header != null) {
                for (String key : header.keySet()) {
                    httpConnect.setRequestProperty(key, header.get(key));
                }
            }
            int responseCode = httpConnect.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStreamReader in = new InputStreamReader(httpConnect.getInputStream());
                /*读入返回的数据*/
                buffer = new BufferedReader(in);

                String inputLine;
                StringBuilder strBuilder = new StringBuilder();
                // readLine drops line breaks, so a body with several lines comes back joined into
                // one string.
                while ((inputLine = buffer.readLine()) != null) {
                    strBuilder.append(inputLine);
                }

                // The finally block closes and disconnects again; closing an already closed
                // BufferedReader has no effect.
                buffer.close();
                // 释放资源
                httpConnect.disconnect();

                result = strBuilder.toString();
                LogUtil.getInstance(TAG).d("doRequest Response : " + result);
            } else {
                result = null;
                LogUtil.getInstance(TAG).d("doGetRequest Error. code = " + responseCode);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpConnect != null) {
                httpConnect.disconnect();
            }
        }

        return result;
    }

    /**
     * Appends the same keys as addCommonParam as key=value& pairs. Text values are URL-encoded in
     * UTF-8; gameid, androidId and supportGameTool are appended as they are. A trailing '&' is
     * left for the caller to strip.
     */
    public static void addCommonGetParam(StringBuilder param) {

        String imei = "";
        String deviceinfo = "";
        if (SDKAppService.dm != null) {
            imei = SDKAppService.dm.getImeil();
            deviceinfo = SDKAppService.dm.deviceinfo;
        }
        try {
            param.append("version");
            param.append('=');
            param.append(242);
            param.append('&');

            param.append("sdkVersion");
            param.append('=');
            param.append(URLEncoder.encode("2.4.2", "UTF-8"));
            param.append('&');

            param.append("device");
            param.append('=');
            param.append("2");
            param.append('&');

            param.append("agent");
            param.append('=');
            // A null agentid or oaid makes URLEncoder throw a NullPointerException. This method
            // does not catch it, so it propagates to doGetRequest's catch and the request returns
            // null.
            param.append(URLEncoder.encode(SDKAppService.agentid, "UTF-8"));
            param.append('&');

            param.append("expandJson");
            param.append('=');
            param.append(URLEncoder.encode(YiYuanInfo.getExpandJson(), "UTF-8"));
            param.append('&');

            param.append("gameid");
            param.append('=');
            param.append(SDKAppService.gameid);
            param.append('&');

            param.append("imei");
            param.append('=');
            param.append(URLEncoder.encode(imei, "UTF-8"));
            param.append('&');

            param.append("deviceinfo");
            param.append('=');
            param.append(URLEncoder.encode(deviceinfo, "UTF-8"));
            param.append('&');

            param.append("oaid");
            param.append('=');
            param.append(URLEncoder.encode(SDKAppService.oaid, "UTF-8"));
            param.append('&');

            param.append("androidId");
            param.append('=');
            param.append(SDKAppService.dm != null ? SDKAppService.dm.android_id : "");
            param.append('&');

            param.append("guestid");
            param.append('=');
            param.append(URLEncoder.encode(SDKAppService.oaid, "UTF-8"));
            param.append('&');

            param.append("clientType");
            param.append('=');
            param.append(1);
            param.append('&');

            param.append("sdkDevice");
            param.append('=');
            param.append("0");
            param.append('&');

            param.append("os");
            param.append('=');
            param.append("1");
            param.append('&');
            // 手机品牌
            param.append("phoneSupplier");
            param.append('=');
            param.append(URLEncoder.encode(PhoneInfoUtils.Companion.getINSTANCE().getBrand(), "UTF-8"));
            param.append('&');
            // 手机型号
            param.append("phoneModel");
            param.append('=');
            param.append(URLEncoder.encode(PhoneInfoUtils.Companion.getINSTANCE().getMODE(), "UTF-8"));
            param.append('&');
            // 游戏环境
            param.append("supportGameTool");
            param.append('=');
            param.append(SDKAppServiceExtKt.getSupportGameToolParams());
            param.append('&');

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Logs the whole URL built so far, including device fields.
        LogUtil.getInstance(TAG).d("getBaseData Get json == " + param.toString());

    }

    /**
     * POSTs with no extra headers and with common fields merged; returns the body or null as
     * doRequestWithHeader does.
     */
    public static String doRequest(String url, String data) {
        return doRequestWithHeader(url, data, null);
    }

    /**
     * Overload that always merges the common fields.
     */
    public static String doRequestWithHeader(String url, String param, Map<String, String> header) {
        return doRequestWithHeader(url, param, header, true);
    }


    /**
     * An empty or null param becomes "{}" before the common fields are optionally merged. A
     * non-empty param that is not valid JSON throws here, and that original string is then sent
     * unchanged with no common fields. Returns the body on HTTP 200, or null on any other status,
     * a missing stream or any exception.
     */
    public static String doRequestWithHeader(String url, String param, Map<String, String> header, boolean isShowCommonParam) {
        try {
            JSONObject json;
            if (TextUtils.isEmpty(param)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(param);
            }
            if (isShowCommonParam) {
                json = addCommonParam(json);
            }
            // Reserializes only when parsing succeeded; after an exception, param keeps the
            // caller's text.
            param = json.toString();
        } catch (JSONException e2) {
            e2.printStackTrace();
            Log.e(TAG, "doRequest:123 " + e2.toString());
        }
        String result = null;

        try {

            URL url_Url = new URL(url);
            URLConnection connection = url_Url.openConnection();
            HttpURLConnection httpConnect = null;
            httpConnect = (HttpURLConnection) connection;
            httpConnect.setRequestMethod("POST");
            httpConnect.setDoOutput(true);
            httpConnect.setRequestProperty("Content-Type",
                    "application/json");
            // 可在此加入验证cookie等信息
            if (header != null) {
                for (String key : header.keySet()) {
                    httpConnect.setRequestProperty(key, header.get(key));
                }
            }
            // Set after the caller's headers, so while logged in the session token replaces any
            // caller header named "token"; yxfUserInfo must be non-null whenever isLogin is true.
            if (SDKAppService.isLogin) {
                httpConnect.setRequestProperty("token", SDKAppService.yxfUserInfo.getToken());
            }
            // The request body is logged only in debug builds of LogUtil, while the URL-only
            // logging in doGetRequest always runs.
            if (LogUtil.getInstance(TAG).isDebug()) {
                LogUtil.getInstance(TAG).d(IFS);
                LogUtil.getInstance(TAG).d("doRequest Url : " + url);
                LogUtil.getInstance(TAG).d("doRequest Body : " + param);
            }

            // Both limits are 30 seconds; doGetRequest sets neither, so it uses the connection
            // defaults.
            httpConnect.setConnectTimeout(30 * 1000);
            httpConnect.setReadTimeout(30 * 1000);


            // Opening the output stream connects. getBytes() uses the platform default charset,
            // which on Android is UTF-8 and matches the JSON content type.
            OutputStream out = httpConnect.getOutputStream(); // /获取连接输出流
            out.write(param.getBytes());
            out.flush();
            out.close();


            // Only status 200 counts as success; other 2xx codes also return null. The second
            // getResponseCode call only reads the cached status for the log.
            if (httpConnect.getResponseCode() == 200) {
                InputStream in = httpConnect.getInputStream(); // /获取接收data输入流
                // This is the only failure path in doRequestWithHeader that sets DialogUtil.flag,
                // which the endpoint wrappers set again themselves when null comes back.
                if (in == null) {
                    LogUtil.getInstance(TAG).d("没有输入流========");
                    DialogUtil.flag = true;
                    return null;
                }

                // getBytesByInputStream returns null on a read error; new String(null) then
                // throws, and the outer catch turns that into a null result.
                byte[] data = getBytesByInputStream(in);
                in.close();
                // 释放资源
                httpConnect.disconnect();

                result = new String(data);
                LogUtil.getInstance(TAG).d("doRequest Response : " + result);
                // Every successful body passes through V2Safe.handle before it is returned,
                // including bodies for callers that ignore the result.
                V2Safe.handle(result);
            } else {
                LogUtil.getInstance(TAG).e("doRequest Error. code = " + httpConnect.getResponseCode());
                return null;
            }
        } catch (Exception e) {

            LogUtil.getInstance(TAG).d("请求失败 , " + getStackElement(e));
            return null;
        }
        return result;
    }

    /**
     * 下载文件
     *
     * @param httpUrl
     * @param suffix  文件保存名
     * @param context
     */
    public void downloadAPK(final String httpUrl, final String suffix, final Context context, final Activity activity) {

        // Marks a download in progress before the task starts. The flag is cleared in
        // hidedownloadProgress, which both the success and the error callbacks call. suffix is
        // used as the full path of the saved file, as installNormal shows.
        HttpDownloadAsyncTask.downloading = true;

        HttpDownloadAsyncTask.CallBack cb = new HttpDownloadAsyncTask.CallBack() {
            @Override
            public void updateProgress(int progess) {
                downloadProgress(progess, context, activity);
            }

            @Override
            public void onSuccess(String arg0) {
                hidedownloadProgress();
                try {
                    // Any exception while writing channel info or starting the installer falls
                    // back to opening the original URL in a browser.
                    installNormal(context, suffix);
                } catch (Exception e) {
                    DialogUtil.toast(context, "安装失败");
                    useBrowserDownApk(context, httpUrl);
                }
            }

            @Override
            public void onError(String arg0) {
                hidedownloadProgress();
                // Retries once with the alternate location unless it is empty or already the
                // failed URL. For example, if A fails with downUrlLocation B, the task retries
                // with B; if B also fails, it equals httpUrl, so the user gets a toast and the
                // browser.
                if ("".equals(SDKAppService.downUrlLocation) || SDKAppService.downUrlLocation.equals(httpUrl)) {
                    DialogUtil.toast(context, arg0);
                    useBrowserDownApk(context, httpUrl);
                } else {
                    downloadAPK(SDKAppService.downUrlLocation, suffix, context, activity);
                }

            }
        };
        HttpDownloadAsyncTask.download(cb, httpUrl, context, suffix);
    }

    /**
     * Called on every progress update. It builds the dialog once, with a style looked up by name
     * in the activity's resources, and shows it again if it was hidden.
     */
    protected void downloadProgress(int progress, Context context, Activity activity) {
        if (downloadProgress == null) {
            downloadProgress = new ShowDowningDialog(context,
                    MResource.getIdentifier(activity, "style", "YXFcustomDialog"), 0, activity);
            downloadProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Swallows the first press of the back key so the user cannot dismiss the
                    // dialog during a download; repeated key events are passed on.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
        }
        if (downloadProgress != null && !downloadProgress.isShowing())
            downloadProgress.show();

        // Progress is passed through as given, with no range check here.
        downloadProgress.setProgress(progress);
    }

    /**
     * Resets the progress to 0 before dismissing so that a reused dialog starts empty on the next
     * download.
     */
    protected void hidedownloadProgress() {
        HttpDownloadAsyncTask.downloading = false;
        if (downloadProgress != null && downloadProgress.isShowing()) {
            downloadProgress.setProgress(0);
            downloadProgress.dismiss();
        }

    }

    /**
     * 打开浏览器下载
     *
     * @param httpUrl
     * @param context
     */
    public void useBrowserDownApk(Context context, String httpUrl) {
        // Hands the URL to any app that handles ACTION_VIEW. If no app can open it, or the context
        // cannot start the activity, the error is only printed.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(httpUrl));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 向更新包写入渠道信息后启动安装
     *
     * @param path
     */
    public void installNormal(Context context, String path) {
        // Channel info must be written into the APK before the installer reads the file; the later
        // steps only build and launch the install intent.
        addComment(context, path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        // NEW_TASK lets a non-Activity context start the installer activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uriForFile = GameFileProvider.getUriForFile(context, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * 校验签名
     * 若为V2签名：新包V2签名区域已有渠道信息则清除缓存并返回
     * 否则将当前包体的渠道信息写入新包中
     * 若为V1签名：读取zip注释中是否有渠道信息
     * 若没有，分别取得当前已存储的渠道信息(缓存、V1签名、V2签名)，并写入
     * 若有，不做处理
     */
    private void addComment(Context context, String apkPath) {
        File newApkFile = new File(apkPath);

        // The check is on the downloaded package's signing scheme, which decides where channel
        // info lives: the V2 signing block or the zip comment.
        if (SignV2Utils.getInstance().apkV2Sign(newApkFile)) {// 是否V2签名
            String newApkInfo = SignV2Utils.getInstance().getInfoInSignArea(newApkFile);
            LogUtil.getInstance(TAG).e("newApkInfo:" + newApkInfo);
            String ifmt = "";
            // If the new package's signing-block JSON already has channel and spreadChannel, the
            // cached channel info is cleared and nothing is written. Otherwise its fileInfo value
            // is kept in ifmt so it can be merged into the written info.
            if (!Util.isEmpty(newApkInfo)) {
                try {
                    JSONObject newApkObj = new JSONObject(newApkInfo);
                    if (!TextUtils.isEmpty(newApkObj.optString("channel")) &&
                            !TextUtils.isEmpty(newApkObj.optString("spreadChannel")) &&
                            !TextUtils.isEmpty(newApkObj.optString("spreadChannel"))) {
                        SpUtil.clearSpYiYuanInfo(context);
                        LogUtil.getInstance(TAG).e("V2签名更新包已有渠道信息");
                        return;
                    }
                    ifmt = newApkObj.optString("fileInfo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 判断当前包是否是V2签名包
            if (Util.localAppIsV2()) {
                saveInfoInV2SignApk(newApkFile, true, ifmt);
            } else {
                saveInfoInV2SignApk(newApkFile, false, ifmt);
            }
        } else {// 是V1签名包
            // A V1 package with any non-empty zip comment is treated as already carrying channel
            // info and is left untouched.
            if (!TextUtils.isEmpty(ZipChannelKit.getZipComment(apkPath))) {
                LogUtil.getInstance(TAG).e("V1签名更新包已有渠道信息");
                return;
            }
            // Checks the scheme of the installed APK, not the download, to decide whether the V1
            // writer must read the signing block or the zip comment.
            File selfApkFile = SignV2Utils.getInstance().getSelfApkPath();
            if (SignV2Utils.getInstance().apkV2Sign(selfApkFile)) {
                saveInfoInV1SignApk(apkPath, true);
            } else {
                saveInfoInV1SignApk(apkPath, false);
            }
        }
    }


    /**
     * 写入到V2签名包中
     *
     * @param newFile
     * @param downIsV2
     */
    private void saveInfoInV2SignApk(File newFile, boolean downIsV2, String ifmt) {
        // Takes the cached info first. If that is empty, it reads the running app's own signing
        // block when downIsV2 is true, or its zip comment when it is false.
        String apkYiYuan;
        // 当前包为V2时，缓存为空则去私有区获取渠道
        if (downIsV2) {
            apkYiYuan = getCacheYiYuanInfo(ContextManager.getGlobalContext());
            if (Util.isEmpty(apkYiYuan)) {
                File selfApkFile = SignV2Utils.getInstance().getSelfApkPath();
                apkYiYuan = SignV2Utils.getInstance().getInfoInSignArea(selfApkFile);
            }
        } else {// 当前包为V1时，缓存为空则取当前包的zip注释
            apkYiYuan = getCacheYiYuanInfo(ContextManager.getGlobalContext());
            if (Util.isEmpty(apkYiYuan)) {
                apkYiYuan = ZipChannelKit.getZipComment(
                        ZipChannelKit.getPackagePath(ContextManager.getGlobalContext()));
            }
        }
        LogUtil.getInstance("CHANNEL").e("当前包体渠道信息：" + apkYiYuan);

        // Parses the current info, nests the new package's fileInfo as a JSON object and writes
        // the result into the new file's signing block. For example, {"channel":"c"} plus an ifmt
        // of {"k":1} becomes {"channel":"c","fileInfo":{"k":1}}.
        if (!Util.isEmpty(apkYiYuan)) {
            try {
                JSONObject json = new JSONObject(apkYiYuan);
                if (!TextUtils.isEmpty(ifmt)) {
                    json.put("fileInfo", new JSONObject(ifmt));
                    LogUtil.getInstance("CHANNEL").e("新包fileInfo:" + ifmt);
                }
                apkYiYuan = json.toString();

                // If either JSON fails to parse or the write throws, the catch logs the failure
                // and the package is installed without the info.
                SignV2Utils.getInstance().putInfoInSignArea(newFile, apkYiYuan);
                LogUtil.getInstance("CHANNEL").e("写入新包-渠道信息：" + apkYiYuan);
                // The cache is cleared only when a fileInfo was merged; a plain write keeps the
                // cached info.
                if (!TextUtils.isEmpty(ifmt)) {
                    SpUtil.clearSpYiYuanInfo(ContextManager.getGlobalContext());
                }
            } catch (Exception e) {
                LogUtil.getInstance("CHANNEL").e("渠道信息写入失败");
                e.printStackTrace();
            }

        } else {
            LogUtil.getInstance("CHANNEL").e("渠道信息为空，写入失败");
        }
    }

    /**
     * 写入到V1签名包中
     *
     * @param path
     */
    private void saveInfoInV1SignApk(String path, Boolean isJumpSec) {
        // 先获取内存中已有的渠道信息，如果没有，判断当前包是否有私有区，有则取，没有则取V1包的zip注释
        String apkYiYuan = getCacheYiYuanInfo(ContextManager.getGlobalContext());
        // Cached info is copied into the zip comment as it is; unlike the V2 path, there is no
        // fileInfo merge and the cache is not cleared.
        if (!TextUtils.isEmpty(apkYiYuan)) {
            ZipChannelKit.setZipComment(path, apkYiYuan);
        }else {
            String tempInfo;
            // isJumpSec is true when the running app is V2-signed, so its own info must come from
            // its signing block rather than its zip comment.
            if (isJumpSec) {
                // 新包为V1,但当前为V2包,需要从私有区中取
                File selfApkFile = SignV2Utils.getInstance().getSelfApkPath();
                tempInfo = SignV2Utils.getInstance().getInfoInSignArea(selfApkFile);
            } else {
                tempInfo = ZipChannelKit.getZipComment(
                        ZipChannelKit.getPackagePath(ContextManager.getGlobalContext()));
            }

            if (!TextUtils.isEmpty(tempInfo)) {
                ZipChannelKit.setZipComment(path, tempInfo);
                LogUtil.getInstance(TAG).e("渠道信息已写入包体");
            } else {
                LogUtil.getInstance(TAG).e("渠道信息为空，写入失败");
            }
        }
    }

    /**
     * Returns the in-memory expand JSON when Util.hasYiYuanInfo says it exists. Otherwise it reads
     * key "channel" from the private "zero_config" preferences, which gives "" when the key is
     * missing, so callers test the result with isEmpty.
     */
    public String getCacheYiYuanInfo(Context c) {
        String yuanInfo;
        // 先获取内存中已有的渠道信息，如果没有，读取 SharedPreferences 缓存
        if (Util.hasYiYuanInfo()) {
            yuanInfo = YiYuanInfo.getExpandJson();
        } else {
            SharedPreferences share = c.getSharedPreferences("zero_config", Context.MODE_PRIVATE);
            yuanInfo = share.getString("channel", "");
            if (!TextUtils.isEmpty(yuanInfo)) {
                LogUtil.getInstance(TAG).business("读取 SharedPreferences: " + yuanInfo);
            }
        }

        LogUtil.getInstance(TAG).business("getCacheYiYuanInfo: " + yuanInfo);

        return yuanInfo;
    }

    /**
     * Copies the whole stream into memory in 8 KB chunks and returns the bytes, or null on an
     * IOException. Closing the buffered wrapper also closes the stream passed in.
     */
    private static byte[] getBytesByInputStream(InputStream is) {
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedOutputStream bos = new BufferedOutputStream(baos);
        byte[] buffer = new byte[1024 * 8];
        int length;
        try {
            // read returns -1 at the end of the stream and never 0 for a non-empty buffer, so the
            // loop stops only at the end or on an exception.
            while ((length = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, length);
            }
            bos.flush();
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;

        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders the full stack trace, including causes, into one string for logging; it returns ""
     * if that rendering fails.
     */
    public static String getStackElement(Throwable e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return sw.toString();
        } catch (Exception e2) {
            e2.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the raw body of the logout popup request, or null, with no parsing and no change to
     * DialogUtil.flag.
     */
    public String exitGame(String param) {
        String content = doRequest(Constants.LOGOUT_POPUP(), param);
        return content;
    }

    /**
     * Always returns a ResultCode. A null or empty body, or one that is not valid JSON, leaves it
     * unfilled instead of returning null, and DialogUtil.flag is not touched.
     */
    public ResultCode clickPopup(String param) {
        String content = doRequest(Constants.POPUP_CLICK(), param);
        ResultCode code = new ResultCode();
        if (!StringUtil.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                code.clickPopup(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * Static, so it needs no instance. It returns null when no body arrived, and otherwise hands
     * the raw text to ResultCode.parseBuriedPoint.
     */
    public static BaseBean collectBuriedPoint(String param) {
        String content = doRequest(Constants.COLLECT_BURIED_POINT(), param);// 向服务器发起通信
        if (TextUtils.isEmpty(content)) {
            LogUtil.getInstance(TAG).d("埋点收集出现异常");
            return null;
        }
        BaseBean baseBean = ResultCode.parseBuriedPoint(content);
        return baseBean;

    }

    /**
     * Turns off only the common-field merge, so the body is just the caller's JSON, or "{}" when
     * empty. Header handling is the same as in doRequest, and the original param is also passed to
     * the parser with the response.
     */
    public static BaseBean gioCollectNoTokenExecute(String param)  {
        String content = doRequestWithHeader(Constants.COLLECT_GIO_POINT_NO_TOKEN(),param, null,false);// 向服务器发起通信
        if (TextUtils.isEmpty(content)) {
            LogUtil.getInstance(TAG).d("GIO收集出现异常");
            return null;
        }
        BaseBean baseBean = ResultCode.parseBuriedGIONoToken(content,param);
        return baseBean;
    }
}
