/*
 * Shows a chooser with three recovery routes and sends the user down the one they tap. The back
 * icon and the back key both return to the login UI through GameSDKApi.showUiLogin and then close
 * this screen. Each route first records a CollectData event under 1002, with a different second
 * argument per route. The password route opens ForgetPwdActivity only when a network is connected;
 * the other two routes hand off to JumpKit or FloatWebActivity without a network check.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.task.CollectData;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;

/**
 * @Desc 忘记密码-账号申诉-忘记密码与哦账号选择界面
 */
public class ForgetChoseActivity extends Activity implements View.OnClickListener {

	private Activity instance;
	private TextView title;
	private ImageView back;
	private RelativeLayout rl_forget_pwd;
	private RelativeLayout rl_forget_acc;
	private RelativeLayout rl_forget_pwd_acc;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_forget_chose"));
        // Must be assigned before initView, because every view lookup there resolves its id
        // through MResource using this reference.
        instance = this;
        GameSDKApi.getInstance(instance).getWindow(instance, 20);
        initView();
        initData();
    }

    /**
     * Views are found by resource name through MResource rather than by generated R ids, so each
     * name must exist in the layout loaded above or findViewById returns null and the listener
     * calls that follow throw.
     */
    private void initView() {
        back = (ImageView) findViewById(MResource.getIdentifier(instance,
                "id", "back"));
        title = (TextView) findViewById(MResource.getIdentifier(instance,
                "id", "title"));
        rl_forget_pwd = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "rl_forget_pwd"));
        rl_forget_acc = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "rl_forget_acc"));
        rl_forget_pwd_acc = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "rl_forget_pwd_acc"));

        back.setOnClickListener(this);
        rl_forget_pwd.setOnClickListener(this);
        rl_forget_acc.setOnClickListener(this);
        rl_forget_pwd_acc.setOnClickListener(this);
    }

    private void initData() {
        title.setText("选择方式");
    }

    @Override
	public void onClick(View v) {
		// The back icon is matched by reference, while the three rows are matched by looking up
		// their id by name on every click.
		if (v == back) {
            // When offline the screen stays open and only a toast is shown, so the user is never
            // left without either login or this chooser.
            if (!NetworkImpl.isNetWorkConneted(instance)) {
                DialogUtil.toast(instance, Tip.NET_WORSE);
            } else {
                GameSDKApi.getInstance(this).showUiLogin();
            // finish runs only after showUiLogin in the connected branch, so an offline tap leaves
            // this activity in place.
            finish();
            }
		} else if(v.getId() == MResource.getIdentifier(instance, "id", "rl_forget_pwd")){
            // Unlike the other two rows, this one also checks the network before leaving, and it
            // finishes itself only once ForgetPwdActivity has been started.
            CollectData.getInstance().collect(1002, 2, null);
            if (!NetworkImpl.isNetWorkConneted(instance)) {
                DialogUtil.toast(instance, Tip.NET_WORSE);
            } else {
                Intent intent = new Intent(instance, ForgetPwdActivity.class);
                startActivity(intent);
            finish();
            }
		}  else if(v.getId() == MResource.getIdentifier(instance, "id", "rl_forget_acc")){
            CollectData.getInstance().collect(1002, 3, null);
            jumpGongDang();
		}else if(v.getId() == MResource.getIdentifier(instance, "id", "rl_forget_pwd_acc")){
            CollectData.getInstance().collect(1002, 4, null);
			jumpCustomer(1);
		}
	}

    /**
     * Opens Constants.CUSTOMER_LINK in FloatWebActivity with the settings built here; this
     * activity is not finished, so closing the web page returns to the chooser.
     */
    private void jumpCustomer(int type) {
        //跳转客服信息
        FloatWebActivity.Settings settings = FloatWebActivity.Settings.create()
                .orientation("s");
        FloatWebActivity.jump(this, Constants.CUSTOMER_LINK,settings,false);
    }

    private void jumpGongDang() {
        JumpKit.jumpQQkeFu(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the login UI is shown again, mirroring the back icon
        // but without its network check.
        super.onBackPressed();
        GameSDKApi.getInstance(this).showUiLogin();
        finish();
    }
}
