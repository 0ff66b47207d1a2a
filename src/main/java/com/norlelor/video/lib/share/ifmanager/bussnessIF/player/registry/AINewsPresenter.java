package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry;

/**
 * A set of voice commands the player's UI style registers (names, digits); callers only pass it on.
 */
public interface AINewsPresenter {
}
