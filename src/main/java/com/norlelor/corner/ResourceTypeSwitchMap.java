/*
 * Maps each ResourceType constant's ordinal to a case number from 1 to 8, in the order listed, and
 * leaves 0 for any constant not named. The array is built and filled when the class is first
 * initialised and is only read afterwards. Each entry has its own try block, so one missing
 * constant leaves only its own slot at 0.
 */
package com.norlelor.corner;

import com.norlelor.tvapi.type.ResourceType;

/**
 * Ordinal lookup table for switches over {@link ResourceType}.
 */
class ResourceTypeSwitchMap {
    /**
     * Sized from values() at run time, so the length covers every ordinal of the loaded enum. For
     * example, DEFAULT's slot holds 8 whatever DEFAULT's ordinal is.
     */
    static final int[] $SwitchMap$com$gala$tvapi$type$ResourceType = new int[ResourceType.values().length];

    static {
        try {
            $SwitchMap$com$gala$tvapi$type$ResourceType[ResourceType.VIDEO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gala$tvapi$type$ResourceType[ResourceType.ALBUM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gala$tvapi$type$ResourceType[ResourceType.COLLECTION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gala$tvapi$type$ResourceType[ResourceType.LIVE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gala$tvapi$type$ResourceType[ResourceType.DIY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gala$tvapi$type$ResourceType[ResourceType.PERSON.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gala$tvapi$type$ResourceType[ResourceType.LIVE_CHANNEL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gala$tvapi$type$ResourceType[ResourceType.DEFAULT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
