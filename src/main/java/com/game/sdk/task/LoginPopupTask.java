/*
 * Fetches the after-login popup as a PushBean with no request body, and offers two static helpers
 * for its data. addReadFlag writes a boolean into SharedPreferences named per logged-in user id,
 * and showDialog opens a PushMessage or a PushDialog on the context from GameSDKApi.getAcontext(),
 * chosen by pop type.
 */
package com.game.sdk.task;

import android.app.Activity;
import android.content.SharedPreferences;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.PushBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.ui.dialog.PushDialog;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.util.Constants;

import org.json.JSONException;

public class LoginPopupTask extends BaseNetTask<Object, Object, PushBean> {

    /**
     * Key prefixes for addReadFlag: MESSAGE when popType is 1, POPUP for any other value.
     */
    public static final String POPUP = "normal";
    public static final String MESSAGE = "message";

    public LoginPopupTask(IBaseCallBack<PushBean> listener) {
        super(listener);
    }

    @Override
    public String getUrl() {
        return Constants.LOGIN_SUCCESS_POPUP();
    }

    @Override
    public PushBean parse(String result) throws JSONException {
        return PushBean.parse(result);
    }

    @Override
    public String getParams() {
        return null;
    }

    /**
     * @param context
     * @param popupBean popType==1 为消息推送，其余为弹窗
     */
    public static void addReadFlag(Activity context, PushBean.DataBean popupBean) {
        // The file name embeds SDKAppService.logincallBack.userId, so a logged-in user must exist;
        // user 42 writes to zero_popup_42.
        SharedPreferences mShareParam = context.getSharedPreferences("zero_popup_" + SDKAppService.logincallBack.userId, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mShareParam.edit();
        String key = (popupBean.getPopType() == 1) ? MESSAGE : POPUP;
        // The flag is written only for a non-empty link URL, and the key takes its id from
        // SDKAppService.popup_id, not from popupBean: popType 1 with popup_id 7 gives
        // message_7_no_url.
        if (!popupBean.getLinkUrl().isEmpty()) {
            editor.putBoolean(key + "_" + SDKAppService.popup_id + "_no_url", true);
            editor.apply();
        }
    }

    /**
     * @param popType 1 消息推送，2 弹窗
     * @param popupBean
     */
    public static void showDialog(int popType, PushBean.DataBean popupBean) {
        // Pop types other than 1 and 2 show nothing.
        switch (popType) {
            case 1: //1 消息
                PushMessage.show(GameSDKApi.getAcontext(), popupBean, false);
                break;
            case 2: //2 弹窗
                PushDialog dialog = new PushDialog(GameSDKApi.getAcontext(), popupBean);
                dialog.show();
                break;
            default:
                break;
        }
    }
}
