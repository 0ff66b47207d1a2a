/*
 * Holds the state of one box and the helpers every box type uses to read a shared ReadCursor. The
 * state is the size read from the header and the result lists that particular subclasses fill in.
 * The helpers read big-endian integers, strings and bits. parseChildren handles one box: it reads
 * the 8-byte header, lets the subclass parse read its own fields, then reads the remaining bytes
 * as child boxes through a BoxParser, recursing until the declared size is used up.
 */
package com.norvabex.player.mparser;

import java.util.ArrayList;
import java.util.List;

public class BaseBox {
    static final int BOX_HEADER_SIZE = 8;
    private static final int FOURCC_SIZE = 4;
    private static final int INT_SIZE = 4;
    /**
     * Each box object has its own lists, and only the subclass whose parse writes a list fills it,
     * so callers read a list from the box of the matching type.
     */
    final List<byte[]> parameterSets = new ArrayList();
    final List<Integer> syncSamples = new ArrayList();
    /**
     * Set from the 4-byte size field by readBoxSize; the value includes the 8 header bytes.
     */
    int boxSize = 0;
    final List<Integer> chunkOffsets = new ArrayList();
    final List<Integer> sampleSizes = new ArrayList();
    final List<StscEntry> stscEntries = new ArrayList();
    final List<SttsEntry> sttsEntries = new ArrayList();
    int firstSampleDelta = 0;
    final List<CttsEntry> cttsEntries = new ArrayList();
    int timescale = 0;
    /**
     * Holds -1 until an EsdsBox reads an audio specific config.
     */
    int audioObjectType = -1;
    int samplingFrequencyIndex = -1;
    int channelConfiguration = -1;

    /**
     * The base class returns an empty string, which BoxParser.indexTracks never matches, so only
     * an override such as HdlrBox can mark a track.
     */
    public String getHandlerType() {
        return "";
    }

    /**
     * Reads the size and then the type, and returns 8, the header length that parseChildren
     * subtracts.
     */
    private int readBoxSize(ReadCursor readCursor) {
        int start = readCursor.position;
        this.boxSize = parseInt(readCursor, 4);
        parseString(readCursor, 4);
        return readCursor.position - start;
    }

    /**
     * Peeks at a child header. A known type rewinds the cursor 8 bytes so that parseChildren can
     * reread the header; an unknown type skips the whole child using its size.
     */
    private BaseBox findChildBox(ReadCursor readCursor, BoxParser boxParser) {
        int size = BoxReadUtils.readUnsignedInt(readCursor, 4);
        String type = BoxReadUtils.readString(readCursor, 4);
        BaseBox childBox = boxParser.createBox(type);
        if (childBox != null) {
            readCursor.position -= 8;
        } else {
            readCursor.position += size - 8;
        }
        return childBox;
    }

    /**
     * Children are read from wherever parse left the cursor, so each parse must consume exactly
     * its own fields. A child that advances nothing, such as an unknown box of size 0, sends the
     * cursor to end so that the loop stops.
     */
    int parseChildren(ReadCursor readCursor, BoxParser boxParser) {
        int start = readCursor.position;
        int headerSize = readBoxSize(readCursor);
        // For boxSize 100 read at start 0, the cursor is at 8, so end is 8 + 100 - 8 = 100, which
        // is start + boxSize.
        int end = (readCursor.position + this.boxSize) - headerSize;
        int parsedBytes = parse(readCursor);
        while (readCursor.position < end) {
            int consumed = parseChildBox(readCursor, boxParser);
            if (consumed <= 0) {
                readCursor.position = end;
            }
        }
        return end - start;
    }

    /**
     * The default reads no fields, so container boxes go straight to their children.
     */
    public int parse(ReadCursor readCursor) {
        return 0;
    }

    void readBytes(ReadCursor readCursor, byte[] dest, int length) {
        System.arraycopy(readCursor.data, readCursor.position, dest, 0, length);
        readCursor.position += length;
    }

    public String parseString(ReadCursor readCursor, int length) {
        String str = new String(readCursor.data, readCursor.position, length);
        readCursor.position += length;
        return str;
    }

    // Reads a big-endian unsigned value of the given byte width.
    public int parseInt(ReadCursor readCursor, int byteCount) {
        int value = 0;
        int shift = 0;
        for (int byteIndex = byteCount - 1; byteIndex>= 0; byteIndex--) {
            // With byteCount 2, the bytes 0x01 0x02 give 0x0102 = 258. With byteCount 4 and a
            // first byte of 0x80 or more, the int comes out negative.
            value += (255 & readCursor.data[readCursor.position + byteIndex]) << (shift * 8);
            shift++;
        }
        readCursor.position += byteCount;
        return value;
    }

    double readFixedPoint(ReadCursor readCursor, int integerBytes, int fractionBytes) {
        return parseInt(readCursor, integerBytes) + (parseInt(readCursor, fractionBytes) / 10.0d);
    }

    /**
     * Shifts one byte left by skipBits, keeps 8 bits, then shifts right by 8 - bitCount, always
     * advancing one byte. For example, 0xFF with (6, 2) gives 0xC0 >> 6 = 3.
     */
    int readBits(ReadCursor readCursor, int skipBits, int bitCount) {
        byte[] data = readCursor.data;
        int bits = (data[readCursor.position] << skipBits) & 255;
        readCursor.position++;
        return bits >> (8 - bitCount);
    }

    /**
     * Clears only the lists; boxSize, firstSampleDelta, timescale and the audio config fields keep
     * their values.
     */
    public void reset() {
        this.parameterSets.clear();
        this.syncSamples.clear();
        this.chunkOffsets.clear();
        this.sampleSizes.clear();
        this.stscEntries.clear();
        this.sttsEntries.clear();
        this.cttsEntries.clear();
    }

    /**
     * For an unknown child the result equals its size field, so a size of 0 yields 0.
     */
    private int parseChildBox(ReadCursor readCursor, BoxParser boxParser) {
        int start = readCursor.position;
        BaseBox childBox = findChildBox(readCursor, boxParser);
        if (childBox != null) {
            childBox.parseChildren(readCursor, boxParser);
        }
        return readCursor.position - start;
    }

    /**
     * Pairs a cursor reference with a byte count, and AvcCBox creates these.
     */
    class Parameter {
        ReadCursor pPData;
        int iSize;

        Parameter() {
        }
    }
}
