/*
 * Groups the state one live player needs: the channel being played, a LivePlayState stored as
 * buildParams, and a player listener kept as playStateListener. There is no logic here; callers
 * set and read the three references, which are null until set.
 */
package com.norlelor.video.app.opr.live.data.model;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayState;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayerController;

public class LivePlayerState {
	private LiveChannelModel channelModel;
	private LivePlayState buildParams;
	private LivePlayerController.LivePlayerListener playStateListener;

	public LivePlayerState() {
	}

	public LivePlayState getBuildParams() {
		return buildParams;
	}

	public LiveChannelModel getChannelModel() {
		return channelModel;
	}

	public LivePlayerController.LivePlayerListener getPlayStateListener() {
		return playStateListener;
	}

	public void setBuildParams(LivePlayState buildParams) {
		this.buildParams = buildParams;
	}

	public void setChannelModel(LiveChannelModel channelModel) {
		this.channelModel = channelModel;
	}

	public void setPlayStateListener(LivePlayerController.LivePlayerListener playStateListener) {
		this.playStateListener = playStateListener;
	}
}
