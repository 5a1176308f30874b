/*
 * Requests the package list with no request body and parses it with PackageBean.parse; the
 * constructor calls setAddCommon(false), which the user and work order tasks do not.
 */
package com.game.sdk.task;

import com.game.sdk.bean.PackageBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;

public class PackagesTask extends BaseNetTask<Object, Object, PackageBean> {

	public PackagesTask(IBaseCallBack<PackageBean> listener) {
		super(listener);
		setAddCommon(false);
	}

	@Override
	public String getUrl() {
		return Constants.GET_PACKAGES();
	}

	@Override
	public String getParams() {
		return null;
	}

	@Override
	public PackageBean parse(String result) throws JSONException {
		return PackageBean.parse(result);
	}
}
