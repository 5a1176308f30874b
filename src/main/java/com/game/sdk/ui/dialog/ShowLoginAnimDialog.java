/*
 * Shows the logged-in username, then, 2000 ms after creation, closes itself and calls
 * GameSDKApi.LoginSuccess with type 2 to continue the login flow. The delayed step runs on the
 * main thread through the handler, and it always calls LoginSuccess, even if the dialog was
 * already closed. A tap outside does not close the dialog.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * 登录成功的欢迎提示：显示登录的账号，停留片刻后关闭，再走登录成功的后续流程
 * (GameSDKApi.LoginSuccess 类型 2：实名弹窗或会话开始)。
 */
public class ShowLoginAnimDialog extends Dialog {
    private static final String TAG = "ShowLoginAnimDialog";
    /**
     * 欢迎提示停留时间
     */
    private static final long SHOW_TIME = 2000;

    private final Activity mActivity;
    /**
     * Bound to the main looper, so the delayed step runs on the UI thread whatever thread creates
     * the dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 网络图片加载结果 (ImgUtil.getBitmap4UrlCon)，失败时为 null
     */
    public interface OnGetBitmapCallBack {
        void getBitmap(Bitmap bitmap);
    }

    public ShowLoginAnimDialog(Context context, int theme, Activity activity) {
        super(context, theme);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutID(mActivity, "a_sdk_dialog_login_anim"));
        setCanceledOnTouchOutside(false);
        TextView tvUsername = findViewById(MResource.getIdentifier(mActivity, "id", "tv_username"));
        // Reads the username from the shared user info, which must already be filled in when the
        // dialog is created.
        tvUsername.setText(SDKAppService.yxfUserInfo.username);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips dismiss when the dialog is already closed, but the login flow below still
                // continues.
                if (isShowing()) {
                    dismiss();
                }
                LogUtil.getInstance(TAG).business("欢迎提示结束");
                GameSDKApi.getInstance(mActivity).LoginSuccess(mActivity, 2);
            }
        }, SHOW_TIME);
    }
}
