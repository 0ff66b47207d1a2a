package com.norlelor.sdk.player;

/**
 * The player SDK's pingback cache: its on/off switch and the special fields it adds.
 */
public interface IPingbackCacheManager {
    void updatePBCacheDynamicSwitch(boolean isOpen);

    void updatePBSpecialFieldInfo(Parameter parameter);
}
