package com.tortevik.decoder.localserver.lserver;

import java.util.ArrayList;
import java.util.List;

/**
 * One playlist segment made of several slices: its index in the playlist and its duration in ms.
 */
public class SegmentData {
    public long index;
    public int duration;
    public List<SliceData> sliceDataList = new ArrayList<>();
}
