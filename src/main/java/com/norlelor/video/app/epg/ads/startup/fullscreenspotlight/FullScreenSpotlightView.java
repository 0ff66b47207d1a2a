/*
 * Plays a locally cached full-screen spotlight video ad inside the activity's layout, driven by
 * activity lifecycle callbacks, player callbacks and remote-control keys. A show starts through
 * handleMessage: 304 shows the cover bitmap and then prepare checks the cache, arms a 3-second
 * timeout and builds a player through the ad player generator, while 303 adopts a player already
 * held by AdSessionManager. Player callbacks move playStatus, hide the cover once the ad starts,
 * and report impressions, errors and stops to the ads client, with pingbacks sent directly and
 * through AdPingbackSender. Finish, error and key paths notify the StartupAdListener, and release
 * drops the player and cancels pending handler callbacks.
 */
package com.norlelor.video.app.epg.ads.startup.fullscreenspotlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.epg.ads.startup.StartupAdListener;
import com.norlelor.video.app.epg.ads.startup.cache.AdCacheChecker;
import com.norlelor.video.app.epg.giantscreen.model.GiantScreenAdData;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.common.activity.IActivityLifeCycle;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.AdsConstants;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IAdPlayerGenerator;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.CupidAdModel;
import com.norlelor.video.lib.share.ngiantad.GiantAdStartData;
import com.norlelor.video.lib.share.pingback.HomeAdPingbackModel;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.sdk.event.OnPlayerPreparedListener;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.constants.AdEvent;
import com.norvabex.ads.constants.EventProperty;
import com.sccngitv.rzd.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Of the lifecycle callbacks, only resume and pause act: resume may restart a stopped show, and
 * pause stops and releases it.
 */
public class FullScreenSpotlightView implements IActivityLifeCycle
{
    private static final String TAG = "FullScreenSpotlightView/-View";
    /**
     * Posted by prepare and removed by release; if onPrepared has already set playerPrepared when
     * it runs, the runnable does nothing.
     */
    private static final long STARTUP_AD_SHOW_TIME = 3000; // 3秒启动超时
    private final Context context;
    private ImageView screenImage;// 闪屏广告view
    private ImageView coverView;// 封面view，加载广告时展示，广告开始后隐藏
    private final AdsClient adsClient; // ADS 广告实例
    private StartupAdListener adStartupListener; // 起播广告事件
    private ViewGroup parentView;
    /**
     * Set when sendStartMsg restarts a show and cleared by sendStopMsg, so repeated resumes
     * without a pause in between start at most one show.
     */
    private boolean adShown;
    private ViewGroup container;
    private Handler handler;
    /**
     * True from sendStopMsg until the next sendStartMsg; prepare and createPlayer return early
     * while it is set, so a pause during setup prevents a player from being built.
     */
    private boolean stopped;

    private final GiantScreenAdData adData;
    /**
     * Only used to log elapsed milliseconds since prepare for creation, preparation and ad end.
     */
    private long startTime = 0;
    /**
     * Set only by the timeout runnable and never cleared, so after a timeout createPlayer refuses
     * to build a player on this instance.
     */
    private boolean timedOut = false;
    /**
     * Cleared by prepare and set by onPrepared or updatePlayer; the timeout runnable and onError
     * both check it to decide whether a failure happened before preparation.
     */
    private boolean playerPrepared = false;
    private SdkVideoPlayer player;// SDK播放器

    /**
     * Starts as IDLE. sendStartMsg restarts only from STOPPED, which stopPlayer, onAdEnd and
     * onPlaybackFinished set.
     */
    private PlayStatus playStatus = PlayStatus.IDLE;

    public FullScreenSpotlightView(Activity context, RelativeLayout parentView, ImageView fullScreenSpotlightImage, StartupAdListener l)
    {
        this.context = context;
        this.parentView = parentView;
        this.screenImage = fullScreenSpotlightImage;
        this.adStartupListener = l;
        this.adsClient = AdsClientUtils.getInstance();
        // Read once from the session singleton. Several methods use adData without a null check,
        // so the session must hold ad data before a show starts.
        this.adData = AdSessionManager.getInstance().giantScreenAdData;
        // Bound to the main looper, so the timeout runs on the UI thread, where the player and
        // views are also touched.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public enum PlayStatus
    {
        IDLE, PREPARED, PLAYING, ERROR, PAUSED, STOPPED
    }

    private Runnable timeoutRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Runs 3000 ms after prepare. If onPrepared came first, playerPrepared is true and the
            // whole block is skipped.
            if (adStartupListener != null && !playerPrepared)
            {
                // Set before the listener is told to finish, so a createPlayer call still pending
                // cannot start a player after the timeout.
                timedOut = true;
                LogUtils.w(TAG, "on ad play time out");
                // Passing true sends the play-timeout property as "1" to the ads client.
                reportAdError(true);
                adStartupListener.onFinished(101, 0);
                sendErrorPingback("timeout");

                // This path releases the player directly rather than through release(), and also
                // clears the container views.
                if (player != null)
                {
                    player.release();
                    if (container != null)
                    {
                        container.removeAllViews();
                    }
                    player = null;
                }
            }
        }
    };

    private OnPlayerStateChangedListener playerStateListener = new OnPlayerStateChangedListener()
    {
        @Override
        public void onStartRending(IVideo video)
        {
        }

        @Override
        public void onVideoStarted(IVideo video)
        {
            // do nothing
        }

        @Override
        public void onVideoCompleted(IVideo video)
        {
            // do nothing
        }

        @Override
        public void onAdStarted(IVideo video, boolean isAd)
        {
            LogUtils.i(TAG, "onAdStarted, mIsAdStartedPre=", playStatus);

            // Only the first change to PLAYING hides the images and sends the start pingbacks and
            // impression, so a repeated onAdStarted does not report twice. A player adopted
            // through updatePlayer is already PLAYING, so this block is skipped and
            // handleMessage(303) sends those reports itself.
            if (playStatus != PlayStatus.PLAYING)
            {
                playStatus = PlayStatus.PLAYING;
                if (screenImage != null)
                {
                    screenImage.setVisibility(View.GONE);
                }
                if (coverView != null)
                {
                    coverView.setVisibility(View.GONE);
                }
                sendStartPingbacks();
                reportImpression();
            }
        }

        @Override
        public void onVideoSwitched(IVideo video, boolean isAd, VideoSource videoSource, VideoSource videoSource2)
        {
            // do nothing
        }

        @Override
        public boolean onError(IVideo video, ISdkError error)
        {
            LogUtils.i(TAG, "onError");

            // Only failures before onPrepared are reported to the ads client as ad errors. Later
            // failures reach only the listener and the "wrong" pingback.
            if (!playerPrepared)
            {
                reportAdError(false);
            }
            playStatus = PlayStatus.ERROR;
            if (adStartupListener != null)
            {
                adStartupListener.onError(0, false);
            }
            sendErrorPingback("wrong");
            // release also removes the pending timeout, so an early error is not reported a second
            // time as a timeout.
            release();

            return false;
        }

        @Override
        public void onPlaybackFinished()
        {
            LogUtils.i(TAG, "onPlaybackFinished");
            playStatus = PlayStatus.STOPPED;
            if (adStartupListener != null)
            {
                adStartupListener.onFinished(101, 0);
            }
        }

        @Override
        public void onAdEnd(boolean userStop, int curPos)
        {
            LogUtils.i(TAG, "onAdEnd timeCost=", System.currentTimeMillis() - startTime, " ms");
            LogUtils.i(TAG, "onAdEnd userStop=", userStop, " curPos=", curPos);
            playStatus = PlayStatus.STOPPED;
            // A natural end reports STOP to the ads client and finishes the startup flow. A user
            // stop instead stores curPos in adData.resumeTime, which onPrepared passes to
            // player.start; for example, stopping at 4200 makes the next prepared player start
            // from 4200.
            if (!userStop)
            {
                notifyAdStop(true);
                if (adStartupListener != null)
                {
                    adStartupListener.onFinished(101, 0);
                }
            } else
            {
                if (adData != null)
                {
                    adData.resumeTime = curPos;
                }
            }
            // The player is released on both branches, so any later show must build a new one.
            release();
        }

        @Override
        public void onScreenModeSwitched(ScreenMode mode)
        {

        }
    };

    private final OnPlayerPreparedListener preparedListener = new OnPlayerPreparedListener()
    {
        @Override
        public void onPrepared(IVideo video)
        {
            LogUtils.i(TAG, "onPrepared, start time = ", adData.resumeTime);
            // The player may already have been released by a timeout, an error or a pause. In that
            // case the callback is ignored and playerPrepared stays false.
            if(player == null)
                return;
            // Once this is true, a timeout that is still pending does nothing when it runs.
            playerPrepared = true;
            LogUtils.i(TAG, "onPrepared timeCost=", System.currentTimeMillis() - startTime, " ms");
            playStatus = PlayStatus.PREPARED;

            // needWaitResult is consumed here, so this path sends the START event at most once
            // until the flag is set again. sendStartMsg clears it before a restart, so restarts
            // skip this event.
            if (AdSessionManager.getInstance().needWaitResult)
            {
                AdSessionManager.getInstance().needWaitResult = false;
                notifyAdEvent(AdEvent.AD_EVENT_START);
            }
            player.start(adData.resumeTime);
        }
    };

    private SpecialEventSender specialEventListener = new SpecialEventSender()
    {
        @Override
        public void onSpecialEvent(com.norlelor.video.lib.share.sdk.event.SpecialEventConstants event, Object data)
        {
            LogUtils.i(TAG, "onAdSpecialEvent event=", event);
            // A redirect from the player is reported to the ads client as a click; no jump is
            // performed in this method.
            if (event == com.norlelor.video.lib.share.sdk.event.SpecialEventConstants.STARTUP_AD_REDIRECT)
            {
                adsClient.onAdEvent(adData.adId, AdEvent.AD_EVENT_CLICK, null);
            }
        }
    };


    /**
     * Picks the block label used by start and key pingbacks from the session's jump state. With no
     * jump action it is the plain video block; otherwise the click type selects the pic, content
     * or default label. A click type outside these cases leaves "NA".
     */
    private String getBlockName()
    {
        String blockName = "NA";
        AdSessionManager drawSimplifyAdManager = AdSessionManager.getInstance();
        if (!drawSimplifyAdManager.hasJumpAction())
        {
            blockName = "ad_full_screen_spotlight_vid";
        } else
        {
            switch (drawSimplifyAdManager.getAdClickType())
            {
                case IMAGE:
                    blockName = "ad_full_screen_spotlight_vid_jump_pic";
                    break;
                case VIDEO:
                    blockName = "ad_full_screen_spotlight_vid_jump_content";
                    break;
                case DEFAULT:
                case H5:
                    blockName = "ad_full_screen_spotlight_vid_jump_default";
                    break;
                default:
                    LogUtils.i(TAG, "unsupported click type");
                    break;
            }
        }
        return blockName;
    }

    /**
     * Follows the same cases as getBlockName, giving the ctp code sent to Mirror. For example, an
     * IMAGE jump yields "964" here and the jump_pic block there, while no jump action yields
     * "962".
     */
    private String getClickCode()
    {
        String clickCode = "NA";
        AdSessionManager drawSimplifyAdManager = AdSessionManager.getInstance();
        if (!drawSimplifyAdManager.hasJumpAction())
        {
            clickCode = "962";
        } else
        {
            switch (drawSimplifyAdManager.getAdClickType())
            {
                case IMAGE:
                    clickCode = "964";
                    break;
                case VIDEO:
                    clickCode = "965";
                    break;
                case DEFAULT:
                case H5:
                    clickCode = "963";
                    break;
                default:
                    LogUtils.i(TAG, "unsupported click type");
                    break;
            }
        }
        return clickCode;
    }

    /**
     * Always reports error code 11 with the cached-creative flag "1". isTimeout only switches the
     * play-timeout property between "1" and "0".
     */
    private void reportAdError(boolean isTimeout)
    {
        Map<String, Object> adInfo = new HashMap<String, Object>();
        adInfo.put(EventProperty.KEY_CACHE_CREATIVE.value(), "1");
        adInfo.put(EventProperty.KEY_PLAY_TIMEOUT.value(), isTimeout ? "1" : "0");
        adsClient.onAdError(adData.adId, 11, adInfo);
    }

    private void reportImpression()
    {
        Map<String, Object> adInfo = new HashMap<String, Object>();
        adInfo.put(EventProperty.KEY_CACHE_CREATIVE.value(), "1");
        adsClient.onAdEvent(adData.adId, AdEvent.AD_EVENT_IMPRESSION, adInfo);
    }

    /**
     * Reports the click to the ads client, then fills a pingback model that marks H5, player,
     * video and carousel entries as coming from an ad jump on the current tab. adData.jumpModel is
     * then handed to onClickAd.
     */
    private void handleClick()
    {
        if (adData == null)
        {
            LogUtils.w(TAG, "onClick, ad click info is null!");
            return;
        }
        LogUtils.i(TAG, "send to ad sdk click.");

        notifyAdEvent(AdEvent.AD_EVENT_CLICK);

        HomeAdPingbackModel plPingbackModel = new HomeAdPingbackModel();
        plPingbackModel.setH5EnterType(16);
        plPingbackModel.setH5From("ad_jump");
        plPingbackModel.setH5TabSrc("tab_" + PingBackUtils.getTabName());
        plPingbackModel.setPlFrom("ad_jump");
        plPingbackModel.setPlTabSrc("tab_" + PingBackUtils.getTabName());
        plPingbackModel.setVideoFrom("ad_jump");
        plPingbackModel.setVideoTabSource("tab_" + PingBackUtils.getTabName());
        plPingbackModel.setVideoBuySource("");
        plPingbackModel.setCarouselFrom("ad_jump");
        plPingbackModel.setCarouselTabSource("tab_" + PingBackUtils.getTabName());
        PingBackCollectionFieldUtils.setIncomeSrc("others");

        GetInterfaceTools.getIAdProcessingUtils().onClickAd(context, adData.jumpModel,
                plPingbackModel, null);
    }

    private void prepare()
    {
        LogUtils.i(TAG, "prepare");
        // A pause that arrives before the show starts leaves the container and player untouched.
        if (stopped)
        {
            return;
        }
        // Only a locally cached video is played. A cache miss for gTvUrl reports error -1 to the
        // ads client and tells the listener, without showing the container or arming the timeout.
        if (adData != null && !AdCacheChecker.isAdCached(adData.gTvUrl, 4))
        {
            LogUtils.i(TAG, "show full screen spotlight fail because there is no local cache, url= ", adData.gTvUrl);
            notifyAdError(-1);
            if (adStartupListener != null)
            {
                adStartupListener.onError(0, false);
            }
            return;
        }
        // Reset so that the timeout armed below only finds this attempt prepared once onPrepared
        // runs for it.
        playerPrepared = false;
        container = parentView.findViewById(R.id.epg_screen_container);
        container.setVisibility(View.VISIBLE);

        // The clock and the timeout start before the player is built, so player creation time
        // counts against the 3-second limit.
        startTime = System.currentTimeMillis();
        handler.postDelayed(timeoutRunnable, STARTUP_AD_SHOW_TIME);
        long onlyJavaTime = SystemClock.elapsedRealtime();
        GetInterfaceTools.getPlayerProvider().onlyJavaInstance();
        LogUtils.i(TAG, "onlyJavaInstance cost ", (SystemClock.elapsedRealtime() - onlyJavaTime));
        createPlayer(container);
    }

    /**
     * Any existing player, prepared or not, is paused if playing and released here. In every case,
     * all pending handler callbacks, including the timeout, are cancelled.
     */
    private void release()
    {
        if (player != null)
        {
            if (player.isPlaying())
            {
                player.pause();
            }
            player.release();
            player = null;
        }
        handler.removeCallbacksAndMessages(null);
        LogUtils.i(TAG, "release");
    }

    private void sendErrorPingback(String errorCode)
    {
        PingBack.getInstance().postPingBackToLongYuan(
                new PingBackParams().add("ec", "ad_full_screen_spotlight_vid").add("pfec", errorCode).add("t", "0").build());
    }

    /**
     * Sends three start pingbacks: one to LongYuan with the block label, session flag and
     * interface cost time, then two to Mirror. Each Mirror pingback gets its own fresh event id,
     * and the income source is set before they are sent.
     */
    private void sendStartPingbacks()
    {
        PingBack.getInstance().postPingBackToLongYuan(
                new PingBackParams().add("t", "21").add("bstp", "1")
                        .add("qtcurl", "ad_full_screen_spotlight").add("block", getBlockName()).add("isact", "NA")
                        .add("continue", AdSessionManager.getInstance().getFlag())
                        .add("td", String.valueOf(adData.interfaceCostTime)).build());
        PingBackCollectionFieldUtils.setIncomeSrc("others");
        PingBack.getInstance().postQYPingbackToMirror(
                new PingBackParams().add("t", "22").add("bstp", "1").add("rpage", "start")
                        .add("ce", PingBackUtils.createEventId()).add("s2", "").add("s3", "").add("s4", "")
                        .build());

        PingBack.getInstance().postQYPingbackToMirror(
                new PingBackParams().add("t", "21").add("bstp", "1")
                        .add("block", "ad_start_a").add("ctp", getClickCode()).add("rpage", "start")
                        .add("ce", PingBackUtils.createEventId()).build());
    }

    /**
     * Only the eight listed key codes produce pingbacks. rseat becomes down, right, back (Back or
     * Escape), left, up, or ok (Enter or DPAD center), so it is never empty when sent. Both the
     * LongYuan and Mirror click pingbacks are sent.
     */
    private void sendKeyPingback(KeyEvent event)
    {
        LogUtils.i(TAG, "send video ad click pingback.");
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
        {
            String rseat = "";
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
            {
                rseat = "down";
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
            {
                rseat = "right";
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)
            {
                rseat = "back";
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
            {
                rseat = "left";
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
            {
                rseat = "up";
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
            {
                rseat = "ok";
            }
            // isact is "1" when the ad has a jump action and "0" when it does not.
            AdPingbackSender.sendLongYuanClickPingback(getBlockName(), hasClickAction() ? "1" : "0", AdSessionManager.getInstance().getFlag(),
                    String.valueOf(adData.interfaceCostTime), rseat);
            AdPingbackSender.sendMirrorClickPingback(getClickCode(), rseat);
        }
    }

    private void createPlayer(ViewGroup container)
    {
        // Returns if a timeout has already ended this show or the activity has paused since
        // prepare.
        if (timedOut || stopped)
        {
            return;
        }

        // Clears earlier views so the container only ever holds one player surface.
        container.removeAllViews();

        LogUtils.i(TAG, "container@" , container);
        container.setVisibility(View.VISIBLE);

        Bundle bundle = new Bundle();
        // This is the session's own map, so the entries written here remain in AdSessionManager's
        // extras. The map is passed to the player under startup_ad_json.
        HashMap<String, Object> extra = AdSessionManager.getInstance().extras;
        extra.put("imax_ad_is_imax", Boolean.TRUE);
        extra.put("adId", adData.adId);
        bundle.putSerializable("videoType", SourceType.STARTUP_AD);
        bundle.putSerializable("url", adData.gTvUrl);
        bundle.putSerializable("startup_ad_json", extra);

        PlayerWindowParams playerWindowParams = new PlayerWindowParams(ScreenMode.FULLSCREEN);
        playerWindowParams.setSupportWindowMode(false);

        IAdPlayerGenerator playerFactory = GetInterfaceTools.getPlayerProvider().getADPlayerGenerator();
        playerFactory.setContext(container.getContext());
        playerFactory.setViewGroup(container);
        playerFactory.setBundle(bundle);
        playerFactory.setOnPlayerStateChangedListener(playerStateListener);
        playerFactory.setOnPlayerPreparedListener(preparedListener);
        playerFactory.setPlayerWindowParams(playerWindowParams);
        playerFactory.setWindowZoomRatio(new WindowZoomRatio(true, 0.72f));
        playerFactory.setOnSpecialEventListener(specialEventListener);

        player = playerFactory.create();
        // The player is muted when voiceType is 0; any other value plays with sound.
        player.setMute(adData.voiceType == 0);
        LogUtils.i(TAG, "createPlayer timeCost=", System.currentTimeMillis() - startTime);
    }

    private void stopPlayer()
    {
        LogUtils.i(TAG, "stop player");
        playStatus = PlayStatus.STOPPED;
        release();
    }

    /**
     * Adopts the player held by the session, for example after it has already started. Only the
     * state listener is rebound, not the prepared listener, so playerPrepared is set directly;
     * this also makes a pending timeout do nothing. A null player leaves all state unchanged.
     */
    private void updatePlayer(SdkVideoPlayer iVideoPlayer)
    {
        if (iVideoPlayer == null)
        {
            return;
        }
        LogUtils.i(TAG, "one player, upDatePlayer");
        player = iVideoPlayer;
        player.setOnPlayerStateChangedListener(playerStateListener);
        playerPrepared = true;
        playStatus = PlayStatus.PLAYING;
    }

    private void notifyAdError(int errorCode)
    {
        if (adData != null)
        {
            AdsClientUtils.getInstance().onAdError(adData.adId, errorCode, null);
        }
    }

    private void notifyAdEvent(AdEvent event)
    {
        if (adData != null)
        {
            AdsClientUtils.getInstance().onAdEvent(adData.adId, event, null);
        }
    }

    /**
     * true reports STOP, as sent after a natural ad end; false reports CLOSE, as sent by the Back
     * key.
     */
    private void notifyAdStop(boolean isStopByPath)
    {
        if (isStopByPath)
        {
            LogUtils.i(TAG, "send to ad sdk play complete.");
            notifyAdEvent(AdEvent.AD_EVENT_STOP);
        } else
        {
            LogUtils.i(TAG, "send to ad sdk when close.");
            notifyAdEvent(AdEvent.AD_EVENT_CLOSE);
        }
    }

    private boolean hasClickAction()
    {
        return this.getClickType() != AdsConstants.AdClickType.NONE;
    }

    /**
     * Only ACTION_DOWN events are handled, and each one first sends a key pingback for the listed
     * keys. OK or Enter is always consumed: with a jump action it clicks and finishes, and without
     * one it shows a 3500 ms toast. Back is consumed: it finishes, then reports CLOSE. Other keys
     * return false so the caller can handle them.
     */
    public boolean onKeyEvent(KeyEvent event)
    {
        if(event.getAction() == KeyEvent.ACTION_DOWN)
        {
            sendKeyPingback(event);

            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            {
                if (hasClickAction())
                {
                    this.handleClick();
                    if (this.adStartupListener != null)
                    {
                        this.adStartupListener.onFinished(101, 0);
                    }
                }
                else
                {
                    IQToast.showText(ResourceUtil.getStr(R.string.giant_ad_no_jump_tips), 3500);
                }

                return true;
            }
            else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                if (adStartupListener != null)
                {
                    adStartupListener.onFinished(101, 0);
                }
                notifyAdStop(false);

                return true;
            }
        }

        return false;
    }

    /**
     * Returns NONE when the jump model is missing or has jumping disabled; otherwise it returns
     * the model's own click type.
     */
    public AdsConstants.AdClickType getClickType()
    {
        if(adData != null)
        {
            CupidAdModel jumpModel = adData.jumpModel;
            if(jumpModel == null || !jumpModel.isEnableJumping())
                return AdsConstants.AdClickType.NONE;
        }

        return adData.jumpModel.getAdClickType();
    }

    /**
     * Restarts the show on resume. Clearing stopped first lets prepare and createPlayer run again.
     */
    public void sendStartMsg()
    {
        LogUtils.i(TAG, "sendStartMsg", ", mIsAdShow=", adShown, ", PlayerStatus=", playStatus);
        stopped = false;
        // With the initial IDLE status this does nothing. It acts only after something has set
        // STOPPED and no show has been started since the last pause.
        if (!adShown && playStatus == PlayStatus.STOPPED)
        {
            adShown = true;
            // Clearing this means that onPrepared does not send the START event for a restarted
            // show.
            AdSessionManager.getInstance().needWaitResult = false;
            // 304 shows the cover and, because it is not 303, then falls through to prepare.
            handleMessage(304);
        }
    }

    /**
     * Setting stopped first blocks any pending prepare or createPlayer. stopPlayer then sets
     * STOPPED, which lets the next sendStartMsg restart the show.
     */
    public void sendStopMsg()
    {
        LogUtils.i(TAG, "sendStopMsg");
        stopped = true;
        adShown = false;
        stopPlayer();
    }

    /**
     * The two checks are independent: 304 shows the cover and then also reaches prepare. 303 takes
     * over the session's player only when the session has hasShown set; otherwise it prepares a
     * new player like any other value.
     */
    public void handleMessage(int what)
    {
        // 304: show the cover picture
        if (304 == what)
        {
            Bitmap bitmap = adData.coverBitmap;
            coverView = parentView.findViewById(R.id.epg_screen_pic);

            if (bitmap != null && !bitmap.isRecycled())
            {
                coverView.setVisibility(View.VISIBLE);
                coverView.setImageBitmap(bitmap);
            } else
            {
                LogUtils.i(TAG, "showCoverBitmap, bitmap is null");
            }
        }

        // 303: take over the already created shared player
        if (AdSessionManager.getInstance().hasShown && 303 == what)
        {
            if (this.coverView != null)
            {
                coverView.setVisibility(View.GONE);
            }

            updatePlayer(AdSessionManager.getInstance().player);
            notifyAdEvent(AdEvent.AD_EVENT_START);
            sendStartPingbacks();
            reportImpression();
            // Passes the ad id and play duration to the adopted player as a GiantAdStartData with
            // event 1.
            player.onEvent(1, new GiantAdStartData(adData.adId, adData.playDuration));
        } else
        {
            this.prepare();
        }
    }

    @Override
    public void onActivityStart()
    {

    }

    @Override
    public void onActivityResume()
    {
        LogUtils.i(TAG, "activity resume");
        // Lifecycle callbacks may arrive off the UI thread, so the start is moved to the UI
        // thread, where the handler, the views and the player are used.
        if (RunUtil.isUiThread())
        {
            sendStartMsg();
        }
        else
        {
            RunUtil.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    sendStartMsg();
                }
            });
        }
    }

    @Override
    public void onActivityPause()
    {
        LogUtils.i(TAG, "activity pause");
        // Handled like resume: the stop runs on the UI thread, so it cannot run alongside the
        // timeout or player callbacks posted there.
        if (RunUtil.isUiThread())
        {
            sendStopMsg();
        }
        else
        {
            RunUtil.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    sendStopMsg();
                }
            });
        }
    }

    @Override
    public void onActivityStop()
    {
        LogUtils.i(TAG, "activity stop");
    }

    @Override
    public void onActivityDestroy()
    {

    }

}
