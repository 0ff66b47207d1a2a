package com.norvabex.player.mparser;

public final class BoxReadUtils {
    // Reads a big-endian unsigned value of the given byte width.
    public static int readUnsignedInt(ReadCursor readCursor, int i) {
        int i2 = 0;
        int shift = 0;
        for (int i3 = i - 1; i3 >= 0; i3--) {
            i2 += (255 & readCursor.data[readCursor.position + i3]) << (shift * 8);
            shift++;
        }
        readCursor.position += i;
        return i2;
    }

    public static String readString(ReadCursor readCursor, int i) {
        String str = new String(readCursor.data, readCursor.position, i);
        readCursor.position += i;
        return str;
    }
}
