/*
 * Wraps the handler that was installed before it. Each uncaught throwable is turned into text and
 * recorded through ExceptionManager.writeLog when that text mentions com.game.sdk. It is then
 * always passed on to the wrapped handler, so the usual crash handling still follows.
 */
package com.game.sdk.exception;

import com.game.sdk.util.StringUtil;

/**
 * Description:异常捕获处理器
 */
public class SDKExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler parentHandler;

    public SDKExceptionHandler(Thread.UncaughtExceptionHandler parentHandler) {
        this.parentHandler = parentHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String error = toThrowableString(t, e);
        //如果是SDK的异常，记录到本地缓存，下次打开APP再上传
        if (StringUtil.isNotEmpty(error) && error.contains("com.game.sdk")) {
            // writeLog runs on the crashing thread and finishes writing the file before control
            // goes to the parent handler.
            ExceptionManager.getInstance().writeLog(error);
        }

        parentHandler.uncaughtException(t, e);
    }

    private String toThrowableString(Thread t, Throwable e) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(e.toString());
        stringBuilder.append("\n");
        for (StackTraceElement element : e.getStackTrace()) {
            stringBuilder.append(element.toString());
            stringBuilder.append("\n");
        }
        int level = 0;
        Throwable cause = e.getCause();
        // At most five causes are written. For a chain A caused by B through G, the text holds A
        // plus B to F, and G is dropped. Cause frames get an "at" prefix that the top frames lack.
        while (cause != null && level < 5) {
            stringBuilder.append("Caused by: ");
            stringBuilder.append(cause.toString());
            stringBuilder.append("\n");
            for (StackTraceElement element : cause.getStackTrace()) {
                stringBuilder.append("    at ");
                stringBuilder.append(element.toString());
                stringBuilder.append("\n");
            }
            cause = cause.getCause();
            level ++;
        }
        return stringBuilder.toString();
    }
}
