/*
 * Answers the player's configuration interface by forwarding each setting to a preference store.
 * Skip header and tail, story line guide and stretch to full screen go to PlayerSettingConfig,
 * while AI watch guide state goes to AiWatchSharedConfig. The carousel hint goes to
 * CarouselSharedConfig, and the startup player flag is read from the SDK config provider. The mode
 * is fixed and setPlayerEnabled is only logged, so neither of those setters changes what a getter
 * returns.
 */
package com.norlelor.video.app.player.provider;

import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.app.player.prefs.AiWatchSharedConfig;
import com.norlelor.video.app.player.prefs.CarouselSharedConfig;
import com.norlelor.video.app.player.prefs.PlayerConfig;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerConfigProvider;

public class PlayerConfigProvider implements IPlayerConfigProvider {
	@Override
	public int getMode() {
		// The mode is always 0, and setMode below ignores its argument.
		return 0;
	}
	
	@Override
	public void setSkipVideoHeaderAndTail(boolean value) {
		PlayerSettingConfig.setSkipVideoHeaderAndTail(value);
	}
	@Override
	public boolean isStoryLineGuideShow() {
		return PlayerSettingConfig.isStoryLineGuideShow();
	}

	@Override
	public boolean isVod4KH211Disabled() {
		// Negates PlayerConfig's isVod4KH211 result, so the getter reports the disabled state.
		return !PlayerConfig.getInstance().isVod4KH211(false);
	}

	@Override
	public void setFirstAiWatchVideo(boolean value) {
		AiWatchSharedConfig.setFirstAiWatchVideo(value);
	}
	@Override
	public boolean getSkipVideoHeaderAndTail() {
		return PlayerSettingConfig.getSkipVideoHeaderAndTail();
	}
	@Override
	public void setStoryLineGuideShow(boolean value) {
		PlayerSettingConfig.setStoryLineGuideShow(value);
	}

	@Override
	public void setShowGuideTimes(int value) {
		AiWatchSharedConfig.setShowGuideTimes(value);
	}

	@Override
	public boolean isFirstShowGuide() {
		return AiWatchSharedConfig.isFirstShowGuide();
	}

	@Override
	public void setMode(int mode) {
	}

	@Override
	public void setCarouselHintShown(boolean value) {
		CarouselSharedConfig.setCarouselHintShown(value);
	}

	@Override
	public boolean isStartupPlayerEnabled() {
		// Defaults to false when the SDK has no config provider.
		boolean enabled = false;
		IConfigProvider configProvider = PlayerSdk.getInstance().getConfigProvider();
		if (configProvider != null) {
			enabled = configProvider.getBoolean("enable_startup_player");
		}
		LogUtils.i("PlayerConfigProvider", "enable startupPlayer: ", enabled);
		return enabled;
	}

	@Override
	public void setStretchPlaybackToFullScreen(boolean value) {
		PlayerSettingConfig.setStretchPlaybackToFullScreen(value);
	}

	@Override
	public void setFirstShowGuide(boolean value) {
		AiWatchSharedConfig.setFirstShowGuide(value);
	}

	@Override
	public boolean isStretchPlaybackToFullScreen() {
		return PlayerSettingConfig.isStretchPlaybackToFullScreen();
	}

	/**
	 * Nothing in the tree reads the state back, so it is only logged.
	 */
	@Override
	public void setPlayerEnabled(boolean enabled) {
		LogUtils.i("PlayerConfigProvider", "setPlayerEnabled: ", enabled);
	}

	@Override
	public int getShowGuideTimes() {
		return AiWatchSharedConfig.getShowGuideTimes();
	}
}
