/*
 * Callbacks for danmaku being opened or closed, and for the final count of danmaku shown.
 */
package com.norlelor.video.app.player.danmaku;

public interface DanmakuEventListener {
    void onDanmakuClose();
    void onDanmakuCounterFinished(int showNum);
    void onDanmakuOpen();
}
