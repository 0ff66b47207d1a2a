/*
 * Rewrites an in-memory MPEG transport stream slice of 188-byte packets so that a copy of it can
 * be played straight after itself. concatSlice drives several scans over the shared buffer, moving
 * packetPos and calling one parse step per packet. Forward scans find the PMT PID, then the audio
 * and video PIDs, then the first video DTS and audio PTS; a backward scan finds the last
 * continuity counters and last timestamps. From these it derives one shift per stream, and a final
 * forward pass rewrites continuity counters, PCRs, PTSs and DTSs in place. parsePacketHead must
 * run on a packet before any step reads the header fields it fills.
 */
package com.tortevik.decoder.localserver.lserver;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.utils.LoggerUtil;

public class SliceParse {
    /**
     * Shared by every getInstance caller; all parse state lives in instance fields, so concatSlice
     * calls must not overlap.
     */
    private static SliceParse instance;

    /**
     * Byte offset of the packet the parse steps work on; each step reads only the 188 bytes
     * starting here.
     */
    private int packetPos = 0;
    private StreamBuffer.SBuffer buffer;
    /**
     * Stays -1 until parsePMTID finds a PAT entry with a nonzero program number; parseAVID matches
     * packets against it.
     */
    private int pmtPid = -1;
    private int vPid;
    private int aPid;
    /**
     * Continuity counter of the last packet of each PID in the slice, filled by the backward scan,
     * and -1 when none was seen; repair continues each counter from here and leaves a PID
     * untouched while its value is -1, audio excepted.
     */
    private int vCounter;
    private int aCounter;
    private int pmtCounter;
    private int patCounter;
    private int sdtCounter;
    /**
     * Offset just past the last audio packet, taken from the first audio packet the backward scan
     * meets, so the range from the last audio PES start up to here covers that whole PES.
     */
    private int aPESEndPos = -1;
    /**
     * First and last timestamps in 90 kHz ticks, -1 until found; for video the DTS is used,
     * falling back to the PTS.
     */
    private long inFirstVDTS = -1;
    private long inFirstAPTS = -1;
    private long inLastVDTS = -1;
    private long inLastAPTS = -1;

    /**
     * Shift added to audio PTSs and video PTS/DTSs, and, scaled, to PCRs; each equals last
     * timestamp plus one frame interval minus first timestamp.
     */
    private long aPTSDelta = -1;
    private long vDTSDelta = -1;

    private static boolean save;

    private SliceData slice;

    /**
     * Header fields of the packet at packetPos, set by parsePacketHead and read by parse_PES_DTS
     * and repair; packetHeadLength counts the 4 header bytes plus the adaptation length byte and
     * body, so packetPos + packetHeadLength is where the payload starts.
     */
    private int payload_unit_start_indicator = -1;
    private int PID = -1;
    private int continuity_counter = -1;
    private int packetHeadLength = -1;

    private SliceParse() {
    }

    /**
     * Counts audio frames in one PES spread over len bytes of audio-only packets by looking for
     * the codec's sync pattern, and returns at least 1. The packet-boundary test uses pos without
     * offset, so offset must be a multiple of 188; the only caller passes 0.
     */
    private int calAFrameNum(byte[] pks, int offset, int len, int aCodec) {
        // A second payload_unit_start_indicator means the range holds more than one PES, so no
        // count is attempted and one frame is assumed.
        for (int packetPos = 188; packetPos < len; packetPos += 188) {
            int bla = pks[offset + packetPos + 1] & 0xFF;
            bla = (bla >> 6) & 0x1;
            if (bla == 1) {
                LoggerUtil.w("not one PES");
                return 1;
            }
        }

        int aFrameNum = 0;
        int startPos = offset; //payload起始位置

        int endPos = offset + len; //payload结束位置

        // Bit 5 of header byte 3 marks an adaptation field; its length byte and body are skipped.
        int pos = startPos + 3;
        // adaptation_field exist
        int adaptation_field_control = pks[pos] & 0xFF;
        adaptation_field_control = (adaptation_field_control >> 5) & 0x1;
        if (adaptation_field_control == 1) {
            pos++;
            pos += (pks[pos] & 0xff) + 1;
        }
        int payload_unit_start_indicator = pks[offset + 1] & 0xFF;
        payload_unit_start_indicator = (payload_unit_start_indicator >> 6) & 0x1;
        // Skips the 8 fixed PES header bytes (start code, stream id, length, two flag bytes), then
        // the header-data-length byte plus the optional fields it counts.
        if (payload_unit_start_indicator == 1) {
            pos += 8;
            if (pos >= endPos) {
                return 1;
            }
            pos += (pks[pos] & 0xff) + 1;
        }

        int step = 1;
        while (pos < endPos) {
            // Type 15 counts a 12-bit 0xFFF sync (0xFF followed by a high nibble of 0xF); types
            // 0x81 and 0x87 count the byte pair 0x0B 0x77.
            if (aCodec == 15) {
                if (pos + step < endPos && (pks[pos] & 0xFF) == 0xFF && (pks[pos + step] & 0xFF) >> 4 == 0xf) {
                    aFrameNum++;
                }
            } else if (aCodec == 0x81 || aCodec == 0x87) {
                if (pos + step < endPos && pks[pos] == 0x0B && pks[pos + step] == 0x77) {
                    aFrameNum++;
                }
            }
            pos += step;

            // Away from a packet's last byte, or inside the final packet, the next compared byte
            // is the adjacent one. At a last byte step grows by 3 plus the adaptation field size.
            // Example: pos 187 with an adaptation field of length 7 in the next packet gives step
            // 13, so pos moves to 200, the first payload byte of the packet at 188.
            if ((pos + step) % 188 != 0 || endPos - pos <= 188) {
                step = 1;
                continue;
            }
            //跳过ts头
            step += 3;
            adaptation_field_control = pks[pos + step] & 0xFF;
            adaptation_field_control = (adaptation_field_control >> 5) & 0x1;
            if (adaptation_field_control == 1) {
                step++;
                step += (pks[pos + step] & 0xff) + 1;
            }
        }
        // A range without any sync pattern still counts as one frame, so the caller's (aFrameNum -
        // 1) term is never negative.
        if (aFrameNum == 0) {
            return 1;
        }
        return aFrameNum;
    }

    /**
     * Lazily creates the single instance, without locking.
     */
    public static SliceParse getInstance() {
        if (instance == null) {
            instance = new SliceParse();
        }
        return instance;
    }


    //获取pmt pid
    private void parsePMTID() {
        //ts head
        if (!parsePacketHead(false) || PID != 0) {
            return;
        }

        // Reads the section from the PAT packet (PID 0); when a section starts here the one
        // pointer_field byte is skipped, so the section must begin right after it.
        int offset0 = packetHeadLength + packetPos;
        if (payload_unit_start_indicator == 1) {
            offset0++;
        }
        // section_length is the low 4 bits of the byte after table_id joined with the next byte;
        // endPos stops before the 4-byte CRC.
        int section_length = buffer.getByte(offset0 + 1) & 0xF;
        section_length = (section_length << 8) | buffer.getByte(offset0 + 2);
        int pos = offset0 + 3;

        //remove crc
        int endPos = pos + section_length - 4;
        int program_number;

        // Skips the 5 bytes between section_length and the program loop: transport stream id,
        // version byte and the two section numbers.
        pos += 5;
        // A section running past this packet is ignored, leaving pmtPid at -1 so the caller tries
        // the next packet.
        if (endPos + 4 > packetPos + 188) {
            return;
        }

        // Each entry is 4 bytes: a program number, then a 13-bit PID. Number 0 is skipped, and the
        // first other entry gives the PMT PID.
        while (pos < endPos) { //program
            program_number = (buffer.getByte(pos)) << 8 | buffer.getByte(pos + 1);
            pos += 2;
            if (program_number != 0) {
                pmtPid = (buffer.getByte(pos) & 0x1F) << 8 | buffer.getByte(pos + 1);
                return;
            }

            pos += 2;

        }
    }

    private void parseAVID() {
        //ts head
        if (!parsePacketHead(false) || PID != pmtPid) {
            return;
        }

        // Same section layout as the PAT; only a packet whose PID matches pmtPid is read, and its
        // section must start right after the pointer byte.
        int offset0 = packetHeadLength + packetPos;
        if (payload_unit_start_indicator == 1) {
            offset0++;
        }

        int section_length = buffer.getByte(offset0 + 1) & 0xF;
        section_length = (section_length << 8) | buffer.getByte(offset0 + 2);
        int pos = offset0 + 3;

        //remove crc
        int endPos = pos + section_length - 4;
        int bit_rate_extension_flag;

        // Requires the whole section inside this packet and at least the 9 fixed bytes before the
        // stream loop.
        if (endPos + 4 > packetPos + 188 || pos + 9 > endPos) {
            return;
        }

        // Bytes 7 and 8 hold a 12-bit length, skipped as a block of bytes before the stream
        // entries.
        bit_rate_extension_flag = (buffer.getByte(pos + 7) & 0xF);
        bit_rate_extension_flag = (bit_rate_extension_flag << 8) | buffer.getByte(pos + 8);


        pos += 9;

        int pid;
        if (endPos + 4 > packetPos + 188) {
            return;
        }

        if (bit_rate_extension_flag != 0) {
            pos += bit_rate_extension_flag;
        }

        int stream_type;
        // Each entry is stream_type, a 13-bit PID, a 12-bit es_info_length and that many
        // descriptor bytes; with several video or audio entries the last one listed wins.
        while (pos < endPos) { //PID stream map
            stream_type = buffer.getByte(pos);
            boolean bVideo = false;
            boolean bAudio = false;

            // 0x1B and 0x24 count as video, 0x81, 0x87 and 0x0F as audio; any other type only
            // advances pos.
            switch (stream_type) {
                case 0x1B:
                case 0x24:
                    bVideo = true;
                    break;
                case 0x81:
                case 0x87:
                case 0x0F:
                    bAudio = true;
                    break;
                default:

            }

            pos += 1;
            pid = (buffer.getByte(pos) << 8 | buffer.getByte(pos + 1)) & 0x1FFF;
            if (bVideo) {
                vPid = pid;
            } else if (bAudio) {
                aPid = pid;
            }

            pos += 2;
            int es_info_length = (buffer.getByte(pos) & 0xF);
            es_info_length = (es_info_length << 8) | buffer.getByte(pos + 1);

            pos += 2;
            if (es_info_length != 0) {
                pos += es_info_length;
            }
        }
    }

    private void parseAVPTS() {
        //ts head
        if (!parsePacketHead(false)) {
            return;
        }

        // Only the first PES start of each stream is used; parse_PES_DTS gives -1 when the header
        // is cut short, and the forward loop in concatSlice then keeps looking.
        if (PID == vPid) {
            if (inFirstVDTS == -1 && payload_unit_start_indicator == 1) {
                long dts = parse_PES_DTS();
                if (dts >= 0) {
                    if (inFirstVDTS == -1 || dts < inFirstVDTS) {
                        inFirstVDTS = dts;
                    }
                }
            }
        } else if (PID == aPid) {
            if (inFirstAPTS == -1 && payload_unit_start_indicator == 1) {
                inFirstAPTS = parse_PES_DTS();
            }
        }
    }

    private void parseLastIndex() {
        //ts head
        if (!parsePacketHead(false)) {
            return;
        }

        // Runs while scanning backward, so the first packet met for each PID is the slice's last
        // one, and only that counter is kept.
        if (PID == 0) {
            if (patCounter == -1) {
                patCounter = continuity_counter;
            }
        } else if (PID == pmtPid) {
            if (pmtCounter == -1) {
                pmtCounter = continuity_counter;
            }
        } else if (PID == 0x11) {
            if (sdtCounter == -1) {
                sdtCounter = continuity_counter;
            }
        } else if (PID == vPid) {
            if (vCounter == -1) {
                vCounter = continuity_counter;
            }
            // Takes the timestamp of the last video PES start; a result of 0 or -1 is skipped, so
            // scanning goes on to an earlier one.
            if (inLastVDTS == -1 && payload_unit_start_indicator == 1) {
                long dts = parse_PES_DTS();
                if (dts > 0) {
                    inLastVDTS = dts;
                }
            }
        } else if (PID == aPid) {
            if (aCounter == -1) {
                aCounter = continuity_counter;
            }
            // The last audio PTS is the PTS of the last PES plus the frames it carries. aPESEndPos
            // is fixed by the first audio packet seen, which ends that PES whether or not it also
            // starts it.
            if (inLastAPTS == -1) {
                if (payload_unit_start_indicator == 1) {
                    if (aPESEndPos == -1) {
                        aPESEndPos = packetPos + 188;
                    }

                    // Copies everything from this PES start up to aPESEndPos, which may include
                    // packets of other PIDs between the audio packets.
                    byte[] buff;
                    buff = new byte[aPESEndPos - packetPos];
                    buffer.readData(packetPos, buff, 0, aPESEndPos - packetPos);
                    // Only the audio packets of the range are kept, so interleaved video packets
                    // are not counted as audio frames.
                    int aLen = 0;
                    for (int p = 0; p + 188 <= buff.length; p += 188) {
                        if (((buff[p + 1] & 0x1F) << 8 | (buff[p + 2] & 0xFF)) == aPid) {
                            System.arraycopy(buff, p, buff, aLen, 188);
                            aLen += 188;
                        }
                    }

                    // Example: a PES PTS of 90000, 3 frames found and audioFrameInterval 1920 give
                    // inLastAPTS 90000 + 2 * 1920 = 93840, the PTS of its last frame.
                    int aFrameNum = calAFrameNum(buff, 0, aLen, slice.audioCodec);
                    long pts = parse_PES_DTS();
                    if (pts >= 0) {
                        inLastAPTS = pts + ((aFrameNum - 1) * slice.audioFrameInterval);
                    }
                } else if (aPESEndPos == -1) {
                    aPESEndPos = packetPos + 188;
                }


            }
        }
    }

    //ts head; with modifyPCR the PCR is shifted by the timestamp delta of the stream
    private boolean parsePacketHead(boolean modifyPCR) {
        payload_unit_start_indicator = -1;
        PID = -1;
        continuity_counter = -1;
        packetHeadLength = -1;

        // Bit 6 of byte 1 is payload_unit_start_indicator, the low 5 bits of byte 1 with byte 2
        // form the 13-bit PID, and byte 3 holds the 2-bit adaptation_field_control and 4-bit
        // continuity counter.
        payload_unit_start_indicator = buffer.getByte(packetPos + 1) >> 6 & 0x1;
        PID = (buffer.getByte(packetPos + 1) & 0x1F) << 8 | buffer.getByte(packetPos + 2);
        int adaptation_field_control = buffer.getByte(packetPos + 3) >> 4 & 0x3;
        continuity_counter = buffer.getByte(packetPos + 3) & 0xF;
        packetHeadLength = 4;

        // Values 2 and 3 mean an adaptation field follows; an adaptation field that would run past
        // 188 bytes makes the packet unusable and the caller skips it.
        if (adaptation_field_control == 2 || adaptation_field_control == 3) {
            int adaptation_field_length = buffer.getByte(packetPos + packetHeadLength);
            packetHeadLength = 5;
            if (packetHeadLength + adaptation_field_length > 188) {
                return false;
            }

            int pos = packetPos + packetHeadLength;
            //PCR_flag
            if (adaptation_field_length > 0 && (buffer.getByte(pos) >> 4 & 0x1) == 1) {
                long pcrBase = (buffer.getByte(pos + 1) * 16777216L + (buffer.getByte(pos + 2) << 16)
                        + (buffer.getByte(pos + 3) << 8) + buffer.getByte(pos + 4)) * 2L
                        + (buffer.getByte(pos + 5) >> 7 & 0x1);
                long pcr = pcrBase * 300L + ((buffer.getByte(pos + 5) & 0x1) << 8 | buffer.getByte(pos + 6));

                // Video packets take vDTSDelta, audio packets aPTSDelta, and PCRs on any other PID
                // the video shift, or the audio shift when the video shift is not positive.
                if (modifyPCR && (vDTSDelta > 0 || aPTSDelta > 0)) {
                    long delta = -1;
                    if (PID == vPid) {
                        if (vDTSDelta > 0) {
                            delta = vDTSDelta;
                        }
                    } else if (PID == aPid) {
                        if (aPTSDelta > 0) {
                            delta = aPTSDelta;
                        }
                    } else {
                        delta = vDTSDelta <= 0 ? aPTSDelta : vDTSDelta;
                    }

                    if (delta > 0) {
                        //90kHz delta to the 27MHz clock
                        pcr += (long) ((double) delta / 90000.0 * 2.7E07);
                        // The sum is split back into base and extension; the byte casts keep only
                        // the low 33 bits of the base, so it wraps like the field itself.
                        long pcrExt = pcr % 300L;
                        pcrBase = pcr / 300L;
                        long pcrHigh = pcrBase >> 1;

                        buffer.setByte(pos + 1, (byte) (pcrHigh >> 24));
                        buffer.setByte(pos + 2, (byte) (pcrHigh >> 16 & 0xFF));
                        buffer.setByte(pos + 3, (byte) (pcrHigh >> 8 & 0xFF));
                        buffer.setByte(pos + 4, (byte) (pcrHigh & 0xFF));

                        // Byte 5 keeps its six middle bits: bit 7 takes the base's lowest bit and
                        // bit 0 the extension's ninth bit.
                        int bak = buffer.getByte(pos + 5);
                        bak = (pcrBase & 1) == 0 ? bak & 0x7F : bak | 0x80;
                        buffer.setByte(pos + 5, (byte) bak);
                        bak = buffer.getByte(pos + 5);
                        bak = (pcrExt >> 8) == 0 ? bak & 0xFE : bak | 1;
                        buffer.setByte(pos + 5, (byte) bak);
                        buffer.setByte(pos + 6, (byte) (pcrExt & 0xFF));
                    }
                }
            }
            packetHeadLength += adaptation_field_length;
        }
        return true;
    }

    //Returns the DTS, or the PTS when the PES carries no DTS,
    //or -1 if no complete PES header starts in this packet
    private long parse_PES_DTS() {
        //ts head
        int pos;
        long DTS = -1;

        if (payload_unit_start_indicator != 1) {
            return DTS;
        }

        // pos is the PES start; byte 7 is the second flag byte, whose top two bits are
        // PTS_DTS_flags.
        pos = packetHeadLength + packetPos;
        int packetEnd = packetPos + 188;
        if (pos + 8 > packetEnd) {
            return DTS;
        }
        //ts PES head
        int PTS_DTS_flags = (buffer.getByte(pos + 7) >> 6 & 0x3);
        // With both present the DTS is at bytes 14 to 18, otherwise the PTS at 9 to 13, each 33
        // bits stored as 3, 15 and 15 bits between marker bits; a header cut off by the packet end
        // gives -1.
        if (PTS_DTS_flags == 3) {
            if (pos + 19 > packetEnd) {
                return DTS;
            }
            return (long) (buffer.getByte(pos + 14) >> 1 & 0x7) << 30
                    | ((buffer.getByte(pos + 15) << 7) + (buffer.getByte(pos + 16) >> 1 & 0x7F)) << 15
                    | (buffer.getByte(pos + 17) << 7) + (buffer.getByte(pos + 18) >> 1 & 0x7F);
        } else {
            if (pos + 14 > packetEnd) {
                return DTS;
            }
            return (long) (buffer.getByte(pos + 9) >> 1 & 0x7) << 30
                    | ((buffer.getByte(pos + 10) << 7) + (buffer.getByte(pos + 11) >> 1 & 0x7F)) << 15
                    | (buffer.getByte(pos + 12) << 7) + (buffer.getByte(pos + 13) >> 1 & 0x7F);


        }

    }

    private void repair() {
        //ts head
        if (!parsePacketHead(true)) {
            return;
        }

        if (PID == -1) {
            return;
        }

        // Each counter continues from the slice's last value: with a last value of 14 the first
        // packet of that PID gets 15 and the next 0. Only the low nibble of byte 3 is replaced,
        // keeping the scrambling and adaptation bits.
        if (PID == 0) {
            if (patCounter != -1) {
                patCounter++;
                patCounter &= 0xF;
                int bak = buffer.getByte(packetPos + 3);
                bak = bak & 0xF0;
                bak = bak | patCounter;

                buffer.setByte(packetPos + 3, bak);
            }
        } else if (PID == pmtPid) {
            if (pmtCounter != -1) {
                pmtCounter++;
                pmtCounter &= 0xF;
                int bak = buffer.getByte(packetPos + 3);
                bak = bak & 0xF0;
                bak = bak | pmtCounter;
                buffer.setByte(packetPos + 3, bak);
            }
        } else if (PID == 0x11) {
            if (sdtCounter != -1) {
                sdtCounter++;
                sdtCounter &= 0xF;
                int bak = buffer.getByte(packetPos + 3);
                bak = bak & 0xF0;
                bak = bak | sdtCounter;

                buffer.setByte(packetPos + 3, bak);
            }
        } else if (PID == vPid) {
            if (vCounter != -1) {
                vCounter++;
                vCounter &= 0xF;
                int bak = buffer.getByte(packetPos + 3);
                bak = bak & 0xF0;
                bak = bak | vCounter;

                buffer.setByte(packetPos + 3, bak);
            }

            // Rewrites the PTS only when a PES starts here, its first 14 bytes fit in the packet
            // and bit 7 of the flag byte marks a PTS.
            if (payload_unit_start_indicator == 1 && packetHeadLength + 14 <= 188
                    && (buffer.getByte(packetHeadLength + packetPos + 7) & 0x80) != 0) {
                int offset0 = packetHeadLength + packetPos;

                long pts = (long) (buffer.getByte(offset0 + 9) >> 1 & 0x7) << 30
                        | ((buffer.getByte(offset0 + 10) << 7) + (buffer.getByte(offset0 + 11) >> 1 & 0x7F)) << 15
                        | (buffer.getByte(offset0 + 12) << 7) + (buffer.getByte(offset0 + 13) >> 1 & 0x7F);
                // Example: a PTS of 900000 with vDTSDelta 453600 becomes 1353600; the masks used
                // when writing keep 33 bits, so larger values wrap.
                pts += vDTSDelta;

                int PTS_DTS_flags = (buffer.getByte(offset0 + 7) >> 6 & 0x3);

                int bak = (int) (pts >> 15) & 0x7FFF;
                int bak0 = (int) (pts) & 0x7FFF;
                // Writes back with marker bits set and the 4-bit prefix taken from PTS_DTS_flags,
                // so a PTS-only header keeps prefix 0010 and a PTS-and-DTS header 0011.
                buffer.setByte(offset0 + 9, (byte) ((pts >> 30 & 0x7) << 1 | PTS_DTS_flags << 4 | 1));
                buffer.setByte(offset0 + 10, (byte) (bak >> 7));
                buffer.setByte(offset0 + 11, (byte) ((bak & 0x7F) << 1 | 1));
                buffer.setByte(offset0 + 12, (byte) (bak0 >> 7));
                buffer.setByte(offset0 + 13, (byte) ((bak0 & 0x7F) << 1 | 1));

                // The DTS, when present and inside the packet, is shifted by the same amount and
                // written with prefix 0001.
                if (PTS_DTS_flags == 3 && packetHeadLength + 19 <= 188) {
                    long dts = (long) (buffer.getByte(offset0 + 14) >> 1 & 0x7) << 30
                            | ((buffer.getByte(offset0 + 15) << 7) + (buffer.getByte(offset0 + 16) >> 1 & 0x7F)) << 15
                            | (buffer.getByte(offset0 + 17) << 7) + (buffer.getByte(offset0 + 18) >> 1 & 0x7F);
                    dts += vDTSDelta;

                    bak = (int) (dts >> 15) & 0x7FFF;
                    bak0 = (int) (dts) & 0x7FFF;
                    buffer.setByte(offset0 + 14, (byte) ((dts >> 30 & 0x7) << 1 | 1 << 4 | 1));
                    buffer.setByte(offset0 + 15, (byte) (bak >> 7));
                    buffer.setByte(offset0 + 16, (byte) ((bak & 0x7F) << 1 | 1));
                    buffer.setByte(offset0 + 17, (byte) (bak0 >> 7));
                    buffer.setByte(offset0 + 18, (byte) ((bak0 & 0x7F) << 1 | 1));
                }
            }

        } else if (PID == aPid) {
            // No -1 check is needed: concatSlice only gets here with an audio PID that has a last
            // PTS, and the backward scan sets aCounter at or before finding that PTS.
            int bak;
            aCounter++;
            aCounter = aCounter & 0xF;

            bak = buffer.getByte(packetPos + 3);
            bak = bak & 0xF0;
            bak = bak | aCounter;

            buffer.setByte(packetPos + 3, bak);

            if (payload_unit_start_indicator == 1 && packetHeadLength + 14 <= 188
                    && (buffer.getByte(packetHeadLength + packetPos + 7) & 0x80) != 0) {
                int offset0 = packetHeadLength + packetPos;
                int PTS_DTS_flags = (buffer.getByte(offset0 + 7) >> 6 & 0x3);

                long pts = (long) (buffer.getByte(offset0 + 9) >> 1 & 0x7) << 30
                        | ((buffer.getByte(offset0 + 10) << 7) + (buffer.getByte(offset0 + 11) >> 1 & 0x7F)) << 15
                        | (buffer.getByte(offset0 + 12) << 7) + (buffer.getByte(offset0 + 13) >> 1 & 0x7F);
                // Only the PTS is shifted for audio; any DTS is left as it was.
                pts += aPTSDelta;

                bak = (int) (pts >> 15) & 0x7FFF;
                int bak0 = (int) (pts) & 0x7FFF;
                buffer.setByte(offset0 + 9, (byte) ((pts >> 30 & 0x7) << 1 | PTS_DTS_flags << 4 | 1));
                buffer.setByte(offset0 + 10, (byte) (bak >> 7));
                buffer.setByte(offset0 + 11, (byte) ((bak & 0x7F) << 1 | 1));
                buffer.setByte(offset0 + 12, (byte) (bak0 >> 7));
                buffer.setByte(offset0 + 13, (byte) ((bak0 & 0x7F) << 1 | 1));
            }
        }
    }

    //Makes the slice follow on itself: shifts its timestamps by the slice duration
    //and continues the continuity counters from its last packets
    public boolean concatSlice(SliceData slice) {
        // Kept in a field because parseLastIndex reads its audio codec and audio frame interval.
        this.slice = slice;
        if (this.slice.getsBuffer() == null) {
            LoggerUtil.w("sBuffer is null");
            return false;
        }

        buffer = this.slice.getsBuffer();

        // The buffer must hold whole 188-byte packets; otherwise the slice is rejected with no
        // bytes changed.
        if (buffer.getSize() % 188 != 0) {
            LoggerUtil.w("data size is not 188");
            return false;
        }

        // Every call starts from cleared values, since the one instance is shared between calls.
        pmtPid = -1;
        vPid = -1;
        aPid = -1;
        vCounter = -1;
        aCounter = -1;
        pmtCounter = -1;
        patCounter = -1;
        sdtCounter = -1;
        aPESEndPos = -1;

        packetPos = 0;

        inFirstVDTS = -1;
        inFirstAPTS = -1;

        inLastVDTS = -1;
        inLastAPTS = -1;

        aPTSDelta = -1;
        vDTSDelta = -1;

        //find the pmt pid, then the audio/video pids
        while (pmtPid == -1 && packetPos <= buffer.getSize() - 188) {
            parsePMTID();
            packetPos += 188;
        }


        // The PID search carries on from the packet after the PAT, so a PMT that comes before the
        // first usable PAT is not seen.
        while ((aPid == -1 || vPid == -1) && packetPos <= buffer.getSize() - 188) {
            parseAVID();
            packetPos += 188;
        }

        // The first timestamps are searched from the start of the buffer again.
        packetPos = 0;
        while ((inFirstVDTS == -1 || inFirstAPTS == -1) && packetPos <= buffer.getSize() - 188) {
            parseAVPTS();
            packetPos += 188;
        }


        // Scans backward from the last packet until all counters and both last timestamps are
        // known, or the buffer start is reached; a PID that never appears leaves its values at -1.
        packetPos = buffer.getSize() - 188;
        while ((sdtCounter == -1 || patCounter == -1 || pmtCounter == -1 || aCounter == -1
                || vCounter == -1 || inLastAPTS == -1 || inLastVDTS == -1) && packetPos >= 0) {
            parseLastIndex();
            packetPos -= 188;
        }

        // A stream with a PID but no last timestamp cannot be shifted, so the slice is rejected
        // before any byte is rewritten.
        if (aPid != -1 && inLastAPTS == -1) {
            LoggerUtil.w("miss audio data");
            return false;
        }

        if (vPid != -1 && inLastVDTS == -1) {
            LoggerUtil.w("miss video data");
            return false;
        }

        // Example: first video DTS 900000, last 1350000 and videoFrameInterval 3600 give vDTSDelta
        // 453600, placing the copy's first frame one interval after the original's last.
        vDTSDelta = inLastVDTS + slice.videoFrameInterval - inFirstVDTS;
        aPTSDelta = inLastAPTS + slice.audioFrameInterval - inFirstAPTS;

        packetPos = 0;

        // The final pass rewrites each packet in place and depends on the deltas and counters set
        // above.
        while (packetPos <= buffer.getSize() - 188) {
            repair();
            packetPos += 188;
        }

        return true;
    }
}
