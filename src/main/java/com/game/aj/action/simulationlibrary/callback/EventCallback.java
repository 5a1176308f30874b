package com.game.aj.action.simulationlibrary.callback;

import org.json.JSONObject;

/**
 * Event codes are plain ints from 0 to 13 passed to onEvent. A new code needs a value that is not
 * already used.
 */
public interface EventCallback {

    int RECORDING_BOOTING_CLICK = 0; // 录制 模拟器 打开 按钮
    int SAVE_PLAN_CLICK = 1; // 保存 方案 按钮
    int ADD_SPOT_CLICK = 2; // 新增 触点 按钮
    int REDUCE_SPOT_CLICK = 3; // 减少 触点 按钮
    int RECORD_FINISH_CLICK = 4; // 录制 结束 按钮
    int PLAYBACK_PAUSE_CLICK = 5; // 回放 暂停 按钮
    int RECORD_START_RECORD_CLICK = 6; // 录制模式下 开始录制 按钮
    int SETTING_CLICK = 7;  // 设置 连点器 按钮
    int SAVE_BTN_SAVE_DIALOG_RESULT = 8; // 保存方案 dialog 的 保存按钮
    int CLOSE_WITH_SAVE_DIALOG_RESULT = 9; // 保存方案 dialog 的 保存关闭 按钮
    int OVER_CLICK = 10; // 结束 连点器 按钮
    int PLAN_RUN_OVER = 11; // 方案 正常运行结束
    int CLOSE_CLICKER = 12; // 关闭连点器 按钮
    int SAVE_PLAN = 13; // 保存方案

    void onEvent(int currentEvent);
    /**
     * Same codes as onEvent, with extra data in the JSON object.
     */
    void onEventWithParams(int currentEvent, JSONObject jsonObject);
}
