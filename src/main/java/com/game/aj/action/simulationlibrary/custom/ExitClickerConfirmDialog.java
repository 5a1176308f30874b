/*
 * Confirmation dialog for closing the clicker. It reuses the delete-spot theme and layout but
 * replaces their texts. It applies the same optional confirm-button tint. Confirming calls
 * ControlFloatManager.destroy() and then dismisses. Cancelling dismisses and, unless the static
 * runningState is 1 or 7, asks the float manager to switch its float state.
 */
package com.game.aj.action.simulationlibrary.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.aj.action.simulationlibrary.manager.ControlFloatManager;
import com.game.aj.action.simulationlibrary.manager.TintColorManager;
import com.game.aj.action.simulationlibrary.utils.ResourceUtils;

public class ExitClickerConfirmDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private Button mCancelBtn, mConfirmBtn;
    private TextView mTvContent;

    public ExitClickerConfirmDialog(Activity activity) {
        // It uses the same style name as the delete-spot dialog.
        super(activity, ResourceUtils.getStyle(activity, "SpotDeleteConfirmDialog"));
        this.mActivity = activity;
    }

    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout shared with the delete dialog is inflated here, and its texts are overwritten
        // below.
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutID(mActivity, "a_sdk_delete_spot_confirm_dialog"), null);
        setContentView(view);
        setCanceledOnTouchOutside(false);

        mCancelBtn =  view.findViewById(ResourceUtils.getId(mActivity, "dialog_cancel_btn"));
        mConfirmBtn =  view.findViewById(ResourceUtils.getId(mActivity, "dialog_confirm_btn"));
        mTvContent = view.findViewById(ResourceUtils.getId(mActivity, "a_sdk_tv_content"));

        // These calls replace whatever text the shared layout holds for the message and both
        // buttons.
        mTvContent.setText("是否关闭连点器");
        mCancelBtn.setText("考虑一下");
        mConfirmBtn.setText("确定");

        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

            int textColor = TintColorManager.getInstance().getTintDrawableColor().getTextColor();
            // The same rule as the delete dialog applies: a nonzero color recolors the confirm
            // selector's current GradientDrawable.
            if(textColor != 0){
                StateListDrawable backgroundSelector = (StateListDrawable) mConfirmBtn.getBackground();
                Drawable drawable = backgroundSelector.getCurrent();
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(textColor);
                }

            }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(mActivity, "dialog_cancel_btn")) {
            this.dismiss();
            // 悬浮按钮 状态切换
            if(ControlFloatManager.runningState != 1 &&
                ControlFloatManager.runningState != 7){
                ControlFloatManager.getInstance(mActivity).changeFloatState();
            }
        } else if (v.getId() == ResourceUtils.getId(mActivity, "dialog_confirm_btn")) {
            // The float manager is torn down first, and only then is this dialog dismissed.
            ControlFloatManager.getInstance(mActivity).destroy();
            this.dismiss();
        }
    }
}
