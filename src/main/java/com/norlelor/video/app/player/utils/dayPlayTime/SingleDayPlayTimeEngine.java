/*
 * Feeds the shared SingleDayPlayTimeRecorder from player events: the constructor registers three
 * receivers on the overlay context, and each turns an event into attachVideo or detachVideo for
 * the event's video. Attach happens when playback starts or a seek or buffering ends; detach
 * happens on ad start, completion, pause, sleep, stop, error, or any non-end seek or buffer state.
 */
package com.norlelor.video.app.player.utils.dayPlayTime;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnBufferChangeEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerSeekEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;

public class SingleDayPlayTimeEngine {
    private final String tag = "SingleDayPlayTimeEngine@" + Integer.toHexString(hashCode());
    private final SingleDayPlayTimeRecorder recorder;
    private final OverlayContext overlayContext;

    private EventReceiver<OnPlayerStateEvent> playerStateListener = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            LogUtils.d(tag, "onReceive ", event);
            // States not listed leave the recorder unchanged.
            switch (event.getState()) {
                case ON_STARTED:
                    recorder.attachVideo(event.getVideo());
                    break;
                case ON_AD_STARTED:
                case ON_COMPLETED:
                case ON_PAUSED:
                case ON_SLEPT:
                case ON_STOPPED:
                case ON_ERROR:
                    recorder.detachVideo(event.getVideo());
                    break;
            }
        }
    };

    private EventReceiver<OnPlayerSeekEvent> seekListener = new EventReceiver<OnPlayerSeekEvent>() {
        @Override
        public void onReceive(OnPlayerSeekEvent event) {
            LogUtils.d(tag, "onReceive ", event);
            // Seek events during ad playback or pause are ignored, so they neither attach nor
            // detach the video.
            if (overlayContext.getPlayerManager().isAdPlayingOrPausing()) {
                return;
            }
            // Only NormalState.END attaches; every other seek state detaches.
            if (event.getState() == NormalState.END) {
                recorder.attachVideo(event.getVideo());
            } else {
                recorder.detachVideo(event.getVideo());
            }
        }
    };
    private EventReceiver<OnBufferChangeEvent> bufferListener = new EventReceiver<OnBufferChangeEvent>() {
        @Override
        public void onReceive(OnBufferChangeEvent event) {
            LogUtils.d(tag, "onReceive ", event);
            // Buffer events follow the same ad guard and END rule as seeks.
            if (overlayContext.getPlayerManager().isAdPlayingOrPausing()) {
                return;
            }
            if (event.getState() == NormalState.END) {
                recorder.attachVideo(event.getVideo());
            } else {
                recorder.detachVideo(event.getVideo());
            }
        }
    };

    public SingleDayPlayTimeEngine(OverlayContext ctx) {
        LogUtils.d(tag, "SingleDayPlayTimeHelper()");
        recorder = SingleDayPlayTimeRecorder.getInstance();
        this.overlayContext = ctx;

        // The receivers are field initializers, so they already exist when registered here.
        ctx.registerReceiver(OnPlayerStateEvent.class, playerStateListener);
        ctx.registerReceiver(OnPlayerSeekEvent.class, seekListener);
        ctx.registerReceiver(OnBufferChangeEvent.class, bufferListener);
    }
}
