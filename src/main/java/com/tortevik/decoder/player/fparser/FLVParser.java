/*
 * Converts an FLV byte stream, delivered in arbitrary chunks, into MPEG-TS packets carrying AAC
 * audio (PID 0x101) and H.264 or H.265 video (PID 0x100). feedFLVData appends each chunk to
 * flvCache and runs a state machine: it waits for the file header, then alternately for an 11-byte
 * tag header and for the full tag body, so a tag split across chunks is resumed on the next call.
 * Audio tags are wrapped in ADTS headers and sliced into TS packets by audioFrameToTSPacket. Video
 * NAL units get start codes and go to startCodeNaluToTSPacket, with SDT, PAT and PMT packets from
 * parseSPI emitted before each keyframe. The AAC and AVC/HEVC sequence-header tags set the stream
 * types, ADTS fields and stored parameter sets that later frames depend on, and reset returns all
 * of it to the start state.
 */
package com.tortevik.decoder.player.fparser;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.TSInput;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.abs.util.Func;
import com.tortevik.decoder.qtp.tparser.CRC32;
import com.tortevik.decoder.qtp.tparser.TSArrays;

import java.util.ArrayList;
import java.util.List;

public final class FLVParser {
    private static final int STATUS_ERROR = -2;
    private static final int STATUS_WAITING_IDEL = -1;
    private static final int STATUS_WAITING_HEADER = 0;
    private static final int STATUS_WAITING_TAGDATA = 1;

    /**
     * When writePos reaches this many bytes (1,048,576,000), the unread tail of flvCache is moved
     * to a fresh buffer so offsets restart near zero.
     */
    private static final int CYCLE_BUF_SIZE = 1000 * 1024 * 1024;//1000M
    /**
     * 82,800,000 ms; at 90 kHz this is 7,452,000,000 ticks, under the 2^33 range of a PES
     * timestamp; the video origin is rebased once a keyframe is this far past it (checked only at
     * keyframes).
     */
    private static final int CYCLE_MPEGTS_TIME_MS = 23 * 60 * 60 * 1000;//23h

    /**
     * Holds raw FLV bytes; readPos and writePos are absolute offsets into it and are reset to 0
     * and the unread size when the buffer is recycled.
     */
    private StreamBuffer.SBuffer flvCache = null;//FLV数据存储Bu'ff
    /**
     * Moves from IDEL to HEADER once the FLV signature is accepted, then alternates HEADER and
     * TAGDATA; ERROR sticks until reset.
     */
    private int status = STATUS_WAITING_IDEL;//当前解析状态

    /**
     * Offset of the next unparsed byte in flvCache.
     */
    private int readPos = 0;//读取位置
    /**
     * Offset just past the last byte appended to flvCache.
     */
    private int writePos = 0;//写入位置


    private int flvPreviousTagSize;//前一个混合TAG数据总长度
    private int flvTagType;//当前处理的混合TAG类型
    private int flvTagDataSize;//当前处理的混合TAG数据内容长度

    /**
     * Milliseconds: the 24-bit tag timestamp with the extended byte placed in bits 24 to 31.
     */
    private long flvTimeStamp = 0l;//当前处理的TAG时间戳

    /**
     * -1 means not yet set; whichever track is seen first takes its own timestamp and the other
     * copies it, so audio and video share one origin.
     */
    private long flvAudioStartTimeStamp = -1;//音频时间戳
    private long flvVideoStartTimeStamp = -1;//视频时间戳

    /**
     * Counts keyframe video tags; it is cleared by reset and not read elsewhere in this code.
     */
    private int gopNum = 0;

    /**
     * Annex B start code placed in front of each NAL unit and stored parameter set.
     */
    private byte[] startCode = {0, 0, 0, 1};
    /**
     * Reused for every ADTS frame header; only its bytes 2 to 5 vary per frame.
     */
    private byte[] adtsHeader = new byte[7];
    /**
     * Scratch space shared by parseSPI and startCodeNaluToTSPacket; each finishes writing it out
     * before the next one uses it.
     */
    private byte[] packet = new byte[188];

    /**
     * Parameter set NAL units without start codes, taken from the last video sequence header and
     * inserted before each keyframe.
     */
    private final List<byte[]> spsOrPPSdatas = new ArrayList<>(2);//SPS,PPS数据
    /**
     * 27 for H.264 or 36 for H.265, written into the PMT; 0 until a video sequence header is
     * parsed.
     */
    private int tsVideoStreamType;//ts video流类型
    /**
     * 15 for AAC with ADTS once an AAC sequence header is parsed, else 0; it both goes into the
     * PMT and enables ADTS wrapping.
     */
    private int tsAudioStreamType;//ts audio流类型

    /**
     * 采样类型-1
     */
    private int adtsObjectType;
    /**
     * 采样率配置
     */
    private int adtsSampleIndex;
    /**
     * 声道配置
     */
    private int adtsChannelConfig;

    /**
     * Four-bit continuity counters per PID, advanced through Func.getNextCounter after every
     * packet written.
     */
    private int videoCount = 0;
    private int audioCount = 0;

    /**
     *   AVCCDecoderConfigurationRecord结构体：
     *   flv视频数据（AVCCDecoderConfigurationRecord）的解码配置数据，也即为H264的sps、pps数据
     */
    private void AVCCDecoderConfigurationRecord() {
        // On entry readPos is just past the 5-byte video tag header, so these 4 bytes are the
        // start of the record.
        readPos += 4;//skip version,AVCProfileIndication,x264 bituqe level,

        /**
         * FF(111111+numOfSequenceParameterSets)
         * */
        readPos += 1;
        // Low 5 bits of this byte give the SPS count; the byte before it (skipped above) holds the
        // NAL length size.
        int numOfSequenceParameterSets = flvCache.getByte(readPos++) & 0x1F;
        for (int i = 0; i < numOfSequenceParameterSets; i++) {
            // Big-endian 16-bit length; the second getByte leaves readPos on the low length byte,
            // which the next line steps past.
            int spsLen = (flvCache.getByte(readPos) << 8) | flvCache.getByte(++readPos);
            readPos += 1;
            int tempLen = spsLen;
            /***读取SPS数据******/

            byte[] tmpSps = new byte[tempLen];
            // Copies the NAL bytes into a fresh array so they stay valid after flvCache is trimmed
            // or recycled.
            flvCache.readData(readPos, tmpSps, 0, tempLen);
            spsOrPPSdatas.add(tmpSps);
            readPos += spsLen;
        }

        // The PPS count uses the whole byte, unlike the SPS count.
        int numOfPictureParameterSets = flvCache.getByte(readPos++);
        for (int i = 0; i < numOfPictureParameterSets; i++) {
            // Same 16-bit big-endian length as for SPS, but readPos is advanced inside the
            // expression.
            int ppsLen = (flvCache.getByte(readPos++) << 8) | flvCache.getByte(readPos++);
            int tempLen = ppsLen;
            byte[] tmpPps = new byte[tempLen];
            flvCache.readData(readPos, tmpPps, 0, tempLen);
            readPos += ppsLen;
            spsOrPPSdatas.add(tmpPps);
        }
    }

    /**
     *   HEVCDecoderConfigurationRecord结构体(23 bytes）：
     * 	 versoin					1 byte
     *   general_profile_space, general_tier_flag,  general_profile_idc 		   1 byte
     *   general_profile_compatibility_flag		         4 bytes
     *   general_constraint_indicator_flag	     	     6 bytes
     *   general_level_idc 					1 byte
     *   reserved, min_spatial_segmentation_idc		2 bytes
     *   reserved, parallelismType 				         1 byte
     *   reserved, chroma_format				 1 byte
     *   reserved, bit_depth_luma_minus8			1 byte
     *   reserved, bit_depth_chroma_minus8			1 byte
     *   avgFrameRate					    2 bytes
     *   constantFrameRate, numTemporalLayers,
     *                          temporalIdNested,  	 1 byte
     * 	 NALULengthSizeMinusOne				 2 bit
     * 	 numOfArrays					 1 byte
     *
     * schar array_completeness
    uint8 NAL_unit_type
    uint16 numNalus				              2 bytes
    for(0..numNalus)
        uint16 nalUnitLength				       2 bytes
        schar nalUnit
    */

    private void HEVCDecoderConfigurationRecord()
    {
        readPos++;//skip version
        readPos++;//skip general_profile_space, general_tier_flag,  general_profile_idc	
        readPos += 4;//skip general_profile_compatibility_flag
        readPos += 6;//skip general_constraint_indicator_flag
        readPos++;//skip general_level_idc 
        readPos += 2;//skip min_spatial_segmentation_idc
        readPos++;   //skip parallelismType 
        readPos++;   //skip chroma_format		
        readPos++;   //skip bit_depth_luma_minus8		
        readPos++;   //skip bit_depth_chroma_minus8  	
        readPos += 2;//skip avgFrameRate
        readPos++;   //skip constantFrameRate, numTemporalLayers,
        // The 22 bytes skipped above leave readPos on byte 23, the count of NAL arrays.
        int numOfArrays = flvCache.getByte(readPos++);  

        for(int i = 0; i < numOfArrays; ++i)
        {
        	// Skips the byte with array_completeness and NAL_unit_type; the type is not checked.
        	readPos++;
        	// Big-endian 16-bit count of NAL units in this array.
        	int numNalus = (flvCache.getByte(readPos++) << 8) |  flvCache.getByte(readPos++);

                for(int x = 0; x < numNalus; ++x)
                {
            	    // Each NAL unit is prefixed by a 16-bit big-endian length.
            	    int nalUnitLength = (flvCache.getByte(readPos++) << 8) | flvCache.getByte(readPos++);
            	    byte[] tmpAddData = new byte[nalUnitLength];  

                    flvCache.readData(readPos, tmpAddData, 0, nalUnitLength);
                    // Every NAL unit of every array is stored, whatever its type, and all of them
                    // are later put before each keyframe.
                    spsOrPPSdatas.add(tmpAddData);
                    readPos += nalUnitLength;

                }
        }
	
    }

	/**
     * 将AAC的原始ES流数据以BE格式写入到TS Buffer缓存中
     *
     * @param readBuffer 是AAC的原始ES流数据
     * @param offset     是AAC的原始ES流数据在readBuffer的偏移位置
     * @param length     是AAC的原始ES流数据长度
     * @param writeBuffer   是BE格式输出buffer
     * @param pts        是时间戳
     * @param streamType 是BE的类型，AAC类型
     */
    private void audioFrameToTSPacket(StreamBuffer.SBuffer readBuffer, int offset, int length, StreamBuffer.SBuffer writeBuffer, long pts, int streamType) {
        // Stays null unless the frame is wrapped in ADTS, which decides whether a pooled buffer is
        // returned at the end.
        StreamBuffer.SBuffer esCache = null;
        // 音频ES流封装为ADTS数据
        if (streamType == 15) {
            // Header and payload are gathered in one pooled buffer so the packet slicing below
            // reads a single contiguous source.
            esCache = StreamBuffer.getInstance().getBuffer("REMUXER");
            // 7个字节数据依次为固定,文档无用,资源为帧长度,固定,文档无用(每两个字节隔开)
            adtsHeader[0] = (byte) 0xFF;
            // Bytes 0 and 1 form the 12-bit sync word followed by MPEG-4 ID, layer 0 and
            // protection absent (no CRC).
            adtsHeader[1] = (byte) 0xF1;
            // Profile (object type minus 1) in the top 2 bits, 4-bit sampling index, private bit
            // 0, then the high channel bit.
            adtsHeader[2] = (byte) ((adtsObjectType << 6) | (adtsSampleIndex << 2) | (adtsChannelConfig >> 2));
            // Frame length is 13 bits and counts the 7 header bytes; e.g. length 300 gives 307,
            // whose bits above 11 are 0 here.
            adtsHeader[3] = (byte) (((adtsChannelConfig & 3) << 6) + ((length + 7) >> 11));
            int adtsLen = length + 7;
            // For 307 this byte is (307 & 0x7FF) >> 3 = 38 and the next gets (307 & 7) << 5 = 96
            // plus 0x1F, i.e. 127.
            adtsHeader[4] = (byte) ((adtsLen & 0x7FF) >> 3);
            adtsHeader[5] = (byte) (((adtsLen & 7) << 5) + 0x1F);
            // With the low 5 bits of byte 5 this sets buffer fullness to 0x7FF and one raw data
            // block.
            adtsHeader[6] = (byte) 0xFC;
            esCache.writeData(adtsHeader, 0, esCache.getWritePos(),adtsHeader.length);
            esCache.writeSBufferData(readBuffer, offset, esCache.getWritePos(), length);
            // From here readBuffer is the wrapped frame, starting at 0 and 7 bytes longer.
            offset = 0;
            length += 7;
            readBuffer = esCache;
        }

        // Local array shadows the field, so audio output never disturbs the shared scratch packet.
        byte[] packet = new byte[188];
        int packetLen = 0;
        // 0x47 sync, then payload_unit_start with PID 0x101, then adaptation field plus payload
        // with the counter.
        packet[packetLen++] = (byte) 0x47;
        packet[packetLen++] = (byte) 0x41;
        packet[packetLen++] = (byte) 0x01;
        packet[packetLen++] = (byte) (0x30 | audioCount);
        audioCount = Func.getNextCounter(audioCount);
        // The first packet holds 188 - 4 header - 2 adaptation bytes - 14 PES header bytes = 168
        // ES bytes; a shorter frame is padded to fill it.
        if (length < 168) {
            // adaptation_field_length counts the flags byte and the fill; e.g. length 100 gives
            // 69, 68 fill bytes, and 4+1+1+68+14+100 = 188.
            int stuffingSize = 168 - length + 1;
            packet[packetLen++] = (byte) stuffingSize;
            // Flags byte sets only random_access_indicator, in both branches.
            packet[packetLen++] = (byte) 0x40;

            int tmpStuffingSize = stuffingSize - 1;
            // 有调整字段时，先存储一些字段，表示调整字段总长度的字段,直走ES位置
            for (int i = 0; i < tmpStuffingSize; i++) {
                packet[packetLen++] = (byte) 0xFF;
            }
        } else {
            // For frames of 168 bytes or more the field is just the flags byte.
            packet[packetLen++] = (byte) 0x01;
            packet[packetLen++] = (byte) 0x40;
        }
        // PES start code prefix plus stream_id 0xC0 for audio.
        packet[packetLen++] = (byte) 0x00;
        packet[packetLen++] = (byte) 0x00;
        packet[packetLen++] = (byte) 0x01;
        packet[packetLen++] = (byte) 0xC0;

        // PES_packet_length counts the 3 flag/length bytes and 5 PTS bytes that follow it, hence
        // length + 8.
        packet[packetLen++] = (byte) (((length + 8) & 0xff00) >> 8);
        packet[packetLen++] = (byte) ((length + 8) & 0xff);
        // Marker bits, PTS-only flag, and PES header data length 5.
        packet[packetLen++] = (byte) 0x80;
        packet[packetLen++] = (byte) 0x80;
        packet[packetLen++] = (byte) 0x05;
        // PTS或PTS_DTS中PTS的前两位标识,有则为0x30,无则为0x20,转换后通过字节移位决定高位标识
        int val = 0x20;

        // The 33-bit PTS is split into 3, 15 and 15 bits, each group followed by a marker bit;
        // 0x20 is the PTS-only prefix.
        int ptsHigh = (int) ((pts >> 15) & 0x7FFF);
        int ptsLow = (int) (pts & 0x7FFF);
        packet[packetLen++] = (byte) (((int) (pts >> 30) << 1) | val | 1);
        packet[packetLen++] = (byte) (ptsHigh >> 7);
        packet[packetLen++] = (byte) (((ptsHigh & 0x7F) << 1) | 1);
        packet[packetLen++] = (byte) (ptsLow >> 7);
        packet[packetLen++] = (byte) (((ptsLow & 0x7F) << 1) | 1);
        // ES bytes carried by the first packet: all of a short frame, or 168.
        int esLen = 168;
        if (length < 168) {
            esLen = length;
        }

        writeBuffer.writeData(packet, 0, writeBuffer.getWritePos(), packetLen);
        writeBuffer.writeSBufferData(readBuffer, offset, writeBuffer.getWritePos(), esLen);
        // 总数据的偏移值,从中减去每一步所写入数据大小,决定是否为最后一部分,算出最后一部分数据大小
        int esReadPos = offset;
        esReadPos += esLen;
        // Remaining bytes go in continuation packets on PID 0x101 without payload_unit_start.
        while (esReadPos < (offset + length)) {
            // 新的TS包对应ES流文件的一部分数据
            byte[] tsPacketHeader = new byte[188];
            int tsPacketHeaderLen = 0;
            tsPacketHeader[tsPacketHeaderLen++] = (byte) 0x47;
            tsPacketHeader[tsPacketHeaderLen++] = (byte) 0x01;
            tsPacketHeader[tsPacketHeaderLen++] = (byte) 0x01;// PID = 0x101

            int writeSize = 0;
            int leftReadSize = (offset + length) - esReadPos;// 剩余数据需要读取的数据总量
            // A full payload of 184 bytes needs no adaptation field.
            if (leftReadSize >= 184) {// 使用净荷,无需补充数据,写入数据大小为184字节
                tsPacketHeader[tsPacketHeaderLen++] = (byte) 0x10;
                writeSize = 184;
            } else {// 需要补充空白数据,写入数据大小为剩余数据大小
                 // 包含AF字段和净荷
                int adaptationFieldLength = 183 - leftReadSize;
                tsPacketHeader[tsPacketHeaderLen++] = (byte) 0x30;
                tsPacketHeader[tsPacketHeaderLen++] = (byte) (adaptationFieldLength & 0xff);
                // 存在调整字段
                if (adaptationFieldLength > 0) {
                    // 调整字段标志为0x00
                    tsPacketHeader[tsPacketHeaderLen++] = (byte) 0x00;
                    // 剩余的的调整字段值都统一赋值为0xFF
                    adaptationFieldLength--;
                    for (int i = 0; i < adaptationFieldLength; i++) {
                        tsPacketHeader[tsPacketHeaderLen++] = (byte) 0xFF;
                    }
                }
                writeSize = leftReadSize;// 写入ES流的数据大小为剩余数据大小
            }
            // The counter goes into the low nibble after the flag bits were set above.
            tsPacketHeader[3] |= audioCount;
            audioCount = Func.getNextCounter(audioCount);
            writeBuffer.writeData(tsPacketHeader, 0, writeBuffer.getWritePos(), tsPacketHeaderLen);
            writeBuffer.writeSBufferData(readBuffer, esReadPos, writeBuffer.getWritePos(), writeSize);
            // 原始数据读取位置改变，增加已读取数据大小
            esReadPos += writeSize;
        }

        // Only the ADTS path took a pooled buffer, so only it returns one.
        if (esCache != null) {
            StreamBuffer.getInstance().recycleBuffer(esCache);
        }
    }

    /**
     * 解析SPI信息，在每GOP的I帧对应的TS包前
     * @param writeBuffer    保存PAT TS packet数据的buffer
     */
    private void parseSPI(StreamBuffer.SBuffer writeBuffer) {

        // Each call emits SDT, PAT and PMT, each a full 188-byte packet.
        int packetLen = 0;
        // 插入SDT包
        writeBuffer.writeData(TSArrays.SDT_DATA, 0, writeBuffer.getWritePos(), (4 + 184));
        //插入PAT包
        writeBuffer.writeData(TSArrays.PAT_DATA, 0, writeBuffer.getWritePos(), (4 + 184));

        // 插入PMT包
        packet[packetLen++] = (byte) 0x47;
        // payload_unit_start with PID 0x1000; the counter field in the next byte is written as 0.
        packet[packetLen++] = (byte) 0x50;
        packet[packetLen++] = (byte) 0x00;
        packet[packetLen++] = (byte) 0x10;
        // pointer_field = 0
        packet[packetLen++] = (byte) 0x00;
        packet[packetLen++] = (byte) 0x02;	    // Table_id = 0x02
        // section_syntax_indicator = 1,zero=0,reserved1 = 3
        packet[packetLen++] = (byte) 0xB0;
        // 23 = program_number 2 + version 1 + section numbers 2 + PCR PID 2 + program_info_length
        // 2 + two 5-byte ES entries + CRC 4.
        packet[packetLen++] = (byte) 0x17;	    // section_length = 0x017=23
        packet[packetLen++] = (byte) 0x00;
        packet[packetLen++] = (byte) 0x01;	    // Program_number = 1
        packet[packetLen++] = (byte) 0xC1;	    // version_number = 0, current_next_indicator = 1

        packet[packetLen++] = (byte) 0x00;
        packet[packetLen++] = (byte) 0x00;	    // section_number = 0, last_section_number = 0
        packet[packetLen++] = (byte) 0xE1;	    // PCR
        packet[packetLen++] = (byte) 0x00;	    // PCR PID = 0x0100
        packet[packetLen++] = (byte) 0xF0;
        packet[packetLen++] = (byte) 0x00;	    // program_info_length = 0

        // Stream types come from the sequence headers; both are 0 until those tags have been
        // parsed.
        packet[packetLen++] = (byte) this.tsVideoStreamType;
        packet[packetLen++] = (byte) 0xE1;
        packet[packetLen++] = (byte) 0x00;	    // Video PID = 0x0100
        packet[packetLen++] = (byte) 0xF0;
        packet[packetLen++] = (byte) 0x00;	    // ES_infor_length = 0x0

        packet[packetLen++] = (byte) this.tsAudioStreamType;
        packet[packetLen++] = (byte) 0xE1;
        packet[packetLen++] = (byte) 0x01;	    // Audio PID = 0x0101
        packet[packetLen++] = (byte) 0xF0;
        packet[packetLen++] = (byte) 0x00;        // ES_infor_length = 0x0

        // CRC32
        long crc32 = CRC32.calc(packet, 5, 22);
        packet[packetLen++] = (byte) ((crc32 >> 24) & 0xFF);
        packet[packetLen++] = (byte) ((crc32 >> 16) & 0xFF);
        packet[packetLen++] = (byte) ((crc32 >> 8) & 0xFF);
        packet[packetLen++] = (byte) (crc32 & 0xFF);

        // stuffing field
        for (int i = packetLen; i < 188; i++) {
            // Pads the packet to 188 bytes with 0xFF.
            packet[packetLen++] = (byte) 0xFF;
        }
        writeBuffer.writeData(packet, 0, writeBuffer.getWritePos(), packetLen);
    }

    /**
     * 将H264/H265的BS数据以BE格式写入到TS Buffer缓存中
     *
     * @param readBuffer         是带有起始码的H264/H265输出buffer
     * @param offset        是帧数据在h264/h265Buffer的偏移位置
     * @param length        是帧数据内容长度
     * @param writeBuffer        是BE格式输出buffer
     * @param pts           是时间戳
     * @param dts           是时间戳
     * @param isKeyFrame    是否为关键帧
     * @param streamType    是BE的类型，H264/H265类型
     */
    private void startCodeNaluToTSPacket(StreamBuffer.SBuffer readBuffer, int offset, int length, StreamBuffer.SBuffer writeBuffer, long pts, long dts,
                                         boolean isKeyFrame, int streamType) {
        // The whole PES packet (header, delimiter, parameter sets, frame) is built here and then
        // sliced into TS packets.
        StreamBuffer.SBuffer pesBuffer = StreamBuffer.getInstance().getBuffer("REMUXER");

        // packet_startcode_prefix + stream_id + PES_packet_length + 标志位 + pes_header_data_length
        // 大小为6 + 2 + 1
        packet[0] = (byte) 0x00;
        packet[1] = (byte) 0x00;
        packet[2] = (byte) 0x01;
        packet[3] = (byte) 0xE0;// Video
        // PES_packet_length 0 leaves the video PES length unbounded.
        packet[4] = (byte) 0x00;
        packet[5] = (byte) 0x00;
        packet[6] = (byte) 0x80;
        // pts_dts_flag == PTS_DTS(3), pes_header_data_length为10，否则为5
        int ptsDtsFlag = pts == dts ? 2 : 3;
        packet[7] = (byte) (ptsDtsFlag == 2 ? 0x80 : 0xC0);
        packet[8] = (byte) (ptsDtsFlag == 2 ? 0x05 : 0x0A);
        // PTS或PTS_DTS中PTS的前两位标识,有则为0x30,无则为0x20,转换后通过字节移位决定高位标识
        int ptsHigh = (int) ((pts >> 15) & 0x7FFF);
        int ptsLow = (int) (pts & 0x7FFF);
        // Prefix 0010 or 0011 in the top nibble, then the top 3 PTS bits and a marker.
        packet[9] = (byte) ((ptsDtsFlag << 4) | ((int) (pts >> 30) << 1) | 1);
        packet[10] = (byte) (ptsHigh >> 7);
        packet[11] = (byte) (((ptsHigh & 0x7F) << 1) | 1);
        packet[12] = (byte) (ptsLow >> 7);
        // 9 fixed header bytes plus 5 PTS bytes; becomes 19 with DTS.
        int pesDataLen = 14;
        packet[13] = (byte) (((ptsLow & 0x7F) << 1) | 1);
        // 此处PES头部数据长度需要加上所有的PTS和PTS_DTS数据
        if (ptsDtsFlag == 3) {
            int dtsHigh = (int) ((dts >> 15) & 0x7FFF);
            int dtsLow = (int) (dts & 0x7FFF);
            // DTS uses prefix 0001 and the same 3+15+15 bit split with markers.
            packet[14] = (byte) (((int) (dts >> 30) << 1) | 0x10 | 1);
            packet[15] = (byte) (dtsHigh >> 7);
            packet[16] = (byte) (((dtsHigh & 0x7F) << 1) | 1);
            packet[17] = (byte) (dtsLow >> 7);
            pesDataLen = 19;
            packet[18] = (byte) (((dtsLow & 0x7F) << 1) | 1);
        }
        // 写入带起始码0x00000001的访问单元分隔符
        if (streamType == 36) {// H265
            packet[pesDataLen++] = (byte) 0x00;
            packet[pesDataLen++] = (byte) 0x00;
            packet[pesDataLen++] = (byte) 0x00;
            packet[pesDataLen++] = (byte) 0x01;
            packet[pesDataLen++] = (byte) 0x46;
            packet[pesDataLen++] = (byte) 0x01;
            packet[pesDataLen++] = (byte) 0x50;
        } else if (streamType == 27) {// H264
            packet[pesDataLen++] = (byte) 0x00;
            packet[pesDataLen++] = (byte) 0x00;
            packet[pesDataLen++] = (byte) 0x00;
            packet[pesDataLen++] = (byte) 0x01;
            packet[pesDataLen++] = (byte) 0x09;
            packet[pesDataLen++] = (byte) 0xf0;

        }
        // Written at offset 0 of the new pooled buffer, so the PES starts at index 0.
        pesBuffer.writeData(packet, 0, 0, pesDataLen);
        //MPEGTS格式附加键帧pps/sps
        if (isKeyFrame) {
            byte[] spsOrPPSdata;
            for (int m = 0; m < spsOrPPSdatas.size(); m++) {
                /******在写入分隔符，避免无分隔符解析出错的情况******/
                pesBuffer.writeData(startCode, 0, pesBuffer.getWritePos(), startCode.length);
                spsOrPPSdata = spsOrPPSdatas.get(m);
                pesBuffer.writeData(spsOrPPSdata, 0, pesBuffer.getWritePos(), spsOrPPSdata.length);
                /******在写入分隔符，避免无分隔符解析出错的情况******/
            }
        }
        // Frame data already carries start codes, added in feedFLVData.
        pesBuffer.writeSBufferData(readBuffer, offset, pesBuffer.getWritePos(), length);
        int pesBufferSize = pesBuffer.getSize();
        // Local readPos shadows the field and indexes pesBuffer.
        int readPos = 0;
        // payload_unit_start with PID 0x100.
        packet[0] = (byte) 0x47;
        packet[1] = (byte) 0x41;
        packet[2] = (byte) 0x00;
        if (isKeyFrame) {
            packet[3] = (byte) (0x30 | videoCount);
            videoCount = Func.getNextCounter(videoCount);
            // Adaptation field of 7 bytes: flags plus a 6-byte PCR, leaving 188 - 12 = 176 payload
            // bytes.
            int adaptationFieldLength = (pesBufferSize < 176) ? 183 : 7;
            packet[4] = (byte) adaptationFieldLength;
            // random_access_indicator plus PCR_flag.
            packet[5] = (byte) 0x50;
            /**************处理PCR时间戳**********/
            long dts32 = dts * 300;
            long extend = dts32 % 300;
            // The 33-bit base is written as its top 32 bits here and its lowest bit in byte 10,
            // beside the 6 reserved bits (0x7E).
            long base = (dts32 / 300) >> 1; //32bit+1bit
            packet[6] = (byte) ((base >> 24) & 0xFF);
            packet[7] = (byte) ((base >> 16) & 0xFF);
            packet[8] = (byte) ((base >> 8) & 0xFF);
            packet[9] = (byte) ((base) & 0xFF);
            packet[10] = (byte) (((((dts32 / 300) & 0x00000001) << 7) | 0x7E | ((extend >> 8) & 0x01)) & 0xFF);
            packet[11] = (byte) ((extend) & 0xFF);
            int datai = 12;
            for (int i = 0; i < (adaptationFieldLength - 7); i++) {
                packet[datai++] = (byte) 0xFF;
            }
            writeBuffer.writeData(packet, 0, writeBuffer.getWritePos(), datai);
            int writeNum = 188 - datai;
            writeBuffer.writeSBufferData(pesBuffer, readPos, writeBuffer.getWritePos(), writeNum);
            readPos += writeNum;
        } else {
            // A PES under 184 bytes is padded in its one packet; e.g. size 180 gives 4 adaptation
            // bytes: length 3, flags, two fills.
            int adaptationFieldLength = (pesBufferSize < 184) ? (184 - pesBufferSize) : 0;
            packet[3] = (byte) ((adaptationFieldLength > 0 ? 0x30 : 0x10) | videoCount);
            videoCount = Func.getNextCounter(videoCount);
            int datai = 4;
            if (adaptationFieldLength > 0) {
                // Turns the total adaptation size into the length field value, which excludes the
                // length byte itself; a value of 0 means length byte only.
                adaptationFieldLength--;
                packet[datai++] = (byte) adaptationFieldLength;
                if (adaptationFieldLength > 0) {
                    packet[datai++] = (byte) 0x00;
                    for (int i = 0; i < (adaptationFieldLength - 1); i++) {
                        packet[datai++] = (byte) 0xFF;
                    }
                }
            }
            writeBuffer.writeData(packet, 0, writeBuffer.getWritePos(), datai);
            int writeNum = 188 - datai;
            writeBuffer.writeSBufferData(pesBuffer, readPos, writeBuffer.getWritePos(), writeNum);
            readPos += writeNum;
        }

        // 总数据的偏移值,从中减去每一步所写入数据大小,决定是否为最后一部分,算出最后一部分数据大小
        while (readPos < pesBufferSize) {
            packet[0] = (byte) 0x47;
            packet[1] = (byte) 0x01;
            packet[2] = (byte) 0x00;
            int adaptationFieldLength = (pesBufferSize - readPos) < 184 ? (184 - (pesBufferSize - readPos)) : 0;
            packet[3] = (byte) ((adaptationFieldLength > 0 ? 0x30 : 0x10) | videoCount);
            videoCount = Func.getNextCounter(videoCount);
            int datai = 4;
            if (adaptationFieldLength > 0) {
                adaptationFieldLength--;
                packet[datai++] = (byte) adaptationFieldLength;
                if (adaptationFieldLength > 0) {
                    packet[datai++] = (byte) 0x00;
                    for (int i = 0; i < (adaptationFieldLength - 1); i++) {
                        packet[datai++] = (byte) 0xFF;
                    }
                }
            }
            writeBuffer.writeData(packet, 0, writeBuffer.getWritePos(), datai);
            int writeNum = 188 - datai;
            writeBuffer.writeSBufferData(pesBuffer, readPos, writeBuffer.getWritePos(), writeNum);
            readPos += writeNum;
        }
        // The PES buffer is per call and returned here; the packets were copied into writeBuffer.
        StreamBuffer.getInstance().recycleBuffer(pesBuffer);
    }

    /**
     * Takes a chunk in tsInput.videoData and videoLen and returns the same object with tsCache
     * holding any TS packets made and videoLen set to their size, or null on a format error; after
     * an error every later call returns null until reset.
     */
    public TSInput feedFLVData(TSInput tsInput) {

        String streamId = tsInput.streamId;
        String tvid = tsInput.tvid;

        if (status == STATUS_ERROR) {
            LoggerUtil.e("flv parse error");
            return null;
        } else if (status == STATUS_WAITING_IDEL) {// 等待空闲状态，等待第一帧头数据
            byte[] tempBuf = tsInput.videoData;
            // The first chunk must start with the FLV signature and have byte 3 no greater than 5,
            // and must hold at least the 9 bytes read here.
            if (!(tempBuf[0] == (byte) 'F' && tempBuf[1] == (byte) 'L' && tempBuf[2] == (byte) 'V') || tempBuf[3] > 5) {
                LoggerUtil.w("start code is not f l v");
                status = STATUS_ERROR;
                return null;
            }
            // 跳过FLV头部(DataOffset)
            readPos += (((tempBuf[5] & 0xFF) << 24) | ((tempBuf[6] & 0xFF) << 16) | ((tempBuf[7] & 0xFF) << 8) | (tempBuf[8] & 0xFF));
            status = STATUS_WAITING_HEADER;
        }

        if (flvCache == null) {
            // Obtained on first use; reset returns it.
            flvCache = StreamBuffer.getInstance().getBuffer("REMUXER");
        }

        // 删除无用数据
        flvCache.removeRange(readPos);

        // 插入新数据
        flvCache.writeData(tsInput.videoData, 0, writePos, tsInput.videoLen);

        writePos += tsInput.videoLen;

        // 数据已入buff,TSInput中弃用videoData,无效化
        tsInput.reset();

        // 循环：1.找TAG头，2.找TAG包，3.取TAG包内数据
        while (true) {
            // 15 = 4-byte PreviousTagSize + 11-byte tag header; with fewer bytes buffered the loop
            // breaks and waits for the next chunk.
            if (status == STATUS_WAITING_HEADER && (writePos - readPos) >= 15) {
                int currentPreviousTagSize = flvPreviousTagSize = (flvCache.getByte(readPos++) << 24) | (flvCache.getByte(readPos++) << 16) | (flvCache.getByte(readPos++) << 8) | (flvCache.getByte(readPos++));
                // PreviousTagSize must equal the previous tag's data size plus 11; a mismatch is
                // only logged and parsing continues.
                if (flvTagDataSize!=0) {
                    //如果前一个TAG数据长度非一致则,数据异常 
                    if ((flvTagDataSize+11)!=currentPreviousTagSize) {
                              LoggerUtil.e("error lastPushSize: "+flvTagDataSize+", right size: "+currentPreviousTagSize);
                }	         
                }
                flvTagType = flvCache.getByte(readPos++);
                // 24-bit big-endian data size.
                flvTagDataSize = (flvCache.getByte(readPos++) << 16) | (flvCache.getByte(readPos++) << 8) | (flvCache.getByte(readPos++));
                flvTimeStamp = (flvCache.getByte(readPos++) << 16) | (flvCache.getByte(readPos++) << 8) | (flvCache.getByte(readPos++));
                // Extended byte becomes the top 8 bits of the timestamp.
                flvTimeStamp |= ( flvCache.getByte(readPos++) << 24);
                // Skips the 3-byte StreamID.
                readPos += 3;// 3个字节的stream id
                status = STATUS_WAITING_TAGDATA;
            }

            // The body is parsed only once all flvTagDataSize bytes are buffered; otherwise the
            // state stays TAGDATA for the next call.
            if ((status == STATUS_WAITING_TAGDATA) && (writePos - readPos) >= flvTagDataSize) {

                if (null == tsInput.tsCache) {
                    tsInput.tsCache = StreamBuffer.getInstance().getBuffer("REMUXER");
                }
                // Each branch may stop reading anywhere inside the body; jumping here afterwards
                // keeps the next header aligned.
                int expectReadPos = readPos + flvTagDataSize;
                if (flvTagType == 8) {//Audio
                    if (flvAudioStartTimeStamp == -1) {
                        flvAudioStartTimeStamp = flvVideoStartTimeStamp == -1 ? flvTimeStamp : flvVideoStartTimeStamp;
                    }
                    // SoundFormat is the high nibble; 10 is AAC, anything else ends parsing with
                    // an error.
                    int soundFormat = (flvCache.getByte(readPos++) >> 4) & 0x0F;
                    if (soundFormat != 10) {// aac flv才支持
                        LoggerUtil.e("not aac, flverror");
                        status = STATUS_ERROR;
                        return null;
                    }
                    int aacPacketType = flvCache.getByte(readPos++);
                    // AACPacketType 0 carries the AudioSpecificConfig; e.g. bytes 0x12 0x10 give
                    // object type 2 (ADTS profile 1), sample index 4, channel config 2.
                    if (aacPacketType == 0) {
                        tsAudioStreamType = 15;
                        int audioParams = flvCache.getByte(readPos++);
                        int objectType = audioParams >> 3;
                        adtsObjectType = objectType - 1;
                        int tmpByteIndex = flvCache.getByte(readPos++);
                        adtsSampleIndex = ((audioParams & 0x07) << 1) | (tmpByteIndex >> 7);
                        adtsChannelConfig = (tmpByteIndex >> 3) & 0x0F;

                        // For object types 5 and 29 a further 5-bit object type is read from the
                        // next byte and used for the ADTS profile instead.
                        if (objectType == 5 || objectType == 29) {
                            objectType = flvCache.getByte(readPos++);
                            objectType = (objectType >> 2) & 0x1F;
                            adtsObjectType = objectType - 1;
                        }
                    } else {
                        // esDataLen大小为除开flv标签块大小
                        int esDataLen = flvTagDataSize - 2;

                        // 音频数据源
                        StreamBuffer.SBuffer esCache = flvCache;
                        // 音频数据源偏移值
                        int esReadPos = readPos;
                        // PTS=(DTS或CTS相关字段) + 相关系数k *(flv帧序号 - 起始帧序号)
                        long pts = (flvTimeStamp - flvAudioStartTimeStamp) * 90;

                        // The AAC bytes are read in place from flvCache without copying.
                        audioFrameToTSPacket(esCache,esReadPos,esDataLen,tsInput.tsCache,pts,tsAudioStreamType);

                        // 已读取的flv标签块数据,读取位置改变,增加已读取数据大小
                        readPos += esDataLen;
                    }
                } else if (flvTagType == 9) {//Video
                    //Video Tag包头部数据占5字节
                    if (flvVideoStartTimeStamp == -1) {
                        flvVideoStartTimeStamp = flvAudioStartTimeStamp == -1 ? flvTimeStamp : flvAudioStartTimeStamp;
                    }
                    boolean isKeyFrame = false;
                    int videoData = flvCache.getByte(readPos++);
                    int frameType = (videoData >> 4) & 0x0F;
                    // FrameType 1 marks a keyframe.
                    if (frameType == 1) {//I_FRAME
                        isKeyFrame = true;
                    }
                    int codecId = videoData & 0x0F;
                    int avcPacketType = flvCache.getByte(readPos++);
                    // Composition time is 24 bits; the shift pair sign-extends it, e.g. 0xFFFFC0
                    // becomes -64.
                    int compositionTime = (flvCache.getByte(readPos++) << 16) | (flvCache.getByte(readPos++) << 8) | (flvCache.getByte(readPos++));
                    compositionTime = (compositionTime << 8) >> 8; // composition time is a signed 24 bit value
                    if (avcPacketType == 0) {//这里或许没有必要判断不同类型的视频codecId
                        // A new sequence header replaces all stored parameter sets.
                        spsOrPPSdatas.clear();
                        if (codecId == 7){//H264
                        	tsVideoStreamType = 27;
                            AVCCDecoderConfigurationRecord();
                        }else if (codecId == 12){//H265
                        	tsVideoStreamType = 36;
                            HEVCDecoderConfigurationRecord();
                        } else {
                        	LoggerUtil.e("not support codecId: "+codecId);
                            status = STATUS_ERROR;
                            return null;
                        }
                    } else {
                        //CTS相对于DTS偏移，同时DTS时间戳=PTS, 而PTS时间放则通过flv的offset进行偏移得到
                        StreamBuffer.SBuffer esCache = StreamBuffer.getInstance().getBuffer("REMUXER");
                        if (isKeyFrame) {
                            gopNum++;
                            // Tables go into tsCache ahead of the keyframe's packets.
                            parseSPI(tsInput.tsCache);
                            // After the rebase the audio origin is cleared, so the next audio tag
                            // adopts the new video origin.
                            if (((flvTimeStamp - flvVideoStartTimeStamp) >= CYCLE_MPEGTS_TIME_MS)) {
                                flvVideoStartTimeStamp = flvTimeStamp;
                                flvAudioStartTimeStamp = -1;
                            }
                        }
                        int startCodeNaluSize = 0;
                        // Body length minus the 5-byte video header; the loop expects 4-byte NAL
                        // length prefixes.
                        int nalSize= flvTagDataSize-5;
                        while (nalSize > 0) {//使用startcode, lengthsize=4, 有的为3(网页等大多数情况为4)
                            //nalu size
                            startCodeNaluSize = (flvCache.getByte(readPos++) << 24) | (flvCache.getByte(readPos++) << 16) | (flvCache.getByte(readPos++) << 8) | (flvCache.getByte(readPos++));
                            //帧数据分隔符处理
                            flvCache.writeData(startCode, 0, readPos - 4, startCode.length);

                            if (tsVideoStreamType == 27) {// H264
                                // H.264 NAL type is the low 5 bits; SPS (7) and PPS (8) are
                                // dropped since stored copies are added on keyframes.
                                int naluType = flvCache.getByte(readPos) & 0x1F;//获取NalU Type类型判断是否是SPS/PPS
                                if (naluType != 0x07 && naluType != 0x08) {//可能还需判断6, SEI 增强信息
                                    if (naluType == 0x06) {
                                    	LoggerUtil.d("flv sei, size: "+startCodeNaluSize);
                                    }
                                    esCache.writeData(startCode, 0, esCache.getWritePos(), startCode.length);
                                    esCache.writeSBufferData(flvCache, readPos, esCache.getWritePos(), startCodeNaluSize);
                                }else{
                                    LoggerUtil.w("frame has SPS/PPS, diacard");
                                }
                            } else if(tsVideoStreamType == 36) {//H265
                                // H.265 NAL type is bits 1 to 6 of the first header byte; SPS (33)
                                // and PPS (34) are dropped, and type 39 (SEI) is only logged.
                                int naluType = (flvCache.getByte(readPos) & 0x7f) >> 1;
                                if (naluType != 33 && naluType != 34) {//0x21,0x22
                                    if (naluType == 0x27) {
                                          LoggerUtil.d("flv sei, size: "+startCodeNaluSize);
                                    } 

                                    esCache.writeData(startCode, 0, esCache.getWritePos(), startCode.length);
                                    esCache.writeSBufferData(flvCache, readPos, esCache.getWritePos(), startCodeNaluSize);
                                }else{
                                    LoggerUtil.w("frame has sps/pps, discard");//有些不需要的元数据去掉
                                }
                            }
                            readPos += startCodeNaluSize;
                            // Each NAL consumes its length plus the 4 prefix bytes.
                            nalSize -= (startCodeNaluSize+4);
                        }//while end
                        int h264BufferSize = esCache.getSize();
                        int flvOffset = compositionTime;
                        // PTS adds the composition offset, DTS does not; e.g. ts 1040, origin
                        // 1000, offset 80 gives PTS 10800 and DTS 3600, so a PTS+DTS header is
                        // written.
                        long pts = (flvTimeStamp - flvVideoStartTimeStamp + flvOffset) * 90;
                        // DTS=CTS相关字段 + 相关系数k *flv帧序号,关键帧才有CTS
                        long dts = (flvTimeStamp - flvVideoStartTimeStamp) * 90;

                        startCodeNaluToTSPacket(esCache,0,h264BufferSize,tsInput.tsCache,pts,dts,isKeyFrame, tsVideoStreamType);
                        StreamBuffer.getInstance().recycleBuffer(esCache);
                    }
                }
                // Resume at the end of the tag body whatever each branch consumed.
                readPos = expectReadPos;
                status = STATUS_WAITING_HEADER;
            } else {
                // Not enough data for the current step; unparsed bytes stay in flvCache.
                break;
            }
        }

        // 使用的缓存Buffer大小超标
        if (writePos >= CYCLE_BUF_SIZE) {
            // Copies the unread bytes to offset 0 of a new buffer and returns the old one.
            StreamBuffer.SBuffer tempCache = StreamBuffer.getInstance().getBuffer("REMUXER");

            // 写入未读取的数据
            int writeCacheSize = writePos - readPos;
            tempCache.writeSBufferData(flvCache, readPos, 0, writeCacheSize);

            // 回收flv原始数据,转移未读取数据到新的buffer
            StreamBuffer.getInstance().recycleBuffer(flvCache);
            flvCache = tempCache;

            // 重新设置buffer的读写位置
            readPos = 0;
            writePos = writeCacheSize;
            LoggerUtil.w("recycle");
        }

        // Output metadata: stream name, chunk index and stream type are zeroed, and tvid and
        // streamId are restored from the values read on entry.
        tsInput.streamName = 0;
        tsInput.tvid = tvid;
        tsInput.streamId = streamId;
        tsInput.chunkIndex = 0;
        tsInput.streamType = 0;
        if (tsInput.tsCache == null)
        {
            // No tags completed in this call, so there is no output.
            tsInput.videoLen = 0;
        }
        else
        {
            tsInput.videoLen = tsInput.tsCache.getSize();
        }
        return tsInput;
    }

    public void reset() {
        // Returns to the IDEL state, so the next feed must again start with an FLV header;
        // flvCache is returned to the pool.
        gopNum = 0;
        tsVideoStreamType = 0;
        tsAudioStreamType = 0;
        adtsObjectType = 0;
        adtsSampleIndex = 0;
        adtsChannelConfig = 0;

        writePos = 0;
        readPos = 0;
        flvPreviousTagSize = 0;
        flvTagType = 0;
        flvTagDataSize = 0;
        flvTimeStamp = 0l;

        flvAudioStartTimeStamp = -1;
        flvVideoStartTimeStamp = -1;
        videoCount = 0;
        audioCount = 0;
        spsOrPPSdatas.clear();
        status = STATUS_WAITING_IDEL;
        if (flvCache != null) {
            StreamBuffer.getInstance().recycleBuffer(flvCache);
            flvCache = null;
        }
    }
}
