/*
 * Builds string keys: two take a source id after a fixed prefix, and three grid keys all give
 * "row_column", e.g. row 2, column 5 gives "2_5".
 */
package com.norlelor.video.app.albumlist.listpage.enums;

import java.util.Locale;

public class IAlbumEnum {
    public enum AlbumFragmentLocation {
        LEFT,
        RIGHT
    }

    public static String buildChannelListKey(String sourceId) {
        return String.format("pt_channellist-%s", sourceId);
    }

    public static String buildLeftTagKey(String sourceId) {
        return String.format("bt_lefttag_%s", sourceId);
    }


    /**
     * Formatting with the default locale means the digits follow that locale.
     */
    public static String formatSpanKey(int row, int column) {
        return String.format(Locale.getDefault(), "%d_%d", row, column);
    }

    public static String formatPositionKey(int row, int column) {
        return String.format(Locale.getDefault(), "%d_%d", row, column);
    }

    public static String formatIndexKey(int row, int column) {
        return String.format(Locale.getDefault(), "%d_%d", row, column);
    }
}
