package com.game.sdk.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterRoomBean extends BaseBean {
    private String accid;
    private String token;
    private String tid;
    private String giftCode;

    public EnterRoomBean(int code, String message) {
        super(code, message);
    }

    public static EnterRoomBean parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        EnterRoomBean bean = null;
        // Code 100 also counts as success: the bean gets code 0 but keeps the server message,
        // while a plain 0 drops the message. Only code 0 reads dataList, so a 100 reply leaves
        // accid, token, tid and giftCode null.
        if (code == 100) {
            bean = new EnterRoomBean(0, message);
        } else if (code == 0) {
            bean = new EnterRoomBean(0, "");
        } else {
            bean = new EnterRoomBean(code, message);
        }
        if (code == 0) {
            // For code 0, dataList must be present. Only its first element is read. An empty array
            // leaves the fields null.
            JSONArray jsonArray = jsonObject.optJSONArray("dataList");
            JSONObject dev = jsonArray.optJSONObject(0);
            if (dev != null) {
                bean.accid = dev.optString("accid");
                bean.token = dev.optString("token");
                bean.tid = dev.optString("tid");
                bean.giftCode = dev.optString("giftCode");
            }
        }
        return bean;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getGiftCode() {
        return giftCode;
    }

}
