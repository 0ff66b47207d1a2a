package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

/**
 * Controls the player's HCDN (peer download) module.
 */
public interface IHcdnController {
    void initialize();
}
