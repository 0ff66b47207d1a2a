package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

/**
 * Handed to the player generator with the core-player start-up: hears the player ready.
 */
public interface PlayerHelper extends PlayerReadyCallback {
}
