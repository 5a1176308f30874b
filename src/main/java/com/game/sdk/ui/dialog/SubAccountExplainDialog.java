/*
 * Shows an explanation layout in a dialog whose tv_know view closes it. The theme, layout and view
 * are looked up by name through MResource, so each must exist in the host's resources under that
 * name.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.game.sdk.util.MResource;

/**
 * 小号说明 (小号选择页的说明按钮)
 */
public class SubAccountExplainDialog extends Dialog {
    private final Activity mActivity;

    public SubAccountExplainDialog(Activity activity) {
        super(activity, MResource.getIdentifier(activity, "style", "Theme.SDKTransparent"));
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutID(mActivity, "a_sdk_dialog_sub_account_explain"));
        // findViewById returns null if the layout has no tv_know view, and setting the listener
        // would then throw.
        findViewById(MResource.getIdentifier(mActivity, "id", "tv_know")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
