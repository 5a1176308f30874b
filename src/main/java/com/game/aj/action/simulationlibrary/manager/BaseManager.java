/*
 * Base class for the mode managers. It holds the host activity, the plan and the activity's
 * content view, which initView looks up from the constructor and which stays null when no activity
 * is given. The other hooks do nothing here, so a subclass overrides the ones it needs.
 */
package com.game.aj.action.simulationlibrary.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.game.aj.action.simulationlibrary.bean.PlanDetailBean;
import com.game.aj.action.simulationlibrary.callback.StatusCallback;

/**
 * <pre>
 *     desc   : 模式父类
 * </pre>
 */
public abstract class BaseManager {
    public Activity mActivity;
    public PlanDetailBean mPlanDetailBean;
    public ViewGroup mParentViewGroup;

    /**
     * initView runs inside this constructor, before any subclass field initializers run, so an
     * override can rely only on fields set here and on subclass fields declared without
     * initializers.
     */
    public BaseManager(Activity activity, PlanDetailBean planDetailBean) {
        this.mActivity = activity;
        this.mPlanDetailBean = planDetailBean;
        initView();
    }

    void initView() {
        if (mActivity != null) {
            mParentViewGroup = (ViewGroup) mActivity.findViewById(android.R.id.content);
        }
    }

    /**
     * 点击停止
     */
    void clickStop() {
    }

    /**
     * 倒计时结束
     */
    void countDownOver() {
    }

    void pausePlayBack(boolean isPause) {
    }

    public void startRecord(){
    }

    /**
     * 设置
     */
    void intoSetting() {

    }

    /**
     * 添加点击坐标点
     */
    void addTouchSpot(boolean isAdd) {

    }

    /**
     * 置空，恢复
     */
    void onDestroy() {
    }

    void setListener(StatusCallback mStatusCallback) {
    }
}
