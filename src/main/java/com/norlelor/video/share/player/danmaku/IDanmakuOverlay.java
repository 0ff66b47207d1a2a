package com.norlelor.video.share.player.danmaku;

import com.norlelor.video.lib.share.sdk.player.progress.ProgressListener;

/**
 * The overlay made by the danmaku module: follows the play progress and the danmaku switch.
 */
public interface IDanmakuOverlay extends ProgressListener {
    void onDurationUpdate(int duration, int bufferDuration);

    void onDanmakuSwitchChanged(boolean isOn, boolean isByUser);
}
