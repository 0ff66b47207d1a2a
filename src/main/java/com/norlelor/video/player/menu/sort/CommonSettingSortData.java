/*
 * Holds the built-in order of player setting keys for several channel ids. In each table, the
 * first row holds the channel id as a single string, and the second row lists the keys in order.
 * CommonSettingSortHelper reads these tables at construction and uses id 123456 as the fallback
 * for channels without a table. The tables for ids 4, 8 and 123456 list the same order.
 */
package com.norlelor.video.player.menu.sort;

public class CommonSettingSortData {
    public static final String[][] sortDataType1 = new String[][] {
        { String.valueOf(1) },
        {"hdmap",   "dub",   "nextepi",   "ra_",  "airecog_tip",  "speed",   "isOnlyTA",  "single" }
    };
    
    public static final String[][] sortDataType2 = new String[][] {
        { String.valueOf(2) },
        {"hdmap",   "nextepi",   "dub",   "ra_",  "speed",  "isOnlyTA",   "airecog_tip",  "single" }
    };
    
    public static final String[][] sortDataType6 = new String[][] {
        { String.valueOf(6) },
        {"hdmap",   "nextepi",   "dub",   "ra_",  "speed",  "single",   "airecog_tip",  "isOnlyTA" }
    };
    
    public static final String[][] sortDataType15 = new String[][] {
        { String.valueOf(15) },
        {"hdmap",   "nextepi",   "dub",   "ra_",  "single",  "airecog_tip",   "speed",  "isOnlyTA" }
    };
    
    public static final String[][] sortDataType4 = new String[][] {
        { String.valueOf(4) },
        {"hdmap",   "nextepi",   "dub",   "ra_",  "airecog_tip",  "single",   "speed",  "isOnlyTA" }
    };
    
    public static final String[][] sortDataType8 = new String[][] {
        { String.valueOf(8) },
        {"hdmap",   "nextepi",   "dub",   "ra_",  "airecog_tip",  "single",   "speed",  "isOnlyTA" }
    };

    public static final String[][] sortDataTypeDefault = new String[][] {
        { String.valueOf(123456) },
        {"hdmap",   "nextepi",   "dub",   "ra_",  "airecog_tip",  "single",   "speed",  "isOnlyTA" }
    };
}
