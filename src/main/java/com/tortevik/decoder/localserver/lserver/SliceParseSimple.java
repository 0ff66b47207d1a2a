/*
 * Shifts the timestamps of MPEG-TS slices so that each slice can follow the previous one. Each
 * concatSlice call moves a shared offset forward, finds the PMT PID from the PAT and the stream
 * PIDs from the PMT, then walks every 188-byte packet and adds the offset in place to its PCR and
 * to its PES PTS/DTS. parsePacketHead decodes the header of the packet at packetPos into shared
 * fields, which parsePMTID, parseAVID and repair read right after it; it also rewrites the PCR
 * when asked. The PIDs and the offset live in one process-wide instance, so each later call gets a
 * larger offset.
 */
package com.tortevik.decoder.localserver.lserver;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.utils.LoggerUtil;

/**
 * 合并后的分片数据操作类
 */
public class SliceParseSimple {

    /**
     * Double-checked locking in getInstance relies on this field being volatile, so no thread sees
     * a half-built instance.
     */
    private static volatile SliceParseSimple instance = null;

    /**
     * 1,800,000 ticks are added to startPTS per slice; at the 90000-per-second clock used in the
     * PCR rewrite this is 20 seconds.
     */
    private static final int MAX_CHUNK_DURATION = 30 * 60 * 1000;

    /**
     * Slice data set by concatSlice and read or written in place by every parse method at
     * packetPos.
     */
    private StreamBuffer.SBuffer buffer;

    /**
     * 标记下次分片的起始PTS
     */
    private int startPTS = 0;
    /**
     * 每次拼接解析完成后将位置初始化
     */
    private int packetPos = 0;

    /**
     * pid1 takes PMT entries of type 0x1B or 0x24, and pid2 takes types 0x0F, 0x81 or 0x87; -1
     * means not found yet, and once set they stay set for later slices.
     */
    private int pid1 = -1;
    private int pid2 = -1;
    private int pmtPid = -1;
    /**
     * These three hold the results of parsePacketHead and are valid only for the packet at
     * packetPos until the next call.
     */
    private int payload_unit_start_indicator = -1;
    private int PID = -1;
    private int packetHeadLength = -1;

    private SliceParseSimple() {

    }

    public static SliceParseSimple getInstance() {
        if (instance == null) {
            // The lock is taken only while no instance exists, and the second check stops two
            // threads from each creating one.
            synchronized (SliceParseSimple.class) {
                if (instance == null) {
                    instance = new SliceParseSimple();
                }
            }
        }
        return instance;
    }

    /**
     * 音视频信息
     */
    private void parseAVID() {
        if (!parsePacketHead(false)) {
            return;
        }

        // Only the packet carrying the PMT PID found by parsePMTID is read.
        if (PID != pmtPid) {
            return;
        }
        int kk = packetHeadLength + packetPos;
        // When a section starts in this packet, one pointer-field byte comes before the table; it
        // is skipped and taken as zero.
        if (payload_unit_start_indicator == 1) {
            kk++;
        }
        if (kk + 12 > packetPos + 188) {
            return;
        }
        // section_length is 12 bits, from the low nibble of byte 1 and all of byte 2.
        int section_length = ((buffer.getByte(kk + 1)) & 0x0f) << 8 | (buffer.getByte(kk + 2));
        kk = kk + 3;
        // section_end stops before the 4-byte CRC; e.g. with kk at 8 after the +3 and
        // section_length 23, section_end is 27.
        int section_end = kk + section_length - 4;
        // Skips program number, version, the two section numbers and PCR PID (2+1+1+1+2 bytes).
        kk += 7;
        int program_info_length = ((buffer.getByte(kk)) & 0x0f) << 8 | (buffer.getByte(kk + 1));
        kk = kk + 2;
        // The whole section must lie in this packet; a section split over packets is not read.
        if (section_end + 4 > packetPos + 188) {
            return;
        }
        if (0 != program_info_length) {
            kk += program_info_length;
        }
        // Each entry is 5 bytes plus ES_info_length descriptor bytes, and a later entry of the
        // same group overwrites the PID of an earlier one.
        while (kk < section_end) {
            int stream_type = buffer.getByte(kk);
            int inner_type = 0;
            if (0x0F == stream_type) {
                inner_type = 2;
            } else if (0x1b == stream_type || 0x24 == stream_type) {
                inner_type = 1;
            } else if (0x81 == stream_type) {
                inner_type = 2;
            } else if (0x87 == stream_type) {
                inner_type = 2;
            }
            if (inner_type == 1) {
                pid1 = (buffer.getByte(kk + 1) << 8 | buffer.getByte(kk + 2)) & 0x1fff;
            } else if (inner_type == 2) {
                pid2 = (buffer.getByte(kk + 1) << 8 | buffer.getByte(kk + 2)) & 0x1fff;
            }
            int ES_info_length = ((buffer.getByte(kk + 3)) & 0x0f) << 8 | (buffer.getByte(kk + 4));
            kk = kk + 5;
            if (ES_info_length != 0) {
                kk += ES_info_length;
            }
        }
    }

    private void parsePMTID() {
        if (!parsePacketHead(false)) {
            return;
        }
        // The PAT is read only from PID 0.
        if (PID != 0) {
            return;
        }
        int kk = packetHeadLength + packetPos;
        if (payload_unit_start_indicator == 1) {
            kk++;
        }
        if (kk + 3 > packetPos + 188) {
            return;
        }
        int section_length = ((buffer.getByte(kk + 1)) & 0x0f) << 8 | (buffer.getByte(kk + 2));
        kk = kk + 3;
        int section_end = kk + section_length - 4;
        // Skips transport_stream_id, the version byte and both section numbers.
        kk += 5;
        if (section_end + 4 > packetPos + 188) {
            return;
        }
        // Entries are 4 bytes; program number 0 is passed over, and the PMT PID of the first
        // nonzero program ends the scan.
        while (kk < section_end) {
            int pro_num = (buffer.getByte(kk)) << 8 | (buffer.getByte(kk + 1));
            kk = kk + 2;
            if (pro_num != 0) {
                pmtPid = ((buffer.getByte(kk)) & 0x1F) << 8 | (buffer.getByte(kk + 1));
                return;
            }
            kk = kk + 2;
        }
    }

    /**
     * 解析头部信息
     *
     * @param repair 是否修复PCR
     * @return 是否是合法头部
     */
    private boolean parsePacketHead(boolean repair) {
        payload_unit_start_indicator = -1;
        PID = -1;
        packetHeadLength = -1;
        // Bit 6 of byte 1 is the unit-start flag, and the low 5 bits of byte 1 plus byte 2 make
        // the 13-bit PID.
        payload_unit_start_indicator = (buffer.getByte(packetPos + 1) >> 6) & 0x01;
        PID = ((buffer.getByte(packetPos + 1) & 0x1F) << 8 | (buffer.getByte(packetPos + 2)));
        int adaptation_field_control = ((buffer.getByte(packetPos + 3)) >> 4) & 0x03;
        packetHeadLength = 4;
        // Values 2 and 3 mean an adaptation field follows the 4-byte header, and its length byte
        // adds one more header byte.
        if (adaptation_field_control == 2 || adaptation_field_control == 3) {
            int adaptation_length = buffer.getByte(packetPos + packetHeadLength);
            packetHeadLength += 1;
            // The only false result: the adaptation field runs past the 188-byte packet.
            if (packetHeadLength + adaptation_length > 188) {
                return false;
            }
            int adaptationFlag = buffer.getByte(packetPos + 5);
            // Bit 4 of the flags byte marks a PCR.
            if (adaptation_length > 0 && ((adaptationFlag >> 4) & 0x01) == 1) {
                // Bytes 6-9 give the upper 32 bits of the 33-bit base, bit 7 of byte 10 its lowest
                // bit, and bit 0 of byte 10 plus byte 11 the 9-bit extension; pcr = base*300 +
                // extension.
                long pcr_base = buffer.getByte(packetPos + 6) * 0x1000000L + (buffer.getByte(packetPos + 7) << 16) + (buffer.getByte(packetPos + 8) << 8) + buffer.getByte(packetPos + 9);
                long pcr = (pcr_base * 2 + ((buffer.getByte(packetPos + 10) >> 7) & 0x01)) * 300 + ((buffer.getByte(packetPos + 10) & 0x01) << 8 | buffer.getByte(packetPos + 11));
                if (repair) {
                    // Adds startPTS*300; e.g. startPTS 1,800,000 adds 540,000,000.
                    pcr += (long) ((startPTS / 90000.0) * 27000000);
                    // Halving drops the lowest base bit, so bytes 6-9 get bits 1-32 of the base.
                    pcr_base = (pcr / 300) >> 1;
                    buffer.setByte(packetPos + 6, (byte) (pcr_base >> 24));
                    buffer.setByte(packetPos + 7, (byte) ((pcr_base >> 16) & 0xFF));
                    buffer.setByte(packetPos + 8, (byte) ((pcr_base >> 8) & 0xFF));
                    buffer.setByte(packetPos + 9, (byte) (pcr_base & 0xFF));
                    adaptationFlag = buffer.getByte(packetPos + 10);
                    // The lowest base bit goes to bit 7 of byte 10, and the other bits of that
                    // byte are kept.
                    byte bit32 = (byte) ((pcr / 300) & 0x01);
                    if (bit32 == 0) {
                        adaptationFlag &= 0x7F;
                    } else {
                        adaptationFlag |= 0x80;
                    }
                    buffer.setByte(packetPos + 10, (byte) adaptationFlag);
                    // 最低位
                    adaptationFlag = buffer.getByte(packetPos + 10);
                    // pcr % 300 fits in 9 bits: bit 8 goes to bit 0 of byte 10 and the low 8 bits
                    // go to byte 11.
                    byte bit0 = (byte) ((pcr % 300) >> 8);
                    if (bit0 == 0) {
                        adaptationFlag &= 0xFE;
                    } else {
                        adaptationFlag |= 0x01;
                    }
                    buffer.setByte(packetPos + 10, (byte) adaptationFlag);
                    bit0 = (byte) ((pcr % 300) & 0xFF);
                    buffer.setByte(packetPos + 11, bit0);
                }
            }
            // From here the payload starts at packetPos + packetHeadLength.
            packetHeadLength += adaptation_length;
        }
        return true;
    }

    private void repair() {
        if (!parsePacketHead(true)) {
            return;
        }
        if (PID == -1) {
            return;
        }
        // PIDs 0, the PMT PID and 17 are skipped and never have timestamps rewritten.
        if (PID == 0 || PID == pmtPid || PID == 17) {
            return;
        }
        if (PID != pid1 && PID != pid2) {
            return;
        }
        // Only a packet that starts a PES holds its header; continuation packets stay untouched.
        if (payload_unit_start_indicator == 1) {
            long PTS = startPTS;
            /**
             * 解包PTS
             */
            int kk = packetHeadLength + packetPos;
            if (kk + 14 > packetPos + 188) {
                return;
            }
            int PTD_flag = (buffer.getByte(kk + 7) >> 6) & 0x3;
            if (PTD_flag == 3 && kk + 19 > packetPos + 188) {
                return;
            }
            if (PTD_flag == 3) {
                // Builds the 33-bit value from 3 bits of byte 9 and 15 bits from each byte pair,
                // with marker bits dropped.
                long pts1 = (((buffer.getByte(kk + 9)) >> 1) & 0x07) * 1073741824L + (((buffer.getByte(kk + 10)) << 7) + ((buffer.getByte(kk + 11)) >> 1 & 0x7F)) * 32768 + ((buffer.getByte(kk + 12)) << 7) + ((buffer.getByte(kk + 13)) >> 1 & 0x7F);
                long pts2 = (((buffer.getByte(kk + 14)) >> 1) & 0x07) * 1073741824L + (((buffer.getByte(kk + 15)) << 7) + ((buffer.getByte(kk + 16)) >> 1 & 0x7F)) * 32768 + ((buffer.getByte(kk + 17)) << 7) + ((buffer.getByte(kk + 18)) >> 1 & 0x7F);
                pts1 += PTS;

                // low16bit1 holds bits 15-29 and high16bit1 bits 0-14, and >> 30 & 0x07 keeps bits
                // 30-32, so sums past 2^33 wrap; e.g. 90000 + 649,800,000 gives 649,890,000.
                int low16bit1 = (int) (((pts1) >> 15) & 0x7FFF);
                int high16bit1 = (int) (((pts1)) & 0x7FFF);
                // PTD_flag << 4 writes prefix 0011, and each marker bit is set to 1.
                buffer.setByte(kk + 9, (byte) (PTD_flag << 4 | ((int) (pts1 >> 30) & 0x07) << 1 | 1));
                buffer.setByte(kk + 10, (byte) (low16bit1 >> 7));
                buffer.setByte(kk + 11, (byte) ((low16bit1 & 0x7F) << 1 | 1));
                buffer.setByte(kk + 12, (byte) (high16bit1 >> 7));
                buffer.setByte(kk + 13, (byte) ((high16bit1 & 0x7F) << 1 | 1));

                pts2 += PTS;
                pts2 = pts1 - (pts1 - pts2);

                int low16bit2 = (int) (((pts2 / 1) >> 15) & 0x7FFF);
                int high16bit2 = (int) (((pts2 / 1)) & 0x7FFF);
                // The DTS gets prefix 0001.
                buffer.setByte(kk + 14, (byte) (0x01 << 4 | (((int) (pts2 >> 30) & 0x07) << 1 | 1)));
                buffer.setByte(kk + 15, (byte) (low16bit2 >> 7));
                buffer.setByte(kk + 16, (byte) ((low16bit2 & 0x7F) << 1 | 1));
                buffer.setByte(kk + 17, (byte) (high16bit2 >> 7));
                buffer.setByte(kk + 18, (byte) ((high16bit2 & 0x7F) << 1 | 1));
            } else if (PTD_flag == 2) {
                long pts1 = (((buffer.getByte(kk + 9)) >> 1) & 0x07) * 1073741824L + (((buffer.getByte(kk + 10)) << 7) + ((buffer.getByte(kk + 11)) >> 1 & 0x7F)) * 32768 + ((buffer.getByte(kk + 12)) << 7) + ((buffer.getByte(kk + 13)) >> 1 & 0x7F);

                pts1 += PTS;

                int low16bit1 = (int) (((pts1) >> 15) & 0x7FFF);
                int high16bit1 = (int) (((pts1)) & 0x7FFF);
                // A PTS-only header gets prefix 0010.
                buffer.setByte(kk + 9, (byte) ((((int) (pts1 >> 30) & 0x07)) << 1 | (PTD_flag << 4) | 1));
                buffer.setByte(kk + 10, (byte) (low16bit1 >> 7));
                buffer.setByte(kk + 11, (byte) ((low16bit1 & 0x7F) << 1 | 1));
                buffer.setByte(kk + 12, (byte) (high16bit1 >> 7));
                buffer.setByte(kk + 13, (byte) ((high16bit1 & 0x7F) << 1 | 1));
            }
        }
    }

    boolean concatSlice(SliceData sliceData) {
        // A rejected slice returns before startPTS changes, so it takes no offset.
        if (sliceData.getsBuffer() == null) {
            LoggerUtil.w("sBuffer is null");
            return false;
        }
        buffer = sliceData.getsBuffer();

        if (buffer.getSize() % 188 != 0) {
            LoggerUtil.w("data size is not 188");
            return false;
        }

        // The offset moves before any rewrite: after initStartPTS the first slice gets 649,800,000
        // and the next 651,600,000.
        startPTS += MAX_CHUNK_DURATION;

        // The PMT PID and stream PIDs are kept across calls. After the first slice these scans are
        // skipped; packetPos restarts at 0 for each slice.
        packetPos = 0;
        while (pmtPid == -1 && packetPos <= buffer.getSize() - 188) {
            parsePMTID();
            packetPos += 188;
        }

        // On the first slice this continues from where the PAT scan stopped, so a PMT placed
        // before the PAT is not found.
        while (pid2 == -1 && pid1 == -1 && packetPos <= buffer.getSize() - 188) {
            parseAVID();
            packetPos += 188;
        }


        // With no stream PID known, true is returned with nothing rewritten even though the offset
        // has already moved.
        if (pid1 != -1 || pid2 != -1) {
            packetPos = 0;
            while (packetPos <= buffer.getSize() - 188) {
                repair();
                packetPos += 188;
            }
        } else {
            return true;
        }

        return true;
    }

    /**
     * 初始化起始PTS，传入参数未使用
     *
     * @param startPTS 未使用
     */
    void initStartPTS(int startPTS) {
        // 648,000,000 ticks is 7200 s at 90000 per second; this replaces any offset built up so
        // far.
        this.startPTS = 32400 * 20000;
    }
}
