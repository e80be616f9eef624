// Stand-in for React Native's WritableNativeArray: backed by a Java ArrayList, no native code.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Pushed values sit in a Java list as given; toArrayList converts each through
 * WritableNativeMap.plain.
 */
public class WritableNativeArray implements WritableArray {
    private final List<Object> mValues = new ArrayList<Object>();

    public WritableNativeArray() {
    }

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public String getString(int index) {
        return (String) mValues.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> copy = new ArrayList<Object>();
        for (Object value : mValues) {
            copy.add(WritableNativeMap.plain(value));
        }
        return copy;
    }

    @Override
    public void pushString(String value) {
        mValues.add(value);
    }

    @Override
    public void pushMap(WritableMap map) {
        mValues.add(map);
    }

    @Override
    public void pushArray(WritableArray array) {
        mValues.add(array);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
