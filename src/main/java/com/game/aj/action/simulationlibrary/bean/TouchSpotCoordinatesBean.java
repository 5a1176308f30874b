package com.game.aj.action.simulationlibrary.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawing state of one touch spot: its order, ripple values and the path of points it has moved
 * through.
 */
public class TouchSpotCoordinatesBean {
    public int order; // 触点 次序
    public int spotState; // 触点 状态
    public boolean isMoving = false;  // 触点是否正在移动
    public boolean isEnded = false;  // 触点 动画状态 是否 执行 结束
    public boolean isCached = false;  // 触点 位置 是否 添加缓存
    public boolean needDrawMovingSpot = false;  // 触点 移动 时是否 需要 画 触点
    public int rippleAlpha;  // 触点 波纹 透明值
    public int rippleRadius;  // 触点 波纹 大小
    /**
     * Starts empty and is never null, so points can be added without a check.
     */
    public List<TouchSpotCoordinateBean> coordinates = new ArrayList<>(); //触点 坐标

    public TouchSpotCoordinatesBean(int order) {
        this.order = order;
    }

    public static class TouchSpotCoordinateBean {
        public float x;
        public float y;
        public TouchSpotCoordinateBean(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
