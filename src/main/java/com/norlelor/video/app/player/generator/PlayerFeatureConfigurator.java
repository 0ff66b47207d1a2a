/*
 * Copies per-session player options from the config provider's feature bundle into the player SDK
 * and into the given media player: the ad scene, the video ratio and three boolean operation
 * flags.
 */
package com.norlelor.video.app.player.generator;

import android.os.Bundle;

import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerScene;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.share.player.framework.IConfigProvider;

public final class PlayerFeatureConfigurator {
    public static void applyPlayerFeatures(IMediaPlayer iMediaPlayer, IConfigProvider configProvider) {
        Bundle playerFeature = configProvider.getPlayerFeature();
        PlayerScene playerScene = (PlayerScene) playerFeature.getSerializable("player_ad_scene");
        // A bundle without "player_ad_scene", or with a null value under it, reports
        // PlayerScene.UNKNOWN instead of leaving the scene unset.
        if (playerScene != null) {
            PlayerSdkManager.getInstance().invokeAdScene(playerScene.value());
        } else {
            PlayerSdkManager.getInstance().invokeAdScene(PlayerScene.UNKNOWN.value());
        }
        // An explicit "video_ratio" in the bundle wins; otherwise the default is 4 when
        // stretch-to-fullscreen is enabled and 1 when it is not.
        iMediaPlayer.setVideoRatio(playerFeature.getInt("video_ratio", PlayerSettingConfig.isStretchPlaybackToFullScreen() ? 4 : 1));
        // Auto bit-stream reduction defaults to off when the key is absent; the small-window flag
        // below gets the same false default from Bundle's one-argument getBoolean.
        iMediaPlayer.invokeOperation(36, Parameter.createInstance().setBoolean("b_need_autodown_bitstream", playerFeature.getBoolean("support_auto_reduce_bit_stream", false)));
        iMediaPlayer.invokeOperation(31, Parameter.createInstance().setBoolean("b_small_window_skip_frontad", playerFeature.getBoolean("is_small_window_skip_front_ad")));
        // Unlike the other flags, this one comes from PlayerUtils2.isAdaptiveStreamSupported and
        // not from the feature bundle.
        iMediaPlayer.invokeOperation(38, Parameter.createInstance().setBoolean("b_abtest_abs", PlayerUtils2.isAdaptiveStreamSupported()));
    }
}
