/*
 * Reads a ctts table into the inherited cttsEntries list as (sampleCount, sampleOffset) pairs and
 * keeps the version byte; the entry layout is the same for every version.
 */
package com.norvabex.player.mparser;

public class CttsBox extends BaseBox {
    private static final int ENTRY_COUNT_SIZE = 4;
    private static final int FLAGS_SIZE = 3;
    private static final int SAMPLE_COUNT_SIZE = 4;
    private static final int SAMPLE_OFFSET_SIZE = 4;
    private static final int VERSION_SIZE = 1;
    public int version;

    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int start = readCursor.position;
        this.version = parseInt(readCursor, 1);
        // Skips the 3 flag bytes.
        readCursor.position = readCursor.position + 3;
        int entryCount = parseInt(readCursor, 4);
        for (int i = 0; i < entryCount; i++) {
            CttsEntry cttsEntry = new CttsEntry();
            cttsEntry.sampleCount = parseInt(readCursor, 4);
            // A 4-byte read with the top bit set comes out negative, so a signed offset keeps its
            // sign.
            cttsEntry.sampleOffset = parseInt(readCursor, 4);
            this.cttsEntries.add(cttsEntry);
        }
        return readCursor.position - start;
    }
}
