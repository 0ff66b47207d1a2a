/*
 * Builds and drives a multi-scene overlay on the player: a OnePlusThreeView fitted to the video
 * area, a bottom menu with a definition item and a mix-stream toggle item, and a MultiSceneGuide
 * layer. The constructor inflates the content view, registers for keys and player events, and
 * creates the MultiSceneController. The child views are built lazily in initChildViews, either
 * when the controller reports its layout ready or on the first ON_STARTED of a live trailer. Keys
 * go through onInterceptKeyEvent, then dispatchKeyEvent, which branches on guide visibility,
 * mix-stream mode and bottom-menu status. Timers on the main-thread handler auto-hide the menu and
 * reset the conflict and back-retry state, and release turns the controller callbacks into no-ops.
 */
package com.norlelor.video.app.player.multiscene.control;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IViewScene;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.video.app.player.multiscene.common.data.BottomMenuItem;
import com.norlelor.video.app.player.multiscene.common.ui.BottomMenuView;
import com.norlelor.video.app.player.multiscene.common.ui.MultiSceneGuide;
import com.norlelor.video.app.player.multiscene.common.ui.OnePlusThreeView;
import com.norlelor.video.app.player.multiscene.pingback.MultiScenePingback;
import com.norlelor.video.app.player.ui.overlay.ToastManager;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.ViewObserverRegistry;
import com.norlelor.video.lib.share.sdk.player.BitStreamChangeListener;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OnPlayerNotifyEventListener;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamChangedEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamSelectedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerReleasedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with PlayerKeyController under "MULTI_SCENE". onInterceptKeyEvent claims the eight
 * navigation keys once the overlay is ready, and dispatchKeyEvent decides what each key does.
 */
public class MultiSceneOverlay implements KeyEventInterceptor {

    /**
     * The identity hash code in the tag lets log lines from separate overlay instances be told
     * apart.
     */
    private final String logTag = "MultiSceneOverlay@" + Integer.toHexString(hashCode());
    
    protected OverlayContext overlayContext;
    protected ViewGroup contentView;
    private FrameLayout sceneContainer;
    private BottomMenuView bottomMenuView;
    private OnePlusThreeView multiSceneView;
    private MultiSceneGuide guideView;
    /**
     * Refreshed from the player manager in initChildViews and from both bit-stream events. Its
     * front name is the label of the definition menu item.
     */
    private ILevelBitStream currentBitStream;
    /**
     * The same list object is handed to BottomMenuView.setMenuData. The indexes returned by
     * addMenuItem are positions in it, so items may only be appended.
     */
    private List<BottomMenuItem> menuItems = new ArrayList<BottomMenuItem>();
    private BottomMenuItem definitionMenuItem, mixStreamMenuItem;
    /**
     * -1 means the item has not been added yet. initChildViews checks this, so running it again
     * does not append duplicate items.
     */
    private int definitionMenuIndex = -1, mixStreamMenuIndex = -1;
    private BitStreamChangeListener stateChangeListener;
    private MultiSceneController multiSceneController;
    /**
     * Filled once by computeStreamLayout in the constructor. Later screen-size changes are not
     * picked up.
     */
    private int screenWidth, screenHeight;
    private int streamWidth, streamHeight;
    /**
     * Margins centre the 16:9 video box on the screen, and adjustHeight adds a few pixels to the
     * scene view height, scaled by screen width.
     */
    private int leftMargin, topMargin, adjustHeight;
    /**
     * Every delayed task in this class is posted here, and release clears them all with
     * removeCallbacksAndMessages(null).
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * startHandled makes ON_STARTED build the child views only once. released makes every
     * controller callback return at once after release.
     */
    private boolean startHandled, released;
    /**
     * Position in the controller's ordered scene list that setFocusRunnable moves focus to. It is
     * reset to 0 on layout ready and when entering mix mode.
     */
    private int multiSceneSelectIndex;
    /**
     * Until this is true, shouldSkipIntercept returns true, so no keys are taken before the menu
     * and scene views exist.
     */
    private boolean childViewInitialized;
    /**
     * streamAspectRatio drives computeStreamLayout. wideAspectRatio sets the scene view height:
     * with a stream width of 1920, 1920 / 2.39 gives 803, and adding adjustHeight 3 gives 806 px.
     */
    private float streamAspectRatio = 16.0f / 9.0f;
    private float wideAspectRatio = 2.39f;
    /**
     * Applied only when bottomMenuView is first created, so setDefaultFocusIndex has an effect
     * only if it is called before initChildViews.
     */
    private int defaultFocusIndex;
    /**
     * Set when this overlay opens the menu panel. When the panel-dismissed event arrives outside
     * mix mode, this flag is what brings the bottom menu list back.
     */
    private boolean menuPanelRequested;
    private int switchAction;                                   // 1：按返回键切回多景；2：点击菜单切到多窗口
    /**
     * Counts switch results of 1 that come within 3 s of each other. Each one restarts the reset
     * timer, and tryBackToMultiScene treats a count above 1 as a silent failure.
     */
    private int multiSceneConflictNum;
    /**
     * Cleared for 3 s after a failed return to multi-scene. While false, Back is not intercepted
     * as a return request.
     */
    private boolean canBackToMultiScene = true;
    
    /**
     * Records the last view focused inside contentView, so restoreFocusAfterDismiss can return
     * focus there after an external layer closes.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // findFocus on contentView returns null when focus is outside the overlay, so focus
            // moving into other layers leaves lastFocusView unchanged.
            View currentFocus = contentView.findFocus();
            if (currentFocus != null && currentFocus != lastFocusView) {
                lastFocusView = currentFocus;
            }
            LogUtils.i(logTag, "onGlobalFocusChanged--->oldFocus=",
                    oldFocus, " newFocus=", newFocus, " [Overlay]--->mLastFocus=", lastFocusView);
        }
    };

    /**
     * Event 13 is logged as the menu panel being dismissed. In mix mode it restores focus;
     * otherwise it reopens the bottom list only if this overlay opened the panel. Event 14 carries
     * an Integer that is used as a view-scene id, and a null argument is ignored.
     */
    private OnPlayerNotifyEventListener notifyEventListener = new OnPlayerNotifyEventListener() {
        public void onPlayerNotifyEvent(int event, Object arg) {
            switch (event) {
                case 13: {
                    LogUtils.i(logTag, "on EVENT_PLAYER_MENU_PANEL_DISMISSED");
                    if (isMixStreamMode()) {
                        restoreFocusAfterDismiss();
                    } else {
                        if (menuPanelRequested) {
                            setMenuPanelRequested(false);
                            showBottomMenuList();
                        }
                    }
                    break;
                }
                case 14: {
                    Integer resultCode = (Integer) arg;
                    if (resultCode != null) {
                        switchViewScene(resultCode.intValue());
                    }
                    break;
                }
            }
        };
    };

    /**
     * Only ON_STARTED is handled, and only for live trailers. Other videos get their child views
     * from the controller's onLayoutReady callback.
     */
    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            LogUtils.i(logTag, "mOnPlayerStateEventReceiver onReceive ", event);
            switch (event.getState()) {
                case ON_STARTED: {
                    if (isNotLiveTrailer())
                        break;
                    if (!startHandled) {
                        startHandled = true;
                        initChildViews();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Forwards the guide's dismissal index. onViewSceneSelected resets focus to the first scene
     * only for index 1.
     */
    private final MultiSceneGuide.OnDismissListener viewSceneSelectListener = new MultiSceneGuide.OnDismissListener() {
        @Override
        public void onDismiss(int currentShowIndex) {
            onViewSceneSelected(currentShowIndex);
        }
    };
    /**
     * Posted 3000 ms after a failed return to multi-scene, which re-enables Back as a return
     * request.
     */
    private Runnable resetBackResultRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.i(logTag, "mResetBackMultiSceneResultRunnable run...");
            canBackToMultiScene = true;
        }
    };
    /**
     * Posted 3000 ms after the latest conflict result, so the count only builds up across quick
     * repeated attempts.
     */
    private Runnable resetConflictNumRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.i(logTag, "mResetToMultiSceneConflictNumRunnable run...");
            multiSceneConflictNum = 0;
        }
    };

    /**
     * Empty lists and out-of-range positions are ignored. Position 0 asks the controller to leave
     * mix mode; any other position switches to that scene's id. The click pingback is sent for
     * every valid position, whatever the switch returns. The rseat value is a fixed code for
     * videos that are not live trailers and the channel id for live trailers.
     */
    private OnePlusThreeView.OnVisionClickListener visionClickListener = new OnePlusThreeView.OnVisionClickListener() {
        @Override
        public void onVisionClick(int selectPos) {
            LogUtils.i(logTag, "OnVisionClickListenter onVisionClick selectPos=", selectPos);
            List<IViewScene> viewSceneList = multiSceneController.getOrderedViewSceneList();
            if (!ListUtils.isEmpty(viewSceneList) && (selectPos >= 0 && selectPos <= viewSceneList.size() - 1)) {
                multiSceneSelectIndex = selectPos;
                if (selectPos == 0) {
                    requestMultiSceneSwitch(false);
                } else {
                    int viewSceneId = viewSceneList.get(selectPos).getId();
                    LogUtils.i(logTag, "OnVisionClickListenter onVisionClick ViewSceneId=", viewSceneId);
                    switchViewScene(viewSceneId);
                }
                String rseat = (isNotLiveTrailer() ? "101221" : String.valueOf(overlayContext.getVideoProvider().getCurrent().getChannelId()));
                MultiScenePingback.reportMultiViewClick(viewSceneList.get(selectPos).getName(), overlayContext.getVideoProvider().getCurrent().getTvId(), rseat);
            }
        }
    };

    private BottomMenuView.MenuClickListener menuClickListener = new BottomMenuView.MenuClickListener() {
        @Override
        public void onItemClick(int index) {
            LogUtils.i(logTag, "mBottomMenuViewClickListener onClicked index=", index);
            onBottomMenuClicked(index);
        }
    };

    /**
     * Both callbacks only log the focus state and do not change any behaviour.
     */
    private BottomMenuView.MenuFocusListener menuFocusListener = new BottomMenuView.MenuFocusListener() {
        @Override
        public void onItemFocusChange(int index, boolean hasFocus) {
            LogUtils.i(logTag, "BottomMenuViewFocus onItemFocusChanged hasFocus=", hasFocus, " index=", index, " isMix=", isMixStreamMode(), " bottomStatus=",
                    bottomMenuView.getViewStatus());
        }

        @Override
        public void onFocusStateChange(boolean hasFocus) {
            LogUtils.i(logTag, "BottomMenuViewFocus onTotalViewFocusChanged hasFocus=", hasFocus, " isMix=", isMixStreamMode(), " bottomStatus=",
                    bottomMenuView.getViewStatus());
        }
    };

    /**
     * Status 1 (list) hides the menu with an animation and then may show the full-screen guide.
     * Status 2 hides the menu without the guide. Any other status leaves it alone.
     */
    private final Runnable hideBottomMenuRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.i(logTag, "mCloseBottomMenuRunnable run...", getDebugStatus());
            if (bottomMenuView != null) {
                final int status = bottomMenuView.getViewStatus();
                if (status == 1) {
                    bottomMenuView.hide(new BottomMenuView.AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            refreshGuideAfterHide();
                        }
                    });
                } else if (status == 2) {
                    bottomMenuView.hide(null);
                }
            }
        }
    };

    /**
     * Both bit-stream events update currentBitStream and relabel the definition item. The selected
     * event reads getLevelBitStream and the changed event reads getBitStream.
     */
    private final EventReceiver<OnLevelBitStreamSelectedEvent> bitStreamSelectedReceiver = new EventReceiver<OnLevelBitStreamSelectedEvent>() {
        @Override
        public void onReceive(OnLevelBitStreamSelectedEvent event) {
            LogUtils.i(logTag, "OnBitStreamSelectedEvent event=", event);
            currentBitStream = event.getLevelBitStream();
            updateDefinitionMenu(currentBitStream);
        }
    };

    private final EventReceiver<OnLevelBitStreamChangedEvent> bitStreamChangedReceiver = new EventReceiver<OnLevelBitStreamChangedEvent>() {
        @Override
        public void onReceive(OnLevelBitStreamChangedEvent event) {
            LogUtils.i(logTag, "OnBitStreamChangedEvent event=", event);
            currentBitStream = event.getBitStream();
            updateDefinitionMenu(currentBitStream);
        }
    };
    
    /**
     * Every callback returns at once after release, since the views may already be torn down.
     */
    private final MultiSceneController.MultiSceneListener viewSceneInfoListener = new MultiSceneController.MultiSceneListener() {
        @Override
        public void onLayoutReady(List<IViewScene> multiSceneShowList, IViewScene currentViewScene, boolean isMixStreamMode, float multiSceneMainRatio, int multiScenePadding) {
            LogUtils.i(logTag, "onViewSceneInfoReady multiSceneShowList=", multiSceneShowList, " currentViewScene=", currentViewScene,
                    " isMixStreamMode=", isMixStreamMode, " multiSceneMainRatio=", multiSceneMainRatio, " multiScenePadding=", multiScenePadding);
            if (released) {
                return;
            }
            multiSceneSelectIndex = 0;
            initChildViews();
            notifyViewSceneChange();
        }

        @Override
        public void onViewSceneChanged(boolean isSuccess, final IViewScene targetViewScene) {
            if (released) {
                return;
            }
            if (isSuccess) {
                multiSceneView.setDesc(multiSceneController.getViewSceneNames());
                mainHandler.post(setFocusRunnable);
                showSwitchingToast(true);
                notifyViewSceneChange();
            } else {
                showSwitchToast(2);
            }
        }

        @Override
        public void onMixStreamChanged(boolean isSuccess, boolean isMixStreamMode) {
            if (released) {
                return;
            }
            if (isSuccess) {
                bottomMenuView.switchMixStream(isMixStreamMode);
                // The menu panel is closed on any successful mode change, so it does not stay over
                // a layout that has changed.
                if (isMenuPanelShowing()) {
                    hideMenuPanel();
                }
                if (isMixStreamMode) {
                    cancelHideBottomMenu();
                    if (bottomMenuView.getViewStatus() != 1) {
                        bottomMenuView.showListView(null);
                        reportMultiSceneExposure();
                    }
                    multiSceneView.setVisibility(View.VISIBLE);
                    multiSceneSelectIndex = 0;
                    if (switchAction == 2) {
                        bottomMenuView.requestMenuFocus();
                    } else {
                        mainHandler.post(setFocusRunnable);
                    }
                    showSwitchingToast(false);
                } else {
                    multiSceneView.setVisibility(View.GONE);
                    bottomMenuView.requestMenuFocus();
                    scheduleBottomMenuHide(1);
                    showSingleStreamToast();
                }
                updateMixStreamMenu();
            } else {
                // A failure that began with Back (switchAction 1) goes through
                // onBackToMultiSceneFailed, which also blocks Back retries for 3 s. Any other
                // failure only shows the generic failure toast.
                if (switchAction == 1) {
                    onBackToMultiSceneFailed(false);
                } else {
                    showSwitchToast(2);
                }
            }
        }
    };

    /**
     * Skips the focus change while the menu panel is shown, so the panel keeps key focus. It runs
     * on the handler, after the current layout updates.
     */
    private Runnable setFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (multiSceneView != null) {
                boolean isMenuPanelViewShow = isMenuPanelShowing();
                LogUtils.i(logTag, "mSetMultiSceneFocusRunnable mMultiSceneViewSelectIndex=", multiSceneSelectIndex, " isMenuPanelViewShow="
                        , isMenuPanelViewShow);
                if (!isMenuPanelViewShow) {
                    multiSceneView.setFocusIndex(multiSceneSelectIndex);
                }
            }
        }
    };
    
    /**
     * Player release tears the overlay down through release().
     */
    private final EventReceiver<OnPlayerReleasedEvent> releasedReceiver = new EventReceiver<OnPlayerReleasedEvent>() {
        @Override
        public void onReceive(OnPlayerReleasedEvent event) {
            LogUtils.i(logTag, "mOnPlayerReleasedEventReceiver onReceive");
            release();
        }
    };
    private View lastFocusView;
    private ViewObserverRegistry focusWatcher;

    /**
     * The overlay registers for keys before any child view exists. It stays inert because
     * shouldSkipIntercept returns true until childViewInitialized is set. The controller is
     * created last, so its listener callbacks can rely on the guide and the content view already
     * existing.
     */
    public MultiSceneOverlay(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
        computeStreamLayout();
        PlayerKeyController.getInstance().registerKeyController("MULTI_SCENE", this);
        final ViewGroup rootView = overlayContext.getRootView();
        // Inflated with attachToRoot false, so ViewZOrderManager does the attaching under its
        // z-order tag.
        contentView = (ViewGroup) LayoutInflater.from(overlayContext.getActivityContext()).inflate(R.layout.player_scream_night, rootView, false);
        ViewZOrderManager.getInstance().addChild(rootView, contentView, "zorder_tag_trunk_multi_scene");
        sceneContainer = (FrameLayout) contentView.findViewById(R.id.fl_scream_night_root);
        guideView = new MultiSceneGuide(sceneContainer);
        guideView.setTips1Text(getGuideTips1());
        guideView.setTips2Text(getGuideTips2());
        guideView.setTips3Text(getGuideTips3());
        guideView.setDismissListener(viewSceneSelectListener);
        // Seeds the focus record with whatever already has focus inside the new content view.
        lastFocusView = contentView.findFocus();
        focusWatcher = new ViewObserverRegistry(rootView);
        focusWatcher.addGlobalFocusChangeListener(focusChangeListener);
        overlayContext.registerOnNotifyPlayerListener(notifyEventListener);
        // 播放器状态事件接收
        overlayContext.registerReceiver(OnPlayerStateEvent.class, playerStateReceiver);
        // 码流事件接收
        overlayContext.registerReceiver(OnLevelBitStreamSelectedEvent.class, bitStreamSelectedReceiver);
        overlayContext.registerReceiver(OnLevelBitStreamChangedEvent.class, bitStreamChangedReceiver);
        // 播放器释放接收
        overlayContext.registerReceiver(OnPlayerReleasedEvent.class, releasedReceiver);
        // Its listener drives initChildViews through onLayoutReady, so every field it touches must
        // already be set.
        multiSceneController = new MultiSceneController(overlayContext);
        multiSceneController.setListener(viewSceneInfoListener);
    }

    private void showSingleStreamToast() {
        String tipsText = overlayContext.getActivityContext().getString(R.string.multi_scene_switch_to_single_stream_format);
        ToastManager.getInstance().showUnqueuedToast(overlayContext.getActivityContext(), tipsText, Toast.LENGTH_SHORT);
    }

    private void cancelHideBottomMenu() {
        mainHandler.removeCallbacks(hideBottomMenuRunnable);
    }

    /**
     * Only results 1 and 2 produce a toast here. The toasts for a completed switch come from
     * onViewSceneChanged.
     */
    private void switchViewScene(int viewSceneId) {
        int switchRet = multiSceneController.switchViewScene(viewSceneId);
        if (switchRet == 1 || switchRet == 2) {
            showSwitchToast(switchRet);
        }
    }

    /**
     * A result of 1 also counts as a conflict and restarts the 3 s reset. For example, a menu
     * click returning 1 sets the count to 1; if Back returns 1 again 2 s later, the count reaches
     * 2 and tryBackToMultiScene fails silently.
     */
    private void requestMultiSceneSwitch(boolean isMixStreamMode) {
        int switchRet = multiSceneController.switchViewSceneMix(isMixStreamMode);
        switch (switchRet) {
            case 1:
                multiSceneConflictNum++;
                mainHandler.removeCallbacks(resetConflictNumRunnable);
                mainHandler.postDelayed(resetConflictNumRunnable, 3000);
                showSwitchToast(switchRet);
                break;
            case 2:
                showSwitchToast(switchRet);
                break;
        }
    }

    // 1：正在切换；2：切换失败
    private void showSwitchToast(int switchRet) {
        switch (switchRet) {
            case 1:{
                ToastManager.getInstance().showUnqueuedToastById(overlayContext.getActivityContext(), R.string.multi_scene_is_switching, Toast.LENGTH_SHORT);
                break;
            }
            case 2:{
                ToastManager.getInstance().showUnqueuedToastById(overlayContext.getActivityContext(), R.string.multi_scene_switch_failed, Toast.LENGTH_SHORT);
                break;
            }
        }
    }

    /**
     * The full-screen guide appears only when the menu is fully hidden and MultiSceneGuide allows
     * guide 1.
     */
    private void refreshGuideAfterHide() {
        if (canShowGuide()) {
            guideView.showFullScreenGuide();
        }
    }

    /**
     * The label is the stream's front name, or empty when no stream is known. It is written only
     * once the menu exists; before then, getDefinitionMenuItem takes the current name when it
     * creates the item.
     */
    private void updateDefinitionMenu(ILevelBitStream curStream) {
        String definitionMenuItemName = getStreamName(curStream);
        LogUtils.i(logTag, "updateDefinitionMenuName ", definitionMenuItemName);
        if (bottomMenuView != null && definitionMenuItem != null) {
            definitionMenuItem.setName(definitionMenuItemName);
            notifyMenuItemChanged(definitionMenuIndex);
        }
    }

    /**
     * The label follows the current mode. In mix mode the item offers full-screen watching;
     * otherwise it offers the multi-window view, with the icon and highlight ids changing to
     * match.
     */
    private void updateMixStreamMenu() {
        int mixStreamStringId = (isMixStreamMode() ? R.string.multi_scene_full_screen_watch : R.string.multi_scene_multi_window);
        String mixStreamMenuName = overlayContext.getActivityContext().getString(mixStreamStringId);
        LogUtils.i(logTag, "updateSingleMixStreamMenu ", mixStreamMenuName);
        final int mixStreamItemIconId = (isMixStreamMode() ? R.drawable.player_multi_scene_ic_full_screen : R.drawable.player_multi_scene_ic_mix_screen);
        final int mixStreamHighIconId = (isMixStreamMode() ? R.drawable.player_multi_scene_ic_full_screen_highlight : R.drawable.player_multi_scene_ic_mix_screen_highlight);
        mixStreamMenuItem.setIndex(mixStreamItemIconId);
        mixStreamMenuItem.setType(mixStreamHighIconId);
        if (bottomMenuView != null && mixStreamMenuItem != null) {
            mixStreamMenuItem.setName(mixStreamMenuName);
            notifyMenuItemChanged(mixStreamMenuIndex);
        }
    }

    /**
     * The result becomes the return value of dispatchKeyEvent for Back. A first conflict (result
     * 1) shows the switching toast and consumes the key. A second conflict within 3 s fails
     * silently and returns false, so Back goes on to other handlers. Result 2 shows the failure
     * toast and returns false. Any other result consumes the key and waits for onMixStreamChanged.
     */
    private boolean tryBackToMultiScene() {
        switchAction = 1;
        int switchRet = multiSceneController.switchViewSceneMix(true);
        if (switchRet == 1) {
            multiSceneConflictNum++;
            mainHandler.removeCallbacks(resetConflictNumRunnable);
            mainHandler.postDelayed(resetConflictNumRunnable, 3000);
            // 短时间内多次冲突则不再提示正在切换
            if (multiSceneConflictNum > 1) {
                onBackToMultiSceneFailed(true);
                return false;
            }
            ToastManager.getInstance().showUnqueuedToastById(overlayContext.getActivityContext(), R.string.multi_scene_is_switching, Toast.LENGTH_SHORT);
            return true;
        } else if (switchRet == 2) {
            onBackToMultiSceneFailed(false);
            return false;
        }
        return true;
    }

    /**
     * Always cancels the pending hide first, so each call restarts the countdown: 5 s for the list
     * and 30 s for tips. Any other status only cancels.
     */
    private void scheduleBottomMenuHide(int viewStatus) {
        mainHandler.removeCallbacks(hideBottomMenuRunnable);
        switch (viewStatus) {
            case 1:
                mainHandler.postDelayed(hideBottomMenuRunnable, 5000);
                break;
            case 2:
                mainHandler.postDelayed(hideBottomMenuRunnable, 30000);
                break;
        }
    }

    /**
     * Created once, with the stream name known at that moment. Later renames go through
     * updateDefinitionMenu on the same instance.
     */
    private BottomMenuItem getDefinitionMenuItem() {
        String streamName = getStreamName(currentBitStream);
        if (definitionMenuItem == null) {
            definitionMenuItem = new BottomMenuItem(streamName, R.drawable.player_multi_scene_ic_definition,
                    R.drawable.player_multi_scene_ic_definition_highlight);
        }
        return definitionMenuItem;
    }

    private String getStreamName(ILevelBitStream player) {
        return (player != null ? player.getFrontName() : "");
    }

    /**
     * Created once, with the label and icons for the mode at the first call. updateMixStreamMenu
     * keeps it in step afterwards.
     */
    private BottomMenuItem getMixStreamMenuItem() {
        final int mixStreamStringId = (isMixStreamMode() ? R.string.multi_scene_full_screen_watch : R.string.multi_scene_multi_window);
        String mixStreamMenuName = overlayContext.getActivityContext().getString(mixStreamStringId);
        if (mixStreamMenuItem == null) {
            if (isMixStreamMode()) {
                mixStreamMenuItem = new BottomMenuItem(mixStreamMenuName, R.drawable.player_multi_scene_ic_full_screen, R.drawable.player_multi_scene_ic_full_screen_highlight);
            } else {
                mixStreamMenuItem = new BottomMenuItem(mixStreamMenuName, R.drawable.player_multi_scene_ic_mix_screen, R.drawable.player_multi_scene_ic_mix_screen_highlight);
            }
        }
        return mixStreamMenuItem;
    }

    /**
     * Can run more than once, from ON_STARTED and from every controller onLayoutReady. Menu items
     * and both views are created only on the first run, while visibility, layout data, list
     * refresh and focus are re-applied on every run.
     */
    private void initChildViews() {
        LogUtils.i(logTag, "pre to initChildView isCurrentSupportMultiScene=", isCurrentSupportMultiScene(),
                " isMixStreamMode=", isMixStreamMode(), " mDefinitionMenuIndex=", definitionMenuIndex, " mSingleMixStreamMenuIndex=", mixStreamMenuIndex, " mMultiSceneView=", multiSceneView);

        // init bottom menu
        currentBitStream = overlayContext.getPlayerManager().getCurrentLevelBitStream();

        // Items are appended before bottomMenuView is created, so setMenuData receives the
        // complete list on first creation.
        if (definitionMenuIndex == -1)
            definitionMenuIndex = addMenuItem(getDefinitionMenuItem());
        updateDefinitionMenu(currentBitStream);
        if (mixStreamMenuIndex == -1)
            mixStreamMenuIndex = addMenuItem(getMixStreamMenuItem());
        updateMixStreamMenu();

        if (multiSceneView == null) {
            multiSceneView = new OnePlusThreeView(overlayContext.getActivityContext());
            multiSceneView.setId(R.id.player_scream_night_multi_scene_view);
            // Height uses the 2.39 ratio plus adjustHeight, placed at the video box's margins.
            // Index 0 puts it beneath the views added later, such as the bottom menu.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(streamWidth, (int) (streamWidth / wideAspectRatio) + adjustHeight);
            params.topMargin = topMargin;
            params.leftMargin = leftMargin;
            params.gravity = Gravity.CENTER_VERTICAL;
            sceneContainer.addView(multiSceneView, 0, params);
            // The scene view and the bottom menu point at each other's ids, so Down and Up move
            // focus between them.
            multiSceneView.setNextFocusDownId(R.id.player_scream_night_bottom_menu_view);
            multiSceneView.setOnVisionClickListenter(visionClickListener);
        }
        if (isMixStreamMode()) {
            multiSceneView.setVisibility(View.VISIBLE);
        } else {
            multiSceneView.setVisibility(View.GONE);
        }
        multiSceneView.setLayoutData(multiSceneController.getMainRatio(), multiSceneController.getPadding());
        multiSceneView.setDesc(multiSceneController.getViewSceneNames());

        // The subclass hook runs after the scene view is configured and before the bottom menu is
        // first created.
        onLayoutReady();

        if (bottomMenuView == null) {
            bottomMenuView = new BottomMenuView(overlayContext.getActivityContext());
            bottomMenuView.setListViewGravity(getListGravity());
            bottomMenuView.setId(R.id.player_scream_night_bottom_menu_view);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            sceneContainer.addView(bottomMenuView, params);
            bottomMenuView.setDefaultFocusIndex(defaultFocusIndex);
            bottomMenuView.setNextFocusUpId(R.id.player_scream_night_multi_scene_view);
            bottomMenuView.setOnMenuClickListener(menuClickListener);
            bottomMenuView.setOnMenuFocusChangeListener(menuFocusListener);
            bottomMenuView.setMenuData(menuItems);
        }
        notifyMenuListChanged();
        bottomMenuView.switchMixStream(isMixStreamMode());
        // In mix mode the list stays shown with no hide timer. Guide 2 is anchored on the scene
        // view's right area when MultiSceneGuide allows it; otherwise focus moves to the selected
        // scene.
        if (isMixStreamMode()) {
            cancelHideBottomMenu();
            if (bottomMenuView.getViewStatus() != 1) {
                bottomMenuView.showListView(null);
                reportMultiSceneExposure();
            }
            if (MultiSceneGuide.canShowGuide2()) {
                guideView.showMultiSceneGuide(0, multiSceneView.getRightArea());
            } else {
                mainHandler.post(setFocusRunnable);
            }
        } else {
            // Outside mix mode the list is animated in, unless it is already listed, in which case
            // only the menu focus is requested.
            if (bottomMenuView.getViewStatus() != 1) {
                showBottomMenuList();
            } else {
                bottomMenuView.requestMenuFocus();
            }
        }

        childViewInitialized = true;
        LogUtils.i(logTag, "after initChildView mDefinitionMenuIndex=", definitionMenuIndex,
                " mSingleMixStreamMenuIndex=", mixStreamMenuIndex, " mMultiSceneView=", multiSceneView);
    }

    private boolean isCurrentSupportMultiScene() {
        return (multiSceneController != null && multiSceneController.isMixSupported());
    }

    /**
     * True only for the first down of a press. Handlers use it to act once per press while still
     * returning true for repeats and key-ups, so those are consumed too.
     */
    private boolean isKeyDown(KeyEvent event) {
        return (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0);
    }

    /**
     * Sends the full scene list, the current scene id and the playback position, but only once the
     * controller reports multi-scene ready and a listener is set.
     */
    private void notifyViewSceneChange() {
        if (stateChangeListener != null && multiSceneController != null && multiSceneController.isMultiSceneReady()) {
            stateChangeListener.onSceneActions(
                    multiSceneController.getViewSceneList(),
                    multiSceneController.getCurrentViewScene().getId(),
                    overlayContext.getPlayerManager().getCurrentPosition());
        }
    }

    /**
     * Passing true skips the toast, which is used for quick repeated conflicts. Either way, Back
     * stops acting as a return request for 3 s.
     */
    private void onBackToMultiSceneFailed(boolean resetBackResult) {
        if (!resetBackResult) {
            final String s = overlayContext.getActivityContext().getString(R.string.multi_scene_back_to_multi_scene_failed);
            Spanned tipsSpan = Html.fromHtml(s );
            ToastManager.getInstance().showUnqueuedToast(overlayContext.getActivityContext(), tipsSpan, Toast.LENGTH_SHORT);
        }
        canBackToMultiScene = false;
        mainHandler.removeCallbacks(resetBackResultRunnable);
        mainHandler.postDelayed(resetBackResultRunnable, 3000);
    }

    private void reportMultiSceneExposure() {
        String rseat = (isNotLiveTrailer() ? "101221" : String.valueOf(overlayContext.getVideoProvider().getCurrent().getChannelId()));
        MultiScenePingback.reportPopVoteShow(overlayContext.getVideoProvider().getCurrent().getTvId(), rseat);
    }

    /**
     * The flag is set before the panel opens, so the dismissal event can tell this overlay's panel
     * apart. View type 5 is the same type that hideMenuPanel hides.
     */
    private void openMultiSceneMenu() {
        setMenuPanelRequested(true);
        PlayerViewController.getInstance().showViewOfType(5, 11);
    }

    /**
     * For a scene change, the current scene's name is formatted into an HTML string; for a return
     * to the main scene, a plain string is used.
     */
    private void showSwitchingToast(boolean isMultiScene) {
        CharSequence tipsText = null;
        if (isMultiScene) {
            tipsText = Html.fromHtml(String.format(overlayContext.getActivityContext().getString(R.string.multi_scene_switch_multi_scene_format),
                    multiSceneController.getCurrentViewScene().getName()));
        } else {
            tipsText = overlayContext.getActivityContext().getString(R.string.multi_scene_switch_to_main_scene_format);
        }
        ToastManager.getInstance().showUnqueuedToast(overlayContext.getActivityContext(), tipsText, Toast.LENGTH_SHORT);
    }

    /**
     * 添加底菜单项
     *
     * @param menuItem 菜单项对应的Item
     * @return 菜单项的序号，
     *         若要随后更新菜单项，记录序号
     */
    protected int addMenuItem(BottomMenuItem menuItem) {
        // The returned index stays valid only because items are never removed or reordered.
        menuItems.add(menuItem);
        return menuItems.size() - 1;
    }

    /**
     * Requires the bottom menu to exist and be fully hidden (status 0).
     */
    protected boolean canShowGuide() {
        return (bottomMenuView.getViewStatus() == 0 &&
                MultiSceneGuide.canShowGuide1());
    }

    /**
     * Keys pass through untouched while the views are unbuilt, an ad is playing or paused, or the
     * menu panel is shown.
     */
    protected boolean shouldSkipIntercept(KeyEvent event) {
        boolean isADShow = overlayContext.getPlayerManager().isAdPlayingOrPausing();
        boolean isMenuPanelViewShow = isMenuPanelShowing();
        LogUtils.i(logTag, "checkNoNeedToInterceptKeyEvent event=", event, " isChildViewInitialized=", childViewInitialized, " isADShow=", isADShow,
                " isMenuPanelViewShow=", isMenuPanelViewShow);

        if (!childViewInitialized || isADShow || isMenuPanelViewShow) {
            return true;
        }
        return false;
    }

    protected void hideMenuPanel() {
        PlayerViewController.getInstance().hideView(5);
    }

    protected void hideGuide() {
        guideView.hideGuide();
    }

    /**
     * Reports null for the menu status when the menu has not been created yet.
     */
    protected String getDebugStatus() {
        return new StringBuilder()
                .append(" BottomMenuStatus=").append((bottomMenuView != null) ? bottomMenuView.getViewStatus() : null)
                .append(" GuideShow=").append(guideView.isGuideShowing())
                .append(" MenuPanelShow=").append(isMenuPanelShowing()).toString();
    }

    /**
     * Only the third tip is parsed as HTML; the first two are used as plain strings.
     */
    protected CharSequence getGuideTips3() {
        String tips = overlayContext.getActivityContext().getResources().getString(R.string.multi_scene_guide_tips3);
        return Html.fromHtml(tips);
    }

    protected CharSequence getGuideTips1() {
        return overlayContext.getActivityContext().getResources().getString(R.string.multi_scene_guide_tips1);
    }

    protected CharSequence getGuideTips2() {
        return overlayContext.getActivityContext().getResources().getString(R.string.multi_scene_guide_tips2);
    }

    /**
     * The definition item hides the menu (outside mix mode only) and opens the panel. The mix item
     * is refused with a toast for live trailers. switchAction is set to 2 only when entering mix
     * mode, and the pingback label reflects the mode before the switch.
     */
    protected void onBottomMenuClicked(int index) {
        String itemId = overlayContext.getVideoProvider().getCurrent().getTvId();
        String rseat = (isNotLiveTrailer() ? "101221" : String.valueOf(overlayContext.getVideoProvider().getCurrent().getChannelId()));
        if (index == definitionMenuIndex) {
            hideBottomMenu();
            openMultiSceneMenu();
            MultiScenePingback.reportPopVoteClick("quality", itemId, rseat);
        } else if (index == mixStreamMenuIndex) {
            if (!isNotLiveTrailer()) {
                ToastManager.getInstance().showUnqueuedToastById(overlayContext.getActivityContext(), R.string.multi_scene_cannt_switch_multi_scene, Toast.LENGTH_SHORT);
                return;
            }
            if (!isMixStreamMode()) {
                switchAction = 2;
            }
            MultiScenePingback.reportPopVoteClick((isMixStreamMode() ? "full" : "window"), itemId, rseat);
            requestMultiSceneSwitch(!isMixStreamMode());
        }
    }

    protected void onViewSceneSelected(int currentShowIndex) {
        if (currentShowIndex == 1) {
            resetFocusToFirst();
        }
    }

    /**
     * The flag is set first, so controller callbacks still queued after this return without
     * touching views. Clearing the handler stops every pending hide and reset task.
     */
    protected void release() {
        released = true;
        if (guideView != null) {
            guideView.release();
        }
        if (multiSceneController != null) {
            multiSceneController.release();
        }
        overlayContext.unregisterReceiver(OnPlayerStateEvent.class, playerStateReceiver);
        overlayContext.unregisterReceiver(OnLevelBitStreamSelectedEvent.class, bitStreamSelectedReceiver);
        overlayContext.unregisterReceiver(OnLevelBitStreamChangedEvent.class, bitStreamChangedReceiver);
        overlayContext.unregisterReceiver(OnPlayerReleasedEvent.class, releasedReceiver);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (focusWatcher != null) {
            focusWatcher.removeGlobalFocusChangeListener(focusChangeListener);
        }
    }

    /**
     * Has no effect in mix mode, where the list stays shown without a timer.
     */
    protected void hideBottomMenu() {
        if (!isMixStreamMode()) {
            cancelHideBottomMenu();
            bottomMenuView.hide(null);
        }
    }

    /**
     * Fits a 16:9 box into the screen. On a 1920x1200 screen (ratio 1.6), the width is 1920, the
     * height is (int)(1080 + 0.5) = 1080 and the top margin is 60. On a 2560x1080 screen, the
     * width is 1920 and the left margin is 320. adjustHeight is 3 px at width 1920 and 2 px at
     * width 1280, because of integer division.
     */
    protected void computeStreamLayout() {
        screenWidth = DisplayUtils.getScreenWidth();
        screenHeight = DisplayUtils.getScreenHeight();
        adjustHeight = screenWidth * 3 / 1920;
        float screenRatio = screenWidth * 1.0f / screenHeight;
        if (screenRatio == streamAspectRatio) {
            streamWidth = screenWidth;
            streamHeight = screenHeight;
            leftMargin = 0;
            topMargin = 0;
        } else if (screenRatio > streamAspectRatio) {
            streamHeight = screenHeight;
            streamWidth = (int) (screenHeight * streamAspectRatio + 0.5f);
            leftMargin = (screenWidth - streamWidth) / 2;
            topMargin = 0;
        } else {
            streamWidth = screenWidth;
            streamHeight = (int) (screenWidth / streamAspectRatio + 0.5f);
            leftMargin = 0;
            topMargin = (screenHeight - streamHeight) / 2;
        }

        LogUtils.i(logTag, "mScreenW=", screenWidth, " mScreenH=", screenHeight,
                " mStreamW=", streamWidth, " mStreamH=", streamHeight, " mAdjustHeight=", adjustHeight);
    }

    /**
     * Any status other than 0 (list or tips) counts as showing.
     */
    protected boolean isBottomMenuShowing() {
        return bottomMenuView != null && bottomMenuView.getViewStatus() != 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.i(logTag, "dispatchKeyEvent event=", event, " isGuideShow=", guideView.isGuideShowing(), " isMix=",
                isMixStreamMode());
        if (guideView.isGuideShowing()) {
            final int guideType = guideView.getCurrentGuideType();
            // Guide type 1 steps through its tips: any of the eight keys moves from tip 0 to tip
            // 1, which is anchored on the menu list, and from tip 1 closes the guide. Other keys
            // pass through.
            if (guideType == 1) {
                final int keyCode = event.getKeyCode();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_MENU:
                        if (isKeyDown(event)) {
                            final int tipsIndex = guideView.getTipsIndex();
                            if (tipsIndex == 0) {
                                guideView.showMultiSceneGuide(1, bottomMenuView.getListView());
                            } else if (tipsIndex == 1) {
                                guideView.hideGuide();
                            }
                        }
                        return true;
                    default:
                        return false;
                }
            } else {
                // For any other guide type, a key-down closes the guide, and the key is then
                // handled as if the menu were hidden.
                if (isKeyDown(event)) {
                    guideView.hideGuide();
                }

                final int keyCode = event.getKeyCode();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        if (isKeyDown(event)) {
                            showBottomMenuList();
                        }
                        return true;
                    case KeyEvent.KEYCODE_BACK:
                        if (isCurrentSupportMultiScene() && canBackToMultiScene && isKeyDown(event)) {
                            return tryBackToMultiScene();
                        }
                        return false;
                    case KeyEvent.KEYCODE_MENU:
                        if (isKeyDown(event)) {
                            openMultiSceneMenu();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        } else {
            // Outside a guide, keys other than the eight navigation keys are never handled.
            final int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                    break;
                default:
                    return false;
            }

            if (isMixStreamMode()) {
                // In mix mode, Menu, or Down while the bottom menu has focus, opens the panel.
                // Other arrows and Enter go to whichever child has focus; if neither child has
                // focus, focus moves to the scene view first.
                if (keyCode == KeyEvent.KEYCODE_MENU || (bottomMenuView.hasFocus() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    if (isKeyDown(event)) {
                        openMultiSceneMenu();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 返回键不拦截
                    return false;
                } else {
                    View focusView = null;
                    if (multiSceneView.hasFocus()) {
                        focusView = multiSceneView;
                    } else if (bottomMenuView.hasFocus()) {
                        focusView = bottomMenuView;
                    } else {
                        focusView = multiSceneView;
                        focusView.requestFocus();
                    }
                    return focusView.dispatchKeyEvent(event);
                }
            } else {
                // 底部菜单状态：0 隐藏，1 显示列表，2 显示提示
                int status = bottomMenuView.getViewStatus();
                LogUtils.i(logTag, "dispatchKeyEvent key=", keyCode, " eventAction=", event.getAction(), " bottomStatus=", status);
                // Each fresh press while the menu is listed or showing tips restarts its hide
                // timer, so an active user keeps it open.
                if (isKeyDown(event)) {
                    if (status == 1 || status == 2) {
                        scheduleBottomMenuHide(status);
                    }
                }

                // Menu opens the panel in any status, first hiding the bottom menu if it is
                // visible.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (isKeyDown(event)) {
                        if (isBottomMenuShowing()) {
                            hideBottomMenu();
                        }
                        openMultiSceneMenu();
                    }
                    return true;
                } else if (status == 1) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (isKeyDown(event)) {
                            hideBottomMenu();
                            openMultiSceneMenu();
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (isKeyDown(event)) {
                            cancelHideBottomMenu();
                            bottomMenuView.hide(new BottomMenuView.AnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    refreshGuideAfterHide();
                                }
                            });
                        }
                        return true;
                    } else {
                        return bottomMenuView.dispatchKeyEvent(event);
                    }
                } else if (status == 2) {
                    // While tips are shown, arrows switch to the list, Back hides the menu, and
                    // centre or Enter go to the menu view.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (isKeyDown(event)) {
                                showBottomMenuList();
                            }
                            return true;
                        case KeyEvent.KEYCODE_BACK:
                            if (isKeyDown(event)) {
                                hideBottomMenu();
                            }
                            return true;
                        default:
                            return bottomMenuView.dispatchKeyEvent(event);
                    }
                } else {
                    // With the menu hidden, any arrow or Enter brings the list in. Back is taken
                    // as a return to multi-scene only when mix is supported and not blocked by a
                    // recent failure.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if (isKeyDown(event)) {
                                showBottomMenuList();
                            }
                            return true;
                        case KeyEvent.KEYCODE_BACK:
                            if (isCurrentSupportMultiScene() && canBackToMultiScene && isKeyDown(event)) {
                                return tryBackToMultiScene();
                            }
                            return false;
                        default:
                            return false;
                    }
                }
            }
        }
    }

    /**
     * Reads the current video each call, so the answer follows video changes.
     */
    protected boolean isNotLiveTrailer() {
        return !overlayContext.getVideoProvider().getCurrent().isLiveTrailer();
    }

    protected boolean isGuideShowing() {
        return guideView.isGuideShowing();
    }

    /**
     * Assumes the root view is a GalaPlayerView. isShown is true only when the panel and all its
     * ancestors are visible.
     */
    protected boolean isMenuPanelShowing() {
        return ((GalaPlayerView) overlayContext.getRootView()).getMenuPanelView().isShown();
    }

    /**
     * False until the controller exists, which covers calls during construction.
     */
    protected boolean isMixStreamMode() {
        return (multiSceneController != null && multiSceneController.isMixStreamMode());
    }

    /** The kind of multi-view show: 0 the plain views, 1 the scream-night show (its own overlay). */
    protected int getSceneType() {
        return 0;
    }

    protected boolean isReleased() {
        return released;
    }

    /**
     * These notify helpers do nothing before the bottom menu is created, so the update paths can
     * run before initChildViews.
     */
    protected void notifyMenuItemChanged(int position) {
        if (bottomMenuView == null) {
            return;
        }
        bottomMenuView.notifyItemDataChanged(position);
    }

    protected void notifyMenuItemChangedAt(int position, boolean isMixItemChanged) {
        if (bottomMenuView == null) {
            return;
        }
        bottomMenuView.notifyItemDataChanged(position, isMixItemChanged);
    }

    protected void notifyMenuListChanged() {
        if (bottomMenuView == null) {
            return;
        }
        bottomMenuView.notifyListDataChanged();
    }

    /**
     * Claims the eight navigation keys whenever shouldSkipIntercept allows it. Which of them are
     * actually consumed is decided later in dispatchKeyEvent.
     */
    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        if (shouldSkipIntercept(event)) {
            return false;
        }
        final int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                return false;
        }
    }

    /**
     * Falls back in order: the last focused view, if it is still visible; then the first scene in
     * mix mode; then the bottom menu.
     */
    protected void restoreFocusAfterDismiss() {
        LogUtils.i(logTag, "restoreFocusOnExternalLayerDismissed mLastFocus=", lastFocusView, " isMix=", isMixStreamMode());
        if (lastFocusView != null && lastFocusView.getVisibility() == View.VISIBLE) {
            lastFocusView.requestFocus();
        } else {
            if (isMixStreamMode() && multiSceneView != null) {
                multiSceneView.setFocusIndex(0);
            } else {
                if (bottomMenuView != null) {
                    bottomMenuView.requestMenuFocus();
                }
            }
        }
    }

    protected void setDefaultFocusIndex(int targetMenuIndex) {
        defaultFocusIndex = targetMenuIndex;
    }

    /**
     * Keeps multiSceneSelectIndex in step, so a later setFocusRunnable also targets the first
     * scene. Requires the scene view to exist.
     */
    protected void resetFocusToFirst() {
        multiSceneSelectIndex = 0;
        multiSceneView.setFocusIndex(0);
    }

    protected void setMenuPanelRequested(boolean requested) {
        menuPanelRequested = requested;
    }

    /**
     * If the controller is already ready, the new listener is told the current scenes at once, so
     * a late listener does not wait for the next change.
     */
    public void setStateChangeListener(BitStreamChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
        if (multiSceneController != null && multiSceneController.isMultiSceneReady()) {
            LogUtils.i(logTag, "setOnMultiScreenStateChangeListener to notify onViewSceneChange");
            notifyViewSceneChange();
        }
    }

    /**
     * After the tips animation ends, the menu takes focus and the 30 s hide timer starts.
     */
    protected void showBottomMenuTips(int tipsTextResId) {
        if (bottomMenuView == null) {
            return;
        }
        bottomMenuView.showTips(tipsTextResId, new BottomMenuView.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                bottomMenuView.requestMenuFocus();
                scheduleBottomMenuHide(2);
            }
        });
    }

    /**
     * After the list animation ends, the menu takes focus, the 5 s hide timer starts and an
     * exposure pingback is sent. Outside mix mode this is the only place the list's exposure is
     * reported.
     */
    protected void showBottomMenuList() {
        if (bottomMenuView == null) {
            return;
        }
        bottomMenuView.showListView(new BottomMenuView.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                bottomMenuView.requestMenuFocus();
                scheduleBottomMenuHide(1);
                reportMultiSceneExposure();
            }
        });
    }

    /**
     * 如果需要子类实现
     */
    protected void onLayoutReady() {
    }

    /**
     * Read only once, when the bottom menu is first created in initChildViews.
     */
    protected int getListGravity() {
        return Gravity.LEFT;
    }
}
