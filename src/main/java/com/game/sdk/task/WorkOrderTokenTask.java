/*
 * Requests a token from the URL given by Constants.TOKEN_CODE() with no request body and parses
 * the reply into a WorkOrderTokenBean; the constructor only forwards the listener to BaseNetTask.
 */
package com.game.sdk.task;

import com.game.sdk.bean.WorkOrderTokenBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;

public class WorkOrderTokenTask extends BaseNetTask<Object, Object, WorkOrderTokenBean> {

    public WorkOrderTokenTask(IBaseCallBack<WorkOrderTokenBean> listener) {
        super(listener);
    }

    @Override
    public String getUrl() {
        return Constants.TOKEN_CODE();
    }

    @Override
    public WorkOrderTokenBean parse(String result) throws JSONException {
        return WorkOrderTokenBean.parse(result);
    }

    @Override
    public String getParams() {
        return null;
    }
}
