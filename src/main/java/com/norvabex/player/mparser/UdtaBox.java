package com.norvabex.player.mparser;

public class UdtaBox extends BaseBox {
    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int i = readCursor.position;
        int i2 = ((this.boxSize - 8) + readCursor.position) - 0;
        readCursor.position = i2;
        return i2 - i;
    }
}
