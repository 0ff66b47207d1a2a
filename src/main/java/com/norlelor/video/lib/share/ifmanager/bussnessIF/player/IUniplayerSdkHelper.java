package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;


/**
 * Information about the player SDK.
 */
public interface IUniplayerSdkHelper {
    /** The player SDK's info sent with the pingbacks (uniplayer_sdk). */
    String getSdkInfo();
}
