/*
 * Declares the screen saver module: show it for an Activity with a tag, dismiss it, query its
 * state, fetch image and ad data, clear temp files and expose an image provider; its methods carry
 * no @Method ids.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.app.Activity;

import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverImageProvider;

@ModuleApi(id = 880803840, name = "ScreenSave")
public interface IScreenSaverApi {
    boolean dismiss();
    void downloadImageData();
    void fetchAdData();
    void clearScreensaverTempFiles();
    boolean show(Activity activity, String tag);
    boolean isShowing();
    boolean isSupportScreenSaverShow();
    public IScreenSaverImageProvider getScreenSaverImageProvider();
}
