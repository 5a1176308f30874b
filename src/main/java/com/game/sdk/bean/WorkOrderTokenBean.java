/*
 * Parses a response whose data field is a single string. data is stored only when code is 0, and a
 * missing code defaults to 1 and leaves data null.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderTokenBean extends BaseBean {

    private String data;

    public WorkOrderTokenBean(int code, String msg) {
        super(code, msg);
    }

    public static WorkOrderTokenBean parse(String srcStr) throws JSONException {
        JSONObject jsonObj = new JSONObject(srcStr);
        int code = jsonObj.optInt("code", 1);
        String msg = jsonObj.optString("message");
        WorkOrderTokenBean workOrderTokenBean = new WorkOrderTokenBean(code, msg);
        if (code == 0) {
            // If data holds an object or a number, optString returns its text form; if data is
            // absent, the result is an empty string.
            workOrderTokenBean.data = jsonObj.optString("data");
        }
        return workOrderTokenBean;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
