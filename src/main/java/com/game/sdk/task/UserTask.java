/*
 * Fetches member info from Constants.MemberInfo() with a null body and turns the reply into a
 * UserBean via UserBean.parse.
 */
package com.game.sdk.task;

import com.game.sdk.bean.UserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;

public class UserTask extends BaseNetTask<Object, Object, UserBean> {

	public UserTask(IBaseCallBack<UserBean> listener) {
		super(listener);
	}

	@Override
	public String getUrl() {
		return Constants.MemberInfo();
	}

	@Override
	public UserBean parse(String result) throws JSONException {
		return UserBean.parse(result);
	}

	@Override
	public String getParams() {
		return null;
	}
}
