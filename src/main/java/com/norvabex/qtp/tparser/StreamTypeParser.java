package com.norvabex.qtp.tparser;

import com.norvabex.base.StreamBuffer;

/**
 * Tells the elementary stream type of a pid from the first TS packet of a PES: H.264 or H.265
 * video, AAC, AC-3 or E-AC-3 audio; 0 when it can't tell.
 */
public final class StreamTypeParser {
    private static final StreamTypeParser instance = new StreamTypeParser();

    public static StreamTypeParser getInstance() {
        return instance;
    }

    public int getStreamType(StreamBuffer.SBuffer data, int length) {
        if (data == null || length < 188 || data.getByte(0) != 0x47 || (data.getByte(1) & 0x40) == 0) {
            return 0;
        }
        int pos = 4;
        if ((data.getByte(3) & 0x20) != 0) {
            pos += 1 + data.getByte(4);
        }
        if (pos + 9 >= length || data.getByte(pos) != 0 || data.getByte(pos + 1) != 0 || data.getByte(pos + 2) != 1) {
            return 0;
        }
        int streamId = data.getByte(pos + 3);
        int es = pos + 9 + data.getByte(pos + 8);
        int end = Math.min(length, 188);
        if (streamId >= 0xE0 && streamId <= 0xEF) {
            return videoType(data, es, end);
        }
        if (es + 5 < end) {
            if (data.getByte(es) == 0xFF && (data.getByte(es + 1) & 0xF0) == 0xF0) {
                return Remuxer.AAC_STREAM_TYPE;
            }
            if (data.getByte(es) == 0x0B && data.getByte(es + 1) == 0x77) {
                // bsid above 10 marks E-AC-3
                return (data.getByte(es + 5) >> 3) > 10 ? 0x87 : Remuxer.AC3_STREAM_TYPE;
            }
        }
        return 0;
    }

    private int videoType(StreamBuffer.SBuffer data, int from, int end) {
        for (int i = from; i + 4 < end; i++) {
            if (data.getByte(i) == 0 && data.getByte(i + 1) == 0 && data.getByte(i + 2) == 1) {
                int nal = data.getByte(i + 3);
                int hevcType = (nal >> 1) & 0x3F;
                if ((nal & 0x81) == 0 && data.getByte(i + 4) == 0x01 && hevcType >= 32 && hevcType <= 35) {
                    return Remuxer.H265_STREAM_TYPE;
                }
                return Remuxer.H264_STREAM_TYPE;
            }
        }
        return Remuxer.H264_STREAM_TYPE;
    }
}
