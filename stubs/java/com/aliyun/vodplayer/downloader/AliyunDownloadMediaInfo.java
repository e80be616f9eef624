// Stand-in for Aliyun's player SDK: a device that decodes and draws nothing.
// AliyunDownloadMediaInfo: one media item that AliyunDownloadManager prepares and downloads.
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadMediaInfo {

    public enum Status {
        Idle, Prepare, Wait, Start, Stop, Complete, Error
    }

    private String vid;
    private String title;
    private String savePath;
    private Status status = Status.Idle;
    private int progress;
    private long size;
    private long duration;

    AliyunDownloadMediaInfo(String vid, String title, String savePath, long size, long duration) {
        this.vid = vid;
        this.title = title;
        this.savePath = savePath;
        this.size = size;
        this.duration = duration;
    }

    public String getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public String getSavePath() {
        return savePath;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }
}
