/*
 * Records play positions for the AI watch feature by turning player state events into entries
 * added to the record returned by AIWatchPlayRecord.getInstance(). The event receiver sends each
 * state to a handler. Each handler picks a position from the player, the stopped position or a
 * preview time, and passes it to saveRecord. Besides real positions, -1 means no position and -2
 * means the video was watched to its end or tail. The completed flag is set on completion and
 * cleared on start and after stop, so a stop or error that follows completion does not overwrite
 * the record written at completion.
 */
package com.norlelor.video.app.aiwatch.player;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.JsonUtils2;
import com.norlelor.video.share.player.datamodel.VideoDataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.module.aiwatch.AIWatchMarker;
import com.norlelor.video.share.player.module.aiwatch.AIWatchPlayData;
import com.norlelor.video.share.player.module.aiwatch.AIWatchPlayRecord;

/**
 * Building an instance registers its receiver on the OverlayContext, so recording starts at once
 * without any further call.
 */
class AIWatchHistoryRecorder implements AIWatchMarker {
    /**
     * Only ON_STARTED assigns this. Until the first start it is null, so every handler either
     * returns early or saves nothing.
     */
    private IVideo currentVideo;
    /**
     * Set when the video completes, and cleared on start or resume and at the end of each stop.
     */
    private boolean completed;

    private final String logTag = "Player/Lib/App/AIWatchHistoryRecorder@" + Integer.toHexString(hashCode());

    private OverlayContext overlayContext;
    private PlayerCallback playerProfile;


    AIWatchHistoryRecorder(OverlayContext overlayContext) {
        LogUtils.d(logTag, "new AIWatchHistoryRecorder");
        this.overlayContext = overlayContext;
        // Read once here. Only the stop handler uses it, for its skip header and tail setting.
        this.playerProfile = overlayContext.getConfigProvider().getPlayerProfile();

        VideoDataModel videoDataModel = overlayContext.getDataModel(VideoDataModel.class);

        // Field initializers run before the constructor body, so playerStateReceiver is already
        // assigned when it is registered here.
        overlayContext.registerReceiver(OnPlayerStateEvent.class, this.playerStateReceiver);
    }

    // Returns -1 without a video, -2 once the tail has been reached, else the given position.
    private int adjustPlayPosition(int currentPos) {
        if (this.currentVideo == null) {
            return -1;
        }

        // Because this stays 0, the check below compares currentPos, or 0 when currentPos is
        // negative, with the tail. With tailTime 5000, a position of 6000 gives -2, 3000 stays
        // 3000, and -1 stays -1. With no tail (tailTime <= 0), the position is returned unchanged.
        int currentSeek = 0;
        int tailTime = this.currentVideo.getTailTime();
        LogUtils.d(this.logTag, new Object[]{"getCurrentPlaybackPosition(): currentPos=", Integer.valueOf(currentPos), ", currentSeek=", Integer.valueOf(currentSeek), ", tailTime=", Integer.valueOf(tailTime)});
        if (tailTime <= 0 || Math.max(currentPos, currentSeek) < tailTime) {
            LogUtils.d(this.logTag, "getCurrentPlaybackStatus: normal playback");
        } else {
            LogUtils.d(this.logTag, "getCurrentPlaybackStatus: reached end");
            currentPos = -2;
        }

        LogUtils.d(this.logTag, "getCurrentPlaybackPosition() return " + currentPos);
        return currentPos;
    }

    private int getPlayerPosition() {
        // Callers treat the -1 returned here as "no position": pause and sleep skip saving, and
        // start turns it into a -1 record.
        if (this.overlayContext.isReleased() || this.currentVideo == null) {
            return -1;
        }

        return this.overlayContext.getPlayerManager().getCurrentPosition();
    }

    private void onVideoCompleted(IVideo video) {
        LogUtils.d(this.logTag, new Object[]{"onCompleted() mCompleted=", Boolean.valueOf(this.completed), ", previewType=", Integer.valueOf(video.getPreviewType())});
        // The flag is set before saving so that a later ON_STOPPED or ON_ERROR leaves this
        // completion record in place.
        this.completed = true;
        // A type 2 preview with a positive preview time stores that time. Otherwise a stream with
        // benefit type 2 stores its own preview time. In every other case -2 marks the video as
        // finished.
        if (video.isPreview() && video.getPreviewType() == 2 && video.getPreviewTime() > 0) {
            saveRecord(video.getPreviewTime(), false);
        } else {
            ILevelBitStream stream = this.overlayContext.getPlayerManager().getCurrentLevelBitStream();
            if ((stream == null || stream.getVideoBenefitType() != 2)) {
                saveRecord(-2, false);
            } else {
                saveRecord(stream.getVideoPreviewTime(), false);
            }
        }
    }

    private void onVideoError(IVideo video, ISdkError error) {
        if (!completed) {
            LogUtils.d(this.logTag, new Object[]{"onError stoppedPosition=", Integer.valueOf(this.overlayContext.getPlayerManager().getStoppedPosition())});
            int stopPos = this.overlayContext.getPlayerManager().getStoppedPosition();
            // A negative stopped position means there is nothing to record.
            if (stopPos >= 0) {
                saveRecord(adjustPlayPosition(stopPos), false);
            }
        }
    }

    private void onVideoPaused(IVideo video) {
        LogUtils.d(this.logTag, "onPaused(" + video + ")");
        int playPos = getPlayerPosition();
        // An unavailable position (-1) is skipped, as in onVideoSlept.
        if (playPos >= 0) {
            saveRecord(playPos, false);
        }
    }

    private void onVideoSlept(IVideo video) {
        LogUtils.d(this.logTag, "onSleeped(" + video + ")");
        int playPos = getPlayerPosition();
        if (playPos >= 0) {
            saveRecord(playPos, false);
        }
    }

    private void onVideoStarted(IVideo video) {
        LogUtils.d(this.logTag, new Object[]{"onStarted(",video,")"});
        // ON_RESUME also ends up here, so a resumed video can record stop and error positions
        // again.
        this.completed = false;
        int playPos = getPlayerPosition();
        // This saves even when no position is known. For example, getPlayerPosition gives -1,
        // adjustPlayPosition keeps -1, and saveRecord stores -1.
        saveRecord(adjustPlayPosition(playPos), true);
    }

    private void onVideoStopped(IVideo video) {
        LogUtils.d(this.logTag, new Object[]{"onStopping() mCompleted=", Boolean.valueOf(this.completed)});
        if (this.currentVideo == null) {
            return;
        }
        if (!completed) {
            // A preview stopped past its preview time is capped at that time. For example, with a
            // preview time of 360000 and a stop at 400000, 360000 is saved.
            if (this.currentVideo.isPreview() && this.currentVideo.getPreviewTime() != 0 && this.currentVideo.getPreviewTime() < this.overlayContext.getPlayerManager().getStoppedPosition()) {
                saveRecord(this.currentVideo.getPreviewTime(), false);
            } else {
                int stopPos = this.overlayContext.getPlayerManager().getStoppedPosition();
                LogUtils.d(this.logTag, new Object[]{"getStoppedPosition(", Integer.valueOf(stopPos), ") skip=", Integer.valueOf(this.currentVideo.getEndTime()), "player.getDuration()", Integer.valueOf(this.overlayContext.getPlayerManager().getDuration())});
                // A stopped position of 0 or less saves nothing.
                if (stopPos > 0) {
                    LogUtils.d(this.logTag, new Object[]{"mProfile.isSkipVideoHeaderAndTail()(", Boolean.valueOf(this.playerProfile.isSkipVideoHeaderAndTail())});
                    // When skipping header and tail is on and an end time is known, stopping at or
                    // past that end time counts as finished.
                    if (playerProfile.isSkipVideoHeaderAndTail() && this.currentVideo.getEndTime() > 0) {
                        if (stopPos >= this.currentVideo.getEndTime()) {
                            saveRecord(-2, false);
                        } else {
                            saveRecord(adjustPlayPosition(stopPos), false);
                        }
                    } else if (stopPos < this.overlayContext.getPlayerManager().getDuration() || this.overlayContext.getPlayerManager().getDuration() <= 0) {
                        saveRecord(adjustPlayPosition(stopPos), false);
                    } else {
                        saveRecord(-2, false);
                    }
                }
            }
        }
        // Cleared on every path once a video is set, so the next play's stop is not suppressed.
        this.completed = false;
    }


    private void saveRecord(int playTime, boolean fromOnStarted) {
        if (this.currentVideo == null) {
             LogUtils.d(this.logTag, new Object[]{">> saveRecord(", Integer.valueOf(playTime), ") fromOnStarted=", Boolean.valueOf(fromOnStarted),",video is null"});
            return ;
        }

        LogUtils.d(this.logTag, new Object[]{">> saveRecord(", Integer.valueOf(playTime), ") fromOnStarted=", Boolean.valueOf(fromOnStarted), ",videoSource=", this.currentVideo.getVideoSource(), ",contentType=", this.currentVideo.getAlbum() != null ? this.currentVideo.getAlbum().getContentType() : "null",",video= ",this.currentVideo});
        LogUtils.d(this.logTag, "sendplaytime is=" + playTime);
        // From a start, a position of 0 becomes -1 so a record is still written. A 0 from any
        // other path is skipped entirely.
        if (playTime == 0 && fromOnStarted) {
            playTime = -1;
        }
        if (playTime != 0) {
            // The album's playTime changes only for saves that do not come from a start. A video
            // without an album still adds its play data below.
            if (!fromOnStarted && this.currentVideo.getAlbum() != null) {
                // A video without an album still adds play data below.
                this.currentVideo.getAlbum().playTime = playTime;
            }
            LogUtils.d(this.logTag, new Object[]{"saveRecord: onWatchTrackAddPlayRecord(album=", JsonUtils2.toJson(this.currentVideo.getAlbum()), ")"});

            if (this.currentVideo != null) {
                // Each call adds one entry built from the video's content type, album id, tv id
                // and the final playTime.
                AIWatchPlayRecord.getInstance().addVideoRecord(new AIWatchPlayData(
                        this.currentVideo.getContentType(),
                        StringUtils.parseLong(this.currentVideo.getAlbumId()),
                        StringUtils.parseLong(this.currentVideo.getTvId()),
                        playTime));
            }
        }
    }

    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {

        @Override
        public void onReceive(OnPlayerStateEvent event) {
            // States without a case here are ignored.
            switch (event.getState()) {
                case ON_STARTED:{
                    // The video is stored before onVideoStarted runs, so getPlayerPosition and
                    // saveRecord already see the new video. ON_RESUME keeps whatever video was
                    // stored before.
                    currentVideo = event.getVideo(); //将video提到最前面
                    onVideoStarted(event.getVideo());
                    break;
                }
                case ON_RESUME:
                    onVideoStarted(event.getVideo());
                    break;
                case ON_PAUSED:
                    onVideoPaused(event.getVideo());
                    break;
                case ON_STOPPED:
                    onVideoStopped(event.getVideo());
                    break;
                case ON_SLEPT:
                    onVideoSlept(event.getVideo());
                    break;
                case ON_COMPLETED:
                    onVideoCompleted(event.getVideo());
                    break;
                case ON_ERROR:
                    onVideoError(event.getVideo() ,event.getError());
                    break;
                default:
                    break;
            }
        }
    };

}
