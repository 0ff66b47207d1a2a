/*
 * Describes one span of a stream (URL, start and end positions, segment size) and owns a
 * ChunkQueue loader. readSegment creates that loader on its first call. The query methods delegate
 * to the loader and return 0 or false while none exists. releaseLoader drops it and returns what
 * the loader's release reported.
 */
package com.norvabex.hcdntv.hls.tsStream;

import com.norvabex.hcdntv.video.model.ChunkQueue;

public class StreamChunk {
    public String streamUrl;
    public int startPos;
    public int endPos;
    public int segmentSize;
    int offset;
    public String path;
    String sourceId;
    String token;
    String dispatchUrl;
    String hostUrl;
    public int sampleCount = -1;
    int sampleSum = 0;
    String cookie = "";
    String referer = "";
    public String encoding = "";
    public int startOffset = 0;
    public int endOffset = 0;
    public int width = -1;
    public int height = -1;
    int retries = 0;
    public String ridsText = "";
    public int sizeCount = 0;
    public int ridSize = 0;
    /**
     * Created by readSegment and dropped by releaseLoader; a later readSegment creates a fresh
     * one.
     */
    private ChunkQueue loader = null;

    public StreamChunk(String url, int startPos, int endPos, int size) {
        streamUrl = url;
        this.startPos = startPos;
        this.endPos = endPos;
        this.segmentSize = size;
    }

    boolean hasData() {
        if (loader != null)
            return loader.hasNext();
        else return false;
    }

    public int getLoadedCount() {
        if (loader == null)
            return 0;
        else return loader.getContentLength();
    }

    boolean isLoaderDone() {
        if (loader != null)
            return loader.isComplete();
        else return false;
    }

    public boolean isFinished() {
        if (loader != null)
            return loader.isFinished();
        else return false;
    }

    int getLoaderStart() {
        if (loader == null)
            return 0;
        else
            return loader.availableBytes();
    }

    int getLoaderOffset() {
        if (loader == null)
            return 0;
        else
            return loader.getReadPosition();
    }

    int getLoaderLimit() {
        if (loader != null) {
            return loader.getPlayedDuration();
        }
        return 0;
    }

    int getLoaderLength() {
        if (loader != null) {
            return loader.getLoadedDuration();
        }

        return 0;
    }

    public int releaseLoader() {
        int released = 0;
        if (loader != null) {
            released += loader.release();
            loader = null;
        }
        return released;
    }

    float getAverage() {
        // The guard also avoids dividing by a zero count.
        if (sampleCount <= 0 || sampleSum == 0) {
            return 0;
        } else {
            // Float division keeps the fraction, e.g. 7 / 2 gives 3.5.
            return (float) sampleSum / sampleCount;
        }
    }

    public int readLoader(byte[] buffer) {
        // Callers check hasData() first, which is false while no loader exists.
        if (isLoaderDone()) return 0;
        return loader.readChunk(buffer);
    }

    int readSegment(byte[] buffer, int bufOffset, int bufLength, int totalLength,
            boolean isText, boolean lastSegment) {

        // Returns -1 once the loader reports finished, so no further data is written.
        if (isFinished()) return -1;

        if (loader == null) {
            if (lastSegment) {
                // For the last segment, the stored sampleSum is passed in both length positions;
                // otherwise the given totalLength is used and, unless it is -1, also saved into
                // sampleSum.
                loader = new ChunkQueue(
                        sampleSum, sampleSum, sampleCount, segmentSize, startPos);
            } else {
                if (totalLength != -1) sampleSum = totalLength;
                loader = new ChunkQueue(totalLength, sampleSum, sampleCount, segmentSize, startPos);
            }


        }
        if (!ridsText.isEmpty()) {
            return loader.writeChunk(buffer, bufOffset, bufLength, isText);
        } else {
            // Without ridsText the offset is made relative to this chunk: bufOffset 5000 with
            // startOffset 4000 writes at 1000.
            return loader.writeChunk(buffer, bufOffset - startOffset, bufLength, isText);
        }
    }

}
