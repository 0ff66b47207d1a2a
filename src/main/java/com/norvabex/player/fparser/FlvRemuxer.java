/*
 * Turns a stream of FLV bytes, fed in arbitrary chunks, into MPEG-TS packets. remux appends each
 * chunk to a pooled buffer and runs a two-state loop: it reads a tag header, waits until the whole
 * tag body has arrived, then converts the tag. AAC audio tags become ADTS frames in PES packets on
 * PID 0x101. AVC or HEVC video tags become start-code NAL units in PES packets on PID 0x100, with
 * SDT, PAT and PMT written before each key frame. Codec settings, parameter sets, timestamp bases,
 * positions and continuity counters persist across calls, so chunks must arrive in stream order
 * and reset must run before a new stream.
 */
package com.norvabex.player.fparser;

import com.norvabex.base.ChunkData;
import com.norvabex.base.StreamBuffer;
import com.norvabex.base.utils.Logger2;
import com.norvabex.qtp.tparser.ContentCallback;
import com.norvabex.qtp.tparser.TsCrc;
import com.norvabex.abs.util.AbsUtil;

import java.util.ArrayList;
import java.util.List;

public final class FlvRemuxer {
    /**
     * Once the write position reaches this many bytes (1000 MiB), the unread tail is copied to a
     * fresh buffer so positions restart near zero.
     */
    private static final int MAX_BUFFER_SIZE = 1000 * 1024 * 1024;
    /**
     * 23 hours in milliseconds (82,800,000). At 90 kHz that is 7,452,000,000 ticks, below the 2^33
     * (8,589,934,592) range of a TS timestamp, so timestamps are rebased before they could exceed
     * it.
     */
    private static final int WRAP_THRESHOLD = 23 * 60 * 60 * 1000;
    /**
     * Sticky state: remux returns null on every call until reset.
     */
    private static final int STATE_ERROR = -2;
    /**
     * Set on a fresh or reset remuxer; the next chunk must begin with the FLV file header.
     */
    private static final int STATE_START = -1;
    private static final int STATE_TAG_HEADER = 0;
    private static final int STATE_TAG_DATA = 1;

    private int videoCodecId;
    private int audioCodecId;
    private int audioProfile;
    private int samplingFreqIndex;
    private int channelConfig;
    private int prevTagSize;
    private int tagType;
    private int dataSize;

    /**
     * Pooled buffer of not-yet-consumed FLV bytes; readPos and writePos index into it, and reset
     * returns it to the pool.
     */
    private StreamBuffer.SBuffer buffer = null;
    private int state = STATE_START;
    private int readPos = 0;
    private int writePos = 0;
    private long currentTimestamp = 0;
    /**
     * -1 means not yet set. videoBaseTimestamp is fixed by the first audio tag and used for audio
     * PTS, audioBaseTimestamp by the first video tag and used for video PTS and DTS; whichever is
     * set second copies the first, so both tracks share one origin.
     */
    private long videoBaseTimestamp = -1;
    private long audioBaseTimestamp = -1;
    /**
     * Annex B start code written before each NAL unit and each parameter set in the output.
     */
    private byte[] startCode = new byte[]{0, 0, 0, 1};
    private byte[] adtsHeader = new byte[7];
    /**
     * Scratch space for one 188-byte TS packet, shared by writePatPmt and writeVideoPes; each
     * packet is copied into the output before the array is reused.
     */
    private byte[] packetBuffer = new byte[188];
    /**
     * Parameter-set NAL units from the last video sequence header, stored without start codes;
     * replaced on each new sequence header and emitted before every key frame.
     */
    private final List<byte[]> parameterSets = new ArrayList<>(2);
    /**
     * Counters are kept per PID: this one for video packets on 0x100, the next for audio packets
     * on 0x101.
     */
    private int continuityCounter = 0;
    private int audioContinuityCounter = 0;
    private int keyFrameCount = 0;

    /**
     * Reads an AVCDecoderConfigurationRecord from readPos and appends its SPS and PPS units to
     * parameterSets, leaving readPos just past the last PPS; the caller moves readPos to the tag
     * end afterwards.
     */
    private void parseAvcConfig() {
        readPos += 4; // ignore configurationVersion, avc_profile_indication, profile_compatibilty, avc_level_indication
        readPos++; // ignore lengthSizeMinusOne

        // sps
        int spsNum = buffer.getByte(readPos++);
        // Only the low 5 bits hold the SPS count, e.g. 0xE1 gives 1.
        spsNum &= 0x1F;
        for (int i = 0; i < spsNum; i++) {
            // Each unit is preceded by a 16-bit big-endian length, e.g. 0x00 0x19 gives 25 bytes.
            int spsLength = buffer.getByte(readPos++) << 8 | buffer.getByte(readPos++);
            byte[] sps = new byte[spsLength];
            buffer.readData(readPos, sps, 0, spsLength);
            readPos += spsLength;
            parameterSets.add(sps);
        }

        // pps
        int ppsNum = buffer.getByte(readPos++);
        for (int i = 0; i < ppsNum; i++) {
            int ppsLength = buffer.getByte(readPos++) << 8 | buffer.getByte(readPos++);
            byte[] pps = new byte[ppsLength];
            buffer.readData(readPos, pps, 0, ppsLength);
            readPos += ppsLength;
            parameterSets.add(pps);
        }
    }

    /**
     * Skips the fixed 22-byte head of an HEVCDecoderConfigurationRecord, then walks its NAL arrays
     * and appends every unit, whatever its type, to parameterSets in stream order.
     */
    private void parseHevcConfig() {
        readPos++; // ignore configurationVersion
        readPos += 1; // ignore general profile space, general tier flag, general profile idc
        readPos += 4; // ignore general profile compatibility flags
        readPos += 6; // ignore general constraint indicator flags
        readPos += 1; // ignore general level idc
        readPos += 3; // ignore min spatial segmentation idc, parallelism type
        readPos += 1; // ignore chroma format idc
        readPos += 1; // ignore bit depth luma minus8
        readPos += 1; // ignore bit depth chroma minus8
        readPos += 2; // ignore avg frame rate
        readPos += 1; // ignore constant frame rate, num temporal layers, temporal id nested, nal length size
        int numArrays = buffer.getByte(readPos++);
        for (int i = 0; i < numArrays; i++) {
            // One byte per array holds the completeness flag and NAL type; a 16-bit unit count
            // follows.
            readPos++; // array completeness, nal unit type
            int nalCount = buffer.getByte(readPos++) << 8 | buffer.getByte(readPos++);
            for (int j = 0; j < nalCount; j++) {
                int nalUnitLength = buffer.getByte(readPos++) << 8 | buffer.getByte(readPos++);
                byte[] nalUnit = new byte[nalUnitLength];
                buffer.readData(readPos, nalUnit, 0, nalUnitLength);
                parameterSets.add(nalUnit);
                readPos += nalUnitLength;
            }
        }
    }

    /**
     * Clears codec settings, parameter sets, positions, timestamp bases and counters and gives the
     * input buffer back to the pool, so the next remux call must start with a new FLV header.
     */
    public void reset() {
        keyFrameCount = 0;
        videoCodecId = 0;
        audioCodecId = 0;
        audioProfile = 0;
        samplingFreqIndex = 0;
        channelConfig = 0;
        writePos = 0;
        readPos = 0;
        prevTagSize = 0;
        tagType = 0;
        dataSize = 0;
        currentTimestamp = 0;
        videoBaseTimestamp = -1;
        audioBaseTimestamp = -1;
        continuityCounter = 0;
        audioContinuityCounter = 0;
        parameterSets.clear();
        state = STATE_START;
        if (buffer != null) {
            StreamBuffer.getInstance().recycle(buffer);
            buffer = null;
        }
    }

    /**
     * Consumes one chunk of FLV bytes and returns the same ChunkData, its remuxedBuffer holding
     * the TS packets from every tag this chunk completed, or null once the stream is in error. A
     * tag split across chunks stays buffered and is converted on the call that brings its last
     * byte.
     */
    public ChunkData remux(ChunkData inChunk) {
        // name and tag are saved here and written back at the end, after inChunk.clear() has run.
        String url = inChunk.name;
        String tag = inChunk.tag;

        if (state == STATE_ERROR) {
            Logger2.error("flv parse error");
            return null;
        }

        if (state == STATE_START) {

            // Reads bytes 0-8: the "FLV" signature, a version byte of at most 5, flags, then a
            // 32-bit big-endian header size.
            if (inChunk.data[0] != 'F' || inChunk.data[1] != 'L' || inChunk.data[2] != 'V'
                    || inChunk.data[3] > 5) {
                Logger2.debug("start code is not f l v");
                state = STATE_ERROR;
                return null;
            }
            // Skips the header by its own size field; with readPos 0 and a size of 9, readPos
            // becomes 9 and the first header read lands on PreviousTagSize0.
            readPos += ((inChunk.data[5] & 0xFF) << 24 | (inChunk.data[6] & 0xFF) << 16 |
                    (inChunk.data[7] & 0xFF) << 8 | (inChunk.data[8] & 0xFF));
            state = STATE_TAG_HEADER;
        }

        if (buffer == null) {
            buffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
        }

        buffer.removeRange(readPos);
        buffer.writeData(inChunk.data, 0, writePos, inChunk.dataLength);
        writePos += inChunk.dataLength;
        inChunk.clear();

        boolean recycle;
        do {
            // 解析tagheader
            if (state == STATE_TAG_HEADER) {
                // Nothing is consumed until 15 bytes are present, so a partial header leaves
                // readPos unchanged and is retried when the next chunk arrives.
                if (writePos - readPos < 15) {
                    // previous tag size (4 bytes) + flv tag header (11 bytes)
                    break;
                }
                prevTagSize = buffer.getByte(readPos++) << 24 | buffer.getByte(readPos++) << 16 | buffer.getByte(readPos++) << 8 |
                        buffer.getByte(readPos++);
                // The previous tag's body size plus its 11-byte header should match; a mismatch is
                // only logged. dataSize is 0 before the first tag, so PreviousTagSize0 is not
                // checked.
                if (dataSize != 0 && dataSize + 11 != prevTagSize) {
                    Logger2.error("error lastPushSize: " + dataSize + ", right size: " + prevTagSize);
                }

                tagType = buffer.getByte(readPos++); //tag type | audio:08, video:09
                dataSize = buffer.getByte(readPos++) << 16 | buffer.getByte(readPos++) << 8 |
                        buffer.getByte(readPos++);

                // The timestamp is 24 low bits followed by an extension byte for bits 24-31, e.g.
                // 00 01 F4 then 00 gives 500 ms.
                currentTimestamp = buffer.getByte(readPos++) << 16 |
                        buffer.getByte(readPos++) << 8 | buffer.getByte(readPos++);
                currentTimestamp |= buffer.getByte(readPos++) << 24;
                readPos += 3; // ignore the streamid "000000"
                state = STATE_TAG_DATA; //更新状态，去解析data
            }

            if (state == STATE_TAG_DATA) {
                // dataSize was kept from the header, so when the body arrives in a later chunk the
                // header is not reparsed.
                if (writePos - readPos < dataSize) {
                    break;
                }

                // Created lazily; it collects the packets of every tag finished in this call.
                if (inChunk.remuxedBuffer == null) {
                    inChunk.remuxedBuffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
                }
                // nextPos marks the tag end; the branches below may stop early or skip bytes, and
                // readPos is set to nextPos afterwards.
                int nextPos = readPos + dataSize;
                if (tagType == 8) { //audio
                    if (videoBaseTimestamp == -1) {
                        videoBaseTimestamp = audioBaseTimestamp == -1 ? currentTimestamp : audioBaseTimestamp;
                    }
                    int audioTagSoundFormat = buffer.getByte(readPos++);
                    int audioTagCodec = (audioTagSoundFormat >> 4) & 0x0F;
                    // Sound format 10 in the top nibble of the first body byte is AAC; any other
                    // format puts the remuxer into the error state.
                    if (audioTagCodec != 10) {
                        Logger2.error("not aac, flverror");
                        state = STATE_ERROR;
                        return null;
                    }

                    // AACPacketType 0 is the AudioSpecificConfig sequence header; any other value
                    // is a raw AAC frame.
                    boolean isInitialAudioData = buffer.getByte(readPos++) == 0;
                    if (isInitialAudioData) {
                        audioCodecId = 15; // stream type: AAC
                        int audioSpecificConfig = buffer.getByte(readPos++);
                        // The config packs a 5-bit object type, 4-bit frequency index and 4-bit
                        // channel count over two bytes. Example 0x12 0x10: object type 2,
                        // audioProfile 1, samplingFreqIndex (2<<1)|0 = 4, channelConfig 2.
                        int audioObjectType = audioSpecificConfig >> 3;
                        audioProfile = audioObjectType - 1;
                        int nextConfigByte = buffer.getByte(readPos++);
                        samplingFreqIndex = ((audioSpecificConfig & 0x07) << 1) | (nextConfigByte >> 7);
                        channelConfig = (nextConfigByte >> 3) & 0x0F;
                        // For object types 5 and 29 the profile comes from bits 2-6 of the third
                        // config byte instead.
                        if (audioObjectType == 5 || audioObjectType == 29) { //AOT
                            audioProfile = ((buffer.getByte(readPos++) >> 2) & 0x1F) - 1;
                        }
                    } else {
                        // Milliseconds from the shared base times 90 give 90 kHz ticks, e.g. 1500
                        // ms with base 1000 gives 45000. The body minus its two header bytes is
                        // the frame; before any sequence header audioCodecId is 0 and
                        // writeAudioPes adds no ADTS header.
                        long pts = 90 * (currentTimestamp - videoBaseTimestamp);
                        writeAudioPes(buffer, readPos, dataSize - 2,
                                inChunk.remuxedBuffer, pts, audioCodecId);
                        readPos += (dataSize - 2);
                    }
                } else if (tagType == 9) { //video
                    if (audioBaseTimestamp == -1) {
                        audioBaseTimestamp = videoBaseTimestamp == -1 ? currentTimestamp : videoBaseTimestamp;
                    }

                    int videoTagHeader = buffer.getByte(readPos++);
                    int frameType = (videoTagHeader >> 4) & 0x0F;
                    boolean isKeyFrame = frameType == 1;
                    int codecId = videoTagHeader & 0x0F;
                    int packetType = buffer.getByte(readPos++);
                    int cts = buffer.getByte(readPos++) << 16 | buffer.getByte(readPos++) << 8 |
                            buffer.getByte(readPos++);
                    // Shifting left then arithmetically right by 8 sign-extends the 24 bits:
                    // 0xFFFFFF becomes -1, 0x000028 stays 40.
                    cts = (cts << 8) >> 8; // composition time is a signed 24 bit value
                    // A sequence header replaces the stored parameter sets and fixes the stream
                    // type written into the PMT; it produces no output itself.
                    if (packetType == 0) { // sequence header
                        parameterSets.clear();
                        if (codecId == 7) { // avc
                            videoCodecId = 27; // stream type: H.264
                            parseAvcConfig();
                        } else if (codecId == 12) { // hevc
                            videoCodecId = 36; // stream type: HEVC
                            parseHevcConfig();
                        } else {
                            Logger2.error("not support codecId: " + codecId);
                            state = STATE_ERROR;
                            return null;
                        }
                    } else { // video nals
                        StreamBuffer.SBuffer nalBuffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
                        // Each key frame is preceded by SDT, PAT and PMT so a reader can start
                        // decoding there.
                        if (isKeyFrame) {
                            keyFrameCount++;
                            writePatPmt(inChunk.remuxedBuffer);
                            // Rebasing happens only at a key frame: the video base moves to this
                            // tag and the audio base is cleared, so the next audio tag copies the
                            // new base and both tracks stay aligned.
                            if (currentTimestamp - audioBaseTimestamp >= WRAP_THRESHOLD) {
                                audioBaseTimestamp = currentTimestamp;
                                videoBaseTimestamp = -1;
                            }
                        }
                        // nal size, 四字节大字节序
                        for (int nalLength = dataSize - 5, nalSize = 0; nalLength > 0; nalLength -= (nalSize + 4)) {
                            nalSize = buffer.getByte(readPos++) << 24 | buffer.getByte(readPos++) << 16 |
                                    buffer.getByte(readPos++) << 8 | buffer.getByte(readPos++);

                            // put start code
                            buffer.writeData(startCode, 0, readPos - 4, 4);

                            if (videoCodecId == 27) {
                                // For H.264 the type is the low 5 bits of the NAL header; SPS (7)
                                // and PPS (8) inside frames are dropped, and key frames get the
                                // stored ones from parameterSets instead.
                                int nalType = buffer.getByte(readPos) & 0x1F;
                                if (nalType == 7 || nalType == 8) {
                                    Logger2.debug("frame has SPS/PPS, diacard");
                                } else {
                                    if (nalType == 6) {
                                        Logger2.info("flv sei, size: " + nalSize);
                                    }

                                    nalBuffer.writeData(startCode, 0, nalBuffer.getWritePos(), 4);
                                    nalBuffer.writeSBufferData(buffer, readPos,
                                            nalBuffer.getWritePos(), nalSize);
                                }
                            } else if (videoCodecId == 36) {
                                // For HEVC the type is bits 1-6 of the first header byte, e.g.
                                // 0x42 gives 33 (SPS) and 0x44 gives 34 (PPS); those two are
                                // dropped while other types, such as VPS, are kept.
                                int nalType = (buffer.getByte(readPos) & 0x7E) >> 1;
                                // 去掉sps, pps
                                if (nalType == 33 || nalType == 34) {
                                    Logger2.debug("frame has sps/pps, discard");
                                } else {
                                    if (nalType == 39) {
                                        Logger2.info("flv sei, size: " + nalSize);
                                    }
                                    nalBuffer.writeData(startCode, 0, nalBuffer.getWritePos(), 4);
                                    nalBuffer.writeSBufferData(buffer, readPos, nalBuffer.getWritePos(), nalSize);
                                }
                            }
                            // Advances past the payload even for dropped units, so the next length
                            // prefix is read from the right place.
                            readPos += nalSize;
                        }

                        // Both stamps are relative to the video base and PTS adds the composition
                        // offset. Example: tag 2000 ms, base 1000, cts 80 give PTS 97200 and DTS
                        // 90000.
                        long pts = currentTimestamp - audioBaseTimestamp + cts;
                        pts *= 90;
                        long dts = currentTimestamp - audioBaseTimestamp;
                        dts *= 90;
                        int nalsSize = nalBuffer.getSize();
                        writeVideoPes(nalBuffer, 0, nalsSize, inChunk.remuxedBuffer,
                                pts, dts, isKeyFrame, videoCodecId);
                        StreamBuffer.getInstance().recycle(nalBuffer);
                    }
                }
                // Jumping to nextPos discards anything the branch did not read, so tags of other
                // types, such as script data, are skipped whole.
                readPos = nextPos; //readPos 指向处理到的位置
                recycle = true;
                state = STATE_TAG_HEADER;
            } else {
                recycle = false;
            }
        } while (recycle);

        // Copies only the unread bytes into a new pooled buffer; e.g. readPos 1,048,576,000 and
        // writePos 1,048,576,100 leave a 100-byte buffer with readPos 0 and writePos 100.
        if (writePos >= MAX_BUFFER_SIZE) {
            StreamBuffer.SBuffer newBuffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
            int bufferSize = writePos - readPos;
            newBuffer.writeSBufferData(buffer, readPos, 0, bufferSize);
            StreamBuffer.getInstance().recycle(buffer);
            buffer = newBuffer;
            readPos = 0;
            writePos = bufferSize;
            Logger2.debug("recycle");
        }

        inChunk.offset = 0;
        inChunk.tag = tag;
        inChunk.name = url;
        inChunk.status = 0;
        inChunk.flags = 0;
        // If no tag completed in this call, remuxedBuffer stays null and the chunk reports zero
        // length.
        if (inChunk.remuxedBuffer == null) {
            inChunk.dataLength = 0;
        } else {
            inChunk.dataLength = inChunk.remuxedBuffer.getSize();
        }

        return inChunk;
    }

    /**
     * Appends three 188-byte packets: the SDT and PAT packets from ContentCallback, then a PMT for
     * program 1 listing PCR PID 0x100, the video stream type (27, 36, or 0 before any sequence
     * header) on PID 0x100 and the audio stream type on PID 0x101.
     */
    private void writePatPmt(StreamBuffer.SBuffer buffer) {
        buffer.writeData(ContentCallback.sdtPacket, 0, buffer.getWritePos(), 188);
        buffer.writeData(ContentCallback.patPacket, 0, buffer.getWritePos(), 188);

        int index = 0;
        packetBuffer[index++] = 0x47;
        // 0x50 0x00 sets the payload-unit-start bit and PID 0x1000, where this PMT is carried.
        packetBuffer[index++] = 0x50; // payload unit start indicator, PID high bits
        packetBuffer[index++] = 0x00; // PID low 8 bits
        packetBuffer[index++] = 0x10; // payload only

        packetBuffer[index++] = 0x00; // pointer field
        packetBuffer[index++] = 0x02; // TableID: fix to 0x02

        packetBuffer[index++] = (byte) 0xB0; // section syntax indicator, section length high bits
        // 23 counts the bytes from program number through CRC: 9 fixed bytes, two 5-byte stream
        // entries and 4 CRC bytes.
        packetBuffer[index++] = 0x17; // section length low 8 bits
        packetBuffer[index++] = 0x00; // program number high 8 bits
        packetBuffer[index++] = 0x01; // program number low 8 bits
        packetBuffer[index++] = (byte) 0xC1; // version number 0, current_next_indicator 1
        packetBuffer[index++] = 0x00; // section number
        packetBuffer[index++] = 0x00; // last section number
        packetBuffer[index++] = (byte) 0xE1; // reserved: 111, PCR_PID[12-8]: 1
        packetBuffer[index++] = 0x00; // PCR_PID[7-0]: 0
        packetBuffer[index++] = (byte) 0xF0; // reserved: 1111, program_info_length high 4 bits: 0
        packetBuffer[index++] = 0x00; // program_info_length low 8 bits: 0
        packetBuffer[index++] = (byte) videoCodecId;
        packetBuffer[index++] = (byte) 0xE1; // reserved: 111, elementary_PID[12-8]: 1
        packetBuffer[index++] = 0x00; // elementary_PID[7-0]: 0
        packetBuffer[index++] = (byte) 0xF0; // reserved: 1111, ES_info_length[11~8]: 0
        packetBuffer[index++] = 0x00; // ES_info_length[7~0]: 0
        packetBuffer[index++] = (byte) audioCodecId;
        packetBuffer[index++] = (byte) 0xE1; // reserved: 111, elementary_PID[12-8]: 1
        packetBuffer[index++] = 0x01; // elementary_PID[7-0]: 1
        packetBuffer[index++] = (byte) 0xF0; // reserved: 1111, ES_info_length[11~8]: 0
        packetBuffer[index++] = 0x00; // ES_info_length[7~0]: 0

        // CRC32 of the section, from table id to the last ES info
        long crc32 = TsCrc.calculate(packetBuffer, 5, 22);
        packetBuffer[index++] = (byte) ((crc32 >> 24) & 0xFF);
        packetBuffer[index++] = (byte) ((crc32 >> 16) & 0xFF);
        packetBuffer[index++] = (byte) ((crc32 >> 8) & 0xFF);
        packetBuffer[index++] = (byte) (crc32 & 0xFF);
        // set padding 0xFF of packet.
        for (int i = index; i < 188; i++) {
            packetBuffer[i] = (byte) 0xFF;
        }
        buffer.writeData(packetBuffer, 0, buffer.getWritePos(), 188);
    }

    /**
     * Wraps one access unit as a PES and splits it into 188-byte TS packets on PID 0x100 appended
     * to dest. codecId is passed the key-frame flag and streamId the stream type, which picks the
     * access unit delimiter. The PES is built whole in a pooled temporary (header, delimiter,
     * parameter sets on key frames, then length bytes of src from offset) that is returned to the
     * pool at the end.
     */
    private void writeVideoPes(StreamBuffer.SBuffer src, int offset, int length, StreamBuffer.SBuffer dest, long pts, long dts, boolean codecId,
                               int streamId) {
        StreamBuffer.SBuffer buffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
        int index = 0;
        // Header data is 5 bytes for a PTS alone, 10 when a different DTS follows.
        int ptsDtsBytes = (pts == dts) ? 5 : 10;

        packetBuffer[index++] = 0x00; // packet_start_code_prefix: 0x000001
        packetBuffer[index++] = 0x00; // packet_start_code_prefix: 0x000001
        packetBuffer[index++] = 0x01; // packet_start_code_prefix: 0x000001

        // Video: streams 0xE0-0xEF, Audio: streams 0xC0-0xDF.
        packetBuffer[index++] = (byte) 0xE0;

        // A length of 0 marks an unbounded video PES, so frames above 65535 bytes need no length.
        packetBuffer[index++] = 0x00; // PES_packet_length don't set it for Video
        packetBuffer[index++] = 0x00; // PES_packet_length don't set it for Video.

        packetBuffer[index++] = (byte) 0x80;
        int ptsDtsFlag = (pts == dts) ? 0x02 : 0x03;
        packetBuffer[index++] = (byte) (ptsDtsFlag << 6); // set PtsDts flag
        packetBuffer[index++] = (byte) ptsDtsBytes; // set header data len
        // The 33-bit PTS splits into 3, 15 and 15 bits, each followed by a marker bit; the first
        // byte also carries prefix 0010 or 0011 from ptsDtsFlag << 4. E.g. pts 90000 gives pts1 0,
        // pts2 2, pts3 24464.
        int pts1 = (int) (pts >> 30);
        int pts2 = (int) ((pts >> 15) & 0x7fff);
        int pts3 = (int) (pts & 0x7fff);
        packetBuffer[index++] = (byte) (pts1 << 1 | ptsDtsFlag << 4 | 0x01);
        packetBuffer[index++] = (byte) (pts2 >> 7);
        packetBuffer[index++] = (byte) (pts2 << 1 | 0x01);
        packetBuffer[index++] = (byte) (pts3 >> 7);
        packetBuffer[index++] = (byte) (pts3 << 1 | 0x01);

        if (ptsDtsFlag == 3) {
            pts1 = (int) (dts >> 30);
            pts2 = (int) ((dts >> 15) & 0x7fff);
            pts3 = (int) (dts & 0x7fff);
            int dtsFlag = 0x01;
            // The DTS uses prefix 0001 (0x10).
            packetBuffer[index++] = (byte) (pts1 << 1 | 0x10 | dtsFlag);
            packetBuffer[index++] = (byte) (pts2 >> 7);
            packetBuffer[index++] = (byte) (pts2 << 1 | dtsFlag);
            packetBuffer[index++] = (byte) (pts3 >> 7);
            packetBuffer[index++] = (byte) (pts3 << 1 | dtsFlag);
        }

        // 在pes包之后插入AUD帧
        if (streamId == 36) {
            packetBuffer[index++] = 0x00;
            packetBuffer[index++] = 0x00;
            packetBuffer[index++] = 0x00;
            packetBuffer[index++] = 0x01;
            packetBuffer[index++] = 0x46;
            packetBuffer[index++] = 0x01;
            packetBuffer[index++] = 0x50;
        } else if (streamId == 27) {
            packetBuffer[index++] = 0x00;
            packetBuffer[index++] = 0x00;
            packetBuffer[index++] = 0x00;
            packetBuffer[index++] = 0x01;
            packetBuffer[index++] = 0x09;
            packetBuffer[index++] = (byte) 0xf0;
        }

        buffer.writeData(packetBuffer, 0, 0, index);

        // 在关键帧之前, 插入sps和pps
        if (codecId) {
            for (int i = 0; i < parameterSets.size(); i++) {
                // start code
                buffer.writeData(startCode, 0, buffer.getWritePos(), 4);

                byte[] parameterSet = parameterSets.get(i);
                buffer.writeData(parameterSet, 0, buffer.getWritePos(), parameterSet.length);
            }
        }

        buffer.writeSBufferData(src, offset, buffer.getWritePos(), length);
        int pesSize = buffer.getSize();
        // from here on, offset is the read position in the PES buffer
        offset = 0;

        index = 0;
        packetBuffer[index++] = 0x47;
        packetBuffer[index++] = 0x41; // payload unit start indicator, PID high bits
        packetBuffer[index++] = 0x00; // PID low 8 bits;
        // The first packet of a key frame carries an adaptation field with the random access flag
        // and a PCR taken from the DTS.
        if (codecId) {
            packetBuffer[index++] = (byte) (0x30 | continuityCounter);
            continuityCounter = AbsUtil.nextCounter(continuityCounter);
            int adaptationFieldLen;
            // Header, length, flags and 6-byte PCR take 12 bytes, leaving 176 for payload. A
            // shorter PES is not squeezed in: 176 stuffing bytes fill this packet and the whole
            // PES goes into the packets after it.
            if (pesSize < 176) {
                // the first packet carries only the adaptation field, the PES follows in the next ones
                adaptationFieldLen = 183;
            } else {
                adaptationFieldLen = 7; // 1bytes flags, 6bytes PCR
            }
            packetBuffer[index++] = (byte) adaptationFieldLen;
            packetBuffer[index++] = 0x50; // Random Access Indicator | PCR flag

            // PCR (48)
            long pcr = dts * 300;
            long pcrBase = pcr / 300;
            long pcrBaseHigh = pcrBase >> 1;
            long pcrExt = pcr % 300;

            // upper 32 bits of the 33 bit PCR base
            packetBuffer[index++] = (byte) ((pcrBaseHigh >> 24) & 0xFF);
            packetBuffer[index++] = (byte) ((pcrBaseHigh >> 16) & 0xFF);
            packetBuffer[index++] = (byte) ((pcrBaseHigh >> 8) & 0xFF);
            packetBuffer[index++] = (byte) (pcrBaseHigh & 0xFF);

            // last bit of the PCR base | 6 reserved bits | 9th bit of the PCR extension
            packetBuffer[index++] = (byte) (((pcrBase & 0x01) << 7) | ((pcrExt >> 8) & 0x01) | 0x7E);

            // low 8 bits of the PCR extension
            packetBuffer[index++] = (byte) (pcrExt & 0xFF);

            // append stuffing
            for (int i = 0; i < (adaptationFieldLen - 7); ++i) {
                packetBuffer[index++] = (byte) 0xFF;
            }

            dest.writeData(packetBuffer, 0, dest.getWritePos(), index);
            int bytesToWrite = 188 - index;
            dest.writeSBufferData(buffer, 0, dest.getWritePos(), bytesToWrite);
            offset += bytesToWrite;

        } else {
            // Without a key frame an adaptation field appears only when the PES is under 184
            // bytes. Example pesSize 180: stuffingLen 4, written as length 3, a zero flags byte
            // and two 0xFF, then the 180 bytes.
            int stuffingLen = 0;
            if (pesSize < 184) {
                // Pad with stuffing if PES packet does not fill the entire TS packet.
                stuffingLen = 184 - pesSize;
            }
            packetBuffer[index++] = (byte) ((stuffingLen > 0 ? 0x30 : 0x10) | continuityCounter);
            continuityCounter = AbsUtil.nextCounter(continuityCounter);
            if (stuffingLen > 0) {
                stuffingLen--; // one byte is the adaptation field length itself
                packetBuffer[index++] = (byte) stuffingLen;
                if (stuffingLen > 0) {
                    packetBuffer[index++] = 0x00;
                    for (int i = 0; i < stuffingLen - 1; ++i) {
                        packetBuffer[index++] = (byte) 0xFF;
                    }
                }
            }
            dest.writeData(packetBuffer, 0, dest.getWritePos(), index);
            int bytesToWrite = 188 - index;
            dest.writeSBufferData(buffer, offset, dest.getWritePos(), bytesToWrite);
            offset += bytesToWrite;

        }

        // Remaining PES bytes go out in continuation packets without the start bit; the last is
        // padded the same way, so each packet is exactly 188 bytes.
        while (offset < pesSize) {
            packetBuffer[0] = 0x47;
            packetBuffer[1] = 0x01; // PID high bits
            packetBuffer[2] = 0x00; // PID low 8 bits
            int limit = 184;
            int bytesWritten = pesSize - offset;
            int stuffingLen = 0;
            if (bytesWritten < limit) {
                // Pad with stuffing if PES packet does not fill the entire TS packet.
                stuffingLen = limit - bytesWritten;
            }

            // 0x30 means adaptation field plus payload, 0x10 payload only; the counter sits in the
            // low 4 bits.
            packetBuffer[3] = (byte) (stuffingLen > 0 ? 0x30 : 0x10);
            packetBuffer[3] |= continuityCounter;
            continuityCounter = AbsUtil.nextCounter(continuityCounter);

            int logLen = 4;
            if (stuffingLen > 0) {
                stuffingLen--; // one byte is the adaptation field length itself
                packetBuffer[logLen++] = (byte) stuffingLen;
                if (stuffingLen > 0) {
                    packetBuffer[logLen++] = 0x00;
                    for (int i = 0; i < stuffingLen - 1; ++i) {
                        packetBuffer[logLen++] = (byte) 0xFF;
                    }
                }
            }

            dest.writeData(packetBuffer, 0, dest.getWritePos(), logLen);
            int bytesToWrite = 188 - logLen;
            dest.writeSBufferData(buffer, offset, dest.getWritePos(), bytesToWrite);
            offset += bytesToWrite;
        }
        StreamBuffer.getInstance().recycle(buffer);
    }

    /**
     * Wraps one AAC frame, length bytes of src from offset, as a PTS-only PES and writes it to
     * dest as TS packets on PID 0x101. For stream type 15 the frame is first copied behind a
     * 7-byte ADTS header into a pooled buffer that is recycled at the end; otherwise src bytes are
     * used as they are.
     */
    private void writeAudioPes(StreamBuffer.SBuffer src, int offset, int length, StreamBuffer.SBuffer dest,
                               long pts, int streamId) {
        StreamBuffer.SBuffer adtsBuffer = null;
        StreamBuffer.SBuffer peBuffer = src;
        StreamBuffer.SBuffer recycle = null;
        int size = length;

        // prepend an ADTS header to the raw AAC frame
        if (streamId == 15) {
            adtsBuffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");

            // ADTS frame length includes the 7-byte header; 0xF1 ends the sync word and marks
            // MPEG-4 without CRC. Example length 300: size 307, byte 3 adds 0, byte 4 is 38, byte
            // 5 is 0x60 + 31 = 0x7F.
            size = length + 7;
            adtsHeader[0] = (byte) 0xFF;
            adtsHeader[1] = (byte) 0xF1;
            adtsHeader[2] = (byte) ((audioProfile << 6) | (samplingFreqIndex << 2) | (channelConfig >> 2));
            adtsHeader[3] = (byte) ((channelConfig & 0x03) << 6);
            adtsHeader[3] += size >> 11;
            adtsHeader[4] = (byte) ((size & 0x7FF) >> 3);
            adtsHeader[5] = (byte) ((size & 0x07) << 5);
            // 31 here and 0xFC below set the 11-bit buffer fullness to all ones and the raw-block
            // count field to 0.
            adtsHeader[5] += 31;
            adtsHeader[6] = (byte) 0xFC;

            adtsBuffer.writeData(adtsHeader, 0, adtsBuffer.getWritePos(), 7);
            adtsBuffer.writeSBufferData(src, offset, adtsBuffer.getWritePos(), length);
            peBuffer = adtsBuffer;
            offset = 0;
            recycle = adtsBuffer;
        }

        // A local array, so the shared packetBuffer is left untouched.
        byte[] aacHeaderBuffer = new byte[188];
        int index = 0;
        aacHeaderBuffer[index++] = 0x47;
        aacHeaderBuffer[index++] = 0x41; // payload unit start indicator, PID high bits
        aacHeaderBuffer[index++] = 0x01; // PID low 8 bits
        aacHeaderBuffer[index++] = (byte) (0x30 | audioContinuityCounter); // adaptation field and payload
        audioContinuityCounter = AbsUtil.nextCounter(audioContinuityCounter);
        // append stuffing
        if (size < 168) {
            int tsStuffContent = 168 - size;
            aacHeaderBuffer[index++] = (byte) (tsStuffContent + 1); // adaptation field length
            aacHeaderBuffer[index++] = (byte) 0x40; // random access indicator
            for (int i = 0; i < tsStuffContent; i++) {
                aacHeaderBuffer[index++] = (byte) 0xFF; // stuffing
            }
        } else {
            aacHeaderBuffer[index++] = 0x01; // adaptation field length
            aacHeaderBuffer[index++] = 0x40; // random access indicator
        }

        aacHeaderBuffer[index++] = 0; // start code prefix
        aacHeaderBuffer[index++] = 0;
        aacHeaderBuffer[index++] = 1;
        aacHeaderBuffer[index++] = (byte) 0xC0; // stream id, audio stream id
        // The length counts the 3 flag and header-length bytes, the 5 PTS bytes and the frame,
        // e.g. size 307 gives 315 (0x01 0x3B).
        aacHeaderBuffer[index++] = (byte) ((size + 8) >> 8); // pes packet size, length + header(数据长度)

        aacHeaderBuffer[index++] = (byte) ((size + 8) & 0xFF); // pe size
        aacHeaderBuffer[index++] = (byte) 0x80;
        aacHeaderBuffer[index++] = (byte) 0x80; // flag, pes包携带pts

        aacHeaderBuffer[index++] = (byte) 0x05; // pes data len
        int pts1 = (int) (pts >> 30);
        int pts2 = (int) ((pts >> 15) & 0x7FFF);
        int pts3 = (int) (pts & 0x7FFF);
        // 0x21 is the 0010 PTS-only prefix plus the first marker bit.
        aacHeaderBuffer[index++] = (byte) (pts1 << 1 | 0x21);
        aacHeaderBuffer[index++] = (byte) ((pts2) >> 7);
        aacHeaderBuffer[index++] = (byte) ((pts2) << 1 | 0x01);
        aacHeaderBuffer[index++] = (byte) ((pts3) >> 7);
        aacHeaderBuffer[index++] = (byte) ((pts3) << 1 | 0x01);

        int bytesToWrite = 0;
        if (size < 168) {
            bytesToWrite = size;
        } else {
            bytesToWrite = 168;
        }
        dest.writeData(aacHeaderBuffer, 0, dest.getWritePos(), index);
        dest.writeSBufferData(peBuffer, offset, dest.getWritePos(), bytesToWrite);
        int readOffset = offset + bytesToWrite;

        // Continuation packets follow until all size bytes are out. Example 100 bytes left: AF
        // length 83, flags 0x00, 82 stuffing bytes, so 88 header bytes plus 100 data; with 183
        // left the AF length is 0 and no flags byte is written.
        while (readOffset < offset + size) {
            aacHeaderBuffer[0] = 0x47;
            aacHeaderBuffer[1] = 0x01; //ts head
            aacHeaderBuffer[2] = 0x01; //ts head
            int leftBytes = offset + size - readOffset;
            int stuffingLen = 0;
            index = 3;
            if (leftBytes < 184) {
                bytesToWrite = leftBytes;
                stuffingLen = 184 - leftBytes - 1;  // adaptation field length takes 1 byte
                aacHeaderBuffer[index++] = 0x30;         // adaptation field and payload
                aacHeaderBuffer[index++] = (byte) stuffingLen;       //num_stuffing_byte
                if (stuffingLen > 0) {
                    aacHeaderBuffer[index++] = 0x00;
                    stuffingLen--;
                    for (int i = 0; i < stuffingLen; i++) {
                        aacHeaderBuffer[index++] = (byte) 0xFF;      //stuffing_data
                    }
                }
            } else {
                aacHeaderBuffer[index++] = 0x10;         // payload only
                bytesToWrite = 184; // 188 minus the 4 byte ts head
            }
            // The counter is ORed into the low nibble after the control bits are set.
            aacHeaderBuffer[3] |= audioContinuityCounter;
            audioContinuityCounter = AbsUtil.nextCounter(audioContinuityCounter);

            dest.writeData(aacHeaderBuffer, 0, dest.getWritePos(), index);
            dest.writeSBufferData(peBuffer, readOffset, dest.getWritePos(), bytesToWrite);
            readOffset += bytesToWrite;
        }

        if (recycle != null) {
            StreamBuffer.getInstance().recycle(recycle);
        }
    }
}
