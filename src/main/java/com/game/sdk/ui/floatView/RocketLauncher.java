package com.game.sdk.ui.floatView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.util.MResource;

/**
 * The drop zone FloatManager shows at the bottom of the screen while the float is dragged. Letting
 * go of the float over it hides the float. width and height are the zone's size in px; FloatManager
 * places the zone and tests the float's position with them.
 */
public class RocketLauncher extends LinearLayout {

    public static int width;
    public static int height;

    private final View mLauncher;
    private final TextView mTip;

    public RocketLauncher(Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(MResource.getLayoutID(activity, "a_sdk_float_tip_hide_layout"), this);
        mLauncher = findViewById(MResource.getIdentifier(activity, "id", "rl_launcher"));
        mTip = findViewById(MResource.getIdentifier(activity, "id", "tv_launcher_tip"));
        width = mLauncher.getLayoutParams().width;
        height = mLauncher.getLayoutParams().height;
    }

    /**
     * The zone lights up while the float is over it.
     */
    public void updateLauncherStatus(boolean isReadyToLaunch) {
        mLauncher.setSelected(isReadyToLaunch);
        mTip.setText(isReadyToLaunch ? "松手隐藏浮标" : "拖到此处隐藏浮标");
    }
}
