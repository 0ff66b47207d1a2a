/*
 * Reads an stsz box into sampleSizes, adding one entry per sample.
 */
package com.norvabex.player.mparser;

public class StszBox extends BaseBox {
    private static final int ENTRY_SIZE_FIELD_SIZE = 4;
    private static final int FLAGS_SIZE = 3;
    private static final int SAMPLE_COUNT_SIZE = 4;
    private static final int SAMPLE_SIZE_SIZE = 4;
    private static final int VERSION_SIZE = 1;

    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int start = readCursor.position;
        readCursor.position += 1;
        readCursor.position += 3;
        int sampleSize = parseInt(readCursor, 4);
        int sampleCount = parseInt(readCursor, 4);
        for (int i = 0; i < sampleCount; i++) {
            // A nonzero sampleSize means no per-sample table follows. For example, sampleSize 512
            // with sampleCount 3 gives [512, 512, 512] and reads no more bytes.
            int size = sampleSize != 0 ? sampleSize : parseInt(readCursor, 4);
            this.sampleSizes.add(Integer.valueOf(size));
        }
        return readCursor.position - start;
    }
}
