package com.norlelor.video.app.screensaver;

import com.norlelor.video.app.screensaver.model.ScreenSaverAdModel;

/**
 * Events of the screensaver's ad sequence.
 */
public class ScreenSaverAdListener {
    public interface AdPlayCallback {
        void onAdPlay(int index, ScreenSaverAdModel adModel, boolean isLast);

        void onAdEnd();
    }
}
