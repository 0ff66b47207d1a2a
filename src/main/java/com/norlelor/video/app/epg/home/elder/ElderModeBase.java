/*
 * Shared lifecycle plumbing for an elder-mode activity: each on-activity hook forwards to the
 * action manager with an action string. Create and destroy add and remove the activity from the
 * runtime environment, and set and clear a window flag when the build supports the screen saver.
 * Start registers an observer on the bus topic app_download_complete, and when that topic fires
 * the observer starts installing if the download manager reports its download complete. Destroy
 * undoes the flag, the bus registration and the runtime entry that create and start set up.
 */
package com.norlelor.video.app.epg.home.elder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.utils.TextUtils;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.IAppDownloadManager;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.project.Project;

public class ElderModeBase {

    protected Activity activity;
    /**
     * One observer instance per object, so the unregister calls in onActivityStart and
     * onActivityDestroy remove the same object that was registered.
     */
    private AppDownloadObserver downloadObserver = new AppDownloadObserver() ;

    @SubscribeOnType(sticky = true)
    private class AppDownloadObserver implements IDataBus.Observer<String>
    {
        /**
         * Installs only when a download manager can be created and reports its download complete;
         * otherwise the notification has no effect. The string payload passed to update is not
         * used.
         */
        public void startPendingInstall() {
            IAppDownloadManager appDownloadManager = CreateInterfaceTools.createAppDownloadManager();
            if ((appDownloadManager != null) && (appDownloadManager.isComplete())) {
                appDownloadManager.startInstall();
            }
        }
        protected void handleDownloadComplete() {
            startPendingInstall();
        }

        @Override
        public void update(String data) {
            handleDownloadComplete();
        }
    }

    public ElderModeBase(Activity activity, View contentView) {

        this.activity = activity;

    }

    /**
     * Uses the intent action, or, when that is null or empty, the target component's class name;
     * for example, an explicit intent with no action yields the activity class name. If there is
     * no component either, the null or empty action is returned.
     */
    private String getAction2(){

        String action = activity.getIntent().getAction();

        if (TextUtils.isEmpty(action)) {
            if (activity.getIntent().getComponent() != null) {
                action = activity.getIntent().getComponent().getClassName();
            }
        }

        return action;

    }

    protected void onActivityCreate(Bundle savedInstanceState){


        AppRuntimeEnv.get().addActivity(activity);


        // 保持屏幕常亮
        if (Project.getInstance().getBuild().isIsSupportScreenSaver()) {
            // Only set when the build supports the screen saver; onActivityDestroy clears the same
            // flag under the same check.
            activity.getWindow().addFlags(128);
        }

        GetInterfaceTools.getIActionManager().onActivityCreate(getAction2());

        ScreenSaverCreator.getIScreenSaver().setScreenSaverEnable2(Boolean.FALSE, "ElderModeBaseonCreate");


    }

    protected void onActivityDestroy(){

        GetInterfaceTools.getIActionManager().onActivityDestroy(getAction2());

        // 取消屏幕常亮
        if (Project.getInstance().getBuild().isIsSupportScreenSaver()) {

            activity.getWindow().clearFlags(128);
        }

        ExtendDataBus.getInstance().unRegister("app_download_complete", this.downloadObserver);

        AppRuntimeEnv.get().removeActivity(activity);

    }

    protected void onActivityStart(){

        GetInterfaceTools.getIActionManager().onActivityStart(getAction2());

        // The observer is registered once per start and unregistered in onActivityDestroy.
        ExtendDataBus.getInstance().unRegister("app_download_complete", this.downloadObserver);
        ExtendDataBus.getInstance().register("app_download_complete", this.downloadObserver);

    }

    protected void onActivityResume(){

        GetInterfaceTools.getIActionManager().onActivityResume(getAction2());

    }

    protected void onActivityPause(){

        GetInterfaceTools.getIActionManager().onActivityPause(getAction2());

    }

}
