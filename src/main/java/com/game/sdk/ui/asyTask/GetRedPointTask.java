/*
 * Fetches the red-dot status by supplying BaseNetTask with the URL from Constants.REDPOINT(), a
 * parser built on RedPointBean.parse and null params. Results come back through the callback built
 * in the constructor. On code 0 it stores the status in SDKAppService.redNoticesCount, passes any
 * notice data to NoticeManager and shows the red-dot view. Code 1001 from either onSuccess or
 * onFail(int, String) calls the offline callback's Finish.
 */
package com.game.sdk.ui.asyTask;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.RedPointBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.manager.NoticeManager;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;

import org.json.JSONException;

/**
 * 获取红点异步任务
 */
public class GetRedPointTask extends BaseNetTask<Object, Object, RedPointBean> {
    /**
     * 获取红点异步任务
     */
    public GetRedPointTask() {
        // The no-argument form shows the red dot with animation, since noanim is false.
        this(false);
    }
    /**
     * 获取红点异步任务
     *
     * @param noanim 是否不显示动画
     */
    public GetRedPointTask(boolean noanim) {
        super(new IBaseCallBack<RedPointBean>() {
            @Override
            public void onSuccess(RedPointBean redPointBean) {
                try {
                    // The dialog is closed for every reply code; codes other than 0 and 1001 do
                    // nothing further.
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (redPointBean.code) {
                    case 0:
                        SDKAppService.redNoticesCount = redPointBean.getStatus();  //红点状态
                        if (redPointBean.getData() != null) {   //更新公告数据
                            NoticeManager.getInstance().updateNotice(redPointBean.getData());
                        }
                        GameSDKApi.getInstance(GameSDKApi.getAcontext()).showRedPointView(noanim);   //显示红点
                        break;
                    case 1001:
                        GameSDKApi.sOnOfflineCallBack.Finish();   //登出操作
                        break;
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (code == 1001) {
                    GameSDKApi.sOnOfflineCallBack.Finish();   //登出操作
                }
            }

            // Failures reported only by message are ignored.
            @Override
            public void onFail(String s) {

            }
        });
    }

    @Override
    public String getUrl() {
        return Constants.REDPOINT();
    }

    @Override
    public RedPointBean parse(String s) throws JSONException {
        return RedPointBean.parse(s);
    }

    @Override
    public String getParams() {
        return null;
    }
}
