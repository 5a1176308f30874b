/*
 * Shows a full-size guidance dialog described by a JSON string: a title, a description, and one or
 * two buttons. Each button carries an action and an action type that handClick carries out. show
 * creates the dialog, shows it so that onCreate runs, then reads popupWindowType to decide whether
 * back press can close it. onCreate parses the same JSON again, closes at once unless code is 3,
 * and picks the one-button or two-button layout depending on whether button2 is present.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.MResource;

import org.json.JSONObject;

public class SafeDialog extends Dialog {

    private Activity mActivity;
    String json;

    /**
     * popupWindowType 0 makes the dialog cancelable, 1 makes it non-cancelable, and any other
     * value keeps the dialog's default. A JSON parse failure is swallowed and also keeps the
     * default.
     */
    public static void show(Activity activity, String json) {
        SafeDialog dialog = new SafeDialog(activity, json);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // onCreate runs inside show, so the cancel mode below is applied after content binding.
        // For any code other than 3, it is applied after the dialog has already closed itself.
        dialog.show();
        try {
            JSONObject pushJson = new JSONObject(json);
            int popupWindowType = pushJson.optInt("popupWindowType");
            if (popupWindowType == 0) {
                dialog.setCancelable(true);
            } else if (popupWindowType == 1) {
                dialog.setCancelable(false);
            }
        } catch (Exception e) {

        }

    }

    private SafeDialog(Activity mActivity, String json) {
        super(mActivity, MResource.getIdentifier(mActivity, "style", "YXFcustomDialog"));
        this.mActivity = mActivity;
        this.json = json;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutID = MResource.getLayoutID(mActivity, "a_sdk_dialog_safe_exit");

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(layoutID, null);

        int width = DimensionUtil.getWidth(mActivity);
        int height = DimensionUtil.getHeight(mActivity);
        // The content is sized to the width and height from DimensionUtil, so the root view spans
        // that whole area and can receive the type-0 background tap.
        setContentView(view, new ViewGroup.LayoutParams(width, height));

        // True when a user record exists with a non-empty token.
        isNet = (SDKAppService.yxfUserInfo != null && !TextUtils.isEmpty(SDKAppService.yxfUserInfo.getToken()));
        TextView btnNo = view.findViewById(MResource.getIdentifier(mActivity, "id", "no"));
        TextView btnYes = view.findViewById(MResource.getIdentifier(mActivity, "id", "yes"));
        TextView tvTitle = view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_safe_title"));
        TextView tvDesc = view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_safe_des"));
        View viewTwoBtn = view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_safe_two"));
        Button btnOne = view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_safe_bt_big"));

        try {
            JSONObject pushJson = new JSONObject(json);
            int code = pushJson.optInt("code");
            if (code != 3) { // 非安全强引导
                // The content is already set, so for any other code the dialog is shown and then
                // closed at once. This includes a missing code, which optInt reads as 0.
                dismiss();
                return;
            }
            int popupWindowType = pushJson.optInt("popupWindowType");
            if (popupWindowType == 0) {
                view.setOnClickListener(new View.OnClickListener() {// 普通强引导，点击空白处，可取消
                    @Override
                    public void onClick(View v) {
                        SafeDialog.this.dismiss();
                    }
                });
            }
            // Without a popupWindow object, the title, description and buttons stay as the layout
            // defines them.
            JSONObject popupData = pushJson.optJSONObject("popupWindow");
            if (popupData != null) {
                String title = popupData.optString("title");
                String descriptin = popupData.optString("description");
                tvDesc.setText(descriptin);
                tvTitle.setText(title);
                JSONObject button2 = popupData.optJSONObject("button2");
                // isOne decides where button1 goes: on the single big button when button2 is
                // absent, otherwise on the no button next to button2 on yes.
                boolean isOne = false;
                if (button2 != null) {
                    isOne = false;
                    viewTwoBtn.setVisibility(View.VISIBLE);
                    btnOne.setVisibility(View.GONE);
                    // optString returns an empty string for missing keys, so a button without an
                    // actionType does nothing in handClick.
                    String text1 = button2.optString("text");
                    final String action1 = button2.optString("action");
                    final String at1 = button2.optString("actionType");
                    btnYes.setText(text1);
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handClick(action1, at1);
                        }
                    });
                } else {
                    isOne = true;
                    viewTwoBtn.setVisibility(View.GONE);
                    btnOne.setVisibility(View.VISIBLE);
                }
                JSONObject button1 = popupData.optJSONObject("button1");
                if (button1 != null) {
                    String text1 = button1.optString("text");
                    final String action1 = button1.optString("action");
                    final String at1 = button1.optString("actionType");
                    if (isOne) {
                        btnOne.setText(text1);
                        btnOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handClick(action1, at1);
                            }
                        });
                    } else {
                        btnNo.setText(text1);
                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handClick(action1, at1);
                            }
                        });
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    boolean isNet;

    /**
     * Maps the actionType string to 0–4; any other string leaves at at -1, so the click does
     * nothing and the dialog stays open.
     */
    private void handClick(String action, String actionType) {
        int at = -1;
        switch (actionType) {
            case "0":
                at = 0;
                break;
            case "1":
                at = 1;
                break;
            case "2":
                at = 2;
                break;
            case "3":
                at = 3;
                break;
            case "4":
                at = 4;
                break;
        }
        switch (at) {
            case 0:
                // Type 0 only closes the dialog.
                dismiss();
                break;
            case 1:
                // Type 1 appends action to Constants.WEBVIEWURL and opens the result in the
                // floating main dialog.
                FloatManager.getInstance(GameSDKApi.getAcontext()).onLaunchMainDialog(Constants.WEBVIEWURL + action);
                dismiss();
                break;
            case 2:
                // Type 2 treats action as a URI and opens it with a generic VIEW intent.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(action);
                intent.setData(content_url);
                // If no app can handle the URI, the failure is caught and the dialog still closes.
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dismiss();
                break;
            case 3:
                // Type 3 clears the logged-in user. Then, unless this dialog's activity is
                // finishing, it calls JSUtils.goHome and finishes both the SDK context activity
                // and the current activity.
                dismiss();
                SDKAppService.yxfUserInfo = null;
                if (mActivity.isFinishing()) return;
                Activity currAct = GameSDKApi.currAct;
                Activity activity = GameSDKApi.getAcontext();
                JSUtils.goHome(activity);
                if (!activity.isFinishing()) activity.finish();
                if (!currAct.isFinishing()) currAct.finish();
                break;
            case 4:
                // Type 4 opens action in FloatWebActivity with the orientation setting "s".
                FloatWebActivity.jump(GameSDKApi.getAcontext(), action, FloatWebActivity.Settings.create().orientation("s"), false);
                dismiss();
                break;
            default:
                break;
        }
    }
}
