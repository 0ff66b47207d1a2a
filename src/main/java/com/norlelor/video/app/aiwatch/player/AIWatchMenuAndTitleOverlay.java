/*
 * Shows a title bar with the current video's name and play time, plus a bottom menu panel, over
 * the player, and turns menu tab picks into player actions and pingbacks. The constructor
 * subscribes to player-state and screen-mode events, progress updates and key routing, and those
 * callbacks call show or hide with a numeric type. The overlay framework checks isNeedShow2, then
 * calls onShow2, which inflates views on first use, arms a 5-second auto-hide for some types and
 * opens the menu on a chosen tab. Tab picks come back through onMenuTabSelected. onHide2 clears
 * the shared fields showType, isMenuRequested and any pending auto-hide message.
 */
package com.norlelor.video.app.aiwatch.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.aiwatch.player.utils.AIWatchPingbackUtils;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.sdk.player.AIWatchBIRecommendParams;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.sdk.player.progress.ProgressListener;
import com.norlelor.video.lib.share.uikit2.action.server.data.ActionRouterDataAdapter;
import com.norlelor.video.lib.share.utils.ActionUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.JsonUtils2;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.share.player.datamodel.ProgressDataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.module.aiwatch.AIWatchUtils;
import com.norlelor.video.share.player.module.aiwatch.IAIWatchPlaylistDataModel;
import com.norlelor.video.share.player.module.aiwatch.OnAIProgramChangeListener;
import com.norlelor.video.share.player.module.aiwatch.AIWatchObserverBinder;
import com.norlelor.video.share.player.module.aiwatch.AIWatchVideoListener;
import com.norlelor.video.share.player.ui.widget.AutoMarqueeTextView;
import com.sccngitv.rzd.R;

import java.util.HashSet;

/**
 * Display view of configure the menu and title.
 */
@OverlayTag(key = 10, priority = 10)
public class AIWatchMenuAndTitleOverlay extends Overlay
        implements AIWatchObserverBinder, ProgressListener, KeyEventInterceptor, MenuTabListener {
    private static final String TAG = "Player/ui/AIWatchMenuAndTitleOverlay";
    /**
     * Tab source passed to PingBackUtils.setTabSrc just before a detail page is opened.
     */
    private static final String TAB_SOURCE_DATA = "tab_AI随心看";
    /**
     * Kept for later access to data models, the player manager and the video provider.
     */
    private OverlayContext overlayContext2;
    private Context context;
    private ViewGroup rootView;
    /**
     * Set only through bindVideoListener and used only by the DISLIKE tab, so it may be null until
     * bound.
     */
    private AIWatchVideoListener programChangeListener;
    private View titleView;
    private TextView playTimeView;
    private AutoMarqueeTextView videoNameView;
    /**
     * Created on the first show of type 1002 or 1003 and null before that, which is why
     * isMenuShowing checks for null.
     */
    private AIWatchMenuContent menuContent;
    /**
     * AI功能提示
     * */
    private final String featureMoreLabel;
    
    /**
     * Last progress from onProgressUpdate. Divided by 1000 for the ptype pingback field, and reset
     * to 0 by resetState.
     */
    private int currentProgress;
    /**
     * True from onShowReady until onHide2, so getViewStatus can report the overlay as shown before
     * the menu view is visible.
     */
    private volatile boolean isMenuRequested = false;
    /**
     * Pingback block of the menu panel: "ok" when opened by pausing, "menu" otherwise.
     * */
    private String blockAIPanel = "ok";
    /**
     * Type of the last show request, -1 once hidden.
     * */
    private int showType = -1;
    private boolean isFullScreen;
    
    /**
     * Region returned by getRegion for every show type except 1001.
     */
    private final HashSet<Integer> fullEventTypes = new HashSet<Integer>() {
        {
            add(91);
            add(92);
            add(93);
            add(97);
            add(98);
            add(99);
        }
    };
    
    /**
     * Smaller region, holding the first three entries of fullEventTypes, returned only for show
     * type 1001.
     */
    private final HashSet<Integer> reducedEventTypes = new HashSet<Integer>() {
        {
            add(91);
            add(92);
            add(93);
        }
    };
    
    /**
     * Only message 100 acts, and it hides the overlay. Callers post it with a 5000 ms delay, and
     * onShow2 and onHide2 remove it.
     */
    @SuppressLint("HandlerLeak")
    private Handler hideHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(TAG, "handleMessage(", msg, ")");

            if (msg.what == 100) {
                hide();
            }
        }

    };

    private EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {

        @Override
        public void onReceive(OnPlayerStateEvent event) {
            switch (event.getState()) {
                case ON_STARTED:
                    // A start shows type 1001 only in fullscreen, and that type arms the
                    // auto-hide.
                    if (isFullScreen) {
                        show(1001, null);
                    }
                    break;
                case ON_STOPPED:
                case ON_ERROR:
                case ON_COMPLETED:
                    // Hides first, then clears the stored progress and texts so the next video
                    // starts with empty title fields.
                    hide();
                    resetState();
                    break;
                case ON_PAUSED:
                    // isNeedShow2 grants type 1002 only while the player reports paused.
                    show(1002, null);
                    break;
                case ON_RESUME:
                    // Type 1002 does not arm the auto-hide, so a menu still open after resuming
                    // gets a 5-second timer here.
                    if (isMenuShowing()) {
                        hideHandler.sendEmptyMessageDelayed(100, 5000);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver =
            new EventReceiver<OnScreenModeChangeEvent>() {
        @Override
        public void onReceive(OnScreenModeChangeEvent event) {
            // The receiver is registered as sticky in the constructor, so this flag is set from
            // the current mode.
            isFullScreen = event.getMode() == ScreenMode.FULLSCREEN;
            if (isFullScreen && overlayContext2.getPlayerManager().isPlaying()) {
                show(1001, null);
            } else {
                // Reason 2 makes onHide2 remove the title at once instead of sliding it out.
                hide(2);
            }
        }
    };
    
    public AIWatchMenuAndTitleOverlay(OverlayContext overlayContext) {
        super(overlayContext);
        
        overlayContext2 = overlayContext;
        context = overlayContext.getActivityContext();
        rootView = overlayContext.getRootView();
        
        Bundle bundle = overlayContext.getActivityBundle();
        // Bundle.getString returns the string resource when the activity bundle has no value for
        // this key.
        featureMoreLabel = bundle.getString("ai_watch_feature_more",
                context.getString(R.string.a_aiwatch_feature_more));
        
        overlayContext.register(this);
        overlayContext.registerReceiver(OnPlayerStateEvent.class, playerStateReceiver);
        overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, screenModeReceiver);
        overlayContext.getDataModel(ProgressDataModel.class).addListener(this);
        
        // Registers this overlay for key routing under the key KEY_AIWATCH_MENU.
        PlayerKeyController.getInstance().registerKeyController("KEY_AIWATCH_MENU", this);
    }

    /**
     * Returns an empty string when no playlist data model is available.
     */
    private String getSessionId() {
        String sessionId = "";
        final IAIWatchPlaylistDataModel playlistModel = overlayContext2.getDataModel(IAIWatchPlaylistDataModel.class);
        if (playlistModel != null) {
            sessionId = playlistModel.getSessionId();
        }
        return sessionId;
    }
    
    @Override
    protected void onHide2(int reason) {
        LogUtils.i(TAG, "hide type=", reason);

        // Clearing both fields makes getViewStatus report hidden once the menu view is gone.
        isMenuRequested = false;
        showType = -1;

        if (hideHandler != null) {
            // Passing null removes every pending message, including a queued auto-hide.
            hideHandler.removeCallbacksAndMessages(null);
        }

        if (titleView != null) {
            // Reason 2 comes from leaving fullscreen and drops the title immediately. Other
            // reasons slide it out over 300 ms, the same delay getHideDelayTime returns.
            if (reason == 2) {
                titleView.setVisibility(View.GONE);
            } else {
                hideViewAnimated(titleView);
            }

            if (FunctionModeTool.get().isSupportMarquee() && videoNameView != null) {
                videoNameView.stopMarquee();
            }
        }
        
        if (isMenuShowing()) {
            menuContent.hide();
        }
    }

    private void hideViewAnimated(View contentView) {
        // The isShown check stops an already hidden view from being animated out again.
        if (contentView != null && contentView.isShown()) {
            AnimationUtil.topViewAnimation(contentView, false, 300);
        }
    }

    @Override
    public boolean isNeedShow2(int type, Bundle extra) {
        // A pause show (1002) is granted only while the player is paused. Other types are granted.
        if (type != 1002 || overlayContext2.getPlayerManager().isPaused()) {
            return true;
        }

        return false;
    }

    @Override
    protected void onShow2(int type, Bundle extra) {
        LogUtils.i(TAG, "show() type=", type, 
                ", mPlayerStatus : ", overlayContext2.getPlayerManager().getStatus());
        
        showType = type;
        // A new show cancels any pending hide. Only types 1001 and 1003 re-arm the 5-second timer,
        // so 1002 and 1004 stay until something else hides them.
        hideHandler.removeMessages(100);

        if (type == 1001 || type == 1003) {
            hideHandler.sendEmptyMessageDelayed(100, 5000);
        }

        // The title view is inflated on the first show and reused afterwards.
        if (titleView == null) {
            initTitleView();
        }

        showTitleInfo();
        if (!titleView.isShown()) {
            // Type 1004 makes the title appear without animation. Other types slide it in over 300
            // ms.
            if (type == 1004) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                showViewAnimated(titleView);
            }
        }

        // Only types 1002 and 1003 open the menu. Types 1001 and 1004 show the title alone.
        if (type == 1003 || type == 1002) {
            if (menuContent == null) {
                initMenuView();
            }

            IAIWatchVideo video =
                    (IAIWatchVideo) overlayContext2.getVideoProvider().getCurrent();

            if (type == 1002) {
              // For a pause show, the menu opens on the PAUSE tab only if it is not already
              // visible, so repeated pause shows do not resend the panel pingback.
              if (!menuContent.isShown()) {
                    blockAIPanel = "ok";

                    menuContent.show(AIWatchMenuContent.MenuTabSelectedType.PAUSE, video);

                    sendShowMenuPingBack();
                }
            } else {
                blockAIPanel = "menu";
                // Type 1003 always reopens the menu, on JUMPDETAIL when the video has a feature
                // view and on SCENE_CHOOSE otherwise, with the pingback block set to "menu".
                if (AIWatchUtils.canShowFeatureView(video)) {
                    menuContent.show(AIWatchMenuContent.MenuTabSelectedType.JUMPDETAIL, video);
                } else {
                    menuContent.show(AIWatchMenuContent.MenuTabSelectedType.SCENE_CHOOSE, video);
                }
                sendShowMenuPingBack();
            }
        }

        // The name marquee starts only for pause shows, only on devices that support marquee, and
        // only if it is not already running.
        if (1002 == type) {
            if (FunctionModeTool.get().isSupportMarquee() && videoNameView != null) {
                if (!videoNameView.isMarqueeRunning()) {
                    videoNameView.startMarquee();
                }
            }
        }
    }

    private void showTitleInfo() {
        // Moves the title to the end of rootView's child order, drawing it above views added
        // later, such as the menu panel.
        titleView.bringToFront();

        IVideo video = overlayContext2.getVideoProvider().getCurrent();
        LogUtils.d(TAG, "showTitleInfo() video:", video);

        if (video != null) {
            String ivideoName = video.getTvName();
            // Falls back to the short name when the TV name is empty. Example: an empty TV name
            // with the short name "Ep 3" displays "Ep 3".
            if (StringUtils.isEmpty(ivideoName)) {
                ivideoName = video.getShortName();
            }
            videoNameView.setText(ivideoName);
            videoNameView.requestLayout();
        }
    }

    /**
     * Opens a detail page for the video's feature data. The page type and whether the current
     * position is attached depend on the feature type.
     */
    private void openVideoDetail(AIWatchUtils.VideoFeatureType type, EPGData epgData) {
        LogUtils.i(TAG, "openVideoDetail() featureType=", type, "; featureData:", JsonUtils2.epgDataToJson(epgData));

        IAIWatchVideo video = (IAIWatchVideo) overlayContext2.getVideoProvider().getCurrent();
        // Returns before the tab source is set, so a null feature leaves the pingback tab source
        // unchanged.
        if (epgData == null) {
            LogUtils.e(TAG, "openVideoDetail() featureData is null");
            return;
        }

        PingBackUtils.setTabSrc(TAB_SOURCE_DATA);

        AIWatchBIRecommendParams aiWatchBIRecommendParams = video.getAIWatchBIRecommendParams();

        Album album = ActionRouterDataAdapter.buildAlbumFromEpg(epgData);
        LogUtils.i(TAG, "openVideoDetail() featureData album = ", JsonUtils2.albumToJson(album));
        int progressMs = overlayContext2.getPlayerManager().getCurrentPosition();

        // VIDEO opens page type 1 and carries the current position and TV id only when
        // isFeatureVideo2 holds. Other feature types besides VIDEO and ALBUM open nothing.
        if (type == AIWatchUtils.VideoFeatureType.VIDEO) {
            if (AIWatchUtils.isFeatureVideo2(video)) {
                album.playTime = progressMs;
                album.tvQid = video.getTvId();
            }
            ActionUtils.toDetailPage(context, album, 1,
                    "aiplayfather", null, "", aiWatchBIRecommendParams);
        } else if (type == AIWatchUtils.VideoFeatureType.ALBUM) {
            // ALBUM opens page type 3. Example: if album.qpId equals the playing album id and
            // isFeatureVideo2 holds, playTime is the current position. Otherwise playTime is set
            // to -1.
            if (StringUtils.equals(album.qpId, video.getAlbumId()) && AIWatchUtils.isFeatureVideo2(video)) {
                album.playTime = progressMs;
                album.tvQid = video.getTvId();
            } else {
                album.playTime = -1;
            }

            ActionUtils.toDetailPage(context, album, 3,
                    "aiplayfather", null, "", aiWatchBIRecommendParams);
        }
    }

    @Override
    public void onShowReady(int type, Bundle extra) {
        isMenuRequested = true;
    }

    @Override
    public HashSet<Integer> getRegion(int showType) {
        // Type 1001 gets the smaller region. Every other type gets the full region.
        if (1001 == showType) {
            return reducedEventTypes;
        }

        return fullEventTypes;
    }

    @Override
    public void bindVideoListener(AIWatchVideoListener listener) {
        programChangeListener = listener;
    }

    @Override
    public boolean isNeedClear() {
        // Returns false only while the title is visible and the last show was type 1004. Otherwise
        // the overlay may be cleared.
        if (isTitleShowing() && showType == 1004) {
            return false;
        }

        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean mNeedInterceptKey = false;

        // Only key-down events are handled. Key-up events return false.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = keyEvent.getKeyCode();
            // Back or escape resumes a paused player, hides everything and always consumes the
            // key.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (overlayContext2.getPlayerManager().isPaused()) {
                    overlayContext2.getPlayerManager().start();
                }
                hide();
                return true;
            }

            // While playing, any other key restarts the 5-second auto-hide. While paused, no timer
            // is set, so the panel stays open.
            if (!overlayContext2.getPlayerManager().isPaused()) {
                hideHandler.removeMessages(100);
                hideHandler.sendEmptyMessageDelayed(100, 5000);
            }

            // The menu panel decides whether the key is consumed.
            mNeedInterceptKey = menuContent.dispatchKeyEvent(keyEvent);
        }
        return mNeedInterceptKey;
    }

    @Override
    public boolean onInterceptKeyEvent(KeyEvent keyEvent) {
        // Intercepts keys only while the menu is visible, and lets up and down d-pad keys pass
        // through to other handlers.
        return isMenuShowing() && keyEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN
                && keyEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP;
    }

    @Override
    public void onCachePercentUpdate(int cachePercent) {
    }

    @Override
    public void onDurationUpdate(int duration, int progress) {
    }

    @Override
    public void onProgressUpdate(int progress, boolean isWaitCurrent, int everySeekTime) {
        // The progress is stored even when it cannot be displayed, because menu pingbacks read it
        // later.
        currentProgress = progress;
        int totalTime = overlayContext2.getPlayerManager().getDuration();
        // Skipped while the duration or progress is 0 or the title is not yet inflated. Otherwise
        // the two stringForTime results are joined with a slash.
        if (totalTime != 0 && progress != 0 && playTimeView != null) {
            String timeInfo =
                    StringUtils.stringForTime(progress) + "/" + StringUtils.stringForTime(totalTime);

            playTimeView.setText(timeInfo);
        }
    }

    @Override
    public void onMenuTabSelected(AIWatchMenuContent.MenuTabSelectedType selectedType) {
        LogUtils.i(TAG, "onMenuTagSelected() selectedType=", selectedType);

        IAIWatchVideo video = (IAIWatchVideo) overlayContext2.getVideoProvider().getCurrent();

        // Every tab pick builds the same base pingback fields. Each case then sets its own rseat.
        AIWatchPingbackUtils.PlayPanelParams params = new AIWatchPingbackUtils.PlayPanelParams();
        // The panel block ("ok" or "menu") goes into block and the channel id into c1.
        params.block = blockAIPanel;
        params.c1Value = PingbackHelper.channelIdOf(video, overlayContext2.getVideoProvider().getSourceType());
        params.area = video != null && video.getAIWatchBIRecommendParams() != null
                ? video.getAIWatchBIRecommendParams().getArea() : "";
        params.channel = video != null && video.getAIWatchBIRecommendParams() != null
                ? video.getAIWatchBIRecommendParams().getEventId() : "";
        params.bucket = video != null && video.getAIWatchBIRecommendParams() != null
                ? video.getAIWatchBIRecommendParams().getBucket() : "";
        // Whole seconds by integer division. Example: 65400 ms gives "65". allTm uses the same
        // division on the duration.
        params.ptype = String.valueOf(currentProgress / 1000);
        params.allTm = String.valueOf(overlayContext2.getPlayerManager().getDuration() / 1000);
        params.sourceId = getSessionId();

        switch (selectedType) {
            case PLAY:
                // PLAY resumes playback and closes the overlay.
                overlayContext2.getPlayerManager().start();
                hide();

                params.rseat = "Play";

                AIWatchPingbackUtils.sendPlayPanelPingback(params);
                break;
            case DISLIKE:
                // The toast appears only in fullscreen, for 2000 ms.
                if (isFullScreen) {
                    IQToast.showTextUnqueue(context.getString(R.string.a_aiwatch_menu_nointerest_tips),
                            2000);
                }

                // Asks the bound listener to change the program with the DIS_LIKE type, then
                // hides.
                if (null != programChangeListener) {
                    programChangeListener
                            .onVideoChanged(
                            OnAIProgramChangeListener.Type.DIS_LIKE, null);
                }
                hide();

                params.rseat = "nointerest";

                AIWatchPingbackUtils.sendPlayPanelPingback(params);
                break;
            case PAUSE:
                // PAUSE does not hide. The resulting pause event issues a type 1002 show through
                // the player-state receiver.
                overlayContext2.getPlayerManager().pause();

                params.rseat = "Pause";

                AIWatchPingbackUtils.sendPlayPanelPingback(params);
                break;
            case SCENE_CHOOSE:
                // Opens overlay 11 with show type 10004 when the current show is a pause show, and
                // with 10003 otherwise. This panel stays as it is.
                if (showType == 1002) {
                    overlayContext2.showOverlay(11, 10004, null);
                } else {
                    overlayContext2.showOverlay(11, 10003, null);
                }

                params.rseat = "aichannel";

                AIWatchPingbackUtils.sendPlayPanelPingback(params);
                break;

            case JUMPDETAIL:
                AIWatchUtils.VideoFeatureType videoFeatureType =
                        AIWatchUtils.getFeatureType(video);
                EPGData epgData = AIWatchUtils.getFeatureData(video);
                // openVideoDetail returns without navigating when epgData is null, but the panel
                // is still hidden and the click pingback is still sent.
                openVideoDetail(videoFeatureType, epgData);

                hide();

                // rseat is "jumprelation" for ALBUM and for VIDEO when isFeatureVideo2 holds,
                // "jumpfather" for other VIDEO cases, and empty for any other feature type.
                switch (videoFeatureType) {
                    case VIDEO:
                        if (AIWatchUtils.isFeatureVideo2(video)) {
                            params.rseat = "jumprelation";
                        } else {
                            params.rseat = "jumpfather";
                        }
                        break;
                    case ALBUM:
                        params.rseat = "jumprelation";
                        break;
                    default:
                        params.rseat = "";
                        break;
                }

                // The feature's TV id and channel id are added only when feature data exists.
                if (epgData != null) {
                    params.extra = String.valueOf(epgData.getTvQid());
                    params.nowC1 = String.valueOf(epgData.chnId);
                }
                // cardId holds the parent station id and cardId1 the grandparent station id. Each
                // one is set only when that level exists.
                final AIWatchStation stationData = video.getParentStation();
                if (stationData != null) {
                    params.cardId = String.valueOf(stationData.getStationId());
                    final AIWatchStation gStationData = stationData.getParentStation();
                    if (gStationData != null) {
                        params.cardId1 = String.valueOf(gStationData.getStationId());
                    }
                }

                AIWatchPingbackUtils.sendPlayPanelPingback(params);
                break;

            default:
                break;
        }
    }

    @Override
    public IShowController.ViewStatus getViewStatus() {
        // Reports shown while the menu is visible or a show is requested but not yet hidden.
        if (!isMenuShowing() && !isMenuRequested) {
            return IShowController.ViewStatus.STATUS_HIDE;
        } else {
            return IShowController.ViewStatus.STATUS_SHOW;
        }
    }
    
    private boolean isTitleShowing() {
        return titleView != null && titleView.isShown();
    }

    private boolean isMenuShowing() {
        return menuContent != null && menuContent.isShown();
    }
    
    private void initTitleView() {
        // Inflated without attaching and then added to rootView at the end of this method, so the
        // layout uses rootView's parameters.
        titleView = LayoutInflater.from(context).inflate(R.layout.a_aiwatch_player_layout_control, rootView, false);
        videoNameView = titleView.findViewById(R.id.a_aiwatch_video_name);
        // Without marquee support, the name is limited to one line ending in an ellipsis.
        if (!FunctionModeTool.get().isSupportMarquee()) {
            videoNameView.setEnable(false);
            videoNameView.setMaxLines(1);
            videoNameView.setSingleLine();
            videoNameView.setEllipsize(TextUtils.TruncateAt.END);
            videoNameView.setHorizontallyScrolling(false);
        }
        playTimeView = titleView.findViewById(R.id.a_aiwatch_video_play_time);
        TextView tips = titleView.findViewById(R.id.a_aiwatch_video_switch_tips);
        String tempStr = ResourceUtil.getStr(R.string.a_aiwatch_switch_tips);
        // The tips string is parsed as HTML so markup in the resource renders in the view.
        tips.setText(Html.fromHtml(tempStr));
        Typeface tfVideoTitle = FontManager.getInstance().getSerifTypeface();
        if (tfVideoTitle != null) {
            videoNameView.setTypeface(tfVideoTitle);
        }
        rootView.addView(titleView);
    }

    private void initMenuView() {
        LogUtils.d(TAG, "initMenuView()");

        // The panel reports tab picks back to onMenuTabSelected through this listener.
        menuContent = new AIWatchMenuContent(context, featureMoreLabel, overlayContext2);
        menuContent.setMenuTagSelectListener(this);
        // Full width and a fixed height from the 559dp dimension, pinned to the bottom. It starts
        // GONE until menuContent.show is called.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ResourceUtil.getDimen(R.dimen.dimen_559dp));
        params.gravity = Gravity.BOTTOM;
        menuContent.setVisibility(View.GONE);
        rootView.addView(menuContent, params);
    }
    
    private void showViewAnimated(View gb) {
        if (gb != null && !gb.isShown()) {
            AnimationUtil.topViewAnimation(gb, true, 300);
        }
    }
    
    @Override
    public int getHideDelayTime(int type, int extra) {
        // Matches the 300 ms slide animation used when hiding.
        return 300;
    }
    
    /**
     * Clears the stored progress and the title texts.
     */
    private void resetState() {
        LogUtils.i(TAG, "reset()");

        currentProgress = 0;

        // videoNameView and playTimeView are assigned together with titleView in initTitleView, so
        // checking titleView covers all three.
        if (titleView != null) {
            videoNameView.setText("");
            playTimeView.setText("");
        }
    }

    private void sendShowMenuPingBack() {
        IVideo video = overlayContext2.getVideoProvider().getCurrent();
        LogUtils.i(TAG, "sendShowMenuPingBack() mBlockAIPanel:", blockAIPanel, "; video: ", video);

        // The cast assumes the current video is an IAIWatchVideo.
        final AIWatchStation stationData = ((IAIWatchVideo) video).getParentStation();

        // label gets the parent station id and card_name the grandparent station id. Each stays
        // empty when that level is missing.
        String label = "";
        String card_name = "";
        if (stationData != null) {
            label = String.valueOf(stationData.getStationId());
            final AIWatchStation gStationData = stationData.getParentStation();
            if (gStationData != null) {
                card_name = String.valueOf(gStationData.getStationId());
            }
        }

        AIWatchPingbackUtils.sendPanelClickPingback(blockAIPanel,
                PingbackHelper.channelIdOf(video, overlayContext2.getVideoProvider().getSourceType()), getSessionId(),
                card_name, label);
    }
}
