/*
 * Second step of password recovery: it takes the username, mobile and email extras, requests an
 * SMS code, and submits a new password. When a mobile is present, a panel with the masked number
 * is shown; otherwise an alternate panel appears. The verify control calls GetCodeTask, and each
 * successful request starts a 60-second countdown that blocks resending. The submit button is
 * enabled only while the code is exactly 4 characters and the trimmed password is at least 6.
 * ForGetPasAsyTask sends mobile, username, code and password; on success it toasts, waits one
 * second, and opens LoginActivity. The back icon and the back key return to ForgetPwdActivity with
 * the username.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.bean.CodeBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.task.BaseAsyncTask;
import com.game.sdk.task.GetCodeTask;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 忘记密码-账号申诉-忘记密码
 */
public class ForgetPwdPhoneActivity extends Activity implements View.OnClickListener {
	private Activity instance;
	private TextView title;
	private ImageView back;
	private TextView verify;
	private Button btn_login;
	/**
	 * Created in initView through dealTimeCount but started only from codeCallBack.onSuccess;
	 * onDestroy cancels it.
	 */
	private CountDownTimer cdt;

	private String mobile;
	private String username;
	private String email;

	// 客服
	private TextView tvQqCustomerServer;
	private EditText et_pwd;
	private EditText et_vetify;
	private static final String TAG = "-----ForgetPwdActivity-----";
	private TextView tv_pwd_phone_title;
    private RelativeLayout rl_in_title_two;
	private RelativeLayout rl_in_title_one;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_forget_chose_pwd_phone"));
		instance = this;
		GameSDKApi.getInstance(instance).getWindow(instance, 20);
		initView();
		initData();
		initOnClick();
	}

	/**
	 * @Desc 初始化按钮点击监听
	 */
	private void initOnClick() {
		back.setOnClickListener(this);
		verify.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tvQqCustomerServer.setOnClickListener(this);
	}

	/**
	 * @Desc 初始化数据
	 */
	private void initData() {
		title.setText("找回密码");
        Intent intent = getIntent();
        // The intent is used without a null check, and the three extras may be null when this
        // screen is opened without them.
        username = intent.getStringExtra("username");
		mobile = intent.getStringExtra("mobile");
		email = intent.getStringExtra("email");
		// ForgetPwdActivity sends "" when there is no mobile, which selects the second panel; with
		// a mobile, the first panel shows it through Util.SpiltPhone.
		if (mobile != null && !"".equals(mobile)) {
            rl_in_title_one.setVisibility(View.VISIBLE);
            rl_in_title_two.setVisibility(View.GONE);
			tv_pwd_phone_title.setText("已向"+Util.SpiltPhone(mobile)+"发送验证码，请注意查收");
		} else {
            rl_in_title_one.setVisibility(View.GONE);
            rl_in_title_two.setVisibility(View.VISIBLE);
		}

	}

	private void initView() {
		back = (ImageView) findViewById(MResource.getIdentifier(instance,
				"id", "back"));
		title = (TextView) findViewById(MResource.getIdentifier(instance,
				"id", "title"));
		tv_pwd_phone_title = (TextView) findViewById(MResource.getIdentifier(
				instance, "id", "tv_pwd_phone_title"));
        rl_in_title_two = (RelativeLayout) findViewById(MResource.getIdentifier(instance,
                "id", "rl_in_title_two"));

        rl_in_title_one = (RelativeLayout) findViewById(MResource.getIdentifier(instance,
                "id", "rl_in_title_one"));
		tvQqCustomerServer = (TextView) findViewById(MResource.getIdentifier(
				instance, "id", "tv_qq_customer_server"));

		et_vetify = (EditText) findViewById(MResource.getIdentifier(instance,
				"id", "et_vetify"));
		et_pwd = (EditText) findViewById(MResource.getIdentifier(instance,
				"id", "et_pwd"));
		verify = (TextView) findViewById(MResource.getIdentifier(instance, "id",
				"bt_vetify"));
		btn_login = (Button) findViewById(MResource.getIdentifier(instance,
				"id", "btn_login"));
		dealTimeCount();
		listenEditext();
	}

	/**
	 * 获取验证码倒计时
	 */
	private void dealTimeCount() {
		// The countdown runs 60000 ms with 1000 ms ticks; the integer division shows whole
		// seconds, so 42300 ms left displays "42s".
		cdt = new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) {
				// Clickability is cleared on every tick and restored only in onFinish, so the code
				// cannot be requested again during the countdown.
				verify.setClickable(false);
				verify.setText(millisUntilFinished / 1000 + "s");
			}

			public void onFinish() {
				verify.setClickable(true);
				verify.setText("重新发送");
			}
		};
	}

	/**
	 * editext监听
	 */
	private void listenEditext() {
		et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!"".equals(s.toString())) {
                    // The rule is a code of exactly 4 untrimmed characters and more than 5 trimmed
                    // password characters: "abcde" keeps the button disabled, "abcdef" enables it
                    // once the code has 4 characters.
                    if ((et_vetify.getText().toString().length() == 4) && (s.toString().trim().length() > 5)){
                        enterEnable();
                    } else {
                        enterDisable();
                    }
				} else {
					enterDisable();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		et_vetify.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// This is the same rule as the password watcher, checked from the code side, so
				// the button updates whichever field is edited last.
				if (!"".equals(s.toString()) && (s.toString().length() == 4) &&
                        (et_pwd.getText().toString().trim().length() > 5)) {
                    enterEnable();
				} else {
					enterDisable();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	/**
	 * @Desc 登录按钮使能
	 */
	private void enterEnable() {
		btn_login.setEnabled(true);
	}

	/**
	 * @Desc 登录按钮不使能
	 */
	private void enterDisable() {
		btn_login.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdentifier(instance, "id", "back")) {
			Intent intent = new Intent(instance, ForgetPwdActivity.class);
            intent.putExtra("username", username);
            instance.startActivity(intent);
            finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"bt_vetify")) {
			DialogUtil.showDialog(instance, Tip.SEND_CODE);
            // The code goes to the mobile received from the previous step, and the result arrives
            // in codeCallBack, which dismisses the dialog shown just above.
            new GetCodeTask(codeCallBack, mobile, 8).postExecute();
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"btn_login")) {
            String password = et_pwd.getText().toString().trim();
			// These checks repeat the watcher rules, but they also toast a message and move focus
			// to the offending field.
			if (TextUtils.isEmpty(password)) {
                DialogUtil.toast(this, Tip.PASSWORD_EMPTY);
                et_pwd.requestFocus();
			} else {
                String vertify = et_vetify.getText().toString().trim();
				if (TextUtils.isEmpty(vertify)) {
                    DialogUtil.toast(this, Tip.SEND_CODE_EMPTY);
                    et_vetify.requestFocus();
				} else {
					if(vertify.length() != 4){
                        DialogUtil.toast(this, Tip.SEND_CODE_LESS);
                        et_vetify.requestFocus();
					} else {
                        DialogUtil.showDialog(instance, "正在修改...");
						// The button is disabled while the request is in flight to block duplicate
						// submits; the null and failure paths in onPostExecute enable it again.
						enterDisable();
						new ForGetPasAsyTask(password, vertify).postExecute();
					}
				}
			}
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"tv_qq_customer_server")) {
			JumpKit.jumpQQkeFu(this);
		}

	}

	/**
	 * On success it shows the server message, reveals the title text, and starts the countdown; on
	 * failure it only toasts, so verify stays clickable for a retry.
	 */
	private IBaseCallBack<CodeBean> codeCallBack = new IBaseCallBack<CodeBean>() {
		@Override
		public void onSuccess(CodeBean codeBean) {
			DialogUtil.dismissDialog();
			DialogUtil.toast(instance, codeBean.message);
			tv_pwd_phone_title.setVisibility(View.VISIBLE);
            cdt.start();
		}

		@Override
		public void onFail(String msg) {
			DialogUtil.dismissDialog();
			DialogUtil.toast(instance, msg);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(instance, ForgetPwdActivity.class);
		intent.putExtra("username", username);
		instance.startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cdt is null-checked before cancel, and cancelling stops further ticks from writing to
		// views after the activity is gone.
		if (null != cdt) {
			cdt.cancel();
		}
	}

	private class ForGetPasAsyTask extends
			BaseAsyncTask<Object, Object, ResultCode> {
		String pwd;
		String vertify;

		public ForGetPasAsyTask(String pwd, String vertify) {
			this.pwd = pwd;
			this.vertify = vertify;
		}

		@Override
		protected ResultCode doInBackground(
				Object... params) {
			// The mobile and username come from the intent extras, and the code and password from
			// the values captured at click time; a JSONException leaves the result null.
			ResultCode resultCode = null;
			try {
				JSONObject object = new JSONObject();
				object.put("mobile", mobile);
				object.put("username", username);
				object.put("code", vertify);
				object.put("password", pwd);
				String json = object.toString();
				GetDataImpl instance = GetDataImpl
						.getInstance(ForgetPwdPhoneActivity.this.instance);

                resultCode = instance.ForGetPasByPhone(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
            return resultCode;
        }

		@Override
		protected void onPostExecute(ResultCode obj) {
			super.onPostExecute(obj);
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null == obj) {
                DialogUtil.toast(ForgetPwdPhoneActivity.this.instance, Tip.NET_WORSE);
                // A null result is treated as a network failure and enables the button again so
                // the user can retry.
                enterEnable();
            } else {
				if (obj.code == 0) {
					DialogUtil.toast(ForgetPwdPhoneActivity.this.instance, Tip.PASSWORD_RESET_SUCC);
					// Navigation waits 1000 ms after the success toast, and any exception from
					// LoginActivity.jump or finish is caught and printed.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
                            try {
                                LoginActivity.jump(ForgetPwdPhoneActivity.this.instance);
                                ForgetPwdPhoneActivity.this.finish();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
						}
					}, 1000);
				} else {
                    // The button is always enabled again here, but the server message is shown
                    // only when DialogUtil.flag is false.
                    enterEnable();
                    if (!DialogUtil.flag) {
                        DialogUtil.toast(ForgetPwdPhoneActivity.this.instance, obj.message);
                    }
                }
            }
		}

    }

}
