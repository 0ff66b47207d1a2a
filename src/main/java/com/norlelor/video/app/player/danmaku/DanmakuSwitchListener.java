/*
 * Receives the combined danmaku switch state and whether a user action caused the change.
 */
package com.norlelor.video.app.player.danmaku;

public interface DanmakuSwitchListener {
    void onDanmakuSwitchChanged(boolean isOn, boolean isByUser);
}
