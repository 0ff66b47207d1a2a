/*
 * Three yes/no checks on a feature: supported, ready and enabled.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry;

public interface PlayerFeatures {
    boolean isSupported();
	boolean isReady();
    boolean isEnabled();
}
