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

    private void readEsDescriptor(ReadCursor readCursor) {
        readCursor.position += 2;
        int parseInt = parseInt(readCursor, 1);
        int i = (parseInt >>> 6) & 1;
        int i2 = (parseInt >> 5) & 1;
        if (parseInt >>> 7 == 1) {
            readCursor.position += 2;
        }
        if (i == 1) {
            int urlLength = parseInt(readCursor, 1);
            readCursor.position += urlLength;
        }
        if (i2 == 1) {
            readCursor.position += 2;
        }
    }

    private void readDecoderConfig(ReadCursor readCursor) {
        int parseInt = parseInt(readCursor, 1);
        this.streamType = parseInt(readCursor, 1) >>> 2;
        readCursor.position += 11;
        Logger2.info("ESDSBOX objectTypeIndication : " + parseInt);
    }

    private void readAudioSpecificConfig(ReadCursor readCursor) {
        int parseInt = parseInt(readCursor, 2);
        this.audioObjectType = parseInt >> 11;
        this.samplingFrequencyIndex = (parseInt >> 7) & 15;
        this.channelConfiguration = (parseInt >> 3) & 15;
    }

    private int readDescriptorLength(ReadCursor readCursor) {
        int parseInt = parseInt(readCursor, 1);
        int i = parseInt & 127;
        while ((parseInt & 255) >> 7 == 1) {
            parseInt = parseInt(readCursor, 1);
            i = (i << 7) | (parseInt & 127);
        }
        return i;
    }

    @Override // com.norvabex.player.mparser.BaseBox
    public int parse(ReadCursor readCursor) {
        int i = readCursor.position;
        this.descriptorTag = parseInt(readCursor, 1);
        this.esIdAndFlags = parseInt(readCursor, 3);
        int parseInt = parseInt(readCursor, 1);
        int readDescriptorLength = readDescriptorLength(readCursor);
        int i2 = readCursor.position + 0 + readDescriptorLength;
        if (parseInt == 3) {
            readEsDescriptor(readCursor);
            int parseInt2 = parseInt(readCursor, 1);
            readDescriptorLength(readCursor);
            if (parseInt2 == 4) {
                readDecoderConfig(readCursor);
                int parseInt3 = parseInt(readCursor, 1);
                readDescriptorLength(readCursor);
                if (parseInt3 == 5) {
                    readAudioSpecificConfig(readCursor);
                }
                int i3 = readCursor.position;
                readCursor.position = ((readCursor.position + (i2 - i3)) + 0) - 0;
                return readCursor.position - i;
            }
            Logger2.error("flag DecoderConfigDescrTag error : " + parseInt2);
            return -1;
        }
        Logger2.error("flag ESDescriptor error : " + parseInt);
        return -1;
    }
}
