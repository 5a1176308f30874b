/*
 * Requests a user name with a POST whose own body is null, and parses the reply into a
 * GetUserNameBean.
 */
package com.game.sdk.task;

import com.game.sdk.bean.GetUserNameBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;

public class GetUserNameTask extends BaseNetTask<Object, Object, GetUserNameBean> {
    public GetUserNameTask(IBaseCallBack<GetUserNameBean> callBack) {
        super(callBack);
    }

    @Override
    public String getParams() {
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.GET_USER_NAME();
    }

    @Override
    public GetUserNameBean parse(String result) throws JSONException {
        return GetUserNameBean.parse(result);
    }

    @Override
    protected void onPostExecute(GetUserNameBean result) {
        // Only calls the base, so success and failure reach the callback exactly as in
        // BaseNetTask.
        super.onPostExecute(result);
    }
}
