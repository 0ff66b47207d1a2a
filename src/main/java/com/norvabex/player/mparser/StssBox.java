/*
 * Appends each sync sample number from an stss table to syncSamples after skipping the version and
 * flags; the numbers are stored as read, so their order and numbering follow the file.
 */
package com.norvabex.player.mparser;

public class StssBox extends BaseBox {
    private static final int ENTRY_COUNT_SIZE = 4;
    private static final int FLAGS_SIZE = 3;
    private static final int SAMPLE_NUMBER_SIZE = 4;
    private static final int VERSION_SIZE = 1;

    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int start = readCursor.position;
        readCursor.position += 1;
        readCursor.position += 3;
        int entryCount = parseInt(readCursor, 4);
        for (int i = 0; i < entryCount; i++) {
            this.syncSamples.add(Integer.valueOf(parseInt(readCursor, 4)));
        }
        return readCursor.position - start;
    }
}
