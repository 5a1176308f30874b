/*
 * Creates a sub-account with a given nickname. The nickname goes into a JSON POST body and the
 * token into a header, and BaseNetTask passes the parsed AddSubAccountBean to the callback.
 */
package com.game.sdk.task;

import com.game.sdk.bean.AddSubAccountBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSubAccountTask extends BaseNetTask<Object, Object, AddSubAccountBean> {
    private String nickName;

    private String token;

    public AddSubAccountTask(IBaseCallBack<AddSubAccountBean> callBack, String nickName, String token) {
        super(callBack);
        this.nickName = nickName;
        this.token = token;
    }

    @Override
    public String getParams() {
        // Only the nickname goes in the body; a null nickName makes JSONObject.put drop the key,
        // so the body becomes "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nickName", nickName);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.ADD_SUB_ACCOUNT();
    }

    @Override
    public Map<String, String> getHeader() {
        Map<String, String> map = new HashMap<>(5);
        // The token is sent only in this header, never in the body.
        map.put("token", token);
        return map;
    }

    @Override
    public AddSubAccountBean parse(String result) throws JSONException {
        return AddSubAccountBean.parse(result);
    }
}
