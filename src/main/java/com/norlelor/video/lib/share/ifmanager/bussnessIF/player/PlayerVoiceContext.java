package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

/**
 * The player context that custom voice actions are added for (IToBVoiceApi.addCustomVoiceActions).
 */
public interface PlayerVoiceContext {
}
