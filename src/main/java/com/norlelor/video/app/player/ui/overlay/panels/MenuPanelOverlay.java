/*
 * Builds and drives the player's bottom menu panel: a WaterFallLayout of stacked content rows such
 * as episode lists, playlists, trailers, bit-stream, speed, audio-track and star cards, a
 * common-settings row and a "more" row. The constructor registers event receivers, player hooks, a
 * key controller and a VideoDataModel listener. Most player and data events do not touch views
 * directly but clear the REFRESH stages through setNeedRefresh, and initViews rebuilds them later,
 * one stage per lazy-init event while hidden or all at once in showMenu. Row callbacks arrive
 * through ContentItemClickListener, which dispatches by content type code to handlers that call
 * the player manager, externally set listeners and two pingback senders. Showing and hiding are
 * coordinated by the isShown/isShowing/isDismissing flags, a 5-second idle HideHandler, slide
 * animations and key interception.
 */
package com.norlelor.video.app.player.ui.overlay.panels;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.sdk.player.ILanguage;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.sdk.player.NamingAdData;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.player.PlayerActivity;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.common.BitStreamHelper;
import com.norlelor.video.app.player.data.MenuDataHolder;
import com.norlelor.video.app.player.data.MoreContentItem;
import com.norlelor.video.app.player.data.MoreContentResult;
import com.norlelor.video.app.player.data.task.ContentFetchTask;
import com.norlelor.video.app.player.data.task.MoreContentFetchTask;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.inspectcap.controller.BaseInspectCapController;
import com.norlelor.video.app.player.overlay.TipSendHelper;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.ui.InitStageModel;
import com.norlelor.video.app.player.ui.overlay.AdStateListener;
import com.norlelor.video.app.player.ui.overlay.OverlayUtils;
import com.norlelor.video.app.player.ui.overlay.TitleAndSeekBarOverlay;
import com.norlelor.video.app.player.ui.overlay.contents.RecognizeContent;
import com.norlelor.video.app.player.ui.overlay.contents.AudioTrackCardContent;
import com.norlelor.video.app.player.ui.overlay.contents.AudioTrackContent;
import com.norlelor.video.app.player.ui.overlay.contents.BitStreamContent;
import com.norlelor.video.app.player.ui.overlay.contents.CommonSettingContent;
import com.norlelor.video.app.player.ui.overlay.contents.ContentFactory;
import com.norlelor.video.app.player.ui.overlay.contents.ContentHolder;
import com.norlelor.video.app.player.ui.overlay.contents.ContentView2;
import com.norlelor.video.app.player.ui.overlay.contents.EpisodeListContent;
import com.norlelor.video.app.player.ui.overlay.contents.HorizontalGalleryContent;
import com.norlelor.video.app.player.ui.overlay.contents.IndexCallback;
import com.norlelor.video.app.player.ui.overlay.contents.JustLookContent;
import com.norlelor.video.app.player.ui.overlay.contents.MenuContentsCreator;
import com.norlelor.video.app.player.ui.overlay.contents.PlaylistContent;
import com.norlelor.video.app.player.ui.overlay.contents.ScreenRatioContent;
import com.norlelor.video.app.player.ui.overlay.contents.SkipHeadTailContent;
import com.norlelor.video.app.player.ui.overlay.contents.SpeedSettingCardContent;
import com.norlelor.video.app.player.ui.overlay.contents.TrailerListContent;
import com.norlelor.video.app.player.ui.overlay.contents.WaterFallContentView;
import com.norlelor.video.app.player.ui.tip.OverlayPingbackUtils;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.ui.widget.views.MenuPanelContainer;
import com.norlelor.video.app.player.utils.AdStateChangeHandler;
import com.norlelor.video.app.player.utils.PlayerJumpUtils;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.utils.DomainPrefixUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.AdaptiveStateListener;
import com.norlelor.video.lib.share.sdk.player.AudioLanguageListener;
import com.norlelor.video.lib.share.sdk.player.BitstreamEventListener;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.SpeedController;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimViewFinder;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.PlayerCapabilityManager;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.PingbackContextWrapper;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;
import com.norlelor.video.share.player.datamodel.VideoDataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.FunctionKey;
import com.norlelor.video.share.player.framework.IFunctionSwitch;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.PlayerHooks;
import com.norlelor.video.share.player.framework.event.OnAdInfoEvent;
import com.norlelor.video.share.player.framework.event.OnAdaptiveLevelBitStreamSwitchEvent;
import com.norlelor.video.share.player.framework.event.OnAdaptiveStreamSupportedEvent;
import com.norlelor.video.share.player.framework.event.OnBaseAdDataEvent;
import com.norlelor.video.share.player.framework.event.OnInteractBlockPlayEvent;
import com.norlelor.video.share.player.framework.event.OnInteractMediaPlayEvent;
import com.norlelor.video.share.player.framework.event.OnLanguageChangedEvent;
import com.norlelor.video.share.player.framework.event.OnLanguageSelectedEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamChangedEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamListUpdatedEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamSelectedEvent;
import com.norlelor.video.share.player.framework.event.OnNextVideoReadyEvent;
import com.norlelor.video.share.player.framework.event.OnOverlayLazyInitViewEvent;
import com.norlelor.video.share.player.framework.event.OnPlayRateSupportedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnPlaylistAllReadyEvent;
import com.norlelor.video.share.player.framework.event.OnPreviewInfoEvent;
import com.norlelor.video.share.player.framework.event.OnSkipHeadAndTailEvent;
import com.norlelor.video.share.player.framework.event.OnStarPointChangedEvent;
import com.norlelor.video.share.player.framework.event.OnStarPointsInfoReadyEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;
import com.norlelor.video.widget.waterfall.ISelectChangeListener;
import com.norlelor.video.widget.waterfall.IWaterFallAnimListener;
import com.norlelor.video.widget.waterfall.WaterFallLayout;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.sccngitv.rzd.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered as an Overlay with key 5, priority 9 and regions 94 to 99; the number 5 also appears
 * in the PlayerViewController hide and status calls made below. Besides the overlay callbacks, the
 * class is the waterfall animation listener, the index callback that common-setting entries use to
 * jump to a card row, the Android animation listener for the bottom slide, a key interceptor and a
 * function-switch listener.
 */
@OverlayTag(key = 5, priority = 9, regions = {94, 95, 96, 97, 98, 99})
public class MenuPanelOverlay extends Overlay implements IWaterFallAnimListener, IndexCallback,
        Animation.AnimationListener, KeyEventInterceptor, IFunctionSwitch.IFunctionUpdateListener {
    // Shared by every instance and filled once in the static block: index 0 holds ratio code 1
    // with the original-size label and index 1 holds ratio code 4 with the full-screen label.
    // fillDataOnInit picks the selected pair by index from the stretch setting, so the order of
    // the two adds matters.
    private static final List<Pair<Integer, Integer>> screenRatioOptions = new ArrayList<>();
    protected Context context;
    protected IVideo currentVideo;
    // Two separate pingback senders are kept; almost every user action reports to both
    // pingbackController and statsController, so a new handler normally needs a call on each.
    private MenuPanelPingbackSender statsController;
    // The identity hash in hex makes log lines from two overlay instances distinguishable.
    private final String logTag = "Player/Ui/MenuPanelOverlay@" + Integer.toHexString(hashCode());
    // True from showMenu until doHide starts hiding; while set, requestLazyInit does nothing and
    // unregisterLazyInitReceiver may drop the lazy-init receiver.
    private boolean isShown = false;
    private BitstreamEventListener bitStreamEventListener;
    private AudioLanguageListener audioListener;
    private SpeedController speedListener;
    // Holds the keycode argument given to showMenu; handleContentRequestFocus2 and doShow only act
    // when it equals 20, and refreshFocus passes it to EpisodeListContent.setShowType.
    private int showType;
    protected GalaPlayerView playerView;
    private MenuPanelPingbackSender2 pingbackController;
    // These row indices into contentHolders are set by createWaterFallItem during
    // refreshWaterFallData, which first resets all of them; -1 means the current layout has no
    // such row. focusIndex is the associative row, the others the bit-stream (8), episode (14),
    // star (20), speed (21) and audio (27) rows.
    private int focusIndex = -1;
    private int bitStreamIndex = -1;
    // Index of the selected waterfall row, set by updateSelectPosition when showing and by the
    // layout's select-change callback when the user moves; many methods index contentHolders with
    // it, so it must stay below the holder count.
    private int selectPosition = -1;
    private int episodeIndex = -1;
    private int starIndex = -1;
    private int speedIndex = -1;
    private int audioIndex = -1;
    private WaterFallLayout waterFallLayout;
    // Layout models built from contentHolders in holder order, so an item index equals a holder
    // index; they reach the layout only through selectWaterFallPosition.
    private CopyOnWriteArrayList<WaterFallItemMode> waterFallItems = new CopyOnWriteArrayList<>();
    private BitStreamHelper menuController;
    // Last value from OnAdaptiveStreamSupportedEvent; applied to the bit-stream card and sent with
    // show and block pingbacks.
    private boolean adaptiveSupported = false;
    private TitleAndSeekBarOverlay seekBarOverlay;
    // Passed unchanged to every showBg, hideBg and bottom slide animation call.
    float backgroundAlpha = 1.0f;
    // Which entry opened the panel (10 to 13 from onShow2); it chooses the default row in
    // updateSelectPosition, the op type in updatePingbackOpType, the seek-bar handling in
    // adjustSeekBarPosition and the seek view shown on key up from the top row.
    private int selectType = -1;
    // The holder returned by ContentFactory.createContent; it receives the targeted refills in the
    // video-data listener and precision ads, and the first row holding it becomes focusIndex.
    private ContentHolder associativeContent = null;
    // A copy-on-write list, so the many for-each loops iterate a snapshot even when
    // refreshContents swaps the rows.
    private CopyOnWriteArrayList<ContentHolder> contentHolders = new CopyOnWriteArrayList<>();
    // Shared state handed to the content factory: video, rate support, overlay context and the
    // common-settings map.
    private MenuDataHolder menuDataHolder = new MenuDataHolder();
    private boolean isInitialized = false;
    private boolean allowDefaultFocus = true;
    // Volatile flag set by onShowReady and cleared by onHide2; while set, getViewStatus reports
    // shown even before the menu view is visible.
    private volatile boolean isShowReady = false;
    private IPingbackContext pingbackContext;
    // Common-setting entries keyed by type in insertion order; the factory or buildSettingsMap
    // refills it and it is mirrored into menuDataHolder after each rebuild.
    private LinkedHashMap<Integer, ContentHolder> contentMap = new LinkedHashMap<>();
    // Records which InitStage steps are done; initViews runs pending steps in enum order and
    // setNeedRefresh clears steps so they run again.
    private final InitStageModel initStages = new InitStageModel();
    private SourceType sourceType;
    private VideoDataModel dataModel;
    // Title of the more-content result, passed to prepareContent when moreItems is not empty.
    private String nextPageKey = "";
    private CopyOnWriteArrayList<MoreContentItem> moreItems = new CopyOnWriteArrayList<>();
    // Extras handed to every content by applyPingbackParams; updatePingbackOpType stores the op
    // type here before contents receive it on the next rebuild.
    private Map<String, String> pingbackParams;
    // Last speed level, read from the player at construction and then updated by onRateSet and by
    // a successful handleSpeedChanged; refreshContent pushes it with rateSupported into the speed
    // views.
    private int rate;
    private boolean rateSupported;
    // Carries the delayed 20000 auto-hide message and also runs the more-content result on its own
    // looper thread.
    protected HideHandler hideHandler = new HideHandler(this);
    // Keeps handleContentRequestFocus2 from pulling focus onto the episode list more than once per
    // show; doHide resets it.
    private boolean defaultFocusSet = false;
    private boolean isShowing;
    private boolean isDismissing;
    // Feature flag read once in the constructor; together with the aged home mode it removes the
    // homepage entry in filterMoreItems.
    private boolean elderMode;
    // Non-null after the first fetch starts, which makes fetchMoreContentData2 run at most once
    // per overlay.
    private ContentFetchTask fetchMoreTask;
    // Every video change goes through setVideo, which clears ads and schedules a rebuild when the
    // video or live channel differs.
    EventReceiver<OnVideoChangedEvent> videoChangedReceiver = new EventReceiver<OnVideoChangedEvent>() {
        @Override
        public void onReceive(OnVideoChangedEvent event) {
            MenuPanelOverlay.this.setVideo(event.getVideo());
        }
    };
    // Starting or resuming playback schedules a rebuild of the rows and waterfall, since their
    // content may depend on player state read at fill time.
    EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            switch (event.getState()) {
                case ON_STARTED:
                case ON_RESUME:
                    MenuPanelOverlay.this.setNeedRefresh(InitStage.REFRESH_CONTENT, InitStage.REFRESH_WATERFALL_DATA);
                    return;
                default:
                    return;
            }
        }
    };
    private IFunctionSwitch functionSwitch;
    // Only ad types 2 and 3 are applied, and only after every init stage is done; earlier events
    // are ignored because the rows that would hold the ad may not exist yet.
    EventReceiver<OnBaseAdDataEvent> baseAdDataReceiver = new EventReceiver<OnBaseAdDataEvent>() {
        @Override
        public void onReceive(OnBaseAdDataEvent event) {
            int type = event.getType();
            if ((type == 2 || type == 3) && MenuPanelOverlay.this.initStages.isAllReady()) {
                MenuPanelOverlay.this.setAdData2(event.getBaseAdData());
            }
        }
    };
    // Rebuilds the common-settings map only when the play-next button feature is enabled.
    private final EventReceiver<OnNextVideoReadyEvent> nextVideoReadyReceiver = new EventReceiver<OnNextVideoReadyEvent>() {
        @Override
        public void onReceive(OnNextVideoReadyEvent event) {
            if (MenuPanelOverlay.this.overlayContext.getConfigProvider().getPlayerFeature().getBoolean("enable_play_next_button")) {
                MenuPanelOverlay.this.refreshCommonSettings();
            }
        }
    };
    // Only interact type 1 triggers a common-settings rebuild.
    private final EventReceiver<OnInteractMediaPlayEvent> interactMediaReceiver = new EventReceiver<OnInteractMediaPlayEvent>() {
        @Override
        public void onReceive(OnInteractMediaPlayEvent event) {
            if (event.getInteractType() == 1) {
                MenuPanelOverlay.this.refreshCommonSettings();
            }
        }
    };
    // When an interactive block ends, existing ad content in the rows is removed and the ad
    // manager receives trunk event 4.
    private final EventReceiver<OnInteractBlockPlayEvent> interactBlockReceiver = new EventReceiver<OnInteractBlockPlayEvent>() {
        @Override
        public void onReceive(OnInteractBlockPlayEvent event) {
            if (event.getState() == NormalState.END) {
                LogUtils.e(MenuPanelOverlay.this.logTag, "onPlayBlockPlay end");
                MenuPanelOverlay.this.clearAdContent();
                MenuPanelOverlay.this.overlayContext.getAdManager().handleTrunkAdEvent(4, null);
            }
        }
    };
    // Before all stages are ready the skip-row may not exist; fillMoreContent and the row creation
    // pick up the setting later.
    private final EventReceiver<OnSkipHeadAndTailEvent> skipHeadTailReceiver = new EventReceiver<OnSkipHeadAndTailEvent>() {
        @Override
        public void onReceive(OnSkipHeadAndTailEvent event) {
            if (MenuPanelOverlay.this.initStages.isAllReady()) {
                MenuPanelOverlay.this.updateSkipHeadAndTail(event.isSkip());
            }
        }
    };
    // Each lazy-init event runs only the next pending stage through initViews(false). The receiver
    // unregisters itself only once all stages are ready or the panel is shown, so it keeps
    // receiving events while work remains.
    private final EventReceiver<OnOverlayLazyInitViewEvent> lazyInitReceiver = new EventReceiver<OnOverlayLazyInitViewEvent>() {
        @Override
        public void onReceive(OnOverlayLazyInitViewEvent event) {
            LogUtils.d(MenuPanelOverlay.this.logTag, "OnOverlayLazyInitViewEvent Receive");
            if (!MenuPanelOverlay.this.initStages.isAllReady()) {
                MenuPanelOverlay.this.initViews(false);
            }
            MenuPanelOverlay.this.unregisterLazyInitReceiver();
        }
    };
    // New star points are cached and may refill the star row and the short star name shown by
    // common settings.
    private EventReceiver<OnStarPointsInfoReadyEvent> starPointsReceiver = new EventReceiver<OnStarPointsInfoReadyEvent>() {
        @Override
        public void onReceive(OnStarPointsInfoReadyEvent event) {
            MenuPanelOverlay.this.notifyStarListUpdated2(event.getStarPoints());
        }
    };
    // A star change only records the star and schedules a rebuild; the common-settings row reads
    // it in refreshContent.
    private EventReceiver<OnStarPointChangedEvent> starChangedReceiver = new EventReceiver<OnStarPointChangedEvent>() {
        @Override
        public void onReceive(OnStarPointChangedEvent event) {
            MenuPanelOverlay.this.notifyStarSelected2(event.isFromUser(), event.getStarPoint());
        }
    };
    // Latest list from OnStarPointsInfoReadyEvent; fillStarList prefers it over the video's own
    // star list when it is not empty.
    private List<IStarValuePoint> starPoints;
    // A complete playlist schedules a rebuild so list rows pick up the new data.
    private final EventReceiver<OnPlaylistAllReadyEvent> playlistReadyReceiver = new EventReceiver<OnPlaylistAllReadyEvent>() {
        @Override
        public void onReceive(OnPlaylistAllReadyEvent event) {
            MenuPanelOverlay.this.setNeedRefresh(InitStage.REFRESH_CONTENT, InitStage.REFRESH_WATERFALL_DATA);
        }
    };
    // Set by notifyStarSelected2 and pushed into the common-settings row by refreshContent.
    private IStarValuePoint selectedStar;
    // Keeps the associative row in step with VideoDataModel, choosing a refill method from the row
    // type and the changed-data flags.
    private VideoDataModel.OnVideoDataChangedListener videoDataListener = new VideoDataModel.OnVideoDataChangedListener() {
        @Override
        public void onVideoDataChanged(BitSet dataFlag) {
            // A rebuild is scheduled before anything else, so even when no branch below matches
            // the rows are refilled on the next init pass.
            MenuPanelOverlay.this.setNeedRefresh(InitStage.REFRESH_CONTENT, InitStage.REFRESH_WATERFALL_DATA);
            if (MenuPanelOverlay.this.associativeContent == null) {
                LogUtils.w(MenuPanelOverlay.this.logTag, ">> mVideoDataChangedListener.onVideoDataChanged mAssociativeMenuContentHolder is null!!!");
                return;
            }
            String tag = MenuPanelOverlay.this.associativeContent.getTag();
            int type = MenuPanelOverlay.this.associativeContent.getType();
            WaterFallContentView<?, ?> associativeContent = MenuPanelOverlay.this.associativeContent.getContent();
            LogUtils.d(MenuPanelOverlay.this.logTag, ">> mVideoDataChangedListener.onVideoDataChanged tag=", tag, " type = ", Integer.valueOf(type), ",  dataFlag=", dataFlag);
            // Each branch pairs the associative row type with the flag it depends on: 1, 28, 2 and
            // 14 need FLAG_EPISODE, 15 needs FLAG_TRAILER, 7 and 33 need FLAG_BODAN, and 3 needs
            // FLAG_RECOMMENDATION. For example, an associative row of type 7 with the BODAN bit
            // set is refilled through fillPlaylistData.
            if (1 == type && dataFlag.get(VideoDataModel.VideoDataChangeFlag.FLAG_EPISODE.ordinal())) {
                MenuPanelOverlay.this.fillPlaylistContent(associativeContent);
            } else if (28 == type && dataFlag.get(VideoDataModel.VideoDataChangeFlag.FLAG_EPISODE.ordinal())) {
                MenuPanelOverlay.this.fillEpisodeList(associativeContent);
            } else if (15 == type && dataFlag.get(VideoDataModel.VideoDataChangeFlag.FLAG_TRAILER.ordinal())) {
                MenuPanelOverlay.this.fillTrailerData(associativeContent);
            } else if (2 == type && dataFlag.get(VideoDataModel.VideoDataChangeFlag.FLAG_EPISODE.ordinal())) {
                MenuPanelOverlay.this.fillRelatedContent(associativeContent);
            } else if (7 == type && dataFlag.get(VideoDataModel.VideoDataChangeFlag.FLAG_BODAN.ordinal())) {
                MenuPanelOverlay.this.fillPlaylistData(associativeContent);
            } else if (33 == type && dataFlag.get(VideoDataModel.VideoDataChangeFlag.FLAG_BODAN.ordinal())) {
                MenuPanelOverlay.this.fillBodanData(associativeContent);
            } else if (3 == type && dataFlag.get(VideoDataModel.VideoDataChangeFlag.FLAG_RECOMMENDATION.ordinal())) {
                MenuPanelOverlay.this.fillRecommendationData(associativeContent);
            } else if (14 == type && dataFlag.get(VideoDataModel.VideoDataChangeFlag.FLAG_EPISODE.ordinal())) {
                MenuPanelOverlay.this.fillEpisodeData(associativeContent);
            } else if (dataFlag.get(VideoDataModel.VideoDataChangeFlag.FLAG_UPDATE_EPISODE.ordinal())) {
                if (14 == type || 2 == type) {
                    MenuPanelOverlay.this.fillLatestEpisode(associativeContent);
                } else if (15 == type) {
                    for (ContentHolder holder : MenuPanelOverlay.this.contentHolders) {
                        WaterFallContentView<?, ?> contentView = holder.getContent();
                        if (14 == holder.getType()) {
                            MenuPanelOverlay.this.fillLatestEpisode(contentView);
                        }
                    }
                }
            } else {
                LogUtils.d(MenuPanelOverlay.this.logTag, "mVideoDataChangedListener.onVideoDataChanged, unhandled callback, tag=", tag, ", dataType=", dataFlag);
            }
            // Independent of the branch above, any episode change also refills the first type-14
            // row, so an associative type-14 row is filled twice for the same event.
            if (dataFlag.get(VideoDataModel.VideoDataChangeFlag.FLAG_EPISODE.ordinal())) {
                WaterFallContentView<?, ?> episodeListContent = MenuPanelOverlay.this.findContentByType(14);
                if (episodeListContent != null) {
                    MenuPanelOverlay.this.fillEpisodeData(episodeListContent);
                }
            }
        }
    };
    // Sends the delayed select-position pingback; scheduleSelectReport replaces any pending
    // message 100 so only the last position is reported.
    private Handler refreshHandler = new PositionHandler(this);
    // Touching the menu restarts the 5-second idle timer, just like a key press.
    private MenuPanelContainer.MenuTouchListener menuTouchListener = new MenuPanelContainer.MenuTouchListener() {
        @Override
        public void onMenuTouch() {
            MenuPanelOverlay.this.notifyUserInteraction(2);
        }
    };
    // Used when a show starts before the menu view has a height; it removes itself on the first
    // layout pass and starts the show animation then.
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            MenuPanelOverlay.this.removeLayoutListener();
            MenuPanelOverlay.this.doShowHideAnimation(true);
        }
    };
    private View menuView;
    // Relays language and stream selections from the rows to the externally set audioListener;
    // notifyAudioLanguage and notifyBitStream call into it.
    private AudioLanguageListener audioLanguageListener = new AudioLanguageListener() {
        @Override
        public void onLanguageChanged(ILanguage curLanguage) {
            LogUtils.d(MenuPanelOverlay.this.logTag, "notifyAudioStreamLanguageChanged(", curLanguage, ")");
            if (MenuPanelOverlay.this.audioListener != null) {
                MenuPanelOverlay.this.audioListener.onLanguageChanged(curLanguage);
            }
        }

        // Unlike onLanguageChanged, this call has no null check, so setAudioListener must have
        // been called before a bit-stream row reports a selection.
        @Override
        public void onBitStreamSelected(ILevelBitStream curBitstream, boolean isRefresh, boolean isLevelChanged) {
            MenuPanelOverlay.this.audioListener.onBitStreamSelected(curBitstream, isRefresh, isLevelChanged);
        }
    };
    // Turning adaptive streaming on sends two pingbacks; the new state is forwarded to the player
    // manager in both directions.
    private AdaptiveStateListener adaptiveListener = new AdaptiveStateListener() {
        @Override
        public void onFullScreenChanged(boolean isAdaptiveEnabled) {
            if (isAdaptiveEnabled) {
                MenuPanelOverlay.this.pingbackController.sendQualityAbsClickPingback(MenuPanelOverlay.this.currentVideo);
                MenuPanelOverlay.this.statsController.sendBitstreamCardPingback();
            }
            MenuPanelOverlay.this.overlayContext.getPlayerManager().setEnableAdaptiveBitStream(isAdaptiveEnabled);
        }
    };
    // Reports which recommendation items became visible, using the first and last visible indices;
    // for visible indices [3, 4, 5] the pingback gets first 3 and last 5.
    private PlaylistContent.ScrollStopListener scrollListener = new PlaylistContent.ScrollStopListener() {
        @Override
        public void onScrollStopped(List<Integer> idxVisible) {
            LogUtils.d(MenuPanelOverlay.this.logTag, "onScrollStopped:", idxVisible);
            if (!ListUtils.isEmpty(idxVisible)) {
                int first = idxVisible.get(0).intValue();
                int last = idxVisible.get(idxVisible.size() - 1).intValue();
                MenuPanelOverlay.this.pingbackController.notifyRecommendShow2(MenuPanelOverlay.this.currentVideo, first, last, MenuPanelOverlay.this.dataModel.getCurrentPlaylist());
            }
        }
    };
    // Rate support reported by the player goes through the same onRateSet path as the hook in
    // RateChangeHooks.
    private final EventReceiver<OnPlayRateSupportedEvent> playRateReceiver = new EventReceiver<OnPlayRateSupportedEvent>() {
        @Override
        public void onReceive(OnPlayRateSupportedEvent event) {
            MenuPanelOverlay.this.onRateSet(event.getRate(), event.isSupported());
        }
    };
    // Given to every ad-capable row; shows forward to AdStateChangeHandler and requests go to the
    // ad manager with the row's ad type.
    private AdStateListener adStateListener = new AdStateListener() {
        @Override
        public void onShow(int type, Object container) {
            LogUtils.d(MenuPanelOverlay.this.logTag, "onShow():" + type);
            AdStateChangeHandler.onPageAdShow2(type, container);
        }

        @Override
        public void onRequest(int type) {
            LogUtils.d(MenuPanelOverlay.this.logTag, "PlayerOverlay OnAdStateListeneron Request():", Integer.valueOf(type));
            MenuPanelOverlay.this.overlayContext.getAdManager().requestAd(type);
        }
    };

    // Source-only marker for notifyUserInteraction's argument; the values acted on are 2 (restart
    // the idle timer) and 3 (hide the panel).
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserInteractionType {
    }

    // initViews walks these stages in declaration order, so a later stage can rely on the earlier
    // ones: the container view before contents, contents before their data, data before the
    // waterfall items.
    protected enum InitStage {
        INIT_CONTAINER,
        INIT_CONTENTS,
        FILL_CONTENTS_DATA,
        INIT_WATERFALL_DATA,
        REFRESH_CONTENT,
        REFRESH_WATERFALL_DATA
    }

    // One instance per row type, created in setContentListener; the type code decides how clicks,
    // data loads and focus changes are handled, so a new row type needs a case here and a listener
    // set in setContentListener.
    public class ContentItemClickListener<T> implements ContentView2.ItemListener<T> {
        String logTag = "MenuPanel/MyContentItemListener";
        int mType;

        public ContentItemClickListener(int type) {
            this.mType = type;
        }

        @Override
        public void onItemClick(T data, int idx) {
            // The entry's position inside the common-settings row is looked up first because most
            // pingbacks below report it; it is -1 when no type-16 row exists.
            int commonSettingPosition = MenuPanelOverlay.this.getCommonSettingPosition(this.mType);
            LogUtils.d(this.logTag, ">> onItemClicked, mType=", Integer.valueOf(this.mType), ", data=", data, ", index=", Integer.valueOf(idx), ",position=", Integer.valueOf(commonSettingPosition));
            switch (this.mType) {
                case 1:
                case 2:
                case 3:
                case 7:
                case 14:
                case 15:
                case 28:
                case 33:
                    // Every video-list row type goes through handleVideoClicked, which reports the
                    // click and switches video unless the same episode was clicked.
                    MenuPanelOverlay.this.handleVideoClick((IVideo) data, idx, this.mType);
                    return;
                case 8:
                case 9:
                case 10:
                case 16:
                case 20:
                case 25:
                case 27:
                case 29:
                    // These rows only close the panel on click; for types 8, 20, 25, 27 and 29 the
                    // change itself is made when the item gains focus, in onItemFocused.
                    MenuPanelOverlay.this.notifyUserInteraction(3);
                    return;
                case 18:
                    // A more-row click acts first, then the panel closes.
                    MenuPanelOverlay.this.handleMoreContentClick((MoreContentItem) data, idx);
                    MenuPanelOverlay.this.notifyUserInteraction(3);
                    return;
                case 19:
                    // Single-loop is applied at once: pingbacks, the player setting and a tip,
                    // then the panel closes.
                    MenuPanelOverlay.this.handleSingleLoopChanged((Boolean) data, commonSettingPosition);
                    MenuPanelOverlay.this.notifyUserInteraction(3);
                    return;
                case 21: {
                    // The speed card only reports and closes on click; the rate itself is applied
                    // on focus through handleSpeedChanged.
                    Integer speed = (Integer) data;
                    MenuPanelOverlay.this.pingbackController.sendSpeedClickPingback(MenuPanelOverlay.this.currentVideo, speed, commonSettingPosition);
                    MenuPanelOverlay.this.statsController.sendSpeedCardPingback(speed);
                    MenuPanelOverlay.this.notifyUserInteraction(3);
                    return;
                }
                case 23:
                    // The recognize entry reports and asks PlayerViewController to show view 7
                    // with 1000 as the second argument; the panel is not hidden by this branch.
                    LogUtils.d(MenuPanelOverlay.this.logTag, "menupanel AI item start recognize");
                    MenuPanelOverlay.this.pingbackController.sendAIRecognizeItemClickPingback2(MenuPanelOverlay.this.currentVideo, commonSettingPosition);
                    MenuPanelOverlay.this.statsController.sendAiRecognizePingback(commonSettingPosition);
                    PlayerViewController.getInstance().showViewOfType(7, 1000);
                    return;
                case 32:
                    // Clears every player view before sending ad event 3301 to the ad manager.
                    PlayerViewController.getInstance().clearAll();
                    MenuPanelOverlay.this.overlayContext.getAdManager().dispatchAdEvent(3301);
                    return;
                case 34:
                    // The single-movie stream switch itself is sent from onItemFocused through
                    // notifyBitStream with isLevelChanged true; the click only closes and reports.
                    MenuPanelOverlay.this.notifyUserInteraction(3);
                    MenuPanelOverlay.this.pingbackController.sendSingleMovieBitStreamClickPingback(MenuPanelOverlay.this.currentVideo, (ILevelBitStream) data);
                    MenuPanelOverlay.this.statsController.sendBitstreamSettingPingback((ILevelBitStream) data, commonSettingPosition);
                    return;
                case 35:
                    // Reports the danmaku switch and closes the panel; handleDanmakuChanged makes
                    // no player call.
                    MenuPanelOverlay.this.handleDanmakuChanged((Boolean) data, commonSettingPosition);
                    MenuPanelOverlay.this.notifyUserInteraction(3);
                    return;
                case 36:
                    // Jumps from the short video to its feature and closes the panel.
                    MenuPanelOverlay.this.handleVideoJump((IVideo) data, commonSettingPosition);
                    MenuPanelOverlay.this.notifyUserInteraction(3);
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onDataLoaded() {
            LogUtils.d(this.logTag, ">> onItemFilled, mType=", Integer.valueOf(this.mType));
            // For video-list rows, default focus is requested when data arrives, unless left or
            // right was pressed in a showType-20 panel, which clears allowDefaultFocus.
            if ((this.mType == 1 || this.mType == 2 || this.mType == 3 || this.mType == 7 || this.mType == 33 || this.mType == 14 || this.mType == 15) && MenuPanelOverlay.this.allowDefaultFocus) {
                MenuPanelOverlay.this.handleContentRequestFocus2(this.mType);
            }
        }

        @Override
        public void onItemFocused(T data, int idx, boolean isRefresh) {
            int commonSettingPosition = MenuPanelOverlay.this.getCommonSettingPosition(this.mType);
            LogUtils.d(this.logTag, ">> onItemSelected, mType=", Integer.valueOf(this.mType), ", data=", data, ", index=", Integer.valueOf(idx), ",position=", Integer.valueOf(commonSettingPosition));
            switch (this.mType) {
                // A null item on the bit-stream row means idx is a control code (101 play, 102
                // pause) rather than a stream position.
                case 8:
                    if (data == null) {
                        MenuPanelOverlay.this.handleBitstreamEvent(idx);
                        return;
                    } else {
                        MenuPanelOverlay.this.handleBitstreamChanged((ILevelBitStream) data, idx, isRefresh);
                        return;
                    }
                // A null star clears the filter by sending an empty id. Pingback positions are
                // 1-based, so idx 0 is reported as "1".
                case 20:
                    if (data == null) {
                        MenuPanelOverlay.this.notifyJustCareStar("");
                    } else {
                        MenuPanelOverlay.this.notifyJustCareStar(((IStarValuePoint) data).getID());
                    }
                    MenuPanelOverlay.this.pingbackController.sendIsOnlyTAClickPingback2(MenuPanelOverlay.this.currentVideo, String.valueOf(idx + 1), "isOnlyTA");
                    MenuPanelOverlay.this.statsController.sendJustLookCardPingback(String.valueOf(idx + 1));
                    return;
                case 21:
                    // Speed is applied as soon as an item of the speed card gains focus, with
                    // isKeyDown true.
                    MenuPanelOverlay.this.handleSpeedChanged((Integer) data, true);
                    return;
                case 25:
                    // Play next fires as soon as its entry gains focus, not on click.
                    MenuPanelOverlay.this.handlePlayNextClick(MenuPanelOverlay.this.currentVideo, commonSettingPosition);
                    return;
                case 27:
                    // A null language item is ignored; otherwise the change is reported and passed
                    // to the audio listener.
                    if (data != null) {
                        LogUtils.d(MenuPanelOverlay.this.logTag, "change audio track");
                        MenuPanelOverlay.this.pingbackController.sendLanguageClickPingback(MenuPanelOverlay.this.currentVideo, (ILanguage) data, commonSettingPosition);
                        MenuPanelOverlay.this.statsController.sendDubCardPingback((ILanguage) data);
                        MenuPanelOverlay.this.handleAudioLanguageChanged((ILanguage) data, idx);
                        return;
                    }
                    return;
                case 29:
                    // The story-line entry opens the view shown by key 24 when it gains focus.
                    MenuPanelOverlay.this.handleItemPosition(commonSettingPosition);
                    return;
                case 34:
                    // Single-movie stream entries switch stream on focus with isLevelChanged true.
                    if (data != null) {
                        MenuPanelOverlay.this.notifyBitStream((ILevelBitStream) data, isRefresh, true);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    // hides the menu panel once the user has been idle for a while
    static class HideHandler extends Handler {
        /**
         * A weak reference lets a pending delayed message outlive the overlay without keeping it
         * reachable; the message is then ignored.
         */
        private WeakReference<MenuPanelOverlay> mThis;

        HideHandler(MenuPanelOverlay outRef) {
            this.mThis = new WeakReference<>(outRef);
        }

        @Override
        public void handleMessage(Message msg) {
            MenuPanelOverlay that = this.mThis.get();
            // Only message 20000, posted by notifyUserInteraction after 5000 ms of no input, hides
            // view 5.
            if (msg.what == 20000 && that != null) {
                LogUtils.d(that.logTag, "HideHandler.handleMessage(", msg, " )");
                PlayerViewController.getInstance().hideView(5);
            }
        }
    }

    // Posts the select-position pingback off the select-change path; arg1 carries the row position
    // captured when the message was scheduled.
    private static class PositionHandler extends Handler {
        private final WeakReference<MenuPanelOverlay> overlayRef;

        PositionHandler(MenuPanelOverlay overlay) {
            this.overlayRef = new WeakReference<>(overlay);
        }

        @Override
        public void handleMessage(Message msg) {
            MenuPanelOverlay overlay = this.overlayRef.get();
            // The pingback is dropped once the overlay context is released, because a delayed
            // message can arrive after teardown.
            if (overlay != null && !overlay.overlayContext.isReleased() && msg.what == 100) {
                int pos = msg.arg1;
                LogUtils.d(overlay.logTag, "pos ", Integer.valueOf(pos));
                overlay.reportSelectPosition(pos);
            }
        }
    }

    // Only event 100 while a 5-second ad is playing schedules a rebuild.
    private class AdInfoReceiver implements EventReceiver<OnAdInfoEvent> {
        @Override
        public void onReceive(OnAdInfoEvent event) {
            if (event.getWhat() == 100 && OverlayUtils.isAd5s(MenuPanelOverlay.this.overlayContext)) {
                MenuPanelOverlay.this.setNeedRefresh(InitStage.REFRESH_CONTENT, InitStage.REFRESH_WATERFALL_DATA);
            }
        }
    }

    // With the bit-stream row present and all stages ready the card is updated in place; otherwise
    // the switch is picked up by a full rebuild.
    private class AdaptiveBitStreamSwitchReceiver implements EventReceiver<OnAdaptiveLevelBitStreamSwitchEvent> {
        @Override
        public void onReceive(OnAdaptiveLevelBitStreamSwitchEvent event) {
            ILevelBitStream level = event.getLevelBitStream();
            LogUtils.d(MenuPanelOverlay.this.logTag, "onAdaptiveStreamSwitch(", level, ")");
            WaterFallContentView<?, ?> contentOfType = MenuPanelOverlay.this.findContentByType(8);
            if (contentOfType != null && MenuPanelOverlay.this.initStages.isAllReady()) {
                ((BitStreamContent) contentOfType).onAdaptiveStreamSwitched(level);
            } else {
                MenuPanelOverlay.this.setNeedRefresh(InitStage.REFRESH_CONTENT, InitStage.REFRESH_WATERFALL_DATA);
            }
        }
    }

    // The flag is stored even when no bit-stream row exists yet, so fillBitStreamData can apply it
    // when the row is filled.
    private class AdaptiveStreamSupportedReceiver implements EventReceiver<OnAdaptiveStreamSupportedEvent> {
        @Override
        public void onReceive(OnAdaptiveStreamSupportedEvent event) {
            LogUtils.d(MenuPanelOverlay.this.logTag, "onAdaptiveStreamSupport(", Boolean.valueOf(event.isSupport()), ")");
            MenuPanelOverlay.this.adaptiveSupported = event.isSupport();
            WaterFallContentView<?, ?> contentOfType = MenuPanelOverlay.this.findContentByType(8);
            if (contentOfType != null) {
                ((BitStreamContent) contentOfType).setAdaptiveSupported(event.isSupport());
            }
        }
    }

    // A changed stream updates the selection with the player's full current list.
    private class BitStreamChangedReceiver implements EventReceiver<OnLevelBitStreamChangedEvent> {
        @Override
        public void onReceive(OnLevelBitStreamChangedEvent event) {
            MenuPanelOverlay.this.updateVideoStream3(MenuPanelOverlay.this.overlayContext.getPlayerManager().getLevelBitStreamList(), event.getBitStream());
        }
    }

    // An updated list is ignored while the player has no current stream, since there would be
    // nothing to select.
    private class BitStreamListUpdatedReceiver implements EventReceiver<OnLevelBitStreamListUpdatedEvent> {
        @Override
        public void onReceive(OnLevelBitStreamListUpdatedEvent event) {
            LogUtils.d(MenuPanelOverlay.this.logTag, "onVideoStreamListUpdated list=[", event.getLevelBitStreamList(), "]");
            ILevelBitStream bitStream = MenuPanelOverlay.this.overlayContext.getPlayerManager().getCurrentLevelBitStream();
            if (bitStream != null) {
                MenuPanelOverlay.this.updateVideoStream3(event.getLevelBitStreamList(), bitStream);
            }
        }
    }

    // Selection events take the same path as changes: both rows are updated and a rebuild is
    // scheduled.
    private class BitStreamSelectedReceiver implements EventReceiver<OnLevelBitStreamSelectedEvent> {
        @Override
        public void onReceive(OnLevelBitStreamSelectedEvent event) {
            MenuPanelOverlay.this.updateVideoStream3(MenuPanelOverlay.this.overlayContext.getPlayerManager().getLevelBitStreamList(), event.getLevelBitStream());
        }
    }

    // Language change and selection events both go through updateAudioStream.
    private class LanguageChangedReceiver implements EventReceiver<OnLanguageChangedEvent> {
        @Override
        public void onReceive(OnLanguageChangedEvent event) {
            MenuPanelOverlay.this.updateAudioStream(event.getLanguage());
        }
    }

    private class LanguageSelectedReceiver implements EventReceiver<OnLanguageSelectedEvent> {
        @Override
        public void onReceive(OnLanguageSelectedEvent event) {
            MenuPanelOverlay.this.updateAudioStream(event.getLanguage());
        }
    }

    // Only preview videos refresh stream and language here, from the player's current values.
    private class PreviewInfoReceiver implements EventReceiver<OnPreviewInfoEvent> {
        @Override
        public void onReceive(OnPreviewInfoEvent event) {
            if (event.getVideo().isPreview()) {
                MenuPanelOverlay.this.updateVideoStream3(MenuPanelOverlay.this.overlayContext.getPlayerManager().getLevelBitStreamList(), MenuPanelOverlay.this.overlayContext.getPlayerManager().getCurrentLevelBitStream());
                MenuPanelOverlay.this.updateAudioStream(MenuPanelOverlay.this.overlayContext.getPlayerManager().getCurrentLanguage());
            }
        }
    }

    // Applies speed changes from player hooks; unsupported rates are ignored here, unlike
    // OnPlayRateSupportedEvent which passes the flag through.
    private class RateChangeHooks extends PlayerHooks {
        @Override
        public void afterSetRate(int speedlevel, boolean isSupported) {
            if (isSupported) {
                MenuPanelOverlay.this.onRateSet(speedlevel, true);
            }
        }
    }

    static {
        // Index 0 must be the original ratio and index 1 full screen, matching the
        // isStretchPlaybackToFullScreen lookup in fillDataOnInit.
        screenRatioOptions.add(new Pair(Integer.valueOf(1), Integer.valueOf(R.string.screen_original)));
        screenRatioOptions.add(new Pair(Integer.valueOf(4), Integer.valueOf(R.string.screen_fullscreen)));
    }

    // Registers everything the panel reacts to, then leaves the view stages unset so views are
    // built lazily. The context must implement IPingbackContext or the cast throws
    // ClassCastException.
    public MenuPanelOverlay(Context context, GalaPlayerView playerView, OverlayContext overlayContext) {
        super(overlayContext);
        this.context = context;
        this.playerView = playerView;
        this.pingbackContext = (IPingbackContext) context;
        this.sourceType = overlayContext.getVideoProvider().getSourceType();
        this.dataModel = overlayContext.getDataModel(VideoDataModel.class);
        this.pingbackController = new MenuPanelPingbackSender2(this.context, this.sourceType);
        this.statsController = new MenuPanelPingbackSender(this.context, this.sourceType);
        this.pingbackParams = new HashMap<>();
        this.dataModel.addListener(this.videoDataListener);
        // The video is set before receivers are registered; with no rows yet, setVideo only
        // records it and may schedule refresh stages.
        setVideo(overlayContext.getVideoProvider().getCurrent());
        overlayContext.register(this);
        // Registering under "MENU_VIEW" makes dispatchKeyEvent and onInterceptKeyEvent receive
        // keys from the player key controller.
        PlayerKeyController.getInstance().registerKeyController("MENU_VIEW", this);
        this.rate = overlayContext.getPlayerManager().getRate();
        this.rateSupported = overlayContext.getPlayerManager().isSupportRate();
        this.menuDataHolder.setRateSupported(this.rateSupported);
        this.menuDataHolder.setOverlayContext(overlayContext);
        this.functionSwitch = overlayContext.getFunctionSwitch();
        this.functionSwitch.registerListener(this);
        // Rate changes from hooks arrive through RateChangeHooks.afterSetRate.
        overlayContext.addPlayerHooks(new RateChangeHooks());
        overlayContext.registerReceiver(OnVideoChangedEvent.class, this.videoChangedReceiver);
        overlayContext.registerReceiver(OnPlayerStateEvent.class, this.playerStateReceiver);
        overlayContext.registerReceiver(OnBaseAdDataEvent.class, this.baseAdDataReceiver);
        overlayContext.registerReceiver(OnPlayRateSupportedEvent.class, this.playRateReceiver);
        overlayContext.registerReceiver(OnNextVideoReadyEvent.class, this.nextVideoReadyReceiver);
        overlayContext.registerReceiver(OnInteractMediaPlayEvent.class, this.interactMediaReceiver);
        overlayContext.registerReceiver(OnSkipHeadAndTailEvent.class, this.skipHeadTailReceiver);
        overlayContext.registerReceiver(OnOverlayLazyInitViewEvent.class, this.lazyInitReceiver);
        overlayContext.registerReceiver(OnLevelBitStreamChangedEvent.class, new BitStreamChangedReceiver());
        overlayContext.registerReceiver(OnLanguageSelectedEvent.class, new LanguageSelectedReceiver());
        overlayContext.registerReceiver(OnLanguageChangedEvent.class, new LanguageChangedReceiver());
        overlayContext.registerReceiver(OnLevelBitStreamListUpdatedEvent.class, new BitStreamListUpdatedReceiver());
        overlayContext.registerReceiver(OnAdInfoEvent.class, new AdInfoReceiver());
        overlayContext.registerReceiver(OnLevelBitStreamSelectedEvent.class, new BitStreamSelectedReceiver());
        overlayContext.registerReceiver(OnPreviewInfoEvent.class, new PreviewInfoReceiver());
        overlayContext.registerReceiver(OnAdaptiveStreamSupportedEvent.class, new AdaptiveStreamSupportedReceiver());
        overlayContext.registerReceiver(OnAdaptiveLevelBitStreamSwitchEvent.class, new AdaptiveBitStreamSwitchReceiver());
        overlayContext.registerReceiver(OnStarPointChangedEvent.class, this.starChangedReceiver);
        overlayContext.registerReceiver(OnStarPointsInfoReadyEvent.class, this.starPointsReceiver);
        overlayContext.registerReceiver(OnInteractBlockPlayEvent.class, this.interactBlockReceiver);
        overlayContext.registerReceiver(OnPlaylistAllReadyEvent.class, this.playlistReadyReceiver);
        // Applies the stored skip-head-and-tail preference; before any rows exist this finds no
        // skip row and does nothing.
        updateSkipHeadAndTail(overlayContext.getConfigProvider().getPlayerProfile().isSkipVideoHeaderAndTail());
        this.elderMode = this.overlayContext.getPlayerFeature().getBoolean("is_elder_mode_window");
        // Starts the one-time fetch of the more-content items; its result arrives later through
        // hideHandler.
        fetchMoreContentData2();
        // The four build stages start undone while both REFRESH stages start done, because the
        // first full build already produces fresh rows; setNeedRefresh later clears the REFRESH
        // stages.
        this.initStages.setInitStage(InitStage.INIT_CONTAINER, false);
        this.initStages.setInitStage(InitStage.INIT_CONTENTS, false);
        this.initStages.setInitStage(InitStage.FILL_CONTENTS_DATA, false);
        this.initStages.setInitStage(InitStage.INIT_WATERFALL_DATA, false);
        this.initStages.setInitStage(InitStage.REFRESH_CONTENT, true);
        this.initStages.setInitStage(InitStage.REFRESH_WATERFALL_DATA, true);
    }

    // Single-recommend videos show the current playlist; all others show the episode list.
    private void fillEpisodeList(WaterFallContentView<?, ?> content) {
        ((HorizontalGalleryContent) content).setData(this.currentVideo.getVideoSource() == VideoSource.SIGNLE_RECOMMEND ? this.dataModel.getCurrentPlaylist() : this.dataModel.getEpisodeVideos());
    }

    // Pushes the current rate, support flag, selected star and audio button state into the
    // common-settings row, or the rate into the speed card, when that row is selected.
    private void refreshContent(int selectPosition) {
        if (selectPosition <= this.contentHolders.size()) {
            int type = this.contentHolders.get(selectPosition).getType();
            LogUtils.e(this.logTag, "refresh= ", Integer.valueOf(type));
            switch (type) {
                case 16:
                    ((CommonSettingContent) this.contentHolders.get(this.selectPosition).getContent()).refreshRate(this.rateSupported, this.rate);
                    ((CommonSettingContent) this.contentHolders.get(this.selectPosition).getContent()).setStarValuePoint(this.selectedStar);
                    ((CommonSettingContent) this.contentHolders.get(this.selectPosition).getContent()).refreshAudioTrackBtn();
                    return;
                case 21:
                    ((SpeedSettingCardContent) this.contentHolders.get(this.selectPosition).getContent()).refreshRate(this.rateSupported, this.rate);
                    return;
                default:
                    return;
            }
        }
    }

    // Fills each row once after contents are created, choosing data by type code. Rows for
    // episodes or playlists whose list is still empty are left unfilled; the video-data listener
    // or a later rebuild fills them.
    private void fillDataOnInit() {
        LogUtils.d(this.logTag, ">> fillDataOnInit");
        IVideo video = this.currentVideo;
        if (video == null) {
            LogUtils.d(this.logTag, "fillDataOnInit, mCurrentVideo is null;");
            return;
        }
        LogUtils.d(this.logTag, "fillDataOnInit, mMenuContentHolderList=", this.contentHolders);
        for (ContentHolder holder : this.contentHolders) {
            WaterFallContentView<?, ?> contentView = holder.getContent();
            String tag = holder.getTag();
            int type = holder.getType();
            // The bit-stream row gets its selection before its data, so setData can show the
            // player's current stream.
            if (8 == type) {
                ((BitStreamContent) contentView).setSelection(this.overlayContext.getPlayerManager().getCurrentLevelBitStream());
                fillBitStreamData(contentView);
            } else if (16 == type) {
                ((CommonSettingContent) contentView).setSelection(this.overlayContext.getPlayerManager().getCurrentLevelBitStream());
            } else if (1 == type) {
                setSelectionFromVideo((EpisodeListContent) contentView, video);
                if (this.dataModel.getEpisodeVideos().size() > 0) {
                    fillPlaylistContent(contentView);
                }
            } else if (28 == type) {
                setSelectionFromVideo((HorizontalGalleryContent) contentView, video);
                if (this.dataModel.getEpisodeVideos().size() > 0) {
                    fillEpisodeList(contentView);
                }
            } else if (2 == type) {
                setSelectionFromVideo((PlaylistContent) contentView, video);
                fillRelatedContent(contentView);
            } else if (15 == type) {
                setSelectionFromVideo((TrailerListContent) contentView, video);
                fillTrailerData(contentView);
            } else if (14 == type) {
                setSelectionFromVideo((PlaylistContent) contentView, video);
                if (this.dataModel.getEpisodeVideos().size() > 0) {
                    fillEpisodeData(contentView);
                }
            } else if (7 == type) {
                setSelectionFromVideo((PlaylistContent) contentView, video);
                if (!this.dataModel.getCurrentPlaylist().isEmpty()) {
                    fillPlaylistData(contentView);
                }
            } else if (33 == type) {
                setSelectionFromVideo((PlaylistContent) contentView, video);
                if (!this.dataModel.getCurrentPlaylist().isEmpty()) {
                    fillBodanData(contentView);
                }
            } else if (3 == type) {
                setSelectionFromVideo((PlaylistContent) contentView, video);
                if (!this.dataModel.getCurrentPlaylist().isEmpty()) {
                    fillRecommendationData(contentView);
                }
            } else if (10 == type) {
                ScreenRatioContent ratioContent = (ScreenRatioContent) contentView;
                ratioContent.setData(screenRatioOptions);
                // Example: with stretch on, index 1 is read and code 4 is selected; with it off,
                // index 0 gives code 1.
                ratioContent.setSelection(screenRatioOptions.get(PlayerSettingConfig.isStretchPlaybackToFullScreen() ? 1 : 0).first);
            } else if (20 == type) {
                fillStarList(contentView);
            } else if (27 == type) {
                fillAudioTrackData(contentView);
            } else if (18 == type) {
                fillMoreContent(contentView);
            } else {
                LogUtils.d(this.logTag, "unhandled content tag=", tag);
            }
        }
    }

    // Pushes a freshly built common-settings map into the first type-16 row, then reattaches item
    // listeners because the new entries have none.
    private void refreshCommonSettings() {
        // Rebuilds the common-settings map only when INIT_CONTENTS has run and FILL_CONTENTS_DATA
        // is still pending. Once the contents are filled, a full refresh is scheduled instead.
        if (!this.initStages.isInitialized(InitStage.INIT_CONTENTS)) {
            return;
        }
        if (this.initStages.isInitialized(InitStage.FILL_CONTENTS_DATA)) {
            setNeedRefresh(InitStage.REFRESH_CONTENT, InitStage.REFRESH_WATERFALL_DATA);
            return;
        }
        if (this.currentVideo == null) {
            return;
        }
        for (ContentHolder holder : this.contentHolders) {
            if (holder != null && holder.getType() == 16) {
                // The map is built from the current map, primary config, video and rate support,
                // then copied back so contentMap and menuDataHolder stay in step.
                LinkedHashMap<Integer, ContentHolder> contentMap = MenuContentsCreator.getInstance().buildSettingsMap(this.contentMap, this.context, this.overlayContext, this.menuDataHolder.getPrimaryConfig(), this.currentVideo, this.menuDataHolder.isRateSupported());
                this.contentMap.clear();
                this.contentMap.putAll(contentMap);
                ((CommonSettingContent) holder.getContent()).setData(contentMap);
                break;
            }
        }
        this.menuDataHolder.setContentsMap(this.contentMap);
        refreshHolders();
    }

    // Same source rule as fillEpisodeList, for an EpisodeListContent row.
    private void fillPlaylistContent(WaterFallContentView<?, ?> content) {
        ((EpisodeListContent) content).setData(this.currentVideo.getVideoSource() == VideoSource.SIGNLE_RECOMMEND ? this.dataModel.getCurrentPlaylist() : this.dataModel.getEpisodeVideos());
    }

    // Recreates every row from the factory, then reattaches listeners, fills data and reapplies
    // pingback extras. Rows are built into a local list first, so the shared list keeps its old
    // rows while the factory runs.
    private void refreshContents() {
        LogUtils.d(this.logTag, ">> refreshContents.");
        this.associativeContent = null;
        ArrayList<ContentHolder> contentList = new ArrayList<>();
        ContentFactory contentFactory = MenuContentsCreator.getInstance();
        // associativeContent is cleared above so a null result from createContent does not leave
        // the previous holder in place.
        this.associativeContent = contentFactory.createContent(this.context, this.overlayContext, this.menuDataHolder, contentList);
        if (this.associativeContent == null) {
            LogUtils.e(this.logTag, "mAssociativeMenuContentHolder = null");
        }
        contentFactory.fillContents(this.contentMap, this.context, this.overlayContext, this.menuDataHolder, contentList, this);
        this.menuDataHolder.setContentsMap(this.contentMap);
        // The more-row is only prepared when the fetch returned items.
        if (!this.moreItems.isEmpty()) {
            contentFactory.prepareContent(this.context, this.overlayContext, this.menuDataHolder, contentList, this.nextPageKey);
        }
        this.contentHolders.clear();
        this.contentHolders.addAll(contentList);
        refreshHolders();
        // Data is filled only after refreshHolders has attached listeners, so onDataLoaded
        // callbacks reach a listener.
        fillDataOnInit();
        applyPingbackParams();
        LogUtils.d(this.logTag, "<< refreshContents.");
    }

    // Star points from OnStarPointsInfoReadyEvent win; the video's own star list is used only when
    // none have arrived. With neither, the row keeps its old data.
    private void fillStarList(WaterFallContentView<?, ?> content) {
        if (!ListUtils.isEmpty(this.starPoints)) {
            ((JustLookContent) content).setData(this.starPoints);
        } else if (this.currentVideo != null && !ListUtils.isEmpty(this.currentVideo.getStarList())) {
            ((JustLookContent) content).setData(this.currentVideo.getStarList());
        }
    }

    // Type 12 moves focus to the associative episode row when it is an EpisodeListContent that
    // does not already have focus; types 10 and 13 leave focus alone; any other type focuses the
    // selected row.
    private void refreshFocus(int selectType) {
        LogUtils.d(this.logTag, "refreshFocus type = ", Integer.valueOf(selectType));
        switch (selectType) {
            case 10:
            case 13:
                return;
            case 12:
                if (this.focusIndex != -1 && this.contentHolders.get(this.focusIndex).getContent().getFocusableView() != null
                        && !this.contentHolders.get(this.focusIndex).getContent().getFocusableView().hasFocus()
                        && this.contentHolders.get(this.focusIndex).getContent() instanceof EpisodeListContent) {
                    ((EpisodeListContent) this.contentHolders.get(this.focusIndex).getContent()).setShowType(this.showType);
                    this.contentHolders.get(this.focusIndex).getContent().getFocusableView().requestFocus();
                }
                return;
            default:
                this.contentHolders.get(this.selectPosition).getContent().getFocusableView().requestFocus();
                return;
        }
    }

    // The more-row stays unfilled until the fetch returns at least one item.
    private void fillMoreContent(WaterFallContentView<?, ?> content) {
        if (!this.moreItems.isEmpty()) {
            ((SkipHeadTailContent) content).setData(this.moreItems);
        }
    }

    // Rebuilds the layout models from the current holders and recomputes every row index; all
    // indices are reset first, so a row that disappeared cannot keep a stale index. Rows with no
    // content or view are skipped, so item and holder indices only line up when none are skipped.
    private void refreshWaterFallData() {
        LogUtils.d(this.logTag, "refreshWaterFallData mMenuContentHolderList.getCount() = ", Integer.valueOf(this.contentHolders.size()), ", mSelectType=", Integer.valueOf(this.selectType));
        this.waterFallItems.clear();
        this.waterFallLayout.removeAllViews();
        this.focusIndex = -1;
        this.episodeIndex = -1;
        this.bitStreamIndex = -1;
        this.starIndex = -1;
        this.speedIndex = -1;
        this.audioIndex = -1;
        for (int index = 0; index < this.contentHolders.size(); index++) {
            WaterFallItemMode waterFallItem = createWaterFallItem(index);
            if (waterFallItem != null) {
                this.waterFallItems.add(waterFallItem);
            } else {
                LogUtils.e(this.logTag, "waterFallItemModes= null", ",  index =", Integer.valueOf(index));
            }
        }
    }

    // Same source rule as fillEpisodeList, for a PlaylistContent row.
    private void fillEpisodeData(WaterFallContentView<?, ?> content) {
        ((PlaylistContent) content).setData(this.currentVideo.getVideoSource() == VideoSource.SIGNLE_RECOMMEND ? this.dataModel.getCurrentPlaylist() : this.dataModel.getEpisodeVideos());
    }

    // Picks the row to select on show: the bit-stream row for select type 11, the associative row
    // or else the episode row for type 12, and row 0 otherwise or when the wanted row is missing.
    // Example: holders [16, 8, 14] with type 11 give bitStreamIndex 1, so row 1 is selected.
    private synchronized void updateSelectPosition() {
        this.selectPosition = 0;
        switch (this.selectType) {
            case 11:
                if (this.bitStreamIndex != -1) {
                    this.selectPosition = this.bitStreamIndex;
                }
                break;
            case 12:
                if (this.focusIndex != -1) {
                    this.selectPosition = this.focusIndex;
                } else if (this.episodeIndex != -1) {
                    this.selectPosition = this.episodeIndex;
                }
                break;
            default:
                break;
        }
        selectWaterFallPosition(this.selectPosition);
    }

    // Each content receives the same map instance, so later op-type updates are visible to
    // contents that keep it.
    private void applyPingbackParams() {
        for (int i = 0; i < this.contentHolders.size(); i++) {
            this.contentHolders.get(i).getContent().setExtras(this.pingbackParams);
        }
    }

    // removeOnGlobalLayoutListener exists from API 16; earlier versions use the older name.
    private void removeLayoutListener() {
        if (this.menuView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.menuView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
            } else {
                this.menuView.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
            }
        }
    }

    // Same source rule as fillEpisodeList, for the related row.
    private void fillRelatedContent(WaterFallContentView<?, ?> content) {
        ((PlaylistContent) content).setData(this.currentVideo.getVideoSource() == VideoSource.SIGNLE_RECOMMEND ? this.dataModel.getCurrentPlaylist() : this.dataModel.getEpisodeVideos());
    }

    // Asks for background initialization only while stages remain and the panel is hidden; while
    // shown, showMenu builds everything synchronously.
    private void requestLazyInit() {
        LogUtils.d(this.logTag, ">> requestLazyInitialize isAllReady = ", Boolean.valueOf(this.initStages.isAllReady()), " mIsShown = ", Boolean.valueOf(this.isShown));
        if (!this.initStages.isAllReady() && !this.isShown) {
            this.overlayContext.requestLazyInitialize(this.lazyInitReceiver);
        }
    }

    // Recommendation rows always show the current playlist, whatever the video source.
    private void fillRecommendationData(WaterFallContentView<?, ?> content) {
        ((PlaylistContent) content).setData(this.dataModel.getCurrentPlaylist());
    }

    // Sends the show pingback for the selected row with the current holders and adaptive flag.
    private void reportSelectPosition(int pos) {
        this.pingbackController.sendShowPingback(this.currentVideo, pos, this.adaptiveSupported, this.contentHolders, this.pingbackContext, this.menuDataHolder);
    }

    // Playlist-type rows read the current playlist directly.
    private void fillBodanData(WaterFallContentView<?, ?> content) {
        ((PlaylistContent) content).setData(this.dataModel.getCurrentPlaylist());
    }

    // Sub-type 3 goes to the associative row as a precision ad and sub-type 2 to the bit-stream
    // row; other types and null data are ignored.
    private void setAdData2(NamingAdData data) {
        LogUtils.d(this.logTag, "setAdData()");
        if (data != null) {
            int subType = data.getType();
            if (subType == 3) {
                setPrecisionAdData2(data);
            } else if (subType == 2) {
                setBitStreamAdData2(data);
            }
        }
    }

    // Trailer rows read the source trailer list.
    private void fillTrailerData(WaterFallContentView<?, ?> content) {
        ((TrailerListContent) content).setData(this.dataModel.getSourceTrailerList());
    }

    // Does nothing when there are no rows or no bit-stream row.
    private void setBitStreamAdData2(NamingAdData data) {
        if (!ListUtils.isEmpty(this.contentHolders)) {
            ContentHolder holder = findHolderByType(8);
            LogUtils.d(this.logTag, "setBitStreamAdData():", holder);
            if (holder != null) {
                ((BitStreamContent) holder.getContent()).setAdData(data);
            }
        }
    }

    // Edits the list in place. The homepage entry is removed only when aged home mode and
    // elderMode are both on. Then disabled entries are removed, the skip entry when skipping is
    // unsupported for the video, the full-screen entry when the ratio is unsupported, and the
    // report entry when the content-report flag is on for a live source.
    private void filterMoreItems(List<MoreContentItem> items) {
        if (GetInterfaceTools.getHomeModeHelper().isAgedMode() && !ListUtils.isEmpty(items) && this.elderMode) {
            Iterator<MoreContentItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getItems().equals("homepage")) {
                    iterator.remove();
                }
            }
        }
        PanelUtils panelUtils = new PanelUtils();
        Iterator<MoreContentItem> iterator2 = items.iterator();
        while (iterator2.hasNext()) {
            MoreContentItem item = iterator2.next();
            if (item.isEnabled()) {
                if (item.getItems().equals("skipfront_end")) {
                    if (!panelUtils.isSkipHeadTailSupported(this.currentVideo)) {
                        iterator2.remove();
                    }
                } else if (item.getItems().equals("fullscreen")) {
                    if (!panelUtils.isScreenRatioSupported(this.currentVideo, this.sourceType)) {
                        iterator2.remove();
                    }
                } else if (item.getItems().equals("inform") && GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getPlayerContentReport() && SourceTypeUtils.isLive(this.sourceType)) {
                    iterator2.remove();
                }
            } else {
                iterator2.remove();
            }
        }
    }

    // Returns the first row of the given type, or null; later rows of the same type are never
    // found.
    private WaterFallContentView<?, ?> findContentByType(int type) {
        LogUtils.d(this.logTag, ">> findContentByTitle, type=", Integer.valueOf(type), ", mMenuContentHolderList = ", this.contentHolders);
        for (ContentHolder holder : this.contentHolders) {
            if (holder.getType() == type) {
                return holder.getContent();
            }
        }
        return null;
    }

    // Maps a card type to its entry type inside the common-settings row: 27 becomes 26 and 21
    // becomes 17, others stay. Example: type 27 asks the row for entry 26; -1 comes back when no
    // type-16 row exists.
    private int getCommonSettingPosition(int contentType) {
        int settingType = 27 == contentType ? 26 : 21 == contentType ? 17 : contentType;
        for (ContentHolder holder : this.contentHolders) {
            if (holder != null && holder.getType() == 16) {
                int position = ((CommonSettingContent) holder.getContent()).getViewPositionByType(settingType);
                LogUtils.d(this.logTag, "getCommonSettingContentPosition, type=", Integer.valueOf(contentType), ",position=", Integer.valueOf(position));
                return position;
            }
        }
        return -1;
    }

    // Clears the given stages and requests lazy initialization so they rerun later; nothing is
    // rebuilt synchronously here.
    private void setNeedRefresh(Enum... stages) {
        LogUtils.d(this.logTag, ">> setNeedRefreshUI");
        for (Enum stage : stages) {
            this.initStages.setInitStage(stage, false);
        }
        requestLazyInit();
    }

    // Reads the stored "version,count" string and returns the count only when the version equals
    // the running app version; an empty, comma-less or other-version string gives 0. Example:
    // "<current version>,2" gives 2, while an older version with count 2 gives 0 and restarts the
    // count.
    private int getShownCount(String isAppVersion) {
        if (!StringUtils.isEmpty(isAppVersion)) {
            String appVersion = Project.getInstance().getBuild().getVersionString();
            String[] splitContent = splitVersionAndCount(isAppVersion);
            if (splitContent == null) {
                return 0;
            }
            String panelVersion = splitContent[0];
            String count = splitContent[1];
            if (!StringUtils.isEmpty(appVersion) && appVersion.contentEquals(panelVersion)) {
                return parseCountOrZero(count);
            }
        }
        return 0;
    }

    // Like findContentByType but returns the holder, for callers that need more than the view.
    private ContentHolder findHolderByType(int type) {
        for (ContentHolder holder : this.contentHolders) {
            if (holder.getType() == type) {
                return holder;
            }
        }
        return null;
    }

    // Applies single-movie loop to the player and sends a tip after both pingbacks.
    private void handleSingleLoopChanged(boolean isLoop, int commonSettingPosition) {
        LogUtils.d(this.logTag, "handlSingleMovieLoopChanged:use=", Boolean.valueOf(isLoop));
        this.pingbackController.sendSingleMovieLoopItemClickPingback2(this.currentVideo, isLoop, commonSettingPosition);
        this.statsController.sendSingleMovieLoopSettingPingback(isLoop, commonSettingPosition);
        this.overlayContext.getPlayerManager().setSingleMovieLoop(isLoop);
        TipSendHelper.sendSingleMovieLoopTip(isLoop);
    }

    // The index is only logged; the language alone is passed on.
    private void handleAudioLanguageChanged(ILanguage curLanguage, int selectPosition) {
        LogUtils.d(this.logTag, "handleAudioStreamLanguageChanged, index=", Integer.valueOf(selectPosition));
        notifyAudioLanguage(curLanguage);
    }

    // Maps select type to the op-type label: 12 to "downpanel", 11 to "menupanel", 10 and 13 to
    // "seekpanel", anything else to empty. The label goes to both senders, the bit-stream helper
    // when one is set and the pingback extras.
    private void updatePingbackOpType(int showbyKey) {
        String opType;
        if (showbyKey == 12) {
            opType = "downpanel";
        } else if (showbyKey == 11) {
            opType = "menupanel";
        } else if (showbyKey == 10 || showbyKey == 13) {
            opType = "seekpanel";
        } else {
            opType = "";
        }
        this.pingbackController.setPageName(opType);
        this.statsController.setOpType(opType);
        if (this.menuController != null) {
            this.menuController.setInspectSessionId(opType);
        }
        this.pingbackParams.put(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), opType);
    }

    // Sends the block-show pingback for the selected row's type with 500 and the current playlist,
    // or a null playlist when the holder has no data model.
    private void reportPlayPage() {
        VideoDataModel dataModel = this.menuDataHolder.getVideoDataModel();
        int selectContentType = this.contentHolders.get(this.selectPosition).getType();
        this.statsController.sendMenuPanelBlockShowPingback(this.currentVideo, selectContentType, 500, this.adaptiveSupported, dataModel != null ? dataModel.getCurrentPlaylist() : null);
    }

    // The ad goes to whichever list class the associative row is; other classes receive nothing.
    private void setPrecisionAdData2(NamingAdData data) {
        LogUtils.d(this.logTag, "setPrecisionAdData()");
        if (this.associativeContent != null) {
            WaterFallContentView<?, ?> associativeContent = this.associativeContent.getContent();
            if (associativeContent instanceof PlaylistContent) {
                ((PlaylistContent) associativeContent).setAd(data);
            } else if (associativeContent instanceof EpisodeListContent) {
                ((EpisodeListContent) associativeContent).setAd(data);
            } else if (associativeContent instanceof HorizontalGalleryContent) {
                ((HorizontalGalleryContent) associativeContent).setAdData(data);
            } else if (associativeContent instanceof TrailerListContent) {
                ((TrailerListContent) associativeContent).setAd(data);
            }
        }
    }

    // A stream focused on the bit-stream row is forwarded with isLevelChanged false; pingbacks are
    // only sent for a non-negative index.
    private void handleBitstreamChanged(ILevelBitStream currentBitStream, int selectPosition, boolean userRefresh) {
        LogUtils.d(this.logTag, "handleBitstreamChanged, index=", Integer.valueOf(selectPosition), ", bitStream=", currentBitStream);
        notifyBitStream(currentBitStream, userRefresh, false);
        if (selectPosition >= 0) {
            this.pingbackController.sendBitStreamClickPingback(this.currentVideo, currentBitStream);
            this.statsController.sendBitstreamClickPingback(currentBitStream);
        }
    }

    // Highlight videos select their feature episode so the list marks the full episode; nulls are
    // ignored.
    private void setSelectionFromVideo(WaterFallContentView<?, IVideo> content, IVideo video) {
        LogUtils.d(this.logTag, "setSelection() content:", content, "; video:", video);
        if (content != null && video != null) {
            if (video.getVideoSource() == VideoSource.HIGHLIGHT) {
                content.setSelection(video.getFeatureEpisodeVideoData());
            } else {
                content.setSelection(video);
            }
        }
    }

    // Control codes from the bit-stream row: 101 resumes and 102 pauses through the external
    // listener; other values are ignored.
    private void handleBitstreamEvent(int index) {
        LogUtils.d(this.logTag, "handleBitstreamEvent, index=", Integer.valueOf(index));
        if (index == 101) {
            if (this.bitStreamEventListener != null) {
                this.bitStreamEventListener.onPlay();
            }
        } else if (index == 102 && this.bitStreamEventListener != null) {
            this.bitStreamEventListener.onPause();
        }
    }

    // Requests default focus on a video-list row only when showType is 20. An episode list is
    // focused once per show and only when visible; a playlist row is focused every time.
    private void handleContentRequestFocus2(int contentType) {
        LogUtils.d(this.logTag, "handleContentRequestFocus()");
        if (this.showType != 20) {
            return;
        }
        ContentView2 content = null;
        LogUtils.d(this.logTag, "handleContentRequestFocus contentType=", Integer.valueOf(contentType));
        switch (contentType) {
            case 1:
            case 2:
            case 3:
            case 7:
            case 14:
            case 15:
            case 33:
                content = findContentByType(contentType);
                break;
            default:
                break;
        }
        if (content != null && content.getFocusableView() != null) {
            if (content instanceof EpisodeListContent) {
                if (content.getFocusableView().isShown() && !this.defaultFocusSet) {
                    LogUtils.d(this.logTag, "setDefaultFocusOnShow hasfocus=", Boolean.valueOf(this.defaultFocusSet));
                    content.getFocusableView().requestFocus();
                    if (!this.defaultFocusSet) {
                        this.defaultFocusSet = true;
                    }
                }
            } else if (content instanceof PlaylistContent) {
                boolean empty = ListUtils.isEmpty((List) content.getContentData());
                LogUtils.d(this.logTag, "handleContentRequestFocus empty=", Boolean.valueOf(empty));
                content.getFocusableView().requestFocus();
            }
        }
    }

    // Records the new video, clears ads when it is a different video or, for carousel, a different
    // live channel, and schedules a rebuild when the tv id or live channel changed. A null video
    // is ignored.
    private void setVideo(IVideo video) {
        LogUtils.d(this.logTag, ">> setVideo, video=", video);
        if (video == null) {
            LogUtils.d(this.logTag, "setVideo, video is null, return");
            return;
        }
        IVideo lastVideo = this.currentVideo;
        this.currentVideo = video;
        this.menuDataHolder.setVideo(video);
        // equalVideo decides whether ads are cleared; isVideoChanged below decides, by tv id and
        // channel, whether rows are rebuilt.
        if (!video.equalVideo(lastVideo)) {
            clearAdContent();
        }
        if (this.sourceType == SourceType.CAROUSEL) {
            String curLiveChannelID = video.getLiveChannelId();
            if (lastVideo != null && curLiveChannelID != null && !curLiveChannelID.equals(lastVideo.getLiveChannelId())) {
                clearAdContent();
            }
        }
        LogUtils.d(this.logTag, "setVideo: oldVideo=", lastVideo, ", new video=", this.currentVideo);
        if (isVideoChanged(lastVideo)) {
            setNeedRefresh(InitStage.REFRESH_CONTENT, InitStage.REFRESH_WATERFALL_DATA);
        }
        // An interactive insert video closes the panel if it is showing.
        if (DataUtils.isInteractInsertVideo(video)
                && PlayerViewController.getInstance().getViewStatus(5) == IShowController.ViewStatus.STATUS_SHOW) {
            PlayerViewController.getInstance().hideView(5);
        }
    }

    // Only pingbacks are sent here; no player call is made.
    private void handleDanmakuChanged(boolean danmakuOpened, int position) {
        LogUtils.d(this.logTag, "handleDanmakuOpenChanged:use=", Boolean.valueOf(danmakuOpened));
        this.pingbackController.sendDanmakuSwitchClickPingback(this.currentVideo, danmakuOpened, position);
        this.statsController.sendDanmakuSettingPingback(danmakuOpened, position);
    }

    // setContentListener only adds listeners where none are set, so repeated calls on the same
    // rows do not replace them, except for types 7 and 33.
    private void refreshHolders() {
        for (ContentHolder holder : this.contentHolders) {
            setContentListener(holder);
        }
    }

    // Reports the jump with the source type and the entry's position, then jumps from the short
    // video to its feature.
    private void handleVideoJump(IVideo item, int position) {
        this.pingbackController.sendMenuPanelJumpFeatureClickPingback(item, this.sourceType);
        this.statsController.sendJumpSettingPingback(position);
        PlayerJumpUtils.jumpToFeatureFromShortVideo(this.logTag, this.overlayContext, item, null);
    }

    // Runs only when neither shown nor in a show animation. All pending stages are built
    // synchronously before the view becomes visible, and the idle timer starts before the show
    // animation.
    private void showMenu(int keycode, int selectType) {
        LogUtils.i(this.logTag, ">> show: inited=", Boolean.valueOf(this.isInitialized), ", mSelectType=", Integer.valueOf(selectType));
        LogUtils.d(this.logTag, ">> show ", Boolean.valueOf(this.isShown), " mIsShowing=", Boolean.valueOf(this.isShowing));
        if (!this.isShown && !this.isShowing) {
            this.isShown = true;
            // isShown is set first so this call can drop the lazy-init receiver.
            unregisterLazyInitReceiver();
            initViews(true);
            this.showType = keycode;
            this.selectType = selectType;
            updatePingbackOpType(selectType);
            this.menuView.setVisibility(View.VISIBLE);
            LogUtils.i(this.logTag, "<< show");
            notifyUserInteraction(2);
            doShow(FunctionModeTool.get().isSupportAnimation());
        }
    }

    // Acts on the clicked more-item and reports labels built from its setting. For the skip entry,
    // a stored value of true reports "skipon" with state "close" and false reports "skipoff" with
    // "open". For full screen the stretch setting is inverted and applied, so turning stretch on
    // reports "ratioon".
    private void handleMoreContentClick(MoreContentItem item, int pos) {
        LogUtils.d(this.logTag, "handleMoreContentClick = ", item.getItems());
        String type = item.getTitle();
        String from = item.getTitle();
        String nextState = "close";
        String state = "";
        if (item.getItems().equals("skipfront_end")) {
            boolean isSkip = PlayerSettingConfig.getSkipVideoHeaderAndTail();
            if (isSkip) {
                type = "skipon";
            } else {
                type = "skipoff";
                nextState = "open";
            }
            handleSkipHeaderChanged(isSkip);
            from = "skip";
            state = nextState;
        } else if (item.getItems().equals("fullscreen")) {
            boolean isOpen = !PlayerSettingConfig.isStretchPlaybackToFullScreen();
            if (isOpen) {
                type = "ratioon";
            } else {
                type = "ratiooff";
                nextState = "open";
            }
            handleScreenRatioChanged(isOpen);
            from = "ratio";
            state = nextState;
        } else if (item.getItems().equals("homepage")) {
            // Returns to the home activity, lets a PlayerActivity react and then finishes the
            // current activity.
            CreateInterfaceTools.createEpgEntry().backToExistModeHomeActivity(this.context, true);
            if (this.context instanceof PlayerActivity) {
                ((PlayerActivity) this.context).onBackToHome();
            }
            if (this.context instanceof Activity) {
                ((Activity) this.context).finish();
            }
        } else if (item.getItems().equals("inform")) {
            // Opens the report web page through the router, passing the album's qpId as a page
            // parameter.
            HashMap<String, String> params = new HashMap<>();
            params.put("qpId", this.currentVideo.getAlbum().qpId);
            ARouter.getInstance().build("/web/common").withString("pageUrl", WebUtils.generatePageUrl(DomainPrefixUtils.getReplacedDomain("http://cms.report-service.example/common/tv/other/report.html"), params)).navigation(this.context);
            type = "report";
            from = "report";
        }
        this.pingbackController.sendMoreTabClickPingback2(this.currentVideo, type);
        this.statsController.sendMoreCardPingback(from, state);
    }

    // Splits on commas, so "v,3" gives ["v", "3"]; input without a comma gives null.
    private String[] splitVersionAndCount(String counts) {
        LogUtils.d(this.logTag, "splitContent:", counts);
        try {
            if (counts.contains(",")) {
                return counts.split(",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Replaces any pending report, so moving quickly through rows sends only the row still
    // selected after 500 ms.
    private void scheduleSelectReport() {
        this.refreshHandler.removeMessages(100);
        this.refreshHandler.sendMessageDelayed(this.refreshHandler.obtainMessage(100, this.selectPosition, 0), 500);
    }

    // Only for select type 10. On show, a visible seek bar moves by the 212dp dimension or hides
    // without animation. On hide, overlay 3 is hidden while playing; when paused, the seek bar
    // moves back or hides.
    private void adjustSeekBarPosition(boolean show, boolean isAnim) {
        if (this.selectType == 10) {
            if (show) {
                if (this.seekBarOverlay != null && this.seekBarOverlay.getViewStatus() == IShowController.ViewStatus.STATUS_SHOW) {
                    int movePx = ResourceUtil.getDimen(R.dimen.dimen_212dp);
                    if (isAnim) {
                        this.seekBarOverlay.onStopSeek(movePx);
                    } else {
                        this.seekBarOverlay.onHide2(2);
                    }
                }
            } else if (!this.overlayContext.getPlayerManager().isPaused()) {
                this.overlayContext.hideOverlay(3);
            } else if (this.seekBarOverlay != null) {
                int movePx = ResourceUtil.getDimen(R.dimen.dimen_212dp);
                if (isAnim) {
                    this.seekBarOverlay.onStartSeek(movePx);
                } else {
                    this.seekBarOverlay.onHide2(2);
                }
            }
        }
    }

    // Reports with the "common_function" block and then asks the player to play the next video.
    private void handlePlayNextClick(IVideo curVideo, int selectPosition) {
        OverlayPingbackUtils.sendPlayNextClickPingback(this.pingbackController.getPageName(), "common_function", PingbackHelper.channelIdOf(curVideo, this.sourceType), PingbackHelper.tvIdOf(curVideo), this.pingbackController.getSourceTypeParam(), selectPosition);
        this.statsController.sendNextEpisodeSettingPingback(selectPosition);
        LogUtils.d(this.logTag, "handlePlayNextClick current=", curVideo);
        this.overlayContext.getPlayerManager().playNext();
    }

    // The receiver is only removed once it is no longer needed: all stages are ready or the panel
    // is shown and builds synchronously.
    private void unregisterLazyInitReceiver() {
        if (this.initStages.isAllReady() || this.isShown) {
            this.overlayContext.unregisterReceiver(OnOverlayLazyInitViewEvent.class, this.lazyInitReceiver);
        }
    }

    // true selects ratio code 4 and stores stretch on; false selects code 1 and stores it off.
    private void handleScreenRatioChanged(boolean checkValue) {
        LogUtils.d(this.logTag, "handleScreenRatioChanged", Boolean.valueOf(checkValue));
        if (checkValue) {
            notifyVideoRatioSelected2(4);
        } else {
            notifyVideoRatioSelected2(1);
        }
        PlayerSettingConfig.setStretchPlaybackToFullScreen(checkValue);
    }

    // Updates the title of an audio-track entry (type 26) and the selection of the audio card
    // (type 27) when those rows exist.
    private void updateAudioContents(ILanguage curBitStream) {
        WaterFallContentView<?, ?> audioTrackContent = findContentByType(26);
        WaterFallContentView<?, ?> audioTrackCardContent = findContentByType(27);
        if (audioTrackContent != null) {
            ((AudioTrackContent) audioTrackContent).updateTitle(curBitStream);
        }
        if (audioTrackCardContent != null) {
            ((AudioTrackCardContent) audioTrackCardContent).setSelection(curBitStream);
        }
    }

    // The setting is stored in the player profile and applied to the player.
    private void handleSkipHeaderChanged(boolean isSkip) {
        LogUtils.d(this.logTag, "handleSkipHeaderChanged skip=", Boolean.valueOf(isSkip));
        this.overlayContext.getConfigProvider().getPlayerProfile().setSkipHeadAndTail(isSkip);
        this.overlayContext.getPlayerManager().setSkipHeadAndTail(isSkip);
    }

    // Updates the selection before refilling, so the refilled card shows the given stream.
    private void updateBitStreamSelection(ILevelBitStream curBitStream) {
        WaterFallContentView<?, ?> bitStreamContent = findContentByType(8);
        if (bitStreamContent != null) {
            ((BitStreamContent) bitStreamContent).setSelection(curBitStream);
            fillBitStreamData(bitStreamContent);
        }
    }

    // Applies a focused speed level. With no updated capability data it only shows a network-error
    // toast. When a level other than 100 is not supported by the hybrid capability but the item is
    // configured, it opens the inspection page instead of changing the rate; otherwise the rate
    // changes through the speed listener.
    private void handleSpeedChanged(int speedlevel, boolean isKeyDown) {
        int capSpeed = PlayerCapabilityManager.getInstance().getHybridCapability("SpeedPlayback");
        LogUtils.d(this.logTag, "handleSpeedChanged capSpeed=", Integer.valueOf(capSpeed));
        if (PlayerSdkManager.getInstance().isPlayerCapabilityUpdated()) {
            if (speedlevel != 100 && capSpeed == 0 && PlayerCapabilityManager.getInstance().isItemConfiged("SpeedPlayback")) {
                // The label speed follows the level: 150 gives 1.5, 200 gives 2.0 and any other
                // level 1.25, so level 150 produces "speed_1.5_test".
                float speed = 1.25f;
                switch (speedlevel) {
                    case 150:
                        speed = 1.5f;
                        break;
                    case 200:
                        speed = 2.0f;
                        break;
                    default:
                        break;
                }
                Context context = this.context;
                // A pingback wrapper is unwrapped so the Activity check below can see the real
                // activity.
                if (context instanceof PingbackContextWrapper) {
                    context = ((PingbackContextWrapper) context).getBaseContext();
                }
                ILevelBitStream bitStream = this.overlayContext.getPlayerManager().getCurrentLevelBitStream();
                ILanguage language = this.overlayContext.getPlayerManager().getCurrentLanguage();
                // The inspection page needs the current stream and language, so without them
                // nothing happens.
                if (bitStream == null || language == null) {
                    return;
                }
                // Passes the current stream's properties, play position, ids and the requested
                // level to the inspection page; history is recorded only for feature films.
                Postcard postcard = ARouter.getInstance().build("/player/inspection").withString("s2", this.pingbackController.getPageName())
                        .withString("s3", "speed_test").withString("s4", "speed_" + speed + "_test")
                        .withString("inspect_source", BaseInspectCapController.PLAYER_SOURCE)
                        .withString("inspect_type", "SpeedPlayback")
                        .withString("inspect_title_name", bitStream.getFrontName())
                        .withString("inspect_tv_id", this.overlayContext.getPlayerManager().getVideo().getTvId())
                        .withString("inspect_album_id", this.overlayContext.getPlayerManager().getVideo().getAlbumId())
                        .withString("inspect_lid", language.getLanguageId())
                        .withInt("inspect_definition", bitStream.getDefinition())
                        .withInt("inspect_channeltype", bitStream.getChannelType())
                        .withInt("inspect_hdr_type", bitStream.getDynamicRangeType())
                        .withInt("inspect_play_postion", this.overlayContext.getPlayerManager().getCurrentPosition())
                        .withInt("inspect_dolby_type", bitStream.getAudioType())
                        .withInt("inspect_fr", bitStream.getFrameRate())
                        .withBoolean("inspect_need_record_history", this.currentVideo.getContentType() == ContentType.FEATURE_FILM)
                        .withInt("inspect_cap_speed", speedlevel);
                // Request code 5001 needs an Activity (as BitStreamHelper opens the same page).
                if (context instanceof Activity) {
                    postcard.navigation((Activity) context, 5001);
                } else {
                    postcard.navigation(context);
                }
                return;
            }
            boolean isSetRateSuccess = notifySpeedSelected2(speedlevel, isKeyDown);
            LogUtils.d(this.logTag, "handlSpeedChanged isSetRateSuccess=", Boolean.valueOf(isSetRateSuccess));
            // The stored rate changes only when the listener reports success, so refreshContent
            // keeps showing the old rate after a failure.
            if (isSetRateSuccess) {
                this.rate = speedlevel;
            }
        } else {
            IQToast.showText(R.string.player_inspect_net_error, 2000);
        }
    }

    // The common-settings row tracks the selected stream as well as the bit-stream card.
    private void updateCommonBitStream(ILevelBitStream curBitStream) {
        WaterFallContentView<?, ?> commonSettingsContent = findContentByType(16);
        if (commonSettingsContent != null) {
            ((CommonSettingContent) commonSettingsContent).setSelection(curBitStream);
        }
    }

    // Reports the story-line entry and opens the view shown by key 24.
    private void handleItemPosition(int position) {
        this.pingbackController.sendInteractStoryLineClickPingback2(this.currentVideo, position);
        this.statsController.sendStorySettingPingback(position);
        PlayerViewController.getInstance().showViewByKey(24);
    }

    // A null language is ignored; otherwise rows are updated in place and a rebuild is scheduled.
    private void updateAudioStream(ILanguage curLanguage) {
        LogUtils.d(this.logTag, "updateAudioStream curLanguage=", curLanguage);
        if (curLanguage != null) {
            updateAudioContents(curLanguage);
            setNeedRefresh(InitStage.REFRESH_CONTENT, InitStage.REFRESH_WATERFALL_DATA);
        }
    }

    private void handleVideoClick(IVideo data, int pos, int type) {
        handleVideoClicked(data, pos, type);
    }

    // Updates the latest episode on a playlist row from the data model.
    private void fillLatestEpisode(WaterFallContentView<?, ?> content) {
        ((PlaylistContent) content).updateLatestEpisode(this.dataModel.getLastedEpisode());
    }

    // Hides only when the view exists and is not GONE, and cancels the idle timer because the
    // panel is already closing.
    private void hideMenuView(boolean doAnimation) {
        LogUtils.i(this.logTag, "hide() needAnimation=", Boolean.valueOf(doAnimation));
        if (this.menuView != null && this.menuView.getVisibility() != View.GONE) {
            doHide(doAnimation);
            this.hideHandler.removeMessages(20000);
        }
    }

    // Updates the skip button of the more-row when it exists.
    private void updateSkipHeadAndTail(boolean skip) {
        LogUtils.i(this.logTag, "updateSkipHeadAndTail = ", Boolean.valueOf(skip));
        WaterFallContentView<?, ?> content = findContentByType(18);
        if (content != null) {
            ((SkipHeadTailContent) content).updateSkipButtonState(skip);
        }
    }

    // Lets rows clean up on hide: the selected row is hidden according to its class, with
    // playlists also resetting their selection, and every bit-stream and more-row is hidden as
    // well.
    private void hideContents() {
        LogUtils.d(this.logTag, ">> hideContent mSelectPosition:", Integer.valueOf(this.selectPosition));
        if (this.selectPosition > -1 && !ListUtils.isEmpty(this.contentHolders) && this.contentHolders.size() > this.selectPosition) {
            ContentView2 selectContent = this.contentHolders.get(this.selectPosition).getContent();
            if (selectContent == null) {
                return;
            }
            if (selectContent instanceof EpisodeListContent) {
                ((EpisodeListContent) selectContent).hide(true);
            } else if (selectContent instanceof PlaylistContent) {
                ((PlaylistContent) selectContent).resetSelection();
                selectContent.hide(true);
            } else if (selectContent instanceof TrailerListContent) {
                selectContent.hide(true);
            }
        }
        for (ContentHolder holder : this.contentHolders) {
            if (holder.getContent() instanceof BitStreamContent) {
                ((BitStreamContent) holder.getContent()).hide(true);
            } else if (holder.getContent() instanceof SkipHeadTailContent) {
                ((SkipHeadTailContent) holder.getContent()).hide(true);
            }
        }
    }

    // The list argument is only logged; both rows receive the current stream and a rebuild is
    // scheduled.
    private void updateVideoStream3(List<ILevelBitStream> list, ILevelBitStream curBitStream) {
        LogUtils.i(this.logTag, "updateVideoStream( ", curBitStream, ",list ", list, ")");
        updateBitStreamSelection(curBitStream);
        updateCommonBitStream(curBitStream);
        setNeedRefresh(InitStage.REFRESH_CONTENT, InitStage.REFRESH_WATERFALL_DATA);
    }

    // Builds rows straight into contentHolders on the first init, unlike refreshContents which
    // swaps in a new list. Nothing is built without a current video, yet the stage is still marked
    // done by initViews.
    private void initContents() {
        if (this.currentVideo == null) {
            LogUtils.d(this.logTag, "mCurrentVideo is null!!");
            return;
        }
        ContentFactory contentFactory = MenuContentsCreator.getInstance();
        ContentHolder holder = contentFactory.createContent(this.context, this.overlayContext, this.menuDataHolder, this.contentHolders);
        contentFactory.fillContents(this.contentMap, this.context, this.overlayContext, this.menuDataHolder, this.contentHolders, this);
        LogUtils.d(this.logTag, "initContents\uff1a", this.contentHolders);
        this.menuDataHolder.setContentsMap(this.contentMap);
        // A null result keeps any earlier associative holder.
        if (holder != null) {
            this.associativeContent = holder;
        }
        if (this.associativeContent == null) {
            LogUtils.d(this.logTag, "mAssociativeMenuContentHolder = null");
        }
        if (!this.moreItems.isEmpty()) {
            contentFactory.prepareContent(this.context, this.overlayContext, this.menuDataHolder, this.contentHolders, this.nextPageKey);
        }
        refreshHolders();
        applyPingbackParams();
    }

    // Runs pending stages in enum order. With isShow true it loops until every stage is done; with
    // false it runs only the next pending stage, so the lazy-init receiver spreads the work over
    // several events.
    private void initViews(boolean isShow) {
        LogUtils.d(this.logTag, ">> initViews. persist = ", Boolean.valueOf(isShow), "initStage = ", this.initStages);
        long startTime = SystemClock.elapsedRealtime();
        // without isShow only the next pending stage runs, the rest is done on later lazy-init calls
        while (!this.initStages.isAllReady()) {
            if (!this.initStages.isInitialized(InitStage.INIT_CONTAINER)) {
                LogUtils.d(this.logTag, ">> initViews. stage INIT_CONTAINER");
                // The container comes from the player view; its waterfall child and touch listener
                // must exist before any later stage.
                this.menuView = this.playerView.getMenuPanelView();
                ((MenuPanelContainer) this.menuView).setMenuTouchListener(this.menuTouchListener);
                this.waterFallLayout = (WaterFallLayout) this.menuView.findViewById(R.id.water_pull_view);
                initWaveAnim();
                this.initStages.setInitStage(InitStage.INIT_CONTAINER, true);
                if (!isShow) {
                    break;
                }
            }
            if (!this.initStages.isInitialized(InitStage.INIT_CONTENTS)) {
                LogUtils.d(this.logTag, ">> initViews. stage INIT_CONTENTS");
                initContents();
                if (this.contentHolders == null || this.contentHolders.size() == 0) {
                    LogUtils.e(this.logTag, "content list == null");
                }
                this.initStages.setInitStage(InitStage.INIT_CONTENTS, true);
                if (!isShow) {
                    break;
                }
            }
            if (!this.initStages.isInitialized(InitStage.FILL_CONTENTS_DATA)) {
                LogUtils.d(this.logTag, ">> initViews. stage FILL_CONTENTS_DATA");
                fillDataOnInit();
                this.initStages.setInitStage(InitStage.FILL_CONTENTS_DATA, true);
                if (!isShow) {
                    break;
                }
            }
            if (!this.initStages.isInitialized(InitStage.INIT_WATERFALL_DATA)) {
                LogUtils.d(this.logTag, ">> initViews. stage INIT_WATERFALL_DATA");
                initWaterFallData();
                this.initStages.setInitStage(InitStage.INIT_WATERFALL_DATA, true);
                if (!isShow) {
                    break;
                }
            }
            if (!this.initStages.isInitialized(InitStage.REFRESH_CONTENT)) {
                LogUtils.d(this.logTag, ">> initViews. stage REFRESH_CONTENT");
                // Clears ads after the rebuild because the new rows may still hold ads from
                // before.
                refreshContents();
                clearAdContent();
                this.initStages.setInitStage(InitStage.REFRESH_CONTENT, true);
                if (!isShow) {
                    break;
                }
            }
            // When this last stage is already done the loop repeats, so isAllReady decides whether
            // it ends.
            if (this.initStages.isInitialized(InitStage.REFRESH_WATERFALL_DATA)) {
                continue;
            }
            LogUtils.d(this.logTag, ">> initViews. stage REFRESH_WATERFALL_DATA");
            refreshWaterFallData();
            this.initStages.setInitStage(InitStage.REFRESH_WATERFALL_DATA, true);
            if (!isShow) {
                break;
            }
        }
        LogUtils.d(this.logTag, "<< initViews. cost = ", Long.valueOf(SystemClock.elapsedRealtime() - startTime));
    }

    // Sets the waterfall dimensions from resources and the title colors from the primary config,
    // installs the select-change callback that drives row showing, focus and pingbacks, and then
    // builds the items.
    private synchronized void initWaterFallData() {
        LogUtils.d(this.logTag, "initWaterFallData mMenuContentHolderList.getCount() = ", Integer.valueOf(this.contentHolders.size()), ", mSelectType=", Integer.valueOf(this.selectType));
        this.waterFallLayout.setDefaultBottomHeight(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_56dp));
        this.waterFallLayout.setDefaultTitleSize(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_28dp));
        this.waterFallLayout.setSelectTitleSize(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_28dp));
        this.waterFallLayout.setItemBottomHeight(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_31dp));
        this.waterFallLayout.setTitlePaddingHeight(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_17dp));
        this.waterFallLayout.setMarginBottom(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_48dp));
        this.waterFallLayout.setMarginLeft(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_28dp));
        this.waterFallLayout.setDefaultTitleColor(this.menuDataHolder.getPrimaryConfig().getDefaultTitleColor());
        this.waterFallLayout.setSelectTitleColor(this.menuDataHolder.getPrimaryConfig().getSelectTitleColor());
        this.waterFallLayout.setDividerDrawable(ResourceUtil.getDrawable(R.drawable.waterfall_title_divider));
        this.waterFallLayout.setSelectChangeListener(new ISelectChangeListener() {
            @Override
            public void selectChange(int selectPos, int dirction) {
                // Any row change restarts the 5-second idle timer.
                MenuPanelOverlay.this.notifyUserInteraction(2);
                LogUtils.e(MenuPanelOverlay.this.logTag, "selectChange selectPos=", Integer.valueOf(selectPos), " dirction=", Integer.valueOf(dirction), " mSelectType= ", Integer.valueOf(MenuPanelOverlay.this.selectType));
                // selectPosition follows the layout even when the index is out of range for
                // contentHolders; the check below then skips the row work.
                MenuPanelOverlay.this.selectPosition = selectPos;
                if (selectPos < MenuPanelOverlay.this.contentHolders.size() && MenuPanelOverlay.this.contentHolders.get(selectPos).getContent() != null) {
                    // A direction of 1 hides the row above and 2 hides the row below. For 2, the
                    // bound is the holder count, so the last row is hidden as well.
                    if (dirction == 1 && selectPos - 1 >= 0) {
                        MenuPanelOverlay.this.contentHolders.get(selectPos - 1).getContent().hide(false);
                    } else if (dirction == 2 && selectPos + 1 < MenuPanelOverlay.this.contentHolders.size()) {
                        MenuPanelOverlay.this.contentHolders.get(selectPos + 1).getContent().hide(false);
                    }
                    // The row below gets its playlist selection ahead of time, so it shows the
                    // current video when reached.
                    if (MenuPanelOverlay.this.contentHolders.size() > selectPos + 1) {
                        ContentView2 content = MenuPanelOverlay.this.contentHolders.get(selectPos + 1).getContent();
                        if (content instanceof PlaylistContent) {
                            boolean empty = ListUtils.isEmpty((List) content.getContentData());
                            LogUtils.d(MenuPanelOverlay.this.logTag, "nextContent empty=" + empty);
                            MenuPanelOverlay.this.setSelectionFromVideo((PlaylistContent) content, MenuPanelOverlay.this.currentVideo);
                        }
                    }
                    ContentView2 content2 = MenuPanelOverlay.this.contentHolders.get(selectPos).getContent();
                    if (content2 == null) {
                        return;
                    }
                    MenuPanelOverlay.this.refreshContent(MenuPanelOverlay.this.selectPosition);
                    // Direction 0 gives the row focus directly, with episode lists going through
                    // refreshFocus(12); for other directions focus is only requested when the row
                    // does not already have it.
                    if (dirction == 0) {
                        if (content2 instanceof PlaylistContent) {
                            boolean empty = ListUtils.isEmpty((List) content2.getContentData());
                            LogUtils.d(MenuPanelOverlay.this.logTag, "setDefaultFocusOnShow empty=", Boolean.valueOf(empty));
                            MenuPanelOverlay.this.setSelectionFromVideo((PlaylistContent) content2, MenuPanelOverlay.this.currentVideo);
                        }
                        if (content2 instanceof EpisodeListContent) {
                            MenuPanelOverlay.this.refreshFocus(12);
                        } else {
                            content2.getFocusableView().requestFocus();
                        }
                    } else if (content2.getFocusableView() != null && !content2.getFocusableView().hasFocus()) {
                        content2.getFocusableView().requestFocus();
                    }
                    // Pending delayed resource pingbacks are cancelled before the new row shows
                    // and reports.
                    BabelPingbackService.INSTANCE.cancelDelaySendByScene("scene_menupanel_resource");
                    content2.show();
                    if (content2 instanceof TrailerListContent) {
                        boolean empty = ListUtils.isEmpty((List) content2.getContentData());
                        LogUtils.d(MenuPanelOverlay.this.logTag, "setDefaultFocusOnShow empty=", Boolean.valueOf(empty));
                        MenuPanelOverlay.this.setSelectionFromVideo((TrailerListContent) content2, MenuPanelOverlay.this.currentVideo);
                        if (content2.getFocusableView() != null && !content2.getFocusableView().hasFocus()) {
                            content2.getFocusableView().requestFocus();
                        }
                    } else if (content2 instanceof PlaylistContent) {
                        boolean empty = ListUtils.isEmpty((List) content2.getContentData());
                        LogUtils.d(MenuPanelOverlay.this.logTag, "setDefaultFocusOnShow empty=", Boolean.valueOf(empty));
                        MenuPanelOverlay.this.setSelectionFromVideo((PlaylistContent) content2, MenuPanelOverlay.this.currentVideo);
                        if (content2.getFocusableView() != null && !content2.getFocusableView().hasFocus()) {
                            content2.getFocusableView().requestFocus();
                        }
                    } else if (content2 instanceof HorizontalGalleryContent) {
                        boolean empty = ListUtils.isEmpty((List) content2.getContentData());
                        LogUtils.d(MenuPanelOverlay.this.logTag, "setDefaultFocusOnShow empty=", Boolean.valueOf(empty));
                        MenuPanelOverlay.this.setSelectionFromVideo((HorizontalGalleryContent) content2, MenuPanelOverlay.this.currentVideo);
                        if (content2.getFocusableView() != null && !content2.getFocusableView().hasFocus()) {
                            content2.getFocusableView().requestFocus();
                        }
                    } else if (content2 instanceof BitStreamContent) {
                        // The bit-stream card is synced to the player's current stream each time
                        // it becomes the selected row.
                        if (MenuPanelOverlay.this.currentVideo != null) {
                            ((BitStreamContent) content2).setSelection(MenuPanelOverlay.this.overlayContext.getPlayerManager().getCurrentLevelBitStream());
                        }
                        if (content2.getFocusableView() != null && !content2.getFocusableView().hasFocus()) {
                            content2.getFocusableView().requestFocus();
                        }
                    }
                    // Both the debounced position report and the block pingback are sent for each
                    // row change.
                    MenuPanelOverlay.this.scheduleSelectReport();
                    MenuPanelOverlay.this.reportPlayPage();
                }
            }

            @Override
            public boolean dispatchKeyEvent(int i, KeyEvent keyEvent) {
                // Returning false leaves key handling to the layout.
                return false;
            }
        });
        this.waterFallLayout.setAnimListener(this);
        refreshWaterFallData();
    }

    // The wave animation view is added to the decor view, which needs an Activity context; other
    // contexts skip it.
    private void initWaveAnim() {
        if (!(this.context instanceof Activity)) {
            LogUtils.d(this.logTag, "initWaveAnim not Activity");
            return;
        }
        WaveAnimViewFinder.addWaveAnimViewToDecorViewEnd(this.context);
    }

    // Only carousel and live sources compare live channel ids; a null and a non-null id count as
    // changed, while two nulls do not. Example: live source with current null and last "A" gives
    // true.
    private boolean isLiveChannelChanged(IVideo last) {
        String curLiveChannelID = this.currentVideo.getLiveChannelId();
        String lastLiveChannelID = last.getLiveChannelId();
        LogUtils.d(this.logTag, ">> isLiveChannelChanged, sourceType=", this.sourceType, ", curLiveChannelID=", curLiveChannelID, ", lastLiveChannelID=", lastLiveChannelID);
        boolean ret = false;
        if ((SourceType.CAROUSEL == this.sourceType || SourceTypeUtils.isLive(this.sourceType))
                && (curLiveChannelID == null ? lastLiveChannelID != null : !curLiveChannelID.equals(lastLiveChannelID))) {
            ret = true;
        }
        LogUtils.d(this.logTag, "<< isLiveChannelChanged, ret=", Boolean.valueOf(ret));
        return ret;
    }

    // isLiveChannelChanged also accepts a null live channel id when the source is carousel or
    // live.
    private boolean isVideoChanged(IVideo video) {
        // A null previous video never counts as changed; otherwise a different tv id or live
        // channel does.
        return video != null && (!video.getTvId().equals(this.currentVideo.getTvId()) || isLiveChannelChanged(video));
    }

    // Prepares one row for the layout: the content is hidden and its view made visible, the row's
    // index is recorded for the associative row (first match only) and for typed cards (last match
    // wins), and its layout item is returned. A row without content or view yields null and is
    // skipped.
    private WaterFallItemMode createWaterFallItem(int index) {
        LogUtils.d(this.logTag, "addContent, index=", Integer.valueOf(index));
        WaterFallContentView<?, ?> contentView = this.contentHolders.get(index).getContent();
        if (contentView == null) {
            return null;
        }
        contentView.hide(false);
        View mCurContentView = contentView.getView();
        if (mCurContentView == null) {
            LogUtils.e(this.logTag, "mCurContentView is null index=", Integer.valueOf(index));
            return null;
        }
        mCurContentView.setVisibility(View.VISIBLE);
        if (this.focusIndex == -1 && this.associativeContent == this.contentHolders.get(index)) {
            this.focusIndex = index;
        }
        switch (this.contentHolders.get(index).getType()) {
            case 8:
                this.bitStreamIndex = index;
                break;
            case 14:
                this.episodeIndex = index;
                break;
            case 20:
                this.starIndex = index;
                break;
            case 21:
                this.speedIndex = index;
                break;
            case 27:
                this.audioIndex = index;
                break;
            default:
                break;
        }
        return contentView.getWaterFallItem();
    }

    // The null check guards only against the field being cleared; it is initialized at
    // declaration.
    private void notifyAudioLanguage(ILanguage curLanguage) {
        if (this.audioLanguageListener != null) {
            this.audioLanguageListener.onLanguageChanged(curLanguage);
        }
    }

    // Selection and data are pushed together, so the layout receives the items from
    // refreshWaterFallData only at this point; with no items nothing is sent.
    private void selectWaterFallPosition(int pos) {
        LogUtils.d(this.logTag, "selectChange selectPos = ", Integer.valueOf(pos));
        if (this.waterFallLayout != null && this.waterFallItems != null && !this.waterFallItems.isEmpty()) {
            this.waterFallLayout.setSelectPos(pos);
            this.waterFallLayout.refreshData(this.waterFallItems);
        }
    }

    // isUser marks a user-driven refresh and isLevelChanged distinguishes single-movie entries
    // (true) from the bit-stream card (false).
    private void notifyBitStream(ILevelBitStream curBitStream, boolean isUser, boolean isLevelChanged) {
        if (this.audioLanguageListener != null) {
            this.audioLanguageListener.onBitStreamSelected(curBitStream, isUser, isLevelChanged);
        }
    }

    // Reports the click with the list it came from, then compares tv ids to decide between
    // switching video and just closing the panel. For a highlight the feature episode's id is
    // compared and for a forecast the parent video's id, so clicking the episode behind either
    // does not reload it.
    private void handleVideoClicked(IVideo video, int contentPosition, int contentType) {
        LogUtils.d(this.logTag, "handleVideoClicked, index=", Integer.valueOf(contentPosition), ", video=", video);
        if (this.currentVideo == null) {
            return;
        }
        List<IVideo> allVideos = new ArrayList<>();
        switch (contentType) {
            case 1:
            case 2:
            case 14:
            case 28:
                allVideos.addAll(this.dataModel.getEpisodeVideos());
                this.pingbackController.sendPlaylistClickPingback(this.currentVideo, allVideos, video, contentPosition, contentType);
                this.statsController.sendPlaylistClickPingback2(this.currentVideo, allVideos, video, contentPosition, contentType);
                break;
            case 3:
            case 7:
            case 33:
                allVideos.addAll(this.dataModel.getCurrentPlaylist());
                this.pingbackController.sendPlaylistClickPingback(this.currentVideo, allVideos, video, contentPosition, contentType);
                this.statsController.sendPlaylistClickPingback2(this.currentVideo, allVideos, video, contentPosition, contentType);
                break;
            case 15:
                allVideos.addAll(this.dataModel.getSourceTrailerList());
                this.pingbackController.sendPlaylistClickPingback(this.currentVideo, allVideos, video, contentPosition, contentType);
                this.statsController.sendPlaylistClickPingback2(this.currentVideo, allVideos, video, contentPosition, contentType);
                break;
            default:
                LogUtils.d(this.logTag, "handleVideoClicked, unhandled content type=", Integer.valueOf(contentType));
                break;
        }
        String currentID = this.currentVideo.getTvId();
        if (this.currentVideo.getVideoSource() == VideoSource.HIGHLIGHT) {
            LogUtils.d(this.logTag, "changeVideo current video is highlight use feature");
            IVideo highLight = this.currentVideo.getFeatureEpisodeVideoData();
            if (highLight != null) {
                currentID = highLight.getTvId();
            }
        }
        if (this.currentVideo.getVideoSource() == VideoSource.FORECAST) {
            LogUtils.d(this.logTag, "changeVideo current video is forecast use feature");
            IVideo forecast = this.overlayContext.getVideoProvider().getParentVideo(this.currentVideo);
            if (forecast != null) {
                currentID = forecast.getTvId();
            }
        }
        if (!video.getTvId().equals(currentID)) {
            notifyVideoChange2(video);
        } else {
            LogUtils.d(this.logTag, "click the same episode from menu panel.");
            notifyUserInteraction(3);
        }
    }

    // An empty id clears the star filter.
    private void notifyJustCareStar(String starID) {
        LogUtils.d(this.logTag, "notifyJustCareStarChanged starID=", starID);
        this.overlayContext.getPlayerManager().setJustCareStarId(starID);
    }

    // True when at least one item is enabled; fetch results without any enabled item are ignored.
    private boolean hasCheckedItem(List<MoreContentItem> items) {
        for (MoreContentItem item : items) {
            if (item.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    // Returns false when no speed listener is set, so handleSpeedChanged keeps the old rate.
    private boolean notifySpeedSelected2(int speedLevel, boolean userRefresh) {
        LogUtils.d(this.logTag, "notifySpeedSelected(", Integer.valueOf(speedLevel), ")");
        if (this.speedListener != null) {
            boolean isSetRateSuccess = this.speedListener.onSpeedChange(speedLevel, userRefresh);
            LogUtils.d(this.logTag, "notifySpeedChange isSetRateSuccess=", Boolean.valueOf(isSetRateSuccess));
            return isSetRateSuccess;
        }
        return false;
    }

    // Caches the list, schedules a rebuild and refills the star row if its index is still valid.
    // The first star's name sets the short label: a name longer than four characters becomes its
    // first four plus an ellipsis, so a six-character name shows four characters and "…".
    private void notifyStarListUpdated2(List<IStarValuePoint> starList) {
        LogUtils.d(this.logTag, "notifyStarListUpdated(", starList, ")", " mJustLookContentIndex=", Integer.valueOf(this.starIndex));
        this.starPoints = starList;
        if (ListUtils.isEmpty(starList)) {
            return;
        }
        setNeedRefresh(InitStage.REFRESH_CONTENT, InitStage.REFRESH_WATERFALL_DATA);
        if (ListUtils.isEmpty(this.contentHolders)) {
            LogUtils.d(this.logTag, "mMenuContentHolderList is empty");
        } else if (this.starIndex >= 0 && this.starIndex < this.contentHolders.size() && 20 == this.contentHolders.get(this.starIndex).getType()) {
            LogUtils.d(this.logTag, " mMenuContentHolderList.size() = ", Integer.valueOf(this.contentHolders.size()), " mMenuContentHolderList=", this.contentHolders.toString());
            fillStarList(this.contentHolders.get(this.starIndex).getContent());
        }
        if (starList.size() > 0) {
            List<IStarValuePoint.SvpStarInfo> svpList = starList.get(0).getSvpStarInfoList();
            if (svpList != null && svpList.size() > 0) {
                String str = svpList.get(0).mName;
                CommonSettingContent.sJustLookStarName = str.length() > 4 ? str.subSequence(0, 4) + "\u2026" : str;
            }
        }
    }

    // Cancels pending pingbacks and resets show flags, then hides either at once or through the
    // hide animation. The animated path only runs while the view is visible and not already
    // dismissing; onAnimationEnd then makes the view invisible.
    private void doHide(boolean needAnimation) {
        LogUtils.d(this.logTag, ">> doHide mIsShown=", Boolean.valueOf(this.isShown), " mIsDismissing=", Boolean.valueOf(this.isDismissing));
        hideContents();
        BabelPingbackService.INSTANCE.cancelDelaySendByScene("scene_menupanel_resource");
        if (this.refreshHandler != null) {
            this.refreshHandler.removeMessages(100);
        }
        BabelPingbackService.INSTANCE.cancelDelaySendByScene("scene_menupanel");
        this.isShowing = false;
        this.defaultFocusSet = false;
        if (!needAnimation) {
            // The immediate path also hides the background with duration 0 and restores the seek
            // bar without animation.
            this.menuView.setVisibility(View.INVISIBLE);
            this.playerView.hideBg(ResourceUtil.getDimen(R.dimen.dimen_587dp), 0, this.backgroundAlpha);
            this.isDismissing = false;
            this.isShown = false;
            adjustSeekBarPosition(false, false);
        } else if (this.menuView.getVisibility() == View.VISIBLE && !this.isDismissing) {
            this.isShown = false;
            this.isDismissing = true;
            animStart();
            doShowHideInner(false);
        }
    }

    // The star is stored after the rebuild is scheduled; refreshContent reads it when the
    // common-settings row is shown again.
    private void notifyStarSelected2(boolean fromUser, IStarValuePoint star) {
        LogUtils.d(this.logTag, "notifyStarSelected(", Boolean.valueOf(fromUser), ", ", star, ")");
        setNeedRefresh(InitStage.REFRESH_CONTENT, InitStage.REFRESH_WATERFALL_DATA);
        this.selectedStar = star;
    }

    // Selects the start row, updates the selection-panel show counter for showType 20, then shows
    // with or without animation.
    private void doShow(boolean isAnim) {
        LogUtils.d(this.logTag, ">> doShow ");
        LogUtils.d(this.logTag, ">> doShow preAdjustHeight");
        updateSelectPosition();
        // The counter is per app version: counts 0, 1 and 2 are stored as "<version>,1",
        // "<version>,2" and "<version>,3", and a count of 3 sets the shown flag so counting stops.
        if (!PlayerSettingConfig.isSelectionPanelShown() && this.showType == 20) {
            String countStr = PlayerSettingConfig.getSelectionPanelShownCount();
            LogUtils.e(this.logTag, "getSelectionPanelShownCount\uff1a", countStr);
            int count = getShownCount(countStr);
            if (count < 3) {
                PlayerSettingConfig.setSelectionPanelShownCount(Project.getInstance().getBuild().getVersionString() + "," + (count + 1));
            } else {
                PlayerSettingConfig.setSelectionPanelShown(true);
            }
        }
        if (isAnim) {
            this.isShowing = true;
            animStart();
            doShowHideInner(true);
        } else {
            this.menuView.setVisibility(View.VISIBLE);
            this.playerView.showBg(ResourceUtil.getDimen(R.dimen.dimen_587dp), 0, this.backgroundAlpha);
        }
        LogUtils.d(this.logTag, "<< doShow ");
    }

    // 2 restarts the 5000 ms idle timer that hides the panel; 3 cancels it and hides view 5 at
    // once; any other value only cancels it.
    private void notifyUserInteraction(@UserInteractionType int type) {
        LogUtils.d(this.logTag, "notifyUserInteractionBegin(", Integer.valueOf(type), ")");
        if (this.hideHandler != null) {
            this.hideHandler.removeMessages(20000);
            if (type == 2) {
                this.hideHandler.sendEmptyMessageDelayed(20000, 5000);
            } else if (type == 3) {
                PlayerViewController.getInstance().hideViewWithType(5, 2);
            }
        }
    }

    // Clears a running animation first. A show before the view has a height waits for the first
    // layout pass through layoutListener, so the slide has a size to animate from.
    private void doShowHideInner(boolean doShow) {
        LogUtils.d(this.logTag, "doShowHideInner show=", Boolean.valueOf(doShow));
        this.menuView.clearAnimation();
        if (doShow && this.menuView.getHeight() == 0) {
            this.menuView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        } else {
            doShowHideAnimation(doShow);
        }
    }

    // Switching video happens in the player manager; the panel learns of it through
    // OnVideoChangedEvent.
    private void notifyVideoChange2(IVideo video) {
        LogUtils.d(this.logTag, "notifyVideoChange(", video, ")");
        this.overlayContext.getPlayerManager().switchVideo(video);
    }

    // Fetches the more-row items once per overlay. A success is posted to hideHandler, where the
    // list is filtered, appended and a rebuild scheduled; a null, disabled or empty result and any
    // failure leave the row empty.
    private void fetchMoreContentData2() {
        LogUtils.d(this.logTag, "fetchMoreContentData Start");
        if (this.fetchMoreTask != null) {
            LogUtils.w(this.logTag, "fetchMoreContentData() FetchMoreContentTask have done");
            return;
        }
        this.fetchMoreTask = new MoreContentFetchTask();
        this.fetchMoreTask.setCallback(new ContentFetchTask.ContentFetchCallback<MoreContentResult>() {
            @Override
            public void onSuccess(final MoreContentResult result) {
                MenuPanelOverlay.this.hideHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && result.isEnabled() && result.getItems() != null && MenuPanelOverlay.this.hasCheckedItem(result.getItems())) {
                            LogUtils.d(MenuPanelOverlay.this.logTag, "fetchMoreContentData Success = ", result.getItems());
                            MenuPanelOverlay.this.nextPageKey = result.getTitle();
                            List<MoreContentItem> moreItems = result.getItems();
                            MenuPanelOverlay.this.filterMoreItems(moreItems);
                            MenuPanelOverlay.this.moreItems.addAll(moreItems);
                            MenuPanelOverlay.this.setNeedRefresh(InitStage.REFRESH_CONTENT, InitStage.REFRESH_WATERFALL_DATA);
                        }
                    }
                });
            }

            @Override
            public void onFailed(ApiException e) {
                LogUtils.d(MenuPanelOverlay.this.logTag, ">> fetchMoreContentData Failed, e=", e.getMessage());
            }
        });
        this.fetchMoreTask.excute();
    }

    // The ratio code goes to the player manager as-is: 1 or 4 from handleScreenRatioChanged.
    private void notifyVideoRatioSelected2(int ratio) {
        LogUtils.d(this.logTag, "notifyVideoRatioSelected(", Integer.valueOf(ratio));
        this.overlayContext.getPlayerManager().setVideoRatio(ratio);
    }

    // The audio card is only filled when the player reports at least two languages; with one there
    // is nothing to choose.
    private void fillAudioTrackData(WaterFallContentView<?, ?> content) {
        ILanguage curLanguage = this.overlayContext.getPlayerManager().getCurrentLanguage();
        if (this.currentVideo != null && curLanguage != null) {
            List<ILanguage> languages = this.overlayContext.getPlayerManager().getLanguageList();
            if (languages != null && languages.size() >= 2) {
                AudioTrackCardContent audioTrackCardContent = (AudioTrackCardContent) content;
                audioTrackCardContent.setData(languages);
                audioTrackCardContent.setSelection(curLanguage);
            }
        }
    }

    // Stores the rate and support flag, schedules a rebuild and updates menuDataHolder so newly
    // built rows see the support flag.
    private void onRateSet(int speedlevel, boolean isSupported) {
        this.rateSupported = isSupported;
        this.rate = speedlevel;
        setNeedRefresh(InitStage.REFRESH_CONTENT, InitStage.REFRESH_WATERFALL_DATA);
        this.menuDataHolder.setRateSupported(this.rateSupported);
    }

    // Skips filling without a video or stream list. The adaptive flag is set before data so the
    // card can build its adaptive entry.
    private void fillBitStreamData(WaterFallContentView<?, ?> content) {
        LogUtils.d(this.logTag, ">> fillBitStreamData");
        if (this.currentVideo == null || ListUtils.isEmpty(this.overlayContext.getPlayerManager().getLevelBitStreamList())) {
            LogUtils.d(this.logTag, "fillBitStreamData, invalid video or VideoBitStream.");
            return;
        }
        ((BitStreamContent) content).setAdaptiveSupported(this.adaptiveSupported);
        ((BitStreamContent) content).setData(this.currentVideo);
    }

    // An empty or non-numeric count gives 0, so a corrupted stored value restarts counting.
    private int parseCountOrZero(String count) {
        if (!StringUtils.isEmpty(count)) {
            try {
                return Integer.valueOf(count);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    // Playlist rows read the current playlist directly.
    private void fillPlaylistData(WaterFallContentView<?, ?> content) {
        ((PlaylistContent) content).setData(this.dataModel.getCurrentPlaylist());
    }

    // Shows over 300 ms and hides over 150 ms for both the background and the bottom slide; this
    // listener receives the end callback.
    private void doShowHideAnimation(boolean doShow) {
        LogUtils.d(this.logTag, "realDoShowHideInner show=", Boolean.valueOf(doShow), " mSelectType=", Integer.valueOf(this.selectType));
        if (doShow) {
            this.playerView.showBg(ResourceUtil.getDimen(R.dimen.dimen_587dp), 300, this.backgroundAlpha);
        } else {
            this.playerView.hideBg(ResourceUtil.getDimen(R.dimen.dimen_587dp), 150, this.backgroundAlpha);
        }
        AnimationUtil.bottomViewAnimation(this.menuView, doShow, doShow ? 300 : 150, this.backgroundAlpha, this);
        adjustSeekBarPosition(doShow, true);
    }

    // Hides the panel when the framework dismisses it. Type 2 clears every pending handler message
    // and hides without animation, as it does when animation is unsupported. Player event 13 is
    // sent, the selected row is hidden, and lazy initialization is requested again because the
    // panel is now hidden.
    @Override
    protected void onHide2(int type) {
        LogUtils.d(this.logTag, "onHide type=", Integer.valueOf(type));
        this.isShowReady = false;
        if (type == 2 && this.hideHandler != null) {
            this.hideHandler.removeCallbacksAndMessages(null);
        }
        removeLayoutListener();
        this.overlayContext.notifyPlayerEvent(13, null);
        if (!ListUtils.isEmpty(this.contentHolders) && this.contentHolders.size() > this.selectPosition && this.selectPosition >= 0) {
            ContentView2 selectContent = this.contentHolders.get(this.selectPosition).getContent();
            if (selectContent != null) {
                selectContent.hide(false);
            }
        }
        if (type != 2 && FunctionModeTool.get().isSupportAnimation()) {
            hideMenuView(true);
        } else {
            hideMenuView(false);
        }
        requestLazyInit();
    }

    // Maps show types to showMenu's keycode and select type: 10 and 12 use 5, 11 uses 82, 13 uses
    // -1, and any other type opens as type 10 with 5.
    @Override
    protected void onShow2(int type, Bundle data) {
        LogUtils.i(this.logTag, "onShow type=", Integer.valueOf(type));
        switch (type) {
            case 10:
            case 12:
                showMenu(5, type);
                return;
            case 11:
                showMenu(82, type);
                return;
            case 13:
                showMenu(-1, type);
                return;
            default:
                showMenu(5, 10);
                return;
        }
    }

    @Override
    public boolean isNeedShow2(int type, Bundle data) {
        return false;
    }

    // Lets getViewStatus report shown before the view becomes visible.
    @Override
    public void onShowReady(int type, Bundle data) {
        LogUtils.d(this.logTag, "onShowReady type=", Integer.valueOf(type));
        this.isShowReady = true;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        LogUtils.d(this.logTag, "onAnimationStart");
    }

    // The view is made invisible only at the end of a hide, never after a show; both flags are
    // cleared before animEnd runs so it sees the panel at rest.
    @Override
    public void onAnimationEnd(Animation animation) {
        LogUtils.d(this.logTag, "onAnimationEnd height=", Integer.valueOf(this.menuView.getHeight()));
        if (this.isDismissing && this.menuView != null) {
            this.menuView.setVisibility(View.INVISIBLE);
        }
        this.isShowing = false;
        this.isDismissing = false;
        animEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    // Used only to pass the op type in updatePingbackOpType; may stay null.
    public void setMenuController(BitStreamHelper menuController) {
        this.menuController = menuController;
    }

    // Attaches item, ad-state and other listeners by row type. An existing item listener is kept,
    // except for types 7 and 33 which always get a new one. For the common-settings row each entry
    // gets a listener of its own type code, so its clicks are handled by entry type rather than
    // 16.
    protected void setContentListener(ContentHolder contentHolder) {
        WaterFallContentView content = contentHolder.getContent();
        int type = contentHolder.getType();
        LogUtils.d(this.logTag, ">> setContentListener type:", Integer.valueOf(type), " mOnAdStateListener=", this.adStateListener);
        switch (type) {
            case 1:
                if (content.getItemListener() == null) {
                    ((EpisodeListContent) content).setItemListener(new ContentItemClickListener<>(type));
                }
                ((EpisodeListContent) content).setAdStateListener(this.adStateListener);
                return;
            case 2:
            case 14:
                if (content.getItemListener() == null) {
                    ((PlaylistContent) content).setItemListener(new ContentItemClickListener<>(type));
                }
                ((PlaylistContent) content).setAdStateListener(this.adStateListener);
                return;
            case 3: {
                if (content.getItemListener() == null) {
                    ((PlaylistContent) content).setItemListener(new ContentItemClickListener<>(type));
                }
                PlaylistContent playlistContent = (PlaylistContent) content;
                playlistContent.setScrollStopListener(this.scrollListener);
                playlistContent.setAdStateListener(this.adStateListener);
                return;
            }
            case 7:
            case 33: {
                PlaylistContent playlistContent = (PlaylistContent) content;
                playlistContent.setItemListener(new ContentItemClickListener<>(type));
                playlistContent.setAdStateListener(this.adStateListener);
                return;
            }
            case 8: {
                if (content.getItemListener() == null) {
                    ((BitStreamContent) content).setItemListener(new ContentItemClickListener<>(type));
                }
                BitStreamContent bitStreamContent = (BitStreamContent) content;
                bitStreamContent.setAdaptiveStateListener(this.adaptiveListener);
                bitStreamContent.setAdStateListener(this.adStateListener);
                return;
            }
            case 9:
                if (content.getItemListener() == null) {
                    ((RecognizeContent) content).setItemListener(new ContentItemClickListener<>(type));
                }
                return;
            case 10:
                if (content.getItemListener() == null) {
                    ((ScreenRatioContent) content).setItemListener(new ContentItemClickListener<>(type));
                }
                return;
            case 15:
                if (content.getItemListener() == null) {
                    ((TrailerListContent) content).setItemListener(new ContentItemClickListener<>(type));
                }
                ((TrailerListContent) content).setAdStateListener(this.adStateListener);
                return;
            case 16: {
                if (content.getItemListener() == null) {
                    ((CommonSettingContent) content).setItemListener(new ContentItemClickListener<>(type));
                }
                CommonSettingContent commonSettingContent = (CommonSettingContent) content;
                WaterFallContentView speedContent = commonSettingContent.getMenuContent(17);
                if (speedContent != null && speedContent.getItemListener() == null) {
                    speedContent.setItemListener(new ContentItemClickListener<>(17));
                }
                WaterFallContentView loopContent = commonSettingContent.getMenuContent(19);
                if (loopContent != null && loopContent.getItemListener() == null) {
                    loopContent.setItemListener(new ContentItemClickListener<>(19));
                }
                WaterFallContentView audiotrackView = commonSettingContent.getMenuContent(26);
                if (audiotrackView != null && audiotrackView.getItemListener() == null) {
                    audiotrackView.setItemListener(new ContentItemClickListener<>(26));
                }
                WaterFallContentView storyLineContent = commonSettingContent.getMenuContent(29);
                if (storyLineContent != null && storyLineContent.getItemListener() == null) {
                    storyLineContent.setItemListener(new ContentItemClickListener<>(29));
                }
                WaterFallContentView playNextContent = commonSettingContent.getMenuContent(25);
                if (playNextContent != null && playNextContent.getItemListener() == null) {
                    playNextContent.setItemListener(new ContentItemClickListener<>(25));
                }
                WaterFallContentView aiContent = commonSettingContent.getMenuContent(23);
                if (aiContent != null && aiContent.getItemListener() == null) {
                    aiContent.setItemListener(new ContentItemClickListener<>(23));
                }
                WaterFallContentView adContent = commonSettingContent.getMenuContent(32);
                if (adContent != null && adContent.getItemListener() == null) {
                    adContent.setItemListener(new ContentItemClickListener<>(32));
                }
                WaterFallContentView singleMovieBitStream = commonSettingContent.getMenuContent(34);
                if (singleMovieBitStream != null && singleMovieBitStream.getItemListener() == null) {
                    singleMovieBitStream.setItemListener(new ContentItemClickListener<>(34));
                }
                WaterFallContentView danmaku = commonSettingContent.getMenuContent(35);
                if (danmaku != null && danmaku.getItemListener() == null) {
                    danmaku.setItemListener(new ContentItemClickListener<>(35));
                }
                WaterFallContentView videojump = commonSettingContent.getMenuContent(36);
                if (videojump != null && videojump.getItemListener() == null) {
                    videojump.setItemListener(new ContentItemClickListener<>(36));
                }
                return;
            }
            case 18:
                if (content.getItemListener() == null) {
                    ((SkipHeadTailContent) content).setItemListener(new ContentItemClickListener<>(type));
                }
                return;
            case 20:
                if (content.getItemListener() == null) {
                    ((JustLookContent) content).setItemListener(new ContentItemClickListener<>(type));
                }
                return;
            case 21:
                if (content.getItemListener() == null) {
                    ((SpeedSettingCardContent) content).setItemListener(new ContentItemClickListener<>(type));
                }
                return;
            case 27:
                if (content.getItemListener() == null) {
                    ((AudioTrackCardContent) content).setItemListener(new ContentItemClickListener<>(type));
                }
                return;
            case 28:
                if (content.getItemListener() == null) {
                    ((HorizontalGalleryContent) content).setItemListener(new ContentItemClickListener<>(type));
                }
                ((HorizontalGalleryContent) content).setAdStateListener(this.adStateListener);
                return;
            default:
                return;
        }
    }

    // The audio, speed and bit-stream listeners receive the user's choices from the rows; without
    // them the choices are dropped, except audio where onBitStreamSelected calls it without a
    // check.
    public void setAudioListener(AudioLanguageListener listener) {
        this.audioListener = listener;
    }

    public void setSpeedListener(SpeedController speedListener) {
        this.speedListener = speedListener;
    }

    public void setBitStreamEventListener(BitstreamEventListener bitStreamEventListener) {
        this.bitStreamEventListener = bitStreamEventListener;
    }

    // Needed for select type 10, where the seek bar is moved or hidden with the panel.
    public void setSeekBarOverlay(TitleAndSeekBarOverlay seekBarOverlay) {
        this.seekBarOverlay = seekBarOverlay;
    }

    // Acts only when no show or hide animation is running. The episode row is notified when the
    // layout's selected row is type 1, and the more-row is notified as well.
    @Override
    public void animEnd() {
        LogUtils.d(this.logTag, "animEnd mIsShowing=", Boolean.valueOf(this.isShowing), " mIsDismissing=", Boolean.valueOf(this.isDismissing));
        if (!this.isShowing && !this.isDismissing) {
            if (this.waterFallLayout != null) {
                int selectPos = this.waterFallLayout.getSelectPos();
                if (!ListUtils.isEmpty(this.contentHolders) && 1 == this.contentHolders.get(selectPos).getType()) {
                    EpisodeListContent episode = (EpisodeListContent) this.contentHolders.get(this.selectPosition).getContent();
                    episode.onAnimEnd();
                }
            }
            ContentHolder holder = findHolderByType(18);
            if (holder != null) {
                ((SkipHeadTailContent) holder.getContent()).notifyAnimEnd2();
            }
        }
    }

    // Only an associative episode-list row is told that an animation started.
    @Override
    public void animStart() {
        LogUtils.d(this.logTag, "animStart");
        if (this.associativeContent != null) {
            WaterFallContentView<?, ?> contentView = this.associativeContent.getContent();
            if (contentView instanceof EpisodeListContent) {
                ((EpisodeListContent) contentView).onAnimStart();
            }
        }
    }

    // Called when a common-settings entry asks for its card row: the current row is hidden, the
    // layout jumps to the speed, star or audio card, and pingbacks report the entry's position. A
    // card missing from the layout leaves the selection unchanged.
    @Override
    public void onIndexChanged(int type) {
        LogUtils.d(this.logTag, "switchContent type=", Integer.valueOf(type));
        ContentView2 contentView = this.contentHolders.get(this.selectPosition).getContent();
        if (contentView != null) {
            contentView.hide(false);
        }
        int commonSettingPosition = getCommonSettingPosition(type);
        switch (type) {
            case 17:
                if (this.speedIndex != -1) {
                    selectWaterFallPosition(this.speedIndex);
                    this.pingbackController.sendSpeedShowPingback(this.currentVideo, commonSettingPosition);
                    this.statsController.sendSpeedSettingPingback(commonSettingPosition);
                }
                return;
            case 20:
                if (this.starIndex != -1) {
                    selectWaterFallPosition(this.starIndex);
                    this.pingbackController.sendIsOnlyTACommonClickPingback2(this.currentVideo, commonSettingPosition);
                    this.statsController.sendJustLookSettingPingback(commonSettingPosition);
                }
                return;
            case 27:
                if (this.audioIndex != -1) {
                    this.pingbackController.sendDubClickPingback(this.currentVideo, commonSettingPosition);
                    this.statsController.sendLanguageSettingPingback(commonSettingPosition);
                    selectWaterFallPosition(this.audioIndex);
                }
                return;
            default:
                return;
        }
    }

    // Handles key-downs while the panel has the keys. Back or menu closes a shown panel; volume
    // keys are never consumed; up and down move between rows, while left and right are forwarded
    // but still return false so the focused row also handles them. Key-up events are never
    // consumed.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                if (PlayerViewController.getInstance().getViewStatus(5) != IShowController.ViewStatus.STATUS_SHOW) {
                    return false;
                }
                PlayerViewController.getInstance().hideView(5);
            } else {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    LogUtils.e(this.logTag, "volume is invalid");
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        notifyUserInteraction(2);
                        if (this.waterFallLayout == null) {
                            return false;
                        }
                        // Below the top row, up just moves the selection.
                        if (this.waterFallLayout.getSelectPos() != 0) {
                            this.waterFallLayout.dispatchKeyEvent(event, true);
                            break;
                        }
                        // on the top row, key up opens the seek bar panel when the source allows it
                        boolean canShowSeekBar = false;
                        // Without a video the seek panel is always allowed; with one, live,
                        // carousel and recorded sources block it.
                        if (this.currentVideo != null) {
                            if (!SourceTypeUtils.isLive(this.sourceType) && this.sourceType != SourceType.CAROUSEL && !DataUtils.isRecordSource(this.sourceType)) {
                                canShowSeekBar = true;
                            }
                        } else {
                            canShowSeekBar = true;
                        }
                        // The seek view type follows the select type: 12 opens 1001, 11 opens
                        // 1003, and 10 or 13 open 1002, each with the highest priority. During a
                        // 5-second ad or a blocked source the panel closes instead.
                        if (canShowSeekBar && !OverlayUtils.isAd5s(this.overlayContext)) {
                            if (this.selectType == 12) {
                                PlayerViewController.getInstance().showViewWithPriority(3, 1001, Integer.MAX_VALUE);
                            } else if (this.selectType == 11) {
                                PlayerViewController.getInstance().showViewWithPriority(3, 1003, Integer.MAX_VALUE);
                            } else if (this.selectType == 10 || this.selectType == 13) {
                                PlayerViewController.getInstance().showViewWithPriority(3, 1002, Integer.MAX_VALUE);
                            }
                            break;
                        }
                        PlayerViewController.getInstance().hideView(5);
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        notifyUserInteraction(2);
                        if (this.waterFallLayout == null) {
                            return false;
                        }
                        this.waterFallLayout.dispatchKeyEvent(event, true);
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (this.waterFallLayout == null) {
                            return false;
                        }
                        // In a showType-20 panel any horizontal move stops later data loads from
                        // taking focus.
                        if (this.showType == 20) {
                            this.allowDefaultFocus = false;
                        }
                        notifyUserInteraction(2);
                        this.waterFallLayout.dispatchKeyEvent(event, true);
                        return false;
                    default:
                        notifyUserInteraction(2);
                        return false;
                }
            }
            ret = true;
        }
        return ret;
    }

    // Claims a key only while the panel is shown. Initial key-downs of any key are claimed, and
    // D-pad keys are claimed for every action and repeat; other events pass through.
    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        if (!(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT
                && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP) {
            return false;
        }
        return getViewStatus() == IShowController.ViewStatus.STATUS_SHOW;
    }

    // Removes ads from every ad-capable row; the class checks run in this order, so a content
    // matching several classes is cleared once.
    protected void clearAdContent() {
        LogUtils.d(this.logTag, "clearAd()");
        for (ContentHolder holder : this.contentHolders) {
            WaterFallContentView<?, ?> content = holder.getContent();
            if (content instanceof BitStreamContent) {
                ((BitStreamContent) content).clearAd();
            } else if (content instanceof TrailerListContent) {
                ((TrailerListContent) content).clearAd();
            } else if (content instanceof PlaylistContent) {
                ((PlaylistContent) content).clearAd();
            } else if (content instanceof EpisodeListContent) {
                ((EpisodeListContent) content).clearAd();
            }
        }
    }

    // Shown when the menu view is on screen or onShowReady has run and onHide2 has not yet.
    @Override
    public IShowController.ViewStatus getViewStatus() {
        if ((this.menuView != null && this.menuView.isShown()) || this.isShowReady) {
            return IShowController.ViewStatus.STATUS_SHOW;
        }
        return IShowController.ViewStatus.STATUS_HIDE;
    }

    // The same 150 ms as the hide animation in doShowHideAnimation, whatever the type or default.
    @Override
    public int getHideDelayTime(int type, int defaultHideDelay) {
        return 150;
    }

    // Only the interactive recommendation switch triggers a common-settings rebuild; other keys
    // are ignored.
    @Override
    public void onFunctionUpdate(FunctionKey key, boolean state) {
        boolean update = false;
        if (FunctionKey.INTERACT_RECOMMEND == key) {
            LogUtils.d(this.logTag, "FunctionSwitch.onDataUpdate INTERACT_RECOMMEND ", Boolean.valueOf(state));
            update = true;
        }
        if (update) {
            refreshCommonSettings();
        }
    }
}
