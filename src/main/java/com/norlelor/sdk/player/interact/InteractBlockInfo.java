package com.norlelor.sdk.player.interact;

/**
 * Interactive-video data handed over by the player SDK.
 */
public class InteractBlockInfo {
}
