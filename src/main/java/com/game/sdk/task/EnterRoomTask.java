/*
 * Requests room entry for the current game by POSTing its game id, and BaseNetTask passes the
 * parsed EnterRoomBean to the callback.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.EnterRoomBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterRoomTask extends BaseNetTask<Object, Object, EnterRoomBean> {
    public EnterRoomTask(IBaseCallBack<EnterRoomBean> callBack) {
        super(callBack);
    }

    @Override
    public String getParams() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The game id is read from global SDK state when the body is built in the background.
            jsonObject.put("gameId", SDKAppService.gameid);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while building the body leaves the request body null.
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.ENTER_ROOM();
    }

    @Override
    public EnterRoomBean parse(String result) throws JSONException {
        return EnterRoomBean.parse(result);
    }
}
