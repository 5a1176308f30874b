/*
 * Asks the server to send a voice verification code to a mobile number and reports the outcome.
 * doInBackground sends {"mobile": ...} through GetDataImpl.sendVoiceVerifyCode and returns its
 * ResultCode. onPostExecute closes the shared dialog and then acts on that code. Code 0 calls the
 * listener's taskVoice. Any other code shows the server's message as a toast. A null result does
 * nothing.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.task.BaseAsyncTask;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVoiceVerifyCodeTask extends BaseAsyncTask<Object, Object, ResultCode> {
    private Context mContext;
    private Activity mActivity;
    private static final String TAG = "-----GetRedPointTask-----";
    private String mobile;
    /**
     * Called without a null check when the server answers with code 0, so it must be set whenever
     * a success is possible.
     */
    SendVerifyListener sendVerifyListener;

    public SendVoiceVerifyCodeTask(Context context, Activity activity, String mobile, SendVerifyListener sendVerifyListener) {
        this.mContext = context;
        this.mActivity = activity;
        this.mobile = mobile;
        this.sendVerifyListener = sendVerifyListener;
    }

    @Override
    protected ResultCode doInBackground(Object... objects) {
        // Remains null when JSON building throws or the call returns null, which makes
        // onPostExecute skip both the listener and the toast.
        ResultCode result = null;
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);

            LogUtil.getInstance(TAG).d("jsonObject=" + jsonObject);

            result = GetDataImpl.getInstance(mContext).sendVoiceVerifyCode(jsonObject.toString());
            if (result != null) {
                LogUtil.getInstance(TAG).d("发送语音验证码-----code = " + result.code);
                LogUtil.getInstance(TAG).d("发送语音验证码-----msg = " + result.message);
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
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            return;
        } else {
            // Only code 0 counts as success, and result.message is shown unchanged for every other
            // code.
            if (result.code == 0) {
                sendVerifyListener.taskVoice();
            } else {
                DialogUtil.toast(mContext, result.message);
            }
        }

    }
}
