/*
 * Base presenter for a player screen. The constructor takes the source type, arguments and
 * listeners from the PlayerParamsSource, registers a VideoDataModel, builds the input controller
 * and subscribes to bit-stream list updates. onBootLoadFinished must run afterwards. It creates
 * the helper components bound to the OverlayContext and calls the subclass's initComponents. When
 * a multi-event helper exists, it also wires that helper to a scene action provider and a
 * JustCareController. release frees what the presenter owns and drops all pending handler work,
 * while playerEventListener turns play, pause and toggle requests into player calls.
 */
package com.norlelor.video.app.player.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.app.player.PlayerAdapterSettingActivity;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.generator.PlayerParamsSource;
import com.norlelor.video.app.player.input.PlayerInputController;
import com.norlelor.video.app.player.justcare.JustCareController;
import com.norlelor.video.app.player.ui.overlay.OverlayUtils;
import com.norlelor.video.app.player.ui.overlay.PerfTrackerOverlay;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.app.player.utils.dayPlayTime.SingleDayPlayTimeEngine;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.sdk.event.PlayTimeListener;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.BitStreamChangeListener;
import com.norlelor.video.lib.share.sdk.player.BitstreamEventListener;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.share.player.datamodel.ISingleVideoTimerDataModel;
import com.norlelor.video.share.player.datamodel.VideoDataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamListUpdatedEvent;

import java.util.List;

public abstract class AbsPresenter
{
    private final String logTag;

    protected final Bundle args;

    /**
     * Feature flags read once from the context; the boolean switches checked in onBootLoadFinished
     * count as enabled when their key is absent.
     */
    private final Bundle playerFeature;

    protected final PlayerParamsSource generator;

    protected final OverlayContext overlayContext;

    /**
     * Not final: it is created in onBootLoadFinished only when multiEventHelper is non-null and
     * set back to null by release, so it can be null at any point.
     */
    protected JustCareController playerHelper;

    protected final PingbackSender stateHelper;

    protected final PlayerInputController eventInput;

    protected final SourceType sourceType;

    protected final SpecialEventSender eventBus;

    protected final OnPlayerStateChangedListener stateChangedListener;

    protected final IMultiEventHelper multiEventHelper;

    /**
     * Only created when the perf tracker setting is on, otherwise null.
     */
    private PerfTrackerOverlay overlayHelper;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter, so
     * that thread must have one.
     */
    private Handler handler;

    /**
     * Debounced by BitStreamListUpdatedReceiver. It reads the current list when it runs rather
     * than the one in the event, and sends nothing if the list is empty or the context was
     * released in the meantime.
     */
    private Runnable sendStreamListRunnable = new Runnable()
    {
        public void run()
        {
            LogUtils.i(logTag, "sendVideoStream list runnable");

            List<ILevelBitStream> streamlist = overlayContext.getPlayerManager().getLevelBitStreamList();

            if (ListUtils2.isListEmpty(streamlist))
            {
                return;
            }
            else if (!overlayContext.isReleased())
            {
                overlayContext.getPingbackManager().sendVideoStreamInfo(streamlist);
            }
        }
    };

    /**
     * Handed to the SceneActionProvider in createVideoPlayer2. Every action repeats one guard:
     * skip if the context is released, or if an ad is playing or paused, unless it is a 5-second
     * ad, which may still be started and paused.
     */
    protected final BitstreamEventListener playerEventListener = new BitstreamEventListener()
    {
        public void onPlayPause()
        {
            LogUtils.d(logTag, new Object[]{"onPlayPause ",

                    overlayContext.isReleased() ? "player is released"
                            : ("mPlayer.isPlaying():" + overlayContext.getPlayerManager().isPlaying() + ", mPlayer.isAdPlayingOrPausing():" + overlayContext.getPlayerManager().isAdPlayingOrPausing() + ", mPlayer.isPaused():" + overlayContext.getPlayerManager().isPaused())});

            if (!overlayContext.isReleased() && (!overlayContext.getPlayerManager().isAdPlayingOrPausing() || OverlayUtils.isAd5s(overlayContext)))
            {
                // Only the two paused statuses resume; any other status leads to a pause call.
                if (overlayContext.getPlayerManager().getStatus() == PlayerStatus.PAUSE || overlayContext.getPlayerManager().getStatus() == PlayerStatus.AD_PAUSE)
                {
                    LogUtils.d(logTag, "onPlayPause, mPlayer.start()");

                    overlayContext.getPlayerManager().start();
                }
                else
                {
                    LogUtils.d(logTag, "onPlayPause, mPlayer.pause()");

                    overlayContext.getPlayerManager().pause();
                }
            }
        }

        @Override
        public void onResume()
        {
            // A resume is treated exactly like a play request, with the same guard.
            onPlay();
        }

        @Override
        public void onDestroy()
        {
        }

        public void onPlay()
        {
            LogUtils.d(logTag, "onPlay");

            if (!overlayContext.isReleased() && (!overlayContext.getPlayerManager().isAdPlayingOrPausing() || OverlayUtils.isAd5s(overlayContext)))
            {
                overlayContext.getPlayerManager().start();
            }
        }

        public void onPause()
        {
            LogUtils.d(logTag, "onPause");

            if (!overlayContext.isReleased() && (!overlayContext.getPlayerManager().isAdPlayingOrPausing() || OverlayUtils.isAd5s(overlayContext)))
            {
                overlayContext.getPlayerManager().pause();
            }
        }
    };

    protected AbsPresenter(PlayerParamsSource generator, OverlayContext context, PingbackSender stateHelper)
    {
        // The hex hash suffix lets log lines from several presenter instances be told apart.
        this.logTag = ("AbsPresenter@" + Integer.toHexString(hashCode()));
        this.handler = new Handler();

        LogUtils.d(this.logTag, ">>AbsPresenter()");

        this.generator = generator;

        this.overlayContext = context;

        this.sourceType = generator.getSourceType();

        this.args = generator.getBundle();

        this.stateHelper = stateHelper;

        this.eventBus = generator.getSpecialEventListener();

        this.stateChangedListener = generator.getPlayerStateChangedListener();

        this.multiEventHelper = generator.getMultiEventHelper();

        this.playerFeature = context.getPlayerFeature();

        // Both this model and the input controller's event mode depend on sourceType, so it is
        // read from the generator first.
        this.overlayContext.addDataModel(VideoDataModel.class, new VideoDataModelImpl(this.overlayContext, this.sourceType));

        this.eventInput = new PlayerInputController(this.overlayContext, DataUtils.getEventMode(this.sourceType));

        // The receiver ignores the event's contents and only reschedules sendStreamListRunnable.
        this.overlayContext.registerReceiver(OnLevelBitStreamListUpdatedEvent.class, new BitStreamListUpdatedReceiver());

        LogUtils.d(this.logTag, "<<AbsPresenter()");
    }

    private class BitStreamListUpdatedReceiver implements EventReceiver<OnLevelBitStreamListUpdatedEvent>
    {
        @Override
        public void onReceive(OnLevelBitStreamListUpdatedEvent event)
        {
            // Removing the pending post first turns a burst into one send: updates at 0 s and 2 s
            // give a single send at 5 s.
            handler.removeCallbacks(sendStreamListRunnable);

            LogUtils.i(logTag, "try sendVideoStream list runnable");

            // Send the stream list 3 seconds after the last update only.
            handler.postDelayed(sendStreamListRunnable, 3000L);
        }
    }

    /**
     * Does nothing without a multi-event helper. It must run after playerHelper is created,
     * because registerPlayer receives that field; onBootLoadFinished keeps that order.
     */
    private void createVideoPlayer2()
    {
        if (this.multiEventHelper != null)
        {
            SceneActionProvider actionProvider = new SceneActionProvider(this.overlayContext, this.eventInput, this, this.playerEventListener);

            LogUtils.d(this.logTag, "createVideoPlayer() playerSceneProvider=" + actionProvider);

            this.multiEventHelper.setContext(this.overlayContext.getActivityContext());

            this.multiEventHelper.setEventInput(eventInput);

            this.multiEventHelper.setSceneActionProvider(actionProvider);

            this.multiEventHelper.registerPlayer(this.playerHelper);
        }
    }

    protected final Bundle getPlayerFeature()
    {
        return this.playerFeature;
    }

    public void onResume()
    {
    }

    /**
     * Final, so subclasses extend startup through initComponents rather than by overriding this.
     */
    public final void onBootLoadFinished()
    {
        LogUtils.d(this.logTag, ">> onBootLoadFinished before");

        if (this.multiEventHelper != null)
        {
            // Created under the same null check as createVideoPlayer2, which is where it is
            // registered.
            this.playerHelper = new JustCareController(this.overlayContext, this, this.sourceType);
        }

        // Added before initComponents, so the timer data model is already in the context when the
        // subclass components are set up.
        this.overlayContext.addDataModel(ISingleVideoTimerDataModel.class, new SingleVideoTimerDataModel(this.overlayContext));

        initComponents();

        if (getPlayerFeature().getBoolean("support_history_record", true))
        {
            // The recorder is only handed the context and not stored here; the same holds for the
            // other objects created below.
            new HistoryRecorder(this.overlayContext);
        }

        if (PlayerAdapterSettingActivity.isPerfTrackerEnabled())
        {
            this.overlayHelper = new PerfTrackerOverlay(this.overlayContext);
        }

        createVideoPlayer2();

        // Play-time scoring applies to on-demand sources only and can be switched off with
        // SUPPORT_SCORE.
        if (SourceTypeUtils.isOnDemand(this.sourceType) && this.overlayContext.getPlayerFeature().getBoolean("SUPPORT_SCORE", true))
        {
            new SingleDayPlayTimeEngine(this.overlayContext);
        }

        new PlayerEventReporter(this.overlayContext);

        // The getter yields a pair whose first and second values go to MaxPlaySecondsController
        // unchanged.
        if (this.generator.getPlayTimeArrivalListener() != null)
        {
            new MaxPlaySecondsController(this.overlayContext, this.generator.getPlayTimeArrivalListener().first, this.generator.getPlayTimeArrivalListener().second);
        }

        if (this.generator.getPlayProgressPercentListener() != null)
        {
            new PlayProgressPercentController(this.overlayContext, this.generator.getPlayProgressPercentListener());
        }

        LogUtils.d(this.logTag, ">> onBootLoadFinished end");
    }

    /**
     * Helper, subclass components, then the perf overlay; nulling the fields makes a second call
     * skip them.
     */
    public final void release()
    {
        if (this.playerHelper != null)
        {
            this.playerHelper.release();
            this.playerHelper = null;
        }

        releaseComponents();

        if (this.overlayHelper != null)
        {
            this.overlayHelper.release();
            this.overlayHelper = null;
        }

        // Also drops a pending stream-list send, so it cannot run after release.
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Called once from onBootLoadFinished, after the shared data models are added and before the
     * multi-event wiring.
     */
    protected abstract void initComponents();

    protected abstract void releaseComponents();

    public abstract boolean onKeyEvent(KeyEvent keyEvent);

    /**
     * Empty hooks; subclasses override only those they need.
     */
    public void onLevelBitStreamChanged(ILevelBitStream levelBitStream, boolean isStartPlayer, boolean is4kAutoSwitch)
    {
    }

    public void onPlayerStateUpdated(BitStreamChangeListener listener)
    {
    }
}
