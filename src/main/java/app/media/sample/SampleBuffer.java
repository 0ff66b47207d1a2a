/*
 * Accumulates audio and video sample bytes in one cache buffer, which VideoCache supplies under
 * the REMUXER tag on the first write and which reset or clear recycles. Each write stores the
 * sample's pts and dts in a growable array and then advances byteCount and sampleCount. writeAudio
 * and writeVideo also record the first and last sample index of their kind. Those indices drive
 * the duration and start-time getters, which convert 90 kHz ticks to milliseconds.
 */
package app.media.sample;

import video.cache.VideoCache;
import video.cache.VideoCache.CacheBuffer;

public class SampleBuffer {
    private CacheBuffer muxer;
    /**
     * Set true by reset and false by clear; these are its only writers in this class.
     */
    boolean open = false;
    private int byteCount = 0;
    private int audioStartIndex = -1;
    private int videoStartIndex = -1;
    private int videoEndIndex = -1;
    private int audioEndIndex = -1;
    private int sampleCount = 0;
    /**
     * Byte count saved by markPosition; reset and clear set it back to zero.
     */
    int markPosition = 0;
    /**
     * Set by writeVideo when a key frame arrives, and cleared only by reset or clear.
     */
    boolean hasKeyFrame = false;
    // Two entries per sample: pts at index * 2, dts at index * 2 + 1
    private long[] timeStamps = new long[2048];

    SampleBuffer() {
    }

    /**
     * Matches clear except that it marks the buffer open. Both recycle the cache buffer to
     * VideoCache and null it, so the next write obtains a fresh one.
     */
    void reset() {
        this.open = true;
        this.byteCount = 0;
        this.audioStartIndex = -1;
        this.videoStartIndex = -1;
        this.audioEndIndex = -1;
        this.videoEndIndex = -1;
        this.sampleCount = 0;
        this.hasKeyFrame = false;
        this.markPosition = 0;
        if (this.muxer != null) {
            VideoCache.getInstance().recycle(this.muxer);
            this.muxer = null;
        }
    }

    void writeAudio(CacheBuffer buffer, int offset, int length, long pts, long dts) {
        // The first audio write fixes the start index, and later writes move only the end index.
        // For example, audio at samples 0 and 2 with video at 1 gives audioStart 0, audioEnd 2 and
        // videoStart 1.
        if (this.audioStartIndex == -1) {
            this.audioStartIndex = this.sampleCount;
        }
        this.audioEndIndex = this.sampleCount;
        writeSample(buffer, offset, length, pts, dts);
    }

    void writeVideo(CacheBuffer buffer, int offset, int length, long pts, long dts, boolean isKeyFrame) {
        if (this.videoStartIndex == -1) {
            this.videoStartIndex = this.sampleCount;
        }
        this.videoEndIndex = this.sampleCount;
        if (isKeyFrame) {
            this.hasKeyFrame = true;
        }
        writeSample(buffer, offset, length, pts, dts);
    }

    public void clear() {
        this.open = false;
        this.byteCount = 0;
        this.audioStartIndex = -1;
        this.videoStartIndex = -1;
        this.audioEndIndex = -1;
        this.videoEndIndex = -1;
        this.sampleCount = 0;
        this.hasKeyFrame = false;
        this.markPosition = 0;
        if (this.muxer != null) {
            VideoCache.getInstance().recycle(this.muxer);
            this.muxer = null;
        }
    }

    /**
     * Writes a sample without touching the audio or video index ranges, so samples written only
     * this way count for hasData but not for hasAudio or hasVideo.
     */
    public void writeSample(CacheBuffer buffer, int offset, int length, long pts, long dts) {
        // Grows before the array runs out. At 2048 slots the check fires when sampleCount reaches
        // 1019 (2038 >= 2038) and doubles the array to 4096, which keeps room for the two slots
        // this write fills.
        if (this.sampleCount * 2 >= this.timeStamps.length - 10) {
            long[] newTimeStamps = new long[(this.timeStamps.length * 2)];
            System.arraycopy(this.timeStamps, 0, newTimeStamps, 0, this.timeStamps.length);
            this.timeStamps = newTimeStamps;
        }
        if (this.muxer == null) {
            this.muxer = VideoCache.getInstance().obtain("REMUXER");
        }
        this.timeStamps[this.sampleCount * 2] = pts;
        this.timeStamps[(this.sampleCount * 2) + 1] = dts;
        this.muxer.writeBuffer(buffer, offset, this.byteCount, length);
        // The counters advance only after the write call returns, so a write that throws leaves
        // byteCount and sampleCount unchanged.
        this.byteCount += length;
        this.sampleCount++;
    }

    /**
     * Follows the same steps as writeSample, but reads from a plain byte array through write
     * instead of writeBuffer.
     */
    void writeRawSample(byte[] buffer, int offset, int length, long pts, long dts) {
        if (this.sampleCount * 2 >= this.timeStamps.length - 10) {
            long[] newTimeStamps = new long[(this.timeStamps.length * 2)];
            System.arraycopy(this.timeStamps, 0, newTimeStamps, 0, this.timeStamps.length);
            this.timeStamps = newTimeStamps;
        }
        if (this.muxer == null) {
            this.muxer = VideoCache.getInstance().obtain("REMUXER");
        }
        this.timeStamps[this.sampleCount * 2] = pts;
        this.timeStamps[(this.sampleCount * 2) + 1] = dts;
        this.muxer.write(buffer, offset, this.byteCount, length);
        this.byteCount += length;
        this.sampleCount++;
    }

    int getByteCount() {
        return this.byteCount;
    }

    boolean hasData() {
        return this.sampleCount != 0;
    }

    boolean hasAudio() {
        return this.audioStartIndex != -1 && this.audioEndIndex - this.audioStartIndex >= 0;
    }

    boolean hasVideo() {
        return this.videoStartIndex != -1 && this.videoEndIndex - this.videoStartIndex >= 0;
    }

    // Timestamps are 90 kHz clock ticks; dividing by 90 gives milliseconds
    int getAudioDuration() {
        return (int) ((this.timeStamps[this.audioEndIndex * 2] - this.timeStamps[this.audioStartIndex * 2]) / 90);
    }

    /**
     * For example, a first video pts of 900000 and a last of 990000 give (990000 - 900000) / 90 =
     * 1000 ms. Precondition: at least one video sample has been written.
     */
    int getVideoDuration() {
        return (int) ((this.timeStamps[this.videoEndIndex * 2] - this.timeStamps[this.videoStartIndex * 2]) / 90);
    }

    /**
     * Precondition: at least one audio sample has been written, so audioStartIndex points at a
     * stored sample.
     */
    long getAudioStartTime() {
        return this.timeStamps[this.audioStartIndex * 2] / 90;
    }

    long getVideoStartTime() {
        return this.timeStamps[this.videoStartIndex * 2] / 90;
    }

    /**
     * Reads the dts slot at index * 2 + 1 rather than the pts slot.
     */
    long getAudioStartDts() {
        return this.timeStamps[(this.audioStartIndex * 2) + 1] / 90;
    }

    long getVideoStartDts() {
        return this.timeStamps[(this.videoStartIndex * 2) + 1] / 90;
    }

    /**
     * Unlike the other getters it returns the raw 90 kHz pts rather than milliseconds, and 0 when
     * no audio has been written.
     */
    long getAudioEndTime() {
        return this.audioEndIndex != -1 ? this.timeStamps[this.audioEndIndex * 2] : 0;
    }

    /**
     * Returns -1 when audioStartIndex is -1, that is when no audio sample has been written.
     */
    long getFirstAudioPts() {
        return this.audioStartIndex != -1 ? this.timeStamps[this.audioStartIndex * 2] : -1;
    }

    void markPosition() {
        this.markPosition = this.byteCount;
    }

    public CacheBuffer getMuxer() {
        return this.muxer;
    }
}
