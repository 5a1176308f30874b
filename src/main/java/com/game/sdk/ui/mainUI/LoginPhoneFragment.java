/*
 * Runs the phone-number login screen inside a host activity that must implement ILoginOperate.
 * When the view state is restored, saved phone accounts are loaded from TokenKit, the newest one
 * is shown, and an automatic token login may be started. SMSFlag decides the login mode: true
 * means login with a typed 4-digit SMS or voice code, false means login with the saved token of
 * the selected account. Login may first pass through CheckPhoneTradeTask, then goes to
 * LoginPhoneCodeTask or LoginUserTokenTask. Success jumps to SubAccountActivity; failure goes to
 * loginFail. Code sending shares one 60-second CountDownTimer and the counterStarted flag with the
 * send button's enable logic.
 */
package com.game.sdk.ui.mainUI;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.CodeBean;
import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.bean.PhoneTradeResult;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.CheckPhoneTradeTask;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.GetCodeTask;
import com.game.sdk.task.LoginPhoneCodeTask;
import com.game.sdk.task.LoginUserTokenTask;
import com.game.sdk.ui.asyTask.SendVoiceVerifyCodeTask;
import com.game.sdk.ui.dialog.ProtocolTipDialog;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;
import com.game.sdk.util.helper.NetStatusUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every control wired in initPhoneView; onClick tells them apart by comparing
 * the view id with ids resolved by name through MResource on each click.
 */
public class LoginPhoneFragment extends Fragment implements View.OnClickListener {
    public static final String TAG="LoginPhoneActivity";

    /**
     * Required phone length in the voice-code path; the other phone checks compare with the
     * literal 11 instead.
     */
    private static final int PHONE_LIMIT_NUMBER = 11;

    private EditText et_phone;
    private EditText et_vetify;
    private ImageView iv_userselect, ivProtocol;
    //发送验证码
    private TextView bt_verify, tv_protocol;
    private LinearLayout llProtocol, llVoiceCode;
    private ImageView ivCodeClear;            //清除验证码
    private ImageView ivPhoneClear;            //清除手机号
    private TextView tvUserProtocol, tvPrivacyPolicy;
    private Button btn_login;
    private RelativeLayout rl_username;
    /**
     * Set in onAttach and used for every MResource lookup, so view inflation and initView depend
     * on onAttach having run first.
     */
    private Context context;

    //手机输入
    private boolean SMSFlag;                     //根据手机发送验证码的标志
    /**
     * Created in dealTimeCount and started both by codeCallback.onSuccess and by the voice
     * listener's taskVoice, so SMS and voice sends share one countdown.
     */
    private CountDownTimer cdt;
    /**
     * phone holds the raw number, while et_phone may show the masked form from Util.SpiltPhone;
     * login and validation read this field, not the displayed text.
     */
    private String username, phone, token;
    /**
     * Deduplicates phones while loading saved accounts, so a phone saved twice yields one userList
     * entry, and reloading does not add entries again.
     */
    private HashSet<String> accountList = new HashSet<>(8);
    /**
     * Saved accounts sorted newest first; PwAdapter shows this list, and popup positions index
     * straight into it.
     */
    private List<YxfUserInfo> userList = new ArrayList<>();
    private PopupWindow pw_select_user;
    private PwAdapter pw_adapter;
    /**
     * One-shot flags set by setDataByInner just before a programmatic setText, so the matching
     * TextWatcher skips that change and resets the flag itself.
     */
    private boolean innerPhoneFlag;
    private boolean innerVerifyFlag;
    private boolean counterStarted;                //按钮倒计时标志位
    private ILoginOperate operator;                //登陆界面操作
    /**
     * Must be true before a code is sent or a login is made; otherwise a ProtocolTipDialog is
     * shown. autoLogin sets it directly without changing the checkbox icon.
     */
    private boolean isCheckedProtocol;
    //语音验证码回调
    private SendVerifyListener sendVerifyListener;
    //手机登录
    private IBaseCallBack<LoginUserBean> phoneCodeCallBack = new IBaseCallBack<LoginUserBean>() {

        // Opens SubAccountActivity with the entered phone and the username, token and game
        // accounts from the server, then finishes the host activity if the fragment is still
        // attached.
        @Override
        public void onSuccess(LoginUserBean value) {
            DialogUtil.dismissDialog();
            SubAccountActivity.jump(context, 0, phone, value.getUsername(), value.getToken(), value.gameUserList);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onFail(String e) {
            // Failure from both the code login and the token login ends up in loginFail, which
            // also clears the stored token.
            loginFail(e);
        }
    };
    /**
     * Used only when NetStatusUtils.hasEnableLoginSimulatorEnv() is true. Login stops only when
     * the server reports a login limit and NetStatusUtils.enableLogin also agrees; a failed check
     * still goes on to login.
     */
    private IBaseCallBack<PhoneTradeResult> phoneCheckTradeCallBack = new IBaseCallBack<PhoneTradeResult>() {

        @Override
        public void onSuccess(PhoneTradeResult value) {
            if (value != null && value.getData() != null
                    && value.getData().isLimitLogin() && NetStatusUtils.enableLogin(context)) {
                DialogUtil.dismissDialog();
                return;
            }
            login();
        }

        @Override
        public void onFail(String e) {
            login();
        }

        public void login() {
            loginByPhone();
        }
    };
    /**
     * Result of GetCodeTask. Success starts the shared countdown and moves focus to the code
     * field; failure only toasts, so the send button stays usable.
     */
    private IBaseCallBack<CodeBean> codeCallback = new IBaseCallBack<CodeBean>() {

        @Override
        public void onSuccess(CodeBean v) {
            DialogUtil.dismissDialog();
            DialogUtil.toast(context, v.message);
            cdt.start();
            // While counterStarted is true, showVerifyWithCheck keeps the send button disabled
            // even if the user edits the phone during the countdown.
            counterStarted = true;
            bt_verify.setEnabled(false);
            et_vetify.requestFocus();
        }

        @Override
        public void onFail(String e) {
            DialogUtil.dismissDialog();
            DialogUtil.toast(context, e);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach: ");
        this.context = context;
        operator = (ILoginOperate) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: ");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: ");

        // The layout is resolved by name through MResource, which needs the context stored in
        // onAttach.
        View inflate = inflater.inflate(MResource.getLayoutID(context, "a_sdk_activity_login_phone"), container, false);
        initView(inflate);
        return inflate;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.e(TAG, "onViewStateRestored: ");
        // 设置保存的用户名
        setPhonePageData();
        // May trigger a login click right away, so the account data must already be loaded by the
        // previous call.
        boolean b = autoLogin();
        LogUtil.getInstance(TAG).business("自动登录：" + b);
    }

    @Override
    public void onStop() {
        super.onStop();
        et_vetify.clearFocus();
        et_phone.clearFocus();
        Log.e(TAG, "onStop: ");
    }

    //初始化界面
    private void initView(View inflate) {
        // Views must be found before initPhoneView attaches listeners and builds the timer that
        // uses them.
        findView(inflate);
        initPhoneView();
    }

    //**************************注册各种监听事件*******************************************//
    //初始化手机view
    private void initPhoneView() {
        iv_userselect.setOnClickListener(this);
        ivPhoneClear.setOnClickListener(this);
        bt_verify.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        // Underlines the voice-code link text and turns on anti-aliasing for it.
        tv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_protocol.getPaint().setAntiAlias(true);
        ivCodeClear.setOnClickListener(this);
        llProtocol.setOnClickListener(this);
        tvUserProtocol.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        //设置验证码计时
        dealTimeCount();
        //设置监听
        listenEditext();
        // Created once per fragment instance and reused if the view is recreated; it reaches views
        // through the fields that findView reassigns.
        if (sendVerifyListener == null) {
            sendVerifyListener = new SendVerifyListener() {
                @Override
                public void clickVoice() {
                    // Reopens the voice/SMS choice dialog and passes this same listener back into
                    // it.
                    GameSDKApi.getInstance(getActivity()).showVertifyVoiceDialog(sendVerifyListener,
                            getActivity());
                }

                @Override
                public void clickSms() {
                    sendSms();
                }

                @Override
                public void taskVoice() {
                    // Locks the send button and starts the same countdown as the SMS path after a
                    // voice code request.
                    counterStarted = true;
                    cdt.start();
                    bt_verify.setEnabled(false);
                }

                @Override
                public void yesVoice() {
                    // Reads the phone field rather than et_phone, trims it, clears the old code
                    // and switches to SMS mode so that the next login uses the code the user
                    // enters.
                    String phone = LoginPhoneFragment.this.phone.trim();
                    et_vetify.setText("");
                    SMSFlag = true;
                    if (TextUtils.isEmpty(phone)) {
                        DialogUtil.toast(context, Tip.PHONE_EMPTY);
                        et_phone.requestFocus();
                        return;
                    }
                    // A number must pass Util.isPhoneRule and also be exactly PHONE_LIMIT_NUMBER
                    // characters long before the voice request is sent.
                    if (Util.isPhoneRule(phone)
                            && phone.length() == PHONE_LIMIT_NUMBER) {
                        //收集语音验证码发送事件
                        CollectData.getInstance().collect(1001, 7
                                , LoginPhoneFragment.this.phone);
                        // Shows a progress dialog and then starts the voice-code request.
                        DialogUtil.showDialog(context, Tip.SEND_CODE);
                        //发送验证码
                        new SendVoiceVerifyCodeTask(context, getActivity(), phone, sendVerifyListener).postExecute();
                    } else {
                        DialogUtil.toast(context, Tip.PHONE_FALSE);
                        et_phone.requestFocus();
                    }
                }
            };
        }
    }


    // 找控件
    void findView(View view) {

        // Every id is looked up by its resource name through MResource; these names must match the
        // ones compared in onClick.
        ivProtocol = (ImageView) view.findViewById(MResource.getIdentifier(context, "id", "iv_protocol"));
        tvUserProtocol = (TextView) view.findViewById(MResource.getIdentifier(context, "id", "tv_user_protocol"));
        tvPrivacyPolicy = (TextView) view.findViewById(MResource.getIdentifier(context, "id", "tv_privacy_policy"));
        llProtocol = (LinearLayout) view.findViewById(MResource.getIdentifier(context, "id", "ll_protocol"));
        llVoiceCode = (LinearLayout) view.findViewById(MResource.getIdentifier(context, "id", "ll_voice_code"));
        ivCodeClear = (ImageView) view.findViewById(MResource.getIdentifier(context, "id", "iv_code_clear"));
        ivPhoneClear = (ImageView) view.findViewById(MResource.getIdentifier(context, "id", "iv_phone_clear"));
        et_phone = (EditText) view.findViewById(MResource.getIdentifier(context, "id", "et_phone"));
        et_vetify = (EditText) view.findViewById(MResource.getIdentifier(context, "id", "et_vetify"));
        iv_userselect = (ImageView) view.findViewById(MResource.getIdentifier(context, "id", "iv_userselect"));
        // The send-code control is a TextView with the id name "bt_vetify", the same name onClick
        // checks.
        bt_verify = (TextView) view.findViewById(MResource.getIdentifier(context, "id", "bt_vetify"));
        btn_login = (Button) view.findViewById(MResource.getIdentifier(context, "id", "btn_login"));

        rl_username = (RelativeLayout) view.findViewById(MResource.getIdentifier(context, "id", "rl_username"));
        tv_protocol = (TextView) view.findViewById(MResource.getIdentifier(context, "id", "tv_protocol"));

    }

    /**
     * Resets the screen after a failed login: re-enables the button disabled in onClick, clears
     * the code and token, removes the saved entry for this phone and username, and blanks the
     * token on in-memory entries with the same phone.
     */
    private void loginFail(String message) {
        DialogUtil.dismissDialog();
        buttonEnable(btn_login);
        //登录失败，清空验证码文本框以及本地记录的token
        et_vetify.setText("");
        token = "";
        //清除本地记录的过期token
        TokenKit.cleanShowInfo(context, 0, phone, username);
        //清除内存中已被清理的数据
        for (YxfUserInfo user : userList) {
            if (user.mobile.equals(phone)) {
                user.setToken("");
            }
        }
        //自动登录失败时重新显示登录界面
        if (SDKAppService.isAutomatic) {
            SDKAppService.isAutomatic = false;
            operator.setLayoutVisible(true);

            getActivity().getWindow().setDimAmount(0.5f);
        }
        // Shows the failure message and closes it after 2000 ms.
        DialogUtil.showDialog(context, message);
        DialogUtil.delayDismiss(2000L);
    }

    //**************************************************************************************************//

    //******************************************逻辑方面处理**********************************************//
    //***************************************根据配置文件页面数据*****************************************//
    //手机输入框View页面数据设置
    private void setPhonePageData() {
        //读取已保存的用户名和手机号
        JSONArray list = TokenKit.getShowInfo(context, 0);
        // With no saved entries, the else branch puts the screen in SMS mode with empty fields.
        if (list.length() >= 1) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject object;
                try {
                    object = list.getJSONObject(i);
                    String phone = object.optString("phone");
                    // Skips entries with an empty phone, and skips repeats because HashSet.add
                    // returns false for them. Example: phones A, A, "" give one user for A.
                    if (!phone.isEmpty() && accountList.add(phone)) {
                        YxfUserInfo user = new YxfUserInfo();
                        user.username = (object.optString("username"));
                        user.mobile = (phone);
                        user.date = (object.optLong("time"));
                        user.setToken(object.optString("token"));
                        userList.add(user);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            // With saved accounts, the dropdown arrow replaces the clear icon next to the phone
            // field.
            if (accountList.size() >= 1) {
                iv_userselect.setVisibility(View.VISIBLE);
                ivPhoneClear.setVisibility(View.GONE);
            }
            //按时间倒序排列
            Collections.sort(userList, new Comparator<YxfUserInfo>() {

                @Override
                public int compare(YxfUserInfo o1, YxfUserInfo o2) {
                    // Sorts by date, newest first. Example: dates 100, 300, 200 become 300, 200,
                    // 100. Equal dates are compared with equals because date is an object type.
                    if (o1.date > o2.date) {
                        return -1;
                    } else if (o1.date.equals(o2.date)) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });

            // userList can still be empty here if every entry had an empty phone or failed to
            // parse.
            if (userList.isEmpty()) {
                setShowData(true, null, null, null);
            } else {
                // Preselects the newest account in token mode.
                setShowData(false, userList.get(0).mobile, userList.get(0).username, userList.get(0).getToken());
            }

        } else {
            setShowData(true, null, null, null);
        }
    }

    //设置显示值
    private void setShowData(boolean sMSFlag, String phone, String username, String token) {
        // Null or empty inputs become "", so later checks such as TextUtils.isEmpty(token) and
        // String methods on phone work on non-null strings.
        SMSFlag = sMSFlag;
        this.phone = TextUtils.isEmpty(phone) ? "" : phone;
        this.username = TextUtils.isEmpty(username) ? "" : username;
        this.token = TextUtils.isEmpty(token) ? "" : token;
        /*根据有没有存储token判断用短信登陆还是token登陆
         *登陆必需的用户名、手机号、验证码(token验证)
         *显示用户名、手机号
         * */
        if (!sMSFlag) {
            // Shows the masked number while this.phone keeps the raw one; the inner flag stops the
            // watcher from overwriting phone with the masked text.
            setDataByInner(Util.SpiltPhone(this.phone), "phone");
            // The four-character placeholder "****" makes showLoginWithCheck's length-4 test pass,
            // so the login button is enabled for token login without typing a code.
            setDataByInner(TextUtils.isEmpty(this.token) ? "" : "****", "code");
        } else {
            // These setText calls are not flagged as internal, so the watchers run as for user
            // input, setting SMSFlag to true and phone to the empty text.
            et_phone.setText("");
            et_vetify.setText("");
        }

    }

    //满足自动登录条件且不在模拟器环境时，直接执行登录操作
    private boolean autoLogin() {
        int lastType = TokenKit.getLastType(context); //最后一次登陆类型 0:手机
        // Auto login needs the automatic flag, a saved token, a last login type of phone, and
        // NetStatusUtils.hasEnableLoginSimulatorEnv() returning false.
        if (SDKAppService.isAutomatic && !TextUtils.isEmpty(token) && lastType == 0
                && !NetStatusUtils.hasEnableLoginSimulatorEnv()) {
            // Hides the login layout and removes the window dim, so the automatic login runs
            // without visible UI; loginFail undoes both.
            aVoidOperate();
            getActivity().getWindow().setDimAmount(0.0f);
            // Marks the protocol as accepted so the click below does not stop at
            // ProtocolTipDialog.
            isCheckedProtocol = true;
            // 设备满足条件，去登录
            btn_login.performClick();
            return true;
        }
        return false;
    }

    /**
     * The flag is set before setText so the TextWatcher ignores this change. Button states are
     * then refreshed from the phone field, including for an unknown actionType.
     */
    private void setDataByInner(String data, String actionType) {
        switch (actionType) {
            case "phone":
                innerPhoneFlag = true;
                et_phone.setText(data);
                break;
            case "code":
                innerVerifyFlag = true;
                et_vetify.setText(data);
                break;
        }

        showVerifyWithCheck(phone);
        showLoginWithCheck(phone);
    }

    //按钮倒计时
    private void dealTimeCount() {
        // 60000 ms countdown that ticks every 1000 ms; the button shows whole seconds, e.g. 45300
        // ms left gives "45s".
        cdt = new CountDownTimer(60000, 1000) {

            @Override
            public void onFinish() {
                // At the end the button is re-enabled as "重新发送" only for a valid 11-digit phone;
                // otherwise it goes back to "获取验证码" and stays disabled.
                counterStarted = false;
                if (Util.isPhoneRule(phone) && phone.length() == 11) {
                    bt_verify.setText("重新发送");
                    bt_verify.setEnabled(true);
                } else {
                    bt_verify.setText("获取验证码");
                    bt_verify.setEnabled(false);
                }
            }


            @Override
            public void onTick(long millisUntilFinished) {
                bt_verify.setEnabled(false);
                bt_verify.setText(millisUntilFinished / 1000 + "s");
                // The voice-code row appears once fewer than 20000 ms remain, e.g. at a tick with
                // 19400 ms left, and stays visible.
                if (millisUntilFinished < 20 * 1000 && llVoiceCode.getVisibility() == View.GONE) {
                    llVoiceCode.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /*******************************手机输入窗口的事件监听*********************************/
    private void listenEditext() {
        // Focusing the phone field while in token mode switches to manual entry: SMSFlag becomes
        // true and both fields are cleared, and their watchers then run as for user edits.
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!SMSFlag) {
                        SMSFlag = true;
                        et_vetify.setText("");
                        et_phone.setText("");
                    }
                    iv_userselect.setVisibility(View.INVISIBLE);
                    ivPhoneClear.setVisibility(View.VISIBLE);
                } else {
                    ivPhoneClear.setVisibility(View.GONE);
                    // The dropdown arrow comes back on blur only if there are saved accounts.
                    if (userList.size() > 0) {
                        iv_userselect.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Focusing the code field in token mode clears both fields, so a saved account cannot be
        // mixed with a typed code; the watchers then switch to SMS mode.
        et_vetify.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!SMSFlag) {
                        et_vetify.setText("");
                        et_phone.setText("");
                    }
                }
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果是程序内部更新编辑框需要跳过用户输入监听，用该标记跳过，内部完毕立即有外部重置
                if (innerPhoneFlag) {
                    innerPhoneFlag = false;
                    return;
                }
                // Any user edit means login will use an SMS code instead of the saved token.
                SMSFlag = true;

                // Keeps the raw typed text as the phone used for validation, code sending and
                // login.
                phone = s.toString();
                showVerifyWithCheck(phone);
                showLoginWithCheck(phone);
                // The clear icon is shown only while the phone field has text.
                ivPhoneClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The typed code is not stored in a field; loginByPhone and the login checks read
        // et_vetify directly.
        et_vetify.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果是程序内部更新编辑框需要跳过用户输入监听，用该标记跳过，内部完毕立即有外部重置
                if (innerVerifyFlag) {
                    innerVerifyFlag = false;
                    return;
                }
                SMSFlag = true;
                showVerifyWithCheck(phone);
                showLoginWithCheck(phone);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 检查登陆手机号格式与验证码格式
     *
     * @param phone
     */
    private void showLoginWithCheck(String phone) {
        // Login is enabled only for a phone that passes Util.isPhoneRule and a code of exactly 4
        // characters; the "****" token placeholder also counts.
        if (Util.isPhoneRule(phone) && et_vetify.getText().length() == 4) {
            buttonEnable(btn_login);
        } else {
            buttonDisable(btn_login);
        }

    }

    /*
     * 验证码获取手机格式
     */
    private void showVerifyWithCheck(String phone) {
        // The send button is enabled only for a valid phone while no countdown is running.
        if (Util.isPhoneRule(phone) && !counterStarted) {
            bt_verify.setEnabled(true);
        } else {
            bt_verify.setEnabled(false);
        }
    }

    /**
     * 非自动登录时才显示交互弹窗
     *
     * @param context
     * @param message
     */
    private void checkAndShowDialog(Context context, String message) {
        // During automatic login the layout is hidden, so the progress dialog is skipped.
        if (!SDKAppService.isAutomatic) {
            DialogUtil.showDialog(context, message);
        }
    }

    private void aVoidOperate() {
        operator.setLayoutVisible(false);
    }

    private void buttonEnable(Button button) {
        button.setEnabled(true);
    }

    private void buttonDisable(Button button) {
        button.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdentifier(context, "id", "ll_protocol")) {
            // Toggles acceptance and switches the checkbox icon to match.
            isCheckedProtocol = !isCheckedProtocol;
            int drawableID = isCheckedProtocol ? MResource.getDrawableID(context, "a_sdk_ic_protocol_checked") : MResource.getDrawableID(context, "a_sdk_ic_protocol_uncheck");
            ivProtocol.setImageResource(drawableID);
        } else if (v.getId() == MResource.getIdentifier(context, "id", "tv_user_protocol")) {
            // Both document links need a network connection before FloatWebActivity opens the
            // page.
            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.toast(context, Tip.NET_WORSE);
            } else {
                FloatWebActivity.Settings settings = FloatWebActivity.Settings.create().isCenter(
                        "protocol");
                FloatWebActivity.jump(getActivity(), "https://protocol.sdk.example/protocol?recordUuid=066e224f-da96-4c0f-8ade-f5a1cd366f81", settings, true);
            }

        } else if (v.getId() == MResource.getIdentifier(context, "id", "tv_privacy_policy")) {
            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.toast(context, Tip.NET_WORSE);
            } else {
                FloatWebActivity.Settings settings = FloatWebActivity.Settings.create().isCenter(
                        "protocol");
                FloatWebActivity.jump(getActivity(), "https://protocol.sdk.example/protocol?recordUuid=78e818ac-5de5-4d42-9b97-121036393caf", settings, true);
            }

        } else if (v.getId() == MResource.getIdentifier(context, "id", "iv_phone_clear")) {
            // Clearing the phone also drops the token; the watchers then switch to SMS mode and
            // empty the phone field.
            et_phone.setText("");
            et_vetify.setText("");
            token = "";
        } else if (v.getId() == MResource.getIdentifier(context, "id", "iv_code_clear")) {
            et_vetify.setText("");
        } else if (v.getId() == MResource.getIdentifier(context, "id", "iv_userselect")) {
            // The account dropdown opens only when accounts exist; the keyboard is hidden first so
            // it does not cover the popup.
            if (userList.size() > 0) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_vetify.getWindowToken(), 0);
                rl_username.setBackgroundResource(MResource.getIdentifier(context,
                        "drawable", "a_sdk_spin_in_whi"));
                userSelect();
            }

        } else if (v.getId() == MResource.getIdentifier(context, "id", "bt_vetify")) {
            // 检查协议是否选中
            if (!isCheckedProtocol) {
                // After confirming the dialog, the code clicks the protocol row to tick it, since
                // the row was unticked here, and then sends the code.
                new ProtocolTipDialog(requireActivity(), () -> {
                    llProtocol.performClick();
                    onActionGetVerifyCode();
                }).show();
                return;
            }
            onActionGetVerifyCode();
        } else if (v.getId() == MResource.getIdentifier(context, "id", "btn_login")) {
            //手机格式判断
            if (TextUtils.isEmpty(phone)) {
                DialogUtil.toast(context, Tip.PHONE_EMPTY);
                et_phone.requestFocus();
                return;
            }
            if (!Util.isPhoneRule(phone)
                    || phone.length() != 11) {
                DialogUtil.toast(context, Tip.PHONE_FALSE);
                et_phone.requestFocus();
                return;
            }
            // Only SMS mode checks the typed code; token mode skips it because the field holds the
            // "****" placeholder.
            if (SMSFlag) {

                String verifyText = et_vetify.getText().toString().trim();
                //验证码输入检测
                if (TextUtils.isEmpty(verifyText)) {
                    DialogUtil.toast(context, Tip.SEND_CODE_EMPTY);
                    et_vetify.requestFocus();
                    return;
                }
                if (verifyText.length() != 4) {
                    DialogUtil.toast(context, Tip.SEND_CODE_LESS);
                    et_vetify.requestFocus();
                    return;
                }
            }
            // 检查协议是否选中
            if (!isCheckedProtocol) {
                // After ticking the protocol, the code clicks login again so every earlier check
                // runs once more.
                new ProtocolTipDialog(requireActivity(), () -> {
                    llProtocol.performClick();
                    btn_login.performClick();
                }).show();
                return;
            }
            // 检查通过，去登录
            checkAndShowDialog(context, "正在进行安全登录检查...");
            // Disabled to block repeated taps while the request runs; loginFail re-enables it.
            buttonDisable(btn_login);
            CollectData.getInstance().collect(1001, 3, phone);
            //模拟器环境下先检查登录限制
            if (NetStatusUtils.hasEnableLoginSimulatorEnv()) {
                // The trade check callback decides whether loginByPhone still runs.
                new CheckPhoneTradeTask(phone, phoneCheckTradeCallBack).postExecute();
            } else {
                loginByPhone();
            }

        } else if (v.getId() == MResource.getIdentifier(context, "id", "tv_protocol")) {
            // This link opens the voice-code dialog after the network and phone checks; the event
            // is recorded first, even if a later check fails.
            CollectData.getInstance().collect(1001, 6
                    , phone);
            //判断网络情况
            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.toast(context, Tip.NET_WORSE);
                return;
            }
            //查看手机号是否填写
            String phone = this.phone;
            if (TextUtils.isEmpty(phone)) {
                DialogUtil.toast(context, Tip.PHONE_EMPTY);
                et_phone.requestFocus();
                return;
            }
            //查看手机号格式是否正确
            if (!Util.isPhoneRule(phone)
                    || phone.length() != 11) {
                DialogUtil.toast(context, Tip.PHONE_FALSE);
                et_phone.requestFocus();
                return;
            }
            //弹出语音验证码对话框
            GameSDKApi.getInstance(getActivity()).showVertifyVoiceDialog(sendVerifyListener,
                    getActivity());
        }

    }

    //点击获取验证码
    private void onActionGetVerifyCode() {

        // Switches to SMS mode, requests the code, then empties the code field for the new code.
        SMSFlag = true;
        sendSms();
        et_vetify.setText("");
    }

    //手机登录
    private void loginByPhone() {
        // SMS mode sends the phone and the typed code. Token mode sends username, phone and token
        // from the saved account. Both report to phoneCodeCallBack.
        if (SMSFlag) {
            //短信验证登录
            new LoginPhoneCodeTask(phoneCodeCallBack,
                    phone, et_vetify.getText().toString()).postExecute();
        } else {
            //token登录
            new LoginUserTokenTask(phoneCodeCallBack, username, phone, token).postExecute();
        }
    }


    //发送验证码短信
    private void sendSms() {
        //判断手机号是否为空
        String phone = this.phone;
        // Same phone checks as the login branch, run again because the protocol dialog path calls
        // this after a delay.
        if (TextUtils.isEmpty(phone)) {
            DialogUtil.toast(context, Tip.PHONE_EMPTY);
            et_phone.requestFocus();
            return;
        }
        if (!Util.isPhoneRule(phone) || phone.length() != 11) {
            DialogUtil.toast(context, Tip.PHONE_FALSE);
            et_phone.requestFocus();
            return;
        }
        // The progress dialog is closed in codeCallback.onSuccess or codeCallback.onFail.
        DialogUtil.showDialog(context, Tip.SEND_CODE);
        // Records the send event and then requests an SMS code with request type 1.
        CollectData.getInstance().collect(1001, 5
                , phone);
        new GetCodeTask(codeCallback, phone, 1).postExecute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further ticks reach the destroyed views.
        if (cdt != null) {
            cdt.cancel();
            counterStarted = false;
        }
    }

    //手机列表弹窗操作
    private void userSelect() {
        // The adapter and popup are built lazily on the first open; later opens only refresh the
        // list. The popup width is the phone field's width at that first open.
        if (pw_adapter == null) {
            pw_adapter = new PwAdapter();
        }
        int et_width = et_phone.getWidth();
        if (pw_select_user == null) {
            View view = LayoutInflater.from(context).inflate(
                    MResource.getLayoutID(context, "a_sdk_edit_list"), null);

            MyMaxHeightListView lv_pw = (MyMaxHeightListView) view.findViewById(MResource
                    .getIdentifier(context, "id", "lv_pw"));
            // Caps the list height at 120 dp so long account lists scroll.
            lv_pw.setListViewHeight(
                    DimensionUtil.dip2px(context, 120));
            lv_pw.setCacheColorHint(0);
            lv_pw.setAdapter(pw_adapter);
            lv_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Clearing focus first means the next tap into either field fires the focus
                    // listener, which in token mode clears the chosen account.
                    pw_select_user.dismiss();
                    et_phone.clearFocus();
                    et_vetify.clearFocus();
                    // Selecting an entry switches to token mode with that account's phone,
                    // username and token.
                    setShowData(false, userList.get(position).mobile,
                            userList.get(position).username, userList.get(position).getToken());
                }

            });
            // A focusable popup with a transparent background drawable, so touches outside it
            // dismiss it.
            pw_select_user = new PopupWindow(view, et_width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pw_select_user.setBackgroundDrawable(new ColorDrawable(0x00000000));
            pw_select_user.setContentView(view);
            // Restores the down arrow and the normal field background that were changed when the
            // popup opened.
            pw_select_user.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_userselect.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_down_arrow"));
                    rl_username.setBackgroundResource(MResource.getIdentifier(context,
                            "drawable", "a_sdk_bt_in_edt_whi"));
                }
            });
        } else {
            pw_adapter.notifyDataSetChanged();
        }

        // Anchored under the phone field, shifted up 6 px, and the arrow switches to the up icon.
        pw_select_user.showAsDropDown(et_phone, 0, -6);
        iv_userselect.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_down_up"));


    }

    /**
     * Lists userList with masked numbers and a delete button on each row.
     */
    private class PwAdapter extends BaseAdapter {

        /**
         * Reassigned on every getView; each row's click listener keeps its own position instead of
         * using this field.
         */
        private ImageView iv_delete;

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused; only the text and the delete listener are rebound.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(MResource
                        .getLayoutID(context, "a_sdk_edit_list_item"), null);
            }

            TextView tv_username = (TextView) convertView.findViewById(MResource
                    .getIdentifier(context, "id", "tv_username"));
            iv_delete = (ImageView) convertView.findViewById(MResource
                    .getIdentifier(context, "id", "ib_delete"));

            iv_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // If the deleted account is the one shown, both fields are cleared and its
                    // phone leaves accountList.
                    if (et_phone.getText().toString().trim().equals(Util.SpiltPhone(
                            userList.get(position).mobile))) {
                        et_phone.setText("");
                        et_vetify.setText("");
                        accountList.remove(userList.get(position).mobile);
                    }
                    // The entry saved through TokenKit goes too, so the next load does not list it.
                    TokenKit.removeShowInfo(context, TokenKit.TYPE_PHONE, userList.get(position).mobile, null);
                    // The row is removed from memory after it leaves storage, and the list is
                    // refreshed.
                    userList.remove(position);
                    if (pw_adapter != null) {
                        pw_adapter.notifyDataSetChanged();
                    }
                    // When the last account is deleted, the arrow is hidden and the popup closes.
                    if (userList.size() <= 0) {
                        iv_userselect.setVisibility(View.INVISIBLE);
                        pw_select_user.dismiss();
                    }
                }
            });
            // Shows the masked form of the stored raw number.
            tv_username.setText(Util.SpiltPhone(userList.get(position).mobile));
            return convertView;
        }
    }
}
