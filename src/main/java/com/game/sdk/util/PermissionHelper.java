/*
 * Checks Android runtime permissions and starts the request flow for any that are missing.
 * requestPermission gathers the permissions not yet granted and shows a RequestPermissionDialog
 * that lists them. If the user opens it, the caller's callback is notified first, and then
 * PermissonActivity is started with that list. If the user cancels, only the callback is notified.
 * The fromLogin flag is fixed at construction and passed along to that activity.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.game.sdk.ui.dialog.RequestPermissionDialog;
import com.game.sdk.ui.mainUI.PermissonActivity;

import java.util.ArrayList;

/**
 * 这里只做静态权限检查和申请
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";
    /**
     * Passed to PermissonActivity as the "fromLogin" extra; the no-argument constructor leaves it
     * false.
     */
    private boolean fromLogin = false;

    public PermissionHelper() {
    }

    public PermissionHelper(boolean fromPropLogin) {
        fromLogin = fromPropLogin;
    }

    /***
     *
     * @return true 已经拥有静态权限
     */
    public boolean checkPermission(Activity activity, String[] list) {
        // Stops at the first permission that is not granted; an empty array returns true.
        for (String permission : list) {
            int status = ActivityCompat.checkSelfPermission(activity, permission);
            if (status != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public void requestPermission(Activity activity, RequestPermissionDialog.RequestPermissionCallback callback, String[] list) {
        // Keeps only the ungranted permissions, in input order, so the dialog and the activity see
        // the same list.
        ArrayList<String> permissionList = new ArrayList<String>();
        for (String permission : list) {
            int status = ActivityCompat.checkSelfPermission(activity, permission);
            if (status != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        new RequestPermissionDialog(activity, new RequestPermissionDialog.RequestPermissionCallback() {
            @Override
            public void onOpen() {
                // The caller's callback is optional, and it is notified before the permission
                // activity is launched.
                if (callback != null) {
                    callback.onOpen();
                }
                // The anonymous callback captures permissionList, so the list that was built when
                // the dialog opened is the one sent on.
                onRequestPermission(activity,permissionList);
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        },permissionList).show();
    }

    private void onRequestPermission(Activity context, ArrayList<String> list) {
        LogUtil.getInstance(TAG).d("进入权限申请..." + list.toString());
        // The activity reads the list under the "needRequest" key and the flag under "fromLogin".
        Intent intent = new Intent(context, PermissonActivity.class);
        intent.putStringArrayListExtra("needRequest", list);
        intent.putExtra("fromLogin", fromLogin);
        context.startActivity(intent);
    }
}
