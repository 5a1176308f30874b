/*
 * Registers the device for guest login. It POSTs device identifiers and hardware facts and parses
 * the reply into a GuestIdBean. The constructor sets isAddCommon to false, so doRequestWithHeader
 * gets false for that argument. No header map is supplied, so the base getHeader returns null.
 */
package com.game.sdk.task;

import android.os.Build;

import com.game.sdk.GameSDKApi;
import com.game.sdk.bean.GuestIdBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.manager.GlobalDataManager;
import com.game.sdk.util.Constants;
import com.game.sdk.util.SystemUtils;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客登入接口
 */
public class GuestIdTask extends BaseNetTask<Object, Object, GuestIdBean> {

    public GuestIdTask(IBaseCallBack<GuestIdBean> callBack) {
        super(callBack);
        // The flag is read in doInBackground, so it has to be set before postExecute; doing it in
        // the constructor makes sure of that.
        setAddCommon(false);
    }

    @Override
    public String getParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oaid", GlobalDataManager.getInstance().getOaid());
            jsonObject.put("androidId", GlobalDataManager.getInstance().getAndroidID());
            jsonObject.put("imei", GlobalDataManager.getInstance().getImei());
            jsonObject.put("model", android.os.Build.MODEL);
            jsonObject.put("systemVersion", android.os.Build.VERSION.RELEASE);
            jsonObject.put("ramSize", SystemUtils.getTotalMemory());
            jsonObject.put("diskSize", SystemUtils.getTotalDisk());
            jsonObject.put("displaySize", SystemUtils.getw_h(GameSDKApi.getAcontext()));
            // The emulator check is sent as 1 or 0, not as a boolean.
            jsonObject.put("isEmulator", Util.isEmulator(GameSDKApi.getAcontext()) ? 1 : 0);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.APP_DEVICE_INIT();
    }

    @Override
    public GuestIdBean parse(String result) throws JSONException {
        return GuestIdBean.parse(result);
    }
}
