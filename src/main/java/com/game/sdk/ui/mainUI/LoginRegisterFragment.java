/*
 * Fragment that lets a player register an account from a suggested username and a password. Each
 * time the fragment becomes visible, and whenever iv_saizi is tapped, GetUserNameTask fetches a
 * username that getUserCallBack writes into the account field. Text watchers keep the submit
 * button enabled only while both fields hold more than five trimmed characters. onClick dispatches
 * taps by resource id: the protocol checkbox, the agreement pages, field clearing and
 * registration. Registration requires the protocol box to be ticked, then runs UserRegisterTask.
 * Its callback either opens SubAccountActivity and finishes the host activity, or restores the
 * button through registerError.
 */
package com.game.sdk.ui.mainUI;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.GetUserNameBean;
import com.game.sdk.bean.UserRegisterBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.GetUserNameTask;
import com.game.sdk.task.UserRegisterTask;
import com.game.sdk.toolkit.SdkActionBridge;
import com.game.sdk.ui.dialog.ProtocolTipDialog;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.Util;
import com.game.sdk.util.helper.NetStatusUtils;

/**
 * 类说明：登录/注册界面
 */

public class LoginRegisterFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "LoginRegisterFragment";
	private EditText et_account;
	private EditText et_pwd;
	private Button btn_login;
	private ImageView iv_del, iv_saizi,ivPasswordClear, ivProtocol;
	/**
	 * Set in onAttach, which runs before onCreateView, and used for every resource lookup and
	 * toast in this fragment.
	 */
	private Context context;
	private RelativeLayout mainLayout;
	private TextView tvUserProtocol, tvPrivacyPolicy;
	private LinearLayout llProtocol;
	/**
	 * Starts false for each new fragment instance and is flipped only by clicks on llProtocol.
	 */
	private boolean isCheckedProtocol;


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Log.e("LoginRegisterFragment", "onAttach: ");
		this.context = context;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("LoginRegisterFragment", "onCreate: ");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Log.e("LoginRegisterFragment", "onCreateView: ");
		View mainView = inflater.inflate(MResource.getLayoutID(context,"a_sdk_activity_login_register"), container, false);
		initView(mainView);
		return mainView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser){
			new GetUserNameTask(getUserCallBack).postExecute();
		}
	}

	private void initView(final View mainView) {
		et_account = mainView.findViewById(MResource.getIdentifier(context, "id", "et_account"));
		et_pwd = mainView.findViewById(MResource.getIdentifier(context, "id", "et_pwd"));
		btn_login = mainView.findViewById(MResource.getIdentifier(context, "id", "btn_login"));
		iv_del = mainView.findViewById(MResource.getIdentifier(context, "id", "iv_del"));
		iv_saizi = mainView.findViewById(MResource.getIdentifier(context, "id", "iv_saizi"));
		mainLayout = mainView.findViewById(MResource.getIdentifier(context, "id", "rl_login_register"));
		btn_login.setOnClickListener(this);
		iv_del.setOnClickListener(this);
		iv_saizi.setOnClickListener(this);
		ivProtocol = mainView.findViewById(MResource.getIdentifier(context, "id", "iv_protocol"));
		tvUserProtocol = mainView.findViewById(MResource.getIdentifier(context, "id", "tv_user_protocol"));
		tvPrivacyPolicy = mainView.findViewById(MResource.getIdentifier(context, "id", "tv_privacy_policy"));
		llProtocol = mainView.findViewById(MResource.getIdentifier(context, "id", "ll_protocol"));
		ivPasswordClear = mainView.findViewById(MResource.getIdentifier(context, "id", "iv_password_clear"));
		ivPasswordClear.setOnClickListener(this);
		llProtocol.setOnClickListener(this);
		tvUserProtocol.setOnClickListener(this);
		tvPrivacyPolicy.setOnClickListener(this);
		listenEditext();
	}

	/**
	 * 监听输入框
	 */
	private void listenEditext() {
		GameSDKApi.getInstance(getActivity()).focusEt(et_pwd);
		et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!"".equals(et_account.getText().toString().trim())) {
						iv_del.setVisibility(View.GONE);
					}
				} else {
					iv_del.setVisibility(View.GONE);
				}
			}
		});
		et_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				if (!"".equals(charSequence.toString())) {
					if (et_account.isFocused()) {
						iv_del.setVisibility(View.GONE);
					}
					// Both trimmed fields must exceed five characters. For example, account
					// "player1" (7) with password "abc12" (5) leaves the button disabled, and a
					// sixth password character enables it.
					if ("".equals(et_pwd.getText().toString().trim())
							|| et_pwd.getText().toString().trim().length() <= 5 || charSequence.toString().trim().length() <= 5) {
						btn_login.setEnabled(false);
					} else {
						btn_login.setEnabled(true);
					}
				} else {
					iv_del.setVisibility(View.GONE);
					btn_login.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// The same rule checked from the password side, so whichever field changed last
				// decides the button state.
				if ("".equals(charSequence.toString().trim())
						|| "".equals(et_account.getText().toString().trim())
						|| charSequence.toString().trim().length() <= 5 || et_account.getText().toString().trim().length() <= 5) {
					btn_login.setEnabled(false);
				} else {
					btn_login.setEnabled(true);
				}
				// The clear icon follows the untrimmed text, so a field holding only spaces still
				// shows it.
				if (!TextUtils.isEmpty(charSequence.toString())) {
					ivPasswordClear.setVisibility(View.VISIBLE);
				} else {
					ivPasswordClear.setVisibility(View.GONE);
				}
				String pwd = "" + et_pwd.getText().toString().trim();
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
	}

	/**
	 * Fills the account field with the fetched username; a failure only shows a toast and leaves
	 * the field as it is.
	 */
	private final IBaseCallBack<GetUserNameBean> getUserCallBack = new IBaseCallBack<GetUserNameBean>() {
		@Override
		public void onSuccess(GetUserNameBean data) {
			et_account.setText(data.getUsername());
		}

		@Override
		public void onFail(String errorMsg) {
			DialogUtil.toast(context,errorMsg);
		}
	};

	/**
	 * Views are told apart by comparing ids resolved at runtime through MResource, so each branch
	 * depends on the matching id name existing in the layout.
	 */
	@Override
	public void onClick(View view) {
		//协议复选框
		if(view.getId() == MResource.getIdentifier(context, "id", "ll_protocol")){
			// Flips the consent flag and swaps the checkbox drawable to match it.
			isCheckedProtocol = !isCheckedProtocol;
			ivProtocol.setImageResource(isCheckedProtocol?
					MResource.getDrawableID(context,"a_sdk_ic_protocol_checked"):
					MResource.getDrawableID(context,"a_sdk_ic_protocol_uncheck"));
		//跳转用户协议
		}else if(view.getId() == MResource.getIdentifier(context, "id", "tv_user_protocol")){
			// Both agreement pages need a connection first; when offline, only a toast is shown.
			if(!NetworkImpl.isNetWorkConneted(context)){
				DialogUtil.toast(context,Tip.NET_WORSE);
				return;
			}
			FloatWebActivity.Settings settings = FloatWebActivity.Settings.create()
					.isCenter("protocol");
			FloatWebActivity.jump(
					getActivity(),
					"https://protocol.example/protocol?recordUuid=066e224f-da96-4c0f-8ade-f5a1cd366f81",
					settings,
					true
			);
		//隐私协议
		}else if(view.getId() == MResource.getIdentifier(context, "id", "tv_privacy_policy")){
			if(!NetworkImpl.isNetWorkConneted(context)){
				DialogUtil.toast(context,Tip.NET_WORSE);
				return;
			}
			FloatWebActivity.Settings settings = FloatWebActivity.Settings.create()
					.isCenter("protocol");
			FloatWebActivity.jump(
					getActivity(),
					"https://protocol.example/protocol?recordUuid=78e818ac-5de5-4d42-9b97-121036393caf",
					settings,
					true
			);
		}else if(view.getId() == MResource.getIdentifier(context, "id", "iv_password_clear")){
			et_pwd.setText("");
		} else if (view.getId() == MResource.getIdentifier(context, "id", "iv_del")) {
			et_account.setText("");
			et_pwd.setText("");
		} else if (view.getId() == MResource.getIdentifier(context, "id", "btn_login")) {//注册
			// Registration stops here, without any change to the form, whenever enableLogin
			// returns true.
			if (NetStatusUtils.enableLogin(context)) return;
			String account = et_account.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				DialogUtil.toast(context, Tip.USERNAME_EMPTY);
				et_account.requestFocus();
				return;
			}
			String pwd = et_pwd.getText().toString().trim();
			// An empty password field falls back to its hint text, so in that case the hint is
			// what gets registered.
			if (TextUtils.isEmpty(pwd)) {
				pwd = et_pwd.getHint().toString().trim();
			}
			//账号协议
			if(!isCheckedProtocol){
				// Without consent, the dialog is shown instead. Its confirm action ticks the box
				// through llProtocol.performClick and then replays this click. The flag is known
				// to be false at this point, so the toggle turns it true and the replay passes the
				// check.
				new ProtocolTipDialog(requireActivity(),()->{
					llProtocol.performClick();
					btn_login.performClick();
				}).show();
				return;
			}
			// Disabled while the request runs. registerError re-enables it, while success finishes
			// the activity instead.
			btn_login.setEnabled(false);
			DialogUtil.showDialog(context,"正在注册中...");
			new UserRegisterTask(registerCallBack,account, pwd).postExecute();
		} else if (view.getId() == MResource.getIdentifier(context, "id", "iv_saizi")) {
			new GetUserNameTask(getUserCallBack).postExecute();
		}
	}

	/**
	 * 注册密码强度
	 * @param pwd 密码
	 * @return 密码强度
	 */
	public static String checkPasswordStrength(String pwd) {
		// Both patterns require at least one lowercase letter, one uppercase letter and one digit,
		// using only ASCII letters and digits. Length 10–16 rates 强, length 6–16 rates 中, and
		// anything else rates 弱. For example, "Abc123" is 中, "Abcdef1234" is 强, and "abc12345" is
		// 弱 because it has no uppercase letter.
		if (pwd.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{10,16}$")) {
			return "强";
		}
		if (pwd.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{6,16}$")) {
			return "中";
		}
		return "弱";
	}



	private final IBaseCallBack<UserRegisterBean> registerCallBack = new IBaseCallBack<UserRegisterBean>(){
		@Override
		public void onSuccess(UserRegisterBean data) {
			// Runs only when Util.hasYiYuanInfo reports data; it copies the four fields of
			// SDKAppService.yiYuanInfo into preferences before the rest of the success handling.
			if(Util.hasYiYuanInfo()){
				SpUtil.saveYiYuanInfo(context, SDKAppService.yiYuanInfo.getChannel(),SDKAppService.yiYuanInfo.getGuestId(),
					SDKAppService.yiYuanInfo.getSpreadChannel(),SDKAppService.yiYuanInfo.getFileInfo());
			}
			CollectData.getInstance().collect(1001, 8, null);
			DialogUtil.dismissDialog();
			ToastUtils.showToast(context, "注册成功");
			SdkActionBridge.registerSuccess(data.getUserId());
			// Opens SubAccountActivity with type 1 and the registered name, token and game user
			// list, then closes the host activity.
			SubAccountActivity.jump(context, 1, null, data.getUserName(),data.getToken(), data.gameUserList);
			getActivity().finish();
		}

		@Override
		public void onFail(String errorMsg) {
			registerError(errorMsg);
		}
	};

	/**
	 * Undoes what the register click set up before UserRegisterTask started: the button is
	 * re-enabled and the progress dialog dismissed, then the error is shown.
	 */
	private void registerError(String errorMsg){
		btn_login.setEnabled(true);
		DialogUtil.dismissDialog();
		DialogUtil.toast(context, errorMsg);
	}

	private void aVoidOperate(){
		mainLayout.setVisibility(View.INVISIBLE);
	}
}
