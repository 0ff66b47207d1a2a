/*
 * Keeps a fixed set of slices in two lists: a free list that slices are taken from to be filled,
 * and a read list of filled slices in number order for readers. Setup and reset put every slice in
 * the free list and seed the read list with slices 0 and 1. A producer fills slices from
 * takeSliceForMake and passes them to makeSlice. Readers look slices up by number and later free
 * them, which recycles their buffers and returns them to the free list.
 */
package com.tortevik.decoder.localserver.lserver;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.localserver.DecoderRuntime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SliceCacheManage {
    /**
     * Slices 0 and 1 are seeded up front and held back from normal freeing.
     */
    public final static int FIRST_M3U8_RES_TS_NUM = 2;
    private final static int FIRST_TS_DURATION_MS = 1000;
    private final List<SliceData> wValidSliceList = new LinkedList<>();
    /**
     * Filled slices; the freeing loops assume they sit in ascending number order.
     */
    private final List<SliceData> rValidSliceList = new LinkedList<>();
    /**
     * Reused by getSliceSet, so each call overwrites the list it returned before.
     */
    private final List<SliceData> sliceSet = new ArrayList<>(3);


    SliceCacheManage(SliceData[] sliceArray) {
        wValidSliceList.addAll(Arrays.asList(sliceArray));

        makeFirstSlices();
    }

    /**
     * The mode only changes the log line and, for mode 2, marks the seeded slices ready to push.
     * Seeded slices are read with get rather than removed, so they also remain in the free list.
     */
    private void makeFirstSlices() {
        switch (DecoderRuntime.getInstance().dataPushMode) {
            case 0: {
                LoggerUtil.d("datapushmode : common streaming push，no parse data");
            }
            break;
            case 1: {
                LoggerUtil.d("datapushmode : no streaming push，parse data");
            }
            break;
            case 2: {
                LoggerUtil.d("datapushmode : chunked streaming push，parse data");
            }
            break;
            default: {
                LoggerUtil.d("datapushmode : error");
            }
            break;
        }
        for (int i = 0; i < FIRST_M3U8_RES_TS_NUM; ++i) {
            SliceData slice = wValidSliceList.get(i);
            slice.number = i;
            slice.durationMS = FIRST_TS_DURATION_MS;
            slice.readyForPush = (DecoderRuntime.getInstance().dataPushMode == 2);
            rValidSliceList.add(slice);
        }
    }

    /**
     * Pushing needs at least two free slices plus either decoder space or fewer than three
     * readable slices.
     */
    synchronized boolean canPushData() {
        return (wValidSliceList.size() > 1
                && (StreamBuffer.getInstance().hasDecoderSpace() || rValidSliceList.size() < 3));
    }

    synchronized void clear() {
        wValidSliceList.clear();
        rValidSliceList.clear();
    }

    /**
     * Frees readable slices from the head while their number is below num. Slices 0 and 1 go only
     * when below num - 1: with num = 2, slice 0 is freed and slice 1 stops the loop.
     */
    synchronized void freeSlice(int num) {
        while (rValidSliceList.size() > 0) {
            SliceData slice = rValidSliceList.get(0);
            if (slice.number >= num) {
                break;
            }
            if (slice.number >= FIRST_M3U8_RES_TS_NUM || slice.number < num - 1) {
                slice.resetAndFreeSBuffer();
                rValidSliceList.remove(slice);
                wValidSliceList.add(slice);
            } else {
                break;
            }
        }
    }

    /**
     * Frees from the head up to and including num, and slices 0 and 1 only when below num: with
     * num = 1, slice 0 goes and slice 1 stops the loop.
     */
    synchronized void freeSliceForSegment(int num) {
        while (rValidSliceList.size() > 0) {
            SliceData slice = rValidSliceList.get(0);
            if (slice.number <= num) {
                if (slice.number >= FIRST_M3U8_RES_TS_NUM || slice.number < num) {
                    slice.resetAndFreeSBuffer();
                    rValidSliceList.remove(slice);
                    wValidSliceList.add(slice);
                } else {
                    break;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Returns the newest readable slice with written bytes, or null if none has data.
     */
    synchronized SliceData getLastReadSlice() {
        for (int i = rValidSliceList.size() - 1; i >= 0; --i) {
            if (rValidSliceList.get(i).writeSize > 0) {
                return rValidSliceList.get(i);
            }
        }
        return null;
    }

    synchronized SliceData getSliceForRead(int num) {
        for (int i = 0; i < rValidSliceList.size(); ++i) {
            SliceData slice = rValidSliceList.get(i);
            if (slice.number == num) {
                return slice;
            }
        }
        return null;
    }

    /**
     * Stops at a slice 0 whose duration is -1, and caps a set starting at slice 0 at three
     * entries: numbers 0,1,2,3 give 0,1,2, while 2,3,4 are all returned.
     */
    synchronized List<SliceData> getSliceSet() {
        sliceSet.clear();
        for (SliceData slice : rValidSliceList) {
            if (slice.number == 0 && slice.durationMS == -1) {
                break;

            }
            sliceSet.add(slice);
            if (sliceSet.get(0).number == 0 && sliceSet.size() == FIRST_M3U8_RES_TS_NUM + 1) {
                break;
            }
        }
        return sliceSet;
    }

    int getValidSliceNumForRead() {
        return rValidSliceList.size();
    }

    synchronized boolean isJam(int validCount) {
        return rValidSliceList.size() >= validCount;
    }

    synchronized boolean isSliceValidForRead() {
        return rValidSliceList.size() > 0;
    }

    synchronized void makeSlice(SliceData sliceData) {
        LoggerUtil.d("slice num: " + sliceData.number
                + ", time: " + sliceData.durationMS
                + ", size: " + sliceData.writeSize
                + ", chunk index: " + (sliceData.chunkIndex));
        sliceData.readyForPush = true;
        // Slices 0 and 1 are already in the read list from seeding, so only later numbers are
        // appended here.
        if (sliceData.number >= FIRST_M3U8_RES_TS_NUM) {
            rValidSliceList.add(sliceData);
        }
    }

    synchronized void reset(SliceData[] sliceArray) {
        rValidSliceList.clear();
        wValidSliceList.clear();
        wValidSliceList.addAll(Arrays.asList(sliceArray));
        makeFirstSlices();
    }

    synchronized void returnSlice(SliceData sliceData) {
        sliceData.resetAndFreeSBuffer();
        wValidSliceList.add(sliceData);
    }

    /**
     * Throws IndexOutOfBoundsException on an empty free list; canPushData checks for two free
     * slices first.
     */
    synchronized SliceData takeSliceForMake() {
        return wValidSliceList.remove(0);
    }


}
