package com.norvabex.localserver.lserver;

import java.util.List;

/**
 * One segment of the live playlist: the pages it is made of, their frame counts (indexes), its
 * sequence number (timestamp) and its duration in ms (index).
 */
public class SliceBatch {
    public List<StreamPage> slices;
    public List<Integer> indexes;
    public long timestamp;
    public int index;
}
