package com.ixvedor.ls.lserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Several slices served as one playlist entry: timestamp is the entry's sequence number and
 * status its duration in ms.
 */
public class PushState {
    public List<PacketSink> slices = new ArrayList<PacketSink>();
    public long timestamp;
    public int status;
}
