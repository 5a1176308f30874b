package com.game.sdk;

import com.game.sdk.bean.SubAccountBean;
import com.game.sdk.bean.YiYuanInfo;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.YxfUserInfo;

import java.util.List;

/**
 * Process-wide mutable state held in static fields, with no synchronization.
 */
public class SDKAppService {
    public static String gameid;
    public static String agentid;
    public static String ALI_KEY = "";
    public static LogincallBack logincallBack;
    public static boolean isLogin;
    public static String payParams;
    static boolean applicationCheck;
    public static boolean isOpenDialog;
    public static long dialogDismissTime;
    public static int closeStatus;
    public static int popup_id;
    public static int click_message;
    public static int click_account;
    public static int click_packages;

    public static int click_strategy;
    public static int click_floatball;
    public static int click_pay;
    public static int click_service;
    public static int chatWidth;
    public static int chatHeight;
    public static boolean isOpenChat;
    public static boolean isDoingJob = true;
    public static boolean hasNewMessage;
    public static int orientation = 1;
    public static List<SubAccountBean> subAccountList;
    public static int redNoticesCount;
    public static long lastLoginTime; // 最近一次登录时间戳

    public static boolean requestedPackageStatus; // 是否请求过公告信息
    public static YiYuanInfo yiYuanInfo;
    public static int onlineTime;      // 游戏在线时长
    public static boolean isAutomatic = true;  // 是否接受个人信息自动授权 默认为可以
    public static boolean isChoiceVideo = true;
    public static boolean isPortrait = true;  // 是否为竖屏
    /**
     * Starts at 0, which is neither of the two documented values.
     */
    public static int ASYNC_TASK_CONFIG; // 线程配置  1 表示单一线程，2 表示并行线程
    public static int screenWidth;
    public static int screenHeight;
    public static int popupStatus;
    public static YxfUserInfo yxfUserInfo;      // 弹窗Api返回用户信息
    /**
     * The red point shows only for a positive count. Zero or a negative count hides it.
     */
    public static boolean isShowRedPoint() {
        return redNoticesCount > 0;
    }
    public static DeviceMsg dm;
    public static String yiYuanChannel; // 渠道
    public static String yiYuanFileInfo; // 资源信息
    public static String yiYuanSpreadChannel; // 推广渠道/保留字段暂时： “”
    public static String oaid = "";
    public static String downUrlLocation = "";
    public static String yiYuanGuestId;   // 游客id
    public static String tipLink = "";
    /**
     * Resets only the login flag and the two user-info objects. The sub-account list,
     * lastLoginTime, counters and the other fields keep their values.
     */
    public static void clean() {
        isLogin = false;
        yiYuanInfo = null;
        yxfUserInfo = null;
    }

}
