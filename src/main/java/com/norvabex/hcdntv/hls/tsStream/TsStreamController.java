/*
 * Tracks progress through a segmented chunk list with three cursors: playPointer marks the seek
 * target, seekPointer the next data to hand out, and readPointer how far in-range finished data
 * reaches ahead. seek places all three on the target chunk; fillRequest copies data at seekPointer
 * into a ChunkData request and moves it forward; writeSegment stores loaded data and advances
 * readPointer; createLoadInfo uses the gap between readPointer and seekPointer to decide what to
 * load next. A ByteRangeList filter decides which chunks count: readPointer skips chunks outside
 * its ranges, and fillRequest answers them with the position of the next chunk inside them. An
 * optional endPointer set by limitTo caps how far data is handed out.
 */
package com.norvabex.hcdntv.hls.tsStream;

import com.norvabex.hcdntv.VideoInfo;
import com.norvabex.base.ChunkData;
import com.norvabex.base.StreamBuffer;
import com.norvabex.base.PlayerConfig;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.StringUtils2;
import com.norvabex.hcdntv.PlayerState;
import com.norvabex.hcdntv.ad.AdGroup;
import com.norvabex.hcdntv.ad.VideoInInfo;
import com.norvabex.hcdntv.v.AdManager2;
import com.norvabex.hcdntv.video.model.StreamPosition;
import com.norvabex.hcdntv.video.model.TaskInfo2;

import java.util.ArrayList;
import java.util.List;

public class TsStreamController {

    /**
     * Supplies the host copied into requests and load infos, the finished flag that picks the load
     * path in createLoadInfo, and the slotType checked in reportVideoIn.
     */
    public VideoInfo loader;
    /**
     * Chunk indexes are global across segments: each Segment covers firstChunkIndex to
     * lastChunkIndex and chunkAt takes the global index, so a cursor steps chunkIndex by one and
     * bumps segmentIndex only after passing lastChunkIndex.
     */
    public ChunkList segments;

    /**
     * Null until the first seek; while it is null the delivery and buffering methods return null,
     * 0 or true, or do nothing.
     */
    private SeekPointer seekPointer = null;
    /**
     * Set to the seek target by seek and passed as the reference to overlapsRanges;
     * getCurrentChunk only answers while seekPointer is still on this chunk.
     */
    public SeekPointer playPointer = null;
    /**
     * Placed by advanceReadPointer on the first in-range unfinished chunk; its running total minus
     * seekPointer's is getBufferedBytes.
     */
    private SeekPointer readPointer = null;

    /**
     * Chunk limit set by limitTo; null means no limit.
     */
    private SeekPointer endPointer = null;
    /**
     * Set once fillRequest moves seekPointer past the last segment or finds no later in-range
     * chunk; cleared by seek, limitTo, processItems and onReleaseEvent when they rewind.
     */
    private boolean reachedEnd = false;
    /**
     * Set when advanceReadPointer walks past the last segment; while true createLoadInfo returns
     * null.
     */
    private boolean filterDone = false;
    private ByteRangeList filter;

    public TsStreamController(PlayerState current, ByteRangeList mapInfo) {
        this.loader = current.getCurrentVideoStream();
        this.segments = current.tsStream;
        this.filter = mapInfo;
    }

    /**
     * Walks readPointer forward, skipping out-of-range chunks and passing finished ones, until it
     * stops on the first in-range unfinished chunk or runs off the last segment. Example: chunks 4
     * and 5 in range and finished with sampleCount 100 and 120, chunk 6 in range with loader
     * length 30: accumulated grows by 220, innerOffset becomes 30 and the pointer stops on chunk
     * 6.
     */
    private void advanceReadPointer() {
        if (readPointer != null) {
            int segIndex = readPointer.segmentIndex;
            int chunkIndex = readPointer.chunkIndex;
            while (segIndex < segments.segmentCount()) {
                StreamChunk chunk = segments.segmentAt(segIndex).chunkAt(chunkIndex);
                // Out-of-range chunks leave the running totals untouched, so they never count as
                // buffered; the loop stays on the same segment until chunkIndex passes its last
                // chunk.
                if (!filter.overlapsRanges(chunk, playPointer)) {
                    chunkIndex++;
                    if (chunkIndex > segments.segmentAt(segIndex).lastChunkIndex) {
                        segIndex++;
                        if (segIndex >= segments.segmentCount()) {
                            filterDone = true;
                            break;
                        } else {
                            continue;
                        }
                    }
                } else if (chunk.isFinished()) {
                    readPointer.accumulated += chunk.sampleCount;
                    readPointer.innerOffset = 0;
                    readPointer.offset = chunk.height;
                    chunkIndex++;
                    if (chunkIndex > segments.segmentAt(segIndex).lastChunkIndex) {
                        segIndex++;
                        if (segIndex >= segments.segmentCount()) {
                            filterDone = true;
                            break;
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                } else {
                    // Partial progress in this chunk counts toward getBufferedBytes through
                    // innerOffset; createLoadInfo starts looking from this chunk.
                    readPointer.innerOffset = chunk.getLoaderLength();
                    readPointer.offset = readPointer.innerOffset + chunk.width;
                    break;
                }
            }
            // Both indexes are published together under readPointer's monitor. After running off
            // the end, segmentIndex equals segmentCount and chunkIndex is one past the last chunk.
            synchronized (readPointer) {
                readPointer.segmentIndex = segIndex;
                readPointer.chunkIndex = chunkIndex;
            }
        }
    }

    /**
     * Repositions every cursor on chunk pos.index, which must name an existing chunk, keeping
     * finished data only where it starts at the target and runs unbroken.
     */
    public void seek(StreamPosition pos) {
        Logger2.info("SeekPointer { " + pos.type + ", " + pos.index + ", " + pos.time + " }, level: " + segments.level);
        // If the chunk under the previous seekPointer has a nonzero loader offset, its loader is
        // released, since delivery restarts at the new target.
        if (seekPointer != null) {
            StreamChunk seekChunk = segments.chunkByIndex(seekPointer.chunkIndex);
            if (seekChunk != null && seekChunk.getLoaderOffset() > 0) {
                seekChunk.releaseLoader();
            }
        }

        int segmentIndex = 0;
        int chunkIndex = 0;
        boolean hitTarget = false;
        // Chunks before the target are released; the target is kept; later chunks are kept only
        // while the target and every chunk since are finished. Example with target 5: chunks 5 and
        // 6 finished, 7 unfinished, 8 finished releases 0 to 4, 7 and 8 and keeps 5 and 6. An
        // unfinished target releases every later chunk.
        while (chunkIndex < segments.chunkCount) {
            StreamChunk chunk = segments.segmentAt(segmentIndex).chunkAt(chunkIndex);
            if (chunkIndex < pos.index) {
                chunk.releaseLoader();
            } else if (chunkIndex == pos.index) {
                if (chunk.isFinished()) {
                    hitTarget = true;
                }
            } else {
                if (!chunk.isFinished()) {
                    hitTarget = false;
                }
                if (!hitTarget || (hitTarget && !chunk.isFinished())) {
                    chunk.releaseLoader();
                }
            }
            // segmentIndex follows the global chunkIndex: after a segment's last chunk the next
            // iteration reads from the next segment.
            if (chunkIndex >= segments.segmentAt(segmentIndex).lastChunkIndex) {
                segmentIndex++;
            }
            chunkIndex++;
        }

        // The cursors start on the target with zero totals; advanceReadPointer then carries
        // readPointer over the finished chunks kept above, so they show at once in
        // getBufferedBytes.
        StreamChunk seekChunk = segments.chunkByIndex(pos.index);
        filterDone = false;
        playPointer = new SeekPointer(seekChunk);
        seekPointer = new SeekPointer(seekChunk);
        readPointer = new SeekPointer(seekChunk);
        advanceReadPointer();
        reachedEnd = false;
        endPointer = null;
    }

    /**
     * Example: readPointer has passed chunks of sampleCount 1000 and 800 and has 300 in its
     * current chunk (2100); seekPointer finished the 1000 chunk and has 200 in the next (1200);
     * the result is 900. Returns 0 before any seek.
     */
    public int getBufferedBytes() {
        if (seekPointer != null && readPointer != null) {
            return readPointer.getTotalOffset() - seekPointer.getTotalOffset();
        } else {
            return 0;
        }
    }

    public int getReadOffset() {
        return readPointer != null ? readPointer.offset : 0;
    }

    /**
     * Returns the segmentSize field of the highest in-range chunk, or chunkCount - 1 when there is
     * no filter. Each candidate restarts a scan from segment 0 to find the segment holding it; an
     * out-of-range chunk lowers the candidate by one.
     */
    public int findLastReadable() {
        int tailPos = segments.chunkCount - 1;
        if (filter != null) {
            search:
            while (true) {
                for (int i = 0; tailPos >= 0 && segments.segmentAt(i) != null; i++) {
                    Segment segment = segments.segmentAt(i);
                    if (tailPos >= segment.firstChunkIndex && tailPos <= segment.lastChunkIndex) {
                        StreamChunk chunk = segment.chunkAt(tailPos);
                        if (filter.overlapsRanges(chunk, (SeekPointer) null)) {
                            return chunk.segmentSize;
                        }
                        tailPos--;
                        continue search;
                    }
                }
                // Reached when no segment holds tailPos, because the scan met a null segment or
                // tailPos fell below zero; if every chunk was rejected this is -1.
                return tailPos;
            }
        }
        return tailPos;
    }

    /**
     * "TYPE_NEXT" flushes the whole chunk list; any other reason frees at most the chunk under
     * readPointer, and only when it lies ahead of seekPointer or its loader offset is 0. reason
     * must not be null.
     */
    public void onReleaseEvent(String reason) {
        if (reason.equals("TYPE_NEXT")) {
            if (segments != null) {
                int released = segments.flush();
                if (released > 0) {
                    Logger2.debug("NextMovie releaseData : " + released);
                    // Rewinding to seekPointer drops the flushed data from getBufferedBytes; the
                    // pointer is not walked forward here, so it moves again on the next
                    // writeSegment or other caller of advanceReadPointer.
                    readPointer = new SeekPointer(seekPointer);
                    filterDone = false;
                    reachedEnd = false;
                }
            }
        } else if (seekPointer != null && readPointer != null) {
            if (segments != null) {
                StreamChunk readableChunk = segments.segmentAt(readPointer.segmentIndex).chunkAt(readPointer.chunkIndex);
                if (readableChunk != null) {
                    // A chunk ahead of seekPointer holds only read-ahead data; after releasing it
                    // readPointer is re-walked from seekPointer so the buffered count matches what
                    // is left. Nothing happens when readPointer is behind seekPointer.
                    if (readPointer.chunkIndex > seekPointer.chunkIndex) {
                        int released = readableChunk.releaseLoader();
                        if (released > 0) {
                            Logger2.info("CurrentMovie releaseData : " + released);
                            readPointer = new SeekPointer(seekPointer);
                            filterDone = false;
                            reachedEnd = false;
                            advanceReadPointer();
                        }
                    } else if (readPointer.chunkIndex == seekPointer.chunkIndex) {
                        // On the chunk seekPointer is also on, release happens only at loader
                        // offset 0; otherwise the chunk is kept and the skipped size is logged.
                        if (readableChunk.getLoaderOffset() == 0) {
                            int released = readableChunk.releaseLoader();
                            if (released > 0) {
                                Logger2.info("CurrentMovie releaseData : " + released);
                                readPointer = new SeekPointer(seekPointer);
                                filterDone = false;
                                reachedEnd = false;
                                advanceReadPointer();
                            }
                        } else {
                            Logger2.debug("CurrentMovie releaseData : Hit read Half ignored Release Size \uff1a " + (readableChunk.getLoaderStart() - readableChunk.getLoaderOffset()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Non-null only while seekPointer is still on the seek target chunk and delivery has not
     * ended; a missing segment or chunk also gives null.
     */
    public StreamChunk getCurrentChunk() {
        if (seekPointer != null && playPointer != null && !reachedEnd) {
            int chunkIndex = seekPointer.chunkIndex;
            if (chunkIndex == playPointer.chunkIndex) {
                Segment segment = segments.segmentAt(seekPointer.segmentIndex);
                if (segment == null) {
                    Logger2.debug("no valid segmend");
                    return null;
                }
                StreamChunk chunk = segment.chunkAt(chunkIndex);
                if (chunk == null) {
                    Logger2.debug("no valid chunk");
                    return null;
                } else {
                    return chunk;
                }
            }
        }
        return null;
    }

    /**
     * Applies the same tests fillRequest uses before copying: not ended, below any end limit,
     * chunk in range or with a nonzero loader offset, and hasData; non-null means fillRequest
     * would deliver from this chunk.
     */
    public StreamChunk getNextChunk() {
        if (seekPointer == null || reachedEnd) {
            return null;
        } else if (endPointer != null && seekPointer.chunkIndex >= endPointer.chunkIndex) {
            return null;
        } else {
            Segment segment = segments.segmentAt(seekPointer.segmentIndex);
            StreamChunk nextChunk = (segment != null) ? segment.chunkAt(seekPointer.chunkIndex) : null;
            if (nextChunk != null &&
                    (filter.overlapsRanges(nextChunk, playPointer) || nextChunk.getLoaderOffset() > 0))
                if (nextChunk.hasData()) {
                    return nextChunk;
                }
        }
        return null;
    }

    /**
     * index comes from the chunk's segmentSize field, the field SeekPointer copies into
     * chunkIndex, so the result can be passed back to seek; type is not set. chunkIndex must name
     * an existing chunk.
     */
    public StreamPosition buildTargetAt(int chunkIndex) {
        StreamPosition pos = new StreamPosition();
        StreamChunk chunk = segments.chunkByIndex(chunkIndex);
        pos.index = chunk.segmentSize;
        pos.time = chunk.width;
        return pos;
    }

    public int getStartIndex() {
        return playPointer == null ? -1 : playPointer.chunkIndex;
    }

    public boolean hasEndLimit() {
        return endPointer != null;
    }

    public void clearEndLimit() {
        endPointer = null;
    }

    /**
     * True when no limit is set or before any seek; otherwise true once readPointer reaches the
     * limit chunk.
     */
    public boolean isEndOfStream() {
        if (endPointer == null || readPointer == null) {
            return true;
        } else {
            return readPointer.chunkIndex >= endPointer.chunkIndex;
        }
    }

    /**
     * Same test applied to seekPointer, i.e. to delivered data rather than read-ahead.
     */
    public boolean isReadDone() {
        if (endPointer == null || seekPointer == null) {
            return true;
        } else {
            return seekPointer.chunkIndex >= endPointer.chunkIndex;
        }
    }

    public boolean isReachedEnd() {
        return reachedEnd;
    }

    public boolean isFilterDone() {
        return filterDone;
    }

    /**
     * Afterwards segments is null, so seek, fillRequest, createLoadInfo and other methods that use
     * it unchecked must not be called.
     */
    public void releaseSegments() {
        if (segments != null) {
            segments.flush();
            segments = null;
        }
    }

    public void flush() {
        if (segments != null) {
            segments.flush();
        }
    }

    public ArrayList<Integer> getSegmentIndexList() {
        if (segments != null) {
            return segments.segmentIndexes();
        } else {
            return null;
        }
    }

    /**
     * Copies the next data at seekPointer into request and advances seekPointer. In-range chunks,
     * and out-of-range chunks with a nonzero loader offset, are delivered when they have data; a
     * chunk whose loader is done moves seekPointer on and is released. When the next chunk is out
     * of range, request.nextPosition names the next in-range chunk, or is an EOF position with
     * reachedEnd set. Nothing is written after the end, at the end limit, or for a chunk without
     * data.
     */
    public void fillRequest(ChunkData request) {
        if (seekPointer == null || reachedEnd) {
            return;
        }
        if (endPointer != null && seekPointer.chunkIndex >= endPointer.chunkIndex) {
            return;
        }

        Segment segment = segments.segmentAt(seekPointer.segmentIndex);
        StreamChunk chunk = segment.chunkAt(seekPointer.chunkIndex);
        if (filter.overlapsRanges(chunk, playPointer)) {
            if (chunk.hasData()) {
                request.dataLength = chunk.readLoader(request.data);
                request.mode = chunk.offset;
                request.path = chunk.path;
                request.dispatchUrl = chunk.dispatchUrl;
                request.hostUrl = chunk.hostUrl;
                request.sourceId = chunk.sourceId;
                request.token = chunk.token;
                // A zero sizeCount leaves the request's previous value in place.
                if (chunk.sizeCount != 0) {
                    request.sizeCount = chunk.sizeCount;
                }
                request.state = 0;
                request.streamKey = loader.host;
                request.streamId = segments.streamId;
                request.segmentIndex = seekPointer.segmentIndex;
                request.chunkIndex = seekPointer.chunkIndex;
                request.chunkDown = chunk.isLoaderDone();
                request.chunkSize = chunk.getLoadedCount();
                request.chunkDuration = chunk.sampleCount;
                // Partial progress first: innerOffset is the loader limit after this read and
                // offset adds the chunk's width.
                seekPointer.innerOffset = chunk.getLoaderLimit();
                seekPointer.offset = seekPointer.innerOffset + chunk.width;
                // When the loader is done, the chunk's full sampleCount moves into accumulated and
                // the cursor steps to the next global chunk, crossing into the next segment after
                // lastChunkIndex; stepping past the last segment ends delivery.
                if (chunk.isLoaderDone()) {
                    seekPointer.accumulated += chunk.sampleCount;
                    seekPointer.innerOffset = 0;
                    seekPointer.offset = chunk.height;
                    seekPointer.chunkIndex++;
                    if (seekPointer.chunkIndex > segment.lastChunkIndex) {
                        seekPointer.segmentIndex++;
                        if (seekPointer.segmentIndex >= segments.segmentCount()) {
                            reachedEnd = true;
                        }
                    }
                    boolean forward = false;
                    if (!reachedEnd) {
                        StreamChunk nextChunk = segments.segmentAt(seekPointer.segmentIndex).chunkAt(seekPointer.chunkIndex);
                        if (filter.overlapsRanges(nextChunk, playPointer)) {
                            forward = true;
                        }
                    }
                    // The new chunk is out of range: scan for the next in-range chunk and report
                    // its width and segmentSize as nextPosition, or EOF if none remains. Example:
                    // after chunk 7, with 8 and 9 out of range and 10 in range, nextPosition comes
                    // from chunk 10.
                    if (!reachedEnd && !forward) {
                        int tailPos = seekPointer.segmentIndex;
                        int headPos = seekPointer.chunkIndex;
                        while (tailPos < segments.segmentCount()) {
                            StreamChunk forwardChunk = segments.segmentAt(tailPos).chunkAt(headPos);
                            if (filter.overlapsRanges(forwardChunk, playPointer)) {
                                StreamPosition pos = new StreamPosition();
                                pos.time = segments.segmentAt(tailPos).chunkAt(headPos).width;
                                pos.index = segments.segmentAt(tailPos).chunkAt(headPos).segmentSize;
                                request.nextPosition = pos;
                                break;
                            } else {
                                headPos++;
                                if (headPos > segments.segmentAt(tailPos).lastChunkIndex) {
                                    tailPos++;
                                    if (tailPos >= segments.segmentCount()) {
                                        reachedEnd = true;
                                        StreamPosition pos = new StreamPosition();
                                        pos.type = "EOF";
                                        request.nextPosition = pos;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Released only after all of its fields were copied into request.
                    chunk.releaseLoader();
                }
            }
        } else if (chunk.getLoaderOffset() > 0) {
            if (chunk.hasData()) {
                request.dataLength = chunk.readLoader(request.data);
                request.mode = chunk.offset;
                request.path = chunk.path;
                request.dispatchUrl = chunk.dispatchUrl;
                request.hostUrl = chunk.hostUrl;
                request.sourceId = chunk.sourceId;
                request.token = chunk.token;
                request.state = 0;
                request.streamId = segments.streamId;
                request.streamKey = loader.host;
                request.segmentIndex = seekPointer.segmentIndex;
                request.chunkIndex = seekPointer.chunkIndex;
                request.chunkDown = chunk.isLoaderDone();
                request.chunkSize = chunk.getLoadedCount();
                request.chunkDuration = chunk.sampleCount;
                seekPointer.innerOffset = chunk.getLoaderLimit();
                seekPointer.offset = seekPointer.innerOffset + chunk.width;
                if (chunk.isLoaderDone()) {
                    seekPointer.accumulated += chunk.sampleCount;
                    seekPointer.innerOffset = 0;
                    seekPointer.offset = chunk.height;
                    seekPointer.chunkIndex++;
                    if (seekPointer.chunkIndex > segment.lastChunkIndex) {
                        seekPointer.segmentIndex++;
                        if (seekPointer.segmentIndex >= segments.segmentCount()) {
                            reachedEnd = true;
                        }
                    }
                    boolean forward = false;
                    if (!reachedEnd) {
                        StreamChunk nextChunk = segments.segmentAt(seekPointer.segmentIndex).chunkAt(seekPointer.chunkIndex);
                        if (filter.overlapsRanges(nextChunk, playPointer)) {
                            forward = true;
                        }
                    }
                    if (!reachedEnd && !forward) {
                        int tailPos = seekPointer.segmentIndex;
                        int headPos = seekPointer.chunkIndex;
                        while (tailPos < segments.segmentCount()) {
                            StreamChunk forwardChunk = segments.segmentAt(tailPos).chunkAt(headPos);
                            if (filter.overlapsRanges(forwardChunk, playPointer)) {
                                StreamPosition pos = new StreamPosition();
                                pos.time = segments.segmentAt(tailPos).chunkAt(headPos).width;
                                pos.index = segments.segmentAt(tailPos).chunkAt(headPos).segmentSize;
                                request.nextPosition = pos;
                                break;
                            } else {
                                headPos++;
                                if (headPos > segments.segmentAt(tailPos).lastChunkIndex) {
                                    tailPos++;
                                    if (tailPos >= segments.segmentCount()) {
                                        reachedEnd = true;
                                        StreamPosition pos = new StreamPosition();
                                        pos.type = "EOF";
                                        request.nextPosition = pos;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    chunk.releaseLoader();
                }
            }
        } else {
            int tailPos = seekPointer.segmentIndex;
            int headPos = seekPointer.chunkIndex;
            while (tailPos < segments.segmentCount()) {
                StreamChunk forwardChunk = segments.segmentAt(tailPos).chunkAt(headPos);
                if (filter.overlapsRanges(forwardChunk, playPointer)) {
                    StreamPosition pos = new StreamPosition();
                    pos.time = segments.segmentAt(tailPos).chunkAt(headPos).width;
                    pos.index = segments.segmentAt(tailPos).chunkAt(headPos).segmentSize;
                    request.nextPosition = pos;
                    break;
                } else {
                    headPos++;
                    if (headPos > segments.segmentAt(tailPos).lastChunkIndex) {
                        tailPos++;
                        if (tailPos >= segments.segmentCount()) {
                            reachedEnd = true;
                            StreamPosition pos = new StreamPosition();
                            pos.type = "EOF";
                            request.nextPosition = pos;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets endPointer at lastPosition.index and releases every later chunk, walking down from the
     * last chunk and moving to the previous segment after its first chunk. Example: 10 chunks with
     * a limit at 6 releases 9, 8 and 7. A null position does nothing; otherwise seek must already
     * have run, since readPointer is rebuilt from seekPointer.
     */
    public void limitTo(StreamPosition lastPosition) {
        if (lastPosition != null) {
            endPointer = new SeekPointer(segments.chunkByIndex(lastPosition.index));
            int firstPos = segments.segmentCount() - 1;
            int secondPos = segments.chunkCount - 1;
            while (secondPos > endPointer.chunkIndex) {
                segments.segmentAt(firstPos).chunkAt(secondPos).releaseLoader();
                if (secondPos <= segments.segmentAt(firstPos).firstChunkIndex) {
                    firstPos--;
                }
                secondPos--;
                // The end flags are cleared only when at least one chunk was released.
                filterDone = false;
                reachedEnd = false;
            }
            // Re-walking from seekPointer stops released chunks from counting as buffered.
            readPointer = new SeekPointer(seekPointer);
            advanceReadPointer();
        }
    }

    public StreamPosition buildSeekTarget(int chunkIndex, boolean includeStart) {
        StreamPosition pos = new StreamPosition();
        StreamChunk chunk;
        if (includeStart) {
            chunk = segments.chunkByIndex(chunkIndex);
        }
        else {
            chunk = segments.chunkByIndex(chunkIndex);
        }
        // Same fields as buildTargetAt, so the result can be passed to seek.
        pos.index = chunk.segmentSize;
        pos.time = chunk.width;
        return pos;
    }

    /**
     * A new filter is installed only when none is set or its url differs; mapInfo must be non-null
     * once a filter exists.
     */
    public void processItems(ByteRangeList mapInfo) {
        if (filter == null || !filter.url.equals(mapInfo.url)) {
            filter = mapInfo;
            if (seekPointer != null && readPointer != null) {
                // Totals restart from seekPointer's position and readPointer is re-walked, so
                // getBufferedBytes is recomputed under the new ranges.
                seekPointer.innerOffset = 0;
                seekPointer.accumulated = 0;
                readPointer = new SeekPointer(seekPointer);
                filterDone = false;
                reachedEnd = false;
                advanceReadPointer();
            }
        }
    }

    /**
     * Null without a filter. An offset of 0 means the current position: with seekPointer.offset
     * 4096, findTarget(0) looks up 4096.
     */
    public StreamPosition findTarget(long logicalOffset) {
        StreamPosition target = null;
        if (filter != null) {
            if (logicalOffset == 0
                    && seekPointer != null
                    && seekPointer.offset != 0) {
                logicalOffset = seekPointer.offset;
            }
            target = filter.rangeFor(logicalOffset);
        }
        return target;
    }

    /**
     * The streamId argument selects the segment through segmentAt; -2 when none exists, otherwise
     * the result of Segment.readInto.
     */
    public int writeSegment(int streamId,
                             int chunkIndex,
                             int readOffset,
                             int result,
                             int statusValue,
                             boolean httpSock,
                             boolean uproxy,
                             byte[] data) {
        Segment segment = segments.segmentAt(streamId);
        if (segment == null) {
            return -2;
        }
        int where = segment.readInto(chunkIndex, readOffset, result, statusValue, httpSock, uproxy, data);
        // New data may finish chunks, so readPointer is walked forward; this makes written data
        // count in getBufferedBytes and can set filterDone.
        advanceReadPointer();
        return where;
    }

    public void addSegment(int segmentIndex, String url, long startPos, boolean drm, boolean isHttps, String token) {
        segments.updateSegment(segmentIndex, url, startPos, drm, isHttps, token);
    }

    /**
     * Builds the next load request from readPointer's position, or returns null when none is
     * needed: after filterDone, once buffered plus capacity reaches vodBufferMin, or when
     * readPointer is past the play chunk outside a header request. Which request is built depends
     * on sameMovie, segments.continuous and loader.finished.
     */
    public MovieLoadInfo createLoadInfo(int capacity, PlayerState current, boolean sameMovie, boolean isHeader, TaskInfo2 lastInfo) {
        if (!filterDone && readPointer != null) {
            if (getBufferedBytes() + capacity >= PlayerConfig.getInstance().vodBufferMin) {
                return null;
            }
            if (isHeader || readPointer.chunkIndex <= playPointer.chunkIndex) {
                // Room left below vodBufferMax, at least 1 so the chunk loops run at least once.
                // Example: vodBufferMax 200000 with 150000 buffered plus capacity leaves 50000;
                // 250000 leaves 1.
                int mask = Math.max(PlayerConfig.getInstance().vodBufferMax - (getBufferedBytes() + capacity), 1);
                // Each count < 33088 test below refuses a request, so the fallback lifts a
                // non-positive count to exactly that threshold when buffered plus capacity is
                // under 15000.
                int count = StreamBuffer.getInstance().videoMemByte();
                // fall back to the minimum request size while little is buffered
                if (count <= 0) {
                    if (getBufferedBytes() + capacity < 15000) {
                        count = 33088;
                    }
                }
                // A missing segment is logged and readPointer re-walked before giving up for this
                // call.
                Segment segment = segments.segmentAt(readPointer.segmentIndex);
                if (segment == null) {
                    Logger2.error("VideoFilter hit segment is NULL : tvid : " + current.vid + " , done : " + filterDone + " , " + readPointer.segmentIndex + " , "+ readPointer.chunkIndex);
                    advanceReadPointer();
                    return null;
                } else if (!sameMovie || !segments.continuous || loader.finished) {
                    if (!StringUtils2.isEmpty(segment.getLoadUrl())) {
                        // Consecutive in-range unfinished chunks of this segment are merged into
                        // one request, stopping at a skipped or finished chunk, the segment's end
                        // or an exhausted mask.
                        if(segments.continuous) {
                            MovieLoadInfo info = null;
                            for (int chunkIndex = readPointer.chunkIndex; chunkIndex <= segment
                                    .lastChunkIndex
                                    && mask > 0; chunkIndex++) {
                                StreamChunk chunk = segment.chunkAt(chunkIndex);
                                // Out-of-range and finished chunks are skipped before the run
                                // starts but end it once info exists.
                                if (!filter.overlapsRanges(chunk, playPointer)) {
                                    if (info != null) {
                                        return info;
                                    }
                                    continue;
                                }
                                if (chunk.isFinished()) {
                                    if (info != null) {
                                        return info;
                                    }
                                    continue;
                                }
                                if (info == null) {
                                    if (count < 33088) {
                                        return null;
                                    }
                                    // Without ridsText the chunk loads from the segment's load
                                    // url, resuming at its loader start; with ridsText it is
                                    // returned alone as a preload request.
                                    if (chunk.ridsText.isEmpty()) {
                                        info = new MovieLoadInfo();
                                        info.streamId = segments.streamId;
                                        info.serverHost = loader.host;
                                        info.merged = true;
                                        info.bitrate = segments.level;
                                        info.ip = segment.getLoadUrl();
                                        info.level = segment.loadedCount;
                                        info.httpSock = segment.isHttpSock();
                                        info.uproxy = segment.isUproxy();
                                        info.size = chunk.segmentSize;
                                        info.sizeValue = chunk.sampleSum;
                                        info.average = (int) chunk.getAverage();
                                        info.loaderStart = chunk.getLoaderStart();
                                        info.addChunk(chunk.segmentSize,
                                                chunk.getLoaderStart(),
                                                chunk.startOffset, chunk.endOffset,
                                                (int) segment.totalBytes,
                                                chunk.getAverage());
                                        info.loaderEnd = chunk.getLoaderStart()
                                                + chunk.startOffset;
                                        info.endOffset = chunk.endOffset;
                                        // The first chunk charges only what is missing. Example:
                                        // sampleCount 500 with loader length 200 takes 300 from
                                        // mask.
                                        mask -= chunk.sampleCount - chunk.getLoaderLength();
                                        count -= chunk.sampleSum - chunk.getLoaderStart();
                                        if (chunk.getLoaderStart() > 0) {
                                            Logger2.debug("Merge Request [ " + chunk.segmentSize + " , "
                                                    + chunk.startOffset + "-"
                                                    + chunk.endOffset + " , "
                                                    + chunk.getLoaderStart()
                                                    + " ]");
                                        }
                                        // Outside a header request only this one chunk is
                                        // requested; header requests keep merging.
                                        if (!isHeader) {
                                            return info;
                                        }
                                    } else {
                                        info = new MovieLoadInfo();
                                        info.streamId = segments.streamId;
                                        info.serverHost = loader.host;
                                        info.bitrate = segments.level;
                                        info.level = segment.loadedCount;
                                        info.ip = chunk.ridsText;
                                        info.size = chunk.segmentSize;
                                        info.sizeValue = chunk.ridSize;
                                        info.isPreload = true;
                                        return info;
                                    }
                                } else if (count < 33088 || !chunk.ridsText.isEmpty()) {
                                    return info;
                                } else {
                                    // Later chunks are released and added from offset 0, so their
                                    // full sampleCount and sampleSum are charged.
                                    chunk.releaseLoader();
                                    info.addChunk(chunk.segmentSize, 0, chunk.startOffset, chunk.endOffset, (int)segment.totalBytes, chunk.getAverage());
                                    info.endOffset = chunk.endOffset;
                                    mask -= chunk.sampleCount;
                                    count -= chunk.sampleSum;
                                }
                            }
                            // Reached when the segment ended or mask ran out; null if no chunk
                            // qualified.
                            return info;
                        } else {
                            StreamChunk chunk = segment
                                    .chunkAt(readPointer.chunkIndex);
                            // An out-of-range or finished chunk is stepped over by re-walking
                            // readPointer; the next call looks again.
                            if (!filter.overlapsRanges(chunk, playPointer)) {
                                advanceReadPointer();
                                return null;
                            }
                            if (chunk.isFinished()) {
                                advanceReadPointer();
                                return null;
                            }
                            // Released before the memory check, so the request starts the chunk
                            // from 0 and partial data is dropped even when null is returned.
                            chunk.releaseLoader();
                            if (count < 33088) {
                                return null;
                            }
                            MovieLoadInfo info = new MovieLoadInfo();
                            if (chunk.ridsText.isEmpty()) {
                                info.streamId = segments.streamId;
                                info.serverHost = loader.host;
                                info.merged = false;
                                info.bitrate = segments.level;
                                info.level = segment.loadedCount;
                                info.ip = segment.getLoadUrl();
                                info.httpSock = segment.isHttpSock();
                                info.uproxy = segment.isUproxy();

                                info.addChunk(chunk.segmentSize,
                                        0,
                                        chunk.startOffset, chunk.endOffset,
                                        (int) segment.totalBytes,
                                        chunk.getAverage());
                                info.loaderEnd = chunk.startOffset;
                                info.endOffset = chunk.endOffset;
                                info.sequenceNumber = chunk.sampleSum;
                                info.hostName = chunk.cookie;
                                info.uuidText = chunk.referer;
                                info.tokenText = chunk.encoding;
                                info.size = chunk.segmentSize;
                                info.sizeValue = chunk.sampleSum;
                                info.average = (int) chunk.getAverage();
                                info.loaderStart = 0;
                            } else {
                                info = new MovieLoadInfo();
                                info.streamId = segments.streamId;
                                info.bitrate = segments.level;
                                info.level = segment.loadedCount;
                                info.ip = chunk.ridsText;
                                info.size = chunk.segmentSize;
                                info.sizeValue = chunk.ridSize;
                                info.isPreload = true;
                            }
                            return info;
                        }
                    } else {
                        MovieLoadInfo info = new MovieLoadInfo();
                        info.merged = false;
                        info.bitrate = segments.level;
                        info.level = segment.loadedCount;
                        info.streamId = segments.streamId;
                        info.host = segment.getCleanDispatchUrl();
                        info.ip = null;
                        info.valid = false;
                        return info;
                    }
                } else {
                    // Same movie, continuous and still loading: the first in-range unfinished
                    // chunk of the segment is requested alone, with no memory check.
                    int chunkIndex = readPointer.chunkIndex;
                    boolean found = false;
                    StreamChunk chunk = null;
                    while (chunkIndex <= segment.lastChunkIndex && mask > 0) {
                        chunk = segment.chunkAt(chunkIndex);
                        if (filter.overlapsRanges(chunk, playPointer)) {
                            if (!chunk.isFinished()) {
                                found = true;
                                break;
                            }
                        }
                        chunkIndex++;
                    }
                    if (found) {
                        MovieLoadInfo info = new MovieLoadInfo();
                        if (chunk.ridsText.isEmpty()) {
                            info.streamId = segments.streamId;
                            info.serverHost = loader.host;
                            info.merged = true;
                            info.bitrate = segments.level;
                            info.level = segment.loadedCount;
                            info.ip = segment.getLoadUrl();
                            info.httpSock = segment.isHttpSock();
                            info.uproxy = segment.isUproxy();

                            // Source and session fields are filled only without a previous task or
                            // when lastInfo reports a different source.
                            if (lastInfo == null
                                    || !lastInfo.isSameSource(info)) {
                                info.sourceId = segments.tvid();
                                info.aid = segments.aid();
                                info.segmentCount = segments
                                        .segmentCount();
                                info.dispatchId = segments.dispatchId;
                                info.sessionId = segments.sessionId;

                                info.logLevel = loader.logLevel;
                                info.capabilityCode = PlayerConfig
                                        .getInstance().capabilityCode;
                                info.cacheKey = current.cacheKey;
                                info.errorMessage = current.errorMessage;
                            }
                            info.isHttps = true;
                            info.size = chunk.segmentSize;
                            info.sizeValue = chunk.sampleSum;
                            info.average = (int) chunk.getAverage();
                            info.loaderStart = chunk.getLoaderStart();
                            info.addChunk(chunk.segmentSize, chunk.getLoaderStart(), chunk.startOffset, chunk.endOffset, (int)segment.totalBytes, chunk.getAverage());
                            info.loaderEnd = chunk.getLoaderStart() + chunk.startOffset;
                            info.endOffset = chunk.endOffset;
                            if (chunk.getLoaderStart() > 0) {
                                Logger2.debug("Merge Request [ " + chunk.segmentSize + " , "
                                        + chunk.startOffset + "-"
                                        + chunk.endOffset + " , "
                                        + chunk.getLoaderStart()
                                        + " ]");
                            }
                        } else {
                            info = new MovieLoadInfo();
                            info.streamId = segments.streamId;
                            info.serverHost = loader.host;
                            info.bitrate = segments.level;
                            info.level = segment.loadedCount;
                            info.ip = chunk.ridsText;
                            info.size = chunk.segmentSize;
                            info.sizeValue = chunk.ridSize;
                            info.isPreload = true;
                            Logger2.debug("videoIn chunk: " + info.size + ", " + chunkIndex);
                        }
                        return info;
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * For each entry in adManager2.adList, a makeVersion differing from loader.slotType is
     * reported as creativeMakeverError; otherwise every split group whose adId contains
     * loader.host is applied with the entry's start and end times, and an entry with splits but no
     * match is reported as creativeTypeError. Null splits are neither applied nor reported.
     */
    public void reportVideoIn(AdManager2 adManager2) {
        if (segments != null) {
            for (int index = 0; index < adManager2.adList.size(); index++) {
                VideoInInfo videoInInfo = adManager2.adList.get(index);
                if (videoInInfo.makeVersion != loader.slotType) {
                    adManager2.reportCreativeEvent(videoInInfo.adId, AdManager2.creativeMakeverError, -1, "{\"url\":" + videoInInfo.splitUrl);
                }else {
                    List<AdGroup> list = videoInInfo.splits;
                    if (list != null) {
                        boolean match = false;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).adId.contains(loader.host)) {
                                int start = videoInInfo.splitsStartTime;
                                int end = videoInInfo.splitsEndTime;
                                AdGroup adGroup = list.get(i);
                                segments.applyAdGroup(adGroup, start, end, videoInInfo.adId);
                                match = true;
                            }
                        }
                        if (!match) {
                            Logger2.debug("videoIn error: " + loader.host);
                            adManager2.reportCreativeEvent(videoInInfo.adId,
                                    AdManager2.creativeTypeError, -1, "\"streamErr\":H265}");
                        }
                    }
                }
            }

        }
    }
}
