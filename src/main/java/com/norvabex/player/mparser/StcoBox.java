/*
 * Skips the version and flags, then appends each 4-byte chunk offset to chunkOffsets; an offset of
 * 2^31 or more comes out negative.
 */
package com.norvabex.player.mparser;

public class StcoBox extends BaseBox {
    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int start = readCursor.position;
        readCursor.position += 1;
        readCursor.position += 3;
        int entryCount = parseInt(readCursor, 4);
        for (int i = 0; i < entryCount; i++) {
            this.chunkOffsets.add(Integer.valueOf(parseInt(readCursor, 4)));
        }
        return readCursor.position - start;
    }
}
