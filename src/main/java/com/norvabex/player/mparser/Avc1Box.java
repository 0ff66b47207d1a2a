/*
 * Walks the fixed-size fields of an avc1 video sample entry without keeping any value, so that the
 * cursor ends where the entry's child boxes begin. BaseBox.parseChildren then reads those
 * children, such as avcC, from that point.
 */
package com.norvabex.player.mparser;

public class Avc1Box extends BaseBox {
    private static final int COMPRESSOR_NAME_SIZE = 32;
    private static final int DATA_REFERENCE_INDEX_SIZE = 2;
    private static final int FRAME_COUNT_SIZE = 2;
    private static final int HEIGHT_SIZE = 2;
    private static final int HORIZ_RESOLUTION_SIZE = 4;
    private static final int PRE_DEFINED_12_SIZE = 12;
    private static final int PRE_DEFINED_2_SIZE = 2;
    private static final int PRE_DEFINED_SIZE = 2;
    private static final int RESERVED_2_SIZE = 2;
    private static final int RESERVED_4_SIZE = 4;
    private static final int RESERVED_6_SIZE = 6;
    private static final int RESERVED_SIZE = 2;
    private static final int VERT_RESOLUTION_SIZE = 4;
    private static final int WIDTH_SIZE = 2;

    /**
     * Consumes 78 bytes in total: 6+2+2+2+12+2+2, then 4+4 for the two readFixedPoint calls, then
     * 4+2+32+2+2. The returned count is only the cursor advance, and none of the read values is
     * stored.
     */
    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int start = readCursor.position;
        parseString(readCursor, 6);
        parseInt(readCursor, 2);
        parseString(readCursor, 2);
        parseString(readCursor, 2);
        parseString(readCursor, 12);
        parseInt(readCursor, 2);
        parseInt(readCursor, 2);
        readFixedPoint(readCursor, 2, 2);
        readFixedPoint(readCursor, 2, 2);
        parseString(readCursor, 4);
        parseInt(readCursor, 2);
        parseString(readCursor, 32);
        parseInt(readCursor, 2);
        parseString(readCursor, 2);
        return readCursor.position - start;
    }
}
