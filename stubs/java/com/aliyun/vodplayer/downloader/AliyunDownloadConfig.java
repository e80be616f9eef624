// Stand-in for Aliyun's player SDK: a device that decodes and draws nothing.
// AliyunDownloadConfig: the download folder and how many downloads run at once (the SDK's key
// file path is not kept: the device encrypts nothing).
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadConfig {

    private String downloadDir;
    private int maxNums = 3;

    public AliyunDownloadConfig() {
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public void setMaxNums(int maxNums) {
        this.maxNums = maxNums;
    }

    public void setSecretImagePath(String secretImagePath) {
    }

    String getDownloadDir() {
        return downloadDir;
    }

    int getMaxNums() {
        return maxNums;
    }
}
