/*
 * Static readers for box headers, used by BoxParser.readBox and BaseBox.findChildBox before a box
 * object exists. They read the same way as BaseBox.parseInt and parseString and advance the cursor
 * by the bytes read.
 */
package com.norvabex.player.mparser;

public final class BoxReadUtils {
    // Reads a big-endian unsigned value of the given byte width.
    public static int readUnsignedInt(ReadCursor readCursor, int byteCount) {
        int value = 0;
        int shift = 0;
        for (int byteIndex = byteCount - 1; byteIndex >= 0; byteIndex--) {
            value += (255 & readCursor.data[readCursor.position + byteIndex]) << (shift * 8);
            shift++;
        }
        readCursor.position += byteCount;
        return value;
    }

    /**
     * The String constructor used here decodes with the platform default charset.
     */
    public static String readString(ReadCursor readCursor, int length) {
        String str = new String(readCursor.data, readCursor.position, length);
        readCursor.position += length;
        return str;
    }
}
