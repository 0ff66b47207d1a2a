/*
 * Lifecycle helper for the child-mode activity. Each lifecycle method reports the page action to
 * the action manager. Create and destroy also add the activity to the runtime environment and
 * remove it again, and they set or clear keep-screen-on when the build supports a screen saver.
 * onCreate also turns the screen saver off. From onStart until onDestroy, an observer on the
 * download-complete topic starts installing a finished app download.
 */
package com.norlelor.video.app.epg.home.childmode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.arouter.utils.TextUtils;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.project.Project;

public class ChildModeBase {
    protected Activity activity;
    private AppDownloadObserver appDownloadObserver = new AppDownloadObserver();

    public ChildModeBase(Activity activity, View mContentView) {
        this.activity = activity;
    }

    /**
     * Uses the intent action. When that is empty, it falls back to the target component's class
     * name; if there is no component, the empty or null action is returned as is.
     */
    private String getPageAction() {
        String action = activity.getIntent().getAction();
        if (TextUtils.isEmpty(action) && activity.getIntent().getComponent() != null) {
            action = activity.getIntent().getComponent().getClassName();
        }
        return action;
    }

    protected void onCreate(Bundle savedInstanceState) {
        AppRuntimeEnv.get().addActivity(activity);

        if (Project.getInstance().getBuild().isIsSupportScreenSaver()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        GetInterfaceTools.getIActionManager().onActivityCreate(getPageAction());

        //处理儿童模式下屏保跑起来了。
        ScreenSaverCreator.getIScreenSaver().setScreenSaverEnable2(Boolean.FALSE, "ChildModeBaseonCreate");
    }

    protected void onDestroy() {
        GetInterfaceTools.getIActionManager().onActivityDestroy(getPageAction());
        if (Project.getInstance().getBuild().isIsSupportScreenSaver()) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        ExtendDataBus.getInstance().unRegister("app_download_complete", appDownloadObserver);
        AppRuntimeEnv.get().removeActivity(activity);
    }

    protected void onStart() {
        GetInterfaceTools.getIActionManager().onActivityStart(getPageAction());
        // The observer is sticky, so a download completion posted before this registration is
        // still delivered. It is registered once per start and unregistered in onDestroy.
        ExtendDataBus.getInstance().unRegister("app_download_complete", appDownloadObserver);
        ExtendDataBus.getInstance().register("app_download_complete", appDownloadObserver);
    }

    protected void onResume() {
        GetInterfaceTools.getIActionManager().onActivityResume(getPageAction());
    }


    protected void onPause() {
        GetInterfaceTools.getIActionManager().onActivityPause(getPageAction());
    }

    @SubscribeOnType(sticky = true)
    private class AppDownloadObserver implements IDataBus.Observer<String> {
        /**
         * 如果下载完成了就开始安装
         */
        public void downloadIfComplete() {
            com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.IAppDownloadManager appDownloadManager =
                    CreateInterfaceTools.createAppDownloadManager();
            // A null manager counts as not complete, so no install is started.
            boolean isComplete = appDownloadManager != null && appDownloadManager.isComplete();
            if (isComplete) {
                appDownloadManager.startInstall();
            }
        }

        protected void handleUpdate() {
            downloadIfComplete();
        }

        @Override
        public void update(String o) {
            handleUpdate();
        }
    }
}
