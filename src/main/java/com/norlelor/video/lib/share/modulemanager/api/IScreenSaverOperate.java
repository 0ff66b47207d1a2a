/*
 * Declares the operations on the screen saver: status listener registration, image download and
 * StartSS with an image helper, two separate enable flags each set together with a string, start,
 * restart, immediate start and stop by name, hiding, cleanup, and an Activity resume hook. It
 * carries no module annotations, so callers reach it only through an implementing object.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.app.Activity;
import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IResourceOperateImageUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;

public interface IScreenSaverOperate {
    public void registerStatusListener(IScreenSaverStatusDispatcher.IStatusListener listener);

    public void unregisterStatusListener(IScreenSaverStatusDispatcher.IStatusListener listener);

    @Deprecated
    public IScreenSaverStatusDispatcher getStatusDispatcher();

    public void startDownloadImage();

    boolean isSupportScreenSaverShow();

    public void clearScreensaverTempFiles();

    public void setScreenSaverE(String strE);

    public String getScreenSaverE();

    public boolean getScreenSaverEnable();

    /**
     * Takes a boxed Boolean plus a string; getScreenSaverEnable2 and setScreenSaverEnable2 form a
     * second flag pair that is separate from this one.
     */
    public void setScreenSaverEnable(Boolean enable, String e);

    public boolean getScreenSaverEnable2();

    public void setScreenSaverEnable2(Boolean enable, String e);

    public void StartSS(IResourceOperateImageUtils resourceOperateImageUtils);

    public void exitHomeVersionScreenSaver(Context context);

    public boolean isApplicationBroughtToBackground();

    public void cleanReference();

    public boolean isShowScreenSaver();

    public void hideScreenSaver();

    public void stop();

    /**
     * start, reStart and startImmediately each take a name string, while stop takes none.
     */
    public void start(String name);

    public void reStart(String name);

    public void startImmediately(String name);

    public void onActivityResumed(Activity activity);
}
