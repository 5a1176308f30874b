/*
 * Runs the username/password login screen inside a host activity, which must implement
 * ILoginOperate. On creation it loads the saved accounts from TokenKit, sorts them newest first
 * and prefills the newest one. If that account has a stored token, the password box shows a mask
 * and login goes through LoginUserTokenTask; otherwise the typed password goes through
 * LoginUserNameTask. The text watchers, the click handler and the account popup all share the
 * token, passwdFlag and innerFlag fields to decide which of the two paths a login click takes.
 * Both tasks report to one callback: success opens SubAccountActivity and finishes the host, and
 * failure erases the saved token.
 */
package com.game.sdk.ui.mainUI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.LoginUserNameTask;
import com.game.sdk.task.LoginUserTokenTask;
import com.game.sdk.ui.dialog.ProtocolTipDialog;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.helper.NetStatusUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPwdFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "LoginPwdActivity";
	private RelativeLayout rl_username;
	private EditText et_account;
	private EditText et_pwd;
	private ImageView iv_userselect;
	private TextView bt_forget;
	private Button btn_login;
	private PopupWindow pw_select_user;
	private ImageView ivAccountClear;
	private ImageView ivPasswordClear;
	private String username;
	private String passwd;
	private String token;
	private PwAdapter pw_adapter;
	private List<YxfUserInfo> userList = new ArrayList<YxfUserInfo>();
	private boolean passwdFlag;
	private boolean innerFlag;
	private LinearLayout llProtocol;
	private ImageView ivProtocol;
	private TextView tvUserProtocol;
	private TextView tvPrivacyPolicy;
	private boolean isCheckedProtocol;
	private Context context;
	private ILoginOperate operator;
	private View rl_login_pwd;

	/**
	 * Shared by both login tasks. On success it passes the returned name, token and game user list
	 * to SubAccountActivity with type 1, then finishes the host activity.
	 */
	private IBaseCallBack<LoginUserBean> loginUserCallBack = new IBaseCallBack<LoginUserBean>() {

		@Override
		public void onSuccess(LoginUserBean info) {
			DialogUtil.dismissDialog();
			SubAccountActivity.jump(context, 1, null, info.getUsername(), info.getToken(), info.gameUserList);
			getActivity().finish();
		}

		@Override
		public void onFail(String errmsg) {
			loginFail(errmsg);
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Log.e(TAG, "onAttach: ");
		this.context = context;
		// The cast throws ClassCastException if the host activity does not implement
		// ILoginOperate. The cached context is used for every MResource name lookup below.
		this.operator = (ILoginOperate) context;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(MResource.getLayoutID(context, "a_sdk_activity_login_pwd"), container, false);
		// initView must run before initData, because initData writes into these views and may
		// click the login button.
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		rl_login_pwd = view.findViewById(MResource.getIdentifier(context, "id", "rl_login_pwd"));
		et_account = (EditText) view.findViewById(MResource.getIdentifier(context, "id", "et_account"));
		et_pwd = (EditText) view.findViewById(MResource.getIdentifier(context, "id", "et_pwd"));
		iv_userselect = (ImageView) view.findViewById(MResource.getIdentifier(context, "id", "iv_userselect"));
		bt_forget = (TextView) view.findViewById(MResource.getIdentifier(context, "id", "bt_forget"));
		btn_login = (Button) view.findViewById(MResource.getIdentifier(context, "id", "btn_login"));
		rl_username = (RelativeLayout) view.findViewById(MResource.getIdentifier(context, "id", "rl_username"));
		ivProtocol = view.findViewById(MResource.getIdentifier(context, "id", "iv_protocol"));
		tvUserProtocol = view.findViewById(MResource.getIdentifier(context, "id", "tv_user_protocol"));
		tvPrivacyPolicy = view.findViewById(MResource.getIdentifier(context, "id", "tv_privacy_policy"));
		llProtocol = view.findViewById(MResource.getIdentifier(context, "id", "ll_protocol"));
		ivAccountClear = view.findViewById(MResource.getIdentifier(context, "id", "iv_account_clear"));
		ivPasswordClear = view.findViewById(MResource.getIdentifier(context, "id", "iv_password_clear"));
		ivAccountClear.setOnClickListener(this);
		ivPasswordClear.setOnClickListener(this);
		llProtocol.setOnClickListener(this);
		tvUserProtocol.setOnClickListener(this);
		tvPrivacyPolicy.setOnClickListener(this);
		iv_userselect.setOnClickListener(this);
		bt_forget.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		// The watchers are attached before initData fills the fields, so the prefill passes
		// through them; the masked password relies on innerFlag to skip its watcher.
		listenEditext();
	}

	private void initData() {
		// Reads the saved accounts of type 1. Entries with an empty username are skipped, and an
		// entry that fails to parse is logged and skipped.
		JSONArray jsonArray = TokenKit.getShowInfo(context, 1);
		if (jsonArray.length() >= 1) {// 有保存账号
			iv_userselect.setVisibility(View.VISIBLE);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = null;
				try {
					object = jsonArray.getJSONObject(i);
					if (!object.optString("username").isEmpty()) {
						YxfUserInfo temp = new YxfUserInfo();
						temp.username = object.optString("username");
						temp.date = object.optLong("time");
						temp.setToken(object.optString("token"));
						userList.add(temp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 按登录时间倒序
			Collections.sort(userList, new Comparator<YxfUserInfo>() {

				@Override
				public int compare(YxfUserInfo o1, YxfUserInfo o2) {
					if (o1.date > o2.date) return -1;
					if (o1.date.equals(o2.date)) return 0;
					return 1;
				}
			});
			// passwdFlag true means the user must type a password. False means a click will log in
			// with the stored token. It stays true when every entry was filtered out.
			passwdFlag = userList.isEmpty();
			if (!passwdFlag) {
				et_account.setText(userList.get(0).username);
				token = userList.get(0).getToken();
				if (!TextUtils.isEmpty(token)) {
					setDataByInner("******", "passwd");
				} else {
					// setText runs the password watcher with innerFlag unset, which sets
					// passwdFlag to true, so an account saved without a token needs a typed
					// password.
					et_pwd.setText("");
				}
			}
		} else {
			passwdFlag = true;
		}
		int lastLoginType = TokenKit.getLastType(context);
		// Auto-login needs all of these: the automatic switch, a prefilled token, a last login of
		// type 1, and a false result from the simulator check. It then hides the host layout,
		// removes the dim, marks the protocol as accepted and clicks login. loginFail undoes the
		// hidden layout and the dim.
		if (SDKAppService.isAutomatic && !TextUtils.isEmpty(token) && lastLoginType == 1 && !NetStatusUtils.hasEnableLoginSimulatorEnv()) {
			aVoidOperate();
			// 透明
			getActivity().getWindow().setDimAmount(0.f);
			isCheckedProtocol = true;
			btn_login.performClick();
		}
	}

	/**
	 * Only the "passwd" field is handled, and any other field name is ignored. innerFlag is set
	 * before setText so the password watcher treats this write as internal.
	 */
	private void setDataByInner(String text, String field) {
		switch (field) {
			case "passwd":
				innerFlag = true;
				et_pwd.setText(text);
				break;
			default:
				break;
		}
	}

	private void listenEditext() {
		et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// In token mode, focusing the account box empties the password. That runs the
				// watcher and switches to password mode. While focused, the clear icon replaces
				// the dropdown arrow.
				if (hasFocus) {
					if (!passwdFlag) {
						et_pwd.setText("");
					}
					ivAccountClear.setVisibility(View.VISIBLE);
					iv_userselect.setVisibility(View.INVISIBLE);
				} else {
					ivAccountClear.setVisibility(View.GONE);
					if (userList.size() > 0) {
						iv_userselect.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!passwdFlag) {
						et_pwd.setText("");
					}
				}
			}
		});
		et_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enables login only when both trimmed fields are longer than 5 characters. For
				// example, "abcdef" with "123456" enables it, while "abcde" with "123456" disables
				// it.
				if (!"".equals(s.toString())) {
					if (!"".equals(et_pwd.getText().toString().trim())
							&& et_pwd.getText().toString().trim().length() > 5
							&& s.toString().trim().length() > 5) {
						loginEnable();
					} else {
						loginDisable();
					}
				} else {
					loginDisable();
				}
				// The click handler reads this copy of the name, not the EditText.
				username = et_account.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged runs after onTextChanged, so in token mode this re-enables the
				// button even when the length check above disabled it. A saved four-character name
				// can therefore still log in.
				if (!passwdFlag) {
					loginEnable();
				}
			}
		});
		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 如果是内部操作，不再进行判断
				if (innerFlag) {
					innerFlag = false;
					return;
				}
				// Any real edit, including clearing the box, switches to password mode. Only
				// picking an account from the popup switches back.
				passwdFlag = true;
				if (!"".equals(s.toString().trim()) && !"".equals(et_account.getText().toString().trim())
						&& s.toString().trim().length() > 5 && et_account.getText().toString().trim().length() > 5) {
					loginEnable();
				} else {
					loginDisable();
				}
				passwd = s.toString();
				ivPasswordClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!passwdFlag) {
					loginEnable();
				}
			}
		});
	}

	private void loginEnable() {
		btn_login.setEnabled(true);
	}

	private void loginDisable() {
		btn_login.setEnabled(false);
	}

	/**
	 * Each view id is resolved by name through MResource and compared with the clicked view.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdentifier(context,"id", "iv_account_clear")) {
			// Emptying the password here runs its watcher, so the next login needs a typed
			// password; the token is erased as well.
			et_account.setText("");
			et_pwd.setText("");
			token = "";
		} else if (v.getId() == MResource.getIdentifier(context, "id", "iv_password_clear")) {
			et_pwd.setText("");
		} else if (v.getId() == MResource.getIdentifier(context,"id", "ll_protocol")) {
			isCheckedProtocol = !isCheckedProtocol;
			// Toggles the agreement state and swaps the checkbox icon to match.
			ivProtocol.setImageResource(isCheckedProtocol ? MResource.getDrawableID(context,"a_sdk_ic_protocol_checked") : MResource.getDrawableID(context, "a_sdk_ic_protocol_uncheck"));
		} else if (v.getId() == MResource.getIdentifier(context, "id", "tv_user_protocol")) {
			// Without a network connection a toast is shown and no page opens.
			if (!NetworkImpl.isNetWorkConneted(context)) {
				DialogUtil.toast(context, Tip.NET_WORSE);
				return;
			}
			FloatWebActivity.Settings settings = FloatWebActivity.Settings.create().isCenter("protocol");
			FloatWebActivity.jump(getActivity(), "https://protocol.sdk-host.example/protocol?recordUuid=066e224f-da96-4c0f-8ade-f5a1cd366f81", settings, true);
		} else if (v.getId() == MResource.getIdentifier(context, "id", "tv_privacy_policy")) {
			if (!NetworkImpl.isNetWorkConneted(context)) {
				DialogUtil.toast(context, Tip.NET_WORSE);
				return;
			}
			FloatWebActivity.Settings settings = FloatWebActivity.Settings.create().isCenter("protocol");
			FloatWebActivity.jump(getActivity(), "https://protocol.sdk-host.example/protocol?recordUuid=78e818ac-5de5-4d42-9b97-121036393caf", settings, true);
		} else if (v.getId() == MResource.getIdentifier(context, "id", "iv_userselect")) {
			if (userList.size() > 0) {
				// Both keyboards are hidden so the dropdown is not covered.
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// 强制隐藏键盘
				imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);
				// The background shown while the popup is open is reset by the popup's dismiss
				// listener.
				rl_username.setBackgroundResource(MResource.getIdentifier(context, "drawable", "a_sdk_spin_in_whi"));
				userSelect();
			}
		} else if (v.getId() == MResource.getIdentifier(context, "id", "bt_forget")) {
			// Event 1002 is recorded before the network check, so it is counted even offline.
			CollectData.getInstance().collect(1002, 1, null);
			if (!NetworkImpl.isNetWorkConneted(context)) {
				DialogUtil.toast(context, Tip.NET_WORSE);
				return;
			}
			Intent intent = new Intent(context, ForgetChoseActivity.class);
			startActivity(intent);
			getActivity().finish();
		} else if (v.getId() == MResource.getIdentifier(context, "id", "btn_login")) {
			// When NetStatusUtils.enableLogin returns true, the click stops here with no message.
			if (NetStatusUtils.enableLogin(context)) {
				return;
			}
			// Event 1001 is recorded with the current name before any validation.
			CollectData.getInstance().collect(1001, 1, username);
			if (!NetworkImpl.isNetWorkConneted(context)) {
				DialogUtil.toast(context, Tip.NET_WORSE);
				return;
			}
			if (TextUtils.isEmpty(username)) {
				DialogUtil.toast(context, Tip.USERNAME_EMPTY);
				et_account.requestFocus();
				return;
			}
			// The password is checked only in password mode; token mode needs no typed password.
			if (passwdFlag && TextUtils.isEmpty(passwd)) {
				DialogUtil.toast(context, Tip.PASSWORD_EMPTY);
				et_pwd.requestFocus();
				return;
			}
			if (!isCheckedProtocol) {
				// The dialog's confirm action clicks the checkbox row, which flips
				// isCheckedProtocol to true, then clicks login again so every check above runs a
				// second time.
				new ProtocolTipDialog(requireActivity(), () -> {
					llProtocol.performClick();
					btn_login.performClick();
				}).show();
				return;
			}
			// The progress dialog is skipped during auto-login so the screen stays transparent.
			if (!SDKAppService.isAutomatic) {
				DialogUtil.showDialog(context, "正在进行安全登录检查...");
			}
			// Disabled to block repeated submits. loginFail enables it again, and success finishes
			// the activity.
			loginDisable();
			if (passwdFlag) {
				new LoginUserNameTask(loginUserCallBack, username, passwd).postExecute();
			} else {
				// The token task gets a null third argument.
				new LoginUserTokenTask(loginUserCallBack, username, null, token).postExecute();
			}
		}
	}

	/**
	 * Brings the screen back from auto-login and erases the failed account's token in memory and
	 * in TokenKit storage, so the next attempt needs a password.
	 */
	private void loginFail(String errmsg) {
		// 登录失败，恢复登录按钮并清除已保存的登录凭证
		DialogUtil.dismissDialog();
		loginEnable();
		if (SDKAppService.isAutomatic) {
			// The switch is reset so later attempts do not auto-login again. The layout and the
			// 0.5 dim are restored because initData hid them.
			SDKAppService.isAutomatic = false;
			operator.setLayoutVisible(true);
			// 还原透明度
			getActivity().getWindow().setDimAmount(0.5f);
		}
		et_pwd.setText("");
		token = "";
		// Every saved entry whose name matches has its token cleared, so choosing that account
		// again from the popup falls back to password mode.
		for (YxfUserInfo yxfUserInfo : userList) {
			if (yxfUserInfo.username.equals(username)) {
				yxfUserInfo.setToken("");
			}
		}
		TokenKit.cleanShowInfo(context, 1, null, username);
		DialogUtil.showDialog(context, false, errmsg);
		// The error dialog closes itself after 2000 ms.
		DialogUtil.delayDismiss(2000);
	}

	private void aVoidOperate() {
		operator.setLayoutVisible(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The adapter and popup are built on first use only; later calls just refresh the adapter.
	 */
	private void userSelect() {
		if (pw_adapter == null) {
			pw_adapter = new PwAdapter();
		}

		// The width is read on every call but used only when the popup is first built, so the
		// popup keeps its first width.
		int width = et_account.getWidth();
		if (pw_select_user == null) {
			View parent = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_edit_list"), null);
			MyMaxHeightListView lv = (MyMaxHeightListView) parent
					.findViewById(MResource.getIdentifier(context, "id", "lv_pw"));
			// The list height is capped at 120 dp, and longer lists scroll.
			lv.setListViewHeight(DimensionUtil.dip2px(context, 120));
			lv.setCacheColorHint(0);
			lv.setAdapter(pw_adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					pw_select_user.dismiss();
					// Picking an account sets token mode. The mask is written as an internal write
					// so the watcher leaves passwdFlag false. If the account has no token,
					// clearing the box runs the watcher and sets password mode again.
					String account = userList.get(position).username;
					et_account.setText(account);
					et_pwd.clearFocus();
					et_account.clearFocus();
					token = userList.get(position).getToken();
					passwdFlag = false;
					setDataByInner("******", "passwd");
					if (token.isEmpty()) {
						et_pwd.setText("");
					}
				}
			});
			pw_select_user = new PopupWindow(parent, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// The popup is focusable. Its dismiss listener brings back the down arrow and the
			// normal field background.
			pw_select_user.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pw_select_user.setContentView(parent);//设置主体布局
			pw_select_user.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					iv_userselect.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_down_arrow"));
					rl_username.setBackgroundResource(MResource.getIdentifier(context, "drawable", "a_sdk_bt_in_edt_whi"));
				}
			});
		} else {
			pw_adapter.notifyDataSetChanged();
		}
		// Drops down under the account field, moved 6 pixels up. The arrow switches to the up icon
		// while the popup is open.
		pw_select_user.showAsDropDown(et_account, 0, -6);
		iv_userselect.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_down_up"));
	}

	/**
	 * Reads userList directly, so removals made by the delete handler show after
	 * notifyDataSetChanged.
	 */
	private class PwAdapter extends BaseAdapter {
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
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_edit_list_item"), null);
			}
			TextView tvAccount = (TextView) convertView.findViewById(MResource.getIdentifier(context, "id", "tv_username"));
			iv_delete = (ImageView) convertView.findViewById(MResource.getIdentifier(context, "id", "ib_delete"));
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If the deleted account is the one on screen, both fields are emptied, which
					// also sets password mode.
					if (et_account.getText().toString().trim().equals(userList.get(position).username)) {
						et_account.setText("");
						et_pwd.setText("");
					}
					// The entry is removed from storage and from the list. Positions are bound
					// when the row is drawn, and the refresh redraws every row with new positions.
					TokenKit.removeShowInfo(context, TokenKit.TYPE_USERNAME, null, userList.get(position).username);
					userList.remove(position);
					if (pw_adapter != null) {
						pw_adapter.notifyDataSetChanged();
					}
					// After the last account is removed, the arrow is hidden and the popup closes.
					if (userList.size() <= 0) {
						iv_userselect.setVisibility(View.INVISIBLE);
						pw_select_user.dismiss();
					}
				}
			});
			tvAccount.setText(userList.get(position).username);
			return convertView;
		}
	}
}
