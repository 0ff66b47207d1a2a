/*
 * Tracks one remuxed stream's identity and timing. onInputStream fills identity from a ChunkData,
 * onStreamOutput takes codec params and speed, and each onFrame call folds a PlayResult's video
 * and audio timestamps into start, decode and end times. getCurrentPosition maps the shared
 * playback clock back to stream time from the first timestamps seen, and updateLevel uses that
 * position to pick the chunk index whose key time it has passed. setOnEos and onEndTime mark the
 * end and fix endTime, which getRemainingTime counts down against the same clock. reset returns
 * most fields to their initial values so the object can be reused.
 */
package com.norvabex.localserver;

import com.norvabex.base.ChunkData;
import com.norvabex.base.utils.Logger2;
import com.norvabex.params.StreamParams;
import com.norvabex.player.mediaplayer.PlayTimeTracker;
import com.norvabex.qtp.tparser.PlayResult;

import java.util.ArrayList;

/**
 * Stream descriptor. Maintain stream states.
 */
public final class StreamState {
    /**
     * Monitor that onFrame holds while appending to videoKeyTimes/videoKeyLevels and
     * pendingTimes/pendingLevels.
     */
    final Object lock = new Object();

    String streamId = "";
    String mediaType = "";
    int trackId = -1;
    String url = "";

    /**
     * -1 until onInputStream copies a state; isPlaying and isIdle compare it with STATE_PLAYING
     * and STATE_IDLE.
     */
    int state = -1;
    int mode = 0;
    /**
     * Chunk index the input started at, set by onInputStream; level and lastIndex start from the
     * same value.
     */
    int seqIndex = -1;
    // the input record it plays (see StreamInfo2)
    int id = -1;
    String name = "";
    String input = "";
    String label = "";
    int size = 0;
    int start = -1;
    int index = -1;
    boolean lastEnabled = false;
    int gopChunkCount = 0;
    int drmState = 1;
    /**
     * Chunk index of the most recent onFrame result; onFrame reloads pendingKey when this changes,
     * and setOnEos records it as endLevel.
     */
    int lastIndex = -1;
    boolean pendingKey = false;
    /**
     * Chunk index of the key time the play position last passed, as chosen by updateLevel; -1
     * until set.
     */
    int level = -1;
    /**
     * Playback rate from onStreamOutput; getCurrentPosition and estimateTime combine both tracks
     * only when it is exactly 1.
     */
    private float speed = 1.0f;
    int version = 1;
    Object extra = null;

    /**
     * First video start timestamp, captured once by onFrame; -1 means no video yet.
     * getCurrentPosition treats it as the stream time matching videoPtsStart on the clock. The
     * audio fields below follow the same rules.
     */
    private long videoStartPts = -1;
    private long audioStartPts = -1;
    /**
     * Latest video start timestamp plus frame count from onFrame; minEnd uses it to place a key
     * time.
     */
    private long videoDts = -1;
    private long audioDts = -1;
    /**
     * End timestamp of the first video result, captured together with videoStartPts; subtracted
     * from the clock in getCurrentPosition and used as the base in estimateTime.
     */
    private long videoPtsStart = -1;
    private long audioPtsStart = -1;
    /**
     * Latest video end timestamp plus frame count; minPts and isEndless read it.
     */
    private long videoPts = -1;
    private long audioPts = -1;
    /**
     * Sum of queued buffer sizes added by onFrame, only while both track end times pass the bound
     * checked there.
     */
    private long totalBytes = 0;
    /**
     * Larger of videoPts and audioPts at the last onFrame that passed that same bound; 0 until
     * then or after reset.
     */
    private long maxPts = 0;

    /**
     * Parallel lists: key time i pairs with chunk index i in videoKeyLevels. The first entry is
     * the first video start time, later ones are added at each chunk end; updateLevel scans them
     * in order.
     */
    ArrayList<Long> videoKeyTimes = new ArrayList<>(5);
    ArrayList<Integer> videoKeyLevels = new ArrayList<>(5);
    /**
     * Timestamps and chunk indexes moved out of each PlayResult by onFrame, appended pairwise
     * under lock.
     */
    ArrayList<Long> pendingTimes = new ArrayList<>();
    ArrayList<Integer> pendingLevels = new ArrayList<>();

    /**
     * Set by setOnEos or onEndTime and cleared by reset; getRemainingTime and isAdFinished depend
     * on it.
     */
    boolean ended = false;
    boolean clearOnEos = false;
    boolean resetOnEos = false;
    /**
     * Long.MAX_VALUE until an end is known; held in the same clock units that getRemainingTime
     * subtracts.
     */
    long endTime = Long.MAX_VALUE;
    int endLevel = Integer.MAX_VALUE;
    boolean dirty = false;

    /**
     * Codec params from the latest onStreamOutput; while null, the size, profile and track getters
     * return -1 or false.
     */
    StreamParams params;

    public boolean isPlaying() {
        return state == StreamState.STATE_PLAYING;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getStreamType() {
        // An empty media type falls back to "in_video".
        return !mediaType.equals("") ? mediaType : "in_video";
    }

    public String getMimeType() {
        return mediaType;
    }

    public String getUrl() {
        return url;
    }

    public int getMode() {
        return mode;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getLevel() {
        return version;
    }

    public Object getTag() {
        return extra;
    }

    public long getMaxPts() { return maxPts; }

    public int getLevelIndex() {
        return level;
    }

    public int getWidth() { return params != null ? params.width : -1; }

    public int getHeight() { return params != null ? params.height : -1; }

    public int getProfile() { return params == null ? -1 : params.profile; }

    public int getBitrate() { return params == null ? -1 : params.audioCodec; }

    public boolean hasVideo() { return params != null && params.videoPid != -1; }

    public boolean hasAudio() { return params != null && params.audioPid != -1; }

    /**
     * Milliseconds left until endTime on the playback clock, or -1 before an end is set; negative
     * once the clock passes it. E.g. endTime 60000 and clock 45000 give 15000.
     */
    public int getRemainingTime() { return ended ? (int)(endTime - PlayTimeTracker.getInstance().getPlaybackClock()) : -1; }

    /**
     * Gets stream state.
     *
     * @return stream state.
     */
    public String describeState() {
        return url + ", " + seqIndex;
    }

    /**
     * Gets a copy of this descriptor.
     *
     * @return copied descriptor object.
     */
    public StreamState copy() {
        // Copies identity, state, totals, end and level fields but not the timestamps, speed or
        // key-time lists, so the copy reports position 0 and start time -1. params and extra are
        // shared references.
        StreamState descriptor = new StreamState();
        descriptor.streamId = streamId;
        descriptor.mediaType = mediaType;
        descriptor.trackId = trackId;
        descriptor.seqIndex = seqIndex;
        descriptor.url = url;
        descriptor.state = state;
        descriptor.mode = mode;
        descriptor.totalBytes = totalBytes;
        descriptor.version = version;
        descriptor.extra = extra;
        descriptor.maxPts = maxPts;
        descriptor.ended = ended;
        descriptor.endTime = endTime;
        descriptor.level = level;
        descriptor.params = params;

        return descriptor;
    }

    void reset() {
        // Fields not assigned here (id, name, input, label, size, drmState and others) keep their
        // values across reuse.
        state = -1;
        mediaType = "";
        url = "";
        streamId = "";
        mode = 0;
        speed = 1.0f;
        trackId = -1;
        lastIndex = -1;
        level = -1;
        pendingKey = false;
        seqIndex = -1;
        audioStartPts = -1;
        videoStartPts = -1;
        audioPtsStart = -1;
        videoPtsStart = -1;
        audioDts = -1;
        videoDts = -1;
        audioPts = -1;
        videoPts = -1;
        ended = false;
        endTime = Long.MAX_VALUE;
        endLevel = Integer.MAX_VALUE;
        resetOnEos = false;
        clearOnEos = false;
        videoKeyTimes.clear();
        videoKeyLevels.clear();
        pendingTimes.clear();
        pendingLevels.clear();
        version = 1;
        extra = null;
        maxPts = 0;
        totalBytes = 0;
        params = null;
    }

    /**
     * Play position (ms) of this stream.
     */
    public int getPlayTime() {
        // Truncates the long position to int.
        return (int) getCurrentPosition();
    }

    public boolean isAdFinished() {
        return isPlaying() && ended;
    }

    public int getPlayState() {
        return state;
    }

    /**
     * Stream time (ms) of its first sample, or -1.
     */
    public long getStartTime() {
        // Prefers video; falls back to audio, which is also -1 if neither track has started.
        return videoStartPts != -1 ? videoStartPts : audioStartPts;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isEndless() {
        return videoPts >= 7765200000000L || audioPts >= 7765200000000L;
    }

    /**
     * Play time up to which data was handed on (the earliest track end), or -1.
     */
    long getMinPts() {
        return minPts();
    }

    /**
     * Earlier of the two track end times, ignoring a track still at -1; e.g. video 5000 and audio
     * 4800 give 4800.
     */
    long minPts() {
        if (videoPts != -1 && audioPts != -1) {
            return Math.min(videoPts, audioPts);
        }
        if (videoPts != -1) {
            return videoPts;
        }
        if (audioPts != -1) {
            return audioPts;
        }
        return -1;
    }

    /**
     * Gets current position of this stream.
     *
     * @return stream position.
     */
    public long getCurrentPosition() {
        // Each track's position is its first start timestamp plus the clock time elapsed since its
        // first end timestamp, scaled by speed. With both tracks present at speed 1 the smaller
        // wins: video 1000+(3000-2000)=2000 and audio 1000+(3000-1800)=2200 give 2000.
        int playbackClock = PlayTimeTracker.getInstance().getPlaybackClock();
        long position;
        if (videoStartPts != -1 && audioPtsStart != -1 && speed == 1.f) {
            long videoProgress = videoStartPts + (long)((playbackClock - videoPtsStart) * speed);
            long audioProgress = audioStartPts + (long)((playbackClock - audioPtsStart) * speed);
            position = Math.min(videoProgress, audioProgress);
        } else if (videoStartPts != -1) {
            position = videoStartPts + (long)((playbackClock - videoPtsStart) * speed);
        } else if (audioStartPts != -1) {
            position = audioStartPts + (long)((playbackClock - audioPtsStart) * speed);
        } else {
            // No timestamps yet: position 0.
            position = 0;
        }

        return position;
    }

    /**
     * Picks the entry whose key time is the last one not after the current position; a position
     * before the first key time maps to entry 0, one past all of them to the last. E.g. times
     * [0,4000,8000], levels [3,4,5], position 5000 stops at i=2 and sets level 4.
     */
    void updateLevel() {
        if (videoKeyTimes.size() > 0) {
            int levelIdx = videoKeyTimes.size() - 1;
            long position = getCurrentPosition();

            int i = 0;
            while (i < videoKeyTimes.size()) {
                if (position < videoKeyTimes.get(i)) {
                    if (i > 0) {
                        levelIdx = i - 1;
                    } else {
                        levelIdx = 0;
                    }
                    break;
                }
                i += 1;
            }

            level = videoKeyLevels.get(levelIdx);
        }
    }

    void onStreamOutput(PlayResult playResult) {
        // Replaces params and speed; the speed set here scales getCurrentPosition and
        // estimateTime.
        this.params = playResult.params;
        this.speed = playResult.speed;
        Logger2.info("new stream output remuxer: " + url + ", " + this.speed);
    }

    void onFrame(PlayResult playResult) {
        trackId = playResult.trackId;
        // The first result carrying video fixes the video anchors; later results do not move them
        // until reset.
        if (videoStartPts == -1 && playResult.videoStartPts != -1) {
            videoStartPts = videoDts = playResult.videoStartPts;
            videoPtsStart = videoPts = playResult.videoEndPts;
            Logger2.debug("video start {" + playResult.chunkIndex + ", " + videoStartPts + ", " + videoPtsStart + "}");
        }

        if (audioStartPts == -1 && playResult.audioStartPts != -1) {
            audioStartPts = audioDts = playResult.audioStartPts;
            audioPtsStart = audioPts = playResult.audioEndPts;
            Logger2.debug("audio start {" + playResult.chunkIndex + ", " + audioStartPts + ", " + audioPtsStart + "}");
        }

        // Each result with both video times advances the decode and end times, shifted by the
        // frame count when positive.
        if (playResult.videoStartPts != -1 && playResult.videoEndPts != -1) {
            videoDts = playResult.videoStartPts;
            videoPts = playResult.videoEndPts;
            if (playResult.videoFrameCount > 0) {
                videoDts += playResult.videoFrameCount;
                videoPts += playResult.videoFrameCount;
            }
        }

        if (playResult.audioStartPts != -1 && playResult.audioEndPts != -1) {
            audioDts = playResult.audioStartPts;
            audioPts = playResult.audioEndPts;
            if (playResult.audioFrameCount > 0) {
                audioDts += playResult.audioFrameCount;
                audioPts += playResult.audioFrameCount;
            }
        }

        // pendingKey takes the chunk-end flag of the first result seen for each new chunk index.
        if (lastIndex != playResult.chunkIndex) {
            lastIndex = playResult.chunkIndex;
            pendingKey = playResult.chunkDown;
        }

        // Seeds the key-time list with the first video timestamp and its chunk index so
        // updateLevel has an entry before any chunk ends.
        if (videoKeyTimes.size() == 0 && playResult.videoStartPts != -1) {
            videoKeyLevels.add(playResult.chunkIndex);
            videoKeyTimes.add(playResult.videoStartPts);
        }

        // At a chunk end, the next chunk index is recorded as starting at the earlier track decode
        // time (minEnd, -1 if neither is known).
        if (playResult.chunkDown) {
            pendingKey = playResult.chunkDown;
            synchronized (lock) {
                videoKeyTimes.add(minEnd());
                videoKeyLevels.add(lastIndex + 1);
            }
        }

        // Moves the result's lists into the pending lists and empties them, so a later call with
        // the same result does not add them twice.
        if (playResult.ptsList.size() > 0) {
            synchronized (lock) {
                pendingTimes.addAll(playResult.ptsList);
                pendingLevels.addAll(playResult.chunkIndexList);
                playResult.ptsList.clear();
                playResult.chunkIndexList.clear();
            }
        }

        // A track still at -1 passes this bound, so totals can accumulate before both tracks
        // start.
        if (videoPts <= 100000 && audioPts <= 100000) {
            totalBytes += playResult.queue.getBuffer().getSize();
            maxPts = Math.max(videoPts, audioPts);
        }

        long time;

        // Reports back the earlier end time, or the only track's; with neither it passes audioPts,
        // which is then -1.
        if (videoPts != -1 && audioPts != -1) {
            time = Math.min(videoPts, audioPts);
        } else if (videoPts != -1) {
            time = videoPts;
        } else {
            time = audioPts;
        }

        playResult.currentPts = time;
    }

    void onInputStream(ChunkData chunkData) {
        // level, seqIndex and lastIndex all start at the chunk's index, so a first frame from that
        // chunk does not reload pendingKey in onFrame.
        state = chunkData.state;
        streamId = chunkData.streamId;
        url = chunkData.streamKey;
        mode = chunkData.mode;
        mediaType = chunkData.mediaType;
        level = seqIndex = chunkData.chunkIndex;
        trackId = chunkData.trackId;
        lastIndex = seqIndex;
        pendingKey = chunkData.sliceEnd;
        Logger2.info("new stream input remuxer: " + url + ", " + level);
    }

    void setOnEos(boolean clearOnEnd, boolean resetOnEnd) {
        // Fixes the end at the data handed on so far (minPts) and the chunk index last seen.
        ended = true;
        endLevel = lastIndex;
        endTime = minPts();
        clearOnEos = clearOnEnd;
        resetOnEos = resetOnEnd;
        Logger2.debug("notify EOS, clear " + clearOnEnd + ", reset: " + resetOnEnd + ", " + endTime + ", " + url);
    }

    void onEndTime(long timeInMs) {
        // Converts a stream time to the playback clock via estimateTime and sets both end flags.
        ended = true;
        clearOnEos = true;
        resetOnEos = true;
        endTime = estimateTime(timeInMs);

        Logger2.debug("setEndPlayTime: " + endTime);
    }

    String toDebugString(String tag) {
        return "{" + tag + ": " + url + "[" + seqIndex + ", " + lastIndex + "]}";
    }

    /**
     * Inverse of getCurrentPosition: a track reaches timeInMs at its first end timestamp plus
     * (timeInMs minus first start) divided by speed. With both tracks at speed 1 the later is
     * taken: video 2000+(5000-1000)=6000 and audio 1800+(5000-1000)=5800 give 6000; no anchors
     * give 0.
     */
    private long estimateTime(long timeInMs) {
        long estimatedTime;
        if (videoPtsStart != -1 && audioPtsStart != -1 && speed == 1.f) {
            long videoDuration = (long)((timeInMs - videoStartPts) / speed);
            long audioDuration = (long)((timeInMs - audioStartPts) / speed);
            estimatedTime = Math.max(videoPtsStart + videoDuration, audioPtsStart + audioDuration);
        } else if (videoPtsStart != -1) {
            long videoDuration = (long)((timeInMs - videoStartPts) / speed);
            estimatedTime = videoPtsStart + videoDuration;
        } else if (audioPtsStart != -1) {
            long audioDuration = (long)((timeInMs - audioStartPts) / speed);
            estimatedTime = audioPtsStart + audioDuration;
        } else {
            estimatedTime = 0;
        }

        return estimatedTime;
    }

    /**
     * Earlier of the two decode times, skipping a track at -1; -1 when neither is known.
     */
    private long minEnd() {
        long time;

        if (videoDts != -1 && audioDts != -1) {
            time = Math.min(videoDts, audioDts);
        } else if (videoDts != -1) {
            time = videoDts;
        } else if (audioDts != -1) {
            time = audioDts;
        } else {
            time = -1;
        }

        return time;
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
}
