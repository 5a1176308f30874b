/*
 * Shows a non-cancelable consent prompt whose text ends with two tappable agreement titles, and
 * each title opens its own document through JumpKit. The constructor keeps the host activity and
 * an optional accept callback. onCreate sets the layout, then initView finds the text and the two
 * buttons. initListen, which needs those views, builds the styled text and wires the buttons. Only
 * the confirm button reaches the callback; cancel just closes.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;

public class ProtocolTipDialog  extends Dialog {
    Activity mActivity;
    TextView mTipContent;
    TextView mBtnCancel, mBtnYes;
    /**
     * May be null; the confirm handler checks it before calling onAccept.
     */
    OnProtocolAction onProtocolAction;

    public interface OnProtocolAction {
        void onAccept();
    }

    public ProtocolTipDialog(@NonNull Activity activity, OnProtocolAction actionCallback) {
        // The theme is looked up by name at runtime through MResource, so a renamed style resource
        // breaks this lookup.
        super(activity, MResource.getIdentifier(activity, "style", "Theme.SDKTransparent"));
        this.onProtocolAction = actionCallback;
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutID(mActivity, "a_sdk_dialog_tip_protocol"));
        // Back press and outside taps are both blocked, so the dialog closes only through one of
        // its two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        initListen();
    }

    private void initView() {
        mTipContent = findViewById(MResource.getIdentifier(mActivity, "id", "a_sdk_tip_content"));
        mBtnCancel = findViewById(MResource.getIdentifier(mActivity, "id", "a_sdk_btn_cancel"));
        mBtnYes = findViewById(MResource.getIdentifier(mActivity, "id", "a_sdk_btn_yes"));
    }

    private void initListen() {
        String user_protocol = mActivity.getString(MResource.getIdentifier(mActivity, "string", "a_sdk_user_protocol"));
        String privacy_protocol = mActivity.getString(MResource.getIdentifier(mActivity, "string", "a_sdk_privacy_protocol"));
        String tip_content = "进入下一步之前，请先阅读并同意示例平台的" + user_protocol + privacy_protocol;

        SpannableStringBuilder spannable = new SpannableStringBuilder(tip_content);
        // length of the fixed prefix text
        int start = 20;
        // The prefix string is 20 characters long, so the first agreement title starts right after
        // it, and editing the prefix means changing start to match. For titles of 6 and 4
        // characters, the first span covers 20–26 and the second covers 26–30.
        int end = start + user_protocol.length();
        int end2 = end + privacy_protocol.length();

        // One colour is shared by both link paints and the extra foreground spans.
        int colorInt = MResource.getColorInt(getContext(), "zero_color");
        // protocol span
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                JumpKit.jumpProtocolDialog(mActivity,
                        "https://legal.example/protocol?recordUuid=066e224f-da96-4c0f-8ade-f5a1cd366f81");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(colorInt);
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // privacy span
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                JumpKit.jumpProtocolDialog(mActivity,
                        "https://legal.example/protocol?recordUuid=78e818ac-5de5-4d42-9b97-121036393caf");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(colorInt);
                ds.setUnderlineText(false);
            }
        }, end, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Plain colour spans over the same two ranges tint the titles in addition to the paint set
        // in updateDrawState.
        spannable.setSpan(new ForegroundColorSpan(colorInt), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(colorInt), end, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans get no taps; the transparent highlight
        // stops a pressed span from being tinted.
        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
        mTipContent.setText(spannable);

        mBtnCancel.setOnClickListener(v -> {
            dismiss();
        });
        // Accept runs the callback before dismissing, so the dialog is still showing while
        // onAccept runs.
        mBtnYes.setOnClickListener(v -> {
            if (onProtocolAction != null) {
                onProtocolAction.onAccept();
            }
            dismiss();
        });
    }
}
