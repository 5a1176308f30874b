/*
 * Supplies the BaseNetTask overrides for an account-and-password login: a JSON body with the
 * username, password and network status fields, the login URL, and a parser that turns the reply
 * into a LoginUserBean.
 */
package com.game.sdk.task;

import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;
import com.game.sdk.util.helper.NetStatusUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with an account name and password. The response is parsed into a LoginUserBean.
 */
public class LoginUserNameTask extends BaseNetTask<Object, Object, LoginUserBean> {

	private String username;
	private String password;

	public LoginUserNameTask(IBaseCallBack<LoginUserBean> listener, String username, String password) {
		super(listener);
		this.username = username;
		this.password = password;
	}

	@Override
	public String getParams() {
		JSONObject object = new JSONObject();
		try {
			object.put("username", username);
			object.put("password", password);
			// The network status fields go into the same JSON object, next to the credentials.
			NetStatusUtils.appendNetParams(object);
			return object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when building the JSON fails, so the request body is null in that case.
		return null;
	}

	@Override
	public String getUrl() {
		return Constants.LOGIN_USER_NAME();
	}

	@Override
	public LoginUserBean parse(String result) throws JSONException {
		return LoginUserBean.parse(result);
	}
}
