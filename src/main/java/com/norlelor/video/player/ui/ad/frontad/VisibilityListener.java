/*
 * Declares a callback that receives a view's new visibility value.
 */
package com.norlelor.video.player.ui.ad.frontad;

public abstract interface VisibilityListener
{
    public abstract void onVisibilityChanged(int visibility);
}
