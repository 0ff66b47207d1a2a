package com.norlelor.danmaku.danmaku.model;

public interface DanmakuIterator {
    boolean hasNext();

    BaseDanmaku next();

    /**
     * Takes the danmaku that next() gave out of the list.
     */
    void remove();
}
