package com.game.sdk.domain;

/**
 * 角色上报回调，由游戏实现
 */
public interface onRoleListener {
    void onSuccess(RolecallBack back);

    void onError(RolecallBack back);
}
