/*
 * Tracks a video-on-demand HLS playlist as a list of chunks, with one index for the next chunk to
 * download (loadIndex) and one for the next to decode (readIndex). upDate installs the playlist
 * and its total duration. getTSLoadTask hands out the next download task while the cache has room,
 * pushData stores downloaded bytes into the matching chunk, and readData drains chunks in order
 * into TSInput. seekTo moves both indices and empties every chunk, and setChunkError marks failed
 * downloads so reading can skip them. Most methods index chunkList directly, so upDate must run
 * before them.
 */
package com.tortevik.hls.extModel.movie;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.TSInput;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.hls.extModel.config.CooperRuntime;
import com.tortevik.hls.extModel.data.HLSChunk;
import com.tortevik.hls.extModel.data.HLSList;
import com.tortevik.hls.extModel.data.HLSLoadInfo;

import java.util.List;

public class VODMovie {

    /**
     * Null until upDate, which stores the HLSList's own list reference.
     */
    private List<HLSChunk> chunkList = null;
    private int loadIndex = 0;              // 已加载Chunk
    /**
     * Index of the chunk readData drains next. loadIndex minus readIndex is the number of chunks
     * fetched ahead of the reader.
     */
    private int readIndex = 0;

    private String liveStreamUrl;
    /**
     * Set when setChunkError reports that the playlist needs refreshing. readData then returns
     * false until clear resets it.
     */
    private boolean onError = false;
    private int duration = -1;

    private int bufferEndTime = 0;          // 缓冲结束时间

    /**
     * Position reached by readData: chunk start time plus read progress within the chunk.
     * getBufferLength subtracts it from bufferEndTime.
     */
    private int readTime = 0;

    /**
     * Base URL for resolving relative chunk urls. While it is null or empty, getTSLoadTask returns
     * no task.
     */
    private String targetUrl = "";
    /**
     * Consecutive failed chunks met by readData. It is reset when a chunk is read to its end.
     */
    private int errorCnt = 0;

    VODMovie(String liveStreamUrl) {
        this.liveStreamUrl = liveStreamUrl;
    }

    /**
     * Releases every chunk and sums the sizes they return. duration becomes 0 rather than -1, and
     * targetUrl and errorCnt keep their values.
     */
    public int clear() {
        int retSize = 0;
        loadIndex = 0;
        readIndex = 0;
        liveStreamUrl = "";
        duration = 0;
        bufferEndTime = 0;
        readTime = 0;
        onError = false;
        if (chunkList != null) {
            for (HLSChunk hlsChunk : chunkList) {
                if (hlsChunk != null) {
                    retSize += hlsChunk.release();
                }
            }
            chunkList.clear();
        }
        return retSize;
    }

    int getBuffEndTime() {
        return bufferEndTime;
    }

    int getBufferLength() {
        return bufferEndTime - readTime;
    }

    /**
     * Matches the chunk's own index field, not its list position, and returns 0 when nothing
     * matches.
     */
    int getChunkStartTime(int index) {
        for (HLSChunk hlsChunk : chunkList) {
            if (index == hlsChunk.index) {
                return hlsChunk.startTime;
            }
        }
        return 0;
    }

    public int getDuration() {
        return duration;
    }

    // 获取下载任务
    HLSLoadInfo getTSLoadTask(int speedKB) {
        HLSLoadInfo info = null;
        // Chunks fetched but not yet read; for example, loadIndex 7 and readIndex 4 give 3.
        int cacheCnt = loadIndex - readIndex;
        //控制缓冲数量上限
        if (cacheCnt >= CooperRuntime.getInstance().hls_vod_cache_max) {
            return null;
        }
        if (StreamBuffer.getInstance().getVideoFreeSize() < 33088) { // Cache已经被封满
            // With little free cache, a task is still given while speedKB plus buffered time stays
            // below 20000. For example, 500 + 19600 returns null.
            if ((speedKB + getBufferLength()) >= 20000) {   //20s
                return null;
            }
        }
        // Skips failed, fully read or fully downloaded chunks by advancing loadIndex past them.
        // loadIndex stays on the chunk returned, so it is offered again until it is done.
        while (loadIndex < chunkList.size()) {
            if (targetUrl == null || targetUrl.equals("")) {
                return null;
            }
            HLSChunk chunk = chunkList.get(loadIndex);
            if (chunk.onError || chunk.eof || chunk.isDone()) {
                loadIndex++;
                continue;
            }
            info = new HLSLoadInfo();
            info.needUpdate = false;
            info.m3u8Url = liveStreamUrl;
            info.duration = chunk.duration;
            info.index = chunk.index;
            info.chunkName = chunk.url;
            info.offSet = 0;

            // Absolute URLs are used as they are; root paths are resolved against the host of
            // targetUrl and other relative ones against its directory.
            if (chunk.url.toLowerCase().startsWith("http")) {
                info.tsUrl = chunk.url;
            } else if (chunk.url.startsWith("/")) {
                int hostEnd = targetUrl.indexOf("/", targetUrl.indexOf("://") + 3);
                if (hostEnd < 0) {
                    hostEnd = targetUrl.length();
                }
                info.tsUrl = targetUrl.substring(0, hostEnd) + chunk.url;
            } else {
                String tmpUrl = targetUrl;
                if (tmpUrl.contains(".m3u8")) { //baseUrl传入时会传入域名+路径，此处判断是否包含.m3u8，如果是则去除
                    tmpUrl = targetUrl.substring(0, targetUrl.indexOf(".m3u8"));
                }
                info.tsUrl = tmpUrl.substring(0, tmpUrl.lastIndexOf("/") + 1) + chunk.url;
            }
            chunk.release();
            break;
        }
        return info;
    }

    /**
     * True once loadIndex has passed every chunk, so nothing is left to download.
     */
    boolean isDone() {
        return loadIndex  >= chunkList.size();
    }

    /**
     * True once readIndex has passed every chunk, so nothing is left to decode.
     */
    boolean isEOF() {
        return readIndex >= chunkList.size();
    }

    /**
     * Returns -1 before any playlist exists. Returns -2 when chunkIndex is outside the list or the
     * url differs from that chunk's url. Otherwise returns the result of writeData. chunkIndex is
     * used as a list position here.
     */
    int pushData(String url, int chunkIndex, int offSet, byte[] data, int len, int duration, boolean eof) {
        if (chunkList != null) {
            if (chunkIndex < 0 || chunkIndex >= chunkList.size()) {
                return -2;
            }
            HLSChunk chunk = chunkList.get(chunkIndex);
            if (chunk.url.equals(url)) {
                // Uses the chunk's load progress taken before this write.
                bufferEndTime = chunk.startTime + chunk.getLoadBuffer();
                return chunk.writeData(data, offSet, len, duration, eof);
            }
            return -2;
        }
        return -1;
    }

    boolean readData(TSInput tsInput) {
        int dataLen;
        // Besides this case, every return is true, even when no bytes were copied.
        if (onError) return false;
        if(readIndex >= chunkList.size()) return true;
        HLSChunk chunk = chunkList.get(readIndex);
        // A failed chunk is released and skipped. With hls_error_chunk_max of 3, the fourth
        // consecutive failure makes the call return false.
        if (chunk.onError) {
            chunk.release();
            errorCnt++;
            readIndex++;
            return errorCnt <= CooperRuntime.getInstance().hls_error_chunk_max; // 连续失败的Chunk超过上限则返回false
        } else {
            if (chunk.hasData()) {
                dataLen = chunk.readData(tsInput.videoData);
                tsInput.videoLen = dataLen;
                tsInput.streamName = 0;
                tsInput.chunkIndex = chunk.index;
                tsInput.chunkDone = chunk.isEOF();
                tsInput.chunkSize = chunk.size();
                tsInput.chunkDuration = chunk.duration;
                tsInput.streamId = "vod";
                readTime = chunk.startTime + chunk.getReadBuffer();
                tsInput.chunkStartTime = chunk.startTime;
                // readIndex moves on only at the chunk's end, so one chunk may be read over
                // several calls.
                if (chunk.isEOF()) {
                    chunk.release();
                    chunk.eof = true;
                    errorCnt = 0;       // 拉取成功一个Chunk重置ErrorCnt
                    readIndex++;
                }
            }
        }
        return true;
    }

    // 判断哪个索引有效
    public void seekTo(int newTime, int newIndex, boolean isLive) {
        // With no index given, picks the first chunk starting at or after newTime. For example,
        // with starts 0, 10000 and 20000, newTime 12000 picks 20000. For live, the previous chunk
        // wins if it is nearer: 2000 < 8000, so 10000.
        if (newIndex == -1) {
            for (HLSChunk chunk : chunkList) {
                if (newTime <= chunk.startTime) {
                    newIndex = chunk.index;
                    break;
                }
            }
            if (isLive && newIndex > 0) {
                HLSChunk selectedChunk = chunkList.get(newIndex);
                HLSChunk preChunk = chunkList.get(newIndex - 1);
                if (newTime - preChunk.startTime < selectedChunk.startTime - newTime) {
                    newIndex -= 1;
                }
            }
        }

        // Past the end, walks back from the last chunk, adding durations until they reach 5000 or
        // index 0. For example, endings 3000, 2000, 2000 stop three from the end, at 7000.
        if (newIndex >= chunkList.size() || newIndex == -1) { // seek到chunkList末尾之外
            int startIndex = chunkList.size() - 1;
            int duration = chunkList.get(startIndex).duration;
            while (duration < 5 * 1000 && startIndex > 0) {
                startIndex -= 1;
                duration += chunkList.get(startIndex).duration;
            }
            this.loadIndex = startIndex;
            this.readIndex = startIndex;
        } else { // 调整缓冲和buffEndTime
            this.loadIndex = newIndex;
            this.readIndex = newIndex;
        }
        // Clears data and the error and eof flags of every chunk, so getTSLoadTask no longer skips
        // any of them.
        for (HLSChunk chunk : chunkList) { // 更新状态,清空数据
            chunk.release();
            chunk.onError = false;
            chunk.eof = false;
        }
        bufferEndTime = chunkList.get(readIndex).startTime;
        LoggerUtil.w("Seek Done [ " + newTime + ", " + newIndex + " ] -> [ " + readIndex + ", " + loadIndex + " ]");
    }

    /**
     * needUpdate marks the whole movie failed and returns false. Otherwise it marks the chunk at
     * info.index and returns true only if that chunk was being read; readIndex then skips it
     * without counting toward errorCnt.
     */
    boolean setChunkError(HLSLoadInfo info) {

        if (info.needUpdate) {
            onError = true; // 需要刷新M3U8
        } else {
            chunkList.get(info.index).onError = true;
            if (readIndex == info.index) {
                readIndex++;
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * A null list is ignored. duration is the sum of chunk durations, e.g. three 10000 chunks give
     * 30000. The indices are not reset here.
     */
    void upDate(HLSList hlsList) {
        if (hlsList == null) return;
        chunkList = hlsList.list;
        targetUrl = hlsList.targetUrl;
        int duration = 0;
        for (HLSChunk chunk : chunkList) {
            duration += chunk.duration;
        }
        this.duration = duration;
        LoggerUtil.w("vod duration: " + duration);
    }
}
