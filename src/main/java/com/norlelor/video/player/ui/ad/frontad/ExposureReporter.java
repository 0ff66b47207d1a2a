/*
 * Declares a single callback that reports an ad view's exposure.
 */
package com.norlelor.video.player.ui.ad.frontad;

public abstract interface ExposureReporter
{
    public abstract void reportExposure();
}
