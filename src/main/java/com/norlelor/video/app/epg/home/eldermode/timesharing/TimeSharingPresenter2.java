/*
 * Defines the controller for one time-sharing play item. It receives a TimeSharingPlayerView
 * through setPlayerView and exposes its item, bind and unbind, observer, show and hide, start,
 * stop and release calls. It also has callbacks for player events such as video start or change,
 * rendering, ads, errors and playback finish.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public interface TimeSharingPresenter2
{
    Item getItem();
    
    void hideCover();
    
    void addObserver();
    
    void hidePlayer();
    
    void onBind();
    
    void onDetachedFromWindow();
    
    void onError();
    
    void onHide();
    
    void onAdStarted();
    
    void onNormal();
    
    void onPlaybackFinished();
    
    void onVideoChanged(final IVideo video);
    
    void onVideoStarted(final IVideo video);
    
    void onStartRendering();
    
    void release();
    
    void setPlayerView(final TimeSharingPlayerView playerView);
    
    void setScreenMode(final ScreenMode screenMode);
    
    void showCover();
    
    void removeObserver();
    
    void showPlayer();
    
    void startPlayback();
    
    void stopPlayback();
    
    void onUnBind();
    
    void updateIncomeSrc();
}
