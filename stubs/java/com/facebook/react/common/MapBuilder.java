// Stand-in for React Native's MapBuilder: builds the plain maps view managers export.
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private MapBuilder() {
    }

    public static <K, V> Builder<K, V> builder() {
        return new Builder<K, V>();
    }

    public static <K, V> Map<K, V> of(K k1, V v1) {
        Map<K, V> map = new HashMap<K, V>();
        map.put(k1, v1);
        return map;
    }

    public static final class Builder<K, V> {
        private Map<K, V> mMap = new HashMap<K, V>();

        private Builder() {
        }

        public Builder<K, V> put(K key, V value) {
            mMap.put(key, value);
            return this;
        }

        public Map<K, V> build() {
            Map<K, V> map = mMap;
            mMap = new HashMap<K, V>();
            return map;
        }
    }
}
