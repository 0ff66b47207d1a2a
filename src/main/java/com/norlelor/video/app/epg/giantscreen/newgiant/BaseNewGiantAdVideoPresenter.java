/*
 * Drives the video form of a giant-screen ad on the main thread. showCoverAndRestart posts a load
 * message, and startAdLoad warms the player provider on a background job and arms a 3.5 s timeout;
 * the warm-up task posts the create message only while the host is visible. createAdPlayer builds
 * the ad player from the ad data and hooks three listeners. onPrepared starts playback from the
 * played time, and onAdStarted hides the cover, sends the start event once and begins a one-second
 * position tick to the host. playStatus and playerPrepared are shared by the listeners, the
 * timeout task and the handler, and decide whether a restart, a failure report or a teardown
 * happens.
 */
package com.norlelor.video.app.epg.giantscreen.newgiant;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.AdsConstants;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IAdPlayerGenerator;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.CupidAdModel;
import com.norlelor.video.lib.share.sdk.event.SpecialEventConstants;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.lib.share.utils.HandlerWrapper;
import com.norvabex.ads.CupidAd;
import com.norvabex.ads.constants.AdEvent;
import com.norvabex.ads.constants.EventProperty;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseNewGiantAdVideoPresenter extends GiantScreenAdBasePresenter {
    private Context context;
    private ViewGroup playLayout;
    /**
     * Null until createAdPlayer or updatePlayer sets it, and set back to null by stopPlayer and
     * the timeout task; the listeners and handler steps check it before use.
     */
    SdkVideoPlayer player;
    private PlayStatus playStatus = PlayStatus.IDLE;
    /**
     * Rebuilt by fillAdParams before each player creation and put in the bundle as
     * startup_ad_json; being a HashMap lets the bundle carry it as a Serializable.
     */
    private HashMap<String, Object> startupAdParams = new HashMap<>();
    /**
     * elapsedRealtime at the last startAdLoad; onAdStarted subtracts it for the load cost, e.g.
     * set at 10000 ms with the ad starting at 11800 ms gives 1800 ms.
     */
    private long startTimeMillis = 0;
    /**
     * Set only by onPrepared or updatePlayer and never cleared in this class; once true, the
     * timeout task returns at once and onError reports a stop instead of a play failure.
     */
    private boolean playerPrepared = false;
    /**
     * Never reset, so AD_EVENT_START and the first cover hide in onAdStarted happen at most once
     * per presenter, even when a resume starts the ad again.
     */
    private boolean startNotSent = true;
    /**
     * Holds only the timeout task; clearing playHandler alone, as showCoverAndRestart and
     * handleDismiss do, leaves the timeout armed. stopPlayer and createAdPlayer on a hidden host
     * clear it too.
     */
    private HandlerWrapper delayedHandler = new HandlerWrapper(Looper.getMainLooper());
    /**
     * Runs each player step on the main looper in posting order: 100 loads, 101 creates, 102
     * stops, 104 resumes and 105 ticks the position; 103 and unknown codes do nothing.
     */
    private final Handler playHandler = new Handler(Looper.getMainLooper()) {
        @Override // android.os.Handler
        public void handleMessage(Message message) {
            switch (message.what) {
                case 100:
                    BaseNewGiantAdVideoPresenter.this.startAdLoad();
                    return;
                case 101:
                    BaseNewGiantAdVideoPresenter.this.createAdPlayer();
                    return;
                case 102:
                    BaseNewGiantAdVideoPresenter.this.stopPlayer();
                    return;
                case 103:
                default:
                    return;
                case 104:
                    BaseNewGiantAdVideoPresenter.this.doResume();
                    return;
                case 105:
                    // refresh the play position once a second while the ad plays
                    if (BaseNewGiantAdVideoPresenter.this.player != null && BaseNewGiantAdVideoPresenter.this.playStatus != PlayStatus.STOPPED) {
                        BaseNewGiantAdVideoPresenter.this.host.updatePlayPosition(BaseNewGiantAdVideoPresenter.this.player.getCurrentPosition());
                    }
                    // Reposts itself even when stopped or without a player, so the tick ends only
                    // when message 105 is removed or the handler is cleared.
                    BaseNewGiantAdVideoPresenter.this.playHandler.sendEmptyMessageDelayed(105, 1000L);
                    return;
            }
        }
    };
    /**
     * Runs 3.5 s after startAdLoad if the player never reached onPrepared. It reports a play
     * failure of the timeout type unless onError already reported one, tears down the layout and
     * player, and hands the slot back to image mode.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            if (BaseNewGiantAdVideoPresenter.this.playerPrepared) {
                return;
            }
            LogUtils.w(BaseNewGiantAdVideoPresenter.this.logTag, "play giant ad timeout");
            if (BaseNewGiantAdVideoPresenter.this.playStatus != PlayStatus.ERROR) {
                BaseNewGiantAdVideoPresenter.this.reportPlayFailed(true);
            }
            if (BaseNewGiantAdVideoPresenter.this.isCostReportable()) {
                NewGiantPingback.sendErrorPingback("timeout");
            }
            if (BaseNewGiantAdVideoPresenter.this.playLayout != null) {
                BaseNewGiantAdVideoPresenter.this.playLayout.setVisibility(View.GONE);
                BaseNewGiantAdVideoPresenter.this.playLayout.removeAllViews();
            }
            if (BaseNewGiantAdVideoPresenter.this.player != null) {
                BaseNewGiantAdVideoPresenter.this.player.release();
                BaseNewGiantAdVideoPresenter.this.player = null;
            }
            BaseNewGiantAdVideoPresenter.this.host.switchToImageMode();
            // Only the tick is removed here; other messages queued on playHandler stay.
            BaseNewGiantAdVideoPresenter.this.playHandler.removeMessages(105);
        }
    };
    private OnPlayerStateChangedListener playerStateListener = new OnPlayerStateChangedListener() {
        @Override // com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener
        public boolean onError(IVideo iVideo, ISdkError e2) {
            LogUtils.i(BaseNewGiantAdVideoPresenter.this.logTag, "onError");
            BaseNewGiantAdVideoPresenter.this.playStatus = PlayStatus.ERROR;
            // An error after prepare is surfaced to the host as a stop at position 0. An error
            // before prepare counts as a play failure of the non-timeout type; the timeout task
            // still tears down and falls back to image mode, without a second failure.
            if (BaseNewGiantAdVideoPresenter.this.playerPrepared) {
                BaseNewGiantAdVideoPresenter.this.notifyPlayerStop(false, 0);
            } else {
                BaseNewGiantAdVideoPresenter.this.reportPlayFailed(false);
            }
            if (BaseNewGiantAdVideoPresenter.this.isCostReportable()) {
                NewGiantPingback.sendErrorPingback("wrong");
            }
            return false;
        }

        @Override // com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener
        public void onVideoStarted(IVideo iVideo) {
        }

        @Override // com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener
        public void onVideoSwitched(IVideo iVideo, boolean z, VideoSource videoSource, VideoSource videoSource2) {
        }

        @Override // com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener
        public void onVideoCompleted(IVideo iVideo) {
        }

        @Override // com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener
        public void onPlaybackFinished() {
        }

        @Override // com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener
        public void onScreenModeSwitched(ScreenMode screenMode) {
        }

        @Override // com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener
        public void onStartRending(IVideo iVideo) {
        }

        @Override // com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener
        public void onAdEnd(boolean userStop, int curPos) {
            LogUtils.i(BaseNewGiantAdVideoPresenter.this.logTag, "onAdEnd userStop=", Boolean.valueOf(userStop), " curPos=", Integer.valueOf(curPos));
            BaseNewGiantAdVideoPresenter.this.playStatus = PlayStatus.STOPPED;
            BaseNewGiantAdVideoPresenter.this.notifyPlayerStop(userStop, curPos);
        }

        @Override // com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener
        public void onAdStarted(IVideo iVideo, boolean isSkipped) {
            LogUtils.i(BaseNewGiantAdVideoPresenter.this.logTag, "onAdStarted");
            BaseNewGiantAdVideoPresenter.this.playStatus = PlayStatus.PLAYING;
            long globalStartTime = SystemClock.elapsedRealtime() - BaseNewGiantAdVideoPresenter.this.startTimeMillis;
            if (BaseNewGiantAdVideoPresenter.this.isCostReportable()) {
                NewGiantPingback.sendContentLoadPingback(BaseNewGiantAdVideoPresenter.this.getAdClickTag(), globalStartTime);
            }
            if (BaseNewGiantAdVideoPresenter.this.startNotSent) {
                LogUtils.i(BaseNewGiantAdVideoPresenter.this.logTag, "send start to sdk");
                BaseNewGiantAdVideoPresenter.this.hideCover();
                Map<String, Object> params = new HashMap<>();
                // The cache flag is sent as the string "1" or "0", the same form reportPlayFailed
                // uses.
                params.put(EventProperty.KEY_CACHE_CREATIVE.value(), BaseNewGiantAdVideoPresenter.this.isCoverCached() ? "1" : "0");
                params.put(EventProperty.KEY_REAL_RENDER_TYPE.value(), "video");
                BaseNewGiantAdVideoPresenter.this.sendAdEventWithParams(AdEvent.AD_EVENT_START, params);
                BaseNewGiantAdVideoPresenter.this.startNotSent = false;
            }
            BaseNewGiantAdVideoPresenter.this.playHandler.sendEmptyMessage(105);
        }
    };
    private final com.norlelor.video.lib.share.sdk.event.OnPlayerPreparedListener preparedListener = new com.norlelor.video.lib.share.sdk.event.OnPlayerPreparedListener() {
        @Override // com.norlelor.video.lib.share.sdk.event.OnPlayerPreparedListener
        public void onPrepared(IVideo iVideo) {
            LogUtils.i(BaseNewGiantAdVideoPresenter.this.logTag, "onPrepared, start time = ", Integer.valueOf(BaseNewGiantAdVideoPresenter.this.getPlayedTime()), ", playerStatus = ", BaseNewGiantAdVideoPresenter.this.playStatus);
            // A prepare callback arriving after stopPlayer or the timeout released the player is
            // ignored, so status and playerPrepared stay as they were.
            if (BaseNewGiantAdVideoPresenter.this.player == null) {
                return;
            }
            BaseNewGiantAdVideoPresenter.this.hideCover();
            BaseNewGiantAdVideoPresenter.this.playStatus = PlayStatus.PREPARED;
            BaseNewGiantAdVideoPresenter.this.playerPrepared = true;
            // A played time of 0 starts from the beginning; any other value starts at that
            // position, as doResume does.
            if (BaseNewGiantAdVideoPresenter.this.getPlayedTime() == 0) {
                BaseNewGiantAdVideoPresenter.this.player.start();
            } else {
                BaseNewGiantAdVideoPresenter.this.player.start(BaseNewGiantAdVideoPresenter.this.getPlayedTime());
            }
            if (BaseNewGiantAdVideoPresenter.this.isCostReportable()) {
                // The interface cost falls back to 0 when there is no ad data.
                NewGiantPingback.sendInterfaceCostPingback(BaseNewGiantAdVideoPresenter.this.getBlock(), BaseNewGiantAdVideoPresenter.this.adData != null ? BaseNewGiantAdVideoPresenter.this.adData.interfaceCostTime : 0, BaseNewGiantAdVideoPresenter.this.getPingbackCtp());
            }
        }
    };
    private SpecialEventSender specialEventListener = new SpecialEventSender() {
        @Override // com.norlelor.video.lib.share.sdk.event.SpecialEventSender
        public void onSpecialEvent(SpecialEventConstants event, Object params) {
            LogUtils.i(BaseNewGiantAdVideoPresenter.this.logTag, "onAdSpecialEvent event=", event);
        }
    };

    public BaseNewGiantAdVideoPresenter(Context context) {
        this.context = context;
    }

    /**
     * Runs on a JM background job; its only main-thread effect is posting to or clearing
     * playHandler.
     */
    private class PlayerPrewarmTask implements Runnable {
        PlayerPrewarmTask() {
        }

        @Override // java.lang.Runnable
        public void run() {
            long startTime = SystemClock.elapsedRealtime();
            GetInterfaceTools.getPlayerProvider().onlyJavaInstance();
            LogUtils.i(BaseNewGiantAdVideoPresenter.this.logTag, "onlyJavaInstance cost ", Long.valueOf(SystemClock.elapsedRealtime() - startTime));
            // Checked after the warm-up, so a host hidden meanwhile gets no player; that path
            // drops pending handler work but leaves the timeout armed on delayedHandler.
            if (BaseNewGiantAdVideoPresenter.this.host.isVisible()) {
                BaseNewGiantAdVideoPresenter.this.playHandler.sendEmptyMessage(101);
            } else {
                BaseNewGiantAdVideoPresenter.this.playHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    private void prewarmPlayerAsync() {
        JM.postAsync(new PlayerPrewarmTask());
    }

    public enum PlayStatus {
        IDLE,
        PREPARED,
        PLAYING,
        ERROR,
        PAUSED,
        STOPPED
    }

    /**
     * Returns "ad_jump" only when the jump model is of the video click type, otherwise the empty
     * string; adData itself is read without a null check.
     */
    private String getAdClickTag() {
        CupidAdModel jumpModel = this.adData.jumpModel;
        return (jumpModel == null || jumpModel.getAdClickType() != AdsConstants.AdClickType.VIDEO) ? "" : "ad_jump";
    }

    /**
     * Puts into a new HashMap, so the fixed keys added by fillAdParams land in this copy; a null
     * map yields an empty one.
     */
    private HashMap<String, Object> copyToHashMap(Map<String, Object> toCopy) {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (toCopy != null) {
            hashMap.putAll(toCopy);
        }
        return hashMap;
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.GiantScreenAdBasePresenter
    public boolean isFloatingEnabled() {
        return true;
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.GiantScreenAdBasePresenter
    public void onRelease() {
        stopPlayer();
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.GiantScreenAdBasePresenter
    public void toggleVoice() {
        super.toggleVoice();
        this.player.setMute(!isVoiceOn());
    }

    /**
     * scheduleTimeoutException selects the failure type, "1" from the timeout task and "0" from
     * onError before prepare; both go out through onAdError2 with code 11.
     */
    private void reportPlayFailed(boolean scheduleTimeoutException) {
        Map<String, Object> params = new HashMap<>();
        params.put(EventProperty.KEY_CACHE_CREATIVE.value(), isCoverCached() ? "1" : "0");
        params.put(EventProperty.KEY_PLAY_FAILED_TYPE.value(), scheduleTimeoutException ? "1" : "0");
        onAdError2(11, params);
    }

    private void fillAdParams() {
        // Cleared first so a missing ad still leaves only the fixed keys below; with an ad the map
        // is replaced by a copy of its creative object, and the fixed keys overwrite same-named
        // entries.
        this.startupAdParams.clear();
        CupidAd ad = this.adData.ad;
        if (ad != null) {
            this.startupAdParams = copyToHashMap(ad.getCreativeObject());
        }
        this.startupAdParams.put("imax_ad_new_imax", true);
        this.startupAdParams.put("imax_ad_is_imax", true);
        // Mute is true only when voiceType is 0.
        this.startupAdParams.put("imax_ad_mute", this.adData.voiceType == 0);
        this.startupAdParams.put("imax_ad_can_jump", this.adData.canJump());
        this.startupAdParams.put("duration", getDuration());
        this.startupAdParams.put("adId", this.adData.adId);
        this.startupAdParams.put("imax_ad_bg", getColorKey());
    }

    /**
     * Always shows the cover, but restarts the load only when status is not PREPARED or PLAYING
     * and no stop is queued, e.g. after STOPPED, PAUSED or ERROR; the restart first drops every
     * pending playHandler message so stale create or tick messages cannot run after it.
     */
    void showCoverAndRestart() {
        this.host.showCoverImage(getCoverBitmap());
        LogUtils.i(this.logTag, "isPlay=", Boolean.valueOf(isPlayingOrPrepared()), ",!mPlayHandler.hasMessages(STOP)=", Boolean.valueOf(!this.playHandler.hasMessages(102)));
        if (!isPlayingOrPrepared() && !this.playHandler.hasMessages(102)) {
            this.playHandler.removeCallbacksAndMessages(null);
            this.playHandler.sendEmptyMessage(100);
        }
    }

    private boolean isPlayingOrPrepared() {
        PlayStatus playStatus = this.playStatus;
        return playStatus == PlayStatus.PREPARED || playStatus == PlayStatus.PLAYING;
    }

    /**
     * Goes through the handler, so it runs after any create or stop already queued.
     */
    void requestResume() {
        this.playHandler.sendEmptyMessage(104);
    }

    /**
     * The player teardown is skipped when no player exists; a pending timeout task is cancelled
     * in either case.
     */
    protected void stopPlayer() {
        LogUtils.i(this.logTag, "stop player.");
        // Cleared whether or not a player exists.
        AppRuntimeEnv.get().setIsPlayInHome(false);
        if (this.player != null) {
            this.playStatus = PlayStatus.STOPPED;
            this.player.release();
            ViewGroup viewGroup = this.playLayout;
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
            this.player = null;
            // Clears the tick and resume work so none of it touches the player after
            // release.
            this.playHandler.removeCallbacksAndMessages(null);
        }
        this.delayedHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Adopts a passed-in player as if onPrepared had run: status and playerPrepared are set
     * directly, so a pending timeout does nothing. Only the state listener is attached here, not
     * the prepared or special-event listeners.
     */
    void updatePlayer(SdkVideoPlayer sdkPlayer) {
        LogUtils.i(this.logTag, "one player, upDatePlayer");
        this.player = sdkPlayer;
        this.player.setOnPlayerStateChangedListener(this.playerStateListener);
        this.playStatus = PlayStatus.PREPARED;
        this.playerPrepared = true;
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.GiantScreenAdBasePresenter
    protected String createLogTag() {
        return "GiantScreen/-VideoPresenter";
    }

    private void hideCover() {
        this.host.hideCoverImage();
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.GiantScreenAdBasePresenter
    protected void handleResume() {
        LogUtils.i(this.logTag, "performRestart");
        showCoverAndRestart();
    }

    private void notifyPlayerStop(boolean userStop, int curPos) {
        this.host.onStop(userStop, curPos);
    }

    /**
     * The load clock resets on every call, but the timeout is armed only from IDLE, so a restart
     * after a stop, error or pause runs without it.
     */
    private void startAdLoad() {
        this.startTimeMillis = SystemClock.elapsedRealtime();
        prewarmPlayerAsync();
        if (this.playStatus == PlayStatus.IDLE) {
            this.delayedHandler.postDelayed(this.timeoutTask, 3500L);
        }
    }

    @Override // com.norlelor.video.app.epg.giantscreen.newgiant.GiantScreenAdBasePresenter
    public void handleDismiss() {
        if (!this.playHandler.hasMessages(102)) {
            this.playHandler.removeCallbacksAndMessages(null);
            this.playHandler.sendEmptyMessage(103);
            this.playHandler.sendEmptyMessageDelayed(102, 200);
        } else {
            LogUtils.i(this.logTag, "handler has stop message,ignore current messsage!");
        }
    }

    private void createAdPlayer() {
        LogUtils.i(this.logTag, "create " + this.host.isVisible());
        // A host hidden by the time create runs cancels both handlers, the timeout included, and
        // no player is made.
        if (!this.host.isVisible()) {
            this.playHandler.removeCallbacksAndMessages(null);
            this.delayedHandler.removeCallbacksAndMessages(null);
            return;
        }
        ViewGroup playLayout = this.host.getPlayLayout();
        this.playLayout = playLayout;
        // With no layout no player is made and the timeout stays armed, so it later reports the
        // failure and falls back to image mode.
        if (playLayout == null) {
            return;
        }
        LogUtils.i(this.logTag, "mPlayLayout=", this.playLayout + ",playUrl=" + getTvUrl());
        // Any earlier player view is removed before the generator attaches the new player to this
        // layout.
        this.playLayout.removeAllViews();
        this.playLayout.setVisibility(View.VISIBLE);
        fillAdParams();
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoType", SourceType.STARTUP_AD);
        bundle.putSerializable("url", getTvUrl());
        bundle.putSerializable("startup_ad_json", this.startupAdParams);
        PlayerWindowParams playerWindowParams = new PlayerWindowParams(ScreenMode.WINDOWED);
        playerWindowParams.setSupportWindowMode(true);
        IAdPlayerGenerator adPlayerGenerator = GetInterfaceTools.getPlayerProvider().getADPlayerGenerator();
        adPlayerGenerator.setContext(this.context);
        adPlayerGenerator.setViewGroup(this.playLayout);
        adPlayerGenerator.setBundle(bundle);
        adPlayerGenerator.setOnPlayerStateChangedListener(this.playerStateListener);
        adPlayerGenerator.setOnPlayerPreparedListener(this.preparedListener);
        adPlayerGenerator.setPlayerWindowParams(playerWindowParams);
        adPlayerGenerator.setWindowZoomRatio(new WindowZoomRatio(true, 0.72f));
        adPlayerGenerator.setOnSpecialEventListener(this.specialEventListener);
        this.player = adPlayerGenerator.create();
        // Mute is applied right after creation from the current voice state.
        this.player.setMute(!isVoiceOn());
        LogUtils.i(this.logTag, "create player=", this.player);
    }

    /**
     * Makes the first child of the play layout visible, then starts the player only when it is not
     * already playing, using the same played-time rule as onPrepared; status becomes PLAYING
     * whenever a player exists.
     */
    private void doResume() {
        ViewGroup viewGroup = this.playLayout;
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            LogUtils.i(this.logTag, "doResume, player status = ", this.playStatus);
            ViewGroup viewRoot = (ViewGroup) this.playLayout.getChildAt(0);
            if (viewRoot != null) {
                viewRoot.setVisibility(View.VISIBLE);
            }
        }
        if (this.player != null) {
            if (!this.player.isPlaying()) {
                // Only for the NewGiantPlayerAdPresenter subclass is event 1 sent, carrying the ad
                // id and duration, before playback starts.
                if (this instanceof NewGiantPlayerAdPresenter) {
                    this.player.onEvent(1, new com.norlelor.video.lib.share.ngiantad.NewGiantAdInfo(this.adData.adId, getDuration()));
                }
                if (getPlayedTime() == 0) {
                    this.player.start();
                } else {
                    this.player.start(getPlayedTime());
                }
            }
            this.playStatus = PlayStatus.PLAYING;
        }
    }
}
