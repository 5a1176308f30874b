package com.game.sdk.bean;

/**
 * Code and message are final, so subclasses set them only through super. The parsers treat code 0
 * as success.
 */
public class BaseBean {
    public final int code;
    public final String message;

    public BaseBean() {
        this.code = 0;
        this.message = "";
    }

    public BaseBean(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
