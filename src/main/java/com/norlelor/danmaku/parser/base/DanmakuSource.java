package com.norlelor.danmaku.parser.base;

/**
 * Input a parser reads its data from; release frees what it holds.
 */
public interface DanmakuSource<T> {
    T getData();

    void release();
}
