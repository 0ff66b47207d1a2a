/*
 * Holds the mutable playback state of one media item as public fields, most of them defaulting to
 * -1, together with lists of timestamps and sizes, a listener and an optional SampleBuffer. reset
 * restores the playback defaults and drops the buffer and listener. getBufferedSize and
 * getSampleSource read through the buffer and report 0 or null when it is absent.
 */
package app.media.sample;

import java.util.ArrayList;
import java.util.List;

import video.cache.VideoCache.CacheBuffer;
import app.media.session.SessionCallback;

public class MediaInfo {
    public int audioIndex = -1;
    public boolean autoPlay = true;
    public int cueIndex = -1;
    public int chapterIndex = -1;
    public long startTime = -1;
    public long endTime = -1;
    public int bitrate = -1;
    public long duration = -1;
    public long seekTime = -1;
    public int errorCode = 0;
    public boolean paused = false;
    public int retryCount = 0;
    public boolean prepared = false;
    public String uri;
    public String title;
    public int programId;
    public int trackCount;
    public int videoIndex = -1;
    public SampleBuffer sampleBuffer = null;
    /**
     * reset leaves both lists, and also uri, title, programId and trackCount, as they were.
     */
    public List<Long> timestamps = new ArrayList();
    public List<Integer> sizes = new ArrayList();
    public int repeatCount = 1;
    public Object tag = null;
    public long lastUpdate = -1;
    public SessionCallback listener = null;
    public String timeText = "";
    public int subtitleIndex = -1;
    public float speed = 1.0f;
    public long videoStartTime = -1;
    public long audioStartTime = -1;
    public long audioPlayTime = -1;
    public int videoDuration = -1;
    public int audioDuration = -1;
    public int groupType = 0;
    public long syncTime = -1;

    /**
     * Only nulls the sampleBuffer reference; it does not call that buffer's clear().
     */
    public void reset() {
        this.audioIndex = -1;
        this.videoIndex = -1;
        this.autoPlay = true;
        this.chapterIndex = -1;
        this.startTime = -1;
        this.endTime = -1;
        this.bitrate = -1;
        this.duration = -1;
        this.seekTime = -1;
        this.errorCode = 0;
        this.paused = false;
        this.retryCount = 0;
        this.prepared = false;
        this.sampleBuffer = null;
        this.lastUpdate = -1;
        this.timeText = "";
        this.speed = 1.0f;
        this.repeatCount = 1;
        this.tag = null;
        this.listener = null;
        this.subtitleIndex = -1;
        this.cueIndex = -1;
        this.videoStartTime = -1;
        this.audioStartTime = -1;
        this.audioPlayTime = -1;
        this.videoDuration = -1;
        this.audioDuration = -1;
        this.groupType = 0;
        this.syncTime = -1;
    }

    /**
     * Returns 0 both when there is no buffer and when the buffer holds no bytes.
     */
    public int getBufferedSize() {
        if (this.sampleBuffer == null) {
            return 0;
        }
        return this.sampleBuffer.getByteCount();
    }

    /**
     * The returned cache buffer is null until a sample is written, and again after the
     * SampleBuffer is reset or cleared.
     */
    public CacheBuffer getSampleSource() {
        if (this.sampleBuffer == null) {
            return null;
        }
        return this.sampleBuffer.getMuxer();
    }
}
