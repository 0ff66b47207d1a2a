/*
 * Reads audio settings from an esds box. The box must hold an ES descriptor (tag 3) containing a
 * decoder config descriptor (tag 4), from which streamType is kept. When a tag 5 descriptor
 * follows, its first two bytes are split into the audio object type, sampling frequency index and
 * channel configuration fields inherited from BaseBox. The cursor then jumps to the end of the ES
 * descriptor. A wrong tag logs an error and returns -1.
 */
package com.norvabex.player.mparser;

import com.norvabex.base.utils.Logger2;

public class EsdsBox extends BaseBox {
    private static final int DECODER_HEADER_SIZE = 3;
    private static final int ES_HEADER_SIZE = 3;
    private static final int SPECIFIC_SIZE = 5;
    private static final int STREAM_INFO_SIZE = 4;
    private static final int TAG_SIZE = 1;
    int descriptorTag;
    int esIdAndFlags;
    public int streamType;

    /**
     * Skips the 2-byte id and the optional fields that the flag byte announces: two bytes when the
     * top bit is set, a length-prefixed string when bit 6 is set, and two bytes when bit 5 is set.
     */
    private void readEsDescriptor(ReadCursor readCursor) {
        readCursor.position += 2;
        int flags = parseInt(readCursor, 1);
        int urlFlag = (flags >>> 6) & 1;
        int ocrStreamFlag = (flags >> 5) & 1;
        if (flags >>> 7 == 1) {
            readCursor.position += 2;
        }
        if (urlFlag == 1) {
            int urlLength = parseInt(readCursor, 1);
            readCursor.position += urlLength;
        }
        if (ocrStreamFlag == 1) {
            readCursor.position += 2;
        }
    }

    private void readDecoderConfig(ReadCursor readCursor) {
        int objectTypeIndication = parseInt(readCursor, 1);
        // Keeps the top six bits of this byte; the 11 bytes skipped next come after it.
        this.streamType = parseInt(readCursor, 1) >>> 2;
        readCursor.position += 11;
        Logger2.info("ESDSBOX objectTypeIndication : " + objectTypeIndication);
    }

    private void readAudioSpecificConfig(ReadCursor readCursor) {
        int config = parseInt(readCursor, 2);
        // The bytes 0x12 0x10 give 0x1210: object type 2 from the top five bits, then frequency
        // index 4 and channel configuration 2 from the next two 4-bit groups.
        this.audioObjectType = config >> 11;
        this.samplingFrequencyIndex = (config >> 7) & 15;
        this.channelConfiguration = (config >> 3) & 15;
    }

    /**
     * Each byte adds its low 7 bits, and a set top bit means another byte follows. For example,
     * 0x80 0x80 0x80 0x22 gives 34, and 0x81 0x00 gives 128.
     */
    private int readDescriptorLength(ReadCursor readCursor) {
        int lengthByte = parseInt(readCursor, 1);
        int length = lengthByte & 127;
        while ((lengthByte & 255) >> 7 == 1) {
            lengthByte = parseInt(readCursor, 1);
            length = (length << 7) | (lengthByte & 127);
        }
        return length;
    }

    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int start = readCursor.position;
        // The first byte and the three bytes after it are stored as descriptorTag and esIdAndFlags
        // before the descriptor tag byte is read.
        this.descriptorTag = parseInt(readCursor, 1);
        this.esIdAndFlags = parseInt(readCursor, 3);
        int tag = parseInt(readCursor, 1);
        int descriptorLength = readDescriptorLength(readCursor);
        // end is counted from just after the length bytes, so it marks the end of the ES
        // descriptor.
        int end = readCursor.position + 0 + descriptorLength;
        if (tag == 3) {
            readEsDescriptor(readCursor);
            int decoderConfigTag = parseInt(readCursor, 1);
            readDescriptorLength(readCursor);
            if (decoderConfigTag == 4) {
                readDecoderConfig(readCursor);
                int specificInfoTag = parseInt(readCursor, 1);
                readDescriptorLength(readCursor);
                if (specificInfoTag == 5) {
                    readAudioSpecificConfig(readCursor);
                }
                int position = readCursor.position;
                // This resolves to end, skipping any descriptors after the specific info.
                readCursor.position = ((readCursor.position + (end - position)) + 0) - 0;
                return readCursor.position - start;
            }
            Logger2.error("flag DecoderConfigDescrTag error : " + decoderConfigTag);
            return -1;
        }
        Logger2.error("flag ESDescriptor error : " + tag);
        return -1;
    }
}
