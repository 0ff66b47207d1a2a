/*
 * Flags repeated pingbacks within one event: seen keys are grouped per block, and every group is
 * cleared whenever the ce parameter differs from the previous call. intercept reads parameter t:
 * for value 21 the block itself is the key, for 36 the key is block_rseat, and every other type
 * returns false.
 */
package com.norlelor.video.lib.share.pingback2.interceptor;

import android.support.v4.util.ArrayMap;

import com.norlelor.video.lib.share.pingback2.action.PingbackPoster;

import java.util.HashSet;
import java.util.Set;

public class ThrottlePingbackInterceptor implements PingbackInterceptor {

    private ArrayMap<String, Set<String>> seenBlocks = new ArrayMap<>();
    private String lastEventId;

    /**
     * Records key under block and returns true only when it was already recorded; the first key of
     * a block creates its set. Example: block b1 and key b1_r2 twice gives false, then true.
     */
    private boolean isDuplicate(String block, String key) {
        Set<String> items = seenBlocks.get(block);
        if (items == null) {
            items = new HashSet<>();
            items.add(key);
            seenBlocks.put(block, items);
            return false;
        }

        if (!items.contains(key)) {
            items.add(key);
            return false;
        }

        return true;
    }

    public void clear() {
        seenBlocks.clear();
    }

    public void clearBlock(String block) {
        seenBlocks.remove(block);
    }

    @Override
    public boolean intercept(PingbackPoster poster) {
        String newEventId = poster.getParamValue("ce");
        // While ce is missing, lastEventId stays null, so each call clears everything and nothing
        // is ever reported as a repeat.
        if (lastEventId == null || !lastEventId.equals(newEventId)) {
            clear();
        }
        lastEventId = newEventId;

        String pingbackType = poster.getParamValue("t");

        if ("21".equals(pingbackType)) {
            String block = poster.getParamValue("block");
            return isDuplicate(block, block);
        }

        if ("36".equals(pingbackType)) {
            String block = poster.getParamValue("block");
            // Example: block b1 and rseat r2 give key b1_r2; a missing value is formatted as null.
            String item = String.format("%s_%s", block, poster.getParamValue("rseat"));
            return isDuplicate(block, item);
        }
        return false;
    }
}
