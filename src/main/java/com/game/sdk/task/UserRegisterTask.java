/*
 * Registers an account by posting a username and password as JSON, plus the fields
 * NetStatusUtils.appendNetParams adds, and parses the reply into a UserRegisterBean.
 */
package com.game.sdk.task;

import com.game.sdk.bean.UserRegisterBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;
import com.game.sdk.util.helper.NetStatusUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号注册
 */
public class UserRegisterTask extends BaseNetTask<JSONObject, Void, UserRegisterBean> {

	private String userName;
	private String password;

	public UserRegisterTask(IBaseCallBack<UserRegisterBean> listener, String username, String password) {
		super(listener);
		this.userName = username;
		this.password = password;
	}

	/**
	 * Returns null if a put throws JSONException; a null username or password is left out of the
	 * body by org.json instead of being sent as null.
	 */
	@Override
	public String getParams() {
		JSONObject object = new JSONObject();
		try {
			object.put("username", userName);
			object.put("password", password);
			NetStatusUtils.appendNetParams(object);
			return object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getUrl() {
		return Constants.USER_REGISTER();
	}

	@Override
	public UserRegisterBean parse(String result) throws JSONException {
		return UserRegisterBean.parse(result);
	}

}
