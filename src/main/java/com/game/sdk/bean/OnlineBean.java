package com.game.sdk.bean;

import com.game.sdk.im.utils.GsonUtils;
import com.game.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineBean extends BaseBean {
    private int status; // 悬浮窗状态 0 关闭 1开启
    private String warnText; // 悬浮窗提示
    private FloatingWindowData floatingWindowData;

    public OnlineBean(int code, String message) {
        super(code, message);
    }

    public static OnlineBean parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        OnlineBean bean = new OnlineBean(code, message);
        if (code == 0) {
            JSONObject object = jsonObject.optJSONObject("data");
            // floatingWindowData is read from the top level of the reply, not from data. Status
            // and warnText come from data.
            String floatingWindowJson = jsonObject.optString("floatingWindowData");
            if (StringUtil.isNotEmpty(floatingWindowJson)) {
                bean.floatingWindowData = GsonUtils.Companion.fromJson(floatingWindowJson, FloatingWindowData.class);
            }
            // With code 0, the data object must be present.
            bean.status = object.optInt("status");
            bean.warnText = object.optString("warnText");
        }
        return bean;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getWarnText() {
        return warnText;
    }

    public void setWarnText(String warnText) {
        this.warnText = warnText;
    }

    public FloatingWindowData getFloatingWindowData() {
        return floatingWindowData;
    }

    /**
     * 判断是否展示悬浮球
     *
     * @return true为展示，false为关闭
     */
    public boolean hasShowFloatWindow() {
        if (floatingWindowData == null) {
            return false;
        }
        return floatingWindowData.getStatus() == 1;
    }

}
