/*
 * Contract for a subtitle overlay that also takes player state and video size events, with calls
 * to show or hide text and to adjust its size, dual-line mode, video ratio and screen mode.
 */
package com.norlelor.video.player.ui.subtitle;

import com.norlelor.sdk.player.IMediaPlayer;

public interface SubtitleView extends IMediaPlayer.OnStateChangedListener, IMediaPlayer.OnVideoSizeChangedListener {
    void hide();

    void setDualLineEnabled(boolean enabled);

    void setEnabled(boolean enabled);

    void setTextSize(float size);

    void setVideoRatio(int ratio);

    void show(int type, CharSequence charSequence);

    void switchScreen(boolean fullScreen, float ratio);
}
