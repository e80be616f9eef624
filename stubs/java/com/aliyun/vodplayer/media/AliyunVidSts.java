// Stand-in for Aliyun's player SDK: a device that decodes and draws nothing.
// AliyunVidSts: a video id with temporary STS credentials. The device keeps only the vid.
package com.aliyun.vodplayer.media;

public class AliyunVidSts {

    private String vid;

    public AliyunVidSts() {
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVid() {
        return vid;
    }

    public void setAcId(String acId) {
    }

    public void setAkSceret(String akSceret) {
    }

    public void setSecurityToken(String securityToken) {
    }

    public void setQuality(String quality) {
    }
}
