/*
 * Shows buffering hints and reports download speed, driven by player events. A buffer-start event
 * starts a one-second sampling loop on a main-looper handler, which pushes bytes per second to the
 * position listener. In fullscreen it may also post a delayed lag hint and, when net diagnosis is
 * allowed, a delayed net-check hint. Any other buffer state, a stop, complete or error, a pause,
 * or leaving fullscreen cancels some or all of that pending work. Call addListener before
 * buffering starts if speed reports are needed; release drops the hint listener.
 */
package com.norlelor.video.app.player.common;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.app.player.utils.PlayerDataUtils;
import com.norlelor.video.app.player.utils.PlayerTestConfig;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.PlayerCapabilityManager;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnAdaptiveStreamSupportedEvent;
import com.norlelor.video.share.player.framework.event.OnBufferChangeEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;

import java.util.List;

public class BufferHintOverlay {
    /**
     * Milliseconds before the net-check hint, fixed once per class load by the static block.
     */
    private static final int netCheckDelay;
    /**
     * Every hint runnable and the sampling message are queued here, so
     * removeCallbacksAndMessages(null) cancels pending hints and the speed loop in one call.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d("Player/Lib/App/BufferHintOverlay", new Object[]{"handleMessage(", msg, ")"});
            // message 2 periodically refreshes the measured net speed
            if (msg.what != 2) {
            } else if (BufferHintOverlay.this.listener != null) {
                BufferHintOverlay.this.updateNetSpeed();
                BufferHintOverlay.this.sendStatsMessage();
            }
        }
    };
    /**
     * Receives hint requests; it is null after release, so both runnables check it before calling.
     */
    private OnShowHintListener hintListener;
    /**
     * Latest value from the adaptive-stream event; it picks ABS_BUFFER_LAG over BUFFER_LAG and
     * gates isAbsEnabled in checkLagToast.
     */
    private boolean adaptiveStreamSupported = false;
    /**
     * Gets bytes per second through onPositionChanged; sampling starts only while this is
     * non-null.
     */
    private PlayPositionListener listener = null;
    private IPlayerManager playerManager;
    private PlayerCallback playerProfile;
    private ScreenMode screenMode;
    /**
     * Static, so the choice between per-uid and total receive counters is made once for all
     * instances.
     */
    private static boolean initialized = false;
    private static boolean useUidRxBytes = true;
    /**
     * Baseline for the next speed sample; a zero time makes the first span cover the whole epoch,
     * giving a near-zero first speed.
     */
    private long lastReceiveBytes = 0;
    private long lastReceiveTime = 0;
    /**
     * Lag hints fired in the current playback; checkLagToast stops posting at 2.
     */
    private int lagToastCount = 0;
    private final EventReceiver<OnBufferChangeEvent> mBufferChangeReceiver = new EventReceiver<OnBufferChangeEvent>() {

        @Override
        public void onReceive(OnBufferChangeEvent event) {
            // Any buffer state other than BEGIN clears pending hints; the hint listener is kept
            // for the next buffering.
            if (event.getState() == NormalState.BEGIN) {
                // This must run before checkLagToast, because its removeCallbacksAndMessages(null)
                // would otherwise cancel the lag hint just posted.
                BufferHintOverlay.this.startAutomatically();
                BufferHintOverlay.this.checkLagToast();
                boolean isSupportNetDiagnose = false;
                IVideo video = BufferHintOverlay.this.playerManager.getVideo();
                boolean isPreview = video != null && video.isPreview();
                // Net diagnosis needs profile support and a video that is not a preview; a null
                // video counts as not a preview.
                if (BufferHintOverlay.this.playerProfile.isNetDiagnoseSupported() && !isPreview) {
                    isSupportNetDiagnose = true;
                }
                LogUtils.d("Player/Lib/App/BufferHintOverlay", new Object[]{"onBufferStart: isSupportNetDiagnose=", Boolean.valueOf(isSupportNetDiagnose)});
                IConfigProvider configProvider = PlayerSdkManager.getInstance().getConfigProvider();
                boolean enableInspectH265 = configProvider != null ? configProvider.getBoolean("enable_inspect_h265") : false;
                int status = PlayerCapabilityManager.getInstance().getHybridCapability("vodH211");
                LogUtils.d("Player/Lib/App/BufferHintOverlay", new Object[]{"isSupportNetDiagnose=", Boolean.valueOf(isSupportNetDiagnose), " enableInspectH265=", Boolean.valueOf(enableInspectH265), " status=", Integer.valueOf(status)});
                // The net-check hint is scheduled only when all three hold, including a hybrid
                // capability status of exactly 0.
                if (isSupportNetDiagnose && enableInspectH265 && status == 0) {
                    BufferHintOverlay.this.checkNetDiagnose();
                    return;
                }
                return;
            }
            BufferHintOverlay.this.clearState();
        }
    };
    private final EventReceiver<OnScreenModeChangeEvent> mScreenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {

        @Override
        public void onReceive(OnScreenModeChangeEvent event) {
            BufferHintOverlay.this.screenMode = event.getMode();
            // Leaving fullscreen cancels both pending hints but keeps the speed loop running.
            if (!BufferHintOverlay.this.isFullScreenMode()) {
                BufferHintOverlay.this.handler.removeCallbacks(BufferHintOverlay.this.lagToastRunnable);
                BufferHintOverlay.this.handler.removeCallbacks(BufferHintOverlay.this.netCheckRunnable);
            }
        }
    };
    private final EventReceiver<OnPlayerStateEvent> mPlayerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {

        @Override
        public void onReceive(OnPlayerStateEvent event) {
            switch (event.getState()) {
                case ON_PAUSED:
                case ON_AD_PAUSED:
                    // A pause cancels only the net-check hint; a pending lag hint and the speed
                    // loop continue.
                    BufferHintOverlay.this.handler.removeCallbacks(BufferHintOverlay.this.netCheckRunnable);
                    break;
                case ON_COMPLETED:
                case ON_STOPPED:
                case ON_ERROR:
                    // Resetting the count lets the next playback show up to two lag hints again.
                    BufferHintOverlay.this.lagToastCount = 0;
                    BufferHintOverlay.this.stopAutomatically();
                    BufferHintOverlay.this.handler.removeCallbacks(BufferHintOverlay.this.lagToastRunnable);
                    BufferHintOverlay.this.handler.removeCallbacks(BufferHintOverlay.this.netCheckRunnable);
                    break;
                default:
                    break;
            }
        }
    };
    private final EventReceiver<OnAdaptiveStreamSupportedEvent> adaptiveStreamReceiver = new EventReceiver<OnAdaptiveStreamSupportedEvent>() {

        @Override
        public void onReceive(OnAdaptiveStreamSupportedEvent event) {
            BufferHintOverlay.this.adaptiveStreamSupported = event.isSupport();
        }
    };
    /**
     * One shared instance: setHintType changes its type before each post, and removeCallbacks
     * finds it by identity.
     */
    private final LagToastRunnable lagToastRunnable = new LagToastRunnable();
    private final Runnable netCheckRunnable = new Runnable() {

        @Override
        public void run() {
            LogUtils.d("Player/Lib/App/BufferHintOverlay", "show check net toast");
            if (BufferHintOverlay.this.hintListener != null) {
                BufferHintOverlay.this.hintListener.onShowHint(OnShowHintListener.HintType.NET_CHECK);
            }
        }
    };

    static {
        // delay before the net check hint; falls back to 15s when not configured
        int delay = PlayerTestConfig.getInstance().getNetDiagToastDelay();
        // For example, a configured delay of 0 or -1 becomes 15000 ms.
        if (delay <= 0) {
            delay = 15000;
        }
        netCheckDelay = delay;
    }

    /**
     * Fires the lag hint of whatever type was last set and counts it toward the cap of two.
     */
    private class LagToastRunnable implements Runnable {
        private OnShowHintListener.HintType hintType;

        private LagToastRunnable() {
            this.hintType = OnShowHintListener.HintType.BUFFER_LAG;
        }

        void setHintType(OnShowHintListener.HintType hintType2) {
            this.hintType = hintType2;
        }

        @Override
        public void run() {
            LogUtils.d("Player/Lib/App/BufferHintOverlay", "LagToastRunnable.run() mLagToastCount=" + BufferHintOverlay.this.lagToastCount);
            // The count goes up before the listener check, so a hint fired after release still
            // counts.
            BufferHintOverlay.this.lagToastCount++;
            if (BufferHintOverlay.this.hintListener != null) {
                BufferHintOverlay.this.hintListener.onShowHint(this.hintType);
            }
        }
    }

    /**
     * Registers for buffer, player-state, screen-mode and adaptive-stream events; screenMode stays
     * null until a screen-mode event arrives, so no hint is scheduled before then.
     */
    public BufferHintOverlay(OverlayContext overlayContext, OnShowHintListener hintListener2) {
        this.playerManager = overlayContext.getPlayerManager();
        this.playerProfile = overlayContext.getConfigProvider().getPlayerProfile();
        this.hintListener = hintListener2;
        overlayContext.registerReceiver(OnBufferChangeEvent.class, this.mBufferChangeReceiver);
        overlayContext.registerReceiver(OnPlayerStateEvent.class, this.mPlayerStateReceiver);
        overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, this.mScreenModeReceiver);
        overlayContext.registerReceiver(OnAdaptiveStreamSupportedEvent.class, this.adaptiveStreamReceiver);
    }

    /**
     * Also called by release, which then drops the listener so no hint reaches it.
     */
    private void clearState() {
        stopAutomatically();
        this.handler.removeCallbacks(this.lagToastRunnable);
        this.handler.removeCallbacks(this.netCheckRunnable);
    }

    private void sendStatsMessage() {
        LogUtils.d("Player/Lib/App/BufferHintOverlay", "sendStatsMessage()");
        // The new message is not queued yet, so removeMessages(2) drops only older ticks and
        // leaves at most one pending.
        Message msg = this.handler.obtainMessage(2);
        this.handler.removeMessages(2);
        this.handler.sendMessageDelayed(msg, 1000);
    }

    private void startAutomatically() {
        LogUtils.d("Player/Lib/App/BufferHintOverlay", new Object[]{"startAutomatically() mListener:", this.listener});
        if (this.listener != null) {
            // Fixes the counter choice before the first sample, so baseline and later readings
            // come from the same counter.
            initTrafficStats();
            // Also cancels any lag or net-check hint left from an earlier buffering before new
            // ones are posted.
            this.handler.removeCallbacksAndMessages(null);
            // This immediate sample reports the average since the last baseline and starts a fresh
            // one for the one-second ticks.
            updateNetSpeed();
            sendStatsMessage();
        }
    }

    private void stopAutomatically() {
        LogUtils.d("Player/Lib/App/BufferHintOverlay", "stopAutomatically()");
        // Takes a final sample; with no listener it only moves the baseline forward.
        updateNetSpeed();
        this.handler.removeCallbacksAndMessages(null);
    }

    private void updateNetSpeed() {
        LogUtils.d("Player/Lib/App/BufferHintOverlay", new Object[]{"updateNetSpeed() begin. mLastReceiveTime=", Long.valueOf(this.lastReceiveTime), ", mLastReceiveBytes=", Long.valueOf(this.lastReceiveBytes)});
        // The per-uid counter is used unless initTrafficStats found it unsupported.
        long receiveBytes = useUidRxBytes ? TrafficStats.getUidRxBytes(android.os.Process.myUid()) : TrafficStats.getTotalRxBytes();
        long now = System.currentTimeMillis();
        long timeSpan = now - this.lastReceiveTime;
        // A zero or negative span, such as two samples in the same millisecond, skips the report
        // but still resets the baseline.
        if (timeSpan > 0) {
            // bytes per second since the last sample
            long speed = ((receiveBytes - this.lastReceiveBytes) * 1000) / timeSpan;
            // Example: 250000 new bytes over 500 ms gives 250000 * 1000 / 500 = 500000 bytes per
            // second.
            PlayPositionListener netSpeedListener = this.listener;
            if (netSpeedListener != null) {
                netSpeedListener.onPositionChanged(speed);
            }
        }
        this.lastReceiveTime = now;
        this.lastReceiveBytes = receiveBytes;
        LogUtils.d("Player/Lib/App/BufferHintOverlay", new Object[]{"updateNetSpeed() end. mLastReceiveTime=", Long.valueOf(this.lastReceiveTime), ", mLastReceiveBytes=", Long.valueOf(this.lastReceiveBytes)});
    }

    private void checkLagToast() {
        LogUtils.d("Player/Lib/App/BufferHintOverlay", new Object[]{"checkLagToast: mLagToastCount=", Integer.valueOf(this.lagToastCount), ", isFullScreenMode=", Boolean.valueOf(isFullScreenMode())});
        // Lag hints are considered only in fullscreen with a player manager present.
        if (this.playerManager != null && isFullScreenMode()) {
            IVideo video = this.playerManager.getVideo();
            List<ILevelBitStream> availableStreams = null;
            if (video != null) {
                // The stream list is read and filtered only when a video is loaded; otherwise no
                // lowest stream exists and isLowestDefinition stays false.
                availableStreams = PlayerDataUtils.filterBenefitStreams(this.playerManager.getLevelBitStreamList());
            }
            ILevelBitStream lowestStream = null;
            if (availableStreams != null) {
                lowestStream = getLowestStream(availableStreams);
            }
            boolean isLowestDefinition = false;
            ILevelBitStream currentStream = this.playerManager.getCurrentLevelBitStream();
            // The two streams are compared by definition value; at the lowest definition there is
            // no lower quality to suggest, so no hint is posted.
            if (!(lowestStream == null || currentStream == null || currentStream.getDefinition() != lowestStream.getDefinition())) {
                isLowestDefinition = true;
            }
            // Counts as ABS only when the stream supports it and the profile enables it.
            boolean isAbsEnabled = this.adaptiveStreamSupported && this.playerProfile.isAbsEnabled();
            LogUtils.d("Player/Lib/App/BufferHintOverlay", new Object[]{"checkLagToast: is lowest definition=", Boolean.valueOf(isLowestDefinition), ", current lag toast count=", Integer.valueOf(this.lagToastCount), ", is movie playing=", Boolean.valueOf(this.playerManager.isPlaying()), ", is cur abs=", Boolean.valueOf(isAbsEnabled)});
            // A hint needs a definition above the lowest, fewer than two earlier hints, and a
            // playing player.
            if (!isLowestDefinition && this.lagToastCount < 2 && this.playerManager.isPlaying()) {
                // With ABS active no lag hint is posted.
                if (!isAbsEnabled) {
                    // Adaptive streams are supported but ABS is off in the profile, so the hint
                    // type is ABS_BUFFER_LAG.
                    if (this.adaptiveStreamSupported) {
                        this.lagToastRunnable.setHintType(OnShowHintListener.HintType.ABS_BUFFER_LAG);
                    } else {
                        this.lagToastRunnable.setHintType(OnShowHintListener.HintType.BUFFER_LAG);
                    }
                    // Fires after 5 s unless buffering ends first, because clearState removes it.
                    this.handler.postDelayed(this.lagToastRunnable, 5000);
                }
            }
        }
    }

    private void checkNetDiagnose() {
        LogUtils.d("Player/Lib/App/BufferHintOverlay", ">> checkNetDiagnose");
        boolean isInPlaybackState = isInPlaybackState();
        LogUtils.d("Player/Lib/App/BufferHintOverlay", new Object[]{"checkNetDiagnose: isInPlaybackState=", Boolean.valueOf(isInPlaybackState), ", mIsFullScreenMode=", Boolean.valueOf(isFullScreenMode())});
        // Posted only during loading, playing, ad playing or pause, and only in fullscreen.
        if (isInPlaybackState && isFullScreenMode()) {
            this.handler.postDelayed(this.netCheckRunnable, (long) netCheckDelay);
        }
    }

    private boolean isFullScreenMode() {
        return this.screenMode == ScreenMode.FULLSCREEN;
    }

    /**
     * Returns the stream with the smallest definition value; on a tie the earlier stream wins, and
     * an empty or null list gives null.
     */
    private ILevelBitStream getLowestStream(List<ILevelBitStream> streams) {
        ILevelBitStream lowDef = null;
        if (ListUtils2.isListEmpty(streams)) {
            return null;
        }
        for (ILevelBitStream stream : streams) {
            if (lowDef == null || stream.getDefinition() < lowDef.getDefinition()) {
                lowDef = stream;
            }
        }
        LogUtils.d("Player/Lib/App/BufferHintOverlay", "getLowestVideoStream: lowest bitStream=" + lowDef);
        return lowDef;
    }

    private boolean isInPlaybackState() {
        IPlayerManager iPlayerManager = this.playerManager;
        if (iPlayerManager == null) {
            return false;
        }
        // PAUSE and LOADING count as playback here, so a net check can be scheduled while paused.
        switch (iPlayerManager.getStatus()) {
            case LOADING:
            case PLAYING:
            case AD_PLAYING:
            case PAUSE:
                return true;
            default:
                return false;
        }
    }

    private void initTrafficStats() {
        LogUtils.d("Player/Lib/App/BufferHintOverlay", "init() sInited=" + initialized);
        if (!initialized) {
            // per-uid stats are unsupported on this device, use the total instead
            if (TrafficStats.getUidRxBytes(android.os.Process.myUid()) == -1) {
                useUidRxBytes = false;
            }
            // Set even when the per-uid counter works, so the probe runs once per process.
            initialized = true;
        }
    }

    public void release() {
        LogUtils.d("Player/Lib/App/BufferHintOverlay", "release()");
        clearState();
        // Cleared after pending work is cancelled; a runnable already running sees null and shows
        // nothing.
        this.hintListener = null;
    }

    public void addListener(PlayPositionListener listener2) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("Player/Lib/App/BufferHintOverlay", new Object[]{"addListener(", listener2, ")"});
        }
        // Replaces any earlier listener; a new one takes effect at the next buffer start, and null
        // stops a running loop at its next tick.
        this.listener = listener2;
    }
}
