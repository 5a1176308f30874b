/*
 * Runs one account login request: Call creates the task and starts it with postExecute,
 * doInBackground sends the JSON string to the URL via GetDataImpl.doRequest and parses the reply
 * with NewLoginBean.parseJson, and onPostExecute passes the bean to the callback.
 */
package com.game.sdk.task;

import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.util.GetDataImpl;

public class LoginTask extends BaseAsyncTask<Object, Object, NewLoginBean> {

    private static final String TAG = "-----登陆Task-----";
    private NewLoginCallBack mCallBack;
    private String url;
    private String paramJsonString;

    public static void Call(String url, String paramJsonString, NewLoginCallBack callBack) {
        new LoginTask(callBack, url, paramJsonString).postExecute();
    }

    private LoginTask(NewLoginCallBack callBack, String url, String paramJsonString) {
        mCallBack = callBack;
        this.url = url;
        this.paramJsonString = paramJsonString;
    }

    @Override
    protected NewLoginBean doInBackground(Object... params) {
        return NewLoginBean.parseJson(GetDataImpl.doRequest(url, paramJsonString));
    }

    @Override
    protected void onPostExecute(NewLoginBean loginBean) {
        super.onPostExecute(loginBean);
        // Without a callback the parsed result is discarded.
        if (mCallBack != null) {
            mCallBack.call(loginBean);
        }
    }
}
