package com.landerel.gala.qimo.impl;

import android.util.Log;

import com.landerel.gala.PlayerController;
import com.landerel.gala.media.MediaInfo;
import com.landerel.gala.qimo.QimoFlags;
import com.landerel.utils.CONSTANTS$PlayMode;
import com.landerel.utils.CommandExecutor;
import com.norlelor.video.app.multiscreen.util.ModuleLoader;
import com.norlelor.video.lib.share.push.multiscreen.api.IPhoneAction;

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
		return startTitledPlayer(item, null);
	}

	/** As startPlayer, under the title the sender gave (null: none; the page then shows its own). */
	@CommandExecutor.Command
	public Boolean startTitledPlayer(MediaItem item, String title) {
		MediaInfo info = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
		// the session of a DLNA push: "dlna" + time, as MediaInfoConverter's "gala" + time
		info.id = "dlna" + System.currentTimeMillis();
		info.videoInfo.uri = item.a;
		if (title != null) {
			info.videoInfo.name = title;
		}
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

	/** The media's duration in milliseconds, as the player reports it (0: none yet). */
	@CommandExecutor.Command
	public Integer getDuration() {
		return Integer.valueOf(phone().onGetDuration());
	}

	@CommandExecutor.Command
	public void updateDorvivoLyric(String lyric) {
		controller.invoke("updateDorvivoLyric", lyric);
	}

	/** The player pauses (the phone's pause of the push player: IPhoneAction.onPause). */
	@CommandExecutor.Command
	public void Pause() {
		phone().onPause();
	}

	/** The paused player plays on (IPhoneAction.onResume). */
	@CommandExecutor.Command
	public void Play(Boolean exitPending) {
		phone().onResume();
	}

	/** The push player's side, as the controller reaches it; the calls the controller has no member for. */
	private static IPhoneAction phone() {
		return ModuleLoader.getModule(false, IPhoneAction.class);
	}

	@CommandExecutor.Command
	public void exit() {
		controller.onStop();
	}
}
