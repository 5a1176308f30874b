package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveClickerPlanBean extends BaseBean {
    private int planId;

    public SaveClickerPlanBean(int code, String message) {
        super(code, message);
    }

    /**
     * With code 0, a data object is required. planId stays 0 when the code is nonzero or data has
     * no id.
     */
    public static SaveClickerPlanBean parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        SaveClickerPlanBean bean = new SaveClickerPlanBean(code, message);
        if (code == 0) {
            bean.planId = jsonObject.optJSONObject("data").optInt("id");
        }
        return bean;
    }

    public int getPlanId() {
        return planId;
    }

}
