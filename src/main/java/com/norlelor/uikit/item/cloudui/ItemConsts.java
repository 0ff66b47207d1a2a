/*
 * Holds the string keys that item code uses to look up an item's id, text, value, image, default
 * image and gif entries.
 */
package com.norlelor.uikit.item.cloudui;

public class ItemConsts {

    public static final String KEY_DEFAULT_VALUE = "default_value";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_VALUE = "value";
    public static final String KEY_ID = "id";
    public static final String KEY_TEXT = "text";
    public static final String KEY_DEFAULT_IMAGE = "default_image";
    public static final String KEY_GIF = "gif";

}
