/*
 * Shifts the timestamps in one StreamPage's buffer of 188-byte MPEG-TS packets in place and
 * renumbers the continuity counters, so the page continues from its own end. process runs several
 * scans over the same buffer: it finds the PMT PID from PID 0, takes the video and audio PIDs from
 * the PMT, reads the first PTS of each stream going forward, and reads the final counters and PTS
 * going backward from the last packet, then rewrites every packet. Each helper reads the packet at
 * packetOffset and the header fields that parsePacketHeader stores in instance fields, so
 * packetOffset must be set before each call; one shared instance holds this state.
 */
package com.norvabex.localserver.lserver;

import com.norvabex.base.StreamBuffer;
import com.norvabex.base.utils.Logger2;

public class TsTimestampRewriter {

    /**
     * TS timestamp rewriter.
     * Shifts PCR / PTS / DTS of the packets in a page by an offset computed from
     * the page's first and last PTS, and rewrites the continuity counters.
     */

    private static boolean initialized;

    private static TsTimestampRewriter instance;
    /**
     * Set by process; captureLastPts reads its windowSize and cacheTime, and process reads
     * expireTime and cacheTime to compute the offsets.
     */
    private StreamPage page;

    // offset of current processed packet
    private int packetOffset = 0;

    // PID of PMT
    private int pmtPid = -1;

    /**
     * Both come from the PMT's stream loop and are reset to -1 by process; each stays -1 when the
     * PMT lists no stream of that kind.
     */
    private int videoPid;
    private int audioPid;

    // offset of next packet
    private int nextPacketOffset = -1;

    //First video PTS
    private long videoFirstPts = -1;

    //First audio PTS
    private long audioFirstPts = -1;

    //Last video PTS
    private long videoPts = -1;

    //Last audio PTS
    private long audioPts = -1;

    //Audio Offset=Audio Last PTS+CacheTime-AudioFirstPTS
    private long audioOffset = -1;

    //Video Offset=Video Last PTS+ExpireTime-VideoFirstPTS
    private long videoOffset = -1;

    //Fields of header
    private int payloadUnitStart = -1;
    private int pid = -1;
    private int continuityCounter = -1;
    private int payloadOffset = -1;

    //Continuity counters found at the end of the page
    private int audioContinuity;
    /**
     * Each counter holds the continuity counter of the last packet of its PID in the page, found
     * by the backward scan; rewritePacket increments it before writing, so the page's first packet
     * continues from its last. Example: a last video counter of 15 makes the rewritten video
     * packets 0, 1, 2 and so on.
     */
    private int videoContinuity;
    private int pmtContinuity;
    private int patContinuity;
    private int sdtContinuity;

    private StreamBuffer.SBuffer packetBuffer; // data

    private TsTimestampRewriter() {
    }

    /**
     * Get instance of rewriter.
     *
     * @return instance of rewriter
     */
    public static TsTimestampRewriter getInstance() {
        if (instance == null) {
            instance = new TsTimestampRewriter();
        }
        return instance;
    }

    /**
     * Reads a PAT (PID 0) from the current packet and stores the PMT PID of the first program
     * whose number is not 0; a section that does not fit inside this one packet is ignored.
     */
    private void findPmtPid() {
        if (parsePacketHeader(false)) {
            if (pid == 0) {
                // find the PID of PMT
                int header = packetOffset + payloadOffset;
                if (payloadUnitStart == 1) {
                    // skip pointer field.
                    header++;
                }
                // table_id and the two section-length bytes must lie within this 188-byte packet.
                if (header + 3 > packetOffset + 188) {
                    return;
                }
                // 12 bits section length including CRC(4 bytes).
                int sectionLength = (this.packetBuffer.getByte(header + 1) & 0x0F) << 8 | this.packetBuffer.getByte(header + 2);

                // table id(1 byte) + 2 bytes section length.
                header += 3;

                // get end of section(including CRC).
                int sectionEnd = header + sectionLength - 4;

                // transport stream ID(2 bytes) + version(1 byte) + section numbers(2 bytes).
                header += 5;

                // check current table end.
                if (sectionEnd + 4 > packetOffset + 188) {
                    return;
                }
                // read PMT Id.
                while (header < sectionEnd) {
                    // program number
                    int program_number = this.packetBuffer.getByte(header) << 8 | this.packetBuffer.getByte(header + 1);

                    //network pid program_number == 0
                    if (program_number != 0) {
                        // program_map_PID
                        pmtPid = (this.packetBuffer.getByte(header + 2) & 0x1F) << 8 | this.packetBuffer.getByte(header + 3);
                        // Only the first non-zero program is used; later PAT entries are not read.
                        return;
                    }

                    // Each PAT entry is 4 bytes: a 16-bit program number and a 13-bit PID.
                    // Example: sectionLength 13 leaves 5 fixed bytes, one entry and the 4-byte
                    // CRC, so exactly one entry is read.
                    header += 4;
                }
            }
        }
    }

    /**
     * When the current packet's PID is pmtPid, walks the PMT stream loop and records the video and
     * audio elementary PIDs; if several streams of one kind are listed, the last one wins.
     */
    private void parsePmt() {
        if (parsePacketHeader(false)) {
            if (pid == pmtPid) {
                // find program's informations
                int pmt = packetOffset + payloadOffset;
                if (payloadUnitStart == 1) {
                    // skip pointer field.
                    pmt++;
                }
                if (pmt + 3 > packetOffset + 188) {
                    return;
                }

                // 12 bits section length including CRC(4 bytes).
                int sectionLength = (this.packetBuffer.getByte(pmt + 1) & 0x0F) << 8 | this.packetBuffer.getByte(pmt + 2);

                // table id(1 byte) + 2 bytes section length.
                pmt += 3;

                // get end of section(including CRC).
                int sectionEnd = pmt + sectionLength - 4;

                // skip program number, version, section number, last section number, PCR PID.
                pmt += 7;

                // After skipping the 7 bytes of program number, version, section numbers and PCR
                // PID, pmt is on program_info_length, whose 2 bytes must fit in the packet.
                if (pmt + 2 > packetOffset + 188) {
                    return;
                }
                // There are 4 bits reserved.
                int program_info_length = (this.packetBuffer.getByte(pmt) & 0x0F) << 8 | this.packetBuffer.getByte(pmt + 1);
                pmt += 2;
                // check section end.
                if (sectionEnd + 4 > packetOffset + 188) {
                    return;
                }
                if (program_info_length != 0) {
                    pmt += program_info_length;
                }
                // Each entry is a 1-byte stream type, a 13-bit elementary PID in 2 bytes, and a
                // 12-bit info length followed by that many descriptor bytes, which are skipped.
                while (pmt < sectionEnd) {
                    boolean isVideo = false;
                    boolean isAudio = false;
                    //Stream type.
                    int streamType = this.packetBuffer.getByte(pmt);
                    //H.264 / HEVC - Video.
                    if (streamType == 0x1b || streamType == 0x24) {
                        isVideo = true;
                        //AAC - Audio
                    } else if (streamType == 0x0f) {
                        isAudio = true;
                        //HDMV AC-3 - Audio
                    } else if (streamType == 0x81) {
                        isAudio = true;
                        //E-AC-3 - Audio
                    } else if (streamType == 0x87) {
                        isAudio = true;
                    }
                    pmt++;
                    if (isVideo) {
                        //3 bits reserved.
                        videoPid = (this.packetBuffer.getByte(pmt) << 8 | this.packetBuffer.getByte(pmt + 1)) & 0x1FFF;
                    } else if (isAudio) {
                        audioPid = (this.packetBuffer.getByte(pmt) << 8 | this.packetBuffer.getByte(pmt + 1)) & 0x1FFF;
                    }

                    // skip elementary_PID.
                    pmt += 2;
                    //length of data following
                    int elementaryInfoLength = (this.packetBuffer.getByte(pmt) & 0x0F) << 8
                        | this.packetBuffer.getByte(pmt + 1);
                    pmt += 2;
                    if (elementaryInfoLength != 0) {
                        pmt += elementaryInfoLength;
                    }
                }
            }
        }
    }

    /**
     * Records the first timestamp of each stream from its first packet that starts a PES; readPts
     * gives the DTS when both are present, and a -1 result leaves the value unset, so the forward
     * scan in process keeps looking.
     */
    private void captureFirstPts() {
        if (parsePacketHeader(false)) {
            if (pid == videoPid) {
                if (videoFirstPts == -1 && payloadUnitStart == 1) {
                    long v_pts = readPts();
                    if (v_pts >= 0) {
                        //Video first PTS is minimal DTS or video first PTS
                        if (videoFirstPts == -1 || v_pts < videoFirstPts) {
                            videoFirstPts = v_pts;
                            return;
                        }

                    }
                }
            } else if (pid == audioPid) {
                if (audioFirstPts == -1 && payloadUnitStart == 1) {
                    audioFirstPts = readPts();
                    return;
                }
            }
        }
    }

    //Capture continuity counters and last PTS values.
    private void captureLastPts() {
        // Runs while process walks backward from the last packet, so each -1 check keeps the value
        // from the last qualifying packet of the page: the continuity counters of PAT (PID 0),
        // PMT, SDT (PID 17), video and audio, and the PTS of the last video and audio PES starts.
        if (parsePacketHeader(false)) {
            if (pid == 0) {
                if (patContinuity == -1) {
                    patContinuity = continuityCounter;
                }
            } else if (pid == pmtPid) {
                if (pmtContinuity == -1) {
                    pmtContinuity = continuityCounter;
                }
            } else if (pid == 17) {
                if (sdtContinuity == -1) {
                    sdtContinuity = continuityCounter;
                }
            } else if (pid == videoPid) {
                if (videoContinuity == -1) {
                    videoContinuity = continuityCounter;
                }
                if (videoPts == -1 && payloadUnitStart == 1) {
                    long v_pts = readPts();
                    // Only a positive value is kept; 0 or -1 leaves videoPts unset, so earlier
                    // packets are tried.
                    if (v_pts > 0) {
                        videoPts = v_pts;
                    }
                }
            } else if (pid == audioPid) {
                if (audioContinuity == -1) {
                    audioContinuity = continuityCounter;
                }
                // nextPacketOffset is fixed by the first audio packet met going backward, which is
                // the last audio packet of the page, so the range from the last audio PES start to
                // it covers that whole PES.
                if (audioPts == -1) {
                    if (payloadUnitStart == 1) {
                        if (nextPacketOffset == -1) {
                            nextPacketOffset = packetOffset + 188;
                        }
                        byte[] data = new byte[nextPacketOffset - packetOffset];
                        this.packetBuffer.readData(packetOffset, data, 0, nextPacketOffset - packetOffset);
                        // Only the audio packets of the range are kept, so interleaved video
                        // packets are not counted as audio frames.
                        int audioSize = 0;
                        for (int p = 0; p + 188 <= data.length; p += 188) {
                            if (((data[p + 1] & 0x1F) << 8 | (data[p + 2] & 0xFF)) == audioPid) {
                                System.arraycopy(data, p, data, audioSize, 188);
                                audioSize += 188;
                            }
                        }
                        // windowSize is passed as the streamType argument, so its value chooses
                        // which sync word is counted: 15 for ADTS, 129 or 135 for AC-3.
                        int number = countPesPackets(data, 0, audioSize, page.windowSize);
                        //Audio PTS=AudioPTS+((number-1)*CacheTime)
                        audioPts = readPts();
                        // The PTS read is that of the PES start, so it moves forward one cacheTime
                        // per further frame in the PES. Example: PTS 900000, 3 frames and
                        // cacheTime 2087 give 900000 + 2 * 2087 = 904174.
                        audioPts += ((number - 1) * page.cacheTime);
                    } else {
                        if (nextPacketOffset == -1) {
                            nextPacketOffset = packetOffset + 188;
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts audio sync words in the packets in data[offset, offset + dataSize) and returns at
     * least 1; the first packet is taken as the PES start, and any later packet with
     * payload_unit_start set makes it return 1.
     */
    private int countPesPackets(byte[] data, int offset, int dataSize, int streamType) {
        int next = 188;
        while (next < dataSize) {
            if (((0xFF & data[offset + next + 1]) >> 6 & 0x01) == 1) {
                Logger2.debug("not one PES");
                return 1;
            }
            next += 188;
        }

        int count = 0;
        int length = offset + dataSize;

        int data_alignment_indicator = data[offset + 3] & 0xFF;
        data_alignment_indicator = (data_alignment_indicator >> 5) & 0x01;
        int payload_start = offset + 3;
        // Bit 5 of byte 3 is the adaptation-field bit of adaptation_field_control; when it is set,
        // payload_start moves past the length byte and the field.
        if (data_alignment_indicator == 1) {
            payload_start++;
            int hdr_len = data[payload_start] & 0xFF;
            payload_start += hdr_len + 1;
        }
        if (payload_start >= length) {
            return 1;
        }

        int payload_unit_start_indicator = data[offset + 1] & 0xFF;
        payload_unit_start_indicator = (payload_unit_start_indicator >> 6) & 0x01;
        // With a PES start, the byte 8 further on is read as a header length and skipped with that
        // many bytes, so the scan starts after the PES header.
        if (payload_unit_start_indicator == 1) {
            payload_start += 8;
            if (payload_start >= length) {
                return 1;
            }
            int hdr_len = data[payload_start] & 0xFF;

            payload_start += hdr_len + 1;
        }

        int num_bytes = 1;
        int i = payload_start;
        // The test pairs data[i] with data[i + num_bytes]: 0xFF followed by a high nibble of 0xF
        // for ADTS when streamType is 15, or 0x0B then 0x77 for AC-3 when it is 129 or 135.
        while (i < length) {
            // count ADTS (AAC) or AC-3 sync words
            if (i + num_bytes < length
                && ((streamType == 15 && ((data[i] & 0xFF) == 255) && (((data[num_bytes + i] & 0xFF) >> 4) == 15))
                || ((streamType == 129 || streamType == 135)
                && data[i] == 0x0b && data[num_bytes + i] == 0x77))) {
                count++;
            }
            i += num_bytes;
            // When i reaches the last byte of a packet, num_bytes widens so that the next test
            // joins that byte to the next packet's first payload byte, and i then jumps over that
            // packet's header and adaptation field. Example: i = 187 gives num_bytes 4, and
            // data[191] is byte 3 of the next header; with an adaptation field of length 7,
            // num_bytes becomes 13 and i goes to 200.
            if ((i + num_bytes) % 188 == 0 && length - i > 188) {
                // skip the next packet's header
                num_bytes += 3;
                if (i + num_bytes >= length) {
                    break;
                }
                int dataAlign = data[i + num_bytes] & 0xFF;
                dataAlign = (dataAlign >> 5) & 0x01;
                if (dataAlign == 1) {
                    num_bytes = num_bytes + 1;
                    if (i + num_bytes >= length) {
                        break;
                    }
                    int hdr_len = data[i + num_bytes] & 0xFF;
                    num_bytes += hdr_len + 1;
                }
            } else {
                num_bytes = 1;
            }
        }
        // A PES with no sync word still counts as one frame, so the caller's (number - 1) term is
        // never negative.
        if (count == 0) {
            count = 1;
        }
        return count;
    }

    /**
     * Decodes the 33-bit timestamp of the current packet's PES, taking the DTS when PTS_DTS_flags
     * is 3 and the PTS otherwise; returns -1 without a PES start or when the bytes needed pass the
     * end of the packet.
     */
    private long readPts() {
        if (payloadUnitStart != 1) {
            return -1;
        }
        int pes = packetOffset + payloadOffset;
        if (pes + 14 > packetOffset + 188) {
            return -1;
        }
        int ptsDts = (packetBuffer.getByte(pes + 7) >> 6) & 0x03;
        if (ptsDts == 0x03 && pes + 19 > packetOffset + 188) {
            return -1;
        }

        int top;
        int middle;
        int bottom;
        int last;
        if (ptsDts == 0x03) {
            // PTS + DTS: read DTS
            top = (packetBuffer.getByte(pes + 14) >> 1) & 0x07;
            middle = (packetBuffer.getByte(pes + 15) << 7) + ((packetBuffer.getByte(pes + 16) >> 1) & 0x7F);
            bottom = packetBuffer.getByte(pes + 17) << 7;
            last = packetBuffer.getByte(pes + 18);
        } else {
            // PTS
            top = (packetBuffer.getByte(pes + 9) >> 1) & 0x07;
            middle = (packetBuffer.getByte(pes + 10) << 7) + ((packetBuffer.getByte(pes + 11) >> 1) & 0x7F);
            bottom = packetBuffer.getByte(pes + 12) << 7;
            last = packetBuffer.getByte(pes + 13);
        }

        // top holds bits 32-30 and middle bits 29-15, while bottom plus last give bits 14-0; since
        // + binds tighter than |, they are added before the OR. Example: 90000 splits into middle
        // 2 and a low part of 24464.
        return (long) top << 30 | (long) middle << 15 | bottom + ((last >> 1) & 0x7F);
    }

    /**
     * parsePacketHeader(true) shifts any PCR first; then the continuity counter of a PAT, PMT,
     * SDT, video or audio packet is set to the value after the stored one, and at video and audio
     * PES starts the PTS (and for video also the DTS) is moved by the matching offset.
     */
    private void rewritePacket() {
        // increase continuity counter
        if (parsePacketHeader(true)) {
            if (pid == -1) {
                return;
            }
            if (pid == 0) {
                if (patContinuity != -1) {
                    //Continuity counter after changing.
                    patContinuity++;
                    patContinuity %= 16;
                    //CC: 4 bit counter incrementing with each TS
                    int patCcState = packetBuffer.getByte(packetOffset + 3);
                    // Keeps the upper nibble of byte 3 and replaces the 4-bit counter; a counter
                    // of 15 wraps to 0.
                    patCcState = patCcState & 0xf0 | patContinuity & 0x0f;
                    packetBuffer.setByte(packetOffset + 3, patCcState);
                }
            } else if (pid == pmtPid) {
                if (pmtContinuity != -1) {
                    pmtContinuity++;
                    pmtContinuity %= 16;
                    //CC: 4 bit counter incrementing with each TS
                    int pmtCcState = packetBuffer.getByte(packetOffset + 3);
                    pmtCcState = pmtCcState & 0xf0 | pmtContinuity & 0x0f;
                    packetBuffer.setByte(packetOffset + 3, pmtCcState);
                }
            } else if (pid == 17) {
                if (sdtContinuity != -1) {
                    sdtContinuity++;
                    sdtContinuity %= 16;
                    //CC: 4 bit counter incrementing with each TS
                    int sdtCcState = packetBuffer.getByte(packetOffset + 3);
                    sdtCcState = sdtCcState & 0xf0 | sdtContinuity & 0x0f;
                    packetBuffer.setByte(packetOffset + 3, sdtCcState);
                }
            } else if (pid == videoPid) {
                // increase continuity counter
                if (videoContinuity != -1) {
                    videoContinuity++;
                    videoContinuity %= 16;
                    //CC: 4 bit counter incrementing with each TS
                    int videoCcState = packetBuffer.getByte(packetOffset + 3);
                    videoCcState = (videoCcState & 0xf0) | (videoContinuity & 0x0f);
                    packetBuffer.setByte(packetOffset + 3, videoCcState);
                }
                if (payloadUnitStart == 1) {
                    int pes = packetOffset + payloadOffset;
                    if (pes + 14 > packetOffset + 188) {
                        return;
                    }
                    // Without the PTS flag (bit 7 of PES byte 7) there is no timestamp to shift.
                    if ((packetBuffer.getByte(pes + 7) & 0x80) == 0) {
                        return;
                    }
                    int ptsTop = (packetBuffer.getByte(pes + 9) >> 1) & 0x07;
                    int ptsMiddle = (packetBuffer.getByte(pes + 10) << 7)
                            + ((packetBuffer.getByte(pes + 11) >> 1) & 0x7F);
                    int ptsBottom = packetBuffer.getByte(pes + 12) << 7;
                    long v_pts = ((long) ptsTop << 30 | ptsMiddle << 15
                            | ptsBottom + ((packetBuffer.getByte(pes + 13) >> 1) & 0x7F)) + videoOffset;

                    int ptsFlag = (packetBuffer.getByte(pes + 7) >> 6) & 0x03;

                    int n2 = (int) ((v_pts >> 15) & 0x7FFF);
                    int n3 = (int) (v_pts & 0x7FFF);

                    //Rewrite PTS
                    packetBuffer.setByte(pes + 9, (byte) ((int) ((v_pts >> 30) & 0x07) << 1 | (ptsFlag << 4) | 0x01));
                    packetBuffer.setByte(pes + 10, (byte) (n2 >> 7));
                    packetBuffer.setByte(pes + 11, (byte) (((n2 & 0x007F) << 1) | 0x01));
                    packetBuffer.setByte(pes + 12, (byte) (n3 >> 7));
                    packetBuffer.setByte(pes + 13, (byte) (((n3 & 0x007F) << 1) | 0x01));

                    // The DTS is rewritten only when both flags are set and its 5 bytes fit in the
                    // packet; its first byte gets the 0x1 prefix.
                    if (ptsFlag == 0x03 && pes + 19 <= packetOffset + 188) {
                        //Rewrite DTS
                        int dtsTop = (packetBuffer.getByte(pes + 14) >> 1) & 0x07;
                        int dtsMiddle = (packetBuffer.getByte(pes + 15) << 7)
                                + ((packetBuffer.getByte(pes + 16) >> 1) & 0x7F);
                        int dtsBottom = packetBuffer.getByte(pes + 17) << 7;
                        long v_dts = dtsTop * 1073741824L + (dtsMiddle << 15)
                                + (dtsBottom + ((packetBuffer.getByte(pes + 18) >> 1) & 0x7F)) + videoOffset;
                        int d2 = (int) ((v_dts >> 15) & 0x7FFF);
                        int d3 = (int) (v_dts & 0x7FFF);
                        packetBuffer.setByte(pes + 14, (byte) ((int) ((v_dts >> 30) & 0x07) << 1 | 0x10 | 0x01));
                        packetBuffer.setByte(pes + 15, (byte) (d2 >> 7));
                        packetBuffer.setByte(pes + 16, (byte) (((d2 & 0x007F) << 1) | 0x01));
                        packetBuffer.setByte(pes + 17, (byte) (d3 >> 7));
                        packetBuffer.setByte(pes + 18, (byte) (0x01 | ((d3 & 0x007F) << 1)));
                    }
                }
            } else if (pid == audioPid) {
                audioContinuity++;
                audioContinuity %= 16;
                //CC: 4 bit counter incrementing with each TS
                int audioCcState = packetBuffer.getByte(packetOffset + 3);
                audioCcState = (audioCcState & 0xf0) | (audioContinuity & 0x0f);
                packetBuffer.setByte(packetOffset + 3, audioCcState);
                if (payloadUnitStart == 1) {
                    int pes = packetOffset + payloadOffset;
                    if (pes + 14 > packetOffset + 188) {
                        return;
                    }
                    if ((packetBuffer.getByte(pes + 7) & 0x80) == 0) {
                        return;
                    }
                    int ptsDts = (packetBuffer.getByte(pes + 7) >> 6) & 0x03;

                    int top = (packetBuffer.getByte(pes + 9) >> 1) & 0x07;
                    int middle = (packetBuffer.getByte(pes + 10) << 7) + ((packetBuffer.getByte(pes + 11) >> 1) & 0x7F);
                    int bottom = packetBuffer.getByte(pes + 12) << 7;
                    // Audio PES starts get only their PTS moved, by audioOffset; any DTS bytes are
                    // kept.
                    long pts = ((long) top << 30 | middle << 15
                            | bottom + ((packetBuffer.getByte(pes + 13) >> 1) & 0x7F)) + audioOffset;

                    int n2 = (int) ((pts >> 15) & 0x7FFF);
                    int n3 = (int) (pts & 0x7FFF);

                    //Rewrite PTS with Offset in current file.
                    packetBuffer.setByte(pes + 9, (byte) ((int) ((pts >> 30) & 0x07) << 1 | (ptsDts << 4) | 0x01));
                    packetBuffer.setByte(pes + 10, (byte) (n2 >> 7));
                    packetBuffer.setByte(pes + 11, (byte) (((n2 & 0x007F) << 1) | 0x01));
                    packetBuffer.setByte(pes + 12, (byte) (n3 >> 7));
                    packetBuffer.setByte(pes + 13, (byte) (((n3 & 0x007F) << 1) | 0x01));
                }

            }
        }
    }

    /**
     * Process data.
     *
     * @param page page to rewrite
     * @return true rewrite process successfully, otherwise returns false
     */
    public boolean process(StreamPage page) {
        this.page = page;
        if (this.page.getBuffer() == null) {
            Logger2.debug("sBuffer is null");
            return false;
        }

        packetBuffer = this.page.getBuffer();
        // The buffer must hold whole 188-byte packets, since every scan steps by 188 and reads up
        // to packetOffset + 187.
        if (packetBuffer.getSize() % 188 != 0) {
            Logger2.debug("data size is not 188");
            return false;
        }

        // reset members to process new data
        pmtPid = -1;
        videoPid = -1;
        audioPid = -1;
        // Initializing
        audioContinuity = -1;
        videoContinuity = -1;
        pmtContinuity = -1;
        patContinuity = -1;
        sdtContinuity = -1;
        nextPacketOffset = -1;
        packetOffset = 0;
        //First video PTS
        videoFirstPts = -1;
        //First audio PTS
        audioFirstPts = -1;
        //Last video PTS
        videoPts = -1;
        //Last audio PTS
        audioPts = -1;
        audioOffset = -1;
        videoOffset = -1;

        // find pmt pid
        while (pmtPid == -1 && packetOffset <= packetBuffer.getSize() - 188) {
            findPmtPid();
            packetOffset += 188;
        }

        // make sure audio pid and video pid.
        while ((audioPid == -1 || videoPid == -1) && packetOffset <= packetBuffer.getSize() - 188) {
            parsePmt();
            packetOffset += 188;
        }
        packetOffset = 0;
        // Get first video and audio PTS
        while ((videoFirstPts == -1 || audioFirstPts == -1) && packetOffset <= packetBuffer.getSize() - 188) {
            captureFirstPts();
            packetOffset += 188;
        }
        // The backward scan stops once all seven values are found; a page without an SDT (PID 17)
        // packet, or without one of the streams, is read down to offset 0.
        packetOffset = packetBuffer.getSize() - 188;

        // read continuity counters and last PTS at end of buffer.
        while ((sdtContinuity == -1 || patContinuity == -1 || pmtContinuity == -1 || audioContinuity == -1
                || videoContinuity == -1 || audioPts == -1 || videoPts == -1) && packetOffset >= 0) {
            captureLastPts();
            packetOffset -= 188;
        }
        // check audio data existence.
        if ((audioPid != -1) && (audioPts == -1)) {
            Logger2.debug("miss audio data");
            return false;
        }
        if (videoPid != -1 && videoPts == -1) {
            Logger2.debug("miss video data");
            return false;
        }
        // The offsets place the page's first timestamp one expireTime (video) or cacheTime (audio)
        // after its last. Example: videoFirstPts 90000, videoPts 450000 and expireTime 3600 give
        // videoOffset 363600, so 90000 becomes 453600.
        videoOffset = videoPts + this.page.expireTime - videoFirstPts;
        audioOffset = audioPts + this.page.cacheTime - audioFirstPts;

        packetOffset = 0;
        // rewrite continuity counters and timestamps
        while (packetOffset <= packetBuffer.getSize() - 188) {
            rewritePacket();
            packetOffset += 188;
        }
        return true;
    }

    /**
     * Decodes the header at packetOffset into payloadUnitStart, pid, continuityCounter and
     * payloadOffset, returning false only when the adaptation field would run past the packet;
     * with isRewriting true it also shifts a PCR by the offset chosen for the packet's PID.
     */
    private boolean parsePacketHeader(boolean isRewriting) {

        payloadUnitStart = -1;
        pid = -1;
        continuityCounter = -1;
        payloadOffset = -1;

        // Transport_Packet {} - syntax definition.
        // sync_byte: 8 bits.
        // transport_error_indicator: 1 bit
        // payload_unit_start_indicator: 1 bit
        // transport_priority: 1 bit
        // PID: 13 bits (bytes 2 - 3).
        // transport_scrambling_control: 2 bits.
        // adaptation field control: 2 bits.
        // continuity_count: 4 bits (byte 4).
        payloadUnitStart = this.packetBuffer.getByte(packetOffset + 1) >> 6 & 0x01;
        pid = (this.packetBuffer.getByte(packetOffset + 1) & 0x1F) << 8
                | this.packetBuffer.getByte(packetOffset + 2);
        int af = this.packetBuffer.getByte(packetOffset + 3) >> 4 & 0x03;
        continuityCounter = this.packetBuffer.getByte(packetOffset + 3) & 0x0F;

        payloadOffset = 4;
        // Adaptation control 2 or 3 means an adaptation field follows the 4-byte header;
        // payloadOffset then skips its length byte and body.
        if (af == 2 || af == 3) {
            // skip adaptation field.
            int afLength = this.packetBuffer.getByte(packetOffset + payloadOffset);
            payloadOffset += 1;
            if ((payloadOffset + afLength) > 188) {
                // avoid exception
                return false;
            }
            payloadOffset += afLength;
            // flags byte of adaptation field
            int offset = packetOffset + 5;
            int afFlag = this.packetBuffer.getByte(offset);
            int random = (afFlag >> 4) & 0x01;
            // Bit 4 of the adaptation flags byte is PCR_flag; the field must hold 7 bytes, the
            // flags plus 6 PCR bytes.
            if (random == 1 && afLength >= 7) {
                long pcr;
                // The 33-bit base is the 32 bits of bytes 1-4 times 2 plus the top bit of byte 5;
                // times 300 plus the 9-bit extension gives the PCR in 27 MHz ticks.
                pcr = this.packetBuffer.getByte(offset + 1) * 16777216L;
                pcr += this.packetBuffer.getByte(offset + 2) << 16;
                pcr += this.packetBuffer.getByte(offset + 3) << 8;
                pcr += this.packetBuffer.getByte(offset + 4);
                pcr *= 2;
                //bit1 of pcr.
                pcr += (this.packetBuffer.getByte(offset + 5) >> 7) & 0x01;
                pcr *= 300;
                pcr += (this.packetBuffer.getByte(offset + 5) & 0x01) << 8 | this.packetBuffer.getByte(offset + 6);
                if (isRewriting) {
                    //Rewrite PCR
                    if ((videoOffset > 0 || audioOffset > 0)) {
                        long ptsOffset;
                        if (pid == videoPid) {
                            ptsOffset = videoOffset;
                        } else if (pid == audioPid) {
                            ptsOffset = audioOffset;
                        } else {
                            // A PCR on any other PID uses videoOffset, or audioOffset when the
                            // video offset is not positive.
                            ptsOffset = videoOffset <= 0 ? audioOffset : videoOffset;
                        }
                        if (ptsOffset > 0) {
                            // PTS offsets are in 90 kHz units, so this adds about offset * 300
                            // ticks, with the double product truncated; an offset of 363600 adds
                            // about 109080000.
                            pcr += (long) (ptsOffset / 90000.0 * 27000000.0);

                            // Splits the new PCR back up: pcrBase, the upper 32 bits of the 33-bit
                            // base, fills bytes 1-4; base bit 0 goes to bit 7 of byte 5, extension
                            // bit 8 to bit 0 of byte 5, and its low 8 bits to byte 6, while the
                            // other bits of byte 5 are kept.
                            long ext = pcr % 300;
                            long base = pcr / 300;
                            long pcrBase = base >> 1;
                            this.packetBuffer.setByte(offset + 1, (byte) (pcrBase >> 24));
                            this.packetBuffer.setByte(offset + 2, (byte) ((pcrBase >> 16) & 0xFF));
                            this.packetBuffer.setByte(offset + 3, (byte) ((pcrBase >> 8) & 0xFF));
                            this.packetBuffer.setByte(offset + 4, (byte) (pcrBase & 0xFF));
                            int pcrFlag = this.packetBuffer.getByte(offset + 5);
                            int n5 = (byte) (base & 0x01) == 0 ? pcrFlag & 0x7f : pcrFlag | 0x80;
                            this.packetBuffer.setByte(offset + 5, (byte) n5);

                            pcrFlag = this.packetBuffer.getByte(offset + 5);
                            int n7 = (byte) (ext >> 8) == 0 ? pcrFlag & 0xfe : pcrFlag | 0x01;
                            this.packetBuffer.setByte(offset + 5, (byte) n7);

                            // write 8 bits PCR extension.
                            this.packetBuffer.setByte(offset + 6, (byte) (ext & 0xFF));
                        }
                    }
                }

            }
        }
        return true;
    }
}
