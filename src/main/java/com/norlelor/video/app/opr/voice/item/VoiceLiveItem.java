/*
 * Plays a live channel inside a cover item on the voice search results, in a small window or full
 * screen, and starts, pauses and stops it as the item, activity, screen saver and network change.
 * onBind loads the channel list into VoiceLivePlayManager and onBindSuccess calls
 * onPlayItemVisible, which posts a prepare message that asks the manager for a windowed or
 * full-screen task. When the task comes back through onWindowedPlay or onFullScreenPlay, startPlay
 * builds a VoiceLivePlayer over the cover and startPlayChannel resolves the channel and hands the
 * task to it. Every step passes through one main-looper handler, and stop paths clear its queue so
 * no stale start runs. The player, playTask, screenMode and the pause and stop flags are shared by
 * all these paths.
 */
package com.norlelor.video.app.opr.voice.item;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.opr.channel.VoiceSearchKeywords;
import com.norlelor.video.app.opr.voice.activity.ActivityLifecycleHub;
import com.norlelor.video.app.opr.voice.activity.ActivityLifecycleListener;
import com.norlelor.video.app.opr.voice.contract.CoverPresenter;
import com.norlelor.video.app.opr.voice.contract.CoverView;
import com.norlelor.video.app.opr.voice.item.live.VoiceLivePlayManager;
import com.norlelor.video.app.opr.voice.item.live.VoiceLivePlayer;
import com.norlelor.video.app.opr.voice.item.live.VoiceLiveScreenConfig;
import com.norlelor.video.app.opr.listener.ListenerRegistry;
import com.norlelor.video.app.opr.listener.OprListener;
import com.norlelor.video.app.opr.voicepingback.VoicePingbackUtils;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.common.widget.QToast;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveDataProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayTask;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;
import com.norlelor.video.lib.share.voice.aidl.VoiceTransClientProvider;
import com.sccngitv.rzd.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class VoiceLiveItem extends FlaggableItem implements CoverPresenter, OprListener, View.OnClickListener, ActivityLifecycleListener, VoiceLivePlayManager.PlayManagerCallback {
    /**
     * Message codes handled by LiveMessageHandler; routing each action through the handler keeps
     * player work on the main thread, whichever thread asked for it.
     */
    private static final int PREPARE_WINDOW_TAG = 100;
    private static final int PREPARE_FULL_SCREEN_TAG = 107;
    private static final int START_PLAY_CHANNEL_TAG = 105;
    private static final int START_PLAY_TAG = 101;
    private static final int STOP_PLAY_TAG = 102;
    private static final int PAUSE_PLAY_TAG = 103;
    private static final int SWITCH_WINDOW_MODE_TAG = 104;
    private static final int ENTER_FULLSCREEN_WEB_VIEW_TAG = 108;
    /**
     * Delay in milliseconds before a windowed task starts playing; full-screen tasks start with no
     * delay.
     */
    private static final int WINDOW_LIVE_DELAY_DURATION = 700;
    /**
     * Gap in milliseconds between pause and stop in onPlayItemInvisible and onScrollStart, so the
     * pause message always runs first.
     */
    private static final int STOP_PLAY_DELAY_DURATION = 500;
    /**
     * Static, so it is shared by every instance; onBindSuccess sets it and this class never clears
     * it, and isActivityVisibleForPlay refuses to play until it is true.
     */
    private static boolean previewCompleted = false;
    /**
     * The constructor appends the instance hash so that log lines from several items can be told
     * apart.
     */
    private String logTag = "/Voice/VoiceLiveItem";
    private Context context;
    private CoverView coverView;
    private FrameLayout mPlayerWindow;
    private VoiceLivePlayer player;
    private LivePlayTask playTask;
    private OprLiveScreenMode screenMode = OprLiveScreenMode.WINDOWED;
    private VoiceLivePlayManager voiceLiveHelper;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even when messages are
     * posted from other threads.
     */
    private LiveMessageHandler handler = new LiveMessageHandler(Looper.getMainLooper());
    /**
     * Set by onActivityPause and cleared by onActivityResume and release; while true, startPlay
     * returns early and sendStopMsg does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set by onActivityStop so that the next onActivityResume skips one restart; cleared at the
     * end of that resume or by release.
     */
    private boolean isStopped = false;
    /**
     * Only setVisible writes this flag, and isShowing returns it.
     */
    private boolean keyLocked = false;
    /**
     * Read from the item tags in onBind and sent back with each click report.
     */
    private String dialogRequestId;

    /**
     * Registered in onFocus and removed in hide; it restarts playback when the state moves to 1 or
     * 2 from a different state.
     */
    private final INetWorkManager.OnNetStateChangedListener netStateListener =
            new INetWorkManager.OnNetStateChangedListener() {
                @Override
                public void onStateChanged(int oldState, int newState) {
                    if (newState == 1 || newState == 2) {
                        LogUtils.d(logTag, "onNetworkState- change -state", oldState, " >>> newState ", newState);
                        // A repeated report of the same state does not restart playback.
                        if (oldState != newState) {
                            RunUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // While the screen saver is up no start is sent; the screen
                                    // saver listener's onStop sends it once the saver ends.
                                    if (!ScreenSaverCreator.getIScreenSaver().isShowScreenSaver()) {
                                        sendStartMsg();
                                    }
                                }
                            });
                        }
                    }
                }
            };

    /**
     * Registered in onBind and unregistered in unbindCover; playback stops when the screen saver
     * appears and restarts when it goes away.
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
            sendStartMsg();
        }
    };

    /**
     * Creates the play manager and makes this item its callback, so channel tasks come back
     * through onWindowedPlay and onFullScreenPlay.
     */
    public VoiceLiveItem() {
        logTag = logTag + "@" + Integer.toHexString(hashCode());
        Log.i(logTag, "create VoiceLiveItem");
        voiceLiveHelper = new VoiceLivePlayManager();
        voiceLiveHelper.setCallback(this);
    }


    /**
     * Builds a fresh player sized to the cover and then posts START_PLAY_CHANNEL; it quits early
     * when the activity is not ready for play, when paused, or when the cover has no size yet.
     */
    private void startPlay() {
        LogUtils.d(logTag, "startPlay(), mIsPaused = ", isPaused);
        if (!isActivityVisibleForPlay() || isPaused) {
            return;
        }
        mPlayerWindow = ((Activity) context).findViewById(R.id.a_opr_player_window);
        // The layout params are taken from the cover size, so a 0 width or height would give an
        // invisible player frame.
        if (coverView.getCoverWidth() == 0 || coverView.getCoverHeight() == 0) {
            LogUtils.w(logTag, "mView.getCoverWidth() && mView.getCoverHeight() is 0 !!");
            return;
        }
        FrameLayout.LayoutParams layoutParams = createPlayerLayoutParams();

        // Each call replaces the player field with a new instance that is laid over the cover
        // position.
        player = new VoiceLivePlayer(mPlayerWindow, this, context, layoutParams);
        // Records each mode change and posts it on ExtendDataBus. On return to windowed mode it
        // restores the last watched channel: for example, the window plays A, the user changes to
        // B in full screen (the channel listener turns playTask into B), and on returning, B
        // differs from A, so switchVideo(A) plays A in the window again.
        player.setScreenModeListener(new VoiceLivePlayer.ScreenModeListener() {
            @Override
            public void onScreenModeChanged(OprLiveScreenMode screenModel) {
                screenMode = screenModel;
                LogUtils.d(logTag, "onWindowModeSwitched current screen mode = ", screenMode);
                ExtendDataBus.getInstance().postValue(new VoiceLiveScreenConfig(screenMode));
                if (screenMode != OprLiveScreenMode.WINDOWED || playTask == null) {
                    return;
                }
                LiveChannelModel taskChannel = playTask.getChannelModel();
                LiveChannelModel lastChannel = null;
                if (voiceLiveHelper != null) {
                    lastChannel = voiceLiveHelper.getLastWatchChannel();
                }

                if (taskChannel != null && lastChannel != null && taskChannel.getId() != null && lastChannel.getId() != null && !taskChannel.getId().equals(lastChannel.getId())) {
                    LogUtils.d(logTag, "switchWindowMode play lastWatchChannel ");
                    LiveModuleAccessor.getLiveDataProvider().setPlayFrom("duervoicesearch");
                    switchVideo(lastChannel);
                }
            }
        });
        // Keeps playTask in step with channel changes made inside the player without touching the
        // manager's last watched channel, which is what the id comparison above relies on.
        player.setChannelListener(new VoiceLivePlayer.ChannelChangeListener() {
            @Override
            public void onLiveChannelChanged(LiveChannelModel model) {
                playTask = new LivePlayTask(model);
            }
        });

        // Posted rather than called, so the channel starts only after startPlay has returned and
        // the listeners are in place.
        handler.sendEmptyMessage(START_PLAY_CHANNEL_TAG);
        // Keeps the screen awake during playback; stopPlay clears the flag again.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Shows the cover image at full opacity: getMarginLeft when paused while the player still
     * reports playing, otherwise getMarginRight.
     */
    private void addPreview() {
        if (coverView != null) {
            LogUtils.d(logTag, "addPreview()");
            if (isPaused && player != null && player.isPlaying()) {
                coverView.setCoverImageResId(LiveModuleAccessor.getLiveResource().getMarginLeft());
            } else {
                coverView.setCoverImageResId(LiveModuleAccessor.getLiveResource().getMarginRight());
            }
            coverView.setCoverAlpha(1f);

        } else {
            LogUtils.d(logTag, "addPreview() mView == null");
        }
    }


    /**
     * Places the player frame over the cover; for example, a 640x360 cover at (100, 200) gives
     * width 640, height 360, leftMargin 100 and topMargin 200. Without a cover view the frame is
     * 0x0 at the origin.
     */
    private FrameLayout.LayoutParams createPlayerLayoutParams() {
        int[] location = new int[2];
        int width = 0;
        int height = 0;
        if (coverView != null) {
            location = coverView.getPlayerPos();
            width = coverView.getCoverWidth();
            height = coverView.getCoverHeight();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = location[0];
        params.topMargin = location[1];
        LogUtils.d(logTag, "video player layout params (", params.width, ",", params.height, ",", params.leftMargin, ",", params.topMargin, ")");
        return params;
    }



    /**
     * Calls Activity.isResumed through reflection on the bound context; any reflective failure is
     * printed and yields false, which blocks playback.
     */
    private boolean isActivityResumed() {
        boolean ret = false;
        try {
            Class activityClass = Activity.class;
            Method method = activityClass.getDeclaredMethod("isResumed");
            Object obj = method.invoke(this.context);
            if (obj instanceof Boolean) {
                ret = (boolean) obj;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * True when isVisible(false) holds but isVisible(true) does not; it is only used in the
     * onBindSuccess log.
     */
    private boolean isHalfScreen() {
        boolean fullVisible = isVisible(true);
        boolean halfVisible = isVisible(false);
        return !fullVisible && halfVisible;
    }

    /**
     * Playback needs a resumed activity, isVisible(true) and a completed bind. Each successful
     * check also tells the channel item that the live view is visible, so every caller of this
     * guard triggers that notification.
     */
    private boolean isActivityVisibleForPlay() {
        boolean isVisible = isActivityResumed();
        LogUtils.d(logTag, "activity is visible = ", isVisible, " ,showPreviewCompleted ", previewCompleted);
        if (isVisible) {
            isVisible = isVisible(true);
            LogUtils.d(logTag, "is visible = ", isVisible);
            if (isVisible && previewCompleted) {
                // Expects the parent's item at index 1 to be a VoiceChannelItem.
                VoiceChannelItem channelItem = (VoiceChannelItem) getParent().getItem(1);
                channelItem.notifyLiveVisible(true);
                return true;
            }
        }

        return false;
    }


    /**
     * addPreview runs before pausePlay, so it still sees the player as playing and picks the
     * paused image.
     */
    private void pausePlayer() {
        LogUtils.d(logTag, "pauseProc()");
        addPreview();

        if (player != null) {
            player.pausePlay();
        }
    }

    private void prepareFullScreenPlay() {
        LogUtils.i(logTag, "prepareFullScreenPlay");
        startFullScreenPlay();
    }

    private void prepareWindowPlay() {
        LogUtils.i(logTag, "prepareWindowPlay");
        startWindowPlay();
    }

    /**
     * The check prevents this item from being registered twice.
     */
    private void registerPlayObserver() {
        if (!ListenerRegistry.getInstance().hasListener(this)) {
            ListenerRegistry.getInstance().addListener(this);
        }
    }

    /**
     * Sends the click to the voice client as JSON with the type, dialogRequestId and a body
     * holding the click kind, a 1-based index and the name and id of the last watched channel; for
     * example, currentIndex 0 is reported as index 1.
     */
    private void reportUserAction() {
        if (voiceLiveHelper == null) {
            return;
        }
        LiveChannelModel liveChannelModel = voiceLiveHelper.getLastWatchChannel();
        int index = voiceLiveHelper.getCurrentIndex();
        LogUtils.d(logTag, "reportUserAction.liveChannelModel = ", liveChannelModel, " ;mDialogRequestId = ", dialogRequestId);
        JSONObject result = new JSONObject();
        result.put("type", VoiceSearchKeywords.liveType);
        result.put("dialogRequestId", dialogRequestId);
        JSONObject body = new JSONObject();
        body.put("click", VoiceSearchKeywords.windowType);
        body.put("index", index + 1);
        body.put("name", liveChannelModel.getName());
        body.put("id", liveChannelModel.getId());
        result.put("body", body);
        LogUtils.d(logTag, "reportUserAction>result.toJSONString() = ", result.toJSONString());
        VoiceTransClientProvider.getClient().sendVoiceInfo("searchResultData", result.toJSONString(), "");
    }

    /**
     * Resolves the task's channel through the live data provider, stores the result both in the
     * task and as the last watched channel, and then gives the task to the player. A missing task,
     * model, provider or player stops it there.
     */
    private void startPlayChannel() {

        if (playTask == null) {
            return;
        }

        LiveChannelModel model = playTask.getChannelModel();
        if (model == null) {
            return;
        }
        LiveDataProvider provider = LiveModuleAccessor.getLiveDataProvider();
        if (provider == null) {
            LogUtils.e(logTag, "startPlayChannel(), provider is null!");
            return;
        }
        LiveChannelModel resolvedModel = provider.resolveChannel(model);
        playTask.setChannelModel(resolvedModel);
        if (voiceLiveHelper != null) {
            voiceLiveHelper.setLastWatchChannel(resolvedModel);
        }

        coverView.setCoverImageResId(-1);

        if (player != null) {
            // The current screenMode overrides the mode set in onWindowedPlay or onFullScreenPlay,
            // so a mode change made in between still applies.
            playTask.setScreenMode(screenMode);
            player.updatePlayTask(playTask);
        } else {
            LogUtils.e(logTag, "startPlayChannel(), mPlayer is null!");
        }
    }


    /**
     * If the item is not bound, its cover is detached or the activity is hidden, every pending
     * message is dropped so no queued start or stop runs for it.
     */
    private void startFullScreenPlay() {
        if (!isReady() || !coverView.isCoverAttached() || !isActivityVisibleForPlay()) {
            handler.removeCallbacksAndMessages(null);
            return;
        }
        voiceLiveHelper.switchToFullScreen();
    }

    /**
     * Uses the same guard as startFullScreenPlay, but asks the manager for a windowed task
     * instead.
     */
    private void startWindowPlay() {
        LogUtils.d(logTag, "startPlayFromWindowMode");
        if (!isReady() || !coverView.isCoverAttached() || !isActivityVisibleForPlay()) {
            LogUtils.d(logTag, "view is detached from window");
            handler.removeCallbacksAndMessages((null));
            return;
        }
        voiceLiveHelper.switchToWindowed();
    }


    /**
     * Unlike onPlayItemInvisible, it marks play as off the home screen and posts the stop with no
     * delay. arg1 is 0, so the preview stays. A stop that is already pending is kept as is, and
     * the observer is removed in both cases.
     */
    private void stopAfterUnBind() {
        LogUtils.d(logTag, "stopAfterUnBind, mPlayer = ", player);

        if (isReady()) {
            AppRuntimeEnv.get().setIsPlayInHome(false);
            boolean needPostStopMsg = !handler.hasMessages(STOP_PLAY_TAG);
            if (needPostStopMsg) {
                handler.removeCallbacksAndMessages(null);
                if (player != null) {
                    handler.sendEmptyMessage(PAUSE_PLAY_TAG);
                    handler.sendEmptyMessage(STOP_PLAY_TAG);
                }
            } else {
                LogUtils.d(logTag, "handler has stop message,ignore current messsage!");
            }

            unregisterPlayObserver();
        }
    }


    /**
     * needRemovePreview true also resets the mode to WINDOWED, so the next onPlayItemVisible takes
     * the windowed path. With no player it still clears the player window when asked to remove the
     * preview. The player field is set to null so later calls see that nothing is playing.
     */
    private void stopPlay(boolean needRemovePreview) {
        LogUtils.i(logTag, "stopPlay: removePreView: ", needRemovePreview, " ,mPlayer = ", player);
        AppRuntimeEnv.get().setIsPlayInHome(false);
        if (player != null) {
            player.stopPlay(needRemovePreview);
            if (needRemovePreview) {
                screenMode = OprLiveScreenMode.WINDOWED;
            }
            player = null;
        } else if (needRemovePreview) {
            if (mPlayerWindow != null) {
                mPlayerWindow.removeAllViews();
            }
            screenMode = OprLiveScreenMode.WINDOWED;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void unregisterPlayObserver() {
        if (ListenerRegistry.getInstance().hasListener(this)) {
            ListenerRegistry.getInstance().removeListener(this);
        }
    }

    /**
     * Stores the task as windowed and starts it after WINDOW_LIVE_DELAY_DURATION.
     */
    @Override
    public void onWindowedPlay(LivePlayTask task) {
        playTask = task;
        playTask.setScreenMode(OprLiveScreenMode.WINDOWED);
        handler.sendEmptyMessageDelayed(START_PLAY_TAG, WINDOW_LIVE_DELAY_DURATION);
    }

    @Override
    public void onWindowedFailure() {
        LogUtils.e(logTag, "onGetWindowPlayChannelFailure");
    }

    /**
     * Stores the task as full screen and starts it at once.
     */
    @Override
    public void onFullScreenPlay(LivePlayTask task) {
        playTask = task;
        playTask.setScreenMode(OprLiveScreenMode.FULLSCREEN);
        handler.sendEmptyMessage(START_PLAY_TAG);
    }

    @Override
    public void onFullScreenFailure() {
        LogUtils.e(logTag, "onGetFullScreenPlayChannelFailure");
    }


    @Override
    public boolean isShowing() {
        return keyLocked;
    }

    @Override
    public void bindCover(Context c, CoverView v) {
        LogUtils.d(logTag, "setView(), context = ", c);
        context = c;
        coverView = v;
    }

    @Override
    public Item getCoverItem() {
        return this;
    }

    @Override
    public int getType() {
        return 3002;
    }

    /**
     * Stops playback on the unbind path, then drops the screen saver listener that onBind
     * registered.
     */
    @Override
    public void unbindCover() {
        LogUtils.d(logTag, "onUnBind");
        stopAfterUnBind();

        ScreenSaverCreator.getIScreenSaver().getStatusDispatcher().unRegister(screenSaverListener);
    }

    /**
     * When the account is logged in, it opens the web page route through ARouter with the enter
     * type and the channel's name and id (empty strings when no model is given); otherwise it
     * starts the login screen.
     */
    public void openWebSearch(Context context, int enterType, LiveChannelModel playTaskModel) {
        boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(context);
        if (isLogin) {
            String channelName = (playTaskModel != null) ? playTaskModel.getName() : "";
            String channelId = (playTaskModel != null) ? playTaskModel.getId() : "";
            ARouter.getInstance().build("/web/common").
                    withInt("currentPageType", 1).
                    withInt("entry", 5).
                    withInt("enterType", enterType).
                    withString("dvbChnName", channelName).
                    withString("dvbChnId", channelId).
                    navigation(context);
        } else {
            GetInterfaceTools.getLoginProvider().startLoginActivity(context, "", "", "", "", 2);
        }
    }

    /**
     * 1 switches to full screen and 2 to windowed; any other value, or no player, does nothing.
     * onClick posts it with arg1 1.
     */
    public void switchWindowMode(int type) {
        LogUtils.i(logTag, "switchWindowMode windowMode=", type);

        if (player == null) {
            Log.i(logTag, "switchWindowMode: mPlayer is null ");
            return;
        }


        if (type == 1) {
            player.setFullScreen();
            return;
        }
        if (type == 2) {
            player.setWindowed();
            return;
        }

    }


    /**
     * Undoes onFocus: removes the lifecycle and network listeners.
     */
    @Override
    public void hide() {
        LogUtils.d(logTag, "removeObserver()");
        ActivityLifecycleHub.getInstance().removeListener(context, this);
        NetWorkManager.getInstance().unRegisterStateChangedListener(netStateListener);
    }

    @Override
    public void onFocus() {
        LogUtils.d(logTag, "addObserver()");
        ActivityLifecycleHub.getInstance().addListener(context, this);
        NetWorkManager.getInstance().registerStateChangedListener(netStateListener);
    }

    /**
     * Returns false when there is no player, so the caller handles the key itself.
     */
    public boolean onKeyEvent(KeyEvent event) {
        LogUtils.i(logTag, "onKeyEvent ", event.toString());
        if (player != null) {
            return player.onKeyEvent(event);
        }
        return false;
    }

    @Override
    public void onActivityStart() {

    }


    @Override
    public void reset() {
        if (coverView != null) {
            coverView.coverRequestFocus();
        }
    }

    /**
     * Stores the flag for isShowing and passes the same value to setMuted, so true mutes the
     * player.
     */
    @Override
    public void setVisible(boolean visible) {
        keyLocked = visible;
        if (player != null) {
            player.setMuted(visible);
        }
    }

    /**
     * Only bindCover sets the two fields this checks.
     */
    public boolean isReady() {
        return context != null && coverView != null;
    }

    /**
     * Pauses at once and stops after STOP_PLAY_DELAY_DURATION with arg1 0, so the preview stays.
     * If a stop is already pending, the queue is left alone. The observer is removed either way.
     */
    public void onPlayItemInvisible() {
        LogUtils.i(logTag, "onPlayItemInVisible(), mPlayer = ", player);
        AppRuntimeEnv.get().setIsPlayInHome(true);
        boolean needPostStopMsg = !handler.hasMessages(STOP_PLAY_TAG);
        if (needPostStopMsg) {
            handler.removeCallbacksAndMessages(null);
            if (player != null) {
                handler.sendEmptyMessage(PAUSE_PLAY_TAG);
                handler.sendEmptyMessageDelayed(STOP_PLAY_TAG, STOP_PLAY_DELAY_DURATION);
            }
        } else {
            LogUtils.d(logTag, "handler has stop message,ignore current messsage!");
        }

        unregisterPlayObserver();
    }

    public void onPlayItemVisible() {
        LogUtils.i(logTag, "onPlayItemVisible()");
        AppRuntimeEnv.get().setIsPlayInHome(true);
        // A player that is active with no stop pending is already playing, so nothing is redone; a
        // pending stop means the player is on its way out, so playback is prepared again.
        if (player != null && player.isActive() && !handler.hasMessages(STOP_PLAY_TAG)) {
            LogUtils.i(logTag, "onPlayItemVisible() return");
            return;
        }
        registerPlayObserver();
        if (screenMode == OprLiveScreenMode.FULLSCREEN) {
            LogUtils.i(logTag, "onPlayItemVisible() send prepare FullScreen Play");
            // Removing first collapses repeated calls into one pending prepare message.
            handler.removeMessages(PREPARE_FULL_SCREEN_TAG);
            handler.sendEmptyMessage(PREPARE_FULL_SCREEN_TAG);
            ListenerRegistry.getInstance().addListener(this);
        } else {
            LogUtils.i(logTag, "onPlayItemVisible() send prepare Window Play");
            // With no last watched channel the manager is asked for a windowed task anyway. A
            // channel that is no longer available is not replayed; instead the channel item is
            // told and a toast is shown for 2000 ms.
            LiveChannelModel playTaskChannel = voiceLiveHelper.getLastWatchChannel();
            if (playTaskChannel == null) {
                handler.removeMessages(PREPARE_WINDOW_TAG);
                handler.sendEmptyMessage(PREPARE_WINDOW_TAG);
            } else {
                if (LiveModuleAccessor.getLiveDataProvider().isChannelAvailable(playTaskChannel.getId())) {
                    handler.removeMessages(PREPARE_WINDOW_TAG);
                    handler.sendEmptyMessage(PREPARE_WINDOW_TAG);
                } else {
                    VoiceChannelItem channelItem = (VoiceChannelItem) getParent().getItem(1);
                    channelItem.notifyChannelLost();
                    QToast.makeText(AppRuntimeEnv.get().getApplicationContext(), R.string.a_opr_channel_lost, 2000).show();
                }

            }
        }

    }


    /**
     * Marks the bind as complete for every instance, then plays if the item is fully visible or
     * otherwise just shows the cover.
     */
    public void onBindSuccess() {
        previewCompleted = true;
        LogUtils.i(logTag, "onBindSuccess() = ", isReady(), " ;isVisible(true) =  ", isVisible(true), " ;isHalfScreen() = ", isHalfScreen());
        if (!isReady()){
            return;
        }
        if (isVisible(true)){
            onPlayItemVisible();
        } else {
            addPreview();
        }

    }

    /**
     * Pauses at once and posts a stop with arg1 1, which removes the preview and resets the mode
     * to WINDOWED; the stop waits 500 ms when a player exists and 0 ms otherwise. The guard call
     * has already sent a visible notification, which the call below reverses.
     */
    public void onScrollStart() {
        LogUtils.d(logTag, "onScrollStart: is visible fully: ", isVisible(true));
        if (!isReady() || !isActivityVisibleForPlay()) {
            return;
        }

        VoiceChannelItem channelItem = (VoiceChannelItem) getParent().getItem(1);
        channelItem.notifyLiveVisible(false);

        handler.removeCallbacksAndMessages(null);
        // Off the UI thread the pause is posted, because the player is only touched on the main
        // looper.
        if (RunUtil.isUiThread()) {
            pausePlayer();
        } else {
            handler.sendEmptyMessage(PAUSE_PLAY_TAG);
        }
        Message msg = Message.obtain(handler, STOP_PLAY_TAG);
        msg.arg1 = 1;
        int delay = player != null ? STOP_PLAY_DELAY_DURATION : 0;
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Starts playback only when bound and the activity is ready for play; it is used after network
     * and screen saver changes.
     */
    public void sendStartMsg() {
        LogUtils.d(logTag, "sendStartMsg()");
        if (!isReady()) {
            return;
        }
        if (isActivityVisibleForPlay()) {
            onPlayItemVisible();
        }
    }

    /**
     * Skipped while paused, because onActivityPause has already stopped the player.
     */
    public void sendStopMsg() {
        LogUtils.d(logTag, "sendStopMsg(), paused = ", isPaused);
        if (!isReady()) {
            return;
        }
        if (!isPaused) {
            onPlayItemInvisible();
        }
    }


    /**
     * Clears both lifecycle flags before the guard, so playback can restart even after a pause or
     * stop that was never followed by a resume.
     */
    @Override
    public void release() {
        LogUtils.d(logTag, "onShow, mIsPaused = ", isPaused, " ,mIsStopped = ", isStopped);
        isPaused = false;
        isStopped = false;
        if (!isReady()) {
            return;
        }

        if (isActivityVisibleForPlay()) {
            onPlayItemVisible();
        } else {
            addPreview();
        }
    }

    /**
     * Registers the screen saver listener first. Only a non-empty voiceInfoModels tag reaches
     * onBindSuccess; an empty or missing list leaves the item without playback.
     */
    @Override
    public void onBind() {
        LogUtils.d(logTag, "onBind");

        ScreenSaverCreator.getIScreenSaver().getStatusDispatcher().register(screenSaverListener);

        List channelModelList = (List) mItemInfoModel.getMyTags().getTag("voiceInfoModels");
        dialogRequestId = mItemInfoModel.getMyTags().getTag("dialogRequestId", String.class);
        if (channelModelList == null || channelModelList.isEmpty()) {
            LogUtils.d(logTag, "onBind VoiceChannelItem onBind getLiveChannels size = 0");
        } else {
            voiceLiveHelper.setChannelList(channelModelList);
            LogUtils.d(logTag, "onBind channelModelList size=", channelModelList.size());
            onBindSuccess();
        }
    }

    /**
     * Carries on only when checkStateIllegal returns true. If the player is playing, the click
     * opens the web page; otherwise it switches to full screen. The click is reported only when a
     * player exists.
     */
    @Override
    public void onClick(View v) {
        Log.i(logTag, "onClickMe ");
        NetworkStatePresenter.getInstance().setContext(context);
        if (!NetworkStatePresenter.getInstance().checkStateIllegal()) {
            return;
        }
        VoicePingbackUtils voicePingbackUtils = new VoicePingbackUtils();
        voicePingbackUtils.sendBlockClickPingback("voice_live_window");
        if (player != null) {
            Log.i(logTag, "coverClick: ");
            Message message = Message.obtain(handler);
            if (player.isPlaying()) {
                message.what = ENTER_FULLSCREEN_WEB_VIEW_TAG;
            } else {
                message.what = SWITCH_WINDOW_MODE_TAG;
                message.arg1 = 1;
            }
            handler.sendMessage(message);
            reportUserAction();
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.d(logTag, "onDestroy()");
    }

    /**
     * Uses the same stop path as unbindCover, but leaves the screen saver listener registered.
     */
    @Override
    public void onDetachedFromWindow() {
        LogUtils.d(logTag, "onDetachedFromWindow()");
        if (!isReady()) {
            return;
        } else {
            stopAfterUnBind();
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

    @Override
    public void onActivityDestroy() {
        LogUtils.d(logTag, "onActivityDestroy...");
        // When a stop is still pending, the queue is cleared in a posted runnable, after the
        // messages already queued have run. The runnable then stops and releases the player, so a
        // delayed stop that is not yet due is not lost.
        if (handler.hasMessages(STOP_PLAY_TAG)) {
            LogUtils.d(logTag, "onActivityDestroy..., post msg");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacksAndMessages(null);
                    stopPlay(false);
                }
            });
        } else {
            LogUtils.d(logTag, "onActivityDestroy..., clear all msg");
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * isPaused is set before the guard, so even an early return blocks startPlay until resume. On
     * the UI thread the player is paused and stopped at once; otherwise pause and stop are posted
     * in that order, with arg1 0 so the preview stays.
     */
    @Override
    public void onActivityPause() {
        LogUtils.d(logTag, "onActivityPause...");
        isPaused = true;
        if (!isReady() || !isActivityVisibleForPlay()) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        if (RunUtil.isUiThread()) {
            if (player != null) {
                player.onActivityPause();
            }
            pausePlayer();
            stopPlay(false);
        } else {
            handler.sendEmptyMessage(PAUSE_PLAY_TAG);
            LogUtils.d(logTag, "onActivityPause...  send pause");
            handler.sendEmptyMessage(STOP_PLAY_TAG);
            LogUtils.d(logTag, "onActivityPause...  send stop");
        }

    }

    /**
     * A resume that follows onActivityStop does not restart here; the flag is then cleared so the
     * next resume can restart.
     */
    @Override
    public void onActivityResume() {
        LogUtils.d(logTag, "onActivityResume...  mIsStopped = ", isStopped);

        isPaused = false;
        if (!isStopped && isReady() && isActivityVisibleForPlay()) {
            onPlayItemVisible();
        }
        isStopped = false;
    }

    @Override
    public void onActivityStop() {
        // Sets the flag that makes the next onActivityResume skip its restart, then calls stop().
        LogUtils.d(logTag, "onActivityStop...");
        isStopped = true;
        stop();
    }

    /**
     * Maps each message code to its action on the main looper; codes not listed are ignored.
     */
    private class LiveMessageHandler extends MonitorHandler {

        public LiveMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(logTag, "on receive message  = ", msg.what);
            switch (msg.what) {
                case STOP_PLAY_TAG:
                    // Only onScrollStart sets arg1 to 1; the other senders leave it 0, which keeps
                    // the preview.
                    boolean isFull = (msg.arg1 == 1);
                    stopPlay(isFull);
                    break;
                case ENTER_FULLSCREEN_WEB_VIEW_TAG:
                    openWebSearch(context, 100007, playTask != null ? playTask.getChannelModel() : null);
                    break;

                case START_PLAY_CHANNEL_TAG:
                    startPlayChannel();
                    break;
                case PREPARE_FULL_SCREEN_TAG:
                    prepareFullScreenPlay();
                    break;
                case SWITCH_WINDOW_MODE_TAG:
                    int windowMode = msg.arg1;
                    switchWindowMode(windowMode);
                    break;
                case START_PLAY_TAG:
                    startPlay();
                    break;
                case PREPARE_WINDOW_TAG:
                    prepareWindowPlay();
                    break;
                case PAUSE_PLAY_TAG:
                    pausePlayer();
                    break;
            }
        }
    }

    /**
     * For the channel already in the task, it opens the web page if playing or else goes full
     * screen. Any other channel becomes a new windowed task and the new last watched channel, and
     * the player starts it directly.
     */
    public void switchVideo(LiveChannelModel channelModel) {
        if (player == null) {
            LogUtils.i(logTag, "switchVideo: mPlayer is null!");
            return;
        }
        LiveChannelModel model = playTask.getChannelModel();
        if (model != null && TextUtils.equals(model.getId(), channelModel.getId())) {
            if (player.isPlaying()) {
                handler.sendEmptyMessage(ENTER_FULLSCREEN_WEB_VIEW_TAG);
            } else {
                screenMode = OprLiveScreenMode.FULLSCREEN;
                playTask.setScreenMode(screenMode);
                player.setFullScreen();
            }
        } else {
            playTask = new LivePlayTask(channelModel);
            if (voiceLiveHelper != null) {
                voiceLiveHelper.setLastWatchChannel(channelModel);
            }
            screenMode = OprLiveScreenMode.WINDOWED;
            player.startPlay(playTask);
        }
    }
}
