package com.norlelor.data;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the player SDK's native settings (SdkConfig's natives in the unified player's .so
 * files: the extra settings the SDK fetches from its config server, which can't be had here): a
 * Robolectric shadow under which no setting has been fetched, so each extra-info key has no value
 * (an empty string, as the native side gives for a key it lacks).
 */
@Implements(SdkConfig.class)
public class ShadowSdkConfig {
    @Implementation
    protected String nativeGetExtraInfo(String key) {
        return "";
    }
}
