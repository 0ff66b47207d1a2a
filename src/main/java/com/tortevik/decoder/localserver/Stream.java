/*
 * Mutable identity and chunk/segment range of one input stream. Either init copies identity and
 * the start indexes from a StreamInfo or a TSInput. Neither touches the end indexes or chunkDown,
 * so call reset first when reusing an object. reset returns every field except chunkDown to its
 * default.
 */
package com.tortevik.decoder.localserver;

import com.tortevik.common.TSInput;

public class Stream {

    public Stream() {
    }

    public int streamName = -1; //单mp4唯一标志
    public String tvid = "";
    public String streamId = ""; //streamId
    public String trackId = "";
    public int videoInAdId = 0; //是否贴片
    public int startChunkIndex = -1; //起始chunk 索引
    public int endChunkIndex = -1; //结束chunk 索引
    private int startSegmentIndex = -1; //起始segment 索引
    public int endSegmenIndex = -1; //结束segment 索引

    public void reset() {
        streamName = -1; //单mp4唯一标志
        trackId = "";
        tvid = "";
        streamId = "";//tvid resolution adLoc
        startChunkIndex = -1;
        endChunkIndex = -1;
        startSegmentIndex = -1;
        endSegmenIndex = -1;
        videoInAdId = 0;
    }

    public void init(StreamInfo si) {
        tvid = si.tvid;
        streamId = si.streamId;
        videoInAdId = si.videoInAdId;
        trackId = si.trackId;
        streamName = si.streamName;

        startChunkIndex = si.chunkIndex;
        startSegmentIndex = si.segmentIndex;
    }

    public void init(TSInput tsInput) {
        streamName = tsInput.streamName;
        tvid = tsInput.tvid;
        streamId = tsInput.streamId;//tvid resolution adLoc
        videoInAdId = tsInput.videoInAdId;
        trackId = tsInput.trackId;

        startChunkIndex = tsInput.chunkIndex;
        startSegmentIndex = tsInput.segmentIndex;
    }

    public boolean chunkDown = false;

    /**
     * Prints streamId and the chunk range, e.g. "{input : s1[3, -1]}" before an end index is set.
     */
    public String debug() {
        return "{input : " + this.streamId + "[" + this.startChunkIndex + ", " + this.endChunkIndex + "]" + "}";
    }
}
