package com.norlelor.video.app.screensaver.listener;

import android.app.Activity;
import android.view.KeyEvent;

import com.norlelor.video.app.screensaver.model.ScreenSaverAdModel;

/**
 * A key on a screensaver ad; returns whether the key was used (for example to open the ad's page).
 */
public interface ScreenSaverAdClickListener {
    boolean onClick(KeyEvent event, ScreenSaverAdModel model, Activity activity);
}
