package com.game.aj.action.simulationlibrary.utils;

import com.game.aj.action.simulationlibrary.bean.PlanDetailBean;

/**
 * 用于特殊全局变量存储的实体类
 */
public class GlobalParams {
    /**
     * CONFIG spells out PREFIX as a literal. Changing PREFIX does not change CONFIG.
     */
    public static final String PREFIX = "yiyuan_";

    public static final String CONFIG = "yiyuan_config";

    /**
     * 是否为新方案，非原方案修改
     */
    public static boolean isNewPlan = false;

    /**
     * 从查看记录进入查看,不可修改
     */
    public static boolean onlyShowActSpot = false;

    /**
     * 是否为屏幕调试模式，非调试模式则需要锁定屏幕
     */
    public static boolean isShowSpot = false;

    /**
     * 展示模式下index文字的尺寸
     */
    public static int indexTextSize = 0;
    /**
     * 展示模式下记录index文字的尺寸
     */
    public static int recordIndexTextSize = 0;

    /**
     * 点位样式分为三种，录制时为小号，进入配置之后默认为 中号，其它情况为大号
     */
    public static int spotSizeType = 1;
    /**
     * 录制时展示的点位尺寸
     */
    public static final int SPOT_SIZE_SMALL = 0;
    /**
     * 默认的点位尺寸
     */
    public static final int SPOT_SIZE_MEDIUM = 1;
    /**
     * 展示时的正常点位尺寸
     */
    public static final int SPOT_SIZE_LARGE = 2;

    /**
     * Shared static state with no synchronization. It is null until something assigns it.
     */
    public static PlanDetailBean planDetailBean;

    /**
     * 用于存储当前方案的ID
     */
    public static int savePlanId = 0;

    /**
     * 录制过程中展示的点位尺寸
     */
    public static int recordSpotSize = 0;
    /**
     * 点位控制系统标准时，x轴、y轴分别拥有的点位数量
     */
    public static int MAX_SPOT_COUNT_X;
    public static int MAX_SPOT_COUNT_Y;
    public static int MAX_SPOT_COUNT = 99;
    /**
     * 按照点位控制系统标准所计算的x轴的点位距离(dp)
     */
    public static float DEFAULT_SPOT_X = 0;
    /**
     * 按照点位控制系统标准所计算的y轴的点位距离(dp)
     */
    public static float DEFAULT_SPOT_Y = 0;

    /**
     * 点位展示尺寸
     */
    public static int spotViewPixelSize;

    /* 用于录制时候缩放时候控制按钮UI对齐 **/
    public static int drawMode = 1;

    /**
     * Literal key strings. Changing one of these values makes it a different key wherever it is
     * looked up.
     */
    public static final String SHOW_SPOT_TIP = "showSpotTip";
    public static final String SHOW_RECORD_TIP = "showRecordTip";
    public static final String SHOW_ADD_TIP = "showAddTip";
    public static final String SHOW_SETTING_TIP_CLICK = "showSettingTipClick";
    public static final String SHOW_SETTING_TIP_RECORD = "showSettingTipRecord";
}
