/*
 * Callback contract through which danmaku renderer events reach a client: single and batch
 * additions, clicks, display ticks with their timer, removals, state changes, clears and playback
 * start.
 */
package com.renberia.sdk.libproxy;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuTimer;
import com.norlelor.danmaku.danmaku.model.DanmakuList;

public interface DanmakuEventListener {

    void onDanmakusAdded(DanmakuList danmakus);

    void onDanmakuClicked(BaseDanmaku danmaku);

    void onPlayStart();

    void onDanmakuDisplayed(DanmakuTimer timer);

    void onDanmakuAdded(BaseDanmaku danmaku);

    void onClear();

    void onDanmakuRemoved(BaseDanmaku danmaku);

    void onDanmakuStateChanged(BaseDanmaku danmaku, boolean s);

}
