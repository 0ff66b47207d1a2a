/*
 * Remembers the last successfully started video and a position to resume it from, fed by player
 * callbacks. onStart binds the video and clears the completed flag. Pause, stop and seek refresh
 * the position while that same instance is bound; error and suspend do so only before completion.
 * onComplete either clears the record or keeps a preview-limit position. getReplayPosition returns
 * the stored position only for a matching video, otherwise -1.
 */
package com.norlelor.video.app.player.core;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.playback.ExtendedMediaPlayer;

final class ReplayHistory {
    private boolean completed;
    private long replayPosition;
    private IVideo replayVideo;

    ReplayHistory() {
    }

    long getReplayPosition(IVideo video) {
        // Lookup matches with equalVideo, while the callbacks compare instances with ==, so an
        // equal but different object can read the position but never update it.
        if (video == null || !video.equalVideo(this.replayVideo)) {
            return -1;
        }
        return this.replayPosition;
    }

    void onComplete(IVideo video, ILevelBitStream levelBitStream) {
        LogUtils.d("ReplayHistory", "onComplete video=", video, ", levelBitStream=", levelBitStream);
        this.completed = true;
        // Completion of any instance other than the bound one drops the record, so a later lookup
        // yields -1.
        if (video == null || this.replayVideo != video) {
            this.replayVideo = null;
            this.replayPosition = -1;
            return;
        }
        // Preview type 2 keeps the video and takes its preview time, e.g. preview time 360 gives
        // replayPosition 360.
        if (video.isPreview() && video.getPreviewType() == 2) {
            LogUtils.d("ReplayHistory", "onCompleted getPreviewType=", Integer.valueOf(video.getPreviewType()), ", previewTime=", Integer.valueOf(video.getPreviewTime()));
            this.replayPosition = (long) video.getPreviewTime();
        } else if (levelBitStream == null || levelBitStream.getVideoBenefitType() != 2) {
            this.replayVideo = null;
            this.replayPosition = -1;
        } else {
            LogUtils.d("ReplayHistory", "onCompleted levelBitStream=", levelBitStream);
            this.replayPosition = levelBitStream.getVideoPreviewTime();
        }
        LogUtils.d("ReplayHistory", "onCompleted preview bitStream playtime=", Long.valueOf(this.replayPosition));
    }

    void onError(ExtendedMediaPlayer iMediaPlayer, IVideo video, ISdkError error) {
        if (this.replayVideo == video && !this.completed) {
            long stopPosition = iMediaPlayer.getStoppedPosition();
            LogUtils.d("ReplayHistory", "onError stoppedPosition = ", Long.valueOf(stopPosition));
            // A stopped position of zero or less falls back to the live position, e.g. stopped 0
            // with current 5000 stores 5000.
            if (stopPosition <= 0) {
                this.replayPosition = iMediaPlayer.getCurrentPosition();
            } else {
                this.replayPosition = stopPosition;
            }
        }
    }

    void onPause(ExtendedMediaPlayer iMediaPlayer, IVideo video) {
        if (this.replayVideo == video) {
            this.replayPosition = iMediaPlayer.getCurrentPosition();
        }
    }

    void onStop(ExtendedMediaPlayer iMediaPlayer, IVideo video) {
        if (this.replayVideo == video) {
            this.replayPosition = iMediaPlayer.getCurrentPosition();
        }
    }

    void onSeek(ExtendedMediaPlayer iMediaPlayer, IVideo video) {
        if (this.replayVideo == video) {
            this.replayPosition = iMediaPlayer.getCurrentPosition();
        }
    }

    /**
     * A failed start leaves the previous video, position and completed flag untouched.
     */
    void onStart(ExtendedMediaPlayer iMediaPlayer, IVideo video, boolean isSuccess) {
        if (isSuccess) {
            this.replayVideo = video;
            this.replayPosition = iMediaPlayer.getCurrentPosition();
            this.completed = false;
        }
    }

    void onSuspend(ExtendedMediaPlayer iMediaPlayer, IVideo video) {
        if (this.replayVideo != video || this.completed) {
            return;
        }
        // Only a positive stopped position overwrites the stored one; otherwise the last recorded
        // position stays.
        if (iMediaPlayer.getStoppedPosition() > 0) {
            this.replayPosition = iMediaPlayer.getStoppedPosition();
        }
    }
}
