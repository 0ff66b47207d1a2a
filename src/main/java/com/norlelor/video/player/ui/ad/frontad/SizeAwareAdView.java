/*
 * An ad view that can also be given the video's width and height.
 */
package com.norlelor.video.player.ui.ad.frontad;

public abstract interface SizeAwareAdView extends AdView
{
    public abstract void setVideoSize(int width, int height);
}
