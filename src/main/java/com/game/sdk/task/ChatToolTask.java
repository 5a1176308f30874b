/*
 * Fetches the shortcut bar tool list for the current IM team by GET, sending the team id as the
 * tid query parameter.
 */
package com.game.sdk.task;

import com.game.sdk.bean.ToolListBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.im.manager.IMManager;
import com.game.sdk.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ChatToolTask extends BaseNetTask<Object, Object, ToolListBean> {
    public ChatToolTask(IBaseCallBack<ToolListBean> callBack) {
        super(callBack);
    }

    @Override
    public String getParams() {
        // isGet returns true, so doInBackground uses getGetParams and never calls this.
        return null;
    }

    @Override
    public Map<String, String> getGetParams() {
        Map<String, String> map = new HashMap<>();
        // The team id is read when the request runs in the background, not when the task is built.
        map.put("tid", IMManager.getInstance().getTeamId());
        return map;
    }

    @Override
    public String getUrl() {
        return Constants.GET_SHORTCUT_BAR_LIST();
    }

    @Override
    public ToolListBean parse(String result) throws JSONException {
        return ToolListBean.parse(result);
    }

    @Override
    public boolean isGet() {
        return true;
    }
}
