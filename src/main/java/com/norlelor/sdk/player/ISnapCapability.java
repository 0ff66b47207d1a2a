package com.norlelor.sdk.player;

import java.util.Map;

/**
 * Capabilities to inspect during playback: for each capability feature (kept under its number as
 * text), the playback method to use.
 */
public interface ISnapCapability {
    void setCapability(int playbackMethod, long feature, int extra);

    Map<String, Integer> getCapabilityMap();
}
