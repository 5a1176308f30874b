/*
 * Sends two work-order requests, one for a token and one for user info, each started with
 * postExecute. Both report through the single-method GetQiYuUser interface. On success, each
 * passes the bean's getData() string to the callback. onFail is empty, so the callback runs only
 * on success.
 */
package com.game.sdk.util.qiyu;

import com.game.sdk.bean.WorkOrderTokenBean;
import com.game.sdk.bean.WorkOrderUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.task.WorkOrderTokenTask;
import com.game.sdk.task.WorkOrderUserTask;

public class QiYuNet {


    /**
     * 获取工单用户信息
     */
    public static void getQiYuUser(final GetQiYuUser callback) {
        new WorkOrderUserTask(new IBaseCallBack<WorkOrderUserBean>() {
            @Override
            public void onSuccess(WorkOrderUserBean workOrderUserBean) {
                callback.getString(workOrderUserBean.getData());
            }

            @Override
            public void onFail(String msg) {

            }

        }).postExecute();
    }

    /**
     * Both requests share this interface, so getString receives either a token or a user-info
     * string, depending on which call it was given to.
     */
    public interface GetQiYuUser {
        void getString(String info);
    }


    public static void getGDToken(final GetQiYuUser callback) {
        new WorkOrderTokenTask(new IBaseCallBack<WorkOrderTokenBean>() {
            @Override
            public void onSuccess(WorkOrderTokenBean info) {
                callback.getString(info.getData());
            }

            @Override
            public void onFail(String msg) {

            }

        }).postExecute();
    }
}
