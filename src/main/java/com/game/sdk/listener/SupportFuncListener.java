/*
 * Callback contract reporting a result code, a message and a support flag.
 */
package com.game.sdk.listener;

public interface SupportFuncListener {
    void onResult(int code, String msg,boolean support);
}
