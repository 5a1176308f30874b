/*
 * Shows and runs a draggable floating button, attached through WindowManager above an Activity,
 * that lets the user turn acceleration on and off. The window holds two layouts: the full button
 * (initialSpeedGame) and a narrow edge tab (lastSpeedGame). createSpeedFloat adds the window.
 * Touches are sorted into drags and taps by a 20px threshold, and a tap flips runningSpeed,
 * refreshes the icon and text, and notifies the listener and SpeedCodeApi. After a few idle
 * seconds, a runnable posted on the main handler slides the full button to the nearer screen edge
 * and swaps in the 35dp tab. The fields mIsInAnim, mIsEdge, leftSpeedIcon and canShowQuickFloat
 * carry this state between the touch, animation and re-show paths.
 */
package com.game.sdk.speed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

public class SpeedFloatView {

    private static volatile SpeedFloatView mSpeedFloatView;
    private RelativeLayout mView = null;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Static main-looper handler on which the collapse runnable is posted and from which it is
     * removed.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    private Activity mActivity = null;
    private WindowManager mWindowManager;
    private LinearLayout initialSpeedGame = null;
    private LinearLayout lastSpeedGame = null;

    private ImageView initialImageView = null;
    private ImageView lastImageView = null;
    private TextView initialTextView = null;

    private boolean runningSpeed = false;

    private SpeedFloatListener mFloatListener;

    /**
     * Edge the float last collapsed to. floatReset sets it; getLayoutX and
     * controlSpeedIconVisibility read it to place the tab and pick its background when the float
     * is shown again.
     */
    private boolean leftSpeedIcon = true;

    //只有单竖屏时使用
    private int lastSpeedStartMargin = 0;
    private int lastSpeedEndMargin = 0;
    /**
     * Pixel widths set in initFloatView: 81dp while running, 63dp while idle. They serve both as
     * the window width and as the slide distance in floatReset.
     */
    private int mRunningViewWidth;
    private int mNormalViewWidth;
    //标记二次悬浮图标
    private boolean canShowQuickFloat = false;

    public static SpeedFloatView getInstance() {

        if (mSpeedFloatView == null) {

            synchronized (SpeedFloatView.class) {

                if (mSpeedFloatView == null) {

                    mSpeedFloatView = new SpeedFloatView();
                }

            }
        }

        return mSpeedFloatView;
    }

    /**
     * With canCreate true, builds a fresh full button at the default position. With canCreate
     * false, shows the edge tab again at the remembered side and height.
     */
    public void createSpeedFloat(Activity context, boolean canCreate, SpeedFloatListener speedFloatListener) {
        mFloatListener = speedFloatListener;
        runningSpeed = SpeedCodeApi.getInstance().speedStatus();
        mIsInAnim = false;
        mIsEdge = false;
        // Any pending collapse is dropped; a re-show (canCreate false) goes ahead only while a view
        // is attached and a full float has been shown since the last removeFloatView.
        mHandler.removeCallbacks(handlerRunnable);
        if (!canCreate) {



            if (mWindowManager == null) {
                return;
            }

            if (mView == null || mLayoutParams == null || mView.getParent() == null || !canShowQuickFloat) {
                return;
            }
        }


        // Detaches the previous window before initFloatView adds a new one, so only one float is
        // ever attached.
        if (mWindowManager != null && mView != null && mLayoutParams != null && mView.getParent() != null) {
            mWindowManager.removeView(mView);
        }

        initFloatView(context, canCreate);

    }


    /*
     * 停留在边上首次出现的position
     * */
    private int getLayoutX(Activity context, boolean canCreate) {

        // The full button starts 18dp from the left. A re-shown tab sits at x 0 or at the screen
        // width, depending on the remembered side.
        int width = DimensionUtil.dip2px(context, 18);

        if (!canCreate) {

            if (leftSpeedIcon) {
                width = 0;
            } else {
                width = DimensionUtil.getWidth(context);
            }
        }

        return width;
    }

    /*
     * 第一次出现时的Y坐标
     * */
    private int getLayoutY(Activity context, boolean canCreate) {

        // Default height is half the screen minus 50dp. Example: on a 1920px screen at density 3
        // this gives 960 - 150 = 810.
        int top = DimensionUtil.getHeight(context) / 2 - DimensionUtil.dip2px(context, 50);

        // Uses the last touch position. removeFloatView resets only the x fields, so a re-show
        // keeps the last dragged height if the finger ended more than 20px below the status bar.
        int y = (int) (yInScreen - yInView);

        if (!canCreate && y >= 0 && y <= DimensionUtil.getHeight(context)) {

            if (yInScreen > 20) {
                return y;
            }


        }
        return top;
    }

    private void initFloatView(Activity context, boolean canCreate) {
        mRunningViewWidth =  DimensionUtil.dip2px(context, 81);
        mNormalViewWidth =  DimensionUtil.dip2px(context, 63);

        lastSpeedStartMargin = DimensionUtil.dip2px(context, 5);
        lastSpeedEndMargin = DimensionUtil.dip2px(context, 9);
        mActivity = context;
        mLayoutParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL passes touches outside the button to the Activity, and NOT_FOCUSABLE
        // keeps key input with the game.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y absolute offsets, which matches the raw screen
        // coordinates used in updateViewPosition.
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        mLayoutParams.x = getLayoutX(context, canCreate);
        mLayoutParams.y = getLayoutY(context, canCreate);

        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mView = (RelativeLayout) LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_layout_game_speed"), null);

        // The width must be set before addView, because the window takes its first size from these
        // params.
        updateViewWidthParam();

        mWindowManager.addView(mView, mLayoutParams);

        initView(context, canCreate);

    }


    private void initView(Activity context, boolean canCreate) {

        if (mView != null) {

            initialSpeedGame = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_ll_game_speed_initial"));
            lastSpeedGame = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_ll_game_speed_last"));

            initialImageView = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_iv_initial_icon"));
            lastImageView = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_last_iv_icon"));

            initialTextView = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_tv_initial_text"));

            // Returns true for every event, so clicks arrive only through the performClick call in
            // floatViewAction, which is what separates a tap from a drag.
            initialSpeedGame.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {


                    floatViewAction(motionEvent, initialSpeedGame);


                    return true;
                }
            });

            lastSpeedGame.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {


                    floatViewAction(motionEvent, lastSpeedGame);


                    return true;
                }
            });

            initialSpeedGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Order matters: the icon and text are refreshed, then the listener and
                    // SpeedCodeApi are told, then the window is resized to the running or idle
                    // width.
                    runningSpeed = !runningSpeed;
                    initViewContent();
                    speedStatusChange();
                    updateViewWidth();
                }
            });

            lastSpeedGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the full button, the edge tab does not resize here, because the tab
                    // keeps its fixed 35dp width.
                    runningSpeed = !runningSpeed;
                    initViewContent();
                    speedStatusChange();

                }
            });

            // Visibility must be set before packUpStartFloatStatus, because the collapse timer is
            // posted only when the full button is visible. A re-shown tab therefore never
            // schedules a collapse.
            controlSpeedIconVisibility(canCreate);


            initViewContent();


            //启动折叠定时器
            packUpStartFloatStatus(3000);

            //已经显示了浮标
            if (canCreate) {
                // Lets later createSpeedFloat calls with canCreate false re-show the float, until
                // removeFloatView clears the flag.
                canShowQuickFloat = true;
            }

        }
    }

    private void updateViewWidth() {
       // While collapsed, the window stays at the tab width.
       if(mIsEdge){
           return;
       }
        updateViewWidthParam();
        mWindowManager.updateViewLayout(mView, mLayoutParams);
    }

    private void initViewContent() {

        // The running text is formatted with the multiplier from SpeedCodeApi.getSpeed, which is
        // 10 while the default mode is on.
        if (lastImageView == null || initialImageView == null || initialTextView == null || mActivity == null) {
            return;
        }

        if (runningSpeed) {

            int drawable = MResource.getDrawableID(mActivity, "a_sdk_game_speed_running");
            lastImageView.setImageDrawable(mActivity.getDrawable(drawable));
            initialImageView.setImageDrawable(mActivity.getDrawable(drawable));
            initialTextView.setText(String.format(mActivity.getString(MResource.getIdentifier(mActivity, "string", "a_sdk_yiyuan_running_speed_tips"), getCurrentSpeed())));
        } else {

            int drawable = MResource.getDrawableID(mActivity, "a_sdk_game_speed_start");
            lastImageView.setImageDrawable(mActivity.getDrawable(drawable));
            initialImageView.setImageDrawable(mActivity.getDrawable(drawable));
            initialTextView.setText(mActivity.getString(MResource.getIdentifier(mActivity, "string", "a_sdk_yiyuan_prepare_speed_tips")));
        }

    }

    private void updateViewWidthParam() {

        if (runningSpeed) {

            mLayoutParams.width = mRunningViewWidth;
        } else {

            mLayoutParams.width = mNormalViewWidth;
        }

    }

    private void controlSpeedIconVisibility(boolean canCreate) {

        if (initialSpeedGame == null || lastSpeedGame == null) {
            return;
        }

        // The tab gets 5dp padding on the left edge and 9dp on the right, each side with its own
        // rounded background.
        if (leftSpeedIcon && mActivity != null) {

            lastSpeedGame.setPadding(lastSpeedStartMargin, 0, 0, 0);
            lastSpeedGame.setBackground(mActivity.getResources().getDrawable(MResource.getDrawableID(mActivity, "a_sdk_bg_left_white_speed_30")));

        } else if (!leftSpeedIcon && mActivity != null) {

            lastSpeedGame.setPadding(lastSpeedEndMargin, 0, 0, 0);
            lastSpeedGame.setBackground(mActivity.getResources().getDrawable(MResource.getDrawableID(mActivity, "a_sdk_bg_right_white_speed_30")));

        }

        if (canCreate) {//首次创建

            initialSpeedGame.setVisibility(View.VISIBLE);
            lastSpeedGame.setVisibility(View.GONE);


        } else {

            initialSpeedGame.setVisibility(View.GONE);
            lastSpeedGame.setVisibility(View.VISIBLE);
        }

        //在边缘显示的结果
        mIsEdge = !canCreate;

    }

    private float xDownInScreen;

    private float yDownInScreen;

    private float xInScreen;

    private float yInScreen;

    private float xInView;

    private float yInView;

    private boolean mIsInAnim;

    private boolean mIsEdge = false;


    /**
     * Touches are ignored while a collapse is running. On DOWN, any pending collapse is cancelled
     * and the finger's offset inside the view is stored. Screen y values have the status bar
     * height taken off.
     */
    private void floatViewAction(MotionEvent motionEvent, LinearLayout speedGame) {
        if (mIsInAnim) {
            return;
        }

        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN:

                /**
                 * 先在计时器回收小悬浮框
                 * */
                mHandler.removeCallbacks(handlerRunnable);
                xInView = motionEvent.getX();

                yInView = motionEvent.getY();

                xDownInScreen = motionEvent.getRawX();

                yDownInScreen = motionEvent.getRawY() - getStatusBarHeight();

                xInScreen = motionEvent.getRawX();

                yInScreen = motionEvent.getRawY() - getStatusBarHeight();


                break;
            case MotionEvent.ACTION_MOVE:

                xInScreen = motionEvent.getRawX();
                yInScreen = motionEvent.getRawY() - getStatusBarHeight();

                // 手指移动的时候更新小悬浮窗的位置
                if (Math.abs(xDownInScreen - xInScreen) > 20 || Math.abs(yDownInScreen - yInScreen) > 20) {
                    if (mIsEdge) {
                        updateViewWidthParam();
                    }
                    controlSpeedIconVisibility(true);
                    updateViewPosition();
                }


                break;
            case MotionEvent.ACTION_UP:

                xInScreen = motionEvent.getRawX();
                yInScreen = motionEvent.getRawY() - getStatusBarHeight();

                // A tap needs less than 20px on both axes, so a move of exactly 20px is neither a
                // drag nor a tap.
                if (Math.abs(xDownInScreen - xInScreen) < 20 && Math.abs(yDownInScreen - yInScreen) < 20) {
                    speedGame.performClick();
                }

                //启动收起定时任务
                packUpStartFloatStatus(2000);

                break;
        }
    }

    /**
     * The argument is a delay in milliseconds.
     */
    private void packUpStartFloatStatus(int second) {
        //收起判断 当前激活的是开启后的暂停悬浮框,启动收起定时器
        if (initialSpeedGame.getVisibility() == View.VISIBLE && lastSpeedGame.getVisibility() == View.GONE) {
            mHandler.postDelayed(handlerRunnable, second);
        }
    }

    private final Runnable handlerRunnable = new Runnable() {

        @Override
        public void run() {
            // The handler already runs on the main looper, so runOnUiThread runs floatReset at
            // once.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    floatReset();
                }
            });

        }
    };

    private void updateViewPosition() {
        if (mView == null || mLayoutParams == null || mWindowManager == null) {
            return;
        }

        // Keeps the finger at the same offset inside the view as at DOWN.
        mLayoutParams.x = (int) (xInScreen - xInView);

        mLayoutParams.y = (int) (yInScreen - yInView);

        mWindowManager.updateViewLayout(mView, mLayoutParams);
    }

    private float getStatusBarHeight() {

        float statusBarHeight = 0;

        if (mView != null) {

            Rect frame = new Rect();

            mView.getWindowVisibleDisplayFrame(frame);

            // The top of the visible display frame stands in for the status bar height. It is 0
            // before a view exists.
            statusBarHeight = frame.top;
        }
        return statusBarHeight;


    }

    /**
     * Picks the nearer edge, glides the window x there, fades to 40% and slides the content out of
     * view; when the slide ends, it swaps in the tab. Example: screenWidth 1080 and viewWidth 189
     * (63dp at density 3) give a threshold of 540 - 141.75 = 398.25, so x = 500 goes right: the
     * window animates from 500 to 1080 and the content slides 189px to the right.
     */
    private void floatReset() {

        if (mActivity == null || mView == null || mLayoutParams == null || mWindowManager == null) {
            return;
        }

        mIsInAnim = true;
        final RelativeLayout animView = mView;

        // Uses the live window x.
        int x = mLayoutParams.x;
        int screenWidth = DimensionUtil.getWidth(mActivity);
        float viewWidth = runningSpeed ? mRunningViewWidth : mNormalViewWidth;

        ObjectAnimator alpha = ObjectAnimator.ofFloat(mView, "alpha", 1f, .4f);


        ValueAnimator animator = null;

        if (x > screenWidth / 2 - viewWidth / 4 * 3) {
            leftSpeedIcon = false;
            animator = ValueAnimator.ofInt(x, screenWidth);
            objectAnimatorX = ObjectAnimator.ofFloat(mView, "translationX", 0, viewWidth);
        } else {
            leftSpeedIcon = true;
            animator = ValueAnimator.ofInt(x, 0);
            objectAnimatorX = ObjectAnimator.ofFloat(mView, "translationX", 0, -viewWidth);
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Skips updates once the float has been replaced or detached, so an old animation
                // never moves a new window.
                if (null != mView && mView == animView && null != mLayoutParams && mWindowManager != null && mView.getParent() != null) {
                    mLayoutParams.x = (Integer) animation.getAnimatedValue();

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWindowManager.updateViewLayout(mView, mLayoutParams);
                        }
                    });
                }

            }
        });

        //判断是否是需要贴边
        if (x > 0 && x < screenWidth) {
            animator.setDuration(800);
            alpha.setDuration(1600);
            objectAnimatorX.setStartDelay(600);
        } else {
            animator.setDuration(0);
            alpha.setDuration(800);
            objectAnimatorX.setStartDelay(0);
        }
        objectAnimatorX.setDuration(700);

        objectAnimatorX.start();
        animator.start();
        alpha.start();

        objectAnimatorX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // If a new float was created in the meantime, it is left alone.
                if (mView != animView) {
                    return;
                }
                controlSpeedIconVisibility(false);
                showLastSpeedIconAnimator(leftSpeedIcon, viewWidth);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


    }

    /**
     * Shrinks the window to 35dp and marks it as on the edge. It then slides the content back in
     * from off-screen while restoring full alpha. mIsInAnim is cleared at once, without waiting
     * for these animators.
     */
    private void showLastSpeedIconAnimator(boolean isLeft, float viewWidth) {

        if (mView != null) {
            mLayoutParams.width = DimensionUtil.dip2px(mActivity, 35);
            mWindowManager.updateViewLayout(mView, mLayoutParams);
            mIsEdge = true;
            ObjectAnimator animatorX = null;
            if (!isLeft) {
                animatorX = ObjectAnimator.ofFloat(mView, "translationX", viewWidth, 0);
            } else {
                animatorX = ObjectAnimator.ofFloat(mView, "translationX", -viewWidth, 0);

            }
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mView, "alpha", .4f, 1f);
            animatorX.setDuration(800);
            alpha.setDuration(1000);

            animatorX.start();
            alpha.start();
        }

        mIsInAnim = false;

    }


    public void removeFloatView() {
        // Because this flag is cleared, later createSpeedFloat calls with canCreate false are
        // refused until a full button has been shown again.
        canShowQuickFloat = false;//真正销毁后才能重新添加浮标
        if (objectAnimatorX != null) {
            objectAnimatorX.cancel();
        }
        if (mView != null && mView.getParent() != null && mWindowManager != null) {
            mHandler.removeCallbacks(handlerRunnable);
            mWindowManager.removeView(mView);

            // Resets the remembered drag to the default 18dp position.
            xInScreen = DimensionUtil.dip2px(mView.getContext(), 18);

            xInView = 0;

        }
    }

    public void resumeFloat() {
        // Works only on the main thread. It detaches the float, sets speed 1 on the bridge and
        // turns the default-multiplier mode back on.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.getInstance("resumeFloat").d("隐藏浮标失败,未在主线程调用");
            return;
        }
        removeFloatView();
        SpeedCodeApi.getInstance().setSpeed(1);
        SpeedCodeApi.getInstance().setDefaultSpeed(true);
    }

    public void setFloatStatusView() {

        if (mView == null) {
            return;
        }
        // Re-reads the state from SpeedCodeApi so that changes made elsewhere show on the icon and
        // text.
        runningSpeed = SpeedCodeApi.getInstance().speedStatus();
        initViewContent();
    }

    public boolean floatViewShow() {
        return mView != null && mView.getParent() != null && mWindowManager != null;
    }

    ObjectAnimator objectAnimatorX = null;

    private void speedStatusChange() {

        // The listener is told first, then SpeedCodeApi records the new state (starting or
        // stopping its stopwatch), and only then is acceleration resumed or paused.
        if (mFloatListener != null) {
            mFloatListener.onStatusChange(runningSpeed);
        }

        SpeedCodeApi.getInstance().setSpeedStatus(runningSpeed);
        if (runningSpeed) {
            //开启
            SpeedCodeApi.getInstance().onResume();
        } else {
            //暂停
            SpeedCodeApi.getInstance().onPause();
        }
    }

    public interface SpeedFloatListener {
        void onStatusChange(boolean runningSpeed);
    }

    private int getCurrentSpeed() {
        return SpeedCodeApi.getInstance().getSpeed();
    }
}
