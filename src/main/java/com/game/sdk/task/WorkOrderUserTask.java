/*
 * Requests user data from the URL given by Constants.QYUSER_INFO() with no request body and parses
 * the reply into a WorkOrderUserBean; the constructor only forwards the listener to BaseNetTask.
 */
package com.game.sdk.task;

import com.game.sdk.bean.WorkOrderUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;

public class WorkOrderUserTask extends BaseNetTask<Object, Object, WorkOrderUserBean> {

    public WorkOrderUserTask(IBaseCallBack<WorkOrderUserBean> listener) {
        super(listener);
    }

    @Override
    public String getUrl() {
        return Constants.QYUSER_INFO();
    }

    @Override
    public WorkOrderUserBean parse(String result) throws JSONException {
        return WorkOrderUserBean.parse(result);
    }

    @Override
    public String getParams() {
        return null;
    }
}
