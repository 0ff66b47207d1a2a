/*
 * Builds and coordinates the panels of an album detail page around a player. The constructor
 * creates the content view and registers page event listeners; onCreate then builds the episode,
 * info, button, ad, banner and resident-window panels and wires focus tracking. Data arrives
 * through FlagGatedLiveData observers registered in onStop2, whose callbacks refresh VIP info,
 * episodes and pingback fields depending on the result type. Play-view and resident-window
 * visibility live in the contentVisible and alwaysPanelVisible flags, which updateVisibility
 * compares with new values before telling the player panel what changed. A main-looper handler
 * times the max-view ad layout, and onDestroy releases panels, removes the data observers and
 * focus listener, and clears that handler.
 */
package com.norlelor.video.app.albumdetail.focus;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VipInfo;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.albumdetail.AlbumDetailActivity;
import com.norlelor.video.app.albumdetail.DetailHost;
import com.norlelor.video.app.albumdetail.banner.AdBannerPanel;
import com.norlelor.video.app.albumdetail.banner.AdBannerPanel2;
import com.norlelor.video.app.albumdetail.banner.AdPanel;
import com.norlelor.video.app.albumdetail.banner.AdQrBannerPanel;
import com.norlelor.video.app.albumdetail.banner.AlbumDetailPanel;
import com.norlelor.video.app.albumdetail.banner.AlwaysShowPanel;
import com.norlelor.video.app.albumdetail.banner.ButtonPanel;
import com.norlelor.video.app.albumdetail.banner.NormalBannerPanel;
import com.norlelor.video.app.albumdetail.banner.EpisodePanel;
import com.norlelor.video.app.albumdetail.banner.KnowledgePayPanel;
import com.norlelor.video.app.albumdetail.banner.ListEpisodePanel;
import com.norlelor.video.app.albumdetail.banner.PlayerControl;
import com.norlelor.video.app.albumdetail.banner.ScreenPanel;
import com.norlelor.video.app.albumdetail.banner.ShowablePanel;
import com.norlelor.video.app.albumdetail.banner.SingleEpisodePanel;
import com.norlelor.video.app.albumdetail.banner.TextPanel;
import com.norlelor.video.app.albumdetail.banner.VideoPanel;
import com.norlelor.video.app.albumdetail.banner.VideoPanelImpl;
import com.norlelor.video.app.albumdetail.banner.VoicePanel;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.episode.DetailData;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeFlags;
import com.norlelor.video.app.albumdetail.data.episode.TitleData;
import com.norlelor.video.app.albumdetail.data.livedata.FlagGatedLiveData;
import com.norlelor.video.app.albumdetail.state.StateFlags;
import com.norlelor.video.app.albumdetail.halfwindow.HalfWindowManager;
import com.norlelor.video.app.albumdetail.pingback.DetailPingBackUtils;
import com.norlelor.video.app.albumdetail.pingback.DetailPingback;
import com.norlelor.video.app.albumdetail.playerview.PlayerPanel;
import com.norlelor.video.app.albumdetail.topbar.panel.TopTitlePanel;
import com.norlelor.video.app.albumdetail.topbar.panel.TopTitlePanelApi;
import com.norlelor.video.app.albumdetail.ui.episodecontents.AlbumInfoContentWrapper;
import com.norlelor.video.app.albumdetail.ui.episodecontents.EpisodeContentsView;
import com.norlelor.video.app.albumdetail.uikit.content.DetailContentView;
import com.norlelor.video.app.albumdetail.uikit.content.DetailContentViewImpl;
import com.norlelor.video.app.albumdetail.uikit.ui.view.BasicInfoContent;
import com.norlelor.video.app.albumdetail.utils.AlbumInfoTools;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.utils.VideoKind;
import com.norlelor.video.app.albumdetail.ui.StatusPanel;
import com.norlelor.video.app.albumdetail.guide.GuideManager;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.detail.data.entity.BannerEntity;
import com.norlelor.video.lib.share.detail.data.entity.ChartRankEntity;
import com.norlelor.video.lib.share.detail.data.entity.CoverInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.PresaleInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.PurchaseInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.ViewingCardEntity;
import com.norlelor.video.player.feature.ui.AlbumTypeUtils;
import com.norlelor.video.lib.share.event.EventListener;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.helper.ViewObserverRegistry;
import com.norlelor.video.lib.share.ifimpl.multisubject.DetailMultiSubjectHGridView;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.vipRight.VipRightEvent;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.ErrorKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.IAppDownloadManager;
import com.norlelor.video.lib.share.livedata.Observer2;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.ui.ContentHolder;
import com.norlelor.video.lib.share.sdk.player.ui.ContentPanel;
import com.norlelor.video.lib.share.controller.LayoutMetrics;
import com.norlelor.video.lib.share.controller.PlayerFeature;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.PingbackItem;
import com.norlelor.video.player.feature.pingback.PingbackItemFactory;
import com.norlelor.video.widget.episode.PlayIconEpisodemItemView;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class PanelManager implements DetailPlayerView {
    /**
     * The only message the handler acts on: posted with a delay when the max-view layout finishes
     * entering, and removed by key exits, stop, pause, refresh, block-hide and screen-mode changes
     * so the timed return does not fire afterwards.
     */
    private static final int MSG_REST_MAXVIEW = 1;
    private final static String TAG = "PanelManager";
    /**
     * Log tag used for the init timing lines, which print the milliseconds each panel took to
     * build, and for the data observer traces.
     */
    private static final String DETAIL_INIT = "Detail-Init";
    private View rootView;
    private Activity activity;
    private PlayerFeature screenModeController;
    private LayoutMetrics featureConfig;
    /**
     * Focus memory shared with the info, banner and button panels; the global focus listener
     * reports each old/new focus pair to it, and the max-view banner layout is registered with it
     * while max view is shown.
     */
    DetailFocusMemoryManager panelEventBus;
    private PlayerPanel playerManager;

    /**
     * Focus manager shared with most panels and installed on the content view in onCreate; the
     * refresh event clears its items and several paths turn its focus on or off.
     */
    private DetailFocusManager adEventHelper;
    private DetailHost detailHost;
    private IPingbackContext pingbackContext;

    private Observer2<PurchaseInfoEntity> detailDataObserver;
    private Observer2<TitleData> vodObserver;
    private Observer2<ViewingCardEntity> priceObserver;
    private Observer2<CoverInfoEntity> bannerObserver;
    private Observer2<EpisodeFlags> authVipObserver;
    private Observer2<DetailData> epgAlbumObserver;
    private Observer2<EpisodeEntity> episodeObserver;
    /**
     * Stays null for video kinds that get no episode panel (see initEpisodePanel), so every use is
     * null-checked; updateAlbumDetailTotally destroys and rebuilds it.
     */
    AlbumDetailPanel episodePanel;
    /**
     * Holds either a KnowledgePayPanel or a NormalBannerPanel; updateVipInfo swaps between them,
     * releasing the previous instance before building the other kind.
     */
    private PlayerControl knowledgeBannerPanel;
    VoicePanel ctrlButtonPanel;
    private ScreenPanel basicInfoPanel;
    private VideoPanel videoPanel;
    /**
     * Built on the first showAlbumInfo call and kept for the life of the page; onDestroy destroys
     * it when present.
     */
    AdBannerPanel2 maxViewPanel;
    /**
     * Checked in onCreate to start the VIP animation on the top title; onPause sets it back to
     * false.
     */
    private boolean vipAnimationPending = false;
    /**
     * Always-show window panel; in window-play mode updateResidentWindowVisibility shows or hides
     * it, otherwise updateVisibility hides it whenever it is showing.
     */
    private ShowablePanel residentWindowPanel;
    DetailContentView uikitPanel;
    AdPanel adBannerPanel;
    /**
     * Top title panel, created only when the layout metrics report landscape, so it stays null in
     * other orientations and all uses are null-checked.
     */
    private TopTitlePanelApi vipBannerPanel;

    private ProgressBarGlobal loadingBar;

    private Album album;
    private GuideManager pageFeatureHelper;
    private StatusPanel statusPanel;
    private HalfWindowManager halfWindowController;
    /**
     * Last mode passed to setScreenMode; it is stored before the error check, so getScreenMode
     * reflects the new mode even when the switch reported an error.
     */
    private ScreenMode screenMode = ScreenMode.WINDOWED;
    /**
     * Previous play-view visibility; updateVisibility compares the new value with it to decide
     * whether banner, buttons and episodes need to follow, then overwrites it.
     */
    private boolean contentVisible = true;
    /**
     * Previous resident-window request, kept so updateResidentWindowVisibility and the player
     * panel can be told both the old and new state.
     */
    private boolean alwaysPanelVisible = false;
    /**
     * Read once in the constructor; when true, a full album refresh in windowed mode also resets
     * the content view's scroll position.
     */
    private boolean resetUikitOnUpdate = true;
    private VipBuyObserver vipBuyObserver = new VipBuyObserver();
    /**
     * Set by setPlayerVisible; the next non-error setScreenMode clears it and asks the app
     * download manager to start an install.
     */
    private boolean appInstallPending = false;
    private AlbumDetailViewModel viewModel;
    /**
     * Set by refreshPlayer; consumed on the next return from fullscreen to windowed, where it
     * re-enables touch on the button panel.
     */
    private boolean pendingCtrlShow = false;
    private ViewObserverRegistry globalFocusHelper;
    /**
     * Millisecond timestamp from recordActiveTime; the showing-time pingbacks sent on fullscreen
     * entry, screensaver start and stop use it as the start of the visible period.
     */
    private long lastActiveTime = 0;
    /**
     * Focus inside the content view saved when a type 3 or 4 half window opens, handed back to the
     * content view when that window closes or pauses, then cleared.
     */
    private View lastFocusedView;

    /**
     * Bound to the main looper, so the timed return from max view runs on the UI thread where the
     * views are changed.
     */
    private final Handler maxViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // On the timeout, max view is left without requesting focus; any other message code is
            // ignored.
            switch (msg.what) {
                case MSG_REST_MAXVIEW:
                    switchMaxViewToNormal(false, false);
                    break;
            }
        }
    };

    /**
     * Registered for event 29 and also checks the id itself; when a player panel exists it passes
     * the video panel to it through setAlbumInfo.
     */
    private EventListener videoDataListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object msg) {
            if (eventId != 29) {
                return;
            }
            if (PanelManager.this.playerManager != null) {
                playerManager.getPlayerFacade();
                PanelManager.this.playerManager
                        .setAlbumInfo(videoPanel);
            }
        }
    };

    /**
     * Registered for event 5; cancels a pending max-view timeout so the layout is not switched
     * back while stopped.
     */
    private EventListener mStopListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object msg) {
            viewModel.getAlbum();
            maxViewHandler.removeMessages(MSG_REST_MAXVIEW);
        }
    };

    /**
     * Registered for event 23; drops the focus items collected by the focus manager and resets the
     * episode panel if there is one.
     */
    private EventListener mRefreshListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object msg) {
            adEventHelper.clearFocusItems();
            if (episodePanel != null) {
                episodePanel.reset();
            }
        }
    };

    /**
     * Registered for event 12; cancels the max-view timeout and, if a half window is open, resumes
     * its current type.
     */
    private EventListener mBlockHideListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object msg) {
            maxViewHandler.removeMessages(MSG_REST_MAXVIEW);
            if (halfWindowController.isShowing()) {
                halfWindowController.resumeCurrentType();
            }
        }
    };

    /**
     * Registered for event 11; nothing is done once the activity is finishing. Otherwise pingback
     * fields and buttons are refreshed, the banner restarted, and the play view hidden while the
     * resident window is requested.
     */
    private EventListener mAllBlockHideListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object msg) {
            if (activity.isFinishing()) {
                return;
            }
            refreshPanelsAndPingback();
            if (knowledgeBannerPanel != null) {
                knowledgeBannerPanel.start();
            }

            LogUtils.i(TAG, "mAllBlockHideListener updateVisibility");
            // Traced with contentVisible true: the banner is un-suspended, buttons hidden and
            // episodes deactivated, then the stored flags become play view hidden and resident
            // window shown.
            updateVisibility(false, true, true, true, true, true);
        }
    };

    /**
     * Registered for event 14; shows half window type 0 with no data, hides the button panel and
     * resets the content view's position.
     */
    private EventListener mResumeListener = new EventListener() {

        @Override
        public void onEvent(int eventId, Object msg) {
            halfWindowController.showType(0, null);
            ctrlButtonPanel.setVisible(false);
            uikitPanel.resetPosition();
        }
    };

    /**
     * Created at field initialization, so unlike the observers built in onStop2 it is never null
     * and onDestroy removes it without a check.
     */
    private Observer2<BannerEntity> adDataObserver =
            new Observer2<BannerEntity>() {

        @Override
        public void onChanged(BannerEntity entity) {
            adBannerPanel.setDetailInfo(entity);
            boolean isAdShowing =
                    adBannerPanel.isAdShowing();
            // With no ad to show, the entity is still stored in the ad panel but nothing is moved
            // into the content view.
            if (!isAdShowing) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "updateAdBanner, first enter do not show ad ");
                }
                return;
            }
            // In max mode the container is left in the ad panel; the end of the max-view enter
            // animation moves it over instead, once it sees the container is not yet visible.
            if (!uikitPanel.isInMaxMode()) {
                uikitPanel.showAdBanner(isAdShowing,
                        adBannerPanel.getAdContainer());
                adBannerPanel.clearAd();
            }
        }
    };

    private Observer2<PresaleInfoEntity> presaleObserver =
            new Observer2<PresaleInfoEntity>() {
        @Override
        public void onChanged(PresaleInfoEntity entity) {
            // Only presale-capable entities change the title; a null entity or one without presale
            // leaves the info panel as it was.
            if (entity != null && entity.supportPreSale) {
                Album album = DetailDataManager.get(activity)
                        .getAlbum();
                if (basicInfoPanel != null && album != null) {
                    String subname = album.getAlbumSubName();
                    String subtvname =
                            album.getAlbumSubTvName();
                    // The title prefers the album sub name and falls back to the sub TV name when
                    // the sub name is null or empty; for example a null sub name and a sub TV name
                    // of "Part 2" give the presale title formatted with "Part 2".
                    String name =
                            (subname == null || subname.equals("")) ? subtvname
                                    : subname;
                    basicInfoPanel.setTitle(
                            ResourceUtil.getStr(
                                    R.string.player_detail_presale_title,
                                    name));
                }
            }
        }
    };

    /**
     * Keeps focus and the button panel in step with half windows; only types 3 and 4 save focus
     * when shown, while closing any type shows the buttons again and re-allows fullscreen on the
     * info panel.
     */
    private HalfWindowManager.WindowListener halfWindowListener = new HalfWindowManager.WindowListener() {
        @Override
        public void onStateChanged(int windowType, boolean show) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, ">> half window visiblity change type = ",
                        windowType, " , show = ", show);
            }
            if (activity.isFinishing()) {
                LogUtils.d(TAG, ">> half window visiblity change activity isFinishing");
                return;
            }
            if (!show) {
                // For types 3 and 4 the view saved at show time gets focus back; for other types
                // nothing is restored, but the saved view is cleared in every case.
                if (windowType == 3) {
                    if (lastFocusedView != null) {
                        uikitPanel.restoreFocus(lastFocusedView);
                    }
                } else if (windowType == 4 && lastFocusedView != null) {
                    uikitPanel.restoreFocus(lastFocusedView);
                }
                lastFocusedView = null;
                ctrlButtonPanel.setVisible(true);
                basicInfoPanel.setFullscreenAllowed(true);
                refreshPanelsAndPingback();
            } else if (windowType == 3 || windowType == 4) {
                // findFocus can return null when nothing inside the content view has focus, in
                // which case the later restore is skipped.
                lastFocusedView = uikitPanel.getContentView().findFocus();
                uikitPanel.onHalfWindowShow();
                if (ctrlButtonPanel != null) {
                    ctrlButtonPanel.setVisible(false);
                }
            }
        }

        // A paused half window restores the saved focus the same way as a closed one but leaves
        // the buttons and fullscreen flag untouched.
        @Override
        public void onPausedAt(int type) {
            if (type == 3) {
                if (lastFocusedView != null) {
                    uikitPanel.restoreFocus(lastFocusedView);
                }
            } else if (type == 4 && lastFocusedView != null) {
                uikitPanel.restoreFocus(lastFocusedView);
            }
            lastFocusedView = null;
        }
    };

    /**
     * Sends a card-show pingback when focus moves into a subject grid or onto an episode item from
     * outside it, outside fullscreen, and forwards each non-null focus change to the focus memory.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus,
                View newFocus) {

            // Transitions from or to no focus are logged and dropped, so the focus memory only
            // sees pairs of real views.
            if (oldFocus == null) {
                Log.v(TAG,
                        "OnGlobalFocusChange oldFocus = null ");
                return;
            }

            if (newFocus == null) {
                Log.v(TAG,
                        "OnGlobalFocusChange newFocus = null ");
                return;
            }
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "OnGlobalFocusChange oldFocus = ", oldFocus,
                        "oldFocus parent = ", oldFocus.getParent(),
                        " ,newFocus =  ", newFocus, "newFocus ",
                        "parent= ", newFocus.getParent());
            }

            // Moving from a button into a grid item gives true; moving between two items whose
            // parents are both subject grids gives false, so repeated moves inside grids send no
            // pingback.
            boolean enterSubject = !(oldFocus
                    .getParent() instanceof DetailMultiSubjectHGridView)
                    && newFocus
                            .getParent() instanceof DetailMultiSubjectHGridView;
            boolean enterEpisode = !(oldFocus instanceof PlayIconEpisodemItemView)
                    && newFocus instanceof PlayIconEpisodemItemView;

            if (screenMode != ScreenMode.FULLSCREEN && (enterSubject || enterEpisode)) {
                String block;
                // Only single-detail pages with focus landing in a grid compute a block from the
                // grid's first and last attached positions; every other case sends an empty block.
                if (DetailConfig
                        .isSingleDetail(activity.getIntent())
                        && newFocus
                                .getParent() instanceof DetailMultiSubjectHGridView) {
                    int firstPosition = ((DetailMultiSubjectHGridView)
                            newFocus.getParent()).getFirstAttachedPosition();
                    int lastPosition = ((DetailMultiSubjectHGridView)
                            newFocus.getParent()).getLastAttachedPosition();
                    block = DetailPingBackUtils.getRSources(activity, firstPosition, lastPosition);
                } else {
                    block = "";
                }
                DetailPingback.sendCardShowPingback(
                        activity, viewModel.getAlbum(), pingbackContext,
                        episodePanel != null,
                        DetailConfig.isKnowledgeDetail(activity.getIntent()),
                        album, block);
            }

            panelEventBus.replaceFocusView(oldFocus, newFocus);
        }
    };

    /**
     * Registered for event 10; hides the play view, marks the window state as changed without
     * requesting the resident window, and passes whether block 0 is showing as the scrolled flag.
     */
    private EventListener mAllBlockViewShowListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object msg) {
            LogUtils.i(TAG, "mAllBlockViewShowListener updateVisibility");
            updateVisibility(false, uikitPanel.isBlockShowing(0), true, false, true, true);
        }
    };

    /**
     * Registered for event 9; the message must be a StateFlags or the cast throws. Its fields map
     * positionally: isTrailer to play-view visibility, isCopyrightLimited to scrolled,
     * isPermissionDenied to always-window change, isVipForNonVipUser to show-always-window,
     * needsDialog to window change and needsLogin to layout notify.
     */
    private EventListener mScrollWindowChangeListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object msg) {
            StateFlags flags = (StateFlags) msg;
            LogUtils.i(TAG, "mScrollWindowChangeListener updateVisibility");
            updateVisibility(flags.isTrailer, flags.isCopyrightLimited, flags.isPermissionDenied,
                    flags.isVipForNonVipUser, flags.needsDialog, flags.needsLogin);
        }
    };

    /**
     * Only the content view is built here; the other panels wait for onCreate, and the data
     * observers for onStop2. The album from the "albumInfo" extra is null when the intent lacks it
     * and feeds only the pingbacks.
     */
    public PanelManager(DetailHost host, View root,
                        PlayerPanel playerManager) {
        detailHost = host;
        activity = host.getActivity();
        // Captured once, so later changes to the player flag do not affect resetUikitOnUpdate for
        // this page.
        resetUikitOnUpdate = DetailConfig.isPlayerFlagEnabled();
        this.playerManager = playerManager;
        pingbackContext = detailHost.getPingbackContext();
        featureConfig = host.getLayoutMetrics();
        screenModeController = host.getPlayerFeature();
        rootView = root;
        album = (Album) activity.getIntent()
                .getSerializableExtra("albumInfo");
        panelEventBus = new DetailFocusMemoryManager();
        adEventHelper = new DetailFocusManager();
        viewModel = DetailDataManager.get(activity);
        activity.getIntent().getStringExtra("detail_type");
        halfWindowController = new HalfWindowManager(host, root);
        halfWindowController.setListener(halfWindowListener);
        pageFeatureHelper = new GuideManager(activity);
        // Built before the listeners are registered because several of them call the content view
        // directly when an event arrives.
        initUikitPanel();
        EventManager.getInstance()
                .getEventController(activity).registerEventListener(9,
                  mScrollWindowChangeListener);
        EventManager.getInstance()
                .getEventController(activity).registerEventListener(10,
                    mAllBlockViewShowListener);
        EventManager.getInstance()
                .getEventController(activity).registerEventListener(12,
                    mBlockHideListener);
        EventManager.getInstance()
                .getEventController(activity).registerEventListener(11,
                    mAllBlockHideListener);
        EventManager.getInstance()
                .getEventController(activity).registerEventListener(14,
                   mResumeListener);
        EventManager.getInstance()
                .getEventController(activity).registerEventListener(23,
                   mRefreshListener);
        EventManager.getInstance()
                .getEventController(activity).registerEventListener(5,
                    mStopListener);
        EventManager.getInstance()
                .getEventController(activity).registerEventListener(29,
                    videoDataListener);
    }

    /**
     * Keeps an existing KnowledgePayPanel as is; any other banner is released first so two banners
     * never share the content view.
     */
    private void switchToKnowledgeBannerPanel() {
        final long startTime = System.currentTimeMillis();
        if(knowledgeBannerPanel == null || !(knowledgeBannerPanel instanceof KnowledgePayPanel)){
            if(knowledgeBannerPanel != null) {
                knowledgeBannerPanel.release();
            }
            knowledgeBannerPanel =
                    new KnowledgePayPanel(detailHost, uikitPanel.getContentView(),
                            panelEventBus, adEventHelper);
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(DETAIL_INIT, ">> == init initKnowledgeBannerPanel used time :",
                    System.currentTimeMillis() - startTime);
        }
    }

    /**
     * The panel's view is added to the share_detail_maxview_panel container only on first
     * creation; later calls just log timing. The content view must contain that container for
     * addView to succeed.
     */
    private void initMaxViewPanel() {
        final long startTime = System.currentTimeMillis();
        if (maxViewPanel == null) {
            maxViewPanel = new AdQrBannerPanel(activity);
            ViewGroup layout = (ViewGroup) uikitPanel.getContentView()
                    .findViewById(R.id.share_detail_maxview_panel);
            layout.addView(maxViewPanel.getView());
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(DETAIL_INIT, ">> == init MaxView used time :",
                    System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Mirror of switchToKnowledgeBannerPanel for the normal banner: an existing NormalBannerPanel
     * is kept, anything else is released and replaced.
     */
    private void initEpisodeBannerPanel() {
        final long startTime = System.currentTimeMillis();
        if(knowledgeBannerPanel == null || !(knowledgeBannerPanel instanceof NormalBannerPanel)){
            if(knowledgeBannerPanel != null) {
                knowledgeBannerPanel.release();
            }
            knowledgeBannerPanel =
                    new NormalBannerPanel(detailHost, uikitPanel.getContentView(),
                            panelEventBus, adEventHelper);
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(DETAIL_INIT, ">> == init initKnowledgeBannerPanel used time :",
                    System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Order matters: the episode panel is chosen first, and the player, info, button,
     * resident-window and top-title panels all use the content view built in the constructor. An
     * existing episode panel is kept here because update is false.
     */
    private void initPanels() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> initPanels start");
        }
        initEpisodePanel(false);
        initPlayerPanel();
        initBasicInfoPanel();
        initCtrlButtonPanel();
        initAdBannerPanel();
        initResidentWindowPanel();
        initBannerPanel();
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "<< initPanels end");
        }
    }

    /**
     * The video panel is built around the fl_player_view_parent_news container of the root view
     * and the content view, sharing the focus memory; a new instance is built on each call.
     */
    private void initPlayerPanel() {
        ViewGroup playerContainer =
                (ViewGroup) rootView.findViewById(R.id.fl_player_view_parent_news);
        videoPanel = new VideoPanelImpl(
                detailHost, playerContainer, getTabView().getContentView(),
                getPanelEventBus());
    }

    /**
     * The panel is created once, but its window view is handed to the content view on every call.
     */
    private void initResidentWindowPanel() {
        final long startTime = System.currentTimeMillis();
        if (residentWindowPanel == null) {
            residentWindowPanel = new AlwaysShowPanel(detailHost, rootView);
        }
        uikitPanel.setResidentWindowView(residentWindowPanel.getWindowView());
        if (LogUtils.mIsDebug) {
            LogUtils.d(DETAIL_INIT, ">> == init initResidentWindowPanel used time :",
                    System.currentTimeMillis() - startTime);
        }
    }

    /**
     * In landscape the top title's id is given to the content view and its next-down focus points
     * at the play window, so pressing down on the title lands on share_detail_playwindow.
     */
    private void initBannerPanel() {
        final long startTime = System.currentTimeMillis();
        if (vipBannerPanel == null && featureConfig.isLandscape()) {
            vipBannerPanel = new TopTitlePanel(detailHost,
                    rootView, pageFeatureHelper, adEventHelper);
        }
        if (vipBannerPanel != null) {
            uikitPanel.setTopTitleId(vipBannerPanel.getTopTitleId());
            int bottomFocusId = uikitPanel.getContentView()
                    .findViewById(R.id.share_detail_playwindow).getId();
            vipBannerPanel.setNextFocusDown(bottomFocusId);
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(DETAIL_INIT, ">> == init initKnowledgeBannerPanel used time :",
                    System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Created at most once; the constructor calls this before any other panel is built, and those
     * panels take its content view.
     */
    private void initUikitPanel() {
        final long startTime = System.currentTimeMillis();
        if (uikitPanel == null) {
            uikitPanel =
                    new DetailContentViewImpl(detailHost, rootView);
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(DETAIL_INIT, ">> == init initUikitPanel used time :",
                    System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Does nothing unless the content view is in max mode and the player panel has a facade; the
     * player panel must be non-null here. The exit animation listener carries whether focus should
     * be visible afterwards, and the player panel is hidden.
     */
    private void switchMaxViewToNormal(boolean focusVisible,
            boolean anim) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "maxView2Normal mPlayWindowPanel = ",
                    (playerManager != null) ? playerManager.getPlayerFacade() : null,
                    " isInMaxMode = ", uikitPanel.isInMaxMode());
        }
        if (!uikitPanel.isInMaxMode()) {
            return;
        }
        if (playerManager.getPlayerFacade() == null) {
            return;
        }
        uikitPanel.exitMaxView(new InfoAnimationListener(this,
                focusVisible));
        playerManager.setVisible(false);
    }

    /**
     * Enters max view only from the normal layout with the player windowed; the ad item is stored
     * on the max-view panel before the height animation starts, and the player panel is made
     * visible.
     */
    private void switchNormalToMaxView(final AdItem adItem) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "normal2MaxView ", " mPlayerManager = ",
                    (playerManager != null) ? playerManager.getPlayerFacade() : null,
                    " isInMaxMode = ", uikitPanel.isInMaxMode());
        }
        if (uikitPanel.isInMaxMode()) {
            return;
        }
        if (playerManager == null || playerManager
                .getPlayerScreenMode() != ScreenMode.WINDOWED) {
            return;
        }
        if (maxViewPanel != null) {
            maxViewPanel.setMaxViewAdItem(adItem);
        }
        uikitPanel.enterMaxView(new BasicInfoContent.HeightAnimationListener() {
            @Override
            public void onUpdate(ValueAnimator valueAnimator) {
                if (maxViewPanel != null) {
                    maxViewPanel.updateFadeIn(valueAnimator);
                }
            }

            // When the animation ends the banner shows, its layout joins the focus memory as
            // horizontal views under key 5, any ad still waiting is moved into the content view,
            // and the timed return is scheduled.
            @Override
            public void onEnd() {
                if (maxViewPanel != null) {
                    maxViewPanel.showBanner();
                }

                if (maxViewPanel.getBannerLayout() != null) {
                    ArrayList<View> views = new ArrayList<View>();
                    views.add(maxViewPanel.getBannerLayout());
                    panelEventBus.addHorizontalViews(5,
                                    views);
                }
                if (adBannerPanel != null) {
                    boolean isAdShowing =
                            adBannerPanel.isAdShowing();
                    if (isAdShowing && adBannerPanel
                            .getAdContainer().getVisibility() != View.VISIBLE) {
                        uikitPanel.showAdBanner(isAdShowing,
                                adBannerPanel.getAdContainer());
                        adBannerPanel.clearAd();
                    }
                }
                // The delay is the ad item's max-view duration in milliseconds; with 5000 the
                // layout returns to normal five seconds later unless a key, stop, pause or
                // screen-mode change removes the message first.
                maxViewHandler.sendEmptyMessageDelayed(MSG_REST_MAXVIEW,
                        adItem.getMaxViewDuration());
            }

            @Override
            public void onStart() {

            }
        });

        playerManager.setVisible(true);
    }

    /**
     * Refreshes pingback fields and panels after a full data result, then decides whether to show
     * the top-title brand from the VIP flags; it only ever turns the brand on, never off.
     */
    private void updateVipPingback() {
        // update block
        pingbackContext.setItem("block",
                new PingbackItem("block",
                        DetailPingBackUtils.getDetailBlockName()));
        pingbackContext.setItem("viptype",
                new PingbackItem("viptype", DetailPingBackUtils.getVipType(
                        activity)));
        basicInfoPanel.refreshView();
        // The video panel receives the player's current screen mode, or null when there is no
        // player panel.
        videoPanel.onScreenModeChanged(
                playerManager != null
                        ? playerManager.getPlayerScreenMode()
                        : null);
        if (episodePanel != null) {
            episodePanel.onAlbumChanged(viewModel.getAlbum());
        }
        if (residentWindowPanel != null && DetailConfig
                .isDetailWindowPlay(activity)
                && residentWindowPanel.isShowing()) {
            residentWindowPanel.refresh();
        }

        if (activity instanceof AlbumDetailActivity) {
            AlbumDetailInfo videoData = viewModel.getVideoData();
            if (videoData != null) {
                VipInfo vipInfo =
                        videoData.getAlbum().vipInfo;
                if (vipInfo != null) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "vipInfo isCpupon = ", vipInfo.isCoupon,
                                " isVip = ", vipInfo.isVip,
                                " ,isTvod = ", vipInfo.isTvod,
                                " ,isPkg = ", vipInfo.isPkg);
                    }
                    // Album type 1 reads the album-level flags, any other type reads the
                    // episode-level ones; for example type 1 with isVip 1 has rights, while type 2
                    // with isVip 1 but every ep flag 0 has none.
                    boolean hasRights = (videoData.getAlbum().type == 1)
                            ? (vipInfo.isCoupon == 1 || vipInfo.isVip == 1 ||
                            vipInfo.isTvod == 1 || vipInfo.isPkg == 1)
                            : (vipInfo.epIsCoupon == 1 || vipInfo.epIsVip == 1 ||
                            vipInfo.epIsTvod == 1 || vipInfo.epIsPkg == 1);
                    if (hasRights) {
                        // The brand is shown only in windowed mode and only when a top title
                        // exists, that is in landscape.
                        if (screenMode == ScreenMode.WINDOWED && vipBannerPanel != null) {
                            vipBannerPanel.setShowBrand(true, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the bar added by showLoadingView and drops the reference so a second call does
     * nothing.
     */
    private void removeLoadingView() {
        if (loadingBar != null) {
            ((ViewGroup) rootView).removeView(loadingBar);
            loadingBar = null;
        }
    }

    /**
     * Applies two checks in order, and the second wins when both fire: content going from false to
     * true while the resident request goes from false to true first hides the panel, then shows
     * it.
     */
    private void updateResidentWindowVisibility(
            boolean currentContentVisible,
            boolean currentAlwaysPanelVisible, boolean pastIsContentVisible,
            boolean pastShowAlwaysPanel) {
        //when visible change
        if (currentContentVisible != pastIsContentVisible) {
            // When the play view becomes visible the resident window always hides; when it becomes
            // hidden the window follows the current resident request.
            if (currentContentVisible) {
                residentWindowPanel.hide();
            } else {
                if (currentAlwaysPanelVisible) {
                    residentWindowPanel.show();
                } else {
                    residentWindowPanel.hide();
                }
            }
        }

        //when alwayPanel change
        if (currentAlwaysPanelVisible != pastShowAlwaysPanel) {
            if (currentAlwaysPanelVisible) {
                residentWindowPanel.show();
            } else {
                residentWindowPanel.hide();
            }
        }
    }

    /**
     * Re-evaluates the button state and banner kind after a data result; uses the album from video
     * data when loaded, otherwise the view model album. The player panel must be non-null here.
     */
    private void updateVipInfo() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> updateVIPInfo mCurPlayerScreenMode = ",
                    screenMode);
        }

        Album album = (viewModel.getVideoData() == null)
                ? viewModel.getAlbum()
                : viewModel.getVideoData().getAlbum();
        if (DetailConfig.isKnowledgeDetail(activity.getIntent())) {
            basicInfoPanel.refreshView();
        }
        ctrlButtonPanel.resetState();

        // The current banner's suspended state is read before any swap and then applied as the
        // auto-play flag of the resulting banner; with no banner yet it is false.
        boolean isResumed = (knowledgeBannerPanel != null) ? knowledgeBannerPanel
                .isSuspended() : false;
        // The knowledge banner needs all three: a knowledge-detail intent, a knowledge album and
        // play info from the view model; otherwise the normal banner is used.
        if (DetailConfig
                .isKnowledgeDetail(activity.getIntent())
                && AlbumTypeUtils.isKnowledgeAlbum(album) && viewModel.getPlayInfo() != null) {
            switchToKnowledgeBannerPanel();
        } else {
            initEpisodeBannerPanel();
        }
        knowledgeBannerPanel.setAutoPlay(isResumed);

        // Touch is disabled on the buttons when block 0 is not showing, the player is not
        // fullscreen and no half window is open; no branch here re-enables it.
        if (!uikitPanel.isBlockShowing(0)
                && playerManager.getPlayerScreenMode() != ScreenMode.FULLSCREEN
                && !halfWindowController.isShowing()) {
            ctrlButtonPanel.setTouchEnabled(false);
        }
    }

    /**
     * Full refresh after the album changes: the episode panel is rebuilt for the new video kind,
     * its holder reinstalled, and every panel given the current album.
     */
    private void updateAlbumDetailTotally() {
        if (residentWindowPanel != null && DetailConfig
                .isDetailWindowPlay(activity)
                && residentWindowPanel.isShowing() && playerManager
                .getPlayerScreenMode() != ScreenMode.FULLSCREEN) {
            uikitPanel.resetScroll();
            LogUtils.i(TAG, "notifyUpdateAlbumDetailTotally updateVisibility ");
            // Traced: play view shown, scrolled, no resident request and no window change, with a
            // layout notify, so the resident window hides because content became visible.
            updateVisibility(true, true, false, false, false, true);
        }

        // With update true any existing episode panel is destroyed before the new one is chosen,
        // and the holder passed on below is null when the new kind has no panel.
        initEpisodePanel(true);
        ContentHolder contentHolder = null;
        if (episodePanel != null) {
            episodePanel.onCreate();
            contentHolder = episodePanel.getContentHolder();
        }
        uikitPanel.updateEpisodeHolder(contentHolder);
        if (resetUikitOnUpdate && screenMode == ScreenMode.WINDOWED) {
            uikitPanel.resetPosition();
        }

        if (episodePanel != null) {
            episodePanel.updateAlbum(viewModel.getAlbum());
            episodePanel.onAlbumChanged(viewModel.getAlbum());
        }
        basicInfoPanel.refreshView();
        ctrlButtonPanel.updateAlbum(viewModel.getAlbum());
        Album album = viewModel.getAlbum();
        // Only series albums that are not source type in channel 2 enable focus on the focus
        // manager; no other case changes it here.
        if (album != null && album.isSeries() && !album
                .isSourceType()) {
            if (album.chnId == 2) {
                adEventHelper.setFocusEnabled(true);
            }
        }
        LogUtils.i(TAG, ">> updateAlbumDetailTotally end");
        // A fresh event id is stored on every full refresh, so pingbacks sent afterwards carry the
        // new id.
        PingbackItem envetItem = PingbackItemFactory.createEventItem(PingBackUtils.createEventId());
        pingbackContext.setItem("album_detail_e", envetItem);
        halfWindowController.resumeCurrentType();
    }

    /**
     * The annotation asks the data bus for sticky, merged, main-thread delivery; the observer is
     * registered in onResume and unregistered in onPause.
     */
    @SubscribeOnType(mergeEventsPost = true, sticky = true, threadMode = ThreadMode.MAIN)
    private class VipBuyObserver
            implements IDataBus.Observer<VipRightEvent> {
        @Override
        public void update(VipRightEvent event) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "receive mVipBuyCheckObserver event");
            }
            if (vipBannerPanel != null) {
                vipBannerPanel.releaseIfInitialized();
            }

            Album album = (viewModel.getVideoData() == null)
                    ? viewModel.getAlbum()
                    : viewModel.getVideoData().getAlbum();
            if (DetailConfig.isVipDetail(activity)) {
                if (ctrlButtonPanel != null) {
                    ctrlButtonPanel.bindAlbum(viewModel.getAlbum());
                }
            } else if (ctrlButtonPanel != null) {
                ctrlButtonPanel.bindAlbum(album);
            }
        }
    }

    /**
     * Hides the play view and requests the resident window, with every change and notify flag set,
     * the same call the event 11 listener makes.
     */
    @Override
    public void release() {
        LogUtils.i(TAG, "showResidentWindow updateVisibility");
        updateVisibility(false, true, true, true, true, true);
    }

    /**
     * Clears every child of the root, then fills the error view's feedback panel with a no-result
     * view for the ApiException in the message; any other message type fails the cast.
     */
    @Override
    public void updateData(Object message) {
        ((ViewGroup) rootView).removeAllViews();
        AlbumListHandler.makeNoResultView(
                ResourceUtil.getContext(),
               getErrorView().getFeedbackPanel(), ErrorKind.SHOW_QR,
                (ApiException) message);
        getErrorView().showFeedback();
    }

    /**
     * Releases the top title, then, when the content view exists outside fullscreen, refreshes
     * panels, restarts the banner and restarts the active-time clock.
     */
    @Override
    public void resetView() {
        TopTitlePanelApi vipBannerPanel = this.vipBannerPanel;
        if (null != vipBannerPanel) {
            vipBannerPanel.releaseIfInitialized();
        }

        if (null != uikitPanel.getContentView() && screenMode != ScreenMode.FULLSCREEN) {
            refreshPanelsAndPingback();
            if (knowledgeBannerPanel != null) {
                knowledgeBannerPanel.start();
            }
            boolean isContentVisible = uikitPanel.isBlockShowing(0);
            LogUtils.i(TAG, "notifyScreenSaverStop updateVisibility");
            // Play view and resident request are opposites: with block 0 showing the call is
            // (false, false, false, true, false, true), so the resident window is requested
            // instead.
            updateVisibility(!isContentVisible, false, false, isContentVisible, false, true);
            recordActiveTime();
        }
    }

    /**
     * The message must be an AdItem; the max-view panel is built on first use and the layout
     * switched to max view.
     */
    @Override
    public void showAlbumInfo(Object message) {
        initMaxViewPanel();
        switchNormalToMaxView((AdItem) message);
    }

    /**
     * Only the video panel's info is cleared and reset; the loading bar itself is removed by
     * removeLoadingView in onCreate.
     */
    @Override
    public void hideLoadingView() {
        if (null != videoPanel) {
            videoPanel.clearInfo();
            videoPanel.resetInfo();
        }
    }

    @Override
    public ShowablePanel getShowablePanel() {
        return residentWindowPanel;
    }

    /**
     * Moves the episode selection to the current album when the episode content is an album info
     * wrapper or an episode contents view; other content types are left as they are.
     */
    @Override
    public void stopPlayback() {
        if (episodePanel != null && episodePanel.getContentHolder() !=
                null) {
            ContentPanel cPanel =
                    episodePanel.getContentHolder().getContent();
            if (cPanel != null) {
                if (cPanel instanceof AlbumInfoContentWrapper) {
                    ((AlbumInfoContentWrapper) cPanel).setSelection(viewModel.getAlbum());
                } else if (cPanel instanceof
                        EpisodeContentsView) {
                    ((EpisodeContentsView) cPanel).setSelection(viewModel.getAlbum());
                }
            }
        }
    }

    @Override
    public DetailContentView getTabView() {
        return uikitPanel;
    }

    /**
     * Re-registers the VIP observer and re-applies this manager's screen mode to the feature
     * controller without an error, before resuming the content view, top title and episodes.
     */
    @Override
    public void onResume(int triggerEvent) {
        ExtendDataBus.getInstance().register(vipBuyObserver);
        if (halfWindowController != null) {
            halfWindowController.onResume(triggerEvent);
        }
        if (null != ctrlButtonPanel) {
            ctrlButtonPanel.onResume(triggerEvent);
        }

        if (screenModeController != null) {
            screenModeController.setScreenMode(screenMode, false);
        }

        uikitPanel.onResume(triggerEvent);

        if (vipBannerPanel != null) {
            // The top title's VIP animation starts with false and 2000, then its visibility
            // follows the content view's top-title state.
            vipBannerPanel.startVipAnimation(false, 2000);
            vipBannerPanel
                    .refreshVisibility(uikitPanel
                            .getTopTitleState());
        }

        if (episodePanel != null) {
            episodePanel.onResume(triggerEvent);
        }

        // When this manager thinks it is windowed but the player reports fullscreen, visibility is
        // recomputed; with block 0 showing the call is (false, true, true, true, true, true).
        if (screenMode == ScreenMode.WINDOWED && playerManager
                .getPlayerScreenMode() == ScreenMode.FULLSCREEN) {
            boolean isContentVisible = uikitPanel.isBlockShowing(0);
            LogUtils.i(TAG, "onResume updateVisibility");
            updateVisibility(!isContentVisible, isContentVisible, true,
                    isContentVisible, true, true);
        }
        // After a passive logout the login window is shown and an open half window resumes its
        // current type.
        if (CreateInterfaceTools.createLogOutProvider().isLastTimePassiveLogout()) {
            CreateInterfaceTools.createLogOutProvider().showLogoutLoginWindow(activity);
            if (halfWindowController.isShowing()) {
                halfWindowController.resumeCurrentType();
            }
        }
    }


    /**
     * Pushes the current album to the episode panel and refreshes the resident window when it is
     * showing in window-play mode.
     */
    public void updateSelection() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> setSelection");
        }
        if (episodePanel != null) {
            episodePanel.updateAlbum(viewModel.getAlbum());
        }
        if (residentWindowPanel != null && DetailConfig
                .isDetailWindowPlay(activity)
                && residentWindowPanel.isShowing()) {
            residentWindowPanel.refresh();
        }
    }

    /**
     * Central visibility switch: it updates the two stored flags and tells the player panel both
     * old and new values. Banner suspension, button visibility and episode activity follow the
     * play view only when its visibility actually changes.
     */
    public void updateVisibility(boolean isPlayViewVisible,
            boolean isScrolled, boolean changeAlwayWindowState,
            boolean showAlwaysWindow,
            boolean changeWindowState,
            boolean notifyLayoutChange) {
        // Example: contentVisible true and a call with false un-suspends the banner, hides the
        // buttons and deactivates the episodes; a second call with false changes none of them.
        if(isPlayViewVisible != contentVisible){
            if (knowledgeBannerPanel != null) {
                knowledgeBannerPanel.setSuspended(isPlayViewVisible);
            }
            if (ctrlButtonPanel != null) {
                ctrlButtonPanel.setVisible(isPlayViewVisible);
            }
            if(episodePanel != null) {
                episodePanel.setActive(isPlayViewVisible);
            }
        }

        LogUtils.i(TAG, "updateVisibility, isPlayViewVisible=",
                isPlayViewVisible, ", ", "isScrolled=", isScrolled,
                ", changeAlwayWindowState=", changeAlwayWindowState,
                ", mIsContentVisible=", contentVisible, " ,", "mShowAlwayPanel ",
                alwaysPanelVisible, " showAlwaysWindow :", showAlwaysWindow,
                " ,changeWindowState :", changeWindowState);

        // Old values are saved before the fields are overwritten because the player panel and
        // resident-window logic need both states.
        boolean pastIsContentVisible = contentVisible;
        boolean pastShowAlwaysPanel = alwaysPanelVisible;

        contentVisible = isPlayViewVisible;
        alwaysPanelVisible = showAlwaysWindow;

        // In window-play mode the resident window follows the diff rules; otherwise it is simply
        // hidden if showing. In both cases the layout is updated before visibility, and only when
        // notifyLayoutChange is true.
        if (DetailConfig.isDetailWindowPlay(activity)) {
            if (notifyLayoutChange) {
                playerManager.updateLayout(pastIsContentVisible,
                    contentVisible, pastShowAlwaysPanel,
                    showAlwaysWindow, changeWindowState, isScrolled);
            }
            updateResidentWindowVisibility(contentVisible,
                    showAlwaysWindow, pastIsContentVisible,
                    pastShowAlwaysPanel);
            playerManager
                    .updateVisibility(
                            pastIsContentVisible,
                            contentVisible, pastShowAlwaysPanel, showAlwaysWindow,
                            changeWindowState);
        } else {
            if (notifyLayoutChange) {
                playerManager
                        .updateLayout(pastIsContentVisible, contentVisible,
                                pastShowAlwaysPanel,
                                showAlwaysWindow, changeWindowState, isScrolled);
            }
            if (residentWindowPanel != null && residentWindowPanel
                    .isShowing()) {
                residentWindowPanel.hide();
            }
            playerManager
                    .updateVisibility(
                            pastIsContentVisible,
                            contentVisible, pastShowAlwaysPanel, showAlwaysWindow,
                            changeWindowState);
        }
    }

    /**
     * The video panel's focus view joins the focus manager; videoPanel is built in initPanels, so
     * this must come after onCreate.
     */
    @Override
    public void onResume() {
        adEventHelper
                .addFocusView(videoPanel.getFocusView());
    }

    /**
     * Only stored; the install it arms runs at the end of the next non-error setScreenMode.
     */
    @Override
    public void setPlayerVisible(boolean isPlayerVisible) {
        appInstallPending = isPlayerVisible;
    }

    /**
     * Creates seven observers and registers them, plus the ad and presale observers, nine in all,
     * with the activity as owner. The fields keep each created observer so onDestroy can remove
     * it; then panels prepare their views and data listeners.
     */
    @Override
    public void onStop2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(DETAIL_INIT, ">> notifyVideoDataCreated");
        }
        episodeObserver = createEpisodeObserver();
        priceObserver = createPriceObserver(activity);
        vodObserver = createVodObserver(activity);
        detailDataObserver =
            createDetailObserver(activity);
        authVipObserver = createAuthVipObserver(activity);
        bannerObserver = createBannerObserver(activity);
        epgAlbumObserver =
                createEpgAlbumObserver(activity);

        DetailDataManager.get(activity)
                .observeEpgAlbum(activity, epgAlbumObserver);
        DetailDataManager.get(activity).observeVod(activity, vodObserver);
        DetailDataManager.get(activity)
                .observePrice(activity, priceObserver);
        DetailDataManager.get(activity)
                .observeVideo(activity, detailDataObserver);

        DetailDataManager.get(activity)
                .observeBanner(activity, bannerObserver);
        DetailDataManager.get(activity)
                .observeAuthVip(activity, authVipObserver);
        DetailDataManager.get(activity)
                .observeAd(activity, adDataObserver);
        DetailDataManager.get(activity)
                .observePresale(activity, presaleObserver);

        DetailDataManager.get(activity)
                .observeEpisode(activity, episodeObserver);
        if (episodePanel != null) {
            episodePanel.onCreate();
        }
        if (basicInfoPanel != null) {
            basicInfoPanel.prepareView();
        }
        if (vipBannerPanel != null) {
            vipBannerPanel.registerDataListener();
        }
        if (ctrlButtonPanel != null) {
            ctrlButtonPanel.initialize();
        }
    }

    /**
     * Lets the button panel prepare after its initialize call in onStop2.
     */
    @Override
    public void onStart2() {
        if (ctrlButtonPanel != null) {
            ctrlButtonPanel.prepare();
        }
    }

    /**
     * Keys go to handlers in a fixed order and stop at the first that consumes them: any key
     * during a content animation, then the half window, content view, player panel and buttons,
     * then the max-view exit and back-key rules.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (uikitPanel.isAnimating()) {
            return true;
        }
        if (halfWindowController.dispatchKeyEvent(event)) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "handleKeyEvent, handled by mHalfWindowController, event=", event);
            }
            return true;
        }
        if (uikitPanel.dispatchKeyEvent(event)) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "handleKeyEvent, handled by mUikitPanel, event=", event);
            }
            return true;
        }
        if (playerManager != null && playerManager.handleKeyEvent(event)) {
            return true;
        }
        if (ctrlButtonPanel != null && ctrlButtonPanel.handleKeyEvent(event)) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "handleKeyEvent, handled by mCtrlButtonPanel, event=", event);
            }
            return true;
        }
        // A key-down reaches the max-view exit when, in max mode, focus is on the banner layout
        // with DOWN or RIGHT, or on the play window with DOWN.
        int keyCode = event.getKeyCode();
        View focusedView = ((ViewGroup) uikitPanel.getContentView()).findFocus();
        // leave max view when moving down or right from the banner, or down from the play window
        if (focusedView != null && (focusedView.getId() == R.id.share_detail_maxview_banner_layout
                && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                || focusedView.getId() == R.id.share_detail_playwindow && keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                && event.getAction() == KeyEvent.ACTION_DOWN && uikitPanel.isInMaxMode()) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "handleKeyEvent, max 2 normal ");
            }
            // The timeout is cancelled first, then max view is left with focus visible and
            // animation.
            maxViewHandler.removeMessages(MSG_REST_MAXVIEW);
            switchMaxViewToNormal(true, true);
            return true;
        }
        // Back only returns to the first card while block 0 shows and the mode is windowed or
        // scroll-windowed; in fullscreen it falls through and the method returns false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && uikitPanel.isBlockShowing(0)) {
            if (screenMode == ScreenMode.WINDOWED || screenMode == ScreenMode.SCROLL_WINDOWED) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "back key return first card .");
                }
                uikitPanel.backToFirstCard();
                LogUtils.i(TAG, "dispatchKeyEvent updateVisibility ");
                // Shows the play view after returning to the first card; interactive albums, or
                // pages with the player flag off, also reset the video panel and the player.
                updateVisibility(true, true, true, false, true, true);
                if (DetailConfig.isInteractive(viewModel.getAlbum())
                        || !DetailConfig.isPlayerFlagEnabled()) {
                    videoPanel.resetInfo();
                    videoPanel.clearInfo();
                    videoPanel.dismiss();
                    playerManager.reset();
                }
                return true;
            }
        }
        LogUtils.i(TAG, "handleKeyEvent return false");
        return false;
    }

    /**
     * Recycles the top title when one was created.
     */
    @Override
    public void onDetach() {
        if (vipBannerPanel != null) {
            vipBannerPanel.recycle();
        }
    }

    /**
     * The video argument is not read; playing only hides the resident window if it is showing.
     */
    @Override
    public void playVideo(IVideo video) {

        if (residentWindowPanel != null && residentWindowPanel.isShowing()) {
            residentWindowPanel.hide();
        }
    }

    /**
     * Applies a screen-mode switch to every panel. On error only the blocks reset and the method
     * returns early, so the host, panels, controller and install are skipped.
     */
    @Override
    public void setScreenMode(ScreenMode screenMode, boolean isError) {
        LogUtils.i(TAG, "notifyScreenModeSwitched ", screenMode,
                " isError ", isError, "mCurScreenMode", this.screenMode);
        LogUtils.i(TAG, "notifyScreenModeSwitched updateVisibility");
        ScreenMode beforeScreenMode = this.screenMode;
        this.screenMode = screenMode;
        if (isError) {
            uikitPanel.resetBlocks();
            return;
        }
        // Block-0 state is read once before any change and later passed to the button panel.
        boolean isContentVisible = uikitPanel.isBlockShowing(0);
        View blocksView = uikitPanel.getBlocksView();
        // Entering fullscreen hides the blocks and, coming from either windowed mode, hides the
        // play view without a layout notify; the showing-time pingback closes the visible period
        // started at lastActiveTime.
        if (screenMode == ScreenMode.FULLSCREEN) {
            blocksView.setVisibility(View.INVISIBLE);
            if (beforeScreenMode == ScreenMode.WINDOWED ||
                    beforeScreenMode == ScreenMode.SCROLL_WINDOWED) {
                updateVisibility(false, uikitPanel.isBlockShowing(0), false, false, false, false);
            }

            DetailPingBackUtils.sendDetailShowingTimePingback2(
                    pingbackContext, lastActiveTime);
            if (maxViewHandler.hasMessages(MSG_REST_MAXVIEW)) {
                maxViewHandler.removeMessages(MSG_REST_MAXVIEW);
            }
        } else if (screenMode == ScreenMode.WINDOWED) {
            // Only a return from fullscreen does work in this branch; it restarts the active-time
            // clock and picks one of three visibility calls.
            if (beforeScreenMode == ScreenMode.FULLSCREEN) {
                blocksView.setVisibility(View.VISIBLE);
                recordActiveTime();
                boolean isMaxViewVisible = uikitPanel.isMaxViewVisible();
                // With no content blocks the resident window is requested; with blocks and max
                // view visible the play view is shown; otherwise the play view stays hidden and
                // the window state changes.
                if (!uikitPanel.hasContentBlocks()) {
                    updateVisibility(false, isContentVisible,
                            false,
                            true, true, true);
                } else {
                    if (isMaxViewVisible) {
                        updateVisibility(true, isContentVisible,
                                false, false, false, true);
                    } else {
                        updateVisibility(false, isContentVisible,
                                true, false, true, true);
                    }
                }
                if (DetailConfig.isInteractive(viewModel.getAlbum())
                        || !DetailConfig.isPlayerFlagEnabled()) {
                    videoPanel.resetInfo();
                    videoPanel.clearInfo();
                    videoPanel.dismiss();
                }
                refreshPanelsAndPingback();
                if (knowledgeBannerPanel != null) {
                    knowledgeBannerPanel.start();
                }
                if (adBannerPanel != null) {
                    adBannerPanel.isAdShowing();
                }
                // Fullscreen is re-allowed on the info panel only when block 0 is not showing.
                if (!uikitPanel.isBlockShowing(0)) {
                    basicInfoPanel.setFullscreenAllowed(true);
                }
                if (pendingCtrlShow) {
                    ctrlButtonPanel.setTouchEnabled(true);
                    pendingCtrlShow = false;
                }
            }
        } else if (screenMode == ScreenMode.SCROLL_WINDOWED) {
            blocksView.setVisibility(View.VISIBLE);
            // From fullscreen the active time restarts and panels refresh; when block 0 is hidden
            // and the info panel refuses fullscreen, focus on the focus manager is turned off.
            if (beforeScreenMode == ScreenMode.FULLSCREEN) {
                recordActiveTime();
                refreshPanelsAndPingback();

                if (!uikitPanel.isBlockShowing(0)) {
                    if (!basicInfoPanel.setFullscreenAllowed(true)) {
                        adEventHelper.setFocusEnabled(false);
                    }
                }

                // Without content blocks the resident window is requested without a layout notify;
                // with blocks the play view is shown and the layout notified.
                if (!uikitPanel.hasContentBlocks()) {
                    updateVisibility(false, isContentVisible, false,
                            true, true, false);
                } else {
                    updateVisibility(true, isContentVisible, false,
                            false, true, true);
                }
            } else if (beforeScreenMode == ScreenMode.WINDOWED) {
                // Moving from windowed to scroll-windowed cancels a pending max-view timeout.
                if (maxViewHandler.hasMessages(MSG_REST_MAXVIEW)) {
                    maxViewHandler.removeMessages(MSG_REST_MAXVIEW);
                }
            }
        }
        // The host gets both modes, then each panel and the feature controller get the new one.
        detailHost
                .onScreenModeChanged(beforeScreenMode, screenMode);

        if (ctrlButtonPanel != null) {
            ctrlButtonPanel.onScreenModeChanged(screenMode,
                    isContentVisible);
        }
        if (uikitPanel != null) {
            uikitPanel.updateScreenMode(screenMode);
        }
        if (vipBannerPanel != null) {
            vipBannerPanel.setScreenMode(screenMode);
        }
        if (basicInfoPanel != null) {
            basicInfoPanel.onScreenModeChanged(screenMode);
        }

        if (episodePanel != null) {
            episodePanel.onScreenModeChanged(screenMode);
        }
        if (screenModeController != null) {
            screenModeController
                    .setScreenMode(screenMode, isError);
        }
        // A pending install from setPlayerVisible runs once, after the mode has been applied; a
        // null download manager skips it but still clears the flag.
        if (appInstallPending) {
            appInstallPending = false;
            IAppDownloadManager appDownload =
                    CreateInterfaceTools
                            .createAppDownloadManager();
            if (appDownload != null) {
                appDownload.startInstall();
            }
        }
    }

    @Override
    public ScreenMode getScreenMode() {
        return screenMode;
    }

    /**
     * Windowed modes add the content view's voice actions; buttons and player add theirs whenever
     * the content view exists. The same list is filled and returned, and the player panel must be
     * non-null here.
     */
    @Override
    public List<AbsVoiceAction> getSupportedVoices(List<AbsVoiceAction> list) {
        if (screenMode == ScreenMode.WINDOWED || screenMode == ScreenMode.SCROLL_WINDOWED) {
            uikitPanel.addSupportedVoices(list);
        }
        if (uikitPanel.getContentView() != null) {
            if (ctrlButtonPanel != null) {
                ctrlButtonPanel.getSupportedVoices(list);
            }
            playerManager.getSupportedVoices(list);
        }
        return list;
    }

    /**
     * Marks the buttons for re-enabling on the next return from fullscreen and cancels the
     * max-view timeout.
     */
    @Override
    public void refreshPlayer() {
        pendingCtrlShow = true;
        maxViewHandler.removeMessages(MSG_REST_MAXVIEW);
    }

    /**
     * Outside fullscreen, the play view is hidden when block 0 shows and the resident window
     * requested only then. A showing-time pingback is sent unless the player is fullscreen.
     */
    @Override
    public void initView() {
        if (null != uikitPanel.getContentView() && screenMode != ScreenMode.FULLSCREEN) {
            LogUtils.i(TAG, "notifyScreenSaverStart updateVisibility");
            updateVisibility(!uikitPanel.isBlockShowing(0), false, false, uikitPanel.isBlockShowing(0), false, true);
        }

        uikitPanel.onScreenSaverStart();
        if (playerManager == null || playerManager
                .getPlayerScreenMode() != ScreenMode.FULLSCREEN) {
            DetailPingBackUtils.sendDetailShowingTimePingback2(
                    pingbackContext, lastActiveTime);
        }
    }

    /**
     * Clears the episode album with null, refreshes the resident window in window-play mode,
     * resets the blocks and clears the video panel.
     */
    @Override
    public void showPlayer() {

        if (episodePanel != null) {
            episodePanel.updateAlbum((Album) null);
        }
        if (residentWindowPanel != null && DetailConfig
                .isDetailWindowPlay(activity)
                && residentWindowPanel.isShowing()) {
            residentWindowPanel.refresh();
        }
        uikitPanel.resetBlocks();
        if (null != videoPanel) {
            videoPanel.resetInfo();
            videoPanel.clearInfo();
            videoPanel.dismiss();

        }
    }

    /**
     * Runs the preload steps for the new video and then resets the episode panel.
     */
    @Override
    public void switchVideo(IVideo video) {
        preloadVideo(video);
        if (episodePanel != null) {
            episodePanel.reset();
        }
    }

    /**
     * Reports whether the button panel is showing, and false when there is none.
     */
    @Override
    public boolean isPlaying() {
        if (ctrlButtonPanel != null) {
            return ctrlButtonPanel.isShowing();
        }
        return false;
    }

    /**
     * Runs the full album refresh.
     */
    @Override
    public void hideAllViews() {
        updateAlbumDetailTotally();
    }

    /**
     * Finishes page setup in a fixed order: remove the loading bar, build panels on the content
     * view from the constructor, install the episode holder and ad container, then track global
     * focus changes.
     */
    @Override
    public void onCreate() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(DETAIL_INIT, ">> PanelManager onCreate ");
        }
        removeLoadingView();
        View contentView = uikitPanel.getContentView();
        LinearLayout uikitContainer = uikitPanel.getEpisodeContainer();
        initPanels();
        if (episodePanel != null) {
            uikitPanel.setEpisodeHolder(episodePanel.getContentHolder());
        }

        ViewGroup playerContainer = (ViewGroup) contentView;
        // The ad container goes directly into the content view; adBannerPanel is non-null here
        // because initPanels built it.
        playerContainer.addView(adBannerPanel.getAdContainer());
        uikitPanel.setFocusManager(adEventHelper);
        // The registry keeps the focus listener so onDestroy can remove it from the same view
        // tree.
        globalFocusHelper = new ViewObserverRegistry(contentView);
        globalFocusHelper
                .addGlobalFocusChangeListener(focusChangeListener);

        if (episodePanel != null) {
            if (episodePanel.getContentHolder() != null) {

                View carousel =
                        episodePanel.getContentHolder().getContent().getView();
                // Episode contents go into the episode container, pulled up by the dimen_6dp size;
                // any other content goes straight into the content view.
                if (episodePanel.getContentHolder()
                        .getContent() instanceof EpisodeContentsView) {
                    ViewGroup.MarginLayoutParams params =
                            (ViewGroup.MarginLayoutParams) carousel
                                    .getLayoutParams();
                    // The carousel must already carry margin layout params; the same params object
                    // is adjusted and passed to addView.
                    params.topMargin = -ResourceUtil
                            .getDimen(R.dimen.dimen_6dp);
                    uikitContainer.addView(carousel, params);
                } else {
                    playerContainer.addView(carousel);
                }
                episodePanel.getContentHolder().getContent().show();
            }

            episodePanel.updateAlbum(viewModel.getAlbum());
            episodePanel.onAlbumChanged(viewModel.getAlbum());
        }
        uikitPanel.onCreate();
        adjustTopTitle();

        // The VIP animation starts here only if the pending flag was set and a top title exists.
        if (vipAnimationPending && vipBannerPanel != null) {
            vipBannerPanel.startVipAnimation(false, 2000);
        }
    }

    /**
     * With a top title, it is shown and the content view is pushed down by detail_top_title_height
     * in pixels; without one no offset is set.
     */
    private void adjustTopTitle() {
        if (vipBannerPanel != null) {
            vipBannerPanel.showPanel();
            int offset = ResourceUtil.getDimensionPixelSize(
                    R.dimen.detail_top_title_height);
            uikitPanel.setTopOffset(offset);
        }
    }

    /**
     * Tears down in order: focus listener, panels, then data observers. The onStop2 observers are
     * null-checked because they exist only after that call, while the ad and presale observers
     * always exist.
     */
    @Override
    public void onDestroy() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onDestroy");
        }

        if (globalFocusHelper != null) {
            globalFocusHelper
                    .removeGlobalFocusChangeListener(focusChangeListener);
        }
        uikitPanel.onDestroy();
        if (basicInfoPanel != null) {
            basicInfoPanel.onDestroy();
        }

        if (maxViewPanel != null) {
            maxViewPanel.onDestroy();
        }

        if (ctrlButtonPanel != null) {
            ctrlButtonPanel.onDestroy();
        }

        if (episodePanel != null) {
            episodePanel.onDestroy();
        }

        if (knowledgeBannerPanel != null) {
            knowledgeBannerPanel.release();
        }

        if (vipBannerPanel != null) {
            vipBannerPanel.onDestroy();
        }

        if (residentWindowPanel != null) {
            residentWindowPanel.onDestroy();
        }

        if (vodObserver != null) {
            DetailDataManager.get(activity)
                    .removeVodObserver(vodObserver);
        }

        if (priceObserver != null) {
            DetailDataManager.get(activity)
                    .removePriceObserver(priceObserver);
        }
        if (detailDataObserver != null) {
            DetailDataManager.get(activity)
                    .removeVideoObserver(detailDataObserver);
        }
        if (bannerObserver != null) {
            DetailDataManager.get(activity)
                    .removeBannerObserver(bannerObserver);
        }
        if (authVipObserver != null) {
            DetailDataManager.get(activity)
                    .removeAuthVipObserver(authVipObserver);
        }
        if (epgAlbumObserver != null) {
            DetailDataManager.get(activity)
                    .removeEpgAlbumObserver(epgAlbumObserver);
        }
        if (episodeObserver != null) {
            DetailDataManager.get(activity).removeEpisodeObserver(episodeObserver);
        }

        DetailDataManager.get(activity)
                .removeAdObserver(adDataObserver);
        DetailDataManager.get(activity)
                .removePresaleObserver(presaleObserver);
        if (halfWindowController != null) {
            halfWindowController.onDestroy();
        }
        // A null token removes every pending callback and message, including the max-view timeout.
        maxViewHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops VIP updates and leaves max view with animation, cancelling its timeout, before pausing
     * the top title, half window and content view.
     */
    @Override
    public void onPause() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onActivityPaused");
        }

        ExtendDataBus.getInstance().unRegister(vipBuyObserver);
        if (uikitPanel.isInMaxMode()) {
            maxViewHandler.removeMessages(MSG_REST_MAXVIEW);
            switchMaxViewToNormal(false, true);
        }

        if (vipBannerPanel != null) {
            vipBannerPanel.onStop();
            vipBannerPanel.stopVipAnimation();
        }

        if (halfWindowController != null) {
            halfWindowController.onPause();
        }
        uikitPanel.onPause();
        vipAnimationPending = false;
    }

    /**
     * Restarts the active-time clock unless fullscreen, so the next showing-time pingback measures
     * from here.
     */
    @Override
    public void onStart() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onActivityStarted");
        }
        if (screenMode != ScreenMode.FULLSCREEN) {
            recordActiveTime();
        }
    }

    /**
     * Stops the content view; a fullscreen player is hidden, otherwise the showing-time pingback
     * is sent from lastActiveTime.
     */
    @Override
    public void onStop() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onActivityStopped");
        }
        if (this.uikitPanel != null) {
            this.uikitPanel.onStop();
        }

        if (playerManager != null
                && playerManager
                        .getPlayerScreenMode() == ScreenMode.FULLSCREEN) {
            playerManager.hide();
        } else {
            DetailPingBackUtils.sendDetailShowingTimePingback2(
                    pingbackContext, lastActiveTime);
        }
    }

    /**
     * After a video switch, selection and blocks are refreshed. Multi-detail pages outside
     * fullscreen with a source album, channel 15 or an interactive album recompute visibility:
     * interactive albums hide the play view, the others show it.
     */
    @Override
    public void pauseVideo() {
        updateSelection();
        uikitPanel.resetBlocks();
        uikitPanel.refreshBlocks();
        if (!DetailConfig.isSingleDetail(activity.getIntent())
                && viewModel.getAlbum() != null
                && (viewModel.getAlbum().isSourceType() ||
                viewModel.getAlbum().chnId == 15 ||
                DetailConfig.isInteractAlbum(viewModel.getAlbum()))
                && screenMode != ScreenMode.FULLSCREEN) {
            LogUtils.i(TAG, "notifyVideoSwitched updateVisibility ");
            if (DetailConfig.isInteractAlbum(viewModel.getAlbum())) {
                updateVisibility(false, true, false, false, false, true);
            } else {
                updateVisibility(true, true, false, false, false, true);
            }
            // The scroll is reset only when block 0 is showing after that visibility change.
            if (uikitPanel.isBlockShowing(0)) {
                uikitPanel.resetScroll();
            }
        }

        if (DetailConfig.isSingleDetail(activity.getIntent())) {
            if (ctrlButtonPanel != null) {
                ctrlButtonPanel.updateAlbum(viewModel.getAlbum());
            }
        }

        // VIP detail pages rebind the buttons to the view model album.
        if (DetailConfig.isVipDetail(activity)) {
            ctrlButtonPanel.bindAlbum(viewModel.getAlbum());
        }
    }

    public DetailFocusMemoryManager getPanelEventBus() {
        return panelEventBus;
    }

    /**
     * Inflated without a parent, so FrameLayout params are set by hand: wrap content, centered.
     * The root must be a ViewGroup, and the bar is kept for removeLoadingView.
     */
    @Override
    public void showLoadingView() {
        ViewGroup container = (ViewGroup) rootView;
        loadingBar = (ProgressBarGlobal) LayoutInflater
                .from(container.getContext())
                .inflate(R.layout.share_cardlist_loading, null);
        loadingBar.init(0);
        FrameLayout.LayoutParams requestLayout =
                new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        requestLayout.gravity = Gravity.CENTER;
        loadingBar.setLayoutParams(requestLayout);
        container.addView(loadingBar);
    }

    /**
     * Gives the video to the video panel and updates its info; nothing happens before initPanels
     * builds the panel.
     */
    @Override
    public void showVideoInfo(IVideo videoInfo) {
        if (videoPanel != null) {
            videoPanel.setVideo(videoInfo);
            videoPanel.updateVideoInfo(videoInfo);
        }
    }

    /**
     * Same panel as getInfoController.
     */
    @Override
    public VideoPanel getPlayerController() {
        return videoPanel;
    }

    /**
     * The player panel of the page is its video panel.
     */
    @Override
    public VideoPanel getInfoController() {
        return videoPanel;
    }

    /**
     * The album info comes as the page's data message.
     */
    @Override
    public void updateAlbumInfo(Object data) {
        // updateData needs an ApiException here; it clears the root and shows the error view.
        updateData(data);
    }

    /**
     * Once the info has focus, the player is shown and plays.
     */
    @Override
    public void startPlayAfterInfoFocused() {
        showPlayer();
    }

    /**
     * Only dismisses the video panel when it exists.
     */
    @Override
    public void updateVideoAndScreen(IVideo video,
            ScreenMode mode) {
        if (videoPanel != null) {
            videoPanel.dismiss();
        }
    }

    /**
     * Clears the episode album, tells the content view about the new video, and refreshes the
     * resident window when it is showing in window-play mode.
     */
    @Override
    public void preloadVideo(IVideo video) {
        if (episodePanel != null) {
            episodePanel.updateAlbum((Album) null);
        }
        uikitPanel.onVideoChanged(video);
        if (residentWindowPanel != null && DetailConfig
                .isDetailWindowPlay(activity)
                && residentWindowPanel.isShowing()) {
            residentWindowPanel.refresh();
            // An interactive album outside fullscreen also hides the play view and resets the
            // scroll; video must be non-null for this check.
            if (DetailConfig
                    .isInteractAlbum(video.getAlbum())
                    && screenMode != ScreenMode.FULLSCREEN) {
                LogUtils.i(TAG, "notifyVideoSwitchToTrailer updateVisibility ");
                updateVisibility(false, true, false, false, false, true);
                uikitPanel.resetScroll();
            }
        }
    }

    /**
     * Stamps the start of a visible period for the showing-time pingbacks.
     */
    private void recordActiveTime() {
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * The error view is inflated and added to the root only on first use, then the same panel is
     * returned.
     */
    private StatusPanel getErrorView() {
        if (statusPanel == null) {
            View errorView = LayoutInflater.from(rootView.getContext())
                    .inflate(R.layout.player_detail_error_view, null);
            ((ViewGroup) rootView).addView(errorView);
            statusPanel = new StatusPanel(errorView);
        }
        return statusPanel;
    }

    /**
     * Created once; onCreate adds its container to the content view.
     */
    private void initAdBannerPanel() {
        final long startTime = System.currentTimeMillis();
        if (adBannerPanel == null) {
            adBannerPanel = new AdBannerPanel(activity);
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(DETAIL_INIT, ">> == init AdBannerPanel used time :",
                    System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Created once with the content view, both focus helpers and the guide manager; it starts with
     * the video-data album when loaded, otherwise the view model album.
     */
    private void initCtrlButtonPanel() {
        final long startTime = System.currentTimeMillis();
        if (ctrlButtonPanel == null) {
            ctrlButtonPanel =
                    new ButtonPanel(detailHost, uikitPanel.getContentView(),
                            adEventHelper, panelEventBus, pageFeatureHelper);
            ctrlButtonPanel.updateAlbum((viewModel.getVideoData() == null) ? viewModel
                    .getAlbum() : viewModel.getVideoData().getAlbum());
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(DETAIL_INIT, ">> == init CtrlButtonPanel used time :",
                    System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Created once and refreshed immediately so the info shows before any data observer fires.
     */
    private void initBasicInfoPanel() {
        final long startTime = System.currentTimeMillis();
        if (basicInfoPanel == null) {
            basicInfoPanel =
                    new TextPanel(detailHost, uikitPanel.getContentView(),
                            panelEventBus, adEventHelper);
            basicInfoPanel.refreshView();
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(DETAIL_INIT, ">> == init basicInfoPanel used time :",
                    System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Without update an existing panel is kept; with update the old one is destroyed and a new one
     * chosen from the video kind.
     */
    private void initEpisodePanel(boolean update) {
        if (episodePanel != null && !update) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(DETAIL_INIT, "already have episodePanel");
            }
            return;
        }
        if (episodePanel != null) {
            episodePanel.onDestroy();
            episodePanel = null;
        }
        final long startTime = System.currentTimeMillis();

        Album album = DetailDataManager.get(activity)
                .getAlbum();
        VideoKind videoKind = AlbumInfoTools.getVideoKind(album);
        switch (videoKind) {
            case ALBUM_EPISODE:
            case VIDEO_EPISODE:
                // Single-detail pages get the single panel; knowledge pages, list-style albums and
                // channel 15 get the list panel; other episode albums get the grid-style
                // EpisodePanel.
                if (DetailConfig.isSingleDetail(activity.getIntent())) {
                    episodePanel = new SingleEpisodePanel(detailHost);
                } else if (DetailConfig.isKnowledgeDetail(activity.getIntent())) {
                    episodePanel =
                            new ListEpisodePanel(detailHost,
                                    adEventHelper);
                } else if (AlbumTypeUtils.isListStyle(album) || album.chnId == 15) {
                    episodePanel =
                            new ListEpisodePanel(detailHost,
                                    adEventHelper);
                } else {
                    episodePanel =
                            new EpisodePanel(detailHost, adEventHelper);
                }
                break;
            case ALBUM_SOURCE:
            case VIDEO_SOURCE:
                episodePanel =
                        new ListEpisodePanel(detailHost,
                                adEventHelper);
                break;
            // Single videos get a panel only on single-detail pages; unknown kinds get none.
            case VIDEO_SINGLE:
                if (DetailConfig
                        .isSingleDetail(activity.getIntent())) {
                    episodePanel = new SingleEpisodePanel(detailHost);
                } else {
                    episodePanel = null;
                }
                break;
            default:
                episodePanel = null;
                break;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(DETAIL_INIT, ">> == init EpisodePanel used time :",
                    System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Each data observer reports its own requestType to FlagGatedLiveData, and those in this file
     * return 1, 2, 4, 8, 16, 64 and 128. Types 0 and 1 take the full path; type 3 sets page-info
     * episodes; other types only refresh VIP info and panels.
     */
    private Observer2<ViewingCardEntity> createPriceObserver(Activity activity) {
        return new FlagGatedLiveData<ViewingCardEntity>(activity) {
            @Override
            public void onResult(int type, ViewingCardEntity viewingCardEntity) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(DETAIL_INIT, "receiver price data Price Observer");
                }
                if (type != 0 && type != 1) {
                    if (type == 3) {
                        if (episodePanel != null && viewModel.getPageInfo() != null) {
                            episodePanel.setEpisode(viewModel.getPageInfo());
                        }
                        updateVipInfo();
                        refreshPanelsAndPingback();
                    } else {
                        updateVipInfo();
                        refreshPanelsAndPingback();
                    }
                } else {
                    updateVipPingback();
                    if (episodePanel != null && viewModel.getPageInfo() != null) {
                        episodePanel.setEpisode(viewModel.getPageInfo());
                    }
                    updateVipInfo();
                    // Type 0 records startup time: with a detail_start_time of 1000 and a current
                    // time of 1800, detail_start_used_time becomes 800; a missing or zero start
                    // time skips this.
                    if (type == 0) {
                        long detailStartTime = activity.getIntent().getLongExtra(
                                "detail_start_time", 0L);
                        if (detailStartTime > 0L) {
                            activity.getIntent().putExtra("detail_start_used_time",
                                    System.currentTimeMillis() - detailStartTime);
                            LogUtils.i(TAG, "notifyViewCreated createDetailActivity used  :",
                                    System.currentTimeMillis() - detailStartTime);
                        }
                    }
                    refreshPanelsAndPingback();
                }
            }

            @Override
            public int requestType() {
                return 2;
            }
        };
    }

    /**
     * Same result handling as the price observer, with requestType 1.
     */
    private Observer2<TitleData> createVodObserver(Activity activity) {
        return new FlagGatedLiveData<TitleData>(activity) {
            @Override
            public void onResult(int type, TitleData titleData) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(DETAIL_INIT, "receiver vod data VOD Observer ");
                }
                if (type != 0 && type != 1) {
                    if (type == 3) {
                        if (episodePanel != null && viewModel.getPageInfo() != null) {
                            episodePanel.setEpisode(viewModel.getPageInfo());
                        }
                        updateVipInfo();
                        refreshPanelsAndPingback();
                    } else {
                        updateVipInfo();
                        refreshPanelsAndPingback();
                    }
                } else {
                    updateVipPingback();
                    if (episodePanel != null && viewModel.getPageInfo() != null) {
                        episodePanel.setEpisode(viewModel.getPageInfo());
                    }
                    updateVipInfo();
                    if (type == 0) {
                        long detailStartTime = activity.getIntent().getLongExtra(
                                "detail_start_time", 0L);
                        if (detailStartTime > 0L) {
                            activity.getIntent().putExtra("detail_start_used_time",
                                    System.currentTimeMillis() - detailStartTime);
                            LogUtils.i(TAG, "notifyViewCreated createDetailActivity used  :",
                                    System.currentTimeMillis() - detailStartTime);
                        }
                    }
                    refreshPanelsAndPingback();
                }
            }

            @Override
            public int requestType() {
                return 1;
            }
        };
    }

    /**
     * Like the other observers, except that types other than 0, 1 and 3 refresh VIP info without
     * refreshing the panels and pingback; requestType is 4.
     */
    private Observer2<PurchaseInfoEntity> createDetailObserver(Activity activity) {
        return new FlagGatedLiveData<PurchaseInfoEntity>(activity) {
            @Override
            public void onResult(int type, PurchaseInfoEntity purchaseInfoEntity) {
                if (type != 0 && type != 1) {
                    if (type == 3) {
                        if (episodePanel != null && viewModel.getPageInfo() != null) {
                            episodePanel.setEpisode(viewModel.getPageInfo());
                        }
                        updateVipInfo();
                        refreshPanelsAndPingback();
                    } else {
                        updateVipInfo();
                    }
                } else {
                    updateVipPingback();
                    if (episodePanel != null && viewModel.getPageInfo() != null) {
                        episodePanel.setEpisode(viewModel.getPageInfo());
                    }
                    updateVipInfo();
                    if (type == 0) {
                        long detailStartTime = activity.getIntent().getLongExtra(
                                "detail_start_time", 0L);
                        if (detailStartTime > 0L) {
                            activity.getIntent().putExtra("detail_start_used_time",
                                    System.currentTimeMillis() - detailStartTime);
                            LogUtils.i(TAG, "notifyViewCreated createDetailActivity used  :",
                                    System.currentTimeMillis() - detailStartTime);
                        }
                    }
                    refreshPanelsAndPingback();
                }
            }

            @Override
            public int requestType() {
                return 4;
            }
        };
    }

    /**
     * Types other than 0, 1 and 3 refresh the panels only when a non-null cover entity reports no
     * cover; requestType is 8.
     */
    private Observer2<CoverInfoEntity> createBannerObserver(Activity activity) {
        return new FlagGatedLiveData<CoverInfoEntity>(activity) {
            @Override
            public void onResult(int type, CoverInfoEntity coverInfoEntity) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(DETAIL_INIT, "receiver banner data Banner Observer");
                }
                if (type != 0 && type != 1) {
                    if (type == 3) {
                        if (episodePanel != null && viewModel.getPageInfo() != null) {
                            episodePanel.setEpisode(viewModel.getPageInfo());
                        }
                        updateVipInfo();
                        refreshPanelsAndPingback();
                    } else {
                        updateVipInfo();
                        if (coverInfoEntity != null
                                && !coverInfoEntity.hasCover) {
                            refreshPanelsAndPingback();
                        }
                    }
                } else {
                    updateVipPingback();
                    if (episodePanel != null && viewModel.getPageInfo() != null) {
                        episodePanel.setEpisode(viewModel.getPageInfo());
                    }
                    updateVipInfo();
                    if (type == 0) {
                        long detailStartTime = activity.getIntent().getLongExtra(
                                "detail_start_time", 0L);
                        if (detailStartTime > 0L) {
                            activity.getIntent().putExtra("detail_start_used_time",
                                    System.currentTimeMillis() - detailStartTime);
                            LogUtils.i(TAG, "notifyViewCreated createDetailActivity used  :",
                                    System.currentTimeMillis() - detailStartTime);
                        }
                    }
                    refreshPanelsAndPingback();
                }
            }

            @Override
            public int requestType() {
                return 8;
            }
        };
    }

    /**
     * Same result handling as the price observer, with requestType 16.
     */
    private Observer2<EpisodeFlags> createAuthVipObserver(Activity activity) {
        return new FlagGatedLiveData<EpisodeFlags>(activity) {
            @Override
            public void onResult(int type, EpisodeFlags flags) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(DETAIL_INIT, "receiver authvip data AuthVip Observer");
                }
                if (type != 0 && type != 1) {
                    if (type == 3) {
                        if (episodePanel != null && viewModel.getPageInfo() != null) {
                            episodePanel.setEpisode(viewModel.getPageInfo());
                        }
                        updateVipInfo();
                        refreshPanelsAndPingback();
                    } else {
                        updateVipInfo();
                        refreshPanelsAndPingback();
                    }
                } else {
                    updateVipPingback();
                    if (episodePanel != null && viewModel.getPageInfo() != null) {
                        episodePanel.setEpisode(viewModel.getPageInfo());
                    }
                    updateVipInfo();
                    if (type == 0) {
                        long detailStartTime = activity.getIntent().getLongExtra(
                                "detail_start_time", 0L);
                        if (detailStartTime > 0L) {
                            activity.getIntent().putExtra("detail_start_used_time",
                                    System.currentTimeMillis() - detailStartTime);
                            LogUtils.i(TAG, "notifyViewCreated createDetailActivity used  :",
                                    System.currentTimeMillis() - detailStartTime);
                        }
                    }
                    refreshPanelsAndPingback();
                }
            }

            @Override
            public int requestType() {
                return 16;
            }
        };
    }

    /**
     * Types other than 0 and 1 only update the VIP pingback and panels, with no type 3 case;
     * requestType is 64.
     */
    private FlagGatedLiveData<DetailData> createEpgAlbumObserver(Activity activity) {
        return new FlagGatedLiveData<DetailData>(activity) {
            @Override
            public void onResult(int type, DetailData detailData) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(DETAIL_INIT,
                            "receiver epgAlbum data");
                }
                if (type != 0 && type != 1) {
                    updateVipPingback();
                } else {
                    updateVipPingback();
                    if (episodePanel != null && viewModel.getPageInfo() != null) {
                        episodePanel.setEpisode(viewModel.getPageInfo());
                    }
                    updateVipInfo();
                    if (type == 0) {
                        long detailStartTime = activity.getIntent().getLongExtra(
                                "detail_start_time", 0L);
                        if (detailStartTime > 0L) {
                            activity.getIntent().putExtra("detail_start_used_time",
                                    System.currentTimeMillis() - detailStartTime);
                            LogUtils.i(TAG, "notifyViewCreated createDetailActivity used  :",
                                    System.currentTimeMillis() - detailStartTime);
                        }
                    }
                    refreshPanelsAndPingback();
                }
            }

            @Override
            public int requestType() {
                return 64;
            }
        };
    }

    /**
     * Types other than 0, 1 and 3 put the delivered episode entity straight into the episode panel
     * when both exist; requestType is 128.
     */
    private FlagGatedLiveData<EpisodeEntity> createEpisodeObserver() {
        return new FlagGatedLiveData<EpisodeEntity>(activity) {
            @Override
            public void onResult(int type, EpisodeEntity episodeEntity) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(DETAIL_INIT,
                            "receiver EpisodeData ");
                }
                if (type != 0 && type != 1) {
                    if (type == 3) {
                        if (episodePanel != null && viewModel.getPageInfo() != null) {
                            episodePanel.setEpisode(viewModel.getPageInfo());
                        }
                        updateVipInfo();
                        refreshPanelsAndPingback();
                    } else if (episodeEntity != null && episodePanel != null) {
                        episodePanel.setEpisode(episodeEntity);
                    }
                } else {
                    updateVipPingback();
                    if (episodePanel != null && viewModel.getPageInfo() != null) {
                        episodePanel.setEpisode(viewModel.getPageInfo());
                    }
                    updateVipInfo();
                    if (type == 0) {
                        long detailStartTime = activity.getIntent().getLongExtra(
                                "detail_start_time", 0L);
                        if (detailStartTime > 0L) {
                            activity.getIntent().putExtra("detail_start_used_time",
                                    System.currentTimeMillis() - detailStartTime);
                            LogUtils.i(TAG, "notifyViewCreated createDetailActivity used  :",
                                    System.currentTimeMillis() - detailStartTime);
                        }
                    }
                    refreshPanelsAndPingback();
                }
            }

            @Override
            public int requestType() {
                return 128;
            }
        };
    }

    /**
     * Rewrites the block and VIP-type pingback fields, then sends view pingbacks for the current
     * mode and refreshes the buttons where visible.
     */
    private void refreshPanelsAndPingback() {
        // update block
        pingbackContext.setItem("block",
                new PingbackItem("block",
                        DetailPingBackUtils.getDetailBlockName()));
        pingbackContext.setItem("viptype",
                new PingbackItem("viptype", DetailPingBackUtils.getVipType(
                        activity)));
        // In windowed modes the buttons refresh only when block 0 is visible and no half window is
        // open, and the album-view pingback goes out.
        if (screenMode == ScreenMode.WINDOWED || screenMode == ScreenMode.SCROLL_WINDOWED) {
            if (uikitPanel.isBlockVisible(0)
                    && !halfWindowController.isShowing()) {
                ctrlButtonPanel.refresh();
            }
            DetailPingBackUtils.sendAlbumViewShowPingback(activity, pingbackContext, album);
        }
        // The ranking pingback needs a ready info panel and block 0 not showing; with no rank data
        // it sends an empty chart.
        if (basicInfoPanel != null && basicInfoPanel.isReady()) {
            if (!uikitPanel.isBlockShowing(0)) {
                ChartRankEntity rankData = DetailDataManager.get(activity).getChartRank();
                DetailPingBackUtils.sendRankingTopShowPingback(activity,
                        pingbackContext, (rankData != null) ? rankData.chart : "");
            }
        }
    }
}
