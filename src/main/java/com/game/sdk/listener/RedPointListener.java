/*
 * Callback contract reporting a result code, a message and a numeric value.
 */
package com.game.sdk.listener;

public interface RedPointListener {
    void onResult(int code, String msg, long value);
}
