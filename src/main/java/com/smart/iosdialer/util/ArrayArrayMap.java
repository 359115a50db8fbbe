/*
 * Multimap built on ArrayMap: addValue creates each key's collection on first use through the
 * subclass factory and then adds to it. The Set variant keeps one copy of each value per key,
 * while the List variant keeps duplicates in insertion order.
 */
package com.smart.iosdialer.util;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;

import java.util.ArrayList;
import java.util.Collection;

/**
 * ArrayMap that keeps a collection of values under each key.
 */

public abstract class ArrayArrayMap<K, V, T extends Collection<V>> extends ArrayMap<K, T> {
    /**
     * Returns the collection's own add result, so in the Set variant adding a value already stored
     * under the key gives false.
     */
    public boolean addValue(K key, V value) {
        Collection<V> values = get(key);
        if (values == null) {
            values = createCollection();
            put(key, (T) values);
        }
        return values.add(value);
    }

    @NonNull
    abstract T createCollection();

    public static class Set<K, V> extends ArrayArrayMap<K, V, ArraySet<V>> {
        @NonNull
        @Override
        ArraySet<V> createCollection() {
            return new ArraySet<>();
        }
    }

    public static class List<K, V> extends ArrayArrayMap<K, V, ArrayList<V>> {
        @NonNull
        @Override
        ArrayList<V> createCollection() {
            return new ArrayList<>();
        }
    }
}
