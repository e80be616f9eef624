package com.alsatia.upgrader;

/**
 * Upgrade callbacks; they arrive on worker threads.
 */
public interface UpgradeListener {

    void onNewVersionFinded(AppInfo appInfo);

    void onError();

    void onStartInstall();

    void onStartDownload();

    /**
     * Like the other callbacks, this arrives off the main thread, so views must be updated through
     * it.
     */
    void progress(int progress);
}
