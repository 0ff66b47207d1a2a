/*
 * Tracks one remuxed stream: who it is, how its stream timestamps map onto the player's timeline,
 * which chunk is playing, and when it ends. initStreamInfo fills identity and chunk indexes from a
 * TSInput, and initRemuxInfo takes codec info and speed from the first StreamOutput. After that,
 * copy folds each parsed StreamOutput into start/end times, chunk boundaries and GOP lists.
 * refreshPlayInfo, streamTime and streamCutDown turn Timer's play time back into stream position.
 * reset returns the instance to its defaults for reuse.
 */
package com.tortevik.decoder.localserver;

import com.tortevik.common.TSInput;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.params.StructCodecInfo;
import com.tortevik.decoder.player.mp.Timer;
import com.tortevik.decoder.qtp.tparser.StreamOutput;

import java.util.ArrayList;

public final class StreamInfo {

    /**
     * Held only while copy appends to the chunk and GOP lists; refreshPlayInfo and reset touch
     * those lists without it.
     */
    final Object mLock = new Object();
    String tvid = "";
    String trackId = "";
    int segmentIndex = -1;
    String streamId = "";
    int streamName = -1;
    int videoInAdId = 0;
    int startChunkIndex = -1;
    int chunkIndex = -1;
    boolean chunkDone = false;
    private int playChunkIndex = -1;
    private float streamSpeed = 1.0f;
    int drmType = 1;
    Object drmInfo = null;

    /**
     * -1 means no timestamp has been seen yet for that track. Stream times are parser timestamps;
     * play times are positions on the player's timeline.
     */
    private long videoStreamStart = -1;
    private long audioStreamStart = -1;
    private long videoStreamEnd = -1;
    private long audioStreamEnd = -1;

    private long videoPlayStart = -1;
    private long audioPlayStart = -1;
    private long videoPlayEnd = -1;
    private long audioPlayEnd = -1;

    //当前流已经解析出的字节数
    private long bpbytes = 0;
    //当前流已经解析出的时间
    private long bptm = 0;

    /**
     * Converts a stream timestamp to play time from the first recorded start pair, e.g.
     * videoStreamStart 5000, videoPlayStart 0, speed 2, time 9000 gives 0 + 4000 / 2 = 2000. With
     * both tracks known at speed 1 it takes the later result. It returns 0 if no start is known.
     */
    private long playTime(long time) {
        if (videoPlayStart != -1 && audioPlayStart != -1 && streamSpeed == 1) {
            return Math.max(videoPlayStart + (long) ((time - videoStreamStart) / streamSpeed),
                    audioPlayStart + (long) ((time - audioStreamStart) / streamSpeed));
        }

        if (videoPlayStart != -1) {
            return videoPlayStart + (long) ((time - videoStreamStart) / streamSpeed);
        } else if (audioPlayStart != -1) {
            return audioPlayStart + (long) ((time - audioStreamStart) / streamSpeed);
        }
        return 0;
    }

    /**
     * Earliest known track end, so a chunk boundary never lies past data that either track has
     * delivered; -1 if neither end is known.
     */
    private long streamEnd() {
        if (videoStreamEnd != -1 && audioStreamEnd != -1) {
            return Math.min(videoStreamEnd, audioStreamEnd);
        } else if (videoStreamEnd != -1) {
            return videoStreamEnd;
        } else if (audioStreamEnd != -1) {
            return audioStreamEnd;
        }

        return -1;
    }

    /**
     * Parallel lists: entry i is the stream time at which chunk chunkIndexList[i] begins. The
     * first entry comes from the first video timestamp, and each later one comes from streamEnd
     * when a chunk completes.
     */
    ArrayList<Long> chunkTimeList = new ArrayList<>(5);
    ArrayList<Integer> chunkIndexList = new ArrayList<>(5);
    ArrayList<Long> gopPTSList = new ArrayList<>();
    ArrayList<Integer> gopIndexList = new ArrayList<>();
    boolean streamEOS = false;
    boolean needResetPlayer = false;
    boolean needClearData = false;
    /**
     * Stays at the maximum until notifyEOS or setStreamEOS sets a real end.
     */
    long endPlayTime = Long.MAX_VALUE;
    int endPlayIndex = Integer.MAX_VALUE;

    boolean close = false;

    public StreamInfo() {
    }

    StructCodecInfo codecInfoReference;

    /**
     * Copies identity, DRM, statistics, the EOS flag and end time, but not timing starts/ends,
     * speed, chunkIndex or the chunk and GOP lists. The clone therefore starts fresh timing.
     * drmInfo and codecInfoReference are shared references.
     */
    public StreamInfo cloneObject() {
        StreamInfo streamInfo = new StreamInfo();
        streamInfo.tvid = tvid;
        streamInfo.trackId = trackId;
        streamInfo.segmentIndex = segmentIndex;
        streamInfo.startChunkIndex = startChunkIndex;
        streamInfo.streamId = streamId;
        streamInfo.streamName = streamName;
        streamInfo.videoInAdId = videoInAdId;
        streamInfo.bpbytes = bpbytes;
        streamInfo.drmType = drmType;
        streamInfo.drmInfo = drmInfo;
        streamInfo.bptm = bptm;
        streamInfo.streamEOS = streamEOS;
        streamInfo.endPlayTime = endPlayTime ;
        streamInfo.playChunkIndex = playChunkIndex;
        streamInfo.codecInfoReference = codecInfoReference;
        return streamInfo;
    }

    /**
     * Each track's first valid timestamp fixes both its start and end. Each later output moves the
     * end to timestamp plus duration, e.g. video time 10000, play 0, duration 40 gives
     * videoStreamEnd 10040 and videoPlayEnd 40.
     */
    void copy(StreamOutput output) {
        this.segmentIndex = output.segmentIndex;

        if (videoStreamStart == -1 && output.videoStreamTimeMS != -1) {
            videoStreamStart = output.videoStreamTimeMS;
            videoPlayStart = output.videoPlayTimeMS;
            videoStreamEnd = output.videoStreamTimeMS;
            videoPlayEnd = output.videoPlayTimeMS;

            LoggerUtil.d("video start {" + output.chunkIndex + ", " + videoStreamStart + ", " + videoPlayStart + "}");
        }

        if (audioStreamStart == -1 && output.audioStreamTimeMS != -1) {
            audioStreamStart = output.audioStreamTimeMS;
            audioPlayStart = output.audioPlayTimeMS;
            audioStreamEnd = output.audioStreamTimeMS;
            audioPlayEnd = output.audioPlayTimeMS;

            LoggerUtil.d("audio start {" + output.chunkIndex + ", " + audioStreamStart + ", " + audioPlayStart + "}");
        }

        // Ends advance only when both the stream and the play time are present; without a positive
        // duration, the end is the sample's own timestamp.
        if (output.videoStreamTimeMS != -1 && output.videoPlayTimeMS != -1) {
            videoStreamEnd = output.videoStreamTimeMS;
            videoPlayEnd = output.videoPlayTimeMS;

            if (output.videoDurationMS > 0) {
                videoStreamEnd = output.videoStreamTimeMS + output.videoDurationMS;
                videoPlayEnd = output.videoPlayTimeMS + output.videoDurationMS;
            }
        }

        if (output.audioStreamTimeMS != -1 && output.audioPlayTimeMS != -1) {
            audioStreamEnd = output.audioStreamTimeMS;
            audioPlayEnd = output.audioPlayTimeMS;
            if (output.audioDurationMS > 0) {
                audioStreamEnd = output.audioStreamTimeMS + output.audioDurationMS;
                audioPlayEnd = output.audioPlayTimeMS + output.audioDurationMS;
            }
        }

        // chunkDone is refreshed only on a new chunk index; within a chunk it can only be raised
        // to true below.
        if (chunkIndex != output.chunkIndex) {
            chunkIndex = output.chunkIndex;
            chunkDone = output.chunkDone;
        }

        // Only a video timestamp seeds the first boundary, so an audio-only stream gets its first
        // entry when a chunk completes.
        if (chunkTimeList.size() == 0 && output.videoStreamTimeMS != -1) {
            chunkIndexList.add(output.chunkIndex);
            chunkTimeList.add(output.videoStreamTimeMS);
        }

        // The entry records that the next chunk starts where both tracks have reached so far.
        if (output.chunkDone) {
            this.chunkDone = output.chunkDone;
            synchronized (mLock) {
                chunkTimeList.add(streamEnd());
                chunkIndexList.add(chunkIndex + 1);
            }
        }

        // Entries are moved, not copied: clearing the output's lists keeps a reused output from
        // adding the same GOPs twice.
        if (output.gopPTSList.size() > 0) {
            synchronized (mLock) {
                gopPTSList.addAll(output.gopPTSList);
                gopIndexList.addAll(output.gopIndexList);
                output.gopPTSList.clear();
                output.gopIndexList.clear();
            }
        }

        //只统计前100秒内的数据
        if (videoPlayEnd <= 100000 && audioPlayEnd <= 100000) {
            // A track end still at -1 counts as within the limit, so bytes are counted before both
            // tracks have ended data. bptm is the later of the two play ends.
            bpbytes += output.remuxerData.getSBuffer().getSize();
            bptm = Math.max(videoPlayEnd, audioPlayEnd);
        }

        // The smaller known play end is written back; if neither is known the value is -1.
        if (videoPlayEnd != -1 && audioPlayEnd != -1) {
            output.endPlayTimeMS = Math.min(videoPlayEnd, audioPlayEnd);
        } else if (videoPlayEnd != -1) {
            output.endPlayTimeMS = videoPlayEnd;
        } else if (audioPlayEnd != -1) {
            output.endPlayTimeMS = audioPlayEnd;
        } else {
            output.endPlayTimeMS = videoPlayEnd;
        }
    }

    String debug(String name) {
        return "{" + name + ": " + streamId + "[" + startChunkIndex + ", " + chunkIndex + "]}";
    }

    public int getAudioCodec() {
        if (codecInfoReference == null) {
            return -1;
        }

        return codecInfoReference.audioCodec;
    }

    public long getBpbytes() {
        return bpbytes;
    }

    public long getBptm() {
        return bptm;
    }

    public Object getDrmInfo() {
        return drmInfo;
    }

    public int getDrmType() {
        return drmType;
    }

    public int getHeight() {
        if (codecInfoReference != null) {
            return codecInfoReference.height;
        }

        return -1;
    }

    public int getPlayChunkIndex() {
        return playChunkIndex;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getTrackEXTId() {
        // An empty trackId is reported as "in_video".
        return !trackId.equals("") ? trackId : "in_video";
    }

    public String getTrackId() {
        return trackId;
    }

    public String getTvid() {
        return tvid;
    }

    public int getVideoCodec() {
        if (codecInfoReference == null) {
            return -1;
        }

        return codecInfoReference.videoCodec;
    }

    public int getVideoInAdId() {
        return videoInAdId;
    }

    public int getWidth() {
        if (codecInfoReference != null) {
            return codecInfoReference.width;
        }

        return -1;
    }

    public boolean hasAudio() {
        return codecInfoReference != null && codecInfoReference.audioPid != -1;
    }

    public boolean hasVideo() {
        return codecInfoReference != null && codecInfoReference.videoPid != -1;
    }

    void initRemuxInfo(StreamOutput output) {
        codecInfoReference = output.structCodecInfo;
        streamSpeed = output.playSpeed;

        LoggerUtil.i("new stream output remuxer: " + streamId + ", " + streamSpeed);
    }

    void initStreamInfo(TSInput tsInput) {
        streamName = tsInput.streamName;
        tvid = tsInput.tvid;
        streamId = tsInput.streamId;
        videoInAdId = tsInput.videoInAdId;
        trackId = tsInput.trackId;

        // Parsing and playback both begin at the input's chunk; copy and refreshPlayInfo advance
        // them separately.
        startChunkIndex = tsInput.chunkIndex;
        playChunkIndex = startChunkIndex;
        segmentIndex = tsInput.segmentIndex;
        chunkIndex = startChunkIndex;
        chunkDone = tsInput.chunkDone;

        LoggerUtil.i("new stream input remuxer: " + streamId + ", " + playChunkIndex);
    }

    public boolean isAD() {
        return this.streamName == 1;
    }

    public boolean isMovie() {
        return this.streamName == 0;
    }

    /**
     * Ends at the last parsed chunk and the play end reached so far; the caller's flags decide
     * whether buffered data is cleared and the player reset.
     */
    void notifyEOS(boolean needClearData, boolean needResetPlayer) {
        streamEOS = true;
        endPlayIndex = chunkIndex;
        endPlayTime = playEnd();
        this.needClearData = needClearData;
        this.needResetPlayer = needResetPlayer;

        LoggerUtil.d("notify EOS, clear " + needClearData + ", reset: " + needResetPlayer + ", " + endPlayTime + ", " + streamId);
    }

    /**
     * Same selection as streamEnd, but over play times.
     */
    long playEnd() {
        if (videoPlayEnd != -1 && audioPlayEnd != -1) {
            return Math.min(videoPlayEnd, audioPlayEnd);
        } else if (videoPlayEnd != -1) {
            return videoPlayEnd;
        } else if (audioPlayEnd != -1) {
            return audioPlayEnd;
        }

        return -1;
    }

    /**
     * Picks the chunk whose start is the last boundary at or before the current stream time. With
     * times [1000, 5000, 9000] and indexes [3, 4, 5], tm 6000 stops at i 2, giving chunk 4. tm 500
     * gives chunk 3, and tm 9500 falls through to the last entry, chunk 5.
     */
    void refreshPlayInfo() {
        if (chunkTimeList.size() > 0) {
            int index = chunkTimeList.size() - 1;
            long tm = streamTime();
            for (int i = 0; i < chunkTimeList.size(); i++) {
                if (tm < chunkTimeList.get(i)) {
                    if (i > 0) {
                        index = i - 1;
                    } else {
                        index = 0;
                    }
                    break;
                }
            }

            playChunkIndex = chunkIndexList.get(index);
        }
    }

    /**
     * Restores the fields that init, copy and EOS set to their declared defaults and empties all
     * four lists; close keeps its value.
     */
    void reset() {
        streamName = -1;
        trackId = "";
        streamId = "";
        tvid = "";
        videoInAdId = 0;
        streamSpeed = 1;
        segmentIndex = -1;
        chunkIndex = -1;
        playChunkIndex = -1;
        chunkDone = false;
        startChunkIndex = -1;
        audioStreamStart = -1;
        videoStreamStart = -1;
        audioPlayStart = -1;
        videoPlayStart = -1;
        audioStreamEnd = -1;
        videoStreamEnd = -1;
        audioPlayEnd = -1;
        videoPlayEnd = -1;
        streamEOS = false;
        endPlayTime = Long.MAX_VALUE;
        endPlayIndex = Integer.MAX_VALUE;
        needClearData = false;
        needResetPlayer = false;
        chunkTimeList.clear();
        chunkIndexList.clear();
        gopPTSList.clear();
        gopIndexList.clear();
        drmType = 1;
        drmInfo = null;
        bptm = 0;
        bpbytes = 0;
        codecInfoReference = null;
    }

    /**
     * Takes a stream timestamp, converts it with playTime, and forces both data clearing and a
     * player reset.
     */
    void setStreamEOS(long playTime) {
        streamEOS = true;
        needClearData = true;
        needResetPlayer = true;
        endPlayTime = playTime(playTime);
        LoggerUtil.d("setEndPlayTime: " + endPlayTime);
    }

    /**
     * Milliseconds left before endPlayTime by Timer's clock, cast to int; negative once that point
     * has passed, and -1 while no EOS is set.
     */
    public int streamCutDown() {
        if (streamEOS) {
            return (int) (endPlayTime - Timer.getInstance().getPlayTime());
        }

        return -1;
    }

    /**
     * Inverse of playTime, e.g. videoStreamStart 10000, videoPlayStart 0, Timer at 3000 gives
     * 13000. With both tracks at speed 1 it takes the smaller result, and it returns 0 when no
     * start is known.
     */
    public long streamTime() {
        int currentPlayTime = Timer.getInstance().getPlayTime();
        if (videoStreamStart != -1 && audioPlayStart != -1 && streamSpeed == 1) {
            return Math.min(videoStreamStart + (long) ((currentPlayTime - videoPlayStart) * streamSpeed),
                    audioStreamStart + (long) ((currentPlayTime - audioPlayStart) * streamSpeed));
        }

        if (videoStreamStart != -1) {
            return videoStreamStart + (long) ((currentPlayTime - videoPlayStart) * streamSpeed);
        } else if (audioStreamStart != -1) {
            return audioStreamStart + (long) ((currentPlayTime - audioPlayStart) * streamSpeed);
        }

        return 0;
    }

    @Override
    public String toString() {
        return streamId + ", " + startChunkIndex;
    }
}
