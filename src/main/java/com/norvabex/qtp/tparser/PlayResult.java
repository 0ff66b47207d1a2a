package com.norvabex.qtp.tparser;

import com.norvabex.base.StreamBuffer;
import com.norvabex.params.StreamParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one stream's description and its buffered samples; -1 marks an unknown numeric field.
 */
public class PlayResult {
    public int streamIndex = -1;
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
    public long startTime = -1;
    public long endTime = -1;
    public int rotation = -1;
    public long duration = -1;
    public long position = -1;
    public int flags = 0;
    public boolean encrypted = false;
    public int typeCode = 0;
    public boolean ended = false;

    public SampleQueue frameBuffer = null;
    public List<Long> timestamps = new ArrayList<>();
    public List<Integer> sizes = new ArrayList<>();

    public int channels = 1;
    public Object tag = null;
    public long sequence = -1;
    public int retryCount = 0;
    public StreamParams params = null;

    /**
     * timestamps and sizes keep their contents. Dropping frameBuffer here does not recycle its
     * pooled buffer, which only the queue's clearState or resetState does.
     */
    public void reset() {
        width = -1;
        height = -1;
        enabled = true;
        sampleRate = -1;
        startTime = -1;
        endTime = -1;
        rotation = -1;
        duration = -1;
        position = -1;
        streamIndex = -1;
        codecName = "";
        language = "";
        label = "";
        flags = 0;
        encrypted = false;
        typeCode = 0;
        ended = false;
        frameBuffer = null;
        profile = -1;
        level = -1;
        frameRate = 1.0f;
        channels = 1;
        tag = null;
        sequence = -1;
        retryCount = 0;
        params = null;
    }

    /**
     * Returns 0 when no queue is attached, the same as an empty queue.
     */
    public int getBufferOffset() {
        if (frameBuffer == null) {
            return 0;
        }

        return frameBuffer.getBufferOffset();
    }

    public StreamBuffer.SBuffer getBuffer() {
        if (frameBuffer == null) {
            return null;
        }

        return frameBuffer.getBuffer();
    }
}
