/*
 * Sends one BI PLAY record, with the played seconds, for each qualifying play of a video, driven
 * by player state events. A start marks the play as recordable only when recording is allowed and
 * the video is new. Completion, or a stop or error during play, then sends the record. Completion
 * also blocks recording of the next start until a stop or error arrives while playing.
 */
package com.norlelor.video.app.player.common;

import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIAction;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIActionCollector;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIActionModel;
import com.norlelor.video.share.player.datamodel.ISingleVideoTimerDataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;

public class FeedUserPlayActionRecorder
{
    private final ISingleVideoTimerDataModel timerDataModel;
    private IVideo currentVideo;
    private boolean isPlaying;
    private boolean shouldRecord;
    /**
     * Cleared on completion and set again by a stop or error while playing, so a start that
     * directly follows a completion is not recorded.
     */
    private boolean canRecord = true;

    public FeedUserPlayActionRecorder(OverlayContext context)
    {
        timerDataModel = context.getDataModel(ISingleVideoTimerDataModel.class);
        // The receiver is registered when either condition holds; without it no record is ever
        // sent.
        if(timerDataModel != null || context.getConfigProvider().getPlayerProfile().isFeedPlayer())
        {
            context.registerReceiver(OnPlayerStateEvent.class, new PlayStateReceiver());
        }

    }

    /**
     * Playtime is read in milliseconds and truncated to whole seconds, e.g. 59999 ms becomes 59.
     */
    private void sendPlayRecord(IVideo video)
    {
        long playtime = timerDataModel.getCurrentPlayTimeMsecs();
        LogUtils.d("FeedUserPlayActionRecorder", "sendPlayTime playTime=", playtime, ", video=", video);
        BIActionCollector.getInstance().addModel(
                new BIActionModel.Builder().setBIAction(BIAction.PLAY).setEntity(video.getTvId())
                        .setTimestamp(DeviceUtils.getServerTimeMillis()).setPlaytime(playtime / 1000).build());
    }

    /**
     * A video is new when nothing has started yet. The same instance, or an equal tvId (two null
     * ids count as equal), is not new, so a restart of the same video is not recorded twice.
     */
    private boolean isNewVideo(IVideo video)
    {
        if(currentVideo == null)
        {
            return true;
        }

        if(currentVideo == video)
        {
            return false;
        }

        if(TextUtils.equals(currentVideo.getTvId(), video.getTvId()))
        {
            return false;
        }
        return true;
    }

    private class PlayStateReceiver implements EventReceiver<OnPlayerStateEvent>
    {
        @Override
        public void onReceive(OnPlayerStateEvent event)
        {
            LogUtils.d("FeedUserPlayActionRecorder", "onReceive ", event);
            switch(event.getState())
            {
                case ON_STARTED:
                    isPlaying = true;
                    if(canRecord && isNewVideo(event.getVideo()))
                    {
                        shouldRecord = true;
                    }
                    else
                    {
                        shouldRecord = false;
                    }
                    currentVideo = event.getVideo();
                    break;
                case ON_COMPLETED:
                    if(shouldRecord)
                    {
                        sendPlayRecord(event.getVideo());
                    }
                    shouldRecord = false;
                    canRecord = false;
                    isPlaying = false;
                    break;
                case ON_STOPPED:
                case ON_ERROR:
                    // Guarded by isPlaying, so a stop or error after completion, or a repeated
                    // one, neither sends a record nor re-enables recording.
                    if (isPlaying)
                    {
                        if(shouldRecord)
                        {
                            sendPlayRecord(event.getVideo());
                        }
                        shouldRecord = false;
                        canRecord = true;
                        isPlaying = false;
                    }
                    break;
            }
        }

    }

}
