package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.TSInput;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.abs.util.Func;
import com.tortevik.decoder.localserver.DecoderRuntime;
import com.tortevik.decoder.params.StructCodecInfo;

import java.util.ArrayList;
import java.util.List;

public class Remuxer {

    private int pmtPID = -1;
    private boolean needRepairTime = false;
    private final StreamOutput streamOutput = new StreamOutput();
    private final TSFrame audioPESTempCache = new TSFrame();
    private final TSFrame spiFrame = new TSFrame();
    private final TSFrame drmCache = new TSFrame();
    private final TSFrame drmPesData = new TSFrame();
    private final TSFrame drmPesDataEscape = new TSFrame();
    private final TSFrame mp4InputCache = new TSFrame();
    private final TSFrame startCacheTemp = new TSFrame();
    private final TSFrame tempFrame1 = new TSFrame();
    private final TSFrame tempFrame2 = new TSFrame();
    private final RemuxerData remuxerOutput = new RemuxerData();
    private ExtraTrackOutput mExtraTrackOutput = null;
    private PlayStatus playStatus = new PlayStatus();
    private Moov moov = null;
    private int mp4Pos = -1;
    private int mp4Index = -1;
    private int mp4SampleSize = 0;
    private int mp4_pts_delta = 0;
    private int mp4_continuity_counter = 0;
    private VideoPara oldVideoPara = new VideoPara();
    private List<Integer> pesPids = new ArrayList<>(2);
    private byte[] adtsHeader = new byte[7];
    private long startValidPTS = -1L;
    private final StructCodecInfo structCodecInfo = new StructCodecInfo();
    private int streamPushTimeMS = -1;
    private int playPushTimeMS = 0;

    private class VideoPara {
        int streamNum = -1;
        int vType = -1;
        int aType = -1;
        int aDuration = -1;
        int vDuration = -1;
        long lastVideoPlayPTS = -1L;
        long lastVideoPlayDTS = -1L;
        long lastAudioPlayPTS = -1L;
        long lastVideoStreamPTS = -1L;
        long lastVideoStreamDTS = -1L;
        long lastAudioStreamPTS = -1L;
        int lastVideoFrameRate = -1;

        void init() {
            streamNum = -1;
            vType = -1;
            aType = -1;
            aDuration = -1;
            vDuration = -1;
            lastAudioPlayPTS = -1L;
            lastVideoPlayPTS = -1L;
            lastVideoPlayDTS = -1L;
            lastVideoStreamPTS = -1L;
            lastVideoStreamDTS = -1L;
            lastAudioStreamPTS = -1L;
            lastVideoFrameRate = -1;
        }
    }

    // Overwrites the PTS field of the PES header inside a TS packet
    private void repairePTS(byte[] pesNaluData, long pts) {
        // With no adaptation field, the PTS sits at a fixed offset: 4 TS header bytes, 3
        // start-code bytes, stream id, 2 length bytes, 2 flag bytes and the header-length byte,
        // which puts it at index 13 (3 + 3 + 6 + 1).
        int pesHeaderSize = 3;
        // Bit 5 of TS header byte 3 marks an adaptation field. When it is set, the PES header is
        // pushed back by the field's length byte plus its length, so the PTS moves to 14 + length.
        if ((pesNaluData[3] >> 5 & 1) == 1) {
            pesHeaderSize = 4 + (pesNaluData[4] & 255);
        }

        int vIndex = pesHeaderSize + 3 + 6 + 1;
        // Only the low 32 bits survive this int cast, and the first byte takes its bits from this
        // value.
        int ptsHigh = (int) pts;
        int ptsMid = (int) (pts >> 15 & 32767L);
        int ptsLow = ptsHigh & 32767;
        int nextIndex = vIndex + 1;
        // The PTS is written as the standard 5-byte PES timestamp: a '0010' prefix with the top
        // bits, then two 15-bit halves, each ended by a marker bit of 1.
        pesNaluData[vIndex] = (byte) (ptsHigh >> 30 << 1 | 32 | 1);
        vIndex = nextIndex + 1;
        pesNaluData[nextIndex] = (byte) (ptsMid >> 7);
        nextIndex = vIndex + 1;
        pesNaluData[vIndex] = (byte) ((ptsMid & 127) << 1 | 1);
        vIndex = nextIndex + 1;
        pesNaluData[nextIndex] = (byte) (ptsLow >> 7);
        pesNaluData[vIndex] = (byte) (1 | (ptsLow & 127) << 1);
    }

    private void replacePMT(TSFrame tsFrame, int streamType, int pmtByteLen, int videoPid) {
        // Clears the frame first, so the frame afterwards holds exactly one 188-byte packet with
        // the generated PMT.
        tsFrame.reset();
        byte[] pmtByte = Tool.getInstance().getPMTData(streamType, pmtByteLen, videoPid);
        tsFrame.pushPacket(pmtByte, 0, 188);
    }

    private void resetAllSBuffer() {
        this.audioPESTempCache.reset();
        this.spiFrame.reset();
        this.drmCache.reset();
        this.drmPesData.reset();
        this.drmPesDataEscape.reset();
        this.mp4InputCache.reset();
        this.startCacheTemp.reset();
        this.tempFrame1.reset();
        this.tempFrame2.reset();
        this.remuxerOutput.reset();
    }

    private void sampleToPacket(StreamBuffer.SBuffer input, int index, int inClen, boolean isPayloadStart, boolean writePesHeader) {
        int pid = this.structCodecInfo.audioPid;
        int offset = this.moov.indexForSamplePTS(this.mp4Index);
        int pts = this.mp4_pts_delta + offset;
        byte[] pesPacketData = this.mExtraTrackOutput.getBuff();
        if (pesPacketData == null) {
            LoggerUtil.e("ERROR, no avaliable buff to cahce sample in sampleToPacket");
        } else {
            int pos = 0;
            pesPacketData[pos++] = 71;
            if (isPayloadStart) {
                pesPacketData[pos++] = (byte) (pid >> 8 | 64);
            } else {
                pesPacketData[pos++] = (byte) (pid >> 8);
            }

            pesPacketData[pos++] = (byte) (pid & 255);
            int maxSize;
            if (isPayloadStart) {
                if (writePesHeader) {
                    // Payload room is 184 bytes per packet. The first packet also carries a
                    // 14-byte PES header (184 - 14 = 170), plus a 7-byte ADTS header when one is
                    // written (170 - 7 = 163).
                    maxSize = 163;
                } else {
                    maxSize = 170;
                }
            } else {
                maxSize = 184;
            }

            // A short sample is padded through the adaptation field so the packet still comes to
            // exactly 188 bytes. The adaptation length byte counts toward the gap, hence the -1.
            // For example, with maxSize 184 and inClen 100, stuffingSize is 83.
            if (inClen < maxSize) {
                // 48 means adaptation field plus payload. Line 156 uses 16, which means payload
                // only.
                pesPacketData[pos++] = (byte) (this.mp4_continuity_counter | 48);
                int stuffingSize = maxSize - inClen - 1;
                pesPacketData[pos++] = (byte) stuffingSize;
                // A stuffing size of 0 gives an adaptation field made of only its length byte,
                // with no flags byte.
                if (stuffingSize > 0) {
                    // On the first packet of a sample, 64 sets the random-access indicator in the
                    // adaptation flags byte.
                    pesPacketData[pos++] = (byte) (!isPayloadStart ? 0 : 64);

                    for (int i = 0; i < stuffingSize - 1; ++i) {
                        pesPacketData[pos++] = -1;
                    }
                }
            } else {
                pesPacketData[pos++] = (byte) (this.mp4_continuity_counter | 16);
            }

            // The continuity counter is 4 bits wide and must go up by one for every packet on this
            // PID, wrapping 15 -> 0.
            this.mp4_continuity_counter = (this.mp4_continuity_counter + 1) % 16;
            if (isPayloadStart) {
                pesPacketData[pos++] = 0;
                pesPacketData[pos++] = 0;
                pesPacketData[pos++] = 1;
                // -64 is stream id 0xC0, an audio PES stream.
                pesPacketData[pos++] = -64;
                // The PES length counts everything after the length field: 3 flag/length bytes, 5
                // PTS bytes, the sample, and the 7-byte ADTS header when present.
                int adtslen = this.mp4SampleSize + 8;
                if (writePesHeader) {
                    adtslen += 7;
                }

                pesPacketData[pos++] = (byte) (adtslen >> 8);
                pesPacketData[pos++] = (byte) (adtslen & 255);
                // The second -128 sets the PTS-only flag, and 5 is the header length that the 5
                // PTS bytes need.
                pesPacketData[pos++] = -128;
                pesPacketData[pos++] = -128;
                pesPacketData[pos++] = 5;
                int ptsHighBits = pts >> 15 & 32767;
                int ptsLowBits = pts & 32767;
                pesPacketData[pos++] = (byte) (pts >> 30 << 1 | 32 | 1);
                pesPacketData[pos++] = (byte) (ptsHighBits >> 7);
                pesPacketData[pos++] = (byte) ((ptsHighBits & 127) << 1 | 1);
                pesPacketData[pos++] = (byte) (ptsLowBits >> 7);
                pesPacketData[pos++] = (byte) (1 | (ptsLowBits & 127) << 1);
                if (writePesHeader) {
                    for (int i = 0; i < 7; ++i) {
                        pesPacketData[pos++] = this.adtsHeader[i];
                    }
                }
            }

            input.readData(index, pesPacketData, pos, inClen);
            // The metadata is always reported as one full 188-byte packet, however much of it is
            // sample data.
            this.mExtraTrackOutput.writeDataInfo(offset, pts, 188, isPayloadStart);
        }
    }

    private void saveLastStreamPTS() {
        this.oldVideoPara.init();
        // Status 2 returns early, so the video fields, types, durations and streamNum stay at -1
        // from init(). Only the two play PTS values are set, to 0.
        switch (this.playStatus.getStatus()) {
            case 2:
                this.oldVideoPara.lastVideoPlayPTS = 0L;
                this.oldVideoPara.lastAudioPlayPTS = 0L;
                return;
            case 257:
                this.oldVideoPara.aType = this.moov.streamType;
                this.oldVideoPara.aDuration = this.moov.sampleTime;
                this.oldVideoPara.lastAudioStreamPTS = this.mExtraTrackOutput.lastReadStreamPTS;
                this.oldVideoPara.lastAudioPlayPTS = this.mExtraTrackOutput.lastReadPlayPTS;
                break;
            case 258:
                PesStream vPesInfo = this.getPesStream(this.structCodecInfo.audioPid);
                if (vPesInfo != null) {
                    this.oldVideoPara.aType = this.structCodecInfo.audioCodec;
                    this.oldVideoPara.aDuration = this.structCodecInfo.audioFrameInterval;
                    // Audio frames still cached are unpacked so the PTS can be carried forward to
                    // the last one.
                    byte[] audioTemp = new byte[this.audioPESTempCache.pos];
                    int pos = this.extractPESFrame(this.audioPESTempCache.getSBuffer(), audioTemp, this.audioPESTempCache.pos);
                    int audioFrameNum = this.getAudioFrameNum(audioTemp, pos, this.structCodecInfo.audioCodec);
                    this.oldVideoPara.lastAudioPlayPTS = vPesInfo.vStreamPTS;
                    if (audioFrameNum > 1) {
                        // This projects the PTS of the last cached frame. For example, with 3
                        // frames at a duration of 1920, the value becomes start + 3840.
                        this.oldVideoPara.lastAudioPlayPTS = this.oldVideoPara.lastAudioPlayPTS + (long) ((audioFrameNum - 1) * this.oldVideoPara.aDuration);
                    }
                }
        }

        PesStream vPesInfo1 = this.getPesStream(this.structCodecInfo.videoPid);
        if (vPesInfo1 != null) {
            this.oldVideoPara.vType = this.structCodecInfo.videoCodec;
            this.oldVideoPara.vDuration = this.structCodecInfo.videoFrameInterval;
            this.oldVideoPara.lastVideoPlayPTS = vPesInfo1.lastPlayPTS;
            this.oldVideoPara.lastVideoPlayDTS = vPesInfo1.lastPlayDTS;
            this.oldVideoPara.lastVideoStreamPTS = vPesInfo1.lastStreamPTS;
            this.oldVideoPara.lastVideoStreamDTS = vPesInfo1.lastStreamDTS;
            this.oldVideoPara.lastVideoFrameRate = this.structCodecInfo.videoFrameRate;
        }

        // The number of PES PIDs seen so far is stored for comparison after the stream switch.
        this.oldVideoPara.streamNum = this.pesPids.size();
        LoggerUtil.d("stream switch playStatus: " + this.playStatus.getStatus() + ", stream PTS {" + this.oldVideoPara.lastVideoStreamPTS + ", " + this.oldVideoPara.lastAudioStreamPTS + "}, playPTS {" + this.oldVideoPara.lastVideoPlayPTS + ", " + this.oldVideoPara.lastAudioPlayPTS + "}, DTS {" + this.oldVideoPara.lastVideoStreamDTS + ", " + this.oldVideoPara.lastVideoPlayDTS + "}");
    }

    private void trackInit() {
        this.moov = null;
        this.mp4Pos = -1;
        this.mp4Index = -1;
        this.mp4_pts_delta = 0;
        this.mExtraTrackOutput = null;
    }

    private void tsInit() {
        this.pmtPID = -1;
        this.needRepairTime = false;
    }

    /**
     * Removes H.264/H.265 emulation-prevention bytes. A 0x03 is dropped only when it follows 00 00
     * and comes before a byte of 3 or less.
     */
    private void unescapeFrame(TSFrame input, TSFrame output) {
        int pos = input.pos;
        StreamBuffer.SBuffer inSBuffer = input.getSBuffer();
        List<Integer> indexs = new ArrayList<>();

        // The loop stops at pos - 2, so reading i + 1 stays inside the data, and a 0x03 in the
        // final byte is always kept.
        for (int i = 2; i < pos - 1; ++i) {
            if (inSBuffer.getByte(i) == 3 && inSBuffer.getByte(i - 1) == 0 && inSBuffer.getByte(i - 2) == 0 && inSBuffer.getByte(i + 1) <= 3) {
                indexs.add(i);
            }
        }

        int len = indexs.size();
        int lastPos = 0;

        for (int i = 0; i < len; ++i) {
            int escapePos = indexs.get(i);
            output.pushPacket(inSBuffer, lastPos, escapePos - lastPos);
            lastPos = escapePos + 1;
        }

        // The tail runs from the last removed byte to the end. With no matches, the whole input is
        // copied unchanged.
        output.pushPacket(inSBuffer, lastPos, pos - lastPos - 1 + 1);
    }

    private StreamBuffer.SBuffer videFrameToPacket(StreamBuffer.SBuffer videoBuffer, StreamBuffer.SBuffer adaptationField, int videoPid) {
        byte[] target = new byte[188];
        this.tempFrame2.reset();
        long pcr = -1L;
        // A PCR is taken only when the source packet has an adaptation field of non-zero length
        // whose flags byte has the PCR bit.
        if (Func.hasAdaptFlag((byte) adaptationField.getByte(3)) && adaptationField.getByte(4) != 0
                && Func.hasPCRFlag((byte) adaptationField.getByte(5))) {
            pcr = (long) adaptationField.getByte(6) << 24 | (long) adaptationField.getByte(7) << 16 | (long) adaptationField.getByte(8) << 8 | (long) adaptationField.getByte(9);
            pcr = pcr << 1 | (long) (adaptationField.getByte(10) >> 7);
            pcr = pcr * 300L + ((long) (adaptationField.getByte(10) & 1) | (long) adaptationField.getByte(11));
        }
        // -1 serves as "no PCR", so every later branch keys on pcrFlag.
        boolean pcrFlag = pcr != -1L;

        int counter = adaptationField.getByte(3) & 15;
        int videolen = videoBuffer.getSize();
        // The adaptation field is its length byte plus its flags byte, plus 6 PCR bytes when a PCR
        // is carried.
        int adapationLen = pcrFlag ? 8 : 2;
        // The frame is split across several packets when it cannot fit behind the 4-byte header
        // and adaptation field. The single-packet path therefore only ever sees videolen <= 182,
        // which leaves at least one stuffing byte.
        if (videolen + adapationLen + 4 > 188) {
            target[0] = 71;
            // The PID is 13 bits; its top 5 bits share byte 1 with the flags, and 64 marks the
            // start of the payload unit.
            int pid = videoPid >> 8 & 31;
            target[1] = (byte) (pid | 64);
            byte pidLow = target[2] = (byte) (videoPid & 255);
            // The first packet reuses the source packet's counter, and each later packet takes the
            // next value.
            target[3] = (byte) (counter | 48);
            int nextCounter = Func.getNextCounter(counter);
            int headerLen;
            if (pcrFlag) {
                // An adaptation length of 7 covers the flags byte plus 6 PCR bytes. 80 sets the
                // random-access and PCR flags; 64 at line 311 sets random access only.
                target[4] = 7;
                target[5] = 80;
                long pcrExt = pcr % 300L;
                long pcrBase = pcr / 300L;
                long pcrBaseHigh = pcrBase >> 1;
                target[6] = (byte) ((int) (pcrBaseHigh >> 24 & 255L));
                target[7] = (byte) ((int) (pcrBaseHigh >> 16 & 255L));
                target[8] = (byte) ((int) (pcrBaseHigh >> 8 & 255L));
                target[9] = (byte) ((int) (pcrBaseHigh & 255L));
                // 126 fills the six reserved bits between the 33-bit PCR base and the 9-bit
                // extension.
                target[10] = (byte) ((pcrBase & 1L) << 7 | 126L | pcrExt >> 8 & 1L);
                target[11] = (byte) ((int) (pcrExt & 255L));
                headerLen = 12;
            } else {
                target[4] = 1;
                target[5] = 64;
                headerLen = 6;
            }

            int firstLen = 188 - headerLen;
            videoBuffer.readData(0, target, headerLen, firstLen);
            this.tempFrame2.pushPacket(target, 0, 188);

            int readPos = firstLen;
            while (readPos < videolen) {
                target[0] = 71;
                target[1] = (byte) pid;
                target[2] = pidLow;
                int leftLen = videolen - readPos;
                // Middle packets carry a full 184-byte payload with no adaptation field.
                if (leftLen >= 184) {
                    target[3] = (byte) (nextCounter | 16);
                    nextCounter = Func.getNextCounter(nextCounter);
                    videoBuffer.readData(readPos, target, 4, 184);
                    this.tempFrame2.pushPacket(target, 0, 188);
                    readPos += 184;
                    continue;
                }

                target[3] = (byte) (nextCounter | 48);
                // The last packet is padded so it comes to 188 bytes. When exactly 183 bytes are
                // left, the field is only its length byte (0) and carries no flags byte.
                int stuffingLen = 184 - leftLen - 1;
                target[4] = (byte) stuffingLen;
                int offset;
                if (stuffingLen > 0) {
                    target[5] = 0;
                    stuffingLen--;
                    offset = 6;
                } else {
                    offset = 5;
                }

                for (int i = 0; i < stuffingLen; ++i) {
                    target[offset++] = -1;
                }

                videoBuffer.readData(readPos, target, offset, leftLen);
                this.tempFrame2.pushPacket(target, 0, 188);
                break;
            }
        } else {
            target[0] = 71;
            target[1] = (byte) (64 | videoPid >> 8 & 31);
            target[2] = (byte) (videoPid & 255);
            target[3] = (byte) (counter | 48);
            // 183 - videolen covers the flags byte, any PCR bytes and the 0xFF fill. For example,
            // with videolen 100 and no PCR, the field is 83 bytes long: 82 of them are fill after
            // the flags byte.
            int stuffingLen = 188 - videolen - 4 - 1;
            target[4] = (byte) stuffingLen;
            target[5] = (byte) (pcrFlag ? 80 : 64);
            if (pcrFlag) {
                long pcrExt = pcr % 300L;
                long pcrBase = pcr / 300L;
                long pcrBaseHigh = pcrBase >> 1;
                target[6] = (byte) ((int) (pcrBaseHigh >> 24 & 255L));
                target[7] = (byte) ((int) (pcrBaseHigh >> 16 & 255L));
                target[8] = (byte) ((int) (pcrBaseHigh >> 8 & 255L));
                target[9] = (byte) ((int) (pcrBaseHigh & 255L));
                target[10] = (byte) ((pcrBase & 1L) << 7 | 126L | pcrExt >> 8 & 1L);
                target[11] = (byte) ((int) (pcrExt & 255L));
                stuffingLen--;
                // Both the flags byte and the 6 PCR bytes come out of the stuffing budget.
                int fillLen = stuffingLen - 6;
                int lenx = 12;

                for (int i = 0; i < fillLen; ++i) {
                    target[lenx++] = -1;
                }

                videoBuffer.readData(0, target, lenx, videolen);
                this.tempFrame2.pushPacket(target, 0, 188);
            } else {
                stuffingLen--;
                int llen = 6;

                for (int i = 0; i < stuffingLen; ++i) {
                    target[llen++] = -1;
                }

                videoBuffer.readData(0, target, llen, videolen);
                this.tempFrame2.pushPacket(target, 0, 188);
            }
        }

        return this.tempFrame2.getSBuffer();
    }

    public StreamOutput feedData(TSInput input) {
        // In push mode 0, each chunk is passed on whole without parsing. Its timing comes only
        // from the chunk fields.
        if (DecoderRuntime.getInstance().dataPushMode == 0) {
            if (input.chunkStartTime != -1 && input.chunkDuration != -1 && input.chunkSize > 0) {
                // The stream clock is seeded once, from the first valid chunk. The play clock
                // starts at 0.
                if (this.streamPushTimeMS == -1) {
                    this.playPushTimeMS = 0;
                    this.streamPushTimeMS = input.chunkStartTime == 0 ? 0 : input.chunkStartTime;
                    LoggerUtil.i("stream start time： " + this.streamPushTimeMS + " ms");
                }

                // Both PIDs are fixed to 2 in this mode.
                this.structCodecInfo.audioPid = 2;
                this.structCodecInfo.videoPid = 2;
                this.remuxerOutput.reset();
                this.streamOutput.reset();
                this.remuxerOutput.pushData(input.videoData, 0, input.videoLen, 0L, 0L);
                this.streamOutput.tvid = input.tvid;
                this.streamOutput.streamId = input.streamId;
                this.streamOutput.trackId = input.trackId;
                this.streamOutput.streamName = input.streamName;
                this.streamOutput.segmentIndex = input.segmentIndex;
                this.streamOutput.chunkIndex = input.chunkIndex;
                this.streamOutput.chunkDone = input.chunkDone;
                this.streamOutput.chunkSize = input.chunkSize;
                this.streamOutput.chunkDuration = input.chunkDuration;
                this.streamOutput.structCodecInfo = this.structCodecInfo;
                this.streamOutput.videoPlayTimeMS = this.streamOutput.audioPlayTimeMS = this.playPushTimeMS;
                this.streamOutput.videoStreamTimeMS = this.streamOutput.audioStreamTimeMS = this.streamPushTimeMS;
                // The clocks advance only when a chunk is done, so partial pieces of one chunk
                // share the same start time.
                if (this.streamOutput.chunkDone) {
                    if (this.streamOutput.chunkDuration <= 0) {
                        LoggerUtil.w("chunk duration invalid");
                        // The fallback of 1000 ms is also written back into the caller's input.
                        input.chunkDuration = 1000;
                    }

                    this.streamPushTimeMS += input.chunkDuration;
                    this.playPushTimeMS += input.chunkDuration;
                    this.streamOutput.audioDurationMS = input.chunkDuration;
                    this.streamOutput.videoDurationMS = input.chunkDuration;
                }

                this.streamOutput.remuxerData = this.remuxerOutput;
                return this.streamOutput;
            } else {
                LoggerUtil.e("REMUXERERROR, chunk index: " + input.chunkIndex + ", startTime: " + input.chunkStartTime + ", duration: " + input.chunkDuration + ", size: " + input.chunkSize);
                return this.processErrorOutput(input, -1);
            }
        } else {
            // The speed and GOP check runs before any parsing, so the status switch below already
            // reflects it.
            this.checkADSpeedOrGOPStart(input);
            int ret;
            // MP4 and FLV input returns here, before the DRM, validity and status checks.
            if (input.streamType == 1) {
                return this.mp4DataParse(input);
            } else if (input.streamType == 2) {
                return this.flvDataParse(input);
            } else if (!this.checkStartDRM(input)) {
                return this.processErrorOutput(input, -3);
            } else if (!this.checkDataValid(input)) {
                return this.processErrorOutput(input, -1);
            } else if (this.checkWrongPlayStatus(input)) {
                return this.processErrorOutput(input, -1);
            } else {
                // The output buffer is initialised lazily and kept while it stays valid.
                if (!this.remuxerOutput.buffValid) {
                    this.remuxerOutput.init();
                }
                this.checkParseTrackData(input);
                if (input.drmType == 3) {
                    ret = this.parseInterTrustData(input);
                } else {
                    ret = this.extrackFrameAndParse(input, input.videoData, input.videoLen);
                }

                if (ret != 0) {
                    return this.processErrorOutput(input, ret);
                } else {
                    // The extra audio track is fed only when it has data and playback is not at a
                    // changed speed.
                    if (input.trackId != null && !input.trackId.isEmpty() && input.audioTrackBuffer != null && input.getTrackLen() != 0 && this.playStatus.noSpeed()) {
                        if (this.mExtraTrackOutput == null) {
                            this.mExtraTrackOutput = new ExtraTrackOutput();
                        }

                        this.feedMP4Data(input);
                    }

                    switch (this.playStatus.getStatus()) {
                        case 0:
                            return this.parseStartSpeed(input);
                        case 1:
                            return this.parseStartInTrack(input);
                        case 2:
                            return this.parseStartNoTrack(input);
                        case 16:
                            return this.parseABSSpeedData(input);
                        case 17:
                        case 18:
                            return this.parseABSSwitchData(input);
                        case 256:
                            return this.parseSpeedData(input);
                        case 257:
                            return this.parseInTrackData(input);
                        case 258:
                            return this.parseNoTrackData(input);
                        default:
                            LoggerUtil.e("REMUXERERROR, feedTsData in wrong status: " + this.playStatus.getStatus());
                            return this.processErrorOutput(input, -1);
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when no valid start PTS has been set.
     */
    public long getStartPTS() {
        return this.startValidPTS;
    }
}
