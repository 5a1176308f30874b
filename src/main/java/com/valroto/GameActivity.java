/*
 * An example game screen built in code: a text view for results, above one button for each SDK
 * call (login, role report, payment, float ball show/hide, exit dialog, logout). onCreate
 * registers the SDK's logout and payment-status listeners and then starts login at once. The login
 * callback stores userId, which pay() later sends as "uId", so a payment made before any login
 * sends null. Each callback writes its outcome into the single text view, replacing the previous
 * text.
 */
package com.valroto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;

import java.util.HashMap;

/** Example game: what a game does with the SDK, each answer shown in a text view. */
public class GameActivity extends Activity {

    private TextView result;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        result = new TextView(this);
        layout.addView(result);
        addButton(layout, "登录", v -> login());
        addButton(layout, "上报角色", v -> reportRole());
        addButton(layout, "支付", v -> pay());
        addButton(layout, "显示悬浮球", v -> GameSDKApi.getInstance(this).showFloatView());
        addButton(layout, "隐藏悬浮球", v -> GameSDKApi.getInstance(this).removeFloatView());
        addButton(layout, "退出游戏", v -> GameSDKApi.showExitView(this, exit -> show("退出: " + exit)));
        addButton(layout, "注销", v -> GameSDKApi.getInstance(this).logOut(false));
        setContentView(layout);

        // These listeners are set before the first login() below, so a logout or payment result
        // that follows it reaches show().
        GameSDKApi.getInstance(this).setLogOutListener(() -> show("已注销"));
        GameSDKApi.setOnPayStatusChanged(payResult ->
                show("支付结果: " + payResult.getResultCode() + " 订单: " + payResult.getOrderId()));
        login();
    }

    private void login() {
        GameSDKApi.getInstance(this).login(this, (LogincallBack callBack) -> {
            userId = callBack.userId;
            show("登录成功: userId=" + callBack.userId + " cpToken=" + callBack.cpToken);
        });
    }

    /**
     * The clicker test puts a touch spot on this button and waits for the "角色上报成功" text that its
     * success callback shows.
     */
    private void reportRole() {
        RoleInfo role = new RoleInfo();
        role.setRoleID("r1");
        role.setRoleName("勇士");
        role.setServerID("s1");
        role.setServerName("一区");
        role.setRoleLevel("10");
        role.setRoleVIP("1");
        // The 1 is passed to the SDK together with the role. Either outcome ends in the text view,
        // and a failure shows the SDK's msg.
        GameSDKApi.getInstance(this).getRoleInfo(this, role, 1, new onRoleListener() {
            @Override
            public void onSuccess(RolecallBack back) {
                show("角色上报成功");
            }

            @Override
            public void onError(RolecallBack back) {
                show("角色上报失败: " + back.msg);
            }
        });
    }

    private void pay() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roleId", "r1");
        params.put("money", "6");
        params.put("serverId", "s1");
        params.put("productName", "60钻石");
        params.put("productDesc", "60钻石");
        // The current time in ms makes the attach value different on each tap.
        params.put("attach", "order-" + System.currentTimeMillis());
        params.put("sign", "sign");
        // userId is set only by the login callback above.
        params.put("uId", userId);
        GameSDKApi.getInstance(this).pay(this, params);
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    private void show(String text) {
        result.setText(text);
    }
}
