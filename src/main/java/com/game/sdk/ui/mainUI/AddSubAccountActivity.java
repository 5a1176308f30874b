/*
 * Creates one sub-account and then returns to the sub-account list. The nickname is checked
 * locally, and AddSubAccountTask submits it with the account token. On success, LoginUserTokenTask
 * logs in again with the stored user name, phone and token to get the refreshed list, which is
 * handed to SubAccountActivity before this screen finishes. Both callbacks share addFail, which
 * closes the progress dialog, shows the server message and enables the add button again. The back
 * path passes the four intent values back unchanged, while the success path takes user name and
 * token from the login reply.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.AddSubAccountBean;
import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.task.AddSubAccountTask;
import com.game.sdk.task.LoginUserTokenTask;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * 添加小号：输入昵称提交 (AddSubAccountTask)，成功后用账号 token 重新取小号列表，回到小号选择页
 */
public class AddSubAccountActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "AddSubAccountActivity";

	private ImageView back;
	private EditText etNickName;
	private Button btnAdd;

	private int type;
	private String phone;
	private String userName;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameSDKApi.setOrientation(this);
		setContentView(MResource.getLayoutID(this, "a_sdk_activity_add_sub_account"));
		Intent intent = getIntent();
		// This is -1 when the caller put no type. It is only carried through to SubAccountActivity
		// and never read here.
		type = intent.getIntExtra(SubAccountActivity.KEY_TYPE, -1);
		phone = intent.getStringExtra(SubAccountActivity.KEY_PHONE);
		userName = intent.getStringExtra(SubAccountActivity.KEY_USERNAME);
		token = intent.getStringExtra(SubAccountActivity.KEY_TOKEN);
		back = findViewById(MResource.getIdentifier(this, "id", "back"));
		etNickName = findViewById(MResource.getIdentifier(this, "id", "et_nick_name"));
		btnAdd = findViewById(MResource.getIdentifier(this, "id", "btn_add"));
		back.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			backToSubAccount();
		} else if (v == btnAdd) {
			String nickName = etNickName.getText().toString().trim();
			if (TextUtils.isEmpty(nickName)) {
				DialogUtil.toast(this, "请输入小号昵称");
				etNickName.requestFocus();
				return;
			}
			// Disabling the button before the request keeps a double tap from submitting twice.
			// Only addFail enables it again, because success finishes the activity.
			btnAdd.setEnabled(false);
			DialogUtil.showDialog(this, "正在添加小号...");
			new AddSubAccountTask(addCallBack, nickName, token).postExecute();
		}
	}

	private final IBaseCallBack<AddSubAccountBean> addCallBack = new IBaseCallBack<AddSubAccountBean>() {
		@Override
		public void onSuccess(AddSubAccountBean bean) {
			LogUtil.getInstance(TAG).business("添加小号成功");
			// The reply carries no list, so the account's token login fetches the new one.
			new LoginUserTokenTask(listCallBack, userName, phone, token).postExecute();
		}

		@Override
		public void onFail(String msg) {
			addFail(msg);
		}
	};

	private final IBaseCallBack<LoginUserBean> listCallBack = new IBaseCallBack<LoginUserBean>() {
		@Override
		public void onSuccess(LoginUserBean bean) {
			// The new list comes from bean.gameUserList, and user name and token come from the
			// reply too. backToSubAccount instead reuses the intent values together with
			// SDKAppService.subAccountList.
			DialogUtil.dismissDialog();
			SubAccountActivity.jump(AddSubAccountActivity.this, type, phone, bean.getUsername(), bean.getToken(),
					bean.gameUserList, SubAccountActivity.FROM_ADD);
			finish();
		}

		@Override
		public void onFail(String msg) {
			addFail(msg);
		}
	};

	/**
	 * Either request can reach this, so a failed list refresh after a successful add also lets the
	 * user press add again.
	 */
	private void addFail(String msg) {
		DialogUtil.dismissDialog();
		DialogUtil.toast(this, msg);
		btnAdd.setEnabled(true);
	}

	/**
	 * 小号选择页进入本页时已关闭，返回时重新打开它
	 */
	private void backToSubAccount() {
		SubAccountActivity.jump(this, type, phone, userName, token, SDKAppService.subAccountList);
		finish();
	}

	@Override
	public void onBackPressed() {
		backToSubAccount();
	}

	public static void jump(Activity activity, int type, String phone, String userName, String token) {
		Intent intent = new Intent(activity, AddSubAccountActivity.class);
		intent.putExtra(SubAccountActivity.KEY_TYPE, type);
		intent.putExtra(SubAccountActivity.KEY_PHONE, phone);
		intent.putExtra(SubAccountActivity.KEY_USERNAME, userName);
		intent.putExtra(SubAccountActivity.KEY_TOKEN, token);
		activity.startActivity(intent);
	}
}
