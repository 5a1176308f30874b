/*
 * Shows a one-tap login screen that signs the player in through a separate installed app, or
 * silently reuses a stored token. onCreate builds the view and immediately tries autoLogin.
 * Otherwise the login button launches the other app's activity with startActivityForResult, and
 * onActivityResult turns its reply into a LoginUserTokenTask. Both paths end in loginCallBack,
 * which opens SubAccountActivity and finishes. On failure they end in loginFail, which shows the
 * error, re-enables the button and clears the static SDKAppService.isAutomatic flag so the screen
 * stays interactive.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.LoginUserTokenTask;
import com.game.sdk.toolkit.ChannelToolsBridge;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;
import com.game.sdk.util.helper.NetStatusUtils;

import org.json.JSONObject;

public class LoginQuickActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "LoginQuickActivity";
    /**
     * Request code matched in onActivityResult; with RESULT_OK, any other request code falls
     * through the switch and nothing happens.
     */
    private static final int CODE_YI_YUAN_QUICK_LOGIN = 1;

    private ViewGroup layout;
    private TextView otherLogin;
    private Button login;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_login_quick"));
        initView();
        autoLogin();
    }

    private void initView() {
        layout = findViewById(MResource.getIdentifier(this, "id", "layout"));
        otherLogin = findViewById(MResource.getIdentifier(this, "id", "other_login"));
        login = findViewById(MResource.getIdentifier(this, "id", "login"));
        otherLogin.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    /**
     * Auto-login needs both the static isAutomatic flag and a last login type of 3. The username
     * and token come from the first stored entry of type 3. The form is hidden while the task runs
     * and is shown again only by loginFail.
     */
    private void autoLogin() {
        int loginType = TokenKit.getLastType(this);
        JSONObject userInfo = TokenKit.getShowInfo(this, 3).optJSONObject(0);
        if (SDKAppService.isAutomatic && loginType == 3) {
            layout.setVisibility(View.INVISIBLE);
            new LoginUserTokenTask(
                    loginCallBack,
                    userInfo.optString("username"),
                    null,
                    userInfo.optString("token")
            ).postExecute();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == otherLogin) {
            CollectData.getInstance().collect(1001, 10, null);
            LoginActivity.jump(this);
            finish();
        } else if (view == login) {
            combineLogin();
        }
    }

    private void combineLogin() {
        // When enableLogin returns true the login must not proceed, so the method returns without
        // touching the button.
        if (NetStatusUtils.enableLogin(this)) return;
        LogUtil.getInstance(TAG).business("一元Sdk联合登陆");
        // Stays disabled until loginFail re-enables it, which blocks launching the other app
        // twice; on success the activity finishes instead.
        login.setEnabled(false);
        if (Util.checkAppExist(this, Constants.YI_YUAN_PACKAGE_NAME)) {
            ChannelToolsBridge.reportLaunchApp();
            ComponentName componentName = new ComponentName(Constants.YI_YUAN_PACKAGE_NAME, "com.dalsalor.zero.sdklogin.SdkLoginActivity");
            Intent intent = new Intent();
            // The game id is sent as an int, so SDKAppService.gameid must hold a decimal integer
            // string or parseInt throws NumberFormatException.
            intent.putExtra("gameid", Integer.parseInt(SDKAppService.gameid));
            intent.setComponent(componentName);
            startActivityForResult(intent, CODE_YI_YUAN_QUICK_LOGIN);
        } else {
            loginFail("登录失败，未安装超V App");
            CollectData.getInstance().collect(1001, 11, "1");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.getInstance(TAG).d(String.format("onActivityResult requestCode = %s, resultCode = %s", requestCode, resultCode));
        // Any result other than RESULT_OK, including the user backing out of the other app, is
        // reported as a cancel.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_YI_YUAN_QUICK_LOGIN:
                    if (data == null) {
                        loginFail("未知错误");
                        CollectData.getInstance().collect(1001, 11, "3");
                        return;
                    }
                    // 0: success, 1: cancelled, 1001: failed with message
                    int code = data.getIntExtra("code", -1);
                    LogUtil.getInstance(TAG).d("onActivityResult code = " + code);
                    String message = data.getStringExtra("message");
                    // A missing code extra defaults to -1 and, like any other unlisted value,
                    // matches no case.
                    switch (code) {
                        case 0:
                            String userJson = data.getStringExtra("data");
                            String token = data.getStringExtra("yytoken");
                            // The returned user JSON and token go to the five-argument
                            // LoginUserTokenTask, which reports through the same loginCallBack as
                            // auto-login.
                            new LoginUserTokenTask(loginCallBack, null, null, userJson, token).postExecute();
                            break;
                        case 1:
                            CollectData.getInstance().collect(1001, 11, "4");
                            loginFail("登录取消");
                            break;
                        case 1001:
                            CollectData.getInstance().collect(1001, 11, "5");
                            loginFail(message);
                            break;
                    }
                    break;
            }
        } else {
            CollectData.getInstance().collect(1001, 11, "2");
            loginFail("登录取消");
        }
    }

    /**
     * Shared by auto-login and the other-app login. Success hands the account name, token and game
     * user list to SubAccountActivity with type 3 and closes this screen. Failure goes through
     * loginFail.
     */
    private final IBaseCallBack<LoginUserBean> loginCallBack = new IBaseCallBack<LoginUserBean>() {
        @Override
        public void onSuccess(LoginUserBean data) {
            CollectData.getInstance().collect(1001, 11, "0");
            SubAccountActivity.jump(LoginQuickActivity.this, 3, null, data.getUsername(), data.getToken(), data.gameUserList);
            finish();
        }

        @Override
        public void onFail(String errorMsg) {
            CollectData.getInstance().collect(1001, 11, "6");
            loginFail(errorMsg);
        }
    };

    /**
     * Central failure path. If an auto-login was in progress, clearing isAutomatic makes any later
     * autoLogin call skip the automatic attempt, and the hidden form is shown again. The button is
     * re-enabled in every case so the user can retry.
     */
    private void loginFail(String errorMsg) {
        if (SDKAppService.isAutomatic) {
            SDKAppService.isAutomatic = false;
            layout.setVisibility(View.VISIBLE);
        }
        DialogUtil.toast(this, errorMsg);
        login.setEnabled(true);
    }

    /**
     * Logs a business event, then starts this screen from the given context.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, LoginQuickActivity.class);
        LogUtil.getInstance(TAG).business("联合登录页面");
        context.startActivity(intent);
    }

}
