/*
 * Skips the whole udta body, boxSize - 8 bytes after the header, so parseChildren creates no child
 * boxes inside it.
 */
package com.norvabex.player.mparser;

public class UdtaBox extends BaseBox {
    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int start = readCursor.position;
        int end = ((this.boxSize - 8) + readCursor.position) - 0;
        readCursor.position = end;
        return end - start;
    }
}
