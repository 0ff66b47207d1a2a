/*
 * A playback player contract that adds a single entry point for starting a task as AI news
 * content.
 */
package com.norlelor.video.app.opr.live.player.ainews;

import com.norlelor.video.app.opr.live.data.model.PlaybackTask;
import com.norlelor.video.app.opr.live.player.playback.PlaybackPlayer;

public interface AiNewsSwitcher extends PlaybackPlayer {
    void switchToAiNews(PlaybackTask task);
}
