/*
 * Implements IScreenSaverOperate as a lazily created singleton, so every caller shares one
 * ScreenSaverController state. Each call is forwarded to the ScreenSaverController singleton,
 * except exitHomeVersionScreenSaver and isApplicationBroughtToBackground, which go to
 * ScreenSaverHelper. Listener registration goes to the controller's status dispatcher.
 */
package com.norlelor.video.lib.share.screensaver;

import android.app.Activity;
import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IResourceOperateImageUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.modulemanager.api.IScreenSaverOperate;

/**
 * 屏保业务单例
 *
 */
public class ScreenSaverOperator implements IScreenSaverOperate {

    private ScreenSaverOperator() {

    }

    private static ScreenSaverOperator instance = null;
    /**
     * The lock is taken only while instance is null, and the inner check stops two racing threads
     * from each building one.
     */
    public static ScreenSaverOperator getInstance() {
        if (instance == null) {
            synchronized (ScreenSaverOperator.class) {
                if (instance == null) {
                    instance = new ScreenSaverOperator();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the image utils before start, so anything start triggers can already read them
     * through getResourceOperateImageUtils. The caller label is fixed.
     */
    @Override
    public void StartSS(IResourceOperateImageUtils utils) {
        ScreenSaverController.get().setResourceOperateImageUtils(utils);
        ScreenSaverController.get().start("ScreenSaverStartToolStartSS");
    }

    /**
     * Only hides the saver and keeps the Activity reference, unlike stop, which also clears it.
     */
    @Override
    public void cleanReference() {
        ScreenSaverController.get().hideScreenSaver();
    }

    @Override
    public void clearScreensaverTempFiles() {
        ScreenSaverController.get().clearScreensaverTempFiles();
    }

    @Override
    public void exitHomeVersionScreenSaver(Context context) {
        ScreenSaverHelper.exit(context);
    }

    @Override
    public String getScreenSaverE() {
        return ScreenSaverController.get().getScreenSaverE();
    }

    /**
     * Reports the controller's startable flag, not the settings switch.
     */
    @Override
    public boolean getScreenSaverEnable() {
        return ScreenSaverController.get().getScreenSaverEnable();
    }

    @Override
    public boolean getScreenSaverEnable2() {
        return ScreenSaverController.get().getScreenSaverEnable2();
    }

    @Override
    public IScreenSaverStatusDispatcher getStatusDispatcher() {
        return ScreenSaverController.get().getStatusDispatcher();
    }

    @Override
    public void hideScreenSaver() {
        ScreenSaverController.get().hideScreenSaver();
    }

    @Override
    public boolean isApplicationBroughtToBackground() {
        return ScreenSaverHelper.isBackground();
    }

    @Override
    public boolean isShowScreenSaver() {
        return ScreenSaverController.get().isShowScreenSaver();
    }

    @Override
    public boolean isSupportScreenSaverShow() {
        return ScreenSaverController.get().isSupportScreenSaverShow();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ScreenSaverController.get().onActivityResumed(activity);
    }

    /**
     * Reschedules only the check and show messages; a pending image download is kept.
     */
    @Override
    public void reStart(String from) {
        ScreenSaverController.get().reStart(from);
    }

    /**
     * Has no null check of its own; ScreenSaverManager filters nulls before calling it.
     */
    @Override
    public void registerStatusListener(IScreenSaverStatusDispatcher.IStatusListener listener) {
        ScreenSaverController.get().getStatusDispatcher().register(listener);
    }

    @Override
    public void setScreenSaverE(String e) {
        ScreenSaverController.get().setScreenSaverE(e);
    }

    @Override
    public void setScreenSaverEnable(Boolean enable, String from) {
        ScreenSaverController.get().setScreenSaverEnable(enable, from);
    }

    @Override
    public void setScreenSaverEnable2(Boolean enable, String from) {
        ScreenSaverController.get().setScreenSaverEnable2(enable, from);
    }

    @Override
    public void start(String from) {
        ScreenSaverController.get().start(from);
    }

    /**
     * Queues an image download at once, without any settings checks.
     */
    @Override
    public void startDownloadImage() {
        ScreenSaverController.get().startDownloadImage();
    }

    /**
     * Skips both the 10 s lead and the two-minute image delay that start uses.
     */
    @Override
    public void startImmediately(String from) {
        ScreenSaverController.get().startImmediately(from);
    }

    /**
     * Dismisses the saver and drops the Activity; a queued image download stays scheduled.
     */
    @Override
    public void stop() {
        ScreenSaverController.get().stop();
    }

    @Override
    public void unregisterStatusListener(IScreenSaverStatusDispatcher.IStatusListener listener) {
        ScreenSaverController.get().getStatusDispatcher().unRegister(listener);
    }
}
