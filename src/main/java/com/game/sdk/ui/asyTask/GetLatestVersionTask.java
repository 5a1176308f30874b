/*
 * Checks for a forced update before login. doInBackground posts the game id, agent id, installed
 * version code and, when available, Base64-encoded channel info to GetDataImpl.getLatestVersion.
 * handleData runs from onPostExecute and closes the progress dialog. It then opens the APK
 * download dialog when the reply has code 0 and a non-empty url, and shows the login UI in every
 * other case, including a null result. mContext feeds the request and mActivity the UI calls.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.task.BaseAsyncTask;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.FileUtils;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Util;
import com.game.sdk.util.v2.SignV2Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取更新地址异步任务
 */
public class GetLatestVersionTask extends BaseAsyncTask<Object, Object, ResultCode> {

    private static final String TAG = "-----GetLatestVersionTask-----";
    private Activity mActivity;
    private Context mContext;


    public GetLatestVersionTask(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
    }

    @Override
    protected ResultCode doInBackground(Object... arg) {
        LogUtil.getInstance(TAG).business("强更检查...");
        ResultCode resultCode = null;
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("gameid", SDKAppService.gameid);
            jObject.put("agent", SDKAppService.agentid);
            jObject.put("currentVersion", Util.getVersionCode(mContext));

            // Channel info comes from the first non-empty of three sources. The manifest meta
            // config is encoded with Android's Base64 without line wraps. The file info from
            // SDKAppService.yiYuanInfo comes next, then the file info read from the app's own APK
            // path, and both of these are encoded with the SDK's own Base64 utility.
            try {
                String metaConfig = Util.getMetaConfig(mContext);
                if (!TextUtils.isEmpty(metaConfig)) {
                    String base64str = android.util.Base64.encodeToString(metaConfig.getBytes(), android.util.Base64.NO_WRAP);
                    Log.e("metaConfig", "" + base64str);
                    jObject.put("channelInfo", "" + base64str);
                } else {

                    String fileInfo = "";
                    if (SDKAppService.yiYuanInfo != null) {
                        fileInfo = SDKAppService.yiYuanInfo.getFileInfoFromApkPack(mContext);
                    }
                    if (TextUtils.isEmpty(fileInfo)) {
                        fileInfo = FileUtils.getFileInfo(SignV2Utils.getInstance().getSelfApkPath());
                    }
                    if (!TextUtils.isEmpty(fileInfo)) {
                        LogUtil.getInstance("fileInfo").e("" + fileInfo);

                        jObject.put("channelInfo", "" + com.game.sdk.util.Base64.encode(fileInfo.getBytes()));
                    }
                }
            } catch (Exception e) {
                // Any failure here is only logged, and the request still goes out without
                // channelInfo.
                LogUtil.getInstance(TAG).e("获取渠道信息出错, e=" + e.toString());
            }
            resultCode = GetDataImpl.getInstance(mContext).getLatestVersion(jObject.toString());

        } catch (JSONException e) {
            // A JSON error skips the request and leaves resultCode null, which handleData treats
            // like a reply with no update.
            e.printStackTrace();
        }
        return resultCode;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        handleData(result);


    }

    /**
     * 处理网络解析后的数据
     */
    private void handleData(ResultCode result) {
        // The dialog is closed before branching, and its exceptions are swallowed so the login or
        // update screen still appears.
        try {
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            GameSDKApi.getInstance(mActivity).showUiLogin();
        } else if (result.code == 0) {
            if (result.url != null && !"".equals(result.url)) {
                GameSDKApi.getInstance(mActivity).showDownApkDialog(mActivity, result.url, result.method);
            } else {
                GameSDKApi.getInstance(mActivity).showUiLogin();
            }
        } else {
            GameSDKApi.getInstance(mActivity).showUiLogin();
        }
    }


}
