package com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay;

/**
 * The player's holder of open-API commands, as the player provider creates it.
 */
public interface IOpenApiCommandHolder {
}
