// Stand-in for React Native's ReadableMap: a JS object handed to Java.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    /** A plain copy: nested maps become HashMaps, nested arrays ArrayLists. */
    HashMap<String, Object> toHashMap();
}
