/*
 * Provides a lazily created shared instance whose findNextSync moves an offset within a buffer of
 * 188-byte MPEG transport stream packets. Inside the first packet it jumps past the TS header,
 * adaptation field and PES header. In later packets it skips the TS header and adaptation field.
 * When the offset is already past those headers, it advances by one byte.
 */
package app.media.sample;

import video.cache.VideoCache.CacheBuffer;

public class AdtsParser {
    private static AdtsParser instance = null;
    /**
     * Sampling rates in Hz for the 16 values of a 4-bit index; the last three entries are 0.
     */
    int[] sampleRates = new int[]{96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350, 0, 0, 0};

    public static AdtsParser getInstance() {
        if (instance == null) {
            synchronized (AvcSpsParser.class) {
                if (instance == null) {
                    instance = new AdtsParser();
                }
            }
        }
        return instance;
    }

    public int findNextSync(CacheBuffer source, int offset) {
        // Inside the first 188-byte TS packet: skip the TS header, adaptation field and PES header
        if (offset >= 0 && offset < 188) {
            int packetStart = (offset / 188) * 188;
            int payloadOffset = 1;
            if (((source.getByte(packetStart + 3) >> 5) & 1) == 1) {
                // With an adaptation length of 7 this gives 9, and after the +3 below the payload
                // starts at 12: the 4-byte TS header, the length byte and 7 adaptation bytes.
                payloadOffset = source.getByte(packetStart + 4) + 1 + 1;
            }
            payloadOffset += 3;
            int headerLengthOffset = payloadOffset + 3 + 5;
            // With no adaptation field and a PES header data length of 5, the payload starts at 4,
            // the length byte sits at 12 and the data starts at 18. Offset 0 therefore becomes 18,
            // and offset 20 becomes 21.
            int dataOffset = headerLengthOffset + (source.getByte(headerLengthOffset) + 1);
            if (offset < dataOffset) {
                offset = dataOffset;
            } else {
                offset++;
            }
        }
        // Skip TS headers for as long as the offset lands exactly on the next packet boundary
        while (offset >= 188 && offset < source.getLength()) {
            int packetStart = (offset / 188) * 188;
            int payloadOffset = 1;
            if (((source.getByte(packetStart + 3) >> 5) & 1) == 1) {
                payloadOffset = source.getByte(packetStart + 4) + 1 + 1;
            }
            payloadOffset += packetStart + 3;
            if (offset < payloadOffset) {
                offset = payloadOffset;
            } else {
                offset++;
            }
            // The loop goes on only when the step lands on the next packet's first byte. For
            // example, 375 steps to 376, then jumps to 380 in the packet at 376 when it has no
            // adaptation field, and stops there.
            if (offset != packetStart + 188) {
                break;
            }
        }
        return offset;
    }
}
