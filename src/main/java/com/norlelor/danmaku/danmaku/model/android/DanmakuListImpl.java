package com.norlelor.danmaku.danmaku.model.android;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuIterator;
import com.norlelor.danmaku.danmaku.model.DanmakuList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Danmakus kept in show-time order; items of the same time keep their insertion order.
 */
public class DanmakuListImpl implements DanmakuList {
    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public synchronized void addItem(BaseDanmaku danmaku) {
        int at = items.size();
        while (at > 0 && items.get(at - 1).getShowTime() > danmaku.getShowTime()) {
            at--;
        }
        items.add(at, danmaku);
    }

    @Override
    public synchronized void removeItem(BaseDanmaku danmaku) {
        items.remove(danmaku);
    }

    @Override
    public synchronized DanmakuIterator iterator() {
        final Iterator<BaseDanmaku> it = new ArrayList<>(items).iterator();
        return new DanmakuIterator() {
            private BaseDanmaku current;

            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public BaseDanmaku next() {
                return current = it.next();
            }

            @Override
            public void remove() {
                removeItem(current);
            }
        };
    }

    @Override
    public synchronized BaseDanmaku first() {
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public synchronized BaseDanmaku last() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    @Override
    public synchronized int size() {
        return items.size();
    }

    @Override
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized DanmakuList subList(long start, long end) {
        DanmakuListImpl list = new DanmakuListImpl();
        for (BaseDanmaku danmaku : items) {
            if (danmaku.getShowTime() >= start && danmaku.getShowTime() < end) {
                list.items.add(danmaku);
            }
        }
        return list;
    }
}
