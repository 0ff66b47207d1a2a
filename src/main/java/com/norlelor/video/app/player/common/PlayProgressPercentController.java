/*
 * Notifies a listener once per playback start when progress reaches a set percentage of the
 * duration. The controller subscribes to the ProgressDataModel for progress and duration. It also
 * subscribes to player state events, and each ON_STARTED rearms the one-shot flag. The listener
 * call is posted to the main handler and skipped if the context has been released by then.
 */
package com.norlelor.video.app.player.common;

import android.util.Pair;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.event.PlayProgressEventListener;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.progress.ProgressListener;
import com.norlelor.video.share.player.datamodel.ProgressDataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.state.OnPlayState;

class PlayProgressPercentController implements ProgressListener
{
    private final OverlayContext overlayContext;
    private final int percentThreshold;
    private final PlayProgressEventListener percentListener;
    /**
     * Zero until the first duration update; progress is ignored while this is not positive, which
     * also avoids dividing by zero.
     */
    private int durationMs;
    private boolean percentNotified;

    PlayProgressPercentController(OverlayContext context, Pair<Integer, PlayProgressEventListener> params)
    {
        this.overlayContext = context;
        this.percentThreshold = params.first.intValue();
        this.percentListener = params.second;

        this.overlayContext.getDataModel(ProgressDataModel.class).addListener(this);

        this.overlayContext.registerReceiver(OnPlayerStateEvent.class, new PlayerStateReceiver());
    }

    public void onProgressUpdate(final int progressMs, boolean isCaching, int startTimeMs)
    {
        if (!this.percentNotified)
        {
            if (this.durationMs > 0)
            {
                // Integer percent, rounded down: 299999 ms of 600000 gives 49, so a threshold of
                // 50 waits until 300000 ms.
                final int percent = progressMs * 100 / this.durationMs;
                if (percent >= this.percentThreshold)
                {
                    // Set before posting, so later progress updates cannot queue a second
                    // notification.
                    this.percentNotified = true;

                    // The video is captured when the threshold is crossed, not when the runnable
                    // later runs.
                    final IVideo video = overlayContext.getPlayerManager().getVideo();
                    LogUtils.i("PlayProgressPercentController", new Object[]{"percent reach=", Integer.valueOf(percent), ", video=", video});

                    overlayContext.getMainHandler().postRunnable(new Runnable()
                    {
                        public void run()
                        {
                            if (!overlayContext.isReleased())
                            {
                                LogUtils.i("PlayProgressPercentController", new Object[]{"percent notify listener=", percentListener});
                                percentListener.onPercentReached(percent, video);
                            }
                        }
                    });
                }
            }
        }
    }

    public void onDurationUpdate(int durationMs, int timeSource)
    {
        this.durationMs = durationMs;
    }

    private class PlayerStateReceiver implements EventReceiver<OnPlayerStateEvent>
    {
        public void onReceive(OnPlayerStateEvent event)
        {
            if (event.getState() == OnPlayState.ON_STARTED)
            {
                // Rearms the notification on each start, so one instance can report once per play.
                PlayProgressPercentController.this.percentNotified = false;
            }
        }
    }

    /**
     * Cache progress plays no part in the percentage.
     */
    public void onCachePercentUpdate(int percent)
    {
    }
}
