// Stand-in for ByteDance AppLog (Rangers) InitConfig, which no registry serves: holds the settings
// RangersInitializer hands to AppLog.init.
package com.bytedance.applog;

/**
 * Holds the aid, channel and feature flags that AppLog.init reads; each setter only stores its
 * value.
 */
public class InitConfig {

    public final String aid;
    public final String channel;

    public boolean logEnable = true;
    public boolean iccIdEnabled = true;
    boolean imeiEnable = true;
    boolean macEnable = true;
    boolean autoTrackEnabled;
    boolean enablePlay;
    int uriConfig;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setImeiEnable(boolean enable) {
        imeiEnable = enable;
    }

    public void setMacEnable(boolean enable) {
        macEnable = enable;
    }

    public void setAutoTrackEnabled(boolean enable) {
        autoTrackEnabled = enable;
    }

    public void setEnablePlay(boolean enable) {
        enablePlay = enable;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }
}
