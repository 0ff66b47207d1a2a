package com.norvabex.player.mparser;

import java.util.ArrayList;
import java.util.List;

public class BaseBox {
    static final int BOX_HEADER_SIZE = 8;
    private static final int FOURCC_SIZE = 4;
    private static final int INT_SIZE = 4;
    final List<byte[]> parameterSets = new ArrayList();
    final List<Integer> syncSamples = new ArrayList();
    int boxSize = 0;
    final List<Integer> chunkOffsets = new ArrayList();
    final List<Integer> sampleSizes = new ArrayList();
    final List<StscEntry> stscEntries = new ArrayList();
    final List<SttsEntry> sttsEntries = new ArrayList();
    int firstSampleDelta = 0;
    final List<CttsEntry> cttsEntries = new ArrayList();
    int timescale = 0;
    int audioObjectType = -1;
    int samplingFrequencyIndex = -1;
    int channelConfiguration = -1;

    public String getHandlerType() {
        return "";
    }

    private int readBoxSize(ReadCursor readCursor) {
        int i = readCursor.position;
        this.boxSize = parseInt(readCursor, 4);
        parseString(readCursor, 4);
        return readCursor.position - i;
    }

    private BaseBox findChildBox(ReadCursor readCursor, BoxParser boxParser) {
        int parseInt = BoxReadUtils.readUnsignedInt(readCursor, 4);
        String parseString = BoxReadUtils.readString(readCursor, 4);
        BaseBox createBox = boxParser.createBox(parseString);
        if (createBox != null) {
            readCursor.position -= 8;
        } else {
            readCursor.position += parseInt - 8;
        }
        return createBox;
    }

    int parseChildren(ReadCursor readCursor, BoxParser boxParser) {
        int i = readCursor.position;
        int readBoxSize = readBoxSize(readCursor);
        int i2 = (readCursor.position + this.boxSize) - readBoxSize;
        int parse = parse(readCursor);
        while (readCursor.position < i2) {
            int parseChildBox = parseChildBox(readCursor, boxParser);
            if (parseChildBox <= 0) {
                readCursor.position = i2;
            }
        }
        return i2 - i;
    }

    public int parse(ReadCursor readCursor) {
        return 0;
    }

    void readBytes(ReadCursor readCursor, byte[] bArr, int i) {
        System.arraycopy(readCursor.data, readCursor.position, bArr, 0, i);
        readCursor.position += i;
    }

    public String parseString(ReadCursor readCursor, int i) {
        String str = new String(readCursor.data, readCursor.position, i);
        readCursor.position += i;
        return str;
    }

    // Reads a big-endian unsigned value of the given byte width.
    public int parseInt(ReadCursor readCursor, int i) {
        int i2 = 0;
        int shift = 0;
        for (int i3 = i - 1; i3>= 0; i3--) {
            i2 += (255 & readCursor.data[readCursor.position + i3]) << (shift * 8);
            shift++;
        }
        readCursor.position += i;
        return i2;
    }

    double readFixedPoint(ReadCursor readCursor, int i, int i2) {
        return parseInt(readCursor, i) + (parseInt(readCursor, i2) / 10.0d);
    }

    int readBits(ReadCursor readCursor, int i, int i2) {
        byte[] bArr = readCursor.data;
        int i3 = (bArr[readCursor.position] << i) & 255;
        readCursor.position++;
        return i3 >> (8 - i2);
    }

    public void reset() {
        this.parameterSets.clear();
        this.syncSamples.clear();
        this.chunkOffsets.clear();
        this.sampleSizes.clear();
        this.stscEntries.clear();
        this.sttsEntries.clear();
        this.cttsEntries.clear();
    }

    private int parseChildBox(ReadCursor readCursor, BoxParser boxParser) {
        int i = readCursor.position;
        BaseBox findChildBox = findChildBox(readCursor, boxParser);
        if (findChildBox != null) {
            findChildBox.parseChildren(readCursor, boxParser);
        }
        return readCursor.position - i;
    }

    class Parameter {
        ReadCursor pPData;
        int iSize;

        Parameter() {
        }
    }
}
