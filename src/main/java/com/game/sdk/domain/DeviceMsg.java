package com.game.sdk.domain;

/**
 * 设备信息，登录前由 GameSDKApi.initDM 填写，随请求上报
 */
public class DeviceMsg {
    private String imeil;
    public String netType;
    public String userua;
    public String mac;
    public String android_id;
    public String deviceinfo;

    public String getImeil() {
        return imeil;
    }

    public void setImeil(String imeil) {
        this.imeil = imeil;
    }

    @Override
    public String toString() {
        return "DeviceMsg{" +
                "imeil='" + imeil + '\'' +
                ", netType='" + netType + '\'' +
                ", userua='" + userua + '\'' +
                ", mac='" + mac + '\'' +
                ", android_id='" + android_id + '\'' +
                ", deviceinfo='" + deviceinfo + '\'' +
                '}';
    }
}
