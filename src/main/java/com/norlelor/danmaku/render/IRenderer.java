package com.norlelor.danmaku.render;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;

/**
 * Keeps the danmakus of a player and works out which of them are on screen at a time.
 */
public interface IRenderer {

    /**
     * Told when a danmaku comes onto or leaves the screen.
     */
    interface UpdateListener {
        void onDanmakuShown(BaseDanmaku danmaku);

        void onDanmakuRemoved(BaseDanmaku danmaku);
    }

    void addDanmaku(BaseDanmaku danmaku);

    void removeAllDanmakus(boolean isClearDataCache);

    void onSeek(long playerTime);

    void quit();
}
