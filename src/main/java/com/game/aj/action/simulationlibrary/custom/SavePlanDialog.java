/*
 * Shows a modal dialog that asks for a plan name and reports the result to a DialogBtnCallback.
 * The constructor only stores the activity, title, callback and initial name. onCreate inflates
 * the layout, looks up views by resource name, fills in the title and name, and tints the confirm
 * button. onClick then handles the three buttons: cancel notifies the callback and closes, confirm
 * passes on non-empty text and closes, and clear empties the field.
 */
package com.game.aj.action.simulationlibrary.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.aj.action.simulationlibrary.callback.DialogBtnCallback;
import com.game.aj.action.simulationlibrary.manager.ControlFloatManager;
import com.game.aj.action.simulationlibrary.manager.TintColorManager;
import com.game.aj.action.simulationlibrary.utils.ResourceUtils;

public class SavePlanDialog extends Dialog implements View.OnClickListener{

    private Activity mActivity;
    private Button mCancelBtn, mConfirmBtn;
    private ImageView mClearNameBtn;
    private TextView mTitleTV;
    private EditText mEditText;
    private final String mTitle;
    private DialogBtnCallback mCallback;
    private String mPlanName;

    public SavePlanDialog(Activity activity, String title, DialogBtnCallback callback, String planName) {
        // The dialog style is looked up by name at runtime through ResourceUtils, as are the
        // layout and view ids below.
        super(activity, ResourceUtils.getStyle(activity, "SpotDeleteConfirmDialog"));
        mActivity = activity;
        mCallback = callback;
        mTitle = title;
        mPlanName = planName;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutID(mActivity,"a_sdk_save_plan_dialog"), null);
        setContentView(view);
        // Taps outside the dialog do not close it, so a user ends it through the cancel or confirm
        // button.
        setCanceledOnTouchOutside(false);
        mCancelBtn = view.findViewById(ResourceUtils.getId(mActivity, "dialog_cancel_btn"));
        mConfirmBtn = view.findViewById(ResourceUtils.getId(mActivity, "dialog_confirm_btn"));
        mTitleTV = view.findViewById(ResourceUtils.getId(mActivity, "tv_title"));
        mEditText = view.findViewById(ResourceUtils.getId(mActivity, "save_plan_edit"));
        mClearNameBtn = view.findViewById(ResourceUtils.getId(mActivity, "clear_plan_name_btn"));
        
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mClearNameBtn.setOnClickListener(this);
        
        mTitleTV.setText(mTitle);
        // Both null and "" fall back to the manager's default name, and the chosen name is kept in
        // mPlanName.
        if (TextUtils.isEmpty(mPlanName)) {
            mPlanName = ControlFloatManager.getInstance(mActivity).getDefaultPlanName();  
        }
        mEditText.setText(mPlanName);
        // A tint of 0 leaves the button's background as it is. Otherwise only the drawable for the
        // current state is recoloured, and only if it is a GradientDrawable. The cast requires the
        // button background to be a StateListDrawable.
        int tintColor = TintColorManager.getInstance().getTintDrawableColor().getTextColor();
        if (tintColor != 0) {
            StateListDrawable stateListDrawable = (StateListDrawable) mConfirmBtn.getBackground();
            Drawable current = stateListDrawable.getCurrent();
            if (current instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) current;
                gradientDrawable.setColor(tintColor);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared with the clicked view's id.
        if (v.getId() == ResourceUtils.getId(mActivity, "dialog_cancel_btn")) {
            mCallback.onCancel();
            dismiss();
        } else if (v.getId() == ResourceUtils.getId(mActivity, "dialog_confirm_btn")) {
            // TextUtils.isEmpty checks only for zero length, so a name made only of spaces passes.
            // Empty text keeps the dialog open and the callback is not called.
            if (TextUtils.isEmpty(mEditText.getText().toString())) {
                Toast.makeText(mActivity, "请输入方案名称", Toast.LENGTH_SHORT).show();
                return;
            }
            // The callback runs before the dialog is dismissed.
            mCallback.onConfirm(mEditText.getText().toString());
            dismiss();
        } else if (v.getId() == ResourceUtils.getId(mActivity, "clear_plan_name_btn")) {
            // Clearing changes only the field; mPlanName still holds the earlier name.
            mEditText.setText("");
        }
    }
    
}
