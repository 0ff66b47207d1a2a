/*
 * Runs the child-mode home screen inside a host activity. attach supplies the activity and root
 * layout. onCreate inflates the layout, builds a UIKit engine bound to the BlocksView, creates the
 * ChildModePresenter and the action policies, starts the data load and shows the loading overlay.
 * Lifecycle callbacks are forwarded to ChildModeBase, the engine, ActivityLifeCycleDispatcher and
 * the presenter, and they switch voice page registration on and off. D-pad and back keys drive
 * edge-shake feedback and a dialog chain (mode picker, quit confirmation, quit-app) that ends by
 * replacing this proxy with the normal or elder proxy.
 */
package com.norlelor.video.app.epg.home.childmode;

import android.animation.ObjectAnimator;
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
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.tv.voice.service.VoiceManager;
import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.actionpolicy.PageActionPolicy;
import com.norlelor.video.app.epg.home.ExitAppManager;
import com.norlelor.video.app.epg.home.NormalModeActivityProxy;
import com.norlelor.video.app.epg.home.VoiceHomeProxy;
import com.norlelor.video.app.epg.home.childmode.loading.ChildModeLoadingController;
import com.norlelor.video.app.epg.home.component.card.NCarouselCard;
import com.norlelor.video.app.epg.home.component.card.SmallWindowCard;
import com.norlelor.video.app.epg.home.component.card.UnorderedFeedCard;
import com.norlelor.video.app.epg.home.component.item.FocusedPreviewItem;
import com.norlelor.video.app.epg.home.component.item.FocusedPreviewItemView;
import com.norlelor.video.app.epg.home.component.item.NCarouselPresenter;
import com.norlelor.video.app.epg.home.component.item.NCarouselView;
import com.norlelor.video.app.epg.home.component.item.SmallWindowItem;
import com.norlelor.video.app.epg.home.component.item.SmallWindowSourceItem;
import com.norlelor.video.app.epg.home.component.item.SmallWindowSourceView;
import com.norlelor.video.app.epg.home.component.item.SmallWindowView;
import com.norlelor.video.app.epg.home.component.item.feed.FeedItem;
import com.norlelor.video.app.epg.home.component.item.feed.FeedItemView;
import com.norlelor.video.app.epg.home.component.item.feed.FeedRow;
import com.norlelor.video.app.epg.home.component.item.feed.FeedRowItemView;
import com.norlelor.video.app.epg.home.controller.PingbackActionPolicy;
import com.norlelor.video.app.epg.home.data.constants.HomeConstants;
import com.norlelor.video.app.epg.home.data.hdata.HdataManager;
import com.norlelor.video.app.epg.home.elder.ElderModeActivityProxy;
import com.norlelor.video.app.epg.home.voice.VoiceRegistrationHelper;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.focus.listener.ScaleFocusChangeListener;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.push.pushservice.db.MsgDataHelper;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.network.NetworkPrompt;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.push.pushservice.db.MsgDatabaseManager;
import com.norlelor.video.lib.share.uikit.UikitEngineFactory;
import com.norlelor.video.lib.share.actionpolicy.LoadMoreActionPolicy;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.item.BaseBtnItem;
import com.norlelor.video.lib.share.uikit2.view.standard.StandardItemView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ExitUtil;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;

/**
 * Acts as the ChildModeView that the presenter calls back (loading, failure and retry hooks) and
 * as the click listener of the record button. attach must run before onCreate, because onCreate
 * uses rootLayout and lifecycleProxy, and every later callback relies on the fields that onCreate
 * fills.
 */
public class ChildModeActivityProxy extends VoiceHomeProxy implements View.OnClickListener, ChildModeView {

    /**
     * Read from the intent extra "disable_start_loading", which defaults to true when the intent
     * exists. showLoading shows the overlay only while this is true. onDestroy resets it.
     */
    private boolean disableStartLoading = false;
    /**
     * Created in onCreate before registerActionPolicies and initData, because both of them pass or
     * call it.
     */
    private ChildModeController dataController;
    /**
     * Created in initData. Key, back, dialog and lifecycle paths call isLoading on it, so none of
     * them may run before onCreate.
     */
    private ChildModeLoadingController childModeView;
    private ChildModeActionPolicy actionPolicy;
    private BlocksView blocksView;
    private FrameLayout recordLayout;
    private TextView recordText;
    private PickModeDialogNew pickModeDialog = null;
    private QuitChildModeDialog quitChildModeDialog = null;
    private QuitApkDialog quitApkDialog = null;
    private NetworkPrompt networkPrompt;
    /**
     * The view that held focus when the window lost focus while not paused. restoreFocus gives
     * focus back to it and then clears it.
     */
    private View focusedView;
    /**
     * The view focused at the previous D-pad event. When it equals the current focus, the last
     * press did not move focus, so an edge was reached.
     */
    private View preFocusView;
    /**
     * Volatile because the background job's catch block writes it and the main thread reads it. It
     * stops a second picker from being built while one is pending.
     */
    private volatile boolean pickModeLoading;
    private FrameLayout rootLayout;
    /**
     * Receives focus while the window is unfocused, and is made unfocusable again by restoreFocus.
     */
    private View placeholderView;
    private ImageView modeGuideIcon;
    private UIKitEngine uiKitEngine;
    private ChildModeBase lifecycleProxy;
    /**
     * Bound to the main looper so background and delayed tasks touch views on the UI thread.
     * onDestroy clears all of its pending posts.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set in onPause and cleared only when the window regains focus afterwards, so
     * onWindowFocusChanged can tell a return from pause apart from a dialog-driven focus loss.
     */
    private boolean paused = false;
    private CardFocusHelper cardFocusHelper;
    private View soloTabCardFocusView;
    private PingbackActionPolicy pageController;
    /**
     * Makes the switch-to-child pingback in onNewIntent fire at most once per proxy instance.
     */
    private boolean childTypeHandled = false;
    /**
     * True between onResume and onPause. The delayed task in onRetry checks it before registering
     * the voice page.
     */
    private boolean resumed = false;

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Shows the load-failed text for 4000 ms. The overlay itself is not touched here.
     */
    @Override
    public void hideLoading() {
        IQToast.showText(R.string.load_data_failed, 4000);
    }

    @Override
    public void onLoadFailed() {
        IQToast.showText(R.string.result_no_net, 4000);
    }

    /**
     * Does nothing unless the overlay is still showing. The work runs 2000 ms later on the main
     * handler, and onDestroy cancels it if it is still pending.
     */
    @Override
    public void onRetry() {
        // hide the loading view after a delay, then show the tip and shake the mode guide icon
        if (childModeView.isLoading()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    childModeView.hideLoading();
                    IQToast.showText(R.string.switch_to_child_mode_tip, 3000);

                    // Keyframes 0, 8, 0, -8, 0 px, 800 ms each run, 500 ms start delay, 4 repeats.
                    // That gives 5 runs, so the shake ends 500 + 5 × 800 = 4500 ms after the task
                    // fires, about 6500 ms after onRetry.
                    ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(modeGuideIcon, "translationY", 0F, 8F, 0F, -8F, 0F);
                    translationAnimator.setDuration(800).setInterpolator(new LinearInterpolator());
                    translationAnimator.setStartDelay(500);
                    translationAnimator.setRepeatCount(4);
                    translationAnimator.setRepeatMode(ObjectAnimator.RESTART);
                    translationAnimator.start();

                    // The delayed task can fire after onPause has unregistered the voice page, so
                    // it re-registers only while resumed.
                    if (FeatureSupportChecker.isHomeAiSupported() && resumed) {
                        LogUtils.d("ChildModeActivityProxy", "showSuccess> VoiceTransClient.instance()."
                                + "registerPage(VoiceTransClient.PAGE_HOME,儿童" + '\"' + '\"' + ")");
                        VoiceRegistrationHelper.registerHomePage();
                    }
                    LogUtils.d("ChildModeActivityProxy", "showSuccess");
                }
            }, 2000);
        }

    }

    @Override
    public void attach(Activity activity, FrameLayout rootLayout) {
        super.attach(activity, rootLayout);
        LogUtils.d("ChildModeActivityProxy", "attach");
        this.activity = activity;
        this.rootLayout = rootLayout;
        // The lifecycle helper is created here, not in onCreate, because onCreate forwards to it
        // first.
        lifecycleProxy = new ChildModeBase(activity, rootLayout);
    }

    /**
     * Keys are checked in a fixed order. Key code 178 and search are consumed. Non-down events are
     * reported as feedback. Menu shakes the guide icon. While loading, every key except back is
     * consumed, so back still reaches onBackPressed. Any other case returns false so normal focus
     * handling continues.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // key 178 and the search key are consumed without further handling
        if (event.getKeyCode() == 178 || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        dispatchFeedbackKey(event);
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            shakeModeGuideIcon(event);
            return true;
        }

        if (childModeView.isLoading()) {
            return event.getKeyCode() != KeyEvent.KEYCODE_BACK;
        }

        // Captured before the switch, so it is the focus from before this event moves it.
        View currentFocusedView = activity.getCurrentFocus();
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;

        switch (event.getKeyCode()) {
            // Example on reaching the record button: the UP-down on view A sets preFocusView to A,
            // focus moves, and the UP-up event stores the record layout. The next UP-down then
            // finds an unmoved focus on the record layout with repeat 0 and opens the picker.
            // Holding the key (repeat above 0) does not reopen it.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (down) {
                    LogUtils.d("ChildModeActivityProxy", "mPreFocusView is ", preFocusView == currentFocusedView, " ,", preFocusView == recordLayout);
                    if (preFocusView != null && preFocusView == currentFocusedView) {
                        if (preFocusView == recordLayout) {
                            if (event.getRepeatCount() < 1) {
                                showPickModeDialog();
                            }
                        } else if (event.getRepeatCount() > 0 && !blocksView.hasFocus()) {
                                AnimationUtil.verticalTingleAnimation(currentFocusedView, 500);
                            }
                    }
                    preFocusView = currentFocusedView;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (currentFocusedView != null && preFocusView == currentFocusedView && !blocksView.hasFocus() && preFocusView != recordLayout) {
                        AnimationUtil.verticalTingleAnimation(currentFocusedView, 500);
                    }
                    preFocusView = currentFocusedView;
                }
                break;
            // Same edge rule as UP without the picker. preFocusView is updated on both down and up
            // so the next comparison uses the latest focus.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (down) {
                    if (preFocusView != null && preFocusView == currentFocusedView && event.getRepeatCount() > 0 && !blocksView.hasFocus()) {
                            AnimationUtil.verticalTingleAnimation(currentFocusedView, 500);
                        }
                } else if (event.getAction() == KeyEvent.ACTION_UP && currentFocusedView != null && preFocusView == currentFocusedView && !blocksView.hasFocus()) {
                        AnimationUtil.verticalTingleAnimation(currentFocusedView, 500);
                    }
                preFocusView = currentFocusedView;
                break;
            // Left and right share one rule and use a horizontal shake instead of a vertical one.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (down) {
                    if (preFocusView != null && preFocusView == currentFocusedView && event.getRepeatCount() > 0 && !blocksView.hasFocus()) {
                        AnimationUtil.horizontalTingleAnimation(currentFocusedView, 500);
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP && currentFocusedView != null && preFocusView == currentFocusedView && !blocksView.hasFocus()) {
                    AnimationUtil.horizontalTingleAnimation(currentFocusedView, 500);
                }

                preFocusView = currentFocusedView;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * While loading, back stops the overlay animation and returns to the previous mode without a
     * tip. Otherwise a scrollable page is brought back to the top. A page that cannot scroll shows
     * the quit dialog on non-home builds, or shakes the guide icon on home builds.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (childModeView.isLoading()) {
            childModeView.stopAnimation();
            switchToLastMode();
            return;
        }
        LogUtils.d("ChildModeActivityProxy", "onBackPressed>> hasFocus:", blocksView.hasFocus(), " ,getFocusPosition:", blocksView.getFocusPosition());
        if (blocksView.getLayoutManager().isCanScroll(false)) {
            requestFocusToTop();
        } else {
            if (!Project.getInstance().getBuild().isHomeVersion()) {
                showQuitApkDialog();
            } else {
                shakeModeGuideIcon(null);
            }
        }
    }

    /**
     * Order matters. findViews must precede registerUIKitItems because the engine binds
     * blocksView. The presenter needs the engine. registerActionPolicies needs both the presenter
     * and blocksView. The intent extra and initData (which creates childModeView) must come before
     * showLoading reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("ChildModeActivityProxy", "onCreate");
        lifecycleProxy.onCreate(savedInstanceState);
        LayoutInflater.from(activity).inflate(R.layout.epg_activity_home_child_mode, rootLayout);
        ExtendDataBus.getInstance().init();
        findViews();
        registerUIKitItems();
        dataController = new ChildModePresenter(this, uiKitEngine);
        dataController.onCreate();
        registerActionPolicies();
        readDisableLoadingExtra(activity.getIntent());

        initData();
        initRecordView();
        showLoading();
    }

    /**
     * Besides tearing down the engine and presenter, this closes the dialogs, clears theme and
     * skin caches, drops pending handler posts (the retry and picker tasks), shuts the data bus
     * and closes the message database.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("ChildModeActivityProxy", "onDestroy");
        disableStartLoading = false;
        lifecycleProxy.onDestroy();
        uiKitEngine.destroy();
        if (uiKitEngine.getPage() != null && actionPolicy != null) {
            uiKitEngine.getPage().unregisterActionPolicy(actionPolicy);
        }
        if (cardFocusHelper != null) {
            cardFocusHelper.destroy();
        }

        if (childModeView.isLoading()) {
            childModeView.hideLoading();
        }

        ActivityLifeCycleDispatcher.get().onDestroy();
        dataController.onDestroy();
        dismissDialogs();
        SkinTransformUtils.getInstance().clearCache();
        ThemeManager.getInstance().clear();
        handler.removeCallbacksAndMessages(null);
        ExtendDataBus.getInstance().onDestroy();
        releaseDatabase();
    }

    /**
     * RECORD 的点击事件
     */
    @Override
    public void onClick(View v) {
        AlbumUtils.startFootPlayhistoryPage(activity);
        ChildModePingback.sendChildTabClickPingBack(recordText.getText().toString());
    }

    /**
     * Home builds pull focus back to the top on every new intent. An intent whose
     * "home_target_type" is "child_type" triggers the switch-success pingback once.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d("ChildModeActivityProxy", "onNewIntent");
        if (Project.getInstance().getBuild().isHomeVersion()) {
            requestFocusToTop();
        }
        if (!childTypeHandled && intent != null && "child_type".equals(intent.getStringExtra("home_target_type"))) {
            childTypeHandled = true;
            ChildModePingback.sendSwitchModeSuccessPingBack2("chgtokid", "feed");
        }
        ActivityLifeCycleDispatcher.get().onNewIntent(intent);
    }

    /**
     * Marks the proxy paused before anything else, so a focus loss after this point does not park
     * focus on the placeholder. The network listener and voice page registered in onResume are
     * released here.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d("ChildModeActivityProxy", "onPause");
        paused = true;
        if (networkPrompt != null) {
            networkPrompt.unregisterNetworkListener();
        }
        ActivityLifeCycleDispatcher.get().onPause();
        resumed = false;
        if (FeatureSupportChecker.isHomeAiSupported()) {
            LogUtils.d("ChildModeActivityProxy", "onPause> VoiceTransClient.instance()."
                    + "unRegisterPage(VoiceTransClient.PAGE_HOME," + '\"' + '\"' + ")");
            ModuleApiProvider.getVoiceExtendApi().unregisterPage("homePage", "childmode");
        }
        if (Project.getInstance().getBuild().isSupportVoice()) {
            VoiceManager.instance().onActivityPause(activity);
        }
        dataController.onPause();
        modeGuideIcon.clearAnimation();
    }

    /**
     * NetworkPrompt is created once, but a fresh listener is registered on every resume to pair
     * with the unregister in onPause. The voice page is registered only when not loading;
     * otherwise the delayed task in onRetry registers it once the overlay hides.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("ChildModeActivityProxy", "onResume");
        lifecycleProxy.onResume();
        if (networkPrompt == null) {
            networkPrompt = new NetworkPrompt(activity);
        }
        networkPrompt.registerNetworkListener(new ChildNetworkListener(this));

        ActivityLifeCycleDispatcher.get().onResume();
        resumed = true;
        if (FeatureSupportChecker.isHomeAiSupported() && !childModeView.isLoading()) {
            LogUtils.d("ChildModeActivityProxy", "onResume> VoiceTransClient.instance()."
                    + "registerPage(VoiceTransClient.PAGE_HOME,儿童" + '\"' + '\"' + ")");
            VoiceRegistrationHelper.registerHomePage();
            LogUtils.d("ChildModeActivityProxy", "showSuccess> VoiceTransClient.instance()."
                    + "registerPage(VoiceTransClient.PAGE_HOME,儿童" + '\"' + '\"' + ")");
        }
        if (Project.getInstance().getBuild().isSupportVoice()) {
            VoiceManager.instance().onActivityResume(activity);
        }
        dataController.onResume();
    }

    /**
     * The overlay appears only when disableStartLoading is true. In that case the voice home page
     * is also force-hidden so voice input does not act behind the overlay.
     */
    @Override
    public void showLoading() {
        if (disableStartLoading) {
            childModeView.showLoading();
            if (FeatureSupportChecker.isHomeAiSupported()) {
                LogUtils.d("ChildModeActivityProxy", "showLoading>");
                ModuleApiProvider.getVoiceExtendApi().unregisterWithForceHide("homePage");
            }
        }
    }

    /**
     * Sets the pingback tab source on every start, so events after returning to this screen are
     * tagged as the child tab.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d("ChildModeActivityProxy", "onStart");
        lifecycleProxy.onStart();
        uiKitEngine.start();
        ActivityLifeCycleDispatcher.get().onStart();
        dataController.onStart();
        PingBackUtils.setTabSrc("tab_儿童");
    }

    /**
     * The lifecycle helper receives onPause here, at stop, rather than in onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("ChildModeActivityProxy", "onStop");
        lifecycleProxy.onPause();
        uiKitEngine.stop();
        ActivityLifeCycleDispatcher.get().onStop();
        dataController.onStop();
    }

    /**
     * While active, losing window focus saves the focused view and moves focus onto the
     * placeholder; regaining it restores focus. After a pause, only regaining focus matters: focus
     * is restored and paused is cleared.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!paused) {
            if (!hasFocus) {
                focusedView = rootLayout.findFocus();
                placeholderView.setFocusable(true);
                placeholderView.requestFocus();
            } else {
                restoreFocus();
            }
        } else {
            if (hasFocus) {
                restoreFocus();
                paused = false;
            }
        }
    }

    /**
     * Clears the preview flag and the exit state, then hands the activity to ExitAppManager to
     * perform the exit.
     */
    private void exitApp() {
        HomeConstants.mIsStartPreViewFinished = false;
        /* 冷启动退出 */
        LogUtils.i("ChildModeActivityProxy", "appExit:cold exit");
        ExitUtil.resetExitState();
        handleExitFlag(ExitUtil.isCompleteExit());
        ExitAppManager.getInstance().exitApp(activity);
    }

    /**
     * Used when back is pressed during loading. A stored type other than normal or elder leaves
     * this proxy in place.
     */
    private void switchToLastMode() {
        String lastProxyType = GetInterfaceTools.getHomeModeHelper().getLastProxyType();
        if ("normal_type".equals(lastProxyType)) {
            switchToNormalMode(false);
        } else if ("elder_type".equals(lastProxyType)) {
            switchToElderMode(false);
        }
    }

    private void releaseDatabase() {
        MsgDatabaseManager.getInstance(activity).closeDatabase();
        MsgDataHelper.getInstance().release();
    }

    /**
     * Each field is nulled after dismissing, so the null checks in the show methods treat the
     * dialog as gone.
     */
    private void dismissDialogs() {
        if (pickModeDialog != null) {
            pickModeDialog.dismiss();
            pickModeDialog = null;
        }
        if (quitChildModeDialog != null) {
            quitChildModeDialog.dismiss();
            quitChildModeDialog = null;
        }
        if (quitApkDialog != null) {
            quitApkDialog.dismiss();
            quitApkDialog = null;
        }
    }

    /**
     * Steps in order: disables the player if it is loaded, stops the startup loader, releases
     * hdata and the screensaver, runs exitApp, then clears the stored enter mode and fonts.
     */
    private void releaseAppResources() {
        if (GetInterfaceTools.isPlayerLoaded()) {
            GetInterfaceTools.getPlayerProvider().getPlayerConfigProvider().setPlayerEnabled(false);
        }
        GetInterfaceTools.getStartupDataLoader().stop();
        HdataManager.getInstance().release();
        ScreenSaverCreator.getIScreenSaver().stop();
        exitApp();
        ProcessDaoHelper.getInstance().clearEnterMode();
        FontManager.getInstance().clear();
    }

    /**
     * childModeView is built here, after the presenter exists and before showLoading needs it.
     */
    private void initData() {
        GetInterfaceTools.getStartupDataLoader().forceLoad(true);
        childModeView = new ChildModeLoadingController(rootLayout);
        dataController.loadData(15);
    }

    /**
     * Registers three policies on the page: the child-mode policy (kept for unregistering in
     * onDestroy and for scrollToTop), a load-more policy that forwards card updates to the
     * presenter with false, and the pingback policy. Focus placement is then set for an
     * album-style page.
     */
    private void registerActionPolicies() {
        actionPolicy = new ChildModeActionPolicy(uiKitEngine, dataController);
        uiKitEngine.getPage().registerActionPolicy(actionPolicy);
        uiKitEngine.getPage().registerActionPolicy(new LoadMoreActionPolicy(uiKitEngine, new LoadMoreActionPolicy.LoadMoreListener() {
            @Override
            public void onLoadMore(CardUpdateMessage msg) {
                dataController.sendUikitEvent(msg, false);
            }
        }));
        pageController = new PingbackActionPolicy(uiKitEngine.getPage(), blocksView);
        uiKitEngine.getPage().registerActionPolicy(pageController);
        applyFocusPlace(uiKitEngine, blocksView, true, false);
    }

    /**
     * Creates the engine and binds it to blocksView, then maps numeric item and card type ids to
     * their classes so the engine can build them from page data. The last three ids all map to the
     * same button item and view pair.
     */
    private void registerUIKitItems() {
        uiKitEngine = UikitEngineFactory.createEngine(activity);
        uiKitEngine.bindView(blocksView);
        uiKitEngine.getUIKitBuilder().registerCommonItem(214, NCarouselPresenter.class, NCarouselView.class);
        uiKitEngine.getUIKitBuilder().registerCommonCard(108, NCarouselCard.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(248, SmallWindowSourceItem.class, SmallWindowSourceView.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(246, SmallWindowItem.class, SmallWindowView.class);
        uiKitEngine.getUIKitBuilder().registerCommonCard(120, SmallWindowCard.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(283, FocusedPreviewItem.class, FocusedPreviewItemView.class);
        uiKitEngine.getUIKitBuilder().registerCommonCard(148, UnorderedFeedCard.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(297, FeedItem.class, FeedItemView.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(298, FeedRow.class, FeedRowItemView.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(300, BaseBtnItem.class, StandardItemView.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(301, BaseBtnItem.class, StandardItemView.class);
        uiKitEngine.getUIKitBuilder().registerCommonItem(302, BaseBtnItem.class, StandardItemView.class);
    }

    /**
     * The list gets 60 px of resource-scaled padding at top and bottom. The card focus helper
     * receives the list's top margin only when the layout params carry margins; otherwise the
     * margin stays unset.
     */
    private void findViews() {
        blocksView = rootLayout.findViewById(R.id.epg_page);
        recordLayout = rootLayout.findViewById(R.id.fl_record);
        recordText = rootLayout.findViewById(R.id.tv_record);
        modeGuideIcon = rootLayout.findViewById(R.id.iv_swtch_mode_guide_icon);
        placeholderView = rootLayout.findViewById(R.id.epg_placeholder);

        blocksView.setPadding(0, ResourceUtil.getPx(60), 0, ResourceUtil.getPx(60));
        soloTabCardFocusView = rootLayout.findViewById(R.id.epg_solo_tab_card_focus);
        cardFocusHelper = CardFocusHelper.create(soloTabCardFocusView);
        cardFocusHelper.setVersion(2);
        int margin = 0;
        ViewGroup.LayoutParams lp = blocksView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            margin = ((ViewGroup.MarginLayoutParams) lp).topMargin;
            cardFocusHelper.setInvisibleMarginTop(margin);
        }
    }

    /**
     * Shakes the icon when focus is outside the list or on list position 0. It returns early when
     * the list holds focus on any other position.
     */
    private void shakeModeGuideIcon(KeyEvent keyEvent) {
        if (blocksView.getFocusPosition() != 0 && blocksView.hasFocus()) {
            return;
        }
        AnimationUtil.verticalTingleAnimation(modeGuideIcon, 500);
    }

    /**
     * Called through ChildNetworkListener with its isChanged flag.
     */
    private void onNetworkChanged(boolean isAvailable) {
        dataController.onNetworkChanged(isAvailable);
    }

    /**
     * A missing extra defaults to true, so the overlay is shown. A null intent leaves the current
     * value unchanged.
     */
    private void readDisableLoadingExtra(Intent intent) {
        if (intent != null) {
            disableStartLoading = intent.getBooleanExtra("disable_start_loading", true);
        }
    }

    /**
     * Only non-down events (such as releases) are forwarded and mark the user active, so each
     * press is reported once instead of on every repeat.
     */
    private void dispatchFeedbackKey(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            GetInterfaceTools.getIFeedbackKeyProcess().dispatchKeyEvent(event, activity);
            GetInterfaceTools.getActiveStateDispatcher().onUserActive();
        }
    }

    private void handleExitFlag(boolean isQuitCompletely) {
        if (isQuitCompletely) {
            ExitUtil.setCompleteExit(false);
        }
    }

    /**
     * The target position is 1 when the first adapter item has view type 2006, otherwise 0.
     * Example: first type 2006, focus at 5, page not on top. The first check reaches isOnTop and
     * falls through, the second is skipped because the type is 2006, the third is skipped because
     * the list has focus, so the page scrolls back to top without changing the focus position.
     */
    private void requestFocusToTop() {
        // 无数据时不处理该逻辑
        if (blocksView.getCount() <= 0) { // 无数据时不处理该逻辑
            return;
        }
        if (blocksView.hasFocus()
                && blocksView.getAdapter() != null
                && blocksView.getAdapter().getItemViewType(0) == 2006
                && blocksView.getFocusPosition() != 1) {
            LogUtils.d("ChildModeActivityProxy", "mBlocksView has focus, back focus to top!");
            if (uiKitEngine.getPage().isOnTop()) {
                blocksView.setFocusPosition(1);
                blocksView.requestFocus();
                return;
            }
        }

        if (blocksView.hasFocus()
                && blocksView.getAdapter() != null
                && blocksView.getAdapter().getItemViewType(0) != 2006
                && blocksView.getFocusPosition() != 0) {
            LogUtils.d("ChildModeActivityProxy", "mBlocksView has focus, back focus to top!");
            if (uiKitEngine.getPage().isOnTop()) {
                blocksView.setFocusPosition(0);
                blocksView.requestFocus();
                return;
            }
        }


        // With focus outside the list, focus jumps to the target position. If the page is already
        // at the top, nothing more is needed.
        if (!blocksView.hasFocus()) {
            LogUtils.d("ChildModeActivityProxy", "mBlocksView has no focus, request focus to top!");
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
        uiKitEngine.getPage().backToTop();
        actionPolicy.scrollToTop(blocksView, true);
    }


    /**
     * Focus is restored only if the placeholder still holds it (nothing else took focus meanwhile)
     * and the saved view is visible. The placeholder is made unfocusable in every case.
     */
    private void restoreFocus() {
        if (focusedView != null && placeholderView.isFocused()) {
            LogUtils.d("ChildModeActivityProxy", "focus view getWindowVisibility = ", focusedView.getWindowVisibility(), ",focused view = ", focusedView);
            if (focusedView.getWindowVisibility() == View.VISIBLE)
                focusedView.requestFocus();
            focusedView = null;
        }
        placeholderView.setFocusable(false);
    }

    /**
     * The record button grows to 1.2× its size while focused, and clicks go to onClick.
     */
    private void initRecordView() {
        recordLayout.setOnFocusChangeListener(new ScaleFocusChangeListener(1.2f));
        recordLayout.setOnClickListener(this);
    }

    /**
     * @param uiKitEngine   EPG UIKitEngine实例
     * @param blocksView    需要绑定焦点策略的EPG BlocksView实例
     */
    private void applyFocusPlace(UIKitEngine uiKitEngine, BlocksView blocksView, boolean isAlbumPage, boolean isPlayerOnTop) {
        PageActionPolicy actionPolicy = (PageActionPolicy) uiKitEngine.getPage().getActionPolicy();
        if (!isAlbumPage) {
            blocksView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_EDGE);
            actionPolicy.keepFocusOnTop(true);
        } else {
            blocksView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
            actionPolicy.keepFocusOnTop(false);
        }
    }

    /**
     * Builds the picker on a background job and shows it on the main thread. pickModeLoading
     * blocks re-entry until the main-thread post or the error path clears it. An already open
     * picker is dismissed first.
     */
    private void showPickModeDialog() {
        LogUtils.d("ChildModeActivityProxy", "isHavePickModeInstance：", pickModeLoading, " ,mPickModeDialog：", (pickModeDialog != null));
        if (pickModeLoading) {
            return;
        }
        if (pickModeDialog != null) {
            pickModeDialog.dismiss();
            pickModeDialog = null;
        }
        pickModeLoading = true;
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    final PickModeDialogNew dialog = PickModeDialogNew.newInstance();
                    dialog.initResource("child");
                    // The field is assigned on the main thread in the post below, once the
                    // screen is confirmed to be resumed.
                    handler.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         pickModeLoading = false;
                                         try {
                                             // By the time the post runs, the screen may have
                                             // stopped or been destroyed, so the dialog is shown
                                             // only in the resume state.
                                             if (!getStatus().equals("resume")) {
                                                 // 如果Activity已经stop或者destroy了，则不弹Dialog
                                                 LogUtils.d("ChildModeActivityProxy", "ChildModeActivityProxy getStatus：", getStatus());
                                                 return;
                                             }
                                             pickModeDialog = dialog;
                                             // The callbacks map as follows: onItemClick requests
                                             // the normal mode, onItemFocus requests the elder
                                             // mode, and onItemSelected keeps child mode, showing
                                             // a tip and resuming the overlay animation if
                                             // loading.
                                             pickModeDialog.setModeSelectListener(new ViewActionListener() {
                                                 @Override
                                                 public void onItemClick(View v) {
                                                     // 普通模式
                                                     ChildModePingback.sendModeChangePingBack("common");
                                                     showQuitChildModeDialog("normal_type");
                                                 }

                                                 @Override
                                                 public void onItemFocus(View v) {
                                                     // 长辈模式
                                                     ChildModePingback.sendModeChangePingBack("aged");
                                                     showQuitChildModeDialog("elder_type");
                                                 }

                                                 @Override
                                                 public void onItemSelected(View v) {
                                                     IQToast.showText(R.string.aready_child_mode_tip, 3000);
                                                     ChildModePingback.sendModeChangePingBack("kid");
                                                     if (childModeView.isLoading()) {
                                                         childModeView.startAnimation();
                                                     }
                                                     if (FeatureSupportChecker.isHomeAiSupported()) {
                                                         LogUtils.d("ChildModeActivityProxy", "mPickModeDialog.onChildClick>"
                                                                 + " VoiceTransClient.instance().registerPage(homePage)：儿童");
                                                         VoiceRegistrationHelper.registerHomePage();
                                                     }
                                                 }
                                             });
                                             // 当用户选择返回时
                                             pickModeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                 @Override
                                                 public void onCancel(DialogInterface dialogInterface) {
                                                     ChildModePingback.sendModeChangePingBack("back");
                                                     if (FeatureSupportChecker.isHomeAiSupported()) {
                                                         LogUtils.d("ChildModeActivityProxy", "mPickModeDialog.onCancel> "
                                                                 + "VoiceTransClient.instance().registerPage(homePage)：儿童");
                                                         VoiceRegistrationHelper.registerHomePage();
                                                     }
                                                 }
                                             });

                                             // Reports how long the picker was open. For example,
                                             // shown at elapsedRealtime 10000 and dismissed at
                                             // 13500, it sends "3500". The field is then cleared.
                                             pickModeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                 @Override
                                                 public void onDismiss(DialogInterface dialog) {
                                                     if (childModeView.isLoading()) {
                                                         childModeView.startAnimation();
                                                     }
                                                     if (pickModeDialog != null) {
                                                         ChildModePingback.sendModeChangeDurationPingBack(String.valueOf(SystemClock.elapsedRealtime() - pickModeDialog.showStartTime));
                                                     }
                                                     pickModeDialog = null;
                                                 }
                                             });

                                             // Showing the picker unregisters the voice page. The
                                             // cancel and stay-in-child paths register it again.
                                             pickModeDialog.show(activity.getFragmentManager(), PickModeDialogNew.class.getName());
                                             if (FeatureSupportChecker.isHomeAiSupported()) {
                                                 LogUtils.d("ChildModeActivityProxy", "mPickModeDialog.show>");
                                                 ModuleApiProvider.getVoiceExtendApi().unregisterWithForceHide("homePage", "childmode");
                                             }
                                             ChildModePingback.sendModeChangeExitPingBack();
                                         } catch (Exception e) {
                                             LogUtils.e("ChildModeActivityProxy", "ChildModeActivityProxy Main Exception e.getMessage() = ", e.getMessage());
                                             e.printStackTrace();
                                         }
                                     }
                                 }
                    );
                } catch (Exception e) {
                    LogUtils.e("ChildModeActivityProxy", "ChildModeActivityProxy Thread Exception e.getMessage() = ", e.getMessage());
                    // Resetting the flag here means a failure while building the dialog does
                    // not block later attempts. On success the main-thread post clears it.
                    e.printStackTrace();
                    pickModeLoading = false;
                }
            }
        });
    }

    /**
     * Only one instance can exist at a time. Dismissing clears the field and resumes the overlay
     * animation if loading. The listener offers three outcomes: switch to normal (through the
     * confirm dialog), exit the app, or wait.
     */
    private void showQuitApkDialog() {
        if (quitApkDialog != null) {
            return;
        }
        LogUtils.d("ChildModeActivityProxy", "showQuitApkDialog");
        quitApkDialog = QuitApkDialog.newInstance();
        quitApkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                quitApkDialog = null;
                if (childModeView.isLoading()) {
                    childModeView.startAnimation();
                }
            }
        });
        quitApkDialog.setListener(new QuitApkDialog.QuitListener() {
            @Override
            public void onSwitchNormalMode() {
                showQuitChildModeDialog("normal_type");
                ChildModePingback.sendExitKidClickPingBack("exitkid");
            }

            @Override
            public void onExit() {
                ChildModePingback.sendExitKidClickPingBack("exitapk");
                releaseAppResources();
            }

            @Override
            public void onCancel() {
                ChildModePingback.sendExitKidClickPingBack("wait");
            }
        });

        quitApkDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ChildModePingback.sendExitKidClickPingBack("back");
            }
        });
        quitApkDialog.show(activity.getFragmentManager(), QuitApkDialog.class.getName());
        ChildModePingback.sendExitKidPlayPingBack();
    }

    /**
     * targetType is captured at creation. The confirm result ignores selectType and switches by
     * targetType with the tip or loading flag set to true. Cancel re-registers voice, and dismiss
     * clears the field and resumes any loading animation.
     */
    private void showQuitChildModeDialog(final String targetType) {
        if (quitChildModeDialog != null) {
            return;
        }
        LogUtils.d("ChildModeActivityProxy", "showQuitQuestionDialog");
        quitChildModeDialog = QuitChildModeDialog.newInstance();
        quitChildModeDialog.setListener(new QuitChildModeDialog.QuitCallback() {
            @Override
            public void onResult(String selectType) {
                if ("normal_type".equals(targetType)) {
                    switchToNormalMode(true);
                } else if ("elder_type".equals(targetType)) {
                    switchToElderMode(true);
                }
            }
        });

        quitChildModeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (FeatureSupportChecker.isHomeAiSupported()) {
                    LogUtils.d("ChildModeActivityProxy", "mQuitChildModeDialog.onCancel> "
                            + "VoiceTransClient.instance().registerPage(homePage)：儿童");
                    VoiceRegistrationHelper.registerHomePage();
                }
            }
        });

        quitChildModeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                quitChildModeDialog = null;
                if (childModeView != null) {
                    if (childModeView.isLoading()) {
                        childModeView.startAnimation();
                    }
                }
            }
        });
        quitChildModeDialog.show(activity.getFragmentManager(), QuitChildModeDialog.class.getName());
    }

    /**
     * Sets the same "disable_start_loading" extra this class reads in readDisableLoadingExtra,
     * with true from the confirm dialog and false from back during loading. The pingback runs as
     * the post-replace callback.
     */
    private void switchToElderMode(final boolean disableStartLoading) {
        if (activity.getIntent() != null) {
            activity.getIntent().putExtra("disable_start_preview", true);
            activity.getIntent().putExtra("disable_start_loading", disableStartLoading);
        }
        getDispatcher().postReplace(new ElderModeActivityProxy(), new Runnable() {
            @Override
            public void run() {
                ChildModePingback.sendElderPageLoadPingBack2("modechange");
            }

        });
    }

    /**
     * Marks the intent as coming from child mode and skips the start preview. The tip is shown
     * only when showTip is true, which is the case from the confirm dialog but not from back
     * during loading.
     */
    private void switchToNormalMode(final boolean showTip) {
        if (activity.getIntent() != null) {
            activity.getIntent().putExtra("disable_start_preview", true);
            activity.getIntent().putExtra("openHomeFrom", "child_mode");
        }
        getDispatcher().postReplace(new NormalModeActivityProxy(), new Runnable() {
            @Override
            public void run() {
                if (showTip) {
                    IQToast.showText(R.string.switch_to_normal_mode_tip, 3000);
                }
                ChildModePingback.sendSwitchModeSuccessPingBack2("chgtocommom", "positive");
            }
        });
    }

    /**
     * Holds the proxy only weakly, so a listener still held by NetworkPrompt does not keep the
     * proxy from being collected. Callbacks after collection are dropped.
     */
    private static class ChildNetworkListener implements NetworkPrompt.INetworkStateListener {
        private WeakReference<ChildModeActivityProxy> mActivityRef;

        public ChildNetworkListener(ChildModeActivityProxy activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onConnected(boolean isChanged) {
            ChildModeActivityProxy mainActivity = mActivityRef.get();
            LogUtils.d("ChildModeActivityProxy", "onConnected! isChanged = ", isChanged);
            if (mainActivity == null) {
                return;
            }
            mainActivity.onNetworkChanged(isChanged);
        }
    }

    /**
     * The same "child_type" value that onNewIntent compares against the "home_target_type" extra.
     */
    @Override
    public String getProxyType() {
        return "child_type";
    }
}
