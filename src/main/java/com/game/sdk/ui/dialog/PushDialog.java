/*
 * Presents one server-provided popup as a dialog, with a title, optional text and an optional
 * remote image, and sends a tap on its body to the popup's link. onCreate inflates the layout,
 * then bindingView wires views and listeners, bindingData fills them, and settings applies the
 * window animation and the non-closable mode. settings uses mExit, so it must run after
 * bindingView. The static isLock and isRecord are shared by every instance: isLock keeps the
 * dialog open after a body tap, and isRecord limits the click report to one per process.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.PushBean;
import com.game.sdk.task.LoginPopupTask;
import com.game.sdk.ui.asyTask.ClickPopupTask;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;

public class PushDialog extends Dialog {

    public final static String NO_URL = "_no_url";
    public final static String FREQUENCY_ONCE = "_once";
    public final static String FREQUENCY_DAY = "_day";
    /**
     * Set to true by settings when a popup is not closable; this class never clears it, so later
     * instances also stay open after a body tap.
     */
    public static boolean isLock;

    public Activity mActivity;
    private ViewGroup mView;
    private TextView mTitle;
    private TextView mContent;
    private ImageView mImageView;
    private ImageButton mExit;
    private PushBean.DataBean mPushBean;
    /**
     * Static, so once any instance has reported a click, later body taps in every PushDialog skip
     * the report.
     */
    private static boolean isRecord;

    public PushDialog(Activity activity, PushBean.DataBean pushBean) {
        super(activity, MResource.getIdentifier(activity, "style", "YXFcustomDialog"));
        this.mActivity = activity;
        this.mPushBean = pushBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        mView = (ViewGroup) inflater.inflate(MResource.getLayoutID(mActivity,
                "a_sdk_dialog_popup"), null);
        setContentView(mView);
        bindingView();
        bindingData();
        settings();
    }


    public void settings() {
        Window window = getWindow();
        int identifier = MResource.getIdentifier(mActivity, "style", "SDKAnimation");
        window.setWindowAnimations(identifier);
        // A closeable value of 0 hides the close button and blocks back and outside taps. It also
        // removes the floating view and sets isLock, so a body tap follows the link without
        // dismissing.
        if (mPushBean.getCloseable() == 0) {
            mExit.setVisibility(View.GONE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            GameSDKApi.getInstance(mActivity).removeFloatView();
            isLock = true;
        }

    }

    public void bindingView() {
        mTitle = mView.findViewById(MResource.getIdentifier(mActivity, "id", "title"));
        mExit = mView.findViewById(MResource.getIdentifier(mActivity, "id", "exit"));
        mContent = mView.findViewById(MResource.getIdentifier(mActivity, "id", "content"));
        mImageView = mView.findViewById(MResource.getIdentifier(mActivity, "id", "img"));
        LinearLayout mlayout = mView.findViewById(MResource.getIdentifier(mActivity, "id", "ll_scroll_content"));
        // A tap anywhere on the scrolling content area runs the link logic from readLogic.
        mlayout.setOnClickListener(readLogic());
        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    public void bindingData() {
        // The text view is made visible only when the popup has content; otherwise it keeps the
        // visibility set in the layout.
        if (! mPushBean.getPopContent().isEmpty()){
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(mPushBean.getPopContent());
        }

        // The image view is shown at once, but the bitmap only arrives later through the callback.
        if (!mPushBean.getPopImg().isEmpty()) {
            mImageView.setVisibility(View.VISIBLE);
            ShowLoginAnimDialog.OnGetBitmapCallBack bitmapCallBack = new ShowLoginAnimDialog.OnGetBitmapCallBack() {
                @Override
                public void getBitmap(Bitmap bitmap) {
                    float width = bitmap.getWidth();
                    float height = bitmap.getHeight();
                    final ViewGroup.LayoutParams imageLP = mImageView.getLayoutParams();
                    //计算图片宽高比例进行设置，这是进行了图片的放大。
                    imageLP.height = DimensionUtil.dip2px(mActivity, (int) (height / width * 306));
                    // The layout params and bitmap are applied in a Runnable posted to mTitle, so
                    // they run on that view's UI thread whichever thread delivered the bitmap.
                    mTitle.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageView.setLayoutParams(imageLP);
                            mImageView.setImageBitmap(bitmap);
                        }
                    });

                }
            };
            ImgUtil.getBitmap4UrlCon(mPushBean.getPopImg(), bitmapCallBack, mActivity, 0);
        }
        // The title is set even when it is empty.
        mTitle.setText(mPushBean.getPopTitle());
    }

    public View.OnClickListener readLogic() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is followed and the read flag is saved on every tap, before the
                // one-time report.
                JumpKit.jump(mActivity, mPushBean.getLinkType(), mPushBean.getLinkUrl());
                LoginPopupTask.addReadFlag(mActivity, mPushBean);
                if (!isRecord) {
                    isRecord = true;
                    // The popup id is written to the shared SDKAppService field before
                    // ClickPopupTask is created and posted.
                    SDKAppService.popup_id = mPushBean.getId();
                    new ClickPopupTask(mActivity).postExecute();
                }
                if (!isLock) {
                    dismiss();
                }
            }
        };

    }


}
