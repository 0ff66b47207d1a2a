/*
 * Defines the view side of time-sharing playback. A presenter can read the container's screen
 * location and size and the view's Context, get the FrameLayout that hosts video, and switch the
 * cover, play icon, title and focus style in response to playing, stopped and error events.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

public interface TimeSharingPlayerView
{
    void getLocation(final int[] location);
    
    int getPlayerContainerHeight();
    
    int getPlayerContainerWidth();
    
    FrameLayout getVideoShowInView();
    
    Context getViewContext();
    
    void hideCover();
    
    void hideFirstAnim();
    
    void hidePlayIcon();
    
    boolean isCoverAttached();
    
    void onError();
    
    void onPlaying();
    
    void onStopped();
    
    void removeAllViewsInPlayerContainer();
    
    void setCoverBitmap(final Bitmap bitmap, final String tag);
    
    void setTitle(final CharSequence title);
    
    void showCover();
    
    void showDefaultCover();
    
    void showFocusStyle();
    
    void showNormalStyle();
    
    void showPlayIcon();
}
