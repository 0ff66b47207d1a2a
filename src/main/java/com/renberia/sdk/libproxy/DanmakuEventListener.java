package com.renberia.sdk.libproxy;

import com.norlelor.danmaku.danmaku.model.e;
import com.norlelor.danmaku.danmaku.model.h;
import com.norlelor.danmaku.danmaku.model.q;

/**
 * Callbacks from the danmaku engine.
 */
public interface DanmakuEventListener {

    void onDanmakusAdded(q danmakus);

    void onDanmakuClicked(e danmaku);

    void onPlayStart();

    void onDanmakuDisplayed(h timer);

    void onDanmakuAdded(e danmaku);

    void onClear();

    void onDanmakuRemoved(e danmaku);

    /**
     * s is the new state flag as passed by the engine.
     */
    void onDanmakuStateChanged(e danmaku, boolean s);

}
