/*
 * Holds the lifecycle work shared by home activities, run through the onXxxBase hooks. Create and
 * destroy add and remove the activity from the runtime environment and set and clear a window flag
 * when the screen saver is supported. Resume and pause report the page action, register and
 * unregister the download-complete observer, and resume or pause messages and the screen saver.
 * trimMemoryByVersion reaches hidden window manager methods by reflection.
 */
package com.norlelor.video.app.epg.home;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.android.arouter.utils.TextUtils;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.ifimpl.imsg.MessageManager;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.IAppDownloadManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.HomeUpgradeModuleUtil;
import com.norlelor.video.lib.share.modulemanager.api.IScreenSaverOperate;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.project.Project;

import java.lang.reflect.Method;

public class HomeBaseActivity {
    protected Activity activity;
    /**
     * Created in the constructor; it is registered only between onResumeBase and onPauseBase.
     */
    private DownloadCompleteObserver downloadObserver;

    /**
     * Each reflective trim path catches every exception and prints it, so a platform without the
     * hidden method simply skips trimming.
     */
    private void trimMemoryForApi17To19() {
        try {
            Class<?> cls_WindowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            Method method_getIntance = cls_WindowManagerGlobal.getDeclaredMethod("getInstance", new Class[0]);
            Object wmg = method_getIntance.invoke(null, new Object[0]);
            Method method_startTrimMemory = cls_WindowManagerGlobal.getDeclaredMethod("startTrimMemory", new Class[]{Integer.TYPE});
            // The same level value, 80, is passed on all three trim paths.
            method_startTrimMemory.invoke(wmg, new Object[]{Integer.valueOf(80)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trimMemoryForApi20() {
        try {
            Class<?> cls_WindowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            Method method_getIntance = cls_WindowManagerGlobal.getDeclaredMethod("getInstance", new Class[0]);
            Object wmg = method_getIntance.invoke(null, new Object[0]);
            Method method_trimMemory = cls_WindowManagerGlobal.getDeclaredMethod("trimMemory", new Class[]{Integer.TYPE});
            method_trimMemory.invoke(wmg, new Object[]{Integer.valueOf(80)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trimMemoryDefault() {
        try {
            Class<?> cls_WindowManagerGlobal = Class.forName("android.view.WindowManagerImpl");
            Method method_startTrimMemory = cls_WindowManagerGlobal.getDeclaredMethod("startTrimMemory", new Class[]{Integer.TYPE});
            // startTrimMemory is called as a static method on WindowManagerImpl, so no instance is
            // fetched first.
            method_startTrimMemory.invoke(cls_WindowManagerGlobal, new Object[]{Integer.valueOf(80)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The intent action is used when present; otherwise the component class name is used. If both
     * are missing, the null or empty action is returned, and this value keys every IActionManager
     * lifecycle call.
     */
    private String getPageAction() {
        String pageAction = this.activity.getIntent().getAction();
        if (!TextUtils.isEmpty(pageAction)) {
            return pageAction;
        }
        if (this.activity.getIntent().getComponent() != null) {
            return this.activity.getIntent().getComponent().getClassName();
        }
        return pageAction;
    }

    // Asks the hidden window manager API, chosen by platform version, to release window memory.
    protected void trimMemoryByVersion() {
        int version = Build.VERSION.SDK_INT;
        if (version >= 20) {
            trimMemoryForApi20();
        } else if (version < 17 || version > 19) {
            trimMemoryDefault();
        } else {
            trimMemoryForApi17To19();
        }
    }

    protected void onCreateBase(Bundle savedInstanceState) {
        // The activity is added here and removed at the end of onDestroyBase, keeping the runtime
        // environment's activity list in step.
        AppRuntimeEnv.get().addActivity(this.activity);
        TVApiBase.createRegisterKey(DeviceUtils.getMacAddr(), Project.getInstance().getBuild().getVrsUUID(), Project.getInstance().getBuild().getVersionString());
        if (Project.getInstance().getBuild().isIsSupportScreenSaver()) {
            // The window flag is added on the UI thread, and onDestroyBase clears it under the
            // same screen-saver build check.
            RunUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HomeBaseActivity.this.activity.getWindow().addFlags(128);
                }
            });
        }
        HomeUpgradeModuleUtil.setLimitNotifyCount(Boolean.valueOf(true));
        GetInterfaceTools.getActiveStateDispatcher().onHomeCreate();
        ScreenSaverCreator.getIScreenSaver().setScreenSaverEnable2(Boolean.valueOf(true), "HomeBaseOnCreate");
    }

    protected void onDestroyBase() {
        GetInterfaceTools.getIActionManager().onActivityDestroy(getPageAction());
        GetInterfaceTools.getILogRecordProvider().resetFeedbackValue();
        Drawable bgDraw = Project.getInstance().getControl().getBackgroundDrawable();
        // The shared background drawable's callback is detached so it no longer refers to this
        // activity's views after destroy.
        if (bgDraw != null) {
            bgDraw.setCallback(null);
        }
        if (Project.getInstance().getBuild().isIsSupportScreenSaver()) {
            this.activity.getWindow().clearFlags(128);
        }
        AppRuntimeEnv.get().removeActivity(this.activity);
    }

    protected void onPauseBase() {
        GetInterfaceTools.getIActionManager().onActivityPause(getPageAction());
        // Unregistering on pause means a download finishing while the home page is hidden is
        // handled only after the next resume re-registers.
        ExtendDataBus.getInstance().unRegister("app_download_complete", this.downloadObserver);
        MessageManager.getInstance().pause();
        IScreenSaverOperate saver = ScreenSaverCreator.getIScreenSaver();
        if (saver != null) {
            saver.stop();
        }
    }

    protected void onResumeBase() {
        GetInterfaceTools.getIActionManager().onActivityResume(getPageAction());
        ExtendDataBus.getInstance().register("app_download_complete", this.downloadObserver);
        ScreenSaverCreator.getIScreenSaver().onActivityResumed(this.activity);
        if (GetInterfaceTools.isPlayerLoaded()) {
            GetInterfaceTools.getPlayerProvider().getPPlayerUpgradeManager().checkUpgrade(this.activity);
        }
        MessageManager.getInstance().resume();
        IScreenSaverOperate saver = ScreenSaverCreator.getIScreenSaver();
        // The screen saver is restarted only when the app is not in the background; onPauseBase
        // stops it.
        if (saver != null && !saver.isApplicationBroughtToBackground()) {
            saver.reStart("HomeBaseOnResume");
        }
    }

    protected void onStartBase() {
        GetInterfaceTools.getIActionManager().onActivityStart(getPageAction());
    }

    protected void onStopBase() {
        GetInterfaceTools.getIActionManager().onActivityStop(getPageAction());
    }

    public void onPingback(PingbackPage pingbackPage) {
    }

    public HomeBaseActivity() {
        this.downloadObserver = new DownloadCompleteObserver();
    }

    @SubscribeOnType(sticky = true)
    private class DownloadCompleteObserver implements IDataBus.Observer<String> {
        public void installIfComplete() {
            IAppDownloadManager downloadManager = CreateInterfaceTools.createAppDownloadManager();
            if (downloadManager != null && downloadManager.isComplete()) {
                downloadManager.startInstall();
            }
        }

        protected void onDownloadComplete() {
            installIfComplete();
        }

        @Override
        public void update(String event) {
            onDownloadComplete();
        }
    }
}
