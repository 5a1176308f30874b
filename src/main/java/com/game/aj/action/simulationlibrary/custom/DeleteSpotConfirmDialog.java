/*
 * Confirmation dialog for deleting one touch spot from the shared static
 * ContinuousClickManager.spotList. onCreate inflates a layout looked up by name and labels it with
 * the spot's 1-based number. It also tints the confirm button when a nonzero text color is
 * configured. Confirming removes the entry and renumbers the remaining spots so touchSpotIndex
 * stays 1-based with no gaps, then notifies the callback and dismisses; cancelling only dismisses.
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

import com.game.aj.action.simulationlibrary.bean.TouchSpotBean;
import com.game.aj.action.simulationlibrary.callback.DialogBtnCallback;
import com.game.aj.action.simulationlibrary.manager.ContinuousClickManager;
import com.game.aj.action.simulationlibrary.manager.TintColorManager;
import com.game.aj.action.simulationlibrary.utils.ResourceUtils;

public class DeleteSpotConfirmDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private DialogBtnCallback mCallback;
    private Button mCancelBtn, mConfirmBtn;
    private TextView mTvContent;

    /**
     * Zero-based position in spotList: it is shown to the user as mIndex+1 and used directly for
     * removal.
     */
    private int mIndex = 0;

    public DeleteSpotConfirmDialog(Activity activity, DialogBtnCallback mCallback, int index) {
        // The theme id is resolved from its name at runtime through ResourceUtils.
        super(activity, ResourceUtils.getStyle(activity, "SpotDeleteConfirmDialog"));
        this.mActivity = activity;
        this.mCallback = mCallback;
        this.mIndex = index;
    }

    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutID(mActivity, "a_sdk_delete_spot_confirm_dialog"), null);
        setContentView(view);
        setCanceledOnTouchOutside(false);

        mCancelBtn =  view.findViewById(ResourceUtils.getId(mActivity, "dialog_cancel_btn"));
        mConfirmBtn =  view.findViewById(ResourceUtils.getId(mActivity, "dialog_confirm_btn"));
        mTvContent = view.findViewById(ResourceUtils.getId(mActivity, "a_sdk_tv_content"));

        // The +1 turns the zero-based index into the number the user sees, e.g. mIndex 0 shows
        // 触点1.
        mTvContent.setText("是否确认删除 触点" + (mIndex+1) + " ？");

        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

            int textColor = TintColorManager.getInstance().getTintDrawableColor().getTextColor();
            // 0 means no tint. Otherwise the confirm button's background is cast to
            // StateListDrawable, and its current state drawable is recolored if it is a
            // GradientDrawable.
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
        // On each click, the ids are resolved by name and compared with the clicked view's id.
        if (v.getId() == ResourceUtils.getId(mActivity, "dialog_cancel_btn")) {
            this.dismiss();
        } else if (v.getId() == ResourceUtils.getId(mActivity, "dialog_confirm_btn")) {
            // remove(int) removes by position, e.g. spots numbered 1,2,3 with mIndex 1 leave two
            // spots, which the loop renumbers to 1 and 2.
            ContinuousClickManager.spotList.remove(mIndex);
            // 更新触点序号
            for(int index = 0; index < ContinuousClickManager.spotList.size(); index++){
                ContinuousClickManager.spotList.get(index).touchSpotIndex = index + 1;
            }
            // This is called after the list is updated and renumbered, so the listener sees the
            // new contents.
            mCallback.onConfirm("");
            this.dismiss();
        }
    }
}
