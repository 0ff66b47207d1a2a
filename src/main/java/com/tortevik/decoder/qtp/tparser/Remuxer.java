/*
 * Rebuilds an MPEG transport stream so that chunks from successive streams, speeds and seeks play
 * on one continuous timeline. feedData is the entry point: it either wraps a chunk unchanged (push
 * mode 0) or sends MP4, FLV, decrypted or plain TS data into extrackFrameAndParse. That method
 * groups 188-byte packets per PID in tsFrames and hands each closed PES or PSI packet to
 * parseFrame and then PesStream.parsePES, which rewrite PTS, DTS, PCR and continuity counters and
 * append packets to the shared remuxerOutput buffer. A numeric playStatus drives the flow: start
 * and switch states cache packets until frames exist, compute start offsets from oldVideoPara or
 * the cached PTS values, replay the cache under a play state, and produceOutStream hands the
 * buffer out. A separate MP4 audio track, when present, is cut into packets held by
 * mExtraTrackOutput and merged up to the last video play PTS.
 */
package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.TSInput;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.abs.key.DrmProxy;
import com.tortevik.decoder.abs.util.Func;
import com.tortevik.decoder.localserver.DecoderRuntime;
import com.tortevik.decoder.params.StructCodecInfo;
import com.tortevik.decoder.player.fparser.FLVParser;
import com.tortevik.decoder.player.mparser.MP4Parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Instance fields carry parse state from one feedData call to the next; reset clears them for a
 * new session.
 */
public class Remuxer
{
    private static final int TS_PACKET_SIZE = 188;
    private static final float DEFAULT_SPEED = 1.0f;
    /**
     * Stream types from PMT entries. parseFrame, setAudioOrVideoFlag and isAudioType compare
     * against the same values written as literals (27, 36, 15, 129, 135), so a change here does
     * not reach those checks.
     */
    static final int STREAMTYPE_H264 = 27;
    static final int STREAMTYPE_HEVC = 36;
    static final int STREAMTYPE_AAC = 15;
    static final int STREAMTYPE_AC_3 = 129;
    private static final int STREAMTYPE_E_AC_3 = 135;
    private DrmProxy drmProxy;
    /**
     * An empty string means no stream has been seen yet; checkWrongPlayStatus uses it to detect
     * the first chunk, and reset restores it.
     */
    private String streamId = "";
    private int videoInAdId = 0;
    /**
     * Stays -1 until the first chunk arrives; checkDataValid compares chunk indexes only once this
     * holds a real value.
     */
    private int chunkIndex = -1;
    /**
     * Copy of the previous input's chunkDone. A stream switch and a chunk index change are both
     * refused while the previous chunk is unfinished.
     */
    private boolean chunkDown = false;
    /**
     * PMT PID learned from the PAT, -1 until then; packets on it are parsed as PMT sections.
     */
    private int pmtPID = -1;
    /**
     * Set by the start and switch handlers. While true, parsePES maps each PTS and DTS onto the
     * play timeline and writes the new value back into the packet.
     */
    private boolean needRepairTime = false;
    /**
     * Single reused result object: produceOutStream resets and returns it on every successful
     * call, so a caller holding an earlier result sees it overwritten by the next feed.
     */
    private final StreamOutput streamOutput = new StreamOutput();
    /**
     * Copy of the last audio PES seen in a finished chunk; saveLastStreamPTS counts its frames to
     * find where audio playback ended.
     */
    private final TSFrame audioPESTempCache = new TSFrame();
    /**
     * Scratch frame for one PAT, PMT or SDT packet, reset right after parseFrame has used it.
     */
    private final TSFrame spiFrame = new TSFrame();
    /**
     * Whole 188-byte packets produced by one parseInterTrustData call, parsed before the call
     * returns.
     */
    private final TSFrame drmCache = new TSFrame();
    /**
     * Payload bytes gathered by decryptAndMux before unescaping; drmPesDataEscape holds the same
     * bytes with emulation-prevention bytes removed, and that copy is what the decryptor receives.
     */
    private final TSFrame drmPesData = new TSFrame();
    private final TSFrame drmPesDataEscape = new TSFrame();
    /**
     * Holds the bytes of an MP4 sample that straddles two feedMP4Data calls; tsPacketHeaderFill
     * also reads its payload from this buffer.
     */
    private final TSFrame mp4InputCache = new TSFrame();
    /**
     * Snapshot of the cached output that a start or switch handler replays through
     * extrackFrameAndParse.
     */
    private final TSFrame startCacheTemp = new TSFrame();
    /**
     * extractedFrame holds the elementary data of an IDR frame while its SPS is rewritten for
     * speed; packetizedFrame receives the rebuilt packets from videFrameToPacket.
     */
    private final TSFrame extractedFrame = new TSFrame();
    private final TSFrame packetizedFrame = new TSFrame();
    /**
     * Output buffer shared by every writer. buffValid false means its contents were already handed
     * out, and the feed paths call init() before writing again.
     */
    private final RemuxerData remuxerOutput = new RemuxerData();
    /**
     * Up to 187 decrypted bytes that did not complete a packet, prepended to the data of the next
     * parseInterTrustData call.
     */
    private int interTrustCacheSize = 0;
    private byte[] interTrustCache = null;
    /**
     * Created by feedData the first time track data arrives and null until then; the track
     * handlers and sampleToPacket dereference it.
     */
    private ExtraTrackOutput mExtraTrackOutput;
    private PlayStatus playStatus = new PlayStatus();
    /**
     * Track description taken from the first input that carries one and cleared by reset through
     * trackInit.
     */
    private Moov moov;
    /**
     * Byte position expected for the next track input; a different position is treated as a seek.
     * -1 means no track data yet.
     */
    private int mp4Pos = -1;
    /**
     * Index of the sample being assembled; mp4SampleSize holds that sample's size from moov.
     */
    private int mp4Index = -1;
    private int mp4SampleSize = 0;
    /**
     * Offset added to every track sample PTS; parseStartInTrack sets it to minus the earliest
     * start PTS so track and video share a timeline starting at zero.
     */
    private int mp4_pts_delta = 0;
    /**
     * Continuity counter for packets built by sampleToPacket, wrapping at 16.
     */
    private int mp4_continuity_counter = 0;
    /**
     * Snapshot of the previous stream taken at a switch, used to continue its play timeline and to
     * decide whether splicing is possible.
     */
    private VideoPara oldVideoPara = new VideoPara();
    /**
     * Indexed by the 13-bit PID, hence 8192 slots. A non-null entry in both pesStreams and
     * tsFrames marks a PES PID announced by the PMT.
     */
    private PesStream[] pesStreams = new PesStream[8192];
    /**
     * PIDs that currently have entries, so reset and flush loops need not scan all 8192 slots.
     */
    private List<Integer> pesPids = new ArrayList<>(2);
    /**
     * Per-PID packet accumulator: packets gather here until the next payload-start packet on the
     * same PID closes the PES.
     */
    private TSFrame[] tsFrames = new TSFrame[8192];
    /**
     * False until a video PES containing an IDR, at or after any seek target, is seen; video
     * before that point is discarded.
     */
    private boolean hasFindFirstIDRFrame;
    /**
     * First frame PTS and DTS after an ABS switch, recorded by pesToTSPacket; -1 is unset and -2
     * means the leading frames have been handled. With hasDistcardNum they produce dtsDelta, which
     * parsePES subtracts when mapping DTS.
     */
    private long newLevelCRAPTS = -1L;
    private long newLevelCRADTS = -1L;
    private int hasDistcardNum;
    private long dtsDelta;
    /**
     * Seek target set by seekToPTS; audio and video PES before it are dropped. isCachedTS and
     * isCachedTSVideo clear it once caching is done, and the first audio PES at or after it clears
     * it too.
     */
    private long startValidPTS = -1L;
    /**
     * Continuity counters for rewritten video, audio, SDT, PAT and PMT packets, advanced with
     * Func.getNextCounter so the numbering carries on across calls.
     */
    private int video_counter;
    private int audio_counter;
    private int sdt_dounter;
    private int pat_counter;
    private int pmt_counter;
    /**
     * Whether an SDT copy exists; only then is it re-inserted before IDR frames.
     */
    private boolean hasSDTData;
    /**
     * Saved 188-byte copies of the latest PAT, PMT and SDT, pushed again before each IDR frame
     * while playStatus.isCached() holds.
     */
    private byte[] patData = new byte[188];
    private byte[] pmtData = new byte[188];
    private byte[] sdtData = new byte[188];
    /**
     * Converters created on demand; mp4ToTS is rebuilt when an input carries a different MP4Parser
     * object.
     */
    private MP4ToTS mp4ToTS;
    private FLVParser flvParser;
    private MP4Parser mp4Parser;
    private final StructCodecInfo structCodecInfo = new StructCodecInfo();
    /**
     * Time at which the current stream's first chunk arrived, logged when start caching ends.
     */
    private long dataParseStartTime;
    private static final int TS_TIME_SCALE = 90000;
    /**
     * Stream and play clocks in milliseconds for push mode 0; -1 means the first chunk has not
     * arrived yet.
     */
    private int streamPushTimeMS = -1;
    private int playPushTimeMS;
    /**
     * Byte offsets of frame start codes, filled by findFrameStartPos and read by parsePES.
     */
    private List<Integer> framStartPosLits = new ArrayList<>();

    /**
     * Per-stream snapshot where INVALID (-1) means unknown. The play fields hold the last
     * timestamps written to output, and the stream fields the original timestamps they came from.
     */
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

        /**
         * Returns every field to INVALID so that one snapshot never mixes values from two
         * switches.
         */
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
     * Wraps one audio elementary buffer into TS packets for a PES that carries only a PTS. It
     * writes into sbuffer from wpos and returns the byte count, a multiple of 188. The first
     * packet always has an adaptation field so the random-access flag (0x40) can be set, and every
     * packet carries continuity counter 0.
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
        // Stuffing pads a short first packet to 188 bytes. For inlength 100: stuffing 68, length
        // byte 69, then the flags byte and 68 bytes of 0xFF, so the header ends at 74. The 14-byte
        // PES header brings it to 88, and the 100 payload bytes fill the packet.
        if (inlength < 168) {
            int adaptation_field_stuffing = 168 - inlength;
            int adaptationLength = adaptation_field_stuffing + 1;
            outbuf[index++] = (byte) (adaptationLength);
            outbuf[index++] = (byte) 0x40;
            for (int i = 0; i < adaptationLength - 1; i++) {
                outbuf[index++] = (byte) 0xFF;
            }
        } else {
            // For longer input the adaptation field is only the length byte 1 and the flags byte,
            // so 4 + 2 + 14 header bytes leave exactly 168 for data.
            outbuf[index++] = (byte) 1;
            outbuf[index++] = (byte) 0x40;
        }

        outbuf[index++] = (byte) 0;
        outbuf[index++] = (byte) 0;
        outbuf[index++] = (byte) 1;

        outbuf[index++] = (byte) streamId;

        // PES_packet_length counts the bytes after itself: two flag bytes, the header-length byte,
        // the five PTS bytes and the payload.
        int audatalen = inlength + 8;
        outbuf[index++] = (byte) (audatalen >> 8);
        outbuf[index++] = (byte) (audatalen & 0xFF);

        outbuf[index++] = (byte) 0x80;
        outbuf[index++] = (byte) 0x80;
        outbuf[index++] = (byte) 5;

        // The 33-bit PTS is split into 3, 15 and 15 bits, each followed by a marker bit; 0x21
        // supplies the '0010' prefix and the first marker.
        int pts_29_15 = (int) ((pts >> 15) & 0x7FFF);
        int pts_14_0 = (int) (pts & 0x7FFF);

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

        // Remaining data goes into continuation packets without the payload-start bit: a full 184
        // bytes when possible, otherwise the last packet is padded.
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
                // For 100 remaining bytes: length 83, a zero flags byte and 82 bytes of 0xFF make
                // an 88-byte header. For 183 bytes the length is 0 and the header is 5 bytes.
                int adaptation_field_stuffing = 184 - packlen - 1;
                outbuf[3] = (byte) ((0x03 << 4) | 0);
                outbuf[4] = (byte) adaptation_field_stuffing;
                if (adaptation_field_stuffing > 0) {
                    outbuf[5] = (byte) 0;
                    packhdrlen = 6;
                    for (int i = 0; i < adaptation_field_stuffing - 1; i++) {
                        outbuf[packhdrlen++] = (byte) 0xFF;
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
     * Stamps afterDiscCC into the low nibble of the packet's counter byte, copies the whole buffer
     * to out at wpos, and returns the next counter so each saved PSI copy keeps its own running
     * count. Callers pass length - 188 of 188-byte arrays, which is 0.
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
        // The payload starts after the 4-byte header, plus the adaptation length byte and its
        // length when present. Nine more bytes skip the start code, stream id, PES length, two
        // flag bytes and header length to reach the PTS: offset 13 without an adaptation field, 14
        // + L with one of length L. The PTS flags are not read, so callers rely on a PTS being
        // present.
        long pts = 0;

        if (((pes.getByte(1) >> 6) & 0x01) != 1)
            return 0;

        int offset = 3;
        if (((pes.getByte(3) >> 5) & 0x01) ==  1) {
            int adaptationLength = pes.getByte(4) & 0xFF;
            if (adaptationLength > 183)
                return 0;
            offset = 3 + (adaptationLength  + 1);
        }
        offset += 1;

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
     * Runs on every feed outside push mode 0 before format routing, so an ad input drops any
     * pending speed or seek target before its status is chosen.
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
     * Rewrites the counter nibble of the single packet at offset 0, since the loop step equals its
     * bound, and returns the counter for the next packet. pesToTSPacket and tsPacketHeaderFill
     * call it once per 188-byte packet they build.
     */
    private int checkAndRepairCounter(byte []data, int mirror){
        for(int i=0;i<TS_PACKET_SIZE;i+=TS_PACKET_SIZE) {
            data[i+3] = (byte)((data[i+3]>>4<<4) | mirror);
            mirror = Func.getNextCounter(mirror);
        }
        return mirror;
    }

    /**
     * Aligns the extra track with a start PTS. Track frames before videoNextPTS are read off and
     * dropped, continuing past non-start packets so the first remaining frame begins a PES. When
     * the track starts at or after the target, or ends before it, nothing is dropped and only a
     * warning is logged.
     */
    private void checkAudioTrack(long videoNextPTS) {
        LoggerUtil.d("TS audio start PTS: " + videoNextPTS);
        if (mExtraTrackOutput.getFirstFrameOPTS() >= videoNextPTS) {
            LoggerUtil.w("REMUXERWARNING, track large: " + mExtraTrackOutput.getFirstFrameOPTS());
        } else if (mExtraTrackOutput.getLastFrameOPTS() > videoNextPTS) {
            long start = mExtraTrackOutput.getFirstFrameOPTS();
            long last_t = start, pts_t;

            // With first 1000, last 9000 and target 3000, the frames at 1000 and 2000 are read out
            // along with their continuation packets. Reading stops at the first start packet at
            // 3000 or later.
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
        // Scans for a 00 00 00 01 start code, taking each next position to test from
        // Tool.nextPesOffsetPos, and reads the HEVC NAL type from bits 1 to 6 of the following
        // byte. The scan ends at the first BLA, IDR or CRA, and only a CRA sets offSet.
        int offSet = -1;
        int br = 0;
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
        // A CRA found at position 0 also counts as not found, since offSet must be greater than
        // zero.
        return offSet> 0 && offSet < input.getSize();
    }

    /**
     * Pads a finished chunk to whole packets, and refuses a chunk index change while state from
     * the previous chunk is still open.
     */
    private boolean checkDataValid(TSInput input) {
        if (input.chunkDone) {
            int i, remains;
            // For videoLen 1000, 1000 % 188 = 60, so 128 bytes of 0xFF are appended and videoLen
            // becomes 1128, six packets. This writes into videoData past the old length, so the
            // array needs that room.
            remains = input.videoLen % 188;

            if (remains != 0) {
                LoggerUtil.w("REMUXERERROR, 188 remains: " + remains);
                int len = 188 - remains;
                for(i = 0; i < len; i++) {
                    input.videoData[input.videoLen++] = (byte)0xff;
                }
            }
        }

        // A new chunk index is accepted only when the previous chunk finished and no PES PID still
        // holds unparsed packets; a buffered PES would otherwise be split across chunks.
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

    /**
     * Keeps the first track description; a later input with another moov does not replace it until
     * reset.
     */
    private void checkParseTrackData(TSInput input) {
        if (moov == null && input.moov != null) {
            moov = (Moov) input.moov;
        }
    }

    /**
     * drmType 1 needs no decryption. For other types the proxy is created once and reused while
     * both the DRM type and the stream id match; otherwise initDrm runs and its result decides
     * success. feedData calls this before checkWrongPlayStatus, so streamId still names the
     * previous stream and a switch forces initDrm.
     */
    private boolean checkStartDRM(TSInput input) {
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

    /**
     * Returns true only on error. The first chunk, and later any change of stream id or
     * videoInAdId, selects the next playStatus from the speed and the track id.
     */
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
            // At start: status 0 at a non-default speed, 1 when a track id is present, 2
            // otherwise. The method returns false so the first chunk is parsed normally.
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
        if (!streamId.equals(input.streamId) ||
                videoInAdId != input.videoInAdId) {
            LoggerUtil.d("stream switch, {" + streamId + ", " + chunkIndex + "} ---> {" + input.streamName+", " + input.streamId + ", " + input.chunkIndex + "}, " + streamSpeed);
            // A switch during start caching is refused, since no play timeline exists yet to
            // continue.
            if (playStatus.isCaching()) {
                LoggerUtil.e("REMUXERERROR, stream switch in playState: " + playStatus);
                return true;
            }

            // Must run before the status changes and before pesStreamReset: it reads the old
            // status and the old PesStream timestamps to fill oldVideoPara.
            saveLastStreamPTS();

            // After a switch: 16 at a non-default speed, 18 for an empty track id, and 17
            // otherwise, which includes a null track id. The CRA markers and dtsDelta restart on
            // every switch at the default speed.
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

            if (chunkDown == false) {
                LoggerUtil.e("REMUXERERROR, chunk" + chunkIndex +"not chunkDown");
                return true;
            }
            // A partial MP4 sample from the old stream cannot continue in the new one, so it is
            // dropped.
            if (mp4InputCache.pos != 0) {
                LoggerUtil.w("REMUXERWARNING, ABS switch, audio cache size: " + mp4InputCache.pos);
                mp4InputCache.reset();
            }
            mp4SampleSize = 0;

            if (mExtraTrackOutput != null) {
                mExtraTrackOutput.reset();
            }
            // Clearing PES state, pmtPID and codec info makes the next PAT and PMT rebuild them
            // for the new stream.
            pesStreamReset();
            needRepairTime = false;

            streamId = input.streamId;
            videoInAdId = input.videoInAdId;
            pmtPID = INVALID;
            structCodecInfo.reset();
            remuxerOutput.init();
        }
        // Chunk tracking is updated on every call, so checkDataValid compares against the latest
        // chunk.
        chunkIndex = input.chunkIndex;
        chunkDown = input.chunkDone;

        return false;
    }

    /**
     * Replaces an encrypted video PES with its decrypted form. position is the PES start code, so
     * bytes position+4 and +5 are PES_packet_length, and zeroing them marks the length unbounded
     * because the decrypted size differs. startPos comes from findIDRStartPos; everything from
     * there, plus each later packet's payload, is gathered, unescaped and decrypted.
     */
    private int decryptAndMux(TSFrame pesFrame, int position, int startPos) {
        StreamBuffer.SBuffer sb = pesFrame.getSBuffer();
        int length = pesFrame.pos;
        sb.setByte(position + 4, 0);
        sb.setByte(position + 5, 0);
        drmPesData.reset();
        drmPesData.pushPacket(sb, startPos, 188 - startPos);
        // Later packets contribute their payload after the header and any adaptation field; a
        // packet whose adaptation length exceeds 183 is skipped.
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
        // Returns -2 when the decrypted data would not even fill the rest of the first packet.
        if (outboxLen <= (188 - startPos)) {
            return -2;
        }

        // The frame is rewritten in place. The first packet keeps its bytes up to startPos and
        // takes decrypted data for the rest; new packets follow on structCodecInfo.videoPid with
        // counter 0.
        pesFrame.pos = startPos;
        pesFrame.pushPacket(doutput, 0, 188 - startPos);

        // With outboxLen 400 and startPos 100, the first packet takes 88 bytes and i = 88 gives a
        // full 184-byte packet. At i = 272, 128 bytes remain, so fill_len is 55: control 0x30,
        // length 55, flags 0 and 54 bytes of 0xFF, followed by the 128 bytes.
        for (int i = (188 - startPos); i < outboxLen; i += 184) {
            int remains;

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
        // Rejects input that is not whole packets or does not start with the 0x47 sync byte (71),
        // returning -2.
        int remains = length % TS_PACKET_SIZE;

        if (remains != 0 || data.getByte(0) != 71) {
            LoggerUtil.e("REMUXERERROR, current tsData size is not 188");
            return -2;
        }

        for (int i = 0; i < length; i += TS_PACKET_SIZE) {
            int pid, payload_unit_start_indicator = 0;

            // Byte 1 holds payload_unit_start in bit 6 and the high five bits of the PID.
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
                // A payload-start packet closes the PES buffered for its PID: the buffered packets
                // are parsed before the new packet is appended.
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

        // At chunk end each PES still being buffered is parsed, so no frame is carried into the
        // next chunk; checkDataValid relies on this.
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
     * Appends each packet's payload after the TS header and any adaptation field to pesFrame,
     * keeping PES headers in place. With an adaptation field of length L the payload starts at i +
     * 5 + L, and at i + 4 without one.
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



    private void feedMP4Data(TSInput param){
        TSInput input = param;
        // A jump in the demuxer's audio position means a seek or a discontinuity. The sample index
        // is then recomputed from the new position, and any partial sample already cached is
        // dropped.
        if(mp4Pos != input.mp4aPos){
            if(mp4Pos != -1) {
                LoggerUtil.w( "REMUXERWARN, mp4Pos: {" + mp4Pos + " ---> " + input.mp4aPos+"}");
            }

            mp4InputCache.reset();
            mp4Pos = input.mp4aPos;
            mp4Index = moov.positionToIndex(mp4Pos);
            LoggerUtil.d("Track info, seek pos: " + mp4Pos);
        }
        // mp4Pos advances by the received length, so the next call's mp4aPos must equal it or the
        // cache and index are reset.
        mp4Pos += input.getTrackLen();
        mp4SampleSize = moov.indexForSampleSize(mp4Index);
        int len = input.getTrackLen();
        int pos = 0;

        // Finishes the sample left from the previous call. For sample sizes 300 then 310 and
        // inputs of 500 and 400 bytes, the first call emits the 300-byte sample and caches 200
        // bytes. The second copies 110 bytes, emits the 310-byte sample, and continues at position
        // 110 with 290 bytes.
        if(mp4InputCache.pos > 0){
            int needCopy = mp4SampleSize - mp4InputCache.pos;
            mp4InputCache.pushPacket(input.audioTrackBuffer,0,needCopy);
            // For AAC (stream type 0x0F) an ADTS header is prepared whose frame length counts its
            // own 7 bytes; other types are packed as they are.
            if(moov.streamType == 0x0F){
                fillADTSHeader(moov.audio_object_type,moov.freIndex,moov.channels,7+mp4SampleSize);
                parseSample(mp4InputCache.getSBuffer(),0,mp4SampleSize,true);
            }else{
                parseSample(mp4InputCache.getSBuffer(),0,mp4SampleSize,false);
            }

            len -= needCopy;
            pos += needCopy;

            mp4InputCache.reset();
            mp4SampleSize = moov.indexForSampleSize(++mp4Index);
        }

        // Whole samples are emitted while enough bytes remain, each sample's size coming from moov
        // by index.
        while(len >= mp4SampleSize){
            if(moov.streamType == 0x0F){
                fillADTSHeader(moov.audio_object_type,moov.freIndex,moov.channels,7+mp4SampleSize);
                parseSample(input.audioTrackBuffer,pos,mp4SampleSize,true);
            }else{
                parseSample(input.audioTrackBuffer,pos,mp4SampleSize,false);
            }
            len -= mp4SampleSize;
            pos += mp4SampleSize;

            mp4SampleSize = moov.indexForSampleSize(++mp4Index);
        }

        // A tail shorter than the next sample waits in mp4InputCache.
        if(len > 0){
            mp4InputCache.reset();
            mp4InputCache.pushPacket(input.audioTrackBuffer,pos,len);
        }
    }

    /**
     * Builds a 7-byte ADTS header without CRC. Byte 2 packs the profile (object type minus 1), the
     * sampling index and the high channel bit; the 13-bit frame length spans bytes 3 to 5. For
     * size 407: byte 3 gets 407 >> 11 = 0, byte 4 gets (407 & 0x7FF) >> 3 = 50, and byte 5 gets (7
     * << 5) + 0x1F = 255.
     */
    private void fillADTSHeader(int audio_object_type, int freIndex, int channels, int size){
        if(adtsHeader == null){
            adtsHeader = new byte[7];
        }

        adtsHeader[0] = (byte) 0xFF;
        adtsHeader[1] = (byte) 0xF1;
        adtsHeader[2] = (byte) (((audio_object_type-1) << 6) + (freIndex << 2) + (channels >> 2));
        adtsHeader[3] = (byte) (((channels&3) << 6) + (size >> 11));
        adtsHeader[4] = (byte) ((size&0x7FF) >> 3 );
        adtsHeader[5] = (byte) (((size&7) << 5) + 0x1F);
        adtsHeader[6] = (byte)  0xFC;
    }

    /**
     * @Description 填充TS 缓存数据
     */
    private void fillTSCache(){
        // Moves each PID's partial PES packets into the output with times -11 and clears them. The
        // cached output then holds every byte fed so far before a handler replays it, and the
        // replay starts from empty accumulators.
        for (Integer pid:pesPids){
            TSFrame frame = tsFrames[pid];
            if(frame != null){
                remuxerOutput.pushData(frame.getSBuffer(),0,frame.pos,-11L,-11L);
                frame.reset();
            }
        }
    }

    /**
     * find Frame Start Pos
     */
    private void findFrameStartPos(TSFrame frame) {
        framStartPosLits.clear();
        StreamBuffer.SBuffer buffer = frame.getSBuffer();
        int size = frame.pos;
        int index = 0;
        // Scans for the 00 00 00 01 start code followed by 0x09. Each match records the offset of
        // its first zero byte. Stopping at size-4 leaves room to read ahead.
        for(int i = index; i < (size-4); i++){
            if(buffer.getByte(i) == 0x00 && buffer.getByte(i + 1) == 0x00 && buffer.getByte(i + 2) == 0x00
                    && buffer.getByte(i + 3) == 0x01 && buffer.getByte(i + 4) == 0x09){
                framStartPosLits.add(i);
                // Skipping ahead after a match keeps one start code from being counted twice.
                i += 5;
            }

        }
    }

    /**
     * Converts FLV to TS with FLVParser, then follows the TS path: status check, packet parse and
     * dispatch. It returns null while the converter has produced no TS yet.
     */
    private StreamOutput flvDataParse(TSInput param) {
        TSInput input = param;
        int ret = 0;

        if (flvParser == null) {
            flvParser = new FLVParser();
            LoggerUtil.i("FLV stream");
        }

        input = flvParser.feedFLVData(input);
        if(input == null){
            return processErrorOutput(param, -1);
        }

        if(input.videoLen == 0){
            return null;
        }

        if((input.videoLen % 188) != 0
                || input.tsCache == null
                || input.tsCache.getByte(0) != 0x47){
            return processErrorOutput(input, -1);
        }

        if(checkWrongPlayStatus(input)){
            return processErrorOutput(input, -1);
        }

        if(!remuxerOutput.buffValid){
            remuxerOutput.init();
        }

        ret = extrackFrameAndParse(input,input.tsCache,input.videoLen);
        if (ret != 0){
            return processErrorOutput(input, ret);
        }

        // The state handlers receive the original FLV input, so the chunk fields in the output
        // come from it rather than from the converted data.
        switch (playStatus.getStatus()){
            case 0:
                return parseStartSpeed(param);
            case 1:
                return parseStartInTrack(param);
            case 2:
                return parseStartNoTrack(param);
            case 16:
                return parseABSSpeedData(param);
            case 17:
            case 18:
                return parseABSSwitchData(param);
            case 256:
                return parseSpeedData(param);
            case 257:
                return parseInTrackData(param);
            case 258:
                return parseNoTrackData(param);
            default:
                LoggerUtil.e("REMUXERERROR, feedTsData in wrong status: "
                        + playStatus.getStatus()
                );
                return processErrorOutput(param, -1);
        }
    }

    /**
     * @Description 获取ADTS 帧数据，多个返回
     */
    private List<byte[]> getAACFrameList(byte[] audio, int size) {
        // Splits ADTS frames. Each must begin with the 0xFFF sync and layer 00 (byte 1 & 0xF6 ==
        // 0xF0), and its 13-bit frame length, header included, gives the next offset. The walk
        // stops at the first bad header or a length past the end, returning the frames found so
        // far.
        List<byte[]> list = new ArrayList<>();
        int pos = 0;

        for(;pos < (size -5);){
            if((audio[pos]&0xFF) != 0xFF
                    || ((audio[pos+1]&0xFF)&0xF6) != 0xF0){
                LoggerUtil.w( "not sync header");
                break;
            }

            // For bytes 3 to 5 of 0x01, 0x80 and 0x20 the length is 2048 + 1024 + 1 = 3073.
            int frameLen = ((audio[pos + 3] & 3) << 11)
                    + ((audio[pos + 4] & 0xFF) << 3)
                    + ((0xFF & audio[pos + 5]) >> 5);

            if(frameLen <= 0 || frameLen > size - pos){
                LoggerUtil.w( "invalid adts frame length: " + frameLen);
                break;
            }

            byte[] frame = new byte[frameLen];
            System.arraycopy(audio,pos,frame,0,frameLen);
            pos += frameLen;

            list.add(frame);
        }

        return list;
    }

    /**
     * @Description 从PES 数据中拆分音频帧
     */
    private List<byte[]> getAudioFrameListFromPES(byte[] pesHeader, int size, int type){
        // AAC goes through the ADTS walk. For AC-3 (0x81) and E-AC-3 (0x87), each 0x0B77 sync word
        // starts a frame that runs to the next sync word, and the last frame runs to the end. The
        // result is null when no sync word is found, which is also the case for any other type.
        if(type == 0x0F){
            return getAACFrameList(pesHeader,size);
        }

        List<Integer> lits = new ArrayList<>();
        for(int i = 0; i < size-1; i++){
            if(  (type == 0x87
                    || type == 0x81)
                    && pesHeader[i] == 0x0B
                    && pesHeader[i+1] == 0x77){
                lits.add(i);
            }
        }
        if(lits.size()==0){
            return null;
        }

        List<byte[]> list = new ArrayList<>(lits.size());

        for(int i = 0; i < lits.size()-1; i++){
            byte[] frame = new byte[lits.get(i+1) - lits.get(i)];
            System.arraycopy(pesHeader,lits.get(i),frame,0,lits.get(i+1) - lits.get(i));
            list.add(frame);
        }

        byte[] frame = new byte[size - lits.get(lits.size()-1)];
        System.arraycopy(pesHeader,lits.get(lits.size()-1),frame,0,size - lits.get(lits.size()-1));
        list.add(frame);


        return list;

    }

    /**
     * @Description 获取音频帧个数
     */
    private int getAudioFrameNum(byte[] audio, int size, int type){

        // AC-3 types count sync words, while AAC walks ADTS headers. Unlike getAACFrameList, a bad
        // sync here returns 0 rather than the count so far.
        if(type == 0x87
                || type == 0x81){
            int count = 0;
            for(int i = 0; i < size-1; i++){
                if((audio[i]&0xFF) == 0x0B
                        && (audio[i+1]&0xFF) == 0x77){
                    count++;
                }
            }
            return count;
        }

        int pos = 0;
        int frameNum = 0;

        for(;pos < (size -5);){
            if((audio[pos]&0xFF) != 0xFF
                    || ((audio[pos+1]&0xFF)&0xF6) != 0xF0){
                LoggerUtil.w( "not sync header");
                return 0;
            }

            int frameLen = ((audio[pos + 3] & 3) << 11)
                    + ((audio[pos + 4] & 0xFF) << 3)
                    + ((0xFF & audio[pos + 5]) >> 5);

            if(frameLen <= 0){
                LoggerUtil.w( "invalid adts frame length: " + frameLen);
                break;
            }

            pos += frameLen;
            frameNum++;
        }

        return frameNum;
    }

    /**
     * @Description 获取最小的起始值，-1 表示无效
     */
    private long getMinStartPTSOrDTS(long pts1, long pts2, long pts3){

        // -1 marks a missing value. pts2, the video DTS, is used only when pts1, the video PTS,
        // exists. For example, (9000, 6000, -1) gives 6000, (-1, -1, 4500) gives 4500, and (9000,
        // -1, 4500) gives 4500.
        if(pts1 == -1){
            return pts3;
        }else if(pts3 == -1){
            if(pts2 == -1){
                return pts1;
            }else{
                return Math.min(pts1,pts2);
            }
        }else{
            if(pts2 == -1){
                return Math.min(pts1,pts3);
            }else{
                return Math.min(Math.min(pts1,pts2),pts3);
            }

        }
    }

    private PesStream getPesStream(int pid){
        // PID 0 is the PAT and never has PES state, so it is excluded along with out-of-range
        // values.
        if(pid > 0 && pid < 8192){
            return pesStreams[pid];
        }
        return null;
    }

    /**
     * @Description 检查是不是缓存了所有数据
     */
    private boolean isCachedTS(){

        // Ready when both an audio and a video frame are cached for two elementary streams, or
        // either one for a single stream. Clearing startValidPTS here ends seek filtering once
        // start caching is complete.
        if( (pesPids.size() == 2 && remuxerOutput.hasAudioFrame() && remuxerOutput.hasVideoFrame())
                || (pesPids.size() == 1 && (remuxerOutput.hasVideoFrame() || remuxerOutput.hasAudioFrame()) )){
            startValidPTS = -1;
            return true;
        }else{
            return false;
        }
    }

    /**
     * @Description 仅检查视频数据是不是缓存完成
     */
    private boolean isCachedTSVideo(){

        // Used by the speed and track-switch states, which wait for video only; it clears the seek
        // target in the same way.
        if(remuxerOutput.hasVideoFrame()){
            startValidPTS = -1;
            return true;
        }else{
            return false;
        }
    }

    /**
     * @Description 检查新流能否与上一段流拼接，不能时需要清除重新开始
     */
    private boolean isNeedClearForNoTrack(){
        // True when the new stream cannot continue the previous timeline. That happens for a
        // different number of elementary streams, an HEVC start on a CRA, a changed video codec,
        // or a changed or unknown frame rate. At speed 1.0, a changed audio codec or frame
        // duration also counts. Callers then restart timestamps from zero and report needReset.
        if(oldVideoPara.streamNum != pesPids.size()){
            LoggerUtil.w("splice fail, streamNum { " + oldVideoPara.streamNum + ", " + pesPids.size()+"}");
            return true;
        }

        if(structCodecInfo.isCRAStart){                //hevc start with CRA frame
            LoggerUtil.w("splice fail, hevc start with CRA");
            return true;
        }

        //检查视频
        PesStream varStream = getPesStream(structCodecInfo.videoPid);
        if(varStream != null){
            //视频格式修改了
            if(oldVideoPara.vType != structCodecInfo.videoCodec){
                LoggerUtil.w("splice fail, video {" + oldVideoPara.vType + ", "+ structCodecInfo.videoCodec+"}" );
                return true;
            }

            //检查帧率
            if(oldVideoPara.lastVideoFrameRate != structCodecInfo.videoFrameRate
                    || oldVideoPara.lastVideoFrameRate <= 0
                    || structCodecInfo.videoFrameRate <= 0){
                LoggerUtil.w("splice fail, video frameRate {" + oldVideoPara.lastVideoFrameRate
                        + ", " + structCodecInfo.videoFrameRate);
                return true;
            }
        }

        //正常播放时，才进行音频的检查
        if(streamSpeed == 1.0f){
            //检查音频
            PesStream audStream = getPesStream(structCodecInfo.audioPid);
            if(audStream != null){
                //音频格式修改
                if(oldVideoPara.aType != structCodecInfo.audioCodec
                        || oldVideoPara.aDuration != structCodecInfo.audioFrameInterval){
                    LoggerUtil.w("splice fail, audio {" + oldVideoPara.aType + ", "+ oldVideoPara.aDuration
                            + ", " + structCodecInfo.audioCodec +", "+ structCodecInfo.audioFrameInterval+"}" );
                    return true;
                }
            }
        }

        return false;
    }
    private StreamOutput mp4DataParse(TSInput param) {
        TSInput tsInput;
        int ret = 0;

        // A different MP4Parser object marks a new file, so the converter is rebuilt; the same
        // object keeps the converter and its state.
        if(mp4ToTS == null){
            mp4Parser = (MP4Parser)param.mp4Parser;
            mp4ToTS = new MP4ToTS();
            LoggerUtil.i("MP4 stream");
        }else if(mp4Parser != param.mp4Parser){
            mp4Parser = (MP4Parser)param.mp4Parser;
            mp4ToTS.clear();
            mp4ToTS = new MP4ToTS();
            LoggerUtil.i("MP4 stream");
        }

        tsInput = mp4ToTS.parseMP4Data(param);
        if(tsInput == null){
            return processErrorOutput(param, -1);
        }

        if(tsInput.videoLen == 0){
            return null;
        }

        if((tsInput.videoLen % 188) != 0
                || tsInput.tsCache == null
                || tsInput.tsCache.getByte(0) != 0x47){
            return processErrorOutput(tsInput, -1);
        }

        if(checkWrongPlayStatus(tsInput)){
            return processErrorOutput(tsInput, -1);
        }

        if(!remuxerOutput.buffValid){
            remuxerOutput.init();
        }

        ret = extrackFrameAndParse(tsInput,tsInput.tsCache,tsInput.videoLen);
        if (ret != 0){
            return processErrorOutput(tsInput, ret);
        }

        // The dispatch mirrors flvDataParse and feedData and again passes the original input.
        switch (playStatus.getStatus()){
            case 0:
                return parseStartSpeed(param);
            case 1:
                return parseStartInTrack(param);
            case 2:
                return parseStartNoTrack(param);
            case 16:
                return parseABSSpeedData(param);
            case 17:
            case 18:
                return parseABSSwitchData(param);
            case 256:
                return parseSpeedData(param);
            case 257:
                return parseInTrackData(param);
            case 258:
                return parseNoTrackData(param);
            default:
                LoggerUtil.e("REMUXERERROR, feedTsData in wrong status: "
                        + playStatus.getStatus()
                );
                return processErrorOutput(param, -1);
        }
    }




    /**
     * @Description 倍速起播时，处理缓存数据，更新视频的起始播放时间
     */
    private StreamOutput parseABSSpeedData(TSInput input) {
        // Waits until a video frame is cached. The video start values are kept across init(),
        // which clears the rest of the stream's timing.
        if (isCachedTSVideo()){
            needRepairTime = true;

            long streamPTS = -1;
            long streamDTS = -1;
            boolean needReset = false;
            PesStream varStream = getPesStream(structCodecInfo.videoPid);
            if(varStream != null){
                streamPTS = varStream.streamStartPTS;
                streamDTS = varStream.streamStartDTS;
                // streamBase is the earlier of PTS and DTS, so that on a restart neither value
                // maps below zero.
                long streamBase = streamPTS;
                if(streamDTS != -1){
                    streamBase = Math.min(streamPTS,streamDTS);
                }

                varStream.init();
                varStream.streamStartPTS = streamPTS;
                varStream.streamStartDTS = streamDTS;

                needReset = isNeedClearForNoTrack();
                if(needReset){
                    varStream.vStreamStartPTS = streamPTS - streamBase;
                    varStream.vStreamStartDTS = streamDTS - streamBase;
                }else{
                    // Continues one frame duration after the previous stream, scaled by speed:
                    // last play PTS 900000, vDuration 3600 and speed 2 give 901800.
                    varStream.vStreamStartPTS = oldVideoPara.lastVideoPlayPTS + (long)(oldVideoPara.vDuration/streamSpeed);
                    varStream.vStreamStartDTS = oldVideoPara.lastVideoPlayDTS + (long)(oldVideoPara.vDuration/streamSpeed);
                }

                LoggerUtil.d("video stream start PTS & DTS {"
                        +streamPTS + ", "+ streamDTS+"}, play start PTS & DTS {" + varStream.vStreamStartPTS + ", " + varStream.vStreamStartDTS +"}");
            }

            //还原原始封装, 保存数据
            fillTSCache();
            startCacheTemp.reset();
            startCacheTemp.pushPacket(remuxerOutput.getSBuffer(),0,remuxerOutput.getSize());
            remuxerOutput.init();        //reset

            //切换时，播放标志位
            playStatus.setStatus(256);        //播放

            // Replaying the cache under status 256 runs each cached packet through parsePES again,
            // now with needRepairTime and the start values set, so the output holds rewritten
            // timestamps and counters. The status must change first because those rewrite steps
            // depend on playStatus.
            int ret = extrackFrameAndParse(input,startCacheTemp.getSBuffer(),startCacheTemp.pos);
            startCacheTemp.reset();
            if (ret != 0){
                return processErrorOutput(input, ret);
            }

            StreamOutput streamOutput =  produceOutStream(input,needReset);
            if(streamOutput == null){
                return null;
            }else{
                LoggerUtil.d("stream info, video PTS{"
                        +streamPTS + ", "+ streamDTS+"}, video stream time: "
                        +streamOutput.videoStreamTimeMS + ", {" + oldVideoPara.lastVideoPlayPTS + " ---> "
                        +streamOutput.videoPlayTimeMS + "}");
            }


            return streamOutput;
        }
        return null;
    }

    /*
     * Handle a stream switch: realign the start PTS/DTS of the new stream to the
     * previous play position, then parse the cached stream and produce the output.
     */
    private StreamOutput parseABSSwitchData(TSInput input) {

        // Status 18 (no track id) waits for both streams. Status 17 continues with the extra track
        // and waits for video only.
        if(playStatus.getStatus() == 18 ) {
            if( isCachedTS( ) ){
                PesStream streamVideo = getPesStream(structCodecInfo.videoPid);
                PesStream streamAudio = getPesStream(structCodecInfo.audioPid);
                long videoPTS = -1;
                long videoDTS = -1;
                long audioPTS = -1;
                if(streamVideo != null) {
                    videoPTS = streamVideo.streamStartPTS;
                    videoDTS = streamVideo.streamStartDTS;
                }
                if(streamAudio != null)
                    audioPTS = streamAudio.streamStartPTS ;
                // minPTS is the zero point, used only when splicing fails.
                long minPTS = getMinStartPTSOrDTS(videoPTS, videoDTS, audioPTS);

                needRepairTime = true;

                boolean ret = isNeedClearForNoTrack();
                if(ret) {

                    if(streamVideo != null) {
                        streamVideo.init();
                        streamVideo.streamStartPTS = videoPTS;
                        streamVideo.streamStartDTS = videoDTS;
                        streamVideo.vStreamStartPTS = videoPTS - minPTS;
                        streamVideo.vStreamStartDTS = videoDTS - minPTS;
                        LoggerUtil.d("video stream start PTS & DTS {" + videoPTS + ", " + videoDTS + "}, play start PTS & DTS {" + streamVideo.vStreamStartPTS
                                + ", " + streamVideo.vStreamStartDTS + "}");
                    }
                    if(streamAudio != null ) {
                        streamAudio.init();
                        streamAudio.streamStartPTS = audioPTS;
                        streamAudio.vStreamStartPTS = audioPTS - minPTS;
                        LoggerUtil.d("audio stream start PTS: " + audioPTS + ", play start PTS: " + streamAudio.vStreamStartPTS);
                    }
                }
                else {

                    if( streamAudio != null ) {
                        //calculate audio stream rpts and opts repeated pts
                        int deltaTime = (int)((videoPTS - (oldVideoPara.lastVideoPlayPTS + oldVideoPara.vDuration)) - (audioPTS - (oldVideoPara.lastAudioPlayPTS + oldVideoPara.aDuration)));
                        int temp = deltaTime / structCodecInfo.audioFrameInterval;
                        deltaTime = temp * structCodecInfo.audioFrameInterval;
                        if(deltaTime != 0)
                            LoggerUtil.w("abs delta " + deltaTime);
                        streamAudio.init();
                        // A positive repeatPTS makes parseFrame drop leading audio frames; a
                        // negative one makes it repeat the first frame.
                        streamAudio.repeatPTS = deltaTime;
                        streamAudio.streamStartPTS = audioPTS + deltaTime;
                        streamAudio.vStreamStartPTS = oldVideoPara.lastAudioPlayPTS + oldVideoPara.aDuration;
                        LoggerUtil.d("audio stream start PTS : " + streamAudio.streamStartPTS + ", play start PTS : " + streamAudio.vStreamStartPTS);
                    }
                    if(streamVideo != null ) {
                        streamVideo.init();
                        streamVideo.streamStartPTS = videoPTS;
                        streamVideo.streamStartDTS = videoDTS;
                        streamVideo.vStreamStartPTS = oldVideoPara.lastVideoPlayPTS + oldVideoPara.vDuration;
                        streamVideo.vStreamStartDTS = oldVideoPara.lastVideoPlayDTS + oldVideoPara.vDuration;
                        LoggerUtil.d("video stream start PTS & DTS {" + videoPTS + ", " + videoDTS + "}, play start PTS & DTS {" + streamVideo.vStreamStartPTS
                                + ", " + streamVideo.vStreamStartDTS + "}");
                    }
                }

                fillTSCache();
                startCacheTemp.reset();
                startCacheTemp.pushPacket(remuxerOutput.getSBuffer(), 0, remuxerOutput.getSize());
                remuxerOutput.init();
                //parse cached stream.
                playStatus.setStatus(258);
                // Replay as in parseABSSpeedData; the status is set first so parseFrame takes the
                // play branches.
                int handleRet = extrackFrameAndParse(input, startCacheTemp.getSBuffer(), startCacheTemp.pos);
                startCacheTemp.reset();
                if(handleRet != 0) {
                    return processErrorOutput(input, handleRet);
                }

                StreamOutput absOutput = produceOutStream(input, ret);
                if(absOutput == null)
                    return null;

                LoggerUtil.d("old play PTS {" + oldVideoPara.lastVideoPlayPTS + ", "  + oldVideoPara.lastAudioPlayPTS
                        + "}, stream PTS {" + videoPTS + ", " + videoDTS + ", " + audioPTS + "}, play time {"
                        + absOutput.videoPlayTimeMS + ", " + absOutput.audioPlayTimeMS
                        + "}, stream time {" + absOutput.videoStreamTimeMS + ", " + absOutput.audioStreamTimeMS + "}");
                return absOutput;
            }
        }
        else if(isCachedTSVideo()){
            needRepairTime = true;

            LoggerUtil.d("absstream start {" + mExtraTrackOutput.getFirstFrameOPTS() + ", " + mExtraTrackOutput.getFirstFrameRPTS() + "}");

            // Drops track frames that come before the point where the previous stream's audio
            // ended.
            checkAudioTrack(oldVideoPara.lastAudioStreamPTS + oldVideoPara.aDuration);

            LoggerUtil.d("absstream end: " + mExtraTrackOutput.getFirstFrameOPTS() + ", " + mExtraTrackOutput.getFirstFrameRPTS());

            PesStream streamVideo = getPesStream(structCodecInfo.videoPid);
            if(streamVideo != null) {
                long videoPTS = streamVideo.streamStartPTS ;
                long videoDTS = streamVideo.streamStartDTS ;
                streamVideo.init();
                streamVideo.streamStartPTS = videoPTS;
                streamVideo.streamStartDTS = videoDTS;
                streamVideo.vStreamStartPTS = oldVideoPara.lastVideoPlayPTS + oldVideoPara.vDuration;
                streamVideo.vStreamStartDTS = oldVideoPara.lastVideoPlayDTS + oldVideoPara.vDuration;
                LoggerUtil.d("video stream start PTS & DTS {" + videoPTS + ", " + videoDTS + "}, play start PTS & DTS {" + streamVideo.vStreamStartPTS
                        + ", " + streamVideo.vStreamStartDTS + "}");
            }
            fillTSCache();
            startCacheTemp.reset();
            startCacheTemp.pushPacket(remuxerOutput.getSBuffer(), 0, remuxerOutput.getSize());
            remuxerOutput.init();
            //parse cached stream.
            playStatus.setStatus(257);
            int handleRet = extrackFrameAndParse(input, startCacheTemp.getSBuffer(), startCacheTemp.pos);
            startCacheTemp.reset();
            if(handleRet != 0) {
                return processErrorOutput(input, handleRet);
            }

            // Track packets up to the last video play PTS are merged after the replay, so they
            // follow the video they match.
            handleRet = pushTrackData(input);
            if(handleRet != 0) {
                return processErrorOutput(input, handleRet);
            }

            StreamOutput absOutput = produceOutStream(input, false);
            if(absOutput == null)
                return processErrorOutput(input, handleRet);

            LoggerUtil.d("old stream PTS info {" + oldVideoPara.lastVideoStreamPTS + "/" + oldVideoPara.lastAudioStreamPTS
                    + ", " + oldVideoPara.lastVideoPlayPTS + "/" + oldVideoPara.lastAudioPlayPTS + "}, cur stream Time info {"
                    + absOutput.videoStreamTimeMS + "/" + absOutput.audioStreamTimeMS + ", " + absOutput.videoPlayTimeMS + "/"
                    + absOutput.audioPlayTimeMS + "}");

            return absOutput;
        }
        return null;
    }

    private int parseAdaptationField(CooperBitReader bitReader) {
        // Reads the adaptation field at the reader position. When a PCR is present and
        // playStatus.isCached() holds, the PCR is rescaled for speeds 0.5 and 2.0 and written back
        // in place. A PCR-flagged field shorter than 7 bytes (length * 8 < 52) is rejected.
        int adaptation_field_length = bitReader.getOneBytes();
        if (adaptation_field_length > 0) {
            bitReader.skipBits(3);

            int pcr_flag;
            pcr_flag = bitReader.getOneBits(4);

            int skipLen = 4;
            if(pcr_flag == 1) {
                if(adaptation_field_length * 8 < 52) {
                    LoggerUtil.e("REMUXERERROR, adaptation_field_length is wrong : " + adaptation_field_length);
                    return -1;
                }
                bitReader.skipBits(4);

                long pcr = (long) bitReader.getTwoBytes() << 16 | (long) bitReader.getTwoBytes();
                pcr = (pcr << 1) | bitReader.getOneBits(7);
                bitReader.skipBits(6);
                long pcr_ext = (long) bitReader.getOneBits(0) << 8 | bitReader.getOneBytes();
                // pcr becomes base * 300 + extension. At speed 2 a value of 27000000 becomes
                // 13500000, which is written back as base 45000 and extension 0.
                pcr = (pcr*300) + pcr_ext;
                if(playStatus.isCached() == true ){
                    //adjust PCR
                    if(streamSpeed == 0.5)
                        pcr = pcr*2;
                    else if(streamSpeed == 2.0f)
                        pcr = pcr/2;
                    pcr_ext = pcr % 300;
                    pcr = pcr/300;

                    // fallBack(48) returns to the first PCR byte. The 33-bit base goes out as its
                    // top 32 bits in four bytes and its lowest bit as bit 7 of the fifth byte.
                    // Extension bit 8 becomes bit 0 of the fifth byte, and its low 8 bits fill the
                    // sixth.
                    bitReader.fallBack(48);

                    int pos = bitReader.getWritePos();
                    bitReader.getSBuffer().setByte(pos++, (int)((pcr>>1) >> 24));
                    bitReader.getSBuffer().setByte(pos++, (int)((pcr>>1) >> 16 & 0xff));
                    bitReader.getSBuffer().setByte(pos++, (int)((pcr>>1) >> 8 & 0xff));
                    bitReader.getSBuffer().setByte(pos++, (int)((pcr>>1) & 0xff));
                    if((byte)(pcr&0x1) == 0x0 ) {
                        bitReader.getSBuffer().setByte(pos, bitReader.getSBuffer().getByte(pos)& 0x7f);
                    } else {
                        bitReader.getSBuffer().setByte(pos, bitReader.getSBuffer().getByte(pos)|  0x80);
                    }
                    if((byte)(pcr_ext>>8) == 0x0) {
                        bitReader.getSBuffer().setByte(pos, bitReader.getSBuffer().getByte(pos) & 0xfe);
                    } else {
                        bitReader.getSBuffer().setByte(pos, bitReader.getSBuffer().getByte(pos) | 0x1);
                    }
                    pos++;
                    bitReader.getSBuffer().setByte(pos++, (int)(pcr_ext&0xff));

                    // Reads the written fields again so the reader ends where it was before the
                    // fall-back, and the final skip lands on the payload.
                    bitReader.getTwoBytes();
                    bitReader.getTwoBytes();
                    bitReader.getOneBits(7);
                    bitReader.skipBits(6);
                    bitReader.getOneBits(0);
                    bitReader.getOneBytes();
                }
                skipLen = 56;
            }
            bitReader.skipBits((adaptation_field_length)*8 - skipLen);
        }
        return 0;
    }

    /*
     * Parse one frame
     * return 0		OK
     * return <0	error
     */
    private int parseFrame(TSInput input, TSFrame tsCache, PesStream audioVideoStream) {
        // Parses one closed PES, or one PSI packet, for its PID. PSI packets are pushed to the
        // output, with copies kept while cached. PES data goes to PesStream.parsePES after
        // optional decryption and audio frame adjustment. Returns 0 or a negative error.
        StructCodecInfo codecInfo = structCodecInfo;

        int video_PID = codecInfo.videoPid;
        int audio_PID = codecInfo.audioPid;

        int Packet_ID = tsCache.pid;
        CooperBitReader bitReader = new CooperBitReader();
        bitReader.init(tsCache.getSBuffer(), 0, tsCache.pos);

        // Skips the sync byte and PID bytes; the next byte holds the adaptation control bits.
        bitReader.skipBits(24);

        //adaption_field_control  2b
        if (((bitReader.getOneBytes() >> 5) & 0x1) == 1) {
            if (parseAdaptationField(bitReader) != 0) {
                LoggerUtil.e("adaption");
                return -1;
            }
        }

        if (Packet_ID == 0) {    // PAT
            // PSI payloads begin with pointer_field; skipping it reaches table_id.
            bitReader.skipBits(bitReader.getOneBytes() * 8);
            parsePAT(bitReader);
            if(playStatus.isCached() == true ){
                //keep new pat
                pat_counter = backupSPIInfo(tsCache.getSBuffer(), pat_counter, patData, patData.length - 188);
            }
            remuxerOutput.pushData(tsCache.getSBuffer(), 0, tsCache.pos, -1, -1);
            return 0;
        }
        else if (Packet_ID == pmtPID) {
            bitReader.skipBits(bitReader.getOneBytes() * 8);
            int handleRet = parseProgramMap(input, bitReader);
            if (handleRet != 0)
                return handleRet;
            if(playStatus.isCached() == true ){
                //keep new pmt
                if(playStatus.getStatus() == 256 ){
                    if(codecInfo.videoPid == -1)// no video track found
                        return -2;
                    replacePMT(tsCache, pmtPID, video_PID, codecInfo.videoCodec);
                }
                else if(playStatus.getStatus() == 17 || playStatus.getStatus() == 257 ){
                    if(moov != null ){//if audio type changed, then need change PMT
                        if(audio_PID == -1 || codecInfo.audioCodec != moov.streamType ) {
                            repairPMT(tsCache.getSBuffer(), moov.streamType);
                        }
                    }
                }
                // The PMT, possibly rewritten, is saved for re-insertion before IDR frames.
                pmt_counter = backupSPIInfo(tsCache.getSBuffer(), pmt_counter, pmtData, 0);
            }

            remuxerOutput.pushData(tsCache.getSBuffer(), 0, tsCache.pos, -1, -1);
            return 0;
        }
        else if(Packet_ID == 17) {    // SDT
            if(playStatus.isCached() == true ){
                //keep new sdt
                hasSDTData = true;
                sdt_dounter = backupSPIInfo(tsCache.getSBuffer(), sdt_dounter, sdtData, sdtData.length - 188);
            }
            remuxerOutput.pushData(tsCache.getSBuffer(), 0, tsCache.pos, -1, -1);
            return 0;
        }
        else if (Packet_ID != video_PID && Packet_ID != audio_PID) {

            //Probe private stream video or audio
            int pes_id = PrivatePES.getInstance().mpegTSProbe(tsCache.getSBuffer(),tsCache.pos);
            if( 27  == pes_id
                    ||  36 == pes_id ) {
                audioVideoStream.isVideo = true;
                codecInfo.videoPid = tsCache.pid;
                codecInfo.videoCodec = pes_id;
            }
            else if(15 == pes_id
                    || 129 == pes_id
                    || 135 == pes_id)
            {
                audioVideoStream.isAudio = true;
                codecInfo.audioPid = tsCache.pid;
                codecInfo.audioCodec = pes_id;
            }
            else
                return 0;
        }
        //Video
        if (tsCache.pid == codecInfo.videoPid ) {
            // The CRA check runs once; a true isCRAStart later makes isNeedClearForNoTrack refuse
            // splicing.
            if (codecInfo.videoCodec == 36 && codecInfo.checkCRAStart == false) {
                codecInfo.checkCRAStart = true;
                codecInfo.isCRAStart = checkCRAtoBLANal(tsCache.getSBuffer());
                LoggerUtil.w("HEVC nalu start type is: " + codecInfo.isCRAStart);
            }
            // Decryption for drmType 5 happens only while cached. findIDRStartPos returns -11 for
            // an unsupported codec, giving error -2, and -1 when no IDR is found, leaving the data
            // as it is.
            if (input.drmType == 5 && playStatus.isCached() == true) {
                //decrypt data
                int ret = audioVideoStream.findIDRStartPos(tsCache.getSBuffer(), bitReader.getWritePos() + 10, tsCache.pos);
                if (ret == -11)
                    return -2;
                if (ret != -1) {
                    ret = decryptAndMux( tsCache, bitReader.getWritePos(), ret );
                    if (ret != 0)
                        return ret;
                }

                // decryptAndMux rebuilt the buffer, so the reader is reset and the TS header and
                // adaptation field are read again before parsePES.
                bitReader.init(tsCache.getSBuffer(), 0, tsCache.pos);
                bitReader.skipBits(24);
                //adaption_field_control  2b
                if (((bitReader.getOneBytes() >> 5) & 0x1) == 1) {
                    if (parseAdaptationField(bitReader) != 0) {
                        return -1;
                    }
                }
            }
            int ret = audioVideoStream.parsePES(bitReader, tsCache, audioVideoStream );
            if(ret != 0) {
                LoggerUtil.d("parse video error");
                return ret;
            }

        }
        else {
            //audio need repair PTS
            //keep last audio data.
            if(input.chunkDone) {
                // Only the last audio PES of a finished chunk is kept, for saveLastStreamPTS.
                audioPESTempCache.reset();
                audioPESTempCache.pushPacket(tsCache.getSBuffer(), 0, tsCache.pos);
            }
            // repeatPTS is set by parseABSSwitchData for a spliced switch and is used up here over
            // one or more PES.
            if(audioVideoStream.repeatPTS != 0) {

                //discard audio frames
                //calculate delta audio frame
                byte[] data = new byte[tsCache.pos];
                int dataLen = extractPESFrame(tsCache.getSBuffer(), data, tsCache.pos);
                //get packet pts
                long curPTS = calPESPacketPTS(tsCache.getSBuffer());
                int frameNum = getAudioFrameNum(data, dataLen, codecInfo.audioCodec);
                int bitOffset = 0;
                if(audioVideoStream.repeatPTS > 0) {

                    // positive repeat PTS: drop leading audio frames
                    int needDiscardNum = (int)(audioVideoStream.repeatPTS / codecInfo.audioFrameInterval);

                    // needDiscardNum counts whole frames: repeatPTS 3840 with interval 1920 gives
                    // 2. A PES of at most 2 frames is dropped whole and repeatPTS falls by the
                    // time of its frames. With 5 frames, frames 2 to 4 are kept.
                    LoggerUtil.w("need discard frame num: " + needDiscardNum );
                    if(needDiscardNum > 0) {
                        if(frameNum <= needDiscardNum) {
                            LoggerUtil.w("has discard frame num: " + frameNum);

                            audioVideoStream.repeatPTS -= (frameNum * codecInfo.audioFrameInterval );
                            return 0;
                        }
                        else {
                            LoggerUtil.w("need discard partial frame");

                            List<byte[]> frames = getAudioFrameListFromPES(data, dataLen, codecInfo.audioCodec);
                            if(frames == null) {
                                LoggerUtil.w("REMUXERWARNING, cannot get pesdata");
                                return 0;
                            }
                            tsCache.reset();
                            //The key point is that we shall repair the frame pts avoiding discord audio time.
                            long preTime = codecInfo.audioFrameInterval;
                            // The kept frames' PTS moves forward by the dropped time: curPTS + 2 *
                            // 1920 in that example.
                            preTime *= needDiscardNum;
                            preTime += curPTS;
                            int pesID = audioVideoStream.stream_id;

                            int dataIndex = 0;
                            for(int i=needDiscardNum; i < frames.size(); i++) {
                                byte[] newData = frames.get(i);
                                System.arraycopy(newData, 0, data, dataIndex, newData.length);
                                dataIndex += newData.length;
                            }

                            //make new pes packet
                            tsCache.newSBuffer();
                            // A fresh buffer receives the rebuilt PES; audioFrameToPacket writes
                            // it from offset 0 and returns its size.
                            tsCache.pos = audioFrameToPacket(data, dataIndex, tsCache.getSBuffer(), 0, preTime, audio_PID, pesID);
                            LoggerUtil.d("total discard " + needDiscardNum + " frames, " + needDiscardNum
                                    + ", " + frames.size() + ", " + tsCache.pos);

                            audioVideoStream.repeatPTS = 0;
                        }
                    }
                    else {
                        LoggerUtil.d("no need discard frame: " + needDiscardNum + ", " + audioVideoStream.repeatPTS
                                + ", " + codecInfo.audioFrameInterval);
                        audioVideoStream.repeatPTS = 0;
                    }
                }
                else {

                    bitOffset = 0;
                    // A negative repeatPTS repeats the first frame repeatNum times ahead of the
                    // data and moves the PTS back by the same time.
                    int repeatNum = (int)((-audioVideoStream.repeatPTS) / codecInfo.audioFrameInterval);

                    LoggerUtil.w("need fill: " + repeatNum + ", " + frameNum );
                    if(repeatNum > 0) {

                        List<byte[]> frames =  null;

                            frames = getAudioFrameListFromPES(data, dataLen, codecInfo.audioCodec);


                        if(frames == null || frames.size() == 0) {
                            LoggerUtil.w("REMUXERWARNING, cannot get pesdata");
                            return 0;
                        }
                        byte[] newData = frames.get(0);

                        int newDataLen = dataLen + (repeatNum * newData.length ) ;

                        byte[] newDatas = new byte[newDataLen];

                        int dataIndex =0;
                        for(int i=0; i <repeatNum; i++) {
                            System.arraycopy(newData, 0, newDatas, dataIndex, newData.length);
                            dataIndex += newData.length;
                        }
                        System.arraycopy(data, 0, newDatas, dataIndex, dataLen);

                        curPTS -= repeatNum*codecInfo.audioFrameInterval;
                        // A PTS that would go below zero is written as 0, and bitOffset keeps the
                        // difference. With curPTS 2000 and two 1920-tick frames, -1840 becomes 0
                        // and bitOffset 1840. parsePES subtracts deltaPTS, so streamPTS reads
                        // -1840 while the header holds 0.
                        if(curPTS < 0) {
                            bitOffset = (int)(0 - curPTS);
                            curPTS = 0;
                        }

                        tsCache.reset();
                        tsCache.newSBuffer();
                        int pos = audioFrameToPacket(newDatas , newDataLen, tsCache.getSBuffer(), tsCache.pos, curPTS,
                                audio_PID, audioVideoStream.stream_id);
                        tsCache.pos += pos;


                    }
                    audioVideoStream.repeatPTS = 0;
                }
                //prepare the buffer
                bitReader.init(tsCache.getSBuffer(), 0, tsCache.pos);
                // The reader points at the rebuilt packets, and the adaptation field is skipped
                // whole by its length.
                bitReader.deltaPTS = bitOffset;
                bitReader.skipBits(24);
                //adaption_field_control  2b
                if (((bitReader.getOneBytes() >> 5) & 0x1) == 1) {
                    bitReader.skipBits(bitReader.getOneBytes()*8);
                }
            }
            // TS audio is parsed and output only when playStatus reports no track and no speed, or
            // in status 1, where it lets isCachedTS see audio during a track start. In other
            // states these audio packets are not written.
            if((playStatus.noTrack() && playStatus.noSpeed()) || playStatus.getStatus() == 1 ) {
                int ret = audioVideoStream.parsePES(bitReader, tsCache, audioVideoStream);
                if (ret < 0){
                    return ret;
                }
                // A positive parsePES result is treated as nothing to output.
                if (ret > 0){
                    return 0;
                }
                // Audio before the seek target is withheld.
                if(startValidPTS != -1 && audioVideoStream.streamPTS < startValidPTS )
                    return 0;

                audioVideoStream.fillAudioDirectly(tsCache);
            }
        }
        return 0;
    }


    //parseData
    private StreamOutput parseInTrackData(TSInput input) {
        // Track data is merged after the current chunk's video is in the buffer, because the merge
        // limit is the last video play PTS.
        int ret = pushTrackData(input);
        if(ret != 0) {
            return processErrorOutput(input, ret);
        }
        return produceOutStream(input, false);
    }

    private int parseInterTrustData(TSInput data) {

        // Decrypted data may end mid-packet, so only whole packets are parsed and the remainder is
        // kept. With 100 bytes cached and 500 decrypted: (600 / 188) * 188 = 564, offset 464, and
        // 36 bytes stay cached. The parse gets 100 + 464 bytes, three packets.
        byte[] decryptData = drmProxy.decryptIntertrustDrmData(data.videoData, data.videoLen, data.chunkDone);
        if (decryptData == null) {
            return -3;
        }

        // keep whole 188-byte packets, carry the remainder over to the next call
        int len = decryptData.length;
        int realLength = (interTrustCacheSize + len) / 188 * 188;
        int offset = realLength - interTrustCacheSize;
        int outofL = len - offset;
        drmCache.reset();
        // On the first call the cache is empty, so offset is itself a multiple of 188.
        if (interTrustCache == null) {
            interTrustCache = new byte[188];
            if (outofL != 0) {
                System.arraycopy(decryptData, offset, interTrustCache, 0, outofL);
            }
            interTrustCacheSize = outofL;
            drmCache.pushPacket(decryptData, 0, offset);
        } else {
            if (interTrustCacheSize != 0) {
                drmCache.pushPacket(interTrustCache, 0, interTrustCacheSize);
            }
            if (outofL != 0) {
                System.arraycopy(decryptData, offset, interTrustCache, 0, outofL);
            }
            interTrustCacheSize = outofL;
            drmCache.pushPacket(decryptData, 0, offset);
        }
        return extrackFrameAndParse(data, drmCache.getSBuffer(), drmCache.pos);
    }

    public static Moov parseMoov(byte[] data) {
        return new MP4Box(data).output();
    }

    private StreamOutput parseNoTrackData(TSInput data) {
        return produceOutStream(data, false);
    }

    private void parsePAT(CooperBitReader reader) {
        reader.skipBits(12);  // table_id, section_syntax_indicator, reserved bits
        int msglen = reader.get12Bits(); // section_length
        reader.skipBits(16 + 2 + 5 + 1 + 8 + 8);  // Skip transport_stream_id, reserved, version_number,
        // current_next_indicator, section_number, last_section_number
        int tableLen = msglen - 5 - 4; // table data start at here, and have 4bytes crc at end

        // For section_length 13, tableLen is 13 - 5 - 4 = 4: one 4-byte program entry.
        for (int i = 0; i < tableLen / 4; ++i) {
            int pnum = reader.getTwoBytes(); // program_number
            reader.skipBits(3);
            // Program 0 carries a network PID. Every other program sets pmtPID, so with several
            // programs the last one wins.
            if (pnum == 0) {
                reader.skipBits(13); // network_PID
            } else {
                int pid = reader.get13Bits(); // program_map_PID
                if (pmtPID == -1) {
                    pmtPID = pid;
                } else if (pmtPID != pid) {
                    LoggerUtil.w("pmtPid changed " + pmtPID + " to " + pid);
                    pmtPID = pid;
                }
            }
        }

        reader.skipBits(32); // CRC_32
    }

    private int parseProgramMap(TSInput data, CooperBitReader reader) {
        // section_length counts from program_number to the CRC. The 9 fixed bytes before the ES
        // loop, the program info and the 4-byte CRC are taken off. For section_length 23 and no
        // program info, 10 bytes remain: two 5-byte entries.
        reader.skipBits(12);
        int msglen = reader.get12Bits(); // section_length
        reader.skipBits(60); // program_number, version_number, current_next_indicator,
        // section_number, last_section_number, PCR_PID and reserved bits
        int pilen = reader.get12Bits(); // program_info_length
        reader.skipBits(pilen * 8);
        int tableLen = msglen - 9 - pilen - 4;
        // If PES state already exists, the first entry with an unknown PID, or with a stream type
        // matching neither current codec, clears all PES state once and rebuilds from that entry.
        // Later entries are only added if missing.
        boolean needResetPes = (pesPids.size() > 0 ? true : false);
        while (tableLen >= 5) {
            int streamType = reader.getOneBytes();
            reader.skipBits(3);
            int epid = reader.get13Bits();

            reader.skipBits(4);
            int esInfoLen = reader.get12Bits();
            reader.skipBits(esInfoLen * 8); // pes info length

            if (needResetPes) {
                if (pesStreams[epid] == null) {
                    pesStreamReset();
                    pesStreamInit(epid, streamType);

                    needResetPes = false;
                    LoggerUtil.w("discontinuity for pid");
                } else if (streamType != structCodecInfo.videoCodec && streamType != structCodecInfo.audioCodec) {
                    pesStreamReset();
                    pesStreamInit(epid, streamType);

                    needResetPes = false;
                    LoggerUtil.w("discontinuity for streamType");
                }
            } else {
                // Creating the PesStream also records its PID and codec in structCodecInfo through
                // setAudioOrVideoFlag.
                if (pesStreams[epid] == null) {
                    pesStreamInit(epid, streamType);
                }
            }
            tableLen -= 5 + esInfoLen;
        }

        if (tableLen != 0) {
            LoggerUtil.w("Section data remains unconsumed");
        }

        reader.skipBits(32); // CRC_32
        return 0;
    }

    // split a sample into TS packet payloads
    private void parseSample(StreamBuffer.SBuffer inBuffer, int offset, int size, boolean isAudio) {
        // Decides how much of a sample fits in the first packet after the 14-byte PES header: 170
        // bytes (0xaa), or 163 (0xa3) when a 7-byte ADTS header precedes it. Later packets take
        // 184 (0xb8). A 400-byte AAC sample becomes 163, 184 and 53.
        int firstlen = 0xa3;
        if (isAudio) {
            if (size <= 0xa3) {
                firstlen = size;
            }
        } else {
            if (size <= 0xaa) {
                firstlen = size;
            } else {
                firstlen = 0xaa;
            }
        }

        // isAudio is passed as writePesHeader, so the ADTS header is written only for AAC samples.
        sampleToPacket(inBuffer, offset, firstlen, true, isAudio);

        int left = size - firstlen;
        offset = offset + firstlen;
        if (left > 0) {
            while (left > 0xb8) {
                sampleToPacket(inBuffer, offset, 0xb8, false, false);
                left -= 0xb8;
                offset += 0xb8;
            }
            if (left > 0) {
                sampleToPacket(inBuffer, offset, left, false, false);
            }
        }
    }

    private StreamOutput parseSpeedData(TSInput data) {
        // At a non-default speed the TS audio is not output. Instead a fixed audio packet from
        // Tool is emitted at each step up to the last video play PTS. Tool.nextPTS is shared
        // across calls and zeroed by reset.
        long max = remuxerOutput.getLastVideoRPTS();
        Tool tool = Tool.getInstance();
        while (tool.nextPTS <= max) {
            tool.setAudioPTS(tool.nextPTS, Tool.getInstance().AACTSPacket);
            remuxerOutput.pushAudioData(tool.AACTSPacket, 0, 188, tool.nextPTS, tool.nextPTS);
            tool.nextPTS += 2089; // step to the next audio packet PTS
        }

        return produceOutStream(data, false);
    }

    private StreamOutput parseStartInTrack(TSInput data) {
        // Track start waits for the cached stream, then shifts video and the cached track packets
        // onto one timeline. That timeline begins at the earliest of the video PTS, the video DTS
        // and the first track PTS.
        if (!isCachedTS()) {
            return null;
        }
        needRepairTime = true;
        playStatus.setStatus(257);

        PesStream videoStream = getPesStream(structCodecInfo.videoPid);
        PesStream audioStream = getPesStream(structCodecInfo.audioPid);

        long streamStartPTS = -1;
        long streamStartDTS = -1;

        long audioStartPTS;

        if (videoStream != null) {
            streamStartPTS = videoStream.streamStartPTS;
            streamStartDTS = videoStream.streamStartDTS;
        }

        audioStartPTS = audioStream != null ? audioStream.streamStartPTS : -1;
        // The track is first trimmed to the TS audio start so both audio sources begin together.
        checkAudioTrack(audioStartPTS);

        // the extra track's first PTS takes part in the start time
        long trackStartPTS = mExtraTrackOutput.getFirstFrameOPTS();
        // For video PTS 126000, DTS 122400 and track 120000 the minimum is 120000: video plays
        // from 6000/2400 and the first track frame from 0.
        long minStartPTS = getMinStartPTSOrDTS(streamStartPTS, streamStartDTS, trackStartPTS);

        if (videoStream != null) {
            videoStream.init();

            videoStream.streamStartPTS = streamStartPTS;
            videoStream.streamStartDTS = streamStartDTS;
            videoStream.vStreamStartPTS = streamStartPTS - minStartPTS;
            videoStream.vStreamStartDTS = streamStartDTS - minStartPTS;
        }

        // mp4_pts_delta shifts every later track sample in sampleToPacket by the same amount.
        mp4_pts_delta = (int)-minStartPTS;

        // shift the cached extra track packets by the same start offset
        int extraTrackinfoCout = mExtraTrackOutput.getNum();
        // Each cached track packet is read and written back once (getNum times), with the PTS of
        // each first packet rewritten in place, so the queue keeps its order with new play times.
        while (extraTrackinfoCout > 0) {
            --extraTrackinfoCout;
            ExtraTrackOutput.ExtraTrackFrame frame = mExtraTrackOutput.readData();
            if (frame.first_packet) {
                repairePTS(frame.data, frame.oriPTS + mp4_pts_delta);
            }

            byte buff[] = mExtraTrackOutput.getBuff();
            if (buff == null) {
                System.out.println("ERROR,cause init buff is not enough");
                return null;
            }

            System.arraycopy(frame.data, 0, buff, 0, 188);
            mExtraTrackOutput.writeDataInfo(frame.oriPTS, frame.oriPTS + mp4_pts_delta, 188,
                    frame.first_packet);
        }

        fillTSCache();
        startCacheTemp.reset();
        startCacheTemp.pushPacket(remuxerOutput.getSBuffer(), 0, remuxerOutput.getSize());

        remuxerOutput.init();

        // Replay under status 257, so the cached TS audio is not output again and the track takes
        // its place.
        int r = extrackFrameAndParse(data, startCacheTemp.getSBuffer(), startCacheTemp.pos);
        startCacheTemp.reset();
        if (r != 0) {
            return processErrorOutput(data, r);
        }

        int pt = pushTrackData(data);
        if (pt != 0) {
            return processErrorOutput(data, pt);
        }

        StreamOutput sOutput = produceOutStream(data, false);
        if (sOutput == null) {
            return null;
        }

        LoggerUtil.d("stream info, start PTS " + "{" + streamStartPTS + ", " + streamStartDTS + ", " + trackStartPTS
                + "}, stream time {" + sOutput.videoStreamTimeMS + ", " + sOutput.audioStreamTimeMS +
                "}, play time {" + sOutput.videoPlayTimeMS + ", " + sOutput.audioPlayTimeMS + "}");
        return sOutput;
    }

    // no tracks
    private StreamOutput parseStartNoTrack(TSInput data) {
        long streamStartPTS;
        long streamStartDTS;
        long audioStartPTS;
        PesStream videoStream;
        PesStream audioStream;
        int r;

        if (!isCachedTS()) {
            return null;
        }

        LoggerUtil.w("parseStartNoTrack  start");

        videoStream = getPesStream(structCodecInfo.videoPid);
        audioStream = getPesStream(structCodecInfo.audioPid);

        streamStartPTS = -1;
        streamStartDTS = -1;
        audioStartPTS = -1;

        if (videoStream != null) {
            streamStartPTS = videoStream.streamStartPTS;
            streamStartDTS = videoStream.streamStartDTS;
        }

        if (audioStream != null) {
            audioStartPTS = audioStream.streamStartPTS;
        }

        long minStartPTS = getMinStartPTSOrDTS(streamStartPTS, streamStartDTS, audioStartPTS);

        // Rewriting is needed only when the stream does not already start at 0. With video PTS
        // 3600, DTS 0 and audio 1000 the minimum is 0, and timestamps pass through unchanged.
        if (minStartPTS > 0) {
            needRepairTime = true;
        }

        if (videoStream != null) {
            videoStream.init();
            videoStream.streamStartPTS = streamStartPTS;
            videoStream.streamStartDTS = streamStartDTS;
            videoStream.vStreamStartPTS = streamStartPTS - minStartPTS;
            videoStream.vStreamStartDTS = streamStartDTS - minStartPTS;
            LoggerUtil.d("video stream start PTS & DTS " + "{" + streamStartPTS + ", " + streamStartDTS +
                    "}, play start PTS & DTS {" + videoStream.vStreamStartPTS + ", " + videoStream.vStreamStartDTS + "}");
        }

        if (audioStream != null) {
            audioStream.init();
            audioStream.streamStartPTS = audioStartPTS;
            audioStream.vStreamStartPTS = audioStartPTS - minStartPTS;
            LoggerUtil.d("audio stream start PTS: " + audioStream.streamStartPTS + ", play start PTS: "
                    + audioStream.vStreamStartPTS);
        }

        fillTSCache();
        startCacheTemp.reset();
        startCacheTemp.pushPacket(remuxerOutput.getSBuffer(), 0, remuxerOutput.getSize());

        remuxerOutput.init();

        // The status changes before the replay so parsing takes the play branches.
        playStatus.setStatus(258);

        r = extrackFrameAndParse(data, startCacheTemp.getSBuffer(), startCacheTemp.pos);

        startCacheTemp.reset();
        if (r != 0) {
            return processErrorOutput(data, r);
        }

        StreamOutput sOutput = produceOutStream(data, false);
        if (sOutput == null) {
            return null;
        }

        LoggerUtil.d("cache time resume: " + (System.currentTimeMillis() - dataParseStartTime) + ", cache size: " + sOutput.getSize());
        LoggerUtil.d("stream PTS " + "{" + streamStartPTS + ", " + streamStartDTS + ", " + audioStartPTS + "}, stream time {" +
                sOutput.videoStreamTimeMS + ", " + sOutput.audioStreamTimeMS + "}, play time {" + sOutput.videoPlayTimeMS + ", " +
                sOutput.audioPlayTimeMS + "}, duration {" + structCodecInfo.videoFrameInterval + ", "
                + structCodecInfo.audioFrameInterval + "}");
        return sOutput;
    }

    // speed with video only
    private StreamOutput parseStartSpeed(TSInput data) {
        // Speed start waits for video only. Its timeline starts at the earlier of video PTS and
        // DTS, so one of them maps to 0.
        if (!isCachedTSVideo()) {
            return null;
        }

        PesStream videoStream = getPesStream(structCodecInfo.videoPid);
        playStatus.setStatus(256);
        needRepairTime = true;

        long vStreamStartPTS;
        long vStreamStartDTS;
        long streamStartPTS = videoStream.streamStartPTS;
        long streamStartDTS = videoStream.streamStartDTS;
        long minStartPTS;
        if (streamStartDTS != -1) {
            minStartPTS = Math.min(streamStartPTS, streamStartDTS);
        } else {
            minStartPTS = streamStartPTS;
        }

        videoStream.init();
        videoStream.streamStartPTS = streamStartPTS;
        videoStream.streamStartDTS = streamStartDTS;
        videoStream.vStreamStartPTS = streamStartPTS - minStartPTS;
        videoStream.vStreamStartDTS = streamStartDTS - minStartPTS;
        vStreamStartPTS = videoStream.vStreamStartPTS;
        vStreamStartDTS = videoStream.vStreamStartDTS;
        LoggerUtil.d("video stream start PTS & DTS " + "{" + streamStartPTS + ", " + streamStartDTS + "}, " +
                "play start PTS & DTS {" + vStreamStartPTS + ", " + vStreamStartDTS + "}");

        fillTSCache();
        startCacheTemp.reset();
        startCacheTemp.pushPacket(remuxerOutput.getSBuffer(), 0, remuxerOutput.getSize());

        remuxerOutput.init();

        int r = extrackFrameAndParse(data, startCacheTemp.getSBuffer(), startCacheTemp.pos);
        startCacheTemp.reset();
        if (r != 0) {
            return processErrorOutput(data, r);
        }
        StreamOutput sOutput = produceOutStream(data, false);
        if (sOutput == null) {
            return null;
        }

        LoggerUtil.d("stream PTS " + "{" + streamStartPTS + ", " + streamStartDTS + "}, stream time: "
                + sOutput.videoStreamTimeMS + ", play time: " + sOutput.videoPlayTimeMS);
        return sOutput;
    }

    private void pesStreamInit(int pid, int streamType) {
        // The PesStream constructor records its PID and codec in structCodecInfo, and the new
        // TSFrame lets extrackFrameAndParse buffer this PID.
        pesPids.add(Integer.valueOf(pid));
        pesStreams[pid] = new PesStream(pid, streamType);
        tsFrames[pid] = new TSFrame();
    }

    private void pesStreamReset() {
        // Clears only the PIDs in pesPids, which are those created by pesStreamInit.
        for (Integer pid : pesPids) {
            pesStreams[pid] = null;
            tsFrames[pid].reset();
            tsFrames[pid] = null;
        }

        pesPids.clear();
    }

    private StreamOutput processErrorOutput(TSInput data, int err) {
        // Error results use a new object, so the shared streamOutput keeps its previous contents.
        LoggerUtil.e("REMUXERERROR chunkIndex: " + data.chunkIndex);
        StreamOutput sOutput = new StreamOutput();
        sOutput.errType = err;
        sOutput.drmType = data.drmType;
        return sOutput;
    }

    private StreamOutput produceOutStream(TSInput data, boolean reset) {
        // Returns null when there is nothing to hand out: no frame while the chunk is unfinished,
        // or the buffer already handed out. Clearing buffValid makes the next feed re-init the
        // buffer before writing.
        if ((!remuxerOutput.hasFrame() && !chunkDown) || !remuxerOutput.buffValid) {
            return null;
        }

        streamOutput.reset();
        streamOutput.structCodecInfo = structCodecInfo;
        remuxerOutput.buffValid = false;

        streamOutput.chunkSize = data.chunkSize;
        streamOutput.chunkDuration = data.chunkDuration;
        streamOutput.chunkDone = data.chunkDone;
        streamOutput.chunkIndex = data.chunkIndex;
        streamOutput.segmentIndex = data.segmentIndex;
        // Missing audio or video is reported as -1 duration and stream time.
        if (remuxerOutput.hasAudioFrame()) {
            streamOutput.audioDurationMS = remuxerOutput.getAudioDuration();
            streamOutput.audioStreamTimeMS = remuxerOutput.getAudioOrigTimeMS();
            streamOutput.audioPlayTimeMS = remuxerOutput.getAudioRepaTimeMS();
        } else {
            streamOutput.audioDurationMS = -1;
            streamOutput.audioStreamTimeMS = -1;
        }

        if (remuxerOutput.hasVideoFrame()) {
            streamOutput.videoDurationMS = remuxerOutput.getVideoDuration();

            // clamp negative durations
            if (streamOutput.videoDurationMS < 0) {
                streamOutput.videoDurationMS = 0;
            }
            streamOutput.videoStreamTimeMS = remuxerOutput.getVideoOrigTimeMS();
            streamOutput.videoPlayTimeMS = remuxerOutput.getVideoRepaTimeMS();
            streamOutput.isIDRFrame = remuxerOutput.isIDRFrame;
            streamOutput.sliceStartPos = remuxerOutput.sliceStartPos;
        } else {
            streamOutput.videoDurationMS = -1;
            streamOutput.videoStreamTimeMS = -1;
        }

        if (streamSpeed != 1.0f && streamOutput.playSpeed == 1.0f) {
            streamOutput.playSpeed = streamSpeed;
        }

        // needReset tells the consumer that the timeline restarted instead of continuing the
        // previous stream.
        streamOutput.needReset = reset;

        streamOutput.tvid = data.tvid;
        streamOutput.streamId = data.streamId;
        streamOutput.trackId = data.trackId;
        streamOutput.streamName = data.streamName;
        streamOutput.remuxerData = remuxerOutput;
        streamOutput.drmType = data.drmType;

        if (drmProxy != null) {
            streamOutput.drmInfo = drmProxy.getInfo();
        }

        streamOutput.videoInAdId = data.videoInAdId;

        return streamOutput;
    }

    private int pushTrackData(TSInput data) {
        // Merges track packets whose play PTS is at or before the last video play PTS, renumbering
        // their counters into the audio sequence.
        long max = remuxerOutput.getLastVideoRPTS();
        while (mExtraTrackOutput.hasData() && mExtraTrackOutput.getFirstFrameRPTS() <= max) {
            ExtraTrackOutput.ExtraTrackFrame Frame = mExtraTrackOutput.readData();
            audio_counter = checkAndRepairCounter(Frame.data, audio_counter);
        	remuxerOutput.pushAudioData(Frame.data, 0, 188, Frame.oriPTS, Frame.repPTS);
        }
        // At chunk end with no track data left, 135000 ticks (1.5 s at the 90 kHz TS clock) is the
        // limit. A larger gap between the last video play PTS and the track's last stream PTS
        // returns -1; a smaller one only logs a warning.
        if (data.chunkDone) {
            if(mExtraTrackOutput.hasData()){
                LoggerUtil.d("track chunkDown, next track PTS" + "{ "
                        + mExtraTrackOutput.getFirstFrameOPTS() + ", " + mExtraTrackOutput.getFirstFrameRPTS() + "}");
            }else{
            	// track data ends too far before the video
            	if(max - mExtraTrackOutput.lastReadStreamPTS >= 135000.0){
                    PesStream videoStream = getPesStream(structCodecInfo.videoPid);
            		if (videoStream != null) {
                        LoggerUtil.e("track chunkDown, warning: " + data.chunkIndex +
                                ", videoPTS {" + videoStream.lastStreamPTS +
                                ", " + videoStream.lastPlayPTS + "}, trackPTS {" +
                                mExtraTrackOutput.lastReadStreamPTS +
                                ", " + mExtraTrackOutput.lastReadPlayPTS + "}");
                    }

            		return -1;
            	}
                PesStream videoStream = getPesStream(structCodecInfo.videoPid);
            	if (videoStream != null) {
                    LoggerUtil.w("track chunkDown, warning: " + data.chunkIndex +
                            ", videoPTS {" + videoStream.lastStreamPTS +
                            ", " + videoStream.lastPlayPTS + "}, trackPTS {" +
                            mExtraTrackOutput.lastReadStreamPTS +
                            ", " + mExtraTrackOutput.lastReadPlayPTS + "}");
                }

            }
        }

        return 0;
    }

    // rewrite audio stream types in a PMT packet and recompute the section CRC
    private void repairPMT(StreamBuffer.SBuffer buff, int newStreamType) {
        boolean adaptation = ((buff.getByte(3) >> 0x5) & 0x01) == 0x01;
        // With an adaptation field, the payload starts after the 4-byte header, its length byte and
        // its length.
        int offset = adaptation ? 4 + buff.getByte(4) + 1 : 4;
        if (offset < 0 || offset >= 188) {
            return;
        }
        // Adds pointer_field and its own byte to reach table_id, which starts the section and the
        // CRC range.
        offset += 1 + buff.getByte(offset);
        int sectionStart = offset;
        if (offset < 0 || offset + 3 + 7 + 2 > 188) {
            return;
        }
        // remainLen takes section_length. Moving 3 + 7 bytes skips table_id, section_length,
        // program_number, version, the section numbers and PCR_PID to reach program_info_length.
        int remainLen = ((buff.getByte(offset + 1) & 0x0f) << 8) | buff.getByte(offset + 2);

        offset += 3 + 7;
        int pilen = ((buff.getByte(offset) & 0x0f) << 8) | buff.getByte(offset + 1);
        offset += 2 + pilen;
        remainLen -= 9 + pilen + 4;

        // Each 5-byte ES entry whose stream type is an audio type gets newStreamType.
        while (remainLen >= 5) {
            if (offset + 5 > 188) {
                return;
            }
            if (isAudioType(buff.getByte(offset))) {
                buff.setByte(offset, newStreamType);
            }

            int esInfoLen = ((buff.getByte(offset + 3) & 0x0f) << 8) | buff.getByte(offset + 4);
            offset += 5 + esInfoLen;
            remainLen -= 5 + esInfoLen;
        }

        if (offset + 4 > 188) {
            return;
        }
        // The CRC covers table_id up to the byte before the CRC and is written big-endian. A
        // failed bounds check above returns before this point.
        int crc = CRC32.calc(buff, sectionStart, offset - sectionStart);
        buff.setByte(offset, (crc >> 24) & 0xff);
        buff.setByte(offset + 1, (crc >> 16) & 0xff);
        buff.setByte(offset + 2, (crc >> 8) & 0xff);
        buff.setByte(offset + 3, crc & 0xff);
    }

    // Overwrites the PTS field of the PES header inside a TS packet
    private void repairePTS(byte[] pesNaluData, long pts) {
        // The PTS lies after 4 header bytes, 1 + L for an adaptation field of length L, and 9 PES
        // bytes: offset 13 without an adaptation field. For pts 90000 the first byte is 0x21, the
        // middle 15 bits (2) give 0x00 and 0x05, and the low 15 bits (24464) give 0xBF and 0x21.
        int pesHeaderSize = 3;
        if ((pesNaluData[3] >> 5 & 1) == 1) {
            pesHeaderSize = 4 + (pesNaluData[4] & 255);
        }

        int vIndex = pesHeaderSize + 3 + 6 + 1;
        int ptsHigh = (int) pts;
        int ptsMid = (int) (pts >> 15 & 32767L);
        int ptsLow = ptsHigh & 32767;
        int nextIndex = vIndex + 1;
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
        // Discards the cached packet and pushes 188 bytes built by Tool.getPMTData from the three
        // values passed in.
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
        this.extractedFrame.reset();
        this.packetizedFrame.reset();
        this.remuxerOutput.reset();
    }

    private void sampleToPacket(StreamBuffer.SBuffer input, int index, int inClen, boolean isPayloadStart, boolean writePesHeader) {
        // Builds one 188-byte packet of a track sample in a slot from mExtraTrackOutput, then
        // registers it with the sample's original and shifted PTS. The packets use the TS audio
        // PID so they stand in for that stream.
        int pid = this.structCodecInfo.audioPid;
        int offset = this.moov.indexForSamplePTS(this.mp4Index);
        int pts = this.mp4_pts_delta + offset;
        byte[] pesPacketData = this.mExtraTrackOutput.getBuff();
        // Without a free slot the packet is logged and not written.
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
                    maxSize = 163;
                } else {
                    maxSize = 170;
                }
            } else {
                maxSize = 184;
            }

            // Shorter payloads get an adaptation field, and the first packet carries the
            // random-access flag (0x40). For an AAC tail of 53 bytes: length 130, flags 0, then
            // 129 bytes of 0xFF, so 4 + 131 + 53 = 188.
            if (inClen < maxSize) {
                pesPacketData[pos++] = (byte) (this.mp4_continuity_counter | 48);
                int stuffingSize = maxSize - inClen - 1;
                pesPacketData[pos++] = (byte) stuffingSize;
                if (stuffingSize > 0) {
                    pesPacketData[pos++] = (byte) (!isPayloadStart ? 0 : 64);

                    for (int i = 0; i < stuffingSize - 1; ++i) {
                        pesPacketData[pos++] = -1;
                    }
                }
            } else {
                pesPacketData[pos++] = (byte) (this.mp4_continuity_counter | 16);
            }

            this.mp4_continuity_counter = (this.mp4_continuity_counter + 1) % 16;
            // The first packet's PES header has stream id 0xC0 and a PES length of the whole
            // sample plus 8 header bytes, plus 7 for ADTS, followed by the PTS. For a 400-byte AAC
            // sample with 163 payload bytes the header ends at 25 and fills the packet exactly.
            if (isPayloadStart) {
                pesPacketData[pos++] = 0;
                pesPacketData[pos++] = 0;
                pesPacketData[pos++] = 1;
                pesPacketData[pos++] = -64;
                int adtslen = this.mp4SampleSize + 8;
                if (writePesHeader) {
                    adtslen += 7;
                }

                pesPacketData[pos++] = (byte) (adtslen >> 8);
                pesPacketData[pos++] = (byte) (adtslen & 255);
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
            this.mExtraTrackOutput.writeDataInfo(offset, pts, 188, isPayloadStart);
        }
    }

    private void saveLastStreamPTS() {
        // Builds oldVideoPara from the status in force before a switch. Status 2 records zero play
        // times and returns at once, so streamNum stays INVALID and the next splice check fails.
        this.oldVideoPara.init();
        switch (this.playStatus.getStatus()) {
            case 2:
                this.oldVideoPara.lastVideoPlayPTS = 0L;
                this.oldVideoPara.lastAudioPlayPTS = 0L;
                return;
            // Status 257 takes audio from the track; status 258 takes it from the TS audio PES.
            case 257:
                this.oldVideoPara.aType = this.moov.streamType;
                this.oldVideoPara.aDuration = this.moov.sampleTime;
                this.oldVideoPara.lastAudioStreamPTS = this.mExtraTrackOutput.lastReadStreamPTS;
                this.oldVideoPara.lastAudioPlayPTS = this.mExtraTrackOutput.lastReadPlayPTS;
                break;
            case 258:
                PesStream audioPesInfo = this.getPesStream(this.structCodecInfo.audioPid);
                if (audioPesInfo != null) {
                    this.oldVideoPara.aType = this.structCodecInfo.audioCodec;
                    this.oldVideoPara.aDuration = this.structCodecInfo.audioFrameInterval;
                    byte[] audioTemp = new byte[this.audioPESTempCache.pos];
                    int pos = this.extractPESFrame(this.audioPESTempCache.getSBuffer(), audioTemp, this.audioPESTempCache.pos);
                    int audioFrameNum = this.getAudioFrameNum(audioTemp, pos, this.structCodecInfo.audioCodec);
                    // A PES's play PTS is that of its first frame, and each further frame adds
                    // aDuration: vStreamPTS 100000 with 3 frames of 1920 gives 103840.
                    this.oldVideoPara.lastAudioPlayPTS = audioPesInfo.vStreamPTS;
                    if (audioFrameNum > 1) {
                        this.oldVideoPara.lastAudioPlayPTS = this.oldVideoPara.lastAudioPlayPTS + (long) ((audioFrameNum - 1) * this.oldVideoPara.aDuration);
                    }
                }
        }

        // Video fields come from the PesStream's last written times and the current codec info.
        PesStream videoPesInfo = this.getPesStream(this.structCodecInfo.videoPid);
        if (videoPesInfo != null) {
            this.oldVideoPara.vType = this.structCodecInfo.videoCodec;
            this.oldVideoPara.vDuration = this.structCodecInfo.videoFrameInterval;
            this.oldVideoPara.lastVideoPlayPTS = videoPesInfo.lastPlayPTS;
            this.oldVideoPara.lastVideoPlayDTS = videoPesInfo.lastPlayDTS;
            this.oldVideoPara.lastVideoStreamPTS = videoPesInfo.lastStreamPTS;
            this.oldVideoPara.lastVideoStreamDTS = videoPesInfo.lastStreamDTS;
            this.oldVideoPara.lastVideoFrameRate = this.structCodecInfo.videoFrameRate;
        }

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

    private void unescapeFrame(TSFrame input, TSFrame output) {
        // Removes emulation-prevention bytes: a 0x03 after two zeros and before a byte of at most
        // 3, so 00 00 03 01 becomes 00 00 01. The output receives the pieces between the removed
        // bytes.
        int pos = input.pos;
        StreamBuffer.SBuffer inSBuffer = input.getSBuffer();
        List<Integer> indexs = new ArrayList<>();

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

        output.pushPacket(inSBuffer, lastPos, pos - lastPos - 1 + 1);
    }

    private StreamBuffer.SBuffer videFrameToPacket(StreamBuffer.SBuffer videoBuffer, StreamBuffer.SBuffer adaptationField, int videoPid) {
        // Repacks an elementary frame into TS packets on videoPid, keeping the counter and any PCR
        // of the original first packet in adaptationField. A frame that fits with its header goes
        // into one padded packet. Otherwise the first packet carries the PCR, middle packets carry
        // 184 bytes, and the last is padded.
        byte[] target = new byte[188];
        this.packetizedFrame.reset();
        long pcr = -1L;
        if (Func.hasAdaptFlag((byte) adaptationField.getByte(3)) && adaptationField.getByte(4) != 0
                && Func.hasPCRFlag((byte) adaptationField.getByte(5))) {
            // The PCR base is 33 bits from bytes 6 to 10 and the extension 9 bits from bytes 10
            // and 11. They combine as base * 300 + extension and are split back the same way when
            // written.
            pcr = (long) adaptationField.getByte(6) << 24 | (long) adaptationField.getByte(7) << 16 | (long) adaptationField.getByte(8) << 8 | (long) adaptationField.getByte(9);
            pcr = pcr << 1 | (long) (adaptationField.getByte(10) >> 7);
            pcr = pcr * 300L + ((long) (adaptationField.getByte(10) & 1) << 8 | (long) adaptationField.getByte(11));
        }
        boolean pcrFlag = pcr != -1L;

        int counter = adaptationField.getByte(3) & 15;
        int videolen = videoBuffer.getSize();
        // Header bytes beyond the 4 TS bytes: the length and flags bytes, plus 6 when a PCR is
        // carried.
        int adapationLen = pcrFlag ? 8 : 2;
        if (videolen + adapationLen + 4 > 188) {
            target[0] = 71;
            int pid = videoPid >> 8 & 31;
            target[1] = (byte) (pid | 64);
            byte pidLow = target[2] = (byte) (videoPid & 255);
            target[3] = (byte) (counter | 48);
            int nextCounter = Func.getNextCounter(counter);
            int headerLen;
            if (pcrFlag) {
                // Adaptation length 7 with flags 0x50 (random access and PCR); without a PCR,
                // length 1 and flags 0x40.
                target[4] = 7;
                target[5] = 80;
                long pcrExt = pcr % 300L;
                long pcrBase = pcr / 300L;
                long pcrBaseHigh = pcrBase >> 1;
                target[6] = (byte) ((int) (pcrBaseHigh >> 24 & 255L));
                target[7] = (byte) ((int) (pcrBaseHigh >> 16 & 255L));
                target[8] = (byte) ((int) (pcrBaseHigh >> 8 & 255L));
                target[9] = (byte) ((int) (pcrBaseHigh & 255L));
                // 126 sets the six reserved bits between the base and the extension.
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
            this.packetizedFrame.pushPacket(target, 0, 188);

            int readPos = firstLen;
            while (readPos < videolen) {
                target[0] = 71;
                target[1] = (byte) pid;
                target[2] = pidLow;
                int leftLen = videolen - readPos;
                if (leftLen >= 184) {
                    target[3] = (byte) (nextCounter | 16);
                    nextCounter = Func.getNextCounter(nextCounter);
                    videoBuffer.readData(readPos, target, 4, 184);
                    this.packetizedFrame.pushPacket(target, 0, 188);
                    readPos += 184;
                    continue;
                }

                target[3] = (byte) (nextCounter | 48);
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
                this.packetizedFrame.pushPacket(target, 0, 188);
                break;
            }
        } else {
            target[0] = 71;
            target[1] = (byte) (64 | videoPid >> 8 & 31);
            target[2] = (byte) (videoPid & 255);
            target[3] = (byte) (counter | 48);
            // Single packet: for 100 bytes without a PCR the length is 83 and the flags 0x40, then
            // 82 bytes of 0xFF from index 6 end at 88. With a PCR the six PCR bytes come out of
            // the stuffing, leaving 76 bytes of 0xFF from index 12.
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
                int fillLen = stuffingLen - 6;
                int lenx = 12;

                for (int i = 0; i < fillLen; ++i) {
                    target[lenx++] = -1;
                }

                videoBuffer.readData(0, target, lenx, videolen);
                this.packetizedFrame.pushPacket(target, 0, 188);
            } else {
                stuffingLen--;
                int llen = 6;

                for (int i = 0; i < stuffingLen; ++i) {
                    target[llen++] = -1;
                }

                videoBuffer.readData(0, target, llen, videolen);
                this.packetizedFrame.pushPacket(target, 0, 188);
            }
        }

        return this.packetizedFrame.getSBuffer();
    }

    public StreamOutput feedData(TSInput input) {
        // Push mode 0 passes the chunk through unparsed: both PIDs are set to 2 and times come
        // from the chunk fields. Play time starts at 0 and stream time at the first
        // chunkStartTime, and both advance by chunkDuration when a chunk completes. For start 5000
        // and 2000 ms chunks the outputs read 5000/0, then 7000/2000.
        if (DecoderRuntime.getInstance().dataPushMode == 0) {
            if (input.chunkStartTime != -1 && input.chunkDuration != -1 && input.chunkSize > 0) {
                if (this.streamPushTimeMS == -1) {
                    this.playPushTimeMS = 0;
                    this.streamPushTimeMS = input.chunkStartTime == 0 ? 0 : input.chunkStartTime;
                    LoggerUtil.i("stream start time： " + this.streamPushTimeMS + " ms");
                }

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
                if (this.streamOutput.chunkDone) {
                    // A missing duration is taken as 1000 ms so the clocks still advance.
                    if (this.streamOutput.chunkDuration <= 0) {
                        LoggerUtil.w("chunk duration invalid");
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
            this.checkADSpeedOrGOPStart(input);
            int ret;
            // MP4 and FLV inputs go through their converters, which run the status check
            // themselves; the DRM and chunk padding checks apply to raw TS only.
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
                if (!this.remuxerOutput.buffValid) {
                    this.remuxerOutput.init();
                }
                // moov must be known before feedMP4Data, and the TS must be parsed first so
                // structCodecInfo.audioPid, used for track packets, is set.
                this.checkParseTrackData(input);
                // drmType 3 data is decrypted as a byte stream before packet parsing.
                if (input.drmType == 3) {
                    ret = this.parseInterTrustData(input);
                } else {
                    ret = this.extrackFrameAndParse(input, input.videoData, input.videoLen);
                }

                if (ret != 0) {
                    return this.processErrorOutput(input, ret);
                } else {
                    // Track data is used only with a track id, data present and no speed.
                    if (input.trackId != null && !input.trackId.isEmpty() && input.audioTrackBuffer != null && input.getTrackLen() != 0 && this.playStatus.noSpeed()) {
                        if (this.mExtraTrackOutput == null) {
                            this.mExtraTrackOutput = new ExtraTrackOutput();
                        }

                        this.feedMP4Data(input);
                    }

                    // Status values: 0, 1 and 2 are start states, 16, 17 and 18 switch states, and
                    // 256, 257 and 258 play states.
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

    public long getStartPTS() {
        return this.startValidPTS;
    }

    public void reset() {
        // Restores a fresh session. It also zeroes Tool.nextPTS, which lives in the shared Tool
        // instance.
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
        Tool.getInstance().nextPTS = 0L;
        LoggerUtil.d("reset success");
    }

    public void seekToPTS(long ptsMS) {
        // Stored as given and compared directly with PES PTS values in parseFrame and parsePES. It
        // is cleared when start caching completes or when the first audio PES reaches it. Clearing
        // hasFindFirstIDRFrame makes video resume at an IDR.
        this.startValidPTS = ptsMS;
        this.hasFindFirstIDRFrame = false;
        LoggerUtil.d("set pts: " + ptsMS);
    }

    public void setSpeed(float speedRate) {
        // Speed is read by checkWrongPlayStatus when a stream starts or switches, and by parsePES
        // for each PES, so a change also rescales timestamps of the stream in progress.
        this.streamSpeed = speedRate;
    }

    // Rewrites the continuity counter nibble of every TS packet in the buffer.
    private int checkAndRepairCounter(StreamBuffer.SBuffer ts, int length, int init_cc) {
        // Returns the counter for the next packet so the sequence continues in the next call.
        int cc = init_cc;

        for(int index = 0; index < length; index += 188) {
            ts.setByte(index + 3, (byte)(ts.getByte(index + 3) >> 4 << 4 | cc));
            cc = Func.getNextCounter(cc);
        }

        return cc;
    }

    private int backupSPIInfo(byte[] aTSPacket, int cc) {
        // Stamps cc into a saved PSI packet before it is pushed again, and returns the next value.
        aTSPacket[3] &= 240;
        aTSPacket[3] |= (byte)cc;
        cc = Func.getNextCounter(cc);
        return cc;
    }

    private int extractPESFrame(StreamBuffer.SBuffer ts, byte[] aPESFrame, int length) {
        // Copies each packet's payload into aPESFrame, skipping the TS header, the adaptation
        // field and, on payload-start packets, the PES header with its header data. Returns the
        // bytes written. A payload-start packet with no adaptation field and header data length 5
        // yields data from offset 18: 170 bytes. The start is clamped into the packet.
        int pesLen = 0;

        for(int aPESPacket_i = 0; aPESPacket_i < length; aPESPacket_i += 188) {
            int pesPktLen = 188;
            int pesPktStartPos = aPESPacket_i + 3;
            if ((ts.getByte(pesPktStartPos) >> 5 & 1) == 1) {
                ++pesPktStartPos;
                pesPktStartPos += ts.getByte(pesPktStartPos) + 1;
            } else {
                ++pesPktStartPos;
            }

            if ((ts.getByte(aPESPacket_i + 1) >> 6 & 1) == 1) {
                pesPktStartPos += 8;
                pesPktStartPos += ts.getByte(pesPktStartPos) + 1;
            }

            pesPktStartPos = Math.max(aPESPacket_i + 4, Math.min(pesPktStartPos, aPESPacket_i + 188));
            pesPktLen -= pesPktStartPos - aPESPacket_i;
            ts.readData(pesPktStartPos, aPESFrame, pesLen, pesPktLen);
            pesLen += pesPktLen;
        }

        return pesLen;
    }

    /**
     * Same flow as the SBuffer overload but on a byte array; the PID is masked to 13 bits, so it
     * always indexes the 8192-slot arrays.
     */
    private int extrackFrameAndParse(TSInput mpegTSInput, byte[] ts, int length) {
        if (length % 188 == 0 && ts[0] == 71) {
            for(int index = 0; index < length; index += 188) {
                // tei holds bit 6 of byte 1, payload_unit_start.
                int tei = ts[index + 1] >> 6 & 1;
                int pid = (ts[index + 1] & 31) << 8 | ts[index + 2] & 255;
                int result;
                if (this.tsFrames[pid] != null && this.pesStreams[pid] != null) {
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

            if (mpegTSInput.chunkDone) {
                // Flush the frames still buffered for each PES pid at the end of the chunk.
                for (Integer pesPid : this.pesPids) {
                    int lastPid = pesPid;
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
        return streamType == 135 || streamType == 129 || streamType == 15;
    }

    /**
     * State for one elementary stream. streamPTS/DTS are read from the PES and vStreamPTS/DTS are
     * the play values, with the start pairs mapping one onto the other. lastPlay and lastStream
     * keep the highest play time written and its original time for saveLastStreamPTS.
     */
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
        /**
         * True until the first PES has provided a frame duration.
         */
        private boolean firstParsed = true;
        /**
         * Span and size of video dropped before the first IDR or the seek target, kept for
         * logging.
         */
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
            // Packs an ADTS PES from mp4InputCache into packets: 170 bytes in the first, 184 in
            // middle ones, and the rest in the last. The last packet adds one frame interval to
            // vStreamPTS and the final line subtracts it, so vStreamPTS ends where it started.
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

            this.vStreamPTS -= (long)Remuxer.this.structCodecInfo.audioFrameInterval;
        }

        private void adtsToOneTsPacket(int src_start, int src_len, boolean starts, boolean ends, int pes_total_len) {
            // sflag carries the continuity counter, which wraps at 16.
            tsPacketHeaderFill(src_start, src_len, starts, this.m_continuity_counter, this.vStreamPTS, pes_total_len);
            this.m_continuity_counter = this.m_continuity_counter + 1 & 15;
            if (ends) {
                this.vStreamPTS += (long)Remuxer.this.structCodecInfo.audioFrameInterval;
            }

        }

        private int calH264Duration(StreamBuffer.SBuffer byteStream, int pes_start, int data_length) {
            // -2 marks a failed SPS parse. It remains only when the parser throws or returns -2,
            // and is then passed to tryProcessDurationInfo. A non-positive size falls back to
            // 1920x1080.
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

                // Duration is 90000 / fps ticks, so 25 fps gives 3600; an unknown fps uses 3000.
                if (Remuxer.this.structCodecInfo.videoFrameRate <= 0) {
                    LoggerUtil.w("cannot get real fps: " + Remuxer.this.structCodecInfo.videoFrameRate + ", use 30 fps");
                    return 3000;
                } else {
                    return 90000 / Remuxer.this.structCodecInfo.videoFrameRate;
                }
            }
        }

        private int calHEVCDuration(StreamBuffer.SBuffer byteStream, int pes_start, int data_length) {
            // Same as calH264Duration, but a failed SPS parse leaves -1, which falls back to 3000
            // instead of failing.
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
            // For a position inside the first packet, moves the bytes from there to the packet end
            // to the front of the buffer, then appends each later packet's payload after stripping
            // its header and adaptation field. pos becomes the compacted length; bytes beyond it
            // are left over from before.
            int oldTSPacketCounter = pesFrame.pos;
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

                if (adaptation_field_control > srcEnd) {
                    adaptation_field_control = srcEnd;
                }

                len = srcEnd - adaptation_field_control;
                System.arraycopy(wholePESStream, adaptation_field_control, wholePESStream, pesPktLen, len);
                pesPktLen += len;
                src = srcEnd;
            }

            byteBuffer.writeData(wholePESStream, 0, 0, wholePESStream.length);
            pesFrame.pos = pesPktLen;
        }

        private void fillAudioDirectly(TSFrame pesFrame) {
            // In cached states the packets' counters are renumbered into the shared audio sequence
            // before output.
            if (Remuxer.this.playStatus.isCached()) {
                Remuxer.this.audio_counter = Remuxer.this.checkAndRepairCounter(pesFrame.getSBuffer(), pesFrame.pos, Remuxer.this.audio_counter);
            }

            Remuxer.this.remuxerOutput.pushAudioData(pesFrame.getSBuffer(), 0, pesFrame.pos, this.streamPTS, this.vStreamPTS);
        }

        private void pesToTSPacket(StreamBuffer.SBuffer payload_data, int src_start, int pesPktLen, long streamPTS, long streamDTS, long playBackPTS, long playBackDTS) {
            // Writes one frame, split out of a multi-frame PES, as a new PES on the video PID. In
            // the ABS cache the first frame's PTS and DTS are recorded, and later frames with a
            // lower PTS are dropped and counted.
            if (Remuxer.this.playStatus.isInABSCache() && Remuxer.this.newLevelCRAPTS == -1) {
                Remuxer.this.newLevelCRAPTS = streamPTS;
                Remuxer.this.newLevelCRADTS = streamDTS;
                LoggerUtil.d("new Level PTS & DTS: " + streamPTS + ", " + streamDTS);
            }

            if (Remuxer.this.newLevelCRAPTS > 0) {
                if (streamPTS < Remuxer.this.newLevelCRAPTS) {
                    ++Remuxer.this.hasDistcardNum;
                    Remuxer.this.dtsDelta = streamDTS - Remuxer.this.newLevelCRADTS;
                    LoggerUtil.d("has discard PTS & DTS: " + streamPTS + ", " + streamDTS + ", num: " + Remuxer.this.hasDistcardNum);
                    return;
                }

                // Once a frame past the recorded PTS arrives, dtsDelta becomes the DTS gap minus
                // an even share per dropped frame. With recorded DTS 1000, two dropped frames and
                // DTS 4000, that gives 3000 - 3000 / 3 = 2000. Setting -2 ends this step.
                if (this.streamPTS > Remuxer.this.newLevelCRAPTS) {
                    Remuxer.this.dtsDelta = streamDTS - Remuxer.this.newLevelCRADTS - (streamDTS - Remuxer.this.newLevelCRADTS) / (long)(Remuxer.this.hasDistcardNum + 1);
                    Remuxer.this.newLevelCRAPTS = -2;
                    Remuxer.this.hasDistcardNum = 0;
                    LoggerUtil.d("new level frame PTS & DTS: " + streamPTS + ", " + streamDTS + ", dts delta: " + Remuxer.this.dtsDelta);
                }
            }

            // Tracks the highest play PTS and DTS together with their original values.
            if (this.lastPlayPTS < playBackPTS) {
                this.lastPlayPTS = playBackPTS;
                this.lastStreamPTS = streamPTS;
            }

            if (this.lastPlayDTS < playBackDTS) {
                this.lastPlayDTS = playBackDTS;
                this.lastStreamDTS = streamDTS;
            }

            int pts_dts_flag;
            // A DTS is written only for streams with B-frames whose play PTS and DTS differ.
            if (this.hasBFrame && playBackPTS != playBackDTS) {
                pts_dts_flag = 3;
            } else {
                pts_dts_flag = 2;
            }

            byte[] aTSPacket = new byte[188];
            // The header after the 4 TS bytes is 9 PES bytes plus 5 or 10 for PTS or PTS+DTS,
            // leaving 170 or 165 bytes of room. A 100-byte frame with PTS only gets adaptation
            // length 69 (flags 0 and 68 bytes 0xFF). The TS header then ends at 74 and the PES
            // header at 88, leaving room for the 100 bytes.
            int PESHeadLength = pts_dts_flag == 3 ? 10 : 5;
            int TSPayloadLength = 9 + PESHeadLength;
            int pesHeaderlen = 184 - TSPayloadLength;
            aTSPacket[0] = 71;
            aTSPacket[1] = (byte)(64 | Remuxer.this.structCodecInfo.videoPid >> 8);
            aTSPacket[2] = (byte)(Remuxer.this.structCodecInfo.videoPid & 255);
            int dstPos;
            int stuffingLen;
            int adaptation_field_length;
            if (pesPktLen < pesHeaderlen) {
                aTSPacket[3] = 48;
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
                    int nextDstPos = dstPos + 1;
                    aTSPacket[dstPos] = -1;
                    dstPos = nextDstPos;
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
            aTSPacket[dstPos++] = 0;
            aTSPacket[dstPos++] = 0;
            aTSPacket[dstPos++] = -128;
            aTSPacket[dstPos++] = (byte)(pts_dts_flag == 3 ? 192 : 128);
            aTSPacket[dstPos++] = (byte)(pts_dts_flag == 3 ? 10 : 5);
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
                aTSPacket[dstPos++] = (byte)((int)(playBackDTS >> 30) << 1 | 16 | 1);
                aTSPacket[dstPos++] = (byte)(PESdts_31_15 >> 7);
                aTSPacket[dstPos++] = (byte)((PESdts_31_15 & 127) << 1 | 1);
                aTSPacket[dstPos++] = (byte)(PESdts_14_0 >> 7);
                aTSPacket[dstPos++] = (byte)((PESdts_14_0 & 127) << 1 | 1);
            }

            int firstPayloadLen = 188 - dstPos;
            payload_data.readData(src_start, aTSPacket, dstPos, firstPayloadLen);
            // Counters are renumbered only while cached; otherwise packets keep counter 0.
            if (Remuxer.this.playStatus.isCached()) {
                Remuxer.this.video_counter = Remuxer.this.checkAndRepairCounter(aTSPacket, Remuxer.this.video_counter);
            }

            Remuxer.this.remuxerOutput.pushVideoData(aTSPacket, 0, 188, streamPTS, playBackPTS, false);
            src_start += firstPayloadLen;
            pesPktLen -= firstPayloadLen;

            // Remaining bytes are packed as in audioFrameToPacket: 184 per packet, with the last
            // one padded.
            while(pesPktLen > 0) {
                aTSPacket[0] = 71;
                aTSPacket[1] = (byte)(Remuxer.this.structCodecInfo.videoPid >> 8 & 31);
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
                        int nextDstPos = dstPos + 1;
                        aTSPacket[dstPos] = -1;
                        dstPos = nextDstPos;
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
            // 2047 is returned when the sampling index is unusable. For AAC the index is bits 5 to
            // 2 of the third ADTS byte, read without moving the reader (fallBack 24). A 48000 Hz
            // rate gives 1920 ticks.
            int duration = 2047;
            if (Remuxer.this.structCodecInfo.audioCodec == 15) {
                h.skipBits(16);
                int adtsSamplingFreqIdx = (h.getOneBytes() & 60) >> 2;
                h.fallBack(24);
                // 1024 samples per AAC frame, expressed in 90 kHz ticks.
                if (adtsSamplingFreqIdx < Tool.getInstance().adtsSampleRates.length && Tool.getInstance().adtsSampleRates[adtsSamplingFreqIdx] != 0) {
                    duration = 92160000 / Tool.getInstance().adtsSampleRates[adtsSamplingFreqIdx];
                } else {
                    LoggerUtil.w("WRONG PROCESS");
                }
            } else {
                LoggerUtil.d("audio codec is ac3/eac3");
                // AC-3 and E-AC-3 take the duration from AC3Parse over the rest of the data; on
                // failure the default remains.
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
            // 27 is H.264 and 36 is HEVC, as in the STREAMTYPE constants; other codecs use 3600
            // ticks.
            switch(Remuxer.this.structCodecInfo.videoCodec) {
                case 27:
                    videoTickFrame = this.calH264Duration(byteStream, src_start, pesPktLen);
                    break;
                case 36:
                    videoTickFrame = this.calHEVCDuration(byteStream, src_start, pesPktLen);
                    break;
                default:
                    videoTickFrame = 3600;
                    LoggerUtil.w("REMUXERERROR, code id: " + Remuxer.this.structCodecInfo.videoCodec);
                    return videoTickFrame;
            }

            return videoTickFrame;
        }


        private int tryProcessDurationInfo(CooperBitReader br, TSFrame frame) {
            // Runs for the first PES of each stream, and a new positive duration replaces the one
            // in structCodecInfo. A video result of -2 sets 3600 and returns an error, which
            // parsePES turns into -1.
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
                    structCodecInfo.videoFrameInterval = 3600;
                    return duration;
                }

                if (duration != structCodecInfo.videoFrameInterval && duration > 0) {
                    structCodecInfo.videoFrameInterval = duration;
                }

            }
            return 0;
        }


        private void writePTS(StreamBuffer.SBuffer data, int pos, int PTS_DTS_flags, long time) {
            // Encodes a 33-bit time into 5 bytes: a 4-bit prefix from PTS_DTS_flags and the top 3
            // bits, then two 15-bit groups, each with a marker bit. parsePES passes the position 5
            // bytes behind the reader, overwriting the field it just read.
            int temp;

            // first write
            temp = (int) (time >> 30);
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
            // 0x1B and 0x24 are the H.264 and HEVC stream types.
            int ret = -11;
            if (structCodecInfo.videoCodec == 0x1B) {

                ret = H264Parser.getInstance().findIDRStartPos(framePos, from, to);
            } else if (structCodecInfo.videoCodec == 0x24) {

                ret = HevcParser.getInstance().findIDRStartPos(framePos, from, to);
            }

            return ret;
        }

        int parsePES(CooperBitReader br, TSFrame frame, PesStream video_pes) {

            // Reads the PES header at the reader position. The first PES's stream id is kept and
            // later ids are skipped. PTS and DTS are read, mapped to play time and written back
            // when needRepairTime is set, and the frame is then output or discarded.
            br.skipBits(24);
            if (this.stream_id == 0) {
                this.stream_id = br.getOneBytes();
            } else {
                br.skipBits(8);
            }
            PES_packet_length = br.getTwoBytes();

            int stream_id = this.stream_id;

            // These stream ids carry no optional PES header under MPEG-2 systems, so flags are
            // parsed only for other ids.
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
                    // Each time field needs 5 header bytes; too few bytes, a prefix not matching
                    // the flags, or a missing marker bit fails with -1.
                    if (optional_bytes_remaining < 5) {
                        LoggerUtil.e("REMUXERERROR, optional_bytes_remaining < 5");
                        return -1;
                    }
                    int PTS_DTS_flags1 = br.getFourBits(4);
                    if (PTS_DTS_flags != PTS_DTS_flags1) {
                        LoggerUtil.e("REMUXERERROR, != PTS_DTS_flags :" + PTS_DTS_flags1);
                        return -1;
                    }

                    long a = ((long) br.getThreeBits(1)) << (long) 30;
                    if (br.getOneBits(0) != 1) {
                        LoggerUtil.e("REMUXERERROR, != 1 << 30");
                        return -1;
                    }
                    long b = (br.get15Bits()) << 15;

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
                        // Audio PTS subtracts deltaPTS, which parseFrame sets when it clamps a
                        // repeated frame's PTS to 0.
                        streamPTS = _pts - br.deltaPTS;
                        if (br.deltaPTS != 0) {
                            LoggerUtil.i("br.deltaPTS: " + br.deltaPTS);
                        }
                    }

                    // Play PTS = vStreamStartPTS + (PTS - streamStartPTS) / speed, with speed 0
                    // treated like 1. At speed 2, with start 900000 mapped to 0, PTS 903600 plays
                    // at 1800.
                    if (needRepairTime && streamStartPTS != -1) {
                        if (streamSpeed != 1.0f && streamSpeed != 0.0f) {
                            if (streamPTS == streamStartPTS) {
                                vStreamPTS = vStreamStartPTS;
                            } else {
                                vStreamPTS = vStreamStartPTS + (long) ((streamPTS - streamStartPTS) / streamSpeed);
                            }
                        } else {
                            if (streamPTS == streamStartPTS) {
                                vStreamPTS = vStreamStartPTS;
                            } else {
                                vStreamPTS = vStreamStartPTS + (streamPTS - streamStartPTS);
                            }
                        }
                        writePTS(br.getSBuffer(), br.getWritePos() - 5, PTS_DTS_flags, vStreamPTS);
                    } else {
                        vStreamPTS = streamPTS;
                    }


                    // Without a DTS field the DTS equals the PTS.
                    streamDTS = streamPTS;
                    vStreamDTS = vStreamPTS;

                    optional_bytes_remaining -= 5;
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

                        b = (br.get15Bits()) << 15;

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


                        // DTS also subtracts dtsDelta from pesToTSPacket before scaling. A
                        // negative result is clamped to 0 and written with prefix 1.
                        if (needRepairTime) {
                            if (streamSpeed == 1.0f || streamSpeed == 0.0f) {
                                if (streamDTS == streamStartDTS) {
                                    vStreamDTS = vStreamStartDTS;
                                } else {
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

                // For video with the extension flag, bit 7 of the next byte announces per-frame
                // times for several frames packed in this PES. Before the first IDR such a PES is
                // skipped.
                if (isVideo && (extension_flag == 1)) {
                    int stream_id_extension_flag = (byte) br.getOneBits(7);

                    br.skipBits(7);

                    optional_bytes_remaining -= 1;
                    if (stream_id_extension_flag == 1) {

                        if (!hasFindFirstIDRFrame)
                            return 0;
                        // porgramPacketSequenceCounter gives the number of frames after the first,
                        // and MPEG1_MPEG2_identifier gives a tick step. Each following signed byte
                        // times the step is a frame's PTS offset from the first, and DTS grows by
                        // one step per frame. A negative byte sets hasBFrame.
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

                        // For PTS 10000, DTS 6400, step 3600 and bytes 2 and 1: the second frame
                        // gets PTS 17200 and DTS 10000, and the third PTS 13600 and DTS 13600.
                        for (int j = 0; j < porgramPacketSequenceCounter; j++) {

                            int tt = (byte) br.getOneBytes();
                            if (tt < 0) {
                                if (hasBFrame == false) {
                                    hasBFrame = true;
                                }
                            }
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

                        // The PES data is compacted and split at 00 00 00 01 09 start codes, and
                        // each piece becomes its own PES with its four times. The piece count must
                        // match the time entries, otherwise -2 is returned.
                        extrackPESFromPos(frame, br.getWritePos());

                        findFrameStartPos(frame);

                        int frameCount = framStartPosLits.size();
                        if (frameCount * 4 != PTSorDTS.size()) {
                            LoggerUtil.e("REMUXERERROR, find video pes error: " + framStartPosLits.toString());
                            return -2;
                        } else {
                            for (int j = 0; j < frameCount; j++) {
                                if (j < frameCount - 1) {
                                    int framesize = framStartPosLits.get(j + 1) - framStartPosLits.get(j);
                                    pesToTSPacket(frame.getSBuffer(), framStartPosLits.get(j), framesize, PTSorDTS.get(j * 4), PTSorDTS.get(j * 4 + 1), PTSorDTS.get(j * 4 + 2), PTSorDTS.get(j * 4 + 3));
                                } else {
                                    int framesize = frame.pos - framStartPosLits.get(j);
                                    pesToTSPacket(frame.getSBuffer(), framStartPosLits.get(j), framesize, PTSorDTS.get(j * 4), PTSorDTS.get(j * 4 + 1), PTSorDTS.get(j * 4 + 2), PTSorDTS.get(j * 4 + 3));
                                }

                            }
                        }

                        return 0;
                    }
                }

                br.skipBits(optional_bytes_remaining * 8);

            }

            // Until the first IDR, video is dropped. If the cached audio then spans more than 15 s
            // (15 * 90000 ticks), the parse fails with -2.
            if (isVideo && !hasFindFirstIDRFrame) {
                int flag = video_pes.findIDRStartPos(frame.getSBuffer(), br.getWritePos(), frame.pos);
                if (flag <= 0) {
                    discardPTSEnd = streamPTS;
                    discardSize += frame.pos;
                    if (remuxerOutput.hasAudioFrame() && remuxerOutput.getLastAudioOPTS() - remuxerOutput.getFirstAudioOPTS() > 15 * 90000L) {
                        LoggerUtil.e("has discard 15S+ video frame, error");
                        return -2;
                    }

                    return 0;
                } else {

                    // An IDR before the seek target is dropped as well.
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

            if (firstParsed) {
                int ret = tryProcessDurationInfo(br, frame);
                if (ret != 0) {
                    LoggerUtil.e("REMUXERERROR, cannot get duration");
                    return -1;
                }
            }

            // The first values become the stream start, which the start handlers read.
            if (isVideo) {
                if (streamStartPTS == -1) {
                    streamStartPTS = streamPTS;
                    LoggerUtil.d("video stream startPTS: " + streamStartPTS);
                }
                if (streamStartDTS == -1) {
                    streamStartDTS = streamDTS;
                    LoggerUtil.d("video stream startDTS: " + streamStartDTS);
                }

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

                // At a non-default speed in cached states, an IDR's SPS is rewritten for the speed
                // and the frame repacked, since its size may change.
                if (isIDRFrame && streamSpeed != 1.0f && streamSpeed != 0.0f && playStatus.isCached()) {
                    extractedFrame.reset();
                    extractPESFrame(frame.getSBuffer(), extractedFrame, frame.pos);
                    if (structCodecInfo.videoCodec == 0x1B)
                        H264Parser.getInstance().findAndRepaireSPS(extractedFrame.getSBuffer(), streamSpeed);
                    else
                        HevcParser.getInstance().findAndRepaireSPS(extractedFrame.getSBuffer(), streamSpeed);
                    final StreamBuffer.SBuffer rebuiltPacket = videFrameToPacket(extractedFrame.getSBuffer(), frame.getSBuffer(), structCodecInfo.videoPid);
                    frame.reset();
                    frame.pushPacket(rebuiltPacket, 0, rebuiltPacket.getSize());
                    frame.pos = rebuiltPacket.getSize();
                    extractedFrame.reset();
                    packetizedFrame.reset();
                }

                // Before each IDR in cached states the saved PSI copies are pushed with fresh
                // counters and the slice start is marked, so output from this point can be decoded
                // on its own. The IDR's PTS and chunk index are recorded for the caller.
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

                // Audio before the seek target clears the start PTS and is dropped. The first PES
                // at or after the target becomes the start and clears the target for every stream.
                if (startValidPTS != -1) {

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

        int getAACLen(StreamBuffer.SBuffer data, int pos) {
            // ADTS frame length, header included, from bytes 3 to 5.
            return ((data.getByte(pos + 3) & 0x03) << 11) | (data.getByte(pos + 4) << 3) | ((data.getByte(pos + 5) >> 5) & 0x07);
        }


        int getAC3Len(StreamBuffer.SBuffer data, int pos) {
            int i;

            // Indexes the table by the low 6 bits and the top 2 bits of byte 4, and doubles the
            // table entry.
            i = (data.getByte(pos + 4) >> 6);
            pos = data.getByte(pos + 4) & 0x3f;

            i = AC3Parse.kAC3FrameSizeTable[pos][i];
            i *= 2;

            return i;
        }


        int getEAC3Len(StreamBuffer.SBuffer data, int pos) {
            // Takes the 11-bit frame size from bytes 2 and 3, adds 1 and doubles it.
            pos = (pos + 2);

            return ((((data.getByte(pos) & 0x0F) & 0x07) << 8)
                    + data.getByte(pos + 1) + 1) * 2;
        }


        void init() {
            // Keeps stream_id, the B-frame flag, firstParsed and the audio/video flags, so a
            // restarted stream is not probed again.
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

        // codec 为 PMT 中的 stream_type
        void setAudioOrVideoFlag(int codec){
            // -1 leaves both flags unset.
            switch (codec){
                case -1:
                    break;
                case 15:
                case 129:
                case 135:
                    isAudio = true;
                    structCodecInfo.audioCodec = codec;
                    structCodecInfo.audioPid = mElementaryPID;
                    break;
                case 27:
                case 36:
                    isVideo = true;
                    structCodecInfo.videoCodec = codec;
                    structCodecInfo.videoPid = mElementaryPID;
                    break;
                default:
                    LoggerUtil.w("REMUXERWARNING, stream codec not supported: " + codec);
            }
        }

        int tryPackagePesHeader(int i, long dts, int sPlen){
            // Writes the PES header at i with PES length 8 + sPlen and PTS-only flags, returning
            // the next free index, i + 14.
            int k;
            //写入3个字节的起始码 00 00 01
            for (k = 0; k < 3; k++) {
                aTSPacket[i] = start_code[k];
                i++;
            }
            aTSPacket[i++] = (byte) stream_id;

            int packetlen = 8 + sPlen;

            aTSPacket[i++] = (byte) (packetlen >> 8);
            aTSPacket[i++] = (byte) (packetlen & 0xff);

            aTSPacket[i++] = (byte) 0x80;
            aTSPacket[i++] = (byte) 0x80;
            aTSPacket[i++] = 5;

            long dts2 = dts;
            long dts1 = dts;

            dts1 >>= 30;
            dts2 >>= 15;
            dts2 &= 0x7fff;
            dts &= 0x7fff;

            // 0x2 前缀：头中只带一个时间戳
            aTSPacket[i++] = (byte) ((0x2L << 4) | (dts1 << 1) | 1);
            aTSPacket[i++] = (byte) (dts2 >> 7);
            aTSPacket[i++] = (byte) ((dts2 & 0x7fL) << 1 | 1);
            aTSPacket[i++] = (byte) (dts >> 7);
            aTSPacket[i++] = (byte) ((dts & 0x7fL) << 1 | 1);
            return i;
        }

        int tryPackagePesAdaption(int sConit, int stream_index, int sflag, int i, boolean dadapt0){
            // sConit is the payload length and stream_index the room. When they are equal, a
            // payload-only control byte is written. When the payload is smaller, an adaptation
            // field of length room - 1 - payload follows, with the random-access flag on first
            // packets and then 0xFF. A larger payload returns -1. For room 170 and 100 bytes:
            // length 69, flags and 68 bytes of 0xFF, returning 74.
            if (sConit == stream_index) {
                aTSPacket[i++] = (byte) (0x10 | sflag);
            } else if (sConit < stream_index) {
                //填充足够多的 FF 搞成188 大小
                aTSPacket[i++] = (byte) (0x30 | sflag);
                stream_index--;
                stream_index -= sConit;
                aTSPacket[i++] = (byte) stream_index;
                if (stream_index == 0)
                    return i;
                aTSPacket[i++] = (byte) (dadapt0 ? 0x40 : 0x00);

                stream_index--;
                for (int k = 0; k < stream_index; k++)
                    aTSPacket[i++] = (byte) 0xff;
            } else
                return -1;
            return i;
        }

        void tsPacketHeaderFill(int srcOff, int srcRemainLen, boolean dadapt0, int sflag, long dts, int sPlen) {
            int destOff = 0;
            aTSPacket[0] = 0x47;
            if (dadapt0)
                aTSPacket[1] = (byte) (0x40 | (mElementaryPID >> 8));
            else
                aTSPacket[1] = (byte) (mElementaryPID >> 8);
            aTSPacket[2] = (byte) mElementaryPID;

            // The room is 170 for a first packet and 184 otherwise.
            destOff = tryPackagePesAdaption(srcRemainLen, dadapt0 ? 188 - 18 : 188 - 4, sflag , 3, dadapt0);
            if(dadapt0){
                destOff = tryPackagePesHeader(destOff, dts, sPlen);
            }
            // On a size mismatch the method returns without writing the packet.
            if (188 - destOff != srcRemainLen) //校验一下
                return;

            // The payload is read from mp4InputCache's buffer at srcOff.
            mp4InputCache.getSBuffer().readData(srcOff, aTSPacket, destOff, srcRemainLen);

            if(playStatus.isCached()){
                audio_counter = checkAndRepairCounter(aTSPacket, audio_counter);
            }

            remuxerOutput.pushAudioData(aTSPacket, 0, 188, streamPTS, vStreamPTS);
        }
    }
}
