/*
 * Command delivering a parsed HLSList and its url. Its equals always returns false, so it never
 * matches another command.
 */
package com.tortevik.hls.extModel.msg;

import com.tortevik.hls.extModel.data.HLSList;

public class HLSM3U8ReadyCommand extends BaseCommand {
    public HLSList list;
    public String url;

    public HLSM3U8ReadyCommand(int type, long timestamp, int priority, HLSList list, String url) {
        this.type = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.list = list;
        this.url = url;
    }

    @Override
    public boolean equals(BaseCommand command) {
        return false;
    }

    /**
     * A non-null list must also hold a non-null chunk list, because its size is logged.
     */
    @Override
    public String toCommandString() {
        if (list == null) {
            return "{ " + CommandType.getTypeDesc(type) + " }";
        } else {
            return "{ " + CommandType.getTypeDesc(type) + " , isLive ："
                    + list.isLive + " , " + list.list.size() + " }";
        }
    }
}
