/*
 * Posts a JSON body with a game user id, username, mobile, token and a fixed loginType, and parses
 * the reply with LoginSubAccountBean.parse. Unlike the phone-code and token login tasks, it does
 * not call NetStatusUtils.appendNetParams.
 */
package com.game.sdk.task;

import com.game.sdk.bean.LoginSubAccountBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSubAccountTask extends BaseNetTask<Object, Object, LoginSubAccountBean> {

	private int gameUserId;
	private String username;
	private String mobile;
	private String token;

	public LoginSubAccountTask(IBaseCallBack<LoginSubAccountBean> listener , int gameUserId, String username, String mobile, String token ) {
		super(listener);
		this.gameUserId = gameUserId;
		this.username = username;
		this.mobile = mobile;
		this.token = token;
	}

	/**
	 * Returns null if any put throws JSONException.
	 */
	@Override
	public String getParams() {
		JSONObject object = new JSONObject();
		try {
			object.put("gameUserId", gameUserId);
			object.put("username", username);
			object.put("mobile", mobile);
			object.put("token", token);
			// loginType is always 1 here, the value LoginUserTokenTask names TYPE_SDK.
			object.put("loginType", 1);
			return object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getUrl() {
		return Constants.LOGIN_SUB_ACCOUNT();
	}

	@Override
	public LoginSubAccountBean parse(String result) throws JSONException {
		return LoginSubAccountBean.parse(result);
	}
}
