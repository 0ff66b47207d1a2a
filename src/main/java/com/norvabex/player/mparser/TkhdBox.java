/*
 * Skips the body of a tkhd box and stores nothing. The public fields therefore stay at their
 * defaults after parse.
 */
package com.norvabex.player.mparser;

public class TkhdBox extends BaseBox {
    private static final int ALT_GROUP_SIZE = 2;
    private static final int CREATION_TIME_SIZE = 4;
    private static final int DURATION_SIZE = 4;
    private static final int FLAGS_SIZE = 3;
    private static final int HEIGHT_SIZE = 4;
    private static final int LAYER_SIZE = 2;
    private static final int MATRIX_SIZE = 36;
    private static final int MODIFICATION_TIME_SIZE = 4;
    private static final int RESERVED2_SIZE = 8;
    private static final int RESERVED3_SIZE = 2;
    private static final int RESERVED_SIZE = 4;
    private static final int TRACK_ID_SIZE = 4;
    private static final int VERSION_SIZE = 1;
    private static final int VOLUME_SIZE = 2;
    private static final int WIDTH_SIZE = 4;
    public int alternateGroup;
    public int creationTime;
    public String creationTimeText;
    public int duration;
    public String durationText;
    public int height;
    public double heightRatio;
    public int layer;
    public int modificationTime;
    public String modificationTimeText;
    public int trackId;
    public String trackName;
    public double volume;
    public int width;
    public double widthRatio;

    /**
     * Advances 84 bytes in the order of the size constants. These are version 1 and flags 3, then
     * creation time, modification time, track id, reserved and duration at 4 bytes each, then
     * reserved 8. Next come layer, alternate group, volume and reserved at 2 bytes each, then
     * matrix 36, then width and height at 4 bytes each.
     */
    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int start = readCursor.position;
        readCursor.position += 1;
        readCursor.position += 3;
        readCursor.position += 4;
        readCursor.position += 4;
        readCursor.position += 4;
        readCursor.position += 4;
        readCursor.position += 4;
        readCursor.position += 8;
        readCursor.position += 2;
        readCursor.position += 2;
        readCursor.position += 2;
        readCursor.position += 2;
        readCursor.position += 36;
        readCursor.position += 4;
        readCursor.position += 4;
        return readCursor.position - start;
    }
}
