// Stands in for the NetEase NIM client's SDKOptions: the options given to NIMClient.config.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    public boolean asyncInitSDK;
    public boolean preloadAttach;
    public boolean sessionReadAck;
    public String sdkStorageRootPath;
    public boolean disableAwake;
}
