// Stands in for the NetEase NIM client's NIMClient: configuration, start-up, services and status, served in process by ImServer.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NIMClient {
    private NIMClient() {
    }

    public static void config(Context context, LoginInfo info, SDKOptions options) {
        ImServer.IM.configure(options);
    }

    public static void initSDK() {
        ImServer.IM.init();
    }

    /** AuthService, AuthServiceObserver, SdkLifecycleObserver, MsgService, MsgServiceObserve, TeamService, UserService, UserServiceObserve. */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(ImServer.IM);
    }

    public static StatusCode getStatus() {
        return ImServer.IM.status;
    }
}
