/*
 * Groups segments under one ad id; release clears each segment's indexes and then empties the
 * list.
 */
package com.norvabex.hcdntv.ad;

import java.util.ArrayList;
import java.util.List;

public class AdGroup {
    public String adId = "";
    public List<SegmentInfo> chunks = new ArrayList<>();

    public void release() {
        for (SegmentInfo segmentInfo : chunks) {
            segmentInfo.clearIndexes();
        }
        chunks.clear();
    }
}
