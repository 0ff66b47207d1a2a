package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.TSInput;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.abs.key.DrmProxy;
import com.tortevik.decoder.abs.util.Func;
import com.tortevik.decoder.params.StructCodecInfo;
import com.tortevik.decoder.player.fparser.FLVParser;

import java.util.ArrayList;
import java.util.List;

public class Remuxer {
    private DrmProxy drmProxy;
    private String streamId = "";
    private int videoInAdId = 0;
    private int chunkIndex = -1;
    private boolean chunkDown = false;
    private int pmtPID = -1;
    private final StreamOutput streamOutput = new StreamOutput();
    private final TSFrame spiFrame = new TSFrame();
    private final RemuxerData remuxerOutput = new RemuxerData();
    private int interTrustCacheSize = 0;
    private byte[] interTrustCache = null;
    private ExtraTrackOutput mExtraTrackOutput = null;
    private PlayStatus playStatus = new PlayStatus();
    private PesStream[] pesStreams = new PesStream[8192];
    private List<Integer> pesPids = new ArrayList<>(2);
    private TSFrame[] tsFrames = new TSFrame[8192];
    private float streamSpeed = 1.0F;
    private boolean hasFindFirstIDRFrame = false;
    private long newLevelCRAPTS = -1L;
    private long newLevelCRADTS = -1L;
    private int hasDistcardNum = 0;
    private long dtsDelta = 0L;
    private long startValidPTS = -1L;
    private int video_counter = 0;
    private int audio_counter = 0;
    private int sdt_dounter = 0;
    private int pat_counter = 0;
    private int pmt_counter = 0;
    private boolean hasSDTData = false;
    private MP4ToTS mp4ToTS = null;
    private FLVParser flvParser = null;
    private final StructCodecInfo structCodecInfo = new StructCodecInfo();
    private int streamPushTimeMS = -1;

    public void reset() {
        this.structCodecInfo.reset();
        if (this.flvParser != null) {
            this.flvParser.reset();
            this.flvParser = null;
        }

        this.streamPushTimeMS = -1;
        this.resetAllSBuffer();
        this.streamOutput.reset();
        if (this.mExtraTrackOutput != null) {
            this.mExtraTrackOutput.reset();
        }

        this.pesStreamReset();
        if (this.interTrustCache != null) {
            this.interTrustCache = null;
            this.interTrustCacheSize = 0;
        }

        if (this.mp4ToTS != null) {
            this.mp4ToTS.clear();
            this.mp4ToTS = null;
        }

        this.streamSpeed = 1.0F;
        this.streamId = "";
        this.videoInAdId = 0;
        this.chunkDown = false;
        this.chunkIndex = -1;
        this.tsInit();
        this.trackInit();
        this.playStatus.init();
        // The DRM proxy is released and dropped, so a new one must be supplied before protected
        // content plays again.
        if (this.drmProxy != null) {
            this.drmProxy.release();
            this.drmProxy = null;
        }

        this.video_counter = 0;
        this.hasFindFirstIDRFrame = false;
        this.hasDistcardNum = 0;
        this.newLevelCRAPTS = -1L;
        this.newLevelCRADTS = -1L;
        this.dtsDelta = 0L;
        this.startValidPTS = -1L;
        this.sdt_dounter = 0;
        this.pat_counter = 0;
        this.pmt_counter = 0;
        this.hasSDTData = false;
        // The shared Tool singleton also holds nextPTS, so a reset has to clear it as well.
        Tool.getInstance().nextPTS = 0L;
        LoggerUtil.d("reset success");
    }

    public void seekToPTS(long ptsMS) {
        // Clearing the IDR flag makes output wait for a fresh IDR frame from the requested PTS
        // onward.
        this.startValidPTS = ptsMS;
        this.hasFindFirstIDRFrame = false;
        LoggerUtil.d("set pts: " + ptsMS);
    }

    public void setSpeed(float speedRate) {
        this.streamSpeed = speedRate;
    }

    // Rewrites the continuity counter nibble of every TS packet in the buffer.
    private int checkAndRepairCounter(StreamBuffer.SBuffer ts, int length, int init_cc) {
        int cc = init_cc;

        for(int index = 0; index < length; index += 188) {
            // Keeps the high nibble (scrambling and adaptation bits) and replaces only the
            // continuity counter, so the output counters run without gaps.
            ts.setByte(index + 3, (byte)(ts.getByte(index + 3) >> 4 << 4 | cc));
            cc = Func.getNextCounter(cc);
        }

        return cc;
    }

    private int backupSPIInfo(byte[] aTSPacket, int cc) {
        // 240 keeps the upper four bits of byte 3. Only the counter nibble is replaced.
        aTSPacket[3] &= 240;
        aTSPacket[3] |= (byte)cc;
        cc = Func.getNextCounter(cc);
        return cc;
    }

    private int extractPESFrame(StreamBuffer.SBuffer ts, byte[] aPESFrame, int length) {
        int pesLen = 0;

        for(int aPESPacket_i = 0; aPESPacket_i < length; aPESPacket_i += 188) {
            int pesPktLen = 188;
            int pesPktStartPos = aPESPacket_i + 3;
            // Bit 5 of byte 3 flags an adaptation field. Skip its length byte plus the field
            // itself to reach the payload.
            if ((ts.getByte(pesPktStartPos) >> 5 & 1) == 1) {
                ++pesPktStartPos;
                pesPktStartPos += ts.getByte(pesPktStartPos) + 1;
            } else {
                ++pesPktStartPos;
            }

            // Bit 6 of byte 1 marks the packet that starts a PES. The extra 8 bytes land on the
            // PES header_data_length byte, and adding it plus one skips the optional header
            // fields.
            if ((ts.getByte(aPESPacket_i + 1) >> 6 & 1) == 1) {
                pesPktStartPos += 8;
                pesPktStartPos += ts.getByte(pesPktStartPos) + 1;
            }

            // Clamps the payload start so it stays between the first byte after the 4-byte header
            // and the packet end. An oversized length byte then yields an empty slice instead of a
            // negative length.
            pesPktStartPos = Math.max(aPESPacket_i + 4, Math.min(pesPktStartPos, aPESPacket_i + 188));
            pesPktLen -= pesPktStartPos - aPESPacket_i;
            // Only payload bytes are appended. The returned length is the sum of payloads, so it
            // is shorter than the input length.
            ts.readData(pesPktStartPos, aPESFrame, pesLen, pesPktLen);
            pesLen += pesPktLen;
        }

        return pesLen;
    }

    private int extrackFrameAndParse(TSInput mpegTSInput, byte[] ts, int length) {
        // Input must be whole 188-byte packets and begin with the 0x47 sync byte. Otherwise
        // nothing is parsed and -2 is returned.
        if (length % 188 == 0 && ts[0] == 71) {
            for(int index = 0; index < length; index += 188) {
                int tei = ts[index + 1] >> 6 & 1;
                // The PID is 13 bits, 0 to 8191, which is why the per-PID arrays hold 8192
                // entries.
                int pid = (ts[index + 1] & 31) << 8 | ts[index + 2] & 255;
                int result;
                if (this.tsFrames[pid] != null && this.pesStreams[pid] != null) {
                    // A packet with bit 6 of byte 1 set begins a new PES. The packets already
                    // gathered for this PID form one complete frame and are parsed before the new
                    // packet is stored.
                    if (tei == 1 && this.tsFrames[pid].pos > 0) {
                        result = this.parseFrame(mpegTSInput, this.tsFrames[pid], this.pesStreams[pid]);
                        this.tsFrames[pid].reset();
                        if (result != 0) {
                            LoggerUtil.e("parse video error");
                            return -1;
                        }
                    }

                    this.tsFrames[pid].pid = pid;
                    this.tsFrames[pid].pushPacket(ts, index, 188);
                } else {
                    // PID 0 (PAT), PID 17 (SDT) and the PMT PID are parsed one packet at a time.
                    // Every other PID without a stream is dropped.
                    if (pid != 0 && pid != 17 && pid != this.pmtPID) {
                        LoggerUtil.w("discrad pid: " + pid);
                    } else {
                        this.spiFrame.pid = pid;
                        this.spiFrame.pushPacket(ts, index, 188);
                        result = this.parseFrame(mpegTSInput, this.spiFrame, (PesStream)null);
                        this.spiFrame.reset();
                        if (result != 0) {
                            LoggerUtil.e("parse spi error");
                            return -1;
                        }
                    }
                }
            }

            // At chunk end, the last frame of each PES PID never sees a following start packet, so
            // it has to be flushed here.
            if (mpegTSInput.chunkDone) {
                // Flush the frames still buffered for each PES pid at the end of the chunk.
                for (Integer pesPid : this.pesPids) {
                    int lastPid = pesPid;
                    // The bounds check guards the 8192-entry arrays against a stray PID value in
                    // the list.
                    if (lastPid > 0 && lastPid < 8192 && this.tsFrames[lastPid] != null) {
                        if (this.pesStreams[lastPid] != null && this.tsFrames[lastPid].pos > 0) {
                            int result = this.parseFrame(mpegTSInput, this.tsFrames[lastPid], this.pesStreams[lastPid]);
                            this.tsFrames[lastPid].reset();
                            if (result != 0) {
                                LoggerUtil.e("parse last pid " + lastPid + " eerror");
                                return -1;
                            }
                        }
                    }
                }
            }

            return 0;
        } else {
            LoggerUtil.e("REMUXERERROR, current tsData size is not 188 : " + length + ", " + ts[0]);
            return -2;
        }
    }

    private boolean isAudioType(int streamType) {
        // Stream types 15 (AAC ADTS), 129 (AC-3) and 135 (E-AC-3) count as audio.
        return streamType == 135 || streamType == 129 || streamType == 15;
    }

    private class PesStream {
        private boolean isAudio;
        private boolean isVideo;
        long streamStartPTS = -1;
        long streamStartDTS = -1;
        long vStreamStartPTS = -1;
        long vStreamStartDTS = -1;
        long repeatPTS = 0;
        private long streamPTS = -1;
        private long streamDTS = -1;
        private long vStreamPTS = -1;
        private long vStreamDTS = -1;
        private boolean hasBFrame = false;
        private long lastPlayPTS = 0;
        private long lastStreamPTS = 0;
        private long lastPlayDTS = -1;
        private long lastStreamDTS = -1;
        private int stream_id = 0;
        private int PES_packet_length = 0;
        private final byte[] start_code = {0, 0, 1};
        private byte[] aTSPacket = new byte[188];
        private boolean firstParsed = true;
        long discardPTSStart = -1;
        long discardPTSEnd = -1;
        int discardSize = 0;
        private int m_continuity_counter = 0;
        int mElementaryPID;

        PesStream(int pid, int streamType) {
            this.mElementaryPID = pid;
            setAudioOrVideoFlag(streamType);
            LoggerUtil.d("stream pid: " + pid + ", streamType: " + streamType);
        }

        private void adtsPesToTSPackets(int src_start, int src_len) {
            // The first packet carries a 14-byte PES header, which leaves 184 - 14 = 170 payload
            // bytes. Later packets carry 184.
            if (src_len <= 170) {
                this.adtsToOneTsPacket(src_start, src_len, true, true, src_len);
            } else {
                this.adtsToOneTsPacket(src_start, 170, true, false, src_len);
                int pesPkknt = src_len - 170;
                src_start += 170;

                while(pesPkknt > 0) {
                    if (pesPkknt > 184) {
                        this.adtsToOneTsPacket(src_start, 184, false, false, 0);
                        src_start += 184;
                        pesPkknt -= 184;
                    } else {
                        this.adtsToOneTsPacket(src_start, pesPkknt, false, true, 0);
                        src_start += pesPkknt;
                        pesPkknt -= pesPkknt;
                    }
                }
            }

            // The final packet already added one audio frame interval, so this undoes it. The net
            // PTS change per call is zero.
            this.vStreamPTS -= (long)Remuxer.this.structCodecInfo.audioFrameInterval;
        }

        private void adtsToOneTsPacket(int src_start, int src_len, boolean starts, boolean ends, int pes_total_len) {
            tsPacketHeaderFill(src_start, src_len, starts, this.m_continuity_counter, this.vStreamPTS, pes_total_len);
            // The continuity counter wraps within 0 to 15.
            this.m_continuity_counter = this.m_continuity_counter + 1 & 15;
            if (ends) {
                this.vStreamPTS += (long)Remuxer.this.structCodecInfo.audioFrameInterval;
            }

        }

        private int calH264Duration(StreamBuffer.SBuffer byteStream, int pes_start, int data_length) {
            // -2 marks "no SPS found". In that case it is returned unchanged, and width and height
            // are left as they were.
            Remuxer.this.structCodecInfo.videoFrameRate = -2;

            try {
                Remuxer.this.structCodecInfo.videoFrameRate = H264Parser.getInstance().findAndParseSPS(byteStream, pes_start, data_length);
            } catch (Exception e) {
                LoggerUtil.e("parse SPS error: " + e.getMessage());
            }

            if (Remuxer.this.structCodecInfo.videoFrameRate == -2) {
                return Remuxer.this.structCodecInfo.videoFrameRate;
            } else {
                int width = H264Parser.getInstance().getVideoWidth();
                int height = H264Parser.getInstance().getVideoHeight();
                if (width > 0) {
                    Remuxer.this.structCodecInfo.width = width;
                } else {
                    Remuxer.this.structCodecInfo.width = 1920;
                    LoggerUtil.w("cannot get width: " + width);
                }

                if (height > 0) {
                    Remuxer.this.structCodecInfo.height = height;
                } else {
                    Remuxer.this.structCodecInfo.height = 1080;
                    LoggerUtil.w("cannot get height: " + height);
                }

                if (Remuxer.this.structCodecInfo.videoFrameRate <= 0) {
                    LoggerUtil.w("cannot get real fps: " + Remuxer.this.structCodecInfo.videoFrameRate + ", use 30 fps");
                    return 3000;
                } else {
                    // Ticks are on the 90 kHz clock. For example, 25 fps gives 3600 and 30 fps
                    // gives 3000.
                    return 90000 / Remuxer.this.structCodecInfo.videoFrameRate;
                }
            }
        }

        private int calHEVCDuration(StreamBuffer.SBuffer byteStream, int pes_start, int data_length) {
            // Unlike the H.264 path, a failed parse still falls through. Width and height take the
            // 1920x1080 defaults, and the duration is 3000.
            Remuxer.this.structCodecInfo.videoFrameRate = -1;

            try {
                Remuxer.this.structCodecInfo.videoFrameRate = HevcParser.getInstance().findAndParseSPS(byteStream, pes_start, data_length);
            } catch (Exception e) {
                LoggerUtil.w("findAndParseSPS error: " + e.getMessage());
            }

            int width = HevcParser.getInstance().widthM;
            int height = HevcParser.getInstance().heightM;
            if (width > 0) {
                Remuxer.this.structCodecInfo.width = width;
            } else {
                Remuxer.this.structCodecInfo.width = 1920;
                LoggerUtil.w("cannot get width: " + width);
            }

            if (height > 0) {
                Remuxer.this.structCodecInfo.height = height;
            } else {
                Remuxer.this.structCodecInfo.height = 1080;
                LoggerUtil.w("cannot get height: " + height);
            }

            if (Remuxer.this.structCodecInfo.videoFrameRate <= 0) {
                LoggerUtil.w("cannot get real fps: " + Remuxer.this.structCodecInfo.videoFrameRate + ", use 30 fps");
                return 3000;
            } else {
                return 90000 / Remuxer.this.structCodecInfo.videoFrameRate;
            }
        }

        private void extrackPESFromPos(TSFrame pesFrame, int newPosition) {
            int oldTSPacketCounter = pesFrame.pos;
            // The whole buffered frame is copied out, compacted in place and written back at full
            // length. Bytes past the new pos are left over and must not be read.
            byte[] wholePESStream = new byte[oldTSPacketCounter];
            StreamBuffer.SBuffer byteBuffer = pesFrame.getSBuffer();
            byteBuffer.readData(0, wholePESStream, 0, wholePESStream.length);
            oldTSPacketCounter = pesFrame.pos;
            int packetStart = newPosition / 188;
            int src = newPosition % 188 + packetStart;
            int packetEnd = packetStart + 188;
            int len = packetEnd - src;
            System.arraycopy(wholePESStream, src, wholePESStream, 0, len);
            int pesPktLen = 0 + len;
            src = packetEnd;

            // Strip the TS header (and adaptation field) of each following packet.
            while(src + 188 <= oldTSPacketCounter) {
                int srcEnd = src + 188;
                int adaptation_field_control = src + 3;
                if ((wholePESStream[adaptation_field_control] >> 5 & 1) == 1) {
                    ++adaptation_field_control;
                    adaptation_field_control += (wholePESStream[adaptation_field_control] & 255) + 1;
                } else {
                    ++adaptation_field_control;
                }

                // Clamping keeps a bad adaptation length from producing a negative copy length.
                if (adaptation_field_control > srcEnd) {
                    adaptation_field_control = srcEnd;
                }

                len = srcEnd - adaptation_field_control;
                System.arraycopy(wholePESStream, adaptation_field_control, wholePESStream, pesPktLen, len);
                pesPktLen += len;
                src = srcEnd;
            }

            byteBuffer.writeData(wholePESStream, 0, 0, wholePESStream.length);
            // pos now counts payload bytes only, not TS packets.
            pesFrame.pos = pesPktLen;
        }

        private void fillAudioDirectly(TSFrame pesFrame) {
            if (Remuxer.this.playStatus.isCached()) {
                Remuxer.this.audio_counter = Remuxer.this.checkAndRepairCounter(pesFrame.getSBuffer(), pesFrame.pos, Remuxer.this.audio_counter);
            }

            Remuxer.this.remuxerOutput.pushAudioData(pesFrame.getSBuffer(), 0, pesFrame.pos, this.streamPTS, this.vStreamPTS);
        }

        private void pesToTSPacket(StreamBuffer.SBuffer payload_data, int src_start, int pesPktLen, long streamPTS, long streamDTS, long playBackPTS, long playBackDTS) {
            // The first PTS seen while in the ABS cache becomes the switch point for the new
            // level.
            if (Remuxer.this.playStatus.isInABSCache() && Remuxer.this.newLevelCRAPTS == -1) {
                Remuxer.this.newLevelCRAPTS = streamPTS;
                Remuxer.this.newLevelCRADTS = streamDTS;
                LoggerUtil.d("new Level PTS & DTS: " + streamPTS + ", " + streamDTS);
            }

            // Frames before the switch point are dropped and counted. Once past it, dtsDelta is
            // set from that count. For example, a DTS gap of 9000 with 2 discards gives 9000 -
            // 9000/3 = 6000. The marker then becomes -2, so this block runs no more.
            if (Remuxer.this.newLevelCRAPTS > 0) {
                if (streamPTS < Remuxer.this.newLevelCRAPTS) {
                    ++Remuxer.this.hasDistcardNum;
                    Remuxer.this.dtsDelta = streamDTS - Remuxer.this.newLevelCRADTS;
                    LoggerUtil.d("has discard PTS & DTS: " + streamPTS + ", " + streamDTS + ", num: " + Remuxer.this.hasDistcardNum);
                    return;
                }

                if (this.streamPTS > Remuxer.this.newLevelCRAPTS) {
                    Remuxer.this.dtsDelta = streamDTS - Remuxer.this.newLevelCRADTS - (streamDTS - Remuxer.this.newLevelCRADTS) / (long)(Remuxer.this.hasDistcardNum + 1);
                    Remuxer.this.newLevelCRAPTS = -2;
                    Remuxer.this.hasDistcardNum = 0;
                    LoggerUtil.d("new level frame PTS & DTS: " + streamPTS + ", " + streamDTS + ", dts delta: " + Remuxer.this.dtsDelta);
                }
            }

            // Remembers the highest playback PTS and DTS seen, along with their matching stream
            // times.
            if (this.lastPlayPTS < playBackPTS) {
                this.lastPlayPTS = playBackPTS;
                this.lastStreamPTS = streamPTS;
            }

            if (this.lastPlayDTS < playBackDTS) {
                this.lastPlayDTS = playBackDTS;
                this.lastStreamDTS = streamDTS;
            }

            int pts_dts_flag;
            // Flag 3 writes both PTS and DTS. Flag 2 writes PTS only, which applies when there are
            // no B-frames or the two are equal.
            if (this.hasBFrame && playBackPTS != playBackDTS) {
                pts_dts_flag = 3;
            } else {
                pts_dts_flag = 2;
            }

            byte[] aTSPacket = new byte[188];
            // The 9 fixed PES header bytes plus 5 or 10 timestamp bytes leave 170 or 165 payload
            // bytes in the first packet.
            int PESHeadLength = pts_dts_flag == 3 ? 10 : 5;
            int TSPayloadLength = 9 + PESHeadLength;
            int pesHeaderlen = 184 - TSPayloadLength;
            aTSPacket[0] = 71;
            // 64 sets payload_unit_start on the first packet only. Later packets leave it clear.
            aTSPacket[1] = (byte)(64 | Remuxer.this.structCodecInfo.videoPid >> 8);
            aTSPacket[2] = (byte)(Remuxer.this.structCodecInfo.videoPid & 255);
            int dstPos;
            int stuffingLen;
            int adaptation_field_length;
            // A short payload is padded with an adaptation field. 48 means adaptation plus
            // payload, 16 means payload only.
            if (pesPktLen < pesHeaderlen) {
                aTSPacket[3] = 48;
                // Subtracts one for the length byte itself. When the length is nonzero, one more
                // byte holds zero flags and the rest is 0xFF stuffing.
                adaptation_field_length = pesHeaderlen - pesPktLen - 1;
                aTSPacket[4] = (byte)adaptation_field_length;
                if (adaptation_field_length > 0) {
                    aTSPacket[5] = 0;
                    dstPos = 6;
                    stuffingLen = adaptation_field_length - 1;
                } else {
                    dstPos = 5;
                    stuffingLen = adaptation_field_length;
                }

                for(int k = 0; k < stuffingLen; ++k) {
                    int dstPos1 = dstPos + 1;
                    aTSPacket[dstPos] = -1;
                    dstPos = dstPos1;
                }
            } else {
                aTSPacket[3] = 16;
                dstPos = 4;
            }

            // PES header: start code, stream id, unbounded length, flags and PTS (plus DTS when flagged).
            aTSPacket[dstPos++] = 0;
            aTSPacket[dstPos++] = 0;
            aTSPacket[dstPos++] = 1;
            aTSPacket[dstPos++] = (byte)this.stream_id;
            // A zero PES length means unbounded, so no size has to be known in advance.
            aTSPacket[dstPos++] = 0;
            aTSPacket[dstPos++] = 0;
            // 0x80 sets the marker bits required in the first PES flags byte.
            aTSPacket[dstPos++] = -128;
            aTSPacket[dstPos++] = (byte)(pts_dts_flag == 3 ? 192 : 128);
            aTSPacket[dstPos++] = (byte)(pts_dts_flag == 3 ? 10 : 5);
            // The 33-bit PTS is split 3/15/15 bits, with a marker bit of 1 after each part.
            int PESpts_31_15 = (int)(playBackPTS >> 15 & 32767L);
            int PESpts_14_0 = (int)(playBackPTS & 32767L);
            aTSPacket[dstPos++] = (byte)(pts_dts_flag << 4 | (int)(playBackPTS >> 30) << 1 | 1);
            aTSPacket[dstPos++] = (byte)(PESpts_31_15 >> 7);
            aTSPacket[dstPos++] = (byte)((PESpts_31_15 & 127) << 1 | 1);
            aTSPacket[dstPos++] = (byte)(PESpts_14_0 >> 7);
            aTSPacket[dstPos++] = (byte)((PESpts_14_0 & 127) << 1 | 1);
            if (pts_dts_flag == 3) {
                int PESdts_31_15 = (int)(playBackDTS >> 15 & 32767L);
                int PESdts_14_0 = (int)(playBackDTS & 32767L);
                // 16 is the 0001 prefix that tags the DTS field.
                aTSPacket[dstPos++] = (byte)((int)(playBackDTS >> 30) << 1 | 16 | 1);
                aTSPacket[dstPos++] = (byte)(PESdts_31_15 >> 7);
                aTSPacket[dstPos++] = (byte)((PESdts_31_15 & 127) << 1 | 1);
                aTSPacket[dstPos++] = (byte)(PESdts_14_0 >> 7);
                aTSPacket[dstPos++] = (byte)((PESdts_14_0 & 127) << 1 | 1);
            }

            // The first packet takes as many payload bytes as fit after the header. The loop below
            // sends the rest in 184-byte chunks.
            int firstPayloadLen = 188 - dstPos;
            payload_data.readData(src_start, aTSPacket, dstPos, firstPayloadLen);
            // Counters are rewritten only while playStatus reports a cached state.
            if (Remuxer.this.playStatus.isCached()) {
                Remuxer.this.video_counter = Remuxer.this.checkAndRepairCounter(aTSPacket, Remuxer.this.video_counter);
            }

            Remuxer.this.remuxerOutput.pushVideoData(aTSPacket, 0, 188, streamPTS, playBackPTS, false);
            src_start += firstPayloadLen;
            pesPktLen -= firstPayloadLen;

            while(pesPktLen > 0) {
                aTSPacket[0] = 71;
                aTSPacket[1] = (byte)(Remuxer.this.structCodecInfo.videoPid >> 8 & 15);
                aTSPacket[2] = (byte)(Remuxer.this.structCodecInfo.videoPid & 255);
                if (184 > pesPktLen) {
                    aTSPacket[3] = 48;
                    adaptation_field_length = 184 - pesPktLen - 1;
                    aTSPacket[4] = (byte)adaptation_field_length;
                    if (adaptation_field_length > 0) {
                        stuffingLen = adaptation_field_length - 1;
                        aTSPacket[5] = 0;
                        dstPos = 6;
                    } else {
                        stuffingLen = adaptation_field_length;
                        dstPos = 5;
                    }

                    for(int k = 0; k < stuffingLen; ++k) {
                        int dstPos1 = dstPos + 1;
                        aTSPacket[dstPos] = -1;
                        dstPos = dstPos1;
                    }
                } else {
                    aTSPacket[3] = 16;
                    dstPos = 4;
                }

                int PES_packet_len = 188 - dstPos;
                payload_data.readData(src_start, aTSPacket, dstPos, PES_packet_len);
                if (Remuxer.this.playStatus.isCached()) {
                    Remuxer.this.video_counter = Remuxer.this.checkAndRepairCounter(aTSPacket, Remuxer.this.video_counter);
                }

                Remuxer.this.remuxerOutput.pushVideoData(aTSPacket, 0, 188, streamPTS, playBackPTS, false);
                src_start += PES_packet_len;
                pesPktLen -= PES_packet_len;
            }
        }

        private int tryCalAACDuration(CooperBitReader h) {
            // 2047 is returned when the sample-rate index is invalid, or when AC-3 parsing fails.
            int duration = 2047;
            if (Remuxer.this.structCodecInfo.audioCodec == 15) {
                h.skipBits(16);
                // Reads the ADTS sampling-frequency index from the third header byte, then rewinds
                // the reader so the frame is left unconsumed.
                int adtsSamplingFreqIdx = (h.getOneBytes() & 60) >> 2;
                h.fallBack(24);
                // 1024 samples per AAC frame, expressed in 90 kHz ticks.
                if (adtsSamplingFreqIdx < Tool.getInstance().adtsSampleRates.length && Tool.getInstance().adtsSampleRates[adtsSamplingFreqIdx] != 0) {
                    // 92160000 = 1024 samples × 90000. At 48000 Hz this gives 1920 ticks.
                    duration = 92160000 / Tool.getInstance().adtsSampleRates[adtsSamplingFreqIdx];
                } else {
                    LoggerUtil.w("WRONG PROCESS");
                }
            } else {
                LoggerUtil.d("audio codec is ac3/eac3");
                byte[] ac3 = h.getLeftData();

                try {
                    AC3Parse ac3Parse = new AC3Parse();
                    ac3Parse.parseHeader(ac3);
                    duration = ac3Parse.getFrameDuration();
                } catch (Exception e) {
                    LoggerUtil.w("cannot get ac3/eac3 duration: " + e.getMessage());
                }
            }

            return duration;
        }

        private int tryCalVideoDuration(StreamBuffer.SBuffer byteStream, int src_start, int pesPktLen) {
            int videoTickFrame;
            switch(Remuxer.this.structCodecInfo.videoCodec) {
                case 27:
                    videoTickFrame = this.calH264Duration(byteStream, src_start, pesPktLen);
                    break;
                case 36:
                    videoTickFrame = this.calHEVCDuration(byteStream, src_start, pesPktLen);
                    break;
                default:
                    // Codecs other than 27 (H.264) and 36 (HEVC) get a fixed 3600 ticks, which is
                    // 25 fps.
                    videoTickFrame = 3600;
                    LoggerUtil.w("REMUXERERROR, code id: " + Remuxer.this.structCodecInfo.videoCodec);
                    return videoTickFrame;
            }

            return videoTickFrame;
        }
    }
}
