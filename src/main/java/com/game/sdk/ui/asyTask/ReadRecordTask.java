/*
 * Records that the message identified by prid has been read, by sending it to the server and then
 * closing the shared progress dialog. doInBackground wraps prid in a JSON object of the form
 * {"prid": ...}, passes it to GetDataImpl.addReadRecord, logs the returned code and message, and
 * returns the result. onPostExecute then dismisses the dialog.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.task.BaseAsyncTask;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadRecordTask extends BaseAsyncTask<Object, Object, ResultCode> {
    private Context mContext;
    private Activity mActivity;
    private static final String TAG = "-----ReadRecordTask-----";
    private String prid;

    public ReadRecordTask(Context context, Activity activity, String prid) {
        this.mContext = context;
        this.mActivity = activity;
        this.prid = prid;
    }

    @Override
    protected ResultCode doInBackground(Object... objects) {
        // Stays null if building the JSON throws or the server call returns nothing; onPostExecute
        // then returns early.
        ResultCode result = null;
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("prid", prid);

            String jsonStr = jsonObject.toString();
            LogUtil.getInstance(TAG).d("添加消息阅读记录-----jsonStr = " + jsonObject);
            result = GetDataImpl.getInstance(mContext).addReadRecord(jsonStr);
            if (result != null) {
                LogUtil.getInstance(TAG).d("添加消息阅读记录-----code = " + result.code);
                LogUtil.getInstance(TAG).d("添加消息阅读记录-----message = " + result.message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        try {
            // Any exception from closing the shared dialog is printed and swallowed, so the null
            // check below still runs.
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            return;
        }
        int code = result.code;
    }
}
