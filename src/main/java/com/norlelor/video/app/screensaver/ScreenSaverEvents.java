package com.norlelor.video.app.screensaver;

import com.norlelor.video.app.screensaver.model.ScreenSaverModel;

/**
 * Events of the screensaver's picture sequence.
 */
public class ScreenSaverEvents {
    public interface ScreenSaverCallback {
        /** The last picture of the sequence is showing. */
        void onScreenSaverPreEnd();

        /** The sequence has ended. */
        void onScreenSaverEnd();

        void onEachScreenSaverShow(ScreenSaverModel model);
    }
}
