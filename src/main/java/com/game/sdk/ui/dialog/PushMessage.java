/*
 * Shows a short banner near the top of the screen in a PopupWindow, either for a server popup
 * (remote icon, and a tap opens its link) or as a plain tip (local icon, and taps are ignored).
 * show builds the window, then installs a gesture detector and a touch listener. Together they let
 * the user drag the banner upward, fling it away or tap it. A posted Runnable closes the banner
 * after 10 seconds. The drag state lives in static fields, so every banner shown through this
 * class shares it.
 */
package com.game.sdk.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.PushBean;
import com.game.sdk.task.LoginPopupTask;
import com.game.sdk.ui.asyTask.ClickPopupTask;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;

public class PushMessage {

    /**
     * Upward fling distance in pixels beyond which the banner is dismissed.
     */
    private static int flingSize = 50;
    /**
     * Starting y offset of the banner and the lowest point it may be dragged to; drags are clamped
     * so y never goes above this value.
     */
    private static int movableSize = 100;
    private static float rawY;
    private static float rawX;
    private static float curY;
    /**
     * Banner y offset at the end of the last drag; it is reset to movableSize on each show and
     * after each drag release.
     */
    private static float position;
    /**
     * Static, so only the first banner tap in the process posts ClickPopupTask.
     */
    private static boolean isRecord;

    private PushMessage() {
    }

    public static void show(Activity mActivity, PushBean.DataBean pushBeanData, boolean asTip) {
        View view = LayoutInflater.from(mActivity).inflate(MResource.getLayoutID(mActivity, "a_sdk_dialog_popup_message"), null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window is shown at y = movableSize before the animation style is set; the update()
        // call then applies that style to the window already showing.
        popupWindow.showAtLocation(view.getRootView(), Gravity.TOP, 0, movableSize);
        popupWindow.setAnimationStyle(MResource.getIdentifier(mActivity, "style", "popupWindowToTop"));
        popupWindow.update();
        TextView mContent = view.findViewById(MResource.getIdentifier(mActivity, "id", "tv_content"));
        ImageView mImageView = view.findViewById(MResource.getIdentifier(mActivity, "id", "img"));
        ImageView mImgRight = view.findViewById(MResource.getIdentifier(mActivity, "id", "img_right"));
        position = movableSize;
        // The text width is 40% of the screen width in landscape and 50% in portrait; a 2000 px
        // wide screen gives 800 or 1000 px.
        if (GameSDKApi.getInstance(mActivity).isLandscape()) {
            mContent.setWidth((int) (SDKAppService.screenWidth * 0.4));
        } else {
            mContent.setWidth((int) (SDKAppService.screenWidth * 0.5));
        }
        // In tip mode the right-hand image is hidden, and a bundled icon replaces the remote image
        // below.
        if (asTip) {
            mImgRight.setVisibility(View.INVISIBLE);
        }
        mContent.setSelected(true);
        mContent.setText(pushBeanData.getPopTitle());
        if (asTip) {
            mImageView.setImageResource(MResource.getIdentifier(mActivity, "drawable", "a_sdk_tips_icon"));
        } else {
            ImgUtil.onNetAcition(mImageView, pushBeanData.getPopImg(), 0);
        }

        //设置手势
        GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(mActivity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                //如果向上滑动距离大于flingSize，关闭Popupwindow
                if ((e1.getRawY() - e2.getRawY()) > flingSize) {
                    popupWindow.dismiss();
                    return true;
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tips have no link, so a tap does nothing for them.
                if (asTip) return;
                JumpKit.jump(mActivity, pushBeanData.getLinkType(), pushBeanData.getLinkUrl());
                popupWindow.dismiss();
                LoginPopupTask.addReadFlag(mActivity, pushBeanData);
                if (!isRecord) {
                    isRecord = true;
                    SDKAppService.popup_id = pushBeanData.getId();
                    new ClickPopupTask(mActivity).postExecute();
                }
            }
        });

        //把手势交给手势识别器
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //先交给手势识别器处理
                gestureDetectorCompat.onTouchEvent(event);
                int action = event.getAction();
                switch (action) {
                    //手机按下
                    case MotionEvent.ACTION_DOWN:
                        // The down position is the reference for both the drag offset and the tap
                        // test on release.
                        rawY = event.getRawY();
                        rawX = event.getRawX();
                        break;
                    //手指移动
                    case MotionEvent.ACTION_MOVE:
                        //记录移动过程中的rawY，用来做ACTION_UP时的位置判断
                        curY = event.getRawY();
                        // The new y is the finger's vertical travel added to where the last drag
                        // ended, capped at movableSize. For example, position 100 and a 30 px
                        // upward drag give 70.
                        int offsetY = (int) (curY - rawY + position);
                        popupWindow.update(0, offsetY > movableSize ? movableSize : offsetY, -1, -1);
                        break;
                    //手指抬起
                    case MotionEvent.ACTION_UP:
                        //当移动距离小于20时，当作点击事件处理,只需要执行View的点击事件即可
                        if (Math.abs(rawX - event.getRawX()) < 20 && Math.abs(rawY - event.getRawY()) < 20) {
                            // performClick sends the tap to the click listener, because this touch
                            // listener returns true and consumes the events itself.
                            v.performClick();
                        } else {
                            // curY is only set during ACTION_MOVE, so this uses the last recorded
                            // move position.
                            int offsetY1 = (int) ((curY - rawY) + position);
                            if (offsetY1 > movableSize) {
                                position = movableSize;
                            } else {
                                position = offsetY1;
                                // The animator steps through 0.1 to 1.0 and moves the banner from
                                // offsetY1 back to movableSize. A banner released at 60 passes
                                // through 64, 80, 88 and 96 before reaching 100.
                                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.1f, 0.5f, 0.7f, 0.9f, 1.0f);
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float v = (float) animation.getAnimatedValue();
                                        int i = (int) ((movableSize - offsetY1) * v);
                                        popupWindow.update(0, offsetY1 + i, -1, -1);
                                    }
                                });
                                valueAnimator.start();
                                // position is set to movableSize straight away, not when the
                                // animation ends, so it matches where the banner will finish.
                                position = movableSize;
                            }
                        }
                        break;
                    default:
                        break;
                }
                /*以返回true的状态响应所有触摸事件，不这样做则默认只能接收监听到ACTION_DOWN事件*/
                return true;
            }
        });
        // Scheduled 10000 ms after show, however the user has handled the banner.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                //10s后自动关闭
                popupWindow.dismiss();
            }
        }, 10000);


    }


    /**
     * Builds a bean that carries only a title, for show with asTip true, where only the title is
     * read.
     */
    public static PushBean.DataBean asTipPushBean(String tips) {
        PushBean.DataBean bean = new PushBean.DataBean();
        bean.setPopTitle(tips);
        return bean;
    }
}
