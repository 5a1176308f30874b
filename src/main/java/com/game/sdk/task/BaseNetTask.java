/*
 * Runs one HTTP call in the background and routes the parsed result to an IBaseCallBack on the
 * main thread. Subclasses supply the URL, the body or query map, the headers and a parser, and
 * isGet picks GET or POST. Any exception is caught and becomes a null result, which onPostExecute
 * reports as a network failure with code -1. A non-zero code in the bean is reported as a failure
 * with the server message; only code 0 reaches onSuccess.
 */
package com.game.sdk.task;

import com.game.sdk.bean.BaseBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Tip;

import java.util.Map;

import org.json.JSONException;

public  abstract  class BaseNetTask<Params, Process, Result extends BaseBean> extends BaseAsyncTask<Params, Process, Result> {
    private IBaseCallBack<Result> callBack;
    /**
     * Defaults to true and is passed only on the POST path, so GET requests ignore it.
     */
    private boolean isAddCommon = true;
    public BaseNetTask(IBaseCallBack<Result> callBack) {
        this.callBack = callBack;
    }

    public BaseNetTask(IBaseCallBack<Result> callBack, boolean isAddCommon) {
        this.callBack = callBack;
        this.isAddCommon = isAddCommon;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        try {
            // isGet is checked first, so for GET requests getParams is never called.
            if (isGet()) {
                String response = GetDataImpl.doGetRequest(getUrl(), getGetParams(), getHeader());
                return parse(response);
            }
            String  response = GetDataImpl.doRequestWithHeader(getUrl(), getParams(), getHeader(), isAddCommon) ;
            return parse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public BaseNetTask<Params, Process, Result> setAddCommon(boolean isAddCommon) {
        this.isAddCommon = isAddCommon;
        return this;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // Each failure branch calls both onFail overloads in turn, first with the message only and
        // then with code and message.
        if (result == null) {
            callBack.onFail(Tip.NET_WORSE);
            callBack.onFail(-1, Tip.NET_WORSE);
        } else {
            if (result.code != 0) {
                callBack.onFail(result.message);
                callBack.onFail(result.code, result.message);
            } else {
                callBack.onSuccess(result);
            }
        }
    }

    public abstract String getParams();

    public abstract String getUrl();

    public    Map<String, String> getGetParams() {
        return  null;
    }

    public Map<String, String> getHeader() {
        return null;
    }

    public boolean isGet() {
        return false;
    }

    public abstract Result parse(String json) throws JSONException;

}
