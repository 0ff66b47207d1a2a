package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

/**
 * The name the implementation uses for {@link IPlayerActiveStateManager}.
 */
public interface IReleasablePlayerManager extends IPlayerActiveStateManager {
}
