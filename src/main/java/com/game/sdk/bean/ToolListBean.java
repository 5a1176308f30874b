/*
 * Parses a response envelope into a code and a message for BaseBean and, on success, a list of
 * ToolBean items. Each item is copied field by field from the objects in the data array.
 */
package com.game.sdk.bean;

import com.game.sdk.bean.im.ToolBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ModelName: 聊天工具列表
 */
public class ToolListBean extends BaseBean {

    /**
     * 接口响应参数
     */
    private List<ToolBean> dataList;

    public ToolListBean(int code, String msg) {
        super(code, msg);
    }

    public static ToolListBean parse(String srcStr) throws JSONException {
        JSONObject jsonObj = new JSONObject(srcStr);

        // A missing code defaults to 1, so only an explicit 0 counts as success.
        int code = jsonObj.optInt("code", 1);
        String msg = jsonObj.optString("message");
        ToolListBean resultBean = new ToolListBean(code, msg);

        if (code == 0) {
            // dataList is created only on success; on any other code it stays null, so callers
            // must check the code or test for null before iterating.
            resultBean.dataList = new ArrayList<>();

            JSONArray array = jsonObj.optJSONArray("data");
            // A missing or non-array data field gives an empty list rather than an exception.
            int length = array == null ? 0 : array.length();
            for (int i = 0; i < length; i++) {
                JSONObject itemJsonObj = array.optJSONObject(i);
                ToolBean toolBean = new ToolBean();
                // Absent int fields read as 0 and absent strings as empty strings, following
                // optInt and optString; sdkJumpStatus states its 0 fallback explicitly.
                toolBean.setId(itemJsonObj.optInt("id"));
                toolBean.setLinkType(itemJsonObj.optInt("linkType"));
                toolBean.setSubjectType(itemJsonObj.optInt("subjectType"));
                toolBean.setImages(itemJsonObj.optString("images"));
                toolBean.setJumpurl(itemJsonObj.optString("jumpurl"));
                toolBean.setTitle(itemJsonObj.optString("title"));
                toolBean.setSdkJumpStatus(itemJsonObj.optInt("sdkJumpStatus", 0));
                resultBean.dataList.add(toolBean);
            }
        }
        return resultBean;
    }

    public List<ToolBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<ToolBean> dataList) {
        this.dataList = dataList;
    }
}
