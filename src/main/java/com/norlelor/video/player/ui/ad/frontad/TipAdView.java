/*
 * An ad view that also filters tips and accepts a tip type.
 */
package com.norlelor.video.player.ui.ad.frontad;

public abstract interface TipAdView extends TipFilter, AdView
{
    public abstract void setTipType(int type);
}
