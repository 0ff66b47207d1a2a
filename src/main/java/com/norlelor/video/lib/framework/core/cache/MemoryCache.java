/*
 * Keeps up to maxSize values in an access-ordered map, so both reads and writes refresh an entry,
 * and each insert beyond the limit evicts the least recently used one. Every public method locks
 * the instance, so values, putAll and clear each see a consistent map.
 */
package com.norlelor.video.lib.framework.core.cache;

import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemoryCache<T> implements Cache<T> {

    private final int maxSize;
    private final HashMap<String, T> map;

    public MemoryCache(final int maxSize) {
        this.maxSize = maxSize;
        // access-ordered map that drops the least recently used entry once maxSize is exceeded
        this.map = new LinkedHashMap<String, T>(16 , 0.75f, true){
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, T> eldest) {
                return this.size() > MemoryCache.this.maxSize;
            }
        };
    }

    public synchronized void clear() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("MemoryCache", "clear()");
        }
        map.clear();
    }

    public synchronized List<T> values() {
        ArrayList<T> arrayList = new ArrayList<T>();
        // Copying first matters: calling get on the access-ordered map while iterating its keys
        // would reorder it and throw ConcurrentModificationException, whereas the copy keeps
        // least-to-most recent order and is insertion-ordered.
        LinkedHashMap<String,T> linkedHashMap = new LinkedHashMap<String, T>(map);
        Iterator<String> it = linkedHashMap.keySet().iterator();
        while(it.hasNext()){
            String key = it.next();
            T item = linkedHashMap.get(key);
            arrayList.add(item);
        }
        return arrayList;
    }

    public synchronized void remove(String key){
        map.remove(key);
    }

    public synchronized void putAll(final Map<String, T> map) {
        if (map == null) {
            return;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d("MemoryCache", "update(" + map + ")");
        }
        // Replaces rather than merges; a map larger than maxSize keeps only its last maxSize
        // entries in its iteration order, e.g. three entries with maxSize 2 leave the second and
        // third.
        this.map.clear();
        Set<String> keySet = map.keySet();
        Iterator<String> it = keySet.iterator();
        while(it.hasNext()){
            String key = it.next();
            T value = map.get(key);
            this.map.put(key, value);
        }
    }

    @Override
    public synchronized T get(final String key) {
        return map.get(key);
    }

    @Override
    public synchronized void put(final String key, T value) {
        map.put(key, value);
    }
}
