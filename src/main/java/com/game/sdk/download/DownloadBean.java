/*
 * Per-download state record identified by a DownloadManager id and its source URL. DownloadM
 * creates one when a download is enqueued. On each poll it rewrites the progress string, the byte
 * count and the total length. The completion broadcast marks it done.
 */
package com.game.sdk.download;

/**
 * description:下载实例
 */
public class DownloadBean {
    //进度
    private String progress;
    //downloadId
    private long downloadId;
    //下载连接
    private String downloadUrl;
    //文件总大小
    private String fileTotalSize;
    /**
     * Moves only from false to true through setDone; no method here resets it.
     */
    private boolean isDone;
    /**
     * Bytes received so far; the poll sets 0 when the size is not yet known.
     */
    private int downloadingTotal = 0;
    /**
     * Total size in bytes, or 0 until the download manager reports a positive size.
     */
    private int totalLength = 0;

    /**
     * Progress, sizes and done state start empty or zero until the first poll or completion
     * broadcast.
     */
    public DownloadBean(long downloadId, String downloadUrl) {
        this.downloadId = downloadId;
        this.downloadUrl = downloadUrl;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone() {
        isDone = true;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileTotalSize() {
        return fileTotalSize;
    }

    public void setFileTotalSize(String fileTotalSize) {
        this.fileTotalSize = fileTotalSize;
    }

    public int getDownloadingTotal() {
        return downloadingTotal;
    }

    /**
     * Returns this so the poll can chain this call with setTotalLength.
     */
    public DownloadBean setDownloadingTotal(int downloadingTotal) {
        this.downloadingTotal = downloadingTotal;
        return this;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public DownloadBean setTotalLength(int totalLength) {
        this.totalLength = totalLength;
        return this;
    }

    @Override
    public String toString() {
        return "DownloadBean{" +
                "progress='" + progress + '\'' +
                ", downloadId=" + downloadId +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", fileTotalSize='" + fileTotalSize + '\'' +
                ", isDone=" + isDone +
                ", downloadingTotal=" + downloadingTotal +
                ", totalLength=" + totalLength +
                '}';
    }
}
