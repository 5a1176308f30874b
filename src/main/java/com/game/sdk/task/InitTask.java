/*
 * Reports device and network details to the init endpoint and stores the returned online time in
 * SDKAppService.onlineTime. It builds its own callback, so a caller only creates and starts it,
 * and the failure handler does nothing.
 */
package com.game.sdk.task;

import android.os.Build;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.InitBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class InitTask extends BaseNetTask<Object, Object, InitBean> {
    private static final String TAG = "-----初始化-----";

    public InitTask() {
        super(new IBaseCallBack<InitBean>() {
            @Override
            public void onSuccess(InitBean result) {
                // Runs on the main thread, and only when BaseNetTask saw a non-null bean with code
                // 0.
                SDKAppService.onlineTime = result.getOnlineTime();
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    @Override
    public String getParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // SDKAppService.dm must be set before the task runs; if it is null, the exception is
            // caught below and the body becomes null.
            jsonObject.put("mac", SDKAppService.dm.mac);
            jsonObject.put("networkType", SDKAppService.dm.netType);
            //手机厂商
            jsonObject.put("manufacturer", Build.MANUFACTURER);
            //型号
            jsonObject.put("model", Build.MODEL);
            //手机系统版本号
            jsonObject.put("systemVersion", Build.VERSION.RELEASE);
            jsonObject.put("ua", SDKAppService.dm.userua);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.INIT();
    }

    @Override
    public InitBean parse(String result) throws JSONException {
        return InitBean.parse(result);
    }
}
