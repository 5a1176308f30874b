/*
 * Keeps the signed-in user's profile in memory and chains a profile fetch into the IM login.
 * requestUserInfo runs UserTask, and on success it stores the user. It then reports true at once
 * if IM login has started or completed; otherwise it passes the accid and IM token to
 * IMManager.login together with the same callback. It reports false when either value is missing
 * or when the fetch fails. logout only clears the stored profile.
 */
package com.game.sdk.manager;

import com.game.sdk.bean.UserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.im.enums.IMStatus;
import com.game.sdk.im.manager.IMManager;
import com.game.sdk.util.StringUtil;
import com.game.sdk.task.UserTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class UserManager {
    private static UserManager INSTANCE;

    private UserBean user;

    public static UserManager getInstance() {
        if (INSTANCE == null) {
            synchronized (UserManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UserManager();
                }
            }
        }
        return INSTANCE;
    }

    public void requestUserInfo() {
        requestUserInfo(null);
    }

    public void requestUserInfo(Function1<Boolean, Unit> callback) {
        new UserTask(new IBaseCallBack<UserBean>() {
            @Override
            public void onSuccess(UserBean object) {
                user = object;
                IMStatus imStatus = IMManager.getInstance().getImStatus();
                // LOGIN_START also counts as success, so a login that is already in flight is not
                // started a second time.
                if (imStatus == IMStatus.LOGIN_COMPLETE || imStatus == IMStatus.LOGIN_START) {
                    invokeCallback(callback, true);
                } else {
                    if (StringUtil.isNotEmpty(object.getAccid()) && StringUtil.isNotEmpty(object.getImToken())) {
                        // The callback is handed on here, so its result comes from IMManager
                        // rather than from this class.
                        IMManager.getInstance().login(object.getAccid(), object.getImToken(), callback);
                    } else {
                        invokeCallback(callback, false);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                invokeCallback(callback, false);
            }
        }).postExecute();
    }

    public void logout() {
        user = null;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * A null callback, as passed by the no-argument requestUserInfo, is skipped.
     */
    private void invokeCallback(Function1<Boolean, Unit> callback, Boolean result) {
        if (callback != null) {
            callback.invoke(result);
        }
    }

}
