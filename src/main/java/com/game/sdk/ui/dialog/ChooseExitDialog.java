/*
 * Exit-confirmation dialog that shows either plain text or an advertisement image. The static show
 * builds and displays it. onCreate inflates the layout and picks the ad or text view from login
 * state and GameSDKApi.getShowExitAd. It then wires the yes and no buttons to the exit callback
 * and sizes the window. When the ad is shown, it first displays a cached bitmap, then fetches
 * popup data through ExitGameTask. It swaps in the fetched image, and a click on it opens the
 * link, closes the dialog and reports the click.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.MainThread;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.PushBean;
import com.game.sdk.domain.OnExitCallBack;
import com.game.sdk.ui.asyTask.ClickPopupTask;
import com.game.sdk.ui.asyTask.ExitGameTask;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;

public class ChooseExitDialog extends Dialog {
    /**
     * May be null: "no" then only dismisses, and "yes" falls back to finishing the host activity.
     */
    private OnExitCallBack callBack;

    private Activity mActivity;
    /**
     * True only when a user object exists with a non-empty token.
     */
    boolean isNet ;
    private ImageView mImageView;

    /**
     * 退出游戏 提示广告
     */
    @MainThread
    public static void show(Activity activity, OnExitCallBack callBack) {
        // Marked @MainThread because it constructs and shows a Dialog directly.
        new ChooseExitDialog(activity, callBack).show();
    }

    private ChooseExitDialog(Activity activity, OnExitCallBack callBack) {
        // The theme is looked up by resource name at runtime through MResource, as are every
        // layout and view id below.
        super(activity, MResource.getIdentifier(activity, "style", "YXFcustomDialog"));
        this.mActivity = activity;
        this.callBack = callBack;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int resId = MResource.getLayoutID(mActivity, "a_sdk_dialog_choose_exit");
        View view = LayoutInflater.from(mActivity).inflate(resId, null);
        setContentView(view);

        mImageView = view.findViewById(MResource.getIdentifier(mActivity, "id", "img"));

        if (null != SDKAppService.yxfUserInfo
                && !TextUtils.isEmpty(SDKAppService.yxfUserInfo.getToken()))
            isNet = true;
        else
            isNet = false;

        boolean showExit = GameSDKApi.getShowExitAd();
        // The non-short-circuit & gives the same result as && here, since both operands are plain
        // booleans. Both must be true for the ad view, and otherwise the text view is shown.
        if (isNet & showExit){
            view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_show_txt"))
                    .setVisibility(View.GONE);
            view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_show_ad"))
                    .setVisibility(View.VISIBLE);
        }else{
            view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_show_ad"))
                    .setVisibility(View.GONE);
            view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_show_txt"))
                    .setVisibility(View.VISIBLE);
        }

        view.findViewById(MResource.getIdentifier(mActivity, "id", "no"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the callback runs, so the caller never
                        // sees it still open.
                        dismiss();
                        if (callBack != null) {
                            callBack.exit(false);
                        }
                    }
                });

        view.findViewById(MResource.getIdentifier(mActivity, "id", "yes"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (callBack != null) {
                            callBack.exit(true);
                        } else {
                            // With no callback, "yes" finishes the activity unless it is already
                            // finishing.
                            if (!mActivity.isFinishing()) {
                                mActivity.finish();
                            }
                        }
                    }
                });

        // Window settings are applied after setContentView, so they act on the inflated content.
        GameSDKApi.getInstance(mActivity).getDialogWindow(this, 20);

        if (isNet & showExit) {

            // The cached bitmap gives the ad area an image right away, before the network fetch
            // returns.
            if (GameSDKApi.sBitmap != null)
                mImageView.setImageBitmap(GameSDKApi.sBitmap);

            ExitGameTask.getExitUrl(mActivity, new ExitGameTask.GetUrl() {
                @Override
                public void getUrl(PushBean bean) {
                    // The ad is replaced only when popStatus is 0 and data has at least one entry,
                    // and only the first entry is used.
                    if (bean.getPopStatus() == 0 && bean.data != null && !bean.data.isEmpty()) {

                        final int linkType = bean.data.get(0).getLinkType();

                        // Image loading and listener setup go through runOnUiThread, so the view
                        // changes happen on the main thread whichever thread calls getUrl.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String linkUrl = bean.data.get(0).getLinkUrl();
                                String popImg = bean.data.get(0).getPopImg();

                                ImgUtil.onNetAcition(mImageView, popImg, 0);
                                mImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An empty link makes the click do nothing, and the dialog
                                        // stays open.
                                        if (!TextUtils.isEmpty(linkUrl)) {
                                            JumpKit.jump(mActivity, linkType, linkUrl);

                                            dismiss();

                                            // The popup id goes into the static
                                            // SDKAppService.popup_id before ClickPopupTask starts,
                                            // because that task is given only the activity.
                                            SDKAppService.popup_id = bean.data.get(0).getId();
                                            new ClickPopupTask(mActivity).postExecute();

                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }
}
