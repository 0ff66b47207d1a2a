/*
 * Holds one MP4 ad segment. Downloaded bytes are written into a pooled StreamBuffer and also fed
 * to an Mp4Parser. Once the parser reports keyframe positions, getPlayPosition hands out reads of
 * up to 33088 bytes that stop at keyframe boundaries. decodeChunk sets finished when the last
 * chunk arrives, which isPlaying reports, and getSplitCount or onFinish returns the buffer to the
 * pool and drops the parser data.
 */
package com.norvabex.hcdntv.ad;

import com.norvabex.base.ChunkData;
import com.norvabex.base.PlayerConfig;
import com.norvabex.base.StreamBuffer;
import com.norvabex.base.utils.Logger2;
import com.norvabex.hcdntv.video.model.TaskInfo2;
import com.norvabex.player.mparser.Mp4Parser;

import java.io.IOException;
import java.net.URL;
import java.util.List;

public class Mp4Segment extends AdBase {
    private int contentLength = -1;
    private StreamBuffer.SBuffer buffer = null;

    private List<Integer> keyframeOffsets = null;
    private List<Integer> keyframeTimes = null;
    private int readOffset = 0;

    private String url;

    private boolean finished = false;
    private final Mp4Parser parser;

    /**
     * The list position is stored in slotType and the slotType argument in startTime;
     * getStreamInfo passes these on as the task's bitrate and level, and failCount.
     */
    public Mp4Segment(int index, String url, String adId, int slotType, int duration) {
        super();
        this.slotType = index;
        this.url = url;
        this.adId = adId;
        this.startTime = slotType;
        this.duration = duration;
        parser = new Mp4Parser();
    }

    @Override
    public TaskInfo2 getStreamInfo() {
        // A segment that has received its last chunk yields no further download task.
        if (finished)
            return null;
        TaskInfo2 taskInfo = new TaskInfo2();

        taskInfo.sourceId = adId;
        taskInfo.bitrate = taskInfo.level = slotType;
        taskInfo.switchCount = 0;

        taskInfo.url = url;
        taskInfo.ip = replaceHost(taskInfo.url);
        taskInfo.firstIndex = taskInfo.currentIndex = -1;
        taskInfo.lastIndex = 0;
        // Duration and startTime are carried to the task in retryCount and failCount.
        taskInfo.retryCount = duration;
        taskInfo.failCount = startTime;
        taskInfo.hasError = PlayerConfig.getInstance().vodAdHttpSock;
        taskInfo.isCached = PlayerConfig.getInstance().vodAdUProxy;
        taskInfo.title = PlayerConfig.getInstance().vodAdIdc;
        taskInfo.fileSize = 0;
        return taskInfo;
    }

    // Swaps the url's host for the configured ad ip while that ip is less than two days old.
    private String replaceHost(String str) {
        // Any other case returns an empty string, including no configured ip, an expired ip, or a
        // malformed url (MalformedURLException is an IOException).
        if (!PlayerConfig.getInstance().vodAdIp.equals("") && System.currentTimeMillis() - PlayerConfig.getInstance().vodAdIpTime < 172800000) {
            try {
                URL url = new URL(str);
                return str.replace(url.getHost(), PlayerConfig.getInstance().vodAdIp);
            } catch (IOException ex) {
                return "";
            }
        }
        return "";
    }

    @Override
    public int decodeChunk(byte[] data, int index, int offset, int length, boolean isDone, int fileSize) {
        if (isPlaying())
            return -1;
        // The first size other than -1 is kept as the expected content length.
        if (fileSize != -1 && contentLength == -1) {
            contentLength = fileSize;
        }
        if (buffer == null) {
            buffer = StreamBuffer.getInstance().obtainBuffer("VIDEO_CACHE");
        }
        buffer.writeData(data, 0, offset, length);
        if (isDone) {
            finished = true;
            // Without a reported size, the final buffer size becomes the content length; otherwise
            // a mismatch is only logged.
            if (contentLength == -1) {
                contentLength = buffer.getSize();
            } else if (contentLength != buffer.getSize()) {
                Logger2.error("Size Error bufferSize \uff1a" + buffer.getSize() + " , contentLength : " + contentLength);
            }
            Logger2.verbose("MP4Segment is Done " + index);
        }

        // Keyframe lists are taken only when the parser returns 1; until then getPlayPosition
        // returns 0.
        int ret = parser.feedData(data, 0, length);
        if (ret == 1) {
            keyframeOffsets = parser.getVideoKeyFrameTimes();
            keyframeTimes = parser.getVideoKeyFrameOffsets();
        }
        return length;
    }

    @Override
    public int getPlayPosition(ChunkData chunkData) {
        int newReadOffset;
        if (buffer == null || isSkippable()) {
            return 0;
        }
        // Waits for at least 33088 unread bytes unless the download is finished, so the tail can
        // still be drained.
        if (buffer.getSize() - readOffset < 33088 && !finished) {
            return 0;
        }
        if (keyframeTimes == null || keyframeTimes.size() == 0) {
            return 0;
        }
        int cacheSize = 33088;
        int end = contentLength == -1 ? readOffset + cacheSize : Math.min(readOffset + cacheSize, contentLength);

        // Finds the keyframe interval that holds readOffset and reads to its end if that lies
        // within end, otherwise up to end. With boundaries 0, 20000 and 60000, the first call
        // reads 20000 bytes and marks a keyframe end, and the next reads 33088 bytes without one.
        // A readOffset at or past the last boundary matches no interval and yields 0.
        for (int i = 0; i < keyframeTimes.size() - 1; ++i) {
            if (readOffset >= keyframeTimes.get(i) && readOffset < keyframeTimes.get(i + 1)) {
                if (end >= keyframeTimes.get(i + 1)) {
                    newReadOffset = keyframeTimes.get(i + 1);
                    chunkData.isKeyFrameEnd = true;
                } else {
                    newReadOffset = end;
                    chunkData.isKeyFrameEnd = false;
                }

                int length = newReadOffset - readOffset;
                buffer.readData(readOffset, chunkData.data, 0, length);
                buffer.removeRange(readOffset);
                chunkData.keyFrameIndex = i;
                chunkData.containerType = 1;
                chunkData.mp4Parser = parser;
                chunkData.adId = adId;
                chunkData.keyFrameSize = keyframeTimes.get(i + 1) - keyframeTimes.get(i);
                readOffset = newReadOffset;
                return length;
            }
        }
        return 0;
    }

    @Override
    public boolean isSkippable() {
        // Done only when every byte up to the last keyframe boundary has been handed out after the
        // download finished.
        if (finished && keyframeTimes != null && keyframeTimes.size() > 0) {
            return readOffset >= keyframeTimes.get(keyframeTimes.size() - 1);
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        return finished;
    }

    @Override
    public int getBufferedSize() {
        // Returns the ad's duration, so AdStream's size sums are sums of durations.
        return duration;
    }

    @Override
    public int getSplitCount() {
        // Returns the buffer size held before the buffer is recycled; a second call returns 0
        // because the buffer is already null.
        int bufferSize = 0;
        if (buffer != null) {
            bufferSize = buffer.getSize();
            StreamBuffer.getInstance().recycle(buffer);
            buffer = null;
        }
        parser.release();

        if (keyframeOffsets != null) {
            keyframeOffsets.clear();
            keyframeOffsets = null;
        }
        if (keyframeTimes != null) {
            keyframeTimes.clear();
            keyframeTimes = null;
        }
        return bufferSize;
    }

    @Override
    public void onFinish() {
        // Releasing the buffer means later getPlayPosition calls return 0 until decodeChunk
        // obtains a new buffer.
        getSplitCount();
    }
}
