/*
 * Receives each animated fraction that FractionAnimator relays during its run.
 */
package com.norlelor.video.lib.share.common.widget;

public abstract class FractionCallback {

    public abstract void onFractionChanged(float percent);
}
