/*
 * Declares a single check of whether a given tip type is allowed.
 */
package com.norlelor.video.player.ui.ad.frontad;

public abstract interface TipFilter
{
    public abstract boolean isAllowed(int type);
}
