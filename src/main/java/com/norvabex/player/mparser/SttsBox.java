/*
 * Reads stts (sampleCount, sampleDelta) pairs into sttsEntries after skipping the version and
 * flags, and records the first nonzero delta.
 */
package com.norvabex.player.mparser;

public class SttsBox extends BaseBox {
    private static final int ENTRY_COUNT_SIZE = 4;
    private static final int FLAGS_SIZE = 3;
    private static final int SAMPLE_COUNT_SIZE = 4;
    private static final int SAMPLE_DELTA_SIZE = 4;
    private static final int VERSION_SIZE = 1;

    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int start = readCursor.position;
        readCursor.position += 1;
        readCursor.position += 3;
        int entryCount = parseInt(readCursor, 4);
        for (int i = 0; i < entryCount; i++) {
            SttsEntry sttsEntry = new SttsEntry();
            sttsEntry.sampleCount = parseInt(readCursor, 4);
            sttsEntry.sampleDelta = parseInt(readCursor, 4);
            this.sttsEntries.add(sttsEntry);
            // Takes the first nonzero delta, so deltas of 0 then 1001 give 1001. reset does not
            // clear this field, so a reused box keeps the earlier value.
            if (this.firstSampleDelta == 0) {
                this.firstSampleDelta = sttsEntry.sampleDelta;
            }
        }
        return readCursor.position - start;
    }
}
