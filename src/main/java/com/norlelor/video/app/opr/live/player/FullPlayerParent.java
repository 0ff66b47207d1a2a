package com.norlelor.video.app.opr.live.player;

/**
 * Marks the full-screen live player; AbstractLivePlayer opens the rights page with source code
 * 100007 for it and 100008 for the other players.
 */
public interface FullPlayerParent {
}
