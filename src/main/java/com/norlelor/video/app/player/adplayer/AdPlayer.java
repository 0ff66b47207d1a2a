/*
 * Implements SdkVideoPlayer for one startup or imax ad on top of AdBasePlayer. The constructor
 * reads its context, params bundle, container, listeners and window params from PlayerOptions. It
 * then builds the tracker, the base player and its listener, the data source and the background,
 * in that order. Base player callbacks update a PlayerStateHolder (1002 idle or ended, 1004
 * started), notify the state listener and start or stop tracking. Most interface calls delegate
 * directly to the base player, and release stops tracking and playback.
 */
package com.norlelor.video.app.player.adplayer;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.ViewGroup;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.SdkError;
import com.norlelor.video.app.player.AdCacheManagerInnerProxy;
import com.norlelor.video.app.player.common.AdTrackSender;
import com.norlelor.video.app.player.generator.AbsReleasable;
import com.norlelor.video.app.player.prefs.PlayerConfig;
import com.norlelor.video.app.player.ui.overlay.PlayerStateHolder;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ngiantad.GiantAdData;
import com.norlelor.video.lib.share.sdk.event.DataEventCallback;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.params.PlayerOptions;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;

import java.util.HashMap;

public class AdPlayer extends AbsReleasable implements SdkVideoPlayer {
    private AdBasePlayer basePlayer;
    private Bundle params;
    /**
     * Ad description taken from the "startup_ad_json" extra. When it is null, no data source is
     * set and the ad counts as non-imax.
     */
    private HashMap<String, Object> startupAdMap;
    private ViewGroup container;
    private OnPlayerStateChangedListener stateListener;
    private DataEventCallback dataEvent;
    private Context context;
    private AdTrackSender statsHelper;
    private AdItem adItem = new AdItem();
    private PlayerWindowParams windowParams;
    private String tag = "player/AdPlayer";
    private PlayerStateHolder stateHelper = new PlayerStateHolder();

    /**
     * Statistics are set up before the base player because its callbacks use statsHelper, and
     * initData and initBackground both need the base player to exist. params must be non-null,
     * since the map is read from it at once.
     */
    public AdPlayer(PlayerOptions option) {
        this.context = (Context) option.get(1000);
        this.params = (Bundle) option.get(1011);
        this.startupAdMap = (HashMap) this.params.getSerializable("startup_ad_json");
        this.container = (ViewGroup) option.get(1025);
        this.stateListener = (OnPlayerStateChangedListener) option.get(1012);
        this.dataEvent = (DataEventCallback) option.get(1027);
        this.windowParams = (PlayerWindowParams) option.get(1013);
        this.stateHelper.setState(1002);
        initStatistics(this.params);
        initBasePlayer();
        initData();
        initBackground();
        LogUtils.d(this.tag, new Object[]{" mStartupAdMap = ", this.startupAdMap});
    }

    private Parameter createParameter() {
        Parameter parameter = Parameter.createInstance();
        parameter.setInt32("i_set_fixed_size_type", PlayerConfig.getInstance().getFixedSize(0));
        parameter.setInt32("i_force_video_size_mode", PlayerConfig.getInstance().getForceVideoSizeMode(0));
        parameter.setBoolean("use_fd_local_playback", PlayerConfig.getInstance().isFdLocalPlaybackUsed(false));
        parameter.setBoolean("pause_before_seek", PlayerConfig.getInstance().isPauseBeforeSeek(false));
        parameter.setBoolean("seek_before_start", PlayerConfig.getInstance().isSeekBeforeStart(false));
        return parameter;
    }

    /**
     * Returns null unless "imax_ad_bg" holds at least two parts split on "|". For "A|B|C", only A
     * and B are parsed, as the gradient's start and end colours.
     */
    private int[] parseBackgroundColors(HashMap<String, Object> startupAdMap) {
        int[] rlt = null;
        String imaxAdBg = (String) startupAdMap.get("imax_ad_bg");
        if (imaxAdBg != null && !imaxAdBg.equals("")) {
            String[] parts = imaxAdBg.split("\\|");
            if (parts != null && parts.length >= 2) {
                rlt = new int[]{StringUtils2.parseColor(parts[0]), StringUtils2.parseColor(parts[1])};
            }
        }
        return rlt;
    }

    private void initStatistics(Bundle bundle) {
        this.statsHelper = new AdTrackSender(bundle);
    }

    private void initBasePlayer() {
        LogUtils.d(this.tag, " initBasePlayer");
        Parameter parameter = createParameter();
        this.basePlayer = new AdBasePlayer(this.context, parameter, this.container, this.windowParams.getLayoutParams());
        // The imax check is the presence of the "imax_ad_is_imax" key, so the ad type follows the
        // map as it stands at construction.
        if (isImaxAd()) {
            this.basePlayer.setAdType("giant_ad");
        } else {
            this.basePlayer.setAdType("startup_ad");
        }
        this.basePlayer.setPlayerListener(new AdPlayerListener() {
            @Override
            public void onStop(boolean isUserStop, int position) {
                LogUtils.d(AdPlayer.this.tag, new Object[]{"stop userStop = ", Boolean.valueOf(isUserStop), "curPos = ", Integer.valueOf(position)});
                // A stop moves the state back to 1002 before the listener is told, so listeners
                // that read the state see playback as ended.
                AdPlayer.this.stateHelper.setState(1002);
                AdPlayer.this.stateListener.onAdEnd(isUserStop, position);
                AdPlayer.this.statsHelper.stopTracking();
            }

            @Override
            public boolean onError(int what, int extra) {
                AdPlayer.this.stateHelper.setState(1002);
                LogUtils.w(AdPlayer.this.tag, "video player state onError");
                SdkError error = new SdkError();
                error.setCode(what);
                // Only the error's what code is copied into the SdkError; the extra value is
                // dropped.
                AdPlayer.this.stateListener.onError(null, error);
                AdPlayer.this.statsHelper.stopTracking();
                return false;
            }

            @Override
            public void onCompleted() {
                LogUtils.d(AdPlayer.this.tag, "onCompleted");
                // Completion, prepare and start are ignored once the player is released, while
                // stop and error are still reported.
                if (!AdPlayer.this.isReleased()) {
                    AdPlayer.this.stateHelper.setState(1002);
                    // Completion is reported as a non-user end at the clip's full duration rather
                    // than at the last position.
                    AdPlayer.this.stateListener.onAdEnd(false, AdPlayer.this.basePlayer.getDuration2());
                    AdPlayer.this.statsHelper.stopTracking();
                }
            }

            @Override
            public void onPrepared() {
                LogUtils.d(AdPlayer.this.tag, "onPrepared");
                if (!AdPlayer.this.isReleased()) {
                    AdPlayer.this.dataEvent.onDataEvent(null);
                }
            }

            @Override
            public void onStarted() {
                LogUtils.d(AdPlayer.this.tag, "onStarted");
                if (!AdPlayer.this.isReleased()) {
                    AdPlayer.this.stateHelper.setState(1004);
                    AdPlayer.this.stateListener.onAdStarted(null, true);
                    // Tracking attaches at start and is stopped by stop, error and completion, as
                    // well as by releaseResources.
                    AdPlayer.this.statsHelper.attachPlayer(AdPlayer.this);
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
            }
        });
    }

    /**
     * Imax ads (key present) use the cached file only if the cache manager reports it cached, and
     * otherwise keep the network url. Startup ads always take getCacheFilePath with type 1. The
     * chosen path also becomes the AdItem's url. Without a map, no source is set. The "url" extra
     * must be non-null whenever the map exists.
     */
    private void initData() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.tag, new Object[]{"initData begin(", this.params, ")"});
        }
        String url = this.params.getString("url");
        if (this.startupAdMap != null) {
            this.adItem = PlayerUtils2.parseAdItem(this.startupAdMap);
            String localUrl = url;
            if (this.startupAdMap.containsKey("imax_ad_is_imax")) {
                IAdCacheManager.AdCacheTaskInfo taskInfo = new IAdCacheManager.AdCacheTaskInfo();
                taskInfo.setUrl(url);
                taskInfo.setAdCacheType(4);
                if (AdCacheManagerInnerProxy.getInstance().isCached(taskInfo)) {
                    localUrl = AdCacheManagerInnerProxy.getInstance().getCacheFilePath(taskInfo);
                }
            } else {
                IAdCacheManager.AdCacheTaskInfo taskInfo = new IAdCacheManager.AdCacheTaskInfo();
                taskInfo.setUrl(url);
                taskInfo.setAdCacheType(1);
                localUrl = AdCacheManagerInnerProxy.getInstance().getCacheFilePath(taskInfo);
            }
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.tag, new Object[]{"length=", Integer.valueOf(this.adItem.getDuration() * 1000), ", localUrl=", localUrl, ", url=", url});
            }
            this.adItem.setUrl(localUrl);
            // the source type follows the original url, not the cached path
            this.basePlayer.setDataSource(localUrl, url.startsWith("/") ? 1000 : 1001);
        }
    }

    /**
     * Only the key's presence counts; its value is never read.
     */
    private boolean isImaxAd() {
        if (this.startupAdMap == null || !this.startupAdMap.containsKey("imax_ad_is_imax")) {
            return false;
        }
        return true;
    }

    /**
     * Non-imax ads keep the base player's black background. Imax ads get a top-to-bottom gradient,
     * either from two built-in colours or from parsed "imax_ad_bg" colours when that entry parses.
     */
    private void initBackground() {
        if (this.startupAdMap != null && this.startupAdMap.containsKey("imax_ad_is_imax")) {
            int[] colors = new int[]{-14268845, -15916755};
            if (this.startupAdMap.containsKey("imax_ad_bg")) {
                int[] bgColorsTmp = parseBackgroundColors(this.startupAdMap);
                if (bgColorsTmp != null) {
                    colors = bgColorsTmp;
                }
            }
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            this.basePlayer.setBackground(gradientDrawable);
        }
    }

    /**
     * Turns the current ad into an imax ad from GiantAdData. It sets the duration, marks the map
     * as imax, replaces adId and writes the map back into params, then re-attaches the tracker.
     * startupAdMap must be non-null here.
     */
    private void updateImaxData(GiantAdData data) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.tag, new Object[]{"updateOpenShowUI data = ", data});
        }
        this.adItem.setDuration(data.duration);
        this.startupAdMap.put("imax_ad_is_imax", Boolean.valueOf(true));
        this.startupAdMap.remove("adId");
        this.startupAdMap.put("adId", data.adId);
        this.params.putSerializable("startup_ad_json", this.startupAdMap);
        this.statsHelper.attachPlayer(this);
    }

    @Override
    public void detachView() {
        this.basePlayer.detachView();
    }

    /**
     * Stops tracking before stopping playback. The base player's view stays in its container.
     */
    @Override
    protected void releaseResources() {
        LogUtils.d(this.tag, new Object[]{"doRelease: mIsReleasePlayer=", Boolean.valueOf(isReleased())});
        if (this.statsHelper != null) {
            this.statsHelper.stopTracking();
        }
        this.basePlayer.stop();
        LogUtils.d(this.tag, "<< doRelease");
    }

    @Override
    public void setMute(boolean isMute) {
        this.basePlayer.setMute(isMute);
    }

    /**
     * Only event id 1 is handled, and its info must be a GiantAdData; other ids are ignored.
     */
    @Override
    public void onEvent(int eventId, Object info) {
        if (eventId == 1) {
            updateImaxData((GiantAdData) info);
        }
    }

    /**
     * Remaining time is the duration times 1000 minus the position, clamped to zero at both ends.
     * With duration 15 and position 4000 it returns 11000. A position of -1 is taken as 0, giving
     * 15000. A position of 20000 gives 0.
     */
    @Override
    public int getAdCountDownTime() {
        int position = this.basePlayer.getPosition2();
        if (position < 0) {
            position = 0;
        }
        int adCount = 0;
        if ((this.adItem.getDuration() * 1000) - position > 0) {
            adCount = (this.adItem.getDuration() * 1000) - position;
        }
        LogUtils.d(this.tag, new Object[]{"getAdCountDown() return  mAdList.getTotalDuration() = ", Integer.valueOf(this.adItem.getDuration() * 1000), "played time = ", Integer.valueOf(position), "adCount = ", Integer.valueOf(adCount)});
        return adCount;
    }

    @Override
    public int getCurrentPosition() {
        return this.basePlayer.getPosition2();
    }

    @Override
    public boolean isPlaying() {
        return this.basePlayer.isPlaying();
    }

    @Override
    public void attachView(ViewGroup container) {
        this.basePlayer.attachView(container);
    }

    @Override
    public void pause() {
        this.basePlayer.pause3();
    }

    @Override
    public void setVisibility(int visibility) {
        this.basePlayer.setVisibility(visibility);
    }

    /**
     * A null listener keeps the current one, so the callbacks always have a listener to call.
     */
    @Override
    public void setOnPlayerStateChangedListener(OnPlayerStateChangedListener listener) {
        if (listener != null) {
            this.stateListener = listener;
        }
    }

    @Override
    public void seekTo(int msec) {
        this.basePlayer.seekTo(msec);
    }

    @Override
    public void reset() {
        // Stops playback and clears the source and seek targets; the view stays attached.
        this.basePlayer.stop();
    }

    @Override
    public void start() {
        this.basePlayer.start4();
    }

    @Override
    public void start(int position) {
        // Delegates to startAt, which seeks before starting.
        this.basePlayer.startAt(position);
    }
}
