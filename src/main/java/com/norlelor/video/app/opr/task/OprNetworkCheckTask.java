/*
 * Defers a network check until the home screen is created, then keeps watching for changes. run()
 * registers an observer for "HomeActivity_onCreate" on ExtendDataBus; on its first update it
 * unregisters and posts a background job through JM. That job checks the network synchronously and
 * afterwards, whether the check succeeded or threw, registers netStateListener with
 * NetWorkManager. States 3 and 4 open the network error page when isOprIntranetCheck is set, while
 * a change into 1 or 2 posts "network_connected".
 */
package com.norlelor.video.app.opr.task;

import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.project.Project;

public class OprNetworkCheckTask implements Runnable{
    /**
     * Kept in a field so the same instance is passed to register and unRegister.
     */
    private HomeCreateObserver homeCreateObserver = new HomeCreateObserver();

    private final INetWorkManager.OnNetStateChangedListener netStateListener = new INetWorkManager.OnNetStateChangedListener() {
        @Override
        public void onStateChanged(int oldState, int newState) {
            LogUtils.d("OprNetworkCheckTask", "onNetworkState- change -state", oldState, " >>> newState ", newState);
            // Only real transitions act: a callback repeating the same state is ignored, and
            // states outside 1 to 4 do nothing.
            if ( newState == 1 || newState == 2) {
                if (oldState != newState) {
                    LogUtils.d("OprNetworkCheckTask", "close error dialog");
                    ExtendDataBus.getInstance().postStickyName("network_connected");
                    /**恢复网络时， 通知语音模块*/
                    if (FeatureSupportChecker.isHomeAiSupported()) {
                        ModuleApiProvider.getVoiceExtendApi().sendAppInfo();
                    }
                }
            }else if (newState == 3 || newState == 4) {
                if (oldState != newState) {
                    LogUtils.d("OprNetworkCheckTask", "show error dialog");
                    showNetworkErrorDialog2();
                }
            }
        }
    };


    /**
     *检查内网
     */
    private void checkIntranetNetwork2(){
        LogUtils.d("OprNetworkCheckTask", "checkIntranetNetwork()");

        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("OprNetworkCheckTask", "checkIntranetNetwork.execute()");
                try {
                    checkNetworkOnLaunch();
                } catch (Exception e) {
                    LogUtils.d("OprNetworkCheckTask", "exception ");
                    e.printStackTrace();
                } finally {
                    // In finally so state changes are still watched when the launch check throws;
                    // until this point no transitions are observed.
                    NetWorkManager.getInstance().registerStateChangedListener(netStateListener);
                }
            }
        });
    }

    private void showNetworkErrorDialog2(){
        // Every error-page path goes through here, so with the intranet-check flag off nothing is
        // shown, though "network_connected" is still posted on recovery.
        if (Project.getInstance().getBuild().isOprIntranetCheck()) {
            LogUtils.d("OprNetworkCheckTask", "showNetworkErrorDialog()");
            NetworkStatePresenter.getInstance().showNetworkErrorActivity();
        }
    }

    private void checkNetworkOnLaunch(){
        LogUtils.d("OprNetworkCheckTask", "useLauncherCheckNetRunable()");
        int state = NetWorkManager.getInstance().checkNetWorkSync();
        LogUtils.d("OprNetworkCheckTask", "state is " , state);
        // No previous state exists here, so any 3 or 4 at launch shows the page.
        if (state == 4 || state == 3) {
            showNetworkErrorDialog2();
        }
    }

    @SubscribeOnType(sticky = true, threadMode = ThreadMode.POSTING)
    private class HomeCreateObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String data) {
            LogUtils.d("OprNetworkCheckTask", "mHomeActivityOnCreateObserver.update()");
            checkIntranetNetwork2();
            // Unregistering after the first update makes the check and listener registration
            // happen once per run(); a later HomeActivity_onCreate does not register the listener
            // again.
            ExtendDataBus.getInstance().unRegister("HomeActivity_onCreate",homeCreateObserver);
        }
    }

    @Override
    public void run() {
        LogUtils.d("OprNetworkCheckTask", "run()");
        // Registration only; no network work happens until the bus delivers the event.
        ExtendDataBus.getInstance().register("HomeActivity_onCreate", homeCreateObserver);
    }
}
