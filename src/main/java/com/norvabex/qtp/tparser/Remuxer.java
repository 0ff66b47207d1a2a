package com.norvabex.qtp.tparser;

import com.norvabex.abs.key.AbsKeyManager;
import com.norvabex.abs.util.AbsUtil;
import com.norvabex.base.ChunkData;
import com.norvabex.base.StreamBuffer;
import com.norvabex.base.utils.Logger2;
import com.norvabex.localserver.DecoderConfig;
import com.norvabex.params.StreamParams;
import com.norvabex.player.fparser.FlvRemuxer;
import com.norvabex.player.mparser.Mp4Parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps all parsing state in instance fields and changes it on every call, so an instance follows
 * a single sequence of chunks fed through feedData.
 */
public class Remuxer {

    /**
     * PMT stream_type codes, compared against PMT entries, StreamTypeParser results and the codec
     * fields of streamParams; 0x1b and 0x24 are video, and 0x0f, 0x81 and 0x87 are audio.
     */
    static final int H264_STREAM_TYPE = 0x1b;
    static final int H265_STREAM_TYPE = 0x24;
    static final int AAC_STREAM_TYPE = 0x0f;
    static final int AC3_STREAM_TYPE = 0x81;
    private static final int NONE_VALUE = -1;
    /**
     * Largest 33-bit timestamp value; parsePES adds it to a PTS or DTS once it sees the clock
     * wrap, so rebased times keep rising.
     */
    private static final long PTS_WRAP_VALUE = 0x1FFFFFFFFL;
    /**
     * 86400 × 90000 = 7,776,000,000 ticks of the 90 kHz clock. A previous timestamp above this,
     * followed by one below PTS_START_THRESHOLD (2000 × 90 = 180,000 ticks), is treated as a wrap.
     */
    private static final long PTS_JUMP_THRESHOLD = 86400 * 90000L;
    private static final long PTS_START_THRESHOLD = 2000 * 90L;
    private static final int EAC3_STREAM_TYPE = 0x87;
    private static final int TS_PACKET_SIZE = 188;
    /**
     * Ticks per second of the PES timestamp clock, used to turn frame rates and sample counts into
     * per-frame durations.
     */
    private static final int CLOCK_RATE = 90000;
    /**
     * Samples per AAC frame; tryCalAACDuration multiplies it by CLOCK_RATE and divides by the
     * sample rate.
     */
    private static final int AAC_FRAME_SAMPLES = 1024;
    private static final float NORMAL_SPEED = 1.0f;
    public static final long MAX_PLAY_TIME = 7765200000000L;

    /**
     * Created lazily by checkAbsKey for every mode other than 1, and used by parseEncrypted and
     * repacketize to transform data; reset releases it.
     */
    private AbsKeyManager absKeyManager;
    /**
     * Key of the stream being parsed. The empty value means no chunk has been seen yet, which
     * makes checkStreamSwitch run its first-chunk setup.
     */
    private String streamKey = "";
    private int streamVersion = 0;
    /**
     * Index and chunkDown flag of the last accepted chunk. checkChunkContinuity and
     * checkStreamSwitch refuse a new chunk index when the previous chunk did not end with
     * chunkDown.
     */
    private int lastChunkIndex = NONE_VALUE;
    private boolean lastChunkDown = false;
    /**
     * PID of the program map table, learned from the PAT in parsePmt; packets on it are parsed as
     * sections rather than as PES data.
     */
    private int pmtPid = NONE_VALUE;
    /**
     * Set once start timestamps are fixed; while it is false, parsePES keeps raw timestamps
     * instead of rebasing them.
     */
    private boolean streamStarted = false;
    /**
     * A single result object that buildResult refills and returns on every success, so a caller
     * can rely on its contents only until the next feedData call; errorResult builds separate
     * objects.
     */
    private final PlayResult playResult = new PlayResult();
    /**
     * audioCache holds a copy of the last audio PES of a finished chunk so updatePlayPara can
     * count its frames; sectionBuffer holds one PSI packet at a time.
     */
    private final PidBuffer audioCache = new PidBuffer();
    private final PidBuffer sectionBuffer = new PidBuffer();
    /**
     * videoCache assembles whole packets after decryption; adaptBuffer and packBuffer are scratch
     * space for repacketize.
     */
    private final PidBuffer videoCache = new PidBuffer();
    private final PidBuffer adaptBuffer = new PidBuffer();
    private final PidBuffer packBuffer = new PidBuffer();
    /**
     * audioOutBuffer carries a partial extra-track sample from one chunk to the next in
     * distributeSamples, and is also the source that tsPacketHeaderFill reads from.
     */
    private final PidBuffer audioOutBuffer = new PidBuffer();
    /**
     * outputBuffer receives a copy of the queued packets before a start or switch handler parses
     * them again with new start timestamps.
     */
    private final PidBuffer outputBuffer = new PidBuffer();
    /**
     * spliceBuffer and rebuildBuffer hold the payload and the rebuilt packets when an IDR's
     * parameter-set timing is rewritten for a non-normal speed.
     */
    private final PidBuffer spliceBuffer = new PidBuffer();
    private final PidBuffer rebuildBuffer = new PidBuffer();
    /**
     * Output queue of 188-byte packets, each tagged with a source PTS and a rewritten PTS.
     * buildResult hands it out and marks it not ready, so the next chunk resets it.
     */
    private final SampleQueue sampleQueue = new SampleQueue();

    /**
     * The first tailLength bytes of tailBytes are the end of the last decrypted block that did not
     * fill a whole packet; parseEncrypted puts them in front of the next block.
     */
    private int tailLength = 0;
    private byte[] tailBytes = null;
    /**
     * Queue of extra-track packets built from MP4 samples. feedData creates it the first time
     * track data arrives, and resetTrack drops it.
     */
    private ExtraTrackOutput trackOutput = null;
    /**
     * Numeric play state that selects the handler in feedData, parseMp4 and parseFlv: 0, 1 or 2 is
     * set on the first chunk, 16, 17 or 18 on a stream switch, and handlers move to 256, 257 or
     * 258 once start timestamps are fixed.
     */
    private NalState playState = new NalState();
    /**
     * Sample table of the extra track, taken from the first chunk that carries one and kept until
     * resetTrack.
     */
    private SampleIndex trackInfo = null;
    /**
     * Expected byte position in the extra track's MP4 data. distributeSamples advances it by each
     * chunk's track data size and looks up the sample index again when a chunk reports a different
     * position.
     */
    private int lastMp4Pos = NONE_VALUE;
    /**
     * Index of the next extra-track sample; its size and composition time are read from trackInfo.
     */
    private int trackIndex = NONE_VALUE;
    /**
     * Size of the current extra-track sample as returned by trackInfo.getSampleOffset;
     * writeTsPacket uses it for the PES length.
     */
    private int sampleSize = 0;
    /**
     * Shift added to extra-track composition times to form rewritten PTS; parseAvStart sets it to
     * the negated common start PTS.
     */
    private int ptsOffset = 0;
    /**
     * Continuity counter for the extra-track packets written by writeTsPacket, cycling from 0 to
     * 15.
     */
    private int videoContinuity = 0;
    private VideoPara videoPara = new VideoPara();
    /**
     * Per-PID tables sized for the 13-bit PID space (0 to 8191). addStream fills both entries for
     * a PID and releasePidStreams clears them, with streamPids listing the entries in use.
     */
    private PesStream[] pesStreams = new PesStream[8192];
    private List<Integer> streamPids = new ArrayList<>(2);
    private PidBuffer[] pidBuffers = new PidBuffer[8192];
    /**
     * Seven-byte ADTS header filled by fillAdtsHeader and copied by writeTsPacket after the PES
     * header of an AAC sample.
     */
    private byte[] adtsHeader = new byte[7];
    /**
     * Requested speed. At 1.0 timestamp distances are kept; other values divide them in parsePES,
     * and 0.5 and 2 also scale the PCR in parseAdaptation.
     */
    private float playSpeed = NORMAL_SPEED;
    /**
     * False until parsePES finds an IDR, so video before the first IDR, or before seekPTS, is
     * dropped; setSeekPTS clears it.
     */
    private boolean videoStarted = false;
    /**
     * PTS and DTS of the first frame seen in a pair state. pesToTSPacket drops frames below this
     * level and derives dtsDelta from them, then sets levelPTS to -2.
     */
    private long levelPTS = -1;
    private long levelDTS = -1;
    private int discardCount = 0;
    /**
     * Amount subtracted from rebased DTS values in parsePES; pesToTSPacket computes it, and a
     * stream switch clears it.
     */
    private long dtsDelta = 0;
    /**
     * Source PTS to seek to, or -1. Audio and video before it are dropped, and hasEnoughData or
     * hasVideoData clear it once the queue holds the media they need.
     */
    private long seekPTS = -1;
    /**
     * Continuity counters rewritten into output packets in special states: videoCC and audioCC for
     * media, and extraCC1 to extraCC3 for the SDT, PAT and PMT copies.
     */
    private int videoCC = 0;
    private int audioCC = 0;
    private int extraCC1 = 0;
    private int extraCC2 = 0;
    private int extraCC3 = 0;
    /**
     * Set when an SDT packet is seen in a special state, so the SDT copy is inserted before each
     * IDR along with the PAT and PMT.
     */
    private boolean hasExtraTrack = false;
    /**
     * Copies of the last PAT (A), PMT (B) and SDT (C) packet, written by writeContinuity and
     * queued again ahead of every IDR in special states.
     */
    private byte[] packetBufferA = new byte[TS_PACKET_SIZE];
    private byte[] packetBufferB = new byte[TS_PACKET_SIZE];
    private byte[] packetBufferC = new byte[TS_PACKET_SIZE];

    /**
     * Demuxers that turn MP4 and FLV chunks into TS data; mp4Source records which parser object
     * the current Mp4Demuxer was built for.
     */
    private Mp4Demuxer mp4Demuxer = null;
    private FlvRemuxer flvParser = null;
    private Mp4Parser mp4Source = null;
    private final StreamParams streamParams = new StreamParams();

    /**
     * Wall-clock time of the first chunk, used only to log how long the first result took.
     */
    private long startTimeMillis = 0;
    /**
     * Running start time in milliseconds for pass-through mode (remuxType 0), -1 until the first
     * valid chunk; chunkTimeOffset is the time already emitted.
     */
    private int streamStartMs = NONE_VALUE;
    private int chunkTimeOffset = 0;
    /**
     * Byte offsets of the access unit delimiters found by scanNalUnits, which parsePES uses to
     * split a multi-frame PES.
     */
    private List<Integer> nalUnitPositions = new ArrayList<>();

    /**
     * State 1 handler for the first chunks of a stream with an extra audio track. Once the queue
     * holds the media it needs, it takes the smallest of the first video PTS, video DTS and
     * extra-track PTS as the common start, rebases video to it, shifts every queued track frame by
     * the same amount, parses the queued TS packets again and interleaves the track frames.
     * Returns null while more data is needed.
     */
    private PlayResult parseAvStart(ChunkData chunkData) {
        if (!hasEnoughData()) {
            return null;
        }
        streamStarted = true;
        // State 257 is set before the second parse so that parsePid and parsePES treat the queued
        // packets as steady extra-track data.
        playState.setState(257);
        PesStream vPidStream = getPesStream(streamParams.videoPid);
        PesStream aPidStream = getPesStream(streamParams.audioPid);
        long vStreamPTS = vPidStream != null ? vPidStream.streamStartPTS : -1;
        long vStreamDTS = vPidStream != null ? vPidStream.streamStartDTS : -1;
        long aStreamPTS = aPidStream != null ? aPidStream.streamStartPTS : -1;
        // Drops track frames that start before the TS audio start. With no audio stream the bound
        // is -1, which leaves the track untouched apart from a warning.
        discardTrackFrames(aStreamPTS);
        long aTrackPTS = trackOutput.peekOriPTS();
        // Example: video PTS 900000, DTS 897000 and a first track PTS of 895000 give startPTS
        // 895000, so video play starts at PTS 5000 and DTS 2000, and ptsOffset is -895000.
        long startPTS = minStartPts(vStreamPTS, vStreamDTS, aTrackPTS);
        if (vPidStream != null) {
            // init clears the start fields, so the values read above are written back right after
            // it.
            vPidStream.init();
            vPidStream.streamStartPTS = vStreamPTS;
            vPidStream.streamStartDTS = vStreamDTS;
            vPidStream.vStreamStartPTS = vStreamPTS - startPTS;
            vPidStream.vStreamStartDTS = vStreamDTS - startPTS;
        }
        ptsOffset = (int) -startPTS;
        // Each queued frame is popped and pushed back exactly once, counted from a snapshot of the
        // size so frames pushed back are not revisited; the first packet of each sample gets its
        // PTS rewritten to oriPTS + ptsOffset.
        int trackFrames = trackOutput.size();
        while (trackFrames-- > 0) {
            ExtraTrackOutput.ExtraTrackFrame frame = trackOutput.pop();
            if (frame.first_packet) {
                writeAudioPts(frame.data, frame.oriPTS + ptsOffset);
            }
            byte[] dest = trackOutput.prepareWriteBuffer();
            if (dest == null) {
                System.out.println("ERROR,cause init buff is not enough");
                return null;
            }
            System.arraycopy(frame.data, 0, dest, 0, TS_PACKET_SIZE);
            trackOutput.push(frame.oriPTS, frame.oriPTS + ptsOffset, TS_PACKET_SIZE, frame.first_packet);
        }
        // Partial PES data still held per PID is queued first, so the whole queue, that data
        // included, can go through parseTsBuffer again with the new start values.
        flushPendingPackets();
        outputBuffer.reset();
        outputBuffer.append(sampleQueue.getBuffer(), 0, sampleQueue.getSize());
        sampleQueue.reset();
        // Second parse of the copied queue; parsePES now rebases every timestamp against the start
        // values set above.
        int ret = parseTsBuffer(chunkData, outputBuffer.getBuffer(), outputBuffer.length);
        outputBuffer.reset();
        if (ret != 0) {
            return errorResult(chunkData, ret);
        }
        // Moves track frames that are no later than the end of the queued video into the queue.
        ret = feedTrackFrames(chunkData);
        if (ret != 0) {
            return errorResult(chunkData, ret);
        }
        // buildResult can still return null when the queue is not ready, and that null is passed
        // on.
        PlayResult playResult = buildResult(chunkData, false);
        if (playResult == null) {
            return null;
        }
        Logger2.info("stream info, start PTS {" + vStreamPTS + ", " + vStreamDTS + ", " + aTrackPTS +
                "}, stream time {" + playResult.videoStartPts + ", " + playResult.audioStartPts + "}, play time {" +
                playResult.videoEndPts + ", " + playResult.audioEndPts + "}");
        return playResult;
    }

    // fill null packets up to the latest queued PTS
    private PlayResult parseVideoSteady(ChunkData chunkData) {
        // State 256 handler. It appends placeholder packets from the shared TsPacketPool, each
        // stamped with nextTimestamp as both PTS values and stepping by 2089, until nextTimestamp
        // passes the queue's end PTS, then builds the result. nextTimestamp lives on the
        // singleton, so it carries across chunks and only reset zeroes it.
        long lastPts = sampleQueue.getEndPts();
        TsPacketPool pool = TsPacketPool.getInstance();
        while (pool.nextTimestamp <= lastPts) {
            pool.fillPlaceholder(pool.nextTimestamp, TsPacketPool.getInstance().nullPacket);
            sampleQueue.enqueue(pool.nullPacket, 0, TS_PACKET_SIZE, pool.nextTimestamp, pool.nextTimestamp);
            pool.nextTimestamp += 2089L;
        }
        return buildResult(chunkData, false);
    }

    /**
     * Interleaves extra-track packets: every frame whose rewritten PTS is at or before the queue's
     * end PTS gets the next audio continuity counter and is enqueued. At chunkDown it returns -1
     * only when the track is empty and the video end is at least 135000 ticks (1.5 s at 90 kHz)
     * past the last track PTS; a smaller gap, or frames still waiting, only logs.
     */
    private int feedTrackFrames(ChunkData chunkData) {
        long vEndPTS = sampleQueue.getEndPts();
        while (trackOutput.hasFrames() && trackOutput.peekRepPTS() <= vEndPTS) {
            ExtraTrackOutput.ExtraTrackFrame frame = trackOutput.pop();
            audioCC = fillContinuity(frame.data, audioCC);
            sampleQueue.enqueue(frame.data, 0, TS_PACKET_SIZE, frame.oriPTS, frame.repPTS);
        }
        if (chunkData.chunkDown) {
            if (trackOutput.hasFrames()) {
                Logger2.info("track chunkDown, next track PTS{ " + trackOutput.peekOriPTS() + ", " + trackOutput.peekRepPTS() + "}");
            } else if (vEndPTS - trackOutput.lastOriPTS >= 135000.0) {
                PesStream pesStream = getPesStream(streamParams.videoPid);
                if (pesStream != null) {
                    Logger2.error("track chunkDown, warning: " + chunkData.chunkIndex +
                            ", videoPTS {" + pesStream.lastStreamPTS + ", " + pesStream.lastPlayPTS +
                            "}, trackPTS {" + trackOutput.lastOriPTS + ", " + trackOutput.lastRepPTS + "}");
                }
                return -1;
            } else {
                PesStream pesStream = getPesStream(streamParams.videoPid);
                if (pesStream != null) {
                    Logger2.warn("track chunkDown, warning: " + chunkData.chunkIndex +
                            ", videoPTS {" + pesStream.lastStreamPTS + ", " + pesStream.lastPlayPTS +
                            "}, trackPTS {" + trackOutput.lastOriPTS + ", " + trackOutput.lastRepPTS + "}");
                }
            }
        }
        return 0;
    }

    /**
     * State 257 steady handler: feeds track frames up to the end of the queued video, then builds
     * the result.
     */
    private PlayResult parseTrackStart(ChunkData chunkData) {
        int ret = feedTrackFrames(chunkData);
        if (ret != 0) {
            return errorResult(chunkData, ret);
        }
        return buildResult(chunkData, false);
    }

    /**
     * State 258 steady handler. parsePid has already queued audio and video, so only the result is
     * built.
     */
    private PlayResult parseAudioOnly(ChunkData chunkData) {
        return buildResult(chunkData, false);
    }

    /**
     * Returns true only when a stream switch cannot be handled. The first chunk (empty streamKey)
     * records the stream and picks state 0 for a non-normal speed, 1 when a track name is present,
     * and 2 otherwise. A chunk with the same key and version only updates the chunk bookkeeping.
     * Any other chunk is a switch: updatePlayPara saves the old timing, state 16, 17 or 18 is
     * chosen the same way, and the per-stream parsing state is cleared.
     */
    private boolean checkStreamSwitch(ChunkData chunkData) {
        if ("".equals(streamKey)) {
            startTimeMillis = System.currentTimeMillis();
            dtsDelta = 0;
            releasePidStreams();
            streamKey = chunkData.streamKey;
            streamVersion = chunkData.streamVersion;
            lastChunkIndex = chunkData.chunkIndex;
            lastChunkDown = chunkData.chunkDown;
            if (playSpeed != NORMAL_SPEED) {
                playState.setState(0);
            } else if (chunkData.trackName != null && !chunkData.trackName.isEmpty()) {
                playState.setState(1);
            } else {
                playState.setState(2);
            }
            Logger2.info("stream info: { " + chunkData.mediaId + ", " + chunkData.streamKey + ", " +
                    chunkData.trackName + ", name: " + ((chunkData.streamKind == 0) ? "MOVIE" :
                    (chunkData.streamKind == 1 ? "AD" : "NONE")) + ", " + chunkData.chunkIndex + "}");
            return false;
        }
        if (streamKey.equals(chunkData.streamKey) && streamVersion == chunkData.streamVersion) {
            lastChunkIndex = chunkData.chunkIndex;
            lastChunkDown = chunkData.chunkDown;
            return false;
        }
        Logger2.info("stream switch, {" + streamKey + ", " + lastChunkIndex + "} ---> {" +
                chunkData.streamKind + ", " + chunkData.streamKey + ", " + chunkData.chunkIndex + "}, " + playSpeed);
        // A switch is refused while playState.isSingleByteState() holds; nothing has been cleared
        // at this point.
        if (playState.isSingleByteState()) {
            Logger2.error("REMUXERERROR, stream switch in playState: " + playState);
            return true;
        }
        // Must run before releasePidStreams below, because it reads the old PesStream objects and
        // the cached audio to record where playback stopped.
        updatePlayPara();
        if (playSpeed != NORMAL_SPEED) {
            playState.setState(16);
        } else if (chunkData.trackName == null || "".equals(chunkData.trackName)) {
            // With levelPTS and levelDTS at -1, pesToTSPacket records a new level in the next
            // stream; dtsDelta restarts at 0.
            levelPTS = -1;
            levelDTS = -1;
            dtsDelta = 0;
            playState.setState(18);
        } else {
            levelPTS = -1;
            levelDTS = -1;
            dtsDelta = 0;
            playState.setState(17);
        }
        // The switch state is already set when this check returns true.
        if (!lastChunkDown) {
            Logger2.error("REMUXERERROR, chunk" + lastChunkIndex + "not chunkDown");
            return true;
        }
        // A partial extra-track sample from the old stream cannot be completed by the new one, so
        // it is discarded.
        if (audioOutBuffer.length != 0) {
            Logger2.warn("REMUXERWARNING, ABS switch, audio cache size: " + audioOutBuffer.length);
            audioOutBuffer.reset();
        }
        sampleSize = 0;
        if (trackOutput != null) {
            trackOutput.reset();
        }
        releasePidStreams();
        streamStarted = false;
        streamKey = chunkData.streamKey;
        streamVersion = chunkData.streamVersion;
        // pmtPid is cleared so the next PAT supplies it again; until a PAT is parsed, PMT packets
        // of the new stream are dropped as unknown PIDs.
        pmtPid = NONE_VALUE;
        streamParams.reset();
        sampleQueue.reset();
        lastChunkIndex = chunkData.chunkIndex;
        lastChunkDown = chunkData.chunkDown;
        return false;
    }

    /**
     * FLV path. FlvRemuxer converts the chunk to TS, and the result then goes through the
     * stream-switch check and the state handlers as in the TS path, but with no key check,
     * continuity check, decryption or extra-track samples. A null conversion is an error; an empty
     * one returns null to wait for more data.
     */
    private PlayResult parseFlv(ChunkData chunkData) {
        if (flvParser == null) {
            flvParser = new FlvRemuxer();
            Logger2.debug("FLV stream");
        }

        final ChunkData tsChunk = flvParser.remux(chunkData);
        if (tsChunk == null) {
            return errorResult(chunkData, -1);
        }
        if (tsChunk.dataLength == 0) {
            return null;
        }

        // Rejects output that is not a whole number of 188-byte packets starting with the 0x47
        // sync byte, before any state is touched.
        if (tsChunk.dataLength % 188 != 0 || tsChunk.tsBuffer == null || tsChunk.tsBuffer.getByte(0) != 0x47) {
            return errorResult(tsChunk, -1);
        }
        if (checkStreamSwitch(tsChunk)) {
            return errorResult(tsChunk, -1);
        }
        // A queue already handed out by buildResult is not ready; it is cleared here so the new
        // chunk starts a fresh batch.
        if (!sampleQueue.ready) {
            sampleQueue.reset();
        }
        int ret = parseTsBuffer(tsChunk, tsChunk.tsBuffer, tsChunk.dataLength);
        if (ret != 0) {
            return errorResult(tsChunk, ret);
        }

        // The handlers receive the original chunk, so result metadata such as chunk index and size
        // come from it, while the parsed packets came from tsChunk.
        switch (playState.getState()) {
            case 0:
                return parseVideoNoTrack(chunkData);
            case 1:
                return parseAvStart(chunkData);
            case 2:
                return parseNoTrackStart(chunkData);
            case 16:
                return parseVideoSwitch(chunkData);
            case 17:
            case 18:
                return parseSwitchStart(chunkData);
            case 256:
                return parseVideoSteady(chunkData);
            case 257:
                return parseTrackStart(chunkData);
            case 258:
                return parseAudioOnly(chunkData);
            default:
                Logger2.error("REMUXERERROR, feedTsData in wrong status: " + playState.getState());
                return errorResult(chunkData, -1);
        }
    }

    /**
     * MP4 path, following the same flow as parseFlv but using Mp4Demuxer. The demuxer is rebuilt
     * whenever the chunk carries a different Mp4Parser object than the one it was built for; the
     * objects are compared by identity.
     */
    private PlayResult parseMp4(ChunkData chunkData) {
        if (mp4Demuxer == null) {
            mp4Source = (Mp4Parser) chunkData.mp4Parser;
            mp4Demuxer = new Mp4Demuxer();
            Logger2.debug("MP4 stream");
        } else {
            if (mp4Source != chunkData.mp4Parser) {
                mp4Source = (Mp4Parser) chunkData.mp4Parser;
                mp4Demuxer.release();
                mp4Demuxer = new Mp4Demuxer();
                Logger2.debug("MP4 stream");
            }
        }
        final ChunkData tsChunk = mp4Demuxer.demux(chunkData);
        if (tsChunk == null) {
            return errorResult(chunkData, -1);
        }
        if (tsChunk.dataLength == 0) {
            return null;
        }
        if (tsChunk.dataLength % 188 != 0 || tsChunk.tsBuffer == null || tsChunk.tsBuffer.getByte(0) != 0x47) {
            return errorResult(tsChunk, -1);
        }
        if (checkStreamSwitch(tsChunk)) {
            return errorResult(tsChunk, -1);
        }
        if (!sampleQueue.ready) {
            sampleQueue.reset();
        }

        int ret = parseTsBuffer(tsChunk, tsChunk.tsBuffer, tsChunk.dataLength);
        if (ret != 0) {
            return errorResult(tsChunk, ret);
        }

        switch (playState.getState()) {
            case 0:
                return parseVideoNoTrack(chunkData);
            case 1:
                return parseAvStart(chunkData);
            case 2:
                return parseNoTrackStart(chunkData);
            case 16:
                return parseVideoSwitch(chunkData);
            case 17:
            case 18:
                return parseSwitchStart(chunkData);
            case 256:
                return parseVideoSteady(chunkData);
            case 257:
                return parseTrackStart(chunkData);
            case 258:
                return parseAudioOnly(chunkData);
            default:
                Logger2.error("REMUXERERROR, feedTsData in wrong status: " + playState.getState());
                return errorResult(chunkData, -1);
        }
    }

    /**
     * Mode 3 path. The chunk is transformed through the key manager and only whole packets are
     * parsed; bytes that do not complete a packet stay in tailBytes and go in front of the next
     * block. Example: with 100 bytes held and a 400-byte block, (400 + 100) % 188 = 124, so 276
     * new bytes follow the 100 old ones (376 = 2 × 188) and the last 124 bytes wait. A null
     * transform returns -3.
     */
    private int parseEncrypted(ChunkData chunkData) {
        byte[] tsData = absKeyManager.transform(chunkData.data, chunkData.dataLength, chunkData.chunkDown);
        if (tsData == null) {
            return -3;
        }

        int remains = (tsData.length + tailLength) % TS_PACKET_SIZE;
        int appendLength = tsData.length - remains;
        remains = tsData.length - appendLength;

        videoCache.reset();
        if (tailBytes == null) {
            tailBytes = new byte[TS_PACKET_SIZE];
            if (remains != 0) {
                System.arraycopy(tsData, tsData.length - remains, tailBytes, 0, remains);
            }
            tailLength = remains;
            videoCache.append(tsData, 0, appendLength);

        } else {
            // The old tail is appended before tailBytes is overwritten with the new tail below, so
            // this order must be kept.
            if (tailLength != 0) {
                videoCache.append(tailBytes, 0, tailLength);
            }
            if (remains != 0) {
                System.arraycopy(tsData, tsData.length - remains, tailBytes, 0, remains);
            }
            tailLength = remains;
            videoCache.append(tsData, 0, appendLength);
        }
        return parseTsBuffer(chunkData, videoCache.getBuffer(), videoCache.length);
    }

    /**
     * For chunks whose streamKind is 1, any non-normal speed or pending seek is cleared as soon as
     * such a chunk arrives.
     */
    private void checkAdSpeedReset(ChunkData chunkData) {
        if (chunkData.streamKind == 1 && (Math.abs(playSpeed - NORMAL_SPEED) > 0 || seekPTS > 0)) {
            Logger2.warn("AD reset speed/gopStartPTS {" + playSpeed + ", " + seekPTS + "}");
            playSpeed = NORMAL_SPEED;
            seekPTS = -1;
        }
    }

    /**
     * Keeps the first sample table seen; later tables are ignored until resetTrack clears it.
     */
    private void captureTrackInfo(ChunkData chunkData) {
        if (trackInfo != null || chunkData.trackInfo == null) {
            return;
        }
        trackInfo = (SampleIndex) chunkData.trackInfo;
    }

    /**
     * Mode 1 needs no key. For other modes the key is loaded again when its version differs from
     * the chunk's mode or the chunk belongs to another stream. The comparison uses streamKey
     * before checkStreamSwitch updates it, which is why feedData calls this first. Returns false
     * when updateKey fails.
     */
    private boolean checkAbsKey(ChunkData chunkData) {
        if (chunkData.mode != 1) {
            if (absKeyManager == null) {
                absKeyManager = new AbsKeyManager(1);
            }
            if (absKeyManager.getKeyVersion() != chunkData.mode || !streamKey.equals(chunkData.streamKey)) {
                return absKeyManager.updateKey(chunkData);
            }
        }
        return true;
    }

    /**
     * On a chunkDown chunk, a length that is not a multiple of 188 is padded with 0xFF bytes
     * written past dataLength into the same array. Example: 1000 bytes leave 60, so 128 bytes are
     * added to reach 1128 = 6 × 188. When the chunk index changes, the previous chunk must have
     * ended with chunkDown and no PID may still hold part of a PES.
     */
    private boolean checkChunkContinuity(ChunkData chunkData) {
        if (chunkData.chunkDown && chunkData.dataLength % 188 != 0) {
            int remains = chunkData.dataLength % 188;
            Logger2.warn("REMUXERERROR, 188 remains: " + remains);
            for (int i = 0; i < 188 - remains; i++) {
                chunkData.data[chunkData.dataLength++] = (byte) 0xFF;
            }
        }
        if (lastChunkIndex != NONE_VALUE && lastChunkIndex != chunkData.chunkIndex) {
            if (!lastChunkDown) {
                Logger2.warn("REMUXERERROR, no chunkdown: " + lastChunkDown);
                return false;
            }
            for (int pid : streamPids) {
                if (pidBuffers[pid].length > 0) {
                    Logger2.error("REMUXERERROR , tsframe pid " + pid + " has cache");
                    return false;
                }
            }
        }
        return true;
    }

    private void resetPidState() {
        pmtPid = NONE_VALUE;
        streamStarted = false;
    }

    /**
     * Queues each PID's partly collected PES packets without parsing them, tagged with -11 for
     * both timestamps, and empties the PID buffers. The start handlers call it just before copying
     * the queue out to parse it again.
     */
    private void flushPendingPackets() {
        for (int pid : streamPids) {
            PidBuffer entry = pidBuffers[pid];
            if (entry != null) {
                sampleQueue.enqueueAux(entry.getBuffer(), 0, entry.length, -11, -11);
                entry.reset();
            }
        }
    }

    /**
     * Forgets every elementary stream. Each listed PID must have both a PesStream and a PidBuffer,
     * since addStream creates them together.
     */
    private void releasePidStreams() {
        for (int pid : streamPids) {
            pesStreams[pid] = null;
            pidBuffers[pid].reset();
            pidBuffers[pid] = null;
        }
        streamPids.clear();
    }

    /**
     * Empties every scratch buffer and clears the output queue; only reset calls it.
     */
    private void resetBuffers() {
        audioCache.reset();
        sectionBuffer.reset();
        videoCache.reset();
        adaptBuffer.reset();
        packBuffer.reset();
        audioOutBuffer.reset();
        outputBuffer.reset();
        spliceBuffer.reset();
        rebuildBuffer.reset();
        sampleQueue.clear();
    }

    /**
     * Drops the extra track: its sample table, position, sample index, PTS shift and packet queue.
     */
    private void resetTrack() {
        trackInfo = null;
        lastMp4Pos = NONE_VALUE;
        trackIndex = NONE_VALUE;
        ptsOffset = 0;
        trackOutput = null;
    }

    /**
     * State 16 handler for a switch at non-normal speed. Once video is queued, video timing either
     * restarts at zero relative to the earlier of the new PTS and DTS, when canSplice reports a
     * mismatch, or continues from the last played PTS plus one frame duration divided by speed.
     * Example: last play PTS 450000, frame duration 3000 and speed 2 give a new start of 451500.
     * The queue is then parsed again in state 256.
     */
    private PlayResult parseVideoSwitch(ChunkData chunkData) {
        if (!hasVideoData()) {
            return null;
        }

        streamStarted = true;
        PesStream stream = getPesStream(streamParams.videoPid);
        long vOldStreamPTS = -1;
        long vOldStreamDTS = -1;
        boolean isStandard = false;
        if (stream != null) {
            vOldStreamPTS = stream.streamStartPTS;
            vOldStreamDTS = stream.streamStartDTS;
            long earliestPTS = vOldStreamDTS != -1 ? Math.min(vOldStreamPTS, vOldStreamDTS) : vOldStreamPTS;
            stream.init();
            stream.streamStartPTS = vOldStreamPTS;
            stream.streamStartDTS = vOldStreamDTS;
            // canSplice returns true when the new stream differs from the saved one; the same
            // value is passed to buildResult as startFlag.
            isStandard = canSplice();
            if (isStandard) {
                stream.vStreamStartPTS = vOldStreamPTS - earliestPTS;
                stream.vStreamStartDTS = vOldStreamDTS - earliestPTS;
            } else {
                stream.vStreamStartPTS = videoPara.lastVideoPlayPTS + (long) (videoPara.vDuration / playSpeed);
                stream.vStreamStartDTS = videoPara.lastVideoPlayDTS + (long) (videoPara.vDuration / playSpeed);
            }
            Logger2.info("video stream start PTS & DTS {" + vOldStreamPTS + ", " + vOldStreamDTS +
                    "}, play start PTS & DTS {" + stream.vStreamStartPTS + ", " + stream.vStreamStartDTS + "}");
        }

        // re-parse the cached packets with the new start timestamps
        flushPendingPackets();
        outputBuffer.reset();
        outputBuffer.append(sampleQueue.getBuffer(), 0, sampleQueue.getSize());
        sampleQueue.reset();
        // State 256 is set before the second parse so the queued packets are processed as steady
        // video.
        playState.setState(256);
        int ret = parseTsBuffer(chunkData, outputBuffer.getBuffer(), outputBuffer.length);
        outputBuffer.reset();

        if (ret != 0) {
            return errorResult(chunkData, ret);
        }
        PlayResult playResult = buildResult(chunkData, isStandard);
        if (playResult == null) {
            return null;
        }
        Logger2.info("stream info, video PTS{" + vOldStreamPTS + ", " + vOldStreamDTS + "}, " +
                "video stream time: " + playResult.videoStartPts + ", {" + videoPara.lastVideoPlayPTS +
                " ---> " + playResult.videoEndPts + "}");
        return playResult;
    }

    /**
     * Saves where the old stream stopped into videoPara before the switch clears it. State 2
     * records zero play times and returns. State 257 reads the extra track's last timestamps.
     * State 258 counts the frames in the cached last audio PES and uses its rewritten PTS plus
     * (frames − 1) × duration, so 5 frames of 1920 after 90000 give 97680. Video type, duration,
     * last PTS/DTS and frame rate are then copied when a video stream exists.
     */
    private void updatePlayPara() {
        videoPara.init();
        switch (playState.getState()) {
            case 2:
                videoPara.lastVideoPlayPTS = 0;
                videoPara.lastAudioPlayPTS = 0;
                return;
            case 257:
                // trackInfo and trackOutput must both exist in state 257.
                videoPara.aType = trackInfo.trackType;
                videoPara.aDuration = trackInfo.frameDuration;
                videoPara.lastAudioStreamPTS = trackOutput.lastOriPTS;
                videoPara.lastAudioPlayPTS = trackOutput.lastRepPTS;
                break;
            case 258: {
                PesStream audioStream = getPesStream(streamParams.audioPid);
                if (audioStream != null) {
                    videoPara.aType = streamParams.audioCodec;
                    videoPara.aDuration = streamParams.audioDuration;
                    byte[] audioData = new byte[audioCache.length];
                    // TS and PES headers are stripped first so countFrames sees bare audio frames.
                    int dataLen = copyPayloads(audioCache.getBuffer(), audioData, audioCache.length);
                    int frameNum = countFrames(audioData, dataLen, streamParams.audioCodec);
                    videoPara.lastAudioPlayPTS = audioStream.vStreamPTS;
                    if (frameNum > 1) {
                        videoPara.lastAudioPlayPTS += (long) ((frameNum - 1) * videoPara.aDuration);
                    }
                }
                break;
            }
            default:
                break;
        }

        PesStream pesStream = getPesStream(streamParams.videoPid);
        if (pesStream != null) {
            videoPara.vType = streamParams.videoCodec;
            videoPara.vDuration = streamParams.videoDuration;
            videoPara.lastVideoPlayPTS = pesStream.lastPlayPTS;
            videoPara.lastVideoPlayDTS = pesStream.lastPlayDTS;
            videoPara.lastVideoStreamPTS = pesStream.lastStreamPTS;
            videoPara.lastVideoStreamDTS = pesStream.lastStreamDTS;
            videoPara.lastVideoFrameRate = streamParams.frameRate;
        }
        // Stream count saved for canSplice, which compares it with the count of the new stream.
        videoPara.streamNum = streamPids.size();
        Logger2.info("stream switch playStatus: " + playState.getState() + ", stream PTS {" +
            videoPara.lastVideoStreamPTS + ", " + videoPara.lastAudioStreamPTS + "}, playPTS {" +
            videoPara.lastVideoPlayPTS + ", " + videoPara.lastAudioPlayPTS + "}, DTS {" +
            videoPara.lastVideoStreamDTS + ", " + videoPara.lastVideoPlayDTS + "}");
    }

    /**
     * Cuts the chunk's extra-track bytes into samples, using sizes from the sample table, and
     * turns each sample into TS packets through packetizeSample. A sample split across chunks is
     * first completed from audioOutBuffer, and any trailing partial sample is stored there.
     * Example: with sample size 300, 100 bytes held and 700 new bytes, 200 complete the held
     * sample, the next 300 form one sample, and 200 are kept.
     */
    private void distributeSamples(ChunkData chunkData) {
        // A chunk position other than the expected one means the data jumped, so the sample index
        // is looked up again for the new position.
        if (lastMp4Pos != chunkData.mp4Position) {
            if (lastMp4Pos != NONE_VALUE) {
                Logger2.warn("REMUXERWARN, mp4Pos: {" + lastMp4Pos + " ---> " + chunkData.mp4Position + "}");
            }
            lastMp4Pos = chunkData.mp4Position;
            trackIndex = trackInfo.getSampleIndex(lastMp4Pos);
            Logger2.info("Track info, seek pos: " + lastMp4Pos);
        }
        lastMp4Pos += chunkData.getTrackDataSize();

        int offset;
        sampleSize = trackInfo.getSampleOffset(trackIndex);
        int remains = chunkData.getTrackDataSize();
        if (audioOutBuffer.length > 0) {
            int padding = sampleSize - audioOutBuffer.length;
            audioOutBuffer.append(chunkData.trackData, 0, padding);
            // AAC samples get a 7-byte ADTS header sized sampleSize + 7; the sample table fields
            // are passed in the profile, sample-rate and channel arguments of fillAdtsHeader.
            if (trackInfo.trackType == AAC_STREAM_TYPE) {
                fillAdtsHeader(trackInfo.fixedSampleSizeBase, trackInfo.ctsShift,
                        trackInfo.firstSampleOffset, sampleSize + 7);
                packetizeSample(audioOutBuffer.getBuffer(), 0, sampleSize, true);
            } else {
                packetizeSample(audioOutBuffer.getBuffer(), 0, sampleSize, false);
            }

            remains -= padding;
            offset = padding;
            audioOutBuffer.reset();
            sampleSize = trackInfo.getSampleOffset(++trackIndex);
        } else {
            offset = 0;
        }

        while (remains >= sampleSize) {
            if (trackInfo.trackType == AAC_STREAM_TYPE) {
                fillAdtsHeader(trackInfo.fixedSampleSizeBase, trackInfo.ctsShift, trackInfo.firstSampleOffset, sampleSize + 7);
                packetizeSample(chunkData.trackData, offset, sampleSize, true);
            } else {
                packetizeSample(chunkData.trackData, offset, sampleSize, false);
            }
            offset += sampleSize;
            remains -= sampleSize;
            sampleSize = trackInfo.getSampleOffset(++trackIndex);
        }

        if (remains > 0) {
            audioOutBuffer.reset();
            audioOutBuffer.append(chunkData.trackData, offset, remains);
        }
    }

    /**
     * Handles states 17 and 18 after a stream switch. State 18 (no extra track) waits for both
     * media, then either restarts timing at the new common start or, when canSplice reports no
     * mismatch, continues the old timeline and adjusts audio by whole frames; it ends in state
     * 258. State 17 keeps the extra track: it drops track frames the old stream already played,
     * continues video on the old timeline and ends in state 257.
     */
    private PlayResult parseSwitchStart(ChunkData chunkData) {
        if (playState.getState() == 18) {
            if (!hasEnoughData()) {
                return null;
            }
            PesStream vPidStream = getPesStream(streamParams.videoPid);
            PesStream aPidStream = getPesStream(streamParams.audioPid);
            long vStreamPTS = vPidStream != null ? vPidStream.streamStartPTS : -1;
            long vStreamDTS = vPidStream != null ? vPidStream.streamStartDTS : -1;
            long aStreamPTS = aPidStream != null ? aPidStream.streamStartPTS : -1;
            long startPTS = minStartPts(vStreamPTS, vStreamDTS, aStreamPTS);
            streamStarted = true;
            boolean isStandard = canSplice();
            if (isStandard) {
                if (vPidStream != null) {
                    vPidStream.init();
                    vPidStream.streamStartPTS = vStreamPTS;
                    vPidStream.streamStartDTS = vStreamDTS;
                    vPidStream.vStreamStartPTS = vStreamPTS - startPTS;
                    vPidStream.vStreamStartDTS = vStreamDTS - startPTS;
                    Logger2.info("video stream start PTS & DTS {" + vStreamPTS + ", " + vStreamDTS +
                            "}, play start PTS & DTS {" + vPidStream.vStreamStartPTS + ", " + vPidStream.vStreamStartDTS + "}");
                }
                if (aPidStream != null) {
                    aPidStream.init();
                    aPidStream.streamStartPTS = aStreamPTS;
                    aPidStream.vStreamStartPTS = aStreamPTS - startPTS;
                    Logger2.info("audio stream start PTS: " + aStreamPTS + ", play start PTS: " + aPidStream.vStreamStartPTS);
                }
            } else {
                if (aPidStream != null) {
                    // audioDelta is the video gap minus the audio gap between the old and new
                    // timelines, truncated to whole audio frames. Example: new video 1000000 after
                    // old 500000 + 3000 gives a gap of 497000; new audio 1004000 after old 499000
                    // + 1920 gives 503080; the difference of -6080 becomes -5760, three frames for
                    // parsePid to fill.
                    int audioDelta = (int) (vStreamPTS - (videoPara.lastVideoPlayPTS + videoPara.vDuration) -
                            (aStreamPTS - (videoPara.lastAudioPlayPTS + videoPara.aDuration)));
                    audioDelta = audioDelta / streamParams.audioDuration * streamParams.audioDuration;
                    if (audioDelta != 0) {
                        Logger2.warn("abs delta " + audioDelta);
                    }
                    aPidStream.init();
                    // A positive repeatPTS makes parsePid drop that many ticks of audio frames,
                    // and a negative one makes it repeat the first frame; the start PTS is shifted
                    // by the same amount so the rebased times line up.
                    aPidStream.repeatPTS = audioDelta;
                    aPidStream.streamStartPTS = aStreamPTS + audioDelta;
                    aPidStream.vStreamStartPTS = videoPara.lastAudioPlayPTS + videoPara.aDuration;
                    Logger2.info("audio stream start PTS : " + aPidStream.streamStartPTS + ", play start PTS : " + aPidStream.vStreamStartPTS);
                }
                if (vPidStream != null) {
                    vPidStream.init();
                    vPidStream.streamStartPTS = vStreamPTS;
                    vPidStream.streamStartDTS = vStreamDTS;
                    vPidStream.vStreamStartPTS = videoPara.lastVideoPlayPTS + videoPara.vDuration;
                    vPidStream.vStreamStartDTS = videoPara.lastVideoPlayDTS + videoPara.vDuration;
                    Logger2.info("video stream start PTS & DTS {" + vStreamPTS + ", " + vStreamDTS +
                            "}, play start PTS & DTS {" + vPidStream.vStreamStartPTS + ", " + vPidStream.vStreamStartDTS + "}");
                }
            }

            flushPendingPackets();
            outputBuffer.reset();
            outputBuffer.append(sampleQueue.getBuffer(), 0, sampleQueue.getSize());
            sampleQueue.reset();
            playState.setState(258);
            int ret = parseTsBuffer(chunkData, outputBuffer.getBuffer(), outputBuffer.length);
            outputBuffer.reset();

            if (ret != 0) {
                return errorResult(chunkData, ret);
            }
            PlayResult playResult = buildResult(chunkData, isStandard);
            if (playResult == null) {
                return null;
            }
            Logger2.info("old play PTS {" + videoPara.lastVideoPlayPTS + ", " + videoPara.lastAudioPlayPTS + "}, stream PTS {" +
                    vStreamPTS + ", " + vStreamDTS + ", " + aStreamPTS +
                    "}, play time {" + playResult.videoEndPts + ", " + playResult.audioEndPts + "}, stream time {" +
                    playResult.videoStartPts + ", " + playResult.audioStartPts + "}");
            return playResult;
        }

        // switch with an extra audio track
        if (!hasVideoData()) {
            return null;
        }
        streamStarted = true;
        Logger2.info("absstream start {" + trackOutput.peekOriPTS() + ", " + trackOutput.peekRepPTS() + "}");
        // Track frames up to the old last audio PTS plus one frame, which the old stream already
        // played, are dropped.
        discardTrackFrames(videoPara.lastAudioStreamPTS + videoPara.aDuration);
        Logger2.info("absstream end: " + trackOutput.peekOriPTS() + ", " + trackOutput.peekRepPTS());
        PesStream vPidStream = getPesStream(streamParams.videoPid);
        if (vPidStream != null) {
            long vStreamPTS = vPidStream.streamStartPTS;
            long vStreamDTS = vPidStream.streamStartDTS;
            vPidStream.init();
            vPidStream.streamStartPTS = vStreamPTS;
            vPidStream.streamStartDTS = vStreamDTS;
            vPidStream.vStreamStartPTS = videoPara.lastVideoPlayPTS + videoPara.vDuration;
            vPidStream.vStreamStartDTS = videoPara.lastVideoPlayDTS + videoPara.vDuration;
            Logger2.info("video stream start PTS & DTS {" + vStreamPTS + ", " + vStreamDTS +
                    "}, play start PTS & DTS {" + vPidStream.vStreamStartPTS + ", " + vPidStream.vStreamStartDTS + "}");
        }

        flushPendingPackets();
        outputBuffer.reset();
        outputBuffer.append(sampleQueue.getBuffer(), 0, sampleQueue.getSize());
        sampleQueue.reset();
        // State 257 is set before the second parse, so parsePid may write the extra track's stream
        // type into PMT packets.
        playState.setState(257);
        int ret = parseTsBuffer(chunkData, outputBuffer.getBuffer(), outputBuffer.length);
        outputBuffer.reset();

        if (ret != 0) {
            return errorResult(chunkData, ret);
        }
        ret = feedTrackFrames(chunkData);
        if (ret != 0) {
            return errorResult(chunkData, ret);
        }
        PlayResult playResult = buildResult(chunkData, false);
        if (playResult == null) {
            return null;
        }
        Logger2.info("old stream PTS info {" + videoPara.lastVideoStreamPTS + "/" + videoPara.lastAudioStreamPTS +
                ", " + videoPara.lastVideoPlayPTS + "/" + videoPara.lastAudioPlayPTS + "}, cur stream Time info {" +
                playResult.videoStartPts + "/" + playResult.audioStartPts + ", " + playResult.videoEndPts + "/" + playResult.audioEndPts + "}");
        return playResult;
    }

    /**
     * State 2 handler for the first chunks without an extra track. Once the media are queued,
     * video and audio are rebased to the smallest of their start PTS and DTS, e.g. 93600, 90000
     * and 91000 give video 3600/0 and audio 1000, and the queue is parsed again in state 258.
     * streamStarted is set only when that common start is above zero.
     */
    private PlayResult parseNoTrackStart(ChunkData chunkData) {
        if (!hasEnoughData()) {
            return null;
        }

        Logger2.warn("parseStartNoTrack  start");
        PesStream videoStream = getPesStream(streamParams.videoPid);
        PesStream audioStream = getPesStream(streamParams.audioPid);
        long vStreamPTS = videoStream != null ? videoStream.streamStartPTS : -1;
        long vStreamDTS = videoStream != null ? videoStream.streamStartDTS : -1;
        long aStreamPTS = audioStream != null ? audioStream.streamStartPTS : -1;
        long startPTS = minStartPts(vStreamPTS, vStreamDTS, aStreamPTS);
        if (startPTS > 0) {
            streamStarted = true;
        }
        if (videoStream != null) {
            videoStream.init();
            videoStream.streamStartPTS = vStreamPTS;
            videoStream.streamStartDTS = vStreamDTS;
            videoStream.vStreamStartPTS = vStreamPTS - startPTS;
            videoStream.vStreamStartDTS = vStreamDTS - startPTS;
            Logger2.info("video stream start PTS & DTS {" + vStreamPTS + ", " + vStreamDTS +
                    "}, play start PTS & DTS {" + videoStream.vStreamStartPTS + ", " + videoStream.vStreamStartDTS + "}");
        }
        if (audioStream != null) {
            audioStream.init();
            audioStream.streamStartPTS = aStreamPTS;
            audioStream.vStreamStartPTS = aStreamPTS - startPTS;
            Logger2.info("audio stream start PTS: " + audioStream.streamStartPTS + ", play start PTS: " + audioStream.vStreamStartPTS);
        }

        flushPendingPackets();
        outputBuffer.reset();
        outputBuffer.append(sampleQueue.getBuffer(), 0, sampleQueue.getSize());
        sampleQueue.reset();
        playState.setState(258);
        int ret = parseTsBuffer(chunkData, outputBuffer.getBuffer(), outputBuffer.length);
        outputBuffer.reset();

        if (ret != 0) {
            return errorResult(chunkData, ret);
        }
        PlayResult playResult = buildResult(chunkData, false);
        if (playResult == null) {
            return null;
        }
        Logger2.info("cache time resume: " + (System.currentTimeMillis() - startTimeMillis) + ", cache size: " + playResult.getCacheSize());
        Logger2.info("stream PTS {" + vStreamPTS + ", " + vStreamDTS + ", " + aStreamPTS +
                "}, stream time {" + playResult.videoStartPts + ", " + playResult.audioStartPts +
                "}, play time {" + playResult.videoEndPts + ", " + playResult.audioEndPts + "}" +
                ", duration {" + streamParams.videoDuration + ", " + streamParams.audioDuration + "}");
        return playResult;
    }

    /**
     * With two streams, both audio and video must be queued; with one stream, either will do; any
     * other count returns false. Success also ends a pending seek.
     */
    private boolean hasEnoughData() {
        if (streamPids.size() == 2 && sampleQueue.hasAudio() && sampleQueue.hasVideo() ||
                (streamPids.size() == 1 && (sampleQueue.hasVideo() || sampleQueue.hasAudio()))) {
            seekPTS = -1;
            return true;
        }
        return false;
    }

    public void setPlaySpeed(float speed) {
        playSpeed = speed;
    }

    /**
     * Returns the remuxer to its first-chunk state. It releases the demuxers and the key manager,
     * clears buffers, PID streams, the track and the timing fields, and zeroes the TsPacketPool
     * timestamp, which lives on the singleton.
     */
    public void reset()  {
        streamParams.reset();
        if (flvParser != null) {
            flvParser.reset();
            flvParser = null;
        }
        streamStartMs = -1;
        resetBuffers();
        playResult.reset();
        if (trackOutput != null) {
            trackOutput.reset();
        }
        releasePidStreams();
        if (tailBytes != null) {
            tailBytes = null;
            tailLength = 0;
        }

        if (mp4Demuxer != null) {
            mp4Demuxer.release();
            mp4Demuxer = null;
        }

        playSpeed = NORMAL_SPEED;
        streamKey = "";
        streamVersion = 0;
        lastChunkDown = false;
        lastChunkIndex = -1;
        resetPidState();
        resetTrack();
        playState.reset();
        if (absKeyManager != null) {
            absKeyManager.release();
            absKeyManager = null;
        }

        videoCC = 0;
        videoStarted = false;
        discardCount = 0;
        levelPTS = -1;
        levelDTS = -1;
        dtsDelta = 0;
        seekPTS = -1;
        extraCC1 = 0;
        extraCC2 = 0;
        extraCC3 = 0;
        hasExtraTrack = false;
        TsPacketPool.getInstance().nextTimestamp = 0;

        Logger2.info("reset success");
    }

    /**
     * State 0 handler for the first chunks at non-normal speed. Once video is queued, video play
     * time starts at zero relative to the earlier of its first PTS and DTS, e.g. PTS 903000 and
     * DTS 900000 give 3000 and 0, and the queue is parsed again in state 256.
     */
    private PlayResult parseVideoNoTrack(ChunkData chunkData) {
        if (!hasVideoData()) {
            return null;
        }
        PesStream vPidStream = getPesStream(streamParams.videoPid);
        playState.setState(256);
        streamStarted = true;
        long vStreamDTS = vPidStream.streamStartDTS;
        long vStreamPTS = vPidStream.streamStartPTS;
        long earliestPTS = vStreamDTS != -1 ? Math.min(vStreamPTS, vStreamDTS) : vStreamPTS;
        vPidStream.init();
        vPidStream.streamStartPTS = vStreamPTS;
        vPidStream.streamStartDTS = vStreamDTS;
        vPidStream.vStreamStartPTS = vStreamPTS - earliestPTS;
        vPidStream.vStreamStartDTS = vStreamDTS - earliestPTS;
        Logger2.info("video stream start PTS & DTS {" + vStreamPTS + ", " + vStreamDTS +
                "}, play start PTS & DTS {" + vPidStream.vStreamStartPTS + ", " + vPidStream.vStreamStartDTS + "}");

        flushPendingPackets();
        outputBuffer.reset();
        outputBuffer.append(sampleQueue.getBuffer(), 0, sampleQueue.getSize());
        sampleQueue.reset();

        int ret = parseTsBuffer(chunkData, outputBuffer.getBuffer(), outputBuffer.length);
        outputBuffer.reset();
        if (ret != 0) {
            return errorResult(chunkData, ret);
        }

        PlayResult playResult = buildResult(chunkData, false);
        if (playResult == null) {
            return null;
        }
        Logger2.info("stream PTS {" + vStreamPTS + ", " + vStreamDTS + "}, stream time: " +
                playResult.videoStartPts + ", play time: " + playResult.videoEndPts);
        return playResult;
    }

    /**
     * True once any video is queued; like hasEnoughData, it also ends a pending seek.
     */
    private boolean hasVideoData() {
        if (sampleQueue.hasVideo()) {
            seekPTS = -1;
            return true;
        }
        return false;
    }

    public long getSeekPTS() {
        return seekPTS;
    }

    /**
     * Parses a PAT section: the 4-byte program entries follow 5 header bytes after the length, and
     * the last 4 bytes are the CRC, so a section length of 13 gives (13 − 5 − 4) / 4 = 1 program.
     * Program 0 carries a network PID and is skipped; any other program's map PID becomes pmtPid,
     * and a change is logged and taken.
     */
    private void parsePmt(TsBitReader reader) {
        reader.skipBits(12); // skip header
        int remains = reader.readBits12();
        reader.skipBits(5 * 8); // transport_stream_id ~ last_section_number

        remains = remains - 5; // table id ~ section number
        int programNum = (remains - 4) / 4; // 4 byte CRC
        for (int i = 0; i < programNum; i++) {
            int programNumber = reader.readBits16();
            reader.skipBits(3); // Reserved

            if (programNumber == 0) {
                reader.skipBits(13); // network PID
            } else {
                int programMapPid = reader.readBits13();
                if (pmtPid == NONE_VALUE) {
                    pmtPid = programMapPid;
                } else if (pmtPid != programMapPid) {
                    Logger2.warn("pmtPid changed " + pmtPid + " to " + programMapPid);
                    pmtPid = programMapPid;
                }
            }
        }
        reader.skipBits(32); // skip crc
    }

    /**
     * Splits data into ADTS frames using the 13-bit frame length in bytes 3 to 5. The walk stops
     * at a bad sync word (0xFFF with layer bits 00), or at a length that is zero or runs past the
     * data, and returns the frames found so far. Example: length bytes 0x01, 0x7F, 0xE0 give 2048
     * | 1016 | 7 = 3071.
     */
    private List<byte[]> splitAdts(byte[] data, int dataSize) {
        List<byte[]> nalUnits = new ArrayList<>();
        int offset = 0;
        while (offset < dataSize - 5) {
            int syncByte = data[offset] & 0xff;
            int flags = data[offset + 1] & 0xff;
            if (syncByte != 0xff || (flags & 0xf6) != 0xf0) {
                Logger2.warn("not sync header");
                break;
            }

            int size = (data[offset + 3] & 0xff);
            int c = (data[offset + 4] & 0xff);
            size = (size & 0x03) << 11;
            c <<= 3;
            size = size | c;
            c = (data[offset + 5] & 0xff);
            c >>= 5;
            size = size | c;
            if (size <= 0 || size > dataSize - offset) {
                Logger2.warn("invalid adts frame size: " + size);
                break;
            }
            byte[] adts = new byte[size];
            System.arraycopy(data, offset, adts, 0, size);
            offset += size;
            nalUnits.add(adts);
        }
        return nalUnits;
    }

    /**
     * Returns true when the new stream cannot continue the saved timeline: the stream count
     * differs, the HEVC stream starts with a CRA, the video codec or frame rate differs or a rate
     * is unknown, or, at normal speed, the audio codec or frame duration differs. False means
     * every check passed.
     */
    private boolean canSplice() {
        if (videoPara.streamNum != streamPids.size()) {
            Logger2.warn("splice fail, streamNum { " + videoPara.streamNum + ", " + streamPids.size() + "}");
            return true;
        }
        if (streamParams.hevcStartsWithCra) {
            Logger2.warn("splice fail, hevc start with CRA");
            return true;
        }
        if (getPesStream(streamParams.videoPid) != null) {
            if (videoPara.vType != streamParams.videoCodec) {
                Logger2.warn("splice fail, video {" + videoPara.vType + ", " + streamParams.videoCodec + "}");
                return true;
            }
            if (videoPara.lastVideoFrameRate != streamParams.frameRate || videoPara.lastVideoFrameRate <= 0
                    || streamParams.frameRate <= 0) {
                Logger2.warn("splice fail, video frameRate {" + videoPara.lastVideoFrameRate + ", " + streamParams.frameRate);
                return true;
            }
        }

        if (playSpeed == NORMAL_SPEED && getPesStream(streamParams.audioPid) != null &&
                (videoPara.aType != streamParams.audioCodec || videoPara.aDuration != streamParams.audioDuration)) {
            Logger2.warn("splice fail, audio {" + videoPara.aType + ", " + videoPara.aDuration +
                    ", " + streamParams.audioCodec + ", " + streamParams.audioDuration + "}");
            return true;
        }
        return false;
    }

    /**
     * Replaces the low 4 continuity bits in byte 3 of one 188-byte packet and returns the next
     * counter from AbsUtil.nextCounter; the loop stops after the first packet because its bound is
     * one packet length.
     */
    private int fillContinuity(byte[] data, int continuity) {
        int index = 0;
        while (index < TS_PACKET_SIZE) {
            data[index + 3] = (byte) (((data[index + 3] >> 4) << 4) | continuity);
            index += TS_PACKET_SIZE;
            continuity = AbsUtil.nextCounter(continuity);
        }
        return continuity;
    }

    /**
     * Reads the 33-bit PTS from the PES header that starts in the first TS packet, or returns 0
     * when that packet has no payload unit start. The PTS sits 13 bytes into a packet without an
     * adaptation field (4 header bytes plus 9 PES bytes), and afLen + 1 bytes later when one is
     * present.
     */
    private long readPts(StreamBuffer.SBuffer sBuffer) {
        if (((sBuffer.getByte(1) >> 6) & 0x01) != 0x01) {
            return 0;
        }

        int offset = 3;
        if (((sBuffer.getByte(3) >> 5) & 0x01) == 0x01) {
            offset += (sBuffer.getByte(4) + 1);
        }
        // PES header up to the PTS field
        offset += 1 + 9;
        // The timestamp is stored as parts of 3, 15 and 15 bits, each followed by a marker bit,
        // which the shifts by one drop.
        long pts = ((sBuffer.getByte(offset) >> 1) & 0x07);
        pts <<= 30;
        long ptsM = (sBuffer.getByte(offset + 1) & 0xFF) << 7;
        ptsM |= (sBuffer.getByte(offset + 2) >> 1) & 0x7F;
        pts |= (ptsM << 15);
        ptsM = (sBuffer.getByte(offset + 3) & 0xFF) << 7;
        ptsM |= (sBuffer.getByte(offset + 4) >> 1) & 0x7F;
        pts |= ptsM;
        return pts;
    }

    /**
     * Builds a sample table from raw MP4 box bytes through MP4Box.
     */
    public static SampleIndex parseMp4Box(byte[] data) {
        MP4Box mp4Box = new MP4Box(data);
        return mp4Box.getSampleIterator();
    }

    /**
     * Splits one extra-track sample into TS packets. The first packet leaves room for a 14-byte
     * PES header, plus 7 bytes for the ADTS header when firstSlice is set, so it carries 170 or
     * 163 bytes; later packets carry up to 184. Example: a 400-byte AAC sample becomes 163 + 184 +
     * 53 bytes.
     */
    private void packetizeSample(StreamBuffer.SBuffer sampleData, int offset, int sampleSize, boolean firstSlice) {
        int headerLength = firstSlice ? 163 : 170;
        int count;
        if (firstSlice) {
            count = sampleSize > headerLength ? headerLength : sampleSize;
        } else {
            count = sampleSize > 170 ? 170 : sampleSize;
        }
        // first packet
        writeTsPacket(sampleData, offset, count, true, firstSlice);
        int remain = sampleSize - count;
        int dataOffset = offset + count;
        if (remain > 0) {
            int maxBytes = 184;
            while (remain > maxBytes) {
                writeTsPacket(sampleData, dataOffset, maxBytes, false, false);
                dataOffset += maxBytes;
                remain -= maxBytes;
            }
            if (remain > 0) {
                writeTsPacket(sampleData, dataOffset, remain, false, false);
            }
        }
    }

    /**
     * Writes one packet of the current sample into the next free trackOutput buffer and pushes it
     * with the composition time as original PTS and ptsOffset plus that time as rewritten PTS.
     * Short payloads are padded through an adaptation field; the first packet also gets a PES
     * header with stream id 0xC0 and, for AAC, the ADTS header.
     */
    private void writeTsPacket(StreamBuffer.SBuffer sampleData, int offset, int numBytes, boolean payloadUnitStart, boolean headerFill) {
        int pid = streamParams.audioPid;
        // Every packet of a sample uses the composition time at trackIndex, which
        // distributeSamples advances only after the whole sample is written.
        int compTime = trackInfo.getCompositionTime(trackIndex);
        int pts = ptsOffset + compTime;
        byte[] tempBuffer = trackOutput.prepareWriteBuffer();
        // With no free buffer, the packet is dropped after logging and the continuity counter is
        // not advanced.
        if (tempBuffer == null) {
            Logger2.error("ERROR, no avaliable buff to cahce sample in sampleToPacket");
            return;
        }
        int destOffset = 0;

        // ts header
        tempBuffer[destOffset++] = 0x47;
        if (payloadUnitStart) {
            tempBuffer[destOffset++] = (byte) ((pid >> 8) | 0x40);
        } else {
            tempBuffer[destOffset++] = (byte) (pid >> 8);
        }
        tempBuffer[destOffset++] = (byte) (pid & 0xFF);
        int maxDataSize;
        if (payloadUnitStart) {
            maxDataSize = headerFill ? 163 : 170;
        } else {
            maxDataSize = 184;
        }
        // The adaptation length fillLen = max − numBytes − 1 leaves room for its own length byte.
        // The flags byte sets random access (0x40) on the first packet of a sample, and the rest
        // is 0xFF stuffing. Example: 100 bytes in a first packet without ADTS give fillLen 69.
        if (numBytes < maxDataSize) {
            tempBuffer[destOffset++] = (byte) (0x30 | videoContinuity);
            int fillLen = maxDataSize - numBytes - 1;
            tempBuffer[destOffset++] = (byte) fillLen;
            if (fillLen > 0) {
                tempBuffer[destOffset++] = (byte)(payloadUnitStart ? 0x40 : 0x00);
                for (int x = 0; x < fillLen - 1; x++) {
                    tempBuffer[destOffset++] = (byte) 0xFF;
                }
            }
        } else {
            tempBuffer[destOffset++] = (byte) (0x10 | videoContinuity);
        }

        // 轮询(0~15)
        videoContinuity = (videoContinuity + 1) % 16;

        // pes header
        if (payloadUnitStart) {
            // 00 00 01
            tempBuffer[destOffset++] = 0x00;
            tempBuffer[destOffset++] = 0x00;
            tempBuffer[destOffset++] = 0x01;
            // stream id
            tempBuffer[destOffset++] = (byte) 0xC0;
            // The PES length counts the 3 flag and header-length bytes and the 5 PTS bytes after
            // the length field, plus the ADTS header and the sampleSize field, which is the whole
            // sample rather than this packet's bytes.
            int pesPacketLen = sampleSize + 8 + (headerFill ? 7 : 0);
            tempBuffer[destOffset++] = (byte) (pesPacketLen >> 8);
            tempBuffer[destOffset++] = (byte) (pesPacketLen & 0xFF);
            tempBuffer[destOffset++] = (byte) 0x80;
            tempBuffer[destOffset++] = (byte) 0x80;
            tempBuffer[destOffset++] = (byte) 0x05;
            int pValue = (pts >> 15) & 0x7FFF;
            int npValue = pts & 0x7FFF;

            // PTS
            tempBuffer[destOffset++] = (byte) (((pts >> 30) << 1) | 0x20 | 1);
            tempBuffer[destOffset++] = (byte) (pValue >> 7);
            tempBuffer[destOffset++] = (byte) (((pValue & 0x7F) << 1) | 1);
            tempBuffer[destOffset++] = (byte) (npValue >> 7);
            tempBuffer[destOffset++] = (byte) (((npValue & 0x7F) << 1) | 1);
            if (headerFill) {
                for (int i = 0; i < 7; i++) {
                    tempBuffer[destOffset++] = adtsHeader[i];
                }
            }
        }

        sampleData.readData(offset, tempBuffer, destOffset, numBytes);
        trackOutput.push(compTime, pts, TS_PACKET_SIZE, payloadUnitStart);
    }

    /**
     * Splits an audio payload into frames: ADTS frames for AAC, otherwise segments starting at
     * each 0x0B77 sync word for AC-3 and E-AC-3, with the last segment running to the end of the
     * data. Returns null when no sync word is found, which is always the case for other codecs
     * because the scan matches only for the AC-3 types.
     */
    private List<byte[]> splitNalUnits(byte[] data, int dataSize, int streamCode) {
        if (streamCode == AAC_STREAM_TYPE) {
            return splitAdts(data, dataSize);
        }

        List<Integer> nalUnitOffset = new ArrayList<>();
        for (int i = 0; i < dataSize - 1; i++) {
            if ((streamCode == EAC3_STREAM_TYPE || streamCode == AC3_STREAM_TYPE) &&
                    (data[i] == 0x0B && data[i + 1] == 0x77)) {
                nalUnitOffset.add(i);
            }
        }
        if (nalUnitOffset.size() == 0) {
            return null;
        }
        List<byte[]> nalUnits = new ArrayList<>(nalUnitOffset.size());
        for (int i = 0; i < nalUnitOffset.size() - 1; i++) {
            int offset = nalUnitOffset.get(i);
            int nalUnitSize = nalUnitOffset.get(i + 1) - offset;
            byte[] nalUnit = new byte[nalUnitSize];
            System.arraycopy(data, offset, nalUnit, 0, nalUnitSize);
            nalUnits.add(nalUnit);
        }
        int offset = nalUnitOffset.get(nalUnitOffset.size() - 1);
        int nalUnitSize = dataSize - offset;
        byte[] nalUnit = new byte[nalUnitSize];
        System.arraycopy(data, offset, nalUnit, 0, nalUnitSize);
        nalUnits.add(nalUnit);
        return nalUnits;
    }

    /**
     * Trims the extra track so that it starts at audioStartPTS. Nothing is removed when the first
     * frame is already at or past the bound, or when the last frame is not after it. Otherwise
     * packets are popped while their PTS is below the bound or the front packet does not begin a
     * sample, so the track resumes on a sample start. Example: samples at 0, 2000 and 4000 with
     * bound 3000 leave the track starting at 4000.
     */
    private void discardTrackFrames(long audioStartPTS) {
        Logger2.info("TS audio start PTS: " + audioStartPTS);
        if (trackOutput.peekOriPTS() >= audioStartPTS) {
            Logger2.warn("REMUXERWARNING, track large: " + trackOutput.peekOriPTS());
        } else if (trackOutput.getLastOriPTS() > audioStartPTS) {
            int strat = trackOutput.peekOriPTS();
            int end = strat;
            while (trackOutput.hasFrames()) {
                int frameStart = trackOutput.peekOriPTS();
                if (frameStart < audioStartPTS || !trackOutput.isFirstPacketAtFront()) {
                    trackOutput.pop();
                    end = frameStart;
                } else {
                    break;
                }
            }
            Logger2.info("discard track frame [" + strat + ", " + end + "]");
        } else {
            Logger2.warn("REMUXERWARNING, track small: " + trackOutput.getLastOriPTS());
        }
        Logger2.info("track start PTS: " + trackOutput.peekOriPTS());
    }

    /**
     * PID 0 and the -1 used for unknown PIDs both map to null, as does any PID without a
     * registered stream.
     */
    private PesStream getPesStream(int pid) {
        if (pid <= 0 || pid >= 8192) {
            return null;
        }
        return pesStreams[pid];
    }

    /**
     * -1 means absent. Without video the audio start is returned, possibly -1; otherwise the
     * result is the smallest known value among video PTS, video DTS and audio PTS. Example: 93600,
     * 90000 and 91000 give 90000.
     */
    private long minStartPts(long vStreamPTS, long vStreamDTS, long aStreamPTS) {
        if (vStreamPTS == -1) {
            return aStreamPTS;
        }
        if (aStreamPTS == -1) {
            return vStreamDTS == -1 ? vStreamPTS : Math.min(vStreamPTS, vStreamDTS);
        }
        return vStreamDTS == -1 ? Math.min(vStreamPTS, aStreamPTS) : Math.min(Math.min(vStreamPTS, vStreamDTS), aStreamPTS);
    }

    /**
     * Returns null when the queue is not ready, or is empty while the last chunk has not ended.
     * Otherwise it fills the shared playResult from the chunk and the queue and marks the queue
     * not ready, so the next chunk resets it. Missing audio or video is reported with -1 as frame
     * count and start PTS.
     */
    private PlayResult buildResult(ChunkData chunkData, boolean splicing) {
        if ((!sampleQueue.hasData() && !lastChunkDown) || !sampleQueue.ready) {
            return null;
        }

        playResult.reset();
        playResult.params = streamParams;
        sampleQueue.ready = false;
        playResult.chunkSize = chunkData.chunkSize;
        playResult.chunkDuration = chunkData.chunkDuration;
        playResult.chunkDown = chunkData.chunkDown;
        playResult.chunkIndex = chunkData.chunkIndex;
        playResult.chunkOffset = chunkData.chunkOffset;
        if (sampleQueue.hasAudio()) {
            playResult.audioFrameCount = sampleQueue.getAudioFrameCount();
            playResult.audioStartPts = sampleQueue.getAudioStartPts();
            playResult.audioEndPts = sampleQueue.getAudioEndPts();
        } else {
            playResult.audioFrameCount = -1;
            playResult.audioStartPts = -1;
        }
        if (sampleQueue.hasVideo()) {
            playResult.videoFrameCount = sampleQueue.getVideoFrameCount();
            if (playResult.videoFrameCount < 0) {
                playResult.videoFrameCount = 0;
            }
            playResult.videoStartPts = sampleQueue.getVideoStartPts();
            playResult.videoEndPts = sampleQueue.getVideoEndPts();
            playResult.videoStartIndex = sampleQueue.videoStartIndex;
            playResult.videoEndIndex = sampleQueue.videoEndIndex;
        } else {
            playResult.videoFrameCount = -1;
            playResult.videoStartPts = -1;
        }
        // The result's speed is set only while it still reads normal, so a speed already stored in
        // it is kept.
        if (playSpeed != NORMAL_SPEED) {
            if (playResult.playSpeed == NORMAL_SPEED) {
                playResult.playSpeed = playSpeed;
            }
        }
        playResult.startFlag = splicing;
        playResult.mediaId = chunkData.mediaId;
        playResult.streamKey = chunkData.streamKey;
        playResult.trackName = chunkData.trackName;
        playResult.streamKind = chunkData.streamKind;
        playResult.queue = sampleQueue;
        playResult.mode = chunkData.mode;
        if (absKeyManager != null) {
            playResult.keyInfo = absKeyManager.getKeyInfo();
        }
        playResult.streamVersion = chunkData.streamVersion;
        return playResult;
    }

    /**
     * Also clears videoStarted, so parsePES drops video until an IDR at or after the new seek PTS,
     * and drops audio below it.
     */
    public void setSeekPTS(long seekPTS) {
        this.seekPTS = seekPTS;
        videoStarted = false;
        Logger2.info("set pts: " + seekPTS);
    }

    /**
     * Entry point for every chunk. In pass-through mode (remuxType 0) the raw chunk is queued with
     * millisecond times. MP4 and FLV containers go to their demux paths. TS chunks are checked for
     * key, continuity and stream switch, parsed into the queue (after decryption in mode 3),
     * optionally joined by extra-track samples, and handed to the handler for the current state.
     */
    public PlayResult feedData(ChunkData chunkData) {
        if (DecoderConfig.getInstance().remuxType == 0) {
            // pass the chunk through without remuxing
            int startTime = chunkData.startTime;
            // Pass-through needs a start time, a duration and a positive size. Start and end PTS
            // carry the running start time and the time emitted before this chunk; on chunkDown
            // both advance by the duration, which also fills the frame counts. Example: start 5000
            // and two finished 2000 ms chunks give starts of 5000 then 7000 and ends of 0 then
            // 2000.
            if (startTime != -1 && chunkData.chunkDuration != -1 && chunkData.chunkSize > 0) {
                if (streamStartMs == -1) {
                    chunkTimeOffset = 0;
                    streamStartMs = startTime == 0 ? 0 : startTime;
                    Logger2.debug("stream start time\uff1a " + streamStartMs + " ms");
                }
                streamParams.audioPid = 2;
                streamParams.videoPid = 2;
                sampleQueue.clear();
                playResult.reset();
                sampleQueue.enqueueAux(chunkData.data, 0, chunkData.dataLength, 0L, 0L);
                playResult.mediaId = chunkData.mediaId;
                playResult.streamKey = chunkData.streamKey;
                playResult.trackName = chunkData.trackName;
                playResult.streamKind = chunkData.streamKind;
                playResult.chunkOffset = chunkData.chunkOffset;
                playResult.chunkIndex = chunkData.chunkIndex;
                playResult.chunkDown = chunkData.chunkDown;
                playResult.chunkSize = chunkData.chunkSize;
                playResult.chunkDuration = chunkData.chunkDuration;
                playResult.params = streamParams;
                playResult.videoEndPts = playResult.audioEndPts = chunkTimeOffset;
                playResult.videoStartPts = playResult.audioStartPts = streamStartMs;
                if (chunkData.chunkDown) {
                    // A duration of zero or less is replaced by 1000 so the timeline still
                    // advances.
                    if (chunkData.chunkDuration <= 0) {
                        Logger2.warn("chunk duration invalid");
                        chunkData.chunkDuration = 1000;
                    }
                    int duration = chunkData.chunkDuration;
                    streamStartMs += duration;
                    chunkTimeOffset += duration;
                    playResult.audioFrameCount = duration;
                    playResult.videoFrameCount = duration;
                }
                playResult.queue = sampleQueue;
                return playResult;
            }
            Logger2.error("REMUXERERROR, chunk index: " + chunkData.chunkIndex + ", startTime: " + chunkData.startTime
                    + ", duration: " + chunkData.chunkDuration + ", size: " + chunkData.chunkSize);
            return errorResult(chunkData, -1);
        }
        checkAdSpeedReset(chunkData);
        int containerType = chunkData.containerType;
        // containerType 1 is demuxed as MP4 and 2 as FLV; anything else is parsed as TS.
        if (containerType == 1) {
            return parseMp4(chunkData);
        }
        if (containerType == 2) {
            return parseFlv(chunkData);
        }
        // The key check runs before checkStreamSwitch, while streamKey still holds the previous
        // stream's key.
        if (!checkAbsKey(chunkData)) {
            return errorResult(chunkData, -3);
        }
        if (!checkChunkContinuity(chunkData)) {
            return errorResult(chunkData, -1);
        }
        if (checkStreamSwitch(chunkData)) {
            return errorResult(chunkData, -1);
        }
        if (!sampleQueue.ready) {
            sampleQueue.reset();
        }
        captureTrackInfo(chunkData);
        int ret;
        // Mode 3 chunks are decrypted and realigned first; other chunks must already be whole
        // packets.
        if (chunkData.mode == 3) {
            ret = parseEncrypted(chunkData);
        } else {
            ret = parseTsBytes(chunkData, chunkData.data, chunkData.dataLength);
        }
        if (ret != 0) {
            return errorResult(chunkData, ret);
        }
        String trackName = chunkData.trackName;
        // Track samples are distributed only when the chunk names a track, carries track data and
        // playState.isNotStart() holds; the track queue is created on first use.
        if (trackName != null && !trackName.isEmpty() && chunkData.trackData != null
                && chunkData.getTrackDataSize() != 0 && playState.isNotStart()) {
            if (trackOutput == null) {
                trackOutput = new ExtraTrackOutput();
            }
            distributeSamples(chunkData);
        }
        switch (playState.getState()) {
            case 0:
                return parseVideoNoTrack(chunkData);
            case 1:
                return parseAvStart(chunkData);
            case 2:
                return parseNoTrackStart(chunkData);
            case 16:
                return parseVideoSwitch(chunkData);
            case 17:
            case 18:
                return parseSwitchStart(chunkData);
            case 256:
                return parseVideoSteady(chunkData);
            case 257:
                return parseTrackStart(chunkData);
            case 258:
                return parseAudioOnly(chunkData);
            default:
                Logger2.error("REMUXERERROR, feedTsData in wrong status: " + playState.getState());
                return errorResult(chunkData, -1);
        }
    }

    /**
     * Builds a fresh result holding only the error code and mode, leaving the shared playResult
     * untouched. The codes used in this class are -1 for general failures, -2 for packet layout or
     * video errors, and -3 for key or transform failures.
     */
    private PlayResult errorResult(ChunkData chunkData, int code) {
        Logger2.error("REMUXERERROR chunkIndex: " + chunkData.chunkIndex);
        PlayResult playResult = new PlayResult();
        playResult.errorCode = code;
        playResult.mode = chunkData.mode;
        return playResult;
    }

    /**
     * Reads the adaptation field and leaves the reader at its end. When the flag read at bit 4 is
     * set, a 6-byte clock reference follows, valued as the 33-bit base times 300 plus a 9-bit
     * extension. In special states at speed 0.5 or 2 the value is doubled or halved and written
     * back in place, e.g. base 900000 with extension 0 becomes base 450000 at speed 2. Returns -1
     * when the declared field is too short to hold the clock.
     */
    private int parseAdaptation(TsBitReader reader) {
        int afLen = reader.readByte();
        if (afLen <= 0) {
            return 0;
        }

        reader.skipBits(2+1); // discontinuity_indicator and random_access_indicator
        int esPriority = reader.readBit(4);

        int size = 4;
        if (esPriority == 0x01) {
            // afLen * 8 < 52 means the flag bits and the clock do not fit in the declared length.
            if (afLen * 8 < 52) {
                Logger2.error("REMUXERERROR, adaptation_field_length is wrong : " + afLen);
                return -1;
            }
            reader.skipBits(4); // reserved
            long pcr = reader.readBits16();
            pcr <<= 16;
            pcr |= reader.readBits16();
            pcr <<= 1;
            pcr |= reader.readBit(7);

            reader.skipBits(6); //reserved

            pcr = pcr * 300;
            long extension = reader.readBit(0);
            extension <<= 8;
            extension |= reader.readByte();
            pcr += extension;

            if (playState.isSpecialState()) {
                if (playSpeed == 0.5) {
                    pcr *= 2;
                } else if (playSpeed == 2) {
                    pcr /= 2;
                }

                long newExtension = (pcr % 300);
                byte cut = (byte) (newExtension >> 8);
                pcr /= 300;

                // Rewinds over the 48 bits just read so the new bytes land where the old ones
                // were: base >> 1 in four bytes, then the base's lowest bit as the top bit and
                // extension bit 8 as the lowest bit of the fifth byte, and the extension's low
                // byte in the sixth.
                reader.rewindBits(3 * 16);
                int offset = reader.getBytePosition();
                long delta = (pcr >> 1);
                reader.getBuffer().setByte(offset++, (int) (delta >> 24)); // 32 ---> 33
                reader.getBuffer().setByte(offset++, (int) (0xFF&(delta >> 16)));
                reader.getBuffer().setByte(offset++, (int) (0xFF&(delta >> 8)));
                reader.getBuffer().setByte(offset++, (int) (0xFF&delta));
                byte clearBit = (byte) (pcr & 0x1);
                if (clearBit == 0x0) {
                    reader.getBuffer().setByte(offset, reader.getBuffer().getByte(offset) & 0x7F);
                } else {
                    reader.getBuffer().setByte(offset, reader.getBuffer().getByte(offset) | 0x80);
                }

                // Extension
                if (cut == 0x0) {
                    reader.getBuffer().setByte(offset, reader.getBuffer().getByte(offset) & 0xFE);
                } else {
                    reader.getBuffer().setByte(offset, reader.getBuffer().getByte(offset) | 0x01);
                }
                reader.getBuffer().setByte(++offset, (int) (newExtension & 0xFF));

                // Reading the rewritten field again moves the reader past it just as the first
                // read did.
                reader.readBits16();
                reader.readBits16();
                reader.readBit(7);
                reader.skipBits(6); //reserved
                reader.readBit(0);
                reader.readByte();
            }

            size = 56;
        }
        // size is subtracted from the field length in bits to skip whatever remains of the field.
        reader.skipBits((afLen * 8) - size);
        return 0;
    }

    /**
     * Parses the PMT stream entries and registers their PIDs. The loop budget is the section
     * length minus the 4 CRC bytes, the 9 bytes up to the program info, and the program info
     * itself; each entry uses 5 bytes plus its descriptors, so a length of 23 with no program info
     * holds two entries. When streams are already known, the first entry with an unregistered PID,
     * or with a type matching neither known codec, drops all streams and registers only that
     * entry; later entries are then added if absent.
     */
    private int parsePmtSection(ChunkData chunkData, TsBitReader reader) {
        reader.skipBits(12); // table id, section_syntax_indicator
        int remains = reader.readBits12();
        remains -= 4; // CRC length
        // program_number ~ PCR_PID
        reader.skipBits(60);

        int piLen = reader.readBits12();
        reader.skipBits(piLen * 8); // program info

        remains -= 9;
        remains -= piLen;

        boolean refreshState = streamPids.size() > 0; // true when streams are already known
        while (remains >= 5) {
            int streamType = reader.readByte();
            reader.skipBits(3);
            int elementaryPid = reader.readBits13();
            reader.skipBits(4); // reserved
            int esiLen = reader.readBits12();
            reader.skipBits(esiLen * 8);

            if (refreshState) {
                if (pesStreams[elementaryPid] == null) {
                    releasePidStreams();
                    addStream(elementaryPid, streamType);
                    Logger2.warn("discontinuity for pid");
                    refreshState = false;
                } else if (streamType != streamParams.videoCodec && streamType != streamParams.audioCodec) {
                    releasePidStreams();
                    addStream(elementaryPid, streamType);
                    Logger2.warn("discontinuity for streamType");
                    refreshState = false;
                }

            } else if (pesStreams[elementaryPid] == null) {
                addStream(elementaryPid, streamType);
            }

            remains -= (5 + esiLen);
        }
        if (remains != 0) {
            Logger2.warn("Section data remains unconsumed");
        }
        reader.skipBits(32); // CRC
        return 0;
    }

    /**
     * Byte 2 packs profile − 1 into its top two bits, the sample-rate index into the next four,
     * and the high channel bit. Bytes 3 to 5 hold the low channel bits and the 13-bit length,
     * which includes the header, followed by an all-ones buffer fullness and one raw block.
     * Example: length 307 puts 0 in byte 3's low bits, 38 in byte 4 and 0x7F in byte 5.
     */
    private void fillAdtsHeader(int profile, int sampleRate, int channel, int length) {
        if (adtsHeader == null) {
            adtsHeader = new byte[7];
        }
        adtsHeader[0] = (byte) 0xFF; // 11111111, 12bit sync word(1111,1111,1111)
        adtsHeader[1] = (byte) 0xF1; // 1111,0001, id(MPEG-2), layer(always 0)
        adtsHeader[2] = (byte) ((profile - 1 << 6) + (sampleRate << 2) + (channel >> 2));
        adtsHeader[3] = (byte) (((channel & 3) << 6) + (length >> 11));
        adtsHeader[4] = (byte) ((length & 0x7ff) >> 3);
        adtsHeader[5] = (byte) (((length & 7) << 5) + 0x1F);
        adtsHeader[6] = (byte) 0xFC;
    }

    /**
     * Splits whole packets by PID. A PID without a registered stream is parsed at once as a
     * one-packet section when it is the PAT (0), the PMT or 0x11, and is dropped otherwise. A
     * registered PID collects packets until the next payload unit start, when the collected PES is
     * parsed; for packets A, B, C, D with starts on A and D, A to C are parsed when D arrives.
     * Returns -2 for a bad layout and -1 for parse errors.
     */
    private int parseTsBuffer(ChunkData chunkData, StreamBuffer.SBuffer data, int dataSize) {
        // Only the first packet's sync byte is checked; the size must be a whole number of
        // packets.
        if (dataSize % 188 != 0 || data.getByte(0) != 0x47) {
            Logger2.error("REMUXERERROR, current tsData size is not 188");
            return -2;
        }

        int offset = 0;
        while (offset < dataSize) {
            int payloadUnitStart = (data.getByte(offset + 1) >> 6) & 0x01;
            int pid = ((data.getByte(offset + 1) & 0x1F) << 8) | data.getByte(offset + 2);
            if (pid < 0 || pid >= 8192) {
                return -1;
            }
            if (pidBuffers[pid] == null || pesStreams[pid] == null) {
                // PAT, PMT and SDT packets are parsed as sections
                if (pid != 0x00 && pid != pmtPid && pid != 0x11) {
                    Logger2.warn("discard pid: " + pid);
                } else {
                    sectionBuffer.pid = pid;
                    sectionBuffer.append(data, offset, TS_PACKET_SIZE);
                    int g_ret = parsePid(chunkData, sectionBuffer, null);
                    sectionBuffer.reset();
                    if (g_ret != 0) {
                        Logger2.error("parse spi error");
                        return -1;
                    }
                }
            } else {
                if (payloadUnitStart == 1 && pidBuffers[pid].length > 0) {
                    int result = parsePid(chunkData, pidBuffers[pid], pesStreams[pid]);
                    pidBuffers[pid].reset();
                    if (result != 0) {
                        Logger2.error("parse pid " + pid + " error");
                        return -1;
                    }
                }
                pidBuffers[pid].pid = pid;
                pidBuffers[pid].append(data, offset, TS_PACKET_SIZE);
            }
            offset += TS_PACKET_SIZE;
        }

        // After the last chunk nothing more will arrive, so each PID's collected packets are
        // parsed now instead of at the next payload unit start.
        if (chunkData.chunkDown) {
            for (int pid : streamPids) {
                if (pidBuffers[pid] == null || pesStreams[pid] == null || pidBuffers[pid].length <= 0) {
                    continue;
                }
                int result = parsePid(chunkData, pidBuffers[pid], pesStreams[pid]);
                pidBuffers[pid].reset();
                if (result != 0) {
                    Logger2.error("parse last pid " + pid + " eerror");
                    return -1;
                }
            }
        }
        return 0;
    }

    /**
     * 处理分段的数据
     */
    private int parseTsBytes(ChunkData chunkData, byte[] data, int dataSize) {
        // Same flow as parseTsBuffer over a byte array, used for TS chunks that need no transform.
        // The PID's low byte is masked because Java bytes are signed.
        if (dataSize % 188 != 0 || data[0] != 0x47) {
            Logger2.error("REMUXERERROR, current tsData size is not 188 : " + dataSize + ", " + data[0]);
            return -2;
        }

        int offset = 0;
        while (offset < dataSize) {
            int payloadUnitStart = (data[offset + 1] >> 6) & 0x01;
            int pid = ((data[offset + 1] & 0x1F) << 8) | (data[offset + 2] & 0xFF);
            if (pidBuffers[pid] == null || pesStreams[pid] == null) {
                if (pid != 0x00 && pid != 0x11 && pid != pmtPid) {
                    Logger2.warn("discrad pid: " + pid);
                } else {
                    sectionBuffer.pid = pid;
                    sectionBuffer.append(data, offset, TS_PACKET_SIZE);
                    int g_ret = parsePid(chunkData, sectionBuffer, null);
                    sectionBuffer.reset();
                    if (g_ret != 0) {
                        Logger2.error("parse spi error");
                        return -1;
                    }
                }
            } else {
                if (payloadUnitStart == 1 && pidBuffers[pid].length > 0) {
                    int result = parsePid(chunkData, pidBuffers[pid], pesStreams[pid]);
                    pidBuffers[pid].reset();
                    if (result != 0) {
                        Logger2.error("parse video error");
                        return -1;
                    }
                }
                pidBuffers[pid].pid = pid;
                pidBuffers[pid].append(data, offset, TS_PACKET_SIZE);
            }
            offset += TS_PACKET_SIZE;
        }

        if (chunkData.chunkDown) {
            for (int pid : streamPids) {
                if (pid <= 0 || pid >= 8192) {
                    continue;
                }
                if (pidBuffers[pid] == null || pesStreams[pid] == null || pidBuffers[pid].length <= 0) {
                    continue;
                }
                int result = parsePid(chunkData, pidBuffers[pid], pesStreams[pid]);
                pidBuffers[pid].reset();
                if (result != 0) {
                    Logger2.error("parse last pid " + pid + " eerror");
                    return -1;
                }
            }
        }
        return 0;
    }

    /**
     * 连续计数器获取
     */
    private int writeContinuity(StreamBuffer.SBuffer d, int continuity, byte[] output, int offset) {
        // Stamps the counter into byte 3 of the first packet, copies the whole buffer into output
        // at offset and returns the next counter. parsePid uses it to keep PAT, PMT and SDT
        // packets for insertion before IDRs.
        d.setByte(3, (byte) ((d.getByte(3) & 0xf0) | continuity));
        d.readData(0, output, offset, d.getSize());

        continuity = AbsUtil.nextCounter(continuity);
        return continuity;
    }

    /**
     * Stamps the counter into one stored packet and returns the next value, so each inserted PAT,
     * PMT or SDT copy continues its own counter.
     */
    private int setContinuity(byte[] data, int continuity) {
        data[3] = (byte) ((data[3] & 0xf0) | continuity);
        continuity = AbsUtil.nextCounter(continuity);
        return continuity;
    }

    /**
     * Handles one collected PID buffer, with pes null for sections. PAT, PMT and SDT packets are
     * parsed as needed, copied for later insertion in special states, and queued as auxiliary
     * packets. A media PID not yet assigned is classified from its payload. Video goes to
     * parsePES, after an optional IDR repacketization in mode 5. Audio may first lose or gain
     * whole frames to absorb repeatPTS, and is then parsed and queued unless the state or a
     * pending seek rules it out.
     */
    private int parsePid(ChunkData chunkData, PidBuffer tsData, PesStream pes) {
        int vPid = streamParams.videoPid;
        int aPid = streamParams.audioPid;
        TsBitReader reader = new TsBitReader();
        reader.reset(tsData.getBuffer(), 0, tsData.length);
        reader.skipBits(3 * 8); // sync_byte ~ pid

        // Bit 5 of byte 3 is the adaptation field flag; the field is parsed, and its clock
        // possibly rewritten, before the payload is read.
        int afFlag = (reader.readByte() >> 5) & 0x01; // adaptation_field_control
        if (afFlag == 1 && parseAdaptation(reader) != 0) {
            Logger2.error("adaption");
            return -1;
        }

        // PAT
        if (tsData.pid == 0) {
            // A PSI payload begins with a pointer field that gives the number of bytes to skip
            // before the section.
            int offset = reader.readByte();
            reader.skipBits(offset * 8);
            parsePmt(reader);
            if (playState.isSpecialState()) {
                extraCC2 = writeContinuity(tsData.getBuffer(), extraCC2, packetBufferA, packetBufferA.length - TS_PACKET_SIZE);
            }
            sampleQueue.enqueueAux(tsData.getBuffer(), 0, tsData.length, NONE_VALUE, NONE_VALUE);
            return 0;
        } else if (tsData.pid == pmtPid) {
            int offset = reader.readByte();
            reader.skipBits(offset * 8);
            int result = parsePmtSection(chunkData, reader);
            if (result != 0) {
                return result;
            }
            if (playState.isSpecialState()) {
                switch (playState.getState()) {
                    // State 256 replaces the PMT packet with one built by TsPacketPool that lists
                    // the video PID and codec; -2 is returned when no video PID is known.
                    case 256:
                        if (streamParams.videoPid == -1) {
                            return -2;
                        }
                        fillPacket(tsData, pmtPid, vPid, streamParams.videoCodec);
                        break;
                    case 17:
                    case 257:
                        // In states 17 and 257, the PMT's audio entries take the extra track's
                        // type when no audio PID is known or its codec differs, and the CRC is
                        // recomputed.
                        if (trackInfo != null && (aPid == -1 || streamParams.audioCodec != trackInfo.trackType)) {
                            markRandomAccess(tsData.getBuffer(), trackInfo.trackType);
                        }
                        break;
                    default:
                        break;
                }
                // The PMT copy goes to packetBufferB at offset 0; the PAT and SDT copies use
                // length − 188, which is also 0 for these one-packet buffers.
                extraCC3 = writeContinuity(tsData.getBuffer(), extraCC3, packetBufferB, 0);
            }
            sampleQueue.enqueueAux(tsData.getBuffer(), 0, tsData.length, NONE_VALUE, NONE_VALUE);
            return 0;
        } else if (tsData.pid == 0x11) {
            if (playState.isSpecialState()) {
                hasExtraTrack = true;
                extraCC1 = writeContinuity(tsData.getBuffer(), extraCC1, packetBufferC, packetBufferC.length - TS_PACKET_SIZE);
            }
            sampleQueue.enqueueAux(tsData.getBuffer(), 0, tsData.length, NONE_VALUE, NONE_VALUE);
            return 0;
        }

        // detect the stream type of a new pid
        if (tsData.pid != vPid && tsData.pid != aPid) {
            int elementaryStreamType = StreamTypeParser.getInstance().getStreamType(tsData.getBuffer(), tsData.length);
            switch (elementaryStreamType) {
                case H264_STREAM_TYPE:
                case H265_STREAM_TYPE:
                    pes.isVideo = true;
                    streamParams.videoPid = tsData.pid;
                    vPid = tsData.pid;
                    streamParams.videoCodec = elementaryStreamType;
                    break;
                case AAC_STREAM_TYPE:
                case AC3_STREAM_TYPE:
                case EAC3_STREAM_TYPE:
                    pes.isAudio = true;
                    streamParams.audioPid = tsData.pid;
                    aPid = tsData.pid;
                    streamParams.audioCodec = elementaryStreamType;
                    break;
                default:
                    return 0;
            }
        }

        if (tsData.pid == vPid) {
            // The HEVC start type is probed once per stream, from the first video PES; canSplice
            // reports a mismatch when the stream starts with a CRA.
            if (streamParams.videoCodec == H265_STREAM_TYPE && !streamParams.hevcInitialized) {
                streamParams.hevcInitialized = true;
                streamParams.hevcStartsWithCra = isIrapStart(tsData.getBuffer());
                Logger2.warn("HEVC nalu start type is: " + streamParams.hevcStartsWithCra);
            }
            // Mode 5 in a special state: -11 from findIDRStartPos means a codec other than H.264
            // or H.265 and is returned as -2. A found position (anything but -1) triggers
            // repacketize, after which the buffer has changed, so the header and adaptation field
            // are parsed again.
            if (chunkData.mode == 5 && playState.isSpecialState()) {
                int result = pes.findIDRStartPos(tsData.getBuffer(), reader.getBytePosition() + 10, tsData.length);
                if (result == -11) {
                    return -2;
                }
                if (result != -1) {
                    result = repacketize(tsData, reader.getBytePosition(), result);
                    if (result != 0) {
                        return result;
                    }
                }
                reader.reset(tsData.getBuffer(), 0, tsData.length);
                reader.skipBits(3 * 8); // sync_byte ~ pid
                afFlag = (reader.readByte() >> 5) & 0x01;
                if (afFlag == 1 && parseAdaptation(reader) != 0) {
                    return -1;
                }
            }
            int pesResult = pes.parsePES(reader, tsData, pes);
            if (pesResult != 0) {
                Logger2.info("parse video error");
                return pesResult;
            }
        } else { // audio
            // The last audio PES of a finished chunk is kept for frame counting in updatePlayPara.
            if (chunkData.chunkDown) {
                audioCache.reset();
                audioCache.append(tsData.getBuffer(), 0, tsData.length);
            }
            // A non-zero repeatPTS set by parseSwitchStart is absorbed here in whole frames of
            // audioDuration. When positive, frames are dropped: a PES with no more frames than
            // needed is dropped entirely and repeatPTS shrinks, e.g. 5760 with 1920-tick frames
            // means 3, so a 2-frame PES vanishes and 1920 remains. When negative, the first frame
            // is repeated ahead of the PES and the PTS is lowered to match.
            if (pes.repeatPTS != 0) {
                byte[] dataWithoutAdaptation = new byte[tsData.length];
                int dataLength = copyPayloads(tsData.getBuffer(), dataWithoutAdaptation, tsData.length);
                long oldPts = readPts(tsData.getBuffer());
                int oldFrameCount = countFrames(dataWithoutAdaptation, dataLength, streamParams.audioCodec);
                int audioOffset = 0;
                if (pes.repeatPTS > 0) {
                    int discardNum = (int) (pes.repeatPTS / streamParams.audioDuration);
                    Logger2.warn("need discard frame num: " + discardNum);
                    if (discardNum > 0) {
                        if (oldFrameCount <= discardNum) {
                            Logger2.warn("has discard frame num: " + oldFrameCount);
                            pes.repeatPTS -= (oldFrameCount * streamParams.audioDuration);
                            return 0;
                        } else {
                            Logger2.warn("need discard partial frame");
                            List<byte[]> nalUnits = splitNalUnits(dataWithoutAdaptation, dataLength, streamParams.audioCodec);
                            if (nalUnits == null) {
                                Logger2.warn("REMUXERWARNING, cannot get pesdata");
                                return 0;
                            }
                            tsData.reset();
                            long duration = streamParams.audioDuration;
                            int streamId = pes.stream_id;
                            int offset = 0;
                            for (int i = discardNum; i < nalUnits.size(); i++) {
                                byte[] bytes = nalUnits.get(i);
                                System.arraycopy(bytes, 0, dataWithoutAdaptation, offset, bytes.length);
                                offset += bytes.length;
                            }
                            tsData.prepareWrite();
                            // The remaining frames are rebuilt into packets whose PTS moves
                            // forward by the duration of the dropped frames.
                            tsData.length = buildAdtsPackets(dataWithoutAdaptation, offset, tsData.getBuffer(), 0, discardNum * duration + oldPts, aPid, streamId);
                            Logger2.info("total discard " + discardNum + " frames, " + discardNum + ", " + nalUnits.size() + ", " + tsData.length);
                            pes.repeatPTS = 0;
                        }
                    } else {
                        Logger2.info("no need discard frame: " + discardNum + ", " + pes.repeatPTS + ", " + streamParams.audioDuration);
                        pes.repeatPTS = 0;
                    }
                } else {
                    int fillNum = (int) ((-pes.repeatPTS) / streamParams.audioDuration);
                    Logger2.warn("need fill: " + fillNum + ", " + oldFrameCount);
                    if (fillNum > 0) {
                        List<byte[]> nalUnits = splitNalUnits(dataWithoutAdaptation, dataLength, streamParams.audioCodec);
                        if (nalUnits == null || nalUnits.size() == 0) {
                            Logger2.warn("REMUXERWARNING, cannot get pesdata");
                            return 0;
                        }
                        byte[] firstNalUnit = nalUnits.get(0);
                        int size = firstNalUnit.length * fillNum + dataLength;
                        byte[] data = new byte[size];
                        int offset = 0;
                        for (int i = 0; i < fillNum; i++) {
                            System.arraycopy(firstNalUnit, 0, data, offset, firstNalUnit.length);
                            offset += firstNalUnit.length;
                        }
                        System.arraycopy(dataWithoutAdaptation, 0, data, offset, dataLength);
                        // The lowered PTS is clamped to 0; the clamped amount is kept in
                        // audioOffset and later set as the reader's counter.
                        long newPTS = oldPts - fillNum * streamParams.audioDuration;
                        if (newPTS < 0) {
                            audioOffset = (int) (0 - newPTS);
                            Logger2.error("wgxtstest: " + audioOffset);
                            newPTS = 0;
                        }
                        tsData.reset();
                        tsData.prepareWrite();
                        int len = buildAdtsPackets(data, size, tsData.getBuffer(), tsData.length, newPTS, aPid, pes.stream_id);
                        tsData.length += len;
                    }
                    pes.repeatPTS = 0;
                }
                // The reader is rebuilt over the changed buffer and moved past the TS header and
                // adaptation field, so parsePES reads the new PES header.
                reader.reset(tsData.getBuffer(), 0, tsData.length);
                reader.counter = audioOffset;
                reader.skipBits(3 * 8); // sync_byte ~ pid
                afFlag = (reader.readByte() >> 5) & 0x01;
                if (afFlag == 1) {
                    int afLen = reader.readByte();
                    reader.skipBits(afLen * 8); // skip adaptation
                }
            }

            // Audio goes on to parsePES only when playState.isNotTerminal() and isNotStart() both
            // hold, or in state 1; otherwise it is ignored here.
            if (!(playState.isNotTerminal() && playState.isNotStart()) && playState.getState() != 1) {
                return 0;
            }

            // A negative result is an error; apart from that, audio below a pending seek PTS is
            // not queued.
            int pesResult = pes.parsePES(reader, tsData, pes);
            if (pesResult < 0) {
                return pesResult;
            } else if (pesResult > 0) {
                return 0;
            } else if (seekPTS != -1 && pes.streamPTS < seekPTS) {
                return 0;
            }
            pes.fillAudioDirectly(tsData);
        }
        return 0;
    }

    /**
     * Scans for a 00 00 00 01 start code, stepping through TsPacketPool.nextPosition, and reads
     * the HEVC NAL type from the next byte as (byte & 0x7E) >> 1. The first IRAP type found
     * decides: CRA returns true, and BLA or IDR returns false. Running off the end without an IRAP
     * also returns false.
     */
    private boolean isIrapStart(StreamBuffer.SBuffer data) {
        final int IDR_W_RADL = 0x13;
        final int IDR_N_LP = 0x14;
        final int CRA_NUT = 0x15;
        final int BLA_W_LP = 0x10;
        final int BLA_W_RADL = 0x11;

        int index = 0;
        while (index < data.getSize()) {
            index = TsPacketPool.getInstance().nextPosition(data, index);
            if (data.getByte(index) != 0x0) {
                continue;
            }
            index = TsPacketPool.getInstance().nextPosition(data, index);
            if (data.getByte(index) != 0x0) {
                continue;
            }
            index = TsPacketPool.getInstance().nextPosition(data, index);
            if (data.getByte(index) != 0x0) {
                continue;
            }
            index = TsPacketPool.getInstance().nextPosition(data, index);
            if (data.getByte(index) != 0x1) {
                continue;
            }
            index = TsPacketPool.getInstance().nextPosition(data, index);
            int nalType = (data.getByte(index) & 0x7E) >> 1;

            // only a CRA start counts, BLA and IDR stop the search
            if (nalType >= BLA_W_LP && nalType <= BLA_W_RADL) {
                Logger2.warn("IRAP BLA, pos: " + index);
                index = -1;
                break;
            } else if (nalType == IDR_W_RADL || nalType == IDR_N_LP) {
                Logger2.info("IRAP IDR: " + index);
                index = -1;
                break;
            } else if (nalType == CRA_NUT) {
                Logger2.info("IRAP CRA, pos: " + index);
                break;
            }
        }
        return index > 0 && index < data.getSize();
    }

    /**
     * Walks the PMT section in a packet, writes overrideElementaryStreamType over the stream_type
     * of every AAC, AC-3 or E-AC-3 entry, then recomputes the CRC over the section from its table
     * id and stores it after the last entry. The offsets follow the section layout: 2 length
     * bytes, 7 bytes up to program_info_length, then entries of 5 bytes plus their descriptors.
     */
    private void markRandomAccess(StreamBuffer.SBuffer data, int overrideElementaryStreamType) {
        int startIndex;
        // skip adaptation
        boolean hasAdaptationField = ((data.getByte(3) >> 5) & 0x01) == 1;
        if (hasAdaptationField) {
            startIndex = 4 + 1 + data.getByte(4);
        } else {
            startIndex = 4;
        }

        // pointer field
        int sectionStart = startIndex + 1 + data.getByte(startIndex);

        startIndex = sectionStart + 1; // table id
        int pmtSectionLength = ((data.getByte(startIndex) & 0xF) << 8);
        startIndex += 1;
        pmtSectionLength |= data.getByte(startIndex);
        startIndex += 1;

        startIndex += 7;
        int programInfoLength = ((data.getByte(startIndex) & 0xF) << 8);
        startIndex += 1;
        programInfoLength |= data.getByte(startIndex);
        startIndex += 1;

        startIndex += programInfoLength; // skip program info

        // Same budget as in parsePmtSection: the section length minus 9 header bytes, the program
        // info and the 4 CRC bytes.
        int streamRemains = pmtSectionLength - 9 - programInfoLength - 4; // CRC length
        while (streamRemains >= 5) {
            boolean isAudioStream = isMediaStreamType(data.getByte(startIndex++));
            if (isAudioStream) {
                data.setByte(startIndex - 1, overrideElementaryStreamType);
            }

            startIndex += 2;
            int esInfoLen = ((data.getByte(startIndex) & 0xF) << 8);
            startIndex += 1;
            esInfoLen |= data.getByte(startIndex);
            startIndex += 1 + esInfoLen;

            streamRemains -= (5 + esInfoLen);
        }

        // The CRC covers the table id through the last entry, which is where it is written.
        int crc = CrcCalculator.compute(data, sectionStart, startIndex - sectionStart);
        data.setByte(startIndex++, (crc >> 24) & 0xFF);
        data.setByte(startIndex++, (crc >> 16) & 0xFF);
        data.setByte(startIndex++, (crc >> 8) & 0xFF);
        data.setByte(startIndex, crc & 0xFF);
    }


    /**
     * Mode 5 step for a video PES. The PES length bytes are zeroed, the payload from offset in the
     * first packet plus every later packet's payload is gathered, emulation bytes are removed, and
     * the result is passed through the key manager. The first packet keeps its first offset bytes
     * and is filled with the output; the rest becomes new packets on the video PID with counter 0,
     * the last one stuffed. Returns -2 when the output does not exceed the room left in the first
     * packet.
     */
    private int repacketize(PidBuffer srcData, int startIndex, int offset) {
        PidBuffer input = srcData;
        StreamBuffer.SBuffer ts = input.getBuffer();
        int tsLength = input.length;

        // startIndex is the payload start, so +4 and +5 are the PES_packet_length bytes; zero
        // marks the PES as unbounded.
        ts.setByte(startIndex + 4, 0);
        ts.setByte(startIndex + 5, 0);

        adaptBuffer.reset();
        adaptBuffer.append(ts, offset, TS_PACKET_SIZE - offset);
        for (int loop = TS_PACKET_SIZE; loop < tsLength; ) {
            int payloadStart = loop + 3;
            boolean hasAdaptation = ((ts.getByte(payloadStart) >> 5) & 0x01) == 1;
            if (hasAdaptation) {
                payloadStart += ts.getByte(payloadStart + 1) + 2;
            } else {
                payloadStart += 1;
            }
            adaptBuffer.append(ts, payloadStart, loop + TS_PACKET_SIZE - payloadStart);
            loop += TS_PACKET_SIZE;
        }

        packBuffer.reset();
        removeEmulationBytes(adaptBuffer, packBuffer);
        // The key manager transforms the gathered elementary data, and the length of its output
        // decides how many packets follow.
        byte[] gopData = absKeyManager.transform(packBuffer.getBuffer(), packBuffer.length);
        int gopLength = gopData.length;
        if (gopLength <= TS_PACKET_SIZE - offset) {
            return -2;
        }

        // Cutting the length to offset keeps the first offset bytes of the first packet before the
        // new data is appended.
        input.length = offset;
        input.append(gopData, 0, TS_PACKET_SIZE - offset);
        for (int loop = TS_PACKET_SIZE - offset; loop < gopLength; ) {
            ts.setByte(input.length, 0x47);
            ts.setByte(++input.length, streamParams.videoPid >> 8);
            ts.setByte(++input.length, streamParams.videoPid & 0xFF);
            int baseIndex = ++input.length;
            // Full packets carry 184 bytes; the last one takes an adaptation field of 184 −
            // remains − 1 bytes, e.g. 50 remaining bytes give 133.
            if (loop + 184 <= gopLength) {
                ts.setByte(baseIndex, 0x10);
                input.length++;
                input.append(gopData, loop, 184);
                loop += 184;
            } else {
                int gopRemains = gopLength - loop;
                int fillLen = 184 - gopRemains - 1;
                ts.setByte(baseIndex, 0x30);
                ts.setByte(++input.length, fillLen);

                baseIndex = ++input.length;
                if (fillLen > 0) {
                    ts.setByte(baseIndex, 0x00);
                    input.length++;
                } else {
                    Logger2.warn("maybeerror, fill_len: " + fillLen);
                }
                if (fillLen > 1) {
                    for (int loop2 = 0; loop2 < fillLen - 1; loop2++) {
                        ts.setByte(input.length, 0xFF);
                        input.length++;
                    }
                } else {
                    Logger2.warn("maybeerror fill_len: " + fillLen);
                }
                input.append(gopData, loop, gopRemains);
                loop += gopLength;
            }
        }
        return 0;
    }

    /**
     * Copies source to out without emulation prevention bytes: each 0x03 that follows two zero
     * bytes and precedes a byte of 3 or less is skipped, so 00 00 03 01 becomes 00 00 01. Offsets
     * are collected first, then the spans between them are appended.
     */
    private void removeEmulationBytes(PidBuffer source, PidBuffer out) {
        int dataSize = source.length;
        StreamBuffer.SBuffer data = source.getBuffer();
        int lastCopy = 0;
        List<Integer> offsets = new ArrayList<>();
        for (int i = 2; i < dataSize - 1; i++) {
            if ((data.getByte(i) == 3) && (data.getByte(i - 1) == 0) && (data.getByte(i - 2) == 0) && (data.getByte(i + 1) <= 3)) {
                offsets.add(i);
            }
        }
        int offsetsCount = offsets.size();
        for (int i = 0; i < offsetsCount; i++) {
            int offset = offsets.get(i);
            // copy the current unit data into the cache bugffer
            out.append(data, lastCopy, offset - lastCopy);
            // skip the emulation prevention byte
            lastCopy = offset + 1;

        }
        // Appends everything after the last skipped byte, up to the end.
        out.append(data, lastCopy, dataSize - 1 - lastCopy + 1);
    }

    /**
     * Records the offset of each matching start code and jumps the index past the match. parsePES
     * compares the count with its timestamp list, so one match per access unit is needed.
     */
    private void scanNalUnits(PidBuffer data) {
        nalUnitPositions.clear();
        StreamBuffer.SBuffer d = data.getBuffer();
        int len = data.length;
        for (int i = 0; i < len - 4; i++) {
            // 00 00 00 01 09: access unit delimiter
            if (d.getByte(i) == 0x00 && d.getByte(i + 1) == 0x00 && d.getByte(i + 2) == 0x00 && d.getByte(i + 3) == 0x01
                    && d.getByte(i + 4) == 0x09) {
                nalUnitPositions.add(i);
                i += 5;
            }
        }
    }

    /**
     * Rewrites the continuity counter of every 188-byte packet in the first length bytes,
     * advancing it for each packet, and returns the next value; used for queued video and audio in
     * special states.
     */
    private int writeCrc(StreamBuffer.SBuffer d, int length, int continuity) {
        int index = 0;
        while (index < length) {
            int idx = index + 3;
            d.setByte(idx, (byte) (d.getByte(idx) >> 4 << 4 | continuity));

            continuity = AbsUtil.nextCounter(continuity);
            index += 188;
        }
        return continuity;
    }

    /**
     * Overwrites the PTS in the PES header of one extra-track packet. The PTS starts 10 bytes
     * after byte 3, plus afLen + 1 when an adaptation field is present, and is written with the
     * '0010' prefix and marker bits as in writeTsPacket.
     */
    private void writeAudioPts(byte[] data, long pts) {
        int offset;
        offset = 3;
        boolean hasAdaptation = ((data[offset] >> 5) & 0x01) == 1;
        if (hasAdaptation) {
            int afLen = data[offset + 1] & 0xFF;
            offset += afLen + 1;
        }
        offset += 3 + 6 + 1; // PES header up to the PTS field

        int npv = (int) pts;
        int pv = (int) ((pts >> 15) & 0x7FFF);
        int low = npv & 0x7FFF;
        data[offset++] = (byte) (((npv >> 30) << 1) | 0x20 | 1);
        data[offset++] = (byte) (pv >> 7);
        data[offset++] = (byte) (((pv & 0x7F) << 1) | 1);
        data[offset++] = (byte) (low >> 7);
        data[offset] = (byte) (((low & 0x7F) << 1) | 1);
    }

    /**
     * Appends the payload of each packet, skipping the TS header and any adaptation field but
     * keeping PES headers, so the collected buffer still starts with the PES header.
     */
    private void copyPacketPayload(StreamBuffer.SBuffer source, PidBuffer out, int packetSize) {
        int offset = 0;
        while (offset < packetSize) {
            int payloadStart = offset + 3;
            if (((source.getByte(payloadStart) >> 5) & 0x01) == 1) {
                payloadStart++;
                int afLen = source.getByte(payloadStart);
                payloadStart++;
                payloadStart = payloadStart + afLen;
            } else {
                payloadStart++;
            }
            offset += TS_PACKET_SIZE;
            out.append(source, payloadStart, offset - payloadStart);
        }
    }

    /**
     * Copies the payloads of the TS packets, without adaptation fields and PES headers,
     * into output and returns the copied size.
     */
    private int copyPayloads(StreamBuffer.SBuffer d, byte[] output, int length) {
        // A PES header is present only in packets with payload unit start: 8 bytes reach the
        // PES_header_data_length byte, and that length plus 1 is skipped. Returns the number of
        // bytes copied.
        int offset = 0;
        int index = 0;
        while (offset < length) {
            int payloadStart = offset + 3;
            if (((d.getByte(payloadStart) >> 5) & 0x01) == 1) {
                payloadStart++;
                int afLen = d.getByte(payloadStart);
                payloadStart = payloadStart + 1 + afLen;
            } else {
                payloadStart++;
            }

            boolean hadHeader = ((d.getByte(offset + 1) >> 6) & 0x01) == 1;
            if (hadHeader) {
                payloadStart += 8;
                payloadStart += (d.getByte(payloadStart) + 1);
            }

            offset += TS_PACKET_SIZE;
            int payloadSize = offset - payloadStart;
            d.readData(payloadStart, output, index, payloadSize);
            index += payloadSize;
        }
        return index;
    }

    /**
     * Counts AC-3 or E-AC-3 frames by their 0x0B77 sync words. For other codecs it walks ADTS
     * headers as splitAdts does, but returns 0 on any bad sync or zero length instead of a partial
     * count.
     */
    private int countFrames(byte[] data, int dataLen, int streamCode) {
        if (streamCode == EAC3_STREAM_TYPE || streamCode == AC3_STREAM_TYPE) {
            int frameNum = 0;
            for (int index = 0; index < dataLen - 1; index++) {
                if (data[index] == 0x0B && data[index + 1] == 0x77) {
                    frameNum++;
                }
            }
            return frameNum;
        } else {
            int index = 0;
            int frameNum = 0;
            int c = 0;
            while (index < dataLen - 5) {
                int syncByte = data[index] & 0xff;
                c = data[index + 1] & 0xff;
                if (syncByte != 0xff || (c & 0xf6) != 0xf0) {
                    Logger2.warn("not sync header");
                    return 0;
                }

                int size = (data[index + 3] & 0xff);
                c = (data[index + 4] & 0xff);
                size = (size & 0x03) << 11;
                c <<= 3;
                size = size | c;
                c = (data[index + 5] & 0xff);
                c >>= 5;
                size = size | c;
                if (size <= 0) {
                    Logger2.warn("invalid adts frame size: " + size);
                    return 0;
                }

                index += size;
                frameNum++;
            }
            return frameNum;
        }
    }

    /**
     * Repacks a rewritten PES buffer (origin) onto pid, taking the clock reference and the
     * continuity counter from the first original packet. The first packet gets payload unit start
     * and an adaptation field flagged random access, which also carries the clock when the
     * original had one; the others carry 184 bytes or a stuffed tail. Example: 150 bytes without a
     * clock fit in one packet with adaptation length 33.
     */
    private StreamBuffer.SBuffer buildTsPackets(StreamBuffer.SBuffer origin, StreamBuffer.SBuffer originTs, int pid) {
        byte[] output = new byte[TS_PACKET_SIZE];
        rebuildBuffer.reset();

        long pcr = -1;
        // Step1: 读取原ts buffer的pcr信息
        if (AbsUtil.hasAdaptation((byte) originTs.getByte(3)) &&
                originTs.getByte(4) != 0 && AbsUtil.hasPcr((byte) originTs.getByte(5))) {
            // Base bits 32 to 1 sit in bytes 6 to 9, bit 0 in the top bit of byte 10, and the
            // 9-bit extension spans byte 10's low bit and byte 11.
            pcr = (long) originTs.getByte(6) << 24;
            pcr |= (long) originTs.getByte(7) << 16;
            pcr |= (long) originTs.getByte(8) << 8;
            pcr |= originTs.getByte(9);
            pcr = (pcr << 1) | (originTs.getByte(10) >> 7);
            pcr *= 300;
            pcr += (originTs.getByte(10) & 0x01) << 8 | originTs.getByte(11);
        }

        int continuity = originTs.getByte(3) & 0xf;
        final int dataSize = origin.getSize();
        // Step2: data does not fit into a single packet
        int tsPacketSize = 4 + dataSize + (pcr == -1 ? 2 : 8);
        if (tsPacketSize > TS_PACKET_SIZE) {
            output[0] = 0x47;
            int value = (pid >> 8) & 0x1F;
            // output is freshly allocated, so or-ing into byte 1 starts from zero.
            output[1] |= (byte) (value | 0x40);
            output[2] = (byte) (pid & 0xFF);
            output[3] = (byte) (continuity | 0x30);
            continuity = AbsUtil.nextCounter(continuity);
            output[4] = (byte) (pcr == -1 ? 1 : 7);
            output[5] = (byte) (pcr == -1 ? 0x40 : 0x50);
            int offset = 6;
            if (pcr != -1) {
                long baseVal = pcr / 300;
                long extensionVal = pcr % 300;
                long lowVal = baseVal >> 1;
                output[offset++] = (byte) (lowVal >> 24 & 0xff);
                output[offset++] = (byte) (lowVal >> 16 & 0xff);
                output[offset++] = (byte) (lowVal >> 8 & 0xff);
                output[offset++] = (byte) (lowVal & 0xff);
                lowVal = (baseVal & 0x01) << 7;
                lowVal |= 0x7E;
                lowVal |= (extensionVal >> 8) & 0x1;
                output[offset++] = (byte) lowVal;
                output[offset++] = (byte) (extensionVal & 0xff);
            }

            // The first packet is filled completely, so its payload is 188 minus the header and
            // adaptation bytes.
            int dataLen = TS_PACKET_SIZE - offset;
            origin.readData(0, output, offset, dataLen);
            int now = dataLen;
            rebuildBuffer.append(output, 0, TS_PACKET_SIZE);
            while (now < dataSize) {
                output[0] = 0x47;
                output[1] = (byte) (value | 0x00);
                output[2] = (byte) (pid & 0xFF);
                int remains = dataSize - now;
                if (remains >= 184) {
                    output[3] = (byte) (continuity | 0x10);
                    continuity = AbsUtil.nextCounter(continuity);
                    origin.readData(now, output, 4, 184);
                    rebuildBuffer.append(output, 0, TS_PACKET_SIZE);
                    now += 184;
                } else {
                    output[3] = (byte) (continuity | 0x30);
                    int fillLen = 184 - remains - 1;
                    output[4] = (byte) fillLen;
                    offset = 5;
                    if (fillLen > 0) {
                        output[offset++] = 0x00;
                        fillLen--;
                    }
                    for (int i = 0; i < fillLen; i++) {
                        output[offset++] = (byte) 0xFF;
                    }
                    origin.readData(now, output, offset, remains);
                    rebuildBuffer.append(output, 0, TS_PACKET_SIZE);
                    break;
                }
            }
        } else {
            // Step3: data fits into a single packet
            output[0] = 0x47;
            output[1] = (byte) (0x40 | ((pid >> 8) & 0x1F));
            output[2] = (byte) (pid & 0xFF);
            output[3] = (byte) (continuity | 0x30);
            int fillLen = 188 - dataSize - 4 - 1;
            output[4] = (byte) fillLen;
            output[5] = (byte) (pcr == -1 ? 0x40 : 0x50);
            int offset = 6;

            if (pcr == -1) {
                for (int i = 0; i < fillLen - 1; i++) {
                    output[offset++] = (byte) 0xFF;
                }
                origin.readData(0, output, offset, dataSize);
                rebuildBuffer.append(output, 0, TS_PACKET_SIZE);
            } else {
                long baseVal = pcr / 300;
                long extensionVal = pcr % 300;
                long lowVal = baseVal >> 1;
                output[offset++] = (byte) (lowVal >> 24 & 0xff);
                output[offset++] = (byte) (lowVal >> 16 & 0xff);
                output[offset++] = (byte) (lowVal >> 8 & 0xff);
                output[offset++] = (byte) (lowVal & 0xff);
                lowVal = (baseVal & 0x01) << 7;
                lowVal |= 0x7E;
                lowVal |= (extensionVal >> 8) & 0x1;
                output[offset++] = (byte) lowVal;
                output[offset++] = (byte) (extensionVal & 0xff);

                // The stuffing shrinks by the 6 clock bytes written before it.
                for (int i = 0; i < fillLen - 1 - 6; i++) {
                    output[offset++] = (byte) 0xFF;
                }
                origin.readData(0, output, offset, dataSize);
                rebuildBuffer.append(output, 0, TS_PACKET_SIZE);
            }
        }
        return rebuildBuffer.getBuffer();
    }

    /**
     * Writes audioData as one PES into output at offset and returns the number of bytes written.
     * The first packet always has an adaptation field flagged random access, with stuffing when
     * the data is shorter than its 168-byte room (184 minus 2 adaptation bytes and the 14-byte PES
     * header); later packets take 184 bytes or a stuffed tail. Continuity counters are written as
     * 0. Example: 400 bytes split into 168 + 184 + 48.
     */
    private int buildAdtsPackets(byte[] audioData, int dataSize, StreamBuffer.SBuffer output, int offset,
                                 long pts, int streamPid, int streamId) {
        byte[] tsPacketMem = new byte[TS_PACKET_SIZE];

        int writeIndex = offset;
        int readIndex = 0;

        // first packet carries the PES header
        tsPacketMem[0] = 0x47;
        tsPacketMem[1] = (byte) (0x40 | (streamPid >> 8));
        tsPacketMem[2] = (byte) (streamPid & 0xFF);
        tsPacketMem[3] = (byte) (0x30);
        int dataMax = 184 - 16;
        int fillLen;
        int tempOffset;
        if (dataSize < dataMax) {
            fillLen = dataMax - dataSize;
            tempOffset = 4;
            tsPacketMem[tempOffset++] = (byte) (fillLen + 1);
            tsPacketMem[tempOffset++] = (byte) (0x40);
            for (int i = 0; i < fillLen; i++) {
                tsPacketMem[tempOffset++] = (byte) 0xFF;
            }
        } else {
            tsPacketMem[4] = (byte) (0x01);
            tsPacketMem[5] = (byte) (0x40);
            tempOffset = 6;
        }

        tsPacketMem[tempOffset++] = 0x00;
        tsPacketMem[tempOffset++] = 0x00;
        tsPacketMem[tempOffset++] = 0x01;
        tsPacketMem[tempOffset++] = (byte) (streamId);
        int pesPacketLength = dataSize + 8;
        tsPacketMem[tempOffset++] = (byte) (pesPacketLength >> 8);
        tsPacketMem[tempOffset++] = (byte) (pesPacketLength & 0xFF);
        tsPacketMem[tempOffset++] = (byte) (0x80);
        tsPacketMem[tempOffset++] = (byte) (0x80);
        tsPacketMem[tempOffset++] = 0x05;
        long b = (pts >> 15) & 0x7FFF;
        long c = pts & 0x7FFF;
        tsPacketMem[tempOffset++] = (byte) (((pts >> 30) << 1) | 0x20 | 0x01);
        tsPacketMem[tempOffset++] = (byte) (b >> 7);
        tsPacketMem[tempOffset++] = (byte) (((b & 0x7F) << 1) | 0x01);
        tsPacketMem[tempOffset++] = (byte) (c >> 7);
        tsPacketMem[tempOffset++] = (byte) (((c & 0x7F) << 1) | 0x01);

        if (dataSize < dataMax) {
            dataMax = dataSize;
        }
        output.writeData(tsPacketMem, 0, writeIndex, tempOffset);
        writeIndex += tempOffset;

        output.writeData(audioData, readIndex, writeIndex, dataMax);
        readIndex += dataMax;
        writeIndex += dataMax;

        while (readIndex < dataSize) {
            int dataSentSize = dataSize - readIndex;
            tsPacketMem[0] = 0x47;
            tsPacketMem[1] = (byte) (streamPid >> 8);
            tsPacketMem[2] = (byte) (streamPid & 0xFF);

            if (dataSentSize >= 184) {
                // full payload
                tsPacketMem[3] = 0x10;
                dataMax = 184;
                tempOffset = 4;
            } else {
                // payload with stuffing
                fillLen = 184 - dataSentSize - 1;
                tsPacketMem[3] = 0x30;
                tsPacketMem[4] = (byte) fillLen;
                tempOffset = 5;
                if (fillLen > 0) {
                    tsPacketMem[tempOffset++] = (byte) (0x00);
                    fillLen--;
                }
                for (int i = 0; i < fillLen; i++) {
                    tsPacketMem[tempOffset++] = (byte) 0xFF;
                }
                dataMax = dataSentSize;
            }
            output.writeData(tsPacketMem, 0, writeIndex, tempOffset);
            writeIndex += tempOffset;
            output.writeData(audioData, readIndex, writeIndex, dataMax);
            readIndex += dataMax;
            writeIndex += dataMax;

        }
        int len = writeIndex - offset;
        return len;
    }

    /**
     * Replaces the buffered PMT packet with one that TsPacketPool builds from the PMT PID, the
     * video PID and the video codec.
     */
    private void fillPacket(PidBuffer tsData, int pmtPid, int vPid, int videoCodec) {
        tsData.reset();
        byte[] packet = TsPacketPool.getInstance().buildPacket(pmtPid, vPid, videoCodec);
        tsData.append(packet, 0, TS_PACKET_SIZE);
    }

    /**
     * Registers a PID with a new PesStream, whose constructor may set the PID and codec in
     * streamParams, and an empty packet buffer.
     */
    private void addStream(int pid, int streamType) {
        streamPids.add(pid);
        pesStreams[pid] = new PesStream(pid, streamType);
        pidBuffers[pid] = new PidBuffer();
    }

    /**
     * True only for the audio types AAC, AC-3 and E-AC-3.
     */
    private boolean isMediaStreamType(int streamType) {
        return streamType == EAC3_STREAM_TYPE || streamType == AC3_STREAM_TYPE || streamType == AAC_STREAM_TYPE;
    }

    /**
     * Snapshot of the old stream's types, frame durations and last timestamps. updatePlayPara
     * fills it at a switch, and canSplice and the switch handlers read it; -1 means unknown.
     */
    private class VideoPara {
        int streamNum = -1;
        int vType = -1;
        int aType = -1;
        int aDuration = -1;
        int vDuration = -1;
        long lastVideoPlayPTS = -1;
        long lastVideoPlayDTS = -1;
        long lastAudioPlayPTS = -1;
        long lastVideoStreamPTS = -1;
        long lastVideoStreamDTS = -1;
        long lastAudioStreamPTS = -1;
        int lastVideoFrameRate = -1;

        void init() {
            streamNum = -1;
            vType = -1;
            aType = -1;
            aDuration = -1;
            vDuration = -1;
            lastAudioPlayPTS = -1;
            lastVideoPlayPTS = -1;
            lastVideoPlayDTS = -1;
            lastVideoStreamPTS = -1;
            lastVideoStreamDTS = -1;
            lastAudioStreamPTS = -1;
            lastVideoFrameRate = -1;
        }
    }

    // 以pid为单位解析数据
    private class PesStream {
        /**
         * Per-PID timing and packing state. streamStartPTS/DTS are the first source timestamps and
         * vStreamStartPTS/DTS the play times they map to; parsePES maps each later source time t
         * to vStreamStart + (t − streamStart), divided by speed when the speed is not normal.
         */
        long streamStartPTS = -1;
        long streamStartDTS = -1;
        long vStreamStartPTS = -1;
        long vStreamStartDTS = -1;
        /**
         * Ticks of audio to drop (positive) or repeat (negative) before this stream's next PES;
         * parsePid consumes it.
         */
        long repeatPTS = 0;
        /**
         * The Packet ID.
         */
        int mElementaryPID;
        /**
         * The video PTS (presentation timestamp).
         */
        private long streamPTS = -1;
        /**
         * The DTS (decoding timestamp).
         */
        private long streamDTS = -1;
        /**
         * Rewritten play-time PTS of the last parsed PES; streamPTS holds the matching source
         * value.
         */
        private long vStreamPTS = -1;
        /**
         * The VDTS (decoding timestamp).
         */
        private long vStreamDTS = -1;
        /**
         * Set once a PES carries both PTS and DTS, or a footer has a negative offset; only then
         * does pesToTSPacket write a DTS.
         */
        private boolean hasBFrame = false;
        private boolean isAudio;
        private boolean isVideo;
        /**
         * Largest play PTS/DTS seen and their source values, which updatePlayPara reads when a
         * stream ends.
         */
        private long lastPlayPTS = 0;
        private long lastStreamPTS = 0;
        private long lastPlayDTS = -1;
        private long lastStreamDTS = -1;
        /**
         * stream_id of the first PES, reused in the PES headers this class builds.
         */
        private int stream_id = 0;
        private int PES_packet_length = 0;
        private final byte[] start_code = {0x00, 0x00, 0x01};
        /**
         * Scratch packet for tsPacketHeaderFill.
         */
        private byte[] aTSPacket = new byte[TS_PACKET_SIZE];
        /**
         * True until the first PES of the stream sets the frame durations.
         */
        private boolean firstParsed = true;
        /**
         * Range and size of the video dropped before the first IDR, used only for logging.
         */
        long discardPTSStart = -1;
        long discardPTSEnd = -1;
        int discardSize = 0;

        /**
         * Wrap offsets added to PTS and DTS after parsePES sees the 33-bit clock wrap; 0 means no
         * wrap has been seen.
         */
        private long ptsValus = 0;
        private long dtsValue = 0;

        /**
         * Continuity counter of the packets built by adtsToOneTsPacket.
         */
        private int m_continuity_counter = 0x00;

        PesStream(int pid, int streamCode) {
            mElementaryPID = pid;
            setAudioOrVideoFlag(streamCode);
            Logger2.info("stream pid: " + mElementaryPID + ", streamType: " + streamCode);
        }

        /**
         * Packs dataSize bytes of audioOutBuffer from startPos as one PES: 170 bytes in the first
         * packet, then 184 per packet and a stuffed tail. Every packet shares one PTS, because
         * adtsToOneTsPacket adds a frame duration after the last packet and the subtraction at the
         * end takes it back.
         */
        private void adtsPesToTSPackets(int startPos, int dataSize) {
            if (dataSize <= 170) {
                adtsToOneTsPacket(startPos, dataSize, true, true, dataSize);
            } else {
                adtsToOneTsPacket(startPos, 170, true, false, dataSize);
                startPos += 170;
                dataSize -= 170;
                while (dataSize > 0) {
                    if (dataSize > 184) {
                        adtsToOneTsPacket(startPos, 184, false, false, 0);
                        startPos += 184;
                        dataSize -= 184;
                    } else {
                        adtsToOneTsPacket(startPos, dataSize, false, true, 0);
                        startPos += dataSize;
                        dataSize -= dataSize;
                    }
                }
            }
            vStreamPTS -= streamParams.audioDuration;
        }

        private void adtsToOneTsPacket(int startPos, int dataSize, boolean start, boolean last, int pesLen) {
            tsPacketHeaderFill(startPos, dataSize, start, m_continuity_counter, vStreamPTS, pesLen);
            // 注意，m_continuity_counter是循环从0到15
            m_continuity_counter = (m_continuity_counter + 1) & 0xF;
            if (last) {
                vStreamPTS += streamParams.audioDuration;
            }
        }

        /**
         * Reads the frame rate from the SPS and returns the frame duration in 90 kHz ticks, e.g.
         * 25 gives 3600. frameRate stays -2 when the parser throws, and -2 is then returned so the
         * caller can fall back. Width and height default to 1920×1080 when unreadable, and a
         * non-positive rate gives 3000 ticks, the 30 fps duration.
         */
        private int calH264Duration(StreamBuffer.SBuffer data, int offset, int dataSize) {
            streamParams.frameRate = -2;
            try {
                streamParams.frameRate = H264Parser2.getInstance().parseFrameRate(data, offset, dataSize);
            } catch (Exception e) {
                Logger2.error("parse SPS error: " + e.getMessage());
            }

            if (streamParams.frameRate == -2) {
                return streamParams.frameRate;
            }

            int width = H264Parser2.getInstance().getWidth();
            int height = H264Parser2.getInstance().getHeight();
            if (width <= 0) {
                streamParams.width = 1920;
                Logger2.warn("cannot get width: " + width);
            } else {
                streamParams.width = width;
            }
            if (height <= 0) {
                streamParams.height = 1080;
                Logger2.warn("cannot get height: " + height);
            } else {
                streamParams.height = height;
            }

            if (streamParams.frameRate <= 0) {
                Logger2.warn("cannot get real fps: " + streamParams.frameRate + ", use 30 fps");
                return 30 * 100;
            }
            return CLOCK_RATE / streamParams.frameRate;
        }

        /**
         * HEVC counterpart of calH264Duration with a -1 default instead of -2, so a parse failure
         * falls to the 3000-tick default rather than returning a marker.
         */
        private int calHEVCDuration(StreamBuffer.SBuffer payload, int offset, int length) {
            streamParams.frameRate = -1;
            try {
                streamParams.frameRate = SpsParser.getInstance().parseFrameRate(payload, offset, length);
            } catch (Exception e) {
                Logger2.warn("findAndParseSPS error: " + e.getMessage());
            }

            int width = SpsParser.getInstance().width;
            int height = SpsParser.getInstance().height;
            if (width <= 0) {
                streamParams.width = 1920;
                Logger2.warn("cannot get width: " + width);
            } else {
                streamParams.width = width;
            }
            if (height <= 0) {
                streamParams.height = 1080;
                Logger2.warn("cannot get height: " + height);
            } else {
                streamParams.height = height;
            }

            if (streamParams.frameRate <= 0) {
                Logger2.warn("cannot get real fps: " + streamParams.frameRate + ", use 30 fps");
                return 30 * 100;
            }
            return CLOCK_RATE / streamParams.frameRate;
        }

        // pid payload start
        private void extrackPESFromPos(PidBuffer tsData, int pos) {
            // Compacts the elementary data to the front of the buffer: the bytes from pos to the
            // end of its packet, then the payload of each later packet after its header and
            // adaptation field. The length becomes the count of payload bytes; with pos 40 in the
            // first packet, 148 bytes of that packet are kept.
            StreamBuffer.SBuffer d = tsData.getBuffer();
            int len = tsData.length;
            byte[] dd = new byte[len];
            d.readData(0, dd, 0, len);
            len = tsData.length;
            int dataLen = 0;
            // 重新复制资料
            int offset = pos / TS_PACKET_SIZE;
            int end = pos % TS_PACKET_SIZE + offset;
            int packetEnd = offset + TS_PACKET_SIZE;

            int payloadLen = packetEnd - end;
            System.arraycopy(dd, end, dd, dataLen, payloadLen);
            dataLen += payloadLen;

            offset = packetEnd;
            packetEnd = offset + TS_PACKET_SIZE;
            while (packetEnd <= len) {
                end = offset + 3;
                boolean hadHeader = ((dd[end] >> 5) & 0x01) == 1;
                if (hadHeader) {
                    end += 1;
                    end += 1 + (dd[end] & 0xFF);
                } else {
                    end += 1;
                }
                payloadLen = packetEnd - end;
                System.arraycopy(dd, end, dd, dataLen, payloadLen);
                dataLen += payloadLen;

                offset = packetEnd;
                packetEnd = offset + TS_PACKET_SIZE;
            }

            d.writeData(dd, 0, 0, tsData.length);
            tsData.length = dataLen;
        }

        /**
         * Queues the audio PES packets unchanged apart from continuity counters in special states,
         * tagged with the source and rewritten PTS.
         */
        private void fillAudioDirectly(PidBuffer tsData) {
            if (playState.isSpecialState()) {
                audioCC = writeCrc(tsData.getBuffer(), tsData.length, audioCC);
            }
            sampleQueue.enqueue(tsData.getBuffer(), 0, tsData.length, streamPTS, vStreamPTS);
        }

        /**
         * Packs one access unit of a multi-frame PES into packets on the video PID and queues them
         * with its source and play PTS. In a pair state the first unit sets levelPTS/DTS, and
         * units with a lower PTS are dropped and counted. Once streamPTS passes the level,
         * dtsDelta becomes d − d / (n + 1), with d = DTS − levelDTS and n dropped units, e.g. d
         * 9000 with 2 dropped gives 6000, and levelPTS goes to -2 so the check stops.
         */
        private void pesToTSPacket(StreamBuffer.SBuffer pesData, int dataOffset, int dataSize, long pts, long dts, long vpts, long vdts) {
            if (playState.isPairState() && levelPTS == -1) {
                levelPTS = pts;
                levelDTS = dts;
                Logger2.info("new Level PTS & DTS: " + pts + ", " + dts);
            }
            if (levelPTS > 0) {
                if (pts < levelPTS) {
                    discardCount++;
                    dtsDelta = dts - levelDTS;
                    Logger2.info("has discard PTS & DTS: " + pts + ", " + dts + ", num: " + discardCount);
                    return;
                } else if (streamPTS > levelPTS) {
                    dtsDelta = (dts - levelDTS) - (dts - levelDTS) / (discardCount + 1);
                    levelPTS = -2;
                    discardCount = 0;
                    Logger2.info("new level frame PTS & DTS: " + pts + ", " + dts + ", dts delta: " + dtsDelta);
                }
            }

            // Tracks the largest play timestamps for updatePlayPara.
            if (lastPlayPTS < vpts) {
                lastPlayPTS = vpts;
                lastStreamPTS = pts;
            }
            if (lastPlayDTS < vdts) {
                lastPlayDTS = vdts;
                lastStreamDTS = dts;
            }

            int ptsDtsFlags = 0x02;
            if (hasBFrame) {
                if (vpts != vdts) {
                    ptsDtsFlags = 0x03;
                }
            }
            byte[] packet = new byte[TS_PACKET_SIZE];
            // The header length is 9 fixed PES bytes plus 5 for PTS, or 10 for PTS and DTS; the
            // first packet stuffs through an adaptation field when the unit is shorter than its
            // remaining room.
            int headLen = ptsDtsFlags == 0x03 ? 10 : 5;
            headLen += 9;
            int maxLen = 184 - headLen;
            packet[0] = 0x47;
            packet[1] = (byte) (0x40 | (streamParams.videoPid >> 8));
            packet[2] = (byte) (streamParams.videoPid & 0xFF);

            int tempOffset = 0;
            int fillLen = 0;
            if (dataSize < maxLen) {
                packet[3] = 0x30;
                fillLen = maxLen - dataSize - 1;
                packet[4] = (byte) fillLen;
                tempOffset = 5;
                if (fillLen > 0) {
                    packet[tempOffset++] = 0x00;
                    fillLen--;
                }
                for (int i = 0; i < fillLen; i++) {
                    packet[tempOffset++] = (byte) 0xFF;
                }
            } else {
                packet[3] = 0x10;
                tempOffset = 4;
            }
            packet[tempOffset++] = 0x00;
            packet[tempOffset++] = 0x00;
            packet[tempOffset++] = 0x01;
            packet[tempOffset++] = (byte) (stream_id);
            // A PES length of 0 leaves the video PES unbounded.
            packet[tempOffset++] = 0x00;
            packet[tempOffset++] = 0x00;
            packet[tempOffset++] = (byte) (0x80);
            packet[tempOffset++] = (byte) (ptsDtsFlags == 0x03 ? 0xC0 : 0x80);
            // 00:0, 01: 5, 10: 10
            packet[tempOffset++] = (byte) (ptsDtsFlags == 0x03 ? 10 : 5);
            int b = (int) ((vpts >> 15) & 0x7FFF);
            int c = (int) (vpts & 0x7FFF);
            packet[tempOffset++] = (byte) (ptsDtsFlags << 4 | (int) (vpts >> 30) << 1 | 0x01);
            packet[tempOffset++] = (byte) (b >> 7);
            packet[tempOffset++] = (byte) (((b & 0x7F) << 1) | 0x01);
            packet[tempOffset++] = (byte) (c >> 7);
            packet[tempOffset++] = (byte) (((c & 0x7F) << 1) | 0x01);

            if (ptsDtsFlags == 0x03) {
                b = (int) ((vdts >> 15) & 0x7FFF);
                c = (int) (vdts & 0x7FFF);
                packet[tempOffset++] = (byte) ((int) (vdts >> 30) << 1 | 0x10 | 0x01);
                packet[tempOffset++] = (byte) (b >> 7);
                packet[tempOffset++] = (byte) (((b & 0x7F) << 1) | 0x01);
                packet[tempOffset++] = (byte) (c >> 7);
                packet[tempOffset++] = (byte) (((c & 0x7F) << 1) | 0x01);
            }

            int dataLen = TS_PACKET_SIZE - tempOffset;
            int dataIndex = dataOffset;
            pesData.readData(dataIndex, packet, tempOffset, dataLen);
            if (playState.isSpecialState()) {
                videoCC = fillContinuity(packet, videoCC);
            }
            sampleQueue.enqueue(packet, 0, TS_PACKET_SIZE, pts, vpts, false);

            dataIndex += dataLen;

            // Later packets take 184 bytes or a stuffed tail, without payload unit start.
            dataLen = dataSize - dataLen;
            while (dataLen > 0) {
                packet[0] = 0x47;
                packet[1] = (byte) ((streamParams.videoPid >> 8) & 0x1F);
                packet[2] = (byte) (streamParams.videoPid & 0xFF);

                tempOffset = 0;
                if (TS_PACKET_SIZE - 4 > dataLen) {
                    // fill
                    packet[3] = 0x30;
                    fillLen = TS_PACKET_SIZE - 4 - dataLen - 1;
                    packet[4] = (byte) fillLen;
                    tempOffset = 5;
                    if (fillLen > 0) {
                        fillLen--;
                        packet[tempOffset++] = 0x00;
                    }
                    for (int i = 0; i < fillLen; i++) {
                        packet[tempOffset++] = (byte) 0xFF;
                    }
                } else {
                    // copy data
                    packet[3] = 0x10;
                    tempOffset = 4;
                }
                dataLen -= (TS_PACKET_SIZE - tempOffset);
                pesData.readData(dataIndex, packet, tempOffset, TS_PACKET_SIZE - tempOffset);
                // 需要修改 continuous
                if (playState.isSpecialState()) {
                    videoCC = fillContinuity(packet, videoCC);
                }
                sampleQueue.enqueue(packet, 0, TS_PACKET_SIZE, pts, vpts, false);
                dataIndex += (TS_PACKET_SIZE - tempOffset);
            }
        }

        /**
         * For AAC, reads the sampling-frequency index from bits 5 to 2 of the third ADTS byte and
         * returns 1024 × 90000 / rate, e.g. 1920 ticks if the table gives 48000; the 24-bit rewind
         * leaves the reader where it was. A zero table entry gives 2047. AC-3 and E-AC-3 take the
         * duration from Ac3Header, with 2047 on failure.
         */
        private int tryCalAACDuration(TsBitReader reader) {
            int result;
            if (streamParams.audioCodec == AAC_STREAM_TYPE) {
                reader.skipBits(16);
                int frequence = ((reader.readByte() & 0x3C) >> 2);
                reader.rewindBits(24);
                result = 2047;
                if (TsPacketPool.getInstance().samplingRates[frequence] != 0) {
                    result = (AAC_FRAME_SAMPLES * CLOCK_RATE) /
                            TsPacketPool.getInstance().samplingRates[frequence];
                } else {
                    Logger2.warn("WRONG PROCESS");
                }
            } else {
                // AC3 or EAC3
                Logger2.info("audio codec is ac3/eac3");
                byte[] dataWithoutAdaptation = reader.readPacket();
                try {
                    Ac3Header header = new Ac3Header();
                    header.parseSyncHeader(dataWithoutAdaptation);
                    result = header.getDurationPts();
                } catch (Exception e) {
                    result = 2047;
                    Logger2.warn("cannot get ac3/eac3 duration: " + e.getMessage());
                }
            }
            return result;
        }

        /**
         * Dispatches on the video codec; other codecs get 3600 ticks.
         */
        private int tryCalVideoDuration(StreamBuffer.SBuffer data, int offset, int length) {
            switch (streamParams.videoCodec) {
                case H264_STREAM_TYPE:
                    return calH264Duration(data, offset, length);
                case H265_STREAM_TYPE:
                    return calHEVCDuration(data, offset, length);
                default:
                    Logger2.warn("REMUXERERROR, code id: " + streamParams.videoCodec);
                    return 3600;
            }
        }

        /**
         * Runs on the first PES only. Audio stores any positive new duration. Video does the same,
         * except that -2 from calH264Duration sets 3600 and is returned, which makes parsePES fail
         * with -1.
         */
        private int tryProcessDurationInfo(TsBitReader reader, PidBuffer tsData) {
            if (firstParsed && isAudio) {
                firstParsed = false;
                int result = tryCalAACDuration(reader);
                if (result != streamParams.audioDuration && result > 0) {
                    streamParams.audioDuration = result;
                    Logger2.info("audio frame duration: " + result);
                }
            } else if (firstParsed && isVideo) {
                firstParsed = false;
                int result = tryCalVideoDuration(tsData.getBuffer(), reader.getBytePosition(), tsData.length);
                if (result == -2) {
                    streamParams.videoDuration = 3600;
                    return result;
                }
                if (result != streamParams.videoDuration && result > 0) {
                    streamParams.videoDuration = result;
                }
            }
            return 0;
        }

        /**
         * Overwrites a 5-byte timestamp field: flags is the 4-bit prefix (2 for PTS only, 3 for
         * PTS with DTS, 1 for DTS), followed by 3, 15 and 15 bits, each ended by a marker bit.
         */
        private void writePTS(StreamBuffer.SBuffer payload, int offset, int flags, long pts) {
            int b = (int) ((pts >> 15) & 0x7FFF);
            int c = (int) (pts & 0x7FFF);

            int dataIndex = offset;
            payload.setByte(dataIndex++, ((flags << 4) | ((int) (pts >> 30) << 1) | 1) & 0xFF);
            payload.setByte(dataIndex++, (b >> 7) & 0xFF);
            payload.setByte(dataIndex++, (((b & 0x7F) << 1) | 1) & 0xFF);
            payload.setByte(dataIndex++, (c >> 7) & 0xFF);
            payload.setByte(dataIndex, (((c & 0x7F) << 1) | 1) & 0xFF);
        }

        /**
         * Returns the H.264 IDR offset, or the HEVC result of findIdrEnd; -11 marks any other
         * codec.
         */
        int findIDRStartPos(StreamBuffer.SBuffer payload, int offset, int length) {
            int res = -11;
            if (streamParams.videoCodec == H264_STREAM_TYPE) {
                res = H264Parser2.getInstance().findIdrOffset(payload, offset, length);
            } else if (streamParams.videoCodec == H265_STREAM_TYPE) {
                res = SpsParser.getInstance().findIdrEnd(payload, offset, length);
            }
            return res;
        }

        /**
         * Reads the 13-bit ADTS frame length from bytes 3 to 5 after startIndex.
         */
        int getAACLen(StreamBuffer.SBuffer payload, int startIndex) {
            int start = startIndex + 3;
            int size;
            int c = payload.getByte(start++);
            size = (c & 3);
            size <<= 8;
            size |= payload.getByte(start++);
            size <<= 3;
            c = payload.getByte(start);
            c = (c >> 5) & 7;
            size |= c;
            return size;
        }

        /**
         * Looks up the AC-3 frame size from fscod (top 2 bits) and frmsizecod (low 6 bits) of byte
         * 4 and doubles the table value.
         */
        int getAC3Len(StreamBuffer.SBuffer payload, int startIndex) {
            int start = startIndex + 4;
            int fscod = (payload.getByte(start) >> 6);
            int frmsizecod = (payload.getByte(start) & 0x3f);
            return Ac3Header.FRAME_SIZE_TABLE[frmsizecod][fscod] * 2;
        }

        /**
         * Reads the 11-bit E-AC-3 frame size from bytes 2 and 3, adds 1 and doubles it; bytes 0x01
         * and 0x7F give (256 + 127 + 1) × 2 = 768.
         */
        int getEAC3Len(StreamBuffer.SBuffer payload, int startIndex) {
            int start = startIndex + 2;
            int frameSize = (((payload.getByte(start) & 0x0f) & 0x07) << 8);
            frameSize += payload.getByte(start + 1) + 1;
            frameSize *= 2;
            return frameSize;
        }

        /**
         * Clears timing and counters for a new start; stream_id, firstParsed, hasBFrame and the
         * type flags are kept.
         */
        void init() {
            streamDTS = NONE_VALUE;
            streamPTS = NONE_VALUE;
            vStreamDTS = NONE_VALUE;
            vStreamPTS = NONE_VALUE;

            streamStartPTS = NONE_VALUE;
            streamStartDTS = NONE_VALUE;
            vStreamStartPTS = NONE_VALUE;
            vStreamStartDTS = NONE_VALUE;
            lastPlayPTS = 0;
            lastPlayDTS = NONE_VALUE;
            lastStreamPTS = 0;
            lastStreamDTS = NONE_VALUE;
            m_continuity_counter = 0;
            discardPTSEnd = NONE_VALUE;
            discardPTSStart = NONE_VALUE;
            discardSize = 0;
            repeatPTS = 0;
            dtsValue = 0;
            ptsValus = 0;
        }

        // parse PES
        int parsePES(TsBitReader reader, PidBuffer tsData, PesStream pes) {
            // Parses the PES header at the reader and, once streamStarted, rewrites PTS/DTS in
            // place to play time, then queues the packets. Play time is vStreamStart + (t + wrap −
            // streamStart), divided by speed when the speed is neither 1 nor 0; start 900000 at
            // play 0 and PTS 903600 at speed 2 give 1800. Video is dropped until an IDR, footers
            // split multi-frame PES, and IDRs in special states get PAT/PMT/SDT copies ahead of
            // them. Returns 0 or a negative code.
            reader.skipBits(3 * 8); // packet_start_code_prefix
            // stream_id
            if (stream_id == 0) {
                stream_id = reader.readByte();
            } else {
                reader.skipBits(8);
            }
            PES_packet_length = reader.readBits16();

            if (stream_id != 0xbc // program_stream_map
                    && stream_id != 0xbe // padding_stream
                    && stream_id != 0xbf // private_stream_2
                    && stream_id != 0xf0 // ECM
                    && stream_id != 0xf1 // EMM
                    && stream_id != 0xff // program_stream_directory
                    && stream_id != 0xf2 // DSMCC
                    && stream_id != 0xf8) { // H.222.1 type E

                // '10', scrambling control, priority, alignment, copyright, original
                reader.skipBits(8);
                int PTS_DTS_flags = reader.readBits2(6);
                int ESCR_flag = reader.readBit(5);
                int ES_rate_flag = reader.readBit(4);
                int DSM_trick_mode_flag = reader.readBit(3);
                int additional_copy_info_flag = reader.readBit(2);
                int PES_CRC_flag = reader.readBit(1);
                int PES_extension_flag = reader.readBit(0);

                int PES_header_data_length = reader.readByte();

                /* Extract PTS and DTS */
                if (PTS_DTS_flags == 2 || PTS_DTS_flags == 3) {
                    if (PES_header_data_length < 5) {
                        Logger2.error("REMUXERERROR, optional_bytes_remaining < 5");
                        return -1;
                    }
                    // The 4-bit prefix before the PTS must equal PTS_DTS_flags.
                    int PTS1Bit32 = reader.readBits4(4);
                    if (PTS1Bit32 != PTS_DTS_flags) {
                        Logger2.error("REMUXERERROR, != PTS_DTS_flags :" + PTS1Bit32);
                        return -1;
                    }

                    long ptsBit30 = (long) reader.readBits3(1) << 30;

                    if (reader.readBit(0) != 1) {
                        Logger2.error("REMUXERERROR, != 1 << 30");
                        return -1;
                    }

                    ptsBit30 |= reader.readBits15() << 15;
                    if (reader.readBit(0) != 1) {
                        Logger2.error("REMUXERERROR, != 1 << 15");
                        return -1;
                    }

                    ptsBit30 |= reader.readBits15();
                    if (reader.readBit(0) != 1) {
                        Logger2.error("REMUXERERROR, != 1");
                        return -1;
                    }
                    PES_header_data_length -= 5;

                    long dts = ptsBit30;
                    if (PTS_DTS_flags == 3) {
                        hasBFrame = true;
                        if (PES_header_data_length < 5) {
                            Logger2.error("REMUXERERROR, parsePES ERROR! \n");
                            return -1;
                        }

                        // '0001'
                        if (reader.readBits4(4) != 1) {
                            Logger2.error("REMUXERERROR, parsePES ERROR! \n");
                            return -1;
                        }

                        // DTS 32-30
                        dts = (long) reader.readBits3(1) << 30;
                        // marker_bit 1
                        if (reader.readBit(0) != 1) {
                            Logger2.error("REMUXERERROR, parsePES ERROR! \n");
                            return -1;
                        }
                        // DTS 29-15
                        dts |= reader.readBits15() << 15;
                        // marker_bit 1
                        if (reader.readBit(0) != 1) {
                            Logger2.error("REMUXERERROR, parsePES ERROR! \n");
                            return -1;
                        }
                        // DTS 14-0
                        dts |= reader.readBits15();
                        // marker_bit 1
                        if (reader.readBit(0) != 1) {
                            Logger2.error("REMUXERERROR, parsePES ERROR! \n");
                            return -1;
                        }
                        PES_header_data_length -= 5;
                    }

                    // Wrap check: a previous timestamp beyond one day of ticks, followed by one
                    // under 2 s in a special state, adds 2^33 − 1 from then on. Example: start
                    // 8589000000 and a new PTS of 3000 give a play offset of 8589934591 + 3000 −
                    // 8589000000 = 937591.
                    if (dtsValue == 0 && streamDTS > PTS_JUMP_THRESHOLD &&
                            dts < PTS_START_THRESHOLD && playState.isSpecialState()) {
                        dtsValue = PTS_WRAP_VALUE;
                        Logger2.warn("DTS timeStamp jump " + streamDTS + "--->" + dts + ", " + isVideo);
                    }
                    if (ptsValus == 0 && streamPTS > PTS_JUMP_THRESHOLD &&
                            ptsBit30 < PTS_START_THRESHOLD && playState.isSpecialState()) {
                        ptsValus = PTS_WRAP_VALUE;
                        Logger2.warn("PTS timeStamp jump: " + streamPTS + "--->" + ptsBit30 + ", " + isVideo);
                    }

                    // After a wrap the stream counts as started even when no handler has set start
                    // values yet.
                    if (ptsValus > 0 || dtsValue > 0) {
                        streamStarted = true;
                    }

                    if (streamStarted) {
                        if (playSpeed != NORMAL_SPEED && playSpeed != 0) {
                            if (ptsBit30 == streamStartPTS) {
                                vStreamPTS = vStreamStartPTS;
                            } else {
                                if (ptsValus > 0) {
                                    if (ptsBit30 < PTS_JUMP_THRESHOLD) {
                                        vStreamPTS = vStreamStartPTS + (long) ((ptsValus + ptsBit30 - streamStartPTS) / playSpeed);
                                    } else {
                                        vStreamPTS = vStreamStartPTS + (long) ((ptsBit30 - streamStartPTS) / playSpeed);
                                    }
                                } else {
                                    vStreamPTS = vStreamStartPTS + (long) ((ptsBit30 - streamStartPTS) / playSpeed);
                                }
                            }
                        } else {
                            if (ptsBit30 == streamStartPTS) {
                                vStreamPTS = vStreamStartPTS;
                            } else {
                                if (ptsValus > 0) {
                                    if (ptsBit30 < PTS_JUMP_THRESHOLD) {
                                        vStreamPTS = vStreamStartPTS + (ptsValus + ptsBit30 - streamStartPTS);
                                    } else {
                                        vStreamPTS = vStreamStartPTS + (ptsBit30 - streamStartPTS);
                                    }
                                } else {
                                    vStreamPTS = vStreamStartPTS + (ptsBit30 - streamStartPTS);
                                }
                            }
                        }
                        // The reader has just passed the timestamps, so the PTS begins 5 bytes
                        // back, or 10 when a DTS follows it.
                        if (PTS_DTS_flags == 2) {
                            writePTS(reader.getBuffer(), reader.getBytePosition() - 5, PTS_DTS_flags, vStreamPTS);
                        } else {
                            writePTS(reader.getBuffer(), reader.getBytePosition() - 10, PTS_DTS_flags, vStreamPTS);
                            if (playSpeed == NORMAL_SPEED) {
                                if (dts == streamStartDTS) {
                                    vStreamDTS = vStreamStartDTS;
                                } else {
                                    // The DTS also loses dtsDelta, the adjustment derived from
                                    // frames dropped below the level PTS.
                                    vStreamDTS = vStreamStartDTS + (dtsValue + dts - streamStartDTS) - dtsDelta;
                                }
                            } else {
                                if (dts == streamStartDTS) {
                                    vStreamDTS = vStreamStartDTS;
                                } else {
                                    vStreamDTS = vStreamStartDTS + (long) ((dtsValue + dts - streamStartDTS - dtsDelta) / playSpeed);
                                }
                            }
                            if (vStreamDTS < 0 || vStreamPTS < 0) {
                                Logger2.warn("REMUXERWARNING, vStreamDTS: " + vStreamPTS + ", " + vStreamDTS);
                            }
                            writePTS(reader.getBuffer(), reader.getBytePosition() - 5, 0x01, vStreamDTS);
                        }
                    } else {
                        // Before the start, play times equal source times so the queue can still
                        // report them.
                        vStreamPTS = ptsBit30;
                        vStreamDTS = dts;
                    }
                    streamPTS = ptsBit30;
                    streamDTS = dts;

                }
                if (ESCR_flag == 1) {
                    if (PES_header_data_length < 6) {
                        Logger2.error("parsePES ERROR! \n");
                        return -1;
                    }
                    reader.skipBits(6 * 8);
                    PES_header_data_length -= 6;
                }
                if (ES_rate_flag == 1) {
                    if (PES_header_data_length < 3) {
                        Logger2.error("REMUXERERROR, < 3");
                        return -1;
                    }
                    reader.skipBits(24);
                    PES_header_data_length -= 3;
                }
                if (DSM_trick_mode_flag == 1) {
                    reader.skipBits(8);
                    PES_header_data_length -= 1;
                }
                if (additional_copy_info_flag == 1) {
                    reader.skipBits(8);
                    PES_header_data_length -= 1;
                }
                if (PES_CRC_flag == 1) {
                    reader.skipBits(16);
                    PES_header_data_length -= 2;
                    Logger2.warn("may be error, unknown");
                }

                // The first flag of the extension marks a footer with per-frame timestamps, which
                // is read only for video.
                if (PES_extension_flag == 1 && isVideo) {
                    byte OptionalPESHeaderFlag = (byte) reader.readBit(7);
                    reader.skipBits(7);
                    PES_header_data_length -= 1;

                    if (OptionalPESHeaderFlag == 1) {
                        // Before an IDR has been seen, the PES is ignored.
                        if (!videoStarted) {
                            return 0;
                        }
                        // footer
                        int bytesRemaining = reader.readByte();
                        int footerTimescale = reader.readBits16();
                        PES_header_data_length -= 3;
                        List<Long> timeList = new ArrayList<>(bytesRemaining + 1);
                        timeList.add(streamPTS);
                        timeList.add(streamDTS);
                        timeList.add(vStreamPTS);
                        timeList.add(vStreamDTS);
                        long streamPTS1 = streamPTS;
                        long vStreamPTS1 = vStreamPTS;
                        for (int i = 0; i < bytesRemaining; i++) {
                            byte ptsOffset = (byte) reader.readByte();
                            if (ptsOffset < 0 && !hasBFrame) {
                                hasBFrame = true;
                            }
                            long delta = ptsOffset * footerTimescale;
                            streamPTS = streamPTS1 + delta;
                            streamDTS += footerTimescale;
                            vStreamPTS = delta + vStreamPTS1;
                            vStreamDTS += footerTimescale;
                            timeList.add(streamPTS);
                            timeList.add(streamDTS);
                            timeList.add(vStreamPTS);
                            timeList.add(vStreamDTS);
                            PES_header_data_length -= 1;
                        }
                        reader.skipBits(PES_header_data_length * 8);
                        extrackPESFromPos(tsData, reader.getBytePosition());
                        scanNalUnits(tsData);
                        int nalUnitNum = nalUnitPositions.size();
                        // Four timestamps per unit must match the delimiters found; otherwise -2
                        // is returned.
                        if (nalUnitNum * 4 != timeList.size()) {
                            Logger2.error("REMUXERERROR, find video pes error: " + nalUnitPositions.toString());
                            return -2;
                        }
                        for (int i = 0; i < nalUnitNum; i++) {
                            if (i < nalUnitNum - 1) {
                                int nalUintLen = nalUnitPositions.get(i + 1) - nalUnitPositions.get(i);
                                pesToTSPacket(tsData.getBuffer(), nalUnitPositions.get(i), nalUintLen,
                                        timeList.get(i * 4), timeList.get(i * 4 + 1),
                                        timeList.get(i * 4 + 2), timeList.get(i * 4 + 3));
                            } else {
                                int nalUnitLen = tsData.length - nalUnitPositions.get(i);
                                pesToTSPacket(tsData.getBuffer(), nalUnitPositions.get(i), nalUnitLen,
                                        timeList.get(i * 4), timeList.get(i * 4 + 1),
                                        timeList.get(i * 4 + 2), timeList.get(i * 4 + 3));
                            }
                        }
                        return 0;
                    }
                }
                reader.skipBits(PES_header_data_length * 8);
            }

            // 在接收到合适的I帧之前，直接丢弃数据
            if (isVideo && !videoStarted) {
                // A PES with an IDR starts video unless it lies below a pending seek PTS. A PES
                // without one is dropped, and -2 is returned once a queue holding audio spans more
                // than 15 s (1,350,000 ticks) without an IDR.
                int idrPos = pes.findIDRStartPos(tsData.getBuffer(), reader.getBytePosition(), tsData.length);
                if (idrPos > 0) {
                    if (seekPTS != -1 && streamPTS < seekPTS) {
                        if (discardPTSStart == -1) {
                            discardPTSStart = streamPTS;
                        }
                        return 0;
                    } else {
                        if (discardSize > 0) {
                            Logger2.info("video frame discard pts:[" + discardPTSStart + ", " + discardPTSEnd + "], size: " + discardSize);
                            discardSize = 0;
                            discardPTSEnd = -1;
                            discardPTSStart = -1;
                        }
                        videoStarted = true;
                    }
                } else {
                    discardPTSEnd = streamPTS;
                    discardSize += tsData.length;
                    if (sampleQueue.hasAudio() && sampleQueue.getLatestPts() - sampleQueue.getEarliestPts() > 15 * 90000) {
                        Logger2.error("has discard 15S+ video frame, error");
                        return -2;
                    }
                    return 0;
                }
            }

            // Frame durations come from the first kept PES, after the IDR check.
            if (firstParsed) {
                if (tryProcessDurationInfo(reader, tsData) != 0) {
                    Logger2.error("REMUXERERROR, cannot get duration");
                    return -1;
                }
            }

            // audio + video
            if (isVideo) {
                // Start values are taken from the first kept PES unless a handler has already set
                // them.
                if (streamStartPTS == -1) {
                    streamStartPTS = streamPTS;
                    Logger2.info("video stream startPTS: " + streamStartPTS);
                }
                if (streamStartDTS == -1) {
                    streamStartDTS = streamDTS;
                    Logger2.info("video stream startDTS: " + streamStartDTS);
                }
                if (lastPlayPTS < vStreamPTS) {
                    lastPlayPTS = vStreamPTS;
                    lastStreamPTS = streamPTS;
                }
                if (lastPlayDTS < vStreamDTS) {
                    lastPlayDTS = vStreamDTS;
                    lastStreamDTS = streamDTS;
                }

                boolean hasIDR = false;
                if (streamParams.videoCodec == H265_STREAM_TYPE) {
                    int pos = SpsParser.getInstance().findIdrEnd(tsData.getBuffer(), reader.getBytePosition(), tsData.length);
                    hasIDR = pos != -1;
                } else {
                    hasIDR = H264Parser2.getInstance().findIdrOffset(tsData.getBuffer(), reader.getBytePosition(), tsData.length) != -1;
                }

                // At non-normal speed in a special state, an IDR PES has its parameter-set timing
                // rewritten for that speed and is repacked through buildTsPackets.
                if (hasIDR && playSpeed != NORMAL_SPEED &&
                        playSpeed != 0 && playState.isSpecialState()) {
                    spliceBuffer.reset();
                    copyPacketPayload(tsData.getBuffer(), spliceBuffer, tsData.length);
                    if (streamParams.videoCodec == H264_STREAM_TYPE) {
                        H264Parser2.getInstance().rewriteSpsTiming(spliceBuffer.getBuffer(), playSpeed);
                    } else {
                        SpsParser.getInstance().scaleTiming(spliceBuffer.getBuffer(), playSpeed);
                    }
                    StreamBuffer.SBuffer packet = buildTsPackets(spliceBuffer.getBuffer(), tsData.getBuffer(), streamParams.videoPid);
                    tsData.reset();
                    tsData.append(packet, 0, packet.getSize());
                    tsData.length = packet.getSize();

                    spliceBuffer.reset();
                    rebuildBuffer.reset();
                }
                // splice
                if (hasIDR && playState.isSpecialState()) {
                    playResult.ptsList.add(streamPTS);
                    playResult.chunkIndexList.add(lastChunkIndex);
                    if (hasExtraTrack) {
                        extraCC1 = setContinuity(packetBufferC, extraCC1);
                    }
                    extraCC2 = setContinuity(packetBufferA, extraCC2);
                    extraCC3 = setContinuity(packetBufferB, extraCC3);
                    sampleQueue.startFrame();
                    if (hasExtraTrack) {
                        sampleQueue.enqueueAux(packetBufferC, 0, packetBufferC.length, -11, -11);
                    }
                    sampleQueue.enqueueAux(packetBufferA, 0, packetBufferA.length, -11, -11);
                    sampleQueue.enqueueAux(packetBufferB, 0, packetBufferB.length, -11, -11);
                }
                if (playState.isSpecialState()) {
                    videoCC = writeCrc(tsData.getBuffer(), tsData.length, videoCC);
                }
                sampleQueue.enqueue(tsData.getBuffer(), 0, tsData.length, streamPTS, vStreamPTS, hasIDR);
            } else if (isAudio) {
                // audio
                if (seekPTS != -1) {
                    if (streamPTS < seekPTS) {
                        streamStartPTS = -1;
                        if (discardPTSStart == -1) {
                            discardPTSStart = streamPTS;
                        }
                        discardPTSEnd = streamPTS;
                    } else {
                        seekPTS = -1;
                        streamStartPTS = streamPTS;
                        Logger2.info("audio frame discard PTS [" + discardPTSStart + ", " + discardPTSEnd + "]");
                        Logger2.info("audio stream startPTS {" + streamPTS + ", " + vStreamPTS + "}");
                    }
                } else if (streamStartPTS == -1) {
                    streamStartPTS = streamPTS;
                    Logger2.info("audio stream startPTS {" + streamPTS + ", " + vStreamPTS + "}");
                }
            } else {
                // A stream that is neither audio nor video returns -2.
                Logger2.warn("REMUXERERROR, remuxer test, 还没有实现");
                return -2;
            }
            return 0;
        }

        /**
         * Marks the stream as audio or video from its PMT type and records its PID and codec in
         * streamParams, so the last stream registered of each kind wins; -1 and unknown types
         * leave both flags false.
         */
        void setAudioOrVideoFlag(int code) {
            if (code == -1) {
                return;
            }
            switch (code) {
                case 0x81:
                case 0x87:
                case 0x0F:
                    // ac3, eac3, aac
                    isAudio = true;
                    streamParams.audioCodec = code;
                    streamParams.audioPid = mElementaryPID;
                    break;
                case 0x1B:
                case 0x24:
                    // h264, h265
                    isVideo = true;
                    streamParams.videoCodec = code;
                    streamParams.videoPid = mElementaryPID;
                    break;
                default:
                    Logger2.warn("REMUXERWARNING, stream codec not supported: " + code);
                    break;
            }
        }

        // packetizedElementaryStream -> tsData
        int tryPackagePesAdaption(int packetLength, int payloadSize, int continuousCounter, int cursor, boolean discountPTS) {
            // Writes byte 3 and any stuffing adaptation field into aTSPacket from cursor. A
            // payload equal to the room needs no field, a smaller one gets a field of payloadSize
            // − packetLength − 1 bytes after the length byte, and a larger one returns -1. Returns
            // the next write position.
            int write = cursor;
            if (packetLength == payloadSize) {
                aTSPacket[write++] = (byte) (0x10 | continuousCounter);
            } else if (packetLength < payloadSize) {
                aTSPacket[write++] = (byte) (0x30 | continuousCounter);
                // fill zero,
                int stuffingByteLen = payloadSize - packetLength - 1;
                aTSPacket[write++] = (byte) stuffingByteLen;
                if (stuffingByteLen != 0) {
                    aTSPacket[write++] = (byte) (discountPTS ? 0x40 : 0x00);
                    for (int j = 0; j < stuffingByteLen - 1; j++) { // first one is special.
                        aTSPacket[write++] = (byte) 0xFF; // stuffing byte
                    }
                }
            } else {
                return -1;
            }
            return write;
        }

        // packetizedElementaryStream -> tsData
        int tryPackagePesHeader(int offset, long pts, int pesPayloadSize) {
            // Writes a 14-byte PES header with PTS only; the length counts the 8 bytes after the
            // length field plus the payload.
            int write = offset;
            //Write start code
            for (int i = 0; i < 3; i++) {
                aTSPacket[write++] = start_code[i];
            }
            aTSPacket[write++] = (byte) stream_id;
            int pesPacketLength = 8 + pesPayloadSize;

            aTSPacket[write++] = (byte) (pesPacketLength >> 8);
            aTSPacket[write++] = (byte) (pesPacketLength & 0xFF);
            aTSPacket[write++] = (byte) 0x80; // flag
            aTSPacket[write++] = (byte) 0x80; // flag
            aTSPacket[write++] = 0x05;
            // set pts
            long b = (pts >> 15) & 0x7FFF;
            long c = pts & 0x7FFF;
            // write pts 
            aTSPacket[write++] = (byte) (((pts >> 30) << 1) | 0x20 | 1);
            aTSPacket[write++] = (byte) (b >> 7);
            aTSPacket[write++] = (byte) (((b & 0x7F) << 1) | 1);
            aTSPacket[write++] = (byte) (c >> 7);
            aTSPacket[write++] = (byte) (((c & 0x7F) << 1) | 1);

            return write;
        }

        // packetizedElementaryStream -> tsData
        void tsPacketHeaderFill(int dataIndex, int payloadSize, boolean headerFill, int continuousCounter, long pts, int pesPayloadSize) {
            // Builds one audio packet in aTSPacket from audioOutBuffer and queues it; if the
            // header and stuffing do not leave exactly payloadSize bytes, nothing is queued.
            // Example: 100 bytes with a PES header give 4 header bytes + 70 adaptation bytes + 14
            // PES bytes + 100 = 188.
            int cursor = 3;
            aTSPacket[0] = 0x47;
            if (headerFill) {
                aTSPacket[1] = (byte) (0x40 | (mElementaryPID >> 8)); // set the PUSI flag here
            } else {
                aTSPacket[1] = (byte) (mElementaryPID >> 8);
            }
            aTSPacket[2] = (byte) (mElementaryPID & 0xFF);
            int maxUsableDataSize = headerFill ? 170 : 184;
            cursor = tryPackagePesAdaption(payloadSize, maxUsableDataSize, continuousCounter, cursor, headerFill);
            if (headerFill) {
                cursor = tryPackagePesHeader(cursor, pts, pesPayloadSize);
            }
            int allDataSizeInPacket = TS_PACKET_SIZE - cursor;
            if (allDataSizeInPacket != payloadSize) {
                return;
            }
            audioOutBuffer.getBuffer().readData(dataIndex, aTSPacket, cursor, payloadSize);
            if (playState.isSpecialState()) {
                audioCC = fillContinuity(aTSPacket, audioCC);
            }
            sampleQueue.enqueue(aTSPacket, 0, TS_PACKET_SIZE, streamPTS, vStreamPTS);
        }
    }
}
