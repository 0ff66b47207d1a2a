/*
 * Skips the 12-byte body of a vmhd box: version 1, flags 3, then two 4-byte groups for graphics
 * mode and opcolor, with nothing stored.
 */
package com.norvabex.player.mparser;

public class VmhdBox extends BaseBox {
    private static final int FLAGS_SIZE = 3;
    private static final int GRAPHICS_MODE_SIZE = 4;
    private static final int OPCOLOR_SIZE = 4;
    private static final int VERSION_SIZE = 1;

    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int start = readCursor.position;
        readCursor.position += 1;
        readCursor.position += 3;
        readCursor.position += 4;
        readCursor.position += 4;
        return readCursor.position - start;
    }
}
