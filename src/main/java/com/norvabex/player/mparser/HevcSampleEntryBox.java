/*
 * Skips the fixed fields of an hvc1 or hev1 sample entry without reading them, so that
 * BaseBox.parseChildren picks up the hvcC child directly after them.
 */
package com.norvabex.player.mparser;

public class HevcSampleEntryBox extends BaseBox {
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
     * Advances 78 bytes in the same steps as Avc1Box.parse: 6+2+2+2+12+2+2+4+4+4+2+32+2+2. Only
     * plain cursor moves are used, so nothing is read or stored.
     */
    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int start = readCursor.position;
        readCursor.position += 6;
        readCursor.position += 2;
        readCursor.position += 2;
        readCursor.position += 2;
        readCursor.position += 12;
        readCursor.position += 2;
        readCursor.position += 2;
        readCursor.position += 4;
        readCursor.position += 4;
        readCursor.position += 4;
        readCursor.position += 2;
        readCursor.position += 32;
        readCursor.position += 2;
        readCursor.position += 2;
        return readCursor.position - start;
    }
}
