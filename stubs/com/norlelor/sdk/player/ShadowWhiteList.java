package com.norlelor.sdk.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the player SDK's native white list (WhiteList.native_getValue in the unified
 * player's .so files: the device and feature switches the SDK fetches from its config server,
 * which can't be had here): a Robolectric shadow under which no switch has been fetched, so every
 * key answers null and each typed getter gives its caller's default.
 */
@Implements(WhiteList.class)
public class ShadowWhiteList {
    @Implementation
    protected String native_getValue(String key) {
        return null;
    }
}
