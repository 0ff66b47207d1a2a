/*
 * Carries one remuxed output chunk and its metadata: identifiers, segment and chunk position,
 * per-track durations and times, an error code, DRM details and codec info. The attached
 * RemuxerData supplies the buffer and its size, with null-safe fallbacks when none is attached.
 * reset returns every scalar field to its initial value and drops the RemuxerData reference
 * without resetting it. The two GOP lists are not touched by reset and keep their contents.
 */
package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;
import com.tortevik.decoder.params.StructCodecInfo;

import java.util.ArrayList;
import java.util.List;

public class StreamOutput {
    public int streamName = -1;

    public String tvid = "";
    public String streamId = "";
    public String trackId = "";
    public float playSpeed = 1.0f;

    public int segmentIndex = -1;
    public int chunkIndex = -1;
    public boolean chunkDone = true;
    public int chunkSize = -1;
    public int chunkDuration = -1;//demux 返回的切片时长 ms

    //player 时间戳
    public int audioDurationMS = -1;
    public long audioStreamTimeMS = -1;
    public long audioPlayTimeMS = -1;
    public int videoDurationMS = -1;
    public long videoStreamTimeMS = -1;
    public long videoPlayTimeMS = -1;

    /**
     * Holds one of the RemuxerState codes, OK until something sets it.
     */
    public int errType = RemuxerState.OK;

    public boolean isIDRFrame = false;
    public int sliceStartPos = 0;
    public boolean needReset = false;

    public RemuxerData remuxerData = null;
    // video平滑切换点记录
    public List<Long> gopPTSList = new ArrayList<>();
    public List<Integer> gopIndexList = new ArrayList<>();
    /**
     * drm 加密算法类型
     */
    public int drmType = 1;
    /**
     * drm的基础信息
     */
    public Object drmInfo = null;

    public long endPlayTimeMS = -1;

    public int videoInAdId = 0;

    public StructCodecInfo structCodecInfo = null;


    public StreamBuffer.SBuffer getSBuffer() {
        // With no RemuxerData attached this returns null, and getSize returns 0.
        return remuxerData == null ? null : remuxerData.getSBuffer();
    }

    public int getSize() {
        return remuxerData == null ? 0 : remuxerData.getSize();
    }

    public void reset() {
        segmentIndex = -1;
        chunkIndex = -1;
        chunkDone = true;
        audioDurationMS = -1;
        audioStreamTimeMS = -1;
        audioPlayTimeMS = -1;
        videoDurationMS = -1;
        videoStreamTimeMS = -1;
        videoPlayTimeMS = -1;
        streamName = -1;
        tvid = "";
        streamId = "";
        trackId = "";
        errType = RemuxerState.OK;
        isIDRFrame = false;
        sliceStartPos = 0;
        needReset = false;
        // Only the reference is cleared; the RemuxerData itself and its pooled buffer are not
        // reset here.
        remuxerData = null;
        chunkSize = -1;
        chunkDuration = -1;
        playSpeed = 1.0f;
        drmType = 1;
        drmInfo = null;
        endPlayTimeMS = -1;
        videoInAdId = 0;
        structCodecInfo = null;
    }
}
