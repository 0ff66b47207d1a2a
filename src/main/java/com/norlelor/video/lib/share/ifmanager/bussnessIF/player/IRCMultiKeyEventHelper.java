package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

/**
 * The player's handling of remote-control multi-key events.
 */
public interface IRCMultiKeyEventHelper {
}
