/*
 * Debug screen that shows the last role-report request and its result. Both are kept in static
 * fields, so they outlive any open screen. Each setInfo overload overwrites one field and redraws
 * through the live instance when one exists, and onCreate draws whatever was stored before the
 * screen opened.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.game.sdk.domain.RoleResult;
import com.game.sdk.util.MResource;

/**
 * 调试页：显示最近一次角色信息上报的请求内容和结果 (GameSDKApi.getRoleInfo 在主线程写入)
 */
public class GetInfoActivity extends Activity {
    private static String info = "";
    private static String result = "";
    private static GetInfoActivity instance;

    private TextView tvInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_getinfo"));
        tvInfo = findViewById(MResource.getIdentifier(this, "id", "tv_info"));
        instance = this;
        show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static reference, so only the instance
        // that set it clears it.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 上报的请求内容
     */
    public static void setInfo(String msg) {
        info = msg;
        refresh();
    }

    /**
     * 上报的结果
     */
    public static void setInfo(RoleResult roleResult) {
        result = "提交用户角色信息结果-----code = " + roleResult.getCode() + ", msg = " + roleResult.getMsg();
        refresh();
    }

    private static void refresh() {
        if (instance != null) {
            instance.show();
        }
    }

    private void show() {
        tvInfo.setText(info + "\n\n" + result);
    }
}
