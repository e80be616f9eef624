/*
 * Holds the state of one download as a mutable bean. The caller fills in the URL and title, and
 * the download code then updates status, progress and sizes as the download runs. Two entries are
 * matched by their URL alone through isSame, not by object equality.
 */
package com.alsatia.download;

/**
 * One download: its URL (a vid for a video), title (the file name), where it is saved and how far
 * it has come.
 */
public class DownloadInfo {

    private String url;
    /**
     * Starts empty, and setTitle turns null into empty, so getTitle never returns null.
     */
    private String title = "";
    private String savePath;
    /**
     * A new download starts Idle until the download code moves it on.
     */
    private DownloadStatus status = DownloadStatus.Idle;
    private int progress;
    private int priority;
    private long downloadedSize;
    private long totalSize;
    private long duration;
    private final boolean isVideo;

    /**
     * isVideo is fixed here for good; this constructor leaves the URL null and the title empty for
     * the caller to fill in.
     */
    public DownloadInfo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    /**
     * The title goes through setTitle so that a null title is stored as empty.
     */
    public DownloadInfo(String url, String title, boolean isVideo) {
        this(isVideo);
        this.url = url;
        setTitle(title);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /**
     * 0 while the size is unknown.
     */
    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isVideo() {
        return isVideo;
    }

    /**
     * The same download is the same URL.
     */
    public boolean isSame(DownloadInfo other) {
        // Two null URLs count as the same download, and a null other never matches. Title, status
        // and path play no part, so two entries for one URL with different titles are the same.
        return other != null && (url == null ? other.url == null : url.equals(other.url));
    }

    @Override
    public String toString() {
        // Priority, duration and isVideo are left out of the text.
        return "DownloadInfo{url=" + url + ", title=" + title + ", savePath=" + savePath + ", status=" + status
                + ", progress=" + progress + ", downloaded=" + downloadedSize + "/" + totalSize + "}";
    }
}
