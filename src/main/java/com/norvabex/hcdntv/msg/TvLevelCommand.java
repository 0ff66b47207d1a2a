/*
 * Command that carries a CacheEntry and logs its aid and sizes.
 */
package com.norvabex.hcdntv.msg;

import com.norvabex.hcdntv.CacheEntry;

public class TvLevelCommand extends BaseCommand {
    public CacheEntry tvInfo;

    public TvLevelCommand(int type, long timestamp, int priority, CacheEntry info) {
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.tvInfo = info;
    }

    @Override
    public String describe() {
        String levelInfo = "";
        // The aid is printed under the "tvid" label and sizes under "level". A null entry prints
        // only the type name.
        if (tvInfo != null) {
            levelInfo = " , tvid : " + tvInfo.aid + " , level : " + tvInfo.sizes;
        }
        String description = "{ " + CommandType.getTypeDesc(commandType) + levelInfo + " }";
        return description;
    }
}
