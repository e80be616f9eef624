/*
 * Names the states a download passes through; getStatus maps a constant's exact name back to it.
 */
package com.alsatia.download;

public enum DownloadStatus {
    Idle, Prepare, PreparePause, Wait, Start, WaitPause, Stop, Complete, Error;

    @Override
    public String toString() {
        return super.toString();
    }

    public DownloadStatus getStatus(String status){
        return DownloadStatus.valueOf(status);
    }
}
