package com.norvabex.player.mparser;

public class MvhdBox extends BaseBox {
    public int dataReferenceIndex;
    public int width;
    public int height;
    public double horizontalResolution;
    public double verticalResolution;
    public int frameCount;
    public String compressorName;
    public int depth;
    public int colorTableId;
    public String codecName;
    public String encoderVersion;
    public int bitDepth;

    private static final int VERSION_SIZE = 1;
    private static final int FLAGS_SIZE = 3;
    private static final int FIELD_C_SIZE = 4;
    private static final int RESERVED_SIZE = 4;

    private static final int HORIZ_RES_SIZE = 4;
    private static final int VERT_RES_SIZE = 4;
    private static final int RESERVED2_SIZE = 4;
    private static final int DEPTH_SIZE = 2;
    private static final int RESERVED3_SIZE = 10;
    private static final int COMPRESSOR_NAME_SIZE = 36;
    private static final int PREDEFINED_SIZE = 24;
    private static final int TAIL_SIZE = 4;

    @Override
    public int parse(ReadCursor cursor) {
        int offset = cursor.position;
        cursor.position += VERSION_SIZE;
        cursor.position += FLAGS_SIZE;
        cursor.position += FIELD_C_SIZE;
        cursor.position += RESERVED_SIZE;
        cursor.position += HORIZ_RES_SIZE;
        cursor.position += VERT_RES_SIZE;
        cursor.position += RESERVED2_SIZE;
        cursor.position += DEPTH_SIZE;
        cursor.position += RESERVED3_SIZE;
        cursor.position += COMPRESSOR_NAME_SIZE;
        cursor.position += PREDEFINED_SIZE;
        cursor.position += TAIL_SIZE;
        return cursor.position - offset;
    }
}
