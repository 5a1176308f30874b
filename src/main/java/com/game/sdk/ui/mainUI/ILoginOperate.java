package com.game.sdk.ui.mainUI;

/**
 * 登录页面操作：由承载登录 Fragment 的 Activity 实现 (Fragment 在 onAttach 中把 Context 转成它)
 */
public interface ILoginOperate {
    /**
     * 自动登录时隐藏整个登录界面，登录失败后再显示
     */
    void setLayoutVisible(boolean visible);
}
