/*
 * Stops playback at a fixed play-time limit by watching player state events and the timer data
 * model's current play time. Awake, resume and start events queue one delayed message on the main
 * looper, timed for the play time still left. When the message fires, it either reports arrival to
 * the listener or queues itself again for the remainder. Stop, error and completion events, and
 * the afterPlayerStop hook, remove the pending message. The constructor registers both the hook
 * and the event receiver, so no further setup call is needed.
 */
package com.norlelor.video.app.player.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.event.PlayTimeListener;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.datamodel.ISingleVideoTimerDataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.PlayerHooks;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;

class MaxPlaySecondsController extends PlayerHooks
    {

        /**
         * Limit in the same unit as getCurrentPlayTimeMsecs, since the two are subtracted and
         * compared directly.
         */
        private final long duration;
        private final PlayTimeListener listener;
        private final Handler mHandler;
        private final OverlayContext overlayContext;
        private final ISingleVideoTimerDataModel timerDataModel;

        MaxPlaySecondsController(OverlayContext overlayContext, long duration, PlayTimeListener playTimeListener) {
            this.overlayContext = overlayContext;
            // Bound to the main looper, so handleMessage and the listener callback run on the main
            // thread whichever thread sent the event.
            this.mHandler = new PlayTimeHandler(Looper.getMainLooper());
            this.duration = duration;
            this.listener = playTimeListener;
            this.timerDataModel = overlayContext.getDataModel(ISingleVideoTimerDataModel.class);
            this.overlayContext.addPlayerHooks(this);
            this.overlayContext.registerReceiver(OnPlayerStateEvent.class, new StateEventReceiver());
        }

        private void cancelMaxPlayCheck() {
            // What 1 is the only message this controller sends, so this clears the whole pending
            // check.
            this.mHandler.removeMessages(1);
        }

        /**
         * Any pending check is removed first, so only one delayed check is queued at a time.
         */
        private void schedulePlayStop(long delayMillis, IVideo video) {
            LogUtils.d("MaxPlaySecondsController", "schedulePlayStop delayMillis=", Long.valueOf(delayMillis));
            cancelMaxPlayCheck();
            Message obtainMessage = this.mHandler.obtainMessage(1);
            // The video rides along in the message so the listener is told which video hit the
            // limit, even if several checks were chained.
            obtainMessage.obj = video;
            this.mHandler.sendMessageDelayed(obtainMessage, delayMillis);
        }

        @Override
        public void afterPlayerStop(IVideo iVideo) {
            cancelMaxPlayCheck();
        }

        private class StateEventReceiver implements EventReceiver<OnPlayerStateEvent> {
            private StateEventReceiver() {
            }

            @Override
            public void onReceive(OnPlayerStateEvent onPlayerStateEvent) {
                switch (onPlayerStateEvent.getState()) {
                    case ON_AWAKE:
                    case ON_RESUME:
                    case ON_STARTED:
                        // Awake, resume and start all schedule the time still left to play; the
                        // handler then shortens later checks to the remaining time.
                        MaxPlaySecondsController.this.schedulePlayStop(MaxPlaySecondsController.this.duration - MaxPlaySecondsController.this.timerDataModel.getCurrentPlayTimeMsecs(), onPlayerStateEvent.getVideo());
                        return;
                    case ON_STOPPED:
                    case ON_ERROR:
                    case ON_COMPLETED:
                        MaxPlaySecondsController.this.cancelMaxPlayCheck();
                        return;
                    default:
                        return;
                }
            }
        }

        private class PlayTimeHandler extends Handler {
            PlayTimeHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message message) {
                // Once the overlay is released the message is dropped and no further check is
                // queued, which ends the chain.
                if (!MaxPlaySecondsController.this.overlayContext.isReleased()) {
                    if (message.what == 1) {
                        long currentPlayTimeMsecs = MaxPlaySecondsController.this.timerDataModel.getCurrentPlayTimeMsecs();
                        LogUtils.i("MaxPlaySecondsController", "handleMessage playTime=", Long.valueOf(currentPlayTimeMsecs), ", max=", Long.valueOf(MaxPlaySecondsController.this.duration));
                        // Example: with duration 60000 and play time 45000 the check is queued
                        // again in 15000; at 60200 the listener is called and nothing is
                        // rescheduled, so each chain reports at most once. A negative delay from a
                        // late event is treated by Handler as zero.
                        if (currentPlayTimeMsecs >= MaxPlaySecondsController.this.duration) {
                            LogUtils.i("MaxPlaySecondsController", "onPlayTimeArrival ", Long.valueOf(currentPlayTimeMsecs));
                            MaxPlaySecondsController.this.listener.onPlayTimeArrival(currentPlayTimeMsecs, (IVideo) message.obj);
                            return;
                        }
                        MaxPlaySecondsController.this.schedulePlayStop(MaxPlaySecondsController.this.duration - currentPlayTimeMsecs, (IVideo) message.obj);
                    }
                }
            }
        }
    }
