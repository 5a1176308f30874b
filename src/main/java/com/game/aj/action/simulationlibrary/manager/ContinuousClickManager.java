/*
 * Runs the continuous-click mode, one shared instance at a time. It draws one marker view per plan
 * point on the activity's content view and lets a long press on a marker open a settings dialog.
 * When the countdown ends, a main-looper handler steps through the points: it dispatches a
 * touch-down, holds it for the point's duration, lifts, and waits the point's interval. Each point
 * is repeated for its frequency, and whole passes are repeated for the plan's cycle count. Point
 * data and marker views sit in two static parallel lists that every add, remove and rebuild path
 * keeps aligned by index.
 */
package com.game.aj.action.simulationlibrary.manager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.game.aj.action.simulationlibrary.bean.PlanDetailBean;
import com.game.aj.action.simulationlibrary.bean.TouchSpotBean;
import com.game.aj.action.simulationlibrary.callback.DialogBtnCallback;
import com.game.aj.action.simulationlibrary.callback.SpotLongClickCallback;
import com.game.aj.action.simulationlibrary.callback.StatusCallback;
import com.game.aj.action.simulationlibrary.custom.SpotSettingDialog;
import com.game.aj.action.simulationlibrary.custom.TouchSpotView;
import com.game.aj.action.simulationlibrary.utils.GlobalParams;
import com.game.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 连点模式
 *              负责根据设置好的任务点绘制任务点及相关内容
 *              长按进入参数设置界面
 * </pre>
 */
public class ContinuousClickManager extends BaseManager {
    /**
     * Created by getInstance and cleared only by onDestroy, so getInstance ignores its arguments
     * while an instance exists.
     */
    private static ContinuousClickManager instance;
    private static final String TAG = "ContinuousClickManager";
    /**
     * initView points this at the plan's own contentList without copying it, so adding or removing
     * points here edits the plan too. Entry i describes the marker at spotViewList index i.
     */
    public static List<TouchSpotBean> spotList = new ArrayList<>(); //任务点列表
    public static List<TouchSpotView> spotViewList = new ArrayList<>(); //任务点视图列表
    private StatusCallback mStatusCallback;
    private SpotHandler handler;
    /**
     * Grid cursor used by addTouchSpot to place each new point one cell right of the previous one,
     * wrapping to the next row.
     */
    private int mCurrentXSpotCount;
    private int mCurrentYSpotCount;

    /*长按坐标点回调*/
    private SpotLongClickCallback mLongClickCallback;
    private SpotSettingDialog mSpotSettingDialog;
    private TouchSpotView lastSpotView;
    /**
     * Static, so any caller can see it. A long press sets it and the dialog's dismiss listener
     * clears it.
     */
    public static boolean isShowDialog = false; //判断当前是否显示弹窗
    private ValueAnimator mValueAnimator;

    int cycleIndex = 0; //循环次数：执行一次循环则+1
    int index = 0; //当前点击坐标点，配置在第几个坐标点进行点击
    int currentFrequency = 1; //每个坐标点：点击频次，当前点击频次计算

    /*一次循环时间*/
    private long mStartTime;
    /**
     * Length in whole seconds of the last finished pass, passed to ControlFloatManager at each
     * pass end.
     */
    private long mDurationTime;


    private ContinuousClickManager(Activity activity, PlanDetailBean planDetailBean) {
        super(activity, planDetailBean);
        Log.e(TAG, "mPlanDetailBean:" + mPlanDetailBean.contentList.size());
    }

    /**
     * Only the first call's activity and plan are used. Later calls return the same object until
     * onDestroy resets it.
     */
    public static ContinuousClickManager getInstance(Activity activity, PlanDetailBean planDetailBean) {
        if (instance == null) {
            instance = new ContinuousClickManager(activity, planDetailBean);
        }
        return instance;
    }

    @Override
    void initView() {
        // This runs from the BaseManager constructor. handler and mLongClickCallback have no
        // initializers, so the values set here survive, while index, cycleIndex and
        // currentFrequency are set again by their own initializers right after.
        super.initView();
        handler = new SpotHandler(Looper.getMainLooper());
        spotList = mPlanDetailBean.contentList;
        Log.e(TAG, "initView:" + mPlanDetailBean.contentList.size());
        // Markers that sit partly outside their bounds stay drawn.
        mParentViewGroup.setClipChildren(false);
        if (spotList.size() > 0) {
            for (TouchSpotBean spotBean : spotList) {
                TouchSpotView spotView = new TouchSpotView(mActivity, spotBean.pointX, spotBean.pointY);
                spotView.setTouchSpotIndex(spotBean.touchSpotIndex);
                mParentViewGroup.addView(spotView);
                updateSpotVisible(spotView,true);

                // spotViewList is static and is only appended to here. It is emptied by
                // clearAllSpotView alone.
                spotViewList.add(spotView);
            }
        }
        initLongClickCallback();

    }

    /**
     * Builds one shared long-press callback and attaches it to every current marker. Markers
     * created later need it attached again, which addTouchSpot and onConfirm do.
     */
    private void initLongClickCallback() {
        mLongClickCallback = new SpotLongClickCallback() {
            @Override
            public void onLongClick(int index) { //点击坐标点长按，弹出弹窗
                isShowDialog = true;
                mSpotSettingDialog = new SpotSettingDialog(mActivity, index, new DialogBtnCallback() {
                    @Override
                    public void onConfirm(String data) {
                        // Every marker is dropped and rebuilt from the current spotList, keeping
                        // the two lists aligned. The fresh views have no long-press listener until
                        // the call below.
                        clearAllSpotView();
                        LogUtil.getInstance(TAG).e("spotList.size:" + spotList.size());
                        if (spotList.size() > 0) {
                            for (TouchSpotBean spotBean : spotList) {
                                TouchSpotView spotView = new TouchSpotView(mActivity, spotBean.pointX, spotBean.pointY);
                                spotView.setTouchSpotIndex(spotBean.touchSpotIndex);
                                mParentViewGroup.addView(spotView);
                                updateSpotVisible(spotView, true);
                                spotViewList.add(spotView);
                            }
                        }
                        initLongClickCallback(); //重新设置长按回调
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mSpotSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShowDialog = false;
                    }
                });
                mSpotSettingDialog.show();
            }
        };
        // Only markers already in the list get the callback. addTouchSpot attaches it to each new
        // marker itself.
        for (TouchSpotView view : spotViewList) {
            view.setSpotLongClickListener(mLongClickCallback);
        }
    }


    @Override
    public void clickStop() {
        // Resets the step position so the next run starts at the first point of a first pass.
        initFlagParams();
        for (TouchSpotView spotView : spotViewList) {
            spotView.setAllowMove(true);
            spotView.setVisibility(View.VISIBLE);
            spotView.setTouchSpotDrawable(false);
        }
        if (mValueAnimator != null) {
            // Cancelling also calls onAnimationEnd, so the held touch still gets its finger-up.
            // Any step that callback queues is cleared by the removal below.
            mValueAnimator.cancel();
        }
        // A step still queued from the stopped run must not fire after a restart.
        if (handler != null)
            handler.removeMessages(1);
    }

    @Override
    public void countDownOver() {
        Log.e(TAG, "连点模式倒计时结束：spotViewList size:" + spotViewList.size() + ", spotList size" + spotList.size());
        for (TouchSpotView spotView : spotViewList) {
            spotView.setAllowMove(false); //任务开始执行后不可拖动
            if (GlobalParams.drawMode == 0 || GlobalParams.drawMode == -1) {
                spotView.setVisibility(View.GONE); //任务开始执行后，隐藏任务及点等内容
            }
        }
        // The start of the first pass. Pass durations are measured from this value.
        mStartTime = System.currentTimeMillis();
        LogUtil.getInstance(TAG).e("mStartTime:" + mStartTime);
        // Starts the step loop. Each later step is queued by the animator's end callback.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void intoSetting() {
        GlobalParams.planDetailBean = mPlanDetailBean;
    }

    @Override
    public void addTouchSpot(boolean isAdd) {
        if (isAdd) {
            TouchSpotBean bean = new TouchSpotBean();
            // Point numbers start at 1 and match the list position plus one.
            bean.touchSpotIndex = spotList.size() + 1;//点编号
            Log.e(TAG, "addTouchSpot:" + bean.touchSpotIndex);
            if (bean.touchSpotIndex == 1) { //第一次添加，使用默认坐标
                bean.pointX = GlobalParams.DEFAULT_SPOT_X;
                bean.pointY = GlobalParams.DEFAULT_SPOT_Y;
                mCurrentXSpotCount = 0;
                mCurrentYSpotCount = 0;
            } else {
                //确定下一个坐标：同行向右一次横坐标，满行后换行
                LogUtil.getInstance(TAG).e("GlobalParams.MAX_SPOT_COUNT_X:" + GlobalParams.MAX_SPOT_COUNT_X + ", mCurrentXSpotCount:" + mCurrentXSpotCount);
                // Example with MAX_SPOT_COUNT_X of 3: the second and third points take columns 1
                // and 2. For the fourth point, 2+1>=3 moves to the next row at column 0. The row
                // wraps back to 0 after MAX_SPOT_COUNT_Y rows.
                if (mCurrentXSpotCount + 1 >= GlobalParams.MAX_SPOT_COUNT_X) {
                    mCurrentYSpotCount++;
                    if (mCurrentYSpotCount > GlobalParams.MAX_SPOT_COUNT_Y - 1) {
                        mCurrentYSpotCount = 0;
                    }
                    mCurrentXSpotCount = 0;
                } else {
                    mCurrentXSpotCount++;
                }
                bean.pointX = GlobalParams.DEFAULT_SPOT_X + (GlobalParams.spotViewPixelSize * mCurrentXSpotCount); //获取横坐标
                bean.pointY = GlobalParams.DEFAULT_SPOT_Y + (GlobalParams.spotViewPixelSize * mCurrentYSpotCount); //获取纵坐标
            }
            // A new point presses for 100 ms, waits 1000 ms, and clicks once per pass.
            bean.touchSpotDuration = 100;
            bean.touchSpotInterval = 1000;
            bean.touchSpotFrequency = 1;
            spotList.add(bean);
            TouchSpotView spotView = new TouchSpotView(mActivity, bean.pointX, bean.pointY);
            spotView.setTouchSpotIndex(bean.touchSpotIndex);
            spotView.setNewSpotDrawable(true);
            mParentViewGroup.setClipChildren(false);
            mParentViewGroup.addView(spotView);
            spotView.showAnim();
            if (bean.touchSpotIndex > 1) {
                // This still reads the old last marker, because the new view is only added to the
                // list below.
                spotViewList.get(spotViewList.size() - 1).setTouchSpotDrawable(false); //新添加坐标后，前面坐标恢复普通样式
            }
            spotViewList.add(spotView);
            spotView.setSpotLongClickListener(mLongClickCallback); //重新设置长按回调
        } else { //删除坐标点
            // Removal always takes the last point, from both lists and from the screen. On an
            // empty list it does nothing.
            int indexFor = spotList.size() - 1;
            if (indexFor >= 0) {
                spotList.remove(indexFor);
                mParentViewGroup.removeView(spotViewList.get(indexFor));
                spotViewList.remove(indexFor);
            }
        }
    }

    /*删除所有坐标点*/
    private void clearAllSpotView() {
        // Only views are removed. spotList keeps its beans, so the markers can be rebuilt from it.
        if (spotViewList.size() > 0) {
            for (TouchSpotView spotView : spotViewList) {
                mParentViewGroup.removeView(spotView);
            }
        }
        spotViewList.clear();
    }

    @Override
    public void onDestroy() {
        mStartTime = 0;
        mDurationTime = 0;
        // Drops a pending step so no click fires after teardown.
        if (handler != null)
            handler.removeMessages(1);
        clearAllSpotView();
        if (mValueAnimator != null) {
            mValueAnimator = null;
        }
        if (instance != null) {
            // With the instance cleared, the next getInstance builds a fresh manager and markers.
            instance = null;
        }
    }

    @Override
    public void setListener(StatusCallback mStatusCallback) { //设置回调，当整体任务执行完毕需回调
        this.mStatusCallback = mStatusCallback;
    }

    /**
     * Each message 1 performs one press of the point at index. Its end callback decides what comes
     * next: the same point again, the next point, a new pass after a pause, or the end of the run.
     */
    class SpotHandler extends Handler {
        private TouchSpotBean currentSpot; //当前点击坐标点

        public SpotHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A runningState of 0 discards the step, which halts the chain because nothing
            // schedules the next one.
            if (ControlFloatManager.runningState == 0)
                return;
            if (index >= spotList.size())
                return;
            // In drawMode 0, only the point being pressed stays visible.
            if (index != 0 && GlobalParams.drawMode == 0) //点击后，上一个坐标点隐藏
                updateSpotVisible(spotViewList.get(index - 1), false);

            currentSpot = spotList.get(index); //选中本次要点击的坐标点
            simulateClick(currentSpot.pointX, currentSpot.pointY, MotionEvent.ACTION_DOWN); //开始点击
            updateSpotVisible(spotViewList.get(index), true); //显示当前点击点
            spotViewList.get(index).setTouchSpotDrawable(true); //此坐标点改变样式
            // The animator serves only as a timer. Its end marks the moment to lift the touch,
            // touchSpotDuration ms after the down.
            mValueAnimator = ValueAnimator.ofInt(0, 1).setDuration(currentSpot.touchSpotDuration);
            mValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // 按压动画结束立刻抬起手指
                    simulateClick(currentSpot.pointX, currentSpot.pointY, MotionEvent.ACTION_UP);
                    // The finger-up has already been sent, so a stop here leaves no touch held
                    // down.
                    if (ControlFloatManager.runningState == 0) {
                        initFlagParams();
                        return;
                    }
                    spotViewList.get(index).setTouchSpotDrawable(false); //点击后，恢复样式
                    // Example with frequency 3: currentFrequency goes 1→2→3 with one interval
                    // between presses. At 3 the else branch resets it to 1 and moves to the next
                    // point.
                    if (currentSpot.touchSpotFrequency > 1 && (currentFrequency < currentSpot.touchSpotFrequency)) { //有多频次，本坐标点未点击完，需要继续点击该坐标点
                        currentFrequency = currentFrequency + 1; //本次点击，本坐标点点击频次+1
                        sendMessageDelayed(obtainMessage(1), (currentSpot.touchSpotInterval));
                    } else { //当前坐标点点击完成，变更index为下一个点
                        currentFrequency = 1; //重置当前点击频次，下一个坐标点重新计算
                        index = index + 1;
                        if (index >= spotList.size()) { //当前一次循环结束，开始下一次循环，
                            if (GlobalParams.drawMode == 0)
                                spotViewList.get(index - 1).setVisibility(View.GONE);
                            index = 0;
                            cycleIndex = cycleIndex + 1;
                            // Whole seconds since the pass start. For example, 2500 ms gives 2.
                            mDurationTime = (System.currentTimeMillis() - mStartTime) / 1000;
                            ControlFloatManager.getInstance(mActivity).onBootingEndEvent(mDurationTime); //一次循环结束回调
                            LogUtil.getInstance(TAG).e("执行一次循环时间:" + mDurationTime);
                            // A cycleFrequency of 0 means no limit, so passes repeat until
                            // stopped. Otherwise, with cycleFrequency 2, the run ends after the
                            // second pass.
                            if (mPlanDetailBean.cycleFrequency != 0 && cycleIndex == mPlanDetailBean.cycleFrequency) { //存在固定循环次数，本次循环结束后停止
                                cycleIndex = 0;
                                for (TouchSpotView spotView : spotViewList) {
                                    spotView.setAllowMove(true);
                                    spotView.setTouchSpotDrawable(false);
                                    updateSpotVisible(spotView, true);
                                }
                                mStatusCallback.runOver();//回调告知，本次全部执行结束
                                Toast.makeText(mActivity, "执行结束", Toast.LENGTH_SHORT).show();
                            } else {
                                LogUtil.getInstance(TAG).e("结束一次循环 nextCycleStartTime:" + currentSpot.touchSpotInterval + mPlanDetailBean.cycleInterval);
                                // The next pass starts after this delay, so its start time is
                                // moved forward by the same amount. That keeps the next pass
                                // duration from including the pause.
                                mStartTime = System.currentTimeMillis() + currentSpot.touchSpotInterval + mPlanDetailBean.cycleInterval;
                                LogUtil.getInstance(TAG).e("mStartTime:" + mStartTime);
                                sendMessageDelayed(obtainMessage(1), (currentSpot.touchSpotInterval + mPlanDetailBean.cycleInterval));
                            }
                            return;
                        }
                        sendMessageDelayed(obtainMessage(1), (currentSpot.touchSpotInterval));
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mValueAnimator.start();
        }
    }

    /**
     * Each call builds a single event whose down and event times are both now. DOWN and UP are
     * separate calls, each with its own downTime. The event goes to the content view, and recycle
     * returns it to the MotionEvent pool.
     */
    private void simulateClick(float x, float y, int act) {
        long downTime = SystemClock.uptimeMillis();
        MotionEvent motionEvent = MotionEvent.obtain(downTime, downTime, act, x, y, 0);
        motionEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        mParentViewGroup.dispatchTouchEvent(motionEvent);
        motionEvent.recycle();
    }

    /*初始化参数*/
    private void initFlagParams() {
        // Resets to the first point, first press, no passes counted.
        index = 0;
        currentFrequency = 1;
        cycleIndex = 0;
    }

    private void updateSpotVisible(TouchSpotView mCircleView, boolean isDrawable) {
        // drawMode -1 hides the marker whatever isDrawable says. Other modes follow the flag.
        if (GlobalParams.drawMode == -1) {
            mCircleView.setVisibility(View.GONE);
            return;
        } else if (isDrawable) {
            mCircleView.setVisibility(View.VISIBLE);
        } else {
            mCircleView.setVisibility(View.GONE);
        }
    }



}
