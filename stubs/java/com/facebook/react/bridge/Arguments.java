// Stand-in for React Native's Arguments: makes maps and arrays and turns maps into Bundles, in plain Java.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Arguments {

    private Arguments() {
    }

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /**
     * Copies a map into a Bundle. Nested maps become nested Bundles; arrays become ArrayLists
     * (put with putSerializable) whose maps are Bundles and whose arrays are ArrayLists. Integers,
     * doubles, booleans and strings keep their types; a null value is put as a null String.
     */
    public static Bundle toBundle(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        return bundleOf(readableMap.toHashMap());
    }

    private static Bundle bundleOf(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                bundle.putString(key, null);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                // React Native puts every number as a double; this stub keeps an Integer as an
                // int.
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Map) {
                bundle.putBundle(key, bundleOf(asMap(value)));
            } else if (value instanceof List) {
                bundle.putSerializable(key, listOf((List<?>) value));
            } else {
                throw new IllegalArgumentException("Cannot put " + value.getClass() + " for key " + key);
            }
        }
        return bundle;
    }

    private static ArrayList<Object> listOf(List<?> list) {
        ArrayList<Object> out = new ArrayList<Object>();
        for (Object value : list) {
            if (value instanceof Map) {
                out.add(bundleOf(asMap(value)));
            } else if (value instanceof List) {
                out.add(listOf((List<?>) value));
            } else {
                out.add(value);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }
}
