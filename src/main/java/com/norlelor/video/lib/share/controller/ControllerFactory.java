package com.norlelor.video.lib.share.controller;

import android.app.Activity;

/**
 * Controller feature is a controller, it includes some custom functionality which can only work
 * between some activity types. So in this case it will call into function of activity, in some
 * special cases, it may exchange data to activity. The Player Feature is a optional feature,
 * it can be provided or not, So generally, the player feature should be checked with
 * isAvailable() before use.
 */
public interface ControllerFactory {
    /**
     * To create controller fragment for implementing some custom functionality.
     * @param context context
     * @param metics player metrics
     * @param playerFeature can provide the play capability.
     * @return activity callbacks
     */
    VoiceActivityCallbacks createFeature(Activity context, LayoutMetrics metics,
                                         PlayerFeature playerFeature);
}
