/*
 * Fetches chat room details for the current game by GET, with gameid as the query parameter, and
 * parses them into a GameChatDetailBean.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.GameChatDetailBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameChatDetailTask extends BaseNetTask<Object, Object, GameChatDetailBean> {
    public GameChatDetailTask(IBaseCallBack<GameChatDetailBean> callBack) {
        super(callBack);
    }

    @Override
    public String getParams() {
        // isGet returns true, so doInBackground sends the query map below instead of this body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameid", SDKAppService.gameid);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Map<String, String> getGetParams() {
        Map<String, String> map = new HashMap<>();
        // Uses the same gameid key as the body, and the value is read from global SDK state when
        // the request runs.
        map.put("gameid", SDKAppService.gameid);
        return map;
    }

    @Override
    public String getUrl() {
        return Constants.GET_ROOT_DETAIL();
    }

    @Override
    public GameChatDetailBean parse(String result) throws JSONException {
        return GameChatDetailBean.parse(result);
    }

    @Override
    public boolean isGet() {
        return true;
    }
}
