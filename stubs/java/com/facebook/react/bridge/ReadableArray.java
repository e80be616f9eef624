// Stand-in for React Native's ReadableArray: a JS array handed to Java.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    String getString(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);

    /** A plain copy: nested maps become HashMaps, nested arrays ArrayLists. */
    ArrayList<Object> toArrayList();
}
