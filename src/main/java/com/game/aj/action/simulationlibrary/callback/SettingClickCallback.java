/*
 * Single no-argument listener for a settings click.
 */
package com.game.aj.action.simulationlibrary.callback;

public interface SettingClickCallback {
    void onSettingClick();
}
