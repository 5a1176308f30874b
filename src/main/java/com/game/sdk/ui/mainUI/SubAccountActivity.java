/*
 * Shows the SubAccountBean list held in SDKAppService.subAccountList so the user can log in with
 * one entry, mark one entry as the default for automatic login, add an entry or switch to another
 * login. The static jump methods store the list in SDKAppService and start the activity with the
 * user's name, token, type and phone as extras. onCreate reads those extras and the values saved
 * by TokenKit, builds the views, reorders the list and may log in with the default entry at once.
 * The selection state lives in selectedPosition, defaultLoginAccountId and realGameUserId. The
 * checkbox listener keeps these three in step, and the adapter reads selectedPosition to draw each
 * row. Every login goes through LoginSubAccountTask, and its result arrives in loginCallBack.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.LoginSubAccountBean;
import com.game.sdk.bean.SubAccountBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.LoginSubAccountTask;
import com.game.sdk.ui.dialog.SubAccountExplainDialog;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import java.util.List;

import org.json.JSONObject;

public class SubAccountActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "SubAccountActivity";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_TYPE = "type";
	/**
	 * Sentinel used for account ids and list positions alike, meaning nothing is stored or
	 * selected.
	 */
	public static final int NOT_SELECT = -1;
	/**
	 * When the FROM extra equals this value, sortData puts the last used entry second instead of
	 * first.
	 */
	public static final int FROM_ADD = 1;
	public static final String FROM = "from";

	private ViewGroup layout;
	private ListView listView;
	private TextView account;
	private TextView switchAccount;
	private ImageView explain;

	private String userName;
	private String phone;
	private String token;
	private int type;
	/**
	 * Follows selectedPosition and is passed to CollectData. It is the empty string while nothing
	 * is selected.
	 */
	private String realGameUserId = "";

	/**
	 * Id of the entry being logged in. loginCallBack reads it when it saves the login.
	 */
	private int accountId;
	private int selectedPosition;
	private int defaultLoginAccountId;
	private int lastUsedAccountId;
	/**
	 * -1 means no list click has been accepted yet (see passAvoidMultiClick).
	 */
	private long loginTime = -1;

//	小号引导
	private View tips;
	/*
		true已查看过弹窗 false未查看过
	 */
	private boolean tipState;
	private ImageView tipsClose;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameSDKApi.setOrientation(this);
		setContentView(MResource.getLayoutID(this,"a_sdk_activity_sub_account"));
		// The order matters: initView needs tipState from initData, setViewData needs the stored
		// ids, and defaultLogin hides the layout that initView looks up.
		initData();
		initView();
		setViewData();
		defaultLogin();
	}

	private void defaultLogin() {
		// Automatic login needs both a stored default id and SDKAppService.isAutomatic. The
		// switch-account button clears that flag.
		if (defaultLoginAccountId != NOT_SELECT && SDKAppService.isAutomatic) {
			LogUtil.getInstance(TAG).business("小号默认登录");
			accountId = defaultLoginAccountId;
			new LoginSubAccountTask(loginCallBack,accountId,userName,phone,token).postExecute();
			// The list stays hidden while the login runs, and onFail shows it again.
			layout.setVisibility(View.INVISIBLE);
		}
	}

	private void initData() {
		Intent intent = getIntent();
		userName = intent.getStringExtra(KEY_USERNAME);
		token = intent.getStringExtra(KEY_TOKEN);
		phone = intent.getStringExtra(KEY_PHONE);
		type = intent.getIntExtra(KEY_TYPE,-1);
		tipState = SpUtil.getTipState(this,userName);
		lastUsedAccountId = NOT_SELECT;
		defaultLoginAccountId = NOT_SELECT;
		selectedPosition = NOT_SELECT;
		// optInt falls back to NOT_SELECT when a key is missing from the saved JSON.
		JSONObject json = TokenKit.getSubAccount(this,userName);
		lastUsedAccountId = json.optInt("last_used", NOT_SELECT);
		defaultLoginAccountId = json.optInt("default_account_id", NOT_SELECT);
	}

	private void initView() {
		layout = findViewById(MResource.getIdentifier(this, "id", "layout"));
		listView = findViewById(MResource.getIdentifier(this, "id", "list"));
		account = findViewById(MResource.getIdentifier(this, "id", "account"));
		// The tip is inflated only while it has not been dismissed. Otherwise tips and tipsClose
		// stay null, and no tips_close click can arrive.
		if (!tipState){
			ViewStub noticeStub = findViewById(MResource.getIdentifier(this, "id", "tips"));
			tips = noticeStub.inflate();
			tipsClose = tips.findViewById(MResource.getIdentifier(this, "id", "tips_close"));
			tipsClose.setOnClickListener(this);
		}

		explain = findViewById(MResource.getIdentifier(this, "id", "explain"));
		switchAccount = findViewById(MResource.getIdentifier(this, "id", "tv_switch_account"));
		findViewById(MResource.getIdentifier(this, "id", "tv_add")).setOnClickListener(this);
		findViewById(MResource.getIdentifier(this, "id", "img_add")).setOnClickListener(this);
		explain.setOnClickListener(this);
		switchAccount.setOnClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
	}

	private void setViewData() {
		CollectData.getInstance().collect(1001,12,null);
		// Sorting runs before the search below, so selectedPosition indexes the reordered list.
		// The loop has no break, so with duplicate ids the last match wins.
		sortData(SDKAppService.subAccountList);
		for (int i = 0; i < SDKAppService.subAccountList.size(); i++) {
			if (defaultLoginAccountId != NOT_SELECT
					&& SDKAppService.subAccountList.get(i).getGameUserId() == defaultLoginAccountId) {
				selectedPosition = i;
				realGameUserId = SDKAppService.subAccountList.get(i).getRealGameUserId();
			}
		}
		account.setText(userName);
		// The adapter wraps the same shared list. Positions from the list view therefore index
		// SDKAppService.subAccountList directly.
		SubAccountAdapter adapter = new SubAccountAdapter(this,
				MResource.getLayoutID(this, "a_sdk_item_account_list"),
				SDKAppService.subAccountList);
		listView.setAdapter(adapter);
		listView.addFooterView(new View(this)); // 添加空的脚布局
	}

	/**
	 * 上次使用的账号放在首位；从添加账号页面进入时放在第二位
	 */
	private void sortData(List<SubAccountBean> list) {
		// Example: with [A, B, C] and C last used, the list becomes [C, A, B], or [A, C, B] when
		// addedNow is set. With only [C], the list is empty after the removal, so C goes to index
		// 0 and add(1) never runs out of range.
		boolean addedNow = getIntent().getIntExtra(FROM, 0) == FROM_ADD;
		if (lastUsedAccountId == NOT_SELECT) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			if (lastUsedAccountId == list.get(i).getGameUserId()) {
				SubAccountBean bean = list.get(i);
				list.remove(i);
				if (addedNow && list.size() > 0) {
					list.add(1, bean);
				} else {
					list.add(0, bean);
				}
				return;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdentifier(this, "id",
				"tv_switch_account")) {
			CollectData.getInstance().collect(1001,17,null);
			GameSDKApi.getInstance(this).showUiLogin();
			SDKAppService.isAutomatic = false;
			Util.closeSelfLogin(this);
			finish();
		} else if (v.getId() == MResource.getIdentifier(this, "id",
				"tv_add") || v.getId() == MResource.getIdentifier(this, "id",
				"img_add")) {
			AddSubAccountActivity.jump(this,type,phone,userName,token);
			finish();
		} else if (v.getId() == MResource.getIdentifier(this, "id","tips_close")) {
			// Saves the dismissal for this userName, so initData will not inflate the tip again.
			SpUtil.modifyTipState(this, true, userName);
			tips.setVisibility(View.INVISIBLE);
		} else if (v == explain) {
			new SubAccountExplainDialog(this).show();
		}
	}

	/**
	 * Keeps its own dataList and never hands it to ArrayAdapter's storage. getCount is overridden
	 * to read the shared list instead.
	 */
	class SubAccountAdapter extends ArrayAdapter<SubAccountBean> {

		private int resource;
		private List<SubAccountBean> dataList;
		/**
		 * The last used row gets the shorter limit because a suffix is appended to it.
		 */
		final private int LIMIT_LENGTH = 12;
		final private int LAST_LIMIT_LENGTH = 8;

		public SubAccountAdapter(Context context, int textViewResourceId,
								 List<SubAccountBean> objects) {
			super(context, textViewResourceId);
			resource = textViewResourceId;
			dataList = objects;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		@NonNull
		public View getView(int position, @Nullable View convertView,
				@NonNull ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						resource, parent, false);
				holder = new ViewHolder();
				holder.initView(convertView,position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row may now show another item, so the holder's position is refreshed
				// before any listener reads it.
				holder.position = position;
			}
			// The listener is detached while the state is set from selectedPosition. Otherwise
			// redrawing a row would run checkedChangeListener and change the selection.
			holder.checkBox.setOnCheckedChangeListener(null);
			if (selectedPosition != NOT_SELECT && selectedPosition == position) {
				if (!holder.checkBox.isChecked()) {
					// 仅在未选中时设置为选中
					holder.checkBox.setChecked(true);
				}
			} else {
				holder.checkBox.setChecked(false);
			}
			setNickName(holder,position);
			holder.checkBox
					.setOnCheckedChangeListener(checkedChangeListener);
			holder.checkArea.setOnClickListener(defaultLoginListener);
			return convertView;
		}

		private void setNickName(ViewHolder holder,int position) {
			// Example: a 10-character name stays whole at limit 12, but becomes its first 8
			// characters plus "…" at limit 8. A name exactly as long as the limit is cut as well,
			// because the test uses >=.
			int limit = 0;
			int gameUserId = dataList.get(position).getGameUserId();
			if (gameUserId == lastUsedAccountId) {
				limit = LAST_LIMIT_LENGTH;
			} else {
				limit = LIMIT_LENGTH;
			}
			String nickName = "";
			if (dataList.get(position).getNickName().length() >= limit) {
				nickName = dataList.get(position).getNickName().substring(0, limit) + "…";
			} else {
				nickName = dataList.get(position).getNickName();
			}
			int length = nickName.length();
			if (gameUserId == lastUsedAccountId) {
				SpannableStringBuilder ssb = new SpannableStringBuilder(nickName + "（上次使用）");
				// The span starts after the name and covers the 6 characters of the appended
				// suffix, drawn in the theme colour.
				ssb.setSpan(new ForegroundColorSpan(MResource.getColorInt(getContext(), "zero_sdk_theme")),
						length, length + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				holder.account.setText(ssb);
			} else {
				holder.account.setText(nickName);
			}
		}

		class ViewHolder {
			/**
			 * Read through the row's tag by checkedChangeListener to learn which entry the
			 * checkbox belongs to.
			 */
			public int position;
			private CheckBox checkBox;
			private TextView account;
			private LinearLayout checkArea;

			public void initView(View convertView,int position) {
				this.position = position;
				checkBox = convertView.findViewById(
						MResource.getIdentifier(getContext(), "id", "checkbox"));
				account = convertView.findViewById(
						MResource.getIdentifier(getContext(), "id", "account"));
				checkArea = convertView.findViewById(
						MResource.getIdentifier(getContext(), "id", "check_area"));
			}
		}
	}

	/**
	 * 跳转到小号选择页
	 * @param phone 手机号，仅在 type 为 0 时传递
	 * @param userName 账号
	 */
	public static void jump(Context context,int type,String phone,String userName,String token,List<SubAccountBean> list) {
		// A from value of 0 keeps the last used entry first.
		jump(context, type, phone, userName, token, list, 0);
	}

	public static void jump(Context context,int type,String phone,String userName,String token,List<SubAccountBean> list,int from) {
		// The list travels through a static field, not the Intent. onCreate reads it there, so the
		// field must be set before the activity starts. Phone is sent only for type 0, so in other
		// cases the phone field stays null.
		SDKAppService.subAccountList = list;
		Intent intent = new Intent(context,SubAccountActivity.class);
		intent.putExtra(KEY_TYPE,type);
		intent.putExtra(KEY_USERNAME,userName);
		if (type == 0) {
			intent.putExtra(KEY_PHONE,phone);
		}
		intent.putExtra(KEY_TOKEN,token);
		intent.putExtra(FROM,from);
		context.startActivity(intent);
	}


	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clicks are throttled to one per 3 seconds.
			if (!passAvoidMultiClick(SubAccountActivity.this, SystemClock.uptimeMillis())) {
				return;
			}
			SubAccountBean bean = SDKAppService.subAccountList.get(position);
			accountId = bean.getGameUserId();
			new LoginSubAccountTask(loginCallBack,accountId,userName,phone,token).postExecute();
		}
	};

	private IBaseCallBack<LoginSubAccountBean> loginCallBack = new IBaseCallBack<LoginSubAccountBean>(){

		@Override
		public void onSuccess(LoginSubAccountBean object) {
			YxfUserInfo info = new YxfUserInfo();
			info.username = object.getUsername();
			info.setToken(object.getToken());
			info.setUserid(object.getUserid());
			SDKAppService.yxfUserInfo = info;
			// The current defaultLoginAccountId is passed along, so the checkbox state at the
			// moment of login is what gets saved.
			TokenKit.saveLoginInfo(SubAccountActivity.this, type, object.getUsername(),
					phone, accountId, defaultLoginAccountId, object.getToken());
			GameSDKApi.startLoginSuccessProcess(SubAccountActivity.this,
					object.getPopupStatus(),object.getCloseStatus(),object.getCpToken(),
					object.getUsername(),object.getGmUserId());
			finish();
		}

		@Override
		public void onFail(String msg) {
			// The layout is shown again only when a default id exists, the case in which
			// defaultLogin may have hidden it.
			if (defaultLoginAccountId != NOT_SELECT) {
				layout.setVisibility(View.VISIBLE);
			}
			DialogUtil.toast(SubAccountActivity.this, msg);
		}
	};

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
			// This lookup assumes the checkbox sits two levels below the row root that carries the
			// ViewHolder tag. A layout change there breaks the cast.
			SubAccountAdapter.ViewHolder item = (SubAccountAdapter.ViewHolder) ((View) checkBox.getParent().getParent()).getTag();
			if (isChecked) {
				// Toggling the old row's box runs this listener again with false before
				// selectedPosition is reassigned. That nested call sees the old position and
				// clears it, and the lines after then store the new row.
				if (selectedPosition != NOT_SELECT) {
					CollectData.getInstance().collect(1001,14, realGameUserId);
					View view = getViewByPosition(selectedPosition,listView);
					if (view != null){
						SubAccountAdapter.ViewHolder holder = (SubAccountAdapter.ViewHolder)view.getTag();
						holder.checkBox.toggle();
					}
					selectedPosition = item.position;
					realGameUserId = SDKAppService.subAccountList.get(selectedPosition).getRealGameUserId();
					defaultLoginAccountId = SDKAppService.subAccountList.get(selectedPosition).getGameUserId();
					CollectData.getInstance().collect(1001,13,realGameUserId);
				} else {
					selectedPosition = item.position;
					realGameUserId = SDKAppService.subAccountList.get(selectedPosition).getRealGameUserId();
					defaultLoginAccountId = SDKAppService.subAccountList.get(selectedPosition).getGameUserId();
					CollectData.getInstance().collect(1001,13,realGameUserId);
				}
				Util.checkSelfLogin(SubAccountActivity.this);
			} else {
				Util.closeSelfLogin(SubAccountActivity.this);
				// Unchecking a row other than the selected one leaves the selection unchanged.
				if (selectedPosition == item.position) {
					CollectData.getInstance().collect(1001,14, realGameUserId);
					selectedPosition = NOT_SELECT;
					defaultLoginAccountId = NOT_SELECT;
					realGameUserId = "";
				}
			}
		}
	};

	private View.OnClickListener defaultLoginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// v is the check_area; its parent is the row root holding the tag. The toggle goes
			// through checkedChangeListener like a direct tap.
			SubAccountAdapter.ViewHolder holder = (SubAccountAdapter.ViewHolder) ((View) v.getParent())
					.getTag();
			holder.checkBox.toggle();
		}
	};

	/**
	 * 获取列表中指定位置的 View，不在可见范围时由适配器新建
	 */
	private View getViewByPosition(int position, ListView listView) {
		// Example: first visible position 5 with 4 children gives the range 5 to 8. Position 7
		// returns child 2. Position 10 gets a fresh view built by the adapter that is not on
		// screen.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
		if (position < firstListItemPosition || position > lastListItemPosition ) {
			return listView.getAdapter().getView(position, null, listView);
		} else {
			final int childIndex = position - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	/*
	 * 避免多次快速点击
	 * true  可点击
	 * false 不可点击
	 */
	private boolean passAvoidMultiClick(Context context, long currentMs) {
		// Example: a click at 1000 ms passes, one at 2500 ms is refused with loginTime unchanged,
		// and one at 4200 ms passes again.
		if (loginTime == -1) {
			loginTime = currentMs;
			return true;
		}
		if (currentMs - loginTime < 3 * 1000) {
			DialogUtil.toast(context,"请勿频繁点击");
			return false;
		} else {
			loginTime = currentMs;
			return true;
		}
	}

	/**
	 * Back does nothing. The screen closes only on switch, add or a successful login.
	 */
	@Override
	public void onBackPressed() {
		// 锁定返回键
	}
}
