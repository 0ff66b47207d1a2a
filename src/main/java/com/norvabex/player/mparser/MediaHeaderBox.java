/*
 * Parses a media header box and keeps only its timescale in the inherited timescale field. All
 * other fields are skipped, and the method returns the number of bytes the cursor moved.
 */
package com.norvabex.player.mparser;

public class MediaHeaderBox extends BaseBox {
    public static final int VERSION_SIZE = 1;
    public static final int FLAGS_SIZE = 3;
    public static final int CREATION_TIME_SIZE = 4;
    public static final int MODIFICATION_TIME_SIZE = 4;

    public static final int TIMESCALE_SIZE = 4;
    public static final int DURATION_SIZE = 4;
    public static final int LANGUAGE_SIZE = 2;
    public static final int QUALITY_SIZE = 2;

    @Override
    public int parse(ReadCursor cursor) {
        int offset = cursor.position;
        long version = BoxReadUtils.readUnsignedInt(cursor, VERSION_SIZE);
        // Version 1 widens the creation, modification and duration fields from 4 to 8 bytes.
        // Version 0 consumes 1+3+4+4+4+4+2+2 = 24 bytes and version 1 consumes 1+3+8+8+4+8+2+2 =
        // 36, while the timescale stays 4 bytes in both.
        int fieldScale = version == 1 ? 2 : 1;
        cursor.position += FLAGS_SIZE;
        cursor.position += CREATION_TIME_SIZE * fieldScale;
        cursor.position += MODIFICATION_TIME_SIZE * fieldScale;
        timescale = BoxReadUtils.readUnsignedInt(cursor, TIMESCALE_SIZE);
        cursor.position += DURATION_SIZE * fieldScale;
        cursor.position += LANGUAGE_SIZE;
        cursor.position += QUALITY_SIZE;
        return cursor.position - offset;
    }
}
