/*
 * Declares five string tag constants for base layers (ad, play view, water mark, live water mark
 * and program record), each equal to its own name in lowercase.
 */
package com.norlelor.sdk.player;

public class BaseZOrderConstants {

    public static final String ZORDER_TAG_BASE_AD = "zorder_tag_base_ad";
    public static final String ZORDER_TAG_BASE_PLAY_VIEW = "zorder_tag_base_play_view";
    public static final String ZORDER_TAG_BASE_WATER_MARK = "zorder_tag_base_water_mark";
    public static final String ZORDER_TAG_BASE_LIVE_WATER_MARK = "zorder_tag_base_live_water_mark";
    public static final String ZORDER_TAG_BASE_PROGRAM_RECORD = "zorder_tag_base_program_record";

}
