/*
 * Stores each value behind a SoftReference in the inner cache so the collector can reclaim it
 * under memory pressure, and every method synchronizes on this instance.
 */
package com.beldevo.daily.util.cache;

import java.lang.ref.SoftReference;

public class LRUCache<K, V> {
    private LRUCacheImpl<K, SoftReference<V>> holder;

    public LRUCache() {
        holder = new LRUCacheImpl<K, SoftReference<V>>();
    }

    public synchronized void put(K k, V v) {
        SoftReference<V> w = new SoftReference<V>(v);
        holder.put(k, w);
    }

    public synchronized V get(K k) {
        SoftReference<V> v = holder.get(k);
        if (v == null) {
            return null;
        }
        // Null here means either the stored value was null or the collector has cleared it.
        return v.get();
    }

    public synchronized void remove(K k) {
        holder.remove(k);
    }

}
