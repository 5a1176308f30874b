/*
 * Confirms sending a voice verification code. Both buttons close the dialog; only confirm then
 * calls SendVerifyListener.yesVoice, so cancel sends nothing. A tap outside does not close the
 * dialog.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.util.MResource;

/**
 * 语音验证码确认：确认后由 SendVerifyListener.yesVoice 发送语音验证码，取消只关闭弹窗
 */
public class ShowVertifyVoiceDialog extends Dialog implements View.OnClickListener {
    private final Activity mActivity;
    private final SendVerifyListener sendVerifyListener;
    /**
     * Kept so onClick can tell confirm apart from cancel, which share this listener.
     */
    private View btnYes;

    /**
     * @param type 调用方传 0，弹窗只有这一种样式
     */
    public ShowVertifyVoiceDialog(Activity context, int theme, int type, Activity activity,
                                  SendVerifyListener sendVerifyListener) {
        super(context, theme);
        this.mActivity = activity;
        this.sendVerifyListener = sendVerifyListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutID(mActivity, "a_sdk_dialog_vertify_voice"));
        setCanceledOnTouchOutside(false);
        findViewById(MResource.getIdentifier(mActivity, "id", "btn_cancel")).setOnClickListener(this);
        btnYes = findViewById(MResource.getIdentifier(mActivity, "id", "btn_yes"));
        btnYes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closes before the callback, so the dialog is gone whatever yesVoice does.
        dismiss();
        // Any view other than confirm, in practice cancel, only closes the dialog.
        if (v == btnYes) {
            sendVerifyListener.yesVoice();
        }
    }
}
