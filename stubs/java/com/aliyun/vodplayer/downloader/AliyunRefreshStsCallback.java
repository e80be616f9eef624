// Stand-in for Aliyun's player SDK: a device that decodes and draws nothing.
// AliyunRefreshStsCallback: asked for fresh credentials when the old ones expire (they never do
// in the device).
package com.aliyun.vodplayer.downloader;

import com.aliyun.vodplayer.media.AliyunVidSts;

public interface AliyunRefreshStsCallback {
    AliyunVidSts refreshSts(String vid, String quality, String format, String title, boolean encript);
}
