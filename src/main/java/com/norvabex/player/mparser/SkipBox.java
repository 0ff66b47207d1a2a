package com.norvabex.player.mparser;

/**
 * The box that needs to be skipped.
 */
public class SkipBox extends BaseBox {
    @Override
    public int parse(ReadCursor cursor) {
        int offset = cursor.position;
        // Only the size of data needs to move to the end of this box.
        cursor.position += boxSize - 8;
        return cursor.position - offset;
    }
}
