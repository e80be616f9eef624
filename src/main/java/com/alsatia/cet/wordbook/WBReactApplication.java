package com.alsatia.cet.wordbook;

import com.facebook.react.ReactNativeHost;

/**
 * Lets an application supply a separate ReactNativeHost for the word book screen.
 */
public interface WBReactApplication {
    /**
     * A {@link ReactNativeHost} that will be used by the React instances for
     * this activity.
     *
     * @return the instance of {@link ReactNativeHost} that will be used.
     */
    ReactNativeHost getReactNativeWordBookHost();
}
