/*
 * Runs one-tap phone-number login through PhoneNumberAuthHelper and falls back to the account
 * login screen. login builds a token listener, stores the helper in the static phoneAuthHelper
 * field, checks the environment, applies the dialog UI from createAuthUIConfig and requests a
 * token. The listener then either exchanges the token through PhoneAuthLoginTask or falls back
 * through goAccountLogin. Both the fallback and the token-exchange paths end in onQuitLoginPage,
 * which closes the page and, through clear, detaches and drops the shared helper.
 * checkAuthEnvAvailable does the same environment check with a separate no-op listener and
 * detaches it before returning.
 */
package com.game.sdk.util.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.im.utils.GsonUtils;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.PhoneAuthLoginTask;
import com.game.sdk.ui.dialog.PhoneAuthDialog;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.SubAccountActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.StringUtil;
import com.game.sdk.util.ToastUtils;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class OneLoginWithDialogTheme {

    /**
     * Set by login and nulled by clear. createAuthUIConfig reads the carrier name from it, so it
     * must already be set when that method runs.
     */
    @SuppressLint("StaticFieldLeak")
    private static PhoneNumberAuthHelper phoneAuthHelper;

    public static void onPhoneAuth(Context context) {
        new PhoneAuthDialog(context).show();
    }

    /**
     * onSuccess fires when the auth page comes up, and also whenever the flow falls back to the
     * account login screen. It marks a hand-off, not a completed login.
     */
    public interface PhoneAuthListener {
        void onSuccess();
    }

    public static boolean checkAuthEnvAvailable(Activity context) {
        // An empty key returns false before the auth SDK is touched.
        if (StringUtil.isEmpty(SDKAppService.ALI_KEY)) {
            return false;
        }
        TokenResultListener mListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {

            }

            @Override
            public void onTokenFailed(String s) {
            }
        };
        PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.getInstance(context, mListener);
        helper.setAuthSDKInfo(SDKAppService.ALI_KEY);
        helper.setAuthListener(mListener);
        boolean result = helper.checkEnvAvailable();
        // Detaching right after the check keeps this throwaway listener from receiving any later
        // token events.
        helper.setAuthListener(null);
        return result;
    }

    public static PhoneNumberAuthHelper login(Context context, PhoneAuthListener callback) {
        TokenResultListener mListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                LogUtil.getInstance("Alipay").e("onTokenSuccess");
                // A payload that does not parse is treated like a failure and falls back to
                // account login.
                TokenRet tokenRet = GsonUtils.Companion.fromJson(s, TokenRet.class);
                if (tokenRet == null) {
                    goAccountLogin(context, callback);
                    return;
                }
                // Only the two codes below lead to any action; any other success code is ignored.
                String code = tokenRet.getCode();
                if ("600000".equals(code)) {//获取token成功
                    String token = tokenRet.getToken();
                    loginFromPhoneAuth(context, token);
                    CollectData.getInstance().collect(1001, 19, "");

                } else if ("600001".equals(code)) {//唤起授权页成功
                    callback.onSuccess();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                TokenRet tokenRet = GsonUtils.Companion.fromJson(s, TokenRet.class);
                if (tokenRet == null) {
                    goAccountLogin(context, callback);
                    return;
                }
                // Any failure code other than the two below leaves the auth page and the helper as
                // they are.
                String code = tokenRet.getCode();

                if ("700001".equals(code)) {//唤起授权页失败
                    goAccountLogin(context, callback);
                } else if ("600015".equals(code)) {//点击切换按钮
                    //其他登录方式-------切换登录方式
                    goAccountLogin(context, callback);
                }


            }
        };

        // The field is assigned here, before createAuthUIConfig runs, because that method reads
        // the carrier from it.
        phoneAuthHelper = PhoneNumberAuthHelper.getInstance(context, mListener);
        phoneAuthHelper.setAuthSDKInfo(SDKAppService.ALI_KEY);
        phoneAuthHelper.setAuthListener(mListener);
        phoneAuthHelper.removeAuthRegisterXmlConfig();
        phoneAuthHelper.removeAuthRegisterViewConfig();
        // When one-tap login cannot run, the user goes straight to LoginActivity, the helper is
        // released, the caller is still notified through onSuccess, and null is returned, so
        // callers must expect a null helper.
        if (!phoneAuthHelper.checkEnvAvailable()) {
            phoneAuthHelper.hideLoginLoading();
            LoginActivity.jump(context);
            clear();
            callback.onSuccess();
            return null;
        }
        phoneAuthHelper.setAuthUIConfig(createAuthUIConfig(context));

        //拉起授权页获取token，超时时间5000ms
        phoneAuthHelper.getLoginToken(context, 5000);

        // Returned after the token request is issued; the token result arrives later through
        // mListener.
        return phoneAuthHelper;
    }

    private static void goAccountLogin(Context context, PhoneAuthListener callback) {
        // The account screen is opened before the auth page is closed and the helper released, and
        // only then is the caller told about the hand-off.
        LoginActivity.jump(context);
        onQuitLoginPage();
        callback.onSuccess();
    }

    /**
     * Exchanges the carrier token for an account. On success, it dismisses the loading dialog,
     * opens SubAccountActivity with the returned username, token and game user list, and closes
     * the auth page. On failure, it shows the error code as a toast and closes the page. The
     * helper is released in both cases.
     */
    private static void loginFromPhoneAuth(Context context, String token) {
        new PhoneAuthLoginTask(token, new IBaseCallBack<LoginUserBean>() {
            @Override
            public void onSuccess(LoginUserBean data) {
                DialogUtil.dismissDialog();
                SubAccountActivity.jump(context, 4, null, data.getUsername(), data.getToken(), data.gameUserList);
                onQuitLoginPage();

            }

            @Override
            public void onFail(String errorCode) {
                ToastUtils.showToast(context, errorCode);
                onQuitLoginPage();
            }
        }).postExecute();
    }


    private static AuthUIConfig createAuthUIConfig(Context context) {
        // The first name is the default; only a carrier code equal to CMCC or CUCC replaces it, so
        // a null or unknown code keeps the default.
        String carrierName = "中国电信";
        if ("CMCC".equals(phoneAuthHelper.getCurrentCarrierName())) {
            carrierName = "中国移动";
        } else if ("CUCC".equals(phoneAuthHelper.getCurrentCarrierName())) {
            carrierName = "中国联通";
        }


        int usedWidth, usedOrientation;
        // 竖屏按屏幕宽度、横屏按屏幕高度计算弹窗宽度
        if (DimensionUtil.getWidth(context) < DimensionUtil.getHeight(context)) {
            usedWidth = (DimensionUtil.px2dip(context, DimensionUtil.getWidth(context))) - 30;
            usedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            usedWidth = (DimensionUtil.px2dip(context, DimensionUtil.getHeight(context))) - 30;
            usedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        // The number, slogan, login button and switch text sit at offsets 20, 60, 90 and 145
        // inside a dialog 300 high, whose width is usedWidth and whose orientation comes from the
        // branch above.
        return new AuthUIConfig.Builder()
                .setAppPrivacyOne("《服务协议》", "https://protocol.example/protocol?recordUuid=066e224f-da96-4c0f-8ade-f5a1cd366f81")
                .setAppPrivacyTwo("《隐私协议》", "https://protocol.example/protocol?recordUuid=78e818ac-5de5-4d42-9b97-121036393caf")
                .setAppPrivacyColor(Color.parseColor("#8A8A8F"), Color.parseColor("#35280B"))
                .setPrivacyState(false)
                .setNumberSize(24)
                .setScreenOrientation(usedOrientation)
                .setNumberColor(Color.parseColor("#141c20"))
                .setStatusBarColor(Color.WHITE)
                .setLightColor(true)
                .setNavTextColor(Color.parseColor("#35280B"))
                .setNavText("手机快捷登录")
                .setWebNavColor(Color.WHITE)
                .setNavReturnImgPath("a_sdk_ic_close")
                .setSloganText(carrierName + "提供认证服务")
                .setSloganTextColor(Color.parseColor("#8a8a8f"))
                .setSloganTextSize(10)
                .setNavReturnImgHeight(15)
                .setNavReturnImgWidth(15)
                .setNavReturnScaleType(ImageView.ScaleType.CENTER)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSize(15)
                .setLogBtnHeight(40)
                .setLogBtnTextColor(Color.parseColor("#35280B"))
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LOW_PROFILE)
                .setSwitchAccText("其它登录方式")
                .setSwitchAccTextColor(ContextCompat.getColor(context, MResource.getColorID(context, "zero_sdk_theme")))
                .setSwitchAccTextSize(15)
                .setLogBtnBackgroundPath("a_sdk_normal_button")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setLogoHidden(true)
                .setNumFieldOffsetY(20)
                .setSloganOffsetY(60)
                .setLogBtnOffsetY(90)
                .setSwitchOffsetY(145)
                .setPrivacyOffsetY_B(26)
                .setPrivacyBefore("登录即代表同意")
                .setDialogHeight(300)
                .setDialogWidth(usedWidth)
                .setDialogBottom(false)
                .setCheckboxHidden(false)
                .setStatusBarHidden(false)
                .setCheckBoxHeight(14)
                .setCheckBoxWidth(14)
                .setUncheckedImgPath("a_sdk_ic_protocol_uncheck")
                .setCheckedImgPath("a_sdk_ic_protocol_checked")
                .create();
    }

    public static void onQuitLoginPage() {
        // Does nothing once the helper has been cleared; otherwise it closes the auth page before
        // releasing the helper.
        if (phoneAuthHelper != null) {
            phoneAuthHelper.quitLoginPage();
            clear();
        }
    }

    public static void clear() {
        // The listener is detached before the reference is dropped, so late token callbacks cannot
        // re-enter the fallback or token-exchange paths.
        if (phoneAuthHelper != null) {
            phoneAuthHelper.setAuthListener(null);
            phoneAuthHelper = null;
        }
    }
}
