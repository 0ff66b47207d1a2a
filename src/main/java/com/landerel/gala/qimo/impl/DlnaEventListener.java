package com.landerel.gala.qimo.impl;

import android.util.Log;

import com.landerel.gala.PlayerController;
import com.landerel.gala.media.MediaInfo;
import com.landerel.gala.qimo.QimoFlags;
import com.landerel.utils.CONSTANTS$PlayMode;
import com.landerel.utils.CommandExecutor;

import dorvivo.MediaItem;

import java.lang.reflect.InvocationTargetException;

public class DlnaEventListener {

	private CommandExecutor executor;
	private PlayerController controller;
	public DlnaEventListener(PlayerController controller) {
		super();
		this.controller = controller;
		this.executor = new CommandExecutor(this);
	}
	
	public Object invoke(String name, Object... args)
	{
		try {
			return this.executor.invoke(name, args);
		} catch (CommandExecutor.InvocationException e) {
			Log.e("DorviVoController", "controlCommandError:");
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			Log.e("DorviVoController", "controlCommandError:");
			e.printStackTrace();
		}
		return null;
	}

	/** Starts the item's media on the player; true when the player took it. */
	@CommandExecutor.Command
	public Boolean startPlayer(MediaItem item) {
		MediaInfo info = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
		// the session of a DLNA push: "dlna" + time, as MediaInfoConverter's "gala" + time
		info.id = "dlna" + System.currentTimeMillis();
		info.videoInfo.uri = item.a;
		QimoFlags flags = controller.createDevice(info);
		return Boolean.valueOf(flags != null && flags.isEnabled);
	}

	@CommandExecutor.Command
	public void setNextMedia(Integer size, Integer nextIndex, CONSTANTS$PlayMode playMode) {
		controller.invoke("setNextMedia", size, nextIndex, playMode);
	}

	/** The position is in milliseconds. */
	@CommandExecutor.Command
	public void Seek(Integer position) {
		controller.setVolume(position.intValue());
	}

	/** Playback position in milliseconds, as the player reports it. */
	@CommandExecutor.Command
	public Integer getPosition() {
		return Integer.valueOf(controller.getVolume());
	}

	@CommandExecutor.Command
	public void updateDorvivoLyric(String lyric) {
		controller.invoke("updateDorvivoLyric", lyric);
	}

	@CommandExecutor.Command
	public void Pause() {
		controller.invoke("Pause");
	}

	@CommandExecutor.Command
	public void Play(Boolean exitPending) {
		controller.invoke("Play", exitPending);
	}

	@CommandExecutor.Command
	public void exit() {
		controller.onStop();
	}
}
