/*
 * Shows a tip dialog with a transparent theme whose one button calls the listener's showQuick and
 * then closes the dialog. The constructor stores the listener and activity first, because the
 * content, window placement and click handler it sets up next all read them.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.game.sdk.GameSDKApi;
import com.game.sdk.util.MResource;

public class GameSpeedTipsDialog extends Dialog {
    public GameSpeedTipsDialog(Activity activity, SpeedGameQuickListener listener) {
        super(activity, MResource.getIdentifier(activity, "style", "Theme.SDKTransparent"));
        this.mListener = listener;
        this.mActivity = activity;
        setContentView(MResource.getLayoutID(activity, "a_sdk_dialog_game_speed_quick_tips"));
        initGravity();
        initView();
    }

    private void initView() {
        findViewById(MResource.getIdentifier(mActivity, "id", "tv_show_speed")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, and a null listener passed to the constructor
                // would fail here on click.
                mListener.showQuick();
                dismiss();
            }
        });
    }

    private void initGravity() {
        GameSDKApi.getInstance(mActivity).getDialogWindow(GameSpeedTipsDialog.this, 20);
    }

    private SpeedGameQuickListener mListener;
    private Activity mActivity;

    public interface SpeedGameQuickListener {
        void showQuick();
    }
}
