/*
 * Skips an ftyp box: 8 bytes of major brand and minor version, then compatible brands 4 bytes at a
 * time covering boxSize - 16 bytes. A 32-byte box therefore holds four brands.
 */
package com.norvabex.player.mparser;

public class FtypBox extends BaseBox {
    private static final int COMPATIBLE_BRAND_SIZE = 4;
    private static final int MAJOR_BRAND_SIZE = 4;
    private static final int MINOR_VERSION_SIZE = 4;

    FtypBox() {
    }

    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int start = readCursor.position;
        readCursor.position += 8;
        int compatibleBrandsSize = this.boxSize - 16;
        for (int i = 0; i < compatibleBrandsSize; i += 4) {
            readCursor.position += 4;
        }
        return readCursor.position - start;
    }
}
