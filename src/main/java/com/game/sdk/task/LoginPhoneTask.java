/*
 * Runs one phone login request on BaseAsyncTask: Call builds an instance and starts it with
 * postExecute, doInBackground posts the given JSON string to the given URL through
 * GetDataImpl.doRequest and parses the reply with NewPhoneLoginBean.parseJson, and onPostExecute
 * hands that bean to the callback.
 */
package com.game.sdk.task;

import com.game.sdk.domain.NewPhoneLoginBean;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.util.GetDataImpl;

public class LoginPhoneTask extends BaseAsyncTask<Object, Object, NewPhoneLoginBean> {

    private static final String TAG = "-----手机登陆Task-----";
    private NewPhoneLoginCallBack mCallBack;
    private String url;
    private String paramJsonString;

    /**
     * The constructor is private, so Call is the only way to create and start this task.
     */
    public static void Call(String url, String paramJsonString, NewPhoneLoginCallBack callBack) {
        new LoginPhoneTask(callBack, url, paramJsonString).postExecute();
    }

    private LoginPhoneTask(NewPhoneLoginCallBack callBack, String url, String paramJsonString) {
        mCallBack = callBack;
        this.url = url;
        this.paramJsonString = paramJsonString;
    }

    @Override
    protected NewPhoneLoginBean doInBackground(Object... params) {
        return NewPhoneLoginBean.parseJson(GetDataImpl.doRequest(url, paramJsonString));
    }

    @Override
    protected void onPostExecute(NewPhoneLoginBean phoneLoginBean) {
        super.onPostExecute(phoneLoginBean);
        // A null callback is allowed; the parsed result is then dropped.
        if (mCallBack != null) {
            mCallBack.call(phoneLoginBean);
        }
    }
}
