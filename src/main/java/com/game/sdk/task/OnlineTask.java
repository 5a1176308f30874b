/*
 * Sends an online-time heartbeat: the body carries the shared SDKAppService.onlineTime value as
 * read when getParams runs, plus a first-heartbeat flag, and the reply is parsed with
 * OnlineBean.parse.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.OnlineBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineTask extends BaseNetTask<Object, Object, OnlineBean> {

    private boolean firstHeartbeat;

    public OnlineTask(IBaseCallBack<OnlineBean> listener, boolean firstHeartbeat) {
        super(listener);
        this.firstHeartbeat = firstHeartbeat;
    }

    /**
     * Returns null if building the JSON fails.
     */
    @Override
    public String getParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("onlineTime", SDKAppService.onlineTime);
            // The boolean goes out as a number: true becomes 1, false becomes 0.
            object.put("heartbeatFlag", firstHeartbeat ? 1 : 0);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.ONLINE();
    }

    @Override
    public OnlineBean parse(String result) throws JSONException {
        return OnlineBean.parse(result);
    }
}
