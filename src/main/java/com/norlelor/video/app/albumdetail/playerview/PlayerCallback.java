/*
 * Lists the player events that a listener on the detail page's player view receives: preparation
 * and stop, buffering, ad state, pause and resume, source and screen-mode switches, seeking, video
 * start, load and end, errors, and generic data or info events. No method returns a value, so a
 * listener cannot consume an event or stop it from reaching others.
 */
package com.norlelor.video.app.albumdetail.playerview;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public interface PlayerCallback {
	void onPrepared();
	
	void onStopped();
	
	void onBufferChanged(int percent);
	
	void onBufferEnded();
	
	void onAdStateChanged(boolean inad, IVideo video, ScreenMode screenMode, int curst);
	
	void onPlayPaused();
	
	void onPlayResumed();
	
	void onSourceChanging(IVideo video, VideoSource from, VideoSource to);
	
	void onDataEvent(Object data);
	
	void onScreenSwitching(IVideo video, ScreenMode screenMode);
	
	void onScreenChanged(IVideo video, ScreenMode screenMode);
	
	void onSourceSwitched(IVideo video, VideoSource from, VideoSource to);
	
	void onSeekStateChanged(boolean seeking, IVideo video, ScreenMode screenMode);
	
	void onVideoPrepared(IVideo video);
	
	void onVideoSourceChanged(IVideo video, VideoSource from, VideoSource to);
	
	void onModeChanged(ScreenMode screenMode, boolean inScrollToCenter, IVideo video, int curState);
	
	void onVideoStartedWithMode(IVideo video, ScreenMode screenMode);
	
	void onVideoEnded(IVideo video);
	
	void onVideoSwitched(IVideo video, VideoSource from, VideoSource to);
	
	void onVideoLoaded(IVideo video, boolean isFirst);
	
	void onPlayError(IVideo video, ISdkError error);
	
	void onInfoEvent(int what, Object extra);
}
