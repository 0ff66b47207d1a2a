/*
 * Adapts the player held by an OverlayContext to the IMultiEventHelper interface, so a single
 * BitStreamChangeListener can follow playback and drive it. The constructor registers three
 * receivers at once, and they forward player-state, seek-end and bitstream-ready events to
 * whichever listener setPlayerStateListener last stored. Most queries read from the overlay's
 * player manager and return fallback values (-1, null, false, RELEASE) after release() clears the
 * context. setCastId matches a cast id against the player's star list and posts the resulting
 * overlay and star updates to the main thread. start, pause, switchBitStream and notifyPlayerEvent
 * read the context without a null check, so they assume release() has not been called.
 */
package com.norlelor.video.app.player.justcare;

import android.os.Handler;
import android.os.Looper;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.airecognize.AIRecognizeVoiceController;
import com.norlelor.video.app.player.common.AbsPresenter;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.app.player.utils.PlayerDataUtils;
import com.norlelor.video.app.player.utils.BundleUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.BitStreamChangeListener;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamSelectedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerSeekEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;

import java.util.Arrays;
import java.util.List;

public class JustCareController implements IMultiEventHelper {
    private BitStreamChangeListener callback;
    /**
     * The identity hash in the tag lets log lines from separate instances be told apart.
     */
    private final String tag = ("MultiEventWrapper@" + Integer.toHexString(hashCode()));
    /**
     * Bound to the main looper, so the overlay and star-id updates that setCastId posts run on the
     * main thread whichever thread calls it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private OverlayContext overlayContext;
    private AbsPresenter playerController;
    private final SourceType sourceType;
    private AIRecognizeVoiceController voiceController;

    /**
     * Maps player states onto listener callbacks, with ON_STARTED and ON_RESUME both reported as
     * onStarted. Unlisted states are ignored, and every branch does nothing while no listener is
     * set.
     */
    private class PlayerStateReceiver implements EventReceiver<OnPlayerStateEvent> {
        private PlayerStateReceiver() {
        }

        @Override
        public void onReceive(OnPlayerStateEvent event) {
            switch (event.getState()) {
                case ON_AD_STARTED:
                    if (JustCareController.this.callback != null) {
                        // Ad type 1 is reported as true and any other type as false.
                        JustCareController.this.callback.onAdState(event.getAdType() == 1);
                        return;
                    }
                    return;
                case ON_AD_END:
                    if (JustCareController.this.callback != null) {
                        JustCareController.this.callback.onAdEnd();
                        return;
                    }
                    return;
                case ON_STARTED:
                case ON_RESUME:
                    if (JustCareController.this.callback != null) {
                        JustCareController.this.callback.onStarted();
                        return;
                    }
                    return;
                case ON_PAUSED:
                    if (JustCareController.this.callback != null) {
                        JustCareController.this.callback.onPaused();
                        return;
                    }
                    return;
                case ON_STOPPED:
                    if (JustCareController.this.callback != null) {
                        JustCareController.this.callback.onStop();
                        return;
                    }
                    return;
                case ON_ERROR:
                    // Errors are dropped for card source types as judged by BundleUtils, even when
                    // a listener is set.
                    if (!BundleUtils.isCardSourceType(JustCareController.this.sourceType) && JustCareController.this.callback != null) {
                        JustCareController.this.callback.onError(event.getVideo(), event.getError());
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    private class PlayerSeekReceiver implements EventReceiver<OnPlayerSeekEvent> {
        private PlayerSeekReceiver() {
        }

        @Override
        public void onReceive(OnPlayerSeekEvent event) {
            // Only the END state of a seek event counts as playback completion.
            if (event.getState() == NormalState.END && JustCareController.this.callback != null) {
                JustCareController.this.callback.onCompletion();
            }
        }
    }

    private class LevelBitStreamSelectedReceiver implements EventReceiver<OnLevelBitStreamSelectedEvent> {
        private LevelBitStreamSelectedReceiver() {
        }

        @Override
        public void onReceive(OnLevelBitStreamSelectedEvent event) {
            if (JustCareController.this.callback != null) {
                // Uses the same filterBenefitStreams filter as switchBitStream, so the definitions
                // the listener sees are the ones switchBitStream can find.
                JustCareController.this.callback.onBitStreamsReady(PlayerDataUtils.filterBenefitStreams(JustCareController.this.overlayContext.getPlayerManager().getLevelBitStreamList()));
            }
        }
    }

    /**
     * The receivers are registered before any listener exists, so events that arrive before
     * setPlayerStateListener are dropped because callback is still null.
     */
    public JustCareController(OverlayContext overlayContext, AbsPresenter playerController, SourceType sourceType) {
        this.overlayContext = overlayContext;
        this.playerController = playerController;
        this.sourceType = sourceType;
        overlayContext.registerReceiver(OnPlayerStateEvent.class, new PlayerStateReceiver());
        overlayContext.registerReceiver(OnPlayerSeekEvent.class, new PlayerSeekReceiver());
        overlayContext.registerReceiver(OnLevelBitStreamSelectedEvent.class, new LevelBitStreamSelectedReceiver());
    }

    public void setVoiceController(AIRecognizeVoiceController voiceController) {
        this.voiceController = voiceController;
    }

    /**
     * True only when the context is present, just-look is supported, a current video exists, the
     * player is PLAYING or PAUSE, and VideoUtils does not flag that video as a preview.
     */
    @Override
    public boolean isJustLookCastEnable() {
        if (this.overlayContext == null) {
            LogUtils.d(this.tag, "isJustLookCastEnable mOverlayContext is null");
            return false;
        } else if (!FunctionModeTool.get().isSupportJustLook()) {
            LogUtils.d(this.tag, "isSupportJustCareStar:false");
            return false;
        } else {
            IVideo curVideo = this.overlayContext.getVideoProvider().getCurrent();
            if (curVideo == null) {
                return false;
            }
            PlayerStatus playerStatus = this.overlayContext.getPlayerManager().getStatus();
            if ((playerStatus != PlayerStatus.PLAYING && playerStatus != PlayerStatus.PAUSE) || VideoUtils.checkPreviewVideo(curVideo, this.overlayContext)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Unlike isJustLookCastEnable, this checks only the context and feature support and ignores
     * playback state and the current video.
     */
    @Override
    public boolean isSupportJustLookCast() {
        if (this.overlayContext == null) {
            LogUtils.d(this.tag, "isSupportJustLookCast mOverlayContext is null");
            return false;
        } else if (FunctionModeTool.get().isSupportJustLook()) {
            return true;
        } else {
            LogUtils.d(this.tag, "isSupportJustLookCast:false");
            return false;
        }
    }

    @Override
    public void setPlayerStateListener(BitStreamChangeListener callback) {
        this.callback = callback;
        if (this.playerController != null) {
            this.playerController.onPlayerStateUpdated(callback);
        }
    }

    @Override
    public boolean isJustCareOverlayShowing() {
        // Uses the same overlay id, 5, that setCastId hides.
        return this.overlayContext != null && this.overlayContext.isShowing(5);
    }

    @Override
    public int getCurrentPosition() {
        // -1 is returned here and by getDuration once release() has cleared the context.
        return this.overlayContext != null ? this.overlayContext.getPlayerManager().getCurrentPosition() : -1;
    }

    @Override
    public int getDuration() {
        return this.overlayContext != null ? this.overlayContext.getPlayerManager().getDuration() : -1;
    }

    @Override
    public boolean isFullScreenMode() {
        return this.overlayContext != null && this.overlayContext.getPlayerManager().getScreenMode() == ScreenMode.FULLSCREEN;
    }

    @Override
    public IVideo getVideo() {
        return this.overlayContext != null ? this.overlayContext.getPlayerManager().getVideo() : null;
    }

    @Override
    public PlayerStatus getPlayerStatus() {
        // After release() the status reads as RELEASE rather than failing.
        return this.overlayContext != null ? this.overlayContext.getPlayerManager().getStatus() : PlayerStatus.RELEASE;
    }

    @Override
    public void startAIRecognize() {
        // Recognition runs only in full-screen mode, and it is also a no-op while no voice
        // controller is set.
        if (isFullScreenMode()) {
            LogUtils.d(this.tag, "startAIRecognize mVoiceController=", this.voiceController);
            if (this.voiceController != null) {
                this.voiceController.triggerRecognize();
                return;
            }
            return;
        }
        LogUtils.i(this.tag, "startAIRecognize not full screen");
    }

    @Override
    public ILevelBitStream getCurrentLevelBitStream() {
        return this.overlayContext != null ? this.overlayContext.getPlayerManager().getCurrentLevelBitStream() : null;
    }

    @Override
    public void start() {
        // Reads overlayContext without a guard, as pause does, so neither may be called after
        // release().
        this.overlayContext.getPlayerManager().start();
    }

    @Override
    public void pause() {
        this.overlayContext.getPlayerManager().pause();
    }

    /**
     * Returns whether cast_id matched a star point. The just-look-new flag is cleared and the
     * overlay hide is posted before any matching, so both happen even when the list is null or
     * nothing matches.
     */
    @Override
    public boolean setCastId(final String cast_id) {
        if (this.overlayContext == null) {
            return false;
        }
        final List<IStarValuePoint> mStarValuePoints = this.overlayContext.getPlayerManager().getJustCareStarList();
        LogUtils.d(this.tag, "setCastId(", cast_id, "), mStarValuePoints：", mStarValuePoints);
        PlayerSettingConfig.setJustLookNew(false);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (JustCareController.this.overlayContext != null) {
                    JustCareController.this.overlayContext.hideOverlay(5, 2);
                }
            }
        });
        if (mStarValuePoints == null) {
            return false;
        }
        // An empty id clears the player's star selection by posting "" and reports no match.
        if (StringUtils.isEmpty(cast_id)) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (JustCareController.this.overlayContext != null) {
                        JustCareController.this.overlayContext.getPlayerManager().setJustCareStarId("");
                    }
                }
            });
            return false;
        }
        // Comma-separated ids are compared as sets, regardless of order
        String[] ids = null;
        // Only input with a comma is split and sorted, and a single id leaves ids null so it is
        // compared by plain equality.
        if (cast_id.contains(",")) {
            ids = cast_id.split(",");
            Arrays.sort(ids);
        }
        for (IStarValuePoint item : mStarValuePoints) {
            final String id = item.getID();
            boolean isUuidMatchOneOfId = false;
            // Set comparison applies only when both sides contain commas. For example, "b,a" sorts
            // to [a,b] and matches an item "a,b". When only one side has a comma, as with "a,b"
            // against "a", it falls to equals and fails. Duplicates count, so "a,a,b" against
            // "a,b" differs in length and does not match. split drops trailing empties, so "a,b,"
            // equals "a,b".
            if (ids == null || StringUtils.isEmpty(id) || !id.contains(",")) {
                if (cast_id.equals(id)) {
                    isUuidMatchOneOfId = true;
                }
            } else {
                String[] otherIds = id.split(",");
                Arrays.sort(otherIds);
                isUuidMatchOneOfId = Arrays.equals(ids, otherIds);
            }
            if (isUuidMatchOneOfId) {
                // Posts the item's own id rather than cast_id, so the player gets the list's
                // ordering, such as "a,b", even when "b,a" was passed.
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (JustCareController.this.overlayContext != null) {
                            JustCareController.this.overlayContext.getPlayerManager().setJustCareStarId(id);
                        }
                    }
                });
                // The first matching item wins and later items are not checked.
                return true;
            }
        }
        return false;
    }

    @Override
    public SourceType getSourceType() {
        return this.sourceType;
    }

    /**
     * Sends one final onStop to the listener before dropping it. Receivers registered in the
     * constructor see a null callback afterwards and drop events, and guarded queries return their
     * fallback values.
     */
    public void release() {
        if (this.callback != null) {
            this.callback.onStop();
            this.callback = null;
        }
        this.playerController = null;
        this.voiceController = null;
        this.overlayContext = null;
    }

    @Override
    public void switchBitStream(int definition) {
        LogUtils.d(this.tag, "switchBitStream");
        // overlayContext is read before any null check, so this assumes release() has not been
        // called.
        ILevelBitStream levelBitStream = this.overlayContext.getPlayerManager().getCurrentLevelBitStream();
        List<ILevelBitStream> streamList = PlayerDataUtils.filterBenefitStreams(this.overlayContext.getPlayerManager().getLevelBitStreamList());
        // Returns silently when the presenter or current stream is missing or the filtered list is
        // empty.
        if (this.playerController != null && levelBitStream != null && !ListUtils2.isListEmpty(streamList)) {
            ILevelBitStream uiVideoStream = null;
            // The loop runs from the end and does not break, so among duplicates the lowest index
            // wins. For example, with [A(def 4), B(def 4)], i=1 picks B and then i=0 overwrites it
            // with A.
            for (int i = streamList.size() - 1; i >= 0; i--) {
                if (streamList.get(i).getDefinition() == definition) {
                    uiVideoStream = streamList.get(i);
                }
            }
            if (uiVideoStream == null) {
                LogUtils.e(this.tag, "switchBitStream error uiVideoStream is null");
                return;
            }
            this.playerController.onLevelBitStreamChanged(uiVideoStream, false, false);
        }
    }

    @Override
    public void notifyPlayerEvent(int eventId, Object data) {
        // Forwards the event unchanged to the overlay context, with no null guard.
        this.overlayContext.notifyPlayerEvent(eventId, data);
    }
}
