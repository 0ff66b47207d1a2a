package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;


/**
 * Keeps the players that are released when the app goes inactive.
 */
public interface IPlayerActiveStateManager {
}
