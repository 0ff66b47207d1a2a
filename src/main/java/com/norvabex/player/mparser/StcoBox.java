package com.norvabex.player.mparser;

public class StcoBox extends BaseBox {
    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int i = readCursor.position;
        readCursor.position += 1;
        readCursor.position += 3;
        int parseInt = parseInt(readCursor, 4);
        for (int i2 = 0; i2 < parseInt; i2++) {
            this.chunkOffsets.add(Integer.valueOf(parseInt(readCursor, 4)));
        }
        return readCursor.position - i;
    }
}
