/*
 * Holds a parsed playlist: target duration, live flag, source URL, media sequence and chunk list;
 * toListString formats the sequence and each chunk's index and duration, and requires list to be
 * non-null.
 */
package com.tortevik.hls.extModel.data;

import java.util.List;

public class HLSList {

    public float targetDuration = 10;

    public boolean isLive = true;

    public String targetUrl = "";

    public long sequence = -1;

    public List<HLSChunk> list;

    public String toListString() {
        StringBuilder sb = new StringBuilder();
        sb.append("sequence : " + sequence);
        for (int i = 0; i < list.size(); i++) {
            sb.append(" , " + "(" + list.get(i).index +", " + list.get(i).duration + ")");
        }
        return sb.toString();
    }
}
