/*
 * A home-page item that steps through a list of elements, showing each one's cover and, for
 * elements of type 2, starting a small-window video player after a delay. The selected index lives
 * in dataModel and is changed under its write lock by playElement and by the auto-switch task.
 * Work is posted through mainHandler on the main looper. Playback starts in steps: playDelayed
 * posts a runnable that calls initPlayer, which hands this item to the player provider as its
 * listener. onSuccess then calls startPlayer, and the player's callbacks swap cover for video or,
 * on completion or error, run doOnShow again. Focus, visibility, scroll and activity-lifecycle
 * events go either to an ItemStateController strategy or to stopOrHide, which clears all posted
 * work before showing the cover.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.Component;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.component.item.focus.CloudItemState;
import com.norlelor.video.app.epg.home.component.item.focus.DefaultItemState;
import com.norlelor.video.app.epg.home.component.item.focus.ItemStateController;
import com.norlelor.video.app.epg.home.component.item.focus.PreviewItemState;
import com.norlelor.video.app.epg.home.component.play.SmallWindowPlayer;
import com.norlelor.video.app.epg.home.component.play.SmallWindowPlayerFactory;
import com.norlelor.video.app.epg.home.data.constants.HomeConstants;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.misc.EmptyPlaceholder;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IActivityLifeCycle;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.util.FeatureConfigs;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView;
import com.norlelor.video.lib.share.uikit2.model.ListItemInfoModel;
import com.norlelor.video.lib.share.uikit2.utils.ImageLoader;
import com.norlelor.video.lib.share.utils.MainThreadHandler;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmallWindowItem extends FlaggableItem implements ItemComponent, OnPlayerStateChangedListener, IPlayerProvider.OnStateChangedListener, IActivityLifeCycle {

    /**
     * Null until bindView; almost every method checks it and does nothing while it is null.
     */
    protected PlayerWindowView view;

    /**
     * Replaced by a new instance on each startPlayer; releasePlayerAndCover releases it and sets
     * it back to null.
     */
    protected SmallWindowPlayer player;

    /**
     * Holds the element list and the selected index; playElement and SwitchElementTask change the
     * index only between lockWrite and unlockWrite.
     */
    protected SmallWindowItemInfoModel dataModel;

    protected String TAG = "SmallWindowItem";

    /**
     * The delayed player-start runnable from playDelayed; hideVideo removes it so a start queued
     * for an earlier selection cannot fire.
     */
    protected Runnable pendingRunnable;

    /**
     * Null until initStrategy runs; every call on it is null-guarded.
     */
    protected ItemStateController strategy;

    /**
     * Milliseconds startAutoSwitch waits before moving to the next element.
     */
    private static final int AUTO_SWITCH_DELAY = 5000;

    /**
     * onAttached replaces it with a new loader; recycleCover recycles it before each new cover
     * load.
     */
    private ImageLoader imageLoader = new ImageLoader();

    protected MainThreadHandler mainHandler = new MainThreadHandler(Looper.getMainLooper());

    /**
     * Created in bindView, so it is null before a view is bound; scheduling posts it only when
     * view is set.
     */
    private SwitchElementTask autoSwitchTask;

    /**
     * Gate read by SwitchElementTask when it runs, so clearing it stops a switch that is already
     * queued. While it is true, buildPlayerBundle also treats the play as a continuation.
     */
    protected boolean isAutoSwitchArmed;

    /**
     * Cleared by stopVideoOnUi and releasePlayerAndCover, so a pendingRunnable that is already
     * queued skips initPlayer.
     */
    private boolean isPlayerPending = false;
    /**
     * Set when doOnShow runs before the start preview has finished; showPreviewCompleted then
     * replays doOnShow and clears it.
     */
    private boolean isPreviewPending = false;

    /**
     * Set by hide and cleared by doOnShow; onSuccess does not start a player while it is true.
     */
    protected boolean isHidden = false;
    /**
     * Set only by onActivityPause, so onActivityResume restarts playback only after a pause that
     * this item handled.
     */
    private boolean isPausedByActivity = false;
    /**
     * Read and reset to false by buildPlayerBundle, so it affects one player start.
     */
    protected boolean isContinuePlay = false;
    /**
     * Kept across continued plays; a click play replaces it with a new event id.
     */
    protected String continueId;
    protected String fromC1Id;
    private boolean isFromTab;
    /**
     * Set by initStrategy; 0 and 1 choose the strategy state, and 1 also picks the middle play
     * location and the front-ad skip flag.
     */
    private int itemPosition;

    private ItemPositionCallback listener;
    /**
     * True only when a scroll began while the item was fully shown and not hidden; onScrollEnd
     * restarts playback only in that case.
     */
    private boolean isScrolling = false;

    public SmallWindowItem() {
        dataModel = new SmallWindowItemInfoModel();
    }

    @Override
    public Item asItem() {
        return this;
    }

    @Override
    public Item getItem() {
        return this;
    }

    @Override
    public int getType() {
        return 246;
    }

    public void setDataList(List<SmallWindowElement> datas) {
        dataModel.setDataList(datas);
    }

    /**
     * Warms the image cache with the next element's cover at this item's size, wrapping past the
     * end: with 3 elements and index 2 it loads element 0. With zero or one element nothing is
     * loaded.
     */
    private void preloadNextImage() {
        if (dataModel.getDataCount() <= 1) {
            return;
        }

        int selectIndex = (dataModel.getSelectedIndex() + 1) % dataModel.getDataCount();
        SmallWindowElement element = dataModel.getDataElement(selectIndex);
        if (element == null) {
            return;
        }

        ImageRequest request = new ImageRequest(element.getImageUrl());
        request.setTargetWidth(getWidth());
        request.setTargetHeight(getHeight());
        ImageProviderApi.getImageProvider().loadImage(request, (Activity) null, (IImageCallbackV2) null);
    }

    /**
     * Passes this item as the provider's listener; onSuccess later starts the player unless the
     * item is hidden.
     */
    private void initPlayer() {
        GetInterfaceTools.getPlayerProvider().initialize(getContext(), this, false);
    }

    private void recycleCover() {
        if (!imageLoader.isRecycled()) {
            imageLoader.recycle();
        }
    }

    /**
     * Shows the selected cover with no video, tells the position listener, then lets the strategy
     * show. Does nothing without a view or with an empty list.
     */
    private void playLocalElement(final boolean isPromptShow) {
        if (!(view == null || dataModel.getDataCount() <= 0)) {
            hideVideo(isPromptShow, true);
            if (listener != null) {
                listener.onPositionChanged(1, getSelectedIndex(), 16);
            }
            if (strategy != null) {
                strategy.show();
            }
        }
    }

    /**
     * For a playable element, shows the cover and stops any video at once, then posts a runnable
     * that initializes the player after getDelayMillis. It posts only when the item is fully
     * visible, so a partly shown item keeps just the cover. Type-1 elements go to playLocalElement
     * instead.
     */
    private void playDelayed(final boolean isPromptShow, final boolean forceRestart) {
        SmallWindowElement element = getSelectedElement();
        if (!(element == null)) {
            if (view != null) {
                // An element marked as failed (onError) is not tried again: it shows its cover.
                if (element.getType() == 1 || element.isError()) {
                    playLocalElement(isPromptShow);
                    return;
                }

                if (listener != null) {
                    listener.onPositionChanged(2, getSelectedIndex(), 268435456);
                }
                hideVideo(isPromptShow, true);
                if (isFullShow()) {
                    isPlayerPending = true;
                    pendingRunnable = new Runnable() {
                        public void run() {
                            // Checked when the runnable runs, because a stop may have cleared the
                            // flag after this was posted.
                            if (isPlayerPending) {
                                Log.i(TAG, "run: ");
                                initPlayer();
                                // forceRestart makes the next buildPlayerBundle treat this start
                                // as a continuation.
                                isContinuePlay = forceRestart;
                            }
                        }
                    };
                    mainHandler.postDelayed(pendingRunnable, getDelayMillis());
                }
            }
        }
    }

    /**
     * Delay between showing the cover and initializing the player; subclasses can override it.
     */
    protected long getDelayMillis() {
        return 1000;
    }

    /**
     * Runs on the UI thread: shows the cover and title, then removes the video view. The strategy
     * gets focus-lost before the removal and focus-gained afterwards only if the view still has
     * focus, so the focus visuals are rebuilt over the cover.
     */
    private void showCoverAndHide() {
        RunUtil.runOnUiThread(new Runnable() {
            public void run() {
                PlayerWindowView view = SmallWindowItem.this.view;
                if (view != null) {
                    view.showCover();
                    SmallWindowElement element = SmallWindowItem.this.getSelectedElement();
                    if (element != null) {
                        SmallWindowItem.this.view.setTitle(element.getName());
                    }
                    if (SmallWindowItem.this.strategy != null) {
                        SmallWindowItem.this.strategy.onFocusLost();
                    }
                    SmallWindowItem.this.view.hideAndRemoveVideo();
                    if (SmallWindowItem.this.strategy != null && SmallWindowItem.this.isFocused()) {
                        SmallWindowItem.this.strategy.onFocusGained();
                    }
                }
            }
        });
    }

    /**
     * delayHide is true only for ads (onAdStarted); video start hides the cover without the delay.
     */
    private void showVideoAndHideCover(boolean delayHide) {
        if (view != null) {
            view.showVideo();
            view.hideCover(delayHide);
        }
    }

    /**
     * Only unschedules when armed, so calling it twice is harmless.
     */
    private void cancelAutoSwitch() {
        if (isAutoSwitchArmed) {
            unscheduleAutoSwitch();
        }
    }

    /**
     * The flag is armed even when there is no view, but the task is posted only with a view.
     */
    private void scheduleAutoSwitch(long delay) {
        isAutoSwitchArmed = true;
        if (view != null) {
            mainHandler.postDelayed(autoSwitchTask, delay);
        }
    }

    @Override
    public void startAutoSwitch() {
        scheduleAutoSwitch(AUTO_SWITCH_DELAY);
    }

    /**
     * Builds the income-source value from tab name, tab index, 1-based row, 1-based item index in
     * its card and 1-based element index. For example, tab rec at index 0, row 3, second item and
     * element 0 give rec_0_c_3_item_2_1. It returns early when there is no card or no page.
     */
    protected void sendIncomeSource() {
        Card container = getParent();
        if (container == null) {
            return;
        }

        int itemIndex = container.getItems().indexOf(this);
        Page page = container.getParent();
        if (page == null) {
            return;
        }

        int row = PingbackUtils2.getLine(page, container, this) + 1;
        String incomeSource = PingBackCollectionFieldUtils.getTabName() + "_" + PingBackCollectionFieldUtils.getTabIndex() + "_c_" + row + "_item_" + (itemIndex + 1) + "_" + (getCurrentIndex() + 1);
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "incomeSrc:" + incomeSource);
        }
        PingBackCollectionFieldUtils.setIncomeSrc(incomeSource);
    }

    /**
     * Creates a new player on each call and plays into the view's video container, using that
     * container's own layout params, with this item as the state listener.
     */
    protected void startPlayer() {
        if (view != null) {
            player = SmallWindowPlayerFactory.create();
            Context context = view.getViewContext();
            FrameLayout videoShowInView = view.getVideoShowInView();
            player.startPlay(context, videoShowInView, videoShowInView.getLayoutParams(), SourceType.VOD, buildPlayerBundle(), this);
        }
    }

    /**
     * Assembles the player start arguments. A continued play (isContinuePlay set, or auto switch
     * armed) reuses continueId and fromC1Id, uses vvfrom continue and clears isContinuePlay. Any
     * other play takes fromc1 from the element's channel id, creates a new continueId and uses
     * vvfrom click. It also sends the income-source pingback.
     */
    protected Bundle buildPlayerBundle() {
        Bundle bundle = new Bundle();
        SmallWindowElement data = getSelectedElement();
        if (data != null) {
            EPGData epgData = data.getEpgData();
            if (epgData != null) {
                Album album = epgData.toAlbum();
                if (album != null) {
                    // When kvPairs are present, relation_qpid replaces the album's qpId.
                    if (epgData.kvPairs != null) {
                        album.qpId = epgData.kvPairs.relation_qpid;
                    }
                    bundle.putSerializable("albumInfo", album);
                }
            }
        }

        bundle.putString("eventId", PingBackUtils.createEventId());
        bundle.putString("from", "card_wzlplay");
        bundle.putString("buy_source", "");
        bundle.putSerializable("videoType", SourceType.VOD);
        // The flags written below go to the feature bundle that FeatureConfigs returns for this
        // bundle.
        Bundle iFeatures = FeatureConfigs.getFeatureBundleFromBundle(bundle);
        iFeatures.putBoolean("support_history_record", false);
        iFeatures.putBoolean("SUPPORT_SCORE", false);
        iFeatures.putBoolean("enable_auto_play_next", false);

        // Position 1 plays as the middle location; every other position plays as textlink.
        if (getPosition() == 1) {
            bundle.putString("playlocation", "首页_middle");
        } else {
            bundle.putString("playlocation", "首页_textlink");
        }

        bundle.putString("tab_source", "tab_" + HomePingbackHelper.getInstance().getCurrentTabName());

        String vvFrom = "";
        // playElement cancels auto switching before playing, so user-chosen plays arrive here
        // unarmed and count as clicks. SwitchElementTask plays while armed, so its plays count as
        // continuations.
        if (isContinuePlay || isAutoSwitchArmed) {
            bundle.putString("continueid", continueId);
            bundle.putString("fromc1", fromC1Id);
            LogUtils.i(TAG, "fromc1:", fromC1Id);
            vvFrom = "continue";
            isContinuePlay = false;
        } else {
            if (data != null) {
                EPGData epgData = data.getEpgData();
                if (epgData != null) {
                    fromC1Id = epgData.chnId + "";
                    bundle.putString("fromc1", fromC1Id);
                }
            }
            vvFrom = "click";
            // A new continueId starts a chain that later continued plays reuse.
            continueId = PingBackUtils.createEventId();
            bundle.putString("continueid", continueId);
            LogUtils.i(TAG, "fromc1:", fromC1Id);
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "vvFrom:" + vvFrom);
        }
        bundle.putString("vvfrom", vvFrom);

        // Only position 1 asks the player to skip the front ad.
        if (getPosition() == 1) {
            iFeatures.putBoolean("is_small_window_skip_front_ad", true);
        } else {
            iFeatures.putBoolean("is_small_window_skip_front_ad", false);
        }

        sendIncomeSource();
        return bundle;
    }

    /**
     * Loads at this item's current width and height with no crop and no corner radius.
     */
    private ImageLoader.ImageCropModel createCropModel() {
        ImageLoader.ImageCropModel model = new ImageLoader.ImageCropModel();
        model.width = getWidth();
        model.height = getHeight();
        model.cropType = ImageRequest.ScaleType.NO_CROP;
        model.radius = 0;
        return model;
    }

    /**
     * Shows the selected element's cover and title. fromUserAction true keeps the current bitmap
     * unless a default or no cover is showing; false always reloads it. A reload recycles the old
     * loader, loads the new cover and then preloads the next element's cover. Last, on the UI
     * thread, a focused item gets its strategy focus visuals back.
     */
    protected void showCoverAndLoad(final boolean fromUserAction) {
        final SmallWindowElement data = getSelectedElement();
        if (!(view == null || data == null)) {
            view.showCover();
            view.setTitle(data.getName());

            // Reload the cover only when forced or when a default cover is still showing
            if (!fromUserAction || view.isDefaultOrNoneShowing()) {
                RunUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        if (strategy != null) {
                            strategy.onFocusLost();
                        }
                    }
                });

                recycleCover();
                imageLoader.setImageLoadCallback(new ImageLoader.IImageLoadCallback() {
                    public void onSuccess(final Bitmap cover) {
                        RunUtil.runOnUiThread(new Runnable() {
                            public void run() {
                                // A bitmap that arrives after destroy, or when no view is bound,
                                // is released instead of being kept.
                                if (isDestroy()) {
                                    ImageUtils.releaseBitmapReference(cover);
                                    return;
                                }
                                PlayerWindowView view = SmallWindowItem.this.view;
                                if (view != null) {
                                    view.setCoverBitmap(cover);
                                } else {
                                    ImageUtils.releaseBitmapReference(cover);
                                }
                            }
                        });
                    }

                    public void onFailed(String msg) {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(TAG, "onFailed" + msg);
                        }
                    }
                });
                imageLoader.loadImage(data.getImageUrl(), createCropModel(), GalaContextCompatHelper.toActivity(view != null ? view.getViewContext() : null));
                preloadNextImage();
            }
        }

        // Runs even when the checks above skipped loading, so focus visuals are restored on every
        // call.
        RunUtil.runOnUiThread(new Runnable() {
            public void run() {
                if (SmallWindowItem.this.strategy != null && SmallWindowItem.this.isFocused()) {
                    SmallWindowItem.this.strategy.onFocusGained();
                }
            }
        });
    }

    /**
     * true and false go straight to the strategy's focus change; without a strategy nothing
     * happens.
     */
    public void setStrategyEnabled(boolean enabled) {
        if (strategy != null) {
            strategy.onFocusChanged(enabled);
        }
    }

    /**
     * Only pauses; the player object is kept and can be released later.
     */
    public void stopVideo() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Cancels a pending start at once but releases the player on a later main-loop turn; unlike
     * releasePlayerAndCover, the player field is not cleared.
     */
    protected void stopVideoOnUi() {
        isPlayerPending = false;
        mainHandler.post(new Runnable() {
            public void run() {
                if (player != null) {
                    player.release();
                }
            }
        });
    }

    /**
     * Shows the cover (diplayDefaultIconIfNeed is passed as fromUserAction) and drops a queued
     * start. With immediate, it releases the player and removes the video view now; otherwise it
     * only pauses the player on a later turn, leaving the video view in place.
     */
    protected void hideVideo(boolean diplayDefaultIconIfNeed, boolean immediate) {
        showCoverAndLoad(diplayDefaultIconIfNeed);
        if (pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable);
        }

        if (immediate) {
            stopVideoOnUi();
            view.hideAndRemoveVideo();
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    if (player != null) {
                        player.pause();
                    }
                }
            });
        }
    }

    @Override
    public void showTextChainCover() {
        if (view != null) {
            view.setTextChainDefaultCover();
        }
    }

    @Override
    public void showSingleDefaultCover() {
        if (view != null) {
            view.setSingleDefaultCover();
        }
    }

    /**
     * Releases synchronously and drops the reference; the listener is told only when a player
     * existed.
     */
    public void releasePlayerAndCover() {
        isPlayerPending = false;
        if (player != null) {
            player.release();
            if (listener != null) {
                listener.onPositionChanged(2, getSelectedIndex(), 8);
            }
            player = null;
        }
    }

    @Override
    public void unregisterLifeCycle() {
        ActivityLifeCycleDispatcher.get().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy:");
    }

    @Override
    public void showDefaultCover() {
        if (strategy != null) {
            strategy.onFocusLost();
        }
    }

    /**
     * Stops at once and shows the cover; remembers whether the item was fully shown so onScrollEnd
     * can restart.
     */
    public void onScrollStart() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "scrollStart");
        }
        if (!isHidden && isFullShow()) {
            isScrolling = true;
        }
        // Calls stopOrHide(false, true, false). For a video element this pauses the player rather
        // than releasing it and keeps a non-default cover.
        stopAndRestart();
    }

    public void onScrollEnd() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "scrollEnd");
        }
        // Requires the flag from onScrollStart, so a scroll that began while the item was off
        // screen does not restart it here.
        if (!isHidden && isFullShow() && isScrolling) {
            doOnShow(false);
        }
        isScrolling = false;
    }

    @Override
    public int getPosition() {
        return itemPosition;
    }

    public void setListener(ItemPositionCallback listener) {
        this.listener = listener;
    }

    public void stopAndRestart() {
        stopOrHide(false, true, false);
    }

    /**
     * removeCallbacksAndMessages(null) drops everything posted to mainHandler, including a pending
     * start and the auto-switch task. Only type-2 elements are then paused, released and set back
     * to the cover; for other types, only posted work is dropped.
     */
    public void stopPlayback() {
        cancelAutoSwitch();
        mainHandler.removeCallbacksAndMessages(null);

        SmallWindowElement smallWindowData = getSelectedElement();
        if (!(smallWindowData == null || smallWindowData.getType() != 2)) {
            stopVideo();
            releasePlayerAndCover();
            if (view != null) {
                view.showCover();
                view.hideAndRemoveVideo();
            }
        }
    }

    /**
     * Clears the flag first so a task already running or queued stops even if no view is bound to
     * remove it.
     */
    public void unscheduleAutoSwitch() {
        isAutoSwitchArmed = false;
        if (view != null) {
            mainHandler.removeCallbacks(autoSwitchTask);
        }
    }

    /**
     * At position 0 a single element gets PreviewItemState and more elements get CloudItemState;
     * position 1 gets DefaultItemState. Any other position gets a controller with no state.
     * isSingleElement reads the current count, so the element list must be set first.
     */
    public void initStrategy(int position) {
        itemPosition = position;
        strategy = new ItemStateController();
        if (position == 0) {
            if (isSingleElement()) {
                strategy.setState(new PreviewItemState(this, position));
            } else {
                strategy.setState(new CloudItemState(this, position));
            }
        } else if (position == 1) {
            strategy.setState(new DefaultItemState(this, position));
        }
    }

    public void setFromTab(boolean isTab) {
        isFromTab = isTab;
    }

    /**
     * Cancels auto switching, then selects elemIndex under the write lock and plays it by type. An
     * index outside 0 to count-1 changes nothing, but auto switching is still cancelled. finally
     * releases the lock, including on the early return for a null element.
     */
    public void playElement(int elemIndex, boolean isPromptShow, boolean isContinuePlay) {
        if (view != null) {
            cancelAutoSwitch();
            try {
                dataModel.lockWrite();
                if (elemIndex >= 0 && elemIndex < dataModel.getDataCount()) {
                    dataModel.setSelectedIndex(elemIndex);
                    SmallWindowElement data = dataModel.getSelectedElement();
                    if (data == null) {
                        return;
                    }
                    if (data.getType() == 1) {
                        playLocalElement(isPromptShow);
                    } else if (data.getType() == 2) {
                        playDelayed(isPromptShow, isContinuePlay);
                    }
                }
            } finally {
                dataModel.unlockWrite();
            }
        }
    }

    public boolean isSingleElement() {
        return dataModel.getDataCount() == 1;
    }

    @Override
    public void playFirstElement(boolean isPromptShow, boolean isContinuePlay) {
        playElement(0, isPromptShow, isContinuePlay);
    }

    @Override
    public void replayCurrent(boolean isPromptShow) {
        // Plays the current index as a click, not a continuation.
        if (view != null) {
            playElement(getSelectedIndex(), isPromptShow, false);
        }
    }

    public boolean isFromTabFlag() {
        return isFromTab;
    }

    public int getCurrentIndex() {
        return getSelectedIndex();
    }

    public void resetPlayer() {
        // stopOrHide(false, true, true): for a video element hideVideo releases the player and
        // removes the video view at once.
        stopOrHide(false, true, true);
    }

    public SmallWindowElement getSelectedElement() {
        return dataModel.getSelectedElement();
    }

    public int getSelectedIndex() {
        return dataModel.getSelectedIndex();
    }

    @Override
    public String getFocusBackground() {
        // Items from a tab use the v2 home focus background; others use the share home background.
        return isFromTabFlag() ? CardFocusHelper.FOCUS_HOME_V2 : "share_bg_focus_home";
    }

    @Override
    public String getTheme() {
        return super.getTheme();
    }

    /** The view's title mode: 1 when the item's style is "titleout" (title below the picture), else 0. */
    @Override
    public int getTitleMode() {
        return dataModel.getStyle() != null && "titleout".equals(dataModel.getStyle().getName()) ? 1 : 0;
    }

    @Override
    public void onTitleHidden() {
        if (view != null) {
            view.hideTitleAndPlayIcon();
        }
    }

    public boolean isNotFullShow() {
        return !isFullShow();
    }

    public boolean isFullShow() {
        return isVisible(true);
    }

    /**
     * The base class receives dataModel, with the given model stored inside it, rather than the
     * given model itself.
     */
    @Override
    public void setModel(ItemInfoModel model) {
        dataModel.setViewInfoModel(model);
        super.setModel(dataModel);
    }

    /**
     * Works only with a bound view: registers once for the sticky preview event, takes a new
     * ImageLoader and registers for activity lifecycle callbacks.
     */
    @Override
    public void onAttached() {
        if (view != null) {
            if (!EventBus.getDefault().isRegistered(this)) {
                try {
                    EventBus.getDefault().register(this);
                } catch (EventBusException e) {
                    e.printStackTrace();
                }
            }
            imageLoader = new ImageLoader();
            ActivityLifeCycleDispatcher.get().register(this);
        }
    }

    public boolean isFocused() {
        PlayerWindowView view = this.view;
        return view != null && view.isInFocused();
    }

    /**
     * Posts the switch task without AUTO_SWITCH_DELAY, so the next element is chosen on the next
     * main-loop turn.
     */
    @Override
    public void onResume() {
        isAutoSwitchArmed = true;
        if (view != null) {
            mainHandler.post(autoSwitchTask);
        }
    }

    /**
     * Common stop path: clears all posted work and recycles the cover loader, then branches on
     * element type. Animated stops go through showCoverAndHide, and video elements also release
     * the player. Otherwise type 1 reloads the cover only if needed and type 2 passes isScrolling
     * and isHidden to hideVideo. These parameters shadow the fields with the same names, which
     * stay unchanged.
     */
    @Override
    public void stopOrHide(boolean isAnimated, boolean isScrolling, boolean isHidden) {
        cancelAutoSwitch();
        mainHandler.removeCallbacksAndMessages(null);
        recycleCover();

        SmallWindowElement element = getSelectedElement();
        if (element != null) {
            if (element.getType() == 1) {
                if (isAnimated) {
                    showCoverAndHide();
                } else {
                    showCoverAndLoad(true);
                }
            } else if (element.getType() == 2) {
                if (isAnimated) {
                    showCoverAndHide();
                    stopVideoOnUi();
                } else {
                    hideVideo(isScrolling, isHidden);
                }
            }
        } else if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "smallWindowData is null, should not happened.");
        }
    }

    /**
     * Sets isHidden before stopping, so a player-ready callback that arrives later does not start
     * playback. The stop is animated and releases the player.
     */
    @Override
    public void hide() {
        isHidden = true;
        stopOrHide(true, false, true);
    }

    // Moves the selection to the next element and plays it while auto switching is armed
    private static class SwitchElementTask implements Runnable {

        /**
         * Weak, so a task still queued on mainHandler does not keep a discarded item reachable.
         */
        private final WeakReference<SmallWindowItem> owner;

        public SwitchElementTask(SmallWindowItem factory) {
            owner = new WeakReference<>(factory);
        }

        @Override
        public void run() {
            SmallWindowItem self = owner.get();
            // Re-checks the flag when it runs, so unscheduling after the post still stops the
            // switch.
            if (!(self == null || !self.isAutoSwitchArmed)) {
                ListItemInfoModel dataModel = self.dataModel;
                try {
                    dataModel.lockWrite();
                    if (dataModel.getDataCount() > 0) {
                        // Wraps around: with 3 elements, index 2 goes to 0. Each post moves once;
                        // the task does not post itself again.
                        int elementIndex = (dataModel.getSelectedIndex() + 1) % dataModel.getDataCount();
                        dataModel.setSelectedIndex(elementIndex);
                        SmallWindowElement element = (SmallWindowElement) dataModel.getSelectedElement();
                        if (!(element == null || self.view == null)) {
                            if (element.getType() == 1) {
                                self.playLocalElement(false);
                            } else if (element.getType() == 2) {
                                // Passed false, but buildPlayerBundle still sees the armed flag
                                // and marks this a continuation.
                                self.playDelayed(false, false);
                            }
                        }
                    }
                } finally {
                    dataModel.unlockWrite();
                }
            }
        }
    }

    /**
     * Resets the selection to the first element and makes a new switch task tied to this item. It
     * must run before any play or scheduling, since those paths need view and autoSwitchTask.
     */
    @Override
    public void bindView(PlayerWindowView view) {
        this.view = view;
        dataModel.setSelectedIndex(0);
        autoSwitchTask = new SwitchElementTask(this);
    }

    @Override
    public void onActivityDestroy() {
        ActivityLifeCycleDispatcher.get().unregister(this);
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityPause() {
        isPausedByActivity = true;
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onActivityPause");
        }
        stopPlayback();
    }

    @Override
    public void onActivityResume() {
        // Restarts only if this item's pause stopped it, the item is not hidden and the parent has
        // started. Otherwise the paused flag stays set for a later resume.
        boolean visible = false;
        Component component = getParent();
        if (component != null) {
            visible = component.isStart();
        }
        if (isPausedByActivity && !isHidden && visible) {
            isPausedByActivity = false;
            doOnShow(false);
        }
    }

    @Override
    public void onActivityStop() {
    }

    /**
     * Clears isHidden first. Until the start preview has finished it defers everything and marks
     * isPreviewPending, and showPreviewCompleted calls it again. A fully visible item hands off to
     * the strategy's transition; a partly visible one has its player reset.
     */
    @Override
    public void doOnShow(boolean isAnimated) {
        boolean isFullShow = isFullShow();
        Log.i(TAG, "doOnShow, isFullShow " + isFullShow);
        isHidden = false;
        if (!HomeConstants.mIsStartPreViewFinished) {
            isPreviewPending = true;
            Log.i(TAG, "doOnShow: " + HomeConstants.mIsStartPreViewFinished);
            return;
        }
        if (isFullShow) {
            if (strategy != null) {
                strategy.onTransition(isAnimated, true);
            }
        } else if (isNotFullShow()) {
            resetPlayer();
        }
    }

    @Override
    public void onStartRending(IVideo video) {
    }

    /**
     * The cover hides with a delay once an ad starts.
     */
    @Override
    public void onAdStarted(IVideo video, boolean isPreAd) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onAdStarted");
        }
        showVideoAndHideCover(true);
    }

    @Override
    public void onAdEnd(boolean isPreAd, int curPosition) {
    }

    /**
     * Swaps the cover for the video and reports the start to the position listener.
     */
    @Override
    public void onVideoStarted(IVideo video) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onVideoStarted");
        }
        showVideoAndHideCover(false);
        if (listener != null) {
            listener.onPositionChanged(2, getSelectedIndex(), 2);
        }
    }

    /**
     * Reports completion, then re-runs doOnShow with animation so visibility decides what comes
     * next.
     */
    @Override
    public void onVideoCompleted(IVideo video) {
        if (listener != null) {
            listener.onPositionChanged(2, getSelectedIndex(), 4);
        }
        doOnShow(true);
    }

    @Override
    public void onPlaybackFinished() {
    }

    /**
     * Marks the element failed only when the network is available, so an error while offline is
     * retried on a later play. It then re-runs doOnShow and returns false.
     */
    @Override
    public boolean onError(IVideo video, ISdkError errorCode) {
        boolean isNetWorkAva = NetworkUtils.isNetworkAvaliable();
        SmallWindowElement selectedElement = getSelectedElement();
        if (!(!isNetWorkAva || selectedElement == null)) {
            selectedElement.setError(true);
        }
        doOnShow(true);
        return false;
    }

    @Override
    public void onScreenModeSwitched(ScreenMode screenMode) {
    }

    @Override
    public void onVideoSwitched(IVideo video, boolean isForward, VideoSource from, VideoSource to) {
    }

    @Override
    public void onCanceled() {
    }

    @Override
    public void onLoading() {
    }

    /**
     * Starts the player on the UI thread unless the item was hidden since initPlayer was called.
     */
    @Override
    public void onSuccess() {
        RunUtil.runOnUiThread(new Runnable() {
            public void run() {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "on player plugin load sucess, is hide? " + isHidden);
                }
                if (!isHidden) {
                    startPlayer();
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "on create player success.");
                    }
                }
            }
        });
    }

    /**
     * Sticky, so an event posted before registration is still delivered when onAttached registers.
     * Unregistering after each delivery means each registration handles one event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void showPreviewCompleted(EmptyPlaceholder emptyPlaceholder) {
        if (isPreviewPending) {
            Log.i(TAG, "showPreviewCompleted: ");
            doOnShow(false);
            isPreviewPending = false;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * The animated playing icon is used only when both the build and the performance check allow
     * small-window play; otherwise the static play button is shown.
     */
    @Override
    public void showSelectedTitle() {
        SmallWindowElement data = getSelectedElement();
        if (data == null) {
            return;
        }
        if (view != null) {
            view.showTitleAndPlayIcon();
            view.setTitle(data.getName());
            String theme = getTheme();
            if (Project.getInstance().getBuild().isSupportSmallWindowPlay() && PerformanceUtils2.isWindowPlayAllowed()) {
                view.setPlayIcon(SkinTransformUtils.getInstance().getPlayingGifDrawable(theme), SkinTransformUtils.getInstance().getPlayingGifBackground(theme));
            } else {
                view.setPlayIcon(ThemeManager.getInstance().getDrawable("uk_smallwindow_plybtn_val", theme), null);
            }
            view.setTitleBackground(ThemeManager.getInstance().getDrawable("uk_smallwindow_titlebg_val", theme));
            view.setTitleColor(ThemeManager.getInstance().getIntColor("uk_smallwindow_title_ft_cor", theme));
        }
    }


    /** Focus on the item: its title and play icon show over the cover. */
    @Override
    public void handleFocusGained() {
        showSelectedTitle();
    }

    @Override
    public void handleFocusLost() {
        onTitleHidden();
    }

    /** Focus left the item: the title hides and the preview stops. */
    @Override
    public void handleFocusLeave() {
        onTitleHidden();
        stopVideo();
    }

    /** The item came into full view: the selected element plays again. */
    @Override
    public void handleTransition(boolean to, boolean from) {
        if (to) {
            replayCurrent(false);
        }
    }

    @Override
    public void handleCloudShow() {
        showSelectedTitle();
    }

    @Override
    public void handlePreviewFocusLost() {
        stopVideo();
    }

    @Override
    public void handleTransitionFrom() {
        replayCurrent(false);
    }

    @Override
    public void handleTransitionTo(boolean to) {
        handleTransition(to, false);
    }

    /** The selected element's cover picture, null with no element. */
    @Override
    public String getCoverUrl() {
        SmallWindowElement element = getSelectedElement();
        return element != null ? element.getImageUrl() : null;
    }

    /** While the video loads the cover stays over the window; hideLoading shows the video. */
    @Override
    public void showLoading() {
        if (view != null) {
            view.showCover();
        }
    }

    @Override
    public void hideLoading() {
        showVideoAndHideCover(false);
    }

    @Override
    public void showTitle() {
        showSelectedTitle();
    }

    @Override
    public void hideTitle() {
        onTitleHidden();
    }

    @Override
    public void showPlayIcon() {
        if (view instanceof WaveAnimView.WaveAnimItem) {
            ((WaveAnimView.WaveAnimItem) view).showPlayCuteImage();
        }
    }

    @Override
    public void hidePlayIcon() {
        if (view instanceof WaveAnimView.WaveAnimItem) {
            ((WaveAnimView.WaveAnimItem) view).hidePlayCuteImage();
        }
    }

    /** Loads the selected element's cover again. */
    @Override
    public void refresh() {
        showCoverAndLoad(false);
    }

    @Override
    public void release() {
        releasePlayerAndCover();
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        if (player != null) {
            player.changeScreenMode(fullScreen ? ScreenMode.FULLSCREEN : ScreenMode.WINDOWED);
        }
    }

    /** Playing plays the selected element again; stopping shows the cover, with the transition unless immediately. */
    @Override
    public void setPlayState(boolean playing, boolean immediately) {
        if (playing) {
            replayCurrent(false);
        } else {
            stopOrHide(!immediately, false, true);
        }
    }

    @Override
    public void setSelectedState(boolean selected) {
        setStrategyEnabled(selected);
    }

    @Override
    public void updateState(boolean focused, boolean playing, boolean visible) {
        if (!visible) {
            hide();
            return;
        }
        setSelectedState(focused);
        setPlayState(playing, false);
    }
}
