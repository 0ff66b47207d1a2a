package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.params.StructCodecInfo;

import java.util.ArrayList;
import java.util.List;

public class Remuxer {

    private int chunkIndex = -1;
    private boolean needRepairTime = false;

    private final StreamOutput streamOutput = new StreamOutput();
    private final TSFrame tempFrame1 = new TSFrame();
    private final TSFrame tempFrame2 = new TSFrame();
    private final RemuxerData remuxerOutput = new RemuxerData();

    private PlayStatus playStatus = new PlayStatus();

    private float streamSpeed = 1.0f;

    private boolean hasFindFirstIDRFrame = false;

    private long dtsDelta = 0L;

    private long startValidPTS = -1;

    private int video_counter = 0;
    private int sdt_dounter = 0;
    private int pat_counter = 0;
    private int pmt_counter = 0;
    private boolean hasSDTData = false;
    private byte[] patData = new byte[188];
    private byte[] pmtData = new byte[188];
    private byte[] sdtData = new byte[188];

    private final StructCodecInfo structCodecInfo = new StructCodecInfo();


    private List<Integer> framStartPosLits = new ArrayList<>();

    private class PesStream {
        private boolean isVideo;
        private boolean isAudio;

        long streamStartPTS = -1;
        long streamStartDTS = -1;
        long vStreamStartPTS = -1;
        long vStreamStartDTS = -1;
        long repeatPTS = 0L;
        private long streamPTS = -1;
        private long streamDTS = -1;
        private long vStreamPTS = -1;
        private long vStreamDTS = -1;
        private boolean hasBFrame = false;
        private long lastPlayPTS = 0L;
        private long lastStreamPTS = 0L;
        private long lastPlayDTS = -1;
        private long lastStreamDTS = -1;
        private int stream_id = 0;

        private int PES_packet_length = 0;

        private boolean firstParsed = true;

        long discardPTSStart = -1;
        long discardPTSEnd = -1;
        int discardSize = 0;
        private int m_continuity_counter = 0;

        private int tryProcessDurationInfo(CooperBitReader br, TSFrame frame) {
            if (firstParsed && isAudio) {
                firstParsed = false;
                int duration = tryCalAACDuration(br);
                if (duration != structCodecInfo.audioFrameInterval && duration > 0) {
                    structCodecInfo.audioFrameInterval = duration;
                    LoggerUtil.d("audio frame duration: " + duration);
                }

            } else if (firstParsed && isVideo) {
                firstParsed = false;
                final int duration = tryCalVideoDuration(frame.getSBuffer(), br.getWritePos(), frame.pos);
                if (duration == -2) {
                    // Fallback of 3600 ticks, i.e. 25 fps on the 90 kHz clock, is kept even though
                    // the caller then fails.
                    structCodecInfo.videoFrameInterval = 3600;
                    return duration;
                }

                if (duration != structCodecInfo.videoFrameInterval && duration > 0) {
                    structCodecInfo.videoFrameInterval = duration;
                }

            }
            return 0;
        }


        /**
         * Rewrites a 5-byte PES timestamp in place at pos, using the same 3+15+15 split with
         * marker bits that parsePES reads. Example: time 90000 gives bytes 0x21 0x00 0x05 0xBF
         * 0x21 with prefix 2.
         */
        private void writePTS(StreamBuffer.SBuffer data, int pos, int PTS_DTS_flags, long time) {
            int temp;

            // first write
            temp = (int) (time >> 30);
            // First byte of a PTS/DTS field: 4-bit prefix ('0010' PTS only, '0011' PTS of a pair,
            // '0001' DTS), then bits 32..30, then marker 1. Bits above 32 are dropped by the byte
            // mask.
            temp = (PTS_DTS_flags << 4) | (temp << 1) | 1;
            data.setByte(pos, temp & 0xff);

            // second write
            temp = (int) (time >> 15 & 0x7FFF);
            data.setByte(pos + 1, (temp >> 7) & 0xff);
            temp = (temp & 0x7F);
            temp = (temp << 1) | 1;
            data.setByte(pos + 2, temp & 0xff);

            // third write
            temp = (int) (time & 0x7FFF);
            data.setByte(pos + 3, (temp >> 7) & 0xff);
            temp = (temp & 0x7F);
            temp = (temp << 1) | 1;
            data.setByte(pos + 4, temp & 0xff);
        }

        /**
         * 查找I帧在原始数据中的位置, 不支持的编码返回 -11
         */
        int findIDRStartPos(StreamBuffer.SBuffer framePos, int from, int to) {
            int ret = -11;
            if (structCodecInfo.videoCodec == 0x1B) {

                ret = H264Parser.getInstance().findIDRStartPos(framePos, from, to);
            } else if (structCodecInfo.videoCodec == 0x24) {

                ret = HevcParser.getInstance().findIDRStartPos(framePos, from, to);
            }

            return ret;
        }

        int parsePES(CooperBitReader br, TSFrame frame, PesStream video_pes) {

            // Skips the 3-byte start code prefix. stream_id is read once per stream and then
            // skipped, so a later PES cannot change it.
            br.skipBits(24);
            if (this.stream_id == 0) {
                this.stream_id = br.getOneBytes();
            } else {
                br.skipBits(8);
            }
            PES_packet_length = br.getTwoBytes();

            int stream_id = this.stream_id;

            // These stream ids carry no optional PES header, so timestamps are read only for the
            // rest.
            if ((stream_id != 0xBC) && (stream_id != 0xBE)
                    && (stream_id != 0xBF)
                    && (stream_id != 0xF0) && (stream_id != 0xF1) && (stream_id != 0xFF)
                    && (stream_id != 0xF2) && (stream_id != 0xF8)) {
                br.skipBits(8);
                int PTS_DTS_flags = br.getTwoBits(6);
                int ESCR_flag = br.getOneBits(5);
                int ES_rate_flag = br.getOneBits(4);
                int DSM_trick_mode_flag = br.getOneBits(3);
                int additional_copyInfo_flag = br.getOneBits(2);
                int CRC_flag = br.getOneBits(1);
                int extension_flag = br.getOneBits(0);
                int optional_bytes_remaining = br.getOneBytes();

                if (PTS_DTS_flags == 2 || PTS_DTS_flags == 3) {
                    // Each timestamp needs 5 bytes of the declared header length, or the read
                    // would run into the payload.
                    if (optional_bytes_remaining < 5) {
                        LoggerUtil.e("REMUXERERROR, optional_bytes_remaining < 5");
                        return -1;
                    }
                    int PTS_DTS_flags1 = br.getFourBits(4);
                    if (PTS_DTS_flags != PTS_DTS_flags1) {
                        LoggerUtil.e("REMUXERERROR, != PTS_DTS_flags :" + PTS_DTS_flags1);
                        return -1;
                    }

                    // PTS is 33 bits split 3+15+15, each group followed by a marker bit that must
                    // be 1; a zero marker means the header is misaligned, so the packet is
                    // rejected rather than read with a shifted timestamp.
                    long a = ((long) br.getThreeBits(1)) << (long) 30;
                    if (br.getOneBits(0) != 1) {
                        LoggerUtil.e("REMUXERERROR, != 1 << 30");
                        return -1;
                    }
                    long b = ((long) br.get15Bits()) << 15;

                    if (br.getOneBits(0) != 1) {
                        LoggerUtil.e("REMUXERERROR, != 1 << 15");
                        return -1;
                    }

                    long c = br.get15Bits();
                    if (br.getOneBits(0) != 1) {
                        LoggerUtil.e("REMUXERERROR, != 1");
                        return -1;
                    }
                    long _pts = a | b | c;

                    if (isVideo) {
                        streamPTS = _pts;
                    } else {
                        streamPTS = _pts - br.deltaPTS;
                        if (br.deltaPTS != 0) {
                            LoggerUtil.i("br.deltaPTS: " + br.deltaPTS);
                        }
                    }

                    if (needRepairTime && streamStartPTS != -1) {
                        if (streamSpeed != 1.0f && streamSpeed != 0.0f) {
                            if (streamPTS == streamStartPTS) {
                                vStreamPTS = vStreamStartPTS;
                            } else {
                                // Retimes the stream for playback speed: the offset from the start
                                // PTS is divided by the speed. Example: speed 2.0, start 0, PTS
                                // 180000 gives vPTS = vStart + 90000.
                                vStreamPTS = vStreamStartPTS + (long) ((streamPTS - streamStartPTS) / streamSpeed);
                            }
                        } else {
                            if (streamPTS == streamStartPTS) {
                                vStreamPTS = vStreamStartPTS;
                            } else {
                                vStreamPTS = vStreamStartPTS + (streamPTS - streamStartPTS);
                            }
                        }
                        // getWritePos() is just past the 5 PTS bytes here, so pos - 5 overwrites
                        // the PTS just read. This must run before any further reads move the
                        // position.
                        writePTS(br.getSBuffer(), br.getWritePos() - 5, PTS_DTS_flags, vStreamPTS);
                    } else {
                        vStreamPTS = streamPTS;
                    }


                    // Without a DTS field, DTS equals PTS; this is overwritten below when flags
                    // are 3.
                    streamDTS = streamPTS;
                    vStreamDTS = vStreamPTS;

                    optional_bytes_remaining -= 5;
                    // Flags 3 means a DTS follows; this stream is then taken to reorder frames.
                    if (PTS_DTS_flags > 2) {//dts

                        hasBFrame = true;
                        if (optional_bytes_remaining < 5) {
                            LoggerUtil.e("REMUXERERROR, parsePES ERROR! \n");
                            return -1;
                        }
                        a = br.getFourBits(4);
                        if (a != 1) {
                            LoggerUtil.e("REMUXERERROR, parsePES ERROR! \n");
                            return -1;
                        }
                        a = ((long) br.getThreeBits(1)) << (long) 30;
                        if (br.getOneBits(0) != 1) {
                            LoggerUtil.e("REMUXERERROR, parsePES ERROR! \n");
                            return -1;
                        }

                        b = ((long) br.get15Bits()) << 15;

                        if (br.getOneBits(0) != 1) {
                            LoggerUtil.e("REMUXERERROR, parsePES ERROR! \n");
                            return -1;
                        }

                        c = br.get15Bits();
                        if (br.getOneBits(0) != 1) {
                            LoggerUtil.e("REMUXERERROR, parsePES ERROR! \n");
                            return -1;
                        }
                        streamDTS = a | b | c;


                        if (needRepairTime) {
                            if (streamSpeed == 1.0f) {
                                if (streamDTS == streamStartDTS) {
                                    vStreamDTS = vStreamStartDTS;
                                } else {
                                    // dtsDelta is taken off the DTS offset only, not the PTS, so
                                    // the rewritten DTS can fall below vStreamStartDTS; the clamp
                                    // below keeps it at zero or more.
                                    vStreamDTS = vStreamStartDTS + (streamDTS - streamStartDTS - dtsDelta);
                                }
                            } else {
                                if (streamDTS == streamStartDTS) {
                                    vStreamDTS = vStreamStartDTS;
                                } else {
                                    vStreamDTS = vStreamStartDTS + (long) ((streamDTS - streamStartDTS - dtsDelta) / streamSpeed);
                                }
                            }

                            if (vStreamDTS < 0) {
                                LoggerUtil.w("REMUXERWARNING, vStreamDTS: " + vStreamDTS);
                                vStreamDTS = 0;
                            }
                            // Prefix 1 marks the DTS field; it is written back over the 5 DTS
                            // bytes just read.
                            writePTS(br.getSBuffer(), br.getWritePos() - 5, 1, vStreamDTS);
                        } else
                            vStreamDTS = streamDTS;

                        optional_bytes_remaining -= 5;

                    }

                }

                if (ESCR_flag == 1) {
                    if (optional_bytes_remaining < 6) {
                        LoggerUtil.e("parsePES ERROR! \n");
                        return -1;
                    }

                    br.skipBits(48);// ESCR_flag

                    optional_bytes_remaining -= 6;
                }

                if (ES_rate_flag == 1) {
                    if (optional_bytes_remaining < 3) {
                        LoggerUtil.e("REMUXERERROR, < 3");
                        return -1;
                    }
                    br.skipBits(24);// ES_RATE

                    optional_bytes_remaining -= 3;
                }

                if (DSM_trick_mode_flag == 1) {
                    br.skipBits(8);// DSM / trick mode Field

                    optional_bytes_remaining--;
                }

                if (additional_copyInfo_flag == 1) {
                    br.skipBits(8);// additional_copy_info

                    optional_bytes_remaining--;
                }

                if (CRC_flag == 1) {
                    br.skipBits(16);
                    optional_bytes_remaining -= 2;
                    LoggerUtil.w("may be error, unknown");
                }

                // With the PES extension on a video stream, the first bit is read as a flag for an
                // extra block. That block holds a frame count, a per-frame step and one signed
                // byte per frame. It lets one PES carry several frames, each one repacketised with
                // its own times.
                if (isVideo && (extension_flag == 1)) {
                    int stream_id_extension_flag = (byte) br.getOneBits(7);

                    br.skipBits(7);

                    optional_bytes_remaining -= 1;
                    if (stream_id_extension_flag == 1) {

                        // Before the first IDR, the multi-frame PES is dropped without
                        // repacketising.
                        if (!hasFindFirstIDRFrame)
                            return 0;
                        int porgramPacketSequenceCounter = br.getOneBytes();
                        int MPEG1_MPEG2_identifier = br.getTwoBytes();
                        optional_bytes_remaining -= 3;

                        long cur_time = streamPTS;
                        long cur_vtime = vStreamPTS;

                        // PTS, DTS, vPTS, vDTS for every frame of the PES
                        List<Long> PTSorDTS = new ArrayList<>(porgramPacketSequenceCounter + 1);
                        PTSorDTS.add(streamPTS);
                        PTSorDTS.add(streamDTS);
                        PTSorDTS.add(vStreamPTS);
                        PTSorDTS.add(vStreamDTS);

                        for (int j = 0; j < porgramPacketSequenceCounter; j++) {

                            // Signed byte: a negative PTS offset means a frame shown earlier than
                            // it is decoded, so B-frames are present.
                            int tt = (byte) br.getOneBytes();
                            if (tt < 0) {
                                if (hasBFrame == false) {
                                    hasBFrame = true;
                                }
                            }
                            // PTS steps by the signed per-frame byte times the step value from the
                            // first frame's PTS, while DTS simply advances by the step each frame.
                            streamPTS = cur_time + (tt * MPEG1_MPEG2_identifier);
                            streamDTS += MPEG1_MPEG2_identifier;
                            vStreamPTS = cur_vtime + (tt * MPEG1_MPEG2_identifier);
                            vStreamDTS += MPEG1_MPEG2_identifier;

                            PTSorDTS.add(streamPTS);
                            PTSorDTS.add(streamDTS);
                            PTSorDTS.add(vStreamPTS);
                            PTSorDTS.add(vStreamDTS);
                            optional_bytes_remaining -= 1;
                        }
                        br.skipBits(optional_bytes_remaining * 8);

                        extrackPESFromPos(frame, br.getWritePos());

                        findFrameStartPos(frame);

                        int frameCount = framStartPosLits.size();
                        // Each frame needs 4 values (PTS, DTS, vPTS, vDTS). A mismatch between
                        // found frame starts and signalled frames fails the whole PES with -2
                        // rather than giving frames the wrong times.
                        if (frameCount * 4 != PTSorDTS.size()) {
                            LoggerUtil.e("REMUXERERROR, find video pes error: " + framStartPosLits.toString());
                            return -2;
                        } else {
                            for (int j = 0; j < frameCount; j++) {
                                if (j < frameCount - 1) {
                                    int framesize = framStartPosLits.get(j + 1) - framStartPosLits.get(j);
                                    pesToTSPacket(frame.getSBuffer(), framStartPosLits.get(j), framesize, PTSorDTS.get(j * 4), PTSorDTS.get(j * 4 + 1), PTSorDTS.get(j * 4 + 2), PTSorDTS.get(j * 4 + 3));
                                } else {
                                    // The last frame runs to the end of the collected data,
                                    // frame.pos.
                                    int framesize = frame.pos - framStartPosLits.get(j);
                                    pesToTSPacket(frame.getSBuffer(), framStartPosLits.get(j), framesize, PTSorDTS.get(j * 4), PTSorDTS.get(j * 4 + 1), PTSorDTS.get(j * 4 + 2), PTSorDTS.get(j * 4 + 3));
                                }

                            }
                        }

                        return 0;
                    }
                }

                // Skips any header bytes left over, such as stuffing, so the reader lands on the
                // payload.
                br.skipBits(optional_bytes_remaining * 8);

            }

            // Until the first IDR is found, video PES packets are counted and thrown away, because
            // decoding cannot start without one.
            if (isVideo && !hasFindFirstIDRFrame) {
                int flag = video_pes.findIDRStartPos(frame.getSBuffer(), br.getWritePos(), frame.pos);
                if (flag <= 0) {
                    discardPTSEnd = streamPTS;
                    discardSize += frame.pos;
                    // If audio already covers more than 15 s (90 kHz clock) while no IDR has
                    // appeared, the stream is treated as broken.
                    if (remuxerOutput.hasAudioFrame() && remuxerOutput.getLastAudioOPTS() - remuxerOutput.getFirstAudioOPTS() > 15 * 90000L) {
                        LoggerUtil.e("has discard 15S+ video frame, error");
                        return -2;
                    }

                    return 0;
                } else {

                    // An IDR before startValidPTS is still dropped; only the first IDR at or after
                    // it starts output.
                    if (startValidPTS != -1 && streamPTS < startValidPTS) {
                        if (discardPTSStart == -1)
                            discardPTSStart = streamPTS;
                        return 0;
                    } else if (discardSize > 0) {
                        LoggerUtil.d("video frame discard pts:[" + discardPTSStart + ", " + discardPTSEnd + "], size: " + discardSize);

                        discardSize = 0;
                        discardPTSEnd = -1;
                        discardPTSStart = -1;
                    }

                    hasFindFirstIDRFrame = true;
                }
            }

            // Frame duration is measured once, on the first kept PES of each stream. For video, -2
            // means it could not be measured and is treated as an error.
            if (firstParsed) {
                int ret = tryProcessDurationInfo(br, frame);
                if (ret != 0) {
                    LoggerUtil.e("REMUXERERROR, cannot get duration");
                    return -1;
                }
            }

            if (isVideo) {
                if (streamStartPTS == -1) {
                    streamStartPTS = streamPTS;
                    LoggerUtil.d("video stream startPTS: " + streamStartPTS);
                }
                if (streamStartDTS == -1) {
                    streamStartDTS = streamDTS;
                    LoggerUtil.d("video stream startDTS: " + streamStartDTS);
                }

                // These keep the largest played and stream times seen so far; values that go back
                // in B-frame order are ignored.
                if (lastPlayPTS < vStreamPTS) {
                    lastPlayPTS = vStreamPTS;
                    lastStreamPTS = streamPTS;
                }

                if (lastPlayDTS < vStreamDTS) {
                    lastPlayDTS = vStreamDTS;
                    lastStreamDTS = streamDTS;
                }

                boolean isIDRFrame = false;

                if (structCodecInfo.videoCodec == 0x24) {
                    if (HevcParser.getInstance().findIDRStartPos(frame.getSBuffer(), br.getWritePos(), frame.pos) != -1)
                        isIDRFrame = true;
                } else {
                    if (H264Parser.getInstance().findIDRStartPos(frame.getSBuffer(), br.getWritePos(), frame.pos) != -1) {
                        isIDRFrame = true;
                    }
                }

                // At non-normal speed a cached IDR has its parameter set rewritten for the speed.
                // The packet is then rebuilt, so frame and frame.pos are replaced before the
                // counters and output below use them.
                if (isIDRFrame && streamSpeed != 1.0f && streamSpeed != 0.0f && playStatus.isCached()) {
                    tempFrame1.reset();
                    extractPESFrame(frame.getSBuffer(), tempFrame1, frame.pos);
                    if (structCodecInfo.videoCodec == 0x1B)
                        H264Parser.getInstance().findAndRepaireSPS(tempFrame1.getSBuffer(), streamSpeed);
                    else
                        HevcParser.getInstance().findAndRepaireSPS(tempFrame1.getSBuffer(), streamSpeed);
                    final StreamBuffer.SBuffer buffer1 = videFrameToPacket(tempFrame1.getSBuffer(), frame.getSBuffer(), structCodecInfo.videoPid);
                    frame.reset();
                    frame.pushPacket(buffer1, 0, buffer1.getSize());
                    frame.pos = buffer1.getSize();
                    tempFrame1.reset();
                    tempFrame2.reset();
                }

                // Every cached IDR starts a new slice. PAT, PMT and, if present, SDT are pushed
                // again before it, with their continuity counters advanced, so each slice can be
                // decoded alone. -11 marks these as having no timestamp.
                if (isIDRFrame && playStatus.isCached()) {
                    streamOutput.gopPTSList.add(streamPTS);
                    streamOutput.gopIndexList.add(chunkIndex);

                    if (hasSDTData)
                        sdt_dounter = backupSPIInfo(sdtData, sdt_dounter);
                    pat_counter = backupSPIInfo(patData, pat_counter);
                    pmt_counter = backupSPIInfo(pmtData, pmt_counter);

                    remuxerOutput.setSliceStartPos();

                    if (hasSDTData)
                        remuxerOutput.pushData(sdtData, 0, sdtData.length, -11L, -11L);
                    remuxerOutput.pushData(patData, 0, patData.length, -11L, -11L);
                    remuxerOutput.pushData(pmtData, 0, pmtData.length, -11L, -11L);
                }

                if (playStatus.isCached()) {
                    video_counter = checkAndRepairCounter(frame.getSBuffer(), frame.pos, video_counter);
                }

                remuxerOutput.pushVideoData(frame.getSBuffer(), 0, frame.pos, streamPTS, vStreamPTS, isIDRFrame);

            } else if (isAudio) {

                if (startValidPTS != -1) {

                    // Audio before startValidPTS is dropped and the start PTS stays unset. The
                    // first sample at or after it becomes the start and clears startValidPTS,
                    // which turns off the filter for both streams.
                    if (streamPTS < startValidPTS) {
                        streamStartPTS = -1;
                        if (discardPTSStart == -1)
                            discardPTSStart = streamPTS;
                        discardPTSEnd = streamPTS;
                        return 0;
                    } else {
                        startValidPTS = -1;
                        streamStartPTS = streamPTS;
                        LoggerUtil.d("audio frame discard PTS [" + discardPTSStart + ", " + discardPTSEnd + "]");
                        LoggerUtil.d("audio stream startPTS {" + streamPTS + ", " + vStreamPTS + "}");
                    }


                } else if (streamStartPTS == -1) {
                    streamStartPTS = streamPTS;
                    LoggerUtil.d("audio stream startPTS {" + streamPTS + ", " + vStreamPTS + "}");
                }

            } else {
                LoggerUtil.w("REMUXERERROR, remuxer test, 还没有实现");
                return -2;
            }

            return 0;

        }

        /**
         * AAC ADTS frame_length: 13 bits spread over header bytes 3..5. This assumes getByte
         * returns 0..255.
         */
        int getAACLen(StreamBuffer.SBuffer data, int pos) {
            return ((data.getByte(pos + 3) & 0x03) << 11) | (data.getByte(pos + 4) << 3) | ((data.getByte(pos + 5) >> 5) & 0x07);
        }


        int getAC3Len(StreamBuffer.SBuffer data, int pos) {
            int i;

            // The top 2 bits of byte 4 are fscod (sample rate) and the low 6 are frmsizecod. The
            // table gives 16-bit words, so the value is doubled to get bytes.
            i = (data.getByte(pos + 4) >> 6);
            pos = data.getByte(pos + 4) & 0x3f;

            i = AC3Parse.kAC3FrameSizeTable[pos][i];
            i *= 2;

            return i;
        }


        int getEAC3Len(StreamBuffer.SBuffer data, int pos) {
            pos = (pos + 2);

            // E-AC-3 frmsiz is an 11-bit count of words minus one; (x+1)*2 gives bytes.
            return ((int) (((data.getByte(pos) & 0x0F) & 0x07) << 8)
                    + data.getByte(pos + 1) + 1) * 2;
        }


        /**
         * Resets timestamps and discard tracking for a new stream. stream_id, firstParsed and
         * hasBFrame keep their values.
         */
        void init() {
            streamDTS = -1;
            streamPTS = -1;
            vStreamDTS = -1;
            vStreamPTS = -1;
            streamStartPTS = -1;
            streamStartDTS = -1;
            vStreamStartPTS = -1;
            vStreamStartDTS = -1;
            lastPlayPTS = 0;
            lastPlayDTS = -1;
            lastStreamPTS = 0;
            lastStreamDTS = -1;

            m_continuity_counter = 0;
            discardPTSEnd = -1;
            discardPTSStart = -1;
            discardSize = 0;
            repeatPTS = 0;
        }

    }
}
