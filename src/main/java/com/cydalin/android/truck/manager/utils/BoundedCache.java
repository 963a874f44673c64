/*
 * Keeps at most maxSize entries in an insertion-ordered LinkedHashMap, so the map's first entry is
 * always the oldest inserted key, and put removes it before adding a new key to a full cache.
 * Re-putting an existing key replaces its value without evicting and without moving it in the
 * order.
 */
package com.cydalin.android.truck.manager.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @ClassName: BoundedCache
 * @Description: 有序最大容量Map，最大容量满时驱除最旧元素。
 */
public class BoundedCache<K, V> {

    private static final int DEFAULT_CAPACITY = 50;

    private int maxSize = DEFAULT_CAPACITY;

    private LinkedHashMap<K, V> map;

    public BoundedCache() {
        initialize(DEFAULT_CAPACITY);
    }

    public BoundedCache(int size) {
        initialize(size);
    }

    /**
     * Sizes of zero or less, or Integer.MAX_VALUE, keep the default 50, and the table capacity is
     * never below 50, so new BoundedCache(10) holds at most 10 entries but allocates room for 50.
     */
    private void initialize(int size) {
        if (size > 0 && size < Integer.MAX_VALUE) {
            maxSize = size;
        }

        int capacity = Math.max(maxSize, DEFAULT_CAPACITY);

        map = new LinkedHashMap<>(capacity);
    }

    public V put(K key, V val) {
        if (map.size() == maxSize && !map.containsKey(key)) {
            evictOldest();
        }
        return map.put(key, val);
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    /**
     * On an empty cache iterator().next() throws NoSuchElementException, so call this only when
     * size() is above zero.
     */
    public V evictOldest() {
        K removeKey = map.entrySet().iterator().next().getKey();
        return map.remove(removeKey);
    }


    /**
     * Returns null both for a missing key and for a key mapped to null.
     */
    public V get(K key) {
        if (map.containsKey(key)) {
            Iterator<Map.Entry<K, V>> entryIterator = map.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<K, V> entry = entryIterator.next();
                if (entry.getKey().equals(key)) {
                    return entry.getValue();
                }
            }
        }

        return null;
    }

    public Collection<V> values() {
        return map.values();
    }

    public void clear() {
        map.clear();
    }

    public int size() {
        return map.size();
    }

    public V remove(K key) {
        return map.remove(key);
    }
}
