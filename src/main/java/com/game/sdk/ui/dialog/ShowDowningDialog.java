/*
 * Shows the download progress as a bar and a percent label. A value set before the views exist is
 * kept and applied in onCreate, so setProgress can be called at any time.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.util.MResource;

/**
 * 更新包下载进度框，进度由 GetDataImpl 随下载回调设置（0-100）。
 */
public class ShowDowningDialog extends Dialog {

    private Activity mActivity;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;
    /**
     * Last value passed to setProgress; starts at 0.
     */
    private int progress;

    /**
     * @param type callers pass 0; not used
     */
    public ShowDowningDialog(Context context, int theme, int type, Activity activity) {
        super(context, theme);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mActivity).inflate(MResource.getLayoutID(mActivity, "a_sdk_dialog_downing"), null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        mProgressBar = view.findViewById(MResource.getIdentifier(mActivity, "id", "pb_download"));
        mTvProgress = view.findViewById(MResource.getIdentifier(mActivity, "id", "tv_download_progress"));
        // Applies a value that arrived before the dialog was created.
        setProgress(progress);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // The views exist only after onCreate, so earlier calls just store the value; mTvProgress
        // is found together with the bar.
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
            mTvProgress.setText(progress + "%");
        }
    }
}
