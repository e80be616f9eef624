// Stand-in for React Native's NativeModule: a Java object the JS side reaches by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    /** The name the JS side uses to find this module. */
    String getName();
}
