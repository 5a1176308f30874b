/*
 * Listener that receives the index of a long-pressed touch spot.
 */
package com.game.aj.action.simulationlibrary.callback;

public interface SpotLongClickCallback {
    void onLongClick(int spotIndex);
}
