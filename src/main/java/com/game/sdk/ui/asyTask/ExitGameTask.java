/*
 * Fetches exit-popup data from the server in the background and hands it to a caller-supplied
 * callback. doInBackground sends the current user's token through GetDataImpl.exitGame, or an
 * empty token when SDKAppService.yxfUserInfo is null. onPostExecute parses the reply into a
 * PushBean and calls GetUrl.getUrl only when the code is 0, the pop status is 0 and the data is
 * non-empty. getExitUrl is the static entry point that builds the task and starts it with
 * postExecute.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.util.Log;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.PushBean;
import com.game.sdk.task.BaseAsyncTask;
import com.game.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitGameTask extends BaseAsyncTask<Object, Object, String> {
    private static final String TAG = "ExitGameTask";
    public Activity mActivity;
    ExitGameTask.GetUrl callBack;

    public ExitGameTask(Activity activity, ExitGameTask.GetUrl callBack) {
        this.mActivity = activity;
        this.callBack = callBack;
    }

    @Override
    protected String doInBackground(Object... params) {
        // Starts empty, so a JSON error while building the request returns "" rather than null.
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", SDKAppService.yxfUserInfo == null ? "" : SDKAppService.yxfUserInfo.getToken() + "");
            result = GetDataImpl.getInstance(mActivity).exitGame(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            Log.e(TAG, "ExitGameTask: null");
            return;
        }
        try {
            PushBean pushBean = PushBean.parse(result);
            if (pushBean.code == 0) {
                // pop_status 为0时弹出
                if (pushBean.getPopStatus() == 0) {
                    // 判断是否存在弹窗
                    if (pushBean.data != null && !pushBean.data.isEmpty()) {
                        // The callback is optional; without one, a qualifying reply is parsed and
                        // then discarded.
                        if (callBack != null)
                            callBack.getUrl(pushBean);
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void getExitUrl(Activity activity, GetUrl callback) {
        new ExitGameTask(activity, callback).postExecute();
    }

    public interface GetUrl {
        void getUrl(PushBean bean);
    }
}
