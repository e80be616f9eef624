package com.alsatia.upgrader;

/**
 * The version record the upgrade server answers under "data".
 */
public class AppInfo {

    /**
     * Java's defaults of 0 and null remain if these are never filled.
     */
    private int latestVersion;
    private String updateUrl;

    public int getLatestVersion() {
        return latestVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
