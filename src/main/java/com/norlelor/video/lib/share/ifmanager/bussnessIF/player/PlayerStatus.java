/*
 * Lists nine player states, from INITIALIZE through RELEASE.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

/**
 * [Player's statue]
 */
public enum PlayerStatus {

    INITIALIZE, LOADING, PLAYING, AD_PLAYING, AD_PAUSE, PAUSE, SLEEP, STOP, RELEASE;
}
