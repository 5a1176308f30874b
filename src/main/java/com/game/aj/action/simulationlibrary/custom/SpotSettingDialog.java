/*
 * Edits the frequency, press duration and interval of one entry in the shared
 * ContinuousClickManager.spotList, chosen by mIndex. onCreate runs initData, initView and
 * initListener in that order, because the copied values must exist before the fields can show
 * them. Confirm writes each valid field straight back into that shared list entry and sets
 * ControlFloatManager.mIsModify. Delete opens a DeleteSpotConfirmDialog and passes its
 * confirmation on to mCallback. Back and cancel only dismiss and leave the list untouched.
 */
package com.game.aj.action.simulationlibrary.custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.game.aj.action.simulationlibrary.callback.DialogBtnCallback;
import com.game.aj.action.simulationlibrary.manager.ContinuousClickManager;
import com.game.aj.action.simulationlibrary.manager.ControlFloatManager;
import com.game.aj.action.simulationlibrary.manager.TintColorManager;
import com.game.sdk.util.LogUtil;
import com.game.aj.action.simulationlibrary.utils.ResourceUtils;

public class SpotSettingDialog extends Dialog implements View.OnClickListener, TextWatcher {

    private static final String TAG = "SpotSettingDialog";
    private final Activity mActivity;
    /**
     * mIndex is used directly as a list position, so it must be a valid index when onCreate runs.
     * An index out of range throws in initData.
     */
    private final int mIndex;
    private EditText mSpotFrequencyET, mSpotDurationET, mSpotIntervalET;
    private View mBackBtn, mDeleteBtn;
    private Button mCancelBtn, mConfirmBtn;
    private DeleteSpotConfirmDialog mDeleteConfirmDialog;
    private DialogBtnCallback mCallback;
    /**
     * These are copies of the entry's values. They fill the edit fields and are replaced when
     * confirm accepts a field.
     */
    private int frequencyValue;
    private long durationValue, intervalValue;

    public SpotSettingDialog(Activity activity, int index, DialogBtnCallback callback) {
        super(activity, ResourceUtils.getStyle(activity, "SpotSettingDialog"));
        mActivity = activity;
        mIndex = index;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutID(mActivity, "a_sdk_spot_setting_dialog"), null);
        setContentView(view);
        initData();
        initView(view);
        initListener();
        // Outside taps cannot close the dialog, so it ends through back, cancel, confirm or a
        // confirmed delete.
        setCanceledOnTouchOutside(false);
    }

    private void initData() {
        frequencyValue = ContinuousClickManager.spotList.get(mIndex).touchSpotFrequency;
        durationValue = ContinuousClickManager.spotList.get(mIndex).touchSpotDuration;
        intervalValue = ContinuousClickManager.spotList.get(mIndex).touchSpotInterval;
    }

    private void initView(View view) {
        mBackBtn = view.findViewById(ResourceUtils.getId(mActivity, "dialog_back_btn"));
        mDeleteBtn = view.findViewById(ResourceUtils.getId(mActivity, "delete_spot_btn"));
        mSpotDurationET = view.findViewById(ResourceUtils.getId(mActivity, "dialog_press_duration_et"));
        mSpotFrequencyET = view.findViewById(ResourceUtils.getId(mActivity, "dialog_press_frequency_et"));
        mSpotIntervalET = view.findViewById(ResourceUtils.getId(mActivity, "dialog_press_interval_et"));
        mCancelBtn = view.findViewById(ResourceUtils.getId(mActivity, "dialog_cancel_btn"));
        mConfirmBtn = view.findViewById(ResourceUtils.getId(mActivity, "dialog_confirm_btn"));

        mSpotFrequencyET.setText(String.valueOf(frequencyValue));
        mSpotDurationET.setText(String.valueOf(durationValue));
        mSpotIntervalET.setText(String.valueOf(intervalValue));
        // A tint of 0 keeps the XML background. Otherwise the current-state drawable is recoloured
        // if it is a GradientDrawable. The cast requires the background to be a StateListDrawable.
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

    private void initListener() {
        mBackBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        // The three TextWatcher methods are empty, so these registrations leave values unchanged.
        // The fields are read only in confirmModify.
        mSpotDurationET.addTextChangedListener(this);
        mSpotFrequencyET.addTextChangedListener(this);
        mSpotIntervalET.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and cancel behave the same: the dialog closes without saving and without calling
        // mCallback.
        if (v.getId() == ResourceUtils.getId(mActivity, "dialog_back_btn")) {
            dismiss();
        } else if (v.getId() == ResourceUtils.getId(mActivity, "delete_spot_btn")) {
            showDeleteTipDialog();
        } else if (v.getId() == ResourceUtils.getId(mActivity, "dialog_cancel_btn")) {
            dismiss();
        } else if (v.getId() == ResourceUtils.getId(mActivity, "dialog_confirm_btn")) {
            confirmModify();
        }
    }

    private void showDeleteTipDialog() {
        // A new confirmation dialog is built on every tap. It gets mIndex so it acts on the same
        // entry.
        mDeleteConfirmDialog = new DeleteSpotConfirmDialog(mActivity, new DialogBtnCallback() {
            @Override
            public void onConfirm(String value) {
                // On a confirmed delete, this settings dialog closes first, then the value goes to
                // mCallback, then the modify flag is set. Cancelling the delete leaves this dialog
                // open.
                dismiss();
                mCallback.onConfirm(value);
                ControlFloatManager.mIsModify = true;
            }

            @Override
            public void onCancel() {

            }
        }, mIndex);
        mDeleteConfirmDialog.show();
    }

    private void confirmModify() {
        try {
            // The flag is set before any field is checked, so it becomes true even when no field
            // is written.
            ControlFloatManager.mIsModify = true;
            String _frequency = mSpotFrequencyET.getText().toString();
            // Each field is applied on its own. One that is empty, "0" or not an integer is
            // skipped and keeps its stored value. For example, frequency "5", duration "" and
            // interval "200" store 5, keep the old duration and store 200.
            if (checkValue(_frequency)) {
                frequencyValue = Integer.parseInt(_frequency);
                ContinuousClickManager.spotList.get(mIndex).touchSpotFrequency = frequencyValue;
            }
            String _duration = mSpotDurationET.getText().toString();
            if (checkValue(_duration)) {
                // checkValue tests with Integer.parseInt, so a duration passes only if it fits in
                // an int, even though it is stored as a long.
                durationValue = Long.parseLong(_duration);
                ContinuousClickManager.spotList.get(mIndex).touchSpotDuration = durationValue;
            }
            String _interval = mSpotIntervalET.getText().toString();
            if (checkValue(_interval)) {
                intervalValue = Long.parseLong(_interval);
                ContinuousClickManager.spotList.get(mIndex).touchSpotInterval = intervalValue;
            }
            // The dialog closes only if nothing in the block throws. Any exception shows the
            // format toast and leaves the dialog open.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.getInstance(TAG).e("获取输入框数据错误");
            Toast.makeText(mActivity, "数据格式有误，请检查", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean checkValue(String value) {
        // Only the exact text "0" is rejected as zero. Text such as "00" or "-3" parses as an int
        // and is accepted.
        if (TextUtils.isEmpty(value) || value.equals("0")) return false;
        try {
            Integer.parseInt(value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.getInstance(TAG).e("获取输入框数据错误");
            Toast.makeText(mActivity, "数据格式有误，请检查", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * The TextWatcher callbacks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
