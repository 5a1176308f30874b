package com.game.sdk.domain;

/**
 * 支付结果。resultCode: 0 支付页关闭, 1/2/3/5 为支付页回传的状态 "0"/"1"/"2"/"3"
 */
public class PayResult {
    private final int resultCode;
    private String orderId;

    public PayResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public PayResult(int resultCode, String orderId) {
        this.resultCode = resultCode;
        this.orderId = orderId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getOrderId() {
        return orderId;
    }
}
