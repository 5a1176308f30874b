/*
 * Runs the floating control panel for a tap-or-record automation tool. It builds the panel and its
 * helper windows through the WindowManager and keeps a single static runningState that moves among
 * the STATE_ constants. Start, stop, pause, spot and setting actions are passed to a BaseManager
 * chosen by plan type. showFloatView is the entry point: it tears down any earlier session, then
 * sets everything up in a fixed order on the UI thread. A Handler schedules delayed work by
 * message code, a CountDownTimer runs the pre-start countdown, and TotalTimeHandler counts elapsed
 * seconds. Touch handling drags, taps, closes and docks the panel to a screen edge.
 */
package com.game.aj.action.simulationlibrary.manager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.aj.action.simulationlibrary.bean.PlanDetailBean;
import com.game.aj.action.simulationlibrary.bean.TouchSpotBean;
import com.game.aj.action.simulationlibrary.callback.AnimatorCallback;
import com.game.aj.action.simulationlibrary.callback.DialogBtnCallback;
import com.game.aj.action.simulationlibrary.callback.EventCallback;
import com.game.aj.action.simulationlibrary.callback.SettingClickCallback;
import com.game.aj.action.simulationlibrary.callback.StatusCallback;
import com.game.aj.action.simulationlibrary.callback.TintDrawableColor;
import com.game.aj.action.simulationlibrary.custom.ExitClickerConfirmDialog;
import com.game.aj.action.simulationlibrary.custom.SavePlanDialog;
import com.game.sdk.util.DimensionUtil;
import com.game.aj.action.simulationlibrary.utils.GlobalParams;
import com.game.sdk.util.LogUtil;
import com.game.aj.action.simulationlibrary.utils.ResourceUtils;
import com.game.aj.action.simulationlibrary.utils.TimeUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the touch listener for every control button and for the root layout. onTouch
 * decides between a drag and a tap and calls onClick itself when the finger barely moved. The
 * button branches of onClick are therefore reached through onTouch rather than through a platform
 * click.
 */
public class ControlFloatManager implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "ContinuousClickManager";

    /**
     * Lazily created single instance. The Activity passed to getInstance is used only when
     * instance is still null; closeClickFloat clears it so the next call binds a new manager to
     * the Activity then given.
     */
    private static ControlFloatManager instance;

    /**
     * Values of PlanDetailBean.planType. Every analytics payload built here sends planType + 1 as
     * recording_type, so tap plans report 1 and recorded plans report 2.
     */
    public static final int PLANE_TYPE_CLICK = 0;   // 点击方案
    public static final int PLANE_TYPE_RECORD = 1;  // 录制方案

    /**
     * Public and static so other classes can read it. updateViewText and updateViewVisible draw
     * the panel only from this value, so each change here is followed by both calls to keep labels
     * and buttons in step.
     */
    public static int runningState = 0;
    /**
     * Transitions made by startBtnClick: a tap plan goes OVER to RUNNING and back to OVER. A
     * recorded plan goes NOT_RECORD to RECORDING, then to RECORD_OVER, or back to NOT_RECORD if
     * nothing was captured. From RECORD_OVER or PLAY_BACK_OVER it goes to PLAYING_BACK, which
     * toggles with PAUSE and ends in PLAY_BACK_OVER.
     */
    public static final int STATE_OVER = 0;         // 运行结束或未开始
    public static final int STATE_RUNNING = 1;      // 正在运行中
    public static final int STATE_PAUSE = 2;        // 回放的暂停状态
    public static final int STATE_RECORDING = 3;    // 录制中
    public static final int STATE_NOT_RECORD = 4;   // 未开始的录制（加载点位的录制）
    public static final int STATE_RECORD_OVER = 5;  // 录制结束
    public static final int STATE_PLAY_BACK_OVER = 6;  // 回放结束
    public static final int STATE_PLAYING_BACK = 7;     // 回放中
    private final Activity mActivity;

    /**
     * Set when spots are added or removed and when a recording ends. Cleared by savePlan and set
     * again if saving fails. Together with isStarted and mIsRan, it decides whether the save
     * button and the save-on-close dialog appear.
     */
    public static boolean mIsModify = false;

    private ExitClickerConfirmDialog mExitDialog;                    //退出确认弹窗

    /**
     * 视图布局相关
     */
    private RelativeLayout mRootLayout;                     //悬浮视图根布局
    private LinearLayout mClickControlView;                 //连点点击控制区域
    private RelativeLayout mView;                           //悬浮控制视图
    private WindowManager mWindowManager;                   //悬浮展示管理
    private WindowManager.LayoutParams mLayoutParams;       //悬浮布局参数
    /**
     * Offset of the touched child inside the panel, or zero for the root layout. It is added to
     * the touch-local point so that dragging a button moves the panel by the same anchor as
     * dragging its background.
     */
    private int mViewLeft, mViewTop;
    private WindowManager.LayoutParams mTipViewLp;          //参数
    private WindowManager.LayoutParams mBottomHideViewLP;   //参数
    private View mRecordTipView;                            //录制时弹出提示界面
    private View mSpotTipView;                              //弹出提示界面
    private View mAddTipView;                               //弹出提示界面
    private View mClickerTipView;                           //打点器内的提示布局
    private TextView mRecordCountDownTimeTV;                //显示录制过程中的倒计时
    private View mBottomHideView;
    private View mRecordTimeView;                           //显示录制过程中的耗时显示
    private int mTipViewHeight;
    /**
     * End x of the docking slide: mVisivleWidth when leaving by the right edge, or minus the panel
     * width when leaving by the left.
     */
    private int mTargetX;
    private ImageView mSettingIcon;
    private TextView mZongJiTV;
    private TextView mDengDaiTV;
    private TextView mTotalTimeTV;
    private View mStartClickBtn;
    private TextView mStartClickBtnTV;
    private ImageView mStartClickBtnIV;
    private View mAddSpotBtn;
    private View mReduceSpotBtn;
    private TextView mReduceSpotBtnTV;
    private ImageView mReduceSpotBtnIV;
    private View mSavePlanBtn;
    private TextView mSavePlanTv;
    private View mGetSettingBtn;
    private TextView mSettingTV;
    private TextView mAddTouchTV;
    private ImageView mAddTouchIV;

    private View mLeftStopBtn;
    private ImageView mLeftBtnIcon;
    private TextView mLeftCountDownText;
    private View mLeftCountDownView;
    private View mRightStopBtn;
    private ImageView mRightBtnIcon;
    private TextView mRightCountDownText;
    private View mRightCountDownView;
    private ImageView mSavePlanImg;
    private View mTimeView;
    private TextView mCountDownView;
    private TextView mPauseBtnTV;
    private ImageView mPauseBtnIV;
    private View mPauseBtn;
    private ImageView mCloseClickerBtn;
    private View mSettingTipClick;
    private View mSettingTipRecord;
    private View mRecordTouchTipView;
    /**
     * Preference key of the tip now on screen. removeTipView writes false under this key, so that
     * tip is not shown again.
     */
    private String mCurrentTipType = "";
    private View mToastView;
    private TextView mToastMsg;
    /**
     * Button ids resolved by name in initViewId. They must be filled before createFloatView looks
     * the buttons up with them, or findViewById would get 0.
     */
    private int mStartBtnId;
    private int mAddSpotBtnId;
    private int mReduceBtnId;
    private int mSavePlanBtnId;
    private int mSettingBtnId;
    private int mPauseBtnId;
    private int mLeftStopBtnId;
    private int mRightStopBtnId;
    private int mScreen_width;
    /**
     * True while the panel slides to an edge and while the edge tab slides in. onTouch swallows
     * every event while it is set, so a drag cannot fight the animation.
     */
    private boolean isInAnimting;
    /**
     * 回调
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(new Handler.Callback() {
        // Dispatches delayed work by msg.what. Codes 1 and 3 dock the panel at the nearest edge, 5
        // hides the toast window and 6 shows the recording touch tip. Code 1 comes from countdowns
        // longer than 4.3 s; code 3 comes from changeFloatState when the idle panel rests at an
        // edge. Touches, stops and destroy remove these codes, so a stale dock does not fire in
        // the middle of a drag.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Docking changes the window layout and starts a ValueAnimator, so it is sent
                // through runOnUiThread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        moveFloatToEdge();
                    }
                });
            }
            if (msg.what == 2) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
            if (msg.what == 3) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        moveFloatToEdge();
                    }
                });
            }
            // Sent 2 s after onClick shows the first-spot toast.
            if (msg.what == 5) {
                hideToastView();
            }
            // Sent 3 s after recording starts. It is removed when recording ends and whenever
            // removeTipView runs, so the tip only appears during a recording still in progress.
            if (msg.what == 6) {
                showRecordTouchTip();
            }
            return false;
        }
    });
    private boolean isMoving = false;
    /**
     * Countdown length in seconds: createTimer multiplies it by 1000 for the timer, and
     * startCountDown compares mCountDownTime * 1000 with 4300 ms.
     */
    private long mCountDownTime;

    private CountDownTimer mCountDownTimer;
    /**
     * False from startCountDown until the timer finishes, or set at once for start type 0.
     * updateViewVisible uses it to choose between the countdown view and the running controls.
     */
    private boolean isCountDownOver = false;
    /**
     * Milliseconds left at the last countdown tick. After the edge tab is dragged away, this
     * decides whether docking is scheduled again.
     */
    private long mCurrentDownTime;
    /**
     * Formatted text shared by the countdown ticks and the elapsed-time ticks. Each writer sets it
     * just before posting the UI update that reads it.
     */
    private String mShowTime;
    private TotalTimeHandler totalTimeHandler;
    /**
     * Elapsed milliseconds shown in the total-time label. Each TotalTimeHandler tick adds 1000,
     * and startTotalTimer, stopTotalTimer and the playback stop reset it to 0.
     */
    private long currentTotalTime = 0L;
    /**
     * Set by startCountDown and cleared by savePlan and destroy. Outside a never-run new plan, the
     * save button needs both this flag and mIsModify, so a change must be run at least once before
     * it can be saved.
     */
    private boolean mIsRan;

    /**
     * Applies the theme tint from TintColorManager to every label, to the record touch tip
     * background and to four icons. A text colour of 0 is treated as no theme, and the layout's
     * own colours stay. It runs at the end of createFloatView because it needs the views found
     * there and the tip view made by initTipView.
     */
    private void initViewColor() {
        TintDrawableColor tintColor = TintColorManager.getInstance().getTintDrawableColor();
        int textColor = TintColorManager.getInstance().getTintDrawableColor().getTextColor();
        if (textColor == 0) {
            return;
        }
        mStartClickBtnTV.setTextColor(textColor);
        mCountDownView.setTextColor(textColor);
        mPauseBtnTV.setTextColor(textColor);
        mLeftCountDownText.setTextColor(textColor);
        mRightCountDownText.setTextColor(textColor);
        mTotalTimeTV.setTextColor(textColor);
        mRecordCountDownTimeTV.setTextColor(textColor);
        mZongJiTV.setTextColor(textColor);
        mSettingTV.setTextColor(textColor);
        mAddTouchTV.setTextColor(textColor);
        mDengDaiTV.setTextColor(textColor);
        mReduceSpotBtnTV.setTextColor(textColor);
        mSavePlanTv.setTextColor(textColor);
        ((GradientDrawable) mRecordTouchTipView.getBackground()).setColor(textColor);
        mSettingIcon.setImageDrawable(tintColor.tintDrawableImgColor(mActivity.getResources()
                .getDrawable(ResourceUtils.getDrawableId(mActivity, "clicker_setting_icon"))));
        mSavePlanImg.setImageDrawable(tintColor.tintDrawableImgColor(mActivity.getResources()
                .getDrawable(ResourceUtils.getDrawableId(mActivity, "a_sdk_icon_clicker_save_plan"))));
        mReduceSpotBtnIV.setImageDrawable(tintColor.tintDrawableImgColor(mActivity.getResources()
                .getDrawable(ResourceUtils.getDrawableId(mActivity, "clicker_reduce_icon"))));
        mAddTouchIV.setImageDrawable(tintColor.tintDrawableImgColor(mActivity.getResources()
                .getDrawable(ResourceUtils.getDrawableId(mActivity, "clicker_add_icon"))));
    }

    //无数据时弹出的提示
    private boolean mIsShowAddTip = false;


    /**
     * 录制模式下的提示视图宽度
     */
    private int mRecordOverViewWidth = 0;

    private SharedPreferences mSp; //sp暂存类
    /**
     * Edge the panel docked to. moveFloatToEdge picks it from the panel's centre; showEdgeFloat
     * uses it to choose the tab, and the countdown finish uses it to place the restored panel.
     */
    private boolean mFloatInLeft;

    /**
     * Adds a background layout into the activity's content view. The view is inflated once and
     * reused across sessions, and destroy removes it again.
     */
    @SuppressLint({"StaticFieldLeak", "InflateParams"})
    public void fillBg() {
        if (fillBg == null) {
            fillBg = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutID(mActivity, "a_sdk_simulate_fill_bg"), null);
        }
        // A View can have only one parent, and addView throws for a child that already has one, so
        // it is detached first.
        if (fillBg.getParent() != null) {
            ((ViewGroup) fillBg.getParent()).removeView(fillBg);
        }
        mActivity.runOnUiThread(new Runnable() {
            @SuppressLint("RtlHardcoded")
            @Override
            public void run() {
                Log.e(TAG, "fillBg add");
                ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(fillBg);
            }
        });
    }

    private View fillBg;


    public static ControlFloatManager getInstance(Activity act) {
        if (instance == null) {
            instance = new ControlFloatManager(act);
        }
        return instance;
    }

    /**
     * Sets the default position of the first spot by orientation. Portrait (height greater than
     * width) uses 90dp right and 180dp down; landscape uses 140dp right and 100dp down. The values
     * go into GlobalParams, so they hold for every later plan until another instance is built.
     */
    public ControlFloatManager(Activity act) {
        Log.e(TAG, "ControlFloatManager");
        mActivity = act;
        if (DimensionUtil.getHeight(act) > DimensionUtil.getWidth(act)) {
            GlobalParams.DEFAULT_SPOT_Y = DimensionUtil.dip2px(act, 180);
            GlobalParams.DEFAULT_SPOT_X = DimensionUtil.dip2px(act, 90);

        } else {
            GlobalParams.DEFAULT_SPOT_Y = DimensionUtil.dip2px(act, 100);
            GlobalParams.DEFAULT_SPOT_X = DimensionUtil.dip2px(act, 140);
            Log.e(TAG, "DEFAULT_SPOT_Y:" + GlobalParams.DEFAULT_SPOT_Y);
        }
    }

    /**
     * Set in initState to ContinuousClickManager for tap plans and RecordEventManager otherwise.
     * Every run, stop, pause, spot and settings action is passed to it.
     */
    private BaseManager mActionManager;           //悬浮功能接口实现类，动态加载和点击录制功能
    private PlanDetailBean mPlanDetailBean;         //公共数据实体类
    /**
     * Called after the settings button reports its event and mActionManager.intoSetting runs, so
     * the caller can take over.
     */
    private SettingClickCallback mSettingClickCallback;             //点击设置来接管回放运行状态的回调
    private EventCallback mEventCallback;                           //事件回调

    /**
     * 创建新方案并展示悬浮
     *
     * @param planType 方案类型
     */
    public void createPlanAndShowFloat(int planType, SettingClickCallback settingClickCallback, EventCallback eventCallback) {
        Log.e(TAG, "createPlanAndShowFloat planType:" + planType);
        // Builds an empty plan with defaults: 1000 ms cycle interval, start type 1 (a countdown
        // built from hours, minute and second, here all 0), one cycle and no spots. It is stamped
        // with the current real screen size, so initData finds matching sizes and does no
        // rescaling.
        PlanDetailBean planDetailBean = new PlanDetailBean();
        planDetailBean.cycleInterval = 1000;
        planDetailBean.planStartType = 1;
        planDetailBean.cycleFrequency = 1;
        planDetailBean.hours = 0;
        planDetailBean.minute = 0;
        planDetailBean.second = 0;
        planDetailBean.pointShow = GlobalParams.drawMode;
        planDetailBean.planMaterialUrl = "";
        planDetailBean.planDescribe = "";
        planDetailBean.planName = "";
        planDetailBean.officialPlan = 2;
        planDetailBean.pointSize = GlobalParams.spotSizeType;
        planDetailBean.screenXSize = getScreenWidth(mActivity);
        planDetailBean.screenYSize = getScreenHeight(mActivity);
        planDetailBean.contentList = new ArrayList<>();
        planDetailBean.planType = planType;
        // Marks the session as a new plan. This shows the close button and the first-use tips, and
        // keeps the settings and save buttons hidden until the plan has run.
        GlobalParams.isNewPlan = true;
        mIsShowAddTip = false;
        showFloatView(planDetailBean, settingClickCallback, eventCallback);
    }

    /**
     * 展示悬浮
     *
     * @param planDetailBean 悬浮展示数据
     */
    public void showFloatView(PlanDetailBean planDetailBean, SettingClickCallback callback, EventCallback eventCallback) {
        // The whole setup runs in one UI-thread runnable, so the panel is never half built when
        // touches arrive.
        Log.e(TAG, "showFloatView:" + planDetailBean.planType);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This code already runs on the UI thread, so the runOnUiThread inside destroy
                // executes at once. The previous session's windows, timers and animations are gone
                // before the new plan and callbacks are stored.
                destroy();  //自动结束上一个任务再开启新任务
                mPlanDetailBean = planDetailBean;
                mSettingClickCallback = callback;
                mEventCallback = eventCallback;
                // Order matters. initData rescales spots before a manager sees them. initViewId
                // fills the ids that createFloatView looks buttons up with. initSpotViewSize sets
                // the spot size that initSpotAddPosition divides by. createFloatView creates the
                // views that initState and initCountDownTimer then use.
                initData();
                initViewId();
                initSpotViewSize();
                createFloatView();
                fillBg();
                initState();
                initCountDownTimer();
                getStatusBarHeight(mActivity);
                handler.sendEmptyMessageDelayed(2, 3000L);
                initSpotAddPosition();
            }
        });

    }

    /**
     * 根据屏幕尺寸设置圆点增加列表中的位置属性
     */
    private void initSpotAddPosition() {
        // Sets how many spots fit per row and per column in the automatic add grid, leaving a
        // margin for the panel. The grid is sized so that 100 spots fit.
        if (DimensionUtil.getWidth(mActivity) > DimensionUtil.getHeight(mActivity)) {
            //横屏时按可用高度计算每列可放置的最大数量
            int y = ((DimensionUtil.getHeight(mActivity) - DimensionUtil.dip2px(mActivity, 100)) / GlobalParams.spotViewPixelSize) - 1;
            // In landscape, y is the number of rows that fit, and X is how many columns 100 spots
            // need. For example, if the height is 1080 px, dip2px(100) returns 300 and the spot is
            // 84 px: (780 / 84) − 1 = 8 rows, and 100 / 8 + 1 = 13 columns.
            GlobalParams.MAX_SPOT_COUNT_X = 100 / y + 1;
            GlobalParams.MAX_SPOT_COUNT_Y = y;
        } else {
            //竖屏时按可用宽度计算每行可放置的最大数量
            int x = ((DimensionUtil.getWidth(mActivity) - DimensionUtil.dip2px(mActivity, 90)) / GlobalParams.spotViewPixelSize) - 1;
            // In portrait, x columns fit and y is 100 / x rounded up. For example, if the width is
            // 1080 px, dip2px(90) returns 270 and the spot is 84 px: (810 / 84) − 1 = 8, and 100 /
            // 8 = 12 with remainder 4, so y becomes 13.
            int y = 100 / x;
            if (!(100 % x == 0)) {
                y = y + 1;
            }
            GlobalParams.MAX_SPOT_COUNT_X = x;
            GlobalParams.MAX_SPOT_COUNT_Y = y;
        }

        LogUtil.getInstance(TAG).e("MAX_SPOT_COUNT_X:" + GlobalParams.MAX_SPOT_COUNT_X + ", MAX_SPOT_COUNT_Y:" + GlobalParams.MAX_SPOT_COUNT_Y);
    }

    /**
     * Maps spotSizeType to pixel sizes: 0 gives 23dp spots with 10dp index text, and 2 gives 32dp
     * with 13dp. Any other value, including 1, takes the default branch with 28dp and 12dp; Java
     * uses default only for unmatched values even though it sits between the cases. Recorded spots
     * always use 28dp and 12dp.
     */
    private void initSpotViewSize() {
        switch (GlobalParams.spotSizeType) {
            case 0:
                GlobalParams.spotViewPixelSize = mActivity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(mActivity, "a_sdk_23dp"));
                GlobalParams.indexTextSize = mActivity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(mActivity, "a_sdk_10dp"));
                break;
            default:
                GlobalParams.spotViewPixelSize = mActivity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(mActivity, "a_sdk_28dp"));
                GlobalParams.indexTextSize = mActivity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(mActivity, "a_sdk_12dp"));
                break;
            case 2:
                GlobalParams.spotViewPixelSize = mActivity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(mActivity, "a_sdk_32dp"));
                GlobalParams.indexTextSize = mActivity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(mActivity, "a_sdk_13dp"));
                break;
        }

        GlobalParams.recordSpotSize = mActivity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(mActivity, "a_sdk_28dp"));
        GlobalParams.recordIndexTextSize = mActivity.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(mActivity, "a_sdk_12dp"));
    }


    /**
     * 公共数据初始化
     */
    private void initData() {
        mTipViewHeight = DimensionUtil.dip2px(mActivity, 49);
        Log.e(TAG, "mTipViewHeight:" + mTipViewHeight);

        // A plan saved on a screen of the same real size is used unchanged.
        if (mPlanDetailBean.screenXSize == getScreenWidth(mActivity)
                && mPlanDetailBean.screenYSize == getScreenHeight(mActivity)) {
            return;
        }

        // A plan with no saved size (0 on either axis) takes the current size without scaling its
        // spots.
        if (mPlanDetailBean.screenXSize == 0 || mPlanDetailBean.screenYSize == 0) {
            //如果到这里都没有设置当前的屏幕参数，那么直接将当前的屏幕参数设置给它保存即可。
            mPlanDetailBean.screenXSize = getScreenWidth(mActivity);
            mPlanDetailBean.screenYSize = getScreenHeight(mActivity);
            return;
        }

        //如果当前屏幕大小参数和缓存方案参数不同，那么就做适配处理
        float xAdaptiveRatio = getScreenWidth(mActivity) / mPlanDetailBean.screenXSize;
        float yAdaptiveRatio = getScreenHeight(mActivity) / mPlanDetailBean.screenYSize;
        LogUtil.getInstance(TAG).e("w:" + getScreenWidth(mActivity) + ", h:" + getScreenHeight(mActivity) + ",适配比例：xRatio:" + xAdaptiveRatio + " ,yRatio:" + yAdaptiveRatio);
        // Otherwise every spot is scaled on each axis by the ratio of current size to saved size.
        // The plan is then stamped with the current size, so a later call does not scale it a
        // second time.
        for (TouchSpotBean touchSpotBean : mPlanDetailBean.contentList) {
            touchSpotBean.pointY *= yAdaptiveRatio;
            touchSpotBean.pointX *= xAdaptiveRatio;
        }
        mPlanDetailBean.screenXSize = getScreenWidth(mActivity);
        mPlanDetailBean.screenYSize = getScreenHeight(mActivity);
    }

    // 创建悬浮窗
    @SuppressLint("ClickableViewAccessibility")
    private void createFloatView() {
        // Builds the main panel window as an application-level overlay. It does not take focus,
        // and FLAG_NOT_TOUCH_MODAL lets touches outside it reach the activity. Top-left gravity
        // makes x and y pixel offsets from the top-left corner, which is what the drag and edge
        // maths assume.
        mLayoutParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888;

        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mScreen_width = mVisivleWidth;

        // Initial position: in landscape the panel's top-left corner sits at the screen centre; in
        // portrait it sits 200 px from the left at half height.
        if (DimensionUtil.getWidth(mActivity) > DimensionUtil.getHeight(mActivity)) {
            // 悬浮窗默认显示的位置
            mLayoutParams.x = DimensionUtil.getWidth(mActivity) / 2;
            mLayoutParams.y = DimensionUtil.getHeight(mActivity) / 2;
        } else {
            // 悬浮窗默认显示的位置
            mLayoutParams.x = 200;
            mLayoutParams.y = DimensionUtil.getHeight(mActivity) / 2;
        }
        // 悬浮窗默认宽高
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutID(mActivity,
                "a_sdk_control_float_view"), null);

        mRootLayout = mView.findViewById(ResourceUtils.getId(mActivity, "click_float_root_view"));
        mClickControlView = mView.findViewById(ResourceUtils.getId(mActivity, "click_control_view"));
        mStartClickBtn = mView.findViewById(mStartBtnId);
        mStartClickBtnTV = mView.findViewById(ResourceUtils.getId(mActivity, "start_click_text"));
        mStartClickBtnIV = mView.findViewById(ResourceUtils.getId(mActivity, "start_click_img"));
        mAddSpotBtn = mView.findViewById(mAddSpotBtnId);
        mReduceSpotBtn = mView.findViewById(mReduceBtnId);
        mReduceSpotBtnTV = mView.findViewById(ResourceUtils.getId(mActivity, "reduce_touch_text"));
        mReduceSpotBtnIV = mView.findViewById(ResourceUtils.getId(mActivity, "reduce_touch_spot_img"));
        mSavePlanBtn = mView.findViewById(mSavePlanBtnId);
        mGetSettingBtn = mView.findViewById(mSettingBtnId);
        mTimeView = mView.findViewById(ResourceUtils.getId(mActivity, "time_view"));
        mCountDownView = mView.findViewById(ResourceUtils.getId(mActivity, "count_down_time_view"));
        mPauseBtn = mView.findViewById(mPauseBtnId);
        mPauseBtnTV = mView.findViewById(ResourceUtils.getId(mActivity, "pause_play_back_text"));
        mPauseBtnIV = mView.findViewById(ResourceUtils.getId(mActivity, "pause_play_back_img"));
        mLeftCountDownView = mView.findViewById(ResourceUtils.getId(mActivity, "left_count_down_view"));
        mLeftCountDownText = mView.findViewById(ResourceUtils.getId(mActivity, "left_count_down_text"));
        mLeftStopBtn = mView.findViewById(mLeftStopBtnId);
        mLeftBtnIcon = mView.findViewById(ResourceUtils.getId(mActivity, "left_edge_icon"));
        mRightBtnIcon = mView.findViewById(ResourceUtils.getId(mActivity, "right_edge_icon"));
        mZongJiTV = mView.findViewById(ResourceUtils.getId(mActivity, "zong_ji_text"));
        mDengDaiTV = mView.findViewById(ResourceUtils.getId(mActivity, "deng_dai_text"));
        mRightCountDownView = mView.findViewById(ResourceUtils.getId(mActivity, "right_count_down_view"));
        mRightCountDownText = mView.findViewById(ResourceUtils.getId(mActivity, "right_count_down_text"));
        mRightStopBtn = mView.findViewById(mRightStopBtnId);
        mRecordTimeView = mView.findViewById(ResourceUtils.getId(mActivity, "record_time_view"));
        mTotalTimeTV = mView.findViewById(ResourceUtils.getId(mActivity, "total_time_text"));
        mRecordCountDownTimeTV = mView.findViewById(ResourceUtils.getId(mActivity, "record_count_down_time"));
        mSettingIcon = mView.findViewById(ResourceUtils.getId(mActivity, "get_setting_img"));
        mAddTouchTV = mView.findViewById(ResourceUtils.getId(mActivity, "add_touch_text"));
        mSettingTV = mView.findViewById(ResourceUtils.getId(mActivity, "get_setting_text"));
        mAddTouchIV = mView.findViewById(ResourceUtils.getId(mActivity, "add_touch_spot_img"));
        mCloseClickerBtn = mView.findViewById(ResourceUtils.getId(mActivity, "clicker_close_btn"));    //编辑模式下才显示，其他状态都隐藏
        mSavePlanImg = mView.findViewById(ResourceUtils.getId(mActivity, "save_plan_img"));
        mSavePlanTv = mView.findViewById(ResourceUtils.getId(mActivity, "save_plan_text"));

        // Every control shares this class's onTouch, which tells a drag from a tap. The close
        // button alone uses a plain click listener.
        mStartClickBtn.setOnTouchListener(this);
        mAddSpotBtn.setOnTouchListener(this);
        mReduceSpotBtn.setOnTouchListener(this);
        mSavePlanBtn.setOnTouchListener(this);
        mRootLayout.setOnTouchListener(this);
        mPauseBtn.setOnTouchListener(this);
        mGetSettingBtn.setOnTouchListener(this);
        mLeftStopBtn.setOnTouchListener(this);
        mRightStopBtn.setOnTouchListener(this);
        // Reports event code 12 with the recording type, then asks for confirmation in
        // ExitClickerConfirmDialog instead of closing at once.
        mCloseClickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("recording_type",
                            mPlanDetailBean.planType + 1);
                    mEventCallback.onEventWithParams(12, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.getInstance(TAG).e("EventCallback.CLOSE_CLICKER error!");
                }
                showExitDialog();
            }
        });
        // The close button shows only for new plans. initState's run-over callback, startBtnClick
        // and updateViewVisible hide it once the plan starts.
        if (GlobalParams.isNewPlan) {
            mCloseClickerBtn.setVisibility(View.VISIBLE);
        } else {
            mCloseClickerBtn.setVisibility(View.GONE);
        }

        mLeftCountDownText.setOnClickListener(this);
        mRightCountDownText.setOnClickListener(this);

        transparentColor = Color.parseColor("#B450B9BF");
        normalTextColor = Color.parseColor("#50B9C0");

        //提示视图初始化
        initTipView();
        //Toast视图初始化
        if (mPlanDetailBean.planType == 0) {
            initToastView();
        }
        // First-use guide: shown only for a new plan whose preference flag is still true. Tap
        // plans get the add tip and recorded plans get the record tip.
        if (isShowTip("showAddTip") && mPlanDetailBean.planType == 0 && GlobalParams.isNewPlan) {
            showAddTipView();
        } else if (isShowTip("showRecordTip") && mPlanDetailBean.planType == 1 && GlobalParams.isNewPlan) {
            //保存的录制方案不需要添加运行前的引导操作
            showRecordTipView();
        }

        // On the UI thread, addTipView's runnable has already run, so the tip window is added
        // before the panel. It is placed 36dp above the panel position set earlier.
        mWindowManager.addView(mView, mLayoutParams);
        //初始化底部隐藏视图
        initBottomHideView();
        // Posts a measurement of the visible frame. Until that runs after layout, xStatusBar,
        // yStatusBar and mVisivleWidth keep their earlier values, which are 0 on a fresh instance.
        getStatusBarHeight();
        initViewColor();
    }

    /**
     * Creates a hidden toast window of 111 by 48 dp. x and y are half of the space left on each
     * axis, which centres it under top-left gravity.
     */
    private void initToastView() {
        mToastView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutID(mActivity, "a_sdk_clicker_toast_view"), null, false);
        mToastMsg = mToastView.findViewById(ResourceUtils.getId(mActivity, "clicker_toast_msg"));
        mToastView.setVisibility(View.GONE);
        WindowManager.LayoutParams toastViewLp = new WindowManager.LayoutParams();
        toastViewLp.width = DimensionUtil.dip2px(mActivity, 111);
        toastViewLp.height = DimensionUtil.dip2px(mActivity, 48);
        toastViewLp.x = (DimensionUtil.getWidth(mActivity) - DimensionUtil.dip2px(mActivity, 111)) / 2;
        toastViewLp.y = (DimensionUtil.getHeight(mActivity) - DimensionUtil.dip2px(mActivity, 48)) / 2;
        toastViewLp.gravity = Gravity.LEFT | Gravity.TOP;
        toastViewLp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        toastViewLp.format = PixelFormat.RGBA_8888;
        toastViewLp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mWindowManager.addView(mToastView, toastViewLp);
    }

    /**
     * Runs on the UI thread because it is called from the Handler callback for message 5.
     */
    private void hideToastView() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToastView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 设置sp的缓存状态：是否引导过
     */
    private void setShowTipSp(String tag) {
        // Writes false under the given key. isShowTip defaults to true, so a tip keeps showing
        // until this has run once for its key.
        mSp = mActivity.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSp.edit();
        editor.putBoolean(tag, false);
        editor.apply();
    }

    /**
     * 从sp中获取缓存状态中是否显示过引导
     *
     * @return true：显示引导   false:已经显示过，不进行显示
     */
    public boolean isShowTip(String tag) {
        // Returns true when the key was never written, so each guide appears on first use.
        mSp = mActivity.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        return mSp.getBoolean(tag, true);
    }

    /**
     * 初始化提示布局
     */
    private void initTipView() {
        // Inflates one layout holding every guide bubble. Only the chosen bubble is made visible,
        // and the whole layout is added as a window. A full-screen background view is also put
        // into the activity's content; any touch on it dismisses the tip.
        mClickerTipView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutID(mActivity, "a_sdk_clicker_tip_view"), null, false);
        mAddTipView = mClickerTipView.findViewById(ResourceUtils.getId(mActivity, "add_spot_tip"));
        mRecordTipView = mClickerTipView.findViewById(ResourceUtils.getId(mActivity, "record_tip"));
        mSpotTipView = mClickerTipView.findViewById(ResourceUtils.getId(mActivity, "spot_tip"));
        mRecordTouchTipView = mClickerTipView.findViewById(ResourceUtils.getId(mActivity, "record_touch_tip"));
        mSettingTipClick = mClickerTipView.findViewById(ResourceUtils.getId(mActivity, "setting_tip_click"));
        mSettingTipRecord = mClickerTipView.findViewById(ResourceUtils.getId(mActivity, "setting_tip_record"));

        mTipViewLp = new WindowManager.LayoutParams();
        mTipViewLp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mTipViewLp.format = PixelFormat.RGBA_8888;
        mTipViewLp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mTipViewLp.gravity = Gravity.LEFT | Gravity.TOP;
        mTipViewLp.width = DimensionUtil.getWidth(mActivity);
        mTipViewLp.height = DimensionUtil.getHeight(mActivity);
        mTipBackgroundView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutID(mActivity, "a_sdk_tip_bg_view"), null, false);
        mTipBackgroundView.setVisibility(View.GONE);
        ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mTipBackgroundView, mTipViewLp);

        mTipBackgroundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeTipView();
                // Returning false does not consume the touch, so it is still handled after the tip
                // is dismissed.
                return false;
            }
        });
        TextView spotTipText = mClickerTipView.findViewById(ResourceUtils.getId(mActivity, "spot_tip_text"));
        TextView settingTipRecordText = mClickerTipView.findViewById(ResourceUtils.getId(mActivity, "setting_tip_record_text"));
        TextView settingTipClickText = mClickerTipView.findViewById(ResourceUtils.getId(mActivity, "setting_tip_click_text"));
        TextView recordTipClickText = mClickerTipView.findViewById(ResourceUtils.getId(mActivity, "record_tip_text"));
        TextView addTipText = mClickerTipView.findViewById(ResourceUtils.getId(mActivity, "add_tip_text"));
        // Tints each bubble's background with the theme text colour, so the tips match the tinted
        // panel.
        setTextBgDefault(spotTipText);
        setTextBgDefault(settingTipRecordText);
        setTextBgDefault(settingTipClickText);
        setTextBgDefault(recordTipClickText);
        setTextBgDefault(addTipText);
    }

    /**
     * Fills a tip bubble's GradientDrawable background with the theme text colour. A colour of 0
     * keeps the layout's own colour.
     */
    private void setTextBgDefault(TextView textView) {
        int textColor = TintColorManager.getInstance().getTintDrawableColor().getTextColor();
        if (textColor == 0) {
            return;
        }
        ((GradientDrawable) textView.getBackground()).setColor(textColor);
    }


    /**
     * 显示点击打点器的提示视图
     */
    private void showAddTipView() {
        // Stores the key first, so the eventual removeTipView marks this tip as shown.
        mCurrentTipType = "showAddTip";
        addTipView();   //lp设置
        mAddTipView.setVisibility(View.VISIBLE);    //设置指定布局
    }

    /**
     * 显示录制打点器的提示
     */
    private void showRecordTipView() {
        mCurrentTipType = "showRecordTip";
        addTipView();
        mRecordTipView.setVisibility(View.VISIBLE);
    }

    /**
     * 添加提示布局
     */
    private void addTipView() {
        //未加载时再逻辑添加
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // WindowManager rejects adding a view that is already attached, so the tip is
                // added only when it is not yet in a window.
                if (!mClickerTipView.isAttachedToWindow()) {
                    mTipBackgroundView.setVisibility(View.VISIBLE);
                    mTipViewLp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    mTipViewLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    //x y 都在 clicker时需要重新设置，不能在初始化时设置！
                    mTipViewLp.x = mLayoutParams.x;
                    // The position is taken from mLayoutParams at show time, 36dp above the panel,
                    // because the panel may have been moved since setup.
                    mTipViewLp.y = mLayoutParams.y - DimensionUtil.dip2px(mActivity, 36);

                    mWindowManager.addView(mClickerTipView, mTipViewLp);
                }
            }
        });
    }

    /**
     * 删除所有提示
     */
    public void removeTipView() {
        // Cancels the pending record touch tip and hides the background. If the tip window is
        // attached, it removes it and resets every bubble to GONE, so the next tip starts from a
        // clean layout. It always marks the current tip key as shown, even when no window was
        // attached.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.removeMessages(6);
                mTipBackgroundView.setVisibility(View.GONE);
                if (mClickerTipView.isAttachedToWindow()) {
                    mWindowManager.removeView(mClickerTipView);
                    mAddTipView.setVisibility(View.GONE);
                    mRecordTipView.setVisibility(View.GONE);
                    mRecordTouchTipView.setVisibility(View.GONE);
                    mSpotTipView.setVisibility(View.GONE);
                }
                //记录当前提示已展示过
                setShowTipSp(mCurrentTipType);
            }
        });
    }


    /**
     * 弹出点位长按的提示界面
     */
    private void showSpotTip() {
        // Places the long-press hint near the default first spot: 67dp to its left, half a spot
        // and 36dp above it, then shifted by the offsets from initSpotTipViewParam. It is shown
        // only once, guarded by its own preference key.
        if (isShowTip("showSpotTip")) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCurrentTipType = "showSpotTip";
                    mTipBackgroundView.setVisibility(View.VISIBLE);
                    mTipViewLp.width = -2;
                    mTipViewLp.height = -2;

                    //提示位于第一个点位的默认位置附近
                    mTipViewLp.x = (int) (GlobalParams.DEFAULT_SPOT_X - DimensionUtil.dip2px(mActivity, 67)
                            - (GlobalParams.spotViewPixelSize / 2) - xSpotTip);
                    mTipViewLp.y = (int) (GlobalParams.DEFAULT_SPOT_Y - (GlobalParams.spotViewPixelSize / 2)
                            - DimensionUtil.dip2px(mActivity, 36) - ySpotTip);

                    mSpotTipView.setVisibility(View.VISIBLE);
                    mWindowManager.addView(mClickerTipView, mTipViewLp);
                }
            });
        }
    }

    /**
     * @param isRecordMode 录制功能结束时的设置提示，为了区分录制模式的设置提示和点击模式的设置提示
     */
    private void showSettingTip(boolean isRecordMode) {
        // Posted on mView so that mView.getWidth() is already measured. The bubble then matches
        // the panel width and sits 35dp above it. isRecordMode chooses both the bubble and the
        // preference key that removeTipView will mark.
        mView.post(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTipBackgroundView.setVisibility(View.VISIBLE);
                        if (isRecordMode) {
                            mTipViewLp.width = mView.getWidth();
                            mTipViewLp.height = -2;
                            mCurrentTipType = "showSettingTipRecord";
                            mTipViewLp.x = mLayoutParams.x;
                            mTipViewLp.y = mLayoutParams.y - DimensionUtil.dip2px(mActivity, 35);
                            mSettingTipRecord.setVisibility(View.VISIBLE);//显示录制结束时候的提示
                        } else {
                            mCurrentTipType = "showSettingTipClick";
                            mTipViewLp.width = mView.getWidth();
                            mTipViewLp.height = -2;
                            //获得悬浮控制窗参数
                            mTipViewLp.x = mLayoutParams.x;
                            mTipViewLp.y = mLayoutParams.y - DimensionUtil.dip2px(mActivity, 35);
                            mSettingTipClick.setVisibility(View.VISIBLE);//显示点位结束时候的提示
                        }


                        //未加载时再逻辑添加
                        if (!mClickerTipView.isAttachedToWindow()) {
                            mWindowManager.addView(mClickerTipView, mTipViewLp);
                        }
                    }
                });
            }
        });
    }

    /**
     * Hides the other bubbles and shows only the recording touch hint as a new window.
     */
    private void showRecordTouchTip() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //父布局的参数调整
                if (mClickerTipView.isAttachedToWindow()) {
                    removeTipView();
                    mWindowManager.removeView(mClickerTipView);
                }
                mAddTipView.setVisibility(View.GONE);
                mRecordTipView.setVisibility(View.GONE);
                mSpotTipView.setVisibility(View.GONE);

                // Centres a 212dp-wide bubble horizontally and puts its top at half the screen
                // height.
                mTipViewLp.width = -2;
                mTipViewLp.height = -2;
                mTipViewLp.x = (DimensionUtil.getWidth(mActivity) - DimensionUtil.dip2px(mActivity, 212)) / 2;
                mTipViewLp.y = DimensionUtil.getHeight(mActivity) / 2;
                mRecordTouchTipView.setVisibility(View.VISIBLE);
                mWindowManager.addView(mClickerTipView, mTipViewLp);
            }
        });
    }

    /**
     * Resolves button ids by resource name. createFloatView and onClick compare against these, so
     * this must run first.
     */
    private void initViewId() {
        mStartBtnId = ResourceUtils.getId(mActivity, "start_click");
        mAddSpotBtnId = ResourceUtils.getId(mActivity, "add_touch_spot");
        mReduceBtnId = ResourceUtils.getId(mActivity, "reduce_touch_spot");
        mSavePlanBtnId = ResourceUtils.getId(mActivity, "save_plan_btn");
        mSettingBtnId = ResourceUtils.getId(mActivity, "get_setting");
        mPauseBtnId = ResourceUtils.getId(mActivity, "pause_play_back");
        mLeftStopBtnId = ResourceUtils.getId(mActivity, "left_stop_btn");
        mRightStopBtnId = ResourceUtils.getId(mActivity, "right_stop_btn");
    }


    /**
     * 底部隐藏布局的初始化
     */
    private void initBottomHideView() {
        // A full-width 90dp strip at the bottom of the display. It stays hidden until a drag moves
        // more than 10 px; dropping the panel over it closes the panel, as tested in isInHideView.
        int screenH = mWindowManager.getDefaultDisplay().getHeight();
        mBottomHideView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutID(mActivity, "a_sdk_bottom_hide_layout"), null, false);

        mBottomHideViewLP = new WindowManager.LayoutParams();
        mBottomHideViewLP.height = DimensionUtil.dip2px(mActivity, 90);
        mBottomHideViewLP.width = -1;

        mBottomHideViewLP.x = 0;
        mBottomHideViewLP.y = screenH - mBottomHideViewLP.height;
        mBottomHideViewLP.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mBottomHideViewLP.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mBottomHideViewLP.format = PixelFormat.RGBA_8888;
        mBottomHideViewLP.gravity = Gravity.LEFT | Gravity.TOP;
        mBottomHideView.setVisibility(View.GONE);
        mWindowManager.addView(mBottomHideView, mBottomHideViewLP);
    }

    /**
     * @param totalTime     总时间
     * @param countDownTime 当前倒计时
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void showRecordTimeView(long totalTime, long countDownTime) {
        // Shows the total time with the HH：mm：ss pattern and the second value with mm：ss：SSS, on
        // the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTotalTimeTV.setText(TimeUtil.getShowTime(totalTime, "HH：mm：ss"));
                mRecordCountDownTimeTV.setText(TimeUtil.getShowTime(countDownTime, "mm：ss：SSS"));
            }
        });
    }

    /**
     * Chooses the manager and the starting state. Tap plans number their spots and start in OVER.
     * Recorded plans start in RECORD_OVER when they already hold events, otherwise in NOT_RECORD.
     */
    private void initState() {
        if (mPlanDetailBean.planType == PLANE_TYPE_CLICK) {
            if (mPlanDetailBean.planType == PLANE_TYPE_CLICK) {
                for (int i = 0; i < mPlanDetailBean.contentList.size(); i++) {
                    TouchSpotBean bean = mPlanDetailBean.contentList.get(i);
                    // Indices are 1-based: a plan with three spots numbers them 1, 2, 3.
                    bean.touchSpotIndex = (i + 1);
                }
            }
            mActionManager = ContinuousClickManager.getInstance(mActivity, mPlanDetailBean);
            runningState = ControlFloatManager.STATE_OVER;
        } else {
            mActionManager = RecordEventManager.getInstance(mActivity, mPlanDetailBean);
            if (mPlanDetailBean.contentList.size() > 0) {
                runningState = ControlFloatManager.STATE_RECORD_OVER;
            } else {
                runningState = ControlFloatManager.STATE_NOT_RECORD;
            }
        }
        updateViewText();
        updateViewVisible();
        // Only tap plans dim the start and reduce buttons when the spot list is empty.
        if (mPlanDetailBean.planType == PLANE_TYPE_CLICK) {
            isNullSpot();
        }

        // The manager reports the end of a run here, which moves the panel back to an idle state.
        mActionManager.setListener(new StatusCallback() {
            @Override
            public void runOver() {
                // A finished tap run returns to OVER and brings back the settings button and the
                // save check. The close button stays hidden because the plan is no longer in its
                // initial state.
                if (mPlanDetailBean.planType == PLANE_TYPE_CLICK) {
                    runningState = ControlFloatManager.STATE_OVER;
                    mGetSettingBtn.setVisibility(View.VISIBLE);
                    updateSaveBtnVisible();
                    mCloseClickerBtn.setVisibility(View.GONE);     //运行后隐藏关闭按钮，不再是初始状态
                    //新方案首次运行结束时显示设置提示
                    if (isShowTip("showSettingTipClick") && GlobalParams.isNewPlan) {
                        showSettingTip(false);
                    }
                } else {
                    // A finished playback goes to PLAY_BACK_OVER and stops the elapsed-time ticks.
                    runningState = ControlFloatManager.STATE_PLAY_BACK_OVER;
                    stopTotalTimer();
                }
                updateViewText();
                updateViewVisible();
                // With an idle state set, changeFloatState may now schedule docking if the panel
                // rests at an edge.
                changeFloatState();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void notifyRecordTimeView(String content) {
                // Text supplied by the manager goes straight into the countdown label of the
                // record time view.
                mRecordCountDownTimeTV.setText(content);
            }

            @Override
            public void playBackOver() {

            }
        });
    }


    /**
     * 显示悬浮布局视图（展开状态）
     */
    @SuppressLint("ClickableViewAccessibility")
    public void updateViewVisible() {
        // Sets each view's visibility for the current state on the UI thread. Views not named in a
        // state's case keep what the previous state left. STATE_PAUSE has no case, so pausing
        // keeps the playback layout.
        LogUtil.getInstance(TAG).e("updateViewVisible:" + runningState);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (runningState) {
                    case STATE_OVER:
                        mAddSpotBtn.setVisibility(View.VISIBLE);
                        mReduceSpotBtn.setVisibility(View.VISIBLE);
                        mTimeView.setVisibility(View.GONE);
                        updateSettingBtnVisible();
                        updateSaveBtnVisible();
                        break;
                    case STATE_RUNNING:
                        mCloseClickerBtn.setVisibility(View.GONE);
                        mAddSpotBtn.setVisibility(View.GONE);
                        mReduceSpotBtn.setVisibility(View.GONE);
                        mGetSettingBtn.setVisibility(View.GONE);
                        mSavePlanBtn.setVisibility(View.GONE);
                        // While the countdown runs, the time view shows the remaining time; it is
                        // hidden once the timer has finished.
                        if (isCountDownOver) {
                            mTimeView.setVisibility(View.GONE);
                        } else {
                            mTimeView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case STATE_RECORDING:
                        mCloseClickerBtn.setVisibility(View.GONE);
                        mGetSettingBtn.setVisibility(View.GONE);    //录制时隐藏，必须录制结束才能进⼊设置界⾯
                        mSavePlanBtn.setVisibility(View.GONE);      //录制时隐藏，必须录制结束才能进⾏保存
                        mRecordTimeView.setVisibility(View.VISIBLE);
                        mTimeView.setVisibility(View.GONE);
                        break;
                    case STATE_NOT_RECORD:
                        mCloseClickerBtn.setVisibility(View.VISIBLE);
                        mGetSettingBtn.setVisibility(View.GONE);
                        mSavePlanBtn.setVisibility(View.GONE);
                        mRecordTimeView.setVisibility(View.GONE);
                        mTimeView.setVisibility(View.GONE);
                        break;
                    case STATE_RECORD_OVER:
                        mGetSettingBtn.setVisibility(View.VISIBLE);
                        mTimeView.setVisibility(View.GONE);
                        mRecordTimeView.setVisibility(View.VISIBLE);
                        mCloseClickerBtn.setVisibility(View.GONE);
                        // Save is offered only for a new plan that changed since it was last
                        // saved.
                        if (GlobalParams.isNewPlan && mIsModify) {
                            mSavePlanBtn.setVisibility(View.VISIBLE);
                        } else {
                            mSavePlanBtn.setVisibility(View.GONE);
                        }
                        break;
                    case STATE_PLAY_BACK_OVER:
                        mGetSettingBtn.setVisibility(View.VISIBLE);
                        mAddSpotBtn.setVisibility(View.GONE);
                        mReduceSpotBtn.setVisibility(View.GONE);
                        mPauseBtn.setVisibility(View.GONE);
                        mTimeView.setVisibility(View.GONE);
                        mRecordTimeView.setVisibility(View.VISIBLE);
                        if (GlobalParams.isNewPlan && mIsModify) {
                            mSavePlanBtn.setVisibility(View.VISIBLE);
                        } else {
                            mSavePlanBtn.setVisibility(View.GONE);
                        }
                        break;
                    case STATE_PLAYING_BACK:
                        mGetSettingBtn.setVisibility(View.GONE);
                        mAddSpotBtn.setVisibility(View.GONE);
                        mReduceSpotBtn.setVisibility(View.GONE);
                        mSavePlanBtn.setVisibility(View.GONE);
                        mCloseClickerBtn.setVisibility(View.GONE);
                        if (isCountDownOver) {
                            mPauseBtn.setVisibility(View.VISIBLE);
                            mTimeView.setVisibility(View.GONE);
                            mRecordTimeView.setVisibility(View.VISIBLE);
                        } else {
                            mPauseBtn.setVisibility(View.GONE);
                            mTimeView.setVisibility(View.VISIBLE);
                            mRecordTimeView.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * A new plan shows settings only after its first run (isStarted); a saved plan always shows
     * them.
     */
    private void updateSettingBtnVisible() {
        if (GlobalParams.isNewPlan) {
            if (isStarted) {
                mGetSettingBtn.setVisibility(View.VISIBLE);
            } else {
                mGetSettingBtn.setVisibility(View.GONE);
            }
        } else {
            mGetSettingBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new plan that has never run hides save. Otherwise save shows only when the plan is
     * modified and has run since the last save. For example, a saved plan with a spot added but
     * not yet run has mIsRan false, so save stays hidden.
     */
    private void updateSaveBtnVisible() {
        if (GlobalParams.isNewPlan && !isStarted) {
            mSavePlanBtn.setVisibility(View.GONE);
        } else {
            if (mIsModify && mIsRan) {
                mSavePlanBtn.setVisibility(View.VISIBLE);
            } else {
                mSavePlanBtn.setVisibility(View.GONE);
            }
        }
    }

    private View mTipBackgroundView;

    /**
     * 更新按钮文字或图标
     */
    public void updateViewText() {
        // Sets the start button's label and icon for the current state on the UI thread.
        // STATE_PAUSE changes only the pause button. Both over states also refresh the record time
        // view with the plan's total time and first-gap time.
        LogUtil.getInstance(TAG).e("updateViewText:" + runningState);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TintDrawableColor tintColor = TintColorManager.getInstance().getTintDrawableColor();
                switch (runningState) {
                    case STATE_OVER:
                        mStartClickBtnTV.setText("执行");
                        mStartClickBtnIV.setImageDrawable(tintColor.tintDrawableImgColor(mActivity.getResources()
                                .getDrawable(ResourceUtils.getDrawableId(mActivity, "clicker_play_icon"))));
                        break;
                    case STATE_RUNNING:
                        mStartClickBtnTV.setText("结束");
                        mStartClickBtnIV.setImageDrawable(tintColor.tintDrawableImgColor(mActivity.getResources()
                                .getDrawable(ResourceUtils.getDrawableId(mActivity, "clicker_stopclick_icon"))));
                        break;
                    case STATE_RECORDING:
                        mStartClickBtnTV.setText("完成录制");
                        mStartClickBtnIV.setImageDrawable(tintColor.tintDrawableImgColor(mActivity.getResources()
                                .getDrawable(ResourceUtils.getDrawableId(mActivity, "clicker_finish_icon"))));
                        break;
                    case STATE_PAUSE:
                        mPauseBtnTV.setText("继续");
                        mPauseBtnIV.setImageDrawable(tintColor.tintDrawableImgColor(mActivity.getResources()
                                .getDrawable(ResourceUtils.getDrawableId(mActivity, "clicker_play_icon"))));
                        break;
                    case STATE_NOT_RECORD:
                        mStartClickBtnTV.setText("开始");
                        mStartClickBtnIV.setImageDrawable(tintColor.tintDrawableImgColor(mActivity.getResources()
                                .getDrawable(ResourceUtils.getDrawableId(mActivity, "clicker_record_icon"))));
                        break;
                    case STATE_PLAY_BACK_OVER:
                    case STATE_RECORD_OVER:
                        showRecordTimeView(mPlanDetailBean.recordTotalTime, mPlanDetailBean.recordFirstGapMillis);
                        mStartClickBtnTV.setText("执行");
                        mStartClickBtnIV.setImageDrawable(tintColor.tintDrawableImgColor(mActivity.getResources()
                                .getDrawable(ResourceUtils.getDrawableId(mActivity, "clicker_playback_icon"))));
                        break;
                    case STATE_PLAYING_BACK:
                        mStartClickBtnTV.setText("结束");
                        mPauseBtnTV.setText("暂停");
                        mStartClickBtnIV.setImageDrawable(tintColor.tintDrawableImgColor(mActivity.getResources()
                                .getDrawable(ResourceUtils.getDrawableId(mActivity, "clicker_finish_icon"))));
                        mPauseBtnIV.setImageDrawable(tintColor.tintDrawableImgColor(mActivity.getResources()
                                .getDrawable(ResourceUtils.getDrawableId(mActivity, "clicker_stop_icon"))));
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Dims the start and reduce buttons to 30% and disables them when the plan has no spots, and
     * restores them otherwise. It does nothing while mIsStatic is true.
     */
    private void isNullSpot() {
        if (mIsStatic) {
            return;
        }
        if (mPlanDetailBean.contentList.size() == 0) {
            mStartClickBtn.setAlpha(0.3f);
            mReduceSpotBtn.setAlpha(0.3f);
            mStartClickBtn.setEnabled(false);
            mReduceSpotBtn.setEnabled(false);
        } else {
            mStartClickBtn.setAlpha(1f);
            mReduceSpotBtn.setAlpha(1f);
            mStartClickBtn.setEnabled(true);
            mReduceSpotBtn.setEnabled(true);
        }
    }

    private boolean mIsStatic;

    /**
     * Stores the flag at once and applies 50% or full alpha to the control area on the UI thread.
     */
    private void setFloatBg(boolean isStatic) {
        mIsStatic = isStatic;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isStatic) {
                    mClickControlView.setAlpha(0.5f);
                } else {
                    mClickControlView.setAlpha(1f);
                }
            }
        });
    }

    /**
     * Single handler for the main button. It moves runningState from its current value and starts
     * or stops the matching work, then redraws labels and visibility.
     */
    private void startBtnClick() {
        LogUtil.getInstance("ContinuousClickManager").e("startBtnClick before state:" + runningState);
        switch (runningState) {
            case STATE_OVER:    //开始执行，
                // Running a tap plan with no spots is ignored, and the method returns before any
                // UI refresh.
                if (mPlanDetailBean.contentList.size() <= 0) {
                    return;
                }
                runningState = ControlFloatManager.STATE_RUNNING;
                startCountDown();  //进⼊倒计时流程
                break;
            case STATE_RECORD_OVER:
            case STATE_PLAY_BACK_OVER: //开始回放
                runningState = ControlFloatManager.STATE_PLAYING_BACK;
                mCloseClickerBtn.setVisibility(View.GONE);
                startCountDown();
                break;
            case STATE_NOT_RECORD: //开始录制
                mEventCallback.onEvent(6);
                runningState = ControlFloatManager.STATE_RECORDING;
                // Start of recording in milliseconds. Once recording stops, it is subtracted from
                // mLastActionTime to get the total length.
                mStartRecordTime = System.currentTimeMillis(); //开始录制时间（毫秒），做计数用
                mActionManager.startRecord();    //开始录制
                startTotalTimer();    //开始总时长计时
                //3s后显示录制触摸提示
                handler.sendEmptyMessageDelayed(6, 3000L);
                break;
            case STATE_RUNNING:   //结束运行
                mEventCallback.onEvent(10);
                runningState = ControlFloatManager.STATE_OVER;
                mActionManager.clickStop();  //手动停止
                // A countdown only needs cancelling while one is configured (non-zero length) and
                // has not finished. Cancelling keeps onFinish from starting the clicks after the
                // user pressed stop.
                if (mCountDownTime != 0 && !isCountDownOver) {
                    mCountDownTimer.cancel();
                }
                //新方案首次运行结束时显示设置提示
                if (isShowTip("showSettingTipClick") && GlobalParams.isNewPlan) {
                    showSettingTip(false);
                }

                // Drops any docking scheduled by the countdown, since the panel is now idle.
                handler.removeMessages(1);
                try {
                    JSONObject object = new JSONObject();
                    object.put("recording_type",
                            mPlanDetailBean.planType + 1);
                    mEventCallback.onEventWithParams(10, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.getInstance(TAG).e("EventCallback.OVER_CLICK error!");
                }
                break;
            case STATE_RECORDING:  //结束录制
                mIsModify = true;
                mEventCallback.onEvent(4);
                handler.removeMessages(6);
                // Stopping with nothing captured returns to NOT_RECORD, so the button offers a new
                // recording.
                if (mPlanDetailBean.contentList.size() <= 0) {
                    runningState = ControlFloatManager.STATE_NOT_RECORD;   //第一次未录制：显示"开始"，按钮可用状态
                } else {
                    LogUtil.getInstance(TAG).e("mLastActionTime:" + mLastActionTime + ", mStartRecordTime:" + mStartRecordTime);
                    // Total length is the last action time minus the start. For example, a start
                    // at 10 000 ms and a last action at 14 500 ms, stamped as 15 500 by
                    // setLastActionTime, give 5 500 ms.
                    mPlanDetailBean.recordTotalTime = mLastActionTime - mStartRecordTime;//录制总时长
                    runningState = ControlFloatManager.STATE_RECORD_OVER;
                }
                stopTotalTimer();   //总时长计时停止
                mActionManager.clickStop();  //回放控制的停止
                //录制出内容时显示设置提示
                if (isShowTip("showSettingTipRecord") && GlobalParams.isNewPlan && runningState == STATE_RECORD_OVER) {
                    showSettingTip(true);
                }
                break;
            // Reports the stop event, then falls through into the STATE_PAUSE case. Stopping
            // during playback therefore runs the same stop steps as stopping while paused.
            case STATE_PLAYING_BACK:  //结束回放
                try {
                    JSONObject object = new JSONObject();
                    object.put("recording_type",
                            mPlanDetailBean.planType + 1);
                    mEventCallback.onEventWithParams(10, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.getInstance(TAG).e("EventCallback.OVER_CLICK error!");
                }
            case STATE_PAUSE:     //强制结束暂停回放
                runningState = ControlFloatManager.STATE_PLAY_BACK_OVER;
                mActionManager.clickStop();
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                // Stops the elapsed ticks, resets the counter and puts the full recorded length
                // back in the label.
                if (totalTimeHandler != null) {
                    currentTotalTime = 0;
                    totalTimeHandler.removeMessages(1);
                    mTotalTimeTV.setText(TimeUtil.getShowTime(mPlanDetailBean.recordTotalTime, "HH：mm：ss"));
                }

                handler.removeMessages(1);
                break;
            default:
                break;
        }
        LogUtil.getInstance("ContinuousClickManager").e("startBtnClick after state:" + runningState);
        updateViewText();
        updateViewVisible();
    }

    private long mLastActionTime;
    private long mStartRecordTime;  //开始录制的时间，意味准备录制的状态
    private boolean isStarted;

    /**
     * 记录最后一下动作完成的时间
     */
    public void setLastActionTime() {
        // Adds 1000 ms to now, so the recorded total includes one second after the final action.
        mLastActionTime = System.currentTimeMillis() + 1000L;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by resource id. The start, add, pause and settings ids are resolved
        // by name on each call, while reduce and save reuse the ids from initViewId.
        if (v.getId() == ResourceUtils.getId(mActivity, "start_click")) {
            startBtnClick();
        } else if (v.getId() == ResourceUtils.getId(mActivity, "add_touch_spot")) {
            //检测点位数是否达到最大值限制
            if (mPlanDetailBean.contentList.size() >= GlobalParams.MAX_SPOT_COUNT) {
                Toast.makeText(mActivity, "最多可添加99个触点", Toast.LENGTH_SHORT).show();
                return;
            }
            mIsModify = true;
            if (GlobalParams.isNewPlan) {
                // On a new plan, the long-press hint appears only when the first spot is added.
                if (mPlanDetailBean.contentList.size() == 0) {
                    showSpotTip();
                }
            }
            //新方案首次添加点位时提示创建成功
            if (mPlanDetailBean.contentList.size() == 0 && !mIsShowAddTip && GlobalParams.isNewPlan) {
                // mIsShowAddTip makes the success toast appear once per new plan; message 5 hides
                // it 2 s later.
                mIsShowAddTip = true;
                mToastMsg.setText("触点" + 1 + "创建成功");
                mToastView.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(5, 2000);
            }

            mEventCallback.onEvent(2);
            // addTouchSpot(true) adds a spot and addTouchSpot(false) removes one. isNullSpot then
            // updates the button states from the new count.
            mActionManager.addTouchSpot(true);
            //根据点位数量更新按钮可用状态
            isNullSpot();
        } else if (v.getId() == mReduceBtnId) {
            mIsModify = true;
            mEventCallback.onEvent(3);
            mActionManager.addTouchSpot(false);
            isNullSpot();
        } else if (v.getId() == ResourceUtils.getId(mActivity, "pause_play_back")) {
            // Pausing removes the pending elapsed tick, so the count stops. Resuming posts a new
            // tick 1 s later, so elapsed time continues from currentTotalTime rather than from
            // zero.
            if (runningState == ControlFloatManager.STATE_PLAYING_BACK) {
                LogUtil.getInstance(TAG).e("暂停回放");
                mEventCallback.onEvent(5);
                mActionManager.pausePlayBack(true);
                runningState = ControlFloatManager.STATE_PAUSE;
                if (totalTimeHandler != null) {
                    totalTimeHandler.removeMessages(1);
                }

            } else if (runningState == ControlFloatManager.STATE_PAUSE) {
                LogUtil.getInstance(TAG).e("继续回放");
                mActionManager.pausePlayBack(false);
                runningState = ControlFloatManager.STATE_PLAYING_BACK;
                if (totalTimeHandler != null) {
                    totalTimeHandler.sendEmptyMessageDelayed(1, 1000L);
                }
            }
            updateViewText();
            updateViewVisible();
        } else if (v.getId() == ResourceUtils.getId(mActivity, "get_setting")) {
            try {
                JSONObject object = new JSONObject();
                object.put("recording_type",
                        mPlanDetailBean.planType + 1);
                mEventCallback.onEventWithParams(7, object);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.getInstance(TAG).e("EventCallback.SETTING_CLICK error !!!");
            }
            //跳转到回放设置服务
            mActionManager.intoSetting();
            // The manager prepares the settings first, then the caller is told through the
            // settings callback.
            mSettingClickCallback.onSettingClick();
        } else if (v.getId() == mSavePlanBtnId) { //点击保存
            try {
                JSONObject object = new JSONObject();
                object.put("recording_type",
                        mPlanDetailBean.planType + 1);
                mEventCallback.onEventWithParams(1, object);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.getInstance(TAG).e("EventCallback.SAVE_PLAN_CLICK error !!!");
            }
            new SavePlanDialog(mActivity, "方案名称", new DialogBtnCallback() {
                @Override
                public void onConfirm(String planName) {
                    // The event records whether the user changed the name from the plan's current
                    // name.
                    if (planName.equals(mPlanDetailBean.planName)) {
                        onSaveDialogEvent(8, false, true);
                    } else {
                        onSaveDialogEvent(8, true, true);
                    }
                    // Save type 1 keeps the panel open after a successful save.
                    savePlan(planName, 1);
                }

                @Override
                public void onCancel() {
                    onSaveDialogEvent(8, false, false);
                }
            }, mPlanDetailBean.planName).show();
        }

    }

    /**
     * 1 for the save button and 2 for save-on-close; savePlanResult destroys the panel on success
     * only for type 2.
     */
    private int mSaveType;

    /**
     * Hands the named plan to the caller through GlobalParams and event 13. The result comes back
     * later through savePlanResult, which re-enables settings and restores the modified flag if
     * saving fails.
     */
    private void savePlan(String planName, int saveType) {
        mSaveType = saveType;
        // Settings stay disabled until savePlanResult arrives, so the plan is not changed while it
        // is being saved.
        mGetSettingBtn.setEnabled(false);    //保存期间禁止进入回放服务设置页
        mPlanDetailBean.planName = planName;
        GlobalParams.planDetailBean = mPlanDetailBean;     //方案名称赋值
        mSavePlanBtn.setVisibility(View.GONE);  //当在保存页点击保存后应该取消保存按钮显示
        mIsModify = false;
        mIsRan = false;
        //创建好plan给UI进行保存
        mEventCallback.onEvent(13);
    }

    /**
     * 点击执行或回放时的开始计时流程
     */
    private void startCountDown() {
        // Marks the plan as started and run, and reports the start event. Start type 0 runs at
        // once and starts elapsed time. Type 1 uses the timer built by initCountDownTimer. Type 2
        // rebuilds the timer from hours, minute and second through getCountDownTime.
        isCountDownOver = false;
        isStarted = true;
        mIsRan = true;
        LogUtil.getInstance(TAG).e("startCountDown type :" + mPlanDetailBean.planStartType);
        // 上报开始执行事件
        if (mEventCallback != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("recording_type",
                        mPlanDetailBean.planType + 1);
                mEventCallback.onEventWithParams(0, object);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.getInstance(TAG).e("埋点数据异常");
            }
        }
        switch (mPlanDetailBean.planStartType) {
            case 0:
                isCountDownOver = true;
                mActionManager.countDownOver();
                startTotalTimer();
                break;
            case 1:
                mCountDownTimer.start();
                // Docking is scheduled 3 s into the countdown only when the countdown is longer
                // than 4.3 s. For example, 5 s gives 5000 > 4300, so the panel docks 3 s in; 4 s
                // gives 4000, so no docking.
                if ((mCountDownTime * 1000L) > 4300L) { //大于4.3秒才进行执行动画时间的安排
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
                break;
            case 2:
                mCountDownTime = TimeUtil.getCountDownTime(mPlanDetailBean.hours,
                        mPlanDetailBean.minute, mPlanDetailBean.second);
                createTimer();
                mCountDownTimer.start();
                if ((mCountDownTime * 1000L) > 4300L) { //大于4.3秒才进行执行动画时间的安排
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Touch coordinates: *DownInScreen is the press point, *InScreen the latest point and *InView
     * the press point inside the panel. The status bar offsets are subtracted from the screen
     * values so they match mLayoutParams coordinates.
     */
    private float xDownInScreen, yDownInScreen, xInScreen, yInScreen, xInView, yInView, yStatusBar, xStatusBar;
    /**
     * True when the touch began on the root layout; such touches only drag and never count as a
     * button tap.
     */
    private boolean isParentView;   //区分是否是父布局的触摸事件

    private int normalTextColor;
    private int transparentColor;

    /**
     * True while the panel is shown as an edge tab. moveFloatToEdge sets it; a touch on the tab,
     * the countdown finish and destroy clear it.
     */
    private boolean mIsEdgeFloat;   //区分是否是贴边窗
    private boolean mIsFloatWelt;   //区分悬浮贴边显眼的逻辑

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch first cancels pending message 2 and dismisses any tip on screen.
        handler.removeMessages(2);
        //收到触摸事件，移除提示布局
        if (mClickerTipView.isAttachedToWindow()) {
            removeTipView();
        }
        Log.e(TAG, "onTouch:" + event.getAction() + ", x:" + event.getRawX() + ", y:" + event.getRawY());
        // Events during the docking or tab animations are swallowed, so the window position is not
        // changed twice at once.
        if (isInAnimting) {
            LogUtil.getInstance(TAG).e("执行动画中，不响应触摸事件");
            //当执行动画中，不响应触摸时间
            LogUtil.getInstance(TAG).e("return1");
            return true;
        }
        // The root layout has no offset within the panel; a child adds its left and top.
        if (v.getId() == ResourceUtils.getId(mActivity, "click_float_root_view")) {
            mViewLeft = 0;
            mViewTop = 0;
            isParentView = true;
        } else {
            mViewLeft = v.getLeft();
            mViewTop = v.getTop();
            isParentView = false;
        }

        //贴边窗的特殊处理
        if (mIsEdgeFloat && (v.getId() == mLeftStopBtnId || v.getId() == mRightStopBtnId)) {
            if (runningState != ControlFloatManager.STATE_RUNNING &&
                    runningState != ControlFloatManager.STATE_PLAYING_BACK) {
                hideEdgeFloatView();
                mIsEdgeFloat = false;
                LogUtil.getInstance(TAG).e("return2");
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xDownInScreen = event.getRawX();
                    yDownInScreen = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    //进行移动逻辑
                    if (Math.abs(xDownInScreen - event.getRawX()) > 5 || Math.abs(yDownInScreen - event.getRawY()) > 5) {
                        mIsEdgeFloat = false;
                        hideEdgeFloatView();
                        if (mCurrentDownTime > 4300L) { //大于4.3秒才进行执行动画时间的安排
                            handler.sendEmptyMessageDelayed(1, 3000);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    //进行抬起响应事件
                    mIsEdgeFloat = false;
                    startBtnClick();
                    hideEdgeFloatView();
                    break;
                default:
                    break;
            }
            LogUtil.getInstance(TAG).e("return3");
            return true;
        }
        // While docked, touches on any other view are consumed and ignored.
        if (mIsEdgeFloat) {
            LogUtil.getInstance(TAG).e("return4");
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Offset from the panel's top-left to the finger, kept for the whole drag.
                xInView = event.getX() + mViewLeft;
                yInView = event.getY() + mViewTop;
                xInScreen = event.getRawX() - xStatusBar;
                yInScreen = event.getRawY() - yStatusBar;
                xDownInScreen = event.getRawX() - xStatusBar;
                yDownInScreen = event.getRawY() - yStatusBar;
                // A new touch restores full alpha and cancels any pending dock.
                setFloatBg(false);
                handler.removeMessages(3);  //移除贴边动画
                break;
            case MotionEvent.ACTION_MOVE:
                handler.removeMessages(3);  //防止有频繁操作时出现贴边情况
                handler.removeMessages(2);
                xInScreen = event.getRawX() - xStatusBar;
                yInScreen = event.getRawY() - yStatusBar;
                // The close strip appears only after a move of more than 10 px on either axis, so
                // a tap does not flash it.
                if (Math.abs(xInScreen - xDownInScreen) > 10 || Math.abs(yInScreen - yDownInScreen) > 10) {    //进行活动区域的判断
                    mBottomHideView.setVisibility(View.VISIBLE);
                }
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // 更新浮动窗口会导致view本身的坐标系顶点也更新，所以这里再次获取最新的值来，用于判断是否移动了位置

                if (isInHideView()) {
                    // Dropping over the close strip reports event 12. A modified plan that has run
                    // asks to save first; otherwise the panel closes at once.
                    try {
                        JSONObject object = new JSONObject();
                        object.put("recording_type",
                                mPlanDetailBean.planType + 1);
                        mEventCallback.onEventWithParams(12, object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.getInstance(TAG).e("EventCallback.CLOSE_CLICKER error!");
                    }
                    if (mIsModify && isStarted) {
                        showSavePlanDialog();
                    } else {
                        destroy();
                    }

                    return true;
                }
                // Moving the window also moves the view's own coordinate origin, so the raw screen
                // point is read again before the tap test.
                xInScreen = event.getRawX() - xStatusBar;
                yInScreen = event.getRawY() - yStatusBar;

                // A child counts as tapped when the finger moved less than 5 px on both axes. For
                // example, a press at (100, 200) and a release at (103, 198) is a tap.
                if (!isParentView && Math.abs(xInScreen - xDownInScreen) < 5 && Math.abs(yInScreen - yDownInScreen) < 5) {
                    onClick(v);
                }
                // While running, playing back or recording the panel never docks on release; other
                // states check for an edge.
                if ((runningState == ControlFloatManager.STATE_RUNNING) || (runningState == ControlFloatManager.STATE_PLAYING_BACK)
                        || (runningState == ControlFloatManager.STATE_RECORDING)) {
                    handler.removeMessages(3);
                    handler.removeMessages(2);
                } else {
                    //非运行、回放、录制状态下才进行贴边的操作
                    changeFloatState();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Save-on-close. Confirming saves with type 2, so savePlanResult closes the panel on success;
     * cancelling reports the event and closes at once.
     */
    private void showSavePlanDialog() {
        new SavePlanDialog(mActivity, "是否保存当前方案？", new DialogBtnCallback() {
            @Override
            public void onConfirm(String planName) {
                if (planName.equals(mPlanDetailBean.planName)) {
                    onSaveDialogEvent(9, false, true);
                } else {
                    onSaveDialogEvent(9, true, true);
                }
                savePlan(planName, 2);
            }

            @Override
            public void onCancel() {
                onSaveDialogEvent(9, false, false);
                destroy();
            }
        }, mPlanDetailBean.planName).show();

    }

    /**
     * Sends the given event with the recording type, whether the name changed, and whether the
     * user confirmed.
     */
    public void onSaveDialogEvent(int event, boolean isModify, boolean confirm) {
        JSONObject object = new JSONObject();
        try {
            object.put("recording_type", mPlanDetailBean.planType + 1);
            object.put("recording_name", isModify);
            object.put("recording_result", confirm);
            mEventCallback.onEventWithParams(event, object);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.getInstance(TAG).e("!!! save dialog event error : " + event);
        }
    }

    /**
     * The panel is over the strip when its top y reaches the strip's top minus the status bar
     * offset and the strip is visible. For example, a display 2400 px high with a 270 px strip and
     * yStatusBar 80 gives a threshold of 2050. The strip is hidden in both cases.
     */
    private boolean isInHideView() {
        // 在移除悬浮窗的时候，需要拿窗口左下角的y值和移除窗口的y值做比较，而这两个y值都和statusBar的高度相关，所以在这里增加了statusBarHeight
        if ((mLayoutParams.y) >= (mBottomHideViewLP.y - yStatusBar) && mBottomHideView.getVisibility() == View.VISIBLE) {
            LogUtil.getInstance(TAG).e("is in hideView");
            mBottomHideView.setVisibility(View.GONE);
            return true;
        } else {
            mBottomHideView.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Runs only in idle states, posted so mView.getWidth() is current. At an edge (x at or below
     * 0, or at or beyond mRightMaxX) it schedules docking in 3 s; otherwise it cancels docking.
     * mRightMaxX is the visible width minus the panel width minus xStatusBar; for example, 1080 −
     * 200 − 0 = 880.
     */
    public void changeFloatState() {
        if (runningState != ControlFloatManager.STATE_RUNNING &&
                runningState != ControlFloatManager.STATE_PLAYING_BACK &&
                runningState != ControlFloatManager.STATE_RECORDING) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mRightMaxX = mVisivleWidth - mView.getWidth() - xStatusBar;//右边界距离，关于状态条兼容
                    LogUtil.getInstance(TAG).e("mView.getWidth():" + mView.getWidth() +
                            ", mRightMaxX:" + mRightMaxX + ", mVisivleWidth:" + mVisivleWidth);
                    LogUtil.getInstance(TAG).e("x:" + mLayoutParams.x + ", y:" + mLayoutParams.y);
                    if (mLayoutParams.x <= 0 || mLayoutParams.x >= mRightMaxX) {
                        Log.e(TAG, "贴边");
                        mIsFloatWelt = true;
                        setFloatBg(false);//贴边后保持透明度100%显示
                        handler.sendEmptyMessageDelayed(3, 3000);
                        handler.removeMessages(2);
                    } else {
                        handler.removeMessages(3);  //移除贴边动画
                        handler.sendEmptyMessageDelayed(2, 3000);
                        mIsFloatWelt = false;
                    }
                }
            });
        }
    }

    /**
     * Brings back the full control area and hides both edge tabs.
     */
    private void hideEdgeFloatView() {
        LogUtil.getInstance(TAG).e("hideEdgeFloatView");
        mClickControlView.setVisibility(View.VISIBLE);
        mLeftCountDownView.setVisibility(View.GONE);
        mRightCountDownView.setVisibility(View.GONE);
    }

    public void setFloatVisible(boolean isVisible) {
        if (isVisible) {
            mView.setVisibility(View.VISIBLE);
        } else {
            mView.setVisibility(View.GONE);
        }
    }

    /**
     * The new top-left is the finger position minus the press offset. For example, the finger at
     * (500, 900) with a press 40, 30 inside the panel puts it at (460, 870).
     */
    private void updateViewPosition() {
        mLayoutParams.x = (int) (xInScreen - xInView);
        mLayoutParams.y = (int) (yInScreen - yInView);
        mWindowManager.updateViewLayout(mView, mLayoutParams);
    }

    private float xSpotTip, ySpotTip;

    /**
     * Compares the larger side of the content view with the larger side of the display. When they
     * differ, the status bar offsets are applied to the spot tip position; when they match, none
     * is applied.
     */
    private void initSpotTipViewParam() {


        int maxValue1 = Math.max(mActivity.findViewById(android.R.id.content).getWidth(), mActivity.findViewById(android.R.id.content).getHeight());
        int maxValue2 = Math.max(DimensionUtil.getWidth(mActivity), DimensionUtil.getHeight(mActivity));
        Log.e(TAG, "maxValue1:" + maxValue1 + ", maxValue2:" + maxValue2);
        //如果内容视图跟实际视图大小不同，说明有底部导航栏
        if (maxValue1 != maxValue2) {
            xSpotTip = xStatusBar;
            ySpotTip = yStatusBar;
        } else {
            xSpotTip = 0;
            ySpotTip = 0;
        }
        Log.e(TAG, "xSpotTip:" + xSpotTip + ", ySpotTip:" + ySpotTip);
    }


    /**
     * Posted because the visible frame is empty before layout. In landscape the frame's left inset
     * becomes xStatusBar and yStatusBar is 0; in portrait the top inset becomes yStatusBar.
     * mVisivleWidth is set to frame.right. initSpotTipViewParam runs after these are set because
     * it depends on them.
     */
    private void getStatusBarHeight() {
        Rect frame = new Rect();
        mView.post(new Runnable() {
            @Override
            public void run() {
                mView.getWindowVisibleDisplayFrame(frame);
                if (DimensionUtil.getWidth(mActivity) > DimensionUtil.getHeight(mActivity)) {
                    xStatusBar = frame.left;
                    yStatusBar = 0;
                } else {
                    xStatusBar = 0;
                    yStatusBar = frame.top;
                }
                mVisivleWidth = frame.right;
                Log.e(TAG, "xStatusBar:" + xStatusBar);
                Log.e(TAG, "yStatusBar:" + yStatusBar);
                Log.e(TAG, "mVisivleWidth:" + mVisivleWidth);
                initSpotTipViewParam();
            }
        }); //此处在view prepare前无法获取到高度 得到的是0.0。
    }

    /**
     * Reads the platform status_bar_height dimension and returns 0 when the resource is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelOffset(resourceId);
        }
        Log.e(TAG, "result:" + result);
        return result;
    }

    /**
     * Tears down all the session added: pending messages, the manager, the views in the activity
     * content, every attached window, the timers and the animations. The attachment and null
     * checks let repeated calls skip views already removed.
     */
    public void destroy() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsEdgeFloat = false;
                isInAnimting = false;
                isStarted = false;
                mIsStatic = false;
                mIsRan = false;
                mSaveType = 0;
                if (handler != null) {
                    handler.removeMessages(1);
                    handler.removeMessages(3);
                    handler.removeMessages(5);
                    handler.removeMessages(6);
                }
                if (mActionManager != null) {
                    mActionManager.onDestroy();
                }
                //展示时去除背景
                if (fillBg != null) {
                    ((ViewGroup) mActivity.findViewById(android.R.id.content)).removeView(fillBg);
                }
                if (mView != null && mView.isAttachedToWindow()) {
                    mWindowManager.removeView(mView);
                }
                if (mBottomHideView != null && mBottomHideView.isAttachedToWindow()) {
                    mWindowManager.removeView(mBottomHideView);
                }
                if (mTipBackgroundView != null) {
                    ((ViewGroup) mActivity.findViewById(android.R.id.content)).removeView(mTipBackgroundView);
                }
                if (mClickerTipView != null && mClickerTipView.isAttachedToWindow()) {
                    mWindowManager.removeView(mClickerTipView);
                }
                if (mToastView != null && mToastView.isAttachedToWindow()) {
                    mWindowManager.removeView(mToastView);
                }
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                if (totalTimeHandler != null) {
                    totalTimeHandler.removeMessages(1);
                    totalTimeHandler = null;
                }
                if (showEdgeFloatAnim != null) {
                    showEdgeFloatAnim.cancel();
                }
                if (floatToEdgeAnim != null) {
                    floatToEdgeAnim.cancel();
                }
            }
        });
    }

    private void showExitDialog() {
        mExitDialog = new ExitClickerConfirmDialog(mActivity);
        mExitDialog.show();
    }

    /**
     * Clearing instance makes the next getInstance build a new manager bound to the Activity
     * passed then.
     */
    public static void closeClickFloat() {
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }


    /**
     * Only start type 1 builds the timer here, with its length in seconds from TimeUtil.toSecond.
     * Type 2 builds it in startCountDown, and type 0 needs none.
     */
    public void initCountDownTimer() {
        if (mPlanDetailBean.planStartType == 1) {
            mCountDownTime = TimeUtil.toSecond(mPlanDetailBean.hours,
                    mPlanDetailBean.minute, mPlanDetailBean.second);
            createTimer();
        }
    }

    private void createTimer() {
        LogUtil.getInstance(TAG).e("倒计时时间：" + mCountDownTime);
        // Ticks once a second over mCountDownTime * 1000 ms. For example, 5 s ticks with about
        // 5000, 4000, 3000 ms remaining, then onFinish.
        mCountDownTimer = new CountDownTimer(mCountDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Kept so the edge tab's drag handling knows how much countdown is left.
                mCurrentDownTime = millisUntilFinished;
                mShowTime = TimeUtil.getShowTime(millisUntilFinished, "HH：mm：ss");
                updateTimeView();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {
                // Hands control to the manager and re-enables touch. For recorded plans it shows
                // the playback controls and starts elapsed time. It cancels any pending dock and
                // animation, and restores the panel if it was docked.
                LogUtil.getInstance(TAG).e("倒计时结束");
                isCountDownOver = true;
                mActionManager.countDownOver();
                isInAnimting = false;
                mTimeView.setVisibility(View.GONE);
                if (mPlanDetailBean.planType == PLANE_TYPE_RECORD) {
                    mPauseBtn.setVisibility(View.VISIBLE);
                    mRecordTimeView.setVisibility(View.VISIBLE);
                    mTotalTimeTV.setText("00：00：00");
                    startTotalTimer();  //开始回放的计时
                }
                handler.removeMessages(1);
                if (floatToEdgeAnim != null) {
                    floatToEdgeAnim.cancel();
                }
                if (showEdgeFloatAnim != null) {
                    showEdgeFloatAnim.cancel();
                }
                if (mIsEdgeFloat) {
                    mIsEdgeFloat = false;
                    hideEdgeFloatView();
                    mView.requestLayout();
                    mView.post(new Runnable() {
                        @Override
                        public void run() {
                            // A left-docked panel is already at x = 0. A right-docked one is moved
                            // so its right side meets the visible width once its full width is
                            // back.
                            if (!mFloatInLeft) {    //在右侧区域时，才进行状态转变～
                                mLayoutParams.x = mVisivleWidth - mView.getWidth();
                                mWindowManager.updateViewLayout(mView, mLayoutParams);
                            }
                        }
                    });

                }
            }
        };
    }

    //刷新倒计时文字
    private void updateTimeView() {
        // Writes the same remaining time to the panel and to both edge tabs, so whichever one is
        // visible stays current.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCountDownView.setText(mShowTime);
                mLeftCountDownText.setText(mShowTime);
                mRightCountDownText.setText(mShowTime);
            }
        });
    }


    /**
     * 显示贴边的小窗
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showEdgeFloat() {
        // Swaps the full controls for a tab on the docking side. While running or playing back,
        // the tab shows the countdown and a finish icon, and a tap stops the run. Otherwise it
        // shows the tinted show-all icon, and a tap restores the panel.
        mCloseClickerBtn.setVisibility(View.GONE);
        mClickControlView.setVisibility(View.INVISIBLE);
        if (mFloatInLeft) {
            mLeftCountDownView.setVisibility(View.VISIBLE);
            mRightCountDownView.setVisibility(View.GONE);
        } else {
            mLeftCountDownView.setVisibility(View.GONE);
            mRightCountDownView.setVisibility(View.VISIBLE);
        }
        if (runningState == ControlFloatManager.STATE_RUNNING || runningState == ControlFloatManager.STATE_PLAYING_BACK) {
            mLeftCountDownText.setVisibility(View.VISIBLE);
            mRightCountDownText.setVisibility(View.VISIBLE);
            mLeftBtnIcon.setImageDrawable(mActivity.getResources().getDrawable(ResourceUtils.getDrawableId(mActivity, "clicker_finish_icon")));    //显⽰完成
            mRightBtnIcon.setImageDrawable(mActivity.getResources().getDrawable(ResourceUtils.getDrawableId(mActivity, "clicker_finish_icon")));
        } else {
            mLeftCountDownText.setVisibility(View.GONE);
            mRightCountDownText.setVisibility(View.GONE);
            mLeftBtnIcon.setImageDrawable(TintColorManager.getInstance().getTintDrawableColor().tintDrawableImgColor(mActivity.getResources().getDrawable(ResourceUtils.getDrawableId(mActivity, "show_all_view_btn_icon"))));
            mRightBtnIcon.setImageDrawable(TintColorManager.getInstance().getTintDrawableColor().tintDrawableImgColor(mActivity.getResources().getDrawable(ResourceUtils.getDrawableId(mActivity, "show_all_view_btn_icon"))));
        }
        //这里的View.GONE导致的高度变化不能马上生效，所以需要等他生效后再取他该更改的高度值，降低贴边的误差大小
        mView.requestLayout();
        // Posted after requestLayout so the width is that of the collapsed tab. The window is
        // placed at the edge, then translationX slides the content from off-screen to 0 over 400
        // ms; for example, a 60 px tab on the right animates 60 → 0.
        mView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mFloatInLeft) {
                        showEdgeFloatAnim = ValueAnimator.ofInt(-mView.getWidth(), 0);
                        mLayoutParams.x = 0;
                    } else {
                        showEdgeFloatAnim = ValueAnimator.ofInt(mView.getWidth(), 0);
                        mLayoutParams.x = mVisivleWidth - mView.getWidth();
                    }
                    mWindowManager.updateViewLayout(mView, mLayoutParams);
                    showEdgeFloatAnim.setDuration(400L);
                    showEdgeFloatAnim.setInterpolator(new LinearInterpolator());
                    edgeFloatAnimCallback = new AnimatorCallback() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            super.onAnimationUpdate(animation);
                            int value = (int) animation.getAnimatedValue();
                            mView.setTranslationX(value);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Touch handling resumes only when the tab has finished sliding in.
                            isInAnimting = false;
                            LogUtil.getInstance(TAG).e("showEdgeFloatAnim END");
                        }
                    };
                    setAnimListener(showEdgeFloatAnim, edgeFloatAnimCallback);
                    showEdgeFloatAnim.start();
                } catch (Exception e) {
                    LogUtil.getInstance(TAG).e("出错" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Right edge of the visible display frame, set by getStatusBarHeight. All edge maths use it as
     * the screen width.
     */
    private int mVisivleWidth;
    AnimatorCallback edgeFloatAnimCallback;
    private ValueAnimator floatToEdgeAnim;
    private ValueAnimator showEdgeFloatAnim;
    /**
     * Right limit for the panel's x, computed in changeFloatState; x at or beyond it counts as
     * touching the right edge.
     */
    private float mRightMaxX;

    /**
     * Registers one callback object as both end listener and update listener.
     */
    public void setAnimListener(ValueAnimator animator, AnimatorCallback callback) {
        animator.addListener(callback);
        animator.addUpdateListener(callback);
    }


    //悬浮球贴边
    AnimatorCallback toEdgeAnimCallback = new AnimatorCallback() {

        private int mCurrentAnimValue;

        // The animated value is the wanted window x. Inside the range from 0 to the visible width
        // minus the panel width, the window itself moves. Outside it the window stays at its last
        // x and translationX moves the content: below 0 by the value itself, past the right limit
        // by the excess. For example, with a visible width of 1080 and a width of 200, the value
        // 950 gives translation 70.
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            super.onAnimationUpdate(animation);
            mCurrentAnimValue = (int) animation.getAnimatedValue();
            try {
                if (mCurrentAnimValue < 0) {
                    mView.setTranslationX(mCurrentAnimValue);
                } else if (mCurrentAnimValue > (mVisivleWidth - mView.getWidth())) {
                    mView.setTranslationX(mCurrentAnimValue - (mVisivleWidth - mView.getWidth()));
                } else {
                    mLayoutParams.x = mCurrentAnimValue;
                    mWindowManager.updateViewLayout(mView, mLayoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The edge tab is shown only after the slide ends, so its place is computed from the
            // final position.
            super.onAnimationEnd(animation);
            LogUtil.getInstance(TAG).e("floatToEdgeAnim END");
            //动画结束后再展示贴边小窗，否则会出现贴边位置不准
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showEdgeFloat();
                }
            });
        }
    };

    /**
     * Skipped while a tip window is attached. The side is chosen by the panel's centre against
     * half the visible width. For example, x 600 with width 200 in 1080 gives 700 > 540, so the
     * panel slides right to 1080 over 800 ms. Touches stay blocked until showEdgeFloat's animation
     * ends.
     */
    private void moveFloatToEdge() {
        if (mClickerTipView.isAttachedToWindow()) {
            return;
        }
        mBottomHideView.setVisibility(View.GONE);
        isInAnimting = true;    //动画期间不响应触摸事件
        mIsEdgeFloat = true;
        if ((mLayoutParams.x + mView.getWidth() / 2) > (mVisivleWidth / 2)) {
            mFloatInLeft = false;
            mTargetX = mVisivleWidth;
        } else {
            mFloatInLeft = true;
            mTargetX = -mView.getWidth();
        }

        floatToEdgeAnim = ValueAnimator.ofInt(mLayoutParams.x, mTargetX);
        floatToEdgeAnim.setDuration(800);
        floatToEdgeAnim.setInterpolator(new LinearInterpolator());
        setAnimListener(floatToEdgeAnim, toEdgeAnimCallback);
        floatToEdgeAnim.start();
    }


    /**
     * Builds a new handler on the calling thread's looper each time, resets the count and posts
     * the first tick 1 s later.
     */
    public void startTotalTimer() {
        LogUtil.getInstance(TAG).e("startTotalTimer");
        currentTotalTime = 0;
        totalTimeHandler = new TotalTimeHandler();
        totalTimeHandler.sendEmptyMessageDelayed(1, 1000L);
    }

    /**
     * Each message adds 1000 ms, formats it with HH：mm：ss and posts itself again, so the chain
     * runs until message 1 is removed by a stop, pause, end of playback or destroy. After three
     * ticks currentTotalTime is 3000.
     */
    public class TotalTimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            currentTotalTime += 1000;
            mShowTime = TimeUtil.getShowTime(currentTotalTime, "HH：mm：ss");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTotalTimeTV.setText(mShowTime);
                }
            });
            totalTimeHandler.sendEmptyMessageDelayed(1, 1000L);
        }
    }

    /**
     * Removes the pending tick and resets the count; the label keeps the last value shown.
     */
    public void stopTotalTimer() {
        if (totalTimeHandler != null) {
            totalTimeHandler.removeMessages(1);
            currentTotalTime = 0;
        }
    }

    /**
     * Result of the save started in savePlan. On success the plan is no longer new, gets the
     * stored id if it had 0, and advances the default name counter; save type 2 then closes the
     * panel. On failure the save button and the modified flag return, so the user can retry.
     */
    public void savePlanResult(boolean isSuccess) {
        mGetSettingBtn.setEnabled(true);
        if (isSuccess) {
            //保存成功
            GlobalParams.isNewPlan = false;    //保存后不再是新方案
            if (GlobalParams.planDetailBean.id == 0) {
                LogUtil.getInstance(TAG).e("保存方案ID");
                GlobalParams.planDetailBean.id = GlobalParams.savePlanId;
            }
            // mCurrentIndex is the value last read by getDefaultPlanName; after index 3 was used
            // the next default is 4.
            setPlanNameIndex(mCurrentIndex + 1);
            if (mSaveType == 2) {
                destroy();
            }
        } else {
            //保存失败
            setSaveBtnVisible(true);
            mIsModify = true;   //保存失败后恢复修改状态
        }
    }

    private void setSaveBtnVisible(boolean isVisible) {
        if (isVisible) {
            mSavePlanBtn.setVisibility(View.VISIBLE);
        } else {
            mSavePlanBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Sets all five guide flags back to true, so every first-use tip shows again.
     */
    public void setTipCache() {
        mSp = mActivity.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSp.edit();
        editor.putBoolean("showSettingTipClick", true);
        editor.putBoolean("showSettingTipRecord", true);
        editor.putBoolean("showAddTip", true);
        editor.putBoolean("showRecordTip", true);
        editor.putBoolean("showSpotTip", true);
        editor.apply();
    }

    /**
     * Reports event 11 with the recording type and the given time followed by "s".
     */
    public void onBootingEndEvent(long recordTime) {
        try {
            JSONObject object = new JSONObject();
            object.put("recording_type", mPlanDetailBean.planType + 1);
            object.put("recording_time", recordTime + "s");
            mEventCallback.onEventWithParams(11, object);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.getInstance(TAG).e("EventCallback.PLAN_RUN_OVER error !!!");
        }
    }

    /**
     * getRealSize gives the full display size, including areas covered by system bars.
     */
    public static int getScreenWidth(Activity activity) {
        WindowManager wm = activity.getWindow().getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        int width = point.x;
        Log.e("getScreenWidth", "width:" + width);
        return width;
    }

    public static int getScreenHeight(Activity activity) {
        WindowManager wm = activity.getWindow().getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        int height = point.y;
        Log.e("getScreenHeight", "height:" + height);
        return height;
    }

    private int mCurrentIndex;

    /**
     * Stores the number the next default plan name will use.
     */
    public void setPlanNameIndex(int index) {
        mSp = mActivity.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSp.edit();
        editor.putInt("planNameIndex", index);
        editor.apply();
    }

    /**
     * Default names count from 1: with nothing stored, the index is 1. The index read here is kept
     * in mCurrentIndex for savePlanResult.
     */
    public String getDefaultPlanName() {
        mSp = mActivity.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        mCurrentIndex = mSp.getInt("planNameIndex", 1);
        return "方案-" + mCurrentIndex;
    }
}
