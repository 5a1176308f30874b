/*
 * Keeps one draggable floating button in its own window over the game Activity, along with its
 * notice badges and the main and web dialogs it opens. Touch events on ll_fuck update the shared
 * screen and in-view coordinates, and updateViewPosition pushes them into mLayoutParams. On
 * release, the button is either dropped on the RocketLauncher window and hidden, or animated to
 * the nearest side edge. Delayed messages to mHandler then replay the reset animation and restart
 * the one-second TimeCount. When TimeCount finishes it posts MOBILE_QUERY, which slides the button
 * and its active badge 20dp toward that edge. The static instance is shared and is rebuilt when
 * its Activity is finishing.
 */
package com.game.sdk.ui.floatView;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.im.manager.GameManager;
import com.game.sdk.im.utils.extension.ViewExtensionKt;
import com.game.sdk.manager.NoticeManager;
import com.game.sdk.manager.VipPrivilegePopupManager;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.dialog.FloatWebDialog;
import com.game.sdk.ui.dialog.MainDialog;
import com.game.sdk.ui.dialog.PushDialog;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.StringUtil;

import kotlin.jvm.functions.Function0;

/**
 * Static helpers act on the single shared instance and do nothing when none exists; instance
 * methods act on the object they are called on.
 */
public class FloatManager {
    /**
     * Codes for mHandler messages; a message with what 0 opens the main dialog.
     */
    public static final int MOBILE_QUERY = 1;
    public static final int CLEAR_ANIMATION = 2;
    public static final int RESET_ANIMATION = 3;
    public static final int RESET_FLOAT = 4;
    public static final int DISMISS_DIALOG = 5;
    /**
     * Set to true only by launchRocket when the button is dropped on the launcher; nothing in this
     * class sets it back to false.
     */
    public static boolean isHide;

    /**
     * Shared instance returned by getInstance and used by the static helpers such as
     * removeFloatView and hideRedPoint.
     */
    private static FloatManager instance;
    public static final String TAG = "-----FloatManager-----";
    private WindowManager mWindowManager;
    private RocketLauncher mRocketLauncher;
    private Activity mActivity;
    /**
     * 浮标窗口参数
     */
    private WindowManager.LayoutParams mLayoutParams;
    private LinearLayout mView;
    private ImageView mFloatView;
    /**
     * Screen width captured once in createFloatView; ACTION_UP compares the finger x against half
     * of it to set isRight.
     */
    private int mScreen_width;
    private TextView tvLongNotice, tvShortNotice;
    // 开启定时器
    private TimeCount count;
    private RelativeLayout infor_ll;
    private LinearLayout ll_fuck;
    private AnimationSet floatAnimation, contentAnimation;
    private int floatBigSmall = 42;
    /**
     * True from the start of the MOBILE_QUERY slide until the next touch-down or click;
     * showRedPointView and the long-notice timeout use it to reapply the slide offset to a badge.
     */
    private boolean isTranslate = false;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by the ll_fuck click listener: opens the main dialog with no link, clears
                // every notice and red point, and marks the button as no longer slid.
                case 0:
                    LogUtil.getInstance(TAG).d("-----点击浮标,进入用户中心-----");
                    GameManager.getInstance().loadGameDetail();
                    onLaunchMainDialog("");
                    FloatManager.hideRedPoint();
                    isTranslate = false;
                    break;
                case MOBILE_QUERY:
                    // Animates only while the button window is attached, because removeFloatView
                    // can detach it before the countdown fires.
                    if (mView.getParent() != null) {

                        floatAnimation = new AnimationSet(true);
                        contentAnimation = new AnimationSet(true);
                        // 透明动画
                        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 0.6f);
                        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1, 1);
                        // 旋转动画
                        if ((xInScreen - xInView) <= DimensionUtil
                                .getWidth(mActivity) / 2) {
                            RotateAnimation rotateAnimation = new RotateAnimation(0, 90,
                                    Animation.RELATIVE_TO_SELF,
                                    .5f, Animation.RELATIVE_TO_SELF, .5f);
                            TranslateAnimation translateAnimation1 = new TranslateAnimation(
                                    DimensionUtil.dip2px(mActivity, 0),
                                    DimensionUtil.dip2px(mActivity, -20),
                                    DimensionUtil.dip2px(mActivity, 0),
                                    DimensionUtil.dip2px(mActivity, 0)
                            );
                            TranslateAnimation translateAnimation2 = new TranslateAnimation(
                                    DimensionUtil.dip2px(mActivity, 0),
                                    DimensionUtil.dip2px(mActivity, -20),
                                    DimensionUtil.dip2px(mActivity, 0),
                                    DimensionUtil.dip2px(mActivity, 0)
                            );
                            floatAnimation.addAnimation(translateAnimation1);
                            // fillAfter keeps the 20dp offset after the 500ms run ends, until
                            // CLEAR_ANIMATION or a new animation clears it.
                            floatAnimation.setDuration(500);
                            floatAnimation.setFillAfter(true);
                            contentAnimation.addAnimation(alphaAnimation2);
                            contentAnimation.addAnimation(translateAnimation2);
                            contentAnimation.setDuration(500);
                            contentAnimation.setFillAfter(true);
                        } else if ((xInScreen - xInView) > DimensionUtil
                                .getWidth(mActivity) / 2) {
                            RotateAnimation rotateAnimation = new RotateAnimation(0, -90,
                                    Animation.RELATIVE_TO_SELF,
                                    .5f, Animation.RELATIVE_TO_SELF, .5f);
                            TranslateAnimation translateAnimation1 = new TranslateAnimation(
                                    DimensionUtil.dip2px(mActivity, 0),
                                    DimensionUtil.dip2px(mActivity, 20),
                                    DimensionUtil.dip2px(mActivity, 0),
                                    DimensionUtil.dip2px(mActivity, 0)
                            );
                            TranslateAnimation translateAnimation2 = new TranslateAnimation(
                                    DimensionUtil.dip2px(mActivity, 0),
                                    DimensionUtil.dip2px(mActivity, 20),
                                    DimensionUtil.dip2px(mActivity, 0),
                                    DimensionUtil.dip2px(mActivity, 0)
                            );
                            floatAnimation.addAnimation(translateAnimation1);
                            floatAnimation.setDuration(500);
                            floatAnimation.setFillAfter(true);
                            contentAnimation.addAnimation(alphaAnimation2);
                            contentAnimation.addAnimation(translateAnimation2);
                            contentAnimation.setDuration(500);
                            contentAnimation.setFillAfter(true);
                        }
                        // 给动画设置监听
                        floatAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                isTranslate = true;
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        mFloatView.startAnimation(floatAnimation);
                        // Moves the visible badge by the same offset so it stays aligned with the
                        // slid button.
                        if (NoticeManager.getInstance().hasNotice()) {
                            startNoticeAnimation(contentAnimation);
                        }
                    }
                    break;
                case CLEAR_ANIMATION:
                    // Stops a pending countdown so the slide cannot fire while the button is being
                    // touched or removed.
                    if (count.isStart) {
                        count.cancel();
                    }
                    // Clearing the fill-after animations returns the button and its badges to
                    // their laid-out positions.
                    ll_fuck.clearAnimation();
                    mFloatView.clearAnimation();
                    if (NoticeManager.getInstance().hasNotice()) {
                        infor_ll.clearAnimation();
                        tvShortNotice.clearAnimation();
                        tvLongNotice.clearAnimation();
                    }
                    break;
                case RESET_ANIMATION:
                    // Restarts the one-second countdown either way, so the slide fires one second
                    // after the latest RESET_ANIMATION message.
                    if (count.isStart) {
                        count.cancel();
                        count.start();
                    } else {
                        count.start();
                    }
                    break;
                case RESET_FLOAT:
                    floatReset();
                    break;
                case DISMISS_DIALOG:
                    // Frees the web dialog only when no dialog is flagged open and more than 10s
                    // have passed since SDKAppService.dialogDismissTime. For example, after a
                    // dismissal at t, this message arrives at t+11s. If the dialog was reopened
                    // and closed again at t+5s, the gap is 6s, so the dialog is kept for reuse by
                    // showWebDialog.
                    if (!SDKAppService.isOpenDialog) {
                        if (!(System.currentTimeMillis() - SDKAppService.dialogDismissTime > 10 * 1000L))
                            return;
                        if (webDialog != null) {
                            webDialog.clear();
                        }
                        webDialog = null;
                        LogUtil.getInstance(TAG).e("DISMISS_DIALOG");
                    }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * True between ACTION_DOWN and ACTION_UP. While set, moves show the launcher and
     * showRedPointView does nothing.
     */
    private boolean isPressed;
    /**
     * 触摸点对应 View 的 左上角 的位置
     */
    private float xInView, yInView;
    /**
     * 触摸点 对应 屏幕 的位置
     */
    private float xInScreen, yInScreen, yDownInScreen, xDownInScreen;
    private WindowManager.LayoutParams mRocketLayoutParams;
    private ValueAnimator floatToEdgeAnim;
    private MainDialog mMainDialog;
    private PopupWindow orderPopupWindow;

    /**
     * Builds the window and attaches it straight away, so constructing the manager already shows
     * the button.
     */
    public FloatManager(Activity activity) {
        this.init(activity);

    }

    /**
     * Returns the existing instance while its Activity is alive, and then ignores the Activity
     * passed in. If that Activity is finishing, the tip popup, notices, button window and main
     * dialog are released first, and a new manager is built for the new Activity.
     */
    public static synchronized FloatManager getInstance(Activity activity) {
        if (instance == null) {
            LogUtil.getInstance(TAG).e("FloatManager getInstance");
            instance = new FloatManager(activity);
        } else {
            if (instance.mActivity.isFinishing()) {
                instance.hideOrderPopWindow();
                instance.onHideRedPoint();
                instance.onRemoveFloatView();
                FloatManager.releaseFloatDialog();
                FloatManager.instance = new FloatManager(activity);
            }
        }
        return instance;
    }

    /**
     * count must exist before touch listeners can send CLEAR_ANIMATION. The tip popup is created
     * after the window because it is positioned from mLayoutParams.x and y.
     */
    private void init(Activity activity) {
        this.mActivity = activity;
        count = new TimeCount(1000, 1000);
        this.createFloatView();
        this.createOrderPop();
    }

    /**
     * 创建提示popuwindow
     */
    private void createOrderPop() {
        // The "is_show_float_order" preference defaults to true; when it is set, the tip is shown
        // and is hidden again after 10 seconds by a Handler on the calling thread.
        boolean isShowTip = mActivity.getSharedPreferences("zero_config", 0).getBoolean("is_show_float_order", true);
        if (isShowTip) {
            showOrderPopWindow();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        hideOrderPopWindow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 10 * 1000);
        }
    }

    /**
     * On API 23 and later without overlay permission, this only opens the system overlay settings
     * screen and shows nothing; otherwise it shows the shared instance's button, not necessarily
     * this object's.
     */
    public void permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isPermissionGranted;
            isPermissionGranted = Settings.canDrawOverlays(mActivity);
            if (!isPermissionGranted) {
                Intent mIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                mActivity.startActivity(mIntent);
            } else {
                if (FloatManager.instance != null) {
                    FloatManager.instance.showFloatView();
                }
            }
        } else {
            if (FloatManager.instance != null) {
                FloatManager.instance.showFloatView();
            }
        }
    }

    /**
     * 创建浮标对象属性
     */
    private void createFloatView() {
        mLayoutParams = new WindowManager.LayoutParams();
        Activity parent = mActivity;
        //获取WindowManager
        mWindowManager = (WindowManager) parent.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        //背景颜色透明
        mLayoutParams.format = PixelFormat.RGBA_8888;
        //焦点事件处理
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //显示区域
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mScreen_width = DimensionUtil.getWidth(mActivity);
        // Width minus width is 0, so the button starts at the left edge, halfway down the screen.
        mLayoutParams.x = DimensionUtil.getWidth(mActivity) - DimensionUtil.getWidth(mActivity);
        mLayoutParams.y = DimensionUtil.getHeight(mActivity) / 2;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mView = (LinearLayout) LayoutInflater.from(parent).inflate(MResource.getLayoutID(parent, "a_sdk_float_layout"), null);
        mWindowManager.addView(mView, mLayoutParams);

        // Must run after inflation because it looks up the child views inside mView.
        init();
    }

    public void setRedRight(boolean isRight) {
        this.isRight = isRight;
    }

    /**
     * A negative left margin pulls infor_ll leftward: by 38dp when the button is on the right
     * half, and by 14dp otherwise.
     */
    public void setRedMargin() {
        int k1 = DimensionUtil.dip2px(mActivity, -14);
        int k2 = DimensionUtil.dip2px(mActivity, -38);
        ViewGroup.LayoutParams lp = infor_ll.getLayoutParams();
        //创建线性布局的参数
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(lp);
        if (isRight) {
            linearParams.setMargins(k2, 0, 0, 0);//4个参数按顺序分别是左上右下
        } else {
            linearParams.setMargins(k1, 0, 0, 0);//4个参数按顺序分别是左上右下
        }
        infor_ll.setLayoutParams(linearParams); //使控件按照设置好的params显示
    }

    /**
     * Re-parents tvLongNotice into ll_fuck. When the button is on the right half it becomes the
     * first child, with a 6dp right margin; otherwise it is appended, with a 6dp left margin.
     */
    public void setLongNotice() {
        if (tvLongNotice.getParent() != null) {
            ((ViewGroup) tvLongNotice.getParent()).removeView(tvLongNotice);
        }
        if (isRight) {
            ll_fuck.addView(tvLongNotice, 0);
            ((LinearLayout.LayoutParams) tvLongNotice.getLayoutParams()).setMargins(0, 0, DimensionUtil.dip2px(mActivity, 6), 0);
        } else {
            ll_fuck.addView(tvLongNotice);
            ((LinearLayout.LayoutParams) tvLongNotice.getLayoutParams()).setMargins(DimensionUtil.dip2px(mActivity, 6), 0, 0, 0);
        }
    }

    /**
     * Same placement as setLongNotice, but a -14dp margin makes the short notice overlap the
     * neighbouring view instead of leaving a gap.
     */
    private void setShortNotice() {
        if (tvShortNotice.getParent() != null) {
            ((ViewGroup) tvShortNotice.getParent()).removeView(tvShortNotice);
        }
        if (isRight) {
            ll_fuck.addView(tvShortNotice, 0);
            ((LinearLayout.LayoutParams) tvShortNotice.getLayoutParams()).setMargins(0, 0, DimensionUtil.dip2px(mActivity, -14), 0);
        } else {
            ll_fuck.addView(tvShortNotice);
            ((LinearLayout.LayoutParams) tvShortNotice.getLayoutParams()).setMargins(DimensionUtil.dip2px(mActivity, -14), 0, 0, 0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        Activity parent = mActivity;
        mFloatView = (ImageView) mView.findViewById(MResource.getIdentifier(parent, "id", "iv_float"));
        infor_ll = (RelativeLayout) mView.findViewById(MResource.getIdentifier(parent, "id", "infor_ll"));
        ll_fuck = (LinearLayout) mView.findViewById(MResource.getIdentifier(mActivity, "id", "ll_fuck"));
        tvLongNotice = ViewExtensionKt.findViewById(mView, "tv_long_notice");
        tvShortNotice = ViewExtensionKt.findViewById(mView, "tv_short_notice");
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mView.measure(w, h);
        // Listeners are attached only when every looked-up view exists; otherwise the button
        // ignores touches.
        if (mFloatView != null && mView != null && mWindowManager != null && ll_fuck != null) {
            ll_fuck.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Any touch on the button dismisses the first-use tip popup while the
                    // preference still allows it.
                    boolean isShowTip = mActivity.getSharedPreferences("zero_config", 0).getBoolean("is_show_float_order", true);
                    if (isShowTip) {
                        hideOrderPopWindow();
                    }
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Touch-down hides every badge, cancels the slide and countdown, and
                            // records the finger offset inside the view and the start point used
                            // later for tap detection.
                            isTranslate = false;
                            tvShortNotice.clearAnimation();
                            infor_ll.clearAnimation();
                            tvLongNotice.clearAnimation();
                            infor_ll.setVisibility(View.GONE);
                            tvShortNotice.setVisibility(View.GONE);
                            tvLongNotice.setVisibility(View.GONE);
                            mHandler.sendEmptyMessage(CLEAR_ANIMATION);
                            isPressed = true;
                            xInView = motionEvent.getX();
                            yInView = motionEvent.getY();
                            xDownInScreen = motionEvent.getRawX();
                            yDownInScreen = motionEvent.getRawY() - getStatusBarHeight();
                            xInScreen = motionEvent.getRawX();
                            yInScreen = motionEvent.getRawY() - getStatusBarHeight();
                            break;

                        // Each move cancels the slide timer again, shows the launcher (isPressed
                        // is true), and moves the window so its top-left stays at the same offset
                        // under the finger.
                        case MotionEvent.ACTION_MOVE:
                            mHandler.sendEmptyMessage(CLEAR_ANIMATION);
                            xInScreen = motionEvent.getRawX();
                            yInScreen = motionEvent.getRawY() - getStatusBarHeight();
                            // 更新浮标状态
                            updateViewStatus();
                            // 移动浮标
                            updateViewPosition();
                            break;

                        case MotionEvent.ACTION_UP:
                            isPressed = false;
                            // Decides the side from the last finger x, which controls badge
                            // placement and the redAnimal direction afterwards.
                            setRedRight(xInScreen > mScreen_width / 2);
                            if (isReadyToLaunch()) {
                                launchRocket();
                            } else {
                                // 更新浮标状态
                                updateViewStatus();
                                // 启动动画:将浮标拖动到边缘
                                moveFloatToEdge(200);
                                // Treats the gesture as a tap when the finger moved less than 20px
                                // on each axis. For example, down at (100,500) and up at (110,512)
                                // gives 10 and 12, which counts as a tap. A tap runs onClick and
                                // does not schedule the slide.
                                if (Math.abs(xDownInScreen - motionEvent.getRawX()) < 20 && Math.abs(yDownInScreen - (motionEvent.getRawY() - getStatusBarHeight())) < 20) {
                                    ll_fuck.performClick();
                                } else {
                                    // 重置
                                    mHandler.removeMessages(RESET_FLOAT);
                                    mHandler.removeMessages(RESET_ANIMATION);
                                    mHandler.sendEmptyMessageDelayed(RESET_FLOAT, 200);
                                    mHandler.sendEmptyMessageDelayed(RESET_ANIMATION, 700);
                                }
                            }
                            break;
                    }
                    return true;
                }
            });

            ll_fuck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Classifies the click for CollectData: "1" if a long or short notice can
                    // show, "0" if the red point applies, otherwise "2".
                    String type = "";
                    if (NoticeManager.getInstance().canShowLongNotice() || NoticeManager.getInstance().canShowShortNotice()) {
                        type = "1";
                    } else {
                        if (SDKAppService.isShowRedPoint()) {
                            type = "0";
                        } else {
                            type = "2";
                        }
                    }
                    CollectData.getInstance().collect(1000, 1, type);
                    mHandler.sendEmptyMessage(0);
                    // Hides the button contents while the dialog opens; showFloatView sets them
                    // visible again.
                    ll_fuck.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 浮标拖到发射台时隐藏浮标
     */
    private void launchRocket() {
        // Records the drop, then moves the stored position to the left edge at half screen height
        // before removing the window, so the next showFloatView re-adds the button there.
        CollectData.getInstance().collect(1000, 2, null);
        isHide = true;
        xInScreen = 0;
        xInView = 0;
        yInScreen = DimensionUtil.getHeight(mActivity) / 2;
        yInView = 0;
        // 移动浮标到左侧中间
        updateViewPosition();
        removeFloatView();
        removeLauncher();
        GameSDKApi.getInstance(mActivity).showTip();
    }

    /**
     * 浮标是否位于发射台区域内
     */
    private boolean isReadyToLaunch() {
        // Any coordinate equal to 0 makes this false, so a button resting at x 0 never counts as
        // over the launcher.
        if (mLayoutParams.x == 0 || mRocketLayoutParams.x == 0
                || mLayoutParams.y == 0 || mRocketLayoutParams.y == 0) {
            return false;
        }
        // Hit test on the button's top-left: x must be in [launcher x, launcher x +
        // RocketLauncher.width), and y in [launcher y - 90, launcher y + RocketLauncher.height),
        // which allows a 90px band above the launcher.
        return mLayoutParams.x >= mRocketLayoutParams.x && mLayoutParams.x < mRocketLayoutParams.x + RocketLauncher.width
                && mLayoutParams.y >= (mRocketLayoutParams.y - 90) && mLayoutParams.y < mRocketLayoutParams.y + RocketLauncher.height;
    }

    /**
     * 更新浮标状态
     */
    private void updateViewStatus() {
        if (this.isPressed) {
            //按下时显示火箭发射台
            createLauncher();
        } else {
            removeLauncher();
        }
    }

    /**
     * Clears the reference only when the launcher was attached, so createLauncher adds it again on
     * the next press.
     */
    private void removeLauncher() {
        if (mRocketLauncher != null && mRocketLauncher.getParent() != null) {
            mWindowManager.removeView(mRocketLauncher);
            mRocketLauncher = null;
        }
    }

    /**
     * 创建 发射火箭底部
     */
    private void createLauncher() {
        Activity act = mActivity;
        Activity parent = act.getParent();
        mWindowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        // Adds the launcher once per press. Its params are rebuilt when the current screen width
        // differs from the stored width, for example after rotation.
        if (mRocketLauncher == null) {
            mRocketLauncher = new RocketLauncher(this.mActivity);
            if (mRocketLayoutParams == null) {
                createRocketLayoutParams();
            } else {
                if (DimensionUtil.getWidth(mActivity) != mRocketLayoutParams.width) {
                    createRocketLayoutParams();
                }
            }
            mWindowManager.addView(mRocketLauncher, mRocketLayoutParams);
        }
    }

    /**
     * 创建 发射火箭底部参数
     */
    private void createRocketLayoutParams() {
        // Centres the launcher's x on the screen and places it at the bottom,
        // RocketLauncher.height tall. For example, with screen width 1080, x is 540 -
        // RocketLauncher.width/2. The window itself is as wide as the screen, but isReadyToLaunch
        // tests only x and RocketLauncher.width.
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int scrennHeight = mWindowManager.getDefaultDisplay().getHeight();
        mRocketLayoutParams = new WindowManager.LayoutParams();
        mRocketLayoutParams.x = screenWidth / 2 - RocketLauncher.width / 2;
        mRocketLayoutParams.y = scrennHeight - RocketLauncher.height;
        mRocketLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mRocketLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mRocketLayoutParams.format = PixelFormat.RGBA_8888;
        mRocketLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mRocketLayoutParams.width = DimensionUtil.getWidth(mActivity);
        mRocketLayoutParams.height = RocketLauncher.height;
    }

    /**
     * 更新浮标位置
     */
    private void updateViewPosition() {
        // Top-left equals finger position minus the offset inside the view. For example, a finger
        // at (300,800) with offset (20,30) puts the window at (280,770).
        WindowManager.LayoutParams wmParams = mLayoutParams;
        //更新浮动窗口位置参数
        wmParams.x = (int) (xInScreen - xInView);
        wmParams.y = (int) (yInScreen - yInView);
        mWindowManager.updateViewLayout(mView, wmParams);//申请更新View（手势动态更新悬浮球的位置）
        //更新 火箭发射台 状态
        updateLauncher();
    }

    /**
     * 更新发射架状态
     */
    private void updateLauncher() {
        // Tells the launcher whether the button's current position passes the isReadyToLaunch hit
        // test.
        if (this.mRocketLauncher != null) {
            this.mRocketLauncher.updateLauncherStatus(isReadyToLaunch());
        }
    }

    public void showFloatView() {
        // Does nothing while SDKAppService flags a dialog as open, so the button stays hidden
        // behind dialogs.
        if (SDKAppService.isOpenDialog) {
            return;
        }
        LogUtil.getInstance(TAG).d("mView = " + mView);
        if (mView == null) {
            return;
        }
        // Re-adds a detached window, resets isRight to the left side and refreshes the badges; an
        // attached window only gets its params reapplied.
        if (mView.getParent() == null) {

            LogUtil.getInstance(TAG).d("mWindowManager = " + mWindowManager);
            mWindowManager.addView(mView, mLayoutParams);
            isRight = false;
            checkNoticeStatus();
        } else {
            mWindowManager.updateViewLayout(mView, mLayoutParams);
        }
        ll_fuck.setVisibility(View.VISIBLE);
        // Schedules the edge slide one second after showing.
        mHandler.sendEmptyMessage(RESET_ANIMATION);
        // The JSUtils float status and the PushDialog lock are checked after showing, so either
        // can remove the button again straight away.
        if (!JSUtils.getFloatStatus(mActivity)) {
            removeFloatView();
        }
        if (PushDialog.isLock) {
            removeFloatView();
        }
    }

    /**
     * Which half the button was last released on; it selects badge placement and animation
     * direction and is reset to false when the window is re-added.
     */
    boolean isRight = false;

    public static void removeFloatView() {
        if (FloatManager.instance == null) {
            return;
        }
        FloatManager.instance.onRemoveFloatView();
    }

    public void onRemoveFloatView() {
        if (mView != null && mView.getParent() != null && mWindowManager != null) {
            // Queues CLEAR_ANIMATION before removal; the handler cancels the countdown and
            // animations on its next turn.
            mHandler.sendEmptyMessage(CLEAR_ANIMATION);
            mWindowManager.removeView(mView);
        }
    }

    /**
     * 隐藏红点
     */
    public static void hideRedPoint() {
        if (FloatManager.instance == null) {
            return;
        }
        FloatManager.instance.onHideRedPoint();
    }

    /**
     * 隐藏红点
     */
    public void onHideRedPoint() {
        // Clears both notices in NoticeManager and the red-point counters in SDKAppService before
        // hiding the badge views.
        LogUtil.getInstance(TAG).d("隐藏红点");
        NoticeManager.getInstance().hideLongNotice();
        NoticeManager.getInstance().hideShortNotice();
        SDKAppService.redNoticesCount = 0;
        SDKAppService.hasNewMessage = false;
        if (mView != null && infor_ll != null) {
            infor_ll.setVisibility(View.GONE);
            tvLongNotice.setVisibility(View.GONE);
            tvShortNotice.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示红点
     */
    public void showRedPointView(boolean isRedAnimal) {
        // Ignored while the finger is down. It acts only when checkNoticeStatus just made a badge
        // visible. An animated request applies the offset only if the button is already slid; a
        // non-animated request always applies it.
        if (mView != null && infor_ll != null) {
            if (isPressed) {
                return;
            }
            if (checkNoticeStatus()) {
                if ((isTranslate && isRedAnimal) || !isRedAnimal) {
                    redAnimal();
                }
            }
        }
    }

    /**
     * 红点动画
     */
    public void redAnimal() {
        // A 1ms animation with fillAfter makes the badge jump 20dp at once to match the slid
        // button's offset, toward the right when isRight and toward the left otherwise.
        if (mView.getParent() != null) {
            AnimationSet animationSet12 = new AnimationSet(true);// 动画集合
            AlphaAnimation alphaAnimation11 = new AlphaAnimation(1, 1f);
            if (isRight) {
                TranslateAnimation translateAnimation11 = new TranslateAnimation(
                        DimensionUtil.dip2px(mActivity, 0),
                        DimensionUtil.dip2px(mActivity, 20),
                        DimensionUtil.dip2px(mActivity, 0),
                        DimensionUtil.dip2px(mActivity, 0)
                );
                animationSet12.addAnimation(alphaAnimation11);
                animationSet12.addAnimation(translateAnimation11);
                animationSet12.setDuration(1);
                animationSet12.setFillAfter(true);

            } else {
                TranslateAnimation translateAnimation11 = new TranslateAnimation(
                        DimensionUtil.dip2px(mActivity, 0),
                        DimensionUtil.dip2px(mActivity, -20),
                        DimensionUtil.dip2px(mActivity, 0),
                        DimensionUtil.dip2px(mActivity, 0)
                );
                animationSet12.addAnimation(alphaAnimation11);
                animationSet12.addAnimation(translateAnimation11);
                animationSet12.setDuration(1);
                animationSet12.setFillAfter(true);
            }
            if (NoticeManager.getInstance().hasNotice()) {
                startNoticeAnimation(animationSet12);
            }

        }
    }

    /**
     * MotionEvent
     * ACTION_DOWN 触摸屏时触发
     * ACTION_MOVE 触摸动作发生时触发
     * ACTION_UP 触摸动作释放时触发
     * 获取 触摸点 对应 状态栏 的高度,也就是 statusBarHeight
     */
    private float getStatusBarHeight() {
        // Uses the top of the window's visible display frame as the status bar height.
        Rect frame = new Rect();
        mView.getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * 显示提示层
     */
    private void showOrderPopWindow() {
        // Shows the tip 45dp to the right of the button at the button's y, and only while the
        // Activity is neither finishing nor destroyed. Tapping the tip hides it.
        View popupView = LayoutInflater.from(mActivity).inflate(MResource.getLayoutID(mActivity, "a_sdk_float_tip_order"), null);
        RelativeLayout rl_order_pop = (RelativeLayout) popupView.findViewById(MResource.getIdentifier(mActivity, "id", "rl_order_pop"));
        orderPopupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        orderPopupWindow.setContentView(popupView);
        orderPopupWindow.setOutsideTouchable(false);
        orderPopupWindow.setFocusable(false);
        orderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            orderPopupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, mLayoutParams.x + DimensionUtil.dip2px(mActivity, 45), mLayoutParams.y);
            rl_order_pop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideOrderPopWindow();
                }
            });
        }
    }

    /**
     * 隐藏提示层
     */
    private void hideOrderPopWindow() {
        // Always reports orderSave with false to GameSDKApi, even when no popup was created.
        if (orderPopupWindow != null) {
            orderPopupWindow.dismiss();
        }
        GameSDKApi.getInstance(mActivity).orderSave(mActivity, false);
    }

    /**
     * 浮标默认位置
     */
    private void floatReset() {
        // Picks the left or right reset animation from the button's side. When the animation ends,
        // the badges are rechecked.
        if (mView.getParent() == null) {
            return;
        }
        //浮标复位动画
        Animation floatResetAnim;
        if ((xInScreen - xInView) <= DimensionUtil.getWidth(mActivity) / 2) {
            floatResetAnim = AnimationUtils.loadAnimation(mActivity, MResource.getIdentifier(mActivity, "anim", "a_sdk_float_anim_left"));
        } else {
            floatResetAnim = AnimationUtils.loadAnimation(mActivity, MResource.getIdentifier(mActivity, "anim", "a_sdk_float_anim_right"));
        }
        floatResetAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //是否显示红点
                checkNoticeStatus();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (floatResetAnim != null) {
            ll_fuck.startAnimation(floatResetAnim);
        }
    }

    /**
     * 将浮标移动到屏幕边缘
     */
    private void moveFloatToEdge(int duration) {
        // Cancels a running snap, then animates x to 0 on the left half or to the screen width on
        // the right. For example, with width 1080 and left edge 700, x animates from 700 to 1080.
        // The reset xInScreen and xInView keep later side tests consistent with the edge.
        if (floatToEdgeAnim != null && floatToEdgeAnim.isRunning()) {
            floatToEdgeAnim.cancel();
        }

        int distanceBetweenMinAndCurrent;
        //left
        if ((xInScreen - xInView) <= DimensionUtil.getWidth(mActivity) / 2) {
            xInScreen = 0;
            xInView = 0;
            distanceBetweenMinAndCurrent = (int) (xInScreen - xInView);
            floatToEdgeAnim = ValueAnimator.ofInt(mLayoutParams.x, distanceBetweenMinAndCurrent);
        } else {//right
            xInScreen = DimensionUtil.getWidth(mActivity);
            xInView = 0;
            distanceBetweenMinAndCurrent = (int) (xInScreen - xInView);
            floatToEdgeAnim = ValueAnimator.ofInt(mLayoutParams.x, distanceBetweenMinAndCurrent);
        }
        // y stays where the finger left it; only x is animated.
        mLayoutParams.y = (int) (yInScreen - yInView);

        floatToEdgeAnim.setDuration(duration);
        floatToEdgeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        floatToEdgeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated x and re-lays out the window. Exceptions are
                // caught because updateViewLayout throws if the window was removed mid-animation.
                mLayoutParams.x = (int) (animation.getAnimatedValue());
                try {
                    mWindowManager.updateViewLayout(mView, mLayoutParams);//申请更新View
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        floatToEdgeAnim.start();
        updateLauncher();
    }

    /**
     * Ensures only one five-second long-notice timeout is pending at a time.
     */
    private boolean isStartLongNotice = false;

    /**
     * Priority is long notice, then short notice, then red point. Returns true only when this call
     * switched a badge to visible, and false when it was already visible or nothing applies.
     */
    private boolean checkNoticeStatus() {
        if (NoticeManager.getInstance().canShowLongNotice()) {

            hideOrderPopWindow();
            if (tvLongNotice.getVisibility() != View.VISIBLE) {
                infor_ll.setVisibility(View.GONE);
                tvShortNotice.setVisibility(View.GONE);
                infor_ll.clearAnimation();
                tvShortNotice.clearAnimation();
                tvLongNotice.clearAnimation();
                setLongNotice();
                tvLongNotice.setVisibility(View.VISIBLE);
                tvLongNotice.setText(NoticeManager.getInstance().getLongNotice());
                if (!isStartLongNotice) {
                    isStartLongNotice = true;
                    // After five seconds, marks the long notice as hidden in NoticeManager. If it
                    // is still on screen, the badges are rechecked for the next one, and the slide
                    // offset is reapplied if the button is slid.
                    mHandler.postDelayed(() -> {
                        NoticeManager.getInstance().hideLongNotice();
                        isStartLongNotice = false;
                        if (tvLongNotice.getVisibility() == View.VISIBLE) {
                            checkNoticeStatus();
                            if (isTranslate) {
                                redAnimal();
                            }
                        }
                    }, 5000);
                }
                return true;
            }
        } else if (NoticeManager.getInstance().canShowShortNotice()) {
            if (tvShortNotice.getVisibility() != View.VISIBLE) {
                infor_ll.setVisibility(View.GONE);
                tvLongNotice.setVisibility(View.GONE);
                tvLongNotice.clearAnimation();
                infor_ll.clearAnimation();
                setShortNotice();
                tvShortNotice.setText(NoticeManager.getInstance().getShortNotice());
                tvShortNotice.setVisibility(View.VISIBLE);
                return true;
            }
        } else {
            if (SDKAppService.isShowRedPoint()) {
                if (infor_ll.getVisibility() != View.VISIBLE) {
                    tvShortNotice.setVisibility(View.GONE);
                    tvLongNotice.setVisibility(View.GONE);
                    tvShortNotice.clearAnimation();
                    tvLongNotice.clearAnimation();
                    setRedMargin();
                    infor_ll.setVisibility(View.VISIBLE);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same priority as checkNoticeStatus, so the animation lands on the badge that is
     * currently chosen.
     */
    private void startNoticeAnimation(Animation animation) {
        if (NoticeManager.getInstance().canShowLongNotice()) {
            tvLongNotice.startAnimation(animation);
        } else if (NoticeManager.getInstance().canShowShortNotice()) {
            if (tvShortNotice.getVisibility() == View.VISIBLE) {
                LogUtil.getInstance(TAG).e("可视 执行动画");
                tvShortNotice.startAnimation(animation);
            }
        } else {
            if (!SDKAppService.isShowRedPoint()) {
                return;
            }
            infor_ll.startAnimation(animation);
        }
    }

    /**
     * Releases the shared instance's main dialog so the next onLaunchMainDialog builds a new one.
     */
    public static void releaseFloatDialog() {
        if (FloatManager.instance == null) {
            return;
        }
        if (FloatManager.instance.mMainDialog != null) {
            FloatManager.instance.mMainDialog.clearChatRelease();
        }
        FloatManager.instance.mMainDialog = null;
    }

    /**
     * Hides the button, builds the main dialog once and reuses it. An existing dialog only gets a
     * new link when the link is non-empty. The VIP popup is requested after each show.
     */
    public void onLaunchMainDialog(String link) {
        removeFloatView();
        if (mMainDialog == null) {
            MainDialog.Setting setting = new MainDialog.Setting(link);
            mMainDialog = new MainDialog(mActivity, setting);
            mMainDialog.setOnShowListener(dialog -> {
                //在dialog show() 后再去显示VIP特权弹窗
                VipPrivilegePopupManager.INSTANCE.getVipPrivilegePopup(mActivity);
            });
        } else {
            if (StringUtil.isNotEmpty(link)) {
                mMainDialog.updateLink(link);
            }
        }
        mMainDialog.show();
    }

    /**
     * Resumes the dialog only when it was built with an Activity of the same class as the one
     * resuming.
     */
    public void onMainDialogResume(Activity activity) {
        if (mMainDialog == null) {
            return;
        }
        if (mMainDialog.getActivity().getClass().getName().equals(activity.getClass().getName())) {
            mMainDialog.resume();
        }
    }

    private FloatWebDialog webDialog;

    /**
     * One-second countdown with a one-second tick. isStart turns true at the first tick and false
     * at finish, so right after start() it still reads false.
     */
    private class TimeCount extends CountDownTimer {
        boolean isStart = false;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isStart = true;
        }

        @Override
        public void onFinish() {
            // Finishing posts MOBILE_QUERY, which slides the button toward its edge.
            mHandler.sendEmptyMessage(MOBILE_QUERY);
            isStart = false;
        }
    }

    /**
     * 展示网页弹框
     *
     * @param link
     */
    public void showWebDialog(String link) {
        // Reuses the existing web dialog, with the new link, when it was dismissed within the last
        // 10 seconds; otherwise the old one is cleared and a new one is built. Its dismiss
        // callback schedules DISMISS_DIALOG 11 seconds later.
        removeFloatView();
        if (webDialog != null && (System.currentTimeMillis() - SDKAppService.dialogDismissTime <= 10 * 1000L)) {
            webDialog.updateLink(link);
        } else {
            if (webDialog != null) {
                webDialog.clear();
            }
            FloatWebActivity.Settings settings = FloatWebActivity.Settings.create().isCenter("false");
            webDialog = new FloatWebDialog(mActivity, link, settings, new Function0() {
                @Override
                public Object invoke() {
                    Message message = Message.obtain();
                    message.what = DISMISS_DIALOG;
                    mHandler.sendMessageDelayed(message, 11 * 1000L);
                    return null;
                }
            });
        }
        // Cancels a release queued by an earlier dismissal so the dialog about to show is not
        // freed.
        mHandler.removeMessages(DISMISS_DIALOG);
        webDialog.show();
    }

    /**
     * Always clears any existing web dialog and builds a new one, with the same delayed-release
     * callback as showWebDialog.
     */
    public void showNewWebDialog(String link) {
        removeFloatView();
        if (webDialog != null) {
            webDialog.clear();
        }
        FloatWebActivity.Settings settings = FloatWebActivity.Settings.create().isCenter("false");
        webDialog = new FloatWebDialog(mActivity, link, settings, new Function0() {
            @Override
            public Object invoke() {
                Message message = Message.obtain();
                message.what = DISMISS_DIALOG;
                mHandler.sendMessageDelayed(message, 11 * 1000L);
                return null;
            }
        });
        mHandler.removeMessages(DISMISS_DIALOG);
        webDialog.show();
    }
}
