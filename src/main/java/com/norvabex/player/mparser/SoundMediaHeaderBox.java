/*
 * Skips the version, flags, balance and reserved fields of a sound media header without reading
 * them. It moves the cursor 1+3+2+2 = 8 bytes and returns that count.
 */
package com.norvabex.player.mparser;

public class SoundMediaHeaderBox extends BaseBox {
    private static final int VERSION_SIZE = 1;
    private static final int FLAGS_SIZE = 3;
    private static final int BALANCE_SIZE = 2;
    private static final int RESERVED_SIZE = 2;

    @Override
    public int parse(ReadCursor cursor) {
        int offset = cursor.position;
        cursor.position += VERSION_SIZE;
        cursor.position += FLAGS_SIZE;
        cursor.position += BALANCE_SIZE;
        cursor.position += RESERVED_SIZE;
        return cursor.position - offset;
    }
}
