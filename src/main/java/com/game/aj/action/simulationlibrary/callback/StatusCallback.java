/*
 * Reports the end of playback, the end of a run, and updated recording-time text.
 */
package com.game.aj.action.simulationlibrary.callback;

public interface StatusCallback {
    void playBackOver();
    void runOver();
    void notifyRecordTimeView(String timeText);
}
