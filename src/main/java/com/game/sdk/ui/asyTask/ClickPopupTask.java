/*
 * Reports a popup click to the server in the background: doInBackground sends
 * SDKAppService.popup_id as the "id" field of a JSON body through GetDataImpl.clickPopup.
 * onPostExecute then only logs the server message when the reply code is nonzero, and drops a null
 * result silently.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.task.BaseAsyncTask;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 弹窗异步请求点击类
 */
public class ClickPopupTask extends BaseAsyncTask<Object, Object, ResultCode> {

    private static final String TAG = "-----弹窗点击Task-----";

    private Activity mActivity;

    public ClickPopupTask(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    protected ResultCode doInBackground(Object... params) {
        ResultCode resultCode = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", SDKAppService.popup_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultCode = GetDataImpl.getInstance(mActivity).clickPopup(jsonObject.toString());
        return resultCode;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        if (result == null) {
            return;
        }
        // Code 0 counts as success and produces no output, and no case here shows anything to the
        // user.
        if (result.code != 0) {
            LogUtil.getInstance(TAG).business(result.message);
        }
    }
}
