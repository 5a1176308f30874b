/*
 * First step of password recovery: collects a username and an image captcha, then asks the server
 * which contact details the account has. A millisecond timestamp, commitKey, pairs the captcha
 * image with the submission; it goes into the image URL and is sent again with the query, and a
 * refresh regenerates both. Submit checks the network, a non-empty username and a 4-character
 * code, shows a progress dialog, and runs ForGetPasAsyTask from the thread pool. On success the
 * username, mobile and email are passed to ForgetPwdPhoneActivity; the back icon and the back key
 * return to ForgetChoseActivity.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.task.BaseAsyncTask;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Tip;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 忘记密码-账号申诉-忘记密码界面
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener {

	private Activity instance;
	private TextView title;
	private ImageView back;
	private ImageView iv_code;
	private TextView tv_fresh;
	private EditText username;
	private EditText et_code;
	private Button submit;
    private static final String TAG = "-----忘记密码Activity-----";
    /**
     * Holds the key of the captcha image currently loaded; it is replaced on create and on each
     * refresh, and the last value is what submit sends with the typed code.
     */
    private long commitKey;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_forget_chose_pwd"));
        instance = this;
        GameSDKApi.getInstance(instance).getWindow(instance, 20);
        initView();
        initData();
        initOnClick();
    }

    private void initOnClick() {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        tv_fresh.setOnClickListener(this);
    }

    private void initData() {
        title.setText("找回密码");
        Intent intent = getIntent();
        // ForgetPwdPhoneActivity sends the username back in this extra when the user goes back, so
        // the field is refilled instead of starting empty.
        if (intent != null) {
            String extra = intent.getStringExtra("username");
            if (extra != null && !"".equals(extra)) {
                // This setText fires the watcher attached in initView, which ran earlier, so a
                // prefilled name of 3 or more characters arrives with submit already enabled.
                username.setText(extra);
            }
        }
        commitKey = System.currentTimeMillis();
        // Example: a key of 123 gives NEW_IMG_CODE() followed by ?commitKey=123.
        String img_url = Constants.NEW_IMG_CODE() + "?commitKey=" + commitKey;
        LogUtil.getInstance(TAG).d(img_url);
        ImgUtil.onNetAcition(iv_code, img_url, 0);
    }

    private void initView() {
        back = (ImageView) findViewById(MResource.getIdentifier(instance,
                "id", "back"));
        title = (TextView) findViewById(MResource.getIdentifier(instance,
                "id", "title"));
        iv_code = (ImageView) findViewById(MResource.getIdentifier(instance,
                "id", "iv_code"));
        username = (EditText) findViewById(MResource.getIdentifier(instance,
                "id", "username"));
        submit = (Button) findViewById(MResource.getIdentifier(instance,
                "id", "submit"));

        tv_fresh = (TextView) findViewById(MResource.getIdentifier(instance,
                "id", "tv_fresh"));
        et_code = (EditText) findViewById(MResource.getIdentifier(instance,
                "id", "et_code"));

        listenEditext();
    }

    /**
     * @Desc editext 输入监听
     */
    private void listenEditext() {
        // The length rule here counts untrimmed text, so "  a" enables submit; the trimmed empty
        // check in onClick is what rejects whitespace-only input.
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Enables submit at 3 characters or more: "ab" leaves it disabled, "abc" enables
                // it.
                if (!"".equals(s.toString()) && s.toString().length() >= 3) {
                    submit.setEnabled(true);
                } else {
                    submit.setEnabled(false);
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

    @Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdentifier(instance, "id", "back")) {
            Intent intent = new Intent(instance, ForgetChoseActivity.class);
            instance.startActivity(intent);
            finish();
		} else if(v.getId() == MResource.getIdentifier(instance, "id", "submit")){
            // Trimmed here, while the watcher counted the untrimmed text, so these checks can
            // still reject input that enabled the button.
            final String user = username.getText().toString().trim();
            if(!NetworkImpl.isNetWorkConneted(instance)){
                DialogUtil.toast(ForgetPwdActivity.this, Tip.NET_WORSE);
            } else {
				if (TextUtils.isEmpty(user)) {
                    DialogUtil.toast(ForgetPwdActivity.this, Tip.USERNAME_EMPTY);
				} else if (TextUtils.isEmpty(et_code.getText())) {
					DialogUtil.toast(ForgetPwdActivity.this, "请输入验证码");
				} else if(et_code.getText().length() != 4){
					DialogUtil.toast(ForgetPwdActivity.this, "请输入4位验证码");
				} else {
                    DialogUtil.showDialog(instance, "正在查询，请稍候...");
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            // commitKey and the code text are read when the pooled runnable runs,
                            // not at the moment of the click, and the key is sent as a decimal
                            // string.
                            new ForGetPasAsyTask(user, commitKey + "", et_code.getText().toString()).postExecute();
                        }
                    });
                }
			}
		} else if(v.getId() == MResource.getIdentifier(instance, "id", "tv_fresh")){
			commitKey = System.currentTimeMillis();
			String img_url = Constants.NEW_IMG_CODE() + "?commitKey=" + commitKey;
            LogUtil.getInstance(TAG).d(img_url);
            ImgUtil.onNetAcition(iv_code, img_url, 0);

		}
	}


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(instance, ForgetChoseActivity.class);
        instance.startActivity(intent);
        finish();
    }

    /**
     * Builds JSON with username, code and commitKey and posts it through GetDataImpl.ForGetPas; a
     * JSONException leaves the result null, which onPostExecute reports the same way as a network
     * failure.
     */
    private class ForGetPasAsyTask extends BaseAsyncTask<Object, Object, ForgetPasswdBean> {

        String user;
		String captcha;
		String commitKey;

        public ForGetPasAsyTask(String user, String commitKey, String captcha) {
            this.user = user;
			this.commitKey = commitKey;
			this.captcha = captcha;
        }

        @Override
        protected ForgetPasswdBean doInBackground(Object... params) {
            ForgetPasswdBean forgetPasswdBean = null;
            try {
                JSONObject object = new JSONObject();
                object.put("username", user);
				object.put("code", captcha);
				object.put("commitKey", commitKey);
                String json = object.toString();
                // This local shadows the activity field of the same name, hence the qualified
                // ForgetPwdActivity.this.instance when getting the GetDataImpl.
                GetDataImpl instance = GetDataImpl.getInstance(ForgetPwdActivity.this.instance);
                forgetPasswdBean = instance.ForGetPas(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return forgetPasswdBean;
        }

        @Override
        protected void onPostExecute(ForgetPasswdBean obj) {
            super.onPostExecute(obj);
            try {
                // The dismiss is guarded so a failure there still lets the result below be
                // handled.
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == obj) {
                DialogUtil.toast(ForgetPwdActivity.this.instance, Tip.NET_WORSE);
			} else {
				// A code of 0 moves on to the phone step; any other code shows the server's
				// message and keeps this screen open.
				if (obj.getCode() == 0) {
					Intent intent = new Intent(ForgetPwdActivity.this.instance, ForgetPwdPhoneActivity.class);
                    // The username is read from the field again at completion rather than taken
                    // from the submitted user value.
                    intent.putExtra("username", username.getText().toString().trim());
					// A missing or empty mobile or email is sent on as "", and the next screen
					// checks mobile for both null and "" when choosing which panel to show.
					if(TextUtils.isEmpty(obj.getMobile())){
                    	intent.putExtra("mobile", "");
					}else {
						intent.putExtra("mobile", obj.getMobile());
					}

					if(TextUtils.isEmpty(obj.getEmail())){
						intent.putExtra("email", "");
					}else {
						intent.putExtra("email", obj.getEmail());
					}
					startActivity(intent);
                    ForgetPwdActivity.this.instance.finish();
                } else {
                    DialogUtil.toast(ForgetPwdActivity.this.instance, obj.getMessage());
                }
            }
        }

    }
}
