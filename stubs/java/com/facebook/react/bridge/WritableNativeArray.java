// Stand-in for React Native's WritableNativeArray: backed by a Java ArrayList, no native code.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    private final List<Object> mValues = new ArrayList<Object>();

    public WritableNativeArray() {
    }

    private Object value(int index) {
        Object value = mValues.get(index);
        if (value == null) {
            throw new IllegalArgumentException("Index " + index + " is null in array " + this);
        }
        return value;
    }

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) value(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) value(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ((Number) value(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) mValues.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mValues.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mValues.get(index);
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
    public void pushBoolean(boolean value) {
        mValues.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mValues.add(value);
    }

    @Override
    public void pushInt(int value) {
        mValues.add(value);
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
