/*
 * Asks the player to update before login. Tapping update downloads the package through
 * GetDataImpl, and the HttpDownloadAsyncTask.downloading flag blocks a second download while one
 * is running. When method is "1" the later button is hidden, so the player can only update;
 * otherwise later closes the dialog and goes on to the login UI. A tap outside does not close the
 * dialog.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.game.sdk.GameSDKApi;
import com.game.sdk.ui.asyTask.HttpDownloadAsyncTask;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

import java.io.File;

/**
 * 版本更新提示框（登录前由 GetLatestVersionTask 弹出）：立即更新则在应用内下载更新包并安装；
 * method 为 "1" 时强制更新，没有"以后再说"，否则可以跳过更新继续登录。
 */
public class ShowDownApkDialog extends Dialog {

    /** 强制更新 */
    private static final String METHOD_FORCE = "1";

    /**
     * Used for inflating, resource lookup, the package name and the download, so it must be the
     * running Activity.
     */
    private Activity mActivity;
    private String url;
    private String method;

    /**
     * @param type callers pass 0; not used
     */
    public ShowDownApkDialog(Activity context, int theme, int type, Activity activity, String url, String method) {
        super(context, theme);
        this.mActivity = activity;
        this.url = url;
        this.method = method;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mActivity).inflate(MResource.getLayoutID(mActivity, "a_sdk_dialog_downapk"), null);
        setContentView(view);
        setCanceledOnTouchOutside(false);

        View btnLater = view.findViewById(MResource.getIdentifier(mActivity, "id", "tv_update_later"));
        // Only the exact string "1" forces the update; null or any other value lets the player
        // skip it.
        if (METHOD_FORCE.equals(method)) {
            btnLater.setVisibility(View.GONE);
        } else {
            btnLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Skipping goes straight to the login UI instead of ending the flow.
                    GameSDKApi.getInstance(mActivity).showUiLogin();
                }
            });
        }

        // The dialog stays up while the update downloads, so a failed download or a cancelled install
        // can be retried.
        view.findViewById(MResource.getIdentifier(mActivity, "id", "tv_update_now"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeated taps while a download is in progress do nothing.
                        if (HttpDownloadAsyncTask.downloading) {
                            return;
                        }
                        // Always the same file, <store path>/<package name>.apk, so a new download
                        // overwrites the previous one.
                        String path = Util.getStorePath() + File.separator + mActivity.getPackageName() + ".apk";
                        GetDataImpl.getInstance(mActivity).downloadAPK(url, path, mActivity, mActivity);
                    }
                });
    }
}
