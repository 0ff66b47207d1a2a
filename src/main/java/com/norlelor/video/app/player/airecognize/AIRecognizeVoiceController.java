/*
 * Records the playback position and video id when the voice key goes down, then, when
 * triggerRecognize is called, checks on the main thread that the same video is still playing or
 * paused at or past that position before enabling recognition and showing overlay 7. The
 * constructor registers the instance with PlayerKeyController, which routes key events to
 * onInterceptKeyEvent and dispatchKeyEvent. The snapshot fields link the two phases:
 * dispatchKeyEvent must run for the key press before triggerRecognize, otherwise tvId is null and
 * startRecognize2 does nothing. A pingback is sent for each accepted trigger, whether or not the
 * recognition stream is ready.
 */
package com.norlelor.video.app.player.airecognize;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.KeyEventUtils;
import com.norlelor.video.player.airecognize.AIRecognizeManager;
import com.norlelor.video.player.feature.pingback.ExtraParam;
import com.norlelor.video.player.feature.pingback.PingbackBlock;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackC1;
import com.norlelor.video.player.feature.pingback.PingbackCount;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackItem;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.PingbackRseat;
import com.norlelor.video.player.feature.pingback.PingbackRt;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.share.player.framework.OverlayContext;

public class AIRecognizeVoiceController implements KeyEventInterceptor {
    private final OverlayContext overlayContext;

    /**
     * Snapshot from the last key press; it stays 0 unless the player was playing or paused with a
     * positive position and a non-null video.
     */
    private int position;
    private String tvId;

    public AIRecognizeVoiceController(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
        PlayerKeyController.getInstance().registerKeyController("AIRECOGNIZE_VOICE_VISITOR", this);
    }

    /**
     * Resets the snapshot first, so a failed capture leaves tvId null and blocks a later trigger
     * instead of reusing data from an earlier press.
     */
    private void preVoiceRecognize2() {
        position = 0;
        tvId = null;
        PlayerStatus playerStatus = overlayContext.getPlayerManager().getStatus();
        LogUtils.d("AIRecognizeVoiceController",
                "preVoiceRecognize() playerStatus=",playerStatus);
        if (playerStatus == PlayerStatus.PLAYING || playerStatus == PlayerStatus.PAUSE) {
            // This local shadows the field, which is only assigned once the video is known to be
            // non-null.
            int position = overlayContext.getPlayerManager().getCurrentPosition();
            LogUtils.d("AIRecognizeVoiceController",
                    "preVoiceRecognize(),position=",position);
            if (position > 0) {
                IVideo video = overlayContext.getPlayerManager().getVideo();
                if (video != null) {
                    this.position = position;
                    tvId = video.getTvId();
                } else {
                    LogUtils.w("AIRecognizeVoiceController", "preVoiceRecognize video is null");
                }
            }
        }
    }

    private void startRecognize2() {
        LogUtils.d("AIRecognizeVoiceController", "startRecognize(),position=", position, ",tvId=", tvId);
        // Returns silently when no valid snapshot exists, such as when the key was never pressed
        // or the player was stopped at press time.
        if (tvId != null && position > 0) {
            int position = overlayContext.getPlayerManager().getCurrentPosition();
            LogUtils.d("AIRecognizeVoiceController",
                    "startRecognize(),current position=", position);
            // Playback must not have moved behind the snapshot: pressed at 12000 and triggered at
            // 15000 passes, but a seek back to 8000 fails because 8000 < 12000.
            if (position > 0 && position >= this.position) {
                IVideo video = overlayContext.getPlayerManager().getVideo();
                if (video == null) {
                    LogUtils.w("AIRecognizeVoiceController",
                            "startRecognize(),current media is null!");
                    return;
                }
                // A different tvId means the video changed between key press and trigger, so the
                // old snapshot no longer applies.
                if (!tvId.equals(video.getTvId())) {
                    LogUtils.w("AIRecognizeVoiceController",
                            "startRecognize(),data source changed!pre tvId=",
                            tvId, ",current tvId=", video.getTvId());
                    return;
                }

                LogUtils.d("AIRecognizeVoiceController",
                        "AIRecognize voice trigger at:", System.currentTimeMillis());
                PlayerStatus playerStatus = overlayContext.getPlayerManager().getStatus();
                if (playerStatus == PlayerStatus.PLAYING || playerStatus == PlayerStatus.PAUSE) {
                    boolean isAIRecognizeStreamReady = AIRecognizeManager.getInstance().isStreamReady();
                    // When the stream is not ready, no overlay is shown and the flag stays as it
                    // was, yet the pingback below is still sent.
                    if (isAIRecognizeStreamReady) {
                        AIRecognizeManager.getInstance().setEnabledFlag(true);
                        overlayContext.showOverlay(7, 1000, null);
                    }
                    sendPingbacks();
                } else {
                    LogUtils.d("AIRecognizeVoiceController",
                            "startRecognize() failed playerStatus=", playerStatus);
                }
            } else {
                LogUtils.w("AIRecognizeVoiceController",
                        "startRecognize(),current position is incorrect! current position=", position);
            }
        }
    }

    /**
     * Creates a Handler on the main looper for each call, so the runnable runs later on the main
     * thread whatever thread calls triggerRecognize.
     */
    private static void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Builds pingback type 163 with fixed values; every field here is a constant, so each send
     * carries the same content.
     */
    private void sendPingbacks(){
        PingbackBuilder builder;
        builder = PingbackFactory.getInstance().createPingback(163);
        builder.addItem(PingbackRt.rtI);
        builder.addItem(ExtraParam.of(""));
        builder.addItem(PingbackRpage.of("airecog_panel"));
        builder.addItem(PingbackRseat.of(""));
        builder.addItem(PingbackC1.of(""));
        builder.addItem(PingbackBlock.of("voice_airecog"));
        builder.addItem(new PingbackItem("intention",""));
        builder.addItem(new PingbackItem("suggest",""));
        builder.addItem(PingbackCount.countEmpty);
        builder.send();
    }

    /**
     * Returns the captured position, or 0 when the last key press captured nothing.
     */
    public int getPosition() {
        return position;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Always returns false, reporting the event as not consumed on both down and up.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // remember position and tvId when the voice key is pressed
            preVoiceRecognize2();
            // Hides overlay 7 if it is left over from an earlier trigger, so a new press starts
            // without it.
            if(overlayContext.isShowing(7)) {
                overlayContext.hideOverlay(7);
            }
        } else if(keyEvent.getAction() == KeyEvent.ACTION_UP) {
            LogUtils.d("AIRecognizeVoiceController"
                    , "AIRecognize voice prepare at:",System.currentTimeMillis());
        }
        return false;
    }

    /**
     * Only schedules the work; the snapshot is read when the runnable runs, so a key press handled
     * before it runs replaces the values used.
     */
    public void triggerRecognize() {
        LogUtils.d("AIRecognizeVoiceController", "startRecognize()");
        // start AI Recognize voice
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // The global AI recognize API is released before the checks, so this happens even
                // when startRecognize2 then returns early.
                ModuleApiProvider.getGlobalAIRecognizeApi().release();
                startRecognize2();
            }
        });
    }

    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        // Only the first down event of the voice key in fullscreen is intercepted; repeats from a
        // held key (repeat count above 0) and other screen modes return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0
                && overlayContext.getPlayerManager().getScreenMode()
                == ScreenMode.FULLSCREEN) {

            if(event.getKeyCode() == KeyEventUtils.getVoiceKeyCode()) {
                return true;
            }
        }
        return false;
    }
}
