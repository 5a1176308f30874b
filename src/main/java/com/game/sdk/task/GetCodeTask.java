/*
 * Requests a verification code for a phone number by POSTing the mobile number and a type, and
 * parses the reply into a CodeBean.
 */
package com.game.sdk.task;

import com.game.sdk.bean.CodeBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeTask extends BaseNetTask<Object, Object, CodeBean> {
    private String mobile;

    private int type;

    public GetCodeTask(IBaseCallBack<CodeBean> callBack, String phone, int type) {
        super(callBack);
        // The constructor's phone argument is stored as mobile, which is also the body key it is
        // sent under.
        this.mobile = phone;
        this.type = type;
    }

    @Override
    public String getParams() {

        JSONObject jsonObject = new JSONObject();
        try {
            // type is sent as a number, unchanged from the constructor.
            jsonObject.put("type", type);
            jsonObject.put("mobile", mobile);
              return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.GET_CODE();
    }

    @Override
    public CodeBean parse(String result) throws JSONException {
        return CodeBean.parse(result);
    }
}
