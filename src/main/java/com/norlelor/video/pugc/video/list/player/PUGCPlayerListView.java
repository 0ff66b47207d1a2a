/*
 * Shows a vertical, focus-driven list of short videos and plays the focused one through a single
 * player window, with the adapter holding the list data and a PUGCVideoPlayControl running
 * playback. The presenter must be bound first, then initPlayerController builds the controller;
 * most other methods dereference both, so that order is required. Every list change goes to both
 * the adapter and the controller at the same positions, so list and player indices stay aligned.
 * Starting a scroll stops playback and covers nearby items, and stopping a scroll switches the
 * video to the focused position. Player events come back through playerCallback into the adapter's
 * playing index and the presenter, and an optional auto-full-screen countdown runs while the
 * full-screen button holds focus.
 */
package com.norlelor.video.pugc.video.list.player;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.component.widget.ListView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.helper.FocusHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;
import com.norlelor.video.lib.share.sdk.event.SpecialEventConstants;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.pugc.data.model.PUGCModel;
import com.norlelor.video.pugc.input.KeyHandler;
import com.norlelor.video.pugc.play.BasePlayer;
import com.norlelor.video.pugc.video.RecordManager;
import com.norlelor.video.pugc.video.util.PugcListHelper;
import com.norlelor.video.pugc.video.util.PugcPingbackHelper;
import com.norlelor.video.pugc.video.util.SourceTypeMapper;
import com.norlelor.video.pugc.video.widget.FullScreenButton;
import com.norlelor.video.pugc.video.widget.LeftSlashButton;
import com.norlelor.video.pugc.video.widget.RightSlashButton;
import com.sccngitv.rzd.R;

import java.util.Collections;
import java.util.List;

public class PUGCPlayerListView extends ListView implements PUGCPlayerView,
        BlocksView.OnMoveToTheBorderListener,
        BlocksView.OnItemFocusChangedListener,
        BlocksView.OnFocusGetListener,
        BlocksView.OnFocusLostListener,
        PUGCPlayerListAdapter.OnItemBtnClickListener,
        FocusMoveListener {
    private static final String TAG = "PUGCPlayerListView";
    public static final int CONTENT_HEIGHT = ResourceUtil.getPx(773);
    public static final int CONTENT_WIDTH = ResourceUtil.getPx(1177);
    /**
     * getPlayerWindowParams sizes the player as CONTENT_WIDTH wide by CONTENT_HEIGHT minus
     * TITLE_HEIGHT tall.
     */
    public static final int TITLE_HEIGHT = ResourceUtil.getDimen(R.dimen.dimen_74dp);

    /**
     * Built in the constructor; it holds the list models and the playing index that
     * setPlayingVideoIndex and onItemFocusChanged compare against.
     */
    private final PUGCPlayerListAdapter adapter;
    /**
     * Assigned only in initPlayerController; playback, lifecycle, scroll and button handlers all
     * dereference it, so that call must come before them.
     */
    private PUGCVideoPlayControl playerController;
    private View playerContainer; // 播放窗口的容器，用于控制窗口显示和隐藏
    /**
     * Set by bindPresenter, which must run before initPlayerController because that method reads
     * the presenter's video info provider.
     */
    private PUGCPlayerPresenter playerPresenter; //播放界面的用来管理界面的类
    /**
     * 自动全屏模式 1 开，其他任何值 关
     */
    private final int autoScreenMode;

    /**
     * 自动全屏倒计时，单位 秒
     */
    private final int autoScreenCountdown;

    /**
     * True when the provider hides the play button; it stops hideWindowCoverView from removing
     * covers but does not stop showWindowCoverView from adding them.
     */
    private boolean windowCoverDisabled = false;
    /**
     * Saved when window focus is lost and restored when it returns; setFocusPosition also writes
     * it, so a focus set by code while unfocused is not reverted.
     */
    private int lastFocusPosition = 0;

    /**
     * Turns the card focus effect on for the focused view only if it is a PUGCPlayerItemView; it
     * is posted on focus gain, run directly at scroll stop and removed on focus loss.
     */
    private Runnable focusTriggerTask = new Runnable() {
        @Override
        public void run() {
            View view = getFocusView();
            if (view instanceof PUGCPlayerItemView) {
                CardFocusHelper.triggerFocus(view, true);
            }
        }
    };

    /**
     * Runs when the countdown expires: it hides the card shadow, then switches to full screen, and
     * switchToFullScreen also removes any pending copy of this task.
     */
    private Runnable autoFullScreenTask = new Runnable() {
        @Override
        public void run() {
            LogUtils.d(TAG, "invoke autoFullScreen");
            hideShadowFocus();
            switchToFullScreen();
        }
    };

    /**
     * Passed to the controller in initPlayerController; it turns player events into updates of the
     * adapter's playing index, watch records and presenter state.
     */
    private final PlayerEventHandler playerCallback = new PlayerEventHandler(70) {
        @Override
        public void onVideoIndexChanged(int newIndex) {
            // The highlight and list focus move first, even if no model exists at the new index.
            setPlayingVideoIndex(newIndex);
            PUGCModel item = adapter.getVideo(newIndex);
            if (item == null) {
                return;
            }
            // Records are made only for items with a non-empty up user, keyed by that user's uid
            // and the album's tvQid.
            if (item.getUpUser().isNotEmptyItem()) {
                RecordManager.getInstance().record(item.getUpUser().uid, item.getAlbum().tvQid);
            }

        }

        @Override
        public void onVideoChanged(int index, IVideo video) {
            playerPresenter.onVideoChanged(video);
        }

        @Override
        public void onSpecialEvent(SpecialEventConstants type, Object value) {
            // Only the similar-video request is handled; the presenter receives the video's album
            // together with an AI-watch track built from that video.
            if (type == SpecialEventConstants.SHORT_VIDEO_REQUEST_SIMILAR) {
                LogUtils.i(TAG, " mOnSpecialEventListener, type = AIWATCH_REQUEST_SIMILAR, value = ", value);
                if (value instanceof IVideo) {
                    playerPresenter.onAlbumSelected(((IVideo) value).getAlbum(), playerController.buildAIWatchTrack(0, 4, (IVideo) value));
                }
            }
        }

        @Override
        public void onVideoCompleted(IVideo video) {

        }

        @Override
        public void onPlaybackFinished() {
            LogUtils.i(TAG, "onPlaybackFinished");
            // When playback finishes, the focused item shows its closed-window cover again.
            showWindowCoverView();
        }

        @Override
        public void onScreenModeSwitched(ScreenMode screenMode) {
            playerPresenter.onScreenModeChanged(screenMode);
        }

        @Override
        public void onStartRending(IVideo video) {
            LogUtils.i(TAG, "onStartRending and setPreLoadAlbums");
            int position = playerController.getAlbumIndex(video.getAlbum());
            LogUtils.d(TAG, "onPlayerStartRending, pos: ", position);
            // Start of rendering, video start and player reset all remove the focused item's
            // cover, unless windowCoverDisabled is set.
            hideWindowCoverView();
        }

        @Override
        public void onVideoStarted(IVideo video) {
            LogUtils.i(TAG, "onVideoStarted");
            hideWindowCoverView();
        }

        @Override
        public void onVideoSwitched(IVideo previous, boolean isNewVideo, VideoSource before, VideoSource current) {
            LogUtils.i(TAG, "onVideoSwitched");
            // The index comes from the album of the video passed as previous, then goes to the
            // controller, the list and the presenter in that order.
            Album data = previous.getAlbum();
            int index = playerController.getAlbumIndex(data);
            playerController.setVideoIndex(index);
            LogUtils.d(TAG, "onPlayerVideoSwitched, pos: ", index);
            setPlayingVideoIndex(index);
            playerPresenter.onAlbumChanged(data);
        }

        @Override
        public void onPlayerReset() {
            hideWindowCoverView();
        }
    };

    public PUGCPlayerListView(Context context) {
        this(context, null);
    }

    public PUGCPlayerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds one ListLayout shared by adapter and layout manager, sets sizing, centred focus and
     * scroll behaviour, installs listeners and the adapter, and reads the two final auto-screen
     * settings last.
     */
    public PUGCPlayerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ListLayout layoutHelper = new ListLayout();
        adapter = new PUGCPlayerListAdapter(layoutHelper, this, this, this);
        // The same ListLayout instance is the layout manager's only layout, so adapter and manager
        // describe one list.
        getLayoutManager().setLayouts(Collections.singletonList(layoutHelper));
        setContentHeight(CONTENT_HEIGHT);
        setContentWidth(CONTENT_WIDTH);
        setVerticalMargin(ResourceUtil.getDimen(R.dimen.dimen_32dp));
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        setFocusMode(1);
        setScrollRoteScale(0.8f, 1.5f, 2.8f);
        // 焦点不能往下滑出
        setFocusLeaveForbidden(View.FOCUS_DOWN);
        setOnMoveToTheBorderListener(this);
        setRecycleOffset(100);
        setOnFocusGetListener(this);
        setOnFocusLostListener(this);
        // 添加ScrollListener
        setOnScrollListener(new BlocksView.OnScrollListener() {
            @Override
            public void onScrollStart(ViewGroup parent) {
                LogUtils.i(TAG, "onScrollStart: ", getDirection());
                // Covers go on the focused item and both neighbours; a position whose view is not
                // a PUGCPlayerItemView, null included, is skipped by the instanceof check.
                showWindowCoverView(getFocusPosition() - 1);
                showWindowCoverView(getFocusPosition());
                showWindowCoverView(getFocusPosition() + 1);
                // Playback stops and the container is hidden for the whole scroll; onScrollStop is
                // where a video is started again.
                playerController.stopPlay();
                playerController.onScrollDirection(getDirection());
                if (playerContainer != null) {
                    playerContainer.setVisibility(GONE);
                }
                PugcPingbackHelper.postVideoSwitchPingback(
                        false, getDirection(), playerPresenter.getVideoInfoProvider().title, adapter.getVideo(getFocusPosition()).getVideo());
                hideShadowFocus();
            }

            @Override
            public void onScrollStop(ViewGroup parent) {
                LogUtils.i(TAG, "onScrollStop");
                // Without a shown play button nothing starts here; in that mode the full-screen
                // button in onItemBtnClicked starts the video instead.
                playerPresenter.onPositionChanged(getFocusPosition());
                if (playerPresenter.getVideoInfoProvider().showPlayButton) {
                    if (getFocusPosition() == playerController.getVideoIndex()) {
                        playerController.switchVideo(playerController.getVideoIndex());
                    } else {
                        playerController.switchVideo(getFocusPosition());
                    }
                }
                // Images load only now, because updateItemImage returns early while the list is
                // scrolling; the focus effect is re-applied at once rather than posted.
                updateItemImage();
                focusTriggerTask.run();
            }

            @Override
            public void recomputeScrollPlace(ViewGroup parent, BlocksView.ViewHolder child) {
                super.recomputeScrollPlace(parent, child);
                if (!(parent instanceof BlocksView) || child == null || child.itemView == null) {
                    return;
                }
                // 焦点位置放在item内容区域的中间
                int newFocusPlace = child.itemView.getPaddingTop() +
                        (child.itemView.getHeight() - child.itemView.getPaddingTop()) / 2;
                ((BlocksView) parent).setFocusPlace(newFocusPlace, newFocusPlace);
                LogUtils.i(TAG, "recomputeScrollPlace place: ", newFocusPlace);
            }
        });
        setAdapter(adapter);
        // The mode is read with 0 as the default passed in, and the countdown is in seconds;
        // canAutoFullScreen needs mode 1 and a countdown above 0.
        autoScreenMode = ProcessDaoHelper.getInstance().getPUGCAutoScreenABTest(getContext(), 0);
        autoScreenCountdown = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getPUGCAutoScreenCountdown();
    }

    /**
     * Auto full screen needs mode 1, a positive countdown and the presenter's flag; when it is
     * off, starting the countdown does nothing.
     */
    private boolean canAutoFullScreen() {
        return autoScreenMode == 1
                && autoScreenCountdown > 0
                && playerPresenter.getVideoInfoProvider().liked;
    }

    /**
     * The pending task is removed before posting, so repeated focus events restart the countdown
     * instead of stacking; the delay is seconds times 1000, so 5 gives 5000 ms.
     */
    private void startAutoScreenCountdown() {
        if (canAutoFullScreen()) {
            FocusHelper.removeCallbackSafely(this, autoFullScreenTask);
            FocusHelper.postDelayedIfAttached(this, autoFullScreenTask, autoScreenCountdown * 1000);
        }
    }

    /**
     * Called when focus leaves the full-screen button, on item focus loss, on pause, resume and
     * destroy, and after switching to full screen.
     */
    private void stopAutoScreenCountdown() {
        FocusHelper.removeCallbackSafely(this, autoFullScreenTask);
    }

    /**
     * Inserts into the adapter and the controller at the same position so indices stay aligned;
     * the adapter receives !isScrolling() as its flag, and images reload in a posted runnable.
     */
    @Override
    public void addVideoInPosition(PUGCModel video, int position) {
        adapter.addVideoInPosition(video, position, !isScrolling());
        playerController.addVideoInPosition(video.getVideo(), position);
        post(new Runnable() {
            @Override
            public void run() {
                updateItemImage();
            }
        });
    }

    @Override
    public void appendVideoList(List<PUGCModel> list) {
        adapter.addVideoList(list);
        playerController.appendVideoList(PugcListHelper.getVideos(list));
        post(new Runnable() {
            @Override
            public void run() {
                updateItemImage();
            }
        });
    }

    @Override
    public void bindPresenter(@NonNull PUGCPlayerPresenter playerPresenter) {
        this.playerPresenter = playerPresenter;
        windowCoverDisabled = !playerPresenter.getVideoInfoProvider().showPlayButton;
        adapter.setCoverShown(windowCoverDisabled);
    }

    @Override
    public ScreenMode getPlayerScreenMode() {
        return playerController.getPlayerScreenMode();
    }

    /**
     * Places the window at this view's top-left corner on screen, with the title strip height
     * taken off CONTENT_HEIGHT.
     */
    public BasePlayer.PlayerLayout getPlayerWindowParams() {
        BasePlayer.PlayerLayout result = new BasePlayer.PlayerLayout();
        result.width = CONTENT_WIDTH;
        result.height = CONTENT_HEIGHT - TITLE_HEIGHT;
        int[] position = new int[2];
        getLocationOnScreen(position);
        result.leftMargin = position[0];
        result.topMargin = position[1];
        return result;
    }

    @Override
    public int[] getShowItemPositions() {
        int index = adapter.getPlayingIndex();
        return new int[]{index, index + 1};
    }

    /**
     * Acts only when the focused view is a PUGCPlayerItemView: it turns that card's focus effect
     * off and forces the shared card-focus shadow invisible for this context.
     */
    public void hideShadowFocus() {
        View focusView = this.getFocusView();
        if (focusView instanceof PUGCPlayerItemView) {
            CardFocusHelper.triggerFocus(this.getFocusView(), false);
            CardFocusHelper.forceInvisible(this.getContext());

        }
    }

    /**
     * 隐藏当前焦点item上窗口关闭的遮幅
     */
    public void hideWindowCoverView() {
        hideWindowCoverView(this.getFocusPosition());
    }

    /**
     * 隐藏指定位置上窗口关闭的遮幅
     */
    public void hideWindowCoverView(int position) {
        // Does nothing when no item view is attached at the position or when covers are disabled.
        View holder = getViewByPosition(position);
        if (holder instanceof PUGCPlayerItemView && !windowCoverDisabled) {
            ((PUGCPlayerItemView) holder).hideWindowCoverView();
        }
    }

    @Override
    public void initPlayerController(ViewGroup playerTipsContainer, ViewGroup video) {
        playerContainer = video;
        SourceType source = SourceTypeMapper.toSourceType(playerPresenter.getVideoInfoProvider().videoType);
        BasePlayer.PlaySourceInfo info = new BasePlayer.PlaySourceInfo();
        info.sourceType = source;
        info.tabSource = playerPresenter.getVideoInfoProvider().title;
        info.from = TextUtils.isEmpty(playerPresenter.getVideoInfoProvider().uid) ? SourceTypeMapper.toSourceName(playerPresenter.getVideoInfoProvider().videoType) : playerPresenter.getVideoInfoProvider().uid;
        info.location = playerPresenter.getVideoInfoProvider().subtitle;
        playerController = new PUGCVideoPlayControl(getContext(), playerTipsContainer, video, playerPresenter.getVideoInfoProvider().showPlayButton,
                playerCallback, info);
        playerController.setAIWatchEnabled(playerPresenter.getVideoInfoProvider().videoType == 0);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        post(new Runnable() {
            @Override
            public void run() {
                updateItemImage();
            }
        });
    }

    @Override
    public void onActivityDestroy() {
        // The countdown is cancelled first, because its task calls into the controller.
        stopAutoScreenCountdown();
        // 播放器销毁
        playerController.onActivityDestroy();
    }

    @Override
    public void onActivityPause() {
        // 停止自动全屏
        stopAutoScreenCountdown();
        // 播放器暂停
        playerController.onActivityPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        playerController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResume() {
        // 停止自动全屏
        stopAutoScreenCountdown();
        // 播放器resume
        playerController.onActivityResume();

    }

    @Override
    public void onActivityStart() {
        // 播放器start
        playerController.onActivityStart();
    }

    @Override
    public void onActivityStop() {
        // 播放器stop
        playerController.onActivityStop();
    }

    @Override
    public void onFocusGet(ViewGroup parent, BlocksView.ViewHolder current) {
        // The focus trigger is posted rather than run; onFocusLost removes it if focus leaves
        // before it executes.
        FocusHelper.postIfAttached(this, focusTriggerTask);
    }

    @Override
    public void onFocusLost(ViewGroup parent, BlocksView.ViewHolder current) {
        FocusHelper.removeCallbackSafely(this, focusTriggerTask);
        hideShadowFocus();
    }

    @Override
    public void onFocusMove(View root, View oldFocus, View newFocus) {
        LogUtils.d(TAG, "onFocusMove, old: ", oldFocus, " new: ", newFocus);
        if (oldFocus instanceof FullScreenButton) {
            LogUtils.d(TAG, "onFocusMove, stop auto screen countdown");
            stopAutoScreenCountdown();
        }
        if (newFocus instanceof FullScreenButton) {
            LogUtils.d(TAG, "onFocusMove, start auto screen countdown");
            startAutoScreenCountdown();
        }
    }

    @Override
    public void onItemBtnClicked(View sender, PUGCModel item, int position) {
        if (sender instanceof LeftSlashButton) {
            // 左按钮
            item = adapter.getVideo(position);
            LogUtils.d(TAG, "onAvatarClicked, pos: ", position);
            if (item == null) {
                return;
            }
            long uid = item.getUpUser().uid;
            ARouter.getInstance().build("/pugc/detail")
                    .withSerializable("pugc_detail_up_user", item.getUpUser())
                    .withString("pugc_detail_from", playerPresenter.getVideoInfoProvider().title)
                    .navigation(getContext());
            PugcPingbackHelper.postIqiyihaoWindowClick(playerPresenter.getVideoInfoProvider().title, String.valueOf(uid));
        } else if (sender instanceof RightSlashButton) {
            // 右按钮
            LogUtils.d(TAG, "onFollowBtnClicked, pos: ", position);
            // The right button uses the item argument as passed; the flag sent is the negation of
            // isFollowed().
            PugcPingbackHelper.postFollowWindowClick(playerPresenter.getVideoInfoProvider().title, String.valueOf(item.getUpUser().uid), !item.getUpUser().isFollowed());
            playerPresenter.showUpUserInfo(item.getUpUser());
        } else if (sender instanceof FullScreenButton) {
            // 全屏按钮
            LogUtils.d(TAG, "onFullScreenClicked, pos: ", position);
            hideShadowFocus();
            // With a play button, playback is already running after scroll stop, so the click goes
            // full screen; otherwise it starts the video at the clicked position.
            if (playerPresenter.getVideoInfoProvider().showPlayButton) {
                switchToFullScreen();
            } else {
                playerController.switchVideo(position);
            }
            PugcPingbackHelper.postFullscreenClick(playerPresenter.getVideoInfoProvider().title);
        }
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder child, boolean hasFocus) {
        LogUtils.i(TAG, "onItemFocusChanged, hasFocus: ", hasFocus);
        if (child instanceof PUGCPlayerListAdapter.ItemViewHolder) {
            final PUGCPlayerItemView itemView = ((PUGCPlayerListAdapter.ItemViewHolder) child).itemView;
            if (hasFocus) {
                itemView.showFocusStyle();
                View focus = itemView.getFocusedChild();
                if (focus instanceof FullScreenButton) {
                    LogUtils.d(TAG, "onItemFocusChanged, start auto screen countdown");
                    startAutoScreenCountdown();
                }
            } else {
                itemView.showNormalStyle();
                LogUtils.d(TAG, "onItemFocusChanged, stop auto screen countdown");
                stopAutoScreenCountdown();
            }
            // Items other than the playing one get their cover shown whether they gained or lost
            // focus.
            if (adapter.getPlayingIndex() != child.getLayoutPosition()) {
                itemView.showWindowCoverView();
            }
        }

    }

    @Override
    public void onMoveToTheBorder(ViewGroup parent, final BlocksView.ViewHolder current, View opposite, int direction) {
        // Shakes the opposite view in the move direction when focus reaches a list edge; leaving
        // downward is blocked in the constructor.
        AnimationUtil.shakeAnimation(parent.getContext(), opposite, direction);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // 播放器newIntent
        playerController.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (lastFocusPosition != getFocusPosition()) {
                setFocusPosition(lastFocusPosition);
                notifyDataSetChanged();
            }
        } else {
            lastFocusPosition = getFocusPosition();
        }
    }

    @Override
    public void pausePlay() {
        playerController.pausePlay();
    }

    @Override
    public KeyHandler provideKeyEventInterceptor() {
        return playerController.getKeyListener();
    }

    @Override
    public void refreshFollowState(UpUserModel user) {
        int firstItemPosition = getFirstAttachedPosition();
        int lastItemPosition = getLastAttachedPosition();
        LogUtils.i(TAG, "updateItemImage, firstItemPosition: ", firstItemPosition, ", lastItemPosition: ", lastItemPosition);
        for (int position = firstItemPosition; position <= lastItemPosition; position++) {
            View cachedView = getViewByPosition(position);
            if (cachedView instanceof PUGCPlayerItemView) {
                PUGCPlayerItemView itemView = (PUGCPlayerItemView) cachedView;
                PUGCModel pugcModel = adapter.getVideo(position);
                if (pugcModel != null) {
                    itemView.bindInfo(pugcModel);
                }
            }
        }

    }

    @Override
    public void releasePlay() {
        playerController.releasePlay();
    }

    @Override
    public void setFocusPosition(int position) {
        // Recording here keeps onWindowFocusChanged from moving focus back to an older saved
        // position.
        lastFocusPosition = position;
        super.setFocusPosition(position);
    }

    @Override
    public void setPlayerContainer(ViewGroup container) {
        // Requires playerController to exist, so it must follow initPlayerController.
        playerContainer = container;
        playerController.setContainer(container);
    }


    @Override
    public void setPlayerWindowParam() {
        // Only the first call sets the parameters; later calls keep them even if the view has
        // moved.
        if (playerController.getPlayParams() == null) {
            playerController.setPlayParams(getPlayerWindowParams());
        }
    }

    @Override
    public void setPlayingVideoIndex(int playingIndex) {
        // An unchanged index returns early, so repeated player callbacks do not refocus or refresh
        // the list.
        if (playingIndex == adapter.getPlayingIndex()) {
            return;
        }
        adapter.setPlayingIndex(playingIndex);
        setFocusPosition(playingIndex);
        notifyDataSetChanged();

    }

    @Override
    public void setVideoList(List<PUGCModel> list) {
        // Focus and the controller index are reset to 0 before the lists are replaced, so list and
        // player both start at the first item.
        setFocusPosition(0);
        adapter.setVideoList(list);
        playerController.setVideoIndex(0);
        playerController.setVideoList(PugcListHelper.getVideos(list));
        post(new Runnable() {
            @Override
            public void run() {
                updateItemImage();
            }
        });
    }

    /**
     * 显示当前焦点item上窗口关闭的遮幅
     */
    @Override
    public void showWindowCoverView() {
        showWindowCoverView(this.getFocusPosition());
    }

    /***
     * 显示指定位置上窗口关闭的遮幅
     * @param index 位置
     */
    public void showWindowCoverView(int index) {
        // Unlike hideWindowCoverView, this does not check windowCoverDisabled.
        View holder = getViewByPosition(index);
        if (holder instanceof PUGCPlayerItemView) {
            ((PUGCPlayerItemView) holder).showWindowCoverView();
        }
    }

    @Override
    public void switchToFullScreen() {
        // 切换到全屏播放
        playerController.switchToFullScreen();
        // Cancelling after the switch means a manual switch leaves no automatic one pending.
        stopAutoScreenCountdown();
    }

    @Override
    public void switchToWindow() {
        // 切换到窗口播放
        playerController.switchToWindow();
    }

    @Override
    public void switchVideo(int position) {
        playerController.switchVideo(position);
    }

    @Override
    public void tryStartPlay(boolean showPreview) {
        playerController.tryStartPlay(showPreview);
    }

    public void updateItemImage() {
        // Returns early while scrolling because onScrollStop calls this again; otherwise it loads
        // images for each attached position whose view is an item and whose model exists.
        if (isScrolling()) {
            LogUtils.e(TAG, "loadItemImage failed since list is scrolling");
            return;
        }
        int firstItemPosition = getFirstAttachedPosition();
        int lastItemPosition = getLastAttachedPosition();
        LogUtils.i(TAG, "loadItemImage, firstItemPosition: ", firstItemPosition, ", lastItemPosition: ", lastItemPosition);
        for (int position = firstItemPosition; position <= lastItemPosition; position++) {
            View view = getViewByPosition(position);
            if (view instanceof PUGCPlayerItemView) {
                PUGCPlayerItemView videoItemView = (PUGCPlayerItemView) view;
                PUGCModel video = adapter.getVideo(position);
                if (video != null) {
                    videoItemView.loadImage(video);
                }
            }
        }
    }
}
