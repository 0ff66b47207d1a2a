/*
 * Translates demuxer stream-type numbers into this class's two-valued codec code.
 */
package com.tortevik.decoder.localserver;

public final class MediaInfo {
    public static final int AAC = 0;
    public static final int DOLBY = 1;

    private static final int H264 = 0;
    private static final int H265 = 1;

    private static final int DEMUX_STREAMTYPE_AAC = 15;//AAC ADTS (MPEG-2 part 7)
    private static final int DEMUX_STREAMTYPE_H264 = 0x1b;//h264
    private static final int DEMUX_STREAMTYPE_E_AC_3 = 135;//E_AC3 (EXTEND)
    private static final int DEMUX_STREAMTYPE_AC_3 = 129;//AC3 (BLURAY)
    private static final int DEMUX_STREAMTYPE_HEVC = 0x24;//h265 HEVC

    /**
     * 15 (AAC) and 0x1b return 0, while 129, 135 and 0x24 return 1; anything else returns -1. So
     * an AAC stream yields 0, the same number as both the AAC and H264 constants.
     */
    public static int demuxTypeToMediaInfoType(int demuxType) {
        switch (demuxType) {
            case DEMUX_STREAMTYPE_AAC:
            case DEMUX_STREAMTYPE_H264:
                return H264;
            case DEMUX_STREAMTYPE_AC_3:
            case DEMUX_STREAMTYPE_E_AC_3:
            case DEMUX_STREAMTYPE_HEVC:
                return H265;
            default:
                return -1;
        }
    }
}
