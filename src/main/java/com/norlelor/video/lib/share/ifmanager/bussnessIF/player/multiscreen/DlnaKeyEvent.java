/*
 * Lists the two gesture kinds, scroll and fling, for DLNA key events.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen;

public enum DlnaKeyEvent {
    SCROLL,
    FLING
}
