// Stand-in for Aliyun's player SDK: a device that decodes and draws nothing.
// AliyunDownloadConfig: the download folder, how many downloads run at once, and the path of
// the SDK's key file (kept, never read: the device encrypts nothing).
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadConfig {

    private String downloadDir;
    private int maxNums = 3;
    private String secretImagePath;

    public AliyunDownloadConfig() {
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public void setMaxNums(int maxNums) {
        this.maxNums = maxNums;
    }

    public void setSecretImagePath(String secretImagePath) {
        this.secretImagePath = secretImagePath;
    }

    String getDownloadDir() {
        return downloadDir;
    }

    int getMaxNums() {
        return maxNums;
    }
}
