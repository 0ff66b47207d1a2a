/*
 * Maps an integer PUGC component type to a player SourceType and to a source-name string. Only 1
 * and 2 have their own results, and every other value, including 0 and negatives, gets the mixed
 * default.
 */
package com.norlelor.video.pugc.video.util;

import com.norlelor.video.lib.share.sdk.player.SourceType;

public class SourceTypeMapper {

    // 1: suike, 2: short explore, anything else: mixed short feed
    public static SourceType toSourceType(int pugcComponentType) {
        switch (pugcComponentType) {
            case 1:
                return SourceType.SUI_KE;
            case 2:
                return SourceType.SHORT_EXPLORE;
            default:
                return SourceType.AIWATCH_NEW;
        }
    }

    /**
     * Uses the same keys as toSourceType, so 2 gives SHORT_EXPLORE there and "st_explore" here.
     */
    public static String toSourceName(int pugcComponentType) {
        switch (pugcComponentType) {
            case 1:
                return "suike";
            case 2:
                return "st_explore";
            default:
                return "short_mix";
        }
    }

}
