/*
 * Wires a video player's engine, screen-mode controller, event router, overlay show controller and
 * data models into one OverlayContext that overlays and features use to reach the player. The
 * constructor builds the core service and its listeners, then puts a barrier on the event router.
 * The first video-ready callback lifts that barrier, either at once in fullscreen or when the main
 * queue next goes idle. Callers must run initFeatures after construction to create the notify
 * dispatcher, ad manager, interact event proxy and function switch. Teardown has two paths:
 * release, which runs at most once, and onReleased, which the engine calls when its media player
 * is released.
 */
package com.norlelor.video.app.player.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.sdk.player.interact.InteractVideoEngine;
import com.norlelor.video.app.player.PlayerParamsInitializer;
import com.norlelor.video.app.player.common.PingbackSender;
import com.norlelor.video.app.player.common.WindowScreenManager;
import com.norlelor.video.app.player.dispatch.ScreenLayoutController;
import com.norlelor.video.app.player.generator.PlayerModuleCreator;
import com.norlelor.video.app.player.highlight.HighlightController;
import com.norlelor.video.app.player.highlight.HighlightDataModel;
import com.norlelor.video.app.player.highlight.HighlightSwitchDataModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.playback.ExtendedMediaPlayer;
import com.norlelor.video.player.annotation.OverlayProperty;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.share.player.framework.DataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.EventRouter;
import com.norlelor.video.share.player.framework.EventType;
import com.norlelor.video.share.player.framework.IAdManager;
import com.norlelor.video.share.player.framework.IConfigProvider;
import com.norlelor.video.share.player.framework.IFunctionSwitch;
import com.norlelor.video.share.player.framework.IMainHandler;
import com.norlelor.video.share.player.framework.IPingbackManager;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OnPlayerNotifyEventListener;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.PlayerHooks;
import com.norlelor.video.share.player.framework.ShowControllerWrapper;
import com.norlelor.video.share.player.framework.event.OnOverlayLazyInitViewEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerReleasedEvent;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerFramework extends OverlayContext
    implements IMediaPlayer.OnStateReleasedListener {

    /**
     * Includes the identity hash so log lines from two instances alive at the same time can be
     * told apart.
     */
    private final String logTag = "PlayerFramework@" + Integer.toHexString(hashCode());
    private final Bundle activityBundle;

    private final Context context;
    private final EventRouter eventRouter;
    private final IVideoProvider videoProvider;
    private final ViewGroup rootView;
    private final IVideoOverlay videoOverlay;
    private HighlightController highlightManager;
    private final PlayerManager playerManager;

    /**
     * A ConcurrentHashMap, so it accepts no null key or model; onReleased destroys each model and
     * empties it.
     */
    private Map<Class<? extends DataModel>, DataModel> dataModels;
    private final MainHandler mainHandler;

    private EventProxy interactEventHandler;

    private IPingbackManager pingbackManager;

    private PlayerViewController overlayShowController;

    private GalaConfigProvider configProvider;

    private IFunctionSwitch functionSwitch;

    private final boolean debugMode;

    private PlayerService playerCore;
    private ExtendedMediaPlayer playerEngine;
    private PingbackSender playbackController;
    private WindowScreenManager playerController;
    private AdManager2 adManager;

    /**
     * Set by release; the guarded entry points check it, and MainHandler refuses new posts once it
     * is true.
     */
    private final AtomicBoolean released = new AtomicBoolean();

    private NotifyDispatcher notifyDispatcher;

    public PlayerFramework(Context context, ViewGroup rootView, IVideoOverlay videoOverlay,
        Bundle activityBundle, ExtendedMediaPlayer playerEngine, IVideoProvider videoProvider,
        GalaConfigProvider configProvider, WindowScreenManager playerController,
        PingbackSender playbackController, ReleaseListener releaseListener) {
        LogUtils.i(logTag, ">> PlayerFramework()");

        this.playerEngine = playerEngine;
        this.videoProvider = videoProvider;
        this.configProvider = configProvider;
        this.rootView = rootView;
        this.videoOverlay = videoOverlay;
        this.context = context;
        this.activityBundle = activityBundle;
        debugMode = configProvider.getPlayerProfile().isDebugMode();
        LogUtils.d(logTag, "PlayerFramework isDebug=", debugMode);

        // Created before PlayerService because the service takes it as an argument.
        mainHandler = new MainHandler(this);

        eventRouter = new CacheEventRouter(debugMode);
        // This barrier stays in place until the first video-ready callback lifts it through
        // handleScreenModeChange, the idle handler or the screen-mode listener.
        eventRouter.addBarrier();

        // lazyInitListener and screenModeListener are field initializers, so they are already set
        // here even though they appear below the constructor; Java runs all instance initializers
        // before the constructor body.
        playerCore = new PlayerService(playerEngine, videoProvider, configProvider, eventRouter,
            playbackController, PlayerViewController.getInstance(), releaseListener, mainHandler,
            lazyInitListener);
        overlayShowController = PlayerViewController.getInstance();
        this.playbackController = playbackController;

        pingbackManager = new PlayerPingbackManager(playbackController);

        playerManager = new PlayerManager(playerCore, playerController);

        this.playerController = playerController;
        PlayerParamsInitializer menuDataController = new PlayerParamsInitializer(playerEngine,
            configProvider,this.activityBundle);

        // The same initializer object is registered both as a player hook and as a screen-mode
        // listener.
        playerCore.addHooks(menuDataController);

        playerController.addListener(this.playbackController);
        playerController.addListener(menuDataController);
        playerController.addListener(screenModeListener);

        playerEngine.getPlayerNeedInfosListeners().addListener(this.playbackController);
        playerEngine.getBufferChangedListeners().addListener(this.playbackController);
        // Registering this as a state-released listener is what routes the engine's release into
        // onReleased.
        playerEngine.getStateReleasedListeners().addListener(this);

        dataModels = new ConcurrentHashMap<>();
        // Highlight support depends on the feature bundle; without the flag, highlightManager
        // stays null and release skips it.
        if (configProvider.getPlayerFeature()
            .getBoolean("enable_highlight")) {
            highlightManager = new HighlightController(this);
            final HighlightSwitchDataModel highlightSwitchDataModel =
                new HighlightSwitchDataModel(this);
            addDataModel(HighlightSwitchDataModel.class, highlightSwitchDataModel);
            final HighlightDataModel highlightDataModel = new HighlightDataModel(this);
            addDataModel(HighlightDataModel.class, highlightDataModel);
        }

        LogUtils.i(logTag, "<< PlayerFramework()");
    }

    /**
     * Returning false makes the queue drop this handler after one run. It also unregisters the
     * screen-mode listener, because once the barrier is gone a later switch to fullscreen has
     * nothing left to lift.
     */
    private MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            eventRouter.removeBarrier();
            Looper.myQueue().removeIdleHandler(this);
            playerController.removeListener(screenModeListener);
            return false;
        }
    };

    /**
     * Handles the user entering fullscreen before the idle handler has run: the barrier is lifted
     * at once, the pending idle handler is cancelled, and the listener unregisters itself. Every
     * other mode is ignored.
     */
    private ScreenLayoutController screenModeListener = new ScreenLayoutController() {
        @Override
        public void applyScreenLayout(ScreenMode playerScreenMode, ViewGroup.LayoutParams layoutParams,
            float ratio) {
            if (playerScreenMode == ScreenMode.FULLSCREEN) {
                eventRouter.removeBarrier();
                Looper.myQueue().removeIdleHandler(idleHandler);
                playerController.removeListener(this);
            }
        }
    };

    /**
     * PlayerService calls this when a video is ready. It first announces lazy overlay
     * initialization with that video, then decides when the router barrier comes down.
     */
    private final VideoCallback lazyInitListener = new VideoCallback() {
        @Override
        public void onVideoReady(IVideo video) {
            eventRouter.postEvent(new OnOverlayLazyInitViewEvent(video));
            handleScreenModeChange();
        }
    };

    /**
     * Example: in windowed mode the barrier stays until the main looper has no pending work; in
     * fullscreen it is lifted right away.
     */
    private void handleScreenModeChange() {
        if(playerController.getScreenMode() != ScreenMode.FULLSCREEN) {
            registerIdleHandler();
        } else {
            eventRouter.removeBarrier();
        }
    }

    private void registerIdleHandler() {
        // Looper.myQueue() is the calling thread's queue, and release removes the handler through
        // the same call, so both must run on the same looper thread.
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    protected void doForceShow(Overlay overlay, int hideType, Bundle bundle) {
        OverlayProperty attr = OverlayRepository.getOverlayAnnotation(overlay);
        if (null != attr) {
            forceShowOverlay(attr.getKey(), hideType, bundle);
        } else {
            if (debugMode) {
                throw new RuntimeException("forceShow() " + overlay + " not found!!!");
            }
            LogUtils.e(logTag, "forceShow() ", overlay, " not found");
        }
    }

    @Override
    public <T extends DataModel> void addDataModel(Class<T> key, T model) {
        LogUtils.i(logTag, "addDataModel key=", key, ", model=", model);
        if (dataModels != null && !isReleased()) {
            dataModels.put(key, model);
        }
    }

    @Override
    public void addPlayerHooks(PlayerHooks hooks) {
        // Guarded because release sets playerCore to null.
        if (!isReleased()) {
            playerCore.addHooks(hooks);
        }
    }

    @Override
    protected void doHide(Overlay overlay, int hideType) {
        OverlayProperty attr = OverlayRepository.getOverlayAnnotation(overlay);
        if (null != attr) {
            hideOverlay(attr.getKey(), hideType);
        } else {
            if (debugMode) {
                throw new RuntimeException("in hide " + overlay + " not found!!!");
            }
            LogUtils.e(logTag, "hide() ", overlay, " not found");
        }
    }

    @Override
    public void doShow(Overlay overlay, int showType, Bundle bundle) {
        OverlayProperty attr = OverlayRepository.getOverlayAnnotation(overlay);
        if (null != attr) {
            showOverlay(attr.getKey(), showType, bundle);
        } else {
            if (debugMode) {
                throw new RuntimeException("show() " + overlay + " not found!!!");
            }
            LogUtils.e(logTag, "show() ", overlay, " not found");
        }
    }

    @Override
    public void clearShowingOverlay() {
        // Becomes a no-op after release, which nulls overlayShowController; the other overlay
        // methods share this guard.
        if (null != overlayShowController) {
            overlayShowController.clearAll();
        }
    }

    @Override
    public void forceShowOverlay(int viewId, int hideType, Bundle bundle) {
        if (null != overlayShowController) {
            // Differs from showOverlay only in passing Integer.MAX_VALUE and false where
            // showOverlay passes -1 and true.
            overlayShowController.showView(viewId, hideType, Integer.MAX_VALUE, false, bundle);
        }
    }

    @Override
    public Bundle getActivityBundle() {
        return activityBundle;
    }

    @Override
    public Context getActivityContext() {
        return context;
    }

    @Override
    public IAdManager getAdManager() {
        // Null until initFeatures creates it.
        return adManager;
    }

    @Override
    public Context getAppContext() {
        return context.getApplicationContext();
    }

    @Override
    public IConfigProvider getConfigProvider() {
        return configProvider;
    }

    @Override
    public <T extends DataModel> T getDataModel(Class<T> key) {
        final T model = dataModels != null ? (T) dataModels.get(key) : null;
        LogUtils.d(logTag, "getDataModel key=", key, ", model=", model);
        return model;
    }

    @Override
    public IFunctionSwitch getFunctionSwitch() {
        // Null until initFeatures creates it.
        return functionSwitch;
    }

    @Override
    public IMainHandler getMainHandler() {
        return mainHandler;
    }

    @Override
    public IPingbackManager getPingbackManager() {
        return pingbackManager;
    }

    @Override
    public Bundle getPlayerFeature() {
        return configProvider.getPlayerFeature();
    }

    @Override
    public IPlayerManager getPlayerManager() {
        return playerManager;
    }

    @Override
    public ViewGroup getRootView() {
        return rootView;
    }

    @Override
    public IVideoProvider getVideoProvider() {
        return videoProvider;
    }

    @Override
    public void hideOverlay(int viewId, int hideType) {
        if (null != overlayShowController) {
            overlayShowController.hideViewWithType(viewId, hideType);
        }
    }

    public void reset() {
        // Needs playerCore, which release sets to null, so this must not be called after release.
        playerCore.bootLoad();
    }

    @Override
    public boolean isReleased() {
        return released.get();
    }

    @Override
    public boolean isShowing(int viewId) {
        return null != overlayShowController && overlayShowController.getViewStatus(
            viewId) == IShowController.ViewStatus.STATUS_SHOW;
    }

    /**
     * Second stage of setup, run after the constructor. The event proxy is attached to buffer,
     * info and seek-range callbacks, to interactive-video callbacks when present, and to
     * screen-mode changes.
     */
    public void initFeatures() {
        // init notify dispatcher
        notifyDispatcher = new NotifyDispatcher();
        // init ad manager
        playerCore.setDisplay(videoOverlay);
        adManager = new AdManager2(playerEngine, eventRouter, playerController);
        interactEventHandler = new EventProxy(eventRouter);
        playerEngine.getBufferChangedListeners().addListener(interactEventHandler);
        playerEngine.getInfoListeners().addListener(interactEventHandler);
        playerEngine.getSeekRangeUpdateListeners().addListener(interactEventHandler);
        InteractVideoEngine interactVideoEngine = playerEngine.getInteractVideoEngine();
        // Interactive callbacks are wired only when the engine exposes an interact engine; without
        // one, the proxy receives none of them.
        if (interactVideoEngine != null) {
            interactVideoEngine.addOnInteractMediaPlayListener(interactEventHandler);
            interactVideoEngine.setOnInteractBlockPredictionListener(10000, interactEventHandler);
            interactVideoEngine.addOnInteractBlockInfoListener(interactEventHandler);
            interactVideoEngine.addOnInteractBlockShowListener(interactEventHandler);
            interactVideoEngine.addOnPlayBlockPlayListener(interactEventHandler);
            interactVideoEngine.addOnInsertGasketPlayListener(interactEventHandler);
        }
        // The call after this feeds the proxy the current mode, layout params and ratio directly,
        // so it starts from the present layout.
        playerController.addListener(interactEventHandler);

        // init function switch
        functionSwitch = PlayerModuleCreator.createFunctionSwitch();

        // update controller status
        interactEventHandler.applyScreenLayout(playerController.getScreenMode(),
            playerController.getLayoutParams(), playerController.getRatio());
    }

    public void postEvent(Object event) {
        eventRouter.postEvent(event);
    }

    public void release() {
        LogUtils.i(logTag, "release player framework");
        // getAndSet makes the teardown body run at most once; later calls only log.
        if (!released.getAndSet(true)) {
            // MainHandler posts every runnable with the handler itself as the token, so this drops
            // all runnables it queued and nothing else on the main looper.
            mainHandler.removeCallbacksAndMessages(mainHandler);
            // The barrier's idle handler (handleScreenModeChange) would run after onReleased
            // cleared playerController.
            Looper.myQueue().removeIdleHandler(idleHandler);
            playbackController.onUserQuit();
            eventRouter.release();
            playerCore.release();
            playerController.release();
            videoProvider.release();
            // Read into a local so that the null check and the call see the same value.
            AdManager2 adManager = this.adManager;
            if (adManager != null) {
                adManager.release();
            }
            // After these lines the overlay methods turn into no-ops, and the calls that use
            // playerCore rely on their isReleased guards.
            overlayShowController.unregisterAll();
            overlayShowController = null;
            playerCore = null;
            PlayerKeyController.getInstance().clear();
            
            // Null when highlight support was off at construction.
            HighlightController controller = this.highlightManager;
            if (controller != null) {
                controller.release();
            }
        }
    }

    @Override
    public void notifyPlayerEvent(int what, Object obj) {
        LogUtils.d(logTag, "notifyPlayerEvent event=", what, " value=", obj);
        if (!isReleased()) {
            notifyDispatcher.onPlayerNotifyEvent(what, obj);
        }
    }

    public void onResume() {
        // Like reset, this needs playerCore, which release sets to null.
        playerCore.startPlayer();
    }

    @Override
    public void onReleased(IMediaPlayer iMediaPlayer) {
        LogUtils.w(logTag, "onReleased");
        eventRouter.postEvent(new OnPlayerReleasedEvent());
        eventRouter.forcePushBufferEvents();
        playerManager.release();
        eventRouter.clearAllReceivers();
        if (notifyDispatcher != null) {
            notifyDispatcher.clear();
        }
        playerEngine = null;
        playbackController = null;
        playerController = null;

        // Each model gets onDestroy, then the map is emptied so getDataModel returns null
        // afterwards.
        if (dataModels != null) {
            for (DataModel model : dataModels.values()) {
                model.onDestroy();
            }
            dataModels.clear();
        }
    }

    /**
     * Holds the framework only weakly, so queued messages do not keep it reachable, and returns
     * false for new posts once the owner is collected or released.
     */
    private static class MainHandler extends Handler implements IMainHandler {

        private final WeakReference<PlayerFramework> ownerRef;

        MainHandler(PlayerFramework owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        private boolean isOwnerAlive() {
            PlayerFramework owner = ownerRef.get();
            return owner != null && !owner.isReleased();
        }

        @Override
        public boolean postRunnable(Runnable runnable) {
            // Every post uses this handler as its token; that is what lets release and
            // removeRunnable target only these runnables.
            return isOwnerAlive() && super.postAtTime(runnable, this, SystemClock
                .uptimeMillis());
        }

        @Override
        public boolean postRunnableAtTime(Runnable runnable, long uptimeMillis) {
            return isOwnerAlive() && super.postAtTime(runnable, this, uptimeMillis);
        }

        @Override
        public boolean postRunnableDelayed(Runnable runnable, long delay) {
            // Example: with an uptime of 5000 and a delay of 300, the runnable is due at 5300.
            return isOwnerAlive() && super.postAtTime(runnable, this, SystemClock
                .uptimeMillis() + delay);
        }

        @Override
        public void removeRunnable(Runnable runnable) {
            // Removes only copies posted with this token; it is not blocked after release.
            super.removeCallbacks(runnable, this);
        }

    }

    private static class NotifyDispatcher extends
        ListenerGroup<OnPlayerNotifyEventListener> implements OnPlayerNotifyEventListener {
        @Override
        public void onPlayerNotifyEvent(int what, Object obj) {
            // Each notification goes to every listener in the group, in the order getListeners
            // returns them.
            for (OnPlayerNotifyEventListener listener : getListeners()) {
                listener.onPlayerNotifyEvent(what, obj);
            }
        }
    }

    public void flushBufferEvents() {
        // Exposes the same buffered-event push that onReleased performs.
        eventRouter.forcePushBufferEvents();
    }

    @Override
    public void register(Overlay view) {
        // Nothing is registered after release. The annotation supplies the key and also the
        // priority and regions copied onto the overlay's show-controller wrapper; a missing
        // annotation throws in debug mode and is only logged otherwise.
        if (isReleased()) {
            return;
        }
        OverlayProperty annotation = OverlayRepository.getOverlayAnnotation(view);
        if (annotation != null) {
            LogUtils.d(logTag, "register overlay[" + view + "] ", annotation);
            final ShowControllerWrapper wrapper = ShowControllerWrapper.getShowController(view);
            wrapper.setPriority(annotation.getPriority());
            wrapper.setRegions(annotation.getRegions());
            if (null != overlayShowController) {
                overlayShowController.registerView(annotation.getKey(), wrapper);
            } else {
                LogUtils.i(logTag, "register overlay failed");
            }
        } else {
            LogUtils.e(logTag, "register get overlay attribute failed ", view);
            if (debugMode) {
                throw new RuntimeException(view + " has no OverlayTag!!!");
            }
        }
    }

    @Override
    public void registerOnNotifyPlayerListener(OnPlayerNotifyEventListener listener) {
        // notifyDispatcher exists only after initFeatures, so listeners can be added only from
        // then on.
        if (!isReleased()) {
            notifyDispatcher.addListener(listener);
        }
    }

    @Override
    public <T> void registerReceiver(Class<T> key, EventReceiver<T> receiver) {
        eventRouter.registerReceiver(key, receiver);
    }

    @Override
    public <T extends EventType> void registerStickyReceiver(Class<T> key,
        EventReceiver<T> receiver) {
        eventRouter.registerStickyReceiver(key, receiver);
    }

    @Override
    public void removeDataModel(Class<? extends DataModel> key) {
        LogUtils.i(logTag, "removeDataModel key=", key);
        // Unlike addDataModel, this has no release guard.
        dataModels.remove(key);
    }

    @Override
    public void removePlayerHooks(PlayerHooks hooks) {
        if (!isReleased()) {
            playerCore.removeHooks(hooks);
        }
    }

    @Override
    public void requestLazyInitialize(EventReceiver<OnOverlayLazyInitViewEvent> receiver) {
        // The containment check keeps the same receiver from being added twice. Registration also
        // posts a fresh event with the current video, so an overlay that asks after the video
        // became ready is still initialized.
        if (!isReleased() && !eventRouter.containsReceiver(OnOverlayLazyInitViewEvent.class, receiver)) {
            eventRouter.registerReceiver(OnOverlayLazyInitViewEvent.class, receiver);
            eventRouter.postEvent(new OnOverlayLazyInitViewEvent(getVideoProvider().getCurrent()));
        }
    }

    @Override
    public void sendError(ISdkError error) {
        // Ignored after release. The error is reported against the video PlayerService holds as
        // current, through the engine's own error path.
        if (!isReleased()) {
            final IVideo current = playerCore.getCurrentVideo();
            LogUtils.w(logTag, "sendError ", error, ", ", current);
            playerEngine.invokeOperation(4002, null);
            playerEngine.onPlayerError(playerEngine, current, error);
        }
    }

    @Override
    public void showOverlay(int viewId, int showType, Bundle bundle) {
        if (null != overlayShowController) {
            overlayShowController.showView(viewId, showType, -1, true, bundle);
        }
    }

    @Override
    public <T> void unregisterReceiver(Class<T> key, EventReceiver<T> receiver) {
        eventRouter.unregisterReceiver(key, receiver);
    }

    @Override
    public <T> void registerReceiver(Class<T> key, EventReceiver<T> receiver, int priority) {
        eventRouter.registerReceiver(key, receiver, priority);
    }

    @Override
    public <T extends EventType> void registerStickyReceiver(Class<T> key,
        EventReceiver<T> receiver, int priority) {
        eventRouter.registerStickyReceiver(key, receiver, priority);
    }

    @Override
    public void hideOverlay(int viewId) {
        if (null != overlayShowController) {
            // Unlike the two-argument form, this passes no hide type.
            overlayShowController.hideView(viewId);
        }
    }
}
