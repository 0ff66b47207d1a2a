/*
 * Keeps an ordered list of ad segments for one ad slot and drives their download and playback.
 * addSegment appends segments and starts both cursors at 0. prepareVideoIn uses requestIndex to
 * pick the next segment to download, writeChunk routes downloaded bytes to a segment by its list
 * position, and fillRequest uses readIndex to pull playable data out in order. Cursors,
 * timestamps, state and slot fields are reset together by clearSegments, which release and a
 * failed seekTo call.
 */
package com.norvabex.hcdntv.ad;

import com.norvabex.base.ChunkData;
import com.norvabex.base.PlayerConfig;
import com.norvabex.base.jni.cupid.SlotType;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.utils.Logger2;
import com.norvabex.hcdntv.video.model.TaskInfo2;
import com.norvabex.livenet.StateChangeListener;

import java.util.ArrayList;
import java.util.List;

public class AdStream extends CupidAdController {
    private List<AdBase> segments;
    /**
     * Position that fillRequest reads from; -1 until the first segment is added and again after
     * clearSegments.
     */
    private int readIndex = -1;
    /**
     * Position that prepareVideoIn offers for download; it never moves past the last segment.
     */
    private int requestIndex = -1;
    private long lastAddTime = -1;
    private long firstAddTime = -1;
    public int slotType = SlotType.SLOT_TYPE_PRE_ROLL.value();
    private ADInfo adInfo = new ADInfo();

    public AdStream(StateChangeListener cupidInterface) {
        super(cupidInterface);
        segments = new ArrayList<>();
    }

    /**
     * The id joins the caller's index with the list position, so index 3 with two segments already
     * present gives "3_2". An Mp4Segment is built only when the native encoder is available and
     * sPos is non-empty, and it receives sPos in place of url.
     */
    public void addSegment(String url, int offset, int index, String sPos, int duration) {
        lastAddTime = System.currentTimeMillis();
        if (segments.isEmpty()) {
            firstAddTime = lastAddTime;
            requestIndex = readIndex = 0;
        }
        String newAdId = index + "_" + (segments.size());
        int length = segments.size();
        AdBase temp;
        if (!PlayerConfig.getInstance().hasNativeEncoder || sPos == null || sPos.equals("")) {
            temp = new ADTSSegment(length, url, newAdId, slotType, duration);
        } else {
            temp = new Mp4Segment(length, sPos, newAdId, slotType, duration);
        }
        segments.add(length, temp);
        adInfo.addAd(index, length, slotType, temp.getBufferedSize());
        state = 1;
    }

    public String getIdString() {
        return String.valueOf(episodeId);
    }

    public boolean isDone() {
        if (segments == null)
            return true;
        if (segments.size() > 0) {
            return segments.get(segments.size() - 1).isPlaying();
        } else {
            return true;
        }
    }

    public int getTotalLength() {
        if (segments == null)
            return 0;
        int total = 0;
        for (int i = 0; i < segments.size(); i++) {
            total += segments.get(i).getBufferedSize();
        }
        return total;
    }

    /**
     * Sums the buffered sizes of all segments and subtracts the milliseconds since the first add;
     * for two segments reporting 15000 each, 5000 ms later this gives 25000.
     */
    public int getRemainingLength() {
        if (segments == null)
            return 0;
        int total = 0;
        for (int i = 0; i < segments.size(); i++) {
            total += segments.get(i).getBufferedSize();
        }
        long now = System.currentTimeMillis();
        return total - (int) (now - firstAddTime);
    }

    public boolean isActiveState() {
        return (state == 0 || state == 1);
    }

    public boolean isPlaying() {
        return state == 1;
    }

    public boolean isIdle() {
        return state == 0;
    }

    public boolean isFinished() {
        // The slot counts as timed out when it is marked finished or no segment has arrived for
        // more than 8 seconds; it is finished only if the reader has also passed every segment.
        boolean isTimeOut = slotFinished || (lastAddTime != -1 && System.currentTimeMillis() - lastAddTime > 8000L);
        return isTimeOut && readIndex >= segments.size();
    }

    public ADInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Calls onFinish on every segment whose slotType field is at least readIndex, then moves the
     * download cursor back to the read cursor.
     */
    public void syncIndex() {
        // Delete invalid index
        if (segments == null) return;
        for (AdBase adBase : segments) {
            if (adBase.slotType >= readIndex) {
                adBase.onFinish();
            }
        }
        requestIndex = readIndex;
    }

    @Override
    public void release() {
        super.release();
        clearSegments(false);
    }

    /**
     * An unknown id drops every segment and sends stop pingbacks. A known id releases that segment
     * and all later ones, and both cursors restart there.
     */
    public void seekTo(String adId) {
        if (segments == null) return;
        int index = -1;
        for (int i = 0; i < segments.size(); i++) {
            AdBase adBase = segments.get(i);
            if (adBase.adId.equals(adId)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            Logger2.debug("wrong process, stop AD");
            clearSegments(true);
        } else {
            for (int i = index; i < segments.size(); i++) {
                AdBase adBase = segments.get(i);
                adBase.onFinish();
            }
            readIndex = requestIndex = index;
        }
    }

    /**
     * Returns a download task only for an unfinished segment at requestIndex. If that segment is
     * finished, requestIndex steps forward and null is returned, so the caller has to poll again
     * to get the next task.
     */
    public TaskInfo2 prepareVideoIn() {
        if (segments == null || segments.size() == 0 || requestIndex == -1)
            return null;
        if (requestIndex < segments.size()) {
            AdBase adBase = segments.get(requestIndex);
            if (adBase != null) {
                if (!adBase.isPlaying()) {
                    TaskInfo2 taskInfo = adBase.getStreamInfo();
                    if (taskInfo != null)
                        taskInfo.sourceId = adBase.adId;
                    return taskInfo;
                } else {
                    if (requestIndex < segments.size() - 1)
                        requestIndex++;
                }
            }
        }

        return null;
    }

    /**
     * Returns the slot duration left after the ads before the given one when the slot
     * duration is known, otherwise the summed duration from the given ad onwards.
     *
     * @param videoIn id of the ad to be played.
     */
    public int parseVideoInData(String videoIn) {
        if (segments == null)
            return 0;
        if (slotDuration != -1) {
            // has duration
            int length = 0;
            // Sums the ads before videoIn; if the id is absent every ad is summed, so a 30000 slot
            // with ads of 10000 and 10000 returns 10000 either way for the second or a missing id.
            for (int i = 0; i < segments.size(); i++) {
                AdBase adBase = segments.get(i);
                if (adBase.adId.equals(videoIn))
                    break;
                length += adBase.getBufferedSize();
            }
            return slotDuration - length;
        }
        if (slotFinished) {
            int length = 0;
            boolean found = false;
            // Starts summing at the first ad whose id matches and keeps every later ad; if nothing
            // matches the result is 0.
            for (int i = 0; i < segments.size(); i++) {
                AdBase adBase = segments.get(i);
                if (!found)
                    found = adBase.adId.equals(videoIn);
                if (found)
                    length += adBase.getBufferedSize();
            }
            return length;
        } else {
            int length = 0;
            boolean found = false;
            for (int i = 0; i < segments.size(); i++) {
                AdBase adBase = segments.get(i);
                if (!found)
                    found = adBase.adId.equals(videoIn);
                if (found)
                    length += adBase.getBufferedSize();
            }
            return length;
        }
    }

    /**
     * Adds the buffered sizes of all ads before adId to rangeStart: with sizes 10000 and 5000 and
     * the second id, rangeStart 200 becomes 10200. An unknown id adds all of them.
     */
    public int getOffset(String adId, int rangeStart) {
        if (segments == null)
            return 0;
        int length = 0;
        for (int i = 0; i < segments.size(); i++) {
            AdBase adBase = segments.get(i);
            if (adId.equals(adBase.adId)) {
                break;
            }
            length += adBase.getBufferedSize();
        }
        return rangeStart + length;
    }

    /**
     * Matches on the segment's numeric id and returns its duration, or 0 when no segment matches.
     */
    public int getLengthByIndex(int adID) {
        for (int i = 0; i < segments.size(); i++) {
            AdBase adBase = segments.get(i);
            if (adID == adBase.getAdId()) {
                return adBase.duration;
            }
        }
        return 0;
    }

    public void clearSegments(boolean sendSessionPingback) {
        if (segments != null) {
            for (AdBase adBase : segments) {
                // getSplitCount is called for its side effect of releasing each segment's buffer
                // and parser data.
                adBase.getSplitCount();
                // One session pingback is sent for each segment that has not finished downloading.
                if (sendSessionPingback && !adBase.isPlaying()) {
                    PingbackManager.getInstance().loadPingback.stopType = "3";
                    PingbackManager.getInstance().loadPingback.stopReason = "5";
                    PingbackManager.getInstance().sendSession();
                }
            }
            segments.clear();
        }
        adInfo.clearAds();
        slotFinished = false;
        lastAddTime = -1;
        firstAddTime = -1;
        // Returning state to -1 makes isActiveState false, so writeChunk ignores data until
        // addSegment runs again.
        readIndex = requestIndex = state = -1;
        slotDuration = -1;
        slotType = SlotType.SLOT_TYPE_PRE_ROLL.value();
    }

    public void fillRequest(ChunkData chunkData) {
        if (segments == null || readIndex == -1 || readIndex >= segments.size())
            return;
        AdBase adBase = segments.get(readIndex);
        if (adBase != null) {
            // The segment copies playable bytes into chunkData and returns their count; the
            // metadata is filled in only when something was read.
            int length = adBase.getPlayPosition(chunkData);
            if (length > 0) {
                chunkData.streamId = String.valueOf(episodeId);
                chunkData.dataLength = length;
                chunkData.sourceType = 1;
                chunkData.segmentIndex = adBase.slotType;
                chunkData.adId = adBase.adId;
            }
            // The cursor is checked after the read, so the call that returns a segment's last
            // bytes also moves readIndex to the next segment.
            if (adBase.isSkippable()) {
                readIndex++;
            }
        }
    }

    /**
     * Returns false only when the segment's decodeChunk returns 0. Every other case returns true,
     * including a wrong state, an out-of-range position, an id mismatch and any other decode
     * result.
     */
    public boolean writeChunk(String adId, int offset, int index, int length, int duration, int tcpSpeed, boolean done, byte[] data) {
        if (segments == null || !isActiveState() || segments.size() <= offset) {
            return true;
        }
        AdBase temp = segments.get(offset);
        if (temp == null) {
            Logger2.debug("Error segment/Chunk index state_error");
            return true;
        }
        if (!temp.adId.equals(adId)) {
            Logger2.error("Error segment ad_id " + temp.adId + " != input ad_id" + adId);
            return true;
        }

        int vodRet = temp.decodeChunk(data, index, length, duration, done, tcpSpeed);
        if (vodRet == 0) {
            return false;
        }
        if (vodRet == -1) {
            Logger2.debug("Error segment is done");
        } else if (vodRet == -2) {
            Logger2.debug("Error segment/Chunk index state_error");
        } else if (vodRet == -3) {
            Logger2.debug("Error segment/Chunk offSet state_error");
        }
        return true;
    }

    public String getType() {
        return "TYPE_AD";
    }
}
