// Stand-in for React Native's WritableArray: an array Java fills for the JS side.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushString(String value);

    void pushMap(WritableMap map);

    void pushArray(WritableArray array);
}
