/*
 * Moves the cursor over the fixed fields of an audio sample entry without reading any of them. It
 * returns the count of bytes consumed, which is always 28 (6+2+8+2+2+2+2+4).
 */
package com.norvabex.player.mparser;

public class AudioSampleEntryBox extends BaseBox {
    private static final int RESERVED_SIZE = 6;
    private static final int DATA_REF_INDEX_SIZE = 2;
    private static final int RESERVED2_SIZE = 8;
    private static final int CHANNEL_COUNT_SIZE = 2;
    private static final int SAMPLE_SIZE_SIZE = 2;
    private static final int PREDEFINED_SIZE = 2;
    private static final int RESERVED3_SIZE = 2;
    private static final int SAMPLE_RATE_SIZE = 4;

    @Override
    public int parse(ReadCursor cursor) {
        // Remembering the start position lets the return value be computed as a difference,
        // whatever the field sizes add up to.
        int offset = cursor.position;
        cursor.position += RESERVED_SIZE;
        cursor.position += DATA_REF_INDEX_SIZE;
        cursor.position += RESERVED2_SIZE;
        cursor.position += CHANNEL_COUNT_SIZE;
        cursor.position += SAMPLE_SIZE_SIZE;
        cursor.position += PREDEFINED_SIZE;
        cursor.position += RESERVED3_SIZE;
        cursor.position += SAMPLE_RATE_SIZE;
        return cursor.position - offset;
    }
}
