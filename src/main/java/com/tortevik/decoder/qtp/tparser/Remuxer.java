package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.TSInput;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.abs.key.DrmProxy;
import com.tortevik.decoder.abs.util.Func;
import com.tortevik.decoder.params.StructCodecInfo;
import com.tortevik.decoder.player.fparser.FLVParser;
import com.tortevik.decoder.player.mparser.MP4Parser;

import java.util.ArrayList;
import java.util.List;

public class Remuxer
{
    private static final int TS_PACKET_SIZE = 188;
    private static final float DEFAULT_SPEED = 1.0f;
    static final int STREAMTYPE_H264 = 27;
    static final int STREAMTYPE_HEVC = 36;
    static final int STREAMTYPE_AAC = 15;
    static final int STREAMTYPE_AC_3 = 129;
    private static final int STREAMTYPE_E_AC_3 = 135;
    private DrmProxy drmProxy;
    private String streamId = "";
    private int videoInAdId = 0;
    private int chunkIndex = -1;
    private boolean chunkDown = false;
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
    private int interTrustCacheSize = 0;
    private byte[] interTrustCache = null;
    private ExtraTrackOutput mExtraTrackOutput;
    private PlayStatus playStatus = new PlayStatus();
    private Moov moov;
    private int mp4Pos = -1;
    private int mp4Index = -1;
    private int mp4SampleSize = 0;
    private int mp4_pts_delta = 0;
    private int mp4_continuity_counter = 0;
    private VideoPara oldVideoPara = new VideoPara();
    private PesStream[] pesStreams = new PesStream[8192];
    private List<Integer> pesPids = new ArrayList<>(2);
    private TSFrame[] tsFrames = new TSFrame[8192];
    private boolean hasFindFirstIDRFrame;
    private long newLevelCRAPTS = -1L;
    private long newLevelCRADTS = -1L;
    private int hasDistcardNum;
    private long dtsDelta;
    private long startValidPTS = -1L;
    private int video_counter;
    private int audio_counter;
    private int sdt_dounter;
    private int pat_counter;
    private int pmt_counter;
    private boolean hasSDTData;
    private byte[] patData = new byte[188];
    private byte[] pmtData = new byte[188];
    private byte[] sdtData = new byte[188];
    private MP4ToTS mp4ToTS;
    private FLVParser flvParser;
    private MP4Parser mp4Parser;
    private final StructCodecInfo structCodecInfo = new StructCodecInfo();
    private long dataParseStartTime;
    private static final int TS_TIME_SCALE = 90000;
    private int streamPushTimeMS = -1;
    private int playPushTimeMS;
    private List<Integer> framStartPosLits = new ArrayList<>();

    private class VideoPara {
        int streamNum;
        int vType, aType;
        int aDuration, vDuration;
        long lastVideoPlayPTS; // 媒体文件中上一个此流需要播放的PTS时间
        long lastVideoPlayDTS;
        long lastAudioPlayPTS;
        long lastVideoStreamPTS; // 媒体文件中上一个此流的PTS时间
        long lastVideoStreamDTS;
        long lastAudioStreamPTS;
        int lastVideoFrameRate;

        VideoPara() {
            streamNum = INVALID;
            vType = INVALID;
            aType = INVALID;
            aDuration = INVALID;
            vDuration = INVALID;
            lastVideoPlayPTS = INVALID;
            lastAudioPlayPTS = INVALID;
            lastVideoPlayDTS = INVALID;
            lastVideoStreamPTS = INVALID;
            lastVideoStreamDTS = INVALID;
            lastAudioStreamPTS = INVALID;
            lastVideoFrameRate = INVALID;
        }

        void init() {
            streamNum = INVALID;
            vType = INVALID;
            aType = INVALID;
            aDuration = INVALID;
            vDuration = INVALID;
            lastVideoPlayPTS = INVALID;
            lastAudioPlayPTS = INVALID;
            lastVideoPlayDTS = INVALID;
            lastVideoStreamPTS = INVALID;
            lastVideoStreamDTS = INVALID;
            lastAudioStreamPTS = INVALID;
            lastVideoFrameRate = INVALID;
        }

    }

    private static final int INVALID = -1;
    private static final int SAMPLES_PER_AAC_FRAMA = 1024;

    /**
     * Splits one audio frame into 188-byte TS packets on the given PID and returns the bytes
     * written. The first packet carries the PES header and the PTS, and later packets carry only
     * payload. The PES length field is inlength + 8, which covers the 3 flag bytes and the 5 PTS
     * bytes.
     */
    private int audioFrameToPacket(byte []inbuf, int inlength, StreamBuffer.SBuffer sbuffer, int wpos, long pts,
                                   int video_pid, int streamId) {
        int payload_unit_start_indicator = 1;

        byte[] outbuf = new byte[TS_PACKET_SIZE];

        outbuf[0] = (byte) 0x47;
        outbuf[1] = (byte) (((payload_unit_start_indicator == 1 ? 0x40 : 0x00)) | (video_pid >> 8));
        outbuf[2] = (byte) (video_pid & 0xFF);

        // 音频情况比较特殊，需要像视频一样补齐
        outbuf[3] = (byte) ((0x03 << 4) | 0);

        // the first packet carries at most 168 payload bytes after the PES header
        int index = 4;
        int inRealWritePos;
        // First packet layout: 4 bytes of TS header, 2 bytes of adaptation field, 9 bytes of PES
        // header and 5 bytes of PTS, leaving 168 payload bytes. A shorter frame grows the
        // adaptation field with 0xFF stuffing, so every first packet is exactly 188 bytes.
        // Example: inlength 100 gives adaptationLength 69 and 68 stuffing bytes.
        if (inlength < 168) {
            int adaptation_field_stuffing = 168 - inlength;
            int adaptationLength = adaptation_field_stuffing + 1;
            outbuf[index++] = (byte) (adaptationLength);
            // 0x40 sets the random access indicator in the adaptation flags.
            outbuf[index++] = (byte) 0x40;
            for (int i = 0; i < adaptationLength - 1; i++) {
                outbuf[index++] = (byte) 0xFF;
            }
        } else {
            // The adaptation field is always present here, even with no stuffing, because the
            // 168-byte budget assumes those two bytes.
            outbuf[index++] = (byte) 1;
            outbuf[index++] = (byte) 0x40;
        }

        outbuf[index++] = (byte) 0;
        outbuf[index++] = (byte) 0;
        outbuf[index++] = (byte) 1;

        outbuf[index++] = (byte) streamId;

        int audatalen = inlength + 8;
        outbuf[index++] = (byte) (audatalen >> 8);
        outbuf[index++] = (byte) (audatalen & 0xFF);

        outbuf[index++] = (byte) 0x80;
        outbuf[index++] = (byte) 0x80;
        outbuf[index++] = (byte) 5;

        int pts_29_15 = (int) ((pts >> 15) & 0x7FFF);
        int pts_14_0 = (int) (pts & 0x7FFF);

        // The 33-bit PTS is split 3/15/15 with marker bits set. The 0x21 prefix marks a PTS-only
        // header.
        outbuf[index++] = (byte) (((int) (pts >> 30) << 1) | 0x21);
        outbuf[index++] = (byte) (pts_29_15 >> 7);
        outbuf[index++] = (byte) (((pts_29_15 & 0x7F) << 1) | 1);
        outbuf[index++] = (byte) (pts_14_0 >> 7);
        outbuf[index++] = (byte) (((pts_14_0 & 0x7F) << 1) | 1);
        if (inlength < 168) {
            inRealWritePos = inlength;
        } else {
            inRealWritePos = 168;
        }
        int startWritePos = wpos;
        sbuffer.writeData(outbuf, 0, wpos, index);
        wpos += index;
        sbuffer.writeData(inbuf, 0, wpos, inRealWritePos);
        wpos += inRealWritePos;

        int inbufpos = inRealWritePos;

        // Continuation packets always have payload_unit_start clear and continuity counter 0. Once
        // 184 or more bytes remain, the packet carries payload only. A shorter tail is padded with
        // an adaptation field so the packet still totals 188.
        while (inbufpos < inlength) {
            outbuf[0] = (byte) 0x47;
            outbuf[1] = (byte) (video_pid >> 8);
            outbuf[2] = (byte) (video_pid & 0xFF);

            int packlen = inlength - inbufpos;
            int packhdrlen;
            if (packlen >= 184) {
                outbuf[3] = (byte) 0x10;
                packhdrlen = 4;
                packlen = 184;
            } else {
                int adaptation_field_stuffing = 184 - packlen - 1;
                outbuf[3] = (byte) ((0x03 << 4) | 0);
                outbuf[4] = (byte) adaptation_field_stuffing;
                // With only one byte of stuffing, the adaptation field is just its length byte set
                // to 0 and has no flags byte.
                if (adaptation_field_stuffing > 0) {
                    outbuf[5] = (byte) 0;
                    packhdrlen = 6;
                    for (int i = 0; i < adaptation_field_stuffing - 1; i++) {
                        outbuf[packhdrlen++] = (byte) 0x47;
                    }
                } else {
                    packhdrlen = 5;
                }
            }

            sbuffer.writeData(outbuf, 0, wpos, packhdrlen);
            wpos += packhdrlen;
            sbuffer.writeData(inbuf, inbufpos, wpos, packlen);
            wpos += packlen;
            inbufpos += packlen;
        }

        return (wpos - startWritePos);
    }

    /**
     * Rewrites the counter nibble of byte 3 in place, copies the whole buffer into out at wpos and
     * returns the following counter value.
     */
    private int backupSPIInfo(StreamBuffer.SBuffer src, int afterDiscCC, byte []out, int wpos) {
        byte discontinuity_counter = (byte) ((src.getByte(3)&0xf0) | afterDiscCC);
        src.setByte(3, discontinuity_counter);
        src.readData(0, out, wpos, src.getSize());
        return Func.getNextCounter(afterDiscCC);
    }

    /**
     * Reads the PTS from the PES header that starts in this TS packet;
     * returns 0 when the packet does not start a payload.
     */
    private long calPESPacketPTS(StreamBuffer.SBuffer pes) {
        long pts = 0;

        // Only a packet with payload_unit_start set begins a PES header.
        if (((pes.getByte(1) >> 6) & 0x01) != 1)
            return 0;

        int offset = 3;
        if (((pes.getByte(3) >> 5) & 0x01) ==  1) {
            int adaptationLength = pes.getByte(4) & 0xFF;
            // An adaptation length above 183 cannot fit in a 188-byte packet, so the packet is
            // treated as having no PTS.
            if (adaptationLength > 183)
                return 0;
            offset = 3 + (adaptationLength  + 1);
        }
        offset += 1;

        // Skips the 6-byte PES start/id/length and the 3 flag bytes to reach the first PTS byte.
        offset += 9;
        if (offset + 4 >= pes.getSize())
            return 0;
        pts    |= ((long) ((pes.getByte(offset) >> 1) & 0x07)) << 30;

        pts |= (((long) (pes.getByte(offset + 1) & 0xFF)) << 7
                | ((long) (pes.getByte(offset + 2) >> 1 & 0x7F)))
                << 15;
        pts |= (pes.getByte(offset + 3) & 0xFF) << 7 | (pes.getByte(offset + 4) >> 1 & 0x7F);

        return pts;

    }

    private byte []adtsHeader = new byte[7];

    private float streamSpeed = DEFAULT_SPEED;

    /**
     * Ad streams (streamName 1) must play at normal speed from the start, so any trick-play speed
     * or GOP start PTS is cleared.
     */
    private void checkADSpeedOrGOPStart(TSInput input){
        if(input.streamName==1){//广告一定是正向速度及从零开始
            if( (Math.abs(streamSpeed-DEFAULT_SPEED)>0 || this.startValidPTS > 0)){
                LoggerUtil.w("AD reset speed/gopStartPTS {"+streamSpeed+", "+this.startValidPTS+"}");
                streamSpeed = DEFAULT_SPEED;
                this.startValidPTS =-1;
            }
        }
    }

    /**
     * The loop steps by 188 with bound 188, so it only rewrites the first packet's counter. It
     * returns the counter to use for the next packet.
     */
    private int checkAndRepairCounter(byte []data, int mirror){
        for(int i=0;i<TS_PACKET_SIZE;i+=TS_PACKET_SIZE) {
            data[i+3] = (byte)((data[i+3]>>4<<4) | mirror);
            mirror = Func.getNextCounter(mirror);
        }
        return mirror;
    }

    /**
     * Drops extra-track frames until the first start frame whose PTS is at or after the video
     * start PTS. If the whole track is before or after that point, nothing is dropped and only a
     * warning is logged.
     */
    private void checkAudioTrack(long videoNextPTS) {
        LoggerUtil.d("TS audio start PTS: " + videoNextPTS);
        if (mExtraTrackOutput.getFirstFrameOPTS() >= videoNextPTS) {
            LoggerUtil.w("REMUXERWARNING, track large: " + mExtraTrackOutput.getFirstFrameOPTS());
        } else if (mExtraTrackOutput.getLastFrameOPTS() > videoNextPTS) {
            long start = mExtraTrackOutput.getFirstFrameOPTS();
            long last_t = start, pts_t;

            while (mExtraTrackOutput.hasData() &&
                    ((pts_t = mExtraTrackOutput.getFirstFrameOPTS()) < videoNextPTS
                            || !mExtraTrackOutput.isStartFrame()) ) {
                last_t = pts_t;
                mExtraTrackOutput.readData();
            }

            LoggerUtil.d("discard track frame [" + start + ", " + last_t + "]");
        } else {
            LoggerUtil.w("REMUXERWARNING, track small: " + mExtraTrackOutput.getLastFrameOPTS());
        }
        LoggerUtil.d("track start PTS: " + mExtraTrackOutput.getFirstFrameOPTS());
    }

    // only a CRA counts; the scan stops at the first BLA, IDR or CRA NAL unit
    private boolean checkCRAtoBLANal(StreamBuffer.SBuffer input){
        int offSet = -1;
        int br = 0;
        // Walks the buffer looking for the 00 00 00 01 start code, stepping with nextPesOffsetPos
        // so TS headers are skipped. The HEVC NAL type is (byte & 0x7e) >> 1.
        while (br < input.getSize()) {
            br = Tool.getInstance().nextPesOffsetPos(input, br);
            if(input.getByte(br)==0){
                br = Tool.getInstance().nextPesOffsetPos(input, br);
                if(input.getByte(br)==0){
                    br = Tool.getInstance().nextPesOffsetPos (input, br);
                    if(input.getByte(br)==0){
                        br = Tool.getInstance().nextPesOffsetPos(input, br);
                        if(input.getByte(br)==1){
                            br = Tool.getInstance().nextPesOffsetPos(input, br);
                            int type = (input.getByte(br)&0x7e)>>1;

                            if(type>=16&&type<=17){//bla
                                LoggerUtil.w("IRAP BLA, pos: " + br);
                                break;
                            }else if(type ==19 || type ==20){/*idr*/
                                LoggerUtil.d("IRAP IDR: " + br);
                                break;
                            }else if(type==21){/*cra*/
                                offSet = br;
                                LoggerUtil.d("IRAP CRA, pos: " + br);
                                break;
                            }
                        }
                    }
                }
            }

        }
        // True only when a CRA was found at a position greater than 0.
        return offSet> 0 && offSet < input.getSize();
    }

    private boolean checkDataValid(TSInput input) {
        // On the last chunk, pads with 0xFF up to a 188-byte boundary so packet parsing never
        // reads a partial packet. This assumes videoData has room for the padding.
        if (input.chunkDone) {
            int i, remains;
            remains = input.videoLen % 188;

            if (remains != 0) {
                LoggerUtil.w("REMUXERERROR, 188 remains: " + remains);
                int len = 188 - remains;
                for(i = 0; i < len; i++) {
                    input.videoData[input.videoLen++] = (byte)0xff;
                }
            }
        }

        // A new chunk is only accepted after the previous chunk finished, and only when no PES
        // stream still holds a partly assembled frame.
        if (chunkIndex != -1 && chunkIndex != input.chunkIndex) {
            if (!chunkDown) {
                LoggerUtil.w("REMUXERERROR, no chunkdown: " + chunkDown);
                return false;
            }

            for (Integer pid : pesPids) {
                if (tsFrames[pid].pos > 0) {
                    LoggerUtil.e("REMUXERERROR , tsframe pid " + pid + " has cache");
                    return false;
                }
            }
        }

        return true;
    }

    private void checkParseTrackData(TSInput input) {
        if (moov == null && input.moov != null) {
            moov = (Moov) input.moov;
        }
    }

    private boolean checkStartDRM(TSInput input) {
        // drmType 1 needs no proxy. Otherwise DRM is reinitialized whenever the type or stream id
        // changes.
        if (input.drmType != 1) {
            if (drmProxy == null)
                drmProxy = new DrmProxy(1);
            if ((drmProxy.getDrmType() == input.drmType) && (streamId.equals(input.streamId))) {
                return true;
            } else {
                return drmProxy.initDrm(input);
            }
        }
        return true;
    }

    private boolean checkWrongPlayStatus(TSInput input) {
        // first data of a stream: initialize the stream state
        if ("".equals(streamId)) {
            dataParseStartTime = System.currentTimeMillis();
            dtsDelta = 0;
            pesStreamReset();
            streamId = input.streamId;
            videoInAdId = input.videoInAdId;
            chunkIndex = input.chunkIndex;
            chunkDown = input.chunkDone;
            if(streamSpeed != DEFAULT_SPEED){
                playStatus.setStatus(0);
            }else {
                if(input.trackId != null && !input.trackId.isEmpty()){
                    playStatus.setStatus(1);
                }else{
                    playStatus.setStatus(2);
                }
            }

            LoggerUtil.d("stream info: { " + input.tvid + ", " + input.streamId + ", " + input.trackId + ", name: "+ (input.streamName == 0?"MOVIE":(input.streamName == 1?"AD":"NONE")) +", "+input.chunkIndex+"}");

            return false;
        }
        // Either a different stream id or a different ad id counts as a stream switch.
        if (!streamId.equals(input.streamId) ||
                videoInAdId != input.videoInAdId) {
            LoggerUtil.d("stream switch, {" + streamId + ", " + chunkIndex + "} ---> {" + input.streamName+", " + input.streamId + ", " + input.chunkIndex + "}, " + streamSpeed);
            // A switch during caching is reported as a wrong state, and the caller gets true.
            if (playStatus.isCaching()) {
                LoggerUtil.e("REMUXERERROR, stream switch in playState: " + playStatus);
                return true;
            }

            // The last PTS values must be saved before the per-stream state below is reset, so
            // timing can continue across the switch.
            saveLastStreamPTS();

            if(streamSpeed!=DEFAULT_SPEED){
                playStatus.setStatus(16);
            }else {
                if("".equals(input.trackId)) {
                    newLevelCRAPTS = -1;
                    newLevelCRADTS = -1;
                    dtsDelta =0;
                    playStatus.setStatus(18);
                }else {
                    newLevelCRAPTS = -1;
                    newLevelCRADTS = -1;
                    dtsDelta =0;
                    playStatus.setStatus(17);
                }
            }

            // A switch before the previous chunk completed is rejected. Note that playStatus has
            // already been changed at this point.
            if (chunkDown == false) {
                LoggerUtil.e("REMUXERERROR, chunk" + chunkIndex +"not chunkDown");
                return true;
            }
            if (mp4InputCache.pos != 0) {
                LoggerUtil.w("REMUXERWARNING, ABS switch, audio cache size: " + mp4InputCache.pos);
                mp4InputCache.reset();
            }
            mp4SampleSize = 0;

            if (mExtraTrackOutput != null) {
                mExtraTrackOutput.reset();
            }
            pesStreamReset();
            needRepairTime = false;

            streamId = input.streamId;
            videoInAdId = input.videoInAdId;
            pmtPID = INVALID;
            structCodecInfo.reset();
            remuxerOutput.init();
        }
        chunkIndex = input.chunkIndex;
        chunkDown = input.chunkDone;

        return false;
    }

    /**
     * Collects the PES payload of every TS packet of the frame, unescapes it, decrypts it and
     * writes the result back as new TS packets. It returns -2 when the decrypted data fits within
     * the first packet's remaining space.
     */
    private int decryptAndMux(TSFrame pesFrame, int position, int startPos) {
        StreamBuffer.SBuffer sb = pesFrame.getSBuffer();
        int length = pesFrame.pos;
        // Clears the two bytes at position + 4 and position + 5 in the first packet before the
        // data is collected.
        sb.setByte(position + 4, 0);
        sb.setByte(position + 5, 0);
        drmPesData.reset();
        drmPesData.pushPacket(sb, startPos, 188 - startPos);
        // A packet whose adaptation length exceeds 183 is skipped whole.
        for (int len = 188; len < length; len += 188) {
            int dataStart = len;
            if (((sb.getByte(dataStart + 3) >> 5) & 0x01) == 1) {
                int adaptationLength = sb.getByte(dataStart + 4) & 0xFF;
                if (adaptationLength > 183)
                    continue;
                dataStart = len + 1 + adaptationLength;
            }
            drmPesData.pushPacket(sb, dataStart + 4, len + 188 - dataStart - 4);
        }

        drmPesDataEscape.reset();
        unescapeFrame(drmPesData, drmPesDataEscape);

        byte doutput[] = drmProxy.decryptCdrmData(drmPesDataEscape.getSBuffer(), drmPesDataEscape.pos);

        int outboxLen = doutput.length;
        if (outboxLen <= (188 - startPos)) {
            return -2;
        }

        // Output is rewritten from startPos, so the first packet keeps its original header bytes.
        pesFrame.pos = startPos;
        pesFrame.pushPacket(doutput, 0, 188 - startPos);

        for (int i = (188 - startPos); i < outboxLen; i += 184) {
            int remains;

            // 71 is the 0x47 sync byte. The rebuilt packets use the video PID with continuity
            // counter 0.
            sb.setByte(pesFrame.pos, 71);
            sb.setByte(++pesFrame.pos, (structCodecInfo.videoPid >> 8));
            sb.setByte(++pesFrame.pos, (structCodecInfo.videoPid & 0x00FF));
            ++pesFrame.pos;

            remains = 188 - 4;

            if (i + remains <= outboxLen) {
                sb.setByte(pesFrame.pos, 0x10);
                pesFrame.pos++;
                pesFrame.pushPacket(doutput, i, remains);
            } else {
                int diff = outboxLen - i;

                remains = diff;

                // For the tail packet, 0x30 means adaptation field plus payload. It is stuffed
                // with 0xFF so the packet totals 188. Example: diff 100 gives fill_len 83, which
                // is a flags byte plus 82 stuffing bytes.
                sb.setByte(pesFrame.pos, 0x30);
                int fill_len = 184 - diff - 1;
                sb.setByte(++pesFrame.pos, fill_len);
                if (fill_len > 0) {
                    sb.setByte(++pesFrame.pos, 0);
                } else {
                    LoggerUtil.w("maybeerror, fill_len: " + fill_len);
                }
                if (fill_len > 1) {
                    for (int j = 0; j < (fill_len - 1); j++) {
                        sb.setByte(++pesFrame.pos, 255);
                    }
                } else {
                    LoggerUtil.w("maybeerror fill_len: " + fill_len);
                }
                pesFrame.pos++;

                pesFrame.pushPacket(doutput, i, remains);
            }
        }

        return 0;
    }

    /**
     * 解析TS分离帧
     */
    private int extrackFrameAndParse(TSInput input, StreamBuffer.SBuffer data, int length) {
        int remains = length % TS_PACKET_SIZE;

        // The input must be whole 188-byte packets, with the first starting on sync byte 71.
        if (remains != 0 || data.getByte(0) != 71) {
            LoggerUtil.e("REMUXERERROR, current tsData size is not 188");
            return -2;
        }

        for (int i = 0; i < length; i += TS_PACKET_SIZE) {
            int pid, payload_unit_start_indicator = 0;

            payload_unit_start_indicator = ((data.getByte(i + 1) >> 6) & 0x01);
            pid = ((data.getByte(i + 1) & 0x1F) << 8) | data.getByte(2 + i);

            if (pid >= 8192 || pid < 0) {
                return -1;
            } else if (tsFrames[pid] == null || pesStreams[pid] == null) {
                if (pid == 0 || pid == pmtPID || pid == 0x0011) {
                    spiFrame.pid = pid;
                    spiFrame.pushPacket(data, i, TS_PACKET_SIZE);
                    int ret = parseFrame(input, spiFrame, null);
                    spiFrame.reset();

                    if (ret != 0) {
                        LoggerUtil.e("parse spi error");
                        return -1;
                    }
                } else {
                    LoggerUtil.w("discard pid: " + pid);
                }
                continue;
            } else {
                // A new payload start means the cached frame for this PID is complete, so it is
                // parsed before the new packet is cached.
                if (payload_unit_start_indicator == 1 && tsFrames[pid].pos > 0) {
                    int ret = parseFrame(input, tsFrames[pid], pesStreams[pid]);
                    tsFrames[pid].reset();

                    if (ret != 0) {
                        LoggerUtil.e("parse pid " + pid + " error");
                        return -1;
                    }
                }
            }
            tsFrames[pid].pid = pid;
            tsFrames[pid].pushPacket(data, i, TS_PACKET_SIZE);
        }

        // On the last chunk, frames still cached are flushed, because no later start packet will
        // trigger them.
        if (input.chunkDone) {
            for (Integer pid : pesPids) {
                if (tsFrames[pid] != null && pesStreams[pid] != null) {
                    if (tsFrames[pid].pos > 0) {
                        int ret = parseFrame(input, tsFrames[pid], pesStreams[pid]);
                        tsFrames[pid].reset();

                        if (ret != 0) {
                            LoggerUtil.e("parse last pid " + pid + " eerror");
                            return -1;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Appends each packet's payload, everything after the TS header and any adaptation field, to
     * pesFrame. Packets with an adaptation length over 183 are skipped.
     */
    private void extractPESFrame(StreamBuffer.SBuffer data, TSFrame pesFrame, int length) {
        for (int i = 0; i < length; ) {
            int start = i + 3;

            if (((data.getByte(i + 3) >> 5) & 0x01) == 1) {
                int adaptationLength = data.getByte(i + 4) & 0xFF;
                if (adaptationLength > 183) {
                    i += 188;
                    continue;
                }
                start = i + 4 + adaptationLength;
            }
            pesFrame.pushPacket(data, start + 1, i + 188 - (start + 1));

            i += 188;
        }
    }

}
