package com.norlelor.video.player.feature.interact.constants;

/**
 * The kind of a play block of an interact script. ISEPlayBlockInfo keeps one for its log line; no
 * code sets one yet, so no kinds are named here.
 */
public enum PlayBlockType {
}
