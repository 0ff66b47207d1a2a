/*
 * Shared type codes for the loading card, header items and loading items.
 */
package com.norlelor.uikit;

public interface BaseUikitConfig {
    public static final short CARD_TYPE_LOADING = 999;

    public static final int ITEM_TYPE_HEADER = 2006;
    /**
     * Same value as the 2004 type that UIKitBuilder registers for LoadingItem.
     */
    public static final short ITEM_TYPE_LOADING = 2004;
}
