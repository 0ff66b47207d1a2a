/*
 * Holds the metadata and remuxed output of one stream or slice as public mutable fields, while the
 * bytes themselves live in a SampleQueue. Callers set the fields directly. getLength, getCacheSize
 * and getData read through to the queue and report 0 or null when no queue is attached. Most
 * fields start at -1 or an empty string to mean unset.
 */
package com.norvabex.qtp.tparser;

import com.norvabex.base.StreamBuffer;
import com.norvabex.params.StreamParams;

import java.util.ArrayList;
import java.util.List;

public class PlayResult {
    public int index = -1;
    public String codecName = "";
    public String language = "";
    public String label = "";
    public float frameRate = 1.0f;
    public int width = -1;
    public int height = -1;
    public boolean enabled = true;
    public int profile = -1;
    public int level = -1;
    public int sampleRate = -1;
    public long timestamp = -1;
    public long endTime = -1;
    public int rotation = -1;
    public int duration = -1;
    public long position = -1;
    public int errorCode = 0;
    public boolean encrypted = false;
    public int streamType = 0;
    public boolean sliceEnd = false;

    /**
     * Owns the remuxed bytes and their pts pairs. While it is null, the length accessors return 0
     * and getData returns null.
     */
    public SampleQueue queue = null;
    public List<Long> ptsList = new ArrayList<>();
    public List<Integer> chunkIndexList = new ArrayList<>();

    public int channels = 1;
    public Object extra = null;
    public long sequence = -1;
    public int retryCount = 0;
    public StreamParams params = null;
    // stream time (StartPts), play time (EndPts) and span (FrameCount) of the remuxed samples, ms
    public long videoStartPts = -1;
    public long videoEndPts = -1;
    public long audioStartPts = -1;
    public long audioEndPts = -1;
    public long currentPts = -1;
    public int videoFrameCount = -1;
    public int audioFrameCount = -1;
    public int videoStartIndex = -1;
    public int videoEndIndex = -1;
    // the chunk it was remuxed from
    public int chunkIndex = -1;
    public int chunkSize = -1;
    public int chunkDuration = -1;
    public int chunkOffset = 0;
    public boolean chunkDown = false;
    public String mediaId = "";
    public String streamKey = "";
    public String streamId = "";
    public String trackName = "";
    public int trackId = -1;
    public int streamKind = -1;
    public int streamVersion = 0;
    public int mode = 0;
    public float speed = 1.0f;
    public float playSpeed = 1.0f;
    public boolean startFlag = false;
    public Object keyInfo = null;
    public int drmType = 1;
    public boolean needSplice = false;
    // slicing of the output for the local server
    public boolean sliceBegin = false;
    public int headerSize = 0;

    /**
     * ptsList and chunkIndexList keep their contents. Dropping queue here does not recycle its
     * pooled buffer, which only the queue's clear or reset does.
     */
    public void reset() {
        // Only the general stream fields are restored. The remux pts and frame counts, the chunk
        // fields, identifiers such as mediaId and trackId, the speed settings and the slicing
        // flags all keep their values.
        width = -1;
        height = -1;
        enabled = true;
        sampleRate = -1;
        timestamp = -1;
        endTime = -1;
        rotation = -1;
        duration = -1;
        position = -1;
        index = -1;
        codecName = "";
        language = "";
        label = "";
        errorCode = 0;
        encrypted = false;
        streamType = 0;
        sliceEnd = false;
        queue = null;
        profile = -1;
        level = -1;
        frameRate = 1.0f;
        channels = 1;
        extra = null;
        sequence = -1;
        retryCount = 0;
        params = null;
    }

    /**
     * Gives the same result as getCacheSize: the queue's write offset, which is the number of
     * bytes appended since its last clear or reset.
     */
    public int getLength() {
        if (queue == null) {
            return 0;
        }

        return queue.getSize();
    }

    /**
     * Returns the queue's pooled buffer, which is null while nothing has been appended since the
     * queue's last clear or reset.
     */
    public StreamBuffer.SBuffer getData() {
        if (queue == null) {
            return null;
        }

        return queue.getBuffer();
    }

    /**
     * Bytes waiting in the sample queue.
     */
    public int getCacheSize() {
        return queue == null ? 0 : queue.getSize();
    }
}
