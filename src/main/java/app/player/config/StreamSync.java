/*
 * Tracks timing for one remuxed stream. setInput takes its identity and chunk indices from a
 * CacheSlot, and setOutput takes the output callback and speed from a MediaInfo. Each update then
 * folds a MediaInfo into the start and end times for video and audio, and writes back a sync time.
 * Segment boundaries collect in parallel lists that updateRemuxIndex searches with the current
 * stream time, which getCurrentTime derives from the PlayTimeTracker position. onEos freezes the
 * end index and time. Throughout, -1 means not yet known, and lock guards appends to the lists.
 */
package app.player.config;

import video.cache.CacheSlot;
import app.log.Logger2;
import app.media.sample.MediaInfo;
import app.media.session.SessionCallback;
import app.player.PlayTimeTracker;

import java.util.ArrayList;

public final class StreamSync {
    final Object lock = new Object();
    String streamName = "";
    int inputTrack = -1;
    int inputFormat = 0;
    int inputIndex = -1;
    int outputIndex = -1;
    boolean eosPending = false;
    private int remuxIndex = -1;
    private float speed = 1.0F;
    int playbackMode = 1;
    private long videoStartMs = -1L;
    private long audioStartMs = -1L;
    private long videoEndPts = -1L;
    private long audioEndPts = -1L;
    private long videoStartDts = -1L;
    private long audioStartDts = -1L;
    private long videoEnd = -1L;
    private long audioEnd = -1L;
    private long bytesTotal = 0L;
    /**
     * Parallel lists: entry i pairs a segment's start timestamp with its index.
     */
    ArrayList<Long> videoTimestamps = new ArrayList(5);
    ArrayList<Integer> videoIndices = new ArrayList(5);
    /**
     * Filled from each MediaInfo's timestamps and sizes, then cleared there.
     */
    ArrayList<Long> audioTimestamps = new ArrayList();
    ArrayList<Integer> audioIndices = new ArrayList();
    boolean eosReached = false;
    boolean clearOnEos = false;
    boolean resetOnEos = false;
    /**
     * Stays at MAX_VALUE until onEos records the real end.
     */
    long eosTime = Long.MAX_VALUE;
    int eosIndex = Integer.MAX_VALUE;
    boolean flushed = false;
    SessionCallback outputRemuxer;
    Object owner;

    public StreamSync() {
    }

    /**
     * Smaller of the known end PTS values, or -1 if neither is known; for example 5000 and -1 give
     * 5000.
     */
    private long getMinPts() {
        if (this.videoEndPts != -1L && this.audioEndPts != -1L) {
            return Math.min(this.videoEndPts, this.audioEndPts);
        } else if (this.videoEndPts != -1L) {
            return this.videoEndPts;
        } else {
            return this.audioEndPts != -1L ? this.audioEndPts : -1L;
        }
    }

    String describe(String label) {
        return "{" + label + ": " + this.streamName + "[" + this.inputIndex + ", " + this.outputIndex + "]}";
    }

    void setInput(CacheSlot slot) {
        this.inputTrack = slot.trackId;
        String uri = slot.uri;
        this.streamName = slot.streamKey;
        this.inputFormat = slot.format;
        String tag = slot.tag;
        int index = slot.chunkIndex;
        // Input, remux and output indices all start at the slot's chunk index.
        this.inputIndex = this.remuxIndex = index;
        int sequence = slot.sequence;
        this.outputIndex = index;
        this.eosPending = slot.chunkDown;
        Logger2.info("new stream input remuxer: " + this.streamName + ", " + this.remuxIndex);
    }

    void setOutput(MediaInfo info) {
        this.outputRemuxer = info.listener;
        this.speed = info.speed;
        Logger2.info("new stream output remuxer: " + this.streamName);
    }

    void onEos(boolean clear, boolean reset) {
        this.eosReached = true;
        this.eosIndex = this.outputIndex;
        // Taken at this moment, so later updates do not move the end time.
        this.eosTime = this.getMinEndPts();
        this.resetOnEos = clear;
        this.clearOnEos = reset;
        Logger2.debug("notify EOS, clear " + clear + ", reset: " + reset + ", " + this.eosTime + ", " + this.streamName);
    }

    void update(MediaInfo info) {
        int flags = info.programId;
        // Only the first report with a video start fixes the start values; later reports move only
        // the end values.
        if (this.videoStartMs == -1L && info.videoStartTime != -1L) {
            this.videoStartMs = info.videoStartTime;
            this.videoStartDts = info.duration;
            this.videoEndPts = info.videoStartTime;
            this.videoEnd = info.duration;
            Logger2.debug("video start {" + info.videoIndex + ", " + this.videoStartMs + ", " + this.videoStartDts + "}");
        }

        if (this.audioStartMs == -1L && info.audioStartTime != -1L) {
            this.audioStartMs = info.audioStartTime;
            this.audioStartDts = info.audioPlayTime;
            this.audioEndPts = info.audioStartTime;
            this.audioEnd = info.audioPlayTime;
            Logger2.debug("audio start {" + info.videoIndex + ", " + this.audioStartMs + ", " + this.audioStartDts + "}");
        }

        // Example: start 2000, duration 10000 and videoDuration 40 give an end PTS of 2040 and an
        // end of 10040; a duration of 0 or less leaves the end at the start.
        if (info.videoStartTime != -1L && info.duration != -1L) {
            this.videoEndPts = info.videoStartTime;
            this.videoEnd = info.duration;
            if (info.videoDuration > 0) {
                this.videoEndPts = info.videoStartTime + (long)info.videoDuration;
                this.videoEnd = info.duration + (long)info.videoDuration;
            }
        }

        if (info.audioStartTime != -1L && info.audioPlayTime != -1L) {
            this.audioEndPts = info.audioStartTime;
            this.audioEnd = info.audioPlayTime;
            if (info.audioDuration > 0) {
                this.audioEndPts = info.audioStartTime + (long)info.audioDuration;
                this.audioEnd = info.audioPlayTime + (long)info.audioDuration;
            }
        }

        // When the output moves to a new index, eosPending takes that info's autoPlay flag.
        if (this.outputIndex != info.videoIndex) {
            this.outputIndex = info.videoIndex;
            this.eosPending = info.autoPlay;
        }

        // Records the first segment boundary once a video start time is known.
        if (this.videoTimestamps.size() == 0 && info.videoStartTime != -1L) {
            this.videoIndices.add(info.videoIndex);
            this.videoTimestamps.add(info.videoStartTime);
        }

        // autoPlay closes a segment: the next index is recorded as starting at the current
        // smallest end PTS.
        if (info.autoPlay) {
            this.eosPending = info.autoPlay;
            synchronized(this.lock) {
                this.videoTimestamps.add(this.getMinPts());
                this.videoIndices.add(this.outputIndex + 1);
            }
        }

        // Clearing the info's lists after copying stops the same entries from being added again on
        // the next update.
        if (info.timestamps.size() > 0) {
            synchronized(this.lock) {
                this.audioTimestamps.addAll(info.timestamps);
                this.audioIndices.addAll(info.sizes);
                info.timestamps.clear();
                info.sizes.clear();
            }
        }

        // Bytes are counted only while both end values are at most 100000.
        if (this.videoEnd <= 100000L && this.audioEnd <= 100000L) {
            this.bytesTotal += (long)info.getBufferedSize();
            Math.max(this.videoEnd, this.audioEnd);
        }

        // Example: ends of 10040 and 9980 give 9980; if neither end is known the result is -1.
        if (this.videoEnd != -1L && this.audioEnd != -1L) {
            info.syncTime = Math.min(this.videoEnd, this.audioEnd);
        } else {
            info.syncTime = this.videoEnd != -1L ? this.videoEnd : this.audioEnd;
        }

    }

    public String getStreamName() {
        return this.streamName;
    }

    public long getBytes() {
        return this.bytesTotal;
    }

    long getMinEndPts() {
        if (this.videoEnd != -1L && this.audioEnd != -1L) {
            return Math.min(this.videoEnd, this.audioEnd);
        } else if (this.videoEnd != -1L) {
            return this.videoEnd;
        } else {
            return this.audioEnd != -1L ? this.audioEnd : -1L;
        }
    }

    /**
     * Stream time is start + (position - startDts) * speed; for example start 2000, startDts
     * 10000, position 10500 and speed 1 give 2500. It is 0 when no start is known.
     */
    public long getCurrentTime() {
        int position = PlayTimeTracker.getInstance().getPosition();
        if (this.videoStartMs != -1L && this.audioStartDts != -1L) {
            return Math.min(this.videoStartMs + (long)((float)((long)position - this.videoStartDts) * this.speed), this.audioStartMs + (long)((float)((long)position - this.audioStartDts) * this.speed));
        } else if (this.videoStartMs != -1L) {
            return this.videoStartMs + (long)((float)((long)position - this.videoStartDts) * this.speed);
        } else {
            return this.audioStartMs != -1L ? this.audioStartMs + (long)((float)((long)position - this.audioStartDts) * this.speed) : 0L;
        }
    }

    void updateRemuxIndex() {
        if (this.videoTimestamps.size() > 0) {
            int selected = this.videoTimestamps.size() - 1;
            long currentTime = this.getCurrentTime();

            // Pick the last segment whose start time is not after the current time
            for(int index = 0; index < this.videoTimestamps.size(); ++index) {
                // Example: starts [0, 5000, 9000] and time 6000 stop at index 2 and select 1. A
                // time before the first start selects 0, and a time after the last keeps the last
                // index.
                if (currentTime < this.videoTimestamps.get(index)) {
                    selected = index > 0 ? index - 1 : 0;
                    break;
                }
            }

            this.remuxIndex = this.videoIndices.get(selected);
        }
    }
}
