package com.norlelor.video.app.screensaver.listener;

import android.app.Activity;
import android.view.KeyEvent;

import com.norlelor.video.app.screensaver.model.ScreenSaverModel;

/**
 * A key on a screensaver image; returns whether the key was used (for example to open what the
 * image promotes).
 */
public interface ScreenSaverClickListener {
    boolean onClick(KeyEvent event, ScreenSaverModel model, Activity activity);
}
