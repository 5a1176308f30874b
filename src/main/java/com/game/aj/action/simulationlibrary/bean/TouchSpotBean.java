/*
 * Serializable public-field record for one touch spot: its screen position, action type, timing
 * values, and its 1-based order in a spot list.
 */
package com.game.aj.action.simulationlibrary.bean;

import java.io.Serializable;

public class TouchSpotBean implements Serializable {

    @Override
    public String toString() {
        // The fields are written in a fixed order, with the position shown as separate pointX and
        // pointY values.
        return "TouchSpotBean{" +
                ", id = " + id +
                ", pointX = " + pointX +
                ", pointY = " + pointY +
                ", actionType = " + actionType +
                ", touchSpotDuration = " + touchSpotDuration +
                ", touchSpotFrequency = " + touchSpotFrequency +
                ", touchSpotIndex = " + touchSpotIndex +
                ", touchSpotInterval = " + touchSpotInterval + "}";
    }

    public int id;

    public float pointX;

    public float pointY;

    public int actionType;

    public long touchSpotDuration;

    public int touchSpotFrequency;

    /**
     * 触点次序，从 1 开始
     */
    public int touchSpotIndex;

    public long touchSpotInterval;

    /**
     * This sets both coordinates together and leaves every other field unchanged.
     */
    public void setPosition(float x, float y){
        this.pointX = x;
        this.pointY = y;
    }
}
