package com.norvabex.qtp.tparser;

import com.norvabex.base.ChunkData;

/**
 * Turns the MP4 chunks of an MP4 ad into TS for the remuxer. Left empty in this build: an MP4
 * chunk gives no TS data (dataLength 0), so the remuxer outputs nothing for it.
 */
public class Mp4Demuxer {
    private final ChunkData tsChunk = new ChunkData();

    public ChunkData demux(ChunkData chunkData) {
        tsChunk.reset();
        tsChunk.chunkIndex = chunkData.chunkIndex;
        tsChunk.dataLength = 0;
        return tsChunk;
    }

    public void release() {
        tsChunk.reset();
    }
}
