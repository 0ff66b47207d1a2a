/*
 * Mutable record of public fields, plus a helper that reads rawValue as a number.
 */
package com.norvabex.hcdntv.ad;

import java.util.ArrayList;
import java.util.List;

public class SegmentInfo {

    public String label = "";

    public int    flags;

    public int    level;

    public String rawValue;

    public int    startIndex;

    public int    endIndex;

    public List<Integer> indexes = new ArrayList<>();

    /**
     * Any parse failure, including a null rawValue, yields 0, so bad text cannot be told apart
     * from a real zero.
     */
    public int toInt() {
        int value;
        try {
            value = Integer.parseInt(rawValue);
        } catch (Exception e) {
            value = 0;
        }
        return value;
    }

    public void clearIndexes(){
        indexes.clear();
    }
}
