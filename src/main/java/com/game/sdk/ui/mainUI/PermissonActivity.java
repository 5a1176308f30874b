/*
 * Transparent screen that asks the system for the permissions listed in its needRequest extra. It
 * closes once the answer comes back, logging each permission as granted or denied. With a missing
 * or empty list it closes at once without asking.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.game.sdk.util.LogUtil;

import java.util.ArrayList;

/**
 * 透明页面：向系统申请 PermissionHelper 传来的权限 (extra "needRequest")，有结果后关闭
 */
public class PermissonActivity extends Activity {
    private static final String TAG = "PermissonActivity";
    private static final int REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> needRequest = getIntent().getStringArrayListExtra("needRequest");
        if (needRequest == null || needRequest.isEmpty()) {
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, needRequest.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is only logged, not returned to the caller. The request code is not checked,
        // since this screen makes just one request.
        for (int i = 0; i < permissions.length; i++) {
            LogUtil.getInstance(TAG).d(permissions[i] + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? " 已授权" : " 被拒绝"));
        }
        finish();
    }
}
