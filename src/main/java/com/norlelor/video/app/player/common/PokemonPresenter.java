/*
 * Shows a subscribe tip near the end of an episode of an unfinished series, and subscribes the
 * album when the tip is chosen, gated by an A/B value read at construction. When that value is 0
 * or there is no listener registry, nothing is registered and the presenter stays idle. Otherwise
 * player, playlist, head/tail and skip events fill in the current video and its last-video,
 * unfinished-series and preview flags, then call showPokemonIfNeeded, which fixes a show window
 * from 60 s to 30 s before the video end. Progress updates in fullscreen fire the tip inside that
 * window. Subscription state is shared through AlbumSubscribePrefs, and WeChat binding through a
 * static flag.
 */
package com.norlelor.video.app.player.common;

import android.app.Activity;
import android.widget.Toast;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.result.SubcribeResult;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.overlay.TipSendHelper;
import com.norlelor.video.app.player.ui.overlay.OverlayUtils;
import com.norlelor.video.app.player.ui.overlay.ToastManager;
import com.norlelor.video.app.player.utils.BundleUtils;
import com.norlelor.video.app.player.utils.PlayerPingbackUtils;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.detail.utils.AlbumSubscribePrefs;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.ifimpl.pokemon.ShowCallback;
import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.BindWechatStatusCallback;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.sdk.player.PlaybackInfo;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.progress.ProgressListener;
import com.norlelor.video.lib.share.sdk.player.ui.PanelListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.share.player.datamodel.VideoDataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnHeadTailInfoEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnPlaylistAllReadyEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.OnSkipHeadAndTailEvent;
import com.sccngitv.rzd.R;

import java.util.List;

public class PokemonPresenter implements ProgressListener
{
    private static final String TAG = "Player/UI/PokemonPresenter";
    /**
     * Shared by all instances and written asynchronously by the bind-status callbacks. It stays
     * false until a callback reports a binding, and is set false again on failure. It decides
     * whether choosing the tip subscribes directly or forces an overlay.
     */
    public static boolean isWeChatBound = false;
    /**
     * Holds milliseconds of progress. Any value of 0 or below, including the initial 0 and the -1
     * from reset, disables the window check in onProgressUpdate.
     */
    private int showTime;// 大图弹出时间
    private int endTime;// 大图弹出截止时间
    private int currentPosition;
    private boolean isUpdateEpisode = false;
    private boolean isLastVideo = false;
    private boolean isPreview;
    private IVideo currentVideo;
    /**
     * -1 means no head/tail event has arrived since the last reset. showPokemonIfNeeded needs
     * either this or hasStarted before it proceeds.
     */
    private int tailTime = -1;

    /**
     * 0 disables the feature, 1 targets the last video of the playlist and 2 targets previews. Any
     * other value still registers the receivers but never shows the tip.
     */
    private int abTestValue = 0;
    private boolean hasStarted;
    private ScreenMode screenMode;

    private final OverlayContext overlayContext;

    PokemonPresenter(OverlayContext overlayContext, PlayerListenerRegistry listenerRegistry)
    {
        this.overlayContext = overlayContext;
        overlayContext.getVideoProvider();
        abTestValue = ProcessDaoHelper.getInstance().getPlayerPokemonABTest(AppRuntimeEnv.get().getApplicationContext(), 0);

        LogUtils.d(TAG, "mABTest=", abTestValue);

        if (listenerRegistry == null)
        {
            LogUtils.e(TAG, "progressUpdater is null");
        }
        // Returning here leaves the progress listener and every receiver unregistered, so none of
        // the handlers below ever run.
        if (abTestValue == 0 || listenerRegistry == null)
        {
            return;
        }
        listenerRegistry.getProgressObservable().addListener(this);
        overlayContext.registerStickyReceiver(OnHeadTailInfoEvent.class, headTailReceiver);
        overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, screenModeReceiver);
        overlayContext.registerReceiver(OnPlayerStateEvent.class, playerStateReceiver);
        overlayContext.registerReceiver(OnSkipHeadAndTailEvent.class, skipReceiver);
        overlayContext.registerReceiver(OnPlaylistAllReadyEvent.class, playlistReadyReceiver);
        // The result arrives asynchronously; until then isWeChatBound keeps its previous value.
        checkWeChatBindStatus();
    }

    /**
     * Every outcome of either lookup, including an exception, overwrites isWeChatBound, so a
     * failed check reads as not bound.
     */
    public static void checkWeChatBindStatus()
    {
        String logTag = "Player/checkWeChatBind";
        //logged-in users are checked by uid, others by device id
        if(GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext()))
        {
            GetInterfaceTools.getISubscribeProvider().checkWeChatBindStatusbyUid(new BindWechatStatusCallback() {
                @Override
                public void onBind() {
                    if(LogUtils.mIsDebug)
                    {
                        LogUtils.d(logTag,"uuid bind");
                    }
                    isWeChatBound = true;
                }

                @Override
                public void onNotBind() {
                    if(LogUtils.mIsDebug)
                    {
                        LogUtils.d(logTag,"uuid no bind");
                    }
                    isWeChatBound = false;
                }

                @Override
                public void onException(ApiException exception) {
                    LogUtils.e(logTag,"check wechat uuid bind status exception");
                    isWeChatBound = false;
                }
            });
        }
        else
        {
            GetInterfaceTools.getISubscribeProvider().checkWeChatBindStatusbyDeviceId(new BindWechatStatusCallback() {
                @Override
                public void onBind() {
                    if(LogUtils.mIsDebug)
                    {
                        LogUtils.d(logTag, "deviceid bind");
                    }
                    isWeChatBound = true;
                }

                @Override
                public void onNotBind() {
                    if(LogUtils.mIsDebug)
                    {
                        LogUtils.d(logTag, "deviceid not bind");
                    }
                    isWeChatBound = false;
                }

                @Override
                public void onException(ApiException exception) {
                    if(LogUtils.mIsDebug)
                    {
                        LogUtils.d(logTag, "checkWeChatBindStatusbyDeviceId exception .");
                    }
                    isWeChatBound = false;
                }
            });
        }
    }

    /**
     * Posts a subscribe request for the album's qpId. Logged-in calls pass the account uid and an
     * empty product code; anonymous calls pass an empty uid and the passport id. Both paths record
     * success or failure in AlbumSubscribePrefs and show a toast, and success also sends a
     * pingback carrying the playlist's albums.
     */
    public static void subscribeAlbum(final IVideo video, final List<IVideo> videos)
    {
        boolean isLogin = GetInterfaceTools.getIGalaAccountManager()
                .isLogin(AppRuntimeEnv.get().getApplicationContext());
        String qpId = video.getAlbum().qpId;
        if (isLogin)
        {
            String uuid = GetInterfaceTools.getIGalaAccountManager().getUID();
            String product_code = "";
            IApiCallback<SubcribeResult> callback = new IApiCallback<SubcribeResult>()
            {
                @Override
                public void onSuccess(SubcribeResult apiResult)
                {
                    LogUtils.d(TAG, "isLogin addUpdateNotice success apiResult.isFollowed=",
                            apiResult.isFollowed);
                    PlayerPingbackUtils.sendAddNoticeSuccessPingback(isWeChatBound, video, VideoUtils.videosToAlbums(videos));
                    // Marking the album subscribed suppresses later tips, since
                    // showPokemonIfNeeded and onProgressUpdate both read this flag, until
                    // checkSubscribe stores a new value on the next start.
                    AlbumSubscribePrefs.setSubscribed(true);
                    ToastManager.getInstance().showUnqueuedToast(
                            AppRuntimeEnv.get().getApplicationContext(),
                            ResourceUtil.getStr(R.string.player_detail_add_subscribe_sucessful_toast), Toast.LENGTH_SHORT);
                }

                @Override
                public void onException(ApiException response)
                {
                    LogUtils.d(TAG, "isLogin addUpdateNotice onException ");
                    AlbumSubscribePrefs.setSubscribed(false);
                    ToastManager.getInstance().showUnqueuedToastById(
                            AppRuntimeEnv.get().getApplicationContext(), R.string.player_failed_subscribe_toast, Toast.LENGTH_SHORT);
                }
            };
            ITVApi.subscribeOnlineApi().callAsync(callback, "post", qpId, uuid, product_code);
        }
        else
        {
            IApiCallback<SubcribeResult> callback = new IApiCallback<SubcribeResult>()
            {
                @Override
                public void onSuccess(SubcribeResult apiResult)
                {
                    LogUtils.d(TAG, "noLogin addUpdateNotice success apiResult.isFollowed=",
                            apiResult.isFollowed);
                    AlbumSubscribePrefs.setSubscribed(true);
                    PlayerPingbackUtils.sendAddNoticeSuccessPingback(isWeChatBound, video, VideoUtils.videosToAlbums(videos));
                    ToastManager.getInstance().showUnqueuedToast(
                            AppRuntimeEnv.get().getApplicationContext(),
                            ResourceUtil.getStr(R.string.player_detail_add_subscribe_sucessful_toast), Toast.LENGTH_SHORT);
                }

                @Override
                public void onException(ApiException response)
                {
                    LogUtils.d(TAG, "noLogin addUpdateNotice onException");
                    AlbumSubscribePrefs.setSubscribed(false);
                    ToastManager.getInstance().showUnqueuedToastById(
                            AppRuntimeEnv.get().getApplicationContext(), R.string.player_failed_subscribe_toast, Toast.LENGTH_SHORT);
                }
            };
            ITVApi.subscribeOnlineApi().callAsync(callback, "post", qpId, "", TVApiConfig.get().getPassportId());
        }
    }

    /**
     * Decides whether to prepare the tip. It is called from playlist-ready, head/tail and skip
     * events, so it may run several times per video. It needs a current video, a start or
     * head/tail event, the remote subscribe-button flag, no stored subscription and an unfinished
     * series; the A/B value then picks the last-video or preview rule.
     */
    private synchronized void showPokemonIfNeeded()
    {
        if (abTestValue == 0)
        {
            LogUtils.d(TAG, "ifNeedShowPokemon mABTest=", abTestValue);
            return;
        }
        if (currentVideo == null)
        {
            return;
        }
        if (!hasStarted && tailTime == -1)
        {
            return;
        }

        // The dynamic flag is compared as a string, so only exactly "true" passes.
        if (!GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel()
                .showSubscribeButton().equals("true"))
        {
            LogUtils.d(TAG, " ifNeedShowPokemon showSubscribeButton()=",
                    GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel()
                            .showSubscribeButton());
            return;
        }
        final boolean isFollowed = AlbumSubscribePrefs.isSubscribed();
        LogUtils.d(TAG, " ifNeedShowPokemon mIsUpdateEpisode=", isUpdateEpisode, " mIsLastVideo=",
                isLastVideo, " mIsPreview=", isPreview, " episodeSubscribe=", isFollowed);
        // Either a stored follow or a series that is not updating ends the check here.
        if (isFollowed || !isUpdateEpisode)
        {
            return;
        }
        switch (abTestValue)
        {
            case 1:
                if (isLastVideo)
                {
                    showPokemon();
                }
                break;
            case 2:
                if (isPreview)
                {
                    showPokemon();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the video's own end time, or else the player duration, as the end point. Example: an
     * end of 2,700,000 ms gives a show time of 2,640,000 and an end of 2,670,000, a 30 s window.
     * endTime is set at once, but showTime only when the cache manager reports that the tip may
     * show; a negative answer leaves showTime unchanged.
     */
    private void showPokemon()
    {
        int endTimeFromInterface = currentVideo.getEndTime();
        LogUtils.d(TAG, " ifNeedShowPokemon endTime=", endTimeFromInterface);
        if (endTimeFromInterface <= 0)
        {
            // Falls back to the player's duration when the video has no positive end time.
            endTimeFromInterface = overlayContext.getPlayerManager().getDuration();
            LogUtils.d(TAG, " ifNeedShowPokemon getDuration()=", endTimeFromInterface);
        }
        if (endTimeFromInterface < 60000)// 如果小于1分钟
        {
            return;
        }
        final int newshowTime = endTimeFromInterface - 60000;
        endTime = endTimeFromInterface - 30000;
        LogUtils.d(TAG, "query mShowTime=", newshowTime, " mEndTime=", endTime);// 查询数据
        GetInterfaceTools.getIPokemonCacheManager().syncCache(
                currentVideo.getAlbumId(),
                1,
                new ShowCallback()
                {

                    @Override
                    public void onResult(boolean pokemonCanShow)
                    {
                        LogUtils.d(TAG, " pokemonCanShow=", pokemonCanShow);
                        if (!pokemonCanShow) return;
                        showTime = newshowTime;
                    }
                });
    }

    private final EventReceiver<OnHeadTailInfoEvent> headTailReceiver = new EventReceiver<OnHeadTailInfoEvent>()
    {

        @Override
        public void onReceive(OnHeadTailInfoEvent event)
        {
            // The first event after a reset only moves tailTime from -1 to 0 and ignores the
            // event's tail time; later events store the reported value. Either way tailTime is no
            // longer -1, which satisfies the start gate in showPokemonIfNeeded.
            if (tailTime < 0)
            {
                tailTime = 0;
            }
            else
            {
                tailTime = event.getTailTime();
            }
            showPokemonIfNeeded();
        }

    };
    private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>()
    {

        @Override
        public void onReceive(OnScreenModeChangeEvent event)
        {
            // Only FULLSCREEN lets onProgressUpdate act. Until the first mode event the field is
            // null, so progress is ignored.
            screenMode = event.getMode();
        }

    };

    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>()
    {

        @Override
        public void onReceive(OnPlayerStateEvent event)
        {
            switch (event.getState())
            {
                case ON_AD_STARTED:
                    // This is the only place currentVideo is assigned. After a reset it stays
                    // null, and the tip logic is skipped, until the next ad start.
                    setCurrentVideo(event.getVideo());
                    break;
                case ON_STARTED:
                    hasStarted = true;
                    currentPosition = overlayContext.getPlayerManager().getCurrentPosition();
                    LogUtils.d(TAG, "onStart position=", currentPosition);
                    // Refreshes the stored subscription state for this album asynchronously;
                    // showPokemonIfNeeded and onProgressUpdate read it later.
                    checkSubscribe(event.getVideo());
                    break;
                case ON_STOPPED:
                case ON_COMPLETED:
                case ON_ERROR:
                    // Stop, completion and error clear all per-video state, including the show
                    // window, so a tip cannot fire for the next video from stale times.
                    reset();
                    break;
                default:
                    break;

            }
        }

    };

    private final EventReceiver<OnSkipHeadAndTailEvent> skipReceiver = new EventReceiver<OnSkipHeadAndTailEvent>()
    {

        @Override
        public void onReceive(OnSkipHeadAndTailEvent event)
        {
            LogUtils.d(TAG, "onReceive OnSkipHeadAndTailEvent skip=", event.isSkip());
            showPokemonIfNeeded();
        }
    };

    private final EventReceiver<OnPlaylistAllReadyEvent> playlistReadyReceiver = new EventReceiver<OnPlaylistAllReadyEvent>()
    {

        @Override
        public void onReceive(OnPlaylistAllReadyEvent event)
        {
            LogUtils.d(TAG, "mPlaylistLoadListener.onAllPlaylistReady ", VideoUtils.toDebugString(event.getVideo()));
            // Uses the current playlist from VideoDataModel; the event's video is only logged.
            onPlaylistReady(overlayContext.getDataModel(VideoDataModel.class).getCurrentPlaylist());
        }

    };

    /**
     * Setting showTime and endTime to -1 fails the showTime > 0 test in onProgressUpdate until
     * showPokemon sets a new window.
     */
    private void reset()
    {
        tailTime = -1;
        hasStarted = false;
        isLastVideo = false;
        isUpdateEpisode = false;
        isPreview = false;
        showTime = -1;
        endTime = -1;
        currentVideo = null;
    }

    private void setCurrentVideo(IVideo video)
    {
        LogUtils.d(TAG, "setCurrentVideo");
        currentVideo = video;
    }

    /**
     * Needs a current video with an album and an Activity context; otherwise the flags keep their
     * reset values and no tip is prepared. isLastVideo compares the album against the playlist's
     * albums, and isPreview is true only for PREVUE content.
     */
    private void onPlaylistReady(List<IVideo> playlist)
    {
        LogUtils.d(TAG, "onAllPlaylistReady mCurrentVideo=", currentVideo, ", playlist size=",
                ListUtils.getCount(playlist));
        if (null != currentVideo && currentVideo.getAlbum() != null && overlayContext.getActivityContext() instanceof Activity)
        {
            isLastVideo = BundleUtils.isLastVideo(currentVideo.getAlbum(),
                    VideoUtils.videosToAlbums(playlist));
            isUpdateEpisode = DetailAlbumUtils.isUnfinishedSeries(currentVideo.getAlbum());
            isPreview = currentVideo.getContentTypeV2() == ContentTypeV2.PREVUE;
            LogUtils.d(TAG, " isSeries=", currentVideo.getAlbum().isSeries, ", sourceCode=",
                    currentVideo.getAlbum().sourceCode, " mIsLastVideo=", isLastVideo,
                    " mIsUpdateEpisode=", isUpdateEpisode, " mIsPreview=", isPreview);
            showPokemonIfNeeded();
        }
    }

    /**
     * Queries the follow state with "get" for the video's album id and stores it in
     * AlbumSubscribePrefs. An exception is stored as not followed, so the tip may still appear.
     */
    private void checkSubscribe(final IVideo video)
    {
        String uuid = GetInterfaceTools.getIGalaAccountManager().getUID();
        String productCode = TVApiConfig.get().getPassportId();
        String qipuId = video.getAlbumId();
        IApiCallback<SubcribeResult> callback = new IApiCallback<SubcribeResult>()
        {
            @Override
            public void onSuccess(SubcribeResult apiResult)
            {
                LogUtils.d(TAG, "checkSubscribe apiResult.isFollowed = ", apiResult.isFollowed);
                if (apiResult.isFollowed)
                {
                    AlbumSubscribePrefs.setSubscribed(true);
                }
                else
                {
                    AlbumSubscribePrefs.setSubscribed(false);
                }
            }

            @Override
            public void onException(ApiException response)
            {
                AlbumSubscribePrefs.setSubscribed(false);
                LogUtils.d(TAG, "getFollowEpisodeInfo success response = ", response);
            }
        };
        ITVApi.subscribeOnlineApi().callAsync(callback, "get", qipuId, uuid, productCode);
    }

    /**
     * showTime is reset to -1 before the ad and follow checks, so an update inside the window uses
     * it up even when the tip is suppressed. Example with a show time of 2,640,000 and an end of
     * 2,670,000: progress 2,650,000 passes, while 2,680,000 does not.
     */
    @Override
    public void onProgressUpdate(int progress, boolean fromEvent, int seq)
    {
        if (screenMode != ScreenMode.FULLSCREEN)
        {
            return;
        }
        if (showTime > 0 && progress > showTime && progress < endTime)
        {
            boolean isAd = OverlayUtils.isQiBubblePlaying(overlayContext);
            boolean isFollowed = AlbumSubscribePrefs.isSubscribed();
            LogUtils.d(TAG, "onProgressUpdate progress=", progress, ", showTime=", showTime,
                    " mEndTime=", endTime, " isAd=", isAd, " episodeSubscribe=", isFollowed);
            showTime = -1;
            if (isAd)
            {
                return;
            }
            if(isFollowed)
            {
                return;
            }
            // When the tip is chosen, a bound account subscribes the video provider's current
            // video and playlist; otherwise a forced overlay is requested.
            TipSendHelper.sendBingWatchingTip(new PanelListener()
            {
                @Override
                public void onItemChosen(final PlaybackInfo playbackInfo)
                {
                    if(isWeChatBound)
                    {
                        subscribeAlbum(overlayContext.getVideoProvider().getCurrent(),overlayContext.getVideoProvider().getPlaylist());
                    }
                    else
                    {
                        overlayContext.forceShowOverlay(8, 7, null);
                    }
                }
            });
        }
    }

    @Override
    public void onDurationUpdate(int duration, int biGestureScreenSeekInterval)
    {
    }

    @Override
    public void onCachePercentUpdate(int percent)
    {
    }
}
