/*
 * Two-button dialog listener; the delete dialog passes an empty string to onConfirm.
 */
package com.game.aj.action.simulationlibrary.callback;

public interface DialogBtnCallback {
    void onCancel();
    void onConfirm(String content);
}
