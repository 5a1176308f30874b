package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改实名信息页回传的结果：{code, message, data:{cpToken}}
 */
public class ChangeAntiAddictionBean extends BaseBean {
    private String cpToken;

    public ChangeAntiAddictionBean(int code, String message) {
        super(code, message);
    }

    /**
     * Code 0 requires a data object.
     */
    public static ChangeAntiAddictionBean parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        ChangeAntiAddictionBean bean = new ChangeAntiAddictionBean(code, message);
        if (code == 0) {
            bean.cpToken = jsonObject.getJSONObject("data").optString("cpToken");
        }
        return bean;
    }

    public String getCpToken() {
        return cpToken;
    }
}
