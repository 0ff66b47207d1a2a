/*
 * Buffers MP4 bytes passed to feedData and walks top-level box headers until it finds the moov
 * box. Once every byte up to the end of moov has arrived, it copies that prefix into a ReadCursor,
 * parses it with BoxParser, and lets fillTables copy the per-track tables into public fields.
 * Later feedData calls return STATUS_FINISHED. The keyframe time and offset queries read the
 * parsed box map directly, so they only give results after a parse. release clears that map and
 * hands the stream buffer back to its pool.
 */
package com.norvabex.player.mparser;

import com.norvabex.base.StreamBuffer;
import com.norvabex.base.utils.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Mp4Parser {
    private static final int INITIAL_VALUE = 0;
    /**
     * Marks codec fields and moovOffset as not yet found, where -1 sits outside every real value.
     */
    private static final int UNSET_VALUE = -1;

    /**
     * feedData returns this on the call that completes the parse and STATUS_FINISHED on every
     * later call. It returns 0 while more data is needed and -1 on a bad box size.
     */
    public static final int STATUS_PARSED = 1;
    private static final int STATUS_FINISHED = 2;

    /**
     * fillTables writes these codes into videoCodec and audioCodec according to which codec boxes
     * are present.
     */
    private static final int VIDEO_CODEC_AVC = 27;
    private static final int VIDEO_CODEC_HEVC = 36;
    private static final int AUDIO_CODEC_MP4A = 15;
    private static final int AUDIO_CODEC_NONE = 129;

    /* Shared variables */
    public int videoTimescale;
    /**
     * The timescales come from each track's mdhd box. The sample deltas come only from the first
     * delta of each track's stts box.
     */
    public int audioTimescale;
    public int videoSampleDelta;
    public int audioSampleDelta;
    /**
     * Byte position in streamBuffer of the next top-level box header still to be read. It persists
     * across feedData calls, so boxes already walked are never scanned again.
     */
    private int parsePosition = INITIAL_VALUE;
    /**
     * Despite the name, this holds the end of the moov box, meaning the count of buffered bytes
     * needed before parsing can start.
     */
    private int moovOffset = UNSET_VALUE;
    /**
     * Set only after parseBoxes and fillTables have both run.
     */
    private boolean parsed = false;

    // Video data.
    public int videoCodec = UNSET_VALUE;
    /**
     * These stay null until fillTables runs, and then only for boxes that were found. They hold
     * the same list objects as the parsed boxes, not copies.
     */
    public List<byte[]> codecConfigs = null;
    public List<CttsEntry> cttsEntries = null;
    public List<Integer> videoSampleSizes = null;
    public List<Integer> audioSampleSizes = null;
    public List<Integer> videoChunkOffsets = null;
    public List<Integer> audioChunkOffsets = null;
    public List<Integer> videoSyncSamples = null;
    public List<StscEntry> videoSampleToChunks = null;
    public List<StscEntry> audioSampleToChunks = null;

    // Audio data.
    public int audioCodec = UNSET_VALUE;
    public int audioObjectType = UNSET_VALUE;
    public int audioMaxBitrate = UNSET_VALUE;  // Currently samplingFrequencyIndex written here.
    public int audioAvgBitrate = UNSET_VALUE;  // Currently channelConfiguration written here.

    /**
     * Maps box type codes to parsed boxes for the video and audio tracks, filled by parseBoxes.
     */
    private final BoxParser boxMap = new BoxParser();
    /**
     * Taken from a shared pool under a fixed name. release recycles it, so the parser should not
     * be fed after release.
     */
    private final StreamBuffer.SBuffer streamBuffer =
            StreamBuffer.getInstance().obtainBuffer("VIDEO_CACHE");

    /**
     * Populates member tables list after track info is parsed from the moov box. The tables list
     * required to fill before fetch used chunks of media.
     */
    private void fillTables() {
        // Each table is looked up by its four-character box type. A missing box leaves the
        // matching field at its default: 0, -1 or null.
        Map<String, BaseBox> trakVideo = boxMap.getVideoTracks();
        Map<String, BaseBox> trakAudio = boxMap.getAudioTracks();

        BaseBox mdhdVideoBox = trakVideo.get("mdhd");
        if (mdhdVideoBox != null) videoTimescale = mdhdVideoBox.timescale;

        BaseBox sttsVideoBox = trakVideo.get("stts");
        if (sttsVideoBox != null) {
            // Only the first stts delta is kept here, so a track whose delta changes later is
            // described by its first value alone.
            videoSampleDelta = sttsVideoBox.firstSampleDelta;
            Logger2.debug("mp4 sampleDelta video: " + videoSampleDelta);
        }

        BaseBox mdhdAudioBox = trakAudio.get("mdhd");
        if (mdhdAudioBox != null) audioTimescale = mdhdAudioBox.timescale;

        BaseBox sttsAudioBox = trakAudio.get("stts");
        if (sttsAudioBox != null) {
            audioSampleDelta = sttsAudioBox.firstSampleDelta;
            Logger2.debug("sampleDelta audio: " + audioSampleDelta);
        }

        BaseBox cttsBox = trakVideo.get("ctts");
        if (cttsBox != null) {
            // This assigns the box's own list, so later changes made through these fields also
            // change the box map.
            cttsEntries = cttsBox.cttsEntries;
        }

        BaseBox stssBox = trakVideo.get("stss");
        if (stssBox != null) {
            videoSyncSamples = stssBox.syncSamples;
        }

        BaseBox videoStscBox = trakVideo.get("stsc");
        if (videoStscBox != null) {
            videoSampleToChunks = videoStscBox.stscEntries;
        }

        BaseBox audioStscBox = trakAudio.get("stsc");
        if (audioStscBox != null) {
            audioSampleToChunks = audioStscBox.stscEntries;
        }

        BaseBox videoStszBox = trakVideo.get("stsz");
        if (videoStszBox != null) {
            videoSampleSizes = videoStszBox.sampleSizes;
            // A table with one entry or none is only logged. The list is still kept and later code
            // uses it.
            if (videoSampleSizes.size() <= 1) {
                Logger2.info("not supported");
            }
        }

        BaseBox audioStszBox = trakAudio.get("stsz");
        if (audioStszBox != null) {
            audioSampleSizes = audioStszBox.sampleSizes;
            if (audioSampleSizes.size() <= 1) {
                Logger2.info("not supported");
            }
        }

        BaseBox videoStcoBox = trakVideo.get("stco");
        if (videoStcoBox != null) videoChunkOffsets = videoStcoBox.chunkOffsets;

        BaseBox audioStocBox = trakAudio.get("stco");
        if (audioStocBox != null) audioChunkOffsets = audioStocBox.chunkOffsets;

        BaseBox videoHevcBox = trakVideo.get("hvcC");
        if (videoHevcBox != null) {
            videoCodec = VIDEO_CODEC_HEVC;
            codecConfigs = videoHevcBox.parameterSets;
        }

        // avcC is checked after hvcC, so if both boxes are present the AVC code and its parameter
        // sets win.
        BaseBox videoAvcBox = trakVideo.get("avcC");
        if (videoAvcBox != null) {
            videoCodec = VIDEO_CODEC_AVC;
            codecConfigs = videoAvcBox.parameterSets;
        }

        BaseBox audioMp4aBox = trakAudio.get("mp4a");
        if (audioMp4aBox != null) {
            audioCodec = AUDIO_CODEC_MP4A;
        } else {
            // The lack of an mp4a box alone selects AUDIO_CODEC_NONE, even when no audio track
            // exists.
            audioCodec = AUDIO_CODEC_NONE;
        }

        BaseBox audioEsdsBox = trakAudio.get("esds");
        if (audioEsdsBox != null) {
            audioObjectType = audioEsdsBox.audioObjectType;
            audioMaxBitrate = audioEsdsBox.samplingFrequencyIndex;
            audioAvgBitrate = audioEsdsBox.channelConfiguration;
        }

        // Expand the single entry to one entry per chunk.
        if (videoSampleToChunks != null && videoChunkOffsets != null
                && videoSampleToChunks.size() == 1) {
            Logger2.info("video each chunk only one sample");
            StscEntry videoFirstEntry = videoSampleToChunks.get(0);
            videoSampleToChunks.clear();
            for (int index = 0; index < videoChunkOffsets.size(); ++index) {
                StscEntry entry = new StscEntry();
                entry.firstChunk = index + 1;
                entry.samplesPerChunk = videoFirstEntry.samplesPerChunk;
                entry.sampleDescriptionIndex = videoFirstEntry.sampleDescriptionIndex;
                videoSampleToChunks.add(entry);
            }
        }

        // Expand the single entry to one entry per chunk.
        if (audioSampleToChunks != null && audioChunkOffsets != null
                && audioSampleToChunks.size() == 1) {
            Logger2.info("audio each chunk only one sample");
            StscEntry audioFirstEntry = audioSampleToChunks.get(0);
            audioSampleToChunks.clear();
            for (int index = 0; index < audioChunkOffsets.size(); ++index) {
                StscEntry entry = new StscEntry();
                entry.firstChunk = index + 1;
                entry.samplesPerChunk = audioFirstEntry.samplesPerChunk;
                entry.sampleDescriptionIndex = audioFirstEntry.sampleDescriptionIndex;
                audioSampleToChunks.add(entry);
            }
        }
    }

    /**
     * Releases member tables.
     */
    public void release() {
        // The box map and the pooled buffer are both shared state, so the public table fields may
        // still point at lists from the last parse.
        boxMap.clear();
        StreamBuffer.getInstance().recycle(streamBuffer);
    }

    /**
     * Returns keyframe times.
     *
     * @return List of keyframe times.
     */
    public List<Integer> getVideoKeyFrameTimes() {
        // Time 0 is always the first element, before any sync-sample time. If stss lists sample 1,
        // then 0 appears twice.
        List<Integer> idrTimes = new ArrayList<>();
        idrTimes.add(0);

        Map<String, BaseBox> trakVideo = boxMap.getVideoTracks();
        if (trakVideo == null) {
            Logger2.error("no video map");
            return null;
        }

        BaseBox stssBox = trakVideo.get("stss");
        List<Integer> stssList = null;
        if (stssBox != null) {
            stssList = stssBox.syncSamples;
        }

        BaseBox sttsBox = trakVideo.get("stts");
        List<SttsEntry> sttsList = null;
        if (sttsBox != null) {
            sttsList = sttsBox.sttsEntries;
        }

        BaseBox mdhdBox = trakVideo.get("mdhd");
        int timeScale = 0;
        if (mdhdBox != null) {
            timeScale = mdhdBox.timescale;
        }

        // Both tables are needed: stts gives the frame length and stss gives the keyframe sample
        // numbers.
        if (sttsList == null || stssList == null || sttsList.isEmpty()) {
            Logger2.error("no sttsBox");
            return null;
        }

        // Guards the division below, since a missing mdhd box leaves timeScale at 0.
        if (timeScale == 0) {
            Logger2.error("invalid video timescale");
            return null;
        }

        // Milliseconds per frame, from the first stts delta, truncated to an integer. The cast to
        // long keeps delta*1000 from overflowing. For example, delta 1001 at timescale 30000 gives
        // 1001000/30000 = 33.
        int frameDuration = (int) ((long) sttsList.get(0).sampleDelta * 1000 / timeScale);
        Logger2.debug("video frame duration: " + frameDuration);

        for (int index = 0; index < stssList.size(); ++index) {
            // Sync sample numbers are 1-based, so sample 31 at 33 ms per frame maps to (31-1)*33 =
            // 990 ms.
            idrTimes.add((stssList.get(index) - 1) * frameDuration);
        }

        Logger2.debug("idr frame time : " + idrTimes.toString());
        return idrTimes;
    }

    /**
     * Returns keyframe offsets in the video.
     *
     * @return List of offsets for keyframes in the video.
     */
    public List<Integer> getVideoKeyFrameOffsets() {
        Map<String, BaseBox> trackVideoMap = boxMap.getVideoTracks();
        if (trackVideoMap == null) {
            Logger2.error("no video map");
            return null;
        }

        BaseBox stssBox = trackVideoMap.get("stss");
        List<Integer> stssList = null;
        if (stssBox != null) {
            stssList = stssBox.syncSamples;
        }

        BaseBox stscBox = trackVideoMap.get("stsc");
        List<StscEntry> stscList = null;
        if (stscBox != null) {
            stscList = stscBox.stscEntries;
        }

        BaseBox stcoBox = trackVideoMap.get("stco");
        List<Integer> stcoList = null;
        if (stcoBox != null) {
            stcoList = stcoBox.chunkOffsets;
        }

        BaseBox videoStszBox = trackVideoMap.get("stsz");
        List<Integer> stszList = null;
        if (videoStszBox != null) {
            stszList = videoStszBox.sampleSizes;
        }

        // Offsets need all four tables: sync samples, sample-to-chunk groups, chunk offsets and
        // sample sizes.
        if (stssList == null || stscList == null || stcoList == null || stszList == null) {
            Logger2.error("no video map");
            return null;
        }

        /* 1. Calculate start and end sample-indexes for each chunk. */
        List<Integer> sampleStarts = new ArrayList<>(stcoList.size());
        List<Integer> sampleEnds = new ArrayList<>(stcoList.size());
        List<Integer> fileOffsets = new ArrayList<>(stssList.size());

        // prevSample is the last sample number assigned to a chunk so far.
        int prevSample = 0;
        int groupIndex = 0;
        // The loop stops before the last stsc entry, whose chunks are filled while handling the
        // entry before it. A table with one entry therefore produces no ranges. For example, stsc
        // [(1,2),(3,1)] with 4 chunks gives starts [1,3,5,6] and ends [2,4,5,6].
        while (groupIndex < stscList.size() - 1) {
            // Stops before building more chunk ranges than stco has offsets, so
            // stcoList.get(chunkInGroup) below stays in range.
            if (sampleStarts.size() >= stcoList.size()) {
                Logger2.error("mp4 chunk count exceeds chunk offsets");
                return null;
            }
            int nextGroupFirstChunk = stscList.get(groupIndex + 1).firstChunk;
            int currGroupFirstChunk = stscList.get(groupIndex).firstChunk;

            int currSample = 0;
            currSample += stscList.get(groupIndex).samplesPerChunk;
            // Start sample-index for the first chunk in group.
            int chunkStart = prevSample + 1;
            // End sample-index for the first chunk in group.
            int chunkEnd = prevSample + currSample;
            sampleStarts.add(chunkStart);
            sampleEnds.add(chunkEnd);
            prevSample = chunkEnd;

            // Fill sample-indexes for all adhere chunks in group.
            for (int c = 0; c < nextGroupFirstChunk - currGroupFirstChunk - 1; ++c) {
                if (sampleStarts.size() >= stcoList.size()) {
                    Logger2.error("mp4 chunk count exceeds chunk offsets");
                    return null;
                }
                // Start sample-index for next chunks in group.
                chunkStart = prevSample + 1;
                // End sample-index for next chunks in group.
                chunkEnd = prevSample + stscList.get(groupIndex).samplesPerChunk;
                sampleStarts.add(chunkStart);
                sampleEnds.add(chunkEnd);
                prevSample = chunkEnd;
            }

            // Last group.
            if (groupIndex + 1 == stscList.size() - 1) {
                if (sampleStarts.size() >= stcoList.size()) {
                    Logger2.error("mp4 chunk count exceeds chunk offsets");
                    return null;
                }
                for (int c = stscList.get(groupIndex + 1).firstChunk; c <= stcoList.size(); ++c) {
                    // Start sample-index for all samples in last chunks in group.
                    chunkStart = prevSample + 1;
                    // End sample-index for all samples in last chunks in group.
                    chunkEnd = prevSample + stscList.get(groupIndex + 1).samplesPerChunk;
                    sampleStarts.add(chunkStart);
                    sampleEnds.add(chunkEnd);
                    prevSample = chunkEnd;
                }
            }
            ++groupIndex;
        }

        Logger2.debug("mp4 start: " + sampleStarts.toString() + ", " + sampleStarts.size());
        Logger2.debug("mp4   end: " + sampleEnds.toString() + ", " + sampleEnds.size());

        /* 2. Calculate keyframe offsets. */
        int offset = 0;
        fileOffsets.add(offset);
        // Key-frame index.
        int keyIndex = 0;
        // Each keyframe is matched against every chunk range. Its offset is the chunk's file
        // offset plus the sizes of the earlier samples in that chunk.
        while (keyIndex < stssList.size()) {
            // Key-frame number.
            int keyFrame = stssList.get(keyIndex);
            int chunkInGroup = 0;
            while (chunkInGroup < sampleStarts.size()) {
                if (keyFrame >= sampleStarts.get(chunkInGroup)
                        && keyFrame <= sampleEnds.get(chunkInGroup)) {
                    // Sample offset in group of chunks with inside key-frame.
                    int sampleInGroup = keyFrame - sampleStarts.get(chunkInGroup);
                    offset = stcoList.get(chunkInGroup);
                    int sample = 0;
                    while (sample < sampleInGroup) {
                        // This turns the 1-based sample number into a 0-based stsz index.
                        int sampleIndex = sampleStarts.get(chunkInGroup) - 1 + sample;
                        // One bad index makes the whole call return null instead of a partial
                        // list.
                        if (sampleIndex < 0 || sampleIndex >= stszList.size()) {
                            Logger2.error("mp4 sample index out of range: " + sampleIndex);
                            return null;
                        }
                        int sampleSize = stszList.get(sampleIndex);
                        offset += sampleSize;
                        ++sample;
                    }
                    // Add key-frame offset to list.
                    fileOffsets.add(offset);
                }
                ++chunkInGroup;
            }
            ++keyIndex;
        }

        /* 3. Append the end offset of the last chunk of the track that ends later. */
        BaseBox stcoBoxVideo = trackVideoMap.get("stco");
        BaseBox stcoBoxAudio = boxMap.getAudioTracks().get("stco");

        int stcoBoxVideoOffset = 0;
        if (stcoBoxVideo != null) {
            List<Integer> chunkOffsets = stcoBoxVideo.chunkOffsets;
            if (chunkOffsets.size() == 0) {
                stcoBoxVideoOffset = 0;
            } else {
                stcoBoxVideoOffset = chunkOffsets.get(chunkOffsets.size() - 1);
            }
        }
        int stcoBoxAudioOffset = 0;
        if (stcoBoxAudio != null) {
            List<Integer> chunkOffsets = stcoBoxAudio.chunkOffsets;
            if (chunkOffsets.size() > 0) {
                stcoBoxAudioOffset = chunkOffsets.get(chunkOffsets.size() - 1);
            }
        }
        // Video is chosen only when its last chunk starts strictly later. A tie uses the audio
        // branch.
        if (stcoBoxAudioOffset < stcoBoxVideoOffset) {
            BaseBox stscBoxVideo = trackVideoMap.get("stsc");
            BaseBox stszBoxVideo = trackVideoMap.get("stsz");
            List<StscEntry> stscListVideo = null;
            if (stscBoxVideo != null) {
                stscListVideo = stscBoxVideo.stscEntries;
            }
            List<Integer> stszListVideo = null;
            if (stszBoxVideo != null) {
                stszListVideo = stszBoxVideo.sampleSizes;
            }

            int sampleSizeVideo = 0;
            if (stscListVideo != null && !stscListVideo.isEmpty()) {
                // The sample count of the last chunk is taken from the last stsc entry.
                sampleSizeVideo = stscListVideo.get(stscListVideo.size() - 1).samplesPerChunk;
            }
            for (int index = 0; index < sampleSizeVideo; ++index) {
                if (stszListVideo != null && index < stszListVideo.size()) {
                    // Add the sizes of the samples in the last chunk.
                    stcoBoxVideoOffset += stszListVideo.get(stszListVideo.size() - 1 - index);
                }
            }
            fileOffsets.add(stcoBoxVideoOffset);
        } else {
            Map<String, BaseBox> trakAudio = boxMap.getAudioTracks();
            BaseBox audioStscBox = trakAudio.get("stsc");
            BaseBox audioStszBox = trakAudio.get("stsz");

            List<StscEntry> audioStscList = null;
            if (audioStscBox != null) {
                audioStscList = audioStscBox.stscEntries;
            }

            List<Integer> audioStszList = null;
            if (audioStszBox != null) {
                audioStszList = audioStszBox.sampleSizes;
            }

            int sampleSizeAudio = 0;
            if (audioStscList != null && !audioStscList.isEmpty()) {
                sampleSizeAudio = audioStscList.get(audioStscList.size() - 1).samplesPerChunk;
            }
            for (int index = 0; index < sampleSizeAudio; ++index) {
                if (audioStszList != null && index < audioStszList.size()) {
                    // Add the sizes of the samples in the last chunk.
                    stcoBoxAudioOffset += audioStszList.get(audioStszList.size() - 1 - index);
                }
            }
            fileOffsets.add(stcoBoxAudioOffset);
        }

        Logger2.info("mp4 idrpos: " + fileOffsets.toString());
        // The list holds 0, one offset per keyframe found in a chunk range, and then the end
        // offset.
        return fileOffsets;
    }

    /**
     * Buffers incoming MP4 data and parses the moov box once it has been received completely.
     *
     * @param data The byte array which holds the incoming data.
     * @param offset The read offset in data.
     * @param size The number of bytes to take from data.
     * @return The parsed status, or -1 on an invalid box size.
     */
    public int feedData(byte[] data, int offset, int size) {
        // Once parsed, incoming data is neither buffered nor examined.
        if (parsed) {
            return STATUS_FINISHED;
        }

        // Every byte is appended from the buffer's start, because the moov parse below copies from
        // offset 0.
        streamBuffer.writeData(data, offset, streamBuffer.getWritePos(), size);

        while (true) {
            if (parsePosition >= streamBuffer.getSize()) {
                break;
            }

            // Need at least the 8-byte box header.
            if (streamBuffer.getSize() - parsePosition < 8) {
                break;
            }

            // Atom size.
            int tmp[] = {streamBuffer.getByte(parsePosition),
                         streamBuffer.getByte(parsePosition + 1),
                         streamBuffer.getByte(parsePosition + 2),
                         streamBuffer.getByte(parsePosition + 3)};
            // The four header bytes form a big-endian box size that includes the 8-byte header.
            int atomSize = tmp[0] << 24 | tmp[1] << 16 | tmp[2] << 8 | tmp[3];

            // Atom type.
            byte boxTypeBuffer[] = new byte[4];
            streamBuffer.readData(parsePosition + 4, boxTypeBuffer, 0, 4);
            String atomType = new String(boxTypeBuffer);

            // A size of zero or less is rejected, and so is any size that would push parsePosition
            // past Integer.MAX_VALUE.
            if (atomSize <= 0 || atomSize > Integer.MAX_VALUE - parsePosition) {
                Logger2.error("ERROR PROCESS, box size too large : " + atomSize);
                return -1;
            }
            // This skips the box even if its body has not arrived yet. The next header is read
            // only when at least 8 bytes are buffered beyond it.
            parsePosition += atomSize;

            if (atomType.equals("moov")) {
                moovOffset = parsePosition;
                break;
            }
        }

        // Parsing waits until the buffer reaches the end of moov. It then copies every byte before
        // that point, including boxes that precede moov, and hands that length to parseBoxes.
        if (moovOffset > 0 && streamBuffer.getSize() >= moovOffset) {
            ReadCursor cursor = new ReadCursor();
            cursor.data = new byte[moovOffset];
            cursor.position = 0;
            streamBuffer.readData(0, cursor.data, 0, moovOffset);
            boxMap.parseBoxes(cursor, moovOffset);

            fillTables();

            // The flag is set only after fillTables, so later calls return STATUS_FINISHED.
            parsed = true;
            return STATUS_PARSED;
        }

        return 0;
    }
}
