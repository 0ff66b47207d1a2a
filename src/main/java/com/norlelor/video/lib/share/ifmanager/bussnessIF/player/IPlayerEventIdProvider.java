package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

/**
 * The name the implementation uses for {@link IUniplayerSdkHelper}.
 */
public interface IPlayerEventIdProvider extends IUniplayerSdkHelper {
    String getCurrentEventId();
}
