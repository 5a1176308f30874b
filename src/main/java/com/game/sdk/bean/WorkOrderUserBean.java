/*
 * Reads a response envelope whose payload is a single string under data. That string is stored
 * only when code is 0; on any other code, including a missing code that defaults to 1, data stays
 * null.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderUserBean extends BaseBean {

    private String data;

    public WorkOrderUserBean(int code, String msg) {
        super(code, msg);
    }

    public static WorkOrderUserBean parse(String srcStr) throws JSONException {
        JSONObject jsonObj = new JSONObject(srcStr);
        int code = jsonObj.optInt("code", 1);
        String msg = jsonObj.optString("message");
        WorkOrderUserBean workOrderSignatureBean = new WorkOrderUserBean(code, msg);
        if (code == 0) {
            // A non-string data value comes back as its text form, and an absent one comes back as
            // an empty string.
            workOrderSignatureBean.data = jsonObj.optString("data");
        }
        return workOrderSignatureBean;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
