/*
 * Records touches on the activity's content area into the plan's contentList and later replays
 * them as synthetic touch events, drawing the track on an overlay view in both modes. A wrapped
 * window callback copies each touch into the parent view's coordinates while ControlFloatManager
 * reports state 3, and generateRecordEvent stores it as a TouchSpotBean along with the delay since
 * the previous one. playBack starts a chain of MSG_PLAY_BACK messages on the main looper. Each
 * message replays one bean and schedules the next after that bean's interval, and repeats the
 * whole list for cycleFrequency rounds. A CountDownTimer feeds the remaining wait to
 * StatusCallback and keeps the leftover time when paused, so resuming can reschedule.
 */
package com.game.aj.action.simulationlibrary.manager;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.game.aj.action.simulationlibrary.bean.PlanDetailBean;
import com.game.aj.action.simulationlibrary.bean.TouchSpotBean;
import com.game.aj.action.simulationlibrary.callback.MyWindowCallback;
import com.game.aj.action.simulationlibrary.callback.StatusCallback;
import com.game.aj.action.simulationlibrary.custom.RecordTrackDrawView;
import com.game.aj.action.simulationlibrary.utils.GlobalParams;
import com.game.sdk.util.LogUtil;
import com.game.aj.action.simulationlibrary.utils.TimeUtil;

import java.util.List;

public class RecordEventManager extends BaseManager {

    private static final String TAG = "RecordEventManager";
    /**
     * Created lazily by getInstance and cleared in onDestroy; while it exists, later getInstance
     * calls ignore their arguments.
     */
    private static RecordEventManager instance;
    private static final int MSG_PLAY_BACK = 0x1;

    private RecordTrackDrawView mRecordView;
    private StatusCallback mStatusCallback;
    /**
     * Wall-clock time of the last stored bean, used to compute the previous bean's
     * touchSpotInterval.
     */
    private long currentTime = 0;
    private long startRecordTime = 0;
    /**
     * Index of the next bean in contentList to replay; a value past the end means the current
     * cycle is done.
     */
    private int recordIndex = 0;
    /**
     * One-based round counter, compared against cycleFrequency.
     */
    private int currentCycleIndex = 1;
    private boolean isStartRecord = false;
    private boolean isFullRecord = false;
    private int currentPointerId = -1; //多指操作是判断值
    private Handler recordEventHandler;
    private long mStartTime;
    private long mDurationTime;
    /**
     * Milliseconds the countdown shows, and the delay used to reschedule playback when a pause
     * ends.
     */
    private long mCountDownTime;
    private CountDownTimer mCountDownTimer;
    private TouchSpotBean currentRecordEvent;
    /**
     * The callback that was installed before wrapping, restored in onDestroy.
     */
    private Window.Callback mOriginalCallback;
    private Window.Callback mWindowCallback;

    public static RecordEventManager getInstance(Activity activity,PlanDetailBean planDetailBean) {
        if (instance == null) {
            instance = new RecordEventManager(activity,planDetailBean);
        }
        return instance;
    }

    private RecordEventManager(Activity activity,PlanDetailBean planDetailBean) {
        super(activity, planDetailBean);
        initData();
        // Wraps the window callback at construction, so touches are only watched while this
        // singleton is alive.
        initWindowCallback();
    }

    @Override
    void initView() {
        super.initView();
    }

    private void initData() {
        recordEventHandler = new RecordEventHandler(Looper.getMainLooper(), mActivity);
    }

    @Override
    public void startRecord() {
        super.startRecord();
        mRecordView = new RecordTrackDrawView(mActivity);
        mRecordView.setDrawMode(GlobalParams.drawMode);
        mParentViewGroup.addView(mRecordView);
        // Baseline for recordFirstGapMillis, the wait before the first recorded touch.
        startRecordTime = System.currentTimeMillis();
    }

    @Override
    public void clickStop() {
       removeRecordView();
        //重置属性值
        recordIndex = 0;
        currentCycleIndex = 1;
        isFullRecord = false;
        if (mCountDownTimer!=null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mCountDownTime = 0;
        recordEventHandler.removeMessages(MSG_PLAY_BACK);
    }

    @Override
    void pausePlayBack(boolean pause) {
        if (pause){
            recordEventHandler.removeMessages(MSG_PLAY_BACK);
        }else {
            // Resumes from the remaining time saved by onTick during the pause; if that is zero
            // the message fires at once and createCountDownTimer does nothing.
            recordEventHandler.sendEmptyMessageDelayed(MSG_PLAY_BACK,mCountDownTime);
            createCountDownTimer();
        }
    }

    @Override
    public void countDownOver() {
        playBack();
    }

    @Override
    public void intoSetting() {
        GlobalParams.planDetailBean = mPlanDetailBean;
    }

    @Override
    public void onDestroy() {
        mStartTime = 0;
        mDurationTime = 0;
        if (mCountDownTimer!=null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mRecordView!=null){
            mParentViewGroup.removeView(mRecordView);
            mRecordView = null;
        }
        if (recordEventHandler!=null){
            recordEventHandler.removeMessages(MSG_PLAY_BACK);
            recordEventHandler = null;
        }
        // Restores the old callback only if ours is still installed, so a callback wrapped around
        // ours later is not overwritten.
        if (mWindowCallback != null && mActivity.getWindow().getCallback() == mWindowCallback){
            mActivity.getWindow().setCallback(mOriginalCallback);
        }
        mWindowCallback = null;
        if (instance != null){
            instance = null;
        }
    }

    @Override
    public void setListener(StatusCallback statusCallback) {
        mStatusCallback = statusCallback;
    }

    //更改dispatch逻辑,让执行操作也能监听
    private void initWindowCallback() {
        Window.Callback callback = mActivity.getWindow().getCallback();
        mOriginalCallback = callback;
        mActivity.getWindow().setCallback(new MyWindowCallback(callback){
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (ControlFloatManager.runningState == 3){ //录制状态
                    ControlFloatManager.getInstance(mActivity).removeTipView();
                    // recorded, drawn and played back in mParentViewGroup's frame
                    int[] at = new int[2];
                    mParentViewGroup.getLocationInWindow(at);
                    // Works on a copy, so the offset applied to it does not reach the event the
                    // window passes on.
                    MotionEvent inContent = MotionEvent.obtain(event);
                    // Subtracts the parent's position in the window; for example, with the parent
                    // at (0, 72), a touch at window (200, 300) is stored as (200, 228), which
                    // matches how playback dispatches to that parent.
                    inContent.offsetLocation(-at[0], -at[1]);
                    handleTouchEvent(inContent);
                    inContent.recycle();
                }
                // The original event is always passed on, so recording never blocks normal input.
                return super.dispatchTouchEvent(event);
            }
        });
        mWindowCallback = mActivity.getWindow().getCallback();
    }

    public void playBack() {
        if (mRecordView != null) {
            //页面已经添加view，先移除掉
            mParentViewGroup.removeView(mRecordView);
            mRecordView = null;
        }
        mRecordView = new RecordTrackDrawView(mActivity);
        mRecordView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mParentViewGroup.addView(mRecordView);
        // The first replayed touch waits as long as the first touch came after recording started.
        recordEventHandler.sendEmptyMessageDelayed(MSG_PLAY_BACK, mPlanDetailBean.recordFirstGapMillis);
        mStartTime = System.currentTimeMillis();
        LogUtil.getInstance(TAG).e("mStartTime:"+mStartTime);
        mCountDownTime = mPlanDetailBean.recordFirstGapMillis;
        createCountDownTimer();
    }

    private void handleTouchEvent(MotionEvent ev) {
        if (mRecordView != null) {
            //触点已满时只继续记录非按下事件，一旦标记为已满则不再记录
            if (isFullRecord || !(mRecordView.beansIndex< GlobalParams.MAX_SPOT_COUNT || ev.getAction() != MotionEvent.ACTION_DOWN)) {
                isFullRecord = true;
                Toast.makeText(mActivity, "最多可添加99个触点", Toast.LENGTH_SHORT).show();
                return;
            }
            if (currentPointerId == -1) {
                // Locks recording to the pointer seen in the first recorded event; events whose
                // first pointer differs are skipped.
                currentPointerId = ev.getPointerId(0);
            }
            if (ev.getPointerId(0) != currentPointerId) {
                LogUtil.getInstance(TAG).e("多指触碰不记录");
                return;
            }
            int action = ev.getAction();
            // Second and third finger down and up actions are not recorded, so only the locked
            // single-finger stream is stored.
            if (action == MotionEvent.ACTION_POINTER_2_DOWN || action == MotionEvent.ACTION_POINTER_2_UP || action == MotionEvent.ACTION_POINTER_3_DOWN || action == MotionEvent.ACTION_POINTER_3_UP) {
                return;
            }
            mRecordView.handleMotionEvent(ev);
            generateRecordEvent(ev);
        }
    }

    //构造记录bean类
    private void generateRecordEvent(MotionEvent ev) {
        long currentTimeMillis = System.currentTimeMillis();
        if (mPlanDetailBean.contentList.size() > 0) {
            TouchSpotBean touchSpotBean = mPlanDetailBean.contentList.get(mPlanDetailBean.contentList.size() - 1);
            // Drops a move that shifts less than 5 px on both axes from the last stored move; for
            // example, from (100,100), a move to (103,104) is dropped, while (106,100) is kept.
            if (touchSpotBean.actionType == MotionEvent.ACTION_MOVE && ev.getAction() == MotionEvent.ACTION_MOVE) {
                float offsetX = Math.abs(touchSpotBean.pointX - ev.getX());
                float offsetY = Math.abs(touchSpotBean.pointY - ev.getY());
                if (!(offsetX >= 5) && !(offsetY >= 5)) {
                    return;
                }
            }
            // Each bean's interval is filled in only when the next one arrives, and it is the wait
            // replay uses after that bean.
            mPlanDetailBean.contentList.get(mPlanDetailBean.contentList.size() - 1).touchSpotInterval = currentTimeMillis - currentTime;
        } else { //第一个点不设置时间
            mPlanDetailBean.recordFirstGapMillis = currentTimeMillis - startRecordTime;
        }
        currentTime = currentTimeMillis;
        TouchSpotBean touchSpotBean = new TouchSpotBean();
        touchSpotBean.setPosition(ev.getX(), ev.getY());
        touchSpotBean.actionType = ev.getAction();
        mPlanDetailBean.contentList.add(touchSpotBean);
    }

    class RecordEventHandler extends Handler {

        private Context context;

        public RecordEventHandler(Looper mainLooper, Context context) {
            super(mainLooper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // State 6 is the countdown state: the chain stops and progress is reset, so the next
            // playBack starts at round 1.
            if (ControlFloatManager.runningState == 6){ //倒计时状态
                initFlag();
                return;
            }
            if (ControlFloatManager.runningState == 2){ //如果点击了暂停，不再接着执行
                return;
            }
            //判断执行是否需要结束录制，或者还有第二轮执行
            if (recordIndex > mPlanDetailBean.contentList.size()-1) {//走完所有流程一次
                // Elapsed whole seconds for the round; a round under one second is not reported.
                mDurationTime = (System.currentTimeMillis() - mStartTime) / 1000;
                LogUtil.getInstance(TAG).e("结束一次循环:"+mDurationTime);
                if (mDurationTime > 0) {
                    ControlFloatManager.getInstance(mActivity).onBootingEndEvent(mDurationTime);
                }
                recordIndex = 0;
                removeRecordView();
                // A cycleFrequency of 0 never matches here, so rounds repeat until stopped; with
                // 3, rounds 1 and 2 continue and round 3 ends the run.
                if (mPlanDetailBean.cycleFrequency != 0 && currentCycleIndex == mPlanDetailBean.cycleFrequency) {
                    //添加执行结束提示
                    Toast.makeText(mActivity, "执行结束", Toast.LENGTH_SHORT).show();
                    currentCycleIndex = 1; //为下次执行重置标记
                    mStatusCallback.runOver();
                    return;
                }
                //不是最后一次，继续添加间隔时间执行
                mRecordView = new RecordTrackDrawView(mActivity);
                mParentViewGroup.addView(mRecordView);
                currentCycleIndex += 1;
                // The next round waits for the pause between rounds plus the original lead-in
                // before the first touch.
                mCountDownTime = mPlanDetailBean.recordFirstGapMillis+mPlanDetailBean.cycleInterval;
                // Moves the round's start time forward by the pause between rounds, so that pause
                // is not counted in the next duration.
                mStartTime = System.currentTimeMillis()+mPlanDetailBean.cycleInterval;
                LogUtil.getInstance(TAG).e("mStartTime:"+mStartTime);
                sendMessageDelayed(obtainMessage(MSG_PLAY_BACK), mCountDownTime);
                createCountDownTimer();
                return;
            }
            currentRecordEvent = mPlanDetailBean.contentList.get(recordIndex);
            float pointX = currentRecordEvent.pointX;
            float pointY = currentRecordEvent.pointY;
            long currentTime = SystemClock.uptimeMillis();
            // Builds a single-pointer event from the stored raw action and the coordinates in the
            // parent's frame, stamped with uptime as MotionEvent requires.
            MotionEvent tempEvent = MotionEvent.obtain(currentTime, currentTime, currentRecordEvent.actionType, pointX, pointY, 0);
            tempEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            try {
                mParentViewGroup.dispatchTouchEvent(tempEvent);
                mRecordView.handleMotionEvent(tempEvent);
            } catch (IllegalArgumentException e) {
                LogUtil.getInstance(TAG).e("捕获多指触碰异常");
            }
            recordIndex+=1;
            // After a lift, the countdown shows the wait until the next press.
            if (currentRecordEvent.actionType == MotionEvent.ACTION_UP) { //抬起后倒计时显示到下一次触碰的间隔
                mCountDownTime = currentRecordEvent.touchSpotInterval;
                createCountDownTimer();
            }
            // Each bean's own interval decides when the next message fires.
            sendMessageDelayed(obtainMessage(MSG_PLAY_BACK), currentRecordEvent.touchSpotInterval);
        }
    }

    private void initFlag() {
        recordIndex = 0;
        currentCycleIndex = 1;
    }

    private void removeRecordView(){
        if (mRecordView!=null){
            mParentViewGroup.removeView(mRecordView);
            mRecordView = null;
        }
    }

    private void createCountDownTimer() {
        if (mCountDownTime==0) return;
        // Ticks every 4 ms so the millisecond display updates smoothly.
        mCountDownTimer = new CountDownTimer(mCountDownTime, 4) {
            @Override
            public void onTick(long millisUntilFinished) {
                // State 2 is the paused state: the remaining time is stored for pausePlayBack and
                // the timer stops itself.
                if (ControlFloatManager.runningState == 2){ //暂停时保存剩余时间
                    mCountDownTime = millisUntilFinished;
                    cancel();
                    return;
                }
                mStatusCallback.notifyRecordTimeView(TimeUtil.getShowTime(millisUntilFinished,"mm：ss：SSS"));
            }

            @Override
            public void onFinish() {
                mStatusCallback.notifyRecordTimeView("00："+"00："+"000");
                mCountDownTime = 0;
            }
        };
        mCountDownTimer.start();
    }
}
