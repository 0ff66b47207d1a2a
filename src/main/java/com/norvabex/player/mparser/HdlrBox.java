/*
 * Reads the handler type from an hdlr box, which BoxParser.indexTracks uses to tell video tracks
 * from sound tracks, and skips the rest of the box.
 */
package com.norvabex.player.mparser;

public class HdlrBox extends BaseBox {
    public static final int FLAGS_SIZE = 3;
    public static final int HANDLER_TYPE_SIZE = 4;
    public static final int PRE_DEFINED_SIZE = 4;
    public static final int RESERVED_SIZE = 12;
    public static final int VERSION_SIZE = 1;
    private String handlerType;

    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int start = readCursor.position;
        readCursor.position += 8;
        this.handlerType = parseString(readCursor, 4);
        int reservedEnd = readCursor.position + 12;
        readCursor.position = reservedEnd;
        // Lands at start + boxSize - 8, the end of the body, whatever the name length. For boxSize
        // 45, reservedEnd is start + 24 and the result is start + 37.
        readCursor.position = reservedEnd + (this.boxSize - ((reservedEnd - start) + 8));
        return readCursor.position - start;
    }

    @Override // com.norvabex.player.mparser.BaseBox
    public String getHandlerType() {
        return this.handlerType;
    }
}
