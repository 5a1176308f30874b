/*
 * Turns a JSON array of sub-account objects into a list of beans: parseArray walks the array and
 * hands the text of each element to the private parse, which reads gameUserId, nickName and
 * realGameUserId from it.
 */
package com.game.sdk.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子账号列表
 */
public class SubAccountBean {
    private String realGameUserId;
    private String nickName;
    private int gameUserId;

    private static SubAccountBean parse(String srcStr) throws JSONException {
        JSONObject jsonObj = new JSONObject(srcStr);
        SubAccountBean resultBean = new SubAccountBean();

        // A missing or non-numeric gameUserId becomes 1, not 0.
        resultBean.gameUserId = jsonObj.optInt("gameUserId", 1);
        resultBean.nickName = jsonObj.optString("nickName");
        resultBean.realGameUserId = jsonObj.optString("realGameUserId", "");
        return resultBean;
    }

    public static List<SubAccountBean> parseArray(String srcStr) throws JSONException {
        List<SubAccountBean> subAccountBeans = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(srcStr);
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is turned back into JSON text for parse, so an element whose text is
            // not a JSON object makes parse throw, and that exception ends the whole call.
            String s = jsonArray.optString(i);
            subAccountBeans.add(parse(s));
        }
        return subAccountBeans;
    }

    public String getRealGameUserId() {
        return realGameUserId;
    }

    /**
     * Returns this so calls can be chained, unlike the void setters below.
     */
    public SubAccountBean setRealGameUserId(String realGameUserId) {
        this.realGameUserId = realGameUserId;
        return this;
    }

    public int getGameUserId() {
        return this.gameUserId;
    }

    public void setGameUserId(int id) {
        this.gameUserId = id;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String name) {
        this.nickName = name;
    }
}
