package com.game.sdk.download;

import java.util.List;

/**
 * 下载进度回调，DownloadM 每次轮询后把全部下载任务交给监听者
 */
public interface OnDownloadChange {
    void update(List<DownloadBean> downloadBeans);
}
