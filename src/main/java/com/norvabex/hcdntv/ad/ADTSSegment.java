/*
 * Holds one ad's media chunks parsed from playlist text and tracks two cursors over them:
 * chunkIndex for the next chunk to download and readIndex for the next chunk to read.
 * getStreamInfo describes the chunk at chunkIndex for a downloader, decodeChunk stores incoming
 * bytes in that chunk's ChunkBuffer and moves chunkIndex on when a chunk ends, and getPlayPosition
 * drains ready blocks from readIndex. onFinish rewinds both cursors and clears the buffered data
 * but keeps the chunk list, whereas getSplitCount discards the list, so later writes and stream
 * queries fail.
 */
package com.norvabex.hcdntv.ad;

import com.norvabex.base.ChunkData;
import com.norvabex.base.PlayerConfig;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.utils.Logger2;
import com.norvabex.hcdntv.video.model.TaskInfo2;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ADTSSegment extends AdBase {

    /**
     * One playlist entry; data stays null until decodeChunk receives the first bytes for it, and
     * index is its position in the list.
     */
    public static class ADChunk {
        String effectiveURL = "";
        String dispatchUrl = "";
        public int size = -1;
        public int index = 0;
        // ms
        public int duration = -1;
        public ChunkBuffer data = null;

        /**
         * Returns the released byte count and drops the buffer, so a later write for this chunk
         * builds a new ChunkBuffer.
         */
        public int release() {
            if (data != null) {
                int totalSize = data.release();
                data = null;
                return totalSize;
            }
            return 0;
        }

        /**
         * Clears the buffer's blocks but keeps the ChunkBuffer object; returns 0 when nothing was
         * written yet.
         */
        public int reset() {
            if (data != null) {
                return data.reset();
            }
            return 0;
        }
    }

    private List<ADChunk> chunks = null;
    /**
     * Download cursor: chunks below it have finished writing.
     */
    private int chunkIndex = 0;
    /**
     * Read cursor: chunks below it have been fully handed out and released.
     */
    private int readIndex = 0;
    private int streamType = 0;

    /**
     * 构造函数
     *
     * @param slotType 视频清晰度或广告位
     * @param content  m3u8内容
     * @param adId     广告id
     * @param index    广告序号
     */
    public ADTSSegment(int slotType, String content, String adId, int index, int streamtype) {
        M3u8Parser parser = new M3u8Parser();
        this.slotType = slotType;
        this.adId = adId;
        this.startTime = index;
        this.streamType = streamtype;
        // Passing an empty url leaves every chunk's effectiveURL empty.
        List<ADChunk> parsedChunks = parser.parse(content, "");
        List<ADChunk> orgChunks = new ArrayList<>();
        int offset = 0;

        // Renumbers the chunks 0, 1, 2 and so on in playlist order; decodeChunk and getStreamInfo
        // address a chunk by that same position.
        while (parsedChunks.size() > 0) {
            ADChunk adChunk = parsedChunks.remove(0);
            adChunk.index = offset;
            orgChunks.add(adChunk);
            offset++;
        }

        Logger2.info("ADMovie streamID: " + adId + ", chunksize: " + orgChunks.size());
        this.chunks = orgChunks;
    }

    /**
     * True only when the chunk at readIndex exists, has a buffer, and that buffer has a block
     * ready according to ChunkBuffer.hasNext.
     */
    private boolean hasCurrentChunk() {
        if (chunks != null
                && readIndex < chunks.size()
                && chunks.get(readIndex) != null
                && chunks.get(readIndex).data != null
                && chunks.get(readIndex).data.hasNext()) {
            return true;
        }
        return false;
    }

    /**
     * 获取视频流信息
     */
    @Override
    public TaskInfo2 getStreamInfo() {
        // Returns null once every chunk has been written, or after getSplitCount has dropped the
        // list.
        if (chunks != null) {
            if (chunkIndex >= chunks.size()) {
                return null;
            }
            TaskInfo2 streamInfo = new TaskInfo2();
            streamInfo.sourceId = adId;
            // 广告位
            streamInfo.bitrate   = slotType;
            streamInfo.level     = slotType;
            // 片段序号
            streamInfo.switchCount = chunkIndex;
            // 文件大小
            streamInfo.firstIndex = chunks.get(chunkIndex).size;
            streamInfo.currentIndex = -1;
            streamInfo.lastIndex = 0;
            // 目标地址
            streamInfo.host      = chunks.get(chunkIndex).dispatchUrl;
            // 替换主机后的地址
            streamInfo.ip = rewriteHost(streamInfo.host);
            // retryCount and failCount carry the streamtype and index values given to the
            // constructor.
            streamInfo.retryCount = streamType;
            streamInfo.failCount = startTime;
            streamInfo.hasError = PlayerConfig.getInstance().vodAdHttpSock;
            streamInfo.isCached = PlayerConfig.getInstance().vodAdUProxy;
            streamInfo.fileSize = 0;
            // Discards any partial data of this chunk, so a repeated request for it writes again
            // from offset 0, which ChunkBuffer.write requires.
            chunks.get(chunkIndex).reset();
            return streamInfo;
        }
        return null;
    }

    /**
     * 所有分片是否已读完
     */
    @Override
    public boolean isSkippable() {
        return chunks != null && readIndex >= chunks.size();
    }

    /**
     * 视频数据是否缓冲完毕
     *
     * @return true:缓冲完毕
     */
    @Override
    public boolean isPlaying() {
        // True when every chunk has been written; from then on decodeChunk refuses data.
        return chunks != null && chunkIndex >= chunks.size();
    }


    @Override
    public int getBufferedSize() {
        // Returns the streamtype value given to the constructor, not a byte count.
        return streamType;
    }

    /**
     * 清空未播放buffer
     */
    @Override
    public int getSplitCount() {
        // Releases every chunk and nulls the list, so decodeChunk then returns -2 and
        // getStreamInfo returns null; the result is the byte count the buffers reported.
        int filesize = 0;
        if (chunks != null) {
            while (chunks.size() > 0) {
                ADChunk chunk = chunks.remove(0);
                filesize += chunk.release();
            }
            chunks = null;
        }
        chunkIndex = 0;
        readIndex = 0;
        return filesize;
    }

    /**
     * 重置读写位置与缓存
     */
    @Override
    public void onFinish() {
        // Unlike getSplitCount, this keeps the chunk list, so downloading can restart from chunk
        // 0.
        readIndex = 0;
        chunkIndex = 0;
        if (chunks != null) {
            for (int i = 0; i < chunks.size(); ++i) {
                chunks.get(i).reset();
            }
        }
    }

    /**
     * 写入分片数据
     *
     * @param data
     * @param index       分片序号
     * @param dataOffset  写入偏移
     * @param userData    写入长度
     * @param hasEnd      分片是否结束
     * @param contentSize 分片大小，-1 表示未知
     * @return
     */
    @Override
    public int decodeChunk(byte[] data, int index, int dataOffset, int userData, boolean hasEnd, int contentSize) {

        // Return codes: -1 when all chunks are already written, -2 when the list was dropped or
        // index is out of range, and otherwise ChunkBuffer.write's result.
        if (isPlaying()) {
            return -1;
        }

        if (chunks == null) {
            // 停止时，构造函数创建的chunk被释放，走此逻辑，终止写入
            return -2;
        }

        if (chunks.size() <= index || chunks.get(index) == null) {
            return -2;
        }

        if (chunks.get(index).data == null) {
            // A known contentSize overrides the chunk's size, so getStreamInfo and getPlayPosition
            // report it afterwards.
            if (contentSize != -1) {
                chunks.get(index).size = contentSize;
            }
            chunks.get(index).data = new ChunkBuffer(contentSize,
                    chunks.get(index).size,
                    chunks.get(index).duration,
                    index,
                    slotType
            );
        }

        int writebytes = chunks.get(index).data
                .write(data, dataOffset, userData, hasEnd);

        // 分片写完后写入序号+1
        if (writebytes != 0 && hasEnd) {
            chunkIndex++;
            if (isPlaying()) {
                PingbackManager.getInstance().loadPingback.state = "1";
                PingbackManager.getInstance().loadPingback.code = "0";
                PingbackManager.getInstance().sendSession();
            }
        }

        return writebytes;
    }

    /**
     * 读取数据(每次读取chunk)
     */
    @Override
    public int getPlayPosition(ChunkData chunkData) {
        int readbytes = 0;
        // Returns 0 when all chunks are read or when the current chunk has no ready block.
        if (isSkippable() || !hasCurrentChunk() || readIndex >= chunks.size()) {
            return readbytes;
        }
        ADChunk currentChunk = chunks.get(readIndex);
        readbytes = currentChunk.data.read(chunkData.data);

        chunkData.chunkIndex = currentChunk.index;
        // When the last block of a chunk is read, isLast is set, the cursor moves on, and the
        // chunk's buffer is released at once.
        if (currentChunk.data.isFinished()) {
            chunkData.isLast = true;
            readIndex++;
            currentChunk.release();
        } else {
            chunkData.isLast = false;
        }

        // chunkSize is left unchanged while the size is still unknown (-1).
        if (currentChunk.size != -1) {
            chunkData.chunkSize = currentChunk.size;
        }
        chunkData.chunkDuration = currentChunk.duration;
        return readbytes;
    }

    private String rewriteHost(String host) {
        // Returns an empty string when no replacement address is configured or its vodAdIpTime is
        // 48 hours old or more; a malformed host also yields an empty string.
        if (PlayerConfig.getInstance().vodAdIp.equals("")
                || System.currentTimeMillis() - PlayerConfig.getInstance().vodAdIpTime >= 1000 * 60 * 60 * 48) {
            return "";
        }
        try {
            URL url = new URL(host);

            // String.replace swaps every occurrence of the host text, not only the one in the
            // authority part.
            return host.replace(url.getHost(), PlayerConfig.getInstance().vodAdIp);
        } catch (IOException e) {
            return "";
        }
    }
}
