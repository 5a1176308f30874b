/*
 * Sends a mobile number and code as a JSON request body, with NetStatusUtils adding its own fields
 * to the same object, and turns the reply into a LoginUserBean through LoginUserBean.parse. The
 * listener from the constructor is handed to BaseNetTask.
 */
package com.game.sdk.task;

import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;
import com.game.sdk.util.helper.NetStatusUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPhoneCodeTask extends BaseNetTask<Object, Object, LoginUserBean> {

	private String mobile;
	private String code;

	public LoginPhoneCodeTask(IBaseCallBack<LoginUserBean> listener, String mobile, String code) {
		super(listener);
		this.mobile = mobile;
		this.code = code;
	}

	/**
	 * Returns null if any put throws JSONException, so the body is either the complete object or
	 * nothing.
	 */
	@Override
	public String getParams() {
		JSONObject object = new JSONObject();
		try {
			object.put("mobile", mobile);
			object.put("code", code);
			NetStatusUtils.appendNetParams(object);
			return object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getUrl() {
		return Constants.LOGIN_PHONE_CODE();
	}

	@Override
	public LoginUserBean parse(String result) throws JSONException {
		return LoginUserBean.parse(result);
	}
}
