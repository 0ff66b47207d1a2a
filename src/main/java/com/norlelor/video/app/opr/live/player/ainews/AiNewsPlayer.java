/*
 * Starts a playback task as AI news content, using the shared playback player underneath. playTask
 * stops the current media, marks a video switch as in progress and passes the task to
 * switchToAiNews. switchToAiNews records the switch start time, tags the task as AI news content
 * with looping turned off, and starts it through the inherited startNewTask.
 */
package com.norlelor.video.app.opr.live.player.ainews;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.norlelor.video.app.opr.live.data.model.PlaybackTask;
import com.norlelor.video.app.opr.live.player.controller.LiveControllerView;
import com.norlelor.video.app.opr.live.player.playback.PlaybackPlayer2;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayState;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;

public class AiNewsPlayer extends PlaybackPlayer2 implements AiNewsSwitcher {
    public AiNewsPlayer(@NonNull LivePlayState livePlayState) {
        super(livePlayState);
    }

    @Override
    public void playTask(PlaybackTask task) {
        try {
            LiveLog.logSwitchChannelSpendTime("switchLiveAiNews");
            task.setScreenMode(task.getScreenMode());
            mediaPlayer.stopPlay();
            // The switch flag is raised before the new task starts, so the flag already covers any
            // failure in switchToAiNews.
            setVideoSwitchStatus(true);
            switchToAiNews(task);
        } catch (Exception e) {
            // Any exception during the switch clears the switch flag so the player is not left
            // marked as switching. The error is only logged and is not rethrown to the caller.
            setVideoSwitchStatus(false);
            LiveLog.errorWithThrowable(logTag, "Exception occurred while switch LiveAiNews: ", e);
        }
    }

    @Override
    public void switchToAiNews(PlaybackTask task) {
        // This is a static field on LiveControllerView, so every player shares one switch start
        // timestamp.
        LiveControllerView.startSwitchChannelTime = SystemClock.elapsedRealtime();
        task.setContentType(OprPlayContentType.LIVE_AI_NEWS);
        task.setLoopPlay(false);
        startNewTask(task);
    }
}
