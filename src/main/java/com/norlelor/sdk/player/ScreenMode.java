package com.norlelor.sdk.player;

/**
 * How the player is shown.
 */
public enum ScreenMode {
    UNKNOWN,
    WINDOWED,
    SCROLL_WINDOWED,
    FULLSCREEN
}
