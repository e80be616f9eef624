package com.alsatia;

/**
 * Thrown by AlsatiaSDK.getApplicationContext before AlsatiaSDK.init has run.
 */
public class UninitializedException extends Exception {

    /**
     * Checked, so every caller of getApplicationContext must catch or declare it.
     */
    public UninitializedException() {
        super("AlsatiaSDK is not initialized: call AlsatiaSDK.init first");
    }
}
