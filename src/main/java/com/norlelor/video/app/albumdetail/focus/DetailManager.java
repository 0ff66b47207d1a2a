/*
 * Runs an album detail screen by tying a data provider, a panel manager and a lazily built player
 * window together. onCreate creates the panel and the provider and registers numbered event
 * listeners. When the provider reports play data (code 4), the player is built, and from then on
 * player callbacks in playWindowListener drive the panel while panel visibility changes in
 * playWindowCallback drive the player. Data and player info events are funnelled onto a
 * main-looper Handler, first through dispatchDetailMessage and then through a fallback switch;
 * messages 101 and 100 are queued with delays at construction and in onCreate. onResume registers
 * a local receiver that onPause unregisters, and a finishing onPause or onDestroy nulls the
 * provider and the panel, which most later callbacks check before use.
 */
package com.norlelor.video.app.albumdetail.focus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.DetailHost;
import com.norlelor.video.app.albumdetail.DetailLifecycle;
import com.norlelor.video.app.albumdetail.banner.PlayerPanel;
import com.norlelor.video.app.albumdetail.data.DataCallback;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.DetailDataProvider;
import com.norlelor.video.app.albumdetail.data.AlbumInfo;
import com.norlelor.video.app.albumdetail.data.PlayData;
import com.norlelor.video.app.albumdetail.pingback.DetailPingBackUtils;
import com.norlelor.video.app.albumdetail.pingback.DetailPingback;
import com.norlelor.video.app.albumdetail.playerview.PlayerCallback;
import com.norlelor.video.app.albumdetail.playerview.PlayerFacade;
import com.norlelor.video.app.albumdetail.playerview.impl.PlayWindowManagerImpl;
import com.norlelor.video.app.albumdetail.uikit.PageViewModel;
import com.norlelor.video.app.albumdetail.utils.AlbumInfoTools;
import com.norlelor.video.app.albumdetail.utils.ConcurrentUtils;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.utils.DetailTools;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.controller.PlayerFeature;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.detail.utils.AlbumInfoCache;
import com.norlelor.video.lib.share.event.EventListener;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.ifimpl.logrecord.store.LogRecordStore;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.IVoiceExtendApi;
import com.norlelor.video.lib.share.pingback.WebPingbackUtils;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.webview.cache.WebCache;
import com.norlelor.video.webview.cache.WebCacheCheckUpdateListener;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * The host drives this object through the DetailLifecycle methods; onCreate must run before any
 * data callback, because the play-data path needs the panel and the provider that onCreate builds.
 */
public class DetailManager implements DetailLifecycle {
    private Context context;
    private View rootView;
    private DetailDataProvider dataProvider;
    private EventManager eventManager;
    /**
     * Null until the first code 4 message arrives while a panel exists; createPlayerManager builds
     * it once and returns the same instance on later calls.
     */
    private PlayerFacade playerManager;
    /**
     * Built in onCreate as a PanelManager and set to null by onDestroy, or by onPause when the
     * host is finishing, so callbacks that arrive afterwards return early.
     */
    private DetailPlayerView panelManager;

    private SourceType sourceType;
    private Intent intent;
    private IVideo currentVideo;
    private PageViewModel pageViewModel;
    private AlbumDetailViewModel albumViewModel;
    private ConcurrentUtils playerHost;
    private PlayerFeature pingbackSender;
    /**
     * Set true only when code 4 builds the player; onPause reads it to decide whether there is a
     * player to stop or tear down.
     */
    private boolean playerCreated = false;
    /**
     * The first onResume skips both refreshData and onResumePlayer, so the initial resume only
     * registers the receiver and forwards the result code to the panel.
     */
    private boolean firstResume = true;
    /**
     * Set together with pendingResultCode by onResumePlayer for an interactive album whose player
     * is not fullscreen; cleared by trailerListener after onActivityResume, or by updateVisibility
     * after it seeks to the pending code.
     */
    private boolean needWakeUp = false;
    private int pendingResultCode;
    /**
     * Taken at construction; reportFirstKeyEvent reports the milliseconds elapsed since this
     * moment.
     */
    private long startTime;
    private IPingbackContext pingbackContext;
    private DetailHost host;
    /**
     * Every message is tried against dispatchDetailMessage first (codes 1, 2, 4, 5 and 19); only
     * when that returns false does the switch below handle codes 20, 25, 100 and 101, and anything
     * else is just logged.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Object value = msg.obj;
            LogUtils.i("Detail-Init", new Object[]{">> msg what = ", msg.what + " data : " + value});
            if (!dispatchDetailMessage(msg.what, value)) {
                switch (msg.what) {
                    // Code 20 only refreshes the provider's data, and does nothing once the
                    // provider has been released.
                    case 20:
                        if (dataProvider != null) {
                            dataProvider.refreshData();
                            return;
                        }
                        return;
                    // Code 25 refreshes the data and then detaches the panel; each step is skipped
                    // on its own when its object is gone.
                    case 25:
                        if (dataProvider != null) {
                            dataProvider.refreshData();
                        }
                        if (panelManager != null) {
                            panelManager.onDetach();
                            return;
                        }
                        return;
                    // Code 100 is queued 20000 ms after onCreate; it starts a web cache check, and
                    // only an update status of 1 posts the success pingback with the returned
                    // version.
                    case 100:
                        WebCache.getsInstance().startCheckAndUpdate(new WebCacheCheckUpdateListener() {
                            @Override
                            public void onUpdateFailed(Exception e) {
                                LogUtils.e("DetailManager", new Object[]{"onUpdateFailed, e = ", e.toString()});
                            }

                            @Override
                            public void onUpdateFinished(int status, String version) {
                                LogUtils.d("DetailManager", new Object[]{"onUpdateFinished, status = ", Integer.valueOf(status), ", version = ", version});
                                if (status == 1) {
                                    WebPingbackUtils.postWebCacheUpdateSuccess(version, "detail");
                                }
                            }
                        });
                        return;
                    // Code 101 is queued 30000 ms after construction, and reportFirstKeyEvent
                    // removes it on the first key or login window, so this branch runs only when
                    // the user gave no input in that time; it then resumes the player and sends
                    // the auto full mode pingback.
                    case 101:
                        Album album = albumViewModel.getAlbum();
                        if (isPlayWindowEnabled() || DetailConfig.isInteractive(album) || !DetailConfig.isPlayerFlagEnabled()) {
                            if (playerManager != null) {
                                playerManager.resume();
                                panelManager.refreshPlayer();
                            }
                            if (album != null) {
                                DetailPingBackUtils.sendAutoEnterFullModePingback(String.valueOf(album.chnId), album.tvQid);
                                return;
                            }
                            return;
                        }
                        return;
                    default:
                        LogUtils.d("DetailManager", new Object[]{"mDataCallback.onDataReady, unhandled msg=", msg});
                        return;
                }
            }
        }
    };
    /**
     * Makes notifyPlayerExit dispatch event 38 at most once per instance.
     */
    private boolean needsPlayerEvent = true;
    /**
     * Handed to PlayWindowManagerImpl in createPlayerManager; most of these callbacks return at
     * once when the panel has already been released.
     */
    private PlayerCallback playWindowListener = new PlayerCallback() {
        @Override
        public void onPrepared() {
            if (panelManager == null) {
                return;
            }
            PlayerPanel playerPanel = panelManager.getPlayerController();
            if (playerPanel != null) {
                playerPanel.resume();
            }
        }

        @Override
        public void onStopped() {
            if (panelManager == null) {
                return;
            }
            PlayerPanel playerPanel = panelManager.getPlayerController();
            if (playerPanel != null) {
                playerPanel.pause();
            }
        }

        @Override
        public void onBufferChanged(int bufferPercent) {
            if (panelManager == null) {
                return;
            }
            PlayerPanel playerPanel = panelManager.getPlayerController();
            if (playerPanel != null) {
                playerPanel.setPlayState(bufferPercent);
            }
        }

        @Override
        public void onBufferEnded() {
            LogUtils.i("DetailManager", "<<<<<notifyBeforeInteractBlock");
            if (panelManager == null) {
                LogUtils.i("DetailManager", ">>>>notifyBeforeInteractBlock end mPanelManager is null");
                return;
            }
            panelManager.onStart2();
            LogUtils.i("DetailManager", "<<<<<notifyBeforeInteractBlock end");
        }

        @Override
        public void onAdStateChanged(boolean isAdEnded, IVideo video, ScreenMode screenMode, int code) {
            LogUtils.i("DetailManager", "<<<<notifyAnimation");
            if (panelManager == null) {
                LogUtils.i("DetailManager", ">>>>>notifyAnimation end mPanelManager is null");
                return;
            }
            LogUtils.i("DetailManager", ">>>>>notifyAnimation ScreenMode mode : " + screenMode + "  video : " + video + " isAnimEnd : " + isAdEnded);
            if (isAdEnded) {
                if (code == 3) {
                    panelManager.showVideoInfo(video);
                }
            } else {
                panelManager.hideLoadingView();
            }
            LogUtils.i("DetailManager", ">>>>>notifyAnimation end");
        }

        @Override
        public void onVideoPrepared(IVideo video) {
            LogUtils.i("DetailManager", "<<<<<onInteractivePlaying");
            if (panelManager == null) {
                LogUtils.i("DetailManager", ">>>>onInteractivePlaying end mPanelManager is null");
                return;
            }
            panelManager.playVideo(video);
            LogUtils.i("DetailManager", "<<<<<onInteractivePlaying end");
        }

        @Override
        public void onVideoLoaded(IVideo video, boolean isAnim) {
            LogUtils.i("DetailManager", "<<<<notifyPlayerAdStared");
            if (panelManager == null) {
                LogUtils.i("DetailManager", "<<<<notifyPlayerAdStared end mPanelManager is null");
                return;
            }
            panelManager.hideLoadingView();
            LogUtils.i("DetailManager", ">>>>notifyPlayerAdStared end");
        }

        @Override
        public void onVideoStartedWithMode(IVideo video, ScreenMode screenMode) {
            LogUtils.i("DetailManager", "<<<<notifyPlayerVideoStared");
            if (panelManager == null) {
                LogUtils.i("DetailManager", ">>>>>notifyPlayerVideoStared end mPanelManager is null");
                return;
            }
            LogUtils.i("DetailManager", "<<<<notifyPlayerVideoStared ScreenMode mode : " + screenMode + "  video : " + video);
            if (getPanelScreenMode() == ScreenMode.WINDOWED) {
                panelManager.showVideoInfo(video);
            } else {
                DetailManager.this.showPlayerContainer();
                panelManager.hideLoadingView();
            }
            LogUtils.i("DetailManager", ">>>>notifyPlayerVideoStared end");
        }

        @Override
        public void onPlayPaused() {
            LogUtils.i("DetailManager", "<<<<<onAlbumChangeInfo");
            if (panelManager == null) {
                LogUtils.i("DetailManager", ">>>>onAlbumChangeInfo end mPanelManager is null");
                return;
            }
            panelManager.stopPlayback();
            LogUtils.i("DetailManager", "<<<<<onAlbumChangeInfo end");
        }

        @Override
        public void onVideoSourceChanged(IVideo video, VideoSource origin, VideoSource newType) {
            if (panelManager == null) {
                LogUtils.i("DetailManager", ">>>>notifySwitchVideo end mPanelManager is null");
                return;
            }
            LogUtils.i("DetailManager", "<<<<notifySwitchVideo VideoSource newType : " + newType + " oldType : " + origin);
            panelManager.hideLoadingView();
            DetailManager.this.onVideoChanged(video);
        }

        @Override
        public void onSeekStateChanged(boolean isSeeking, IVideo video, ScreenMode screenMode) {
            LogUtils.i("DetailManager", "<<<<notifyPlayerCreated");
            if (panelManager == null) {
                LogUtils.i("DetailManager", ">>>>>notifyPlayerCreated end mPanelManager is null");
                return;
            }
            LogUtils.i("DetailManager", ">>>>>notifyPlayerCreated  ScreenMode mode : " + screenMode + "  video : " + video + " isEnable : " + isSeeking);
            if (isSeeking) {
                DetailManager.this.showPlayerContainer();
                panelManager.hideLoadingView();
            } else {
                panelManager.updateVideoAndScreen(video, screenMode);
            }
            LogUtils.i("DetailManager", ">>>>>notifyPlayerCreated end");
        }

        @Override
        public void onPlayResumed() {
            LogUtils.i("DetailManager", "<<<<notifyVideoPlayFinished");
            if (panelManager == null) {
                LogUtils.i("DetailManager", ">>>>notifyVideoPlayFinished end mPanelManager is null");
                return;
            }
            panelManager.showPlayer();
            LogUtils.i("DetailManager", ">>>>notifyVideoPlayFinished");
        }

        @Override
        public void onSourceSwitched(IVideo video, VideoSource oldType, VideoSource newType) {
            if (panelManager == null) {
                LogUtils.i("DetailManager", ">>>>notifySwitchVideo end mPanelManager is null");
                return;
            }
            LogUtils.i("DetailManager", "<<<<notifySwitchVideo VideoSource newType : " + newType + " oldType : " + oldType);
            panelManager.hideLoadingView();
            DetailManager.this.switchAlbumTotally(video);
        }

        @Override
        public void onPlayError(IVideo video, ISdkError error) {
            LogUtils.i("DetailManager", "<<<<notifyPlayerVideoStaredError");
            if (panelManager == null) {
                LogUtils.i("DetailManager", ">>>>>notifyPlayerVideoStaredError end mPanelManager is null");
                return;
            }
            panelManager.hideLoadingView();
            LogUtils.i("DetailManager", ">>>>notifyPlayerVideoStaredError end");
        }

        @Override
        public void onInfoEvent(int what, Object value) {
            LogUtils.i("DetailManager", "<<<<<notifyDetailData  id : " + what + " data : " + value);
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            Message message = handler.obtainMessage(what, value);
            handler.sendMessage(message);
            LogUtils.i("DetailManager", "<<<<<notifyDetailData end");
        }

        @Override
        public void onDataEvent(Object data) {
            LogUtils.i("DetailManager", "<<<<<onMaxViewInfo");
            if (panelManager == null) {
                LogUtils.i("DetailManager", ">>>>onMaxViewInfo end mPanelManager is null");
                return;
            }
            panelManager.showAlbumInfo(data);
            LogUtils.i("DetailManager", "<<<<<onMaxViewInfo end");
        }

        @Override
        public void onScreenChanged(IVideo video, ScreenMode mode) {
            LogUtils.i("DetailManager", "<<<<notifyPlayerResume");
            if (panelManager == null) {
                LogUtils.i("DetailManager", ">>>>>notifyPlayerResume end mPanelManager is null");
                return;
            }
            LogUtils.i("DetailManager", ">>>>>notifyPlayerResume ScreenMode mode : " + mode + "  video : " + video);
            if (mode == ScreenMode.WINDOWED) {
                panelManager.showVideoInfo(video);
            }
            LogUtils.i("DetailManager", ">>>>>notifyPlayerResume end");
        }

        @Override
        public void onScreenSwitching(IVideo video, ScreenMode mode) {
            LogUtils.i("DetailManager", "<<<<notifyPlayerPause");
            if (panelManager == null) {
                LogUtils.i("DetailManager", ">>>>>notifyPlayerPause end mPanelManager is null");
                return;
            }
            LogUtils.i("DetailManager", ">>>>>notifyPlayerPause  ScreenMode mode : " + mode + "  video : " + video);
            panelManager.hideLoadingView();
            panelManager.updateVideoAndScreen(video, mode);
            LogUtils.i("DetailManager", ">>>>>notifyPlayerPause end");
        }

        @Override
        public void onSourceChanging(IVideo video, VideoSource oldType, VideoSource newType) {
            if (panelManager == null) {
                LogUtils.i("DetailManager", ">>>>notifySwitchVideo end mPanelManager is null");
                return;
            }
            LogUtils.i("DetailManager", "<<<<notifySwitchVideo VideoSource newType : " + newType + " oldType : " + oldType);
            panelManager.hideLoadingView();
            DetailManager.this.setVideoAndRefresh(video);
        }

        @Override
        public void onVideoEnded(IVideo video) {
            LogUtils.i("DetailManager", "<<<<notifyTinySuccess");
            if (dataProvider == null) {
                LogUtils.i("DetailManager", ">>>>notifyTinySuccess end mDataProvider is null");
                return;
            }
            dataProvider.onTinySuccess();
            LogUtils.i("DetailManager", ">>>>notifyTinySuccess");
        }

        @Override
        public void onModeChanged(ScreenMode screenMode, boolean isChangeFailed, IVideo video, int state) {
            LogUtils.i("DetailManager", "<<<<<notifyScreenSwitched");
            if (panelManager == null) {
                LogUtils.i("DetailManager", ">>>>notifyScreenSwitched end mPanelManager is null");
                return;
            }
            LogUtils.i("DetailManager", "<<<<<notifyScreenSwitched screenMode : " + screenMode + " video : " + (video == null ? "is null" : video.getAlbum()) + " isError : " + isChangeFailed + " playerStatus : " + state);
            if (!isChangeFailed) {
                if (screenMode != ScreenMode.WINDOWED || state != 3) {
                    panelManager.hideLoadingView();
                } else {
                    panelManager.showVideoInfo(video);
                }
            }
            DetailManager.this.notifyScreenModeSwitched(screenMode);
            panelManager.setScreenMode(screenMode, isChangeFailed);
            LogUtils.i("DetailManager", ">>>>notifyScreenSwitched end");
        }

        @Override
        public void onVideoSwitched(IVideo video, VideoSource oldType, VideoSource newType) {
            if (panelManager == null) {
                LogUtils.i("DetailManager", ">>>>notifySwitchVideo end mPanelManager is null");
                return;
            }
            LogUtils.i("DetailManager", "<<<<notifySwitchVideo VideoSource newType : " + newType + " oldType : " + oldType);
            panelManager.hideLoadingView();
            DetailManager.this.onVideoSwitched(video);
        }
    };
    /**
     * Registered for event 2; data must be an Intent. A failed login is ignored, and a success
     * resumes the player with loginResultCode (-1 when the extra is absent) and tells the
     * provider.
     */
    private EventListener halfLoginListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object data) {
            Intent intent = (Intent) data;
            boolean isLoginSuccess = intent.getBooleanExtra("isLoginSuccess", false);
            int loginResultCode = intent.getIntExtra("loginResultCode", -1);
            if (isLoginSuccess) {
                LogUtils.i("DetailManager", new Object[]{"mHalfLoginListener = ", Integer.valueOf(loginResultCode)});
                DetailManager.this.onHalfWebWindowReturn(loginResultCode);
                if (dataProvider != null) {
                    dataProvider.onLoginSuccess();
                }
            }
        }
    };
    /**
     * Registered for event 20; unlike the login listener it proceeds whatever the result, passing
     * halfCashierResult (0 when absent) on to onHalfWebWindowReturn.
     */
    private EventListener halfCashierListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object data) {
            int halfCashierResult = ((Intent) data).getIntExtra("halfCashierResult", 0);
            LogUtils.i("DetailManager", new Object[]{"mHalfCashierListener = ", Integer.valueOf(halfCashierResult)});
            DetailManager.this.onHalfWebWindowReturn(halfCashierResult);
            if (dataProvider != null) {
                dataProvider.onLoginSuccess();
            }
        }
    };
    /**
     * Registered for both event 35 and event 37, so either one resumes the player with
     * halfCashierTvodResult, which is 0 when the extra is absent.
     */
    private EventListener halfTkCloudCashierListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object data) {
            int halfCashierTvodResult = ((Intent) data).getIntExtra("halfCashierTvodResult", 0);
            LogUtils.i("DetailManager", new Object[]{"mHalfTkCloudCashierListener = ", Integer.valueOf(halfCashierTvodResult)});
            DetailManager.this.onHalfWebWindowReturn(halfCashierTvodResult);
            if (dataProvider != null) {
                dataProvider.onLoginSuccess();
            }
        }
    };
    /**
     * Registered for event 1; posting to the handler makes onPlayerReady run on the main thread
     * whichever thread dispatched the event.
     */
    private EventListener playerReadyListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i("DetailManager", ">>>>>>>>player is ready");
                    DetailManager.this.onPlayerReady();
                }
            });
        }
    };
    /**
     * Registered for event 26; resets the cast id to an empty string once a player exists.
     */
    private EventListener castIdListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object data) {
            if (playerManager != null) {
                playerManager.setCastId("");
            }
        }
    };
    /**
     * Registered for event 5. With the player flag on, the player resumes only when
     * isPlayWindowEnabled returns true or the album is interactive; with the flag off, it resumes
     * whenever a player exists.
     */
    private EventListener rankClickListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object data) {
            LogUtils.i("DetailManager", "mRankClickListener");
            Album album = albumViewModel.getAlbum();
            if (DetailConfig.isPlayerFlagEnabled()) {
                if (isPlayWindowEnabled() || DetailConfig.isInteractive(album)) {
                    if (playerManager == null) {
                        return;
                    }
                    playerManager.resume();
                }
            } else if (playerManager == null) {
            } else {
                playerManager.resume();
            }
        }
    };
    /**
     * Registered for event 23, whose data must be PlayParams; a pending wake-up is consumed by
     * reactivating the player before play, while pendingResultCode is left as it was.
     */
    private EventListener trailerListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object data) {
            LogUtils.i("DetailManager", "<<<<<< eventId : " + eventId + " startTrailer");
            if (playerManager == null) {
                return;
            }
            if (needWakeUp) {
                playerManager.onActivityResume();
                needWakeUp = false;
            }
            playerManager.play((PlayParams) data);
        }
    };
    /**
     * Shared by events 21 and 22, whose data must be an Album. Event 22 plays the album as EPISODE
     * without showing the window; event 21 shows the window, picks SIGNLE_RECOMMEND for a
     * single-detail intent and EPISODE otherwise, then plays and prepares.
     */
    private EventListener albumClickListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object data) {
            if (eventId == 22) {
                IVideo video = GetInterfaceTools.getPlayerProvider().getVideoItemFactory().createVideoItem(sourceType, (Album) data);
                video.setVideoSource(VideoSource.EPISODE);
                if (playerManager != null) {
                    playerManager.playVideo(video, false);
                }
            } else if (eventId == 21) {
                if (playerManager != null) {
                    playerManager.showWindow();
                }
                IVideo video = GetInterfaceTools.getPlayerProvider().getVideoItemFactory().createVideoItem(sourceType, (Album) data);
                if (DetailConfig.isSingleDetail(((Activity) context).getIntent())) {
                    video.setVideoSource(VideoSource.SIGNLE_RECOMMEND);
                } else {
                    video.setVideoSource(VideoSource.EPISODE);
                }
                if (playerManager != null) {
                    playerManager.playVideo(video, DetailConfig.isSingleDetail(((Activity) context).getIntent()));
                    playerManager.prepare();
                }
            }
        }
    };
    /**
     * Event 12. The pingback gets the current time minus the play position, and the full button
     * does nothing until playerManager exists; panelManager is used without a null check.
     */
    private EventListener fullButtonClickListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object data) {
            LogUtils.i("DetailManager", ">> onFullButtonClicked");
            if (playerManager == null) {
                return;
            }
            Album album = albumViewModel.getAlbum();
            // The same gating as rankClickListener: with the flag on, both the pingback and the
            // resume need isPlayWindowEnabled or an interactive album, and with the flag off both
            // always happen.
            if (DetailConfig.isPlayerFlagEnabled()) {
                if (isPlayWindowEnabled() || DetailConfig.isInteractive(album)) {
                    DetailPingback.sendFullButtonClickPingback((Activity) context, album, pingbackContext, System.currentTimeMillis() - playerManager.getCurrentPosition(), panelManager.isPlaying());
                    playerManager.resume();
                }
            } else {
                DetailPingback.sendFullButtonClickPingback((Activity) context, album, pingbackContext, System.currentTimeMillis() - playerManager.getCurrentPosition(), panelManager.isPlaying());
                playerManager.resume();
            }
        }
    };
    /**
     * Handed to DetailDataProvider; only codes 4 and 5 are acted on. On the main thread they run
     * at once, and otherwise they are posted with any queued duplicate removed. For example, code
     * 4 from a worker thread reaches dispatchDetailMessage(4, PlayData) through the handler. Every
     * other code is ignored here.
     */
    private DataCallback dataCallback = new DataCallback() {
        @Override
        public void onDataChanged(int what, Object data) {
            if (what == 4) {
                if (DetailConfig.isMainThread()) {
                    DetailManager.this.dispatchDetailMessage(what, data);
                    return;
                }
                if (handler.hasMessages(what)) {
                    handler.removeMessages(what);
                }
                Message message = handler.obtainMessage(what, data);
                handler.sendMessage(message);
            } else if (what == 5) {
                if (DetailConfig.isMainThread()) {
                    DetailManager.this.onResume(0);
                    return;
                }
                if (handler.hasMessages(what)) {
                    handler.removeMessages(what);
                }
                Message message = handler.obtainMessage(what, data);
                handler.sendMessage(message);
            }
        }
    };
    /**
     * Only transitions into states 1 or 2 matter, and the provider is told only on a real change.
     * The provider is skipped once it has been dropped; the listener is unregistered in onDestroy.
     */
    private final INetWorkManager.OnNetStateChangedListener netStateListener = new INetWorkManager.OnNetStateChangedListener() {
        @Override
        public void onStateChanged(int oldState, int newState) {
            if (newState == 1 || newState == 2) {
                if (oldState != newState && dataProvider != null) {
                    dataProvider.onNetworkChanged();
                }
                LogUtils.i("DetailManager", new Object[]{"onNetworkState- change -state", Integer.valueOf(oldState), " ", ">>> ", "newState ", Integer.valueOf(newState)});
            }
        }
    };
    /**
     * Handed to PanelManager so that panel visibility changes become player calls; each method
     * checks for a missing player before using it.
     */
    private com.norlelor.video.app.albumdetail.playerview.PlayerPanel playWindowCallback = new com.norlelor.video.app.albumdetail.playerview.PlayerPanel() {
        @Override
        public void reset() {
            if (playerManager != null) {
                playerManager.clearPlayState();
            }
        }

        @Override
        public void setVisible(boolean visible) {
            if (playerManager != null) {
                playerManager.setFullScreen(visible);
            }
        }

        @Override
        public void show() {
            if (playerManager != null) {
                playerManager.start();
            }
        }

        @Override
        public void hide() {
            if (playerManager != null) {
                playerManager.stop2();
            }
        }

        // In detail window play, when both flags flip together, normal mode turning visible
        // prepares the player and hides controls, resident alone turning visible prepares then
        // releases it, and both hidden clears the play state. For example, normal true to false
        // with resident false to true runs prepare and then release.
        @Override
        public void updateLayout(boolean oldNormalPlayModeVisible, boolean newNormalPlayModeVisible, boolean oldResidentWidnowVisible, boolean newResidentWindowVisible, boolean isPlayView, boolean isEnableWindowPlay) {
            if (playerManager == null) {
                LogUtils.i("DetailManager", "changePlayWindowSize playerManager is null !");
                return;
            }
            if (DetailConfig.isDetailWindowPlay((Activity) context)) {
                if (newNormalPlayModeVisible != oldNormalPlayModeVisible && newResidentWindowVisible != oldResidentWidnowVisible) {
                    if (newNormalPlayModeVisible) {
                        playerManager.prepare();
                        playerManager.hideControls();
                    } else {
                        if (newResidentWindowVisible) {
                            playerManager.prepare();
                            playerManager.release();
                        } else {
                            playerManager.clearPlayState();
                        }
                    }
                } else if (newNormalPlayModeVisible != oldNormalPlayModeVisible) {
                    if (newNormalPlayModeVisible) {
                        if (isPlayView) {
                            playerManager.prepare();
                            playerManager.hideControls();
                        }
                    } else {
                        if (isPlayView) {
                            playerManager.clearPlayState();
                        }
                    }
                } else {
                    if (newResidentWindowVisible != oldResidentWidnowVisible) {
                        if (newResidentWindowVisible) {
                            playerManager.prepare();
                            playerManager.release();
                        } else {
                            // A hidden resident window also clears the play state when the panel
                            // is in SCROLL_WINDOWED mode, even when isPlayView is false.
                            if (isPlayView || panelManager.getScreenMode() == ScreenMode.SCROLL_WINDOWED) {
                                playerManager.clearPlayState();
                            }
                        }
                    } else {
                        if (isPlayView && !newNormalPlayModeVisible && !newResidentWindowVisible) {
                            playerManager.clearPlayState();
                        }
                    }
                }
            } else if (newNormalPlayModeVisible != oldNormalPlayModeVisible) {
                if (newNormalPlayModeVisible) {
                    playerManager.prepare();
                    playerManager.hideControls();
                } else {
                    if (isEnableWindowPlay) {
                        playerManager.clearPlayState();
                    }
                }
            } else {
                if (newResidentWindowVisible != oldResidentWidnowVisible) {
                    if (!newNormalPlayModeVisible) {
                        playerManager.clearPlayState();
                    }
                }
                if (isPlayView && !newNormalPlayModeVisible && isEnableWindowPlay) {
                    playerManager.clearPlayState();
                }
            }
        }

        // Each hideWindow call is paired with OffLightManager toggled to true and each showWindow
        // call with false, so the two stay in step. changePlayerState gates most branches, but a
        // resident window becoming visible in window play always shows the player.
        @Override
        public void updateVisibility(boolean oldNormalPlayModeVisible, boolean newNormalPlayModeVisible, boolean oldResidentWidnowVisible, boolean newResidentWindowVisible, boolean changePlayerState) {
            if (playerManager == null) {
                LogUtils.i("DetailManager", "changePlayerState playerManager is null !");
                return;
            }
            LogUtils.i("DetailManager", "oldNormalPlayModeVisible : " + oldNormalPlayModeVisible + " newNormalPlayModeVisible : " + newNormalPlayModeVisible + " oldResidentWidnowVisible : " + oldResidentWidnowVisible + " newResidentWindowVisible : " + newResidentWindowVisible + " changePlayerState : " + changePlayerState);
            if (DetailConfig.isDetailWindowPlay((Activity) context)) {
                if (newNormalPlayModeVisible != oldNormalPlayModeVisible && newResidentWindowVisible != oldResidentWidnowVisible) {
                    if (!newNormalPlayModeVisible && !newResidentWindowVisible) {
                        playerManager.hideWindow();
                        OffLightManager.getInstance().toggleInContext(context, true);
                    } else {
                        playerManager.showWindow();
                        OffLightManager.getInstance().toggleInContext(context, false);
                    }
                } else if (newNormalPlayModeVisible != oldNormalPlayModeVisible) {
                    if (newNormalPlayModeVisible) {
                        if (changePlayerState) {
                            playerManager.showWindow();
                            OffLightManager.getInstance().toggleInContext(context, false);
                        }
                    } else {
                        if (changePlayerState) {
                            playerManager.hideWindow();
                            OffLightManager.getInstance().toggleInContext(context, true);
                        }
                    }
                } else {
                    if (newResidentWindowVisible != oldResidentWidnowVisible) {
                        if (newResidentWindowVisible) {
                            playerManager.showWindow();
                            OffLightManager.getInstance().toggleInContext(context, false);
                        } else {
                            if (changePlayerState) {
                                playerManager.hideWindow();
                                OffLightManager.getInstance().toggleInContext(context, true);
                            }
                        }
                    } else {
                        if (!newNormalPlayModeVisible && !newResidentWindowVisible && changePlayerState) {
                            playerManager.hideWindow();
                            OffLightManager.getInstance().toggleInContext(context, true);
                        }
                    }
                }
            } else {
                if (newNormalPlayModeVisible != oldNormalPlayModeVisible) {
                    if (newNormalPlayModeVisible) {
                        if (changePlayerState) {
                            // With a wake-up pending, an interactive album only shows the window
                            // and keeps the flag set; any other album seeks to pendingResultCode
                            // instead of calling showWindow, then clears both values.
                            if(needWakeUp){
                                boolean isInteractAlbum= DetailConfig.isInteractAlbum(albumViewModel
                                        .getAlbum());
                                if(isInteractAlbum){
                                    playerManager.showWindow();
                                }else {
                                    playerManager.trySeek(pendingResultCode);
                                    needWakeUp = false;
                                    pendingResultCode = 0;
                                }
                            }else{
                                playerManager.showWindow();
                            }
                            OffLightManager.getInstance().toggleInContext(context, false);
                        }
                    } else {
                        if (changePlayerState) {
                            playerManager.hideWindow();
                            OffLightManager.getInstance().toggleInContext(context, true);
                        }
                    }
                } else {
                    if (!newNormalPlayModeVisible && changePlayerState) {
                        playerManager.hideWindow();
                        OffLightManager.getInstance().toggleInContext(context, true);
                    }
                }
            }
        }

        @Override
        public void setAlbumInfo(AlbumInfo panel) {
            if (playerManager == null) {
                LogUtils.i("DetailManager", "onPlayerWindowClick playerManager is null !");
                return;
            }
            if (isPlayWindowEnabled()) {
                panel.recordPlayPosition(playerManager.getVideo(), playerManager.getCurrentPosition());
            }
            playerManager.playVideo(playerManager.getVideo(), false);
            if (playerManager.getPlayMode() != 4) {
                panelManager.onResume();
            }
        }

        @Override
        public ScreenMode getPlayerScreenMode() {
            if (playerManager == null) {
                return ScreenMode.UNKNOWN;
            }
            return playerManager.getPlayerScreenMode();
        }

        @Override
        public List<AbsVoiceAction> getSupportedVoices(List<AbsVoiceAction> voices) {
            if (playerManager != null) {
                playerManager.getSupportedVoices(voices);
            }
            return voices;
        }

        @Override
        public PlayerFacade getPlayerFacade() {
            return playerManager;
        }

        @Override
        public boolean handleKeyEvent(KeyEvent event) {
            if (playerManager != null && playerManager.handleKeyEvent(event)) {
                LogUtils.i("DetailManager", new Object[]{"handleKeyEvent, handled by mPlayWindowPanel, event=", event});
                return true;
            }
            return false;
        }
    };
    /**
     * Registered in onResume for action_logout_login_window and unregistered in onPause. A login
     * success resumes the player with result 1 on the main thread, and a shown window counts as
     * the first key event with a null event, which cancels message 101.
     */
    private BroadcastReceiver logoutLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isWindowShow = intent.getBooleanExtra("is_window_show", false);
            boolean isWindowDismiss = intent.getBooleanExtra("is_window_dismiss", false);
            boolean isLoginSuccess = intent.getBooleanExtra("is_window_login_success", false);
            LogUtils.i("DetailManager", new Object[]{"mLogoutLoginWindowReceiver onReceive, isWindowShow = ", Boolean.valueOf(isWindowShow), ", isWindowDismiss = ", Boolean.valueOf(isWindowDismiss), ", isLoginSuccess = ", Boolean.valueOf(isLoginSuccess)});
            if (isLoginSuccess) {
                LogUtils.i("DetailManager", "on logout login window login success ");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i("DetailManager", new Object[]{"isLoginSuccess = ", Integer.valueOf(1)});
                        DetailManager.this.onHalfWebWindowReturn(1);
                        if (dataProvider != null) {
                            dataProvider.onLoginSuccess();
                        }
                    }
                });
            }
            if (isWindowShow) {
                DetailManager.this.reportFirstKeyEvent(null);
            }
        }
    };

    /**
     * The host's context is cast to Activity here and in many other methods, so it must be one;
     * the intent is read once here, and message 101 is queued for 30000 ms later.
     */
    public DetailManager(DetailHost host, View root, PlayerFeature pingbackSender) {
        this.host = host;
        this.rootView = root;
        this.pingbackSender = pingbackSender;
        this.context = host.getContext();
        this.eventManager = EventManager.getInstance();
        this.intent = ((Activity) this.context).getIntent();
        this.pingbackContext = host.getPingbackContext();
        this.pageViewModel = DetailDataManager.getPageViewModel((Activity) this.context);
        this.albumViewModel = DetailDataManager.getAlbumViewModel((Activity) this.context);
        this.startTime = System.currentTimeMillis();
        this.playerHost = host.getPlayerHost();
        this.handler.sendEmptyMessageDelayed(101, 30000);
    }

    /**
     * Returns true for codes 1, 2, 4, 5 and 19 so that the handler's fallback switch is skipped,
     * and false for anything else.
     */
    private boolean dispatchDetailMessage(int what, Object value) {
        PlayData data;
        Album album;
        switch (what) {
            case 1:
                if (panelManager != null) {
                    panelManager.showLoadingView();
                }
                return true;
            case 2:
                if (panelManager != null) {
                    panelManager.updateData(value);
                }
                return true;
            case 4:
                // Code 4 carries a PlayData value. prepareData runs before the player is built,
                // and createPlayerManager needs both the provider and the panel, so a player is
                // built only while a panel exists.
                long startCreate = System.currentTimeMillis();
                if (dataProvider != null) {
                    dataProvider.prepareData();
                }
                long startCreatePreload = System.currentTimeMillis();
                data = (PlayData) value;
                if (panelManager != null) {
                    this.currentVideo = data.getVideo();
                    if (albumViewModel.getAlbum() != null) {
                        albumViewModel.getAlbum().tvQid = this.currentVideo.getTvId();
                        AlbumInfoTools.setEpisodeOrder(albumViewModel.getAlbum(), this.currentVideo.getPlayOrder());
                        AlbumDetailInfo detailInfo = AlbumInfoCache.getInstance().getCachedAlbumInfo(albumViewModel.getAlbum().qpId);
                        if (!(detailInfo == null || detailInfo.getAlbum() == null)) {
                            detailInfo.getAlbum().order = this.currentVideo.getPlayOrder();
                        }
                    }
                    panelManager.onCreate();
                    playerManager = createPlayerManager(this.currentVideo);
                    playerCreated = true;
                }
                long startLoadVideo = System.currentTimeMillis();
                String pageType = ((Activity) context).getIntent().getStringExtra("from");
                sourceType = data.getSourceType();
                // The play data is applied and onPlayerReady runs unless the init strategy matches
                // and the from extra equals openAPI; in that case only the source type is stored.
                if (!(DetailConfig.isInitStrategyMatch(((Activity) context).getIntent()) && "openAPI".equals(pageType))) {
                    applyPlayData(data);
                    onPlayerReady();
                }
                long startNotify = System.currentTimeMillis();
                if (panelManager != null) {
                    panelManager.onStop2();
                }
                long end = System.currentTimeMillis();
                // The pre-draw listener removes itself and returns false, which per the Android
                // API cancels that one pending draw pass of the decor view.
                this.host.getActivity().getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        DetailManager.this.host.getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });
                // The collected timestamps are written to the Detail-Init log as elapsed
                // milliseconds between the steps above.
                Object[] logArgs = new Object[11];
                logArgs[0] = ">> CreateView used : (";
                logArgs[1] = Long.valueOf(startNotify - startCreatePreload);
                logArgs[2] = " ) :";
                logArgs[3] = ",startload used =";
                logArgs[4] = Long.valueOf(startLoadVideo - startCreatePreload);
                logArgs[5] = " ,PanelManager create used = ";
                logArgs[6] = Long.valueOf(startLoadVideo - startCreatePreload);
                logArgs[7] = " setup video used =";
                logArgs[8] = Long.valueOf(startNotify - startLoadVideo);
                logArgs[9] = " ,notifyVideoDataCreate used time = ";
                logArgs[10] = Long.valueOf(end - startNotify);
                LogUtils.i("Detail-Init", logArgs);
                return true;
            case 5:
                onResume(0);
                return true;
            case 19:
                // Code 19 carries an IVideo; the album is copied before it is stored, so the view
                // model does not share the player's Album instance.
                album = ((IVideo) value).getAlbum().copy();
                DetailDataManager.getAlbumViewModel((Activity) context).setAlbum(album);
                if (panelManager != null) {
                    panelManager.pauseVideo();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns false when there is no player, and otherwise whatever trySeek reports for the result
     * code.
     */
    private boolean handleResultCode(int resultCode) {
        LogUtils.i("DetailManager", new Object[]{"handleResultCode = ", Integer.valueOf(resultCode)});
        if (playerManager == null) {
            LogUtils.i("DetailManager", new Object[]{"handleResultCode = ", resultCode + " mPlayerManager is null"});
            return false;
        }
        boolean ret = playerManager.trySeek(resultCode);
        LogUtils.i("DetailManager", new Object[]{"handleResultCode = ", Integer.valueOf(resultCode)});
        return ret;
    }

    /**
     * Fullscreen mode unregisters the detail voice page. Any other mode registers it again, with
     * content built from the album's chnId and qpId, or with empty content when the album or its
     * qpId is null.
     */
    private void notifyScreenModeSwitched(ScreenMode screenMode) {
        if (screenMode == ScreenMode.FULLSCREEN) {
            LogUtils.i("DetailManager", "notifyScreenModeSwitched> ");
            ModuleApiProvider.getVoiceExtendApi().unregisterWithForceHide("detailPage");
            return;
        }
        IVoiceExtendApi voiceApi = ModuleApiProvider.getVoiceExtendApi();
        String voiceBarUploadContent = "";
        Album currentPlayingAlbum = albumViewModel.getAlbum();
        if (currentPlayingAlbum == null || currentPlayingAlbum.qpId == null) {
            LogUtils.d("DetailManager", new Object[]{"notifyScreenModeSwitched>WINDOWED> getCurrentPlayingAlbum = ", currentPlayingAlbum});
        } else {
            voiceBarUploadContent = voiceApi.generateVoiceBarUploadContent("", String.valueOf(currentPlayingAlbum.chnId), "", currentPlayingAlbum.qpId, "", "detailPage");
        }
        LogUtils.i("DetailManager", new Object[]{"notifyScreenModeSwitched> VoiceTransClient.instance().registerPage(VoiceTransClient.PAGE_DETAIL).voiceBarUploadContent = ", voiceBarUploadContent});
        voiceApi.sendVoiceInfo("registerPage", "detailPage", voiceBarUploadContent);
    }

    private void onHalfWebWindowReturn(int result) {
        LogUtils.i("DetailManager", new Object[]{"onHalfWebWindowReturn = ", Integer.valueOf(result)});
        onResumePlayer(result);
    }

    /**
     * An interactive album whose player is not fullscreen defers the result by storing needWakeUp
     * and pendingResultCode. In window play the code is applied through trySeek, and if the tab is
     * not hidden, a panel that is not showing is released; when it is showing, the player is
     * released only if the seek returned true. Outside window play the code is applied only while
     * the tab is visible.
     */
    private void onResumePlayer(int resultCode) {
        LogUtils.i("DetailManager", new Object[]{"onResumePlayer = ", resultCode + " mPlayerManager : " + playerManager});
        if (DetailConfig.isInteractAlbum(albumViewModel.getAlbum())) {
            if (playerManager != null && playerManager.getPlayerScreenMode() != ScreenMode.FULLSCREEN) {
                LogUtils.i("DetailManager", new Object[]{">> mNeedTryWakeUp", Integer.valueOf(pendingResultCode)});
                needWakeUp = true;
                pendingResultCode = resultCode;
                return;
            }
        }
        if (DetailConfig.isDetailWindowPlay((Activity) context)) {
            boolean shouldResume = handleResultCode(resultCode);
            if (panelManager != null && !panelManager.getTabView().isTabHidden()) {
                if (shouldResume) {
                    if (!panelManager.getShowablePanel().isShowing()) {
                        panelManager.release();
                        return;
                    } else {
                        playerManager.release();
                        return;
                    }
                } else if (!panelManager.getShowablePanel().isShowing()) {
                    panelManager.release();
                    return;
                } else {
                    return;
                }
            }
            return;
        }
        if (panelManager != null && panelManager.getTabView().isTabVisible()) {
            handleResultCode(resultCode);
        }
    }

    /**
     * A still pending message 101 is what marks the first report: removing it makes later calls do
     * nothing and stops the 30 second auto resume. For example, a key 5000 ms after construction
     * sends an executeTime of "5000".
     */
    private void reportFirstKeyEvent(KeyEvent event) {
        if (handler.hasMessages(101)) {
            handler.removeMessages(101);
            if (albumViewModel.getAlbum() != null) {
                String executeTime = String.valueOf(System.currentTimeMillis() - startTime);
                View currentFocused = rootView.findFocus();
                DetailPingBackUtils.sendFirstKeyEventPingback(executeTime, String.valueOf(albumViewModel.getAlbum().chnId), albumViewModel.getAlbum().tvQid, event, currentFocused);
            }
        }
    }

    /**
     * The album view model is fetched again into a local variable; the cached detail album's
     * order, the episode order and tvQid all follow the new video before the player receives it.
     */
    private void applyPlayData(PlayData data) {
        currentVideo = data.getVideo();
        AlbumDetailViewModel albumViewModel = DetailDataManager.getAlbumViewModel((Activity) context);
        if (albumViewModel.getAlbum() != null) {
            AlbumDetailInfo detailInfo = AlbumInfoCache.getInstance().getCachedAlbumInfo(albumViewModel.getAlbum().qpId);
            if (!(detailInfo == null || detailInfo.getAlbum() == null)) {
                detailInfo.getAlbum().order = currentVideo.getPlayOrder();
            }
            AlbumInfoTools.setEpisodeOrder(albumViewModel.getAlbum(), currentVideo.getPlayOrder());
            albumViewModel.getAlbum().tvQid = currentVideo.getTvId();
        }
        if (playerManager != null) {
            playerManager.setVideo(currentVideo);
        }
    }

    /**
     * Non-interactive albums with the player flag on make the player call isKeySupported(-1); the
     * log hook is redone only when recording is enabled and writes go directly to the log.
     */
    private void onPlayerReady() {
        if (!DetailConfig.isInteractive(albumViewModel.getAlbum())) {
            if (DetailConfig.isPlayerFlagEnabled() && playerManager != null) {
                playerManager.isKeySupported(-1);
            }
        }
        if (LogRecordStore.isRecordEnabled()) {
            boolean isDirectWriteLog = LogRecordStore.isDirectWriteLog();
            LogUtils.i("DetailManager", new Object[]{"isDirectWriteLog = ", Boolean.valueOf(isDirectWriteLog)});
            if (isDirectWriteLog) {
                GetInterfaceTools.getILogRecordProvider().reHookIfDirectWriteLog();
            }
        }
    }

    public void forwardToPanel() {
        if (panelManager != null) {
            panelManager.resetView();
        }
    }

    /**
     * Order: refresh the data unless this is the first resume, register the logout receiver,
     * resume the panel with the code, and then resume the player, again only after the first
     * resume.
     */
    @Override
    public void onResume(int resultCode) {
        LogUtils.i("DetailManager", new Object[]{">> onResume ", Integer.valueOf(hashCode())});
        if (!(firstResume || dataProvider == null)) {
            dataProvider.refreshData();
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(logoutLoginReceiver, new IntentFilter("action_logout_login_window"));
        if (panelManager != null) {
            panelManager.onResume(resultCode);
        }
        if (!firstResume) {
            onResumePlayer(resultCode);
        }
        firstResume = false;
    }

    /**
     * Every key is first offered to reportFirstKeyEvent; the result is true only when a panel
     * exists and consumed the key.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        reportFirstKeyEvent(event);
        if (panelManager == null || !panelManager.dispatchKeyEvent(event)) {
            return false;
        }
        return true;
    }

    /**
     * The list is filled in place by the panel and returned.
     */
    public List<AbsVoiceAction> getSupportedVoices(List<AbsVoiceAction> list) {
        panelManager.getSupportedVoices(list);
        return list;
    }

    /**
     * The full album is stored before the panel switches video, so the panel reads the new album.
     */
    public void setVideoAndRefresh(IVideo video) {
        albumViewModel.setFullAlbum(video.getAlbum());
        if (panelManager != null) {
            panelManager.switchVideo(video);
        }
    }

    public DetailDataProvider getDataProvider() {
        return dataProvider;
    }

    public void release() {
        if (panelManager != null) {
            panelManager.initView();
        }
    }

    /**
     * The player is built only once, inside fl_player_view_parent, with the provider's player
     * params, and its video rect is inset by the padding of the window view's background when that
     * view exists. Interactive albums, or a disabled player flag, still get a player object, but
     * the panel clears it and shows the cover.
     */
    public PlayerFacade createPlayerManager(IVideo video) {
        long start = System.currentTimeMillis();
        if (playerManager == null) {
            playerManager = new PlayWindowManagerImpl(host, (ViewGroup) rootView.findViewById(R.id.fl_player_view_parent), playerHost, video, playWindowListener, dataProvider.getDataConfig().getPlayerParams());
            if (panelManager.getPlayerController() == null || panelManager.getPlayerController().getWindowView() == null) {
                LogUtils.i("DetailManager", "attachPlayWindowUIParams fail");
            } else {
                LogUtils.i("DetailManager", "attachPlayWindowUIParams success");
                Rect paddings = DetailTools.getBgDrawablePadding(panelManager.getPlayerController().getWindowView().getBackground());
                playerManager.setVideoRect(paddings);
            }
        }
        if (DetailConfig.isInteractive(albumViewModel.getAlbum()) || !DetailConfig.isPlayerFlagEnabled()) {
            panelManager.getPlayerController().clearPlayer();
            panelManager.getPlayerController().showCover();
            panelManager.getPlayerController().updateWindowState();
            LogUtils.i("DetailManager", "setupVideoOnInit, interactive drama or not EnableWindowPlay , do not create player!");
        }
        // Tab 0 is pointed at the player's current video index.
        panelManager.getTabView().setTabItem(0, playerManager.getVideoIndex());
        Object[] logArgs = new Object[2];
        logArgs[0] = ">> == init mPlayerManager used time :";
        logArgs[1] = Long.valueOf(System.currentTimeMillis() - start);
        LogUtils.i("Detail-Init", logArgs);
        return playerManager;
    }

    /**
     * Falls back to WINDOWED once the panel has been released.
     */
    public ScreenMode getPanelScreenMode() {
        if (panelManager != null) {
            return panelManager.getScreenMode();
        }
        return ScreenMode.WINDOWED;
    }

    /**
     * Returns false only when the player flag is on, a player exists and it is not loading. For
     * example, with the flag off, or with no player yet, the result is true.
     */
    public boolean isPlayWindowEnabled() {
        if (DetailConfig.isPlayerFlagEnabled() && playerManager != null && !playerManager.isLoading()) {
            return false;
        }
        return true;
    }

    /**
     * The album copy is stored first; both branches then pause the panel video, update the
     * provider without a full switch and hand the new album to the pingback sender.
     */
    public void onVideoSwitched(IVideo video) {
        Album album = video.getAlbum().copy();
        DetailDataManager.getAlbumViewModel((Activity) context).setAlbum(album);
        if (DetailConfig.isSingleDetail(intent)) {
            if (panelManager != null) {
                panelManager.pauseVideo();
            }
            if (dataProvider != null) {
                dataProvider.updateVideo(video, false);
            }
            pingbackSender.setAlbum(DetailDataManager.getAlbumViewModel((Activity) context).getAlbum());
            return;
        }
        if (panelManager != null) {
            panelManager.pauseVideo();
        }
        if (dataProvider != null) {
            dataProvider.updateVideo(video, false);
        }
        pingbackSender.setAlbum(DetailDataManager.getAlbumViewModel((Activity) context).getAlbum());
    }

    /**
     * The event manager is registered before any controller lookup, and the panel is built before
     * the provider, because provider data can reach the code 4 path, which needs the panel. The
     * same handler is registered for events 35 and 37 and for events 21 and 22.
     */
    @Override
    public void onCreate() {
        eventManager.registerEventManager(context);
        DetailDataManager.getAlbumViewModel((Activity) context).setViewConfig(this);
        panelManager = new PanelManager(host, rootView, playWindowCallback);
        dataProvider = new DetailDataProvider(host, dataCallback);
        dataProvider.init();
        NetWorkManager.getInstance().registerStateChangedListener(netStateListener);

        eventManager.getEventController(context).registerEventListener(2, halfLoginListener);
        eventManager.getEventController(context).registerEventListener(20, halfCashierListener);
        eventManager.getEventController(context).registerEventListener(35, halfTkCloudCashierListener);
        eventManager.getEventController(context).registerEventListener(37, halfTkCloudCashierListener);
        eventManager.getEventController(context).registerEventListener(12, fullButtonClickListener);
        eventManager.getEventController(context).registerEventListener(1, playerReadyListener);
        eventManager.getEventController(context).registerEventListener(22, albumClickListener);
        eventManager.getEventController(context).registerEventListener(21, albumClickListener);
        eventManager.getEventController(context).registerEventListener(23, trailerListener);
        eventManager.getEventController(context).registerEventListener(5, rankClickListener);
        eventManager.getEventController(context).registerEventListener(26, castIdListener);
        handler.sendEmptyMessageDelayed(100, 20000);
    }

    @Override
    public void onDestroy() {
        Object[] logArgs = new Object[2];
        logArgs[0] = ">> onDestroy";
        logArgs[1] = Integer.valueOf(hashCode());
        LogUtils.i("DetailManager", logArgs);
        EventManager.getInstance().unregisterEventManager(context);
        // Removing every queued message here keeps the delayed codes 100 and 101 from running
        // after teardown.
        handler.removeCallbacksAndMessages(null);
        DetailDataManager.getAlbumViewModel((Activity) context).setViewConfig(null);
        NetWorkManager.getInstance().unRegisterStateChangedListener(netStateListener);
        if (playerManager != null) {
            playerManager.showControls();
        }
        if (dataProvider != null) {
            dataProvider.stop();
            dataProvider.release();
            dataProvider = null;
        }
        if (panelManager != null) {
            panelManager.onDestroy();
            panelManager = null;
        }
        // pageViewModel is already null here when onStop saw the host finishing, so it is
        // destroyed only once.
        if (pageViewModel != null) {
            pageViewModel.destroy();
        }
    }

    /**
     * Acts only once a player exists. A paused host that is not finishing just stops the player; a
     * finishing host tears down the provider and the panel here, so onDestroy then finds them null
     * and skips them.
     */
    @Override
    public void onPause() {
        Object[] logArgs = new Object[2];
        logArgs[0] = ">> onPause";
        logArgs[1] = Integer.valueOf(hashCode());
        LogUtils.i("DetailManager", logArgs);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(logoutLoginReceiver);
        if (panelManager != null) {
            panelManager.onPause();
        }
        if (playerCreated) {
            if (!host.isFinishing()) {
                playerManager.stop();
            } else {
                EventManager.getInstance().unregisterEventManager(context);
                playerManager.showControls();
                dataProvider.stop();
                dataProvider.release();
                dataProvider = null;
                panelManager.onDestroy();
                panelManager = null;
            }
            Log.i("DetailManager", "onActivityPaused");
        }
    }

    /**
     * A fullscreen player is paused before the panel starts.
     */
    @Override
    public void onStart() {
        Object[] logArgs = new Object[2];
        logArgs[0] = ">> onStart";
        logArgs[1] = Integer.valueOf(hashCode());
        LogUtils.i("DetailManager", logArgs);
        if (playerManager != null && playerManager.getPlayerScreenMode() == ScreenMode.FULLSCREEN) {
            playerManager.pause();
        }
        if (panelManager != null) {
            panelManager.onStart();
        }
    }

    /**
     * When the host is finishing, the page view model is destroyed and nulled so that onDestroy
     * does not destroy it again.
     */
    @Override
    public void onStop() {
        Object[] logArgs = new Object[2];
        logArgs[0] = ">> onStopped";
        logArgs[1] = Integer.valueOf(hashCode());
        LogUtils.i("DetailManager", logArgs);
        if (panelManager != null) {
            panelManager.onStop();
        }
        if (host.isFinishing() && pageViewModel != null) {
            pageViewModel.destroy();
            pageViewModel = null;
        }
    }

    /**
     * A single-detail page launches the album player activity and changes nothing here; otherwise
     * the album is replaced, other cards are cleared, views are hidden and the provider is updated
     * with true, where onVideoSwitched passes false.
     */
    public void switchAlbumTotally(IVideo video) {
        LogUtils.i("DetailManager", new Object[]{"switch totally singlePage = ", Boolean.valueOf(DetailConfig.isSingleDetail(this.intent))});
        if (DetailConfig.isSingleDetail(intent)) {
            DetailTools.startAlbumPlayer((Activity) context, video.getAlbum());
            return;
        }
        Album album = video.getAlbum().copy();
        DetailDataManager.getAlbumViewModel((Activity) context).setAlbum(album);
        LogUtils.i("DetailManager", new Object[]{"switch totally album = ", album});
        pageViewModel.clearOtherCards(0);
        if (panelManager != null) {
            panelManager.hideAllViews();
        }
        if (dataProvider != null) {
            dataProvider.updateVideo(video, true);
        }
        pingbackSender.setAlbum(DetailDataManager.getAlbumViewModel((Activity) context).getAlbum());
    }

    /**
     * The exit argument is not read; event 38 is sent on the first call only.
     */
    public void notifyPlayerExit(boolean exit) {
        if (needsPlayerEvent) {
            eventManager.getEventController(context).dispatchEvent(38, null);
            needsPlayerEvent = false;
        }
    }

    /**
     * Only queries playerManager.isPlaying() when a player exists; nothing is shown by this method
     * itself.
     */
    public void showPlayerContainer() {
        LogUtils.i("DetailManager", "<<<<<showPlayerContainer");
        if (playerManager == null) {
            LogUtils.i("DetailManager", ">>>>>showPlayerContainer mPlayerManager is null ");
        } else {
            playerManager.isPlaying();
        }
    }

    /**
     * In windowed mode the pingback sender is detached, and in any other mode the panel's player
     * is made visible; nothing happens once the panel is gone.
     */
    public void startInstallApplication() {
        if (panelManager != null) {
            ScreenMode screenMode = panelManager.getScreenMode();
            LogUtils.i("DetailManager", new Object[]{"startInstallApplication: CurrentScreenMode -> ", screenMode});
            if (screenMode == ScreenMode.WINDOWED) {
                pingbackSender.onDetach();
            } else {
                panelManager.setPlayerVisible(true);
            }
        }
    }

    /**
     * The full album is stored before the panel preloads the video, as in setVideoAndRefresh.
     */
    public void onVideoChanged(IVideo video) {
        albumViewModel.setFullAlbum(video.getAlbum());
        if (panelManager != null) {
            panelManager.preloadVideo(video);
        }
    }
}
