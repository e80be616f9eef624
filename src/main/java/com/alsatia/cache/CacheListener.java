package com.alsatia.cache;

/**
 * 下载状态的具体
 */

public interface CacheListener {
    /**
     * 成功
     */
    void onSuccess(String url, String filePath);

    /**
     * 失败
     */
    void onError(String url);

    /**
     *  停止
     */
    void onStop(String url);

    /**
     * 进行中
     * @param url
     * @param progress
     */
    void progress(String url, int progress);

    /**
     * 开始下载
     * @param url
     */
    void onStartDownload(String url);
}
