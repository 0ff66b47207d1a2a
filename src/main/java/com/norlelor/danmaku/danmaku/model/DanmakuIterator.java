package com.norlelor.danmaku.danmaku.model;

public interface DanmakuIterator {
    boolean hasNext();

    BaseDanmaku next();
}
