/*
 * Reads an stsc table into stscEntries. After 4 bytes of version and flags comes an entry count.
 * Each entry then holds its first chunk, samples per chunk and sample description index, 4 bytes
 * each, so the body is 8 + 12 * entryCount bytes.
 */
package com.norvabex.player.mparser;

public class StscBox extends BaseBox {
    private static final int ENTRY_COUNT_SIZE = 4;
    private static final int FIRST_CHUNK_SIZE = 4;
    private static final int FLAGS_SIZE = 3;
    private static final int SAMPLES_PER_CHUNK_SIZE = 4;
    private static final int SAMPLE_DESC_INDEX_SIZE = 4;
    private static final int VERSION_SIZE = 1;

    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int start = readCursor.position;
        readCursor.position += 1;
        readCursor.position += 3;
        int entryCount = parseInt(readCursor, 4);
        for (int i = 0; i < entryCount; i++) {
            StscEntry stscEntry = new StscEntry();
            stscEntry.firstChunk = parseInt(readCursor, 4);
            stscEntry.samplesPerChunk = parseInt(readCursor, 4);
            stscEntry.sampleDescriptionIndex = parseInt(readCursor, 4);
            this.stscEntries.add(stscEntry);
        }
        return readCursor.position - start;
    }
}
