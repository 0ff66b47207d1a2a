package com.norlelor.danmaku.danmaku.model;

/**
 * Danmakus ordered by show time.
 */
public interface DanmakuList {
    void addItem(BaseDanmaku danmaku);

    void removeItem(BaseDanmaku danmaku);

    DanmakuIterator iterator();

    BaseDanmaku first();

    BaseDanmaku last();

    int size();

    boolean isEmpty();

    void clear();

    /**
     * A new list of the danmakus shown from start (included) to end (excluded).
     */
    DanmakuList subList(long start, long end);
}
