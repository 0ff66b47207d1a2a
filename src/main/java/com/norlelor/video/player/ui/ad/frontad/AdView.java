/*
 * Declares what a front ad view exposes: show, hide or make invisible, bind an ad item, and follow
 * screen mode, video ratio and video size changes.
 */
package com.norlelor.video.player.ui.ad.frontad;

import com.norlelor.sdk.player.AdItem;

public abstract interface AdView
{
    public abstract void show();

    public abstract void hide();

    public abstract void makeInvisible();

    public abstract void setAdItem(AdItem adItem);

    public abstract void switchScreen(boolean isFullScreen, float zoomRatio);

    public abstract void setVideoRatio(int videoRatio);

    public abstract void onVideoSizeChanged(int videoWidth, int videoHeight);
}
