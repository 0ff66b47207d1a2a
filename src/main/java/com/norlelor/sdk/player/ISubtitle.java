package com.norlelor.sdk.player;

/**
 * A subtitle track, named by its id.
 */
public interface ISubtitle {
    int getSubtitleId();
}
