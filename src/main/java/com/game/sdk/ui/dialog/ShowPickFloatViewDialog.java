package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.game.sdk.util.JSUtils;
import com.game.sdk.util.MResource;

/**
 * Asked for by a page (ix.setFloatBallShowStatus): the player shows the float or hides it. The choice
 * is saved; the float reads it each time it is shown (FloatManager.showFloatView), and a hidden float
 * stays away for three days or until the phone is shaken (JSUtils.getFloatStatus).
 */
public class ShowPickFloatViewDialog extends Dialog {

    private final Activity mActivity;

    public ShowPickFloatViewDialog(int style, Activity activity) {
        super(activity, style);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mActivity).inflate(MResource.getLayoutID(mActivity, "a_sdk_dialog_pick_float_view"), null);
        setContentView(view);

        view.findViewById(MResource.getIdentifier(mActivity, "id", "tv_float_show")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSUtils.setFloatStatus(mActivity, true);
                dismiss();
            }
        });
        view.findViewById(MResource.getIdentifier(mActivity, "id", "tv_float_hide")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSUtils.setFloatStatus(mActivity, false);
                dismiss();
            }
        });
        view.findViewById(MResource.getIdentifier(mActivity, "id", "tv_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
