/*
 * Command carrying a SeekChunk target. Its equals always returns false, so two such commands never
 * match even with the same type.
 */
package com.tortevik.hls.extModel.msg;

import com.tortevik.decoder.localserver.SeekChunk;

public class ReSeekCommand extends BaseCommand {
    public SeekChunk seekChunk;

    public ReSeekCommand(int type, long timestamp, int priority, SeekChunk seekChunk) {
        this.type = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.seekChunk = seekChunk;
    }

    @Override
    public boolean equals(BaseCommand command) {
        return false;
    }

    /**
     * Logs the target's time and index, or only the type when seekChunk is null.
     */
    @Override
    public String toCommandString() {
        if (seekChunk == null) {
            return "{ " + CommandType.getTypeDesc(type) + " }";
        } else {
            return "{ " + CommandType.getTypeDesc(type) + " , " + seekChunk.time + " , "
                    + seekChunk.index + " ,  }";
        }
    }
}
