package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

/**
 * The name the implementation uses for {@link IAdPlayerGenerator}.
 */
public interface IPlayerGenerator extends IAdPlayerGenerator {
}
