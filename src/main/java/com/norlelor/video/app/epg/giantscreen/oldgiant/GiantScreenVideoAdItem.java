/*
 * Plays a video creative inside the giant-screen ad card on Android's main looper. show() sends
 * impression pingbacks and posts a start message, and a handler then runs the load, create, pause,
 * resume, stop and countdown steps in the order they were posted. Player creation waits for an
 * async player-instance step, then builds the player into the card's play view. Its prepared and
 * state callbacks move playStatus through PREPARED, PLAYING, PAUSED, STOPPED or ERROR and hand
 * completion or failure back to the controller. A 3500 ms timer armed on the first load switches
 * the controller to image mode if preparation never completes.
 */
package com.norlelor.video.app.epg.giantscreen.oldgiant;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.epg.ad.cache.AdCacheManagerProxy;
import com.norlelor.video.app.epg.giantscreen.model.GiantScreenAdData;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.adcache.AdCacheManager;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IAdPlayerGenerator;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.pingback.HomeAdPingbackModel;
import com.norlelor.video.lib.share.pingback.HomePingbackUtils;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.sdk.event.OnPlayerPreparedListener;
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

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The video ad item
 */
public class GiantScreenVideoAdItem implements GiantAdRenderer
{
    /**
     * Player lifecycle as tracked by this item. onError sets ERROR, while onAdEnd and stopPlayer
     * set STOPPED. requestStart treats PREPARED and PLAYING as already running, and no code here
     * returns the status to IDLE.
     */
    public enum PlayStatus
    {
        IDLE,
        PREPARED,
        PLAYING,
        ERROR,
        PAUSED,
        STOPPED
    }

    private static final String TAG = "GiantScreen/-VideoAdItem";

    /**
     * Card view that owns the cover image, ad badge, countdown text and the container the player
     * is built into.
     */
    private GiantAdCardView adView;

    /**
     * Strong copy of the container resolved in startPlayer. It is null until the first
     * startPlayer, but pausePlayer and resumePlayer test player first, and player is only set
     * after this field is non-null.
     */
    private FrameLayout playLayout;

    /**
     * Refreshed on every startPlayer from adView.getPlayView() and read back through
     * getPlayLayout().
     */
    private WeakReference<FrameLayout> playLayoutRef;

    /**
     * Null before the first successful startPlayer and again after stopPlayer or the load timeout
     * releases it. The callbacks and handler steps check it before use.
     */
    private SdkVideoPlayer player;

    private Context context;

    /**
     * Supplies the pause, stop and closing flags, mute state, video URL, duration and click type.
     * It receives onAdFinished and switchToImageMode.
     */
    private GiantAdItem controller;

    private GiantScreenAdData adData;

    private Drawable coverDrawable;

    /**
     * Handle all play event here.
     */
    private PlaybackHandler messageHandler = new PlaybackHandler(Looper.getMainLooper());

    /**
     * Holds only the load-timeout runnable. It is cleared separately from messageHandler, so
     * clearing one handler does not cancel work queued on the other.
     */
    private HandlerWrapper timerHandler = new HandlerWrapper(Looper.getMainLooper());

    /**
     * Set in beginLoad from elapsedRealtime. onPrepared subtracts it to get the load cost: a start
     * at 10000 ms and a prepare at 11250 ms give 1250 ms.
     */
    private long startTime = 0;

    /**
     * Set to true in onPrepared and never reset here. After the first preparation the timeout task
     * does nothing, and onError ends the ad through onAdFinished instead of reporting a play
     * error.
     */
    private boolean prepared = false;

    /**
     * Rebuilt by prepareAdParams before each player creation and passed to the player in the
     * bundle as its ad JSON.
     */
    private HashMap<String, Object> adParams = new HashMap<String, Object>();

    private PlayStatus playStatus = PlayStatus.IDLE;
    
    /**
     * Runs every player operation on the main looper in post order. For example, scheduleStop
     * queues PAUSE at once and STOP after a delay, so the player is hidden before it is released.
     */
    private class PlaybackHandler extends Handler
    {
        public PlaybackHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            LogUtils.i(TAG, "on recieve message  = ", msg.what);
            switch (msg.what)
            {
                case PlayMessage.MSG_START_TO_PLAY:
                    beginLoad();
                    break;
                case PlayMessage.MSG_DO_PLAY:
                    startPlayer();
                    break;
                case PlayMessage.MSG_STOP_PLAY:
                    stopPlayer();
                    break;
                case PlayMessage.MSG_PAUSE_PLAY:
                    pausePlayer();
                    break;
                case PlayMessage.MSG_RESUME_PLAY:
                    resumePlayer();
                    break;
                case PlayMessage.MSG_COUNT_DOWN:
                    // A countdown tick updates the card only while a player exists and the ad has
                    // not stopped.
                    if (player != null && playStatus != PlayStatus.STOPPED)
                    {
                        adView.updateCountDownTime(player.getAdCountDownTime());
                    }
                    // Schedules the next tick 1000 ms later unless a player exists and the status
                    // is STOPPED. In that case any queued ticks are dropped, which ends the loop.
                    if (player == null || playStatus != PlayStatus.STOPPED)
                    {
                        messageHandler.sendEmptyMessageDelayed(PlayMessage.MSG_COUNT_DOWN, 1000);
                    }
                    else
                    {
                        messageHandler.removeMessages(PlayMessage.MSG_COUNT_DOWN);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only stores references and configures the card. No player or message work starts until
     * show().
     */
    public GiantScreenVideoAdItem(GiantScreenAdData data, GiantAdCardView view, Context context,
            GiantAdItem controller)
    {
        adData = data;
        adView = view;
        this.context = context;
        this.controller = controller;
        adView.setView(1);
    }

    @Override
    public void onKeyEvent(KeyEvent event)
    {
        // Key events are only reported; playback is not affected here.
        sendKeyClickPingback(event);
    }

    @Override
    public void hide()
    {
        // Pauses at once and releases the player 200 ms later. A show() within that window finds
        // the pending STOP, and requestStart restarts loading.
        scheduleStop(200);
    }

    @Override
    public void showPreview(boolean isShowIcon)
    {
        // Shows or clears the cover image; the ad badge is updated only when the cover is shown.
        setCoverVisible(isShowIcon);
    }

    @Override
    public void show()
    {
        // Impression pingbacks go out before playback is requested, so they are sent even if
        // loading later fails or times out.
        sendShowPingback();
        requestStart();
    }

    private void setCoverVisible(boolean isVisible)
    {
        // The cover is fetched from the controller on each show. onAdStarted calls this with
        // false, so the cover is cleared once the video starts.
        if (isVisible)
        {
            coverDrawable = controller.getCoverDrawable();
            applyCoverImage(coverDrawable);
            adView.showOrHideAdIcon(controller.needAdBadge());
        }
        else
        {
            applyCoverImage(null);
        }
    }

    /**
     * A null map yields an empty one. The copy keeps the puts in prepareAdParams out of the map
     * returned by the creative.
     */
    private HashMap<String, Object> copyParams(Map<String, Object> params)
    {
        HashMap<String, Object> newParams = new HashMap<String, Object>();
        if (params != null)
        {
            newParams.putAll(params);
        }
        return newParams;
    }

    @Override
    public void onClick(View view)
    {
        // Without ad data there is no jump model to pass on, so the click is ignored.
        if (adData == null)
        {
            LogUtils.w(TAG, "onClick, ad click info is null!");
            return;
        }
        // Only ads with a jump action respond to clicks. Every source field marks the jump as
        // coming from an ad on the current tab name before the click is handed on with the ad's
        // jump model.
        if (controller.hasJumpAction())
        {
            HomeAdPingbackModel homeAdPingbackModel = new HomeAdPingbackModel();
            homeAdPingbackModel.setH5EnterType(16);
            homeAdPingbackModel.setH5From("ad_jump");
            homeAdPingbackModel.setH5TabSrc("tab_" + PingBackUtils.getTabName());
            homeAdPingbackModel.setPlFrom("ad_jump");
            homeAdPingbackModel.setPlTabSrc("tab_" + PingBackUtils.getTabName());
            homeAdPingbackModel.setVideoFrom("ad_jump");
            homeAdPingbackModel.setVideoTabSource("tab_" + PingBackUtils.getTabName());
            homeAdPingbackModel.setVideoBuySource("");
            homeAdPingbackModel.setCarouselFrom("ad_jump");
            homeAdPingbackModel.setCarouselTabSource("tab_" + PingBackUtils.getTabName());
            PingBackCollectionFieldUtils.setIncomeSrc("others");
            GetInterfaceTools.getIAdProcessingUtils().onClickAd(context, adData.jumpModel,
                    homeAdPingbackModel, null);
        }
    }

    @Override
    public void shakeAlternateTips()
    {
        if (adView != null)
        {
            LogUtils.i(TAG, "shake alternate Tips");
            adView.shakeAlternateTips();
        }
    }

    @Override
    public void showFrame()
    {
        adView.showFrame();
    }

    @Override
    public boolean isVideo()
    {
        return true;
    }

    /**
     * Picks the pingback block name. Ads without a jump action get "ad_imax_vid". Otherwise the
     * click type selects a name, for example H5 gives "ad_imax_vid_jump_h5", and an unknown type
     * logs and yields "NA".
     */
    private String getBlockName()
    {
        String block;
        if (!controller.hasJumpAction())
        {
            block = "ad_imax_vid";
        }
        else
        {
            switch (controller.getAdClickType())
            {
                case H5:
                {
                    block = "ad_imax_vid_jump_h5";
                    break;
                }
                case IMAGE:
                {
                    block = "ad_imax_vid_jump_pic";
                    break;
                }
                case VIDEO:
                {
                    block = "ad_imax_vid_jump_play";
                    break;
                }
                case PLAY_LIST:
                {
                    block = "ad_imax_vid_jump_plid";
                    break;
                }
                case DEFAULT:
                {
                    block = "ad_jump_defalt";
                    break;
                }
                case CAROUSEL:
                {
                    block = "ad_imax_vid_jump_carousel";
                    break;
                }
                default:
                {
                    LogUtils.i(TAG, "unsupported click type");
                    block = "NA";
                    break;
                }
            }
        }

        return block;
    }

    /**
     * Same branching as getBlockName, but it yields the ctp code sent to the mirror pingback. For
     * example, no jump action gives "918", VIDEO gives "953", and an unknown type gives "NA".
     */
    private String getCtpCode()
    {
        String ctpCode;
        if (!controller.hasJumpAction())
        {
            ctpCode = "918";
        }
        else
        {
            switch (controller.getAdClickType())
            {
                case H5:
                {
                    ctpCode = "919";
                    break;
                }
                case IMAGE:
                {
                    ctpCode = "920";
                    break;
                }
                case VIDEO:
                {
                    ctpCode = "953";
                    break;
                }
                case PLAY_LIST:
                {
                    ctpCode = "954";
                    break;
                }
                case CAROUSEL:
                {
                    ctpCode = "955";
                    break;
                }
                case DEFAULT:
                {
                    ctpCode = "913";
                    break;
                }
                default:
                {
                    LogUtils.i(TAG, "unsupported click type");
                    ctpCode = "NA";
                    break;
                }
            }
        }
        return ctpCode;
    }

    /**
     * Returns null when startPlayer has not yet created the reference or when the view has been
     * collected.
     */
    private FrameLayout getPlayLayout()
    {
        FrameLayout playLayout = playLayoutRef != null ? playLayoutRef.get() : null;
        return playLayout;
    }

    /**
     * Asks the shared ad cache whether the creative's URL is stored, using the cache type value as
     * given. onPrepared and reportPlayError use the answer for their "1"/"0" cache flag.
     */
    private boolean isAdCached()
    {
        AdCacheManager manager = AdCacheManagerProxy.getInstance();
        IAdCacheManager.AdCacheTaskInfo item = new IAdCacheManager.AdCacheTaskInfo();
        item.setUrl(adData.gTvUrl);
        item.setAdCacheType(4);
        boolean isCached = manager.isCached(item);
        LogUtils.i(TAG, adData.gTvUrl, " hasCached? ", isCached);
        return isCached;
    }

    /**
     * Message codes handled by PlaybackHandler: START_TO_PLAY runs beginLoad, DO_PLAY runs
     * startPlayer, and STOP, PAUSE, RESUME and COUNT_DOWN map to the matching steps.
     */
    private interface PlayMessage
    {
        int MSG_START_TO_PLAY = 100;

        int MSG_DO_PLAY = 102;

        int MSG_STOP_PLAY = 103;

        int MSG_PAUSE_PLAY = 104;

        int MSG_RESUME_PLAY = 105;

        int MSG_COUNT_DOWN = 107;
    }

    private Runnable loadTimeoutTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Runs 3500 ms after the first load from IDLE. If onPrepared has not fired by then,
            // the video path is abandoned: the error is reported as a timeout (unless onError
            // already reported one), the player and its views are torn down, and the controller
            // falls back to image mode.
            if (!prepared)
            {
                LogUtils.w(TAG, "player load time out");
                // onError before preparation has already called reportPlayError(false) and set
                // ERROR, so this check keeps the same failure from being reported a second time as
                // a timeout.
                if (playStatus != PlayStatus.ERROR)
                {
                    reportPlayError(true);
                }
                if (playLayout != null)
                {
                    playLayout.setVisibility(View.GONE);
                    playLayout.removeAllViews();
                }
                if (player != null)
                {
                    player.release();
                    player = null;
                }
                sendTimeoutPingback();
                controller.switchToImageMode();
            }
        }
    };

    /**
     * Player state callbacks that update playStatus, stop the countdown and hand completion back
     * to the controller.
     */
    private OnPlayerStateChangedListener playerStateListener = new OnPlayerStateChangedListener()
    {
        @Override
        public void onAdEnd(boolean userStop, int position)
        {
            LogUtils.i(TAG, "onAdEnd, userStop=", userStop, ",", position);
            // The countdown stops as soon as the ad ends, whatever the reason.
            messageHandler.removeMessages(PlayMessage.MSG_COUNT_DOWN);
            playStatus = PlayStatus.STOPPED;
            // A natural end tells the controller the ad is finished. A user stop while the
            // controller is not closing saves the position to adData.resumeTime, so the next
            // onPrepared resumes from there.
            if (!userStop)
            {
                controller.onAdFinished();
            }
            else if (!controller.isClosing())
            {
                adData.resumeTime = position;
            }
        }

        @Override
        public void onAdStarted(IVideo video, boolean arg1)
        {
            LogUtils.i(TAG, "onAdStarted");
            // Marks the item as playing, clears the cover, and starts the once-per-second
            // countdown loop.
            playStatus = PlayStatus.PLAYING;
            setCoverVisible(false);
            messageHandler.sendEmptyMessage(PlayMessage.MSG_COUNT_DOWN);
        }

        @Override
        public boolean onError(IVideo video, ISdkError err)
        {
            LogUtils.i(TAG, "onError");
            messageHandler.removeMessages(PlayMessage.MSG_COUNT_DOWN);
            playStatus = PlayStatus.ERROR;
            // An error after preparation is treated as the ad finishing. An error before
            // preparation is reported to the ad client as a non-timeout failure. The error
            // pingback is sent in both cases.
            if (prepared)
            {
                controller.onAdFinished();
            }
            else
            {
                reportPlayError(false);
            }
            sendErrorPingback();
            return false;
        }

        @Override
        public void onPlaybackFinished()
        {
            LogUtils.i(TAG, "onPlaybackFinished");
        }

        @Override
        public void onVideoStarted(IVideo video)
        {
            LogUtils.i(TAG, "onVideoStarted");
        }

        @Override
        public void onScreenModeSwitched(ScreenMode arg0)
        {

        }

        @Override
        public void onStartRending(IVideo video)
        {

        }

        @Override
        public void onVideoCompleted(IVideo arg0)
        {

        }

        @Override
        public void onVideoSwitched(IVideo arg0, boolean arg1, VideoSource arg2, VideoSource arg3)
        {

        }

    };

    /**
     * Runs once the player has loaded. It records the load cost, sends the first-start ad event
     * when due, and starts playback from the saved resume time.
     */
    private OnPlayerPreparedListener preparedListener = new OnPlayerPreparedListener()
    {
        @Override
        public void onPrepared(IVideo video)
        {
            LogUtils.i(TAG, "onPrepared, start time = ", adData.resumeTime);
            // If the player was released by stop or timeout before this callback arrives, the
            // callback is ignored and prepared stays as it was.
            if (player == null)
            {
                return;
            }
            playStatus = PlayStatus.PREPARED;
            prepared = true;
            long totalCost = SystemClock.elapsedRealtime() - startTime;
            LogUtils.i(TAG, "stotalCost = ", totalCost);
            sendPrepareCostPingback(totalCost);
            // firstImpression is a static flag shared by all items, so the start event goes to the
            // ad SDK only for the first video prepared in the process; the flag is then cleared.
            if (GiantAdItem.firstImpression)
            {
                LogUtils.i(TAG, "send to ad sdk first play.");
                Map<String, String> parameters = new HashMap<String,String>();
                parameters.put(EventProperty.KEY_CACHE_CREATIVE.value(), isAdCached() ? "1" : "0");
                parameters.put(EventProperty.KEY_REAL_RENDER_TYPE.value(), "video");
                controller.sendAdEvent(AdEvent.AD_EVENT_START);
                GiantAdItem.firstImpression = false;
            }
            // Starts at adData.resumeTime, which onAdEnd sets after a user stop, so a re-shown ad
            // continues where it left off.
            player.start(adData.resumeTime);
        }
    };
    
    private SpecialEventSender specialEventListener = new SpecialEventSender()
    {
        @Override
        public void onSpecialEvent(SpecialEventConstants event, Object eventInfo)
        {
            LogUtils.i(TAG, "onAdSpecialEvent event=", event);
        }
    };

    /**
     * Used by requestStart to skip restarting a player that is already loaded or running.
     */
    private boolean isPlayingOrPrepared()
    {
        return playStatus == PlayStatus.PREPARED || playStatus == PlayStatus.PLAYING;
    }

    private void applyCoverImage(Drawable image)
    {
        adView.setCoverImage(image);
    }
    
    private void prepareJavaInstanceAsync()
    {
        // The player-instance step runs off the main thread. JavaInstanceTask posts back to
        // messageHandler when it finishes.
        JM.postAsync(new JavaInstanceTask());
    }

    /**
     * Times the player provider's instance setup, then decides on the handler whether to create
     * the player.
     */
    private class JavaInstanceTask implements Runnable
    {

        public JavaInstanceTask()
        {
        }

        @Override
        public void run()
        {
            long ct = SystemClock.elapsedRealtime();
            GetInterfaceTools.getPlayerProvider().onlyJavaInstance();
            LogUtils.i(TAG, "onlyJavaInstance cost ", SystemClock.elapsedRealtime() - ct);
            // Creation proceeds only if the controller is neither stopped nor paused and the card
            // is still attached. Otherwise every pending message is dropped, including any queued
            // stop or countdown.
            if (!controller.isStopped() && adView.isAttached() && !controller.isPaused())
            {
                messageHandler.sendEmptyMessageDelayed(PlayMessage.MSG_DO_PLAY, 0);
            }
            else
            {
                messageHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Reports a play failure with the ad client under the ad id. isTimeOut is true from the
     * timeout task ("1") and false from onError ("0"), and the cache flag comes from isAdCached.
     */
    private void reportPlayError(boolean isTimeOut)
    {
        if (adData != null)
        {
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put(EventProperty.KEY_CACHE_CREATIVE.value(), isAdCached() ? "1" : "0");
            parameters.put(EventProperty.KEY_PLAY_FAILED_TYPE.value(), isTimeOut ? "1" : "0");
            AdsClientUtils.getInstance().onAdError(adData.adId, 11,
                    parameters);
        }
    }

    /**
     * Runs only when the player's view is attached to the container. It hides the player, pauses
     * it if it is playing, and marks the item PAUSED for requestStart to see.
     */
    private void pausePlayer()
    {
        if (player != null && playLayout.getChildCount() > 0)
        {
            LogUtils.i(TAG, "pause player, playing = ", player.isPlaying(), ", position = ",
                    player.getCurrentPosition());
            player.setVisibility(View.GONE);
            if (player.isPlaying())
            {
                player.pause();
            }
            playStatus = PlayStatus.PAUSED;
        }
    }

    /**
     * Creates a fresh player inside the card's play view, replacing any previous one.
     */
    private void startPlayer()
    {
        LogUtils.i(TAG, "play isPaused: " + controller.isPaused() + " isStoped: " + controller.isStopped());
        // A paused, stopped or closing controller cancels all pending work on both handlers,
        // including the load timeout.
        if (controller.isPaused() || controller.isStopped() || controller.isClosing())
        {
            messageHandler.removeCallbacksAndMessages(null);
            timerHandler.removeCallbacksAndMessages(null);
            return;
        }
        // The play view is looked up again on every start, so a recreated card view is picked up.
        playLayoutRef = new WeakReference<FrameLayout>(adView.getPlayView());
        playLayout = getPlayLayout();
        if (playLayout == null)
        {
            return;
        }
        LogUtils.i(TAG, "mPlayLayout@", playLayout);
        // Any earlier player is released and the container emptied before a new one is built, so
        // only one player view occupies it.
        if (player != null)
        {
            player.release();
            player = null;
        }
        playLayout.removeAllViews();
        playLayout.setVisibility(View.VISIBLE);
        // The bundle carries the startup-ad source type, the controller's URL and the ad params
        // rebuilt just before.
        prepareAdParams();
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoType", SourceType.STARTUP_AD);
        bundle.putSerializable("url", controller.getTvUrl());
        bundle.putSerializable("startup_ad_json", adParams);
        PlayerWindowParams playerWindowParams = new PlayerWindowParams(ScreenMode.WINDOWED);
        playerWindowParams.setSupportWindowMode(true);
        IAdPlayerGenerator playerCreator = GetInterfaceTools
                .getPlayerProvider().getADPlayerGenerator();
        playerCreator.setContext(context);
        playerCreator.setViewGroup(playLayout);
        playerCreator.setBundle(bundle);
        playerCreator.setOnPlayerStateChangedListener(playerStateListener);
        playerCreator.setOnPlayerPreparedListener(preparedListener);
        playerCreator.setPlayerWindowParams(playerWindowParams);
        playerCreator.setWindowZoomRatio(new WindowZoomRatio(true, 0.72f));
        playerCreator.setOnSpecialEventListener(specialEventListener);
        player = playerCreator.create();
        // Mute is applied right after creation from the controller's current state.
        player.setMute(controller.isMuted());
    }

    /**
     * If a STOP is already queued, the call is ignored so repeated hides do not push the release
     * later. Otherwise pending work on both handlers, including the load timeout, is cleared
     * before the pause and the delayed stop are queued.
     */
    private void scheduleStop(int stopDelay)
    {
        if (!messageHandler.hasMessages(PlayMessage.MSG_STOP_PLAY))
        {
            timerHandler.removeCallbacksAndMessages(null);
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler.sendEmptyMessage(PlayMessage.MSG_PAUSE_PLAY);
            messageHandler.sendEmptyMessageDelayed(PlayMessage.MSG_STOP_PLAY, stopDelay);
        }
        else
        {
            LogUtils.i(TAG, "handler has stop message,ignore current messsage!");
        }
    }

    /**
     * request video to play
     */
    private void requestStart()
    {
        // Restarts unless a player is already PREPARED or PLAYING with no stop pending. A PAUSED
        // item therefore reloads through a new player, while one still PLAYING is left alone.
        // Clearing the queue also cancels a pending stop.
        if (!isPlayingOrPrepared() || messageHandler.hasMessages(PlayMessage.MSG_STOP_PLAY))
        {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler.sendEmptyMessage(PlayMessage.MSG_START_TO_PLAY);
        }
    }

    /**
     * Starts the load clock, then runs the async player-instance step.
     */
    private void beginLoad()
    {
        startTime = SystemClock.elapsedRealtime();
        prepareJavaInstanceAsync();
        // The timeout is armed only while the status is still IDLE, which holds only before the
        // first player reports any state. Later reloads get no timeout.
        if (playStatus == PlayStatus.IDLE)
        {
            timerHandler.postDelayed(loadTimeoutTask, 3500);
        }
    }

    /**
     * Makes the container's first child visible again, restarts the player if it is not playing,
     * and marks the item PLAYING. The cast expects that child to be a ViewGroup.
     */
    private void resumePlayer()
    {
        if (player != null && playLayout.getChildCount() > 0)
        {
            LogUtils.i(TAG, "player resume, status = ", playStatus);
            ViewGroup surface = (ViewGroup) playLayout.getChildAt(0);
            if (surface != null)
            {
                surface.setVisibility(View.VISIBLE);
            }
            if (!player.isPlaying())
            {
                player.start();
            }
            playStatus = PlayStatus.PLAYING;
        }
    }

    /**
     * Sent from onError whether or not the player was prepared.
     */
    private void sendErrorPingback()
    {
        LogUtils.i(TAG, "send error pingback.");
        PingBackParams params = new PingBackParams();

        params.add("ec", "ad_imax_vid").add("pfec", "wrong").add("t", "0");

        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    /**
     * Sent only from the load-timeout task.
     */
    private void sendTimeoutPingback()
    {
        LogUtils.i(TAG, "send player timeout pingback.");
        PingBackParams params = new PingBackParams();
        params.add("ec", "ad_imax_vid").add("pfec", "timeout").add("t", "0");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    /**
     * Reports the same load cost in milliseconds on two pingback channels under different key
     * names, "td" and "tm".
     */
    private void sendPrepareCostPingback(long cost)
    {
        LogUtils.i(TAG, "send prepare cost pingback.");
        PingBackParams params = new PingBackParams();
        params.add("td", String.valueOf(cost))
                .add("ldtype", "ad_imax_vid_content")
                .add("t", "11").add("ct", "160602_load");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        PingBackParams params2 = new PingBackParams();
        params2.add("tm", String.valueOf(cost))
                .add("loadtype", "ad_imax_vid_content")
                .add("t", "11").add("ct", "tvload");
        PingBack.getInstance().postQYPingbackToMirror(params2.build());
    }

    /**
     * Clears the params, then replaces them with a copy of the creative object when an ad exists.
     * Fixed keys such as mute, duration and ad id are put last, so they override any same-named
     * creative keys.
     */
    private void prepareAdParams()
    {
        adParams.clear();

        CupidAd ad = adData.ad;
        if (ad != null)
        {
            adParams = copyParams(ad.getCreativeObject());
        }

        adParams.put("imax_ad_is_imax", true);
        adParams.put("imax_ad_mute", controller.isMuted());
        adParams.put("duration", controller.getPlayDuration());
        adParams.put("adId", adData.adId);
        adParams.put("imax_ad_bg", adView.getBgColor());
        LogUtils.i(TAG, "getShowDuration = ", controller.getPlayDuration(), ",", adView.getBgColor());
    }

    /**
     * The in-home play flag is cleared even when there is no player.
     */
    private void stopPlayer()
    {
        LogUtils.i(TAG, "stop player");
        AppRuntimeEnv.get().setIsPlayInHome(false);
        // All other cleanup needs a live player. The container is emptied only when the controller
        // is closing, and both handlers are cleared so no later step touches the released player.
        if (player != null)
        {
            playStatus = PlayStatus.STOPPED;
            player.release();
            if (controller.isClosing())
            {
                playLayout.removeAllViews();
            }
            player = null;
            messageHandler.removeCallbacksAndMessages(null);
            timerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reports a key press to two pingback channels.
     */
    private void sendKeyClickPingback(KeyEvent event)
    {
        LogUtils.i(TAG, "send video ad click pingback.");
        String rseatStr = "";
        // Only ten key codes are reported; any other key returns without a pingback.
        if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN
                && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT
                && event.getKeyCode() != KeyEvent.KEYCODE_BACK
                && event.getKeyCode() != KeyEvent.KEYCODE_ESCAPE
                && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT
                && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP
                && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP
                && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN
                && event.getKeyCode() != KeyEvent.KEYCODE_ENTER
                && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER)
        {
            return;
        }
        // BACK and ESCAPE both map to "back", and ENTER and DPAD_CENTER both map to "ok".
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
        {
            rseatStr = "down";
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
        {
            rseatStr = "right";
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)
        {
            rseatStr = "back";
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
        {
            rseatStr = "left";
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
        {
            rseatStr = "up";
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
        {
            rseatStr = "ok";
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
        {
            rseatStr = "voice_on";
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            rseatStr = "voice_off";
        }
        // The first pingback carries the block from getBlockName, the jump flag, the giant-ad
        // manager's state code and the ad data's interface cost time. The mirror pingback instead
        // carries the tab page and the ctp code.
        PingBackParams params = new PingBackParams();
        params.add("t", "20").add("rt", "i").add("rpage", "ad_imax")
                .add("block", getBlockName())
                .add("isact", controller.hasJumpAction() ? "1" : "0")
                .add("continue", GiantAdManager.getInstance().getStateCode())
                .add("td", String.valueOf(adData.interfaceCostTime))
                .add("rseat", rseatStr);

        PingBack.getInstance().postPingBackToLongYuan(params.build());
        PingBack.getInstance().postQYPingbackToMirror(
                new PingBackParams()
                    .add("t", "20")
                    .add("bstp", "1")
                    .add("rpage",
                            "pt_tab_"
                                    + HomePingbackUtils.mTabName)
                    .add("block", "ad_imax")
                    .add("rseat", rseatStr)
                    .add("ctp", getCtpCode()).add("c1", "").add("r", "").add("pbv", "")
                    .build());
    }

    /**
     * Posts one impression pingback with the block name and interface cost, then two mirror
     * pingbacks on the current tab. Each mirror pingback gets the result of its own createEventId
     * call.
     */
    private void sendShowPingback()
    {
        LogUtils.i(TAG, "send video ad show pingback.");
        PingBackParams params = new PingBackParams();

        params.add("t", "21").add("bstp", "1").add("qtcurl", "ad_imax")
                .add("block", getBlockName())
                .add("isact", "NA")
                .add("continue", GiantAdManager.getInstance().getStateCode())
                .add("td", String.valueOf(adData.interfaceCostTime));

        PingBack.getInstance().postPingBackToLongYuan(params.build());
        PingBack.getInstance().postQYPingbackToMirror(
                new PingBackParams()
                    .add("t", "21")
                    .add("bstp", "1")
                    .add("rpage",
                            "pt_tab_"
                                    + HomePingbackUtils.mTabName)
                    .add("block", "ad_imax").add("ctp", getCtpCode())
                    .add("ce", PingBackUtils.createEventId())
                    .build());

        PingBack.getInstance().postQYPingbackToMirror(
                new PingBackParams()
                    .add("t", "22")
                    .add("bstp", "1")
                    .add("rpage",
                            "pt_tab_"
                                    + HomePingbackUtils.mTabName)
                    .add("ce", PingBackUtils.createEventId()).add("s2", "").add("s3", "").add("s4", "")
                    .build());
    }
}
