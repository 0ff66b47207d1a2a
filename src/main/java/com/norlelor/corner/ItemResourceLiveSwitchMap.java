/*
 * Maps each ItemResourceType constant's ordinal to a case number, 1 to 6 in the order listed, and
 * leaves 0 for any constant not listed, so a switch can branch on table[value.ordinal()]. The
 * table is filled once, when the class is initialised, and is only read afterwards.
 */
package com.norlelor.corner;

/**
 * Ordinal lookup table for switches over {@link ItemResourceType}.
 */
class ItemResourceLiveSwitchMap {
    static final int[] $SwitchMap$com$gala$tclp$ItemResourceType = new int[ItemResourceType.values().length];

    static {
        try {
            // If a listed constant is absent from the loaded enum, NoSuchFieldError is caught here
            // and leaves only that slot at 0.
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.LIVE_CHANNEL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.LIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.PERSON.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.PLAY_LIST.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.ALBUM.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.VIDEO.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
