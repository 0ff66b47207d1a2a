/*
 * Shows a mode-picking dialog on the home screen when a shared home signal fires, offering normal,
 * child and elder modes. start3 subscribes to that signal. The chain decides on the main thread
 * whether a dialog may open, builds the dialog on an io thread, and hands a true or false result
 * back to the main thread. On the main thread, showPickModeDialog wires the listeners and shows
 * the dialog. The pickModeDialog and pickModeChecking fields are shared across those threads and
 * block a second dialog while one is being prepared or shown; resetState and onActivityDestroy
 * dispose the subscription.
 */
package com.norlelor.video.app.epg.home.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;

import com.norlelor.video.app.epg.child.ChildPluginManager;
import com.norlelor.video.app.epg.home.HomeProxyFactory;
import com.norlelor.video.app.epg.home.childmode.ChildModePingback;
import com.norlelor.video.app.epg.home.childmode.PickModeDialogNew;
import com.norlelor.video.app.epg.home.childmode.ViewActionListener;
import com.norlelor.video.app.epg.home.voice.VoiceRegistrationHelper;
import com.norlelor.video.app.epg.openapk.OpenApkModeManager;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.rxextend.RxErrorConsumer;
import com.sccngitv.rzd.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

class PickModeDialogPresenter extends BaseHomeController {
    private static final String TAG = "HomeController-PickModeDialogPresenter";
    /**
     * Set on the io thread when the dialog is built and cleared when it is dismissed or fails to
     * show; while non-null, no new dialog is prepared.
     */
    PickModeDialogNew pickModeDialog = null;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private IHomeController host;
    /**
     * Set true whenever a true signal arrives, and cleared when the chain declines to build a
     * dialog, fails, or showPickModeDialog finishes; while true, later signals map to false.
     */
    private boolean pickModeChecking;

    PickModeDialogPresenter(final IHomeController host) {
        this.host = host;
    }

    // Prepares the dialog on an io thread when the signal fires, then shows it on the main thread.
    private void subscribePickMode() {
        // switchMap lets a newer signal replace an inner source still running, but both inner
        // sources are Observable.just, so each emits its value at once.
        Disposable disposable = HomeObservableManager.getInstance().genericSignal.create()
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean isOnKeyEvent) throws Exception {
                        boolean flag = false;
                        // Only a true signal can lead to a dialog; a false signal passes through
                        // as false and later clears pickModeChecking.
                        if (isOnKeyEvent) {
                            boolean uploadState = NetworkStatePresenter.getInstance().checkStateIllegal();
                            // flag takes the network check result only when no check is under way
                            // and no dialog exists; for example, a second true signal while the
                            // first dialog is pending gives false, and the next line still sets
                            // pickModeChecking.
                            if (!PickModeDialogPresenter.this.pickModeChecking && PickModeDialogPresenter.this.pickModeDialog == null) {
                                flag = uploadState;
                            }
                            PickModeDialogPresenter.this.pickModeChecking = true;
                        }
                        return Observable.just(flag);
                    }
                }).observeOn(Schedulers.io())
                .switchMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean pickModeSwitch) throws Exception {
                        // The dialog is built with the "normal" resource and stored in the field
                        // before true is emitted, so showPickModeDialog finds it ready on the main
                        // thread.
                        if (pickModeSwitch && PickModeDialogPresenter.this.pickModeDialog == null) {
                            PickModeDialogNew dialog = PickModeDialogNew.newInstance();
                            dialog.initResource("normal");
                            PickModeDialogPresenter.this.pickModeDialog = dialog;
                            return Observable.just(true);
                        }
                        // A false result ends the check here, so the next signal may try again.
                        PickModeDialogPresenter.this.pickModeChecking = false;
                        return Observable.just(false);
                    }
                }).onErrorReturn(new Function<Throwable, Boolean>() {
                        @Override
                        public Boolean apply(Throwable throwable) throws Exception {
                            PickModeDialogPresenter.this.pickModeChecking = false;
                            if (Project.getInstance().getBuild().isOpenApkMixMode()) {
                                OpenApkModeManager.getInstance().setIgnoreReset(true);
                            }
                            return Boolean.valueOf(false);
                        }
                    }
                ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean pickModeSwitch) throws Exception {
                        // Every false result is logged as an error, including the one produced by
                        // a plain false signal.
                        if (pickModeSwitch) {
                            PickModeDialogPresenter.this.showPickModeDialog();
                        } else {
                            LogUtils.e(PickModeDialogPresenter.TAG, "some error happened, failed to open dialog");
                        }
                    }
                }, RxErrorConsumer.createErrorConsumer(TAG));
        // Kept so resetState can dispose the signal subscription.
        this.disposables.add(disposable);
    }

    /**
     * Does nothing without a prepared dialog, a live activity, and a home page in the "resume"
     * state. In those cases the cached dialog is dropped and pickModeChecking is still cleared.
     */
    private void showPickModeDialog() {
        try {
            if (this.pickModeDialog == null) {
                return;
            }
            // The host context must resolve to an Activity, since the dialog is shown through its
            // fragment manager and the listeners write to its intent.
            final Activity activity = GalaContextCompatHelper.toActivity(this.host.getContext());
            if (activity == null || activity.isFinishing()
                    || this.host.getHomeModel() == null || !this.host.getHomeModel().getStatus().equals("resume")) {
                this.pickModeDialog = null;
                return;
            }
            // The callbacks map to modes as follows: onItemClick keeps normal mode and only shows
            // a toast, onItemSelected switches to child mode, and onItemFocus switches to elder
            // mode.
            this.pickModeDialog.setModeSelectListener(new ViewActionListener() {
                @Override
                public void onItemClick(View view) {
                    IQToast.showText(R.string.aready_normal_mode_tip, 3000);
                    ChildModePingback.sendModeChangePingBack("common");
                    LogUtils.d(PickModeDialogPresenter.TAG, "mPickModeDialog.onNormalClick.");
                }

                @Override
                public void onItemSelected(View view) {
                    ChildModePingback.sendModeChangePingBack("kid");
                    LogUtils.d(PickModeDialogPresenter.TAG, "mPickModeDialog.onChildClick");
                    // With the child plugin the child page is launched through the plugin manager;
                    // otherwise the home page is replaced in place by a child-type proxy, and a
                    // success pingback runs after the replace.
                    if (Project.getInstance().getBuild().isSupportChildPlugin()) {
                        ChildPluginManager.getInstance().launchWithoutCallback("", activity, "positive");
                    } else {
                        // Both extras are put on the activity intent before the replace is posted;
                        // a null intent skips them.
                        if (activity.getIntent() != null) {
                            activity.getIntent().putExtra("disable_start_preview", true);
                            activity.getIntent().putExtra("disable_start_loading", true);
                        }
                        PickModeDialogPresenter.this.host.getHomeModel().getDispatcher().postReplace(HomeProxyFactory.createProxy("child_type"), new Runnable() {
                            @Override
                            public void run() {
                                ChildModePingback.sendSwitchModeSuccessPingBack2("chgtokid", "positive");
                            }
                        });
                    }
                }

                @Override
                public void onItemFocus(View view) {
                    ChildModePingback.sendModeChangePingBack("aged");
                    LogUtils.d(PickModeDialogPresenter.TAG, "mPickModeDialog.onElderClick");
                    if (activity.getIntent() != null) {
                        activity.getIntent().putExtra("disable_start_preview", true);
                        activity.getIntent().putExtra("disable_start_loading", true);
                    }
                    // Same in-place replace as the child path, but with an elder-type proxy and an
                    // elder page-load pingback.
                    PickModeDialogPresenter.this.host.getHomeModel().getDispatcher().postReplace(HomeProxyFactory.createProxy("elder_type"), new Runnable() {
                        @Override
                        public void run() {
                            ChildModePingback.sendElderPageLoadPingBack2("modechange");
                        }
                    });
                }
            });
            // Back-cancel reports "back" and switches ignore-reset off in mix mode; the dismiss
            // listener does the same.
            this.pickModeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ChildModePingback.sendModeChangePingBack("back");
                    LogUtils.d(PickModeDialogPresenter.TAG, "mPickModeDialog.onCancel");
                    if (Project.getInstance().getBuild().isOpenApkMixMode()) {
                        OpenApkModeManager.getInstance().setIgnoreReset(false);
                    }
                }
            });
            this.pickModeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Duration is elapsed realtime minus the dialog's showStartTime, e.g. 12000 −
                    // 9500 reports "2500"; the null check covers a dismiss after the field was
                    // already cleared.
                    if (PickModeDialogPresenter.this.pickModeDialog != null) {
                        ChildModePingback.sendModeChangeDurationPingBack(String.valueOf(SystemClock.elapsedRealtime() - PickModeDialogPresenter.this.pickModeDialog.showStartTime));
                    }
                    // Clearing the field lets the next signal build a fresh dialog.
                    PickModeDialogPresenter.this.pickModeDialog = null;
                    if (FeatureSupportChecker.isHomeAiSupported()) {
                        LogUtils.d(PickModeDialogPresenter.TAG, "mPickModeDialog.onDismiss.");
                        // Voice registration for the home page, removed when the dialog was shown,
                        // is restored only when the app is in normal mode.
                        if (GetInterfaceTools.getHomeModeHelper().isNormalMode()) {
                            LogUtils.d(PickModeDialogPresenter.TAG, "mPickModeDialog.onDismiss> VoiceTransClient.instance().registerPage(homePage)");
                            VoiceRegistrationHelper.registerHomePage();
                        }
                    }
                    if (Project.getInstance().getBuild().isOpenApkMixMode()) {
                        OpenApkModeManager.getInstance().setIgnoreReset(false);
                    }
                }
            });
            this.host.hideTabTip();
            this.pickModeDialog.show(activity.getFragmentManager(), PickModeDialogNew.class.getName());
            if (FeatureSupportChecker.isHomeAiSupported()) {
                LogUtils.d(TAG, "mPickModeDialog.show> VoiceTransClient.instance().unregisterWithForceHide(homePage)");
                // The home page's voice registration is removed while the dialog is on screen.
                ModuleApiProvider.getVoiceExtendApi().unregisterWithForceHide("homePage");
            }
            ChildModePingback.sendModeChangeExitPingBack();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while wiring or showing drops the dialog, so a later signal can build a
            // new one.
            this.pickModeDialog = null;
        } finally {
            // Runs on every path, including the early returns, so the guard in the signal chain
            // opens again.
            this.pickModeChecking = false;
        }
    }

    @Override
    public void resetState() {
        // Disposes the signal subscription held in disposables.
        RxErrorConsumer.disposeQuietly(this.disposables);
    }

    @Override
    public void start3() {
        // The signal subscription begins only here.
        subscribePickMode();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The activity's end also disposes the subscription.
        resetState();
    }
}
