package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

/**
 * An empty marker type with no methods.
 */
public interface LiveTimeFormatter
{
}
