/*
 * Mutable public-field holder for one plan: its name, description, material URL, type and timing
 * numbers, display sizes, and an ordered list of TouchSpotBean entries in contentList.
 */
package com.game.aj.action.simulationlibrary.bean;

import java.util.List;

public class PlanDetailBean {

    public int id;

    public String planName;
    public String planDescribe;
    public String planMaterialUrl;
    public int planType;
    public int planStartType;
    public long recordFirstGapMillis;

    public int officialPlan;
    public int cycleFrequency;

    public int cycleInterval;
    public int hours;
    public int minute;
    public int second;

    public long recordTotalTime;
    public int planWeight;

    public int pointSize;
    public int pointShow;

    public float screenXSize;
    public float screenYSize;

    public List<TouchSpotBean> contentList;

    @Override
    public String toString() {
        // This delegates to Object, so the output is the class name and hash code, not any field
        // values.
        return super.toString();
    }
}
