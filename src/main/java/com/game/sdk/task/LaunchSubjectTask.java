/*
 * POSTs the current IM team id as tid to the launch-subject endpoint and parses the reply into a
 * LaunchSubjectBean for the callback.
 */
package com.game.sdk.task;

import com.game.sdk.bean.LaunchSubjectBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.im.manager.IMManager;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchSubjectTask extends BaseNetTask<Object, Object, LaunchSubjectBean> {
    public LaunchSubjectTask(IBaseCallBack<LaunchSubjectBean> callBack) {
        super(callBack);
    }

    @Override
    public String getParams() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The team id is read when the task runs; any exception here gives a null body instead
            // of failing the task.
            jsonObject.put("tid", IMManager.getInstance().getTeamId());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.LAUNCH_SUBJECT();
    }

    @Override
    public LaunchSubjectBean parse(String result) throws JSONException {
        return LaunchSubjectBean.parse(result);
    }
}
