/*
 * Drives one home-page item that shows a program list's cover in a small window and plays it,
 * inline or full screen, through a TimeSharingPlayer. Every playback step is queued as a message
 * on PlayWindowHandler, which runs on the main looper. The usual path is onPlayItemVisible, then
 * startWindowPlay, then onPlayWindowItem (which posts MSG_START_PLAY), then preparePlay, which
 * builds the player and posts MSG_INIT_PLAYER_PROVIDER. A successful plugin load then posts
 * MSG_REPLAY, and playCurrentData calls startPlay2. playTaskCounter is shared by these steps:
 * pausePlay and stopPlayback advance it, so plugin callbacks from an earlier start are dropped.
 * Activity lifecycle, screensaver, network, home-press and elder-mode-state events all feed
 * sendStartMsg, sendStopMsg or releasePlayer.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.eldermode.timesharing.model.TimeSharingPlayData;
import com.norlelor.video.app.epg.home.elder.state.ElderModeState;
import com.norlelor.video.app.epg.home.tabbuild.utils.ValueHolder;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IExtendedActivityLifeCycle;
import com.norlelor.video.lib.share.common.key.KeyEventDispatcher;
import com.norlelor.video.lib.share.common.key.KeyEventListener;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.misc.EmptyPlaceholder;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.screensaver.ScreenSaverManager;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;
import com.norlelor.video.lib.share.uikit2.utils.ImageLoader;
import com.sccngitv.rzd.R;

import com.norlelor.video.app.epg.home.eldermode.timesharing.contract.TimeSharingDataListener;
import com.norlelor.video.app.epg.home.eldermode.timesharing.contract.TimeSharingListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeSharingPlayWindowItem extends FlaggableItem implements TimeSharingPresenter2,
        KeyEventListener,
        TimeSharingPlayManager.TimeSharingPlayManagerListener,
        IExtendedActivityLifeCycle,
        TimeSharingListener {
    /**
     * View ids resolved once in the static block; setPlayerView uses them to find the top bar and
     * the page list in the hosting Activity, which setScreenMode hides in full screen.
     */
    private static final int topLayoutId;
    private static final int epgPageId;

    /**
     * Message codes handled by PlayWindowHandler on the main thread. Only MSG_STOP_PLAY reads an
     * argument: arg1 == 1 also removes the preview from the window.
     */
    private static final int MSG_START_PLAY = 100;
    private static final int MSG_REPLAY = 101;
    private static final int MSG_PAUSE_PLAY = 102;
    private static final int MSG_STOP_PLAY = 103;
    private static final int MSG_REPLAY_V = 104;
    private static final int MSG_SWITCH_WINDOW_MODE = 105;
    private static final int MSG_SWITCH_PLAY_DATA = 106;
    private static final int MSG_INIT_PLAYER_PROVIDER = 107;
    private static final int MSG_AUTO_ENTER_FULLSCREEN = 200;
    /**
     * Delay before a windowed, playing item switches itself to full screen; every key-up other
     * than MENU restarts this wait in onKeyEvent.
     */
    private static final int AUTO_ENTER_FULLSCREEN_DELAY_MS = 30000;

    /**
     * Set only by the previewCompleted event; until then isActivityAndItemVisible returns false,
     * so every start path returns early.
     */
    private boolean showPreviewCompleted;
    private Context context;

    /**
     * Receives player-plugin load results for one start attempt and forwards them to the item only
     * if no pause or stop has advanced the task counter since. It holds the item weakly, so a
     * pending load does not keep a discarded item alive.
     */
    private static final class LoadPlayerFeatureListener implements IPlayerProvider.OnStateChangedListener {
        private final String logTag = LogRecordUtils.buildLogTag(this, "Elder/LoadPlayerFeatureListener");
        /**
         * Counter value at the moment initPlayerProvider ran; it is compared with the item's
         * current value on each callback.
         */
        private int playTaskId;
        private WeakReference<TimeSharingPlayWindowItem> playWindowRef;

        public LoadPlayerFeatureListener(TimeSharingPlayWindowItem item, int playTaskId) {
            this.playTaskId = playTaskId;
            playWindowRef = new WeakReference<>(item);
        }

        @Override
        public void onLoading() {
            TimeSharingPlayWindowItem item = playWindowRef.get();
            if (item == null) {
                LogUtils.d(logTag, "onLoading, playWindowItem is null");
                return;
            }
            int curTaskId = item.getPlayTaskId();
            // Example: the load began with counter 3 and a pausePlay then raised it to 4, so 4 !=
            // 3 and the success is logged and dropped instead of starting playback.
            if (curTaskId == playTaskId) {
                item.onPluginLoading();
            } else {
                LogUtils.d(logTag, "onLoading, playTaskId changed, cancel play task",
                        ", curTaskId=", curTaskId,
                        ", playTaskId=", playTaskId);
            }
        }

        @Override
        public void onCanceled() {
            TimeSharingPlayWindowItem item = playWindowRef.get();
            if (item == null) {
                LogUtils.d(logTag, "onCanceled, playWindowItem is null");
                return;
            }
            int curTaskId = item.getPlayTaskId();
            if (curTaskId == playTaskId) {
                item.onPluginLoadCanceled();
            } else {
                LogUtils.d(logTag, "onCanceled, playTaskId changed, cancel play task",
                        ", curTaskId=", curTaskId,
                        ", playTaskId=", playTaskId);
            }

        }

        @Override
        public void onSuccess() {
            TimeSharingPlayWindowItem item = playWindowRef.get();
            if (item == null) {
                LogUtils.d(logTag, "onSuccess, playWindowItem is null");
                return;
            }
            int curTaskId = item.getPlayTaskId();
            if (curTaskId == playTaskId) {
                item.onPluginLoadSuccess();
            } else {
                LogUtils.d(logTag, "onSuccess, playTaskId changed, cancel play task",
                        ", curTaskId=", curTaskId,
                        ", playTaskId=", playTaskId);
            }
        }
    }

    /**
     * True between onActivityPause and the next resume or showPlayer; preparePlay, sendStopMsg and
     * the elder-mode observer all stand down while it is set.
     */
    private boolean isPaused = false;
    /**
     * set when the activity is stopped
     */
    private boolean isStopped = false;
    /**
     * when home key click,need to change to window
     */
    private boolean isStopToSmallWindow = false;
    /**
     * whether playback is blocked or not
     */
    private boolean isPlaybackBlocked = false;
    /**
     * Current display mode; onPlayItemVisible uses it to choose between startFullScreenPlay and
     * startWindowPlay, and the auto-full-screen timer only runs while it is WINDOWED.
     */
    private ScreenMode screenMode = ScreenMode.WINDOWED;
    private final String logTag;
    /**
     * All deferred playback work goes through this handler, and many paths call
     * removeCallbacksAndMessages(null) on it, which cancels every queued step at once, including
     * the auto-full-screen timer.
     */
    private PlayWindowHandler handler;
    private TimeSharingDataListener playWindowCallback;
    private final TimeSharingPlayManager presenter;
    private TimeSharingPlayer timeSharingPlayer;
    private HomePressObserver homePressObserver = new HomePressObserver();
    private PlaybackStateObserver playbackStateObserver = new PlaybackStateObserver();
    private FrameLayout playerContainer;
    /**
     * Generation number for start attempts; pausePlay and stopPlayback each call getAndIncrement
     * so a late plugin callback with an older value is ignored.
     */
    private AtomicInteger playTaskCounter;
    /**
     * Program being shown or played; set by onPlayWindowItem, onPlayCardItem, onVideoChanged and
     * non-playable clicks, and read by preparePlay, pausePlay and playCurrentData.
     */
    private TimeSharingPlayData curPlayData;
    private TimeSharingPlayerView playWindowView;
    private View actionBarView;
    private BlocksView blocksView;
    private TimeSharingPingbackUtils pingbackSender;
    private ImageLoader imageLoader = new ImageLoader();
    /**
     * View that held focus just before entering full screen; setScreenMode restores focus to it on
     * return to windowed and then clears it.
     */
    private View focusedView = null;

    /**
     * Stops playback when the screensaver appears and tries to start again when it goes away; both
     * calls pass their own bound and visibility checks.
     */
    private IScreenSaverStatusDispatcher.IStatusListener screenSaverListener = new IScreenSaverStatusDispatcher.IStatusListener() {
        @Override
        public void onStart() {
            LogUtils.d(logTag, "mScreenSaverStatusListener>onStart()>sendStopMsg");
            sendStopMsg();
        }

        @Override
        public void onStop() {
            LogUtils.d(logTag, "mScreenSaverStatusListener>onStop()>sendStartMsg");
            sendStartMsg(null);
        }
    };

    /**
     * Restarts playback when the network reaches state 1 or 2, the same two values the elder-mode
     * observer accepts before restarting.
     */
    private final INetWorkManager.OnNetStateChangedListener netStateListener = new INetWorkManager.OnNetStateChangedListener() {
        @Override
        public void onStateChanged(int oldState, int newState) {
            if (newState == 1
                    || newState == 2) {
                LogUtils.d(logTag, "onNetworkState- change -state", oldState,
                        " >>> newState ", newState);
                // A report with no real change is ignored, so repeated notifications for the same
                // state do not restart the player.
                if (oldState == newState) {
                    return;
                }
                // The callback may arrive off the main thread, so the restart runs on the UI
                // thread and is skipped while the screensaver is showing.
                RunUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ScreenSaverCreator.getIScreenSaver().isShowScreenSaver()) {
                            sendStartMsg(null);
                        }
                    }
                });
            }
        }
    };
    
    static {
        topLayoutId = R.id.elder_top_layout;
        epgPageId = R.id.elder_epg_page;
    }

    /**
     * Creates the handler and the play manager and registers this item as the manager's callback,
     * so the manager's results come back through the TimeSharingPlayManagerListener methods below.
     * The task counter starts at 0.
     */
    public TimeSharingPlayWindowItem() {
        logTag = LogRecordUtils.buildLogTag(this, "Elder/TSPlayWindowItem");
        handler = new PlayWindowHandler(this, logTag);
        presenter = new TimeSharingPlayManagerImpl();
        ((TimeSharingPlayManagerImpl) presenter).setCallback(this);
        playTaskCounter = new AtomicInteger(0);
        LogUtils.d(logTag, "TimeSharingPlayWindowItem, ", showPreviewCompleted);
    }

    /**
     * Dispatches queued playback steps to the item. It is bound to the main looper, so every step
     * runs on the UI thread regardless of which thread queued it.
     */
    private static final class PlayWindowHandler extends Handler {
        private final String logTag;
        private WeakReference<TimeSharingPlayWindowItem> playWindowRef;

        public PlayWindowHandler(TimeSharingPlayWindowItem item, String logTag) {
            super(Looper.getMainLooper());
            this.logTag = logTag;
            playWindowRef = new WeakReference<>(item);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(logTag, "on receive message  = ", msg.what);
            // Messages still queued after the item has been collected are discarded here.
            if (playWindowRef.get() == null) {
                LogUtils.e(logTag, "handleMessage: weakReference.get() is null");
                return;
            }
            TimeSharingPlayWindowItem item = playWindowRef.get();
            switch (msg.what) {
                case MSG_START_PLAY:
                    item.preparePlay();
                    break;
                case MSG_REPLAY:
                    item.playCurrentData();
                    break;
                case MSG_PAUSE_PLAY:
                    item.pausePlay();
                    break;
                case MSG_STOP_PLAY:
                    // arg1 == 1 is set by releasePlayer while isStopToSmallWindow is true and by
                    // scheduleStopPlay; it makes stopPlayback remove the preview and reset the
                    // mode to WINDOWED.
                    item.stopPlayback(msg.arg1 == 1);
                    break;
                // Queued by switchWindowMode when full screen is requested while the player is not
                // started or playing: it resumes first, then switches.
                case MSG_REPLAY_V:
                    item.replay();
                    if (item.timeSharingPlayer != null) {
                        item.timeSharingPlayer.switchToFullScreen();
                    }
                    break;
                case MSG_SWITCH_WINDOW_MODE:
                    item.switchWindowMode((ScreenMode) msg.obj);
                    break;
                case MSG_SWITCH_PLAY_DATA:
                    item.switchPlayData((TimeSharingPlayData) msg.obj);
                    break;
                case MSG_INIT_PLAYER_PROVIDER:
                    item.initPlayerProvider();
                    break;
                case MSG_AUTO_ENTER_FULLSCREEN:
                    item.handleAutoFullScreen();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks the loader for a cover the size of this item, uncropped and with square corners.
     */
    private ImageLoader.ImageCropModel createCropModel() {
        ImageLoader.ImageCropModel imageCropModel = new ImageLoader.ImageCropModel();
        imageCropModel.width = getWidth();
        imageCropModel.height = getHeight();
        imageCropModel.cropType = ImageRequest.ScaleType.NO_CROP;
        imageCropModel.radius = 0;
        return imageCropModel;
    }

    /**
     * Binds the on-screen view. The context is taken from the view, and the top bar and page list
     * are looked up in it only when it is an Activity. Otherwise both stay null and the visibility
     * switches in setScreenMode and showPlayViews are skipped. isViewBound becomes true once this
     * has run with a non-null view.
     */
    @Override
    public void setPlayerView(TimeSharingPlayerView playerView) {
        LogUtils.i(logTag, "setView: view=", playerView);
        if (playerView == null) {
            LogUtils.e(logTag, "setView: view is null");
            return;
        }
        playWindowView = playerView;
        // 使用activity的ID化实例而不是用playWindowView用于查询
        context = playerView.getViewContext();
        if (context instanceof Activity) {
            actionBarView = ((Activity) context).findViewById(topLayoutId);
            blocksView = (BlocksView) ((Activity) context).findViewById(epgPageId);
        }
        // Missing bars are only logged; later code null-checks them rather than failing.
        if (actionBarView == null || blocksView == null) {
            LogUtils.e(logTag, "elderPageActionBarView or elderPageBlocksView is null");
        }
    }

    /**
     * Lets each program refresh its feature-film data, then hands the whole list to the data
     * listener. An empty or null list does nothing and sends no callback.
     */
    private void refreshPlayDataList() {
        if (ListUtils.isEmpty(getItemInfoModel().getDataList())) {
            return;
        }
        List<TimeSharingPlayData> dataList = getItemInfoModel().getDataList();

        for (TimeSharingPlayData data : dataList) {
            data.refreshFeatureFilmData();
        }

        if (playWindowCallback != null) {
            playWindowCallback.onDataLoaded(dataList);
        }
    }

    /**
     * Shows the default cover for an empty URL. Otherwise it loads the image at the item's size
     * and shows it when it arrives, and shows the default cover if the load fails.
     */
    private void showCoverImage(final String imageUrl) {
        LogUtils.d(logTag, "showContentRelationCover()");
        if (TextUtils.isEmpty(imageUrl)) {
            LogUtils.e(logTag, "showContentRelationCover: imageUrl is empty");
            playWindowView.showDefaultCover();
        } else {
            // The previous cover bitmap is recycled before a new load so only one cover is held at
            // a time.
            recycleCoverBitmap();
            imageLoader.setImageLoadCallback(new ImageLoader.IImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap imageBmp) {
                    // If the item was destroyed while the image loaded, the bitmap is released
                    // instead of being shown.
                    if (isDestroy()) {
                        ImageUtils.releaseBitmapReference(imageBmp);
                        return;
                    }
                    if (playWindowView != null && imageBmp != null) {
                        playWindowView.setCoverBitmap(imageBmp, StringUtils.md5(imageUrl));
                    } else {
                        ImageUtils.releaseBitmapReference(imageBmp);
                    }
                    playWindowView.showCover();
                }

                @Override
                public void onFailed(String imageUrl) {
                    LogUtils.d(logTag, "load cover image failed: image url=", imageUrl);
                    if (playWindowView != null) {
                        playWindowView.showDefaultCover();
                    }
                }
            });
            TimeSharingPlayerView view = playWindowView;
            Activity activity = GalaContextCompatHelper.toActivity(
                    view != null ? view.getViewContext() : null);
            imageLoader.loadImage(imageUrl, createCropModel(), activity);
        }
    }

    /**
     * open feature film page with model.
     */
    private void startHistoryAction() {
        // Records the current album as last watched and opens the history-to-play action for it,
        // with a page id built from the context and the "_rec" suffix. With no current data the
        // album passed is null.
        Album album = curPlayData != null ? curPlayData.getAlbum() : null;

        LastWatchProgramUtils.saveLastWatchProgram(album);

        GetInterfaceTools.getIActionRouter().startAction(context,
                ActionFactory.createHistoryToPlayAction(album),
                ActionFactory.createHistoryJumpData(album,
                        PingbackPageResolver.getPageId(getContext(), "_rec"), ""),
                null);
    }

    /**
     * Path for a program that cannot play. It stops any player immediately and shows that
     * program's cover in windowed mode. It also selects the program, sends the window pingback,
     * sets a not-playing title and saves the program as last watched.
     */
    private void resetToDefaultCover() {
        if (timeSharingPlayer != null) {
            stopPlayCommon(0);
        }
        showCoverImage(curPlayData.getImageUrl());
        playWindowView.hideFirstAnim();
        screenMode = ScreenMode.WINDOWED;
        presenter.setSelectedItem(curPlayData);
        sendWindowPingback();
        updateTitle(curPlayData, false, false);
        LastWatchProgramUtils.saveLastWatchProgram(curPlayData.getAlbum());
    }

    /**
     * Read by LoadPlayerFeatureListener to decide whether its callback is still current.
     */
    private int getPlayTaskId() {
        return playTaskCounter.get();
    }

    void setDataList(List<TimeSharingPlayData> dataList) {
        presenter.setDataList(dataList);
    }

    void setPlayWindowCallback(TimeSharingDataListener callback) {
        playWindowCallback = callback;
    }

    /**
     * Reports a playback stage to the data listener with type 2 and the selected index. The call
     * sites pass 1 when a player is prepared, 2 when video or an ad starts, 3 when playback
     * finishes and 4 when it stops.
     */
    private void sendPingback(int stage) {
        if (playWindowCallback != null) {
            playWindowCallback.onProgressChanged(2, getPlayIndex(),
                    stage);
        }
    }

    /**
     * Window-level report: type 1 with stage 5, sent when a cover is shown instead of playing or
     * when a non-playable program is chosen.
     */
    private void sendWindowPingback() {
        if (playWindowCallback != null) {
            playWindowCallback.onProgressChanged(1,
                    getPlayIndex(), 5);
        }
    }

    /**
     * Makes the page list and top bar visible again before windowed playback, in case a
     * full-screen pass left them hidden.
     */
    private void showPlayViews() {
        if (blocksView != null && blocksView.getVisibility() != View.VISIBLE) {
            blocksView.setVisibility(View.VISIBLE);
        }
        if (actionBarView != null && actionBarView.getVisibility() != View.VISIBLE) {
            actionBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Places the player exactly over the player container. Both paddings are 0, so for a 640x360
     * container at (100, 200) the params are 640x360 with left and top margins of 100 and 200.
     */
    private FrameLayout.LayoutParams createPlayerLayoutParams() {
        int[] location = new int[2];
        playWindowView.getLocation(location);
        int leftPadding = 0;
        int topPadding = 0;
        int width = playWindowView.getPlayerContainerWidth() - leftPadding * 2;
        int height = playWindowView.getPlayerContainerHeight() - topPadding * 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = location[0] + leftPadding;
        params.topMargin = location[1] + topPadding;
        LogUtils.d(logTag, "video player layout params (", params.width, ",", params.height,
                ",", params.leftMargin, ",", params.topMargin, ")", ",horizontal padding = ",
                leftPadding, ",vertical padding = ", topPadding);
        return params;
    }

    /**
     * Starts loading the player plugin and tags the listener with the current counter value, so a
     * pause or stop before the load finishes makes its result ignored.
     */
    private void initPlayerProvider() {
        IPlayerProvider playerProvider = GetInterfaceTools.getPlayerProvider();
        playerProvider.initialize(getContext(),
                new LoadPlayerFeatureListener(this, playTaskCounter.get()), false);
    }

    /**
     * Only recycles if the loader's current image was not already recycled.
     */
    private void recycleCoverBitmap() {
        if (!imageLoader.isRecycled()) {
            imageLoader.recycle();
        }
    }

    /**
     * Pauses at once and stops the player 500 ms later, and stops key handling while the item is
     * off screen.
     */
    private void onPlayItemInvisible() {
        LogUtils.i(logTag, "onPlayItemInVisible()");
        AppRuntimeEnv.get().setIsPlayInHome(true);
        stopPlayCommon(500L);
        unregisterKeyListener();
    }

    /**
     * Reads the Activity's resumed state by reflection. Any failure in the lookup or the call is
     * printed and treated as not resumed, which blocks every start path that checks visibility.
     */
    private boolean isActivityResumed() {
        Method isResumedMethod;
        boolean isActivityResumed = false;
        try {
            isResumedMethod = Activity.class.getDeclaredMethod("isResumed");
            Object result = isResumedMethod.invoke(context);
            if (result instanceof Boolean) {
                isActivityResumed = (boolean) result;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return isActivityResumed;
    }

    /**
     * True only when the Activity is resumed, the item is fully visible and the preview-completed
     * event has arrived. Each start path requires it.
     */
    private boolean isActivityAndItemVisible() {
        boolean isActivityVisible = isActivityResumed();
        LogUtils.d(logTag, "activity is visible = ", isActivityVisible);
        if (isActivityVisible) {
            boolean isItemVisible = isVisible(true);
            if (isItemVisible && showPreviewCompleted) {
                return true;
            } else {
                LogUtils.d(logTag, "Item is visible = ", isItemVisible,
                        " ,showPreviewCompleted = ", showPreviewCompleted);
            }
        }
        return false;
    }

    /**
     * Common start entry. It skips the start if the player is already started or playing with no
     * stop queued, or if a start is already scheduled. Otherwise it registers for keys, leaves a
     * home-press small-window state and starts in the current mode. data, when given, is played
     * directly; null lets the presenter choose.
     */
    private void onPlayItemVisible(TimeSharingPlayData data) {
        LogUtils.i(logTag, "onPlayItemVisible(), mStopToSmallWindow=", isStopToSmallWindow,
                " ,model = ", data);
        AppRuntimeEnv.get().setIsPlayInHome(true);
        if (null != timeSharingPlayer) {
            // A queued MSG_STOP_PLAY means the running player is about to go away, so the start
            // continues instead of returning.
            if (timeSharingPlayer.isStartedOrPlaying2() && !handler.hasMessages(
                    MSG_STOP_PLAY)) {
                LogUtils.i(logTag, "onPlayItemVisible() return");
                return;
            }
        }
        if (handler.hasMessages(MSG_START_PLAY)) {
            LogUtils.i(logTag, "onPlayItemVisible() return because of schedule to play");
            return;
        }
        registerKeyListener();
        // After a home press or onNormal, the next start is forced back to windowed and the old
        // picture is cleared from the container.
        if (isStopToSmallWindow) {
            screenMode = ScreenMode.WINDOWED;
            isStopToSmallWindow = false;
            if (null != playerContainer) {
                playerContainer.removeAllViews();
            }
        }
        if (screenMode == ScreenMode.FULLSCREEN) {
            LogUtils.i(logTag, "onPlayItemVisible() send prepare FullScreen Play");
            startFullScreenPlay();
            KeyEventDispatcher.getInstance().register(this);
        } else {
            LogUtils.i(logTag, "onPlayItemVisible() send prepare Window Play");
            startWindowPlay(data);
        }
    }

    /**
     * Starts full-screen playback through the presenter only when the view is bound, the cover is
     * attached and the item is visible; otherwise every queued step is cancelled.
     */
    private void startFullScreenPlay() {
        if (isViewBound()
                && playWindowView.isCoverAttached()
                && isActivityAndItemVisible()) {
            presenter.startCardPlayback();
        } else {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Same readiness checks as full-screen play, but it also shows the page views first. A given
     * program goes straight to onPlayWindowItem; with null the presenter picks what to play.
     */
    private void startWindowPlay(TimeSharingPlayData data) {
        LogUtils.d(logTag, "startPlayFromWindowMode, model = ", data);
        if (isViewBound()
                && playWindowView.isCoverAttached()
                && isActivityAndItemVisible()) {
            showPlayViews();
            if (data != null) {
                LogUtils.d(logTag, "startPlayFromWindowMode(), direct start play, " +
                        "not call startPlayFromWindowMode() function ");
                onPlayWindowItem(data);
            } else {
                presenter.startWindowPlayback();
            }
        } else {
            LogUtils.d(logTag, "view is detached from window");
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Pauses now and stops after delay milliseconds, unless a stop is already queued, in which
     * case the call is ignored so the earlier stop keeps its timing. Without a player it only
     * clears the queue.
     */
    private void stopPlayCommon(long delay) {
        LogUtils.d(logTag, "commonStopProc");
        if (!handler.hasMessages(MSG_STOP_PLAY)) {
            handler.removeCallbacksAndMessages(null);
            if (timeSharingPlayer != null) {
                // Pause is queued first so the cover returns before the player is torn down by the
                // later stop.
                handler.sendEmptyMessage(MSG_PAUSE_PLAY);
                handler.sendEmptyMessageDelayed(MSG_STOP_PLAY, delay);
            }
        } else {
            LogUtils.d(logTag, "handler has stop message,ignore current messsage!");
        }
    }

    /**
     * Used when the item is unbound or detached: stops immediately and drops key handling, but
     * only if a view was bound.
     */
    private void stopAfterUnbind() {
        LogUtils.d(logTag, "stopAfterUnBind");
        if (isViewBound()) {
            AppRuntimeEnv.get().setIsPlayInHome(false);
            stopPlayCommon(0);
            unregisterKeyListener();
        }
    }

    /**
     * Tears down the player and advances the task counter so pending plugin loads are ignored.
     * removePreView also clears the window picture and resets the mode to WINDOWED. It then resets
     * the view, reports stage 4, lets the screen sleep again and refreshes the program list.
     */
    private void stopPlayback(boolean removePreView) {
        LogUtils.i(logTag, "stopPlay: removePreView: ", removePreView,
                " ,timeSharingPlayer = ", timeSharingPlayer);
        int taskId = playTaskCounter.getAndIncrement();
        LogUtils.d(logTag, "stop play task: ", taskId);
        AppRuntimeEnv.get().setIsPlayInHome(false);
        if (timeSharingPlayer != null) {
            timeSharingPlayer.stopPlay(removePreView);
            if (removePreView) {
                screenMode = ScreenMode.WINDOWED;
            }
            ExtendDataBus.getInstance().postValue(new ValueHolder(775, null));
            timeSharingPlayer = null;
        } else if (removePreView) {
            if (playerContainer != null) {
                playerContainer.removeAllViews();
            }
            screenMode = ScreenMode.WINDOWED;
        }
        if (playWindowView != null) {
            playWindowView.onStopped();
        }
        sendPingback(4);
        // Undoes the keep-screen-on flag that preparePlay added.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        refreshPlayDataList();
    }

    /**
     * Registration is checked first so the item is never added twice through this path.
     */
    private void registerKeyListener() {
        if (!KeyEventDispatcher.getInstance().isRegistered(TimeSharingPlayWindowItem.this)) {
            KeyEventDispatcher.getInstance().register(TimeSharingPlayWindowItem.this);
        }
    }

    private void unregisterKeyListener() {
        if (KeyEventDispatcher.getInstance().isRegistered(TimeSharingPlayWindowItem.this)) {
            KeyEventDispatcher.getInstance().unregister(TimeSharingPlayWindowItem.this);
        }
    }

    /**
     * Shows the new program's cover and pauses the current player so the old video is not seen
     * under it.
     */
    private void reloadCover(String imageUrl) {
        showCoverImage(imageUrl);
        if (timeSharingPlayer != null) {
            timeSharingPlayer.pausePlayer();
        }
    }

    /**
     * Runs after the plugin loads (MSG_REPLAY) or when startPlayback is called. It does nothing
     * while the Activity is stopped, while playback is blocked, or when the item is unbound or
     * hidden. A missing player is only logged.
     */
    private void playCurrentData() {
        if (isStopped || isPlaybackBlocked) {
            return;
        }

        if (!isViewBound() || !isActivityAndItemVisible()) {
            return;
        }

        if (null != timeSharingPlayer) {
            if (null != pingbackSender) {
                pingbackSender.saveBiPingbackForPlayer(1);
            }
            timeSharingPlayer.startPlay2(curPlayData, screenMode);
        } else {
            LogUtils.e(logTag, "startPlay(), startPlay  is null");
        }
    }

    /**
     * Shows the current program's cover over the paused player. Advancing the counter also cancels
     * any plugin load still in flight for the previous start.
     */
    private void pausePlay() {
        int taskId = playTaskCounter.getAndIncrement();
        LogUtils.d(logTag, "pause play task: ", taskId);
        if (curPlayData != null && curPlayData.isPlayable()) {
            showCoverImage(curPlayData.getImageUrl());
        }
        playWindowView.hideFirstAnim();
        if (null != timeSharingPlayer) {
            timeSharingPlayer.pausePlayer();
        }
    }

    private int getPlayIndex() {
        return presenter.getSelectedIndex();
    }

    /**
     * The title text comes from TimeSharingPlayUtils; needShowTips is true only after the player
     * reports a changed video.
     */
    private void updateTitle(TimeSharingPlayData data, boolean needShowTips, boolean isPlaying) {
        String title = TimeSharingPlayUtils.createSmallWindowTitle(data, needShowTips, isPlaying);
        playWindowView.setTitle(title);
    }

    /**
     * Handles MSG_START_PLAY. It needs current data, a visible item and an Activity that is not
     * paused. A non-playable program gets only its cover. Otherwise it creates a fresh player
     * sized to the container and queues the plugin load; playback itself begins in playCurrentData
     * once the load succeeds.
     */
    private void preparePlay() {
        LogUtils.d(logTag, "startPlay(), mIsPaused = ", isPaused);

        if (curPlayData == null) {
            LogUtils.e(logTag, "preparePlay(), curPlayData is null");
            return;
        }

        if (!isActivityAndItemVisible() || isPaused) {
            return;
        }

        if (!curPlayData.isPlayable()) {
            resetToDefaultCover();
            return;
        }
        playerContainer = playWindowView.getVideoShowInView();
        // A container not yet laid out has zero size; the start is dropped rather than creating a
        // 0x0 player.
        if (playWindowView.getPlayerContainerWidth() == 0
                || playWindowView.getPlayerContainerHeight() == 0) {
            LogUtils.e(logTag, "mView.getCoverWidth() && mView.getCoverHeight() is 0 !!");
            return;
        }

        FrameLayout.LayoutParams params = createPlayerLayoutParams();
        // A new player is created on every start; any previous one still held here is stopped
        // first.
        if (timeSharingPlayer != null) {
            timeSharingPlayer.stopPlay(false);
        }
        timeSharingPlayer = new TimeSharingPlayer(
                playerContainer, this, context, params);
        presenter.setSelectedItem(curPlayData);
        sendPingback(1);
        updateTitle(curPlayData, false, true);
        // Queued rather than called directly, so the plugin load starts after this message
        // finishes.
        handler.sendEmptyMessage(MSG_INIT_PLAYER_PROVIDER);
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Switches to another program: it cancels queued work, shows the new cover, stops the old
     * player but keeps its preview, then starts again with the new program.
     */
    private void switchPlayData(TimeSharingPlayData model) {
        handler.removeCallbacksAndMessages(null);
        reloadCover(model.getImageUrl());
        stopPlayback(false);
        sendStartMsg(model);
    }

    /**
     * Does nothing without a player. Full screen hides the play icon and switches directly if the
     * player is started or playing, otherwise resume-then-switch is queued. Windowed shows the
     * icon again.
     */
    private void switchWindowMode(ScreenMode screenMode) {
        if (null == timeSharingPlayer) {
            LogUtils.e(logTag, "switchWindowMode: timeSharingPlayer is null ");
            return;
        }
        if (ScreenMode.FULLSCREEN == screenMode) {
            this.screenMode = ScreenMode.FULLSCREEN;
            /** hide play button */
            playWindowView.hidePlayIcon();
            if (timeSharingPlayer.isStartedOrPlaying2()) {
                timeSharingPlayer.switchToFullScreen();
            } else {
                handler.sendEmptyMessage(MSG_REPLAY_V);
            }
        } else if (ScreenMode.WINDOWED == screenMode) {
            this.screenMode = ScreenMode.WINDOWED;
            /** show play button */
            playWindowView.showPlayIcon();
            timeSharingPlayer.switchToWindowed();
        }
    }

    /**
     * Resumes the existing player; it does not create one.
     */
    private void replay() {
        if (null != timeSharingPlayer) {
            timeSharingPlayer.resumePlayer();
        } else {
            LogUtils.e(logTag, "receive MSG_REPLAY，timeSharingPlayer is null");
        }
    }

    /**
     * Success for the current start only (stale ones are filtered by LoadPlayerFeatureListener);
     * it queues MSG_REPLAY, which runs playCurrentData.
     */
    public void onPluginLoadSuccess() {
        LogUtils.d(logTag, "on player plugin load success");
        handler.sendEmptyMessage(MSG_REPLAY);
    }

    public void onPluginLoadCanceled() {
        LogUtils.d(logTag, "load player plugin:onCanceled");
    }

    public void onPluginLoading() {
        LogUtils.d(logTag, "load player plugin:onLoading");
    }

    /**
     * Start without a specific program, letting the presenter choose.
     */
    public void startPlayItemVisible() {
        onPlayItemVisible(null);
    }

    /**
     * Arms the 30 s timer only while windowed and actually playing; callers remove any pending
     * timer first or check for one, so only one is queued.
     */
    private void scheduleAutoFullScreen() {
        if (ScreenMode.WINDOWED == screenMode
                && null != timeSharingPlayer
                && timeSharingPlayer.isPlaying3()) {
            handler.sendEmptyMessageDelayed(MSG_AUTO_ENTER_FULLSCREEN,
                    AUTO_ENTER_FULLSCREEN_DELAY_MS);
            LogUtils.d(logTag, "send MSG_AUTO_ENTER_FULLSCREEN: msg=", MSG_AUTO_ENTER_FULLSCREEN,
                    ", delay=", AUTO_ENTER_FULLSCREEN_DELAY_MS);
        }
    }

    private void removeAutoFullScreenMessage() {
        if (handler.hasMessages(MSG_AUTO_ENTER_FULLSCREEN)) {
            handler.removeMessages(MSG_AUTO_ENTER_FULLSCREEN);
        }
    }

    /**
     * Fires after 30 s with no key activity. It goes full screen only if the item is still
     * windowed and playing, not blocked and not paused. The pingbacks below are sent whatever the
     * outcome.
     */
    private void handleAutoFullScreen() {
        LogUtils.i(logTag, "receive MSG_AUTO_ENTER_FULLSCREEN，curScreenMode=", screenMode);
        if (ScreenMode.WINDOWED == screenMode) {
            if (null != timeSharingPlayer && timeSharingPlayer.isPlaying3()
                    && !isPlaybackBlocked && !isPaused) {
                CardFocusHelper.forceVisible(getContext(), false);
                requestFullScreen();
            }
        }
        // Pingbacks label the position as "2_" plus the 1-based selected index, e.g. "2_3" for
        // index 2.
        Album album = getItemInfoModel().getSelectedElement().getAlbum();
        if (null != pingbackSender) {
            pingbackSender.postTabClickPingback("autofull",
                    String.valueOf(album.chnId), album.qpId, this,
                    "2_" + (getItemInfoModel().getSelectedIndex() + 1));
            pingbackSender.postBtClickPingback("autofull",
                    String.valueOf(album.chnId), album.qpId, this,
                    "2_" + (getItemInfoModel().getSelectedIndex() + 1));
        }
    }

    /**
     * Queues pause then stop. During a home press or after onNormal the stop also removes the
     * preview and returns the mode to WINDOWED.
     */
    private void releasePlayer() {
        LogUtils.i(logTag, "releasePlayer");
        handler.sendEmptyMessage(MSG_PAUSE_PLAY);
        if (isStopToSmallWindow) {
            Message message = handler.obtainMessage(MSG_STOP_PLAY);
            message.arg1 = 1;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(MSG_STOP_PLAY);
        }
    }

    /**
     * Shared by video start and ad start: marks the view as playing, reports stage 2 and arms the
     * auto-full-screen timer unless one is already queued.
     */
    private void handlePlayStarted() {
        if (null != timeSharingPlayer && timeSharingPlayer.isPlaying3()) {
            playWindowView.onPlaying();
            sendPingback(2);
            if (!handler.hasMessages(MSG_AUTO_ENTER_FULLSCREEN)) {
                scheduleAutoFullScreen();
            }
        } else {
            LogUtils.d(logTag, "onVideoStarted(), play status is not playing");
        }
    }

    /**
     * Reports stage 3 and queues MSG_REPLAY, so the same program plays again from playCurrentData.
     */
    @Override
    public void onPlaybackFinished() {
        LogUtils.i(logTag, "onPlaybackFinished, restart play");
        sendPingback(3);
        handler.sendEmptyMessage(MSG_REPLAY);
    }

    /**
     * Cancels all queued steps, including the auto-full-screen timer, so nothing restarts after an
     * error until a new start event arrives.
     */
    @Override
    public void onError() {
        LogUtils.e(logTag, "onError");
        handler.removeMessages(MSG_AUTO_ENTER_FULLSCREEN);
        playWindowView.onError();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only a real mode change is queued; the switch itself runs in switchWindowMode on the
     * handler.
     */
    private void requestFullScreen() {
        if (ScreenMode.FULLSCREEN != screenMode) {
            Message message = handler.obtainMessage(MSG_SWITCH_WINDOW_MODE);
            message.obj = ScreenMode.FULLSCREEN;
            handler.sendMessage(message);
        }
    }

    private void requestWindowed() {
        if (ScreenMode.WINDOWED != screenMode) {
            Message message = handler.obtainMessage(MSG_SWITCH_WINDOW_MODE);
            message.obj = ScreenMode.WINDOWED;
            handler.sendMessage(message);
        }
    }

    /**
     * Public restart; subject to the same bound, visible and not-blocked checks as sendStartMsg.
     */
    public void restartPlay() {
        sendStartMsg(null);
    }

    /**
     * Sticky subscriber, so it also runs on registration if the event was posted earlier. It
     * unlocks playback and starts it if the item is ready.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void previewCompleted(EmptyPlaceholder event) {
        showPreviewCompleted = true;
        LogUtils.d(logTag, "previewCompleted");
        if (!isViewBound() || !isActivityAndItemVisible() || isPlaybackBlocked) {
            return;
        }
        LogUtils.d(logTag, "previewCompleted -> onPlayItemVisible");
        startPlayItemVisible();
    }

    /**
     * The screensaver listener lives only while the item is bound.
     */
    @Override
    public void onBind() {
        LogUtils.d(logTag, "onBind");
        ScreenSaverManager.registerListener(screenSaverListener);
    }

    @Override
    public void onUnBind() {
        LogUtils.d(logTag, "onUnBind");
        stopAfterUnbind();
        ScreenSaverManager.unregisterListener(screenSaverListener);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.d(logTag, "onNewIntent");
    }

    @Override
    public void onDestroy() {
        LogUtils.d(logTag, "onDestroy()");
    }

    /**
     * Registers for lifecycle callbacks, EventBus, home-press and elder-mode state on the data
     * bus, and network changes; removeObserver undoes the same set. EventBus registration is
     * checked first to avoid a duplicate-registration error.
     */
    @Override
    public void addObserver() {
        LogUtils.d(logTag, "addObserver()");
        ActivityLifeCycleDispatcher.get().register(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ExtendDataBus.getInstance().register("home_press",
                homePressObserver);
        ExtendDataBus.getInstance().register(playbackStateObserver);
        NetWorkManager.getInstance().registerStateChangedListener(netStateListener);
    }

    @Override
    public void removeObserver() {
        LogUtils.d(logTag, "removeObserver()");
        EventBus.getDefault().unregister(this);
        ActivityLifeCycleDispatcher.get().unregister(this);
        ExtendDataBus.getInstance().unRegister("home_press", homePressObserver);
        ExtendDataBus.getInstance().unRegister(playbackStateObserver);
        NetWorkManager.getInstance().unRegisterStateChangedListener(netStateListener);
    }

    /**
     * Mode-change callback. Windowed shows the top bar and page list, hides the cover and returns
     * focus to the view that had it, showing the play icon if that was the player window. Full
     * screen saves the focused view and hides both bars. The priority-pop manager is told home
     * resumes or pauses to match.
     */
    @Override
    public void setScreenMode(ScreenMode curScreenMode) {
        LogUtils.i(logTag, "onWindowModeSwitched, newScreenMode=", curScreenMode);
        screenMode = curScreenMode;
        if (screenMode == ScreenMode.WINDOWED) {
            PriorityPopManager.getInstance().onHomeResume();
            if (null != actionBarView) {
                actionBarView.setVisibility(View.VISIBLE);
            } else {
                LogUtils.e(logTag, "onWindowModeSwitched: elderPageActionBarView is null, curScreenMode=",
                        screenMode);
            }
            if (null != playWindowView && null != blocksView) {
                blocksView.setVisibility(View.VISIBLE);
                playWindowView.hideCover();
            } else {
                LogUtils.e(logTag, "onWindowModeSwitched: playWindowView or  " +
                        "elderPageBlocksView is null, curScreenMode=", screenMode);
            }
            if (null != focusedView) {
                if (focusedView == playWindowView) {
                    playWindowView.showPlayIcon();
                }
                focusedView.requestFocus();
                focusedView = null;
            }
        } else {
            PriorityPopManager.getInstance().onHomePause();
            // The focused view is read before the bars are hidden, while it still holds focus.
            if (null != blocksView && null != blocksView.getRootView()) {
                focusedView = blocksView.getRootView().findFocus();
            }
            if (null != actionBarView) {
                actionBarView.setVisibility(View.INVISIBLE);
            } else {
                LogUtils.e(logTag, "onWindowModeSwitched: elderPageActionBarView null" +
                        ", curScreenMode=", screenMode);
            }
            if (null != blocksView) {
                blocksView.setVisibility(View.INVISIBLE);
            } else {
                LogUtils.e(logTag, "onWindowModeSwitched: elderPageBlocksView is null, curScreenMode=",
                        screenMode);
            }
        }
    }

    /**
     * Keeps the selected list entry in step with what the player switched to. It then stores it
     * back into the model, refreshes the list and shows a title with tips.
     */
    @Override
    public void onVideoChanged(IVideo newIVideo) {
        LogUtils.i(logTag, "onVideoSwitched, iVideo=", newIVideo);
        if (newIVideo == null || newIVideo.getAlbum() == null) {
            return;
        }
        Album album = newIVideo.getAlbum();
        TimeSharingPlayData newPlayingItemData = getItemInfoModel().getSelectedElement();
        if (newPlayingItemData == null) {
            return;
        }
        // A new feature film replaces the album. Any other content keeps the old feature film as
        // the relation album before being set, so the film stays reachable.
        if (ContentType.FEATURE_FILM == album.getContentType()) {
            newPlayingItemData.setAlbum(album);
        } else {
            Album originalAlbum = newPlayingItemData.getAlbum();
            if (ContentType.FEATURE_FILM == originalAlbum.getContentType()) {
                newPlayingItemData.setRelationAlbum(originalAlbum);
            }
            newPlayingItemData.setAlbum(album);
        }
        LogUtils.i(logTag, "onVideoSwitched, playingItemData=", newPlayingItemData);
        newPlayingItemData.updateTitleAndDesByPlayer();
        getItemInfoModel().updateElement(getItemInfoModel().getSelectedIndex(),
                newPlayingItemData);
        curPlayData = newPlayingItemData;
        LogUtils.i(logTag, "onVideoSwitched, curPlayData=", newPlayingItemData);
        if (playWindowCallback != null) {
            playWindowCallback.onDataLoaded(getItemInfoModel().getDataList());
        }
        updateTitle(curPlayData, true, true);
    }

    /**
     * Builds the source string tab_index_c_line_item_column_playIndex, with line, column and play
     * index all 1-based. Example: item 0 of its card on the first line with program index 2 gives
     * "<tab>_<index>_c_1_item_1_3". It stops early if the item has no card or the card no page.
     */
    @Override
    public void updateIncomeSrc() {
        Card parent = getParent();
        if (parent == null) {
            return;
        }
        // indexOf returns -1 when the item is not in its card, which the increment turns into
        // column 0.
        int column = parent.getItems().indexOf(this);
        column++;
        Page page = parent.getParent();
        if (page == null) {
            return;
        }
        int line = PingbackUtils2.getLine(page, parent, this) + 1;
        String rseat = PingBackCollectionFieldUtils.getTabName() + "_"
                + PingBackCollectionFieldUtils.getTabIndex() + "_c_"
                + line + "_item_"
                + column + "_" + (getPlayIndex() + 1);
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "incomeSrc:", rseat);
        }
        PingBackCollectionFieldUtils.setIncomeSrc(rseat);
    }

    @Override
    public void onNoPlayableItem() {
        LogUtils.e(logTag, "onGetFullScreenPlayDataFailure");
    }

    /**
     * Forces windowed playback of the given program. The player picture is removed first if it was
     * full screen.
     */
    @Override
    public void onForcePlayFirstItem(TimeSharingPlayData model) {
        LogUtils.i(logTag, "forcePlayFirstItemOnWindowMode");

        if (ScreenMode.FULLSCREEN == screenMode && null != playWindowView) {
            playWindowView.removeAllViewsInPlayerContainer();
        }

        screenMode = ScreenMode.WINDOWED;
        showPlayViews();
        onPlayWindowItem(model);
    }

    /**
     * Applies the focus style only when a view is bound.
     */
    public void updateFocusStyle(boolean isFocused) {
        if (isViewBound()) {
            if (isFocused) {
                playWindowView.showFocusStyle();
            } else {
                playWindowView.showNormalStyle();
            }
        }
    }

    /**
     * window click
     */
    public void onPlayWindowItemClick() {
        // A playable program opens in full screen; a non-playable one goes to its history page.
        // Both send window pingbacks with the 1-based selected index.
        TimeSharingPlayData data = getItemInfoModel().getSelectedElement();
        if (data == null) {
            LogUtils.e(logTag, "onPlayWindowItemClick(), TimeSharingPlayData is null. return.");
            return;
        }
        if (data.isPlayable()) {
            CardFocusHelper.forceVisible(getContext(), false);
            requestFullScreen();
        } else {
            startHistoryAction();
        }
        if (null != pingbackSender) {
            Album album = getItemInfoModel().getSelectedElement().getAlbum();
            pingbackSender.postTabClickPingback("window",
                    String.valueOf(album.chnId), album.qpId, this,
                    "2_" + (getItemInfoModel().getSelectedIndex() + 1));
            pingbackSender.postBtClickPingback("window",
                    String.valueOf(album.chnId), album.qpId, this,
                    "2_" + (getItemInfoModel().getSelectedIndex() + 1));
        }
    }

    /**
     * Key events reach this item through KeyEventDispatcher while it is registered.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        LogUtils.i(logTag, "onKeyEvent: event=", event);
        // Any key release except MENU counts as user activity and pushes the auto-full-screen
        // timer 30 s further out.
        if (KeyEvent.ACTION_UP == event.getAction()
                && KeyEvent.KEYCODE_MENU != event.getKeyCode()) {
            removeAutoFullScreenMessage();
            scheduleAutoFullScreen();
        }
        // The event is consumed only if a player exists and handles it.
        return null != timeSharingPlayer && timeSharingPlayer.handleKeyEvent(event);
    }

    /**
     * Moving focus in the list only changes the window for non-playable programs (showing their
     * cover); playable ones wait for a click.
     */
    @Override
    public void onIndexChanged(int position) {
        LogUtils.i(logTag, "onItemFocusChange: index=", position);
        if (getItemInfoModel() == null) {
            LogUtils.e(logTag, "onItemFocusChange: getItemInfoModel() is null");
            return;
        }
        TimeSharingPlayData playData = getItemInfoModel().getDataElement(position);
        if (playData != null && !playData.isPlayable()) {
            onPlayWindowItem(playData);
        }
    }

    /**
     * Program-list click. A playable program with no player restarts with that program; clicking
     * the one already playing goes full screen; another playable one is switched to through
     * MSG_SWITCH_PLAY_DATA. A non-playable program is selected and its history page opened.
     */
    @Override
    public void onPlayStateChanged(int index, boolean isPlayingItemClicked) {
        LogUtils.i(logTag, "onProgramListClick: index=", index,
                ", isPlayingItemClicked=", isPlayingItemClicked);
        if (getItemInfoModel() == null) {
            LogUtils.e(logTag, "onProgramListClick: getItemInfoModel() is null");
            return;
        }
        TimeSharingPlayData playData = getItemInfoModel().getDataElement(index);
        if (playData != null && playData.isPlayable()) {
            // With no player there is nothing to switch, so queued work is cleared and a fresh
            // start is made with the clicked program.
            if (timeSharingPlayer == null) {
                LogUtils.i(logTag, "switchVideo: timeSharingPlayer is null!");
                stopPlayCommon(0);
                sendStartMsg(playData);
                return;
            }
            if (isPlayingItemClicked) {
                CardFocusHelper.forceVisible(getContext(), false);
                requestFullScreen();
            } else {
                Message message = handler.obtainMessage(MSG_SWITCH_PLAY_DATA);
                message.obj = playData;
                handler.sendMessage(message);
            }
        } else {
            getItemInfoModel().setSelectedIndex(index);
            curPlayData = getItemInfoModel().getSelectedElement();
            sendWindowPingback();
            startHistoryAction();
        }
    }

    /**
     * Scrolling stops playback so the player does not move with the page.
     */
    public void onScrollStart() {
        LogUtils.d(logTag, "onScrollStart: is visible fully: ", isVisible(true));
        scheduleStopPlay();
    }

    @Override
    public void onVideoStarted(IVideo video) {
        LogUtils.d(logTag, "onVideoStarted()");
        handlePlayStarted();
    }

    @Override
    public void onAdStarted() {
        LogUtils.d(logTag, "onAdStarted()");
        handlePlayStarted();
    }

    /**
     * Item shown again: it refreshes the list unless the player is only sleeping, clears the
     * paused and stopped flags, then starts if the item is bound, visible and not blocked.
     */
    @Override
    public void showPlayer() {
        LogUtils.d(logTag, "onShow(), mIsPaused = ", isPaused, " ,mIsStopped = ", isStopped);
        LogUtils.d(logTag, "onShow");
        if (timeSharingPlayer != null && timeSharingPlayer.isPlayerSleeping()) {
            LogUtils.i(logTag, "timeSharingPlayer is sleeping, skip read history record");
        } else {
            refreshPlayDataList();
        }
        isPaused = false;
        isStopped = false;
        if (!isViewBound() || !isActivityAndItemVisible() || isPlaybackBlocked) {
            return;
        }
        LogUtils.d(logTag, "onShow -> onPlayItemVisible");
        startPlayItemVisible();
    }

    @Override
    public void hideCover() {
        if (playWindowView != null) {
            playWindowView.hideCover();
        }
    }

    @Override
    public void showCover() {
        if (playWindowView != null) {
            playWindowView.showCover();
        }
    }

    /** Plays the current program in the window (when the item is bound, visible and not stopped). */
    @Override
    public void startPlayback() {
        playCurrentData();
    }

    /** Stops the player and takes its picture out of the window. */
    @Override
    public void stopPlayback() {
        stopPlayback(true);
    }

    /**
     * Release is the same pause-then-stop sequence used on home press and Activity pause.
     */
    @Override
    public void release() {
        releasePlayer();
    }

    /** The item hidden: the same stop as hidePlayer. */
    @Override
    public void onHide() {
        hidePlayer();
    }

    @Override
    public void hidePlayer() {
        LogUtils.d(logTag, "onHide");
        sendStopMsg();
    }

    @Override
    public void onNoWindowItem() {
        LogUtils.e(logTag, "onGetWindowPlayDataFailure");
    }

    /**
     * Sets the program and queues MSG_START_PLAY. Playable programs wait 500 ms before preparePlay
     * runs. Non-playable ones run at once, since preparePlay only shows their cover.
     */
    @Override
    public void onPlayWindowItem(TimeSharingPlayData model) {
        LogUtils.i(logTag, "onGetWindowPlayDataSuccess, playData = ", model);
        curPlayData = model;
        if (model.isPlayable()) {
            handler.sendEmptyMessageDelayed(MSG_START_PLAY,
                    500L);
        } else {
            handler.sendEmptyMessageDelayed(MSG_START_PLAY, 0);
        }
    }

    /**
     * Full-screen result from the presenter; always waits 500 ms before preparePlay.
     */
    @Override
    public void onPlayCardItem(TimeSharingPlayData model) {
        LogUtils.i(logTag, "onGetFullScreenPlayDataSuccess, playData = ", model);
        curPlayData = model;
        handler.sendEmptyMessageDelayed(MSG_START_PLAY,
                500L);
    }

    /**
     * Stops playback because of a scroll or elder-mode block. It only acts when bound and visible,
     * cancels all queued work and pauses at once when already on the UI thread. The stop removes
     * the preview and runs 500 ms later with a player, or immediately without one.
     */
    private void scheduleStopPlay() {
        if (!isViewBound() || !isActivityAndItemVisible()) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        if (RunUtil.isUiThread()) {
            pausePlay();
        } else {
            handler.sendEmptyMessage(MSG_PAUSE_PLAY);
        }
        Message message = Message.obtain(handler, MSG_STOP_PLAY);
        message.arg1 = 1;
        long delay = 0;
        if (timeSharingPlayer != null) {
            delay = 500;
        }
        handler.sendMessageDelayed(message, delay);
    }

    /**
     * Home key pressed: the next stop must remove the preview and the next start returns to
     * windowed. A start that was queued at the time is cancelled, the player released and the
     * start retried through onPlayItemVisible.
     */
    @SubscribeOnType(sticky = true, threadMode = com.norlelor.video.lib.framework.core.bus.ThreadMode.POSTING)
    private class HomePressObserver implements IDataBus.Observer<String> {

        @Override
        public void update(String hasParam) {
            LogUtils.d(logTag, "receive IDataBus.HOME_PRESS event");

            isStopToSmallWindow = true;
            boolean hasMessage = false;
            // Only a queued start triggers the retry; without one the item just releases.
            if (handler.hasMessages(MSG_START_PLAY)) {
                handler.removeCallbacksAndMessages(null);
                hasMessage = true;
            }
            releasePlayer();
            if (hasMessage) {
                startPlayItemVisible();
            }
        }
    }

    /**
     * Elder-mode state change, applied only while windowed and not paused. Enabled blocks
     * playback, stopping it and cancelling the auto-full-screen timer. Disabled clears the block
     * and, on network state 1 or 2, restarts and re-arms the timer.
     */
    @SubscribeOnType(sticky = true, threadMode = com.norlelor.video.lib.framework.core.bus.ThreadMode.POSTING)
    private class PlaybackStateObserver implements IDataBus.Observer<ElderModeState> {
        @Override
        public void update(final ElderModeState event) {
            LogUtils.d(logTag, "event:", event.isEnabled());

            if (ScreenMode.WINDOWED != screenMode || isPaused) {
                return;
            }
            isPlaybackBlocked = event.isEnabled();
            if (isPlaybackBlocked) {
                scheduleStopPlay();
                removeAutoFullScreenMessage();
            } else {
                int netState = NetWorkManager.getInstance().getNetState();
                if (netState == 1
                        || netState == 2) {
                    sendStartMsg(null);
                    removeAutoFullScreenMessage();
                    scheduleAutoFullScreen();
                }
            }
        }
    }

    /**
     * Guarded start used by external events; a non-null model plays that program, null lets the
     * presenter choose.
     */
    public void sendStartMsg(TimeSharingPlayData model) {
        LogUtils.d(logTag, "sendStartMsg(), model = ", model);
        if (!isViewBound() || !isActivityAndItemVisible() || isPlaybackBlocked) {
            return;
        }
        onPlayItemVisible(model);
    }

    /**
     * Guarded stop: skipped when unbound, or when the Activity is paused because the pause path
     * has already handled the player.
     */
    public void sendStopMsg() {
        LogUtils.d(logTag, "sendStopMsg(), paused = ", isPaused);
        if (!isViewBound() || isPaused) {
            return;
        }
        onPlayItemInvisible();
    }

    @Override
    public void onActivityStart() {
        LogUtils.d(logTag, "onActivityStart(), mIsStopped = ", isStopped);
    }

    /**
     * Cancels queued steps, then frees or parks the player. A finishing Activity releases it. A
     * playable program with a player only sleeps it, so resume can wake it. Every other case,
     * including a non-Activity context, releases it.
     */
    @Override
    public void onActivityPause() {
        LogUtils.d(logTag, "onActivityPause()");
        isPaused = true;
        if (!isViewBound() || !isActivityAndItemVisible()) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                LogUtils.d(logTag, "onActivityPause()-fininshing");
                releasePlayer();
            } else if (curPlayData != null && curPlayData.isPlayable()
                    && null != timeSharingPlayer) {
                LogUtils.d(logTag, "onActivityPause()-sleep");
                timeSharingPlayer.sleepPlayer();
            } else {
                LogUtils.d(logTag, "onActivityPause()-release");
                releasePlayer();
            }
        } else {
            LogUtils.e(logTag, "onActivityPause(), context must instance of Activity");
            releasePlayer();
        }
    }

    /**
     * Tries to wake a sleeping player; on failure or without one, starts afresh. A resume that
     * follows onActivityStop skips both, because isStopped is cleared only after the check.
     */
    @Override
    public void onActivityResume() {
        LogUtils.d(logTag, "onActivityResume(), mIsStopped = ", isStopped);
        isPaused = false;
        if (!isStopped && !isPlaybackBlocked && isViewBound() && isActivityAndItemVisible()) {
            if (null != timeSharingPlayer && timeSharingPlayer.wakeupPlayer()) {
                LogUtils.d(logTag, "onActivityResume(), wakeupPlayerSuccess ");
                playWindowView.hideCover();
                // After a home press the woken player is put back into windowed mode and the
                // card's focus frame is shown again.
                if (isStopToSmallWindow) {
                    isStopToSmallWindow = false;
                    requestWindowed();
                    CardFocusHelper.forceVisible(getContext(), true);
                }
            } else {
                startPlayItemVisible();
            }
        }
        isStopped = false;
    }

    @Override
    public void onActivityStop() {
        LogUtils.d(logTag, "onActivityStop()");
        isStopped = true;
    }

    /**
     * If a stop is still queued, the clear is posted behind the queue, so stop messages already
     * due run first and the rest are then dropped.
     */
    @Override
    public void onActivityDestroy() {
        LogUtils.d(logTag, "onActivityDestroy()");
        if (handler.hasMessages(MSG_STOP_PLAY)) {
            LogUtils.d(logTag, "onActivityDestroy(), post msg");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacksAndMessages(null);
                }
            });
        } else {
            LogUtils.d(logTag, "onActivityDestroy(), clear all msg");
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Passes the returned result code to the player, if one exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(logTag, "onActivityResult(): requestCode=", requestCode,
                ", resultCode=", resultCode);
        if (null != timeSharingPlayer) {
            timeSharingPlayer.setResultCode(resultCode);
        }
    }

    @Override
    public void onStart() {
        LogUtils.d(logTag, "onStart()");
    }

    @Override
    public void onStop() {
        LogUtils.d(logTag, "onStop()");
    }

    /**
     * hide the cover when rendering starts.
     */
    @Override
    public void onStartRendering() {
        LogUtils.d(logTag, "onStartRending()");
        if (null != playWindowView) {
            playWindowView.hideCover();
        }
    }

    /**
     * Marks the same small-window state as a home press, so the next release removes the preview
     * and the next start is windowed.
     */
    @Override
    public void onNormal() {
        isStopToSmallWindow = true;
    }

    public TSPlayItemInfoModel getItemInfoModel() {
        return presenter.getItemInfoModel();
    }

    /**
     * Bound means setPlayerView ran with a view whose context was non-null; most start and stop
     * paths check this first.
     */
    public boolean isViewBound() {
        boolean isViewBound = playWindowView != null
                && context != null;
        LogUtils.d(logTag, "onBindSuccess() = ", isViewBound);
        return isViewBound;
    }

    void setPingbackSender(TimeSharingPingbackUtils pingbackSender) {
        this.pingbackSender = pingbackSender;
    }

    @Override
    public Item getItem() {
        return this;
    }

    @Override
    public int getType() {
        return 268;
    }

    /**
     * Stops playback if still bound, then empties the player container so no player view stays
     * attached to the detached item.
     */
    @Override
    public void onDetachedFromWindow() {
        LogUtils.d(logTag, "onDetachedFromWindow()");
        if (isViewBound()) {
            stopAfterUnbind();
        }

        if (playerContainer != null) {
            LogUtils.d(logTag, "removeAllViews");
            playerContainer.removeAllViews();
        }
    }
}
