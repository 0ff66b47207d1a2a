package com.norvabex.localserver;

public final class StreamType {
    private static final int KIND_NONE = 0;
    private static final int KIND_OTHER = 1;
    /**
     * KIND_VIDEO and KIND_AUDIO are 0 and 1, but getMediaKind does not use them.
     */
    public static final int KIND_VIDEO = 0;
    public static final int KIND_AUDIO = 1;

    /**
     * Codes follow MPEG-TS stream_type values: 0x1B H.264, 0x24 H.265, 0x0F AAC, 0x81 AC-3, 0x87
     * E-AC-3.
     */
    private static final int CODEC_H264 = 27;
    private static final int CODEC_H265 = 36;
    private static final int CODEC_AAC = 15;
    private static final int CODEC_EAC3 = 135;
    private static final int CODEC_AC3 = 129;

    /**
     * Get media type by stream type.
     * H.264 and AAC map to 0, H.265, AC-3 and E-AC-3 map to 1, anything else to -1.
     * @param streamType - The stream type.
     * @return The media type.
     */
    public static int getMediaKind(int streamType) {
        switch (streamType) {
            case CODEC_AAC:
            case CODEC_H264:
                return 0;
            case CODEC_H265:
            case CODEC_AC3:
            case CODEC_EAC3:
                return 1;
            default:
                return -1;
        }
    }
}
