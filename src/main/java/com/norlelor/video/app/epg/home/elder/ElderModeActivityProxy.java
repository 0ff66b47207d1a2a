/*
 * Runs the elder-mode home screen as a proxy attached to a host activity and its root layout.
 * onCreate inflates the layout, builds a UIKitEngine over a BlocksView, registers card and item
 * types and action policies, and asks a presenter (modeController) to load the page; the presenter
 * reports back through the ElderModeView methods such as showLoading and onDataLoaded. Two events
 * must both happen before a delayed sticky EventBus placeholder is posted: the start-screen
 * presenter finishing and the page build completing. Lifecycle callbacks register data-bus
 * observers, the network listener, voice page and operator features on resume and remove them on
 * pause. The back key, menu key and a home signal lead to the exit dialog, the pick-mode dialog or
 * a switch to another mode proxy through the dispatcher.
 */
package com.norlelor.video.app.epg.home.elder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norlelor.tv.voice.service.VoiceManager;
import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.actionpolicy.PageActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.app.epg.ads.startup.AdsStartupManager;
import com.norlelor.video.app.epg.ads.startup.StartScreenSaver;
import com.norlelor.video.app.epg.ads.startup.StartupPresenter;
import com.norlelor.video.app.epg.home.ExitAppManager;
import com.norlelor.video.app.epg.home.VoiceHomeProxy;
import com.norlelor.video.app.epg.home.childmode.ChildModeActivityProxy;
import com.norlelor.video.app.epg.home.childmode.ChildModePingback;
import com.norlelor.video.app.epg.home.childmode.PickModeDialogNew;
import com.norlelor.video.app.epg.home.childmode.QuitApkDialog;
import com.norlelor.video.app.epg.home.childmode.ViewActionListener;
import com.norlelor.video.app.epg.home.component.card.UnorderedFeedCard;
import com.norlelor.video.app.epg.home.component.card.SmallWindowCard;
import com.norlelor.video.app.epg.home.component.card.NCarouselCard;
import com.norlelor.video.app.epg.home.component.item.FocusedPlayItem;
import com.norlelor.video.app.epg.home.component.item.FocusedPlayView;
import com.norlelor.video.app.epg.home.component.item.FocusedPreviewItemView;
import com.norlelor.video.app.epg.home.component.item.NCarouselView;
import com.norlelor.video.app.epg.home.component.item.SmallWindowSourceView;
import com.norlelor.video.app.epg.home.component.item.SmallWindowView;
import com.norlelor.video.app.epg.home.component.item.SmallWindowItem;
import com.norlelor.video.app.epg.home.component.item.feed.FeedItem;
import com.norlelor.video.app.epg.home.component.item.feed.FeedItemView;
import com.norlelor.video.app.epg.home.component.item.feed.FeedRow;
import com.norlelor.video.app.epg.home.component.item.feed.FeedRowItemView;
import com.norlelor.video.app.epg.home.component.item.SmallWindowSourceItem;
import com.norlelor.video.app.epg.home.component.item.FocusedPreviewItem;
import com.norlelor.video.app.epg.home.component.item.NCarouselPresenter;
import com.norlelor.video.app.epg.home.controller.PingbackActionPolicy;
import com.norlelor.video.app.epg.home.data.constants.HomeConstants;
import com.norlelor.video.app.epg.home.data.hdata.HomeDataJobs;
import com.norlelor.video.app.epg.home.data.hdata.HdataManager;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.home.elder.exit.ElderModeExitAppDialog;
import com.norlelor.video.app.epg.home.elder.state.ElderModeState;
import com.norlelor.video.app.epg.home.elder.loading.ElderModeLoadingController;
import com.norlelor.video.app.epg.home.elder.topbar.ElderModeTopBarController;
import com.norlelor.video.app.epg.home.eldermode.bottom.ElderModeCard;
import com.norlelor.video.app.epg.home.eldermode.bottom.ElderModeBackItem;
import com.norlelor.video.app.epg.home.eldermode.bottom.ElderModeBottomView;
import com.norlelor.video.app.epg.home.eldermode.timesharing.LastWatchProgramUtils;
import com.norlelor.video.app.epg.home.eldermode.timesharing.TimeSharingPlayUtils;
import com.norlelor.video.app.epg.home.NormalModeActivityProxy;
import com.norlelor.video.app.epg.home.voice.VoiceRegistrationHelper;
import com.norlelor.video.app.epg.home.widget.menufloatlayer.ui.MenuFloatLayerWindow;
import com.norlelor.video.app.epg.ad.preload.AdPreloadManager;
import com.norlelor.video.app.epg.ad.preload.StartScreenAdRequestTask;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.job.JM;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.job.Priority;
import com.norlelor.video.job.RunningThread;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.key.CommonKeyManager;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.ActionBarVipState;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.device.DeviceCheckManager;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchAnimCallback;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchPageView;
import com.norlelor.video.lib.share.ifimpl.aiwatch.AIWatchUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.AbsUpdateOperation;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.HomeUpgradeModuleUtil;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenModeHolder;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.misc.EmptyPlaceholder;
import com.norlelor.video.lib.share.modulemanager.ModuleConfig;
import com.norlelor.video.lib.share.modulemanager.VoiceExtendModule;
import com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider;
import com.norlelor.video.lib.share.modulemanager.api.IMsgApi;
import com.norlelor.video.lib.share.modulemanager.api.IOperatorFeature;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.network.NetworkPrompt;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.prioritypop.PopNodeFactory;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.privacy.PrivacyPolicyDialog;
import com.norlelor.video.lib.share.privacy.PrivacyPolicyPreference;
import com.norlelor.video.lib.share.push.pushservice.db.MsgDataHelper;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.push.pushservice.db.MsgDatabaseManager;
import com.norlelor.video.lib.share.uikit.UikitEngineFactory;
import com.norlelor.video.lib.share.card.PlainCard;
import com.norlelor.video.lib.share.actionpolicy.LoadMoreActionPolicy;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.uikit2.data.data.Model.ErrorEvent;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimViewFinder;
import com.norlelor.video.lib.share.uikit2.item.VipTabItem;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.event.PageStateDispatcher;
import com.norlelor.video.lib.share.uikit2.view.ButtomQiyiLogoItemView;
import com.norlelor.video.lib.share.uikit2.item.BaseBtnItem;
import com.norlelor.video.lib.share.uikit2.view.standard.StandardItemView;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.ExitUtil;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.widget.util.HomeMonitorHelper;
import com.sccngitv.rzd.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ElderModeActivityProxy extends VoiceHomeProxy implements View.OnClickListener, ElderModeView {
    private static final String TAG = "ElderModeActivityProxy";
    private static final String SP_QUIT_COVER_PATH = DynamicResourcePaths.EPG_MODE_CHANGE_DIR + File.separator + "epg_elder_mode_quit_cover.jpg";
    /**
     * Milliseconds that postDelayedSticky waits before it posts the sticky EmptyPlaceholder event.
     */
    private static final long STARTUP_AD_DELAY = 1500;
    private FrameLayout rootLayout;
    private PickModeDialogNew pickModeDialog;
    private ElderModeExitAppDialog modeSwitchDialog;
    /**
     * Created in attach. This proxy forwards its own lifecycle calls to it, so it must exist
     * before onCreate runs.
     */
    private ElderModeBase pageLifecycle;
    /**
     * Set true at the end of onCreate and false in onPause. registerStartupErrorEvent checks it,
     * so the startup error observer registered in attach is not registered a second time on the
     * first onResume. It is registered again on each later onResume, after onPause has removed it.
     */
    private boolean isCreated;
    /**
     * Read from the "disable_start_preview" intent extra. When true, the start-screen presenter
     * and ad job are skipped and onDataLoaded takes the mode-change path instead of the
     * startup-entry path.
     */
    private boolean disablePreview;
    /**
     * Read from the "disable_start_loading" intent extra. It selects which loading display
     * showLoading uses, and onDestroy resets it to false.
     */
    private boolean disableLoading = false;
    private StartupPresenter startupPresenter;
    /**
     * True while showPickModeDialog is building the dialog on a background thread. It stops a
     * second request from starting another build before the first is done.
     */
    private boolean pickModePending;
    private HomeMonitorHelper homeMonitor;
    /**
     * Bound to the main looper, so the delayed runnables run on the UI thread. onDestroy removes
     * every callback still pending on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ElderModeLoadingController loadingController;
    private BlocksView blocksView;
    private UIKitEngine uiKitEngine;
    private QuitApkDialog quitApkDialog;
    /**
     * pageBuildComplete and previewShown are two gates. Each is set on the main thread and then
     * checks the other, so only the one set second calls postDelayedSticky. Example: if the
     * preview finishes first, previewShown is true but nothing is posted; when onDataLoaded later
     * sets pageBuildComplete, it sees previewShown and posts.
     */
    private boolean pageBuildComplete;
    private boolean previewShown;
    /**
     * True only between onResume and onPause. registerVoicePage returns early while it is false,
     * so a delayed data callback cannot register the voice page on a paused screen.
     */
    private boolean shouldRegisterVoiceBar = false;
    /**
     * Last screen mode reported by LiveScreenModeObserver. It starts out windowed, and
     * registerVoicePage refuses to register while it is FULLSCREEN.
     */
    private OprLiveScreenMode screenMode = OprLiveScreenMode.WINDOWED;
    private ElderModeController modeController;
    private MenuFloatLayerWindow menuFloatLayer;
    private NetworkPrompt networkPrompt;
    private ElderModeActionPolicy elderPolicy;
    private PingbackActionPolicy focusController;
    private ElderModeTopBarController topLayout;
    private CardFocusHelper cardFocusHelper;
    /**
     * The observers are created once, so the same instance is passed to both register and
     * unRegister on the data bus.
     */
    private ActionBarObserver actionBarObserver = new ActionBarObserver();
    private StartupErrorObserver startupErrorObserver = new StartupErrorObserver();
    private UpgradeEventObserver upgradeObserver = new UpgradeEventObserver();
    private PolicyEventObserver policyObserver = new PolicyEventObserver();
    private DeviceCheckObserver deviceCheckObserver = new DeviceCheckObserver();

    /**
     * Invoked by StartupPresenter when the start screen ends, or directly from onCreate with
     * (false, 0) when preview is disabled. It marks the preview as shown, fires the sticky post if
     * the page is already built, and drops the presenter reference.
     */
    private StartupPresenter.OnShowCompleteListener startupListener = new StartupPresenter.OnShowCompleteListener() {
        @Override
        public void onShowCompleted(boolean req, int reason) {
            LogUtils.i(TAG, "preview show completed");
            previewShown = true;
            if (pageBuildComplete) {
                postDelayedSticky();
            }
            // After the reference is cleared, dispatchKeyEvent no longer offers keys to the
            // start-screen presenter. Removing the listener first means the presenter holds no
            // callback into this proxy.
            if (startupPresenter != null) {
                startupPresenter.setListener(null);
                startupPresenter = null;
            }

            // The AI-watch provider is told that the home build is complete. The HomeViewInfo
            // passed here supplies layout id 0 and a null page view.
            com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator.getAIWatchProvider()
                    .onHomeTabBuildComplete(new IAIWatchProvider.HomeViewInfo() {
                        @Override
                        public int getHomeTabLayoutId() {
                            return 0;
                        }

                        @Override
                        public AIWatchPageView getAiWatchPageView() {
                            return null;
                        }
                    });
        }
    };

    /**
     * Registered in onCreate and removed in unbindEvents, which onDestroy calls.
     */
    private final LiveScreenModeObserver liveScreenObserver = new LiveScreenModeObserver();

    /**
     * Must run after the layout is inflated in onCreate and before initCardFocus and
     * registerUIKitItems, because both of those read blocksView.
     */
    private void setupBlocksView() {
        blocksView = (BlocksView) rootLayout.findViewById(R.id.elder_epg_page);
        blocksView.setPadding(0, ResourceUtil.getPx(60), 0, 0);//顶部预留60px padding
        // The wave animation view is removed while the page is built. The delayed runnable in
        // onDataLoaded adds it back with addWaveAnimViewToDecorViewEnd.
        WaveAnimViewFinder.getInstance().removeWaveAnimViewIfAdd(activity);
    }

    /**
     * do some time-cost jobs
     */
    private void runBackgroundJob() {
        JobManager jobManager = JobManager.getInstance();
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setTaskPriority(Priority.PRIORITY_HIGH);
        builder.setRunningThread(RunningThread.BACKGROUND_THREAD);
        builder.setJob(new StartScreenAdRequestTask());
        jobManager.enqueue(builder.build());
    }

    @Override
    public void attach(Activity activity, FrameLayout rootLayout) {
        super.attach(activity, rootLayout);
        LogUtils.d(TAG, "attach");
        this.activity = activity;
        this.rootLayout = rootLayout;
        this.pageLifecycle = new ElderModeBase(activity, rootLayout);
        ExtendDataBus.getInstance().init();
        registerStartupErrorEvent();
    }

    /**
     * 全屏状态改变时，切换语音相关的状态
     */
    private void changeScreenMode(boolean enable) {
        if (ModuleConfig.isHomeaiEnable()) {
            if (!enable) {
                LogUtils.d(TAG, "changeScreenMode>");
                VoiceExtendModule.getProvider()
                        .unregisterWithForceHide("homePage", "eldermode");
            } else {
                LogUtils.d(TAG, "changeScreenMode> VoiceTransClient.instance().registerPage(homePage,\"\")");
                VoiceRegistrationHelper.registerElderMode();
            }
        }
    }

    /**
     * Acts only on ACTION_DOWN. The Msg module is asked first, and if it consumes the click, no
     * pingback is sent and no menu opens.
     */
    private void onMenuKeyPressed(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (ModuleManager.getModule("Msg", IMsgApi.class).onMenuClick()) {
                return;
            }
            // rpage is "tab_" followed by the current tab name; for example, a tab named X gives
            // "tab_X". count carries the current page index.
            PingBack.getInstance().postPingBackToLongYuan((new PingBackParams())
                    .add("t", "20")
                    .add("rt", "i")
                    .add("r", "menu")
                    .add("block", "menu")
                    .add("rt", "i")
                    .add("rseat", "menu")
                    .add("rpage", "tab_" + HomePingbackHelper.getInstance().getCurrentTabName())
                    .add("count", HomePingbackHelper.getInstance().getPageIndex())
                    .build()
            );
            // The field is nulled in the dismiss listener, so a non-null value means a menu layer
            // is still up. A second menu press then only logs an error and opens no second layer.
            if (menuFloatLayer == null) {
                LogUtils.d(TAG, "MenuFloatLayerWindow goto show");
                menuFloatLayer = new MenuFloatLayerWindow(activity);
                menuFloatLayer.show(rootLayout);
                // Posts ElderModeState(true) while the menu is up. onWindowFocusChanged skips its
                // own true post while the menu exists and posts false when focus returns.
                ElderModeState elderModeState = new ElderModeState(true);
                ExtendDataBus.getInstance().postValue(elderModeState);

                // The voice page is force-hidden while the menu is shown and re-registered in
                // onDismiss. registerVoicePage also refuses to register while the menu is showing.
                if (ModuleConfig.isHomeaiEnable()) {
                    LogUtils.d(TAG, "menuFloatLayerWindow.show> ");
                    VoiceExtendModule.getProvider()
                            .unregisterWithForceHide("homePage", "eldermode");
                }

                menuFloatLayer.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        LogUtils.d(TAG, "MenuFloatLayerWindow.dismiss()");
                        menuFloatLayer = null;
                        LogUtils.d(TAG, "MenuFloatLayerWindow set null");
                        if (ModuleConfig.isHomeaiEnable()) {
                            LogUtils.d(TAG, "menuFloatLayerWindow.onDismiss> VoiceTransClient.instance().registerPage(homePage)");
                            VoiceRegistrationHelper.registerElderMode();
                        }
                    }
                });
            } else {
                LogUtils.e(TAG, "onMenuKeyPressed, MenuFloatLayerWindow has not been recycled, ", "menuFloatLayerWindow = ", menuFloatLayer);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key code 178 and the search key are consumed before any other handler sees them.
        if (event.getKeyCode() == 178 || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        if (startupPresenter != null) {
            if (startupPresenter.dispatchKeyEvent(event)) {
                return true;
            }
        }

        // Every key that reaches this point is handed to the feedback path, which itself ignores
        // ACTION_DOWN events.
        dispatchFeedbackKey(event);

        // While loading, BACK is left unconsumed and every other key is swallowed. onBackPressed
        // has its own loading branch, which stops the animation and restores the previous mode.
        if (loadingController.isLoading()) {
            //进入页面之后 屏蔽除返回以外的所有事件,loading
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return false;
            } else {
                return true;
            }
        }

        if (CommonKeyManager.getInstance().handleKeyEvent(event)) {
            return true;
        }

        // When the AI-watch page is in full screen, its provider decides and its result is
        // returned directly, so the menu key is not handled here.
        if (com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator.getAIWatchProvider().isAIWatchPage()
                && com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator.getAIWatchProvider().isAIWatchFullScreen()) {
            return com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator.getAIWatchProvider().dispatchKeyEvent(event);
        }

        // The menu key opens the layer, but false is still returned, so default handling continues
        // after it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            onMenuKeyPressed(event);
        }
        return false;
    }

    /**
     * Called from NetworkStateListener once the proxy is still reachable through its weak
     * reference.
     */
    private void onNetworkConnected(boolean isChanged) {
        modeController.onNetworkChanged(isChanged);
    }

    /**
     * Both flags default to false when the extra is absent. A null intent leaves their current
     * values unchanged. Callers pass activity.getIntent().
     */
    private void readIntentFlags(Intent intent) {
        if (intent != null) {
            disableLoading = intent.getBooleanExtra("disable_start_loading", false);
            disablePreview = intent.getBooleanExtra("disable_start_preview", false);
            LogUtils.i(TAG, "intent mDisablePreview = ", disablePreview, ", mDisableLoading = ", disableLoading);
        }
    }

    /**
     * Returns on ACTION_DOWN, so only the other actions of a key (such as ACTION_UP) go to the
     * feedback processor and mark the user active. Each press is therefore reported once rather
     * than for both down and up.
     */
    private void dispatchFeedbackKey(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            return;
        }
        GetInterfaceTools.getIFeedbackKeyProcess().dispatchKeyEvent(keyEvent, activity);
        GetInterfaceTools.getActiveStateDispatcher().onUserActive();
    }

    private void registerHomeKey() {
        LogUtils.d(TAG, "registerHomeKey()");
        // The monitor is created only once. The listener turns a home press into a "home_press"
        // name posted on the data bus. unregisterHomeKey destroys it and clears the field.
        if (homeMonitor == null) {
            homeMonitor = new HomeMonitorHelper(new HomeMonitorHelper.OnHomePressedListener() {
                @Override
                public void onHomePressed(String startType) {
                    LogUtils.d(TAG, "HomeMonitor home key pressed");
                    ExtendDataBus.getInstance().postName("home_press");
                }
            }, activity);
        }
    }

    private void registerStartupErrorEvent() {
        // Registration is skipped between the end of onCreate and the first onPause, because
        // attach has already registered the observer for that span.
        if (!isCreated) {
            ExtendDataBus.getInstance().register("start_up_error_event", startupErrorObserver);
        }
    }

    /**
     * Registers the elder voice page only when all seven conditions allow it. Example: onResume
     * runs while data is still loading, so pageBuildComplete is false and nothing happens; the
     * build-complete runnable in onDataLoaded calls this again, and then registration goes
     * through.
     */
    private void registerVoicePage() {
        boolean isPickDialogVisible = (pickModeDialog != null && pickModeDialog.isVisible());
        boolean isMenuVisible = menuFloatLayer != null && menuFloatLayer.isShowing();
        LogUtils.d(TAG, "registerVoicePage>ModuleConfig.isSupportHomeaiVoice() = ", ModuleConfig.isHomeaiEnable(),
                " ;currentScreenMode != OprLiveScreenMode.FULLSCREEN = ", screenMode != OprLiveScreenMode.FULLSCREEN,
                " ;mLoadingController.isShowLoading()= ", loadingController.isLoading() + " ;mIsPageBuildComplete = ", pageBuildComplete,
                " ;mShouldRegistVoiceBar = ", shouldRegisterVoiceBar, " ;mPickModeDialog.isVisible() =", isPickDialogVisible + " ;isMenuVisible = ", isMenuVisible);

        if (!ModuleConfig.isHomeaiEnable()
                || screenMode == OprLiveScreenMode.FULLSCREEN
                || loadingController.isLoading()
                || !pageBuildComplete
                || !shouldRegisterVoiceBar
                || isPickDialogVisible
                || isMenuVisible) {
            return;
        }

        LogUtils.d(TAG, "registerVoicePage> VoiceTransClient.instance().registerPage(VoiceTransClient.PAGE_HOME,长辈\"\")");
        VoiceRegistrationHelper.registerElderMode();
    }

    /**
     * The elder page id comes from dynamic config. A null or empty value falls back to the fixed
     * id, and the id is passed to modeController.loadData.
     */
    private void requestPageData() {
        String pageId = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getElderModePageId();
        if (StringUtils.isNullOrEmpty(pageId)) {
            // 适老版tabid为394
            pageId = "394";
        }
        modeController.loadData(pageId);
    }

    @Override
    public void showLoading() {
        if (disableLoading) {
            loadingController.showLoading4();
            if (ModuleConfig.isHomeaiEnable()) {
                LogUtils.d(TAG, "showLoading> VoiceTransClient.instance().registerPage(forceHidePage\"\")");
                VoiceExtendModule.getProvider()
                        .unregisterWithForceHide("homePage", "eldermode");
            }
        } else {
            buildLoadingPage();
        }
    }

    @Override
    public void showContent() {
        // Shows the load-failed string as a toast for 4000 ms.
        IQToast.showText(R.string.load_data_failed, 4000);
    }


    @Override
    public void showNetworkError() {
        // Shows the no-network string as a toast for 4000 ms.
        IQToast.showText(R.string.result_no_net, 4000);
    }


    @Override
    public void onDataLoaded() {
        LogUtils.d(TAG, "showSuccess");
        long delay = 0;
        if (loadingController.isLoading()) {
            delay = 1000;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingController.hideLoading3();
                    IQToast.showText(R.string.switch_to_elder_mode_tip, 3000);
                }
            }, 1000);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sets this gate before checking the preview gate, so the sticky post fires here
                // only if the preview already finished.
                pageBuildComplete = true;
                if (previewShown) {
                    postDelayedSticky();
                }

                // When disablePreview is false, the app was started directly, so the startup entry
                // job runs and an "autostart" page-load pingback is sent. When it is true, the
                // screen came from a mode switch and only the elder VIP tip is loaded.
                if (!disablePreview) {
                    HomeDataJobs.startupEntry.runStartupEntry();
                    LogUtils.d(TAG, "start up app entry");
                } else {
                    GetInterfaceTools.getActionBarVipTipManager().loadElderVipTip();
                    LogUtils.d(TAG, "change mode entry");
                }

                if (!disablePreview) {
                    ChildModePingback.sendElderPageLoadPingBack2("autostart");
                }
                // The wave view removed in setupBlocksView is added back. The voice page is then
                // retried, now that pageBuildComplete is true.
                WaveAnimViewFinder.addWaveAnimViewToDecorViewEnd(activity);
                registerVoicePage();
            }
        }, delay);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (loadingController.isLoading()) {
            loadingController.stopAnimation3();
            restoreLastMode();
            return;
        }

        LogUtils.d(TAG, "onBackPressed>> hasFocus:", blocksView.hasFocus(),
                " ,getFocusPosition:", blocksView.getFocusPosition());

        if (OffLightManager.getInstance().dismissIfShowing()) {
            return;
        }

        if (uiKitEngine != null) {
            List<Card> cards = uiKitEngine.getPage().getCards();
            // Used only when the page has more than one card. The top focus position is 1 when the
            // adapter's first view type is 2006, and 0 otherwise. Example: the first view type is
            // 2006 and focus is at position 3, so this press only calls restoreFocusToTop.
            if (cards != null && cards.size() > 1) {
                if (!blocksView.hasFocus()
                        || (blocksView.getAdapter() != null
                        && blocksView.getAdapter().getItemViewType(0) == 2006 && blocksView.getFocusPosition() != 1)
                        || (blocksView.getAdapter() != null
                        && blocksView.getAdapter().getItemViewType(0) != 2006 && blocksView.getFocusPosition() != 0)) {
                    restoreFocusToTop();
                    return;
                }
            }
        }

        //强行退出
        if (!Project.getInstance().getBuild().isHomeVersion()) {
            showExitDialog();
            return;
        }

        //家庭版弹出切换模式图层
        showPickModeDialog();
    }

    /**
     * Does nothing on an empty list. If the list has focus away from the top position and the page
     * is already on top, only the focus position changes. If the list has no focus, focus is
     * requested at the top position. In the other cases the page is scrolled back to the top and
     * the action policy reports a scroll-to-top.
     */
    private void restoreFocusToTop() {
        // getCount of zero or less means there is no position to focus.
        if (blocksView.getCount() <= 0) {
            return;
        }

        if (blocksView.hasFocus() && blocksView.getAdapter() != null && blocksView.getAdapter().getItemViewType(0) == 2006 && blocksView.getFocusPosition() != 1) {
            LogUtils.d(TAG, "mBlocksView has focus, back focus to top!");
            if (uiKitEngine.getPage().isOnTop()) {
                blocksView.setFocusPosition(1);
                blocksView.requestFocus();
                return;
            }
        }

        if (blocksView.hasFocus() && blocksView.getAdapter() != null && blocksView.getAdapter().getItemViewType(0) != 2006 && blocksView.getFocusPosition() != 0) {
            LogUtils.d(TAG, "mBlocksView has focus, back focus to top!");
            if (uiKitEngine.getPage().isOnTop()) {
                blocksView.setFocusPosition(0);
                blocksView.requestFocus();
                return;
            }
        }

        if (!blocksView.hasFocus()) {
            LogUtils.d(TAG, "mBlocksView has no focus, request focus to top!");
            if (blocksView.getAdapter() != null && blocksView.getAdapter().getItemViewType(0) == 2006) {
                blocksView.setFocusPosition(1);
            } else {
                blocksView.setFocusPosition(0);
            }
            blocksView.requestFocus();
            if (uiKitEngine.getPage().isOnTop()) {
                return;
            }
        }

        // Reached when the page is not on top, or when focus already sits on the top position.
        // backToTop(0) scrolls the page, and sendScrollTop tells the elder policy about it.
        uiKitEngine.getPage().backToTop(0);
        elderPolicy.sendScrollTop(blocksView, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult=" + requestCode);
        // Forwards the result to the shared lifecycle dispatcher after the base class has handled
        // it.
        ActivityLifeCycleDispatcher.get().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d(TAG, "onNewIntent");

        //HomeVersion go to top
        if (Project.getInstance().getBuild().isHomeVersion()) {
            restoreFocusToTop();
        }

        if (blocksView != null) {
            blocksView.scrollToTop();
        }

        if (menuFloatLayer != null) {
            menuFloatLayer.dismiss();
        }

        // The flags are read again so a relaunch can change the preview and loading behaviour.
        readIntentFlags(activity.getIntent());

        com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator.getAIWatchProvider().onAIWatchNewIntent();

        ActivityLifeCycleDispatcher.get().onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        pageLifecycle.onActivityCreate(savedInstanceState);

        // The elder layout is inflated straight into the host root layout. Every later
        // findViewById on rootLayout depends on it.
        LayoutInflater.from(activity).inflate(R.layout.epg_activity_home_elder_mode, rootLayout);

        //加载背景图
        GetInterfaceTools.getIBackgroundManager().setBackground(getActivity(), GetInterfaceTools.getIBackgroundManager().getElderDefaultDrawable());

        readIntentFlags(activity.getIntent());

        registerPriorityPops();

        initAIWatch();

        // With preview disabled there is no start screen, so the listener is called at once to set
        // previewShown and notify the AI-watch provider.
        if (disablePreview) {
            LogUtils.i(TAG, "app not direct start up, not show ad");
            startupListener.onShowCompleted(false, 0);
        } else {
            runBackgroundJob();

            initStartupPresenter();
        }

        setupBlocksView();

        //卡片焦点
        initCardFocus();

        registerUIKitItems();

        //controller
        initTopLayout();

        registerActionPolicies();

        // 加载显示
        initLoadingController();

        // 数据加载
        startDataLoad();

        //全屏窗口模式
        ExtendDataBus.getInstance().register(liveScreenObserver);

        // 注册home键监听
        registerHomeKey();

        // 处理弹框事件
        subscribeHomeObservable();

        GetInterfaceTools.getActionBarVipTipManager().appLaunch();

        // Clears the last watched program on every creation of this screen.
        LastWatchProgramUtils.clearLastWatchProgram();

        // Set last, so the onResume that follows onCreate does not register the startup error
        // observer a second time.
        isCreated = true;
    }

    /**
     * The AI-watch animation callbacks post ElderModeState(true) when an animation ends and
     * ElderModeState(false) when it repeats.
     */
    private void initAIWatch() {
        com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator.getAIWatchProvider().init(activity, rootLayout, new AIWatchAnimCallback() {
            @Override
            public void onAnimEnd(AIWatchUtils.AnimType type) {
                ElderModeState elderModeState = new ElderModeState(true);
                ExtendDataBus.getInstance().postValue(elderModeState);
            }

            @Override
            public void onAnimRepeat(AIWatchUtils.AnimType type) {
                ElderModeState elderModeState = new ElderModeState(false);
                ExtendDataBus.getInstance().postValue(elderModeState);
            }
        });
    }

    /**
     * Uses focus helper version 2. The list's top margin becomes the helper's invisible top margin
     * only when its layout params carry margins; otherwise that margin is not set.
     */
    private void initCardFocus() {
        cardFocusHelper = CardFocusHelper.create(activity.findViewById(R.id.card_focus));
        cardFocusHelper.setVersion(2);
        ViewGroup.LayoutParams epgPageParams = blocksView.getLayoutParams();
        if (epgPageParams instanceof ViewGroup.MarginLayoutParams) {
            int top = ((ViewGroup.MarginLayoutParams) epgPageParams).topMargin;
            cardFocusHelper.setInvisibleMarginTop(top);
        }
    }

    /**
     * Forces the startup data loader to load, then requests the page at once if the device check
     * already passed. Otherwise it waits for "device_check_event_finished", and
     * DeviceCheckObserver requests the page after removing itself.
     */
    private void startDataLoad() {
        GetInterfaceTools.getStartupDataLoader().forceLoad(true);
        if (DeviceCheckManager.getInstance().isAuthValid()) {
            LogUtils.i(TAG, "device check isValid, elder mode start request data!");
            // elder page id
            requestPageData();
        } else {
            ExtendDataBus.getInstance().register("device_check_event_finished", deviceCheckObserver);
        }
    }

    private void initLoadingController() {
        loadingController = new ElderModeLoadingController(rootLayout);
    }

    /**
     * Needs uiKitEngine and modeController, which is why onCreate calls it after
     * registerUIKitItems and initTopLayout. Load-more events are forwarded to the presenter with
     * false as the second argument. The pingback policy tracks focus on the list, and onResume and
     * onStop use it.
     */
    private void registerActionPolicies() {
        elderPolicy = new ElderModeActionPolicy(uiKitEngine, modeController);
        uiKitEngine.getPage().registerActionPolicy(elderPolicy);
        uiKitEngine.getPage().registerActionPolicy(new LoadMoreActionPolicy(uiKitEngine, new LoadMoreActionPolicy.LoadMoreListener() {
            @Override
            public void onLoadMore(CardUpdateMessage message) {
                modeController.sendUikitEvent(message, false);
            }
        }));

        focusController = new PingbackActionPolicy(uiKitEngine.getPage(), blocksView);
        uiKitEngine.getPage().registerActionPolicy(focusController);

        // keepFocus is true, so configureFocus sets centre focus placement and turns
        // keep-focus-on-top off.
        configureFocus(uiKitEngine, blocksView, true, false);
    }

    /**
     * Creates the ElderModePresenter as modeController and calls its onCreate before anything uses
     * it. It then builds the top bar controller and links focus up from the list to the top bar
     * and down from the top bar to the list.
     */
    private void initTopLayout() {
        modeController = new ElderModePresenter(this, uiKitEngine);
        modeController.onCreate();

        topLayout = new ElderModeTopBarController(activity, (RelativeLayout) rootLayout.findViewById(R.id.elder_top_layout));

        //set focus container
        blocksView.setNextFocusUpId(topLayout.getTopBarView().getId());
        topLayout.getTopBarView().setNextFocusDownId(blocksView.getId());
    }

    /**
     * Initialises the priority pop manager with the activity. The privacy node is registered only
     * while the policy has not been accepted. Home builds register force_upgrade without the extra
     * 1800000L argument that other builds pass, and every build registers normal_upgrade at low
     * priority.
     */
    private void registerPriorityPops() {
        //弹窗
        PriorityPopManager.getInstance().init(activity);
        if (!PrivacyPolicyPreference.isPolicyAccepted(activity)) {
            PriorityPopManager.getInstance().register(PopNodeFactory.createMediumPriority("private_policy"));
        }

        if (Project.getInstance().getBuild().isHomeVersion()) {
            PriorityPopManager.getInstance().register(PopNodeFactory.createNormalPriority("force_upgrade"));
        } else {
            PriorityPopManager.getInstance().register(PopNodeFactory.createNormalPriority("force_upgrade", 1800000L));
        }

        PriorityPopManager.getInstance().register(PopNodeFactory.createLowPriority("normal_upgrade"));
    }

    /**
     * The presenter receives startupListener. It is the only start-screen path, and onCreate skips
     * it when preview is disabled.
     */
    private void initStartupPresenter() {
        startupPresenter = new StartupPresenter(activity, rootLayout, startupListener);
    }

    /**
     * Creates the engine, binds it to blocksView, and maps numeric card and item type ids to their
     * classes. Types 300, 301 and 302 all map to the same BaseBtnItem and StandardItemView pair.
     * Registration happens in onCreate before startDataLoad.
     */
    private void registerUIKitItems() {
        uiKitEngine = UikitEngineFactory.createEngine(activity);
        uiKitEngine.bindView(blocksView);
        uiKitEngine.getUIKitBuilder().registerCommonItem(214, NCarouselPresenter.class, NCarouselView.class);
        uiKitEngine.getUIKitBuilder().registerCommonCard(108, NCarouselCard.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(248, SmallWindowSourceItem.class, SmallWindowSourceView.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(246, SmallWindowItem.class, SmallWindowView.class);
        uiKitEngine.getUIKitBuilder().registerCommonCard(120, SmallWindowCard.class);
        uiKitEngine.getUIKitBuilder().registerCommonCard(1011, PlainCard.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(2027, VipTabItem.class, ButtomQiyiLogoItemView.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(270, FocusedPlayItem.class, FocusedPlayView.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(283, FocusedPreviewItem.class, FocusedPreviewItemView.class);
        uiKitEngine.getUIKitBuilder().registerCommonCard(148, UnorderedFeedCard.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(297, FeedItem.class, FeedItemView.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(298, FeedRow.class, FeedRowItemView.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(300, BaseBtnItem.class, StandardItemView.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(301, BaseBtnItem.class, StandardItemView.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(302, BaseBtnItem.class, StandardItemView.class);

        uiKitEngine.getUIKitBuilder().registerSpecialCard(4000, ElderModeCard.class);
        uiKitEngine.getUIKitBuilder().registerSpecialItem(2036, ElderModeBackItem.class, ElderModeBottomView.class);
        TimeSharingPlayUtils.registerUIKitItems(uiKitEngine);
    }

    /**
     * With keepFocus false, focus sits at the list edge and the page policy keeps focus on top.
     * With keepFocus true, focus is centred and that policy is turned off. Assumes the page's
     * action policy is a PageActionPolicy, because of the cast.
     */
    private void configureFocus(UIKitEngine uiKitEngine, BlocksView blocksView, boolean keepFocus, boolean fromStart) {
        PageActionPolicy pageActionPolicy = (PageActionPolicy) uiKitEngine.getPage().getActionPolicy();
        if (!keepFocus) {
            blocksView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_EDGE);
            pageActionPolicy.keepFocusOnTop(true);
        } else {
            blocksView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
            pageActionPolicy.keepFocusOnTop(false);
        }
    }

    /**
     * Builds a page with a single card of type 999 and an empty body. Its height comes from
     * ResourceUtil.getPxShort(748), and the page is set as the engine's data.
     */
    private void buildLoadingPage() {
        CardInfoModel cardInfoModel = new CardInfoModel();
        cardInfoModel.setBody(new CardBody());
        List<CardInfoModel> cards = new ArrayList<>(1);
        //trigger loading
        cards.add(cardInfoModel);
        cardInfoModel.setType(999);
        cardInfoModel.getBody().getStyle().setH(ResourceUtil.getPxShort(748));
        PageInfoModel pageInfoModel = new PageInfoModel();
        pageInfoModel.setCards(Collections.singletonList(cardInfoModel));
        uiKitEngine.setData(pageInfoModel);
    }

    /**
     * Does nothing if an exit dialog is already showing. startTime feeds the duration pingbacks;
     * for example, shown at 10000 ms elapsed and answered at 13500 ms gives 3500.
     */
    private void showExitDialog() {
        if (modeSwitchDialog != null && modeSwitchDialog.isShowing()) {
            return;
        }

        final long startTime = SystemClock.elapsedRealtime();
        modeSwitchDialog = new ElderModeExitAppDialog(activity);
        // On dismiss the field is cleared so a later back press can show a new dialog, and the
        // loading animation restarts if loading is still on screen.
        modeSwitchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                modeSwitchDialog = null;
                if (loadingController.isLoading()) {
                    loadingController.startAnimation3();
                }
            }
        });
        // onCancelled switches to normal mode with the toast. onExitConfirmed releases resources
        // and exits the app. Both send the click and duration pingbacks.
        modeSwitchDialog.setExitListener(new ElderModeExitAppDialog.ExitAppListener() {
            @Override
            public void onCancelled() {
                //切换普通模式
                switchToNormalMode(true);
                ChildModePingback.sendExitAgedClickPingBack("switch");
                ChildModePingback.sendExitAgedDurationPingBack(SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void onExitConfirmed() {
                ChildModePingback.sendExitAgedClickPingBack("exit");
                ChildModePingback.sendExitAgedDurationPingBack(SystemClock.elapsedRealtime() - startTime);
                releaseResources();
            }
        });
        // Cancelling with back only sends the "back" click and duration pingbacks; no mode change
        // happens.
        modeSwitchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ChildModePingback.sendExitAgedClickPingBack("back");
                ChildModePingback.sendExitAgedDurationPingBack(SystemClock.elapsedRealtime() - startTime);
            }
        });
        modeSwitchDialog.show();
        ChildModePingback.sendExitAgedPingBack();
        ChildModePingback.sendTabPlayPingBack();
    }


    /**
     * Returns early while a build is pending or a dialog already exists. The dialog is built off
     * the main thread and then shown through the main handler. pickModePending is cleared in
     * finally, even when the build throws, so a failed build does not block later requests.
     */
    private void showPickModeDialog() {
        if (pickModePending) {
            return;
        }

        if (pickModeDialog != null) {
            return;
        }

        pickModePending = true;

        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    //生成Dialog实例
                    PickModeDialogNew dialog = PickModeDialogNew.newInstance();
                    dialog.initResource("elder");
                    // The field is set before the show runnable is posted. Requests that arrive
                    // meanwhile are blocked by the non-null check even after pickModePending is
                    // cleared.
                    pickModeDialog = dialog;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Activity dialogParentActivity = GalaContextCompatHelper.toActivity(activity);
                            // The dialog is shown only if the activity is still alive and the
                            // proxy is in the "resume" state; otherwise the field is cleared so a
                            // later request can build it again.
                            if (dialogParentActivity == null || dialogParentActivity.isFinishing()) {
                                pickModeDialog = null;
                                return;
                            }
                            if (!getStatus().equals("resume")) {
                                pickModeDialog = null;
                                return;
                            }
                            if (pickModeDialog == null) {
                                LogUtils.w(TAG, "showPickModeDialog.mPickModeDialog = null.");
                                return;
                            }
                            // onItemSelected switches to child mode. onItemFocus shows the
                            // already-in-elder-mode toast, restarts the loading animation if
                            // loading is shown, and re-registers voice. onItemClick switches to
                            // normal mode.
                            pickModeDialog.setModeSelectListener(new ViewActionListener() {

                                @Override
                                public void onItemSelected(View view) {
                                    ChildModePingback.sendModeChangePingBack("kid");
                                    Project.getInstance().getBuild().isSupportChildPlugin();
                                    switchToChildMode(true);
                                }

                                @Override
                                public void onItemFocus(View view) {
                                    IQToast.showText(R.string.aready_elder_mode_tip, 3000);
                                    ChildModePingback.sendModeChangePingBack("aged");

                                    if (loadingController.isLoading()) {
                                        loadingController.startAnimation3();
                                    }

                                    if (ModuleConfig.isHomeaiEnable()) {
                                        LogUtils.d(TAG, "mPickModeDialog.onElderClick> VoiceTransClient.instance().registerPage(homePage)");
                                        VoiceRegistrationHelper.registerElderMode();
                                    }
                                }

                                @Override
                                public void onItemClick(View view) {
                                    ChildModePingback.sendModeChangePingBack("common");
                                    //普通模式
                                    switchToNormalMode(true);
                                }
                            });
                            pickModeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ChildModePingback.sendModeChangePingBack("back");
                                    if (ModuleConfig.isHomeaiEnable()) {
                                        LogUtils.d(TAG, "mPickModeDialog.onCancel> VoiceTransClient.instance().registerPage(homePage)");
                                        VoiceRegistrationHelper.registerElderMode();
                                    }
                                }
                            });
                            // Sends how long the dialog was shown, measured from its
                            // showStartTime, then clears the field so the next request builds a
                            // new dialog. The loading animation restarts first if loading is still
                            // on screen.
                            pickModeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (loadingController.isLoading()) {
                                        loadingController.startAnimation3();
                                    }
                                    if (pickModeDialog != null) {
                                        ChildModePingback.sendModeChangeDurationPingBack(String.valueOf(SystemClock.elapsedRealtime() - pickModeDialog.showStartTime));
                                    }
                                    pickModeDialog = null;
                                }
                            });
                            // The voice page is force-hidden after the dialog is shown. The cancel
                            // listener and onItemFocus register it again.
                            pickModeDialog.show(activity.getFragmentManager(), PickModeDialogNew.class.getName());
                            if (ModuleConfig.isHomeaiEnable()) {
                                LogUtils.d(TAG, "mPickModeDialog.show> ");
                                VoiceExtendModule.getProvider()
                                        .unregisterWithForceHide("homePage", "eldermode");
                            }

                            ChildModePingback.sendModeChangeExitPingBack();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    pickModePending = false;
                }
            }
        });

        // This is posted right after the async build is queued, before the dialog is actually on
        // screen.
        ElderModeState elderModeState = new ElderModeState(true);
        ExtendDataBus.getInstance().postValue(elderModeState);
    }

    /**
     * Marks the activity intent so the next proxy reads disable_start_preview as true, and records
     * "elder_mode" as where home was opened from. The dialogs pass true to show the switch toast;
     * restoreLastMode passes false.
     */
    private void switchToNormalMode(final boolean showExitTile) {
        if (activity.getIntent() != null) {
            activity.getIntent().putExtra("disable_start_preview", true);
            activity.getIntent().putExtra("openHomeFrom", "elder_mode");
        }
        //普通模式
        getDispatcher().postReplace(new NormalModeActivityProxy(), new Runnable() {
            @Override
            public void run() {
                if (showExitTile) {
                    IQToast.showText(R.string.switch_to_normal_mode_tip, 3000);
                }
            }
        });
    }

    /**
     * Sets disable_start_preview on the intent and passes disableLoading on as
     * disable_start_loading. The pick-mode dialog passes true, and restoreLastMode passes false.
     */
    private void switchToChildMode(final boolean disableLoading) {
        if (activity.getIntent() != null) {
            activity.getIntent().putExtra("disable_start_preview", true);
            activity.getIntent().putExtra("disable_start_loading", disableLoading);
        }
        getDispatcher().postReplace(new ChildModeActivityProxy(), new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public String getStatus() {
        return super.getStatus();
    }

    @Override
    public void onStart() {
        super.onStart();

        LogUtils.d(TAG, "onStart");

        pageLifecycle.onActivityResume();

        uiKitEngine.start();

        ActivityLifeCycleDispatcher.get().onStart();
        HomeObservableManager.getInstance().showLeftPanel();

        modeController.onStart();

        PingBackUtils.setTabSrc("tab_长辈");
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtils.d(TAG, "onResume");

        // Focus reporting runs only if both the policy and the list exist. If no view has focus,
        // only the shown ids are cleared.
        if (focusController != null && blocksView != null) {
            View currentView = blocksView.getFocusView();
            if (currentView != null) {
                int cardIndex = blocksView.getViewPosition(currentView);
                focusController.onFocusPositionChanged(blocksView, cardIndex, true);
            }
            focusController.clearShownIds();
        }

        pageLifecycle.onActivityStart();

        registerStartupErrorEvent();

        ExtendDataBus.getInstance().register("update_action_bar", actionBarObserver);
        ExtendDataBus.getInstance().register("start_up_upgrade_event", upgradeObserver);
        ExtendDataBus.getInstance().register("dynamic_request_completed", policyObserver);

        if (networkPrompt == null) {
            networkPrompt = new NetworkPrompt(activity);
        }
        // A new listener is registered on each resume. It holds the proxy weakly, and onPause
        // unregisters it.
        networkPrompt.registerNetworkListener(new NetworkStateListener(this));

        ActivityLifeCycleDispatcher.get().onResume();
        HomeObservableManager.getInstance().showTopPanel();

        // The flag must be set before registerVoicePage, because that method returns early while
        // it is false.
        shouldRegisterVoiceBar = true;
        // 刷新语音
        registerVoicePage();

        // Operator builds query the golden VIP receive state and register check and alert
        // observers. The third-party auth and remove-card observers are registered only when those
        // features are supported, mirroring the conditions in onPause.
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            ActionBarVipState.queryGoldenVipReceive();
            ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).registerCheckObserver(activity);
            ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).registerAlertObserver(activity);
            //是否三方运营商
            if (Project.getInstance().getBuild().isSupportThirdAuth()) {
                ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).registerAuthComplete(activity);
            }
            if (ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).isSupportRemoveCard()) {
                ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).registerRemoveCardObserver(activity);
            }
        }
        //语音
        if (Project.getInstance().getBuild().isSupportVoice()) {
            VoiceManager.instance().onActivityResume(activity);
        }

        modeController.onResume();
        PageStateDispatcher.getInstance().setActive(true);

        com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator.getAIWatchProvider().onAIWatchResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtils.d(TAG, "onPause");

        // Cleared so the next onResume registers the startup error observer again after the
        // unRegister below.
        isCreated = false;

        ExtendDataBus.getInstance().unRegister("update_action_bar", actionBarObserver);
        ExtendDataBus.getInstance().unRegister("start_up_error_event", startupErrorObserver);
        ExtendDataBus.getInstance().unRegister("start_up_upgrade_event", upgradeObserver);
        ExtendDataBus.getInstance().unRegister("dynamic_request_completed", policyObserver);
        if (null != networkPrompt) {
            networkPrompt.unregisterNetworkListener();
        }

        ActivityLifeCycleDispatcher.get().onPause();
        HomeObservableManager.getInstance().showBottomPanel();

        // Cleared before the voice page is unregistered, so later registerVoicePage calls made
        // while paused return early.
        shouldRegisterVoiceBar = false;
        if (ModuleConfig.isHomeaiEnable()) {
            LogUtils.d(TAG, "onPause> VoiceTransClient.instance().unRegisterPage(VoiceTransClient.PAGE_HOME,\"\")");
            VoiceExtendModule.getProvider()
                    .unregisterPage("homePage", "eldermode");
        }

        if (Project.getInstance().getBuild().isSupportVoice()) {
            VoiceManager.instance().onActivityPause(activity);
        }

        // Uses the same conditions as onResume, so each operator observer is removed only if it
        // was registered.
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).unRegisterCheckObserver(activity);
            ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).unRegisterAlertObserver(activity);
            if (Project.getInstance().getBuild().isSupportThirdAuth()) {
                ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).unRegisterAuthComplete(activity);
            }
            if (ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).isSupportRemoveCard()) {
                ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).unRegisterRemoveCardObserver(activity);
            }
        }

        modeController.onPause();
        com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator.getAIWatchProvider().onAIWatchPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");

        ChildModePingback.sendTabPlayPingBack();

        if (focusController != null && blocksView != null) {
            View currentView = blocksView.getFocusView();
            BlocksView.ViewHolder viewHolder = blocksView.getViewHolder(currentView);
            focusController.onFocusLost(blocksView, viewHolder);
        }

        pageLifecycle.onActivityPause();

        uiKitEngine.stop();

        ActivityLifeCycleDispatcher.get().onStop();
        HomeObservableManager.getInstance().showRightPanel();

        modeController.onStop();
        PageStateDispatcher.getInstance().setActive(false);
        com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator.getAIWatchProvider().onAIWatchStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtils.d(TAG, "onDestroy");

        disableLoading = false;

        pageLifecycle.onActivityDestroy();

        uiKitEngine.destroy();

        unbindEvents();

        // The engine has already been destroyed; getPage is checked for null before its action
        // policies are removed.
        if (uiKitEngine.getPage() != null) {
            uiKitEngine.getPage().unregisterAllActionPolicy();
        }

        if (cardFocusHelper != null) {
            cardFocusHelper.destroy();
        }

        if (loadingController.isLoading()) {
            loadingController.hideLoading3();
        }

        AdsStartupManager.getInstance().release();

        ActivityLifeCycleDispatcher.get().onDestroy();
        // Disposing ends the home-signal subscription made in subscribeHomeObservable, so it can
        // no longer open the pick-mode dialog.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        modeController.onDestroy();
        SkinTransformUtils.getInstance().clearCache();
        ThemeManager.getInstance().reload();
        dismissDialogs();
        // Drops pending runnables such as the delayed loading hide, the build-complete step and
        // the delayed sticky post.
        handler.removeCallbacksAndMessages(null);
        GetInterfaceTools.getActionBarVipTipManager().appExit();
        ExtendDataBus.getInstance().onDestroy();
        // Removes every sticky event on the default EventBus, including the EmptyPlaceholder that
        // postDelayedSticky may have posted.
        EventBus.getDefault().removeAllStickyEvents();
        closeDatabases();
        com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator.getAIWatchProvider().onAIWatchDestroy();
        pageBuildComplete = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtils.d(TAG, "onWindowFocusChanged -> ", hasFocus);
        if (hasFocus) {
            ElderModeState elderModeState = new ElderModeState(false);
            ExtendDataBus.getInstance().postValue(elderModeState);
        } else {
            if (pickModeDialog == null && menuFloatLayer == null) {
                ElderModeState elderModeState = new ElderModeState(true);
                ExtendDataBus.getInstance().postValue(elderModeState);
            }
        }

        PageStateDispatcher.getInstance().setActive(hasFocus);
    }

    /**
     * Dismisses the pick-mode and quit dialogs if present and clears their fields.
     */
    private void dismissDialogs() {
        if (pickModeDialog != null) {
            pickModeDialog.dismiss();
            pickModeDialog = null;
        }
        if (quitApkDialog != null) {
            quitApkDialog.dismiss();
            quitApkDialog = null;
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Called when the live screen goes full screen, so the pick-mode dialog does not stay above
     * the full-screen player.
     */
    private void dismissPickModeDialog() {
        if (pickModeDialog != null) {
            pickModeDialog.dismiss();
            pickModeDialog = null;
        }
    }

    /**
     * Used by the exit dialog's confirm path and by ExitUpdateOperation. It disables the player
     * only when it is loaded, stops the startup loader, home data, screen saver and ad preload,
     * then exits the app before clearing the enter mode and fonts.
     */
    private void releaseResources() {
        if (GetInterfaceTools.isPlayerLoaded()) {
            GetInterfaceTools.getPlayerProvider().getPlayerConfigProvider().setPlayerEnabled(false);
        }
        GetInterfaceTools.getStartupDataLoader().stop();
        HdataManager.getInstance().release();
        ScreenSaverCreator.getIScreenSaver().stop();
        StartScreenSaver.getInstance().reset();
        AdPreloadManager.getInstance().stop();
        exitApp();
        ProcessDaoHelper.getInstance().clearEnterMode();
        FontManager.getInstance().clear();
    }

    @Override
    public String getProxyType() {
        return "elder_type";
    }

    private void unregisterHomeKey() {
        LogUtils.d(TAG, "unregisterHomeKey()");
        if (null != homeMonitor) {
            homeMonitor.onDestroy();
            homeMonitor = null;
        }
    }

    /**
     * Clears the start-preview-finished flag and resets the exit state. It passes the
     * complete-exit flag to updateStartupFlag and finally hands the activity to ExitAppManager.
     */
    private void exitApp() {
        HomeConstants.mIsStartPreViewFinished = false;
        //标记冷启动退出
        LogUtils.i(TAG, "appExit:cold exit");
        ExitUtil.resetExitState();
        updateStartupFlag(ExitUtil.isCompleteExit());
        ExitAppManager.getInstance().exitApp(activity);
    }

    private void updateStartupFlag(boolean isColdStart) {
        // ExitUtil.isCompleteExit is read right after resetExitState. If it still reports set, the flag
        // is cleared explicitly.
        if (isColdStart) {
            ExitUtil.setCompleteExit(false);
        }
    }

    /**
     * Called when back is pressed during loading. A last proxy of "normal_type" or "child_type"
     * switches back without a toast, and with loading enabled for child mode. Any other value,
     * including null, leaves the elder screen in place.
     */
    private void restoreLastMode() {
        String lastProxy = GetInterfaceTools.getHomeModeHelper().getLastProxyType();
        if ("normal_type".equals(lastProxy)) {
            switchToNormalMode(false);
        } else if ("child_type".equals(lastProxy)) {
            switchToChildMode(false);
        }
    }

    /**
     * Closes the message database and releases the message data helper. onDestroy calls it near
     * the end of teardown.
     */
    private void closeDatabases() {
        MsgDatabaseManager.getInstance(activity).closeDatabase();

        MsgDataHelper.getInstance().release();
    }

    /**
     * Removes the home key monitor and the live screen observer. onDestroy calls it right after
     * the engine is destroyed.
     */
    public void unbindEvents() {
        unregisterHomeKey();
        ExtendDataBus.getInstance().unRegister(liveScreenObserver);
    }

    /**
     * Each value emitted by the home generic signal, whatever it is, requests the pick-mode
     * dialog; errors go to the shared error consumer. The subscription is kept in disposables,
     * which onDestroy disposes.
     */
    private void subscribeHomeObservable() {
        disposables.add(HomeObservableManager.getInstance().genericSignal.create()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean o) {
                        showPickModeDialog();
                    }
                }, HomeObservableManager.errorConsumer()));
    }

    /**
     * Posts a sticky EmptyPlaceholder on the default EventBus STARTUP_AD_DELAY ms later. The post
     * can be dropped if onDestroy clears the handler first.
     */
    private void postDelayedSticky() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().postSticky(new EmptyPlaceholder());
            }
        }, STARTUP_AD_DELAY);
    }

    /**
     * Given to the upgrade dialog. Choosing exit there runs the proxy's releaseResources, while
     * cancelling does nothing.
     */
    static class ExitUpdateOperation extends AbsUpdateOperation<ElderModeActivityProxy> {
        ExitUpdateOperation(ElderModeActivityProxy proxy) {
            super(proxy);
        }

        @Override
        protected void exitApp(ElderModeActivityProxy proxy) {
            proxy.releaseResources();
        }

        @Override
        protected void cancelUpdate(ElderModeActivityProxy proxy) {
        }
    }

    /**
     * Holds the proxy through a weak reference, so the registered listener does not keep it
     * reachable. Once the proxy is collected, connection events are ignored.
     */
    private static class NetworkStateListener implements NetworkPrompt.INetworkStateListener {
        private WeakReference<ElderModeActivityProxy> proxyRef;

        public NetworkStateListener(ElderModeActivityProxy host) {
            proxyRef = new WeakReference<ElderModeActivityProxy>(host);
        }

        @Override
        public void onConnected(boolean isChanged) {
            ElderModeActivityProxy host = proxyRef.get();
            LogUtils.d(TAG, "onConnected! isChanged = ", isChanged);
            if (host == null) return;
            host.onNetworkConnected(isChanged);
        }
    }

    /**
     * Sticky and delivered on the main thread. A no-network error is ignored when the network
     * manager reports state 1 or 2; every other error event goes to NetworkStatePresenter with the
     * activity.
     */
    @SubscribeOnType(sticky = true, threadMode = ThreadMode.MAIN)
    private class StartupErrorObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String event) {
            ErrorEvent errEvent = DeviceCheckManager.getInstance().getErrorEvent();
            LogUtils.i(TAG, "receive start up event = ", errEvent);
            if (ErrorEvent.C_ERROR_NONET == errEvent) {
                int state = NetWorkManager.getInstance().getNetState();
                LogUtils.d(TAG, "state = ", state);
                if (state == 1 || state == 2) {
                    return;
                }
            }
            NetworkStatePresenter.getInstance().dealCode(errEvent, activity);
        }
    }

    /**
     * Sticky and delivered on the main thread. Each upgrade event opens the upgrade dialog and
     * starts the download, with an ExitUpdateOperation bound to this proxy.
     */
    @SubscribeOnType(sticky = true, threadMode = ThreadMode.MAIN)
    private class UpgradeEventObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String upgrade) {
            LogUtils.d(TAG, "receive upgrade event");
            HomeUpgradeModuleUtil.showDialogAndStartDownload(true, activity, false, new ExitUpdateOperation(ElderModeActivityProxy.this));
        }
    }

    /**
     * Refreshes the top bar only once initTopLayout has created it. Events that arrive earlier are
     * ignored.
     */
    @SubscribeOnType(sticky = true, threadMode = ThreadMode.MAIN)
    private class ActionBarObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String event) {
            if (topLayout != null) {
                topLayout.refreshTopBar();
            }
        }
    }

    /**
     * On the completed dynamic request, this saves "elder_type" as the next start mode. When
     * config enables the privacy policy, the dialog is queued under "private_policy" with status
     * 1. Operator builds with the open-apk alert enabled and strategy 1 post a sticky
     * "alert_openapk_event".
     */
    @SubscribeOnType(sticky = true, threadMode = ThreadMode.MAIN)
    private class PolicyEventObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String data) {
            GetInterfaceTools.getHomeModeHelper().saveNextStartModeToSp("elder_type");

            if (GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getEnablePrivacyPolicy()) {
                PriorityPopManager.getInstance().setRunnableWithStatus("private_policy", new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d(TAG, "receive policy event");
                        new PrivacyPolicyDialog(activity).showIfNotAgreed();
                    }
                }, 1);
            }

            if (Project.getInstance().getBuild().isOperatorVersion()) {
                if (GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getOpenApkAlertEnable()) {
                    int openApkAlertStrategy = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getOpenApkAlertStrategy();
                    if (openApkAlertStrategy == 1) {
                        ExtendDataBus.getInstance().postStickyName("alert_openapk_event");
                    }
                }
            }
        }
    }

    /**
     * Initialised when the object is built, so subscribeHomeObservable can add to it in onCreate
     * even though it is declared here.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Removes itself before requesting, so the page is requested once per wait even if the
     * finished event is delivered again.
     */
    @SubscribeOnType(sticky = true, threadMode = ThreadMode.MAIN)
    private class DeviceCheckObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String event) {
            LogUtils.i(TAG, "device check success, elder mode start request data!");
            ExtendDataBus.getInstance().unRegister("device_check_event_finished", deviceCheckObserver);
            requestPageData();
        }
    }

    /**
     * Not sticky, unlike the other observers, and delivered on the main thread. It ignores events
     * once the activity is finishing. It stores the mode, switches voice registration to match it,
     * and closes the pick-mode dialog when the mode is full screen.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class LiveScreenModeObserver implements IDataBus.Observer<LiveScreenModeHolder> {
        @Override
        public void update(LiveScreenModeHolder liveScreenModeHolder) {
            if (activity instanceof Activity) {
                if (activity.isFinishing()) return;
            }

            screenMode = liveScreenModeHolder.getScreenMode();
            LogUtils.d(TAG, "handleLiveScreenModeChangedEvent::", screenMode);
            changeScreenMode(screenMode != OprLiveScreenMode.FULLSCREEN);

            if (OprLiveScreenMode.FULLSCREEN == liveScreenModeHolder.getScreenMode()) {
                dismissPickModeDialog();
            }
        }
    }
    @Override
    public void onClick(View v) {

    }

}
