package com.norlelor.video.app.epg.home;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.video.apm.base.Apm;
import com.norlelor.video.app.epg.ad.preload.AdPreloadManager;
import com.norlelor.video.app.epg.ad.preload.StartScreenAdRequestTask;
import com.norlelor.video.app.epg.ads.exit.ExitAppDialog;
import com.norlelor.video.app.epg.ads.startup.AdsStartupManager;
import com.norlelor.video.app.epg.ads.startup.StartScreenSaver;
import com.norlelor.video.app.epg.ads.startup.StartupPresenter;
import com.norlelor.video.app.epg.apm.ApmHelper;
import com.norlelor.video.app.epg.giantad.GiantScreenManager;
import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.component.homepage.TabPageCallback;
import com.norlelor.video.app.epg.home.component.homepage.TabPageLifecycleListener;
import com.norlelor.video.app.epg.home.component.video.MultiCardRecord;
import com.norlelor.video.app.epg.home.controller.HomeController;
import com.norlelor.video.app.epg.home.data.DynamicDataState;
import com.norlelor.video.app.epg.home.data.constants.HomeConstants;
import com.norlelor.video.app.epg.home.data.hdata.HdataManager;
import com.norlelor.video.app.epg.home.data.hdata.task.StartHomeTask;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.app.epg.home.util.HomeOperateUtil;
import com.norlelor.video.app.epg.home.refresh.RefreshHelper;
import com.norlelor.video.app.epg.home.refresh.RefreshState;
import com.norlelor.video.app.epg.home.skin.SkinManager;
import com.norlelor.video.app.epg.home.tabs.HomeTabPageHelper;
import com.norlelor.video.app.epg.home.ucenter.LogoutManager;
import com.norlelor.video.app.epg.home.voice.VoiceRegistrationHelper;
import com.norlelor.video.app.epg.home.widget.menufloatlayer.ui.MenuFloatLayerWindow;
import com.norlelor.video.app.epg.home.widget.pager.ScrollViewPager;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabAdapter;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.app.epg.home.widget.tablayout.TabItem;
import com.norlelor.video.app.epg.home.widget.vipFloatingLayer.VipFloatingLayerConfig;
import com.norlelor.video.app.epg.init.task.LazyInitHelper;
import com.norlelor.video.app.epg.openapk.OpenApkModeManager;
import com.norlelor.video.app.epg.startup.StartUpCostInfoProvider;
import com.norlelor.video.app.epg.ui.supermovie.SuperMoviePresenter;
import com.norlelor.video.app.epg.util.EpgUtils;
import com.norlelor.video.app.iptv.IptvTextViewHelper;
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
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.tobcustom.AppStateUtils;
import com.norlelor.video.lib.share.boot.BootManager;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.QBaseActivity;
import com.norlelor.video.lib.share.common.base.IntentWrapper;
import com.norlelor.video.lib.share.common.key.KeyEventInterceptor;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.ActionBarVipState;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.common.widget.notify.TipLoopManager;
import com.norlelor.video.lib.share.data.albumprovider.AlbumProviderApi;
import com.norlelor.video.lib.share.data.giantad.PreviewCompleteInfo;
import com.norlelor.video.lib.share.device.DeviceCheckManager;
import com.norlelor.video.lib.share.misc.EmptyPlaceholder;
import com.norlelor.video.lib.share.exit.path.ExitPathManager;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.tool.FunctionModeHelper;
import com.norlelor.video.lib.share.home.promotion.TargetPromotionModel;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.util.OpenPlayBroadcastHelper;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.helper.AccountLoginHelper;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.AbsUpdateOperation;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.HomeUpgradeModuleUtil;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.d.WebViewPreInitManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.IMsgApi;
import com.norlelor.video.lib.share.modulemanager.api.IOperatorFeature;
import com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.push.pushservice.db.MsgDataHelper;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.pingback.PingbackActivityTracker;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.prioritypop.PopCallback;
import com.norlelor.video.lib.share.prioritypop.PopNodeFactory;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.privacy.PrivacyPolicyDialog;
import com.norlelor.video.lib.share.privacy.PrivacyPolicyPreference;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.push.multiscreen.coreservice.impl.MultiScreenServiceImpl;
import com.norlelor.video.lib.share.push.pushservice.db.MsgDatabaseManager;
import com.norlelor.video.lib.share.screensaver.ScreenSaverManager;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.uikit2.data.data.Model.ErrorEvent;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimViewFinder;
import com.norlelor.video.lib.share.uikit2.loader.data.TargetPromotionRequest;
import com.norlelor.video.lib.share.uikit2.loader.event.PageStateDispatcher;
import com.norlelor.video.lib.share.utils.AnrWatcher;
import com.norlelor.video.lib.share.utils.ExitUtil;
import com.norlelor.video.lib.share.utils.ConfigFlags;
import com.norlelor.video.lib.share.utils.DevicesInfo;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.matrix.facade.MatrixHelper;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.webview.parallel.ParallelEngine;
import com.norlelor.video.widget.util.HomeMonitorHelper;
import com.sccngitv.rzd.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 完全态版本 Activity 代理类.
 */
public class NormalModeActivityProxy extends VoiceHomeProxy {
    private static final String TAG = "NormalModeActivityProxy";

    /**
     * Message codes for LifecycleHandler; each maps to exactly one *Home method, so they only need
     * to be distinct within this handler.
     */
    private static final int MSG_CREATE = 102;
    private static final int MSG_START = 103;
    private static final int MSG_RESTART = 104;
    private static final int MSG_RESUME = 105;
    private static final int MSG_PAUSE = 106;
    private static final int MSG_STOP = 107;
    private static final int MSG_DESTROY = 108;

    /**
     * Added to LoginCallbackRecorder in initHome and removed in destroyHome. On login it sets the
     * refresh source to 5 when the account is VIP or diamond VIP and to 4 otherwise; logout only
     * logs and leaves the value as it was.
     */
    private static class LoginStateObserver implements LoginCallbackRecorder.LoginCallbackRecorderListener {

        @Override
        public void onLogin(String type) {
            if (GetInterfaceTools.getIGalaAccountManager().isVip() || GetInterfaceTools.getIGalaAccountManager().isTvDiamondVip()) {
                RefreshHelper.getInstance().updateDataFrom(5);
                LogUtils.i(TAG, "refresh-page, vip user login, update dataFrom value!");
            } else {
                RefreshHelper.getInstance().updateDataFrom(4);
                LogUtils.i(TAG, "refresh-page, normal user login, update dataFrom value!");
            }
        }

        @Override
        public void onLogout(String type) {
            LogUtils.i(TAG, "refresh-page, user logout, update dataFrom value!");
        }
    }

    /**
     * Bound to "update_action_bar" only while resumed after startup has completed: resumeHome
     * registers it and pauseHome removes it. It relies on initHome having created homeController.
     */
    @SubscribeOnType(sticky = true, threadMode = ThreadMode.MAIN)
    private class PageRefreshObserver implements IDataBus.Observer<String> {

        @Override
        public void update(String message) {
            homeController.resumeTopView();
        }
    }

    /**
     * Replays deferred Activity callbacks. MSG_CREATE calls initHome on this handler's looper,
     * with the saved Bundle taken from msg.obj; every other code hands its *Home method to
     * RunUtil.runOnUiThread. initHome runs synchronously inside its message, so it has finished
     * before the start and resume messages queued after it are handled, and those can rely on the
     * views it creates.
     */
    class LifecycleHandler extends Handler {
        public LifecycleHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CREATE:
                    // savedInstanceState may be null on a fresh launch; it is passed unchanged to
                    // notifyCreate.
                    initHome((Bundle)msg.obj);
                    break;

                case MSG_START:
                    LogUtils.w(TAG, "it works in abnormal situation！！，just execution order be guaranteed,activity lifecycle not be guaranteed");
                    RunUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startHome();
                        }
                    });
                    break;

                case MSG_RESUME:
                    RunUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resumeHome();
                        }
                    });
                    break;

                case MSG_RESTART:
                    LogUtils.w(TAG, "it works in abnormal situation！！，just execution order be guaranteed,activity lifecycle not be guaranteed");
                    RunUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            restartHome();
                        }
                    });
                    break;

                case MSG_PAUSE:
                    LogUtils.w(TAG, "it works in abnormal situation！！，just execution order be guaranteed,activity lifecycle not be guaranteed");
                    RunUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pauseHome();
                        }
                    });
                    break;

                case MSG_STOP:
                    LogUtils.w(TAG, "it works in abnormal situation！！，just execution order be guaranteed, activity lifecycle not be guaranteed");
                    RunUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopHome();
                        }
                    });
                    break;

                case MSG_DESTROY:
                    LogUtils.w(TAG, "it works in abnormal situation！！，just execution order be guaranteed, activity lifecycle not be guaranteed");
                    RunUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            destroyHome();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Reacts to "start_up_upgrade_event" by opening the upgrade dialog with a HomeUpdateOperation,
     * whose exit choice releases home resources. StartupListener registers it on first launch,
     * resumeHome registers it once startup is complete, and pauseHome and destroyHome remove it.
     */
    @SubscribeOnType(sticky = true, threadMode = ThreadMode.MAIN)
    private class UpgradeEventObserver implements IDataBus.Observer<String> {

        @Override
        public void update(String type) {
            LogUtils.i(TAG, "receive upgrade event");
            showUpgradeDialog(false);
        }
    }

    /**
     * Handles "dynamic_request_completed". It stores "normal_type" as the next start mode, fills
     * the "private_policy" popup slot with the privacy dialog when the configuration enables it,
     * starts the ANR watcher, applies the web parallel-session switch, tells the controller the
     * data is ready, and asks whether the user is in the targeted population.
     */
    @SubscribeOnType(sticky = true, threadMode = ThreadMode.MAIN)
    private class DynamicRequestObserver implements IDataBus.Observer<String> {

        @Override
        public void update(String message) {
            LogUtils.i(TAG, "DynamicReqCompleteObserver");
            GetInterfaceTools.getHomeModeHelper().saveNextStartModeToSp("normal_type");
            if (GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getEnablePrivacyPolicy()) {
                // The runnable is handed to PriorityPopManager under the key that initPriorityPop
                // registered, so the dialog is shown in its priority turn rather than at once.
                PriorityPopManager.getInstance().setRunnableWithStatus("private_policy", new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(TAG, "receive policy event");
                        new PrivacyPolicyDialog(activity).show();
                    }
                }, 1);
            }
            startDelayedTask();
            initWebViewParallel();
            WebViewPreInitManager.getInstance().setHomeActivityInitialized(true);
            // DynamicDataState.ready is set only together with onDynamicReqReady; if no controller
            // exists yet, neither happens.
            if (homeController != null) {
                DynamicDataState.ready = true;
                homeController.onDynamicReqReady();
            }

            // The open-APK alert is posted only for operator builds whose configuration both
            // enables it and selects strategy 1; any other strategy value posts nothing here.
            if(Project.getInstance().getBuild().isOperatorVersion() && GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getOpenApkAlertEnable()
                && GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getOpenApkAlertStrategy() == 1) {
                ExtendDataBus.getInstance().postStickyName("alert_openapk_event");
            }
            requestTargetedPopulation();
        }
    }

    /**
     * Confirm button of the exit dialog. It posts two exit pingbacks, the second with tm set to
     * server time minus the life start time recorded in initHome; for example 1,000,500 minus
     * 1,000,000 gives "500". Back-kill builds reset the exit state and exit through
     * ExitAppManager, and other builds go through releaseHomeResources, which chooses between hot
     * and cold exit.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PingBackParams params = new PingBackParams();
            params.add("t", "14").add("r", "00001");
            PingBack.getInstance().postPingBackToLongYuan(params.build());

            PingBackParams qyParams = new PingBackParams();
            qyParams.add("t", "14")
                    .add("tm", String.valueOf(DeviceUtils.getServerTimeMillis() - DeviceUtils.getLifeStartTime()));

            PingBack.getInstance().postQYPingbackToMirror(qyParams.build());

            if (Project.getInstance().getBuild().isBackKillProcess()) {
                ExitUtil.resetExitState();
                ExitAppManager.getInstance().exitApp(activity);
            } else {
                releaseHomeResources();
            }

            // The dialog is dismissed and the field cleared after the exit work, so showExitDialog
            // builds a fresh dialog on the next back press.
            exitDialog.dismiss();
            exitDialog = null;
        }
    };

    /**
     * Only closes the dialog; focus and tab state stay as they were.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    };

    /**
     * Returning false leaves every key, back included, to the dialog's own handling.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return false;
        }
    };

    /**
     * Upgrade-dialog callbacks used while the home is running: choosing exit releases home
     * resources, and cancelling does nothing.
     */
    private static class HomeUpdateOperation extends AbsUpdateOperation<NormalModeActivityProxy> {
        public HomeUpdateOperation(NormalModeActivityProxy host) {
            super(host);
        }

        @Override
        protected void exitApp(NormalModeActivityProxy host) {
            host.releaseHomeResources();
        }

        @Override
        protected void cancelUpdate(NormalModeActivityProxy host) {
        }
    }

    /**
     * Callbacks for the update dialog that handleBackExit offers on the way out. The exit choice
     * posts the same two exit pingbacks as confirmClickListener and then releases home resources,
     * without that listener's back-kill branch.
     */
    private static class ExitUpdateOperation extends AbsUpdateOperation<NormalModeActivityProxy> {
        public ExitUpdateOperation(NormalModeActivityProxy host) {
            super(host);
        }

        @Override
        protected void exitApp(NormalModeActivityProxy host) {
            PingBackParams params = new PingBackParams();
            params.add("t", "14").add("r", "00001");
            PingBack.getInstance().postPingBackToLongYuan(params.build());

            PingBackParams qyParams = new PingBackParams();
            qyParams.add("t", "14")
                    .add("tm", String.valueOf(DeviceUtils.getServerTimeMillis() - DeviceUtils.getLifeStartTime()));
            PingBack.getInstance().postQYPingbackToMirror(qyParams.build());

            host.releaseHomeResources();
        }

        @Override
        protected void cancelUpdate(NormalModeActivityProxy host) {
        }
    }

    /**
     * Reads the current error from DeviceCheckManager rather than from the message. A no-network
     * error is ignored when the network manager reports state 1 or 2, and C_ERROR_E_OTHER is
     * always ignored. Every other error, including no-network in any other state, goes to
     * NetworkStatePresenter together with the Activity.
     */
    @SubscribeOnType(sticky = true, threadMode = ThreadMode.MAIN)
    private class StartupErrorObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String message) {
            ErrorEvent errorEvent = DeviceCheckManager.getInstance().getErrorEvent();
            LogUtils.i(TAG, "receive start up event = ", errorEvent);
            if(ErrorEvent.C_ERROR_NONET == errorEvent) {
                int state = NetWorkManager.getInstance().getNetState();
                LogUtils.i(TAG, "state = ", state);
                if (state == 1 || state == 2) {
                    return;
                }
            } else if(ErrorEvent.C_ERROR_E_OTHER == errorEvent){
                return;
            }

            NetworkStatePresenter.getInstance().dealCode(errorEvent, activity);
        }
    }

    /**
     * Registered under "user_buy_vip" in initHome. Only a message equal to that string sets the
     * refresh source to 12; anything else is only logged.
     */
    private static class VipUpdateObserver implements IDataBus.Observer<String>{
        @Override
        public void update(String message) {
            LogUtils.i(TAG, "refresh-page, user vip info updated event = " , message);
            if ("user_buy_vip".equals(message)) {
                LogUtils.i(TAG, "refresh-page, user vip info updated, update refresh dataFrom value!");
                RefreshHelper.getInstance().updateDataFrom(12);
            }
        }
    }

    /**
     * Container handed to attach; the home layout is added to it next to any child tagged
     * "startup_view".
     */
    private FrameLayout rootView;
    private FrameLayout contentLayout;
    private HomeTabLayout tabLayout;
    private ScrollViewPager viewPager;
    /**
     * Made focusable only while the window lacks focus, so it can hold focus in place of
     * focusedView until restoreFocus runs.
     */
    private View placeholderView;
    /**
     * Non-null only while a dialog built by showExitDialog is open.
     */
    private GlobalDialog exitDialog = null;
    /**
     * Set once by StartupListener. Until then back presses go straight to handleBackExit and
     * isNonCompleteExit refuses a hot exit.
     */
    private boolean startupComplete = false;
    /**
     * True when the intent asks to skip the start preview or shouldSkipStartPreview says so; in
     * that case no startup presenter, giant-ad slot or start-screen ad job is created.
     */
    private boolean disablePreview = false;
    private HomeController homeController;
    /**
     * Tab id from the "home_target_page" extra, -1 when absent; passed to StartHomeTask and
     * startBuildHomeTab.
     */
    private int targetPage = -1;
    private HomeMonitorHelper homeKeyMonitor;
    private String openHomeFrom;
    /**
     * False until the first pauseHome. While false, the start, restart and resume callbacks are
     * queued on flowHandler, and once true they run directly; onWindowFocusChanged clears it again
     * when window focus returns.
     */
    private boolean returnedFromPage = false;
    /**
     * True between resumeHome and pauseHome. onPause runs pauseHome directly only while it is set,
     * and the refresh posted by resumeHome checks it again.
     */
    private boolean resumed = false;
    /**
     * Set by stopHome and cleared when window focus returns after a pause; onDestroy runs
     * destroyHome directly only while it is set.
     */
    private boolean stopped = false;
    private HomeHandlerHooker logRecorder;

    private HomeActivityImpl lifecycleHelper;
    private StartupPresenter startupPresenter;
    private CardFocusHelper cardFocusHelper;
    /**
     * Set in onCreate and again at the end of initHome, cleared in pauseHome. While false,
     * registerStartupErrorObserver registers and resetHomeRefreshFlag may reapply the skin; while
     * true, resumeHome shows the home and updates the current tab.
     */
    private boolean homeCreated = false;

    private StartupErrorObserver startupErrorObserver = new StartupErrorObserver();
    private PageRefreshObserver pageRefreshObserver = new PageRefreshObserver();
    private UpgradeEventObserver upgradeObserver = new UpgradeEventObserver();
    private DynamicRequestObserver dynamicRequestObserver = new DynamicRequestObserver();
    private HandlerThread flowThread = new HandlerThread("Virtual-Main-Flow");
    /**
     * Queue for the deferred lifecycle messages and for the small runnables posted by resumeHome
     * and onBackPressed.
     */
    private Handler flowHandler;

    /**
     * Receiver for the home quit action. It is set by registerQuitReceiver and cleared by
     * unregisterExitReceiver, and both methods are synchronized on this proxy.
     */
    private BroadcastReceiver quitReceiver;
    /**
     * Value of the "backstrategy" extra; "launcher" makes a back press on the focused tab bar
     * release home resources at once.
     */
    private String backStrategy;
    /**
     * Holds the readiness subscriptions and the per-resume firstPageFinished subscription;
     * destroyHome disposes them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Disposable firstPageFinished;
    /**
     * View that held focus when the window lost it, saved by onWindowFocusChanged and consumed
     * once by restoreFocus.
     */
    private View focusedView;
    /**
     * The menu window currently shown, or null. handleMenuKey creates one only when this is null,
     * and the window's dismiss listener resets it.
     */
    private MenuFloatLayerWindow menuFloatLayer;
    private ExitAppDialog alertDialogHolder;
    /**
     * Set when pauseHome unregisters the operator observers, and cleared by any key event that is
     * not a down event in interceptGlobalEvent.
     */
    private boolean operatorPaused = false;
    /**
     * One-shot flag from the "quietmode" extra or system property. When set, resumeHome opens the
     * screensaver route; pauseHome clears it.
     */
    private boolean quietMode = false;

    private VipUpdateObserver vipObserver;

    private LoginStateObserver loginObserver;

    /**
     * The constructor starts flowThread only when it is needed, and because isPreloadEnabled()
     * always returns true, flowHandler is bound to the main looper. Deferred lifecycle messages
     * therefore run on the main thread in the order they were posted, never on flowThread.
     */
    public NormalModeActivityProxy() {
        if (isPreloadEnabled()) {
            flowHandler = new LifecycleHandler(Looper.getMainLooper());
        } else {
            flowThread.start();
            flowHandler = new LifecycleHandler(flowThread.getLooper());
        }
    }

    /**
     * Parses the launch intent before super.attach, so disablePreview, targetPage, backStrategy
     * and quietMode are known before any lifecycle callback. The wrapped intent is stored back on
     * the Activity so later getIntent calls see the wrapper. homeController and tabLayout are
     * still null here, so parseIntent skips the page refresh and the tab focus. The startup-error
     * observer registers here because homeCreated is still false.
     */
    @Override
    public void attach(Activity activity, FrameLayout container) {
        LogUtils.i(TAG, "[start performance] homeActivity attach");
        Intent intent = IntentWrapper.wrap(activity.getIntent());
        parseIntent(intent, 0);
        if (disablePreview) {
            activity.getWindow().setBackgroundDrawable(null);
        }
        activity.setIntent(intent);

        super.attach(activity, container);
        this.activity = activity;
        rootView = container;
        lifecycleHelper = new HomeActivityImpl(activity, container);
        notifyActivityAttached(activity);
        registerStartupErrorObserver();
        LogUtils.i(TAG, "attach", ",context = ", this.activity, ", root view = ", this.rootView);

        LogUtils.i(TAG, ", GIT_BRANCH_NAME -> ", "", ", GIT_REVISION -> ", "49c0f200", ", GIT_DATE -> ", "Mon Mar 8 10:45:14 2021");
        LogUtils.i(TAG, "COMPILE_MODULE -> ",
                "f_framework,c_uikit,c_uicomponent,s_share,s_player,s_skin,c_common,a_epg,a_player,a_message,a_aiwatch,a_promotion,a_record,a_pugc,a_albumdetail,a_opr,a_oprlive,a_albumdetail,a_airecog,a_account,a_homeaivoice,a_danmaku,a_libhyperplayer,a_albumlist,a_compound,a_setting,a_multiscreen,a_push,a_screensaver");
    }

    /**
     * The same string DynamicRequestObserver saves as the next start mode.
     */
    @Override
    public String getProxyType() {
        return "normal_type";
    }

    private void notifyResume() {
        if (lifecycleHelper != null) {
            lifecycleHelper.onResumeBase();
        }
    }

    /**
     * Called from DynamicRequestObserver once dynamic data has arrived; the ANR watcher is skipped
     * in APK test builds and when ANR monitoring is off.
     */
    private void startDelayedTask() {
        if (!Project.getInstance().getBuild().isApkTest() && ApmHelper.isAnrEnabled()) {
            AnrWatcher.getInstance().start(10000L);
        }
    }

    private void notifyStart() {
        if (lifecycleHelper != null) {
            lifecycleHelper.onStartBase();
        }
    }

    /**
     * Tells the current page's lifecycle and callback presenters that the page is focused and has
     * an event. Does nothing before initHome has created the controller, or when no page is
     * current.
     */
    private void refreshCurrentPageComponents() {
        if (homeController != null && homeController.getCurPage() != null) {
            homeController.getCurPage().getPresenterByType(TabPageLifecycleListener.class).onPageFocus();
            homeController.getCurPage().getPresenterByType(TabPageCallback.class).onPageEvent();
        }
    }

    private void notifyStop() {
        if (lifecycleHelper != null) {
            lifecycleHelper.onStopBase();
        }
    }

    /**
     * Falls back to the component class name when the intent carries no action; an explicit intent
     * with a null action therefore reports the target Activity class name.
     */
    private String getLaunchAction() {
        String action = activity.getIntent().getAction();
        if (TextUtils.isEmpty(action) && activity.getIntent().getComponent() != null) {
            return activity.getIntent().getComponent().getClassName();
        }
        return action;
    }

    private void notifyDestroy() {
        if (lifecycleHelper != null) {
            lifecycleHelper.onDestroyBase();
        }
    }

    /**
     * Looks the "Msg" module up on every call instead of caching it.
     */
    private IMsgApi getMsgApi() {
        return ModuleManager.getModule("Msg", IMsgApi.class);
    }

    /**
     * Reapplies the skin only when SkinManager marked it dirty and the home has been paused since
     * it was created (homeCreated false). The dirty flag is cleared first, so one change is
     * applied once.
     */
    private void resetHomeRefreshFlag() {
        if (SkinManager.getInstance().dirty && !homeCreated) {
            SkinManager.getInstance().dirty = false;
            SkinManager.getInstance().updateSkin();
        }
    }

    /**
     * On first launch the resume is queued behind MSG_CREATE and MSG_START; after the home has
     * been paused once it runs at once.
     */
    @Override
    public void onResume() {
        LogUtils.i(TAG, "onResume ,returned from other page ： " + returnedFromPage);
        if (returnedFromPage) {
            resumeHome();
        } else {
            flowHandler.sendEmptyMessage(MSG_RESUME);
        }
    }

    /**
     * Only applies the skin and queues MSG_CREATE, so the heavy initHome work runs after this
     * callback returns. homeCreated is set here already, so the first queued resume treats the
     * home as created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate");
        refreshSkin();
        Message message = Message.obtain();
        message.what = MSG_CREATE;
        message.obj = savedInstanceState;
        flowHandler.sendMessage(message);
        homeCreated = true;
    }

    /**
     * Builds the home in a fixed order. It starts the background jobs (which read disablePreview),
     * creates the controller, starts the async StartHomeTask and the tab build for targetPage, and
     * hands the inflated layout to the controller before the startup presenter and popup slots are
     * created. The life start time is set before sendStartPingbacks, so its td and tm values
     * measure the time between those two points.
     */
    private void initHome(Bundle savedInstanceState) {
        LogUtils.i(TAG, "do create");
        long startTime = SystemClock.elapsedRealtime();

        initBackgroundJobs();
        homeController = new HomeController(activity, this);
        // StartHomeTask runs on its own short-lived thread while the layout is inflated here.
        startHomeTask(targetPage, activity);
        homeController.startBuildHomeTab(targetPage);

        // inflateHomeLayout fills tabLayout, viewPager and placeholderView, which onHomeViewReady
        // needs in the next step.
        contentLayout = inflateHomeLayout();
        homeController.onHomeViewReady(rootView, contentLayout, tabLayout, viewPager);
        // With the preview disabled this calls StartupListener at once, so startupComplete is
        // already true for the rest of initHome.
        initStartupPresenter();

        // Registers the popup keys that later code fills, such as "msg_dialog" from
        // handleHomeInitReady and "private_policy" from DynamicRequestObserver.
        initPriorityPop();

        DeviceUtils.setLifeStartTime(DeviceUtils.getServerTimeMillis());

        HomeTabPageHelper.getInstance().setActivity(activity);
        GetInterfaceTools.getIActionManager().setStartAction(getLaunchAction());
        AppRuntimeEnv.get().setIsHomeStarted(true);
        notifyCreate(savedInstanceState);

        GetInterfaceTools.getActionBarVipTipManager().appLaunch();

        HomeUpgradeModuleUtil.reset();
        startHomeController();

        LogUtils.i(TAG, "app start mode = ", ConfigFlags.enabled ? "plugin mode" : "one mode");

        AdsClientUtils.setAdActived(false);

        // Only home-version builds get the home-key monitor; destroyHome unregisters it under the
        // same check.
        if(Project.getInstance().getBuild().isHomeVersion()){
            registerHomeKey2();
        }

        ExtendDataBus.getInstance().postStickyName("HomeActivity_onCreate");
        if(FeatureSupportChecker.isToBVoiceSupported()) {
            ModuleApiProvider.getToBVoiceApi().getActivityLifeCycle().onCreate(activity);
        }

        // Feature two sends event 0 here on create; handleMenuKey sends event 1 on a menu press.
        if(FeatureFlags.isFeatureTwo()){
            ModuleApiProvider.getAlLandeRelApi().notifyEvent(activity, 0);
            ModuleApiProvider.getAlLandeRelApi().registerFeedbackReceiver();
        }

        homeCreated = true;

        ProcessDaoHelper.getInstance().syncPingbackEnterMode(activity.getApplicationContext());
        MatrixHelper.getInstance().start();

        sendStartPingbacks();

        AlbumProviderApi.getAlbumProvider().isNeedChannelCache(EpgUtils.isAlbumListCacheSupported());

        registerQuitReceiver();

        initComponentRegistry();

        // Both observers are removed again in destroyHome.
        vipObserver = new VipUpdateObserver();
        loginObserver = new LoginStateObserver();

        LoginCallbackRecorder.getInstance().addListener(loginObserver);
        ExtendDataBus.getInstance().register("user_buy_vip", vipObserver);

        RefreshState.prepare();

        RefreshHelper.getInstance().resetDataFrom();

        LogUtils.i(TAG, "home activity create cost ", (SystemClock.elapsedRealtime() - startTime), " ms");
    }

    /**
     * Creates the monitor only once. A home press is rebroadcast on the bus as "home_press"
     * instead of being handled here.
     */
    private void registerHomeKey2() {
        LogUtils.i(TAG, "registerHomeKey()");
        if (homeKeyMonitor == null) {
            homeKeyMonitor = new HomeMonitorHelper(new HomeMonitorHelper.OnHomePressedListener() {
                @Override
                public void onHomePressed(String startType) {
                    LogUtils.i(TAG, "HomeMonitor home key pressed");
                    ExtendDataBus.getInstance().postName("home_press");
                }
            }, activity);
        }
    }

    /**
     * 取消home按键监听
     */
    private void unregisterHomeKey2() {
        LogUtils.i(TAG, "unregisterHomeKey()");
        if (homeKeyMonitor != null) {
            homeKeyMonitor.onDestroy();
            homeKeyMonitor = null;
        }
    }

    /**
     * Tears the home down. It stops loops and managers, disposes every subscription, clears the
     * skin and theme caches, unregisters receivers and bus observers, closes the message
     * databases, resets the intent extras and pops fragments. firstPageState is set to false
     * before the subscriptions are disposed.
     */
    private void destroyHome() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy...");
        TipLoopManager.getInstance().stop();
        GiantScreenManager.getInstance().onActivityDestroy();
        HomeObservableManager.getInstance().firstPageState.call(Boolean.FALSE);
        HomeObservableManager.disposeQuietly(disposables);

        ModuleApiProvider.getPromotionManagerApi().unRegisterGiftPresenter();

        SkinTransformUtils.getInstance().clearCache();
        ThemeManager.getInstance().clear();

        MatrixHelper.getInstance().stop();

        notifyDestroy();
        ScreenSaverCreator.getIScreenSaver().cleanReference();
        ActivityLifeCycleDispatcher.get().onDestroy();
        AdsStartupManager.getInstance().release();
        if (cardFocusHelper != null) {
            cardFocusHelper.destroy();
        }
        AppRuntimeEnv.get().setIsHomeStarted(false);
        GetInterfaceTools.getActionBarVipTipManager().appExit();

        unregisterExitReceiver();

        // The bus itself is shut down right after, and all sticky EventBus events are removed,
        // including the EmptyPlaceholder posted by StartupListener.
        ExtendDataBus.getInstance().unRegister("start_up_upgrade_event", upgradeObserver);
        ExtendDataBus.getInstance().onDestroy();
        EventBus.getDefault().removeAllStickyEvents();

        if (Project.getInstance().getBuild().isHomeVersion()) {
            unregisterHomeKey2();
        }

        releaseDatabases();

        if(FeatureSupportChecker.isToBVoiceSupported()) {
            ModuleApiProvider.getToBVoiceApi().getActivityLifeCycle().onDestroy(activity);
        }

        if(Project.getInstance().getBuild().isOpenApkMixMode()){
            OpenApkModeManager.getInstance().reset();
        }
        PingbackUtils2.clearBiPreference();
        ModuleApiProvider.getPromotionManagerApi().destroy();

        // Resetting the extras keeps a reused intent from sending a later home back to the old
        // target or detail tab.
        clearIntentExtras();
        clearHomeFragments();

        WaveAnimViewFinder.getInstance().removeLayoutWaveView(activity);
        SkinManager.getInstance().removeActivity(activity);
        ModuleApiProvider.getPUGCManager().onDestroy();

        // The handler hook installed by handleAppExit is undone only when a hook exists and log
        // recording is enabled.
        if (logRecorder != null && !LogRecordUtils.isDisabled()) {
            logRecorder.unhookHandler(activity);
            logRecorder = null;
        }
        ExtendDataBus.getInstance().unRegister("user_buy_vip", vipObserver);
        LoginCallbackRecorder.getInstance().removeListener(loginObserver);
        clearVipFloatingLayer();
        PingBack.getInstance().clear();
        RefreshState.resetDataFrom();
        LogUtils.i(TAG, "onDestroy finish");
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * that case is ignored, and the field is cleared either way.
     */
    private synchronized void unregisterExitReceiver() {
        if (quitReceiver != null) {
            try {
                activity.unregisterReceiver(quitReceiver);
            } catch (IllegalArgumentException e) {
                //ignore
            }

            quitReceiver = null;
        }
    }

    /**
     * If resumeHome has not run yet, the pause is queued too, so it cannot run ahead of the queued
     * resume.
     */
    @Override
    public void onPause() {
        if (resumed) {
            pauseHome();
        } else {
            flowHandler.sendEmptyMessage(MSG_PAUSE);
        }
    }

    /**
     * Undoes what resumeHome registered: the bus observers, the operator observers, the
     * screensaver listener, the ToB voice hooks and the per-resume firstPageFinished subscription.
     * It clears homeCreated and quietMode, disables refresh, and finally sets returnedFromPage,
     * after which the start, restart and resume callbacks run directly instead of being queued.
     */
    private void pauseHome() {
        super.onPause();
        LogUtils.i(TAG, "onPause");
        resumed = false;
        notifyPause();
        AIWatchCreator.getAIWatchProvider().onAIWatchPause();
        // An open menu window is closed without animation and dropped, so the next menu key builds
        // a new one.
        if (menuFloatLayer != null && menuFloatLayer.isShowing()) {
            menuFloatLayer.dismissImmediately();
            menuFloatLayer = null;
        }

        HomeObservableManager.getInstance().showBottomPanel();

        NetworkStatePresenter.getInstance().onStop();

        homeCreated = false;

        ExtendDataBus.getInstance().unRegister("start_up_error_event", startupErrorObserver);
        ExtendDataBus.getInstance().unRegister("update_action_bar", pageRefreshObserver);

        ExtendDataBus.getInstance().unRegister("start_up_upgrade_event", upgradeObserver);
        ExtendDataBus.getInstance().unRegister("dynamic_request_completed", dynamicRequestObserver);

        if (Project.getInstance().getBuild().isOperatorVersion()) {
            ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).unRegisterCheckObserver(activity);

            ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).unRegisterAlertObserver(activity);

            if (Project.getInstance().getBuild().isSupportThirdAuth()) {
                ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).unRegisterAuthComplete(activity);
            }

            if (ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).isSupportRemoveCard()) {
                ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).unRegisterRemoveCardObserver(activity);
            }

            operatorPaused = true;
        }

        if(FeatureSupportChecker.isToBVoiceSupported()) {
            ModuleApiProvider.getToBVoiceApi().getActivityLifeCycle().onPause(activity);
        }

        Project.getInstance().getConfig().initHomeEnd();

        ActivityLifeCycleDispatcher.get().onPause();

        getMsgApi().setHomeActivityFlag(false, null);

        if(FeatureSupportChecker.isScreenSaverSupported()) {
            ScreenSaverManager.unregisterListener(screenSaverListener);
        }
        quietMode = false;

        if (Project.getInstance().getBuild().isOpenApkMixMode()) {
            OpenApkModeManager.getInstance().updatePreference();
        }

        RefreshHelper.getInstance().setRefreshEnabled(false);
        // Only the subscription from the latest resume is removed; CompositeDisposable.remove also
        // disposes it.
        if (firstPageFinished != null) {
            disposables.remove(firstPageFinished);
            firstPageFinished = null;
        }
        returnedFromPage = true;
        LogUtils.i(TAG, "onPause finish");

    }

    private void restartHome() {
        LogUtils.i(TAG, "onRestart");
        super.onRestart();
    }

    /**
     * Queued on first launch like the other callbacks, run at once after the first pause.
     */
    @Override
    public void onRestart() {
        if (returnedFromPage) {
            restartHome();
        } else {
            flowHandler.sendEmptyMessage(MSG_RESTART);
        }
    }

    /**
     * Re-registers what pauseHome removed and refreshes the visible home. The upgrade,
     * dynamic-request and action-bar observers and the message flag are attached only once
     * startupComplete is set; before that, StartupListener registers the first two itself.
     */
    private void resumeHome() {
        LogUtils.i(TAG, "do resume");
        super.onResume();
        RefreshHelper.getInstance().setRefreshEnabled(true);
        notifyResume();

        HomeObservableManager.getInstance().showTopPanel();

        ActivityLifeCycleDispatcher.get().onResume();

        // Registers only while homeCreated is false, which here means resuming after a pause.
        registerStartupErrorObserver();

        GiantScreenManager.getInstance().onActivityResume();
        AIWatchCreator.getAIWatchProvider().onAIWatchResume();

        if (startupComplete) {
            ExtendDataBus.getInstance().register("start_up_upgrade_event", upgradeObserver);
            ExtendDataBus.getInstance().register("dynamic_request_completed", dynamicRequestObserver);

            getMsgApi().setHomeActivityFlag(true, activity);
            initGiftPresenter2();
            ExtendDataBus.getInstance().register("update_action_bar", pageRefreshObserver);
        }

        if (Project.getInstance().getBuild().isOperatorVersion()) {
            ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).registerCheckObserver(activity);
            ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).registerAlertObserver(activity);

            if (Project.getInstance().getBuild().isSupportThirdAuth()) {
                ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).registerAuthComplete(activity);
            }
            if (ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).isSupportRemoveCard()) {
                ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).registerRemoveCardObserver(activity);
            }

            ActionBarVipState.queryGoldenVipReceive();
        }

        Project.getInstance().getConfig().initHomeStart(activity);

        PageStateDispatcher.getInstance().setActive(true);

        PingBackUtils.setTabSrc("tab_" + HomePingbackHelper.getInstance().getCurrentTabName());

        if(FeatureSupportChecker.isScreenSaverSupported()) {
            ScreenSaverManager.registerListener(screenSaverListener);
        }

        if (quietMode) {
            // 跳转至屏保页面
            ARouter.getInstance()
                    .build("/opr/live/ScreenSaver")
                    .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(activity);
        }

        if(FeatureSupportChecker.isToBVoiceSupported()) {
            ModuleApiProvider.getToBVoiceApi().getActivityLifeCycle().onResume(activity);
        }

        // A new subscription is added on every resume. It lives in disposables until pauseHome
        // removes it, or destroyHome disposes it.
        firstPageFinished = HomeObservableManager.getInstance()
                .firstPageFinished
                .create()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isFinished) {
                        if (isFinished) {
                            LogUtils.d(TAG, "onresume and build page finished, call point");
                            ModuleApiProvider.getPointSystemApi().executeSignTask();
                        }
                    }
                });

        disposables.add(firstPageFinished);

        // On the first resume homeCreated is still true from onCreate, so the controller is shown
        // and the tab updated; after a pause it is false and this step is skipped.
        if (homeCreated) {
            homeController.onHomeShown();

            homeController.updateCurTab();
            GetInterfaceTools.getIBackgroundManager().setBackground(activity);

        }

        if(CreateInterfaceTools.createLogOutProvider().isLastTimePassiveLogout()) {
            CreateInterfaceTools.createLogOutProvider().showLogoutLoginWindow(activity);
        }

        resetHomeRefreshFlag();

        resumed = true;

        // Posted so it runs after the current message, once focus has settled. resumed is checked
        // again because a pause may have run in between. tabLayout exists because MSG_CREATE ran
        // initHome earlier, and a pending refresh is sent only while the tab bar holds focus.
        flowHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "refresh-page, home activity resumed, homeTabLayout.hasFocus = ", tabLayout.hasFocus());
                if (tabLayout.hasFocus()) {
                    if (resumed) {
                        RefreshHelper.getInstance().sendPendingRefresh();
                    }
                }
            }
        });

        LogUtils.i(TAG, "onResume finish");
    }

    /**
     * checkExitState runs first, so an earlier hot exit re-initialises ExitAppManager before the
     * lifecycle helper and dispatchers hear of the start. The refresh source for this start is
     * resolved last.
     */
    private void startHome() {
        super.onStart();

        checkExitState();
        notifyStart();

        LogUtils.i(TAG, "onStart");
        HomeObservableManager.getInstance().showLeftPanel();

        ActivityLifeCycleDispatcher.get().onStart();

        NetworkStatePresenter.getInstance().setContext(activity);

        PingbackActivityTracker.getInstance().attach(activity);

        if(FeatureSupportChecker.isToBVoiceSupported()) {
            ModuleApiProvider.getToBVoiceApi().getActivityLifeCycle().onStart(activity);
        }
        RefreshState.resolveStartDataFrom();
        LogUtils.i(TAG, "onStart finish");
    }

    /**
     * Same rule as onResume: queued until the first pause has set returnedFromPage, direct
     * afterwards.
     */
    @Override
    public void onStart() {
        if (returnedFromPage) {
            startHome();
        } else {
            flowHandler.sendEmptyMessage(MSG_START);
        }
    }

    /**
     * Builds that kill the process in the background release home resources here, but only when
     * AppStateUtils reports the app inactive. Setting stopped lets a later onDestroy run directly.
     */
    private void stopHome() {
        super.onStop();
        LogUtils.i(TAG, "onStop");
        notifyStop();

        AIWatchCreator.getAIWatchProvider().onAIWatchStop();
        HomeObservableManager.getInstance().showRightPanel();

        PageStateDispatcher.getInstance().setActive(false);

        ActivityLifeCycleDispatcher.get().onStop();
        handleMiboxStop();

        if (Project.getInstance().getBuild().isIntoBackgroundKillProcess()) {
            if (AppStateUtils.isAppInactive(activity)) {
                releaseHomeResources();
            }
        }

        RefreshState.setBackDataFrom();
        stopped = true;
    }

    @Override
    public void onStop() {
        if (returnedFromPage) {
            stopHome();
        } else {
            flowHandler.sendEmptyMessage(MSG_STOP);
        }
    }

    /**
     * Build.MODEL is lower-cased and compared exactly with the two listed names, so a differently
     * cased name still matches but a name with any suffix does not. Memory is trimmed only when no
     * web loader activity is flagged.
     */
    private void handleMiboxStop() {
        String model = Build.MODEL;
        LogUtils.i(TAG, "model：", model);
        model = model.toLowerCase();
        boolean isMiboxDevice = "mibox3".equals(model) || "mibox3s".equals(model);
        if (lifecycleHelper != null && isMiboxDevice && !QBaseActivity.isLoaderWEBActivity) {
            lifecycleHelper.trimMemoryByVersion();
        }
    }

    /**
     * Queued unless stopHome has already run, so a destroy arriving while earlier callbacks are
     * still queued runs after them.
     */
    @Override
    public void onDestroy() {
        if (stopped) {
            destroyHome();
        } else {
            flowHandler.sendEmptyMessage(MSG_DESTROY);
        }
    }

    /**
     * Key code 178 and the search key are consumed here and reach no interceptor; every other key
     * goes through dispatchKeyEventInternal.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == 178 || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }

        return dispatchKeyEventInternal(event);
    }

    /**
     * Any touch action except ACTION_DOWN restarts the screensaver; the event always continues to
     * super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            ScreenSaverCreator.getIScreenSaver().reStart("NormalModeActivityProxyDispatchTouchEvent");
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Up and other non-down events restart the screensaver, feed the feedback key processor and
     * mark the user active; down events only reach the web view pre-init manager. After
     * interception, any key other than Enter clears the multi-screen key intercept, whatever the
     * interception result.
     */
    private boolean dispatchKeyEventInternal(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            ScreenSaverCreator.getIScreenSaver().reStart("NormalModeActivityProxybaseDispatchKey");
            GetInterfaceTools.getIFeedbackKeyProcess().dispatchKeyEvent(event, activity);
            GetInterfaceTools.getActiveStateDispatcher().onUserActive();
        } else {
            WebViewPreInitManager.getInstance().onUserKeyEvent(event);
        }

        boolean interrupt = interceptKeyEvent(event);

        if (MultiScreenServiceImpl.getInstance().isKeyIntercept() && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
            MultiScreenServiceImpl.getInstance().setKeyIntercept(false);
        }

        return interrupt;
    }

    /**
     * Offers the key to handlers in priority order and stops at the first that consumes it: the
     * startup presenter while the splash exists, the global KeyEventInterceptor, the promotion
     * module, the AI watch page in full screen, the current tab page, then global menu and
     * live-card handling. The full-screen AI watch page gets the final say even when it declines.
     * PageStateDispatcher is notified for every key that gets past the first two handlers.
     */
    private boolean interceptKeyEvent(KeyEvent event) {
        if (startupPresenter != null && startupPresenter.dispatchKeyEvent(event)) {
            return true;
        }
        if (KeyEventInterceptor.getInstance().intercept(event)) {
            return true;
        }
        PageStateDispatcher.getInstance().onHomeKeyEvent();
        if (ModuleApiProvider.getPromotionManagerApi().dispatchKeyEvent(event)) {
            return true;
        }
        // AI 观看全屏时按键只交给它处理
        if (AIWatchCreator.getAIWatchProvider().isAIWatchPage()
                && AIWatchCreator.getAIWatchProvider().isAIWatchFullScreen()) {
            boolean handled = AIWatchCreator.getAIWatchProvider().dispatchKeyEvent(event);
            LogUtils.d(TAG, "interceptPageKeyEvent, aiWatchFullPage, handled: ", handled);
            return handled;
        }
        if (interceptPageKeyEvent(event)) {
            return true;
        }
        return interceptGlobalEvent(event);
    }

    /**
     * Returns false before initHome has created the controller or when no page is current.
     */
    private boolean interceptPageKeyEvent(KeyEvent event) {
        boolean handled = false;

        if (homeController != null && homeController.getCurPage() != null) {
            handled = homeController.getCurPage().dispatchKeyEvent(event);
            LogUtils.d(TAG, "interceptPageKeyEvent, page: ", homeController.getCurPage().getTabTitle(),
                    ", handled: ", handled);
        }

        return handled;
    }

    /**
     * Menu keys are handled for their side effects but never consumed here; the result is true
     * only when live cards are supported and the live-card provider consumes the key.
     */
    private boolean interceptGlobalEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            operatorPaused = false;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            handleMenuKey(event);
        }

        return Project.getInstance().getBuild().isSupportLiveCard()
                && ModuleApiProvider.getOprLiveCommonProviderApi().dispatchKeyEvent(activity, event, contentLayout);
    }

    /**
     * Resolves a back press in stages. The off-light layer is closed first, and before startup
     * completes the press goes to handleBackExit. A page not scrolled to the top is scrolled up
     * with focus sent to the selected tab, and focus inside a page moves to the tab bar or to the
     * exit-path search tab. With focus already on the tab bar, it tries in turn the launcher
     * strategy, the detail tab, open-APK exits and the default tab; only on the default tab does
     * it offer exit.
     */
    @Override
    @RequiresApi(api = 4)
    public void onBackPressed() {
        super.onBackPressed();
        LogUtils.i(TAG, "on back key pressed , mBackStrategyFromOpenApi= ", backStrategy);
        if (OffLightManager.getInstance().dismissIfShowing()) {
            LogUtils.i(TAG, "onBackPressed");
            return;
        }
        // app启动后首页加载完成前的处理
        LogUtils.i(TAG, "mIsStartUpComplete=,", startupComplete);
        if (!startupComplete) {
            handleBackExit();
            return;
        }

        PageManager curPage = homeController.getCurPage();
        if (curPage != null && !curPage.isOnTop()) {
            // Source 8 is recorded before scrolling, and sendBackRefresh is posted so it runs
            // after this handler returns.
            RefreshHelper.getInstance().updateDataFrom(8);
            curPage.scrollToTop();
            tabLayout.requestSelectFocus();
            flowHandler.post(new Runnable() {
                @Override
                public void run() {
                    RefreshHelper.getInstance().sendBackRefresh();
                }
            });
            LogUtils.i(TAG, "request select focus");
        } else if (!tabLayout.hasFocus()) {
            RefreshHelper.getInstance().updateDataFrom(8);
            // findSearchTabPosition returns -1 when no search tab applies; a result of 3 moves
            // focus to tab position 3, marks the exit path as hit and posts a "search" pingback.
            int slPos = ExitPathManager.getInstance().findSearchTabPosition(activity, TabDataProvider.getInstance().getTabList());
            LogUtils.i(TAG, "onBackPressed, slPos=", slPos);
            if (slPos != -1) {
                ExitPathManager.getInstance().exitPathHit = true;
                tabLayout.requestTargetTabFocus(slPos);

                ExitPathManager.getInstance().onExitPathHit(activity);

                postExitPathPingback("search");
            } else {
                tabLayout.requestSelectFocus();
            }
            homeController.loadHomePages();

            PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                    .add("r", "back")
                    .add("rpage", "tab_" + HomePingbackHelper.getInstance().getCurrentTabName())
                    .add("block", "back")
                    .add("rt", "i")
                    .add("count", HomePingbackHelper.getInstance().getPageIndex())
                    .add("t", "20")
                    .add("rt", "i").add("rseat", "back").build());
            flowHandler.post(new Runnable() {
                @Override
                public void run() {
                    RefreshHelper.getInstance().sendBackRefresh();
                }
            });
            LogUtils.i(TAG, "back to top");
        } else {
            // backStrategy "launcher" releases home resources directly, skipping the detail and
            // default-tab checks.
            if (!StringUtils.isEmpty(backStrategy)) {
                if("launcher".equals(backStrategy)) {
                    releaseHomeResources();
                    return;
                }
            }

            // For a detail-tab target, focus moves to that tab when it exists and is not selected,
            // and to the default tab when it is missing. When it is already selected, the detail
            // page type decides: "3" releases resources, and anything else, empty included, offers
            // exit.
            if (HomeTabPageHelper.getInstance().isDetailPageTarget()) {
                int detailIndex = HomeTabPageHelper.getInstance().findDetailTabIndex(tabLayout, -1);
                LogUtils.d(TAG, "onBackPressed,go detailTab Index=", detailIndex);

                if (detailIndex != -1 && detailIndex != tabLayout.getCurSelectedIndex()) {
                    tabLayout.requestTargetTabFocus(detailIndex);
                } else if (detailIndex == -1) {
                    tabLayout.requestDefaultFocus();
                } else {
                    String mDetailPageType = OpenPlayBroadcastHelper.getDetailPageType(activity);

                    if (!StringUtils.isEmpty(mDetailPageType)) {
                        if (mDetailPageType.equals("3")) {
                            releaseHomeResources();
                        } else {
                            handleBackExit();
                        }
                    } else {
                        handleBackExit();
                    }
                }

            } else if (HomeTabPageHelper.getInstance().isOpenApkBackLauncher()) {
                releaseHomeResources();
            } else if (HomeTabPageHelper.getInstance().isOpenApkH5()) {
                releaseHomeResources();
            } else {
                // When the default tab is not selected, the exit path may redirect to another tab
                // found by findTabPosition; otherwise focus returns to the default tab. Only a
                // press made on the default tab reaches handleBackExit.
                if (tabLayout.getDefaultIndex() != tabLayout.getCurSelectedIndex()) {
                    LogUtils.i(TAG, "get default focus");
                    TabItem curTabItem = tabLayout.getCurTabItem();
                    int slPos = -1;
                    if (curTabItem != null && curTabItem.tabModel != null) {
                        slPos = ExitPathManager.getInstance().findTabPosition(
                                activity, TabDataProvider.getInstance().getTabList(),
                                curTabItem.tabModel);
                    }
                    LogUtils.i(TAG, "onBackPressed, slPos=", slPos);
                    if (slPos != -1) {
                        ExitPathManager.getInstance().exitPathHit = true;
                        String from = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
                        tabLayout.requestTargetTabFocus(slPos);

                        ExitPathManager.getInstance().onExitPathHit(activity);
                        postExitPathPingback(from);
                        LogUtils.i(TAG, "get default focus1");
                    } else {
                        tabLayout.requestDefaultFocus();
                        LogUtils.i(TAG, "get default focus2");
                    }
                } else {
                    handleBackExit();
                }
            }
        }

    }

    /**
     * Posts an "exitpath_hit" pingback with s1 set to the source: "search", or the current tab's
     * pingback name.
     */
    private void postExitPathPingback(String from) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("t", "5").add("a", "exitpath_hit")
                .add("s1", from).build());
    }

    /**
     * Home-version builds never show an exit dialog on back. Other builds show the exit-update
     * dialog when HomeUpgradeModuleUtil asks for it, and the plain exit dialog otherwise.
     */
    private void handleBackExit() {
            if(!Project.getInstance().getBuild().isHomeVersion()){
                if(HomeUpgradeModuleUtil.isNeedShowExitUpdateDialog()){
                    showExitUpdateDialog2();
                }else if(Project.getInstance().getBuild().isOperatorVersion()){
                    showExitDialog();
                }else {
                    showExitDialog();
                }
            }
    }

    /**
     * The intent is wrapped first, home-version focus is reset and any open menu or dialog is
     * closed before parseIntent applies the new target with focusFrom 1. Detail-tab requests
     * (home_detail_page -101) are honoured only on this path.
     */
    @Override
    public void onNewIntent(Intent intent) {
        intent = IntentWrapper.wrap(intent);
        super.onNewIntent(intent);
        LogUtils.i(TAG, "onNewIntent()");
        AIWatchCreator.getAIWatchProvider().onAIWatchNewIntent();
        resetHomeFocus();

        handleHomeKeyPressed2();
        parseIntent(intent, 1);

        ActivityLifeCycleDispatcher.get().onNewIntent(intent);
    }

    /**
     * Reads the launch extras into fields and, once the tab bar exists, moves focus. focusFrom is
     * 0 when called from attach and 1 when called from onNewIntent.
     */
    private void parseIntent(Intent intent, int focusFrom) {
        if (intent != null) {
            refreshCurrentPageComponents();
            openHomeFrom = intent.getStringExtra("openHomeFrom");
            disablePreview = intent.getBooleanExtra("disable_start_preview", false) || shouldSkipStartPreview();
            int priorityPage = -1;
            int pageId = intent.getIntExtra("home_target_page", -1);
            backStrategy = intent.getStringExtra("backstrategy");
            // Maps the tab id to a list index. The loop does not stop at a match, so with ids [10,
            // 20, 20] and pageId 20, priorityPage becomes 2, the last match; no match leaves -1.
            if (pageId != -1) {
                List<TabModel> tabModels = TabDataProvider.getInstance().getTabList();
                if (tabModels != null) {
                    int index = 0;
                    for (TabModel model : tabModels) {
                        if (pageId == model.getId()) {
                            priorityPage = index;
                        }
                        index++;
                    }
                }
            }

            // Elder-mode launches keep the previous targetPage instead of taking pageId.
            if (!"elder_mode".equals(openHomeFrom)) {
                targetPage = pageId;
            }

            // "home_detail_page" -101 together with focusFrom 1 switches to detail handling, and
            // the detail tab index replaces any page found by id.
            int clickTab = intent.getIntExtra("home_detail_page", -1);
            if (focusFrom == 1 && clickTab == -101) {
                HomeTabPageHelper.getInstance().onDetailIntent(intent);
                priorityPage = HomeTabPageHelper.getInstance().findDetailTabIndex(tabLayout, -1);
            }
            LogUtils.i(TAG, "receive intent: disablePreview = ", disablePreview, "; priority page = ", priorityPage,
                    "; from = ", openHomeFrom, "; type = ", focusFrom);

            if (tabLayout != null && tabLayout.getAdapter() != null) {
                HomeTabAdapter adapter = tabLayout.getAdapter();
                LogUtils.d("NormalModeActivityProxy-focus", "tabFocus");
                // With no priority page, focus goes to the default tab if that index is inside the
                // adapter. A priority page is used only when it is below the adapter count, so an
                // index past the end changes nothing. Non-home builds reload the pages after
                // either move.
                if (priorityPage == -1 && tabLayout.getDefaultIndex() < adapter.getCount()) {
                    int position = tabLayout.getDefaultIndex();
                    LogUtils.d("NormalModeActivityProxy-focus", "tabFocus, default: ", position);
                    tabLayout.requestTargetTabFocus(position);

                    if (!Project.getInstance().getBuild().isHomeVersion() && homeController != null) {
                        homeController.loadHomePages();
                    }
                } else if (priorityPage != -1 && priorityPage < adapter.getCount()) {
                    LogUtils.d("NormalModeActivityProxy-focus", "tabFocus, target: ", priorityPage);
                    tabLayout.requestTargetTabFocus(priorityPage);

                    if (!Project.getInstance().getBuild().isHomeVersion() && homeController != null) {
                        homeController.loadHomePages();
                    }

                    if (focusFrom == 1 && clickTab == -101) {
                        HomeTabPageHelper.getInstance().updateTabPage(priorityPage, homeController);
                    }
                }
            }

            // Arriving from child mode shows the mode-switch toast and syncs child data and both
            // history lists in an async job.
            if ("child".equals(openHomeFrom)) {
                Log.i(TAG,"parseIntent: child");
                JM.postAsync(new Runnable() {
                    @Override
                    public void run() {
                        IQToast.showText(R.string.switch_to_normal_mode_tip, 3 * 1000);
                        GetInterfaceTools.getChildShareDataHelper().syncChildData();
                        GetInterfaceTools.getIHistoryCacheManager().synchronizeKidHistoryList();
                        GetInterfaceTools.getIHistoryCacheManager().synchronizeHistoryList();
                    }
                });
            }

            // Both sources are one-shot: the extra is overwritten with false and the system
            // property is cleared, so only this parse sees them. quietMode is true if either
            // source was set.
            boolean quietModeFromIntent = intent.getBooleanExtra("quietmode", false);
            intent.putExtra("quietmode", false);
            boolean quietModeFromSysPro = SysPropUtils.getBoolean("sys.kill.launcher.quietmode", false);
            LogUtils.i(TAG, "sys.kill.launcher.quietmode = ", quietModeFromSysPro);
            //只有一次效果，清空
            SysPropUtils.set("sys.kill.launcher.quietmode", "");

            quietMode = quietModeFromIntent || quietModeFromSysPro;
            LogUtils.i(TAG, "mQuietMode = ", quietMode, " ,quiteModeFromIntent = ", quietModeFromIntent,
                    " ,quiteModeFromSysPro = ", quietModeFromSysPro);

        }
    }

    /**
     * Waits 1000 ms after each firstPageFinished emission, then runs handleHomeInitReady on the
     * main thread; errors go to the shared error consumer. The subscription stays in disposables
     * until destroyHome.
     */
    private void subscribeFirstPageReady() {
        Disposable d = HomeObservableManager.getInstance()
                .firstPageFinished
                .create()
                .delay(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isFinished) {
                        LogUtils.i(TAG, "onFirstPageReady, isStartUpComplete: ", startupComplete);
                        handleHomeInitReady();
                    }
                }, HomeObservableManager.errorConsumer());
        disposables.add(d);
    }

    /**
     * Waits on firstPageState for the first true value and ignores false ones. On true it inflates
     * the card-focus views, sets up the gift presenter and, with the preview disabled, requests
     * activity details, then disposes itself. That keeps this work to one run per subscription,
     * which matters because a ViewStub can be inflated only once.
     */
    private void subscribeHomePageReady() {
        HomeObservableManager.getInstance().firstPageState.create()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean isPageOk) {
                        LogUtils.i(TAG, "onHomePageReady, isStartUpComplete: ", startupComplete);
                        if (!isPageOk) {
                            return;
                        }
                        initCardFocus();
                        initGiftPresenter2();

                        if (disablePreview) {
                            ModuleApiProvider.getPromotionManagerApi().executeActivityDetailRequest();
                        }
                        HomeObservableManager.disposeQuietly(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs after the first page is built. It checks the account on non-operator builds, activates
     * ads and sends cached ad pingbacks, starts the screensaver, and fills the "msg_dialog" slot
     * with a runnable that tells the message module other dialogs are done and then removes its
     * own key. The message module's home flag follows resumed at that moment, so a home paused
     * during the delay is reported inactive.
     */
    private void handleHomeInitReady() {
        LogUtils.i(TAG, "onHomeInitReady");
        if (!Project.getInstance().getBuild().isOperatorVersion()) {
            AccountLoginHelper.checkAccount(activity);
        }
        AdsClientUtils.setAdActived(true);
        AdsClientUtils.sendCacheAdPingback();
        ScreenSaverCreator.getIScreenSaver().StartSS(HomeOperateUtil.getOperateImageUtils());
        PriorityPopManager.getInstance().setRunnableWithStatus("msg_dialog", new Runnable() {
            @Override
            public void run() {
                getMsgApi().otherDialogCompleted();
                PriorityPopManager.getInstance().remove("msg_dialog");
            }
        }, 1);
        getMsgApi().setHomeActivityFlag(resumed, activity);
    }

    /**
     * Home键请求
     */
    private void handleHomeKeyPressed2() {
        // The menu window is only dismissed here; its own dismiss listener resets menuFloatLayer.
        LogUtils.i(TAG, "onHomeKeyPressed()");
        if (menuFloatLayer != null && menuFloatLayer.isShowing()) {
            LogUtils.i(TAG, "onHomeKeyPressed() goto dissmiss");
            menuFloatLayer.dismiss();
        }
        if (alertDialogHolder != null && alertDialogHolder.isShowing()) {
            alertDialogHolder.dismiss();
        }
    }

    /**
     * Only home-version builds reset focus on a new intent. Pages are reloaded when focus is
     * inside a page, and the default tab is focused in every case.
     */
    private void resetHomeFocus() {
        if (!Project.getInstance().getBuild().isHomeVersion()) {
            return;
        }

        if (tabLayout != null) {
            if (!tabLayout.hasFocus()) {
                LogUtils.i(TAG, "reset> mHomeController.backToTop() ");
                homeController.loadHomePages();
            }
            tabLayout.requestDefaultFocus();
        }
    }

    /**
     * Chooses between hot and cold exit. A hot exit (isNonCompleteExit true and no plugin APK just
     * installed) finishes the Activity and sets exitUnComplete, which startHome later uses to
     * re-init ExitAppManager; open-APK mix mode that needs a kill exits through ExitAppManager
     * instead. A cold exit resets the open-APK and exit state, clears the complete-exit flag when
     * it was set, and exits through ExitAppManager.
     */
    private void handleAppExit() {
        LogUtils.i(TAG, "appExit, sPluginApkInstallSuccess -> " + HomeConstants.sPluginApkInstallSuccess);
        HomeConstants.mIsStartPreViewFinished = false;

        // With log recording on, the Activity's handler is hooked before exit; destroyHome undoes
        // the hook.
        if (!LogRecordUtils.isDisabled()) {
            if (logRecorder == null) {
                logRecorder = new HomeHandlerHooker(activity.getClass());
            }
            logRecorder.hookHandler(activity);
        }

        if (isNonCompleteExit() && !HomeConstants.sPluginApkInstallSuccess) {
            LogUtils.i(TAG, "appExit(), isNonCompleteExit");

            if(Project.getInstance().getBuild().isOpenApkMixMode() && OpenApkModeManager.getInstance().isNeedKillProcess()){
                OpenApkModeManager.getInstance().reset();
                LogUtils.i(TAG, "OpenApkDebug appExit:kill process");
                ExitUtil.resetExitState();
                ExitAppManager.getInstance().exitApp(activity);
            } else {
                LogUtils.i(TAG, "appExit:finish home");
                ExitUtil.resetExitState();
                Apm.reportFrameInfo();
                Apm.stop();
                if (activity != null) {
                    HomeConstants.exitUnComplete = true;
                    activity.finish();
                }
            }
        } else {
            LogUtils.i(TAG, "appExit:cold exit");
            if(Project.getInstance().getBuild().isOpenApkMixMode()){
                OpenApkModeManager.getInstance().reset();
                LogUtils.i(TAG, "OpenApkDebug appExit:cold exit");
            }
            ExitUtil.resetExitState();
            handleColdExitCache(ExitUtil.isCompleteExit());

            ExitAppManager.getInstance().exitApp(activity);
        }
    }

    /**
     * A hot exit needs all of these: the "close_hot_start" switch off, both completion bits set,
     * hot start enabled, no complete-exit request, startup complete, and a build that does not
     * kill on background. For example, flags 0x30000000 contain both bits, while 0x10000000 lacks
     * 0x20000000, counts as a first hot start and gives false.
     */
    private boolean isNonCompleteExit() {
        if (SecretManager.getInstance().getPropOnOff("close_hot_start")) {
            return false;
        }

        int exitFlags = ExitUtil.getFirstCodeStart();
        boolean isFirstHotstart = false;
        // 两个完成标志位都置位时才可热退出
        if ((exitFlags & 0x10000000) == 0x10000000 && (exitFlags & 0x20000000) == 0x20000000) {
            LogUtils.i(TAG, "appExit:check and build all complete");
        } else {
            isFirstHotstart = true;
        }

        if (ExitAppManager.isHotStartEnabled() && !isFirstHotstart &&
                !ExitUtil.isCompleteExit() && startupComplete && !Project.getInstance().getBuild().isIntoBackgroundKillProcess()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs the home layout attached, since the stubs are looked up through the Activity; a second
     * call would find no stub, because a ViewStub removes itself when inflated.
     */
    private void initCardFocus() {
        LogUtils.d(TAG, "initCardFocus");
        View focusView = ((ViewStub)activity.findViewById(R.id.epg_vs_home_focus_view)).inflate();
        final WaveAnimView waveView = (WaveAnimView) ((ViewStub)activity.findViewById(R.id.epg_vs_home_focus_wave)).inflate();

        cardFocusHelper = CardFocusHelper.create(focusView);
        cardFocusHelper.setVersion(2);

        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WaveAnimViewFinder.getInstance().setWaveAnimViewFromActivityLayout(waveView, activity);
            }
        });

        cardFocusHelper.setInvisibleMarginTop(ResourceUtil.getDimen(R.dimen.dimen_74dp));
    }

    private void refreshSkin() {
        SkinTransformUtils.getInstance().applySkin();
    }

    private void startHomeController() {
        homeController.startHomeBiz();
    }

    private void checkExitState() {
        handleUncompletedExit();
    }

    /**
     * exitUnComplete is set by the hot-exit path of handleAppExit, so a start after such an exit
     * re-initialises ExitAppManager.
     */
    private void handleUncompletedExit() {
        if (HomeConstants.exitUnComplete) {
            ExitAppManager.getInstance().init();
        }
    }

    /**
     * Registers only while homeCreated is false: from attach before onCreate, and from resumeHome
     * after a pause. pauseHome removes it.
     */
    private void registerStartupErrorObserver() {
        if (!homeCreated) {
            ExtendDataBus.getInstance().register("start_up_error_event", startupErrorObserver);
        }
    }

    /**
     * With the preview disabled the listener is called at once with no error and code 0, and
     * startupPresenter stays null, so key events skip it. Otherwise the presenter owns the splash
     * and calls the listener when it is done.
     */
    private void initStartupPresenter() {
        if (disablePreview) {
            LogUtils.i(TAG, "app not direct start up, not show ad");
            startupListener.onShowCompleted(false,0);
        } else {
            startupPresenter = new StartupPresenter(activity, rootView, startupListener);
        }
    }

    /**
     * Registers the popup slots by priority before any of them is filled. The timeout callback
     * marks the giant ad as timed out or posts a pingback for the new-user activity; other keys
     * are ignored.
     */
    private void initPriorityPop() {
        PriorityPopManager.getInstance().init(activity);
        PriorityPopManager.getInstance().setCallback(new PopCallback() {
            @Override
            public void onTimeout(String key) {
                if ("giant_ad".equals(key)) {
                    GiantAdManager.getInstance().setPopTimeout(true);
                } else if ("new_user_activity".equals(key)){
                    PingBackParams params = new PingBackParams();
                    params.add("ct","160810_rcvmsg").add("t", "11").add("a", "998").add("check_new_user", "new_user_dialog_time_out");
                    PingBack.getInstance().postPingBackToLongYuan(params.build());
                }
            }
        });
        // The giant-ad slot exists only when the preview is shown and the build enables giant ads;
        // its timeout is 30000.
        if (!disablePreview && Project.getInstance().getBuild().enableGiantAd()) {
            PriorityPopManager.getInstance().register(PopNodeFactory.createHighPriority("giant_ad", 30000L));
        }

        LogUtils.d(TAG, "#initPriorityPopManager, enableHomeDialog: ", true);
        // The privacy slot is registered only until the policy is accepted: normal priority on
        // first start, medium priority afterwards.
        if (!PrivacyPolicyPreference.isPolicyAccepted(activity)) {
            if (DevicesInfo.isFirstStart(activity)) {
                PriorityPopManager.getInstance().register(PopNodeFactory.createNormalPriority("private_policy"));
            } else {
                PriorityPopManager.getInstance().register(PopNodeFactory.createMediumPriority("private_policy"));
            }
        }
        // Home-version builds register the forced upgrade without a timeout; other builds give it
        // 30 * 60 * 1000 = 1,800,000.
        if (Project.getInstance().getBuild().isHomeVersion()) {
            PriorityPopManager.getInstance().register(PopNodeFactory.createNormalPriority("force_upgrade"));
        } else {
            PriorityPopManager.getInstance().register(PopNodeFactory.createNormalPriority("force_upgrade", 30 * 60 * 1000L));
        }
        PriorityPopManager.getInstance().register(PopNodeFactory.createLowPriority("normal_upgrade"));
        // The timeouts in these slots are 2 * 60 * 1000 = 120,000 and 5 * 60 * 1000 = 300,000.
        PriorityPopManager.getInstance().register(PopNodeFactory.createLowPriority("bootup_new_user_activity_dialog", 2 * 60 * 1000L));
        PriorityPopManager.getInstance().register(PopNodeFactory.createLowPriority("bootup_home_dialog", 5 * 60 * 1000L));
        PriorityPopManager.getInstance().register(PopNodeFactory.createLowPriority("new_user_activity"));
        // The inactive-user slot exists only when lottery is supported.
        if (FunctionModeTool.get().isSupportLottery()) {
            PriorityPopManager.getInstance().register(PopNodeFactory.createLowPriority("inactive_user_dialog", 5 * 60 * 1000L));
        }
        PriorityPopManager.getInstance().register(PopNodeFactory.createLowPriority("msg_dialog"));
    }

    private void notifyActivityAttached(Activity activity) {
        SkinManager.getInstance().addActivity(activity);
    }

    /**
     * Inflates without attaching so the child views can be read at once, then adds the layout on
     * the UI thread at the startup view's index, which places it below that view in drawing order.
     * For example, children [background, startup_view] give index 1 and become [background, home,
     * startup_view]; with no startup view, the layout is appended on top.
     */
    private FrameLayout inflateHomeLayout() {
        final FrameLayout homeLayout = (FrameLayout) LayoutInflater.from(activity)
                .inflate(R.layout.epg_activity_home_new, rootView, false);
        tabLayout = (HomeTabLayout) homeLayout.findViewById(R.id.epg_home_tab_layout);
        viewPager = (ScrollViewPager) homeLayout.findViewById(R.id.epg_pager);
        placeholderView = homeLayout.findViewById(R.id.epg_placeholder);

        // 插在启动页之下，没有启动页时直接添加
        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int index = findStartupViewIndex();
                if (index != -1) {
                    LogUtils.i(TAG, "root view add child, position=", index);
                    rootView.addView(homeLayout, index);
                } else {
                    LogUtils.i(TAG, "root view add child");
                    rootView.addView(homeLayout);
                }
            }
        });
        return homeLayout;
    }

    /**
     * Returns the index of the first child tagged "startup_view", or -1 when there is none or the
     * container is empty.
     */
    private int findStartupViewIndex() {
        if (rootView.getChildCount() > 0) {
            for (int i = 0; i < rootView.getChildCount(); i++) {
                View childView = rootView.getChildAt(i);
                if (childView != null && "startup_view".equals(childView.getTag())) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Reapplied each time dynamic data completes, so ParallelEngine follows the latest
     * configuration.
     */
    private void initWebViewParallel() {
        boolean enableParallel = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().enableWebParallelSession();
        LogUtils.i(TAG, "initWebViewParallelSession, value is ", enableParallel);
        ParallelEngine.getInstance().setParallelSessionEnabled(enableParallel);
    }

    /**
     * Requests promotion data for "noplay_back_opt". A null response or null data marks the user
     * as not targeted, and any other response as targeted; the flag keeps its old value until the
     * callback arrives.
     */
    private void requestTargetedPopulation(){
        LogUtils.i(TAG, "requestExitPathTask, isTargetedPopulation=",
                ExitPathManager.getInstance().isTargetedPopulation);
        TargetPromotionRequest.requestPromotionData("noplay_back_opt", new HttpCallBack<TargetPromotionModel>() {
            @Override
            public void onResponse(TargetPromotionModel response) {
                if (response == null || response.data==null) {
                    ExitPathManager.getInstance().isTargetedPopulation =false;
                    LogUtils.i(TAG, "isTargetedPopulation set false");
                } else {
                    ExitPathManager.getInstance().isTargetedPopulation =true;
                    LogUtils.i(TAG, "isTargetedPopulation set true");
                }
            }
        },true);
    }

    /**
     * Clears MultiCardRecord so a new home starts without cards recorded by an earlier one.
     */
    private void initComponentRegistry() {
        MultiCardRecord.getInstance().clear();
    }

    /**
     * In IPTV mode the IPTV helper alone decides. Otherwise feature one always skips the preview,
     * and anything else shows it.
     */
    private boolean shouldSkipStartPreview() {
        if (IptvTextViewHelper.isIptvMode()) {
            return IptvTextViewHelper.isDisablePreview();
        }
        if (FeatureFlags.isFeatureOne()) {
            return true;
        }

        return false;
    }

    /**
     * Each call starts a new HandlerThread for the StartHomeTask. The thread quits once the task
     * has run.
     */
    private void startHomeTask(int targetIndex, Activity context){
        final HandlerThread taskThread = new HandlerThread("startTask");
        taskThread.start();
        Handler taskHandler = new Handler(taskThread.getLooper());
        taskHandler.post(new StartHomeTask(targetIndex, context));
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                taskThread.quit();
            }
        });
    }

    /**
     * Each call builds a new receiver and replaces the field; initHome calls it once, and
     * unregisterExitReceiver undoes it. A broadcast of the home quit action exits through
     * ExitAppManager.
     */
    private synchronized void registerQuitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norlelor.video.home.quit");
        quitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ExitAppManager.getInstance().exitApp(activity);
            }
        };
        activity.registerReceiver(quitReceiver, filter);
    }

    /**
     * Closes the message database and releases its helper; called from destroyHome.
     */
    private void releaseDatabases() {
        MsgDatabaseManager.getInstance(activity).closeDatabase();
        MsgDataHelper.getInstance().release();
    }

    /**
     * 退出时释放首页相关数据
     */
    private void releaseHomeResources() {

        // Disables the player only if it was loaded, then stops startup loading, data, the
        // screensaver and ad preload, and disposes every home observable. Detail-page launches
        // exit through ExitAppManager, killing the process only on back-kill builds; all other
        // launches go through handleAppExit. Caches, fonts and the Android TV notification are
        // cleared after the exit call returns.
        if (GetInterfaceTools.isPlayerLoaded()) {
            GetInterfaceTools.getPlayerProvider().getPlayerConfigProvider().setPlayerEnabled(false);
        }
        OpenPlayBroadcastHelper.release(activity);
        GetInterfaceTools.getStartupDataLoader().stop();
        HdataManager.getInstance().release();
        ScreenSaverCreator.getIScreenSaver().stop();
        StartScreenSaver.getInstance().reset();
        AdPreloadManager.getInstance().stop();

        StartUpCostInfoProvider.getInstance().clear();

        HomeObservableManager.getInstance().disposeAll();
        LogoutManager.getInstance().setWindowShowing(false);
        FunctionModeTool.clearFunctionModeData();
        if (HomeTabPageHelper.getInstance().isDetailPageTarget()) {
            if (Project.getInstance().getBuild().isBackKillProcess()) {
                ExitAppManager.getInstance().exitApp(activity);
            } else {
                ExitAppManager.getInstance().exitAppWithoutKill(activity);
            }
        } else {
            handleAppExit();
        }
        SuperMoviePresenter.animShowAlready = false;

        ScreenSaverCreator.getIScreenSaver().clearScreensaverTempFiles();
        GetInterfaceTools.getIBackgroundManager().clearDefaultDrawable();
        if(Project.getInstance().getBuild().isOttToBVersion()) {
            GetInterfaceTools.getToBFeatureCenter().getCache().clear();
        }
        if (Project.getInstance().getBuild().isSupportAndroidTV()) {
            // The Android TV notification is cleared when the configured recommend count parses to
            // zero or below; "0" clears it and "3" keeps it.
            int recommendCount = StringUtils.parseInt(GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getAndroidTVRecommendCount());
            if (recommendCount <= 0) {
                ModuleApiProvider.getAndroidTVApi().clearNotification();
            }
        }
        ProcessDaoHelper.getInstance().clearEnterMode();
        FontManager.getInstance().clear();
    }

    /**
     * 移除fragment
     */
    private void clearHomeFragments() {
        // Reads the back-stack count once and pops that many entries immediately, one per call,
        // which empties the stack present when destroy starts.
        LogUtils.i(TAG, "#clearHomeFragment");
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (fragmentManager != null) {
            int fragmentCount = fragmentManager.getBackStackEntryCount();
            LogUtils.i(TAG, "#clearHomeFragment, numOfFM: ", fragmentCount);

            for (int i = 0; i < fragmentCount; i++) {
                fragmentManager.popBackStackImmediate();
            }
        }
    }

    private void clearIntentExtras() {
        // Writes -1, the default parseIntent uses for both int extras, and an empty string,
        // instead of removing the keys.
        if (activity != null && activity.getIntent() != null) {
            activity.getIntent().putExtra("home_target_page", -1);
            activity.getIntent().putExtra("home_detail_page", -1);
            activity.getIntent().putExtra("openHomeFrom", "");
        }
    }

    /**
     * Clears the complete-exit flag only when it was set; the cold-exit path passes
     * ExitUtil.isCompleteExit().
     */
    private void handleColdExitCache(boolean isOnce) {
        if (isOnce) {
            ExitUtil.setCompleteExit(false);
        }
    }

    /**
     * Used when window focus returns. If nothing or only the placeholder holds focus and the
     * placeholder is still focusable, the saved view gets focus back when it is visible and
     * accepts it, and the selected tab gets it otherwise. If another view took focus meanwhile,
     * that view keeps it. In every path the placeholder stops being focusable, and the saved view
     * is dropped after one use.
     */
    private void restoreFocus() {
        LogUtils.d(TAG, "restoreFocus, mFocusedView: ", focusedView);
        if (focusedView != null) {
            View realFocusView = rootView.findFocus();
            LogUtils.i(TAG, "focusedView getWindowVisibility: ", focusedView.getWindowVisibility(),
                    ",focusedView:", focusedView, " realFocusView: ", realFocusView);
            if (realFocusView == null || realFocusView == placeholderView) {
                if (placeholderView.isFocusable()) {
                    if (focusedView.getWindowVisibility() == View.VISIBLE && focusedView.requestFocus()) {
                        LogUtils.i(TAG, "restoreFocus, mFocusedView: ", focusedView);
                    } else {
                        LogUtils.i(TAG, "restoreFocus, requestTabSelectFocus");
                        if (tabLayout != null) {
                            tabLayout.requestSelectFocus();
                        }
                    }
                }
            } else {
                LogUtils.d(TAG, "restoreFocus， realFocusedView: ", realFocusView);
                realFocusView.requestFocus();
            }
            focusedView = null;
        }

        placeholderView.setFocusable(false);
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog() {
        // Creates a new dialog on each call; the confirm and cancel listeners both dismiss it and
        // null the field.
        exitDialog = new GlobalDialog(activity);
        exitDialog.setParams(ResourceUtil.getStr(R.string.exit_app_dialog_exit_txt_general),
                ResourceUtil.getStr(R.string.exit_app_dialog_left_btn_txt), confirmClickListener,
                ResourceUtil.getStr(R.string.exit_app_dialog_right_btn_txt), cancelClickListener,
                false);
        exitDialog.show();
        exitDialog.setOnKeyListener(keyListener);
    }

    /**
     * isNext is only logged; the download helper always gets the same flags and a new
     * HomeUpdateOperation.
     */
    protected void showUpgradeDialog(boolean isNext) {
        LogUtils.i(TAG, "show upgrade dialog, is fetch data ", isNext);
        HomeUpgradeModuleUtil.showDialogAndStartDownload(Boolean.TRUE, activity,
                Boolean.FALSE, new HomeUpdateOperation(this));
    }

    private void showExitUpdateDialog2() {
        LogUtils.i(TAG, "showExitUpdateDialog()");
        HomeUpgradeModuleUtil.showExitUpdateDialog(activity, new ExitUpdateOperation(this));
    }

    /**
     * Picks the view to restore focus to from the is_parent_request_focus tag. True means the
     * parent, an Integer is a view id looked up in the Activity, and any other tag, a missing
     * parent or an id with no view keeps the original view; a card tagged true inside a row
     * returns the row.
     */
    private View resolveFocusTarget(View target) {
        Object tag = target.getTag(R.id.is_parent_request_focus);
        if (tag instanceof Boolean) {
            if ((Boolean)tag) {
                if (target.getParent() != null) {
                    target = ((View)target.getParent());
                }
            }
        } else if (tag instanceof Integer) {
            View anchor = activity.findViewById((Integer)tag);
            if (anchor != null) {
                target = anchor;
            }
        }

        return target;
    }

    /**
     * Delegates to lifecycleHelper's exit animation; the helper is created in attach, so finish
     * relies on attach having run.
     */
    @Override
    public void finish() {
        lifecycleHelper.showExitAnimation();
    }

    private void clearVipFloatingLayer() {
        VipFloatingLayerConfig.getInstance().clear();
    }

    /**
     * Called when the startup screen is done, or at once from initStartupPresenter when it is
     * skipped. It marks startup complete, drops the presenter so keys no longer reach it, posts
     * the sticky completion values, and starts both first-page subscriptions. It registers the
     * upgrade and dynamic observers only before the first pause; after that, resumeHome registers
     * them.
     */
    private final class StartupListener implements StartupPresenter.OnShowCompleteListener {

        @Override
        public void onShowCompleted(boolean startupError, int errorCode) {
            LogUtils.i(TAG, "startScreen completed");
            startupComplete = true;
            HomeConstants.mIsStartPreViewFinished = true;

            if (startupPresenter != null) {
                startupPresenter.setListener(null);
                startupPresenter = null;
            }

            ExtendDataBus.getInstance().postStickyValue(new PreviewCompleteInfo(startupError, errorCode));
            EventBus.getDefault().postSticky(new EmptyPlaceholder());

            if (!returnedFromPage) {
                ExtendDataBus.getInstance().register("start_up_upgrade_event", upgradeObserver);
                ExtendDataBus.getInstance().register("dynamic_request_completed", dynamicRequestObserver);
            }
            StartUpCostInfoProvider.getInstance().onPreviewCompleted(SystemClock.elapsedRealtime());
            subscribeFirstPageReady();
            subscribeHomePageReady();
            ModuleApiProvider.getPromotionManagerApi().sendFirstDayGiftDialogNotShow("on_start_completed");
        }
    }

    private StartupListener startupListener = new StartupListener();

    /**
     * Also called from resumeHome when startup is complete, so the gift presenter is initialised
     * again on each such resume.
     */
    private void initGiftPresenter2() {
        ModuleApiProvider.getPromotionManagerApi().initGiftPresenter(activity, homeController);
    }

    /**
     * Acts on down events only. Feature two hands the menu press to its module. Otherwise the menu
     * must be enabled, the message module must not consume the press, and no new giant ad may be
     * showing. A window is shown only when none is referenced; a press while one still is only
     * logs an error.
     */
    private void handleMenuKey(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if(FeatureFlags.isFeatureTwo()) {
                ModuleApiProvider.getAlLandeRelApi().notifyEvent(activity, 1);
                return;
            }
            else if (!Project.getInstance().getBuild().isHomeMenuKeyEnabled()) {
                return;
            }
            if (getMsgApi().onMenuClick()) {
                return;
            }

            if (GiantScreenManager.getInstance().isNewGiantAdShowing()) {
                return;
            }

            if (menuFloatLayer == null) {
                LogUtils.i(TAG, "MenuFloatLayerWindow goto show");
                menuFloatLayer = new MenuFloatLayerWindow(activity);
                menuFloatLayer.show(rootView);
                // The dismiss listener restores focus on models whose name contains the listed
                // prefix, and always releases the window reference.
                menuFloatLayer.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        LogUtils.i(TAG, "MenuFloatLayerWindow.dismiss()");
                        if (Build.MODEL.toLowerCase().contains("mibox3")) {
                            restoreFocus();
                        }
                        menuFloatLayer = null;
                        LogUtils.i(TAG, "MenuFloatLayerWindow set null");
                    }
                });
                PingBack.getInstance().postPingBackToLongYuan(
                        new PingBackParams()
                                .add("r","menu").add("block","menu")
                                .add("rt", "i").add("rseat", "menu")
                                .add("rpage", "tab_" + HomePingbackHelper.getInstance().getCurrentTabName())
                                .add("count",HomePingbackHelper.getInstance().getPageIndex()).add("t","20").build());
            } else {
                LogUtils.e(TAG, "onMenuKeyPressed, MenuFloatLayerWindow has not been recycled, ",
                        "menuFloatLayerWindow = ", menuFloatLayer);
            }
        }
    }

    /**
     * Forwards creation and the HomePage pingback to the lifecycle helper; nothing happens before
     * attach has created it.
     */
    private void notifyCreate(Bundle saveInstanceState) {
        if (lifecycleHelper != null) {
            lifecycleHelper.onCreateBase(saveInstanceState);
            lifecycleHelper.onPingback(PingbackPage.HomePage);
        }
    }

    /**
     * The elapsed time is computed on the calling thread before posting, so it reflects when
     * initHome reached this point, not when the executor runs; a life start of 5,000 and a current
     * time of 5,120 yield td and tm of "120". Pingback setup runs first on the executor, then the
     * launch pingback and the mirror pingback are posted.
     */
    private void sendStartPingbacks() {
        final long lifeCircleTime = DeviceUtils.getServerTimeMillis() - DeviceUtils.getLifeStartTime();
        PingBack.pingBackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        LazyInitHelper.get().initPingback();
                        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                                .add("t", "3")
                                .add("r", "00001")
                                .add("launcher", PingBackUtils.getLauncherPackageName(AppRuntimeEnv.get().getApplicationContext()))
                                .add("td", String.valueOf(lifeCircleTime))
                                .add("autostart", "")
                                .add("autostartsetting", Boolean.toString(BootManager.isUserBoot()))
                                .add("dfp",new AppPreference(activity, "fingersp").get("fingerspinfo", ""))
                                .add("b_switch",FunctionModeHelper.getOptimItemResult())
                                .add("flash_type", DeviceUtils.getFlashType())
                                .build());

                        PingBackParams params = new PingBackParams();
                        params.add("t", "3");
                        params.add("tm", String.valueOf(lifeCircleTime));
                        params.add("autost", Boolean.toString(BootManager.isUserBoot()));
                        params.add("sttype", "1");
                        params.add("unico", DeviceUtils.getDeviceId());

                        PingBack.getInstance().postQYPingbackToMirror(params.build());
                    }
                });
    }

    private void notifyPause() {
        if (lifecycleHelper != null) {
            lifecycleHelper.onPauseBase();
        }
    }

    private boolean isPreloadEnabled() {
        FeatureFlags.isFeatureOne();
        return true;
    }

    /**
     * With the preview shown, it starts giant-screen handling and enqueues the start-screen ad
     * request as a high-priority background job. With the preview disabled, giant ad loading is
     * cancelled and its data cleared.
     */
    private void initBackgroundJobs() {
        if (!disablePreview) {
            GiantScreenManager.getInstance().onActivityCreate(activity);
            JobManager jobManager = JobManager.getInstance();
            JobRequest.Builder builder = new JobRequest.Builder();
            builder.setTaskPriority(Priority.PRIORITY_HIGH);
            builder.setRunningThread(RunningThread.BACKGROUND_THREAD);
            builder.setJob(new StartScreenAdRequestTask());
            jobManager.enqueue(builder.build());
        } else {
            GiantAdManager.getInstance().cancelLoad();
            GiantAdManager.getInstance().clearData();
        }
    }

    /**
     * Before the first pause, losing window focus saves the focused view (or the view its tag
     * redirects to) and parks focus on the placeholder, unless the view carries the
     * blocksview_window_focus_change tag; regaining focus restores it. After a pause only a gain
     * matters: focus is restored and returnedFromPage and stopped are cleared, so later lifecycle
     * callbacks are queued again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            PingBackUtils.setTabSrc("tab_" + HomePingbackHelper.getInstance().getCurrentTabName());
        }

        LogUtils.i(TAG, "onWindowFocusChanged, hasFocus = ", hasFocus);
        if (!returnedFromPage) {
            if (!hasFocus) {
                LogUtils.i(TAG, "onWindowFocusChanged, mRootView.findFocus() = ", rootView.findFocus());
                View temp = rootView.findFocus();
                if (temp != null && temp.getTag(R.id.blocksview_window_focus_change) == null) {
                    // 记下失焦前的焦点块，并把焦点暂放到占位 View 上
                    focusedView = resolveFocusTarget(temp);
                    placeholderView.setFocusable(true);
                    placeholderView.requestFocus();
                }
            } else {
                restoreFocus();

            }
        } else {
            if (hasFocus) {
                restoreFocus();
                returnedFromPage = false;
                stopped = false;
            }
        }
        // Page state follows window focus in every branch.
        PageStateDispatcher.getInstance().setActive(hasFocus);
    }

    /**
     * Activity OnResult相关调用
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.i(TAG, "onActivityResult, requestCode=", requestCode, ", resultCode=", resultCode);

        // For request 3 the promotion module's login state decides: not logged in shows a
        // fetch-later toast, logged in requests the gift. Request 5 switches open-APK mode in
        // mix-mode builds, and request 999 with result 999 sets notPlay when the extras carry it.
        // Every result is then passed on to ActivityLifeCycleDispatcher.
        if (requestCode == 3) {
            if (!ModuleApiProvider.getPromotionManagerApi().isLogin()) {
                LogUtils.i(TAG, "back from login page, not login");
                IQToast.showText(R.string.epg_new_user_vip_gift_fetch_tip_later, 2000);
            } else {
                LogUtils.i(TAG, "back from login page successfully, request gift");
                ModuleApiProvider.getPromotionManagerApi().requestAndFetchGift();
            }
        } else if(requestCode == 5){
            LogUtils.i(TAG, "OpenApkDebug onActivityResult login mode switch openapk");
            if(Project.getInstance().getBuild().isOpenApkMixMode()){
                OpenApkModeManager.getInstance().doSwitchModeWork();
            }
        }else if (requestCode == 999) {
            if (resultCode == 999) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.getBoolean("notPlay")) {
                    ExitPathManager.getInstance().notPlay = true;
                }
            }
        }
        ActivityLifeCycleDispatcher.get().onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Only logs, then defers to VoiceHomeProxy.
     */
    @Override
    public List<AbsVoiceAction> getSupportedVoices() {
        LogUtils.i(TAG, "getSupportedVoices()");
        return super.getSupportedVoices();
    }

    /**
     * Registered in resumeHome and unregistered in pauseHome when screensavers are supported. When
     * the screensaver starts, this closes the menu window and force-hides voice registration for
     * "homePage"; when it stops, the home page is registered again.
     */
    private IScreenSaverStatusDispatcher.IStatusListener screenSaverListener = new IScreenSaverStatusDispatcher.IStatusListener() {
        @Override
        public void onStart() {
            if (menuFloatLayer != null && menuFloatLayer.isShowing()) {
                LogUtils.i(TAG, "ScreenSaver> onStart> menuFloatLayerWindow goto dissmiss");
                menuFloatLayer.dismiss();
            }

            LogUtils.i(TAG, "ScreenSaver> onStart>");
            ModuleApiProvider.getVoiceExtendApi().unregisterWithForceHide("homePage");
        }

        @Override
        public void onStop() {
            LogUtils.i(TAG, "ScreenSaver> onStop> VoiceTransClient.instance().registerPage(homePage)");
            VoiceRegistrationHelper.registerHomePage();
        }
    };
}
