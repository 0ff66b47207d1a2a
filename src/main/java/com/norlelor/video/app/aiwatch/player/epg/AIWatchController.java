/*
 * Runs the AI-watch page by driving a menu view (epgView) and an AIWatchPlayerPanel over one
 * shared PlayerStateDispatcher. initView must run first, because every other method uses the
 * objects it builds. preload readies the player provider, requests stations and prepares the first
 * sub-station's first video in the menu. onBeforeEnterAIWatch then builds playBundle and picks the
 * window mode, and onAIPlayStart creates the player, either directly or after the provider
 * initializes asynchronously. The inAIWatchPage flag is set by onAIPlayStart and cleared by
 * onQuit, and both the preload and the async player-creation paths check it.
 */
package com.norlelor.video.app.aiwatch.player.epg;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2AttrsData;
import com.norlelor.video.app.aiwatch.player.utils.AIWatchTagConfig;
import com.norlelor.video.app.aiwatch.player.utils.AIWatchTagParser;
import com.norlelor.video.app.aiwatch.player.views.AIGuideShowHelper;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ai.IAIWatchController;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider;
import com.norlelor.video.lib.share.sdk.event.SpecialEventConstants;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.app.player.aiwatch.data.tree.AIWatchPlaylistManager;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.lib.share.sdk.player.util.ResultCallback;
import com.norlelor.video.share.player.module.aiwatch.AIWatchPlayRecord;
import com.norlelor.video.share.player.module.aiwatch.AIWatchTrackRecord;

import java.util.List;

class AIWatchController implements IAIWatchController, OnPlayerStateChangedListener {
    /**
     * The identity hash in hex tells log lines from separate controller instances apart.
     */
    private final String logTag = "Player/AIWatchController@" + Integer.toHexString(hashCode());
    private volatile Context context;
    private AIWatchPlayerPanel playerPanel;
    private AIWatchWindowMenu epgView;
    /**
     * Receives the player's state callbacks through createPlayer. initView registers the caller's
     * listener first, then epgView, then this controller.
     */
    private final PlayerStateDispatcher listenerHub = new PlayerStateDispatcher();
    /**
     * Window parameters fixed by initView. windowParams is a clone of them that is reset from them
     * on each entry and then changed by screen-mode switches.
     */
    private PlayerWindowParams initParams;
    private PlayerWindowParams windowParams;
    /**
     * True from onAIPlayStart until onQuit. While it is true, startPreload does nothing, and the
     * async player-creation callback checks it before creating a player.
     */
    private boolean inAIWatchPage;

    /**
     * Set in initView and invoked when the player sends AI_WATCH_DATA_LOADING_FINISHED, so
     * initView must run before any player exists.
     */
    private ExitListener loadCallback;

    /**
     * Null until onBeforeEnterAIWatch. After that it holds the incoming bundle plus extraBundle,
     * and onAIPlayStart and backToAIWatch write further keys into it.
     */
    private Bundle playBundle;
    /**
     * Supplied by initView, which adds AI_WATCH_ABTEST_MODE to it. It is copied into playBundle on
     * each entry.
     */
    private Bundle extraBundle;
    /**
     * Handed to the player in createPlayer. Only the data-loading-finished event is acted on; all
     * other events are just logged.
     */
    private SpecialEventSender specialEventListener = new SpecialEventSender() {
        @Override
        public void onSpecialEvent(SpecialEventConstants action, Object obj) {
            LogUtils.d(logTag, ">> mOnSpecialEventListener.onSpecialEvent(), event=", action);
            if (action == SpecialEventConstants.AI_WATCH_DATA_LOADING_FINISHED) {
                LogUtils.d(logTag, "OnSpecialEventListener AI_WATCH_DATA_LOADING_FINISHED");
                loadCallback.onExit();
            }
        }

    };

    public AIWatchController() {
        LogUtils.i(logTag, "new AIWatchController()");
    }

    /**
     * startPreload and backToAIWatch return early when this is null.
     */
    private AIWatchPlaylistManager getPlaylistManager() {
        return (AIWatchPlaylistManager) GetInterfaceTools.getPlayerProvider().getAIWatchPlaylistManager();
    }

    /**
     * Readies the menu with the station's first video. If that video already has a first-frame
     * cover, it is prepared at once. Otherwise station videos are requested, and the callback
     * ignores the returned list and reads subVideo's first entry again. If that entry still has no
     * cover, only an error is logged.
     */
    private void preloadStationVideos(AIWatchStation subVideo) {
        if (subVideo == null) {
            LogUtils.e(logTag, "preloadStationVideos failed, subStation is null");
            return;
        }

        IVideo firstVideo = subVideo.getSubVideo(0);
        LogUtils.d(logTag, "preloadStationVideos firstVideo:", firstVideo);
        // Already have a image, needn't to reload.
        if (firstVideo != null && !StringUtils.isEmpty(firstVideo.getFstFrmCover())) {
            epgView.prepareVideo(firstVideo);
            return;
        }

        getPlaylistManager().requestStationVideos(subVideo, null, new ResultCallback<List<IAIWatchVideo>, ISdkError>() {
            @Override public void onSuccess(List<IAIWatchVideo> videos) {
                LogUtils.d(logTag, "preloadStationVideos onSuccess ");
                IVideo firstVideo = subVideo.getSubVideo(0);
                if (firstVideo != null && !StringUtils.isEmpty(firstVideo.getFstFrmCover())) {
                    LogUtils.d(logTag, "preloadStationVideos onSuccess firstVideo: ", firstVideo);
                    epgView.prepareVideo(firstVideo);
                } else {
                    LogUtils.e(logTag, "preloadStationVideos onSuccess get first video failed!");
                }
            }

            @Override public void onError(ISdkError error) {
                LogUtils.e(logTag, "preloadStationVideos onError=", error);
            }
        });
    }

    /**
     * Both conditions are needed for direct creation. If the provider is not ready, or playBundle
     * is null, control goes through startAIWatchPlayAsync, which also stops on a null playBundle.
     */
    private void startAIWatchPlay() {
        LogUtils.i(logTag, ">> startAIWatchPlay window mode ", windowParams, ", init mode ", initParams);
        if (GetInterfaceTools.getPlayerProvider().isPlayerAlready() && playBundle != null) {
            LogUtils.d(logTag, ">> startAIWatchPlay-->isPlayerAlready ", playBundle.toString());
            // The menu's current bitmap goes to the player, which attaches it as the entry image.
            // The menu is told about the player only after it exists.
            playerPanel.createPlayer(playBundle, windowParams, listenerHub, specialEventListener, epgView.getCurrentBitmap());
            epgView.notifyPlayerCreated();
        } else {
            startAIWatchPlayAsync(windowParams);
        }
    }

    /**
     * The parameter shadows the field. startAIWatchPlay passes the field, so both names refer to
     * the same object.
     */
    private void startAIWatchPlayAsync(final PlayerWindowParams windowParams) {
        LogUtils.d(logTag, ">> startAIWatchPlayAsync() call loadPlayerFeatureAsync()");

        GetInterfaceTools.getPlayerProvider().initialize(this.context, new IPlayerProvider.OnStateChangedListener() {
            @Override
            public void onLoading() {
                LogUtils.d(logTag, ">> onAIPlayStart loadPlayerFeatureAsync onLoading");
            }

            @Override
            public void onCanceled() {
                LogUtils.d(logTag, ">> onAIPlayStart loadPlayerFeatureAsync onCanceled");
            }

            @Override
            public void onSuccess() {
                LogUtils.d(logTag, ">> startAIWatchPlayAsync() loadPlayerFeatureAsync onSuccess");
                // Double check whether we are in AIWatch page.
                if (!inAIWatchPage) {
                    LogUtils.e(logTag, "startAIWatchPlayAsync() isAlreadyInAIWatchPage is false");
                    epgView.release();
                    return;
                }

                if (playBundle == null) {
                    LogUtils.e(logTag, "startAIWatchPlayAsync() mBundle is null");
                    return;
                }

                LogUtils.d(logTag, ">> startAIWatchPlayAsync-->createAIWatchPlayer ", playBundle.toString());
                playerPanel.createPlayer(playBundle, windowParams, listenerHub, specialEventListener, epgView.getCurrentBitmap());
                epgView.notifyPlayerCreated();
            }
        }, false);
    }

    /**
     * Requests stations under a fresh session id and prepares the first sub-station of the first
     * station. When clearTvIds is true, the stored stations are cleared first.
     */
    private void startPreload(final boolean clearTvIds) {
        if (inAIWatchPage) {
            LogUtils.d(logTag, ">> startPreload, already in ai watch, quit preloading");
            return;
        }

        AIWatchPlaylistManager playlistManager = getPlaylistManager();
        if (playlistManager == null) {
            LogUtils.e(logTag, ">> startPreload error: getAIWatchPlaylistManager null");
            return;
        }

        LogUtils.d(logTag, ">> startPreload clear=", clearTvIds);
        if (clearTvIds) {
            playlistManager.clearStations();
        }
        playlistManager.createAIWatchSessionId();
        playlistManager.requestStations(new ResultCallback<Pair<List<AIWatchStation>, ItvWatchAsYouLikeV2AttrsData>, ISdkError>() {
            @Override public void onSuccess(Pair<List<AIWatchStation>, ItvWatchAsYouLikeV2AttrsData> values) {
                // Only station 0 and its sub-station 0 are used. With three stations returned, for
                // example, stations 1 and 2 are not preloaded here.
                if (values != null && ListUtils.getCount(values.first) > 0) {
                    LogUtils.d(logTag, "startPreload requestStations size=", values.first.size());
                    AIWatchStation station = values.first.get(0);
                    preloadStationVideos(station.getSubStation(0));
                } else {
                    LogUtils.e(logTag, "startPreload requestStations station list is empty");
                }
            }

            @Override public void onError(ISdkError error) {
                LogUtils.d(logTag, "startPreload requestStations onError=", error);
            }
        });
    }

    /**
     * Starts a new session and marks playBundle as a return from a parent page. It clears the
     * station id, title and qpid, sets s3 to "fatherback", and stores the parent page's ordinal.
     * The menu is re-entered even when playBundle is null.
     */
    @Override
    public void backToAIWatch(FatherPage fatherPage) {
        LogUtils.i(logTag, "backToAIWatch: ", fatherPage);
        AIWatchPlaylistManager playlistManager = getPlaylistManager();
        if (playlistManager == null) {
            LogUtils.e(logTag, "backToAIWatch error playlistManager is null");
            return;
        }

        playlistManager.createAIWatchSessionId();
        if (playBundle != null) {
            // With station_id null, createPlayer treats it as "-1" and attaches the entry bitmap.
            playBundle.putString("station_id", null);
            playBundle.putString("station_title", null);
            playBundle.putSerializable("aiwatch_qpid", null);
            playBundle.putString("s3", "fatherback");
            playBundle.putInt("ai_watch_back_to_ai_watch_father_page", fatherPage.ordinal());
            playBundle.putString("playlocation", "aiplay_full");
        }

        epgView.enterAIWatch(playBundle, windowParams);
    }

    /**
     * Only the stored parameters change here; the live player is not told.
     */
    @Override
    public void changeScreenMode(ScreenMode screenMode) {
        LogUtils.d(logTag, "changeScreenMode ", screenMode);
        windowParams.setScreenMode(screenMode);
    }

    /**
     * The menu gets each key first, and only keys it does not consume reach the player panel. The
     * panel returns false when no player exists.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d(logTag, ">> dispatchKeyEvent: ", event);
        if (epgView.dispatchKey(event)) {
            return true;
        }

        return playerPanel.dispatchKeyEvent(event);
    }

    /**
     * Takes its context from viewGroup and requires a non-null bundle, because
     * AI_WATCH_ABTEST_MODE is written into it. For example, showType 1 gives WINDOWED and "B",
     * while showType 0 or any other value gives FULLSCREEN and "A".
     */
    @Override
    public void initView(ViewGroup viewGroup, ViewGroup container, OnPlayerStateChangedListener listener, ExitListener callback, ViewGroup.LayoutParams layoutParams,
            Bundle bundle, int showType, IAIWatchProvider.HomeViewInfo infoCallback) {
        LogUtils.i(logTag, ">> initView() videoContainer:", viewGroup, ", pageContainer: ", container, ", aiWatchType: ", showType, ", layoutParams: ", layoutParams);
        context = viewGroup.getContext();
        extraBundle = bundle;
        // Notified once AIWatch data has finished loading.
        loadCallback = callback;
        listenerHub.addListener(listener);
        AIGuideShowHelper.setFirstShowAIWatchGuide(this.context, true);

        ScreenMode screenMode;
        if (showType == 1) {
            screenMode = ScreenMode.WINDOWED;
            extraBundle.putString("AI_WATCH_ABTEST_MODE", "B");
        } else {
            screenMode = ScreenMode.FULLSCREEN;
            extraBundle.putString("AI_WATCH_ABTEST_MODE", "A");
        }
        initParams = new PlayerWindowParams(screenMode, layoutParams);
        // Working copy, so that screen-mode changes leave initParams available for reset.
        windowParams = initParams.clone();

        this.playerPanel = new AIWatchPlayerPanel(this.context, viewGroup);

        epgView = new AIWatchWindowMenu(context, viewGroup, container, infoCallback, extraBundle, playerPanel);
        epgView.initStartUpView();

        listenerHub.addListener(epgView);
        listenerHub.addListener(this);
    }

    /**
     * Copies the tag configuration (jump and similar percents, album tips, hide time) into
     * playBundle when it exists, then starts playback.
     */
    @Override
    public void onAIPlayStart() {
        LogUtils.i(logTag, ">> onAIPlayStart()");
        AIWatchTagConfig currentTagConfig = new AIWatchTagParser().getTagConfig(context);
        if (playBundle != null) {
            playBundle.putInt("ai_watch_jump_feature_n_percent_value", currentTagConfig.getJumpPercent());
            playBundle.putInt("ai_watch_similar_n_percent_value", currentTagConfig.getSimilarPercent());
            playBundle.putString("ai_watch_feature_more", currentTagConfig.getAlbumTips());
            playBundle.putInt("ai_watch_feature_tips_hide", currentTagConfig.getHideTime());
        }
        // Must be set before startAIWatchPlay, whose async success callback reads it.
        inAIWatchPage = true;

        AIWatchTrackRecord.getInstance().loadTracks(context);

        startAIWatchPlay();
    }

    /**
     * Requires initView to have run, because extraBundle and windowParams are used. Keys in
     * extraBundle overwrite keys of the same name in the incoming bundle.
     */
    @Override
    public void onBeforeEnterAIWatch(Bundle bundle) {
        LogUtils.i(logTag, ">> onBeforeEnterAIWatch bundle: " + bundle);
        AIWatchPlaylistManager playlistManager = getPlaylistManager();
        playlistManager.createAIWatchSessionId();

        playBundle = bundle;
        playBundle.putAll(extraBundle);
        // Resetting on every entry stops a mode switch from an earlier session from carrying over.
        windowParams.reset(initParams);
        // Window mode is kept only when entering from the first tab; otherwise switch to full screen.
        if (windowParams.getScreenMode() == ScreenMode.WINDOWED && !playBundle.getString("s3", "").equals("firsttab")) {
            // A missing s3 defaults to the empty string and lands here too. For example, an
            // initial WINDOWED with s3 absent or "search" becomes FULLSCREEN with window mode
            // unsupported.
            LogUtils.d(logTag, "startAIWatchPlay use fullscreen mode");
            windowParams.setScreenMode(ScreenMode.FULLSCREEN);
            windowParams.setSupportWindowMode(false);
        }

        epgView.enterAIWatch(playBundle, windowParams);
    }

    /**
     * Clearing the flag first makes a still-pending async player load release the menu instead of
     * creating a player. Tracks are saved before they are cleared.
     */
    @Override
    public void onQuit(QuitType quitType) {
        LogUtils.i(logTag, ">> onQuit(" + quitType + ")");
        inAIWatchPage = false;
        playerPanel.releasePlayer();
        epgView.release();
        AIWatchTrackRecord.getInstance().saveTracks(context);
        AIWatchTrackRecord.getInstance().clearTracks();
    }

    @Override
    public void onScreenModeSwitched(ScreenMode screenMode) {
        windowParams.setScreenMode(screenMode);
    }

    /**
     * Checks the play-time position and then preloads, after initializing the player provider if
     * it is not ready. When clearTvIds is true, the play record is cleared here and the stations
     * are cleared in startPreload.
     */
    @Override
    public void preload(boolean clearTvIds) {
        LogUtils.d(logTag, ">> preload(clear:" + clearTvIds + ")");
        if (clearTvIds) {
            AIWatchPlayRecord.getInstance().clear();
        }

        if (!GetInterfaceTools.getPlayerProvider().isPlayerAlready()) {
            LogUtils.d(logTag, ">> AIWatchController, player plugin not ready, load player plugin first");
            GetInterfaceTools.getPlayerProvider().initialize(this.context, new IPlayerProvider.OnStateChangedListener() {
                @Override public void onLoading() {
                    LogUtils.d(logTag, ">> AIWatchController loadPlayerFeatureAsync onLoading");
                }

                @Override public void onCanceled() {
                    LogUtils.d(logTag, ">> AIWatchController loadPlayerFeatureAsync onCanceled");
                }

                @Override public void onSuccess() {
                    LogUtils.d(logTag, ">> AIWatchController loadPlayerFeatureAsync onSuccess");
                    GetInterfaceTools.getPlayerProvider().getPlayTimePositionChecker().check();
                    startPreload(clearTvIds);
                }
            }, false);
        } else {
            LogUtils.d(logTag, ">> AIWatchController, player plugin ready, start preload directly");
            GetInterfaceTools.getPlayerProvider().getPlayTimePositionChecker().check();
            startPreload(clearTvIds);
        }
    }

    /**
     * Lets the menu handle a back key. Returns false before initView has built the menu.
     */
    @Override
    public boolean requestAiWatchPanelLastFocus() {
        if (epgView != null) {
            return epgView.handleBackKey();
        }
        return false;
    }

    @Override
    public void release() {

    }

    /**
     * The controller is registered on listenerHub, but none of these playback callbacks act, and
     * onError returns false.
     */
    @Override
    public void onVideoStarted(IVideo video) {

    }

    @Override
    public void onStartRending(IVideo video) {

    }

    @Override
    public void onAdStarted(IVideo video, boolean isInterceptedByUser) {

    }

    @Override
    public void onAdEnd(boolean isAllComplete, int errorCode) {

    }

    @Override
    public void onVideoSwitched(IVideo previous, boolean isUserBehavior, VideoSource from, VideoSource to) {

    }

    @Override
    public boolean onError(IVideo video, ISdkError error) {
        return false;
    }

    @Override
    public void onVideoCompleted(IVideo video) {

    }

    @Override
    public void onPlaybackFinished() {

    }

}
