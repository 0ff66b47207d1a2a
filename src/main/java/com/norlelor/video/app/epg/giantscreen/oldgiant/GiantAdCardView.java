/*
 * The view the ad item and its renderers drive: play container, cover, countdown, image mode, ad
 * icon, frame and hint shake, plus attach state and background colour.
 */
package com.norlelor.video.app.epg.giantscreen.oldgiant;

import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

public interface GiantAdCardView {
    void setView(int view);
    FrameLayout getPlayView();
    boolean isAttached();
    String getBgColor();
    void setCoverImage(Drawable drawable);
    void setCountDownSeconds(boolean isImageAd);
    void updateCountDownTime(long time);
    void changeToImageMode();
    void showOrHideAdIcon(boolean hasBeenFullscreen);
    void showFrame();
    void shakeAlternateTips();
}
