package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;


/**
 * Information about the player SDK.
 */
public interface IUniplayerSdkHelper {
}
